/*
 * Fetches page content from a WebView asynchronously: getContent stores the callback under a tag
 * and runs a javascript: URL that calls window.Android.getHtmlContent with that tag, and
 * setContent is the counterpart that takes the html for a tag, removes the entry and hands the
 * html to the callback. The callback is held only weakly, so if nothing else references it, it may
 * be collected and the result dropped.
 */
package net.quatenex.netstudy.tool.uitls;

import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WebViewUtil {

    private static Map<String, WeakReference<WebViewContentCallBack>> contetnMap = new HashMap<String, WeakReference<WebViewContentCallBack>>();

    public static void getContent(WebView webView, String tag, WebViewContentCallBack contentCallBack) {
        contetnMap.put(tag, new WeakReference<WebViewContentCallBack>(contentCallBack));
        // The tag appears twice, quoted as a string and unquoted as a script expression; for tag
        // "body" the call is getHtmlContent("body",body).
        String url = "javascript:window.Android.getHtmlContent(\"" + tag + "\"," + tag + ");void(0);";
        webView.loadUrl(url);
    }

    /**
     * 获取内容回调
     *
     * @param tag
     * @param html
     */
    public static void setContent(String tag, String html) {
        WeakReference<WebViewContentCallBack> callBackWeakReference = contetnMap.get(tag);
        if (callBackWeakReference != null) {
            // Removing before invoking makes each registration answer at most once.
            contetnMap.remove(tag);
            WebViewContentCallBack callBack = callBackWeakReference.get();
            if (callBack != null)
                callBack.getContent(html);
        }
    }

    public static void runJavascript(WebView webView, String script) {
        // Doubles every backslash before embedding the script, so a\b becomes a\\b; loading is
        // posted to the view's thread.
        final String url = "javascript:" + script.replaceAll("\\\\", "\\\\\\\\") + ";void(0);";
        webView.post(() -> webView.loadUrl(url));
    }

    public interface WebViewContentCallBack {
        void getContent(String html);
    }
}
