/*
 * Returns the first IPv4 address that is not loopback, in the order the platform lists its
 * interfaces and their addresses, or "" when none is found or the lookup fails.
 */
package com.dranerio.gamesdk.base.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class Systemutil {

    /**
     * The device's first non-loopback IPv4 address, or "" when it has none.
     */
    public static String getHostIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("Systemutil getHostIp: " + e.getMessage());
        }
        return "";
    }
}
