/*
 * Shows the user panel in its pad form. onCreate builds the layout and a loading animation, then
 * hands both to UserInfoController. The activity registers itself as the VPWebLoginMgr receiver at
 * creation and again on each resume. The back key first asks the controller whether it may exit.
 * QR scan results are passed on to QrScanUtil.
 */
package pelbezo.weblogin;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import pelbezo.common.BaseActivity;
import pelbezo.common.LoginAnimView;
import pelbezo.common.VPLog;
import pelbezo.common.qrCode.QrScanUtil;
import pelbezo.imeeting.R;

/**
 * The pad's user panel over the class list (dialog style, landscape): the same controller as
 * UserInfoActivity in its pad form, closed by its close button or the back key.
 */
public class UserInfoActivityHD extends BaseActivity {
    private UserInfoController m_UserInfoMgr = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VPLog.logI(" Start");
        setContentView(R.layout.userinfo);
        changeDialogStyle();
        // The animation is built and placed in its container before the controller is created,
        // because initOnCreate receives it.
        LoginAnimView loginanim = new LoginAnimView(this, R.id.load_view);
        loginanim.initFlater();
        loginanim.addViewtoContainer();
        m_UserInfoMgr = new UserInfoController(this);
        m_UserInfoMgr.initOnCreate(findViewById(R.id.user_info_layout), loginanim);
        VPWebLoginMgr.getInstance().setReceiver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The orientation is requested only when it differs from the one already set.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // Registering again on each resume keeps this activity as the receiver whenever it returns
        // to the foreground.
        VPWebLoginMgr.getInstance().setReceiver(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the panel stays open while the controller
            // refuses to exit.
            if (!m_UserInfoMgr.canExit()) {
                return true;
            }
            m_UserInfoMgr.doExit();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result, whatever its request code, goes to the QR scan helper, and super is not
        // called.
        QrScanUtil.backScan(this, resultCode, intent);
    }
}
