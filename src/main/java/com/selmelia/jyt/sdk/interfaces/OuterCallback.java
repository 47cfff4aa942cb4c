package com.selmelia.jyt.sdk.interfaces;

/** Host-app hooks of the chat list. */
public interface OuterCallback {
    void homeSearchViewClick();
}
