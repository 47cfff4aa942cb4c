/*
 * Screen that either changes an existing password or sets a first one, chosen by the boolean
 * intent extra needPwdPerfect. In set mode the new-password row is hidden and the first field
 * holds the new password; in change mode that field holds the old one. The activity watches all
 * three fields to enable saving, toggles each field's masking with its eye icon, and sends the
 * trimmed entries through ModifyPwdPresenter. On success it stores any returned key and opens the
 * personal center; on failure it shows an error toast.
 */
package net.quatenex.netstudy.landing.login.modifyPwd;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;

import net.quatenex.netstudy.landing.base.business.autoLogin.LoginDataUtil;
import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.net.response.StringResponse;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.base.view.ClearEditText;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.login.R2;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

@Route(path = "/landingLogin/modifyPwd")
public class ModifyPasswordActivity extends BaseActivity<IModifyPwdView,
        ModifyPwdPresenter> implements IModifyPwdView, TextWatcher {

    @BindView(R2.id.headerView)
    NativeHeaderView headerView;
    @BindView(R2.id.cet_old_pwd)
    ClearEditText etOldPwd;
    @BindView(R2.id.cet_new_pwd)
    ClearEditText etNewPwd;
    @BindView(R2.id.cet_confirm_pwd)
    ClearEditText etConfirmPwd;
    @BindView(R2.id.iv_old_eye)
    ImageView ivOldEye;
    @BindView(R2.id.iv_new_eye)
    ImageView ivNewEye;
    @BindView(R2.id.iv_confirm_eye)
    ImageView ivConfirmEye;

    @BindView(R2.id.btn_save)
    Button btnSave;
    @BindView(R2.id.tv_tip)
    TextView tvTip;
    @BindView(R2.id.rl_input_new_pwd)
    RelativeLayout rlInputNewPwd;

    /**
     * Per-field eye state, false at start; each click on that field's icon flips it through
     * changePwdMode.
     */
    private boolean oldEyeClose = false;
    private boolean newEyeClose = false;
    private boolean confirmEyeClose = false;
    /**
     * Set once in initView, false when the extra is missing; both enableButton and the save
     * request branch on it.
     */
    Boolean needPwdPerfect;

    @Override
    protected ModifyPwdPresenter createPresenter() {
        return new ModifyPwdPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_login_modify_pwd_activity;
    }

    @Override
    protected void initView() {

        headerView.createBack();

        // The activity itself is the watcher for all three fields, so any edit re-runs
        // enableButton.
        etOldPwd.addTextChangedListener(this);
        etNewPwd.addTextChangedListener(this);
        etConfirmPwd.addTextChangedListener(this);
        needPwdPerfect = getIntent().getBooleanExtra("needPwdPerfect",false);
        if(needPwdPerfect){
            tvTip.setText("设置密码");
            // With the row hidden only the first field is used, and the presenter sends its text
            // as the new password.
            rlInputNewPwd.setVisibility(View.GONE);
            etOldPwd.setHint(R.string.ldkt_login_hint_input_pwd);

        }else {
            tvTip.setText("修改密码");
            rlInputNewPwd.setVisibility(View.VISIBLE);
            etOldPwd.setHint(R.string.ldkt_login_hint_input_old_pwd);
        }

    }

    @Override
    public void loadData() {

    }
    @SingleClick
    @OnClick({R2.id.iv_old_eye})
    public void changeOldPwdMode(View view) {
        oldEyeClose = changePwdMode(oldEyeClose, ivOldEye, etOldPwd);
    }
    @SingleClick
    @OnClick({R2.id.iv_new_eye})
    public void changeNewPwdMode(View view) {
        newEyeClose = changePwdMode(newEyeClose, ivNewEye, etNewPwd);
    }
    @SingleClick
    @OnClick({R2.id.iv_confirm_eye})
    public void changeConfirmPwdMode(View view) {
        confirmEyeClose = changePwdMode(confirmEyeClose, ivConfirmEye, etConfirmPwd);
    }

    /**
     * Example: with isClose false the icon shows the open image, the text becomes readable and
     * true is returned, so the next click masks it again. The cursor is then placed after the last
     * character so typing continues at the end.
     */
    private boolean changePwdMode(boolean isClose, ImageView ivEye, ClearEditText etPwd) {
        if (isClose) {
            ivEye.setImageResource(R.mipmap.ldkt_login_pwd_close);
            etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            ivEye.setImageResource(R.mipmap.ldkt_login_pwd_open);
            etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        etPwd.setSelection(etPwd.getText().toString().length());
        return !isClose;
    }

    private void enableButton() {
        // Change mode needs both the old and new fields non-blank after trimming; set mode checks
        // only the first field.
        if(!needPwdPerfect){
            btnSave.setEnabled(!(ValidateUtil.isBlank(etOldPwd.getText().toString().trim())
                    || ValidateUtil.isBlank(etNewPwd.getText().toString().trim())));
        }else {
            btnSave.setEnabled(!(ValidateUtil.isBlank(etOldPwd.getText().toString().trim())));

        }
    }

    @SingleClick
    @OnClick({R2.id.btn_save})
    public void clickSave() {
        // Both entries are trimmed before sending; in set mode the presenter ignores the second
        // value.
        mPresenter.modifyPassword(etOldPwd.getText().toString().trim(), etNewPwd.getText().toString().trim(),needPwdPerfect);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        enableButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void modifyPwdSuccess(StringResponse response) {
        // A non-blank data value is stored as the login key before navigating; either way the next
        // page is the personal center.
        if (!ValidateUtil.isBlank(response.getData())) {
            LoginDataUtil.saveLoginencryptKey(response.getData());
            RoutePageUtil.navMyCenter();
        } else {
            RoutePageUtil.navMyCenter();
        }

    }

    @Override
    public void modifyPwdFailed(String msg) {
        // The message is the error text that ModifyPwdModel passed on.
        ToastUtil.showError(ModifyPasswordActivity.this, msg);
    }

}
