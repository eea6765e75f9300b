/*
 * Reads the hardware address of the network interface named wlan0 or eth0 and returns it as
 * uppercase hex pairs separated by colons, or "" when there is none.
 */
package com.dranerio.gamesdk.base.utils;

import java.net.NetworkInterface;

public class MacUtils {

    public static String getWlan0Mac() {
        return getMac("wlan0");
    }

    public static String getEth0Mac() {
        return getMac("eth0");
    }

    /**
     * The interface's MAC as "AA:BB:CC:DD:EE:FF", or "" when it has none.
     */
    private static String getMac(String name) {
        try {
            NetworkInterface nif = NetworkInterface.getByName(name);
            // The two null cases share one check: getByName gives null for an unknown name, and
            // getHardwareAddress can give null for an interface that has no address.
            byte[] mac = nif == null ? null : nif.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // For a byte, %02X formats the unsigned value, so -1 prints as "FF" and 5 prints
                // as "05".
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.e("MacUtils getMac " + name + ": " + e.getMessage());
            return "";
        }
    }
}
