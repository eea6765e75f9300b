package com.dranerio.gamesdk.base.utils;

public class ValidationUtils {

    /**
     * True when the text parses as a double, e.g. "12.3".
     */
    public static boolean isDouble(String text) {
        if (text == null) {
            return false;
        }
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
