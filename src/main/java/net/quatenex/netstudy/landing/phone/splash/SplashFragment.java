package net.quatenex.netstudy.landing.phone.splash;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;

import net.quatenex.netstudy.landing.base.adapter.page.BasePagerAdapter;
import net.quatenex.netstudy.landing.base.mvp.BaseFragment;
import net.quatenex.netstudy.landing.base.spm.SpmUtil;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.landing.base.utils.image.GlideLoader;
import net.quatenex.netstudy.landing.base.view.CountDownView;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.R2;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

import pl.droidsonroids.gif.GifImageView;

/**
 * Splash screen view that shows either a first-run guide pager or a cached or downloaded ad with a
 * countdown; the presenter picks which one when initGuid runs from initView. In guide mode the
 * last page reveals the enter and login buttons. In ad mode the countdown runs only while the
 * fragment is resumed, and its end or a tap on it enters home. adLink stores the link fields that
 * a later tap on the ad image reads to build the target URL.
 */
public class SplashFragment extends BaseFragment<ISplashView, SplashPresenter> implements ISplashView, CountDownView.OnCountDownListener {

    @BindView(R2.id.iv_logo)
    ImageView ivBottomLogo;
    @BindView(R2.id.rl_ad)
    RelativeLayout rlAD;
    @BindView(R2.id.iv_ad)
    GifImageView ivAD;
    @BindView(R2.id.countDownView)
    CountDownView mCountDownView;
    @BindView(R2.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R2.id.tv_enter)
    TextView tvEnter;
    @BindView(R2.id.tv_login)
    TextView tvLogin;
    @BindView(R2.id.ll_indicator)
    LinearLayout llIndicator;
    @BindView(R2.id.mViewPager)
    ViewPager viewPager;

    /**
     * One dot per guide page, filled by initGuide and read by the page listener to move the
     * selection.
     */
    private ImageView[] mIndicatorImageViews;
    private String mLinkUrl;
    /**
     * -1 means adLink has not been called yet, so taps on the ad are ignored. Type 0 opens
     * mLinkUrl and type 1 builds an article page from mId; the presenter shown always passes type
     * 0 and an empty id.
     */
    private int mLinkType = -1;
    private String mId;

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public SplashPresenter createPresenter() {
        return new SplashPresenter(getActivity());
    }

    @Override
    public int getLayoutId() {
        return R.layout.ldkt_phone_splash;
    }

    @Override
    public void initView() {
        mCountDownView.setOnCountDownListener(this);
        //获取引导图片
        mPresenter.initGuid();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The countdown only runs while the ad is showing, so resuming restarts it only in that
        // case; onPause stops it unconditionally.
        if (rlAD.getVisibility() == View.VISIBLE) {
            countStart();
        }
        MobclickAgent.onPageStart("欢迎页");
    }

    @Override
    public void onPause() {
        super.onPause();
        countStop();
        MobclickAgent.onPageEnd("欢迎页");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void countStart() {
        mCountDownView.start();
    }

    private void countStop() {
        // Guarded because unbind sets this field to null.
        if (mCountDownView != null) {
            mCountDownView.stop();
        }
    }

    @OnClick(R2.id.tv_enter)
    @SingleClick
    public void onMTvEnterClicked(View view) {
        mPresenter.enterHome();
    }

    @OnClick(R2.id.tv_login)
    @SingleClick
    public void onMTvLoginClicked(View view) {
        mPresenter.enterLogin();
    }

    @OnClick(R2.id.iv_ad)
    @SingleClick
    public void onMIvAdClicked(View view) {
        //跳转广告界面
        if (mLinkType == -1 || (mLinkType != 1 && ValidateUtil.isBlank(mLinkUrl))) {
            return;
        }
        String linkUrl = "";
        if (mLinkType == 0) {
            //跳转网页
            if (ValidateUtil.isBlank(mLinkUrl)) return;
            final String spm = SpmUtil.createSpmTag("khapp.open7700.adv", 1);
            // The spm tag is added as one more query parameter on the ad's own URL.
            linkUrl = UrlUtil.addParams(mLinkUrl, "spm=" + spm);
        } else if (mLinkType == 1) {
            //跳转文章
            final String url = "/app/notice/agency-detail.htm";
            // For id "12" this gives "agencyId=-1&noticeType=4&id=12" followed by "&spm=" and the
            // tag.
            final String params = "agencyId=-1&noticeType=4&id=" + mId;
            final String spm = SpmUtil.createSpmTag("khapp.open7700.adv", 1);
            linkUrl = UrlUtil.addParams(DomainUtil.getPage(url), params + "&spm=" + spm);
        }
        //进入主界面
        mPresenter.enterWebViaHome(linkUrl);
    }

    @Override
    public void firstGuide() {
        // Guide mode hides the bottom logo and shows the pager and the bottom bar that holds the
        // enter and login buttons.
        ivBottomLogo.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        rlBottom.setVisibility(View.VISIBLE);

        initGuide();
    }

    private void initGuide() {
        //引导页显示固定图片
        int[] guideImage = new int[]{R.mipmap.ldkt_phone_guid1, R.mipmap.ldkt_phone_guid2};
        ImageView[] images = new ImageView[guideImage.length];
        mIndicatorImageViews = new ImageView[guideImage.length];
        // One LayoutParams instance is shared by all dots, giving each the same left and right
        // margins.
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorParams.leftMargin = UiUtil.dp2px(getContext().getResources().getDimension(net.quatenex.netstudy.landing.base.R.dimen.ldkt_common_margin_5));
        indicatorParams.rightMargin = UiUtil.dp2px(getContext().getResources().getDimension(net.quatenex.netstudy.landing.base.R.dimen.ldkt_common_margin_5));
        for (int i = 0; i < guideImage.length; i++) {
            images[i] = new ImageView(getContext());
            images[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            images[i].setImageResource(guideImage[i]);

            //添加点
            mIndicatorImageViews[i] = new ImageView(getContext());
            mIndicatorImageViews[i].setLayoutParams(indicatorParams);
            // Page 0 is shown first, so its dot starts selected.
            if (i == 0) {
                mIndicatorImageViews[i].setBackgroundResource(R.drawable.ldkt_common_indicator_sel);
            } else {
                mIndicatorImageViews[i].setBackgroundResource(R.drawable.ldkt_common_indicator);
            }
            llIndicator.addView(mIndicatorImageViews[i]);
        }
        //设置view滑动
        viewPager.setAdapter(new BasePagerAdapter(images));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //改变所有dot的背景
                for (int i = 0; i < mIndicatorImageViews.length; i++) {
                    if (position == i) {
                        mIndicatorImageViews[i].setBackgroundResource(R.drawable.ldkt_common_indicator_sel);
                    } else {
                        mIndicatorImageViews[i].setBackgroundResource(R.drawable.ldkt_common_indicator);
                    }
                }
                //对当前页面判断
                if (position == mIndicatorImageViews.length - 1) {
                    tvEnter.setVisibility(View.VISIBLE);
                    tvLogin.setVisibility(View.VISIBLE);
                } else {
                    tvEnter.setVisibility(View.INVISIBLE);
                    tvLogin.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void showAd(String picPath) {
        // Making the container visible first also lets onResume's visibility check restart the
        // countdown later.
        rlAD.setVisibility(View.VISIBLE);
        GlideLoader.loadPicNoPlaceholder(getContext(), picPath, 0, ivAD);
        countStart();
    }

    @Override
    public void adLink(String linkUrl, int linkType, String id) {
        // Only stored here; onMIvAdClicked reads these values when the ad image is tapped.
        mLinkUrl = linkUrl;
        mLinkType = linkType;
        mId = id;
    }

    @Override
    public void onCountDownFinish() {
        //进入主界面
        mPresenter.enterHome();
    }

    @Override
    @SingleClick
    public void onCountDownClick() {
        //进入主界面
        mPresenter.enterHome();
    }

}
