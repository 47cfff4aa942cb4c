/*
 * Walks every network interface and each of its addresses in enumeration order. It returns the
 * text form of the first IPv4 address that is not loopback, or an empty string when none exists or
 * enumeration throws.
 */
package net.quatenex.netstudy.landing.base.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The device's own IPv4 address (first non-loopback interface), or "" when offline.
 */
public class IpAddressUtils {

    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A failed enumeration and no match both give "", so callers need only one check.
            return "";
        }
        return "";
    }
}
