package com.sylavik.zk.games.base.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;

/**
 * Sizes Glide's memory cache to the device: TV boxes often have little memory per app.
 */
public class GlideMemoryManager {
    private static GlideMemoryManager instance;
    private final Context context;

    private GlideMemoryManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GlideMemoryManager getInstance(Context context) {
        if (instance == null) {
            instance = new GlideMemoryManager(context);
        }
        return instance;
    }

    /**
     * Low-RAM devices or a heap class under 128 MB get a smaller cache, 256 MB and more a larger one.
     */
    public void adjustMemoryCache() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = am.getMemoryClass();
        MemoryCategory category;
        if (am.isLowRamDevice() || memoryClass < 128) {
            category = MemoryCategory.LOW;
        } else if (memoryClass >= 256) {
            category = MemoryCategory.HIGH;
        } else {
            category = MemoryCategory.NORMAL;
        }
        AppLogUtils.d("GlideMemoryManager>> memoryClass: " + memoryClass + ", category: " + category);
        Glide.get(context).setMemoryCategory(category);
    }

    public void clearMemoryCache() {
        Glide.get(context).clearMemory();
    }
}
