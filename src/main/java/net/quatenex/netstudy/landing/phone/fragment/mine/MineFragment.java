/*
 * Shows the user's profile header and entry rows, and routes taps to the login, order, coupon,
 * address, help, setting, personal, cart and contact screens. Each onResume resets isNeedAutoLogin
 * and asks MinePresenter for index data. getAppIndexSuccess then fills the logged-in header
 * through flushLoginInfo, shows the logged-out header, or, when the app holds a login that the
 * response does not confirm, asks the presenter to log in again. A finished re-login attempt
 * clears the flag, so a later mismatch renders the header instead of looping. The contact list
 * from the latest response is kept for the service dialog.
 */
package net.quatenex.netstudy.landing.phone.fragment.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.quatenex.netstudy.landing.base.dialog.BottomContactServiceView;
import net.quatenex.netstudy.landing.base.dialog.MineResponse;
import net.quatenex.netstudy.landing.base.interceptor.LoginNavigationCallbackImpl;
import net.quatenex.netstudy.landing.base.mvp.BaseFragment;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.ARouterUtil;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.landing.base.utils.LoginUtil;
import net.quatenex.netstudy.landing.base.utils.Observe.NotifyType;
import net.quatenex.netstudy.landing.base.utils.UmengMockUtil;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.base.view.CircleImageView;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;
import net.quatenex.netstudy.web.nav.NavUtil;
import net.quatenex.netstudy.web.nav.bean.NavBean;

public class MineFragment extends BaseFragment<IMineView, MinePresenter> implements IMineView {


    @BindView(R.id.mineBg)
    ImageView mineBg;
    @BindView(R.id.rl_login)
    RelativeLayout rlLogin;
    @BindView(R.id.btn_login)
    TextView tvLogin;
    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;

    @BindView(R.id.layout_edit_info)
    LinearLayout layoutEditInfo;
    @BindView(R.id.tv_edit_info)
    TextView tvEditInfo;
    @BindView(R.id.iv_edit_info)
    ImageView ivEditInfo;
    @BindView(R.id.tv_edit_info_one)
    TextView tvEditInfoOne;
    @BindView(R.id.tv_order_tip)
    TextView tvOrderTip;
    @BindView(R.id.tv_coupon_tip)
    TextView tvCouponTip;
    @BindView(R.id.rl_coupon)
    RelativeLayout rlCoupon;
    @BindView(R.id.rl_to_login)
    RelativeLayout rlToLogin;
    @BindView(R.id.iv_login_head_arrow)
    ImageView ivLoginHeadArrow;
    /**
     * Replaced by each index response and handed to the contact dialog; it is null until the first
     * response arrives.
     */
    private List<MineResponse.DataBean.CustomerContactsBean> customerContactsBeanList;
    /**
     * Allows one re-login attempt per resume. It is set true on resume and set false once the
     * attempt succeeds or fails, which sends a later mismatch to flushLoginInfo instead.
     */
    private Boolean isNeedAutoLogin = true;

    @Override
    protected NotifyType initNotifyType() {
        return NotifyType.NOTIFY_USERINFO;
    }

    @Override
    public MinePresenter createPresenter() {
        return new MinePresenter(getActivity());
    }

    @Override
    public int getLayoutId() {
        return R.layout.ldkt_phone_fragment_mine;
    }

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public void initView() {
        // Stretches the background image to the screen width and sets its height to 0.86 of that
        // width; a 1080-pixel-wide screen gives (int) 928.8 = 928.
        ViewGroup.LayoutParams layoutParams = mineBg.getLayoutParams();
        layoutParams.width = UIUtil.getScreenWidth(getContext());
        layoutParams.height = (int) (0.86 * layoutParams.width);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset before each fetch so that a page returning to the foreground gets a fresh auto
        // login attempt.
        isNeedAutoLogin = true;
        mPresenter.fetchData();
        // Paired with onPageEnd in onPause using the same page-name string, so page time is
        // counted for each visible period.
        MobclickAgent.onPageStart("我的页");
    }

    @OnClick(R.id.btn_login)
    @SingleClick
    public void clickLogin(View view) {
        RoutePageUtil.navLogin();
    }

    @OnClick(R.id.rl_order)
    @SingleClick
    public void clickOrder(View view) {
        // Order, cart and coupon taps first report an event tagged source=mine. The login-route
        // taps pass a LoginNavigationCallbackImpl as the navigation callback.
        Map<String, Object> params = new HashMap<>();
        params.put("source", "mine");
        UmengMockUtil.eventUpload(getContext(),"my_order_click",params);
        ARouterUtil.getARouterNormal("/landingLogin/order")
                .navigation(getContext(), new LoginNavigationCallbackImpl());
    }

    @OnClick(R.id.tv_shopping)
    @SingleClick
    public void clickShopping(View view) {
        Map<String, Object> params = new HashMap<>();
        params.put("source", "mine");
        UmengMockUtil.eventUpload(getContext(),"buy_cart_click",params);
        // The cart opens through the web nav layer rather than an ARouter route, using a NavBean
        // and a page URL built from the same path.
        NavBean navBean = NavUtil.getNavBean("/app/order/shoppingCar/car");
        RoutePageUtil.navPage(getActivity(), navBean, DomainUtil.getPage("/app/order/shoppingCar/car"), null);
    }

    @OnClick(R.id.rl_coupon)
    @SingleClick
    public void clickCoupon(View view) {
        Map<String, Object> params = new HashMap<>();
        params.put("source", "mine");
        UmengMockUtil.eventUpload(getContext(),"my_coupon_click",params);
        ARouterUtil.getARouterNormal("/landingLogin/coupon")
                .navigation(getContext(), new LoginNavigationCallbackImpl());
    }

    @OnClick(R.id.rl_address)
    @SingleClick
    public void clickAddress(View view) {
        ARouterUtil.getARouterNormal("/landingLogin/address").withBoolean("isCanSelect", false)
                .navigation(getContext(), new LoginNavigationCallbackImpl());
    }

    @OnClick(R.id.tv_help)
    @SingleClick
    public void clickHelp(View view) {
        ARouterUtil.getARouterNormal("/landingLogin/help")
                .navigation(getContext(), new LoginNavigationCallbackImpl());
    }

    @OnClick(R.id.tv_service)
    @SingleClick
    public void clickService(View view) {
        // Built on each tap from the latest contact list, so it shows the most recent response's
        // contacts; before any response it receives null.
        BottomContactServiceView contactView = new BottomContactServiceView(getActivity(), customerContactsBeanList);
        contactView.createView();
        contactView.setCanceledOnTouchOutside(true);
        contactView.show();
    }

    @OnClick(R.id.tv_setting)
    @SingleClick
    public void clickSetting(View view) {
        ARouterUtil.getARouterNormal("/landingLogin/setting")
                .navigation(getContext(), new LoginNavigationCallbackImpl());
    }

    @Override
    public void getAppIndexSuccess(MineResponse.DataBean data) {
        customerContactsBeanList = data.getCustomerContacts();
        // With L the local login state and S the server's isLogin: L and S renders the profile; L,
        // not S and a pending attempt triggers a re-login; L, not S after the attempt renders the
        // profile anyway; without L the logged-out header shows whatever S is.
        if (LoginUtil.isLogin() && data.isLogin()) {
            flushLoginInfo(data);
        } else if (LoginUtil.isLogin() && !data.isLogin() && isNeedAutoLogin) {
            // Leaves the header unchanged; the outcome comes back through getAutoLoginSuccess or
            // getAutoLoginFail.
            mPresenter.login2Reload();
        } else if (LoginUtil.isLogin() && !data.isLogin() && !isNeedAutoLogin) {
            flushLoginInfo(data);
        } else {
            // Logged-out header: hides both badges and the profile block, and shows the login
            // button, the arrow and the default avatar.
            tvOrderTip.setVisibility(View.GONE);
            tvCouponTip.setVisibility(View.GONE);
            rlLogin.setVisibility(View.GONE);
            ivLoginHeadArrow.setVisibility(View.VISIBLE);
            tvLogin.setVisibility(View.VISIBLE);
            Glide.with(ivHead.getContext()).load(R.mipmap.ldkt_common_default_head).into(ivHead);
        }
    }

    /**
     * Switches the header to the logged-in layout and fills it. It mirrors the logged-out branch
     * of getAppIndexSuccess, so any view whose visibility changes here must also be set there.
     */
    private void flushLoginInfo(MineResponse.DataBean data) {
        rlLogin.setVisibility(View.VISIBLE);
        ivLoginHeadArrow.setVisibility(View.GONE);
        tvLogin.setVisibility(View.GONE);
        // A blank avatar path loads the default image directly; otherwise the path becomes a full
        // upload URL, and the same default image serves as placeholder and error image.
        if (ValidateUtil.isBlank(data.getAvatarFile())) {
            Glide.with(ivHead.getContext()).load(R.mipmap.ldkt_common_default_head).into(ivHead);
        } else {
            String avatarFile = DomainUtil.getUploadFileUrl(data.getAvatarFile());
            Glide.with(ivHead.getContext()).load(avatarFile)
                    .placeholder(R.mipmap.ldkt_common_default_head)
                    .error(R.mipmap.ldkt_common_default_head)
                    .into(ivHead);

        }
        tvUserName.setText(data.getRealName());
        // Counts arrive as strings and only the exact text "0" hides a badge; null, an empty
        // string or "00" all leave it visible.
        if ("0".equals(data.getCouponNum())) {
            tvCouponTip.setVisibility(View.GONE);
        } else {
            tvCouponTip.setVisibility(View.VISIBLE);
            tvCouponTip.setText(data.getCouponNum());
        }
        if ("0".equals(data.getUnfinishedNum())) {
            tvOrderTip.setVisibility(View.GONE);
        } else {
            tvOrderTip.setVisibility(View.VISIBLE);
            tvOrderTip.setText(data.getUnfinishedNum());
        }

        // The intro counts as missing when it is blank or, after trimming, equals the prompt text.
        // Then only the one-line prompt shows; otherwise the intro row and its icon show.
        if (ValidateUtil.isBlank(data.getUserIntro())
                || data.getUserIntro().trim().equals("完善个人资料")) {
            layoutEditInfo.setVisibility(View.GONE);
            tvEditInfoOne.setVisibility(View.VISIBLE);
            ivEditInfo.setVisibility(View.GONE);
            tvEditInfoOne.setText("完善个人资料");
        } else {
            layoutEditInfo.setVisibility(View.VISIBLE);
            tvEditInfoOne.setVisibility(View.GONE);
            ivEditInfo.setVisibility(View.VISIBLE);
            tvEditInfo.setText(data.getUserIntro());
        }
        if (data.isHideCoupon()) {
            rlCoupon.setVisibility(View.GONE);
        } else {
            rlCoupon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getAppIndexFail(String msg) {
        ToastUtil.showTip(getActivity(), msg);
    }

    @Override
    public void getAutoLoginSuccess() {
        // Clearing the flag before refetching means that, if the server still reports no login,
        // the next response is rendered by flushLoginInfo rather than starting another re-login.
        isNeedAutoLogin = false;
        mPresenter.fetchData();
    }

    @Override
    public void getAutoLoginFail() {
        // Nothing is refetched, so the header stays as it was; only the next onResume allows a new
        // attempt.
        isNeedAutoLogin = false;
    }

    @OnClick(R.id.rl_login)
    @SingleClick
    public void onViewClicked() {
        ARouterUtil.getARouterNormal("/landingLogin/personal")
                .navigation(getContext(), new LoginNavigationCallbackImpl());
    }

    @OnClick(R.id.rl_to_login)
    @SingleClick
    public void onRlLoginViewClicked() {
        // rlLogin's visibility stands in for the login state. flushLoginInfo shows it and the
        // logged-out branch hides it, so the tap goes to the personal page or to login. Before any
        // response it keeps the layout's initial visibility.
        if (rlLogin.getVisibility() == View.VISIBLE){
            ARouterUtil.getARouterNormal("/landingLogin/personal")
                    .navigation(getContext(), new LoginNavigationCallbackImpl());
        }else {
            RoutePageUtil.navLogin();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的页");
    }
}
