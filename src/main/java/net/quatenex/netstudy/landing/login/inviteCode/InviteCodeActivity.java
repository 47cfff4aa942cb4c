/*
 * Invite code screen reached at the route /landingLogin/inviteCode. The user types a code; the
 * submit button is enabled only while the trimmed text is exactly six characters, and a tap hands
 * the code and backType to InviteCodePresenter, which binds it and then navigates. Skipping with
 * the jump text or pressing back goes straight to the same backType-based navigation without
 * binding. The input, button and jump text are placed by computed margins so they line up over a
 * background image sized from the screen width.
 */
package net.quatenex.netstudy.landing.login.inviteCode;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.utils.ActivityTaskUtil;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.login.R2;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

@Route(path = "/landingLogin/inviteCode")
public class InviteCodeActivity extends BaseActivity<IInviteCodeView, InviteCodePresenter> implements IInviteCodeView {

    /**
     * Decides where RoutePageUtil.navByBackType sends the user after binding, skipping or going
     * back; it is filled from the intent extra of the same name.
     */
    @Autowired(name = "backType")
    int backType;

    @BindView(R2.id.invite_code_edit)
    EditText codeEdit;
    @BindView(R2.id.submit_btn)
    Button submitBtn;
    @BindView(R2.id.jump_text)
    TextView jumpText;
    @BindView(R2.id.imageBg)
    ImageView imageBg;

    @Override
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .transparentStatusBar();
    }

    @Override
    protected InviteCodePresenter createPresenter() {
        return new InviteCodePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_login_invite_code_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTaskUtil.getInstance().putActivityToStack("inviteCode", this);
    }

    @Override
    protected void initView() {

        initBg();

        // Starts disabled; enableButton turns it on once a six-character code is typed.
        submitBtn.setEnabled(false);

        SpannableString ss = new SpannableString("请输入6位数字邀请码");
        // Size 16 with dip set to true, spanning the whole hint, so the hint is sized in
        // density-independent units whatever the edit text's own text size.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        codeEdit.setHint(new SpannedString(ss));

        // The cursor stays hidden until the first touch; the listener then shows it and clears the
        // hint, and returns false so the EditText still handles the touch and takes focus.
        codeEdit.setCursorVisible(false);
        codeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    codeEdit.setCursorVisible(true);
                    codeEdit.setHint("");
                }
                return false;
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-checks the button state on every edit, deletions included.
                enableButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Sizes the background image from the screen and places the other views by fractions of its
     * height. Example with a screen 1080 by 2340 and margin_25 as 75 pixels: the image is 930 wide
     * and 1116 high, t is (2340 - 1116) / 2 = 612, the gap above a box of that height centred on
     * the screen, and the input, button and jump text get top margins of 558 + 612 = 1170, 770 +
     * 612 = 1382 and 970 + 612 = 1582.
     */
    private void initBg() {
        int widthBg = UIUtil.getScreenWidth(this) - UiUtil.getDimension(R.dimen.ldkt_common_margin_25) * 2;
        ViewGroup.LayoutParams params = imageBg.getLayoutParams();
        params.width = widthBg;
        params.height = (int) (widthBg * 1.2);
        int t = (UiUtil.getScreenHeight() - params.height)/2;

        // Input and button share one width, the image width less margin_28 on each side, matching
        // the side margins set on them below.
        int widthCodeEdit = widthBg - UiUtil.getDimension(R.dimen.ldkt_common_margin_28) * 2;
        RelativeLayout.LayoutParams linearLayoutParamsCodeEdit = new RelativeLayout.LayoutParams(widthCodeEdit, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParamsCodeEdit.setMargins(UiUtil.getDimension(R.dimen.ldkt_common_margin_28),
                (int)(params.height * 0.50 + t),
                UiUtil.getDimension(R.dimen.ldkt_common_margin_28),
                0);
        codeEdit.setLayoutParams(linearLayoutParamsCodeEdit);
        int widthSubmitBtn = widthBg - UiUtil.getDimension(R.dimen.ldkt_common_margin_28) * 2;
        RelativeLayout.LayoutParams linearLayoutParamsSubmitBtn = new RelativeLayout.LayoutParams(widthSubmitBtn, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParamsSubmitBtn.setMargins(UiUtil.getDimension(R.dimen.ldkt_common_margin_28),
                (int)(params.height * 0.69 + t),
                UiUtil.getDimension(R.dimen.ldkt_common_margin_28),
                0);
        submitBtn.setLayoutParams(linearLayoutParamsSubmitBtn);

        RelativeLayout.LayoutParams linearLayoutParamsJumpText = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParamsJumpText.setMargins(0,
                (int)(params.height * 0.87 + t),
                0,
                0);
        // The jump text keeps its own width and is centred horizontally instead of using side
        // margins.
        linearLayoutParamsJumpText.addRule(RelativeLayout.CENTER_HORIZONTAL);
        jumpText.setLayoutParams(linearLayoutParamsJumpText);

        LogUtil.debug("---------屏幕宽" + UIUtil.getScreenWidth(this));
        LogUtil.debug("---------屏幕图片宽" + params.width);
        LogUtil.debug("---------屏幕高" + params.height);
        LogUtil.debug("---------屏幕codeedit pading" + params.height*0.45);
        LogUtil.debug("---------屏幕submitBtn pading" + params.height*0.67);
        LogUtil.debug("---------屏幕jumpText pading" + params.height*0.82);

    }

    @Override
    public void loadData() {

    }

    /**
     * Enabled only when the trimmed text is exactly six characters; for example 12345 followed by
     * a space trims to five and stays disabled. Digits are not checked here.
     */
    private void enableButton() {
        submitBtn.setEnabled(!ValidateUtil.isBlank(codeEdit.getText().toString().trim()) && codeEdit.getText().toString().trim().length() == 6);
    }

    @OnClick(R2.id.submit_btn)
    @SingleClick
    public void clickToSubmit() {
        mPresenter.bindInviteCode(codeEdit.getText().toString().trim(), backType);
    }

    @OnClick(R2.id.jump_text)
    @SingleClick
    public void clickToJump() {
        // Skips binding and navigates just as a successful bind would.
        RoutePageUtil.navByBackType(this, backType);
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling first, then navigates by backType, so back behaves like
        // the jump text.
        super.onBackPressed();
        RoutePageUtil.navByBackType(this, backType);
    }
}
