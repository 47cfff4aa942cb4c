/*
 * Settings screen opened through the "/landingLogin/setting" route. Each time it resumes, it
 * labels the bottom row by login state and, when logged in, asks the presenter for settings data.
 * A successful load is cached in settingResponse and shows the phone text, and several click
 * handlers stay inert until that cache exists. Rows either send a logged-out user to the login
 * page, open subpages through ARouter, or delegate work such as clearing the cache or exporting
 * logs to the presenter. Logout is confirmed in a dialog, runs in the presenter and ends in
 * logoutSuccess, which broadcasts and navigates home.
 */
package net.quatenex.netstudy.landing.login.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;

import net.quatenex.netstudy.landing.base.data.LoginBack;
import net.quatenex.netstudy.landing.base.interceptor.LoginNavigationCallbackImpl;
import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.ARouterUtil;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.landing.base.utils.LoginUtil;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.login.R2;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;
import net.quatenex.netstudy.web.nav.NavUtil;

@Route(path = "/landingLogin/setting")
public class SettingActivity extends BaseActivity<ISettingView, SettingPresenter> implements ISettingView {

    @BindView(R2.id.headerView)
    NativeHeaderView headerView;
    @BindView(R2.id.bind_rl)
    RelativeLayout rlBindPhone;
    @BindView(R2.id.phone_num)
    TextView tvPhoneNum;
    @BindView(R2.id.third_login_rl)
    RelativeLayout rlThirdLogin;
    @BindView(R2.id.change_pwd_rl)
    RelativeLayout rlChangePwd;
    @BindView(R2.id.change_msg_rl)
    RelativeLayout rlChangeMsg;
    @BindView(R2.id.export_log_rl)
    RelativeLayout rlExportLog;
    @BindView(R2.id.clear_cache_rl)
    RelativeLayout rlClearCache;
    @BindView(R2.id.seek_bar_rl)
    RelativeLayout rlSeekBar;
    @BindView(R2.id.parent_supervise_rl)
    RelativeLayout rlSupervise;
    @BindView(R2.id.about_rl)
    RelativeLayout rlAbout;
    @BindView(R2.id.login_rl)
    RelativeLayout rlLogin;

    @BindView(R2.id.tv_cache_size)
    TextView tvCacheSize;
    @BindView(R2.id.login_tv)
    TextView tvLogout;

    /**
     * Stays null until the first successful load, and the click handlers below treat null as
     * "not ready".
     */
    private SettingResponse settingResponse;

    @Override
    protected SettingPresenter createPresenter() {
        // The presenter receives this activity as its view and reports back through the
        // ISettingView callbacks.
        return new SettingPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_login_setting_activity;
    }

    @Override
    protected void initView() {
        headerView.createTitle(getString(R.string.ldkt_common_my_setting));
        headerView.createBack();
    }

    /**
     * Running on every resume means that after a visit to the login page, the row label and the
     * settings data match the new login state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateLogout();
    }

    /**
     * The bottom row reads as logout when logged in and as login otherwise. Settings are fetched
     * only for a logged-in user, because the results feed account-only pages.
     */
    private void updateLogout() {
        if (LoginUtil.isLogin()) {
            tvLogout.setText("退出登录");
            mPresenter.getSettingData();
        } else {
            tvLogout.setText("登录");
        }
    }

    /**
     * Sends two implicit broadcasts, first the socket logout action, then the session refresh
     * action with a "session_id" extra put in.
     */
    private void notifySocketLogout(Context context) {
        Intent intent = new Intent("net.quatenex.netstudy.landing.basesocket_logout");
        context.sendBroadcast(intent);
        Intent intent1 = new Intent("net.quatenex.netstudy.landing.baserefresh_session");
        intent1.putExtra("session_id", "");
        context.sendBroadcast(intent1);
    }

    /**
     * The cache size is queried whatever the login state, while settings are fetched only when
     * logged in. onResume can request the same settings again.
     */
    @Override
    public void loadData() {
        mPresenter.getCacheSize(tvCacheSize);
        if (LoginUtil.isLogin()) {
            mPresenter.getSettingData();
        }
    }

    @SingleClick
    @OnClick(R2.id.bind_rl)
    public void clickBindPhone(View view) {
        // Logged out opens the login page with a bottom-in transition. Logged in but with no
        // settings loaded yet, the click does nothing. Otherwise the openVoice flag from the
        // loaded data is passed on.
        if (!LoginUtil.isLogin()) {
            ARouterUtil.getARouterBottomIn("/landingLogin/main").navigation();
        } else {
            if (settingResponse == null) {
                return;
            }
            ARouterUtil.getARouterNormal("/landingLogin/thirdBind")
                    .withBoolean("openVoice", settingResponse.getData().isOpenVoice())
                    .navigation(this, new LoginNavigationCallbackImpl());
        }
    }

    @SingleClick
    @OnClick(R2.id.third_login_rl)
    public void clickThirdManager(View view) {
        // Opens without a login check or any loaded data, unlike the bind and password rows.
        ARouterUtil.getARouterNormal("/landingLogin/thirdManager")
                .navigation(this, new LoginNavigationCallbackImpl());
    }

    @SingleClick
    @OnClick(R2.id.change_pwd_rl)
    public void clickChangePwd(View view) {
        if (!LoginUtil.isLogin()) {
            ARouterUtil.getARouterBottomIn("/landingLogin/main").navigation();
        } else {
            // Without loaded settings the needPwdPerfect flag can't be read, so the click is
            // dropped.
            if (settingResponse == null) {
                return;
            }
            ARouterUtil.getARouterNormal("/landingLogin/modifyPwd")
                    .withBoolean("needPwdPerfect", settingResponse.getData().isNeedPwdPerfect())
                    .navigation(this, new LoginNavigationCallbackImpl());
        }
    }

    @SingleClick
    @OnClick(R2.id.change_msg_rl)
    public void clickSetMsg(View view) {
        ARouterUtil.getARouterBottomIn("/landingLogin/msgsetting").navigation();
    }

    @SingleClick
    @OnClick(R2.id.export_log_rl)
    public void clickExportLog(View view) {
        // Exporting the log is handled entirely by the presenter.
        mPresenter.exportLog();
    }

    @SingleClick
    @OnClick(R2.id.clear_cache_rl)
    public void clickClearCache(View view) {
        // The cache-size label is handed over so the presenter can update it after clearing.
        mPresenter.clearCache(tvCacheSize);
    }

    @SingleClick
    @OnClick(R2.id.seek_bar_rl)
    public void clickSeekBar(View view) {
        mPresenter.protectEye();
    }

    @SingleClick
    @OnClick(R2.id.parent_supervise_rl)
    public void clickParentSupervise(View view) {
        // The same path is used both to build the nav bean and to build the page address through
        // DomainUtil.
        RoutePageUtil.navPage(this, NavUtil.getNavBean("/h5/monitoring/list"), DomainUtil.getPage("/h5/monitoring/list"), null);
    }

    @SingleClick
    @OnClick(R2.id.cancel_account)
    public void clickCancelAccount(View view) {
        if (!LoginUtil.isLogin()) {
            ARouterUtil.getARouterBottomIn("/landingLogin/main").navigation();
        } else {
            // This route takes no data from the response, but it still waits for a successful
            // settings load before opening.
            if (settingResponse == null) {
                return;
            }
            ARouterUtil.getARouterNormal("/landingLogin/cancelAccount")
                    .navigation(this, new LoginNavigationCallbackImpl());
        }
    }

    @SingleClick
    @OnClick(R2.id.about_rl)
    public void clickAbout(View view) {
        ARouterUtil.getARouterNormal("/landingLogin/about")
                .navigation(this, new LoginNavigationCallbackImpl());
    }

    @SingleClick
    @OnClick(R2.id.login_rl)
    public void clickLogout(View view) {
        // A logged-out user is sent to login with the BACK_HOME back type. A logged-in user must
        // confirm before the presenter logs out.
        if (!LoginUtil.isLogin()) {
            RoutePageUtil.navLogin(LoginBack.BACK_HOME.getBackType());
        } else {
            ToastUtil.showConfirm(this, "", "确定退出此账号吗？", view1 -> {
                mPresenter.logout();
            });
        }
    }

    /**
     * The order is: clear the shown phone, broadcast the logout and session refresh, then navigate
     * home.
     */
    @Override
    public void logoutSuccess() {
        tvPhoneNum.setText("");
        notifySocketLogout(this);
        RoutePageUtil.navHome();
    }

    @Override
    public void getSettingDataSuccess(SettingResponse data) {
        // The response is cached before the phone check, so the gated click handlers unlock even
        // when no phone is shown. A blank phone leaves whatever text the label already had.
        settingResponse = data;
        if (!ValidateUtil.isBlank(data.getData().getShowMainPhone())){
            tvPhoneNum.setText(data.getData().getShowMainPhone());
        }
    }

    @Override
    public void getSettingDataFail(String msg) {
        // settingResponse is left untouched here, so if no load has ever succeeded, the gated rows
        // stay inert.
        ToastUtil.showError(this, msg);
    }
}
