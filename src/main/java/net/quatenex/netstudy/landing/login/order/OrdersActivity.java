/*
 * Hosts the my-orders screen: a header with a title and a back button, and a sliding tab strip
 * over a ViewPager that holds one OrderFragment per status tab. initView builds the four tab
 * titles first, because getFragments sizes its loop from titles. It then gives both lists to the
 * pager adapter, links the tabs to the pager and selects the first tab. ARouter injects
 * ldsourcetype, which is passed to every fragment; when it equals "wxb", the activity is also put
 * on the web-activity stack under its own route path.
 */
package net.quatenex.netstudy.landing.login.order;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.landing.base.adapter.page.BaseFragmentPagerAdapter;
import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.login.R2;
import net.quatenex.netstudy.landing.login.order.sub.OrderFragment;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;
import net.quatenex.netstudy.web.utils.WebActivityTaskUtil;

/**
 * func: 我的订单
 */
@Route(path = "/landingLogin/order")
public class OrdersActivity extends BaseActivity {
    @BindView(R2.id.headerView)
    NativeHeaderView headerView;
    @BindView(R2.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R2.id.viewPager)
    ViewPager viewPager;

    private BaseFragmentPagerAdapter pagerAdapter;

    private List<Fragment> fragments;
    private List<String> titles;
    @Autowired
    String ldsourcetype;

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_login_orders_activity;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        headerView.createTitle(getString(R.string.ldkt_common_my_orders));
        headerView.createBack();

        // Must run before getFragments, which reads titles.size(); if the order were swapped,
        // titles would still be null.
        getTitles();
        pagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setDatas(titles, getFragments());

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        tabLayout.onPageSelected(0);
        // The isBlank check runs first so that equals is never called on a null ldsourcetype.
        if (!ValidateUtil.isBlank(ldsourcetype) && ldsourcetype.equals("wxb"))
            WebActivityTaskUtil.getInstance().putActivityToStack("/landingLogin/order", this);
    }

    @Override
    public void loadData() {

    }

    private void getTitles() {
        titles = new ArrayList<>();
        titles.add(OrderEnum.ORDER_ALL.getValue());
        titles.add(OrderEnum.ORDER_UNFINISH.getValue());
        titles.add(OrderEnum.ORDER_FINISHED.getValue());
        titles.add(OrderEnum.ORDER_FAILED.getValue());
    }

    /**
     * Clears and refills the same list on each call, giving exactly one fragment per title.
     */
    public List<Fragment> getFragments() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }

        fragments.clear();
        // Worked mapping: i = 0 gives (0+3)%4 = 3, the all tab; i = 1 gives 4%4 = 0; i = 3 gives
        // 6%4 = 2.
        for (int i = 0; i < titles.size(); i++) {
            // tab order is all, unfinished, finished, closed; status types are 3, 0, 1, 2
            fragments.add(OrderFragment.newInstance((i + 3) % 4, ldsourcetype));
        }

        return fragments;
    }
}
