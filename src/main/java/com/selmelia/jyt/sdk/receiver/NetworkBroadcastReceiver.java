/*
 * On every intent it receives, asks ContextUtils whether a connected network exists and passes the
 * answer to its callback.
 */
package com.selmelia.jyt.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selmelia.jyt.tool.utils.ContextUtils;

/** Reports whether a network is available each time connectivity changes. */
public class NetworkBroadcastReceiver extends BroadcastReceiver {
    public interface NetworkCallback {
        void callback(boolean hasNetWork);
    }

    private final NetworkCallback callback;

    public NetworkBroadcastReceiver(NetworkCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null callback the receiver does nothing.
        if (callback != null) {
            callback.callback(ContextUtils.isNetworkAvailable(context));
        }
    }
}
