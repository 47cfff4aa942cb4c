/*
 * Host-app hooks for push binding, unbinding, token retrieval and incoming push events.
 */
package com.selmelia.jyt.sdk.interfaces;

public interface PushCallback {
    void bind(boolean success, String msg);

    void unbind(boolean success, String msg);

    void getPushToken(boolean success, String token, int pushType, String msg);

    void handleMessage(String event, String msg);
}
