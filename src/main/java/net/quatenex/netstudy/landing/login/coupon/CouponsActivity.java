/*
 * Shows the user's coupons as a tab strip over a ViewPager, with one CouponFragment per tab.
 * getTitles fills two parallel lists, titles and types, and getFragments builds one fragment per
 * title index, passing it the type at the same index. initView must call getTitles before the
 * adapter is filled, because getFragments reads both lists.
 */
package net.quatenex.netstudy.landing.login.coupon;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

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
import net.quatenex.netstudy.landing.login.coupon.sub.CouponFragment;

/**
 * 优惠券列表
 */
@Route(path = "/landingLogin/coupon")
public class CouponsActivity extends BaseActivity {

    @BindView(R2.id.headerView)
    NativeHeaderView headerView;
    @BindView(R2.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R2.id.viewPager)
    ViewPager viewPager;

    /**
     * titles and types must keep the same length and order: the tab at index i is labelled
     * titles.get(i) and loads coupons of types.get(i).
     */
    private List<String> titles;
    private List<Fragment> fragments;
    private BaseFragmentPagerAdapter pagerAdapter;
    //couponType
    private List<String> types;

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_login_coupons_activity;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter here; each CouponFragment creates its own CouponsPresenter and loads its
        // own data.
        return null;
    }

    @Override
    protected void initView() {

        headerView.createTitle(getString(R.string.ldkt_common_my_coupon_title));
        headerView.createBack();
        // Builds titles and types first; getFragments, called on the next line but one, would fail
        // on a null titles list otherwise.
        getTitles();
        pagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setDatas(titles, getFragments());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        // The tab strip, its selected state and the pager are all set to the first tab, "可用券" with
        // status "UNUSED".
        tabLayout.setCurrentTab(0);
        tabLayout.onPageSelected(0);
        viewPager.setCurrentItem(0);

    }

    @Override
    public void loadData() {
    }

    private void getTitles() {

        titles = new ArrayList<>();
        types = new ArrayList<>();
        titles.add("可用券");
        types.add("UNUSED");
        titles.add("失效券");
        types.add("INVALID");
    }

    /**
     * Reuses one list and clears it first, so a repeated call rebuilds the fragments instead of
     * appending duplicates; with the two titles it returns two fragments.
     */
    public List<Fragment> getFragments() {

        if (fragments == null)
            fragments = new ArrayList<>();
        fragments.clear();
        for (int i = 0; i < titles.size(); i++) {

            fragments.add(CouponFragment.newInstance(types.get(i)));

        }

        return fragments;
    }
}
