/*
 * Privacy consent screen: it shows the user-agreement and privacy-policy text with tappable links
 * and records the user's choice. onCreate first closes duplicate instances that are not the task
 * root, then skips the screen entirely when DomainUtil reports that no guide is needed. Both
 * buttons and that skip lead into agreePrivacy, which stores the choice, initializes the shared
 * SDK and routes on to the splash page before finishing.
 */
package net.quatenex.netstudy.landing.phone.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;

import net.quatenex.netstudy.landing.base.LdktBaseApplication;
import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.ARouterUtil;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.landing.base.utils.text.TextSpannableUtil;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.R2;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.tool.uitls.AppStatusManager;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;

/**
 * 用户信息提示界面
 */

@Route(path = "/landingPhone/privacy")
public class PrivacyActivity extends BaseActivity {

    @BindView(R2.id.tv_content)
    TextView tvContent;
    private SpannableString spannableString;

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_phone_activity_privacy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the status is already in place while the base class's own
        // creation runs.
        AppStatusManager.getInstance().setAppStatus(0);
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        //不是任务栈根时，由启动器重复启动的页面直接关闭
        if (!isTaskRoot()
                && intent != null) {
            final String intentAction = intent.getAction();
            // A launcher relaunch (MAIN action plus LAUNCHER category) that arrives while this
            // activity is not the task root is dropped; the return also skips the privacy check,
            // so nothing is routed.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && intentAction != null && Intent.ACTION_MAIN.equals(intentAction)) {
                finish();
                return;
            }

            // An intent with no action and no launcher category closes the page too, again only
            // when it is not the task root.
            if (intent.getAction() == null && !intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                finish();
                return;
            }
        }

        //无需显示隐私引导时直接同意
        if (!DomainUtil.showPrivacyGuide()) {
            agreePrivacy(true);
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    protected void initView() {
        String protocolTitle = getString(R.string.ldkt_common_custom_protocol);
        String privacyTitle = getString(R.string.ldkt_common_privacy_protocol);
        String[] title = new String[]{protocolTitle, privacyTitle};
        // Titles and links are parallel arrays: index 0 is the user agreement and index 1 is the
        // privacy policy, and createLink receives them in that order.
        String[] links = new String[]{DomainUtil.getPage("/app/common/agreement/user"), DomainUtil.getPage("/app/common/agreement/privacy")};

        // Both titles are formatted into the body string, so the same title strings handed to
        // createLink appear inside content.
        String content = getString(R.string.ldkt_phone_privacy, protocolTitle, privacyTitle);

        spannableString = TextSpannableUtil.createLink(this, content, title, links, getResources().getColor(R.color.ldkt_common_main_color));
        tvContent.setText(spannableString);
        // Without LinkMovementMethod the link spans are drawn, but taps on them are not delivered.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @OnClick(R2.id.btn_no_agree)
    @SingleClick
    public void onNoAgree(View view) {
        // Declining needs a confirmation. The "去同意" handler is empty, and only "暂不" records
        // refusal through agreePrivacy(false), which still continues to the splash page.
        ToastUtil.showConfirm(this, "",
                "您需要同意《用户协议》和《隐私政策》后，才能继续使用我们的服务哦~",
                "去同意", v -> {
                }, "暂不", v -> agreePrivacy(false));
    }

    @OnClick(R2.id.btn_agree)
    @SingleClick
    public void onAgree(View view) {
        agreePrivacy(true);
    }

    /**
     * Shared exit from this page: true stores "1" and false stores "0" under
     * "agree_privacy_notice". The SDK is initialized and the splash route opened whatever the
     * result, and finish removes this page so that back does not return to it.
     */
    private void agreePrivacy(boolean result) {
        UserDataUtil.setData("agree_privacy_notice", result ? "1" : "0");
        //初始化公共依赖库
        LdktBaseApplication.getInstance().initBaseSdk();
        ARouterUtil.getARouterBottomIn("/landing/splash").navigation();
        finish();
    }
}
