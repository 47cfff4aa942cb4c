/*
 * Screen, registered under an ARouter path, that lists courses of one type for a grade, split into
 * subject tabs. initView reads the type, grade and title from the Intent and sets up the header.
 * loadData asks HomeCoursePresenter for the subjects. requestSubjectSuccess then builds one
 * HomeCourseFragment per subject, or a single one for open courses, inside a ViewPager linked to
 * the SlidingTabLayout. Each fragment requests its own courses, so the course-data callbacks here
 * do nothing.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.course;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.R2;
import net.quatenex.netstudy.landing.phone.fragment.home.adapter.HomeAdapter;
import net.quatenex.netstudy.landing.phone.fragment.home.response.CourseCenterResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.SubjectResponse;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

@Route(path = "/landingPhone/main/course")
public class HomeCourseListActivity extends BaseActivity<IHomeCourseView, HomeCoursePresenter> implements IHomeCourseView {
    @BindView(R2.id.nhv_message)
    NativeHeaderView mHeader;
    @BindView(R2.id.ll_container)
    RelativeLayout llContainer;
    @BindView(R2.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R2.id.viewpager)
    ViewPager viewPager;
    @BindView(R2.id.empty_layout)
    LinearLayout emptyLayout;
    @BindView(R2.id.line)
    View line;

    private List<SubjectResponse.SubjectsBean> subjectsBeans;
    private HomeAdapter adapter;
    private ArrayList<Fragment> fragments;

    private String subjectCode;
    private String gradeCode;
    private int courseType;
    private String title;

    @Override
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)//原理：如果当前设备支持状态栏字体变色，会设置状态栏字体为黑色，
                // 如果当前设备不支持状态栏字体变色，会使当前状态栏加上透明度，否则不执行透明度
                .statusBarColor(R.color.ldkt_common_white)
                .fitsSystemWindows(true);
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return llContainer;
    }

    @Override
    protected HomeCoursePresenter createPresenter() {
        return new HomeCoursePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_phone_gkty_course_list;
    }

    @Override
    protected void initView() {
        // When the extra is absent, the type defaults to the synchronous-course type, which is 1.
        courseType = getIntent().getIntExtra("courseType", CourseTypeEnum.TONGBU_COURSE.getType());
        gradeCode = getIntent().getStringExtra("gradeCode");
        subjectCode = getIntent().getStringExtra("subjectCode");
        title = getIntent().getStringExtra("title");

        mHeader.createBack();

        // Without a title extra the header falls back to the enum label. An unknown type leaves
        // the title empty.
        if (ValidateUtil.isBlank(title)) {
            title = CourseTypeEnum.fromType(courseType);
        }

        mHeader.createTitle(title);
    }

    @Override
    public void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("courseType", courseType);
        map.put("gradeCode", gradeCode);
        // Only subjects are requested here. Each subject's course list is requested later by its
        // own fragment.
        mPresenter.requestSubject(map);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void requestSubjectSuccess(SubjectResponse response) {
        subjectsBeans = response.getData();
        fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        if (courseType == CourseTypeEnum.OPEN_COURSE.getType()) { //公开课不按学科分页签
            // Open courses get one fragment with subject "-1", which HomeCourseFragment leaves out
            // of its request. The tab strip is hidden, so this tab's title is not shown.
            fragments.add(HomeCourseFragment.newInstance("-1", gradeCode, courseType));
            titles.add("111");
            tabLayout.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            // With no subjects the fragment list stays empty. The adapter below is still set, with
            // zero pages, behind the empty layout.
            if (ValidateUtil.isEmpty(subjectsBeans)) { //展示空布局
                tabLayout.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);

                for (int i = 0; i < subjectsBeans.size(); i++) {
                    fragments.add(HomeCourseFragment.newInstance(subjectsBeans.get(i).getSubjectCode(), gradeCode, courseType));
                    titles.add(subjectsBeans.get(i).getSubjectName());
                }
            }
        }

        // A new adapter is built on every successful reply, replacing whatever the pager held
        // before.
        adapter = new HomeAdapter(getSupportFragmentManager(), fragments, titles);

        viewPager.setAdapter(adapter);
        // Keeping every page alive means a subject's list is not reloaded when the user swipes
        // back to it. With three subjects the limit is 3.
        viewPager.setOffscreenPageLimit(fragments.size());

        // The tab strip is attached only after the pager has its adapter. The select and notify
        // calls that follow highlight the first tab and redraw the strip.
        tabLayout.setViewPager(viewPager);
        tabLayout.setCurrentTab(0);
        tabLayout.onPageSelected(0);
        tabLayout.notifyDataSetChanged();
    }

    @Override
    public void requestSubjectFail(String message) {
        // On failure the tabs, divider and pager are hidden, leaving the empty layout as the only
        // content.
        tabLayout.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void requestDataSuccess(CourseCenterResponse.DataBeanX o) {

    }

    @Override
    public void requestDataFail(String message) {

    }

}
