/*
 * Lets a user who arrived with platform login data either finish logging in as they are or first
 * ask the server to change the binding. The login data comes from intent extras copied into the
 * @Autowired fields, and both paths read them afterwards. The phone-login button and a successful
 * change-bind request end in the same sequence. That sequence shows a toast, sets a new global
 * request id, saves the user info and phone, broadcasts the login action, routes by backType and
 * finishes.
 */
package net.quatenex.netstudy.landing.login.changeBind;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import net.quatenex.netstudy.landing.base.business.autoLogin.LoginBean;
import net.quatenex.netstudy.landing.base.business.autoLogin.LoginDataUtil;
import net.quatenex.netstudy.landing.base.constant.Constant;
import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.ActivityTaskUtil;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.login.R2;
import net.quatenex.netstudy.tool.singleclick.SingleClick;

@Route(path = "/landingLogin/changbind")
public class ChangeBindActivity extends BaseActivity<IChangeBindView, ChangeBindPresenter> implements IChangeBindView {

    @BindView(R2.id.headerView)
    NativeHeaderView headerView;

    @BindView(R2.id.tv_tip)
    TextView tvTopTip;

    @BindView(R2.id.phone_login)
    Button btnPhoneLogin;

    @BindView(R2.id.change_bind)
    Button btnChangeBind;

    @Autowired
    LoginBean userData;

    @Autowired
    String phone;

    @Autowired
    String accessToken;

    /**
     * Sent as an int in the change-bind request, but saved as a string (platformType + "") with
     * the user's login info.
     */
    @Autowired
    int platformType;

    /**
     * Chooses where RoutePageUtil navigates after login. It is 0 when the extra is absent.
     */
    @Autowired
    int backType;

    @Override
    protected ChangeBindPresenter createPresenter() {
        return new ChangeBindPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_login_change_third_bind_activity;
    }

    @Override
    protected void initView() {
        headerView.createBack();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records this activity in the shared task stack under the key "changeBind".
        ActivityTaskUtil.getInstance().putActivityToStack("changeBind", this);
    }

    @Override
    public void loadData() {

    }

    @OnClick(R2.id.phone_login)
    @SingleClick
    public void clickPhoneLogin() {
        ToastUtil.showToast(this, "登录成功");
        // The current time in milliseconds becomes the new global request id, so each login gets a
        // fresh id unless two logins fall in the same millisecond.
        Constant.GlobalRequestId = System.currentTimeMillis();

        // 存储用户信息
        LoginDataUtil.saveUserLoginInfo(userData, platformType + "");
        // The broadcast goes out after the user info is saved, so receivers reacting to it can
        // already read the stored login.
        sendBroadcast(new Intent("net.quatenex.netstudy.landing.base_login"));

        LoginDataUtil.saveLoginPhone(phone);

        RoutePageUtil.navByBackType(this, backType);
        // Finishing after the navigation call removes this screen from the back stack once the
        // next page has been requested.
        finish();
    }

    @OnClick(R2.id.change_bind)
    @SingleClick
    public void clickChangeBind() {
        // Only the token and the platform type go to the server. The outcome comes back through
        // changeSuccess or changeFailed.
        mPresenter.changeBind(accessToken, platformType);
    }

    @Override
    public void changeSuccess() {
        ToastUtil.showToast(this, "登录成功");
        Constant.GlobalRequestId = System.currentTimeMillis();

        // 存储用户信息
        LoginDataUtil.saveUserLoginInfo(userData, platformType + "");
        sendBroadcast(new Intent("net.quatenex.netstudy.landing.base_login"));

        LoginDataUtil.saveLoginPhone(phone);

        RoutePageUtil.navByBackType(this, backType);
        finish();
    }

    @Override
    public void changeFailed(String msg) {

    }
}
