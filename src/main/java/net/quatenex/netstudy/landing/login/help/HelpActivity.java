/*
 * Shows the help screen: a header, a tab strip over a ViewPager of help-topic pages, a feedback
 * button and three shortcut rows. loadData asks HelpPresenter for the tab list. The presenter
 * answers through loadHelpTabSuccess, which rebuilds one HelpFragment per tab and hands the
 * fragments and their titles to the shared pager adapter, or through loadHelpTabFail, which shows
 * a toast. The adapter is created in initView, so initView must have run before a success callback
 * arrives. Each click resolves a NavBean from a path through NavUtil and opens the page with
 * RoutePageUtil.
 */
package net.quatenex.netstudy.landing.login.help;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.landing.base.adapter.page.BaseFragmentPagerAdapter;
import net.quatenex.netstudy.landing.base.data.LoginBack;
import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.LoginUtil;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.login.R2;
import net.quatenex.netstudy.landing.login.help.bean.HelpTabBean;
import net.quatenex.netstudy.landing.login.help.fragment.HelpFragment;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.web.nav.NavUtil;
import net.quatenex.netstudy.web.nav.bean.NavBean;

@Route(path = "/landingLogin/help")
public class HelpActivity extends BaseActivity<IHelpView, HelpPresenter> implements IHelpView {

    @BindView(R2.id.nhv_help)
    NativeHeaderView mHeader;

    @BindView(R2.id.help_tabLayout)
    SlidingTabLayout mTabLayout;

    @BindView(R2.id.help_viewpager)
    ViewPager mViewpager;

    @BindView(R2.id.feedbackBtn)
    Button feedbackBtn;


    /**
     * Created once in initView and kept; each successful load replaces its data instead of
     * building a new adapter.
     */
    private BaseFragmentPagerAdapter adapter;

    /**
     * Null until the first successful load; later loads clear and refill this same list object.
     */
    private ArrayList<Fragment> fragments;

    @Override
    protected ImmersionBar initImmersionBar() {
        // Gives dark status-bar icons over a white bar, and fitsSystemWindows keeps the content
        // below the status bar.
        return ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.ldkt_common_white)
                .fitsSystemWindows(true);
    }

    @Override
    protected HelpPresenter createPresenter() {
        return new HelpPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_login_help_activity;
    }

    @Override
    protected void initView() {
        mHeader.createTitle(getString(R.string.ldkt_login_header_help));
        mHeader.createBack();

        adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());
        mViewpager.setAdapter(adapter);
        // The pager gets its adapter before the tab strip is attached, so the tabs follow the
        // adapter's pages.
        mTabLayout.setViewPager(mViewpager);

        feedbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only logged-in users reach the feedback page; others go to login with the
                // BACK_MY_CENTER return type.
                if (LoginUtil.isLogin()) {
                    String targetUrl = "/h5/assist/feedback";
                    NavBean navBean = NavUtil.getNavBean(targetUrl);
                    RoutePageUtil.navPage((Activity) v.getContext(),
                            navBean, targetUrl, null);
                } else {
                    RoutePageUtil.navLogin(LoginBack.BACK_MY_CENTER.getBackType());
                }


            }
        });

    }

    @Override
    public void loadData() {
        mPresenter.getHelpTabList();
    }

    @Override
    public void loadHelpTabSuccess(List<HelpTabBean> helpTabBeans) {
        // A null list leaves the current tabs as they are. An empty list still goes on and hands
        // the adapter no pages.
        if (helpTabBeans == null) {
            return;
        }

        // On a reload, the old fragments get onDestroy called directly before the list is emptied
        // and refilled.
        if (fragments != null) {
            for (Fragment f : fragments) {
                f.onDestroy();
            }
            fragments.clear();
        } else {
            fragments = new ArrayList<>();
        }

        List<String> titles = new ArrayList<>();

        // Fragments and titles are filled in the same loop, so index i of each list belongs to the
        // same tab. For example, three beans give three pages titled by their catalog names, in
        // server order.
        for (HelpTabBean helpTabBean : helpTabBeans) {
            fragments.add(HelpFragment.newInstance(helpTabBean.getId()));
            titles.add(helpTabBean.getCatalogName());
        }

        adapter.setDatas(titles, fragments);
        // Resets the selection to the first tab and tells the strip to redraw its titles for the
        // new data.
        mTabLayout.setCurrentTab(0);
        mTabLayout.onPageSelected(0);
        mTabLayout.notifyDataSetChanged();
    }

    @Override
    public void loadHelpTabFail(String error) {
        // The error text from the presenter is shown as is.
        ToastUtil.showError(this, error);
    }

    @SingleClick
    @OnClick(R2.id.ll_help_enroll)
    public void toHelpEnroll(View view) {
        // Each shortcut row passes a fixed topTipType: enroll 0, class 1, drop 2.
        toHelpTips(0);
    }

    @SingleClick
    @OnClick(R2.id.ll_help_class)
    public void toHelpClass(View view) {
        toHelpTips(1);
    }

    @SingleClick
    @OnClick(R2.id.ll_help_drop)
    public void toHelpDrop(View view) {
        toHelpTips(2);
    }

    /**
     * The NavBean is looked up from the bare path. The page itself is opened with that path plus
     * topTipType added by UrlUtil.addParams.
     */
    private void toHelpTips(int topTipType) {

        String targetUrl = "/app/my/help/toOrtherDetail";
        NavBean navBean = NavUtil.getNavBean(targetUrl);
        String param = "topTipType=" + topTipType;
        String url = UrlUtil.addParams(targetUrl, param);
        RoutePageUtil.navPage(this, navBean, url, null);
    }
}
