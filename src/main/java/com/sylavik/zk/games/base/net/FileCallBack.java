/*
 * Streams a download into a file and reports progress while it writes. parseNetworkResponse
 * creates the target directory if needed, overwrites any existing file, and copies the body in 8
 * KB chunks. It posts progress only when the whole percent changes, which gives at most 101
 * updates instead of one per chunk.
 */
package com.sylavik.zk.games.base.net;

import com.dranerio.gamesdk.base.okhttp.callback.Callback;
import com.dranerio.gamesdk.base.utils.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Download callback of the SDK's OkHttpUtils that saves the body as destFileDir/destFileName.
 * Progress (0..1) is handed to inProgress on the main thread, once per whole percent.
 */
public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception {
        ResponseBody body = response.body();
        long total = body.contentLength();
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            long sum = 0;
            int lastPercent = -1;
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                sum += len;
                // With an unknown length (contentLength -1), progress stays 0 and only one update
                // is posted; with a known length, 4096 of 8192 bytes gives 0.5 and a percent of
                // 50.
                float progress = total > 0 ? sum * 1f / total : 0f;
                int percent = (int) (progress * 100);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    // progress and percent are new locals on each pass, so the lambda captures
                    // that pass's values and not later ones.
                    ThreadUtils.runOnUiThread(() -> inProgress(progress, total, id));
                }
            }
            out.flush();
        }
        return file;
    }
}
