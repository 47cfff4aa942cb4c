/*
 * Learn tab with three pages in a ViewPager under a SlidingTabLayout: courses, my exams and the
 * exam page. newInstance stores the wanted page index in the arguments, initBundle reads it back,
 * and initView builds the pages and then calls selectPage. selectPage works before or after the
 * view exists: it always records the index, but moves the pager only once the pager is built.
 */
package net.quatenex.netstudy.landing.phone.fragment.learn;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;

import net.quatenex.netstudy.landing.base.mvp.BaseFragment;
import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.fragment.exam.ExamFragment;
import net.quatenex.netstudy.landing.phone.fragment.home.adapter.HomeAdapter;

/**
 * 描述: 学习 tab: my courses, my exams and the exam (practice) page; index picks the page shown.
 */
public class LearnFragment extends BaseFragment<ILearnView, BasePresenter<ILearnView>> implements ILearnView {

    /**
     * Position of ExamFragment in the page list that initView builds.
     */
    public static final int PAGE_EXAM = 2;

    private ViewPager viewPager;
    private int index;

    public static LearnFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        LearnFragment fragment = new LearnFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        index = bundle.getInt("index");
    }

    @Override
    public BasePresenter<ILearnView> createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ldkt_phone_fragment_learn;
    }

    @Override
    public void initView() {
        viewPager = getRootView().findViewById(R.id.learn_viewpager);
        SlidingTabLayout tabLayout = getRootView().findViewById(R.id.learn_tabLayout);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(LearnCourseFragment.newInstance());
        fragments.add(LearnExamFragment.newInstance());
        fragments.add(ExamFragment.newInstance());
        // Tab titles are matched to fragments by position, so both lists must keep the same order
        // and length.
        viewPager.setAdapter(new HomeAdapter(getChildFragmentManager(), fragments, Arrays.asList("课程", "密卷", "练习")));
        // With a limit equal to the page count, all three pages stay created while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setViewPager(viewPager);
        selectPage(index);
    }

    /**
     * Shows page index (0 courses, 1 my exams, 2 exam); kept in the arguments until the view exists.
     */
    public void selectPage(int index) {
        this.index = index;
        getArguments().putInt("index", index);
        // An index outside the pages, e.g. 3 or -1 with three pages, is stored but not applied.
        if (viewPager != null && index >= 0 && index < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void loadData() {

    }
}
