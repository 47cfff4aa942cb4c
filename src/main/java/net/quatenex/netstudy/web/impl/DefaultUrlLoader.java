/*
 * Implements IUrlLoader by sending each load, reload, stop and POST request to the one WebView
 * given at construction. Every method wraps its WebView call in a lambda and hands it to
 * UiUtil.post instead of calling it directly. The arguments are captured by the lambda, so the
 * WebView call runs whenever the posted runnable runs, not before the method returns.
 */
package net.quatenex.netstudy.web.impl;

import android.webkit.WebView;

import java.util.Map;

import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.web.interfaces.IUrlLoader;

public class DefaultUrlLoader implements IUrlLoader {

    /**
     * Set only in the constructor and read by every posted lambda; nothing reassigns it
     * afterwards.
     */
    private WebView mWebView;

    public DefaultUrlLoader(WebView webView) {
        mWebView = webView;
        this.mWebView = mWebView;
        if (webView == null) {
            new NullPointerException("webview cannot be null .");
        }
    }

    @Override
    public void loadUrl(String url) {
        UiUtil.post(() -> {
            mWebView.loadUrl(url);
        });
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        UiUtil.post(() -> {
            // A null or empty header map falls back to the one-argument loadUrl, so loadUrl(url,
            // emptyMap) acts like loadUrl(url).
            if (additionalHttpHeaders == null || additionalHttpHeaders.isEmpty()) {
                mWebView.loadUrl(url);
            } else {
                mWebView.loadUrl(url, additionalHttpHeaders);
            }
        });
    }

    @Override
    public void reload() {
        UiUtil.post(() -> {
            mWebView.reload();
        });
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        UiUtil.post(() -> {
            mWebView.loadData(data, mimeType, encoding);
        });
    }

    @Override
    public void stopLoading() {
        UiUtil.post(() -> {
            mWebView.stopLoading();
        });
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        UiUtil.post(() -> {
            mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        });
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        UiUtil.post(() -> {
            mWebView.postUrl(url, postData);
        });
    }
}
