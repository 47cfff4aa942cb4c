/*
 * Lists the accounts tied to a phone and lets the user pick one, either to reset its password or
 * to log in as it. The type argument decides the path. The forget-password type routes to the
 * reset screen with the phone and the chosen account. Any other type calls the auto-login service
 * with the account's encryptKey. Accounts with userType 1 are refused with a toast on both paths.
 * The header back button and the back key both go through restSign, which runs LoginModel.toLogin
 * and closes this screen.
 */
package net.quatenex.netstudy.landing.login.selectAccount;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.landing.base.business.autoLogin.AutoLoginModel;
import net.quatenex.netstudy.landing.base.business.autoLogin.AutoLoginResponse;
import net.quatenex.netstudy.landing.base.business.autoLogin.LoginBean;
import net.quatenex.netstudy.landing.base.business.autoLogin.LoginDataUtil;
import net.quatenex.netstudy.landing.base.data.SmsType;
import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.ARouterUtil;
import net.quatenex.netstudy.landing.base.utils.ActivityTaskUtil;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.login.R2;
import net.quatenex.netstudy.landing.login.main.LoginConstant;
import net.quatenex.netstudy.landing.login.main.LoginModel;
import net.quatenex.netstudy.landing.login.selectAccount.adapter.SelectAccountAdapter;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

@Route(path = "/landingLogin/selectAccount")
public class SelectAccountActivity extends BaseActivity {
    @BindView(R2.id.headerView)
    NativeHeaderView headerView;
    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;
    @Autowired
    ArrayList<LoginBean> accounts;//账号数据
    @Autowired
    int type;//登陆类型
    @Autowired
    String phone;//登陆手机号
    @Autowired
    String accessToken;//第三方登陆token
    @Autowired
    int platformType;//第三方登陆类型
    @Autowired
    int backType;//返回页面类型
    private SelectAccountAdapter accountAdapter;
    /**
     * Created in initView; clickLogin depends on it.
     */
    private AutoLoginModel loginModel;

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_login_select_account_activity;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void loadData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity is put on the shared activity stack under the key "selectAccout" only when
        // type is the SMS-login type.
        if(type == SmsType.SMS_LOGIN.getType()){
            ActivityTaskUtil.getInstance().putActivityToStack("selectAccout", this);
        }
    }

    @Override
    protected void initView() {
        headerView.createTitle(getString(R.string.ldkt_login_select_account));
        headerView.createBack(v ->{restSign();});
        loginModel = new AutoLoginModel();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the same login context as this screen; setNewData then loads the
        // account list into it.
        accountAdapter = new SelectAccountAdapter(accounts,this,type,phone,accessToken,platformType,backType);
        recyclerView.setAdapter(accountAdapter);
        accountAdapter.setNewData(accounts);
        accountAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LoginBean loginBean = (LoginBean) adapter.getData().get(position);
                // Each branch shows its own message for a teacher account and returns before any
                // request or navigation happens.
                if(type == SmsType.SMS_FORGET.getType()){
                    if(loginBean.getUserType() == 1){
                        ToastUtil.showToast(SelectAccountActivity.this,"不支持教师找回！");
                        return;
                    }
                    clickResetPwd(phone,loginBean);
                }else{
                    if(loginBean.getUserType() == 1){
                        ToastUtil.showToast(SelectAccountActivity.this,"不支持教师登录！");
                        return;
                    }
                    clickLogin(loginBean,accessToken,platformType,backType);
                }
            }
        });
    }

    /**
     * The loading dialog is dismissed in both callbacks. A response code of LOGIN_SUCCESS_HAS_BIND
     * routes to the rebind screen with the returned user data and this screen's login context, and
     * this activity stays open. Any other success code saves the phone, broadcasts the login
     * action, navigates by backType and finishes this activity.
     */
    private void clickLogin(LoginBean loginBean,String accessToken,int platformType,int backType) {
        Dialog dialog = ToastUtil.showLoading(this, "登录中...");
        Map<String, Object> params = new HashMap<>();
        params.put("encryptKey", loginBean.getEncryptKey());
        // Without a token only encryptKey is sent, and platformType is not used.
        if (!ValidateUtil.isBlank(accessToken)) {//说明是第三方登陆接过来的
            params.put("accessToken", accessToken);
            params.put("platformType", platformType);
        }
        loginModel.autoLogin(params, new BaseApiListener<AutoLoginResponse>() {
            @Override
            public void onSuccess(AutoLoginResponse autoLoginResponse) {
                dialog.dismiss();
                if (autoLoginResponse.getCode() == LoginConstant.LOGIN_SUCCESS_HAS_BIND){//换绑
                    ARouterUtil.getARouterNormal("/landingLogin/changbind")
                            .withParcelable("userData",autoLoginResponse.getData())
                            .withString("phone",phone)
                            .withString("accessToken",accessToken)
                            .withInt("platformType",platformType)
                            .withInt("backType",backType)
                            .navigation();
                } else {
                    LoginDataUtil.saveLoginPhone(phone);
                    // The action string is the same as the one ResetPresenter broadcasts, so
                    // receivers of that action hear about logins from both flows.
                    Intent thisIntent = new Intent("net.quatenex.netstudy.landing.base_login");
                    sendBroadcast(thisIntent);
                    RoutePageUtil.navByBackType(SelectAccountActivity.this,backType);
                    finish();
                }
            }

            @Override
            public void onFail(String s) {
                dialog.dismiss();
                ToastUtil.showToast(SelectAccountActivity.this, s);
            }
        });
    }

    /**
     * The extra keys "phone" and "userInfo" must match the fields the reset screen's routing
     * fills.
     */
    private void clickResetPwd(String phone,LoginBean userInfo) {
        ARouterUtil.getARouterNormal("/landingLogin/reset")
                .withString("phone",phone)
                .withParcelable("userInfo",userInfo)
                .navigation();
    }


    /**
     * Runs toLogin with a null argument and then finishes, so both back paths go through it
     * instead of simply returning to the previous screen.
     */
    private void restSign() {
        LoginModel model = new LoginModel();
        model.toLogin(null);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default handling does not also run;
        // restSign finishes the activity instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            restSign();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
