/*
 * A WebView that passes a replacement context to its constructors on API 21 and 22, and keeps the
 * page's header, refresh listener and progress indicator as plain references. Both loadUrl
 * overloads first check the network for http(s) URLs, and when offline they tell the refresh
 * listener instead of loading. The indicator and listener methods skip their work when the target
 * is null, so callers can invoke them before either is set.
 */
package net.quatenex.netstudy.web.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.Map;

import net.quatenex.netstudy.tool.uitls.NetworkUtil;
import net.quatenex.netstudy.web.header.interfaces.IHeaderView;
import net.quatenex.netstudy.web.interfaces.IIndicator;
import net.quatenex.netstudy.web.interfaces.IWebRefreshListener;

/**
 * WebView that avoids the Android 5.0/5.1 WebView crash on resources (it gets a fresh
 * configuration context there), and holds what the app's web pages share: the header, the
 * progress indicator and the refresh listener.
 */
public class LollipopFixedWebView extends WebView {

    /**
     * Not assigned in this class; when it is null, toReload falls back to reload().
     */
    protected String currentUrl;
    protected IHeaderView headerView;
    protected IWebRefreshListener webRefreshListener;
    private IIndicator indicator;

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(getFixedContext(context), attrs, defStyleAttr, privateBrowsing);
    }

    private static Context getFixedContext(Context context) {
        // Static because it must run inside the constructor's super(...) call, before the instance
        // exists. API 21 and 22 get a context built from an empty Configuration; every other level
        // gets the caller's context unchanged.
        if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }

    public void setHeaderView(IHeaderView headerView) {
        this.headerView = headerView;
    }

    public IHeaderView getHeaderView() {
        return headerView;
    }

    public void setWebRefreshListener(IWebRefreshListener webRefreshListener) {
        this.webRefreshListener = webRefreshListener;
    }

    public void setIndicator(IIndicator indicator) {
        this.indicator = indicator;
    }

    public WebChromeClient getClient() {
        return getWebChromeClient();
    }

    /**
     * Without a network the page is not requested and the listener shows the no-network view.
     */
    @Override
    public void loadUrl(String url) {
        if (isOffline(url)) {
            return;
        }
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (isOffline(url)) {
            return;
        }
        super.loadUrl(url, additionalHttpHeaders);
    }

    private boolean isOffline(String url) {
        // The "http" prefix covers both http and https. Other schemes such as file: or javascript:
        // load even when offline, and a null URL is passed on to WebView as it is.
        if (url != null && url.startsWith("http") && !NetworkUtil.isConnected(getContext())) {
            if (webRefreshListener != null) {
                webRefreshListener.onNoNetWork();
            }
            // The call still counts as offline without a listener, so the load is dropped
            // silently.
            return true;
        }
        return false;
    }

    public void toReload() {
        if (currentUrl != null) {
            // Goes through the overridden loadUrl, so the network check and the no-network
            // callback apply; reload() does not run that check.
            loadUrl(currentUrl);
        } else {
            reload();
        }
    }

    public void loadError() {
        if (webRefreshListener != null) {
            webRefreshListener.onError();
        }
    }

    public void showIndicatorView() {
        if (webRefreshListener != null) {
            // The listener hears onStart before the indicator is shown.
            webRefreshListener.onStart();
        }
        if (indicator != null) {
            indicator.show();
        }
    }

    public void hideIndicatorView() {
        if (indicator != null) {
            indicator.hide();
        }
    }

    public void resetIndicatorView() {
        if (indicator != null) {
            indicator.reset();
        }
    }

    public void setProgress(int newProgress) {
        if (indicator != null) {
            indicator.setProgress(newProgress);
        }
    }
}
