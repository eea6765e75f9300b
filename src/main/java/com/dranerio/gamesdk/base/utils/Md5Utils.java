/*
 * Computes a file's MD5 by streaming it through MessageDigest in 8 KB chunks, so the file never
 * has to fit in memory, and returns the digest as lowercase hex.
 */
package com.dranerio.gamesdk.base.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Utils {

    /**
     * Lower-case hex MD5 of the file (32 chars), or null when it cannot be read.
     */
    public static String getFileMD5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // Signum 1 keeps the value positive, and %032x pads with leading zeros, so a digest
            // whose first byte is 0x0a still yields 32 characters.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            LogUtil.e("Md5Utils getFileMD5: " + e.getMessage());
            return null;
        }
    }
}
