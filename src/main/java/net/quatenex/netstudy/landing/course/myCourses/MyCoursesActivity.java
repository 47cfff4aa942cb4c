/*
 * Shows a my-courses screen with a header, a sliding tab strip, and a pager that holds one
 * course-list fragment per course status. initView builds the tab titles and the fragments from
 * MyCoursesEnum codes 0 to tabNums-1. It hands both to a fragment pager adapter, links the tab
 * strip to the pager and selects the first page. The presenter is empty and loadData does nothing.
 */
package net.quatenex.netstudy.landing.course.myCourses;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.landing.base.adapter.page.BaseFragmentPagerAdapter;
import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.course.myCourses.fragment.MyCoursesFragment;

/**
 * 我的课程
 */
@Route(path = "/landingCourse/myCourses")
public class MyCoursesActivity extends BaseActivity<IMyCoursesView, MyCoursesPresenter> implements IMyCoursesView {

    @BindView(R.id.nhv_my_courses)
    NativeHeaderView mHeader;
    @BindView(R.id.my_courses_tabLayout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.my_courses_viewpager)
    ViewPager mViewpager;

    private BaseFragmentPagerAdapter adapter;
    private List<String> titles;
    private ArrayList<Fragment> fragments;
    /**
     * Must not exceed the number of consecutive MyCoursesEnum codes starting at 0. With the five
     * codes 0 to 4 every index resolves, but a value of 6 would make getEnum return null and the
     * getText call throw a NullPointerException.
     */
    private int tabNums = 5;

    @Override
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.ldkt_common_white)
                .fitsSystemWindows(true);
    }

    @Override
    protected MyCoursesPresenter createPresenter() {
        return new MyCoursesPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_course_activity_my_courses;
    }

    @Override
    protected void initView() {
        mHeader.createBack();
        mHeader.createTitle(getString(R.string.ldkt_course_header_my_courses));

        // Titles must exist before the adapter is filled, because setDatas takes them together
        // with the fragments.
        getTitles();

        adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());
        adapter.setDatas(titles, getFragments());
        mViewpager.setAdapter(adapter);
        // The tab strip reads its tabs from the pager's adapter, so the adapter has to be set
        // first.
        mTabLayout.setViewPager(mViewpager);
        mViewpager.setCurrentItem(0);
        // The tab strip is told directly that page 0 is selected, which keeps it matched with the
        // pager's current item.
        mTabLayout.onPageSelected(0);

    }

    private void getTitles() {
        //初始化标题栏数据
        titles = new ArrayList<>();
        for (int i = 0; i < tabNums; i++) {
            titles.add(MyCoursesEnum.getEnum(i).getText());
        }
    }

    public List<Fragment> getFragments() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        // The list is cleared and rebuilt on every call, so each call returns new fragment
        // instances in tab order. For example, index 1 creates a fragment for code 1 (ONGOING).
        fragments.clear();
        for (int i = 0; i < tabNums; i++) {
            fragments.add(MyCoursesFragment.newInstance(MyCoursesEnum.getEnum(i).getCode()));
        }
        return fragments;
    }

    @Override
    public void loadData() {

    }
}
