/*
 * Tablet layout of the agreement screen. It reads the int extra "type" (default 0), inflates
 * policy_hd and hands its RelativeLayout container to a VPAgreementDetailViewController set up for
 * that type. Unlike the phone screen, it forces sensor-driven landscape each time it resumes. It
 * also records itself on the app singleton, releases the controller's web view on destroy and runs
 * the controller's exit routine on the back key.
 */
package pelbezo.imeeting.viewcontroller;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import pelbezo.common.BaseActivity;
import pelbezo.common.VPLog;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class PolicyActivityHD extends BaseActivity {

    private VPAgreementDetailViewController m_policyController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VPLog.logI(" Start");

        // Uses the same app-singleton field as the phone screen, so whichever screen was created
        // last is the one stored there.
        iMeetingApp.getInstance().m_pPolicyActivity = this;

        Intent intent = getIntent();
        int nType = 0;
        nType = intent.getIntExtra("type", nType);

        setContentView(R.layout.policy_hd);

        RelativeLayout lyoPolicy = (RelativeLayout)findViewById(R.id.policy_view);
        m_policyController = new VPAgreementDetailViewController(this);
        m_policyController.setPolicyType(nType);
        m_policyController.initOnCreate(lyoPolicy);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The orientation is requested only when it differs, because setting it can cause a
        // configuration change.
        if(getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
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
