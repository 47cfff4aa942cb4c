/*
 * Full-screen page that hosts a WebViewController in its layout container, with no header view.
 * When the intent's "openURL" extra is present and non-empty, it loads that address.
 */
package pelbezo.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import pelbezo.imeeting.R;

public class WebViewActivity extends BaseActivity
{

	private WebViewController m_WebViewController;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webpage);
		VPLog.logI(" Start");

		Intent intent = this.getIntent();

		LinearLayout presenterview = (LinearLayout)findViewById(R.id.webpage_view);
		m_WebViewController = new WebViewController(this);
		m_WebViewController.initOnCreate(presenterview, intent, null);

		String openURL = intent.getStringExtra("openURL");
		if( openURL != null && !openURL.isEmpty() ){
			m_WebViewController.loadWebView(openURL);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		VPLog.logI(" Resume");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		VPLog.logI(" Pause");
	}

	@Override
	protected void onDestroy()
	{
		// The WebView is destroyed before the base class finishes its own teardown.
		m_WebViewController.destroyWebview();
		super.onDestroy();
		VPLog.logI(" Destroy");
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ){
		if( KeyEvent.KEYCODE_BACK == keyCode ){
			// doExit runs first, then the key still goes to the base class, so its default back
			// handling runs too.
			m_WebViewController.doExit();
		}
		return super.onKeyDown(keyCode, event);
	}


}
