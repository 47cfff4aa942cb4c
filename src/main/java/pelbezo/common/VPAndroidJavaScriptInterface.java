/*
 * Exposes page actions to JavaScript running in the controller's WebView: closing the page and
 * showing an app tip, optionally followed by calling a named JavaScript function back.
 */
package pelbezo.common;

import android.app.Activity;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import pelbezo.imeeting.iMeetingApp;

public class VPAndroidJavaScriptInterface
{
    protected Activity getActivity()
    {
        return (Activity)mWebViewController.m_context;
    }

    protected WebView getWebView()
    {
        return mWebViewController.m_webpageHtml;
    }

    public WebViewController mWebViewController = null;

    @JavascriptInterface
    public void closePage()
    {
        mWebViewController.doExit();
    }

    @JavascriptInterface
    public void showToast(String msg)
    {
        // The empty callback name means no JavaScript is called after the tip.
        showToast(msg, "");
    }

    @JavascriptInterface
    public void showToast(String msg, final String ReturnMethodFinal)
    {
        // The tip is shown first, whatever the callback name.
        iMeetingApp.getInstance().showAppTips(msg);

        // The callback is run on the UI thread, where the WebView must be used, and only on API
        // level KITKAT or higher. Any value it returns is ignored.
        if(!ReturnMethodFinal.isEmpty() ){
            ((Activity)mWebViewController.m_context).runOnUiThread(new Runnable()
            {
                public void run() {

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mWebViewController.m_webpageHtml.evaluateJavascript("javascript:" + ReturnMethodFinal + "()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });
                    }
                }
            });
        }
    }

}
