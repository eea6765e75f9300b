/*
 * Converts between hex text and byte arrays.
 */
package com.dranerio.gamesdk.utils;

/**
 * Description：byte转换
 */
public class ByteUtils {

    public static byte[] hexStringToBytes(String hexString) {
        // Two characters make one byte, so an odd final character is ignored: "0aff" gives {10,
        // -1}.
        byte[] res = new byte[hexString.length() / 2];
        for (int i = 0; i < res.length; i++) {
            res[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
        }
        return res;
    }

    public static byte[] stringToHexBytes(String str) {
        byte[] res = new byte[str.getBytes().length * 2];
        int index = 0;
        for (byte b : str.getBytes()) {
            // Splits each byte of the default-charset encoding into its high nibble, then its low
            // nibble, so "A" (0x41) gives {4, 1}.
            res[index++] = (byte) ((b >> 4) & 0xF);
            res[index++] = (byte) (b & 0xF);
        }
        return res;
    }
}
