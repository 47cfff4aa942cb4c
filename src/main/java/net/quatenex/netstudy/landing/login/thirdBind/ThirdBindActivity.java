/*
 * Screen where a user enters a phone number to get a verification code during third-party binding.
 * Routing injects the mode (type), the platform, the access token and the back type. In SMS-login
 * mode the screen also shows user and privacy agreement links with a consent checkbox, registers
 * itself on the activity stack, and requires consent before requesting a code. The code button is
 * enabled only while the trimmed input is a valid phone number. A click hands the number and the
 * routed values to ThirdBindPresenter.getVerifyCode.
 */
package net.quatenex.netstudy.landing.login.thirdBind;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import net.quatenex.netstudy.landing.base.data.SmsType;
import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.ActivityTaskUtil;
import net.quatenex.netstudy.landing.base.utils.AnimateUtil;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.landing.base.utils.text.TextSpannableUtil;
import net.quatenex.netstudy.landing.base.view.ClearEditText;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

/**
 * 类描述：第三方绑定手机号
 */
@Route(path = "/landingLogin/thirdBind")
public class ThirdBindActivity extends BaseActivity<IThirdBindView, ThirdBindPresenter> implements IThirdBindView {


    /**
     * Filled from Intent extras by the ARouter injector. type selects SMS-login mode when it
     * equals SmsType.SMS_LOGIN's value.
     */
    @Autowired
    int type;
    @Autowired
    int platformType;
    @Autowired
    String accessToken;
    @Autowired
    int backType;


    /**
     * Assigned by ThirdBindActivity_ViewBinding and set back to null by its unbind.
     */
    @BindView(R.id.headerView)
    NativeHeaderView headerView;
    @BindView(R.id.tv_tip)
    TextView tvTopTip;
    @BindView(R.id.tv_sub_tip)
    TextView tvSubTip;
    @BindView(R.id.cet_account_code)
    ClearEditText etCodeAccount;
    @BindView(R.id.ld_login_btn_get_code)
    Button btnGetCode;
    @BindView(R.id.tv_protocol_vcode)
    TextView tvProtocolVcode;
    @BindView(R.id.ch_protocol_vcode)
    CheckBox chVcode;
    @BindView(R.id.vcodeView)
    LinearLayout vcodeView;


    @Override
    protected ThirdBindPresenter createPresenter() {
        return new ThirdBindPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_login_third_bind_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In SMS-login mode this activity is put on ActivityTaskUtil's stack under the key
        // "thirdbind".
        if (type == SmsType.SMS_LOGIN.getType()) {
            ActivityTaskUtil.getInstance().putActivityToStack("thirdbind", this);
        }

    }

    @Override
    protected void initView() {

        headerView.createBack();

        // SMS-login mode shows the agreement text, consent checkbox and sub tip; any other mode
        // hides all three.
        if (type == SmsType.SMS_LOGIN.getType()) {
            String private1 = getString(R.string.ldkt_common_custom_protocol_tx);
            String private2 = getString(R.string.ldkt_common_privacy_protocol_tx);
            // spans and urls are parallel arrays: the first phrase links to the user agreement
            // page and the second to the privacy page, both built by DomainUtil.getPage.
            String[] spans = {
                    private1,
                    private2
            };
            String[] urls = {
                    DomainUtil.getPage("/app/common/agreement/user"),
                    DomainUtil.getPage("/app/common/agreement/privacy")
            };
            // Both phrases are placed inside the protocol string, so createLink can find them and
            // color them with the main search color.
            String protocolStr = getString(R.string.ldkt_login_protocol, private1, private2);
            SpannableString spannableString = TextSpannableUtil
                    .createLink(this, protocolStr, spans, urls, getResources().getColor(
                            R.color.ldkt_common_main_color_search));
            tvProtocolVcode.setText(spannableString);
            // Without LinkMovementMethod, taps on the link spans would not open them.
            tvProtocolVcode.setMovementMethod(LinkMovementMethod.getInstance());
            tvProtocolVcode.setVisibility(View.VISIBLE);
            chVcode.setVisibility(View.VISIBLE);
            tvSubTip.setVisibility(View.VISIBLE);
        } else {
            tvProtocolVcode.setVisibility(View.GONE);
            tvSubTip.setVisibility(View.GONE);
            chVcode.setVisibility(View.GONE);
        }

        etCodeAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rechecked on every edit, so a blank or invalid number disables the button; an
                // emptied field leaves it disabled.
                btnGetCode.setEnabled(!ValidateUtil.isBlank(etCodeAccount.getText().toString().trim()) &&
                        ValidateUtil.checkPhone(etCodeAccount.getText().toString().trim()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Wired to the code button by the generated binding. In SMS-login mode without consent, it
     * shakes the consent row and shows a toast instead of requesting a code.
     */
    @SingleClick
    @OnClick(R.id.ld_login_btn_get_code)
    public void clickToGetCode() {

        if (type == SmsType.SMS_LOGIN.getType() && !chVcode.isChecked()) {
            AnimateUtil.viewShake(vcodeView);
            ToastUtil.showCenterToast(this, "请先阅读并同意协议");
        } else {
            // Sends the trimmed number with all routed values; modes other than SMS login skip the
            // consent check.
            mPresenter.getVerifyCode(etCodeAccount.getText().toString().trim(), type, accessToken, platformType, backType);
        }


    }


    @Override
    public void loadData() {

    }
}
