/*
 * Opens a screen that shows an agreement in detail. It reads the int extra "type" (default 0),
 * inflates the policy layout and hands its policy_view container to a
 * VPAgreementDetailViewController set up for that type. The activity also records itself on the
 * app singleton. The controller's web view is released on destroy, and its exit routine runs on
 * the back key.
 */
package pelbezo.imeeting.viewcontroller;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import pelbezo.common.BaseActivity;
import pelbezo.common.VPLog;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

/**
 * 用户协议详细内容
 */
public class PolicyActivity extends BaseActivity {

	private VPAgreementDetailViewController m_policyController;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VPLog.logI(" Start");

		// Stores this activity in a field of the app singleton.
		iMeetingApp.getInstance().m_pPolicyActivity = this;
		
		Intent intent = getIntent();
		int nType = 0;
		nType = intent.getIntExtra("type", nType);
		
		setContentView(R.layout.policy);
		
		LinearLayout lyoPolicy = (LinearLayout)findViewById(R.id.policy_view);
		m_policyController = new VPAgreementDetailViewController(this);
		// The type is set before initOnCreate, so the controller builds its content for that type.
		m_policyController.setPolicyType(nType);
		m_policyController.initOnCreate(lyoPolicy);
	}
	
	@Override
    protected void onResume() {
		super.onResume();
		VPLog.logI(" Resume");
    }
	
	@Override
    protected void onPause() {
		super.onPause();
		VPLog.logI(" Pause");
    }
	
	@Override
	protected void onDestroy() {
		// The web view is released before super.onDestroy runs.
		m_policyController.destroyWebview();
		super.onDestroy();
		VPLog.logI(" Destroy");
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下键盘上返回按钮
        if(keyCode == KeyEvent.KEYCODE_BACK){
        	// doExit runs first, and the key event is then still passed on to super.onKeyDown.
        	m_policyController.doExit();
        }

        return super.onKeyDown(keyCode,event);
    }
	
}
