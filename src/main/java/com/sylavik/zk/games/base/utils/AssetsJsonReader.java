package com.sylavik.zk.games.base.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import com.dranerio.gamesdk.base.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * AssetsJsonReader - 一个用于读取 JSON 文件的工具类
 * <ul>
 *     <li>提供同步和异步读取方式</li>
 *     <li>支持文件缓存以提高重复读取的效率</li>
 *     <li>支持自定义字符编码</li>
 * </ul>
 */
public class AssetsJsonReader {
    private static final String TAG = "AssetsJsonReader-> ";
    private static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");
    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a partly
     * built instance.
     */
    private static volatile AssetsJsonReader instance;
    private final ExecutorService executorService;
    /**
     * Static, so shared by all callers. It is keyed by file name only, so a later read with
     * another charset gets the text decoded with the first one. Only successful reads are stored.
     */
    private static final Map<String, String> FILE_CACHE = new HashMap<>();

    private AssetsJsonReader() {
        // A single worker thread, so async reads run one at a time in submission order.
        executorService = Executors.newSingleThreadExecutor();
    }

    public static AssetsJsonReader getInstance() {
        if (instance == null) {
            synchronized (AssetsJsonReader.class) {
                if (instance == null) {
                    instance = new AssetsJsonReader();
                }
            }
        }
        return instance;
    }

    /**
     * 同步读取 JSON 文件内容
     *
     * @param context  上下文对象
     * @param fileName 文件名（相对于 assets 文件夹）
     * @return JSON 文件内容，读取失败时返回 null
     */
    public String readJsonSync(Context context, String fileName) {
        return readJsonSync(context, fileName, DEFAULT_CHARSET, false);
    }

    /**
     * 同步读取 JSON 文件内容
     *
     * @param context        上下文对象
     * @param fileName       文件名（相对于 assets 文件夹）
     * @param useCache       是否使用缓存
     * @return JSON 文件内容，读取失败时返回 null
     */
    public String readJsonSync(Context context, String fileName, boolean useCache) {
        return readJsonSync(context, fileName, DEFAULT_CHARSET, useCache);
    }

    /**
     * 同步读取 JSON 文件内容
     *
     * @param context        上下文对象
     * @param fileName       文件名（相对于 assets 文件夹）
     * @param charset        字符编码
     * @param useCache       是否使用缓存
     * @return JSON 文件内容，读取失败时返回 null
     */
    public synchronized String readJsonSync(Context context, String fileName, Charset charset, boolean useCache) {
        if (context == null || fileName == null || fileName.isEmpty()) {
            LogUtil.e(TAG + "Invalid parameters: context or filePath is null/empty");
            return null;
        }

        //检查缓存
        if (useCache && FILE_CACHE.containsKey(fileName)) {
            return FILE_CACHE.get(fileName);
        }

        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        BufferedReader reader = null;
        StringBuilder stringBuilder = new StringBuilder();

        try {
            //读取文件
            inputStream = assetManager.open(fileName);
            reader = new BufferedReader(new InputStreamReader(inputStream, charset));
            String line;
            // readLine drops line breaks and lines are joined directly, so "a\nb" yields "ab".
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }

            String jsonString = stringBuilder.toString();

            //缓存文件
            if (useCache) FILE_CACHE.put(fileName, jsonString);
            return jsonString;
        } catch (IOException e) {
            LogUtil.e(TAG + "Error reading JSON file: " + fileName + e);
            return null;
        } finally {
            // Closing the reader also closes the stream, so the second close has nothing left to
            // do.
            closeResources(reader, inputStream);
        }
    }

    /**
     * 异步读取 JSON 文件内容
     *
     * @param context  上下文对象
     * @param filePath 文件路径（相对于 assets 文件夹）
     * @param callback 读取结果回调
     */
    public void readJsonAsync(Context context, String filePath, JsonReadCallback callback) {
        readJsonAsync(context, filePath, DEFAULT_CHARSET, false, callback);
    }

    /**
     * 异步读取 JSON 文件内容
     *
     * @param context  上下文对象
     * @param filePath 文件路径（相对于 assets 文件夹）
     * @param useCache 是否缓存文件内容
     * @param callback 读取结果回调
     */
    public void readJsonAsync(Context context, String filePath, boolean useCache, JsonReadCallback callback) {
        readJsonAsync(context, filePath, DEFAULT_CHARSET, useCache, callback);
    }

    /**
     * 异步读取 JSON 文件内容
     *
     * @param context  上下文对象
     * @param filePath 文件路径（相对于 assets 文件夹）
     * @param charset  文件字符编码
     * @param useCache 是否缓存文件内容
     * @param callback 读取结果回调
     */
    public void readJsonAsync(Context context, String filePath, Charset charset, boolean useCache, JsonReadCallback callback) {
        // Without a callback nothing is read at all.
        if (callback == null) {
            LogUtil.w(TAG + "Callback is null, async read canceled");
            return;
        }
        //检查缓存
        if (useCache) {
            synchronized (this) {
                if (FILE_CACHE.containsKey(filePath)) {
                    String json = FILE_CACHE.get(filePath);
                    // Even a cache hit is posted to the main thread, so the callback never runs
                    // inside this call.
                    new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(json));
                    return;
                }
            }
        }
        // The read runs on the worker and both outcomes are delivered on the main thread. Invalid
        // arguments and IO errors reach onError, because the sync read returns null for them.
        executorService.execute(() -> {
            String json = readJsonSync(context, filePath, charset, useCache);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (json != null) {
                    callback.onSuccess(json);
                } else {
                    callback.onError(new IOException("Failed to read JSON file: " + filePath));
                }
            });
        });
    }

    /**
     * 清空缓存
     */
    public synchronized void clearCache() {
        FILE_CACHE.clear();
    }

    /**
     * 关闭资源
     */
    private void closeResources(BufferedReader reader, InputStream inputStream) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                LogUtil.e(TAG + "Error closing BufferedReader " + e);
            }
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                LogUtil.e(TAG + "Error closing InputStream " + e);
            }
        }
    }

    /**
     * 释放资源（停止线程池等）
     */
    public void release() {
        // The singleton stays in place after shutdown. A later async read that misses the cache
        // makes execute throw RejectedExecutionException, while sync reads still work.
        executorService.shutdown();
        clearCache();
    }

    /**
     * 异步回调接口
     */
    public interface JsonReadCallback {
        void onSuccess(String json);

        void onError(Exception e);
    }

}
