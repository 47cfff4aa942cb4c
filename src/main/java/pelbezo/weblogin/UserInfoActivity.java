/*
 * Shows the user-info screen and handles logging out. onCreate registers the activity on the app
 * singleton and builds a loading animation with logout text. It hands the user_info_layout and
 * that animation to a UserInfoController, to which tab selection and back-key exit checks are then
 * delegated. The activity registers itself as the VPWebLoginMgr receiver, and does so again on
 * each resume unless a pending return flag makes it finish instead.
 */
package pelbezo.weblogin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import pelbezo.common.BaseActivity;
import pelbezo.common.LoginAnimView;
import pelbezo.common.VPLog;
import pelbezo.common.qrCode.QrScanUtil;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

@SuppressLint("NewApi")
public class UserInfoActivity extends BaseActivity {

    private LoginAnimView m_loginanim = null;
    private UserInfoController m_UserInfoMgr = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        VPLog.logI(" Start");

        iMeetingApp.getInstance().m_pUserInfoActivity = this;
        setContentView(R.layout.userinfo);
        // The animation is prepared before the controller is built because the controller receives
        // it through initOnCreate.
        m_loginanim = new LoginAnimView(this, R.id.load_view);
        m_loginanim.initFlater();
        m_loginanim.addViewtoContainer();
        m_loginanim.setText("正在退出登录...");
        LinearLayout out = (LinearLayout)this.findViewById(R.id.user_info_layout);
        m_UserInfoMgr = new UserInfoController(this);
        m_UserInfoMgr.initOnCreate(out, m_loginanim);
        VPWebLoginMgr.getInstance().setReceiver(this);
    }

    /**
     * Forwards the tab index to the controller, and is ignored if onCreate has not created the
     * controller yet.
     */
    public void setViewPagerPostion(int tabIndex) {
        if (m_UserInfoMgr == null) {
            return;
        }

        m_UserInfoMgr.setViewPagerPostion(tabIndex);
    }

    public void logout(){
        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one, such as the main thread. The switch to LoginActivity happens 1000 ms later, while
        // the preference and login-manager cleanup below runs immediately.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(UserInfoActivity.this,
                        LoginActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity in the task and
                // removes the activities above it, instead of stacking a new instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                UserInfoActivity.this.overridePendingTransition(
                        R.anim.vp_fade_out, R.anim.vp_fade_in);
                UserInfoActivity.this.finish();
            }
        }, 1000);

        iMeetingApp.getInstance().m_bLoginNeedResetAgreementCheck = true;
        SharedPreferences setting = this.getSharedPreferences("LoginInfo",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.putBoolean("AutoLogin", false);
        // commit writes synchronously, so AutoLogin is already false by the time the delayed
        // LoginActivity starts.
        editor.commit();

        VPWebLoginMgr.getInstance().cleanINIFileInfos();

        // 停止可能仍在等待登录响应的任务
        VPWebLoginMgr.getInstance().stopLoginRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VPLog.logI(" Resume");

        // 检查是否需要直接返回到ClassListActivity
        if (iMeetingApp.getInstance().m_bReturnToClassListView) {
            // The flag is cleared before finishing so that it takes effect only once; in this
            // branch the receiver is not registered again.
            iMeetingApp.getInstance().m_bReturnToClassListView = false;
            finish();
        }
        else {
            // 重新设置WebLoginMgr的接收者
            VPWebLoginMgr.getInstance().setReceiver(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        VPLog.logI(" Pause");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key and keeps the activity open; otherwise doExit
            // runs and the default back handling follows.
            if(!m_UserInfoMgr.canExit()) {
                return true;
            }
            m_UserInfoMgr.doExit();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Every result, whatever its requestCode, goes to the QR scan handler.
        QrScanUtil.backScan(this, resultCode, intent);
    }
}
