/*
 * Builds a JavaScript-enabled WebView inside a caller's container and keeps a header TextView in
 * step with the page title. initOnCreate must run first, because it creates m_webpageHtml, which
 * loadWebView uses; destroyWebview detaches and destroys that view and sets the field back to
 * null. An optional bridge class named in the intent is created by reflection, given a reference
 * to this controller, and exposed to page scripts under JS_BRIDGE_NAME. doExit finishes the host
 * only when the context is an Activity.
 */
package pelbezo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

// the in-app web page: a WebView in the given container, the page's title in the header, and the
// JavaScript bridge named by the intent's "jsBridgeClassName" (a VPAndroidJavaScriptInterface)
public class WebViewController
{
	/**
	 * Name under which page scripts reach the bridge object, as the global window.VPAndroid.
	 */
	public static final String JS_BRIDGE_NAME = "VPAndroid";
	public Context m_context;
	public WebView m_webpageHtml = null;
	/**
	 * May be null; every write to it checks for null first.
	 */
	private TextView m_HeaderView = null;

	public WebViewController(Context context)
	{
		m_context = context;
	}

	public void initOnCreate(ViewGroup container, Intent intent, TextView headerView)
	{
		m_HeaderView = headerView;
		String strTitle = intent.getStringExtra("titleAuto");
		// The intent's title is shown at once, and onReceivedTitle may later replace it with the
		// page's own non-empty title.
		if (m_HeaderView != null && strTitle != null) m_HeaderView.setText(strTitle);

		m_webpageHtml = new WebView(m_context);
		WebSettings ws = m_webpageHtml.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setDomStorageEnabled(true);
		// A plain WebViewClient keeps link navigation inside this view instead of handing it to an
		// external browser.
		m_webpageHtml.setWebViewClient(new WebViewClient());
		m_webpageHtml.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (m_HeaderView != null && title != null && !title.isEmpty()) m_HeaderView.setText(title);
			}
		});

		String strBridge = intent.getStringExtra("jsBridgeClassName");
		if (strBridge != null && !strBridge.isEmpty()) {
			try {
				// The class needs a public no-argument constructor and must be a
				// VPAndroidJavaScriptInterface. Any failure, such as class not found,
				// instantiation or cast, is logged, and the page then loads without a bridge.
				VPAndroidJavaScriptInterface bridge = (VPAndroidJavaScriptInterface) Class.forName(strBridge).newInstance();
				bridge.mWebViewController = this;
				m_webpageHtml.addJavascriptInterface(bridge, JS_BRIDGE_NAME);
			} catch (Exception e) {
				VPLog.logE("jsBridgeClassName %s: %s", strBridge, e.toString());
			}
		}
		container.addView(m_webpageHtml, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void loadWebView(String strURL)
	{
		VPLog.logI("loadWebView %s", strURL);
		// Precondition: initOnCreate has run and destroyWebview has not, since m_webpageHtml is
		// null otherwise.
		m_webpageHtml.loadUrl(strURL);
	}

	public void doExit()
	{
		if (m_context instanceof Activity) ((Activity) m_context).finish();
	}

	public void destroyWebview()
	{
		if (m_webpageHtml == null) return;
		// The view is removed from its parent before destroy so the container no longer holds it.
		// A second call stops at the null check.
		if (m_webpageHtml.getParent() instanceof ViewGroup) ((ViewGroup) m_webpageHtml.getParent()).removeView(m_webpageHtml);
		m_webpageHtml.destroy();
		m_webpageHtml = null;
	}
}
