/*
 * Login screen offering SMS-code login, password login, and QQ or WeChat login, forwarding each
 * attempt to a LoginPresenter and reacting to its ILoginView callbacks. The type field selects
 * which of two form layouts is visible; switchLoginMode flips it, carries the typed account across
 * and keeps the two agreement checkboxes in step. Every text change and checkbox change re-runs
 * enableButton for the active mode. When the presenter asks for an image code, a ViewStub overlay
 * is inflated once into CodeView and reused; its confirm button retries password login with that
 * code. On success, backType decides where to navigate before the screen closes.
 */
package net.quatenex.netstudy.landing.login.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.socialize.bean.SHARE_MEDIA;

import net.quatenex.netstudy.landing.base.business.autoLogin.LoginDataUtil;
import net.quatenex.netstudy.landing.base.data.LoginBack;
import net.quatenex.netstudy.landing.base.data.PlatformType;
import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.ActivityTaskUtil;
import net.quatenex.netstudy.landing.base.utils.AnimateUtil;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.landing.base.utils.image.IImageLoader;
import net.quatenex.netstudy.landing.base.utils.image.ImageLoader;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.base.utils.text.TextSpannableUtil;
import net.quatenex.netstudy.landing.base.view.ClearEditText;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.login.R2;
import net.quatenex.netstudy.share.login.LoginResultBean;
import net.quatenex.netstudy.share.login.ThirdLoginCallBack;
import net.quatenex.netstudy.share.login.ThirdLoginUtil;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.tool.uitls.ThirdAppUtils;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

@Route(path = "/landingLogin/main")
public class LandingLoginActivity extends BaseActivity<ILoginView, LoginPresenter> implements ILoginView, TextWatcher {
    /**
     * Filled from the intent extra "backType"; 0 means no redirect after login, and the
     * BACK_REFRESH_WEB value sends back presses to the home page.
     */
    @Autowired
    int backType;

    /**
     * Null until showImageCode first inflates the image-code stub, which is why onKeyDown,
     * loginFailed and showImageCode test it before touching the overlay.
     */
    CodeView codeView;

    @BindView(R2.id.header_view)
    NativeHeaderView headerView;

    @BindView(R2.id.iv_eye)
    ImageView ivEye;
    @BindView(R2.id.et_pwd)
    ClearEditText etPwd;
    @BindView(R2.id.et_code_account)
    ClearEditText etCodeAccount;
    @BindView(R2.id.et_pwd_account)
    ClearEditText etPwdAccount;
    @BindView(R2.id.btn_get_code)
    Button btnGetCode;
    @BindView(R2.id.btn_login)
    Button btnLogin;

    @BindView(R2.id.ch_pas)
    CheckBox chPas;
    @BindView(R2.id.ch_vcode)
    CheckBox chVcode;

    @BindView(R2.id.tv_top_sub_tip)
    TextView tvTopSubTip;
    @BindView(R2.id.vc_image_code)
    ViewStub vsImageCode;
    @BindView(R2.id.ll_password)
    LinearLayout llPassword;
    @BindView(R2.id.ll_verification_code)
    LinearLayout llVerificationCode;

    @BindView(R2.id.ll_pas_view)
    LinearLayout pasView;
    @BindView(R2.id.ll_vcode_view)
    LinearLayout vcodeView;
    @BindView(R2.id.ll_third_image)
    LinearLayout thirdImage;
    @BindView(R2.id.ll_third_text)
    LinearLayout thirdText;

    @BindView(R2.id.tv_protocol_vcode)
    TextView tvProtocolVcode;
    @BindView(R2.id.tv_protocol_pas)
    TextView tvProtocolPas;

    @BindView(R2.id.tv_tip)
    TextView tvTopTip;
    @BindView(R2.id.iv_qq)
    ImageView tvQQ;

    @BindView(R2.id.iv_wechat)
    ImageView tvWechat;

    /**
     * Values of type: TYPE_CODE shows the SMS-code form and TYPE_PWD the password form; type
     * starts at TYPE_CODE.
     */
    private final int TYPE_CODE = 0x0;
    private final int TYPE_PWD = 0x1;

    private int type = 0x0;
    /**
     * eyeClose starts true to match the hidden-password input type set in initView; init limits
     * the account prefill to the first onResume.
     */
    private boolean eyeClose = true;
    private boolean init = false;
    private boolean allowProtocol = false;
    /**
     * Account text carried from one form to the other when the mode is switched; onTextChanged
     * keeps it current.
     */
    private String inputAccount = "";

    @Override
    protected LoginPresenter createPresenter() {
        // The presenter receives this activity as its ILoginView for callbacks.
        return new LoginPresenter(this);
    }

    /**
     * Holder for the inflated image-code overlay; ButterKnife binds its fields and click handlers
     * against imageCodeRoot, and its handlers reach into the outer activity's presenter and
     * password form.
     */
    public class CodeView {
        @BindView(R2.id.cet_image_code)
        ClearEditText cetImageCode;
        @BindView(R2.id.iv_code)
        ImageView ivCode;

        @BindView(R2.id.btn_code_cancel)
        Button btnCodeCancel;
        @BindView(R2.id.btn_code_confirm)
        Button btnCodeConfirm;

        View imageCodeRoot;

        public CodeView(View iclView) {
            this.imageCodeRoot = iclView;
            ButterKnife.bind(this, imageCodeRoot);
            // Setting a click listener, even an empty one, makes the overlay clickable, so taps on
            // it are consumed rather than reaching the login form behind it.
            imageCodeRoot.setOnClickListener(v -> {  //空布局 不生效

            });
        }

        @OnClick(R2.id.iv_code)
        @SingleClick
        public void clickReloadImageCode() {
            // Fetches a fresh image-code URL from the presenter and loads it into ivCode, then
            // focuses the code input.
            updateImageCode(mPresenter.getImageCodeUrl());
        }

        @OnClick(R2.id.btn_code_cancel)
        @SingleClick
        public void clickCancelImageCode() {
            // Only hides the overlay; the typed code is cleared the next time showImageCode runs.
            imageCodeRoot.setVisibility(View.GONE);
        }

        @OnClick(R2.id.btn_code_confirm)
        @SingleClick
        public void clickLoginWhitImageCode() {
            // Retries password login with the same trimmed account and password fields as
            // clickToLogin plus the typed image code; unlike clickToLogin it does not check the
            // agreement box or pass backType.
            mPresenter.pwdLoginWithImageCode(etPwdAccount.getText().toString().trim(), etPwd.getText().toString().trim(), cetImageCode.getText().toString().trim());
        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_login_main_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // init stays true for the activity's lifetime, so returning from another screen does not
        // overwrite what the user has typed.
        if (!init) {
            // Stored login info is cleared first; the saved phone is then read and, when
            // non-blank, prefills both account fields.
            LoginDataUtil.clearUserLoginInfo();
            String userPhone = LoginDataUtil.getUserPhone();
            if (!ValidateUtil.isBlank(userPhone)) {
                String account = userPhone;
                etCodeAccount.setText(account);
                etPwdAccount.setText(account);
            }
            init = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this instance under the "login" key in the shared activity stack.
        ActivityTaskUtil.getInstance().putActivityToStack("login", this);
    }

    @Override
    protected void initView() {
        //标题 返回键
        headerView.createTitle("");
        headerView.createBack();
        //隐私协议
        String[] ss = {getString(R.string.ldkt_common_custom_protocol_tx), getString(R.string.ldkt_common_privacy_protocol_tx)};
        String[] ss1 = {DomainUtil.getPage("/app/common/agreement/user"), DomainUtil.getPage("/app/common/agreement/privacy")};
        SpannableString string1 = TextSpannableUtil.createLink(this, getString(R.string.ldkt_login_protocol, ss[0], ss[1]), ss, ss1, getResources().getColor(R.color.ldkt_common_main_color_search));
        tvProtocolVcode.setText(string1);
        // LinkMovementMethod is what makes the link spans in the text respond to taps.
        tvProtocolVcode.setMovementMethod(LinkMovementMethod.getInstance());
        tvProtocolPas.setText(string1);
        tvProtocolPas.setMovementMethod(LinkMovementMethod.getInstance());

        etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // All three inputs share this activity as their watcher, so any edit re-runs enableButton
        // and refreshes inputAccount.
        etPwd.addTextChangedListener(this);
        etPwdAccount.addTextChangedListener(this);
        etCodeAccount.addTextChangedListener(this);

        chPas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                enableButton();
            }
        });
        chVcode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                enableButton();
            }
        });

        // The third-party login row and its labels are shown only when WeChat is installed.
        boolean wxInstalled = ThirdAppUtils.isWeixinAvilible(this);
        thirdText.setVisibility(wxInstalled ? View.VISIBLE : View.GONE);
        thirdImage.setVisibility(wxInstalled ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes a visible image-code overlay and consumes the press; otherwise a
        // BACK_REFRESH_WEB caller is sent home before this screen closes, while any other caller
        // just finishes and the key still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (codeView != null && codeView.imageCodeRoot.getVisibility() == View.VISIBLE) {
                codeView.imageCodeRoot.setVisibility(View.GONE);
                return true;
            }
            if (backType == LoginBack.BACK_REFRESH_WEB.getBackType()) {
                RoutePageUtil.navHome();
                finish();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R2.id.iv_eye)
    @SingleClick
    public void clickChangePwdMode() {
        // Toggles between visible and masked password text, swapping the eye icon to match.
        if (eyeClose) {
            ivEye.setImageResource(R.mipmap.ldkt_login_pwd_open);
            etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            eyeClose = false;
        } else {
            ivEye.setImageResource(R.mipmap.ldkt_login_pwd_close);
            etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            eyeClose = true;
        }
        // Puts the cursor back at the end of the text after the input type is swapped.
        etPwd.setSelection(etPwd.getText().length());
    }

    /**
     * A click on either of these two views toggles between the code and password forms.
     */
    @OnClick({2131429600, 2131429601})
    @SingleClick
    public void switchLoginMode() {
        updateContent();
    }

    private void updateContent() {
        // Example: in password mode with chPas checked, a switch sets type to TYPE_CODE, shows the
        // code form, reads chPas as true and checks both boxes, so the agreement state survives
        // the switch.
        type = type == TYPE_CODE ? TYPE_PWD : TYPE_CODE;
        if (type == TYPE_CODE) {
            tvTopSubTip.setVisibility(View.VISIBLE);
        } else {
            tvTopSubTip.setVisibility(View.GONE);
        }
        llPassword.setVisibility(type == TYPE_PWD ? View.VISIBLE : View.GONE);
        llVerificationCode.setVisibility(type == TYPE_CODE ? View.VISIBLE : View.GONE);
        // vcode
        if (type == TYPE_CODE) {
            // Setting the text fires onTextChanged, which re-runs enableButton for the mode just
            // shown.
            etCodeAccount.setText(inputAccount);
        } else {
            etPwdAccount.setText(inputAccount);
        }
        allowProtocol = type == TYPE_CODE ? chPas.isChecked() : chVcode.isChecked();
        chPas.setChecked(allowProtocol);
        chVcode.setChecked(allowProtocol);
    }

    @Override
    public void loadData() {
        // Initial data loading is delegated entirely to the presenter.
        mPresenter.fetchData();
    }

    @OnClick(R2.id.btn_get_code)
    @SingleClick
    public void clickToGetCode() {
        // An SMS code is requested only when the code form's agreement box is checked; otherwise a
        // centred toast asks the user to accept the agreement and that form's row shakes.
        if (chVcode.isChecked()) {
            mPresenter.smsLogin(etCodeAccount.getText().toString().trim(), backType);
        } else {
            ToastUtil.showCenterToast(this, "请先阅读并同意协议");
            AnimateUtil.viewShake(vcodeView);
        }

    }

    @OnClick(R2.id.btn_login)
    @SingleClick
    public void clickToLogin() {
        // Password login is gated on the password form's agreement box in the same way and passes
        // backType so the presenter can route afterwards.
        if (chPas.isChecked()) {
            mPresenter.pwdLogin(etPwdAccount.getText().toString().trim(), etPwd.getText().toString().trim(), backType);
        } else {
            AnimateUtil.viewShake(pasView);
            ToastUtil.showCenterToast(this, "请先阅读并同意协议");
        }
    }

    @OnClick(R2.id.tv_action_forget_btn)
    @SingleClick
    public void clickToForget() {
        // The forgot-password action is gated on the same agreement box as password login.
        if (chPas.isChecked()) {
            mPresenter.forgot();
        } else {
            AnimateUtil.viewShake(pasView);
            ToastUtil.showCenterToast(this, "请先阅读并同意协议");
        }
    }

    @OnClick(R2.id.iv_qq)
    @SingleClick
    public void clickToQQLogin() {
        // QQ goes straight to the presenter, with no agreement check.
        mPresenter.thirdLogin(SHARE_MEDIA.QQ, PlatformType.QQ.getType(), backType);
    }

    @OnClick(R2.id.iv_wechat)
    @SingleClick
    public void clickToQQWechat() {
        // WeChat first runs thirdDelLogin and starts the presenter's login only from onResult;
        // errors and cancels are ignored without feedback.
        ThirdLoginUtil.thirdDelLogin(this, SHARE_MEDIA.WEIXIN, new ThirdLoginCallBack() {
            @Override
            public void onResult(String platform, LoginResultBean loginResultBean) {
                mPresenter.thirdLogin(SHARE_MEDIA.WEIXIN, PlatformType.WEIXIN.getType(), backType);
            }

            @Override
            public void onError(String platform, String msg) {
            }

            @Override
            public void onCancel(String platform) {

            }
        });
    }

    @Override
    public void loginSuccess() {
        // backType 0 means no redirect; any other value is routed through navByBackType before
        // this screen closes.
        if (backType != 0) {
            RoutePageUtil.navByBackType(this, backType);
        }
        finish();
    }

    @Override
    public void loginFailed(String code, String msg) {
        ToastUtil.showError(this, msg);
        // Any failure hides the image-code overlay, so a new challenge must come through
        // showImageCode again.
        if (codeView != null && codeView.imageCodeRoot != null) {
            codeView.imageCodeRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public void showImageCode(String url) {
        // A ViewStub can inflate only once, so the overlay is created on the first call and merely
        // shown again on later ones.
        if (codeView != null && codeView.imageCodeRoot != null) {
            codeView.imageCodeRoot.setVisibility(View.VISIBLE);
        } else {
            View iclView = vsImageCode.inflate();
            codeView = new CodeView(iclView);
        }

        if (codeView != null && codeView.imageCodeRoot != null) {
            // In both cases the new image is loaded and the previously typed code is cleared.
            updateImageCode(url);
            codeView.cetImageCode.setText("");
        }

    }

    private void updateImageCode(String url) {
        IImageLoader.Options options = new IImageLoader.Options(0, 0,
                DiskCacheStrategy.NONE, null, false);
        // DiskCacheStrategy.NONE keeps these images out of the disk cache; codeView must already
        // exist, which both callers ensure.
        ImageLoader.getImageLoader().loadNet(codeView.ivCode, url, options);
        codeView.cetImageCode.requestFocus();
    }

    /**
     * 修改按钮状态
     */
    private void enableButton() {
        // 判断按钮状态
        if (type == TYPE_CODE) {
            // In code mode the get-code button is enabled only for a non-blank account that passes
            // checkPhone; the background follows the agreement box instead, so an enabled button
            // still looks disabled until the box is checked.
            btnGetCode.setEnabled(!(ValidateUtil.isBlank(etCodeAccount.getText().toString().trim()) ||
                    !ValidateUtil.checkPhone(etCodeAccount.getText().toString().trim())));
            if (!chVcode.isChecked()) {
                btnGetCode.setBackgroundResource(R.drawable.ldkt_common_gradient_button_unenable);
            } else {
                btnGetCode.setBackgroundResource(R.drawable.ldkt_common_gradient_button);
                // Checking the box also dismisses any pending agreement toast.
                ToastUtil.cancelToast();
            }
        } else {
            // In password mode the login button is enabled when both account and password are
            // non-blank, with no phone-format check.
            btnLogin.setEnabled(!(ValidateUtil.isBlank(etPwdAccount.getText().toString().trim()) ||
                    ValidateUtil.isBlank(etPwd.getText().toString().trim())));

            if (!chPas.isChecked()) {
                btnLogin.setBackgroundResource(R.drawable.ldkt_common_gradient_button_unenable);
            } else {
                btnLogin.setBackgroundResource(R.drawable.ldkt_common_gradient_button);
                ToastUtil.cancelToast();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // ignore
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whichever field changed, inputAccount is re-read from the current mode's account field,
        // so typing a password also refreshes it.
        enableButton();
        if (type == TYPE_CODE) {
            inputAccount = etCodeAccount.getText().toString();
        } else {
            inputAccount = etPwdAccount.getText().toString();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // ignore
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling; a BACK_REFRESH_WEB caller is also sent to the home
        // page, while any other caller gets an explicit finish.
        if (backType == LoginBack.BACK_REFRESH_WEB.getBackType()) {
            RoutePageUtil.navHome();
        } else {
            finish();
        }
    }
}
