/*
 * Screen where the user types a new password for one account and saves it through ResetPresenter.
 * Routing fills phone and userInfo from the intent, and the view binder fills the widget fields.
 * initView keeps the save button enabled only while the trimmed text is not blank, and the eye
 * icon toggles between hidden and visible input. Saving passes the trimmed text, the phone and the
 * account to the presenter, which finishes this activity on success.
 */
package net.quatenex.netstudy.landing.login.resetPwd;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import net.quatenex.netstudy.landing.base.business.autoLogin.LoginBean;
import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.view.ClearEditText;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.login.R2;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

/**
 * 重置密码
 */
@Route(path = "/landingLogin/reset")
public class ResetPwdActivity extends BaseActivity<IResetView, ResetPresenter> implements IResetView {
    @BindView(R2.id.headerView)
    NativeHeaderView headerView;
    @Autowired
    String phone;//手机号
    @Autowired
    LoginBean userInfo;//账号信息
    @BindView(R2.id.cet_account_code)
    ClearEditText etNewPwd;
    @BindView(R2.id.btn_save)
    Button btnSave;
    @BindView(R2.id.iv_eye)
    ImageView ivEye;
    /**
     * True while the password is masked; clickChangePwdMode flips it together with the icon and
     * the input type.
     */
    private boolean eyeClose = true;

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_login_reset_pwd_activity;
    }

    @Override
    public void loadData() {

    }

    @Override
    protected void initView() {
        headerView.createBack();
        // Starts masked to match eyeClose being true. The password variation has to be combined
        // with TYPE_CLASS_TEXT to take effect as a text input type.
        etNewPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        etNewPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The text is trimmed before the blank check, just as it is when saving, so the
                // value that enables the button matches the value that is sent.
                String num = etNewPwd.getText().toString().trim();
                btnSave.setEnabled(!ValidateUtil.isBlank(num));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @OnClick(R2.id.btn_save)
    @SingleClick
    public void clickSave() {
        // Sends the trimmed text, so spaces typed at either end are not part of the new password.
        mPresenter.savePwd(phone, etNewPwd.getText().toString().trim(), userInfo);
    }

    @OnClick(R2.id.iv_eye)
    @SingleClick
    public void clickChangePwdMode() {
        // Each click swaps the icon and switches between visible and masked input, then records
        // the new state for the next click.
        if (eyeClose) {
            ivEye.setImageResource(R.mipmap.ldkt_login_pwd_open);
            etNewPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    | InputType.TYPE_CLASS_TEXT);
            eyeClose = false;
        } else {
            ivEye.setImageResource(R.mipmap.ldkt_login_pwd_close);
            etNewPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                    | InputType.TYPE_CLASS_TEXT);
            eyeClose = true;
        }
    }

    @Override
    protected ResetPresenter createPresenter() {
        return new ResetPresenter(this);
    }
}
