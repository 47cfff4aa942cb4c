/*
 * WebView subclass that configures itself at construction: settings first, then a WebViewClient,
 * then a MyWebChromeClient. Every load and page start records currentUrl. Link clicks are routed
 * through changePage, which lets headerView take over or loads in this view, while page start,
 * finish and errors drive the indicator and refresh listener through refreshFinish. The chrome
 * client turns JS alerts into dialogs, titles into header text, and file-chooser and full-screen
 * video requests into WebViewCallback and IVideo calls. The context must be an Activity.
 */
package net.quatenex.netstudy.web.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import java.util.Map;

import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.uitls.ContextUtil;
import net.quatenex.netstudy.web.header.view.HeaderView;
import net.quatenex.netstudy.web.interfaces.IJsInteractiveOffer;
import net.quatenex.netstudy.web.interfaces.IWebView;

/**
 * 构建应用内的WebView
 */
public class GeneralWebView extends LollipopFixedWebView implements IWebView {

    /**
     * One-shot flag: the next onPageFinished clears the WebView history and resets this flag to
     * false.
     */
    public boolean clearHistory;
    private Context context;
    private WebViewCallback webViewCallback;
    public boolean isFullScreen;//默认非全屏
    public MyWebChromeClient client;
    private boolean isSelfUrl = true;//是否自己的url，默认是
    protected boolean cacheResource = false;

    public GeneralWebView(Context p_context) {
        this(p_context, null);
    }

    public GeneralWebView(Context p_context, AttributeSet attributeSet) {
        this(p_context, attributeSet, 0);
    }

    /**
     * context is stored before initWebView runs because the chrome client casts it to Activity and
     * alert dialogs are built from it.
     */
    public GeneralWebView(Context p_context, AttributeSet attributeSet, int i) {
        super(p_context, attributeSet, i);
        this.context = p_context;
        initWebView();
    }

    public GeneralWebView(Context p_context, AttributeSet attributeSet, int defStyleAttr, boolean privateBrowsing) {
        super(p_context, attributeSet, defStyleAttr, privateBrowsing);
        this.context = p_context;
        initWebView();
    }

    public void setHeaderView(HeaderView headerView) {
        this.headerView = headerView;
    }

    public void initWebView() {
        init();
        initWebViewClient();
        initWebChromeClient();
    }

    /**
     * Makes offer.offer() reachable from page JavaScript under offerName, then hands the offer
     * this view. As with any addJavascriptInterface call, the object only appears to pages loaded
     * after this point. A null offer only sets cacheResource.
     */
    @Override
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void prepare(IJsInteractiveOffer offer) {
        cacheResource = true;
        if (null != offer) {
            LogUtil.debug(">>>>>","prepare JavascriptInterface " + offer.offerName());
            this.addJavascriptInterface(offer.offer(), offer.offerName());
            offer.setWebView(this);
        }
    }

    /**
     * 初始化Web的基本设置
     *
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);//设置是否使用Js
        webSettings.setSavePassword(false);//设置在WebView内是否保存密码
        webSettings.setSaveFormData(false);//设置在WebView内是否保存窗体数据
        webSettings.setDomStorageEnabled(true);//开启Dom storage API 功能。
        webSettings.setUseWideViewPort(true);    // 手机打开--适应屏幕
        webSettings.setLoadWithOverviewMode(true);   // 手机打开-- 缩放至屏幕的大小
        setInitialScale(200);
        webSettings.getUserAgentString();
        // Replaces the whole default user agent with "Android " plus the app identification, so
        // servers never see the stock WebView agent text.
        webSettings.setUserAgentString("Android " + ContextUtil.getContext().getAppIdentification());
        //允许加载混合内容（兼容模式，不加载不安全的脚本等主动内容）
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Consuming every long press keeps WebView's own long-press handling, such as text
        // selection, from starting.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * currentUrl already names the target before loading begins; onPageStarted later overwrites it
     * with the URL that actually started.
     */
    @Override
    public void loadUrl(String url) {
        currentUrl = url;
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        currentUrl = url;
        LogUtil.debug(">>>>>onPageStarted load",url);
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * 初始化WebChromeClient
     *
     */
    public void initWebChromeClient() {
        client = new MyWebChromeClient(new VideoImpl((Activity) context, this));
        setWebChromeClient(client);
    }

    protected void initWebViewClient() {
        setWebViewClient(new WebViewClient() {
            // Only main-frame failures count, so a broken image or script does not mark the page
            // as failed. The framework's base implementation forwards main-frame errors to the
            // four-argument override below, which also runs loadError and refreshFinish.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    loadError();
                    refreshFinish();
                }
            }

            // Older callback with no frame information; every report is treated as a page failure.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                loadError();
                refreshFinish();
            }

            // mailto: and tel: links are swallowed without loading. The default handling at the
            // end runs only when changePage returns false.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                    return true;
                }
                //页面路由转化
                if (changePage(view, url)) {
                    // The intercepted click ends the refresh state; any load that changePage
                    // starts shows the indicator again in onPageStarted.
                    hideIndicatorView();
                    refreshFinish();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.debug(">>>>>onPageStarted",url);
                currentUrl = url;
                showIndicatorView();
            }

            // The flag is consumed after the new page has committed, so clearHistory leaves that
            // page as the only history entry and back navigation cannot return to earlier pages.
            @Override
            public void onPageFinished(WebView view, String url) {
                //清除历史记录
                if (clearHistory) {
                    clearHistory = false;
                    getWebView().clearHistory();
                }
                refreshFinish();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });
    }

    /**
     * Runs after page finish, after a main-frame error and after an intercepted link, so the
     * refresh listener may get onRefreshFinish more than once for one navigation.
     */
    public void refreshFinish() {
        if (null != webRefreshListener) {
            webRefreshListener.onRefreshFinish();
        }
        resetIndicatorView();
        hideIndicatorView();
    }

    public void changeTitle(String title) {
        if (headerView != null)
            headerView.changeTitle(title);
    }

    /**
     * Returns false only for a null view or URL and true otherwise. If headerView.changePage
     * accepts the URL, the header handles it; otherwise the URL loads in this view, not the view
     * argument. Example: with no header, a click on /b runs loadUrl(/b) here and returns true.
     */
    @Override
    public boolean changePage(WebView view, String url) {
        if (null == view || null == url)
            return false;
        if (headerView != null) {
            if (headerView.changePage(url)) {
                return true;
            } else {
                loadUrl(url);
                return true;
            }
        } else {
            loadUrl(url);
            return true;
        }
    }

    public void setWebViewCallback(WebViewCallback webViewCallback) {
        this.webViewCallback = webViewCallback;
    }

    /**
     * Host-supplied file picking: the first method serves the older openFileChooser path and the
     * second serves the API 21 onShowFileChooser path.
     */
    public interface WebViewCallback {

        void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType);

        @TargetApi(21)
        void onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    }

    /**
     * 控制视频播放和Js界面弹出框
     */
    public class MyWebChromeClient extends WebChromeClient {

        private IVideo mIVideo;

        public MyWebChromeClient(IVideo mMyView) {
            this.mIVideo = mMyView;
        }

        /**
         * Returning true tells WebView the app handles the alert, so the JsResult must be settled:
         * YES confirms and cancelling the dialog cancels, which lets the page's script continue.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            new AlertDialog.Builder(context).setTitle("alert")
                    .setMessage(message)
                    .setPositiveButton("YES", (dialog, which) -> result.confirm())
                    .setOnCancelListener(dialog -> result.cancel()).create().show();
            return true;
        }

        /**
         * A page whose title is exactly "404" is treated as a load error, and the header shows a
         * fixed error title instead.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (title.equals("404")) {
                changeTitle("页面发生错误");
                loadError();
            } else {
                changeTitle(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            setProgress(newProgress);
        }

        @Override
        public boolean onJsTimeout() {
            return super.onJsTimeout();

        }

        /**
         * These are not overrides; the overloads match hidden openFileChooser methods that older
         * Android versions call.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            if (null != webViewCallback) {
                webViewCallback.openFileChooser(valueCallback, acceptType);
            }
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            openFileChooser(valueCallback, acceptType);
        }

        /**
         * Returning true claims the request, so webViewCallback takes ownership of
         * filePathCallback and is the one to invoke it with the chosen URIs or null.
         */
        @TargetApi(21)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (null != webViewCallback) {
                webViewCallback.onShowFileChooser(filePathCallback, fileChooserParams);
            }
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (mIVideo != null) {
                mIVideo.onShowCustomView(view, callback);
                isFullScreen = true;
            }
        }

        @Override
        public void onHideCustomView() {
            if (mIVideo != null) {
                mIVideo.onHideCustomView();
                isFullScreen = false;
            }
        }

    }

    /**
     * 获取关联的WebView
     *
     * @return
     */
    @Override
    public WebView getWebView() {
        return this;
    }

    public boolean isClearHistory() {
        return clearHistory;
    }

    public void setClearHistory(boolean clearHistory) {
        this.clearHistory = clearHistory;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }
}
