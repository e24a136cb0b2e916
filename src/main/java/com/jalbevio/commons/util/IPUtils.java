package com.jalbevio.commons.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Finds this device's own network address.
 */
public final class IPUtils {

    private IPUtils() {
    }

    /**
     * The first address of this device that isn't a loopback address, IPv4 or IPv6 as asked, or an
     * empty string when there is none.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        String host = address.getHostAddress();
                        // An IPv6 address may carry a zone suffix such as "%wlan0".
                        int zone = host.indexOf('%');
                        return zone < 0 ? host : host.substring(0, zone);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
