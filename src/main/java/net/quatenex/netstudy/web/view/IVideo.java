/*
 * Handles full-screen custom views forwarded by GeneralWebView's chrome client and reports a video
 * state flag.
 */
package net.quatenex.netstudy.web.view;

import android.view.View;
import android.webkit.WebChromeClient;

public interface IVideo {

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback);

    void onHideCustomView();

    boolean isVideoState();

}
