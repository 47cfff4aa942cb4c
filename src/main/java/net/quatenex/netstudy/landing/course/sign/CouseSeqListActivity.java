/*
 * Shows a paged list of course items for one course in a pull-to-refresh list, fetched through
 * SeqPresenter. The first load and pull-to-refresh both start again at page 1, while load-more
 * asks for the next page. Results come back through loadSeqSuccess or loadSeqFail, which end
 * whichever refresh or load-more gesture is running. currentPage is shared between the listeners
 * and those callbacks, and on success it is overwritten with the page number the server reports. A
 * first page replaces the adapter's data or shows an empty view, and later pages are appended.
 */
package net.quatenex.netstudy.landing.course.sign;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.course.R2;
import net.quatenex.netstudy.landing.course.detail.learn.bean.CourseTimePageBean;
import net.quatenex.netstudy.landing.course.detail.learn.bean.CourseTimesBean;
import net.quatenex.netstudy.landing.course.response.LearnDetailResponse;
import net.quatenex.netstudy.landing.course.sign.adapter.SeqAdapter;

/**
 * @Description: 重点列表页
 */
@Route(path = "/landingCourse/courseSeqList")
public class CouseSeqListActivity extends BaseActivity<ISeqView, SeqPresenter> implements ISeqView {
    @BindView(R2.id.nhv_material)
    NativeHeaderView mHeader;
    @BindView(R2.id.material_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R2.id.material_refreshlayout)
    SmartRefreshLayout mRefreshlayout;
    private SeqAdapter adapter;
    private long courseId;//课程id
    /**
     * Page last requested or confirmed. It starts at 1 and is shared by the refresh, load-more and
     * result callbacks.
     */
    private int currentPage = 1;

    @Override
    protected SeqPresenter createPresenter() {
        return new SeqPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_course_activity_material;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // A missing "courseId" extra yields 0, which is still sent to the presenter as is.
        courseId = intent.getLongExtra("courseId", 0);
        mHeader.createTitle(getString(R.string.ldkt_course_important_point));
        mHeader.createBack();
        mHeader.createBottomUnderline();
        // Runs after courseId is read, because the adapter receives courseId when it is
        // constructed.
        initRecyclerView();
        mRefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currentPage = 1;
                mPresenter.getSeqList(courseId, currentPage);
            }
        });
        mRefreshlayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Advanced before the request so the listener needs no other state; loadSeqFail
                // rolls it back if the request fails.
                currentPage = currentPage + 1;
                mPresenter.getSeqList(courseId, currentPage);
            }
        });
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SeqAdapter(R.layout.ldkt_course_item_sign_seq, this, courseId);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        // Always starts from page 1, whatever page was loaded before.
        currentPage = 1;
        mPresenter.getSeqList(courseId, currentPage);
    }

    @Override
    public void loadSeqFail(String message) {
        if (mRefreshlayout.isRefreshing()) {
            mRefreshlayout.finishRefresh();
        }
        if (mRefreshlayout.isLoading()) {
            // Undoes the increment from onLoadMore so the next load-more retries the same page.
            // For example, a failed request for page 3 leaves currentPage at 2.
            currentPage = currentPage - 1;
            mRefreshlayout.finishLoadMore();
        }
        ToastUtil.showError(this, message);
    }

    @Override
    public void loadSeqSuccess(LearnDetailResponse.DataBean data) {
        if (mRefreshlayout.isRefreshing()) {
            mRefreshlayout.finishRefresh();
        }
        if (mRefreshlayout.isLoading()) {
            mRefreshlayout.finishLoadMore();
        }
        CourseTimePageBean courseTimePageBean = data.getCourseTimePage();
        // The server's page number replaces the local counter, so the first-page check below
        // follows what was actually returned.
        currentPage = courseTimePageBean.getCurrentPage();
        boolean lastPage = courseTimePageBean.isLastPage();
        // On the last page, load-more is switched off and a footer is shown. Otherwise load-more
        // stays available and any earlier footer is removed.
        mRefreshlayout.setEnableLoadMore(!lastPage);
        if (lastPage) {
            adapter.showFooterView(this);
        }else{
            adapter.removeAllFooterView();
        }
        List<CourseTimesBean> list = courseTimePageBean.getData();
        // Page 1 replaces the whole list. With items, it dismisses the base class's special view
        // if one exists and sets the data. With null or empty data, it clears the list and shows
        // the empty view.
        if (currentPage == 1) {
            if (list != null && list.size() > 0) {
                if (getSpecialView() != null) {
                    getSpecialView().dismiss();
                }
                adapter.setNewData(list);
            } else {
                adapter.setNewData(null);
                adapter.showEmptyView(this);
            }
        } else {
            // A later page with no items leaves the list unchanged; only the footer and load-more
            // state above are updated.
            if (list != null && list.size() > 0) {
                adapter.addData(list);
            }
        }
    }
}
