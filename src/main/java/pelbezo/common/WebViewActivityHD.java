/*
 * Page variant with a header text view and dialog styling. It hosts a WebViewController that gets
 * the intent and the header. It loads the "openURL" extra when present, and it keeps the screen in
 * sensor landscape.
 */
package pelbezo.common;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelbezo.imeeting.R;

public class WebViewActivityHD extends BaseActivity
{

	private WebViewController m_WebViewController;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webpage_hd);
		VPLog.logI(" Start");

		Intent intent = this.getIntent();

		TextView headerView = (TextView)findViewById(R.id.webpage_text);

		changeDialogStyle();

		RelativeLayout presenterview = (RelativeLayout)findViewById(R.id.webpage_view);
		m_WebViewController = new WebViewController(this);
		m_WebViewController.initOnCreate(presenterview, intent, headerView);
		// The container is made visible explicitly before any page is loaded into it.
		presenterview.setVisibility(View.VISIBLE);

		String openURL = intent.getStringExtra("openURL");
		if( openURL != null && !openURL.isEmpty() ){
			m_WebViewController.loadWebView(openURL);
		}
	}

	@Override
	protected void onDestroy()
	{
		m_WebViewController.destroyWebview();
		super.onDestroy();
		VPLog.logI(" Destroy");
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ){
		if( KeyEvent.KEYCODE_BACK == keyCode ){
			m_WebViewController.doExit();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked first so the orientation request is made only when the current setting differs.
		if( getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE )
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
	}
}
