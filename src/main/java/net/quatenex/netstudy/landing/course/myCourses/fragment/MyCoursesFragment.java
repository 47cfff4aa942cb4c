/*
 * Shows one tab's course list with pull-to-refresh and load-more. The tab code arrives through the
 * arguments set by newInstance. loadData and both refresh listeners ask MyCoursesSubPresenter for
 * a page, and the presenter answers through loadMyCourseSuccess or loadMyCourseFail. The page
 * field is shared by the listeners and the callbacks. Requests set or raise it before calling, and
 * the callbacks read it to choose between replacing the rows and appending to them.
 */
package net.quatenex.netstudy.landing.course.myCourses.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.quatenex.netstudy.landing.base.business.course.CoursesBean;
import net.quatenex.netstudy.landing.base.mvp.BaseFragment;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.course.R2;
import net.quatenex.netstudy.landing.course.myCourses.MyCoursesEnum;
import net.quatenex.netstudy.landing.course.myCourses.adapter.MyCoursesAdapter;
import net.quatenex.netstudy.landing.course.response.MyCoursesResponse;

/**
 * 我的课程  根据tabType区分  进行中  历史数据  用页面一套
 */
public class MyCoursesFragment extends BaseFragment<IMyCoursesSubView, MyCoursesSubPresenter> implements IMyCoursesSubView {

    /**
     * Tab code from the arguments. It is sent with every request and compared with
     * MyCoursesEnum.ONGOING to turn paging off for that tab.
     */
    private int tabType;
    @BindView(R2.id.my_courses_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R2.id.my_courses_refreshlayout)
    SmartRefreshLayout mRefreshLayout;
    private MyCoursesAdapter adapter;
    /**
     * Number of the page last requested. It is set to 1 on first load and on refresh, rises by one
     * for each load-more, and drops back by one when a later page fails.
     */
    private int page;

    /**
     * Stores the tab code under the key "tabType", the same key initBundle reads, so the two
     * strings must stay equal.
     */
    public static MyCoursesFragment newInstance(int tabType) {
        Bundle bundle = new Bundle();
        bundle.putInt("tabType", tabType);
        MyCoursesFragment fragment = new MyCoursesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Reads back the code stored by newInstance; Bundle.getInt gives 0 if the key is absent.
        tabType = bundle.getInt("tabType");
    }

    @Override
    public MyCoursesSubPresenter createPresenter() {
        return new MyCoursesSubPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ldkt_course_fragment_my_courses;
    }

    @Override
    public void initView() {
        initRefresh();
        initRecyclerView();
    }

    private void initRefresh() {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        // Pull-to-refresh starts again from page 1, so the success callback replaces the list
        // instead of appending to it.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            mPresenter.requestData(tabType,page);
        });
        // Raises page before requesting. For example, after pages 1 and 2 this asks for page 3,
        // and if that fails the fail callback sets page back to 2.
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            ++page;
            mPresenter.requestData(tabType,page);
        });
        // Load-more stays off until a successful reply shows that another page exists.
        mRefreshLayout.setEnableLoadMore(false);
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MyCoursesAdapter(R.layout.ldkt_common_item_course);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        // The progress indicator shown here is hidden by both the success and the fail callback.
        showProgress();
        page = 1;
        mPresenter.requestData(tabType,page);
    }

    @Override
    public void loadMyCourseSuccess(MyCoursesResponse.DataBeanX data) {
        hideProgress();
        data.getCurrentPage();
        boolean lastPage = data.isLastPage();
        List<CoursesBean> date = data.getDate();
        if (tabType== MyCoursesEnum.ONGOING.getCode()){
            //进行中不分页，直接视为最后一页
            lastPage = true;
        }
        // Load-more is enabled only when another page exists. A reply for a non-ongoing tab with
        // isLastPage false enables it, and any reply for the ongoing tab disables it.
        mRefreshLayout.setEnableLoadMore(!lastPage);
        // The adapter footer is shown only on the last page; otherwise all footers are removed.
        if (lastPage){
            adapter.showFooterView(getContext());
        }else {
            adapter.removeAllFooterView();
        }
        // Page 1 comes from first load or refresh, so its rows replace the list; rows from later
        // pages are appended.
        if (page==1){
            mRefreshLayout.finishRefresh();
            // A null or empty first page clears the adapter and shows the empty view instead.
            if (date!=null && date.size()>0){
                if (getSpecialView()!=null){
                    getSpecialView().dismiss();
                }
                adapter.setNewData(date);
            }else {
                adapter.setNewData(null);
                adapter.showEmptyView(getContext());
            }
        }else {
            mRefreshLayout.finishLoadMore();
            // An empty later page appends nothing, but the load-more animation has already been
            // finished above.
            if (date!=null && date.size()>0){
                adapter.addData(date);
            }
        }
    }

    @Override
    public void loadMyCourseFail(String err) {
        hideProgress();
        // A failed first page shows the empty view and ends the refresh as unsuccessful.
        if (page==1){
            adapter.showEmptyView(getContext());
            mRefreshLayout.finishRefresh(false);
        }else {
            //加载失败，回退页码以便重试同一页
            page--;
            mRefreshLayout.finishLoadMore(false);
        }

        // The error text is shown for first-page and later-page failures alike.
        ToastUtil.showError(getContext(),err);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name includes the tab code, so tab 1 is tracked as "1我的课程页". It must match the
        // name passed to onPageStart in onResume.
        MobclickAgent.onPageEnd(tabType + "我的课程页");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tabType + "我的课程页" );
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }
}
