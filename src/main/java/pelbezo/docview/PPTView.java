/*
 * Shows HTML slides in two stacked WebViews used in turn: each new URL loads into the hidden view,
 * and the visible one stays in front until the new page is ready. After onPageFinished, the page's
 * VPPlayCount script is polled every 500 ms until it reports a positive count. Then navigation is
 * marked finished and the loaded view comes to front. gotoAnim moves to an animation step by
 * reading VPCurrentStatus and calling VPNext, VPPrev or VPGotoSlide, retrying on Handler delays
 * until the step holds. initWebView must run before the other calls do anything, and clearMemory
 * destroys both views.
 */
package pelbezo.docview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import pelbezo.common.VPLog;

/**
 * 加载Html
 *
 */
public class PPTView extends FrameLayout{

	
	private Context m_Context = null;
	//Web对象
	private WebView m_WebView = null;
	private WebView m_WebView2 = null;
	private boolean m_bWebView2 = false;
	
	private String m_strURL = "";
	//是否加载完毕了
	private boolean m_bFinishNavigation = false;
	/**
	 * Target animation step for the loaded slide. It is reset to 0 on each new slide and is
	 * static, so all instances share it.
	 */
	public static Integer m_NeedGotoAnim = 0;
	/**
	 * Sentinel for gotoAnimDelayPost that schedules a verification pass instead of a step change.
	 */
	static private int PPT_CHECK_ANIM = -9999;
	
	Handler m_gotoAnimHandler = new Handler();
	Runnable m_gotoAnimRunnable = null;
	private int m_initLayerType = View.LAYER_TYPE_NONE;
	private int m_initLayerTypeWeb = View.LAYER_TYPE_NONE;
	
	public PPTView(Context context) {
		super(context);
		m_Context = context;
	}
	public PPTView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_Context = context;
	}
	
	public PPTView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		m_Context = context;
	}
	
	/**
	 * onPageFinished only schedules the play-count poll; m_bFinishNavigation is set later by
	 * pageFinishCheckResult. JavaScript is enabled because the slide functions are called through
	 * evaluateJavascript.
	 */
	private WebView newWebView(){
		
		WebView newWebView = new WebView(m_Context);
		
		newWebView.setWebViewClient(new WebViewClient(){
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				return false;
			}
			
			public void onPageFinished(WebView view, String url) {
				pageFinishCheckPost();
			}
		});
		
		WebSettings webSettings = newWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort( true );
		webSettings.setSupportZoom(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		return newWebView;
	}
	
	//取得当前可以用的
	private WebView getWebView(boolean toogle){
		if(toogle){
			m_bWebView2 = !m_bWebView2;
		}
		if( m_bWebView2 ){
			return m_WebView2;
		}
		return m_WebView;
	}

	/**
	 * Starts with m_WebView2 visible and current, so the first gotoSlide flips to and loads into
	 * m_WebView.
	 */
	public void initWebView() {
		if(m_Context != null){
			m_WebView = newWebView();
			m_WebView2 = newWebView();
			
		    addView(m_WebView);
		    addView(m_WebView2);
		    m_WebView.setVisibility(View.INVISIBLE);
		    m_WebView2.setVisibility(View.VISIBLE);
		    m_bWebView2 = true;
		}
	    
	    m_initLayerType = getLayerType();
	    if( m_WebView != null ){
	    	m_initLayerTypeWeb = m_WebView.getLayerType();
	    }
	    
	    checkDocCompModeChange();
	}
	
	//删除释放内存
	public void clearMemory() {
		if(m_WebView != null){
			destroyWebView(m_WebView);
			m_WebView = null;
		}
		if(m_WebView2 != null){
			destroyWebView(m_WebView2);
			m_WebView2 = null;
		}
	}
	
	private void destroyWebView(WebView webView){
		if(webView == null){
			return;
		}
		
		try {
			ViewParent parent = webView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(webView);
			}
			
			webView.stopLoading();
			webView.getSettings().setJavaScriptEnabled(false);
			webView.clearHistory();
			webView.clearView();
			webView.removeAllViews();
			webView.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public boolean isOK(){
		return m_bFinishNavigation;
	}
	
	//载入新页面
	public void gotoSlide(String slideUrl, boolean bLoadNew) {
		if( getWebView(false) == null ){
			return;
		}
		if(m_WebView != null){
			if( m_strURL != null &&
				m_strURL.equals(slideUrl) &&
				!bLoadNew ){
				return;
			}
			m_NeedGotoAnim = 0;
			m_bFinishNavigation = false;
			m_strURL = slideUrl;
			getWebView(true).loadUrl(m_strURL);
			if( (m_strURL != null && m_strURL.equals("about:blank")) || bLoadNew ){
				if( m_strURL != null && m_strURL.equals("about:blank") ){
					m_bFinishNavigation = true;
				}
				bringWebViewToFront();
			}
			
			VPLog.log("gotoSlide url=%s", slideUrl);
		}
	}
	
	/**
	 * Shows the current view and hides the other, both decided by m_bWebView2.
	 */
	private void bringWebViewToFront(){
		VPLog.log("bringWebViewToFront url=%s", m_strURL);
		if( m_WebView != null ){
			m_WebView2.setVisibility(m_bWebView2 ? View.VISIBLE : View.INVISIBLE);
			m_WebView.setVisibility(!m_bWebView2 ? View.VISIBLE : View.INVISIBLE );	
		}
	}
	
	/**
	 * A null or empty result, or the text "null", counts as 1, so a page without VPPlayCount is
	 * accepted. A quoted number such as "\"3\"" becomes 3. A result of 0 or an unparsable one
	 * keeps the count at 0, which schedules another check in 500 ms.
	 */
	private void pageFinishCheckResult(String result){
		int nPlayCount = 1;
		if( result != null && !result.isEmpty() && !result.equals("null")){
			result = result.replace("\"","");
			nPlayCount = 0;
			try{
				nPlayCount = Integer.valueOf(result);
			}catch(Exception e){
				
			}
		}
		VPLog.log("pageFinishCheckResult url=%s nPlayCount=%d", m_strURL, nPlayCount);
		if( nPlayCount > 0 ){
			m_bFinishNavigation = true;
			bringWebViewToFront();
		}else{
			pageFinishCheckPost();
		}
	}
	
	Handler m_pageFinishCheckHandler = new Handler();
	Runnable m_pageFinishCheckRunnable = new Runnable(){
		public void run(){
			pageFinishCheck();
		}
	};
	
	/**
	 * Removing the pending check first keeps at most one queued, so repeated onPageFinished calls
	 * restart the 500 ms delay.
	 */
	public void pageFinishCheckPost(){
		m_pageFinishCheckHandler.removeCallbacks(m_pageFinishCheckRunnable);
		m_pageFinishCheckHandler.postDelayed(m_pageFinishCheckRunnable, 500);
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)  
    private void pageFinishCheck() {
		if( getWebView(false) == null ){
			return;
		}
    	getWebView(false).evaluateJavascript("javascript:VPPlayCount()",  
                new ValueCallback<String>() {  
                    @Override  
                    public void onReceiveValue(String value) { 
                    	pageFinishCheckResult(value);
                    }  
                });  
	}
	
	/**
	 * A null or empty URL drops the request. Any pending verification and step runnable are
	 * cancelled so only the latest request survives. PPT_CHECK_ANIM schedules a verification after
	 * 2000 ms; any other value retries gotoAnim with that step after 500 ms.
	 */
	private void gotoAnimDelayPost(final int nAnim){
		if( m_strURL == null || m_strURL.isEmpty() ){
			return;
		}
		m_gotoAnimHandler.removeCallbacks(m_gotoAnimCheckDelayRunnable);
		
		if( m_gotoAnimRunnable != null ){
			m_gotoAnimHandler.removeCallbacks(m_gotoAnimRunnable);
			m_gotoAnimRunnable = null;
		}
		if( nAnim == PPT_CHECK_ANIM ){
			m_gotoAnimHandler.postDelayed(m_gotoAnimCheckDelayRunnable, 2000);
		}else{
			m_gotoAnimRunnable = new Runnable(){
				public void run(){
					m_gotoAnimRunnable = null;
					gotoAnim(nAnim);
				}
			};
			m_gotoAnimHandler.postDelayed(m_gotoAnimRunnable, 500);
		}
	}
	
	/**
	 * Verification pass: reruns gotoAnim2 with the stored target and bAddToDelay false. It
	 * corrects the step at most once without queuing a further verification.
	 */
	Runnable m_gotoAnimCheckDelayRunnable = new Runnable(){
		public void run(){
			gotoAnim2(m_NeedGotoAnim, false);
		}
	};
	
	/**
	 * A blank page has no animation steps, so requests for it are dropped.
	 */
	public void gotoAnim(final int nAnim){
		if( m_strURL != null && m_strURL.equals("about:blank") ){
			return;
		}
		gotoAnim2(nAnim, true);
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)  
    private void gotoAnim2(final int nAnim, final boolean bAddToDelay) {
		if( getWebView(false) == null ){
			return;
		}
		if( m_bFinishNavigation ){
			VPLog.log("gotoAnim2 url=%s anim=%d checkDelay=%b", m_strURL, nAnim, bAddToDelay);
			m_NeedGotoAnim = nAnim;
        	getWebView(false).evaluateJavascript("javascript:VPCurrentStatus()",  
                    new ValueCallback<String>() {
                        @Override  
                        public void onReceiveValue(String value) {  
                        	if( value != null && !value.isEmpty() && !value.equals("null") ){
                        		// Example: "\"1,3\"" gives ["1","3"], so curAnim is 3. An
                        		// unparsable field leaves curAnim at 0.
                        		String[] stringArray = value.replace("\"","").split(",");
                        		if( stringArray.length < 2 ){
                        			return;
                        		}
                        		Integer curAnim = 0;
                        		try{
                        			curAnim = Integer.valueOf(stringArray[1].toString());
                        		}catch(Exception e){
                        			
                        		}
                        		// Already at the target step: nothing is sent, and on a first pass
                        		// one verification is scheduled for 2 s later.
                        		if( curAnim.equals(m_NeedGotoAnim) ){
                        			if( bAddToDelay ){
                        				gotoAnimDelayPost(PPT_CHECK_ANIM);
                        			}
                        			return;
                        		}
                        		String gotoUrl = "javascript:VPGotoSlide(1," + m_NeedGotoAnim + ")";
                        		// Adjacent steps use single moves. With current step 3, target 4
                        		// uses VPNext, 2 uses VPPrev, and 7 uses VPGotoSlide(1,7).
                        		if( m_NeedGotoAnim == curAnim + 1 ){
                        			gotoUrl = "javascript:VPNext()";
                        		}else if( m_NeedGotoAnim == curAnim - 1 ){
                        			gotoUrl = "javascript:VPPrev()";
                        		}
                        		getWebView(false).evaluateJavascript(gotoUrl,  
                                    new ValueCallback<String>() {  
                                        @Override  
                                        public void onReceiveValue(String value) {  
                                        	if( value != null && !value.isEmpty() && !value.equals("null") ){
	                                        	value = value.replace("\"","");
	                                        	Integer nRet = 0;
	                                        	try{
	                                        		nRet = Integer.valueOf(value);
	                                        	}catch(Exception e){
	                                        		
	                                        	}
		                                        
												// A result of 0 is treated as a failed move and
												// retries the same step after 500 ms. Any other
												// number counts as done and, on a first pass,
												// schedules a verification. A null result triggers
												// nothing further.
												if( nRet == 0 ){
													gotoAnimDelayPost(nAnim);
												}else{
													if( bAddToDelay ){
                                        				gotoAnimDelayPost(PPT_CHECK_ANIM);
                                        			}
												}
                                        	}
                                        }  
                                    });  
                        	}
                        }
                    });  
		}else{
			gotoAnimDelayPost(nAnim);	
		}
	}
	
	public void checkDocCompModeChange(){
	}
	
}
