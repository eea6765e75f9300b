/*
 * Reads text, builds URIs and makes file copies from the app's bundled assets through
 * AssetManager. readJson tests the given path by opening it. If that fails, findCorrectedPath
 * tries fixed variants and then a depth-first name search of the whole asset tree. If nothing is
 * found, readJson logs the root listing and returns null. getCopiedFilePath copies an asset into
 * an "assets_cache" folder under the files directory, and clearCache deletes from that same
 * folder. Every method is static and no state is kept beyond the two constants.
 */
package com.sylavik.zk.games.base.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;

import com.dranerio.gamesdk.base.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * @ClassName: AssetsPathUtils
 * @Description: 资源文件获取工具类
 * 1）如果文件不存在自动回退搜索正确的路径
 * 2）如果找不到文件，列出 assets 目录内容以供手动检查。
 * 3）内部错误处理和日志记录。
 */
public class AssetsPathUtils {

    /**
     * Prefixed to every log message; exceptions are appended by plain string concatenation, so
     * some messages run straight into the exception text.
     */
    private static final String TAG = "AssetsPathUtils-> ";
    /**
     * Shared by getAssetsUri and getWebViewUrl; a WebView resolves this scheme and path to the
     * APK's assets.
     */
    private static final String ASSETS_PREFIX = "file:///android_asset/";


    /**
     * Blocks instantiation, since the class only offers static methods.
     */
    private AssetsPathUtils(){

    }

    // ========== 方法1：读取JSON配置 ==========

    /**
     * 读取Assets文件为字符串
     *
     * @param context  上下文
     * @param filePath Assets中的完整文件路径（如 "config/data.json"）
     * @return 文件内容字符串，失败返回null
     */
    public static String readJson(Context context, String filePath) {
        // Checked here because isAssetExists and the search helpers call context.getAssets()
        // without a null check.
        if (context == null) {
            LogUtil.e(TAG + "Context is null");
            return null;
        }

        if (filePath == null || filePath.isEmpty()) {
            LogUtil.e(TAG + "File path is empty");
            return null;
        }

        // 尝试直接读取
        if (!isAssetExists(context, filePath)) {
            // 自动搜索正确的路径
            String correctedPath = findCorrectedPath(context, filePath);

            // The corrected path replaces filePath, so the read below uses it; e.g.
            // "assets/data.json" missing but "data.json" present at the root gives "data.json".
            if (correctedPath != null) {
                LogUtil.w(TAG + "Auto-corrected path: " + filePath + " -> " + correctedPath);
                filePath = correctedPath;
            } else {
                // 列出assets根目录的内容，帮助调试
                listAssets(context, ".");
                // A missing file and a failed read both give null, so callers cannot tell them
                // apart.
                return null;
            }
        }

        return readAssetFile(context, filePath);
    }

    /**
     * 检查Assets文件是否存在
     *
     * @param context   上下文
     * @param assetPath 文件在Assets中的路径
     * @return true表示文件存在，false表示不存在
     */
    public static boolean isAssetExists(Context context, String assetPath) {
        // Existence is tested by opening; a failed open counts as absent, and findFileInAssets
        // uses the same test to tell files from directories.
        AssetManager assetManager = context.getAssets();

        try {
            InputStream is = assetManager.open(assetPath);
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil.e(TAG + "Error closing stream" + e);
                }
            }
            // Still true if closing fails, because the open already succeeded.
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 查找修正后的正确路径
     *
     * @param context      上下文
     * @param originalPath 原始路径
     * @return 修正后的路径，如果找不到返回null
     */
    private static String findCorrectedPath(Context context, String originalPath) {
        // 策略1: 尝试常见变体
        String[] variations = {
                originalPath,                                           // 原始路径
                originalPath.toLowerCase(),                             // 转小写
                originalPath.replace("assets/", ""),                    // 移除assets/前缀
                originalPath.replace("Assets/", ""),                    // 移除Assets/前缀
                "config/" + originalPath,                               // 添加config/前缀
                "json/" + originalPath,                                 // 添加json/前缀
                "data/" + originalPath                                  // 添加data/前缀
        };

        // Variants are tried in array order and the first that opens wins; the first entry repeats
        // readJson's own check. replace removes every occurrence of "assets/", not only a leading
        // one.
        for (String variation : variations) {
            if (isAssetExists(context, variation)) {
                return variation;
            }
        }

        // 策略2: 在assets目录下递归搜索文件名
        String fileName = getFileName(originalPath);
        // Only the last path segment is searched, compared case-insensitively, so the original
        // directories are ignored and the first match in listing order wins.
        return findFileInAssets(context, "", fileName);
    }

    /**
     * 递归在assets目录下搜索文件
     *
     * @param context     上下文
     * @param currentPath 当前搜索路径
     * @param targetFile  目标文件名
     * @return 找到的路径，找不到返回null
     */
    private static String findFileInAssets(Context context, String currentPath, String targetFile) {
        // Depth-first: each entry that cannot be opened is searched as a directory before its
        // later siblings are checked.
        try {
            AssetManager assetManager = context.getAssets();
            String[] files = assetManager.list(currentPath);

            // A null listing ends this branch with no match.
            if (files == null) return null;

            for (String file : files) {
                // The root is listed as "" and children of the root take no prefix, so "config"
                // at the root gives "config" and "data.json" inside it gives "config/data.json".
                String fullPath = currentPath.isEmpty() ? file : currentPath + "/" + file;

                // 如果是文件
                try {
                    // Opening each entry is the file test; the stream is closed at once because
                    // only success matters.
                    InputStream is = assetManager.open(fullPath);
                    is.close();
                    // 成功打开表示是文件
                    if (file.equalsIgnoreCase(targetFile)) {
                        return fullPath;
                    }
                } catch (IOException e) {
                    // 无法打开，可能是目录，递归搜索
                    String result = findFileInAssets(context, fullPath, targetFile);
                    // A null from a subtree lets the loop continue with the next sibling.
                    if (result != null) {
                        return result;
                    }
                }
            }
        } catch (IOException e) {
            // A listing error stops the search at this level and returns null, and the parent
            // moves on to its next entry.
            LogUtil.e(TAG + "Error listing assets " + e);
        }

        return null;
    }

    /**
     * 获取文件名
     *
     * @param filePath 文件路径
     * @return 文件名
     */
    private static String getFileName(String filePath) {
        // Example: "config/data.json" has its last slash at 6, giving "data.json"; with no slash
        // the whole path is returned, and a trailing slash gives "".
        int lastSlash = filePath.lastIndexOf('/');
        if (lastSlash >= 0) {
            return filePath.substring(lastSlash + 1);
        }
        return filePath;
    }

    // ========== 方法3：列出assets目录内容（调试用） ==========

    /**
     * 列出assets目录内容（用于调试）
     *
     * @param context 上下文
     * @param path    要列出的路径，"." 表示根目录
     */
    public static void listAssets(Context context, String path) {
        try {
            AssetManager assetManager = context.getAssets();
            LogUtil.d(TAG + "Listing assets in: " + path);

            // Only one level is listed; subdirectories are marked but not entered.
            String[] files = assetManager.list(path);
            if (files == null || files.length == 0) {
                LogUtil.d(TAG + "  (empty)");
                return;
            }

            // Sorting gives a stable, readable log order.
            Arrays.sort(files);
            for (String file : files) {
                // The "." that readJson passes maps entries to their bare names.
                String fullPath = path.equals(".") ? file : path + "/" + file;

                // 判断是文件还是目录
                try {
                    InputStream is = assetManager.open(fullPath);
                    is.close();
                    LogUtil.d(TAG + "  [FILE] " + file);
                } catch (IOException e) {
                    LogUtil.d(TAG + "  [DIR]  " + file + "/");
                }
            }
        } catch (IOException e) {
            LogUtil.e(TAG + "Error listing assets: " + path + e);
        }
    }

    // ========== 方法2：内部辅助方法 ==========

    /**
     * 读取Assets文件内容
     *
     * @param context  上下文
     * @param filePath Assets中的文件路径
     * @return 文件内容字符串
     */
    private static String readAssetFile(Context context, String filePath) {
        AssetManager assetManager = context.getAssets();
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        InputStream inputStream = null;

        try {
            inputStream = assetManager.open(filePath);
            // Decodes as UTF-8 whatever the platform default is.
            bufferedReader = new BufferedReader(
                    new InputStreamReader(inputStream, Charset.forName("UTF-8"))
            );

            String line;
            // readLine drops line terminators, so lines are joined with no separator;
            // "{\n\"a\":1\n}" becomes "{\"a\":1}".
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }

            LogUtil.i(TAG + "Successfully read file: " + filePath);
            return stringBuilder.toString();

        } catch (IOException e) {
            LogUtil.e(TAG + "Error reading file: " + filePath + e);
            return null;
        } finally {
            // inputStream + bufferedReader
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                //!strictly there is no need to close inputStream when bufferedReader is closed
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                LogUtil.e(TAG + "Error closing resources:" + e);
            }
        }
    }

    // ========== 以下是其他补充工具方法 ==========

    /**
     * 获取Assets文件的URI（用于WebView等）
     *
     * @param relativePath Assets中的相对路径
     * @return 文件URI，如 "file:///android_asset/config/data.json"
     */
    public static String getAssetsUri(String relativePath) {
        // An empty or null path returns "" here, where readJson returns null.
        if (TextUtils.isEmpty(relativePath)) {
            LogUtil.e(TAG + "Invalid relative path");
            return "";
        }

        // The path is appended as given: no encoding, and a leading slash produces a double slash.
        return ASSETS_PREFIX + relativePath;
    }

    /**
     * 复制Assets文件到缓存目录并返回路径
     *
     * @param context          上下文
     * @param assetPath        Assets中的文件路径
     * @param useCacheIfExist  缓存已存在时是否直接使用缓存（false则重新复制）
     * @return 复制后的文件路径，失败返回空字符串
     */
    public static String getCopiedFilePath(Context context, String assetPath, boolean useCacheIfExist) {
        // Failures return "", so callers should test for an empty result, not null.
        if (context == null || TextUtils.isEmpty(assetPath)) {
            LogUtil.e(TAG + "Invalid parameters");
            return "";
        }

        // 目标文件路径（应用缓存目录）
        File targetFile = getTargetFile(context, assetPath);

        // 如果允许使用缓存且文件已存在
        if (useCacheIfExist && targetFile.exists()) {
            // Only existence is checked, not size or content, so an earlier copy is returned as
            // is.
            return targetFile.getAbsolutePath();
        }

        // 复制文件
        return copyAssetToStorage(context, assetPath, targetFile);
    }

    /**
     * 获取WebView加载用的URL
     *
     * @param assetPath Assets中的文件路径
     * @return WebView使用的URL
     */
    public static String getWebViewUrl(String assetPath) {
        // Unlike getAssetsUri there is no empty check; a null path yields the prefix followed by
        // "null".
        return ASSETS_PREFIX + assetPath;
    }

    /**
     * 获取通过ContentProvider访问的URI
     *
     * @param context   上下文
     * @param assetPath Assets中的文件路径
     * @return Content URI
     */
    public static Uri getContentUri(Context context, String assetPath) {
        // Only builds the URI string; this method does not check whether any provider answers to
        // that authority.
        return Uri.parse("content://" + context.getPackageName() + "/assets/" + assetPath);
    }

    /**
     * 清理缓存的Assets文件
     *
     * @param context       上下文
     * @param specificAsset 指定要清理的文件名（null表示清理所有）
     */
    public static void clearCache(Context context, String specificAsset) {
        if (context == null) {
            return;
        }

        // Must match the folder getTargetFile builds, or clearing would miss the copies.
        File cacheDir = new File(context.getFilesDir(), "assets_cache");
        if (!cacheDir.exists()) {
            return;
        }

        // specificAsset resolves against the cache folder, so pass the same assetPath that was
        // copied; File.delete does not remove a non-empty directory.
        if (TextUtils.isEmpty(specificAsset)) {
            // 清理所有缓存
            deleteRecursive(cacheDir);
        } else {
            // 清理特定文件
            File targetFile = new File(cacheDir, specificAsset);
            if (targetFile.exists()) {
                targetFile.delete();
            }
        }
    }

    // ========== 私有辅助方法 ==========

    /**
     * 获取目标文件（缓存文件）
     */
    private static File getTargetFile(Context context, String assetPath) {
        // The folder is created even when the copy later fails.
        File cacheDir = new File(context.getFilesDir(), "assets_cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        // A path with subfolders maps to nested files; copyAssetToStorage creates their parents.
        return new File(cacheDir, assetPath);
    }

    /**
     * 将Asset文件复制到存储空间
     */
    private static String copyAssetToStorage(Context context, String assetPath, File targetFile) {
        AssetManager assetManager = context.getAssets();
        InputStream in = null;
        OutputStream out = null;

        try {
            // 确保目标目录存在
            File parentDir = targetFile.getParentFile();
            // Needed for assets under subfolders, or opening the output stream would throw.
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }

            in = assetManager.open(assetPath);
            out = new FileOutputStream(targetFile);

            // Copies in 1 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

            return targetFile.getAbsolutePath();

        } catch (IOException e) {
            LogUtil.e(TAG + "Error copying asset file: " + assetPath + e);

            // 删除可能损坏的文件
            if (targetFile.exists()) {
                // Removes a partly written copy so a later call with useCacheIfExist does not
                // return it.
                targetFile.delete();
            }

            return "";
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                // The output stream is closed even if closing the input stream succeeded; a
                // failure on the first close skips the second.
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                LogUtil.e(TAG + "Error closing streams " + e);
            }
        }
    }

    /**
     * 递归删除目录或文件
     */
    private static void deleteRecursive(File fileOrDirectory) {
        // Children are deleted first because File.delete fails on a non-empty directory.
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }
}
