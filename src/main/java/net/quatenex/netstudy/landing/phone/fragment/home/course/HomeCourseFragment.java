/*
 * Shows one paged list of courses for a single grade, subject and course type, fetched through
 * HomeCoursePresenter. initBundle reads the arguments that newInstance stored. initView picks one
 * of two adapters by course type and wires pull-to-refresh and load-more, both of which set the
 * shared page counter before calling loadData. The reply comes back in requestDataSuccess or
 * requestDataFail, which read page to decide whether to replace or append rows and which indicator
 * to close. onResume and onPause report the page to analytics under a name built from the grade
 * and subject codes.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.course;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.landing.base.mvp.BaseFragment;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.R2;
import net.quatenex.netstudy.landing.phone.fragment.home.adapter.HomeOpenCourseAdapter;
import net.quatenex.netstudy.landing.phone.fragment.home.adapter.HomeSubAdapter;
import net.quatenex.netstudy.landing.phone.fragment.home.response.CourseCenterResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.SubjectResponse;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

public class HomeCourseFragment extends BaseFragment<IHomeCourseView, HomeCoursePresenter> implements IHomeCourseView {
    private String subjectCode;
    private String gradeCode;
    private int courseType;
    /**
     * 1-based page number, sent as currentPage. At 1 a reply replaces the list; above 1 it appends
     * rows. Each callback reads it again to pick the refresh or load-more indicator.
     */
    private int page = 1;

    @BindView(R2.id.smartRefreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.empty_layout)
    LinearLayout emptyLayout;

    HomeSubAdapter adapter; //除了公开课外的其他类型的课
    HomeOpenCourseAdapter adapter2; //公开课

    /**
     * The arguments travel in a Bundle so they survive when the system recreates the fragment. The
     * keys must match the ones read in initBundle.
     */
    public static HomeCourseFragment newInstance(String subjectCode, String gradeCode, int courseType) {
        Bundle bundle = new Bundle();
        bundle.putString("subjectCode", subjectCode);
        bundle.putString("gradeCode", gradeCode);
        bundle.putInt("courseType", courseType);
        HomeCourseFragment homeCourseFragment = new HomeCourseFragment();
        homeCourseFragment.setArguments(bundle);
        return homeCourseFragment;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        subjectCode = bundle.getString("subjectCode");
        gradeCode = bundle.getString("gradeCode");
        // getInt returns 0 when the key is absent. No CourseTypeEnum type is 0, so the non-open
        // adapter would be used.
        courseType = bundle.getInt("courseType");
    }

    @Override
    public HomeCoursePresenter createPresenter() {
        return new HomeCoursePresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ldkt_phone_fragment_course_list;
    }

    @Override
    public void initView() {
        initRecyleView();
        initRefresh();
    }

    @Override
    public void loadData() {
        // Builds the request from the current fields, so callers set page first. For example, the
        // second load-more after a refresh sends currentPage 3.
        Map<String, Object> map = new HashMap<>();
        map.put("courseType", courseType);
        map.put("gradeCode", gradeCode);
        map.put("currentPage", page);
        // HomeCourseListActivity passes "-1" for its single open-course tab, so that request
        // carries no subjectCode key at all.
        if (!"-1".equalsIgnoreCase(subjectCode)) { //公开课没有学科
            map.put("subjectCode", subjectCode);
        }
        mPresenter.requestData(map);
    }

    private void initRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to the first page makes the reply replace the list and close the
                // refresh indicator.
                page = 1;
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number advances before the request is sent. requestDataFail steps it
                // back for pages above 1.
                page++;
                loadData();
            }
        });
    }

    private void initRecyleView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // requestDataSuccess tests courseType the same way to choose between adapter and adapter2.
        // Only the one assigned here is non-null, so the two checks must stay in step.
        if (courseType == CourseTypeEnum.OPEN_COURSE.getType()) {
            adapter2 = new HomeOpenCourseAdapter(R.layout.ldkt_phone_open_course_list_item, null);
            mRecyclerView.setAdapter(adapter2);
        } else {
            adapter = new HomeSubAdapter(R.layout.ldkt_phone_hktj_course_item, null);
            mRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void requestSubjectSuccess(SubjectResponse response) {

    }

    @Override
    public void requestSubjectFail(String message) {

    }

    @Override
    public void requestDataSuccess(CourseCenterResponse.DataBeanX o) {
        // A null payload only closes the indicator that belongs to the current page and leaves the
        // rows as they are.
        if (o == null) {
            if (page == 1) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            return;
        }
        // The refresh indicator closes here for page 1. The load-more indicator closes in the
        // early returns or in the final isLastPage check.
        if (page == 1) {
            refreshLayout.finishRefresh();
        }

        boolean isLastPage;

        // Open courses read their page from publicCoursesDTO.getPublicCourses(); every other type
        // reads pageDto. Both branches then follow the same steps.
        if (courseType != CourseTypeEnum.OPEN_COURSE.getType()) {
            CourseCenterResponse.DataBeanX.PageDtoBean pageDto = o.getPageDto();
            if (pageDto == null) {
                refreshLayout.finishLoadMore();
                return;
            }
            isLastPage = pageDto.isLastPage();
            List<CourseCenterResponse.DataBeanX.PageDtoBean.DataBean> data = pageDto.getData();
            // The empty layout appears only for an empty first page. An empty later page keeps the
            // rows already shown and leaves load-more enabled.
            if (ValidateUtil.isEmpty(data) && page == 1) { //展示空布局
                mRecyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                refreshLayout.setEnableLoadMore(false);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                refreshLayout.setEnableLoadMore(true);
            }

            if (page == 1) {
                adapter.setNewData(data);
                // Clearing the no-more-data flag after a refresh lets load-more work again, even
                // if an earlier page had been the last.
                refreshLayout.setNoMoreData(false);
            } else {
                //加载更多
                if (!ValidateUtil.isEmpty(data)) {
                    adapter.addData(data);
                }
            }
        } else {
            CourseCenterResponse.DataBeanX.PublicCoursesDtoX publicCoursesDTO = o.getPublicCoursesDTO();
            if (publicCoursesDTO == null) {
                refreshLayout.finishLoadMore();
                return;
            }
            isLastPage = publicCoursesDTO.getPublicCourses().isLastPage();
            List<CourseCenterResponse.DataBeanX.PublicCoursesBean> data = publicCoursesDTO.getPublicCourses().getData();
            // Same empty-state rule as the pageDto branch: only an empty first page switches to
            // the empty layout.
            if (ValidateUtil.isEmpty(data) && page == 1) { //展示空布局
                mRecyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                refreshLayout.setEnableLoadMore(false);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                refreshLayout.setEnableLoadMore(true);
            }
            if (page == 1) {
                adapter2.setNewData(data);
                // As in the other branch, a fresh first page clears any earlier no-more-data
                // state.
                refreshLayout.setNoMoreData(false);
            } else {
                //加载更多
                if (!ValidateUtil.isEmpty(data)) {
                    adapter2.addData(data);
                }
            }
        }

        // For example, if page 3 reports isLastPage, further load-more stays blocked until a
        // refresh calls setNoMoreData(false).
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void requestDataFail(String message) {
        // A failed first page hides the list behind the empty layout. A failed later page moves
        // page back by one, so page 3 failing returns it to 2 and the next swipe asks for 3 again.
        if (page == 1) {
            refreshLayout.finishRefresh();
            mRecyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            refreshLayout.setEnableLoadMore(false);
        } else {
            page--;
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The name joins the grade and subject codes, so each tab is tracked separately; a null
        // code is concatenated as "null". onPause ends the same name to pair with this start.
        MobclickAgent.onPageStart(gradeCode + subjectCode + "--" + "课程列表页");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(gradeCode + subjectCode + "--" + "课程列表页");
    }
}
