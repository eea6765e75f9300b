package com.sylavik.zk.games.base.utils;

import android.content.Context;

import java.io.File;

public class DataCleanManager {

    /**
     * Deletes the app's databases and everything in its internal and external files and cache
     * folders. Preferences are cleared by SpUtils.clearAll.
     */
    public static void clearAllFiles(Context context) {
        for (String database : context.databaseList()) {
            context.deleteDatabase(database);
        }
        deleteContents(context.getFilesDir());
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalFilesDir(null));
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteContents(file);
            boolean deleted = file.delete();
            AppLogUtils.d("DataCleanManager>> delete " + file.getPath() + ": " + deleted);
        }
    }
}
