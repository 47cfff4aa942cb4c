/*
 * Handles a page's request for a full-screen custom view, such as a video player. onShowCustomView
 * moves the player into a black layer on the window's decor view, forces landscape and full
 * screen, and hides the WebView. onHideCustomView undoes those steps and reports back through the
 * saved callback. A non-null videoLayout marks the full-screen state that all three methods read.
 */
package net.quatenex.netstudy.web.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * Full-screen video of a page: the player view goes over the whole window in landscape and the
 * WebView is hidden until the page leaves full screen.
 */
public class VideoImpl implements IVideo {

    private final Activity activity;
    private final GeneralWebView webView;
    private FrameLayout videoLayout;
    private WebChromeClient.CustomViewCallback callback;

    public VideoImpl(Activity activity, GeneralWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        // A missing or finishing activity gets no layer, and the callback is not called in this
        // case.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (videoLayout != null) {
            // When already full screen, the new view is refused at once, so only one player layer
            // exists at a time.
            customViewCallback.onCustomViewHidden();
            return;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        videoLayout = new FrameLayout(activity);
        videoLayout.setBackgroundColor(Color.BLACK);
        videoLayout.addView(view);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(videoLayout);
        webView.setVisibility(View.GONE);
        callback = customViewCallback;
    }

    @Override
    public void onHideCustomView() {
        if (videoLayout == null) {
            return;
        }
        // Always switches to portrait afterwards, whatever the orientation was before.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(videoLayout);
        // Empties the layer so it no longer holds the player before the layer is dropped.
        videoLayout.removeAllViews();
        videoLayout = null;
        webView.setVisibility(View.VISIBLE);
        if (callback != null) {
            // The page is told only after the WebView is visible again. The callback is then
            // cleared so that a second hide cannot call it twice.
            callback.onCustomViewHidden();
            callback = null;
        }
    }

    @Override
    public boolean isVideoState() {
        return videoLayout != null;
    }
}
