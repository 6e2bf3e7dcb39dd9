/*
 * Scans the network interfaces for one named wlan0 and formats its hardware address, falling back
 * to the fixed address on any failure.
 */
package com.leo.commontools;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device identifiers.
 */
public class UUID {

    /**
     * The Wi-Fi MAC address as "aa:bb:cc:dd:ee:ff". Android 6 and later hide it from apps, and
     * then this is "02:00:00:00:00:00", the value Android itself gives.
     */
    public static String getWIFI_MAC_ADDRESS(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    // A wlan0 without a readable address ends the search at the fallback.
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(String.format("%02x:", b & 0xff));
                }
                if (sb.length() > 0) {
                    // Six bytes give 18 characters; dropping the trailing colon leaves 17.
                    return sb.substring(0, sb.length() - 1);
                }
            }
        } catch (Exception e) {
            // no readable interface
        }
        // Also reached when no wlan0 exists or listing the interfaces throws.
        return "02:00:00:00:00:00";
    }
}
