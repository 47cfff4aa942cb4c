/*
 * Reads the active network from the system connectivity service to tell whether the device is
 * online and over what kind of link. Both public methods share the same null-safe lookup.
 */
package net.quatenex.netstudy.tool.uitls;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * "WIFI", "MOBILE", "OTHER", or "NONE" when not connected.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // A network that is active but not yet connected counts as "NONE", the same as having no
        // network.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            // Any other type, such as Ethernet, maps to "OTHER".
            default:
                return "OTHER";
        }
    }

    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is unavailable or when there is no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
