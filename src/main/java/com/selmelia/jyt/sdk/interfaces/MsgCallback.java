package com.selmelia.jyt.sdk.interfaces;

/** A notice's link was tapped; msg is its link JSON (openType, linkUrl, navUrl, ...). */
public interface MsgCallback {
    void clickByOutApp(String msg);
}
