/*
 * Password-reset entry screen where the user types a phone number to request a verification code.
 * The get-code button is enabled only while the trimmed input is non-blank and passes
 * ValidateUtil.checkPhone. A tap hands the trimmed number to ForgotPresenter.sendVerifyCode, which
 * makes the request and moves to the next screen.
 */
package net.quatenex.netstudy.landing.login.forgot;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;

import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.view.ClearEditText;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.login.R2;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

/**
 * 忘记密码
 */
@Route(path = "/landingLogin/forgot")
public class ForgotActivity extends BaseActivity<IForgotView, ForgotPresenter> implements IForgotView {


    @BindView(R2.id.headerView)
    NativeHeaderView headerView;

    @BindView(R2.id.tv_tip)
    TextView tvTopTip;

    @BindView(R2.id.cet_account_code)
    ClearEditText etCodeAccount;

    @BindView(R2.id.ld_login_btn_get_code)
    Button btnGetCode;


    @Override
    protected ForgotPresenter createPresenter() {
        // The activity itself is the presenter's Context, used for toasts and the loading
        // indicator.
        return new ForgotPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_login_forgot_activity;
    }

    @Override
    protected void initView() {

        headerView.createBack();
        etCodeAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check runs on each keystroke, so the button turns on and off as the text
                // changes; an empty or malformed number keeps it disabled.
                btnGetCode.setEnabled(!ValidateUtil.isBlank(etCodeAccount.getText().toString().trim()) && ValidateUtil.checkPhone(etCodeAccount.getText().toString().trim()));

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @OnClick({R2.id.ld_login_btn_get_code})
    @SingleClick
    public void clickToGetCode() {
        //填写手机号，获取验证码
        mPresenter.sendVerifyCode(etCodeAccount.getText().toString().trim());
    }

    @Override
    public void loadData() {

    }
}
