// Stand-in for GSYVideoPlayer's FileUtils; only deleteFile is called.
package com.dranerio.gamesdk.gsyvideo.player.utils;

import java.io.File;

public class FileUtils {

    /**
     * @return true when the file at filePath was deleted
     */
    public static boolean deleteFile(String filePath) {
        return new File(filePath).delete();
    }
}
