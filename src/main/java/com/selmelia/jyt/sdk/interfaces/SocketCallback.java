package com.selmelia.jyt.sdk.interfaces;

/** Chat socket events, delivered on the main thread. */
public interface SocketCallback {
    void connected(boolean success, String msg);

    void disconnect();

    void kickedOut();

    void unbind();

    void otherDeptChanged(String msg);

    void userIconChanged(String msg);

    void userStateRefresh();
}
