/*
 * Screen where the user types an SMS code sent to the given phone. It reads its route extras (code
 * type, phone, countdown seconds and third-party login data), then shows the masked phone and runs
 * a countdown, after which the resend and voice-code options appear. When the input reaches four
 * characters, it makes one presenter call chosen by codeType. Resend clicks go through the
 * presenter, and resendSuccess restarts the countdown with the new length.
 */
package net.quatenex.netstudy.landing.login.verification;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import net.quatenex.netstudy.landing.base.data.SmsType;
import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.utils.ActivityTaskUtil;
import net.quatenex.netstudy.landing.base.utils.text.TextSpannableUtil;
import net.quatenex.netstudy.landing.base.view.ClearEditText;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.login.R2;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

@Route(path = "/landingLogin/verification")
public class VerificationActivity extends BaseActivity<IVerificationView, VerificationPresenter> implements IVerificationView {
    @BindView(R2.id.headerView)
    NativeHeaderView headerView;
    /**
     * 验证码输入框
     */
    @BindView(R2.id.verification)
    ClearEditText verification;
    /**
     * 顶部标题
     */
    @BindView(R2.id.tv_tip2)
    TextView tvTopTip;
    /**
     * 重发验证码播放语音
     */
    @BindView(R2.id.ll_resend)
    LinearLayout llResend;
    /**
     * 倒计时
     */
    @BindView(R2.id.tv_count_down)
    TextView tvCountDown;
    /**
     * 验证码类型
     */
    @Autowired
    int codeType;
    /**
     * 电话
     */
    @Autowired
    String phone;
    /**
     * 倒计时间
     */
    @Autowired
    String countDown;

    @Autowired
    String sign;

    @Autowired
    int platformType;

    @Autowired
    String accessToken;

    @Autowired
    int backType;

    /**
     * Prefix text of the top tip; its length marks where the appended masked phone begins.
     */
    private String tips;

    /**
     * Countdown length in seconds, parsed from countDown, falling back to 60 when parsing fails.
     */
    private int countDownTime;

    @Override
    protected VerificationPresenter createPresenter() {
        return new VerificationPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_login_verification_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the SMS_LOGIN flow registers this activity in ActivityTaskUtil's stack under the
        // key "vcode"; the other code types do not.
        if (codeType == SmsType.SMS_LOGIN.getType()) {
            ActivityTaskUtil.getInstance().putActivityToStack("vcode",this);
        }
    }

    /**
     * Null until start first runs; each start call cancels the previous timer and replaces it.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void initView() {
        headerView.createBack();//添加左侧返回按钮
        verification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check is for exactly four characters, so the code is submitted each time the
                // text becomes four characters long. Typing a fifth character and deleting it
                // submits again, and a codeType matching none of the four branches submits
                // nothing.
                if (s.length() == 4) {
                    if (codeType == SmsType.SMS_LOGIN.getType()) {
                        mPresenter.thirdLoginBind(s.toString(), phone, accessToken, platformType, backType);
                    } else if (codeType == SmsType.SMS_FORGET.getType()) {  //忘记密码
                        mPresenter.forgetVerify(s.toString(), phone);
                    } else if (codeType == SmsType.SMS_BIND.getType()) {    //绑定
                        mPresenter.bind(s.toString(), phone);
                    } else if (codeType == SmsType.SMS_MODIFY_PHONE.getType()) { //修改手机号
                        mPresenter.saveBindPhone(s.toString(),phone);
                    }
                }
            }
        });
        // countDownTime must be parsed before start builds the timer from it.
        initCountTime();
    }

    private void initCountTime(){
        try {
            // Integer.valueOf throws on null or non-numeric text such as "60s", and the catch then
            // uses 60; "90" gives a 90-second countdown.
            countDownTime = Integer.valueOf(countDown);
        }catch (Exception e){
            e.printStackTrace();
            countDownTime=60;
        }
    }
    @Override
    public void loadData() {
        tips = getString(R.string.ldkt_login_tip_send_code);
        // tips.length() is passed as the start offset, so the highlight range begins right after
        // the prefix text, at the masked phone.
        TextSpannableUtil.foregroundHeight(tvTopTip, tips + getPhone(phone), getResources().getColor(R.color.ldkt_common_main_color), tips.length(), -1);
        start();
    }

    /**
     * Keeps the first three and the eighth to eleventh characters, so "13812345678" becomes
     * "138****5678"; a blank phone gives an empty string.
     */
    public String getPhone(String phone) {
        if (ValidateUtil.isBlank(phone)) {
            return "";
        }
        phone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
        return phone;
    }

    /**
     * 重新获取验证码
     */
    @SingleClick
    @OnClick(R2.id.tv_resend_code)
    public void clickToResendCode() {
        // Same request as the voice button, except that the last argument is false.
        mPresenter.verification(codeType, phone, false);
    }

    /**
     * 播放语音
     */
    @SingleClick
    @OnClick(R2.id.tv_send_sound_code)
    public void clickToSendSoundCode() {
        // Same request as the resend button, except that the last argument is true.
        mPresenter.verification(codeType, phone, true);
    }

    /**
     * 倒计时启动
     */
    private void start() {
        // The timer is rebuilt on each call with the countDownTime in force at that moment, so a
        // new countDown from resendSuccess sets its length.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (countDownTimer == null) {

            // Converts seconds to milliseconds with one tick per second, e.g. 60 seconds gives a
            // 60000 ms timer.
            countDownTimer = new CountDownTimer(countDownTime * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 59999 ms remaining displays as 59.
                    tvCountDown.setText(getString(R.string.ldkt_login_verification_count_down, "" + (millisUntilFinished / 1000)));
                }

                @Override
                public void onFinish() {
                    // When time runs out, the countdown text is hidden and the resend options are
                    // shown again.
                    updateBottom(false);
                }
            };
        }
        // Hides the resend row and shows the countdown before the first tick arrives.
        updateBottom(true);
        countDownTimer.start();
    }


    /**
     * 底部布局切换显示
     *
     * @param isStart
     */
    private void updateBottom(boolean isStart) {
        // The two flags are opposite, so exactly one of the resend row and the countdown text is
        // visible at a time.
        llResend.setVisibility(isStart ? View.GONE : View.VISIBLE);
        tvCountDown.setVisibility(isStart ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks and the finish callback from touching views after the
        // activity is destroyed.
        countDownTimer.cancel();
    }

    @Override
    public void resendSuccess(String countDown) {
        // Stores the new value and parses it again, so an unparseable countdown from the server
        // resets the length to 60 seconds.
        VerificationActivity.this.countDown = countDown;
        initCountTime();
        start();
    }
}
