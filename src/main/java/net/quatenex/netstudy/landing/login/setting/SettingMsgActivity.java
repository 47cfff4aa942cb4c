/*
 * Screen registered at the router path /landingLogin/msgsetting that shows whether notifications
 * are enabled and sends the user to the system settings to change them. createPresenter,
 * getLayoutId and initView are hooks overridden from BaseActivity. loadData is left empty because
 * the state is read in onResume rather than loaded.
 */
package net.quatenex.netstudy.landing.login.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;

import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.utils.DeviceUtil;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.login.R2;
import net.quatenex.netstudy.tool.singleclick.SingleClick;

/**
 * Message settings: shows whether the app may post notifications and opens the system page to
 * change it.
 */
@Route(path = "/landingLogin/msgsetting")
public class SettingMsgActivity extends BaseActivity<ISettingMsgView, SettingMsgPresenter> implements ISettingMsgView {

    @BindView(R2.id.headerView)
    NativeHeaderView headerView;
    @BindView(R2.id.msg_rl)
    RelativeLayout rlMsg;
    @BindView(R2.id.msg_state)
    TextView msgState;

    @Override
    protected SettingMsgPresenter createPresenter() {
        return new SettingMsgPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_login_setting_msg_activity;
    }

    @Override
    protected void initView() {
        headerView.createTitle(getString(R.string.ldkt_login_msg_setting));
        headerView.createBack();
    }

    @Override
    public void loadData() {

    }

    /**
     * The state is read again on every return, so a change made in the system page shows at once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // DeviceUtil.checkNotify decides the text: 已开启 when notifications are on, otherwise the
        // 去开启 prompt.
        msgState.setText(DeviceUtil.checkNotify(this) ? "已开启" : "去开启");
    }

    @SingleClick
    @OnClick(R2.id.msg_rl)
    public void openClick(View view) {
        try {
            // First tries the app notification settings page, passing the package under the
            // standard extra key and also as app_package and app_uid, which some systems read
            // instead.
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        }
    }
}
