/*
 * Runs the course search screen: the user types a query or taps a history entry, the query is
 * saved to history and sent to the presenter page by page, and results, history or errors come
 * back through the ISearchView callbacks. Two fields carry state between these calls: input holds
 * the current query and page holds the 1-based page number, reset to 1 for each new query and
 * raised by load-more. Gaining focus on the search box hides results and reloads history, while
 * submitting a query hides history and shows the result list. The empty, no-network and error
 * views come from getSpecialView() over rlContainer.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.search;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.landing.base.business.ListRefreshListener;
import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.UmengMockUtil;
import net.quatenex.netstudy.landing.base.view.ClearEditText;
import net.quatenex.netstudy.landing.base.view.SpecialView;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.R2;
import net.quatenex.netstudy.landing.phone.fragment.home.adapter.SearchAdapter;
import net.quatenex.netstudy.landing.phone.fragment.home.adapter.SearchHistoryAdapter;
import net.quatenex.netstudy.landing.phone.fragment.home.response.CourseCenterResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.SearchResponse;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.tool.uitls.KeyboardUtil;
import net.quatenex.netstudy.tool.uitls.NetworkUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

/**
 * 搜索界面
 */
@Route(path = "/landingPhone/search")
public class SearchActivity extends BaseActivity<ISearchView, SearchPresenter>
        implements ISearchView, ListRefreshListener {
    @BindView(R2.id.rl_container)
    RelativeLayout rlContainer;

    @BindView(R2.id.cet_search)
    ClearEditText cetSearch;
    @BindView(R2.id.tv_search)
    TextView tvSearch;
    @BindView(R2.id.iv_back)
    ImageView ivBack;
    @BindView(R2.id.ll_history)
    LinearLayout llHistory;
    @BindView(R2.id.tv_history_title)
    TextView tvHistoryTitle;
    @BindView(R2.id.iv_clear_history)
    ImageView ivClearHistory;
    @BindView(R2.id.history_recycleview)
    RecyclerView historyRecycleview;
    @BindView(R2.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;
    private SearchAdapter adapter;
    private SearchHistoryAdapter historyAdapter;

    /**
     * The current trimmed query; search() always sends this value, so it must be set before any
     * request, including load-more.
     */
    private String input = "";
    /**
     * 1-based page number; requestDataSuccess uses page == 1 to decide between replacing the list
     * and appending to it.
     */
    private int page = 1;

    @Override
    protected SearchPresenter createPresenter() {
        return new SearchPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_phone_activity_search;
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return rlContainer;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        cetSearch.requestFocus();
        // 关闭下拉刷新，上拉加载更多
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        // Load-more raises the page before requesting, e.g. from page 1 the request carries
        // currentPage 2 and its results are appended.
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            page++;
            search();
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchAdapter(R.layout.ldkt_phone_hktj_course_item, null);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        historyRecycleview.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter =
                new SearchHistoryAdapter(R.layout.ldkt_phone_search_history_item, null);
        historyRecycleview.setAdapter(historyAdapter);
        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped entry is put in the box, and clickToSearch reads it back from there,
                // so the search uses the trimmed box text.
                input = (String) adapter.getData().get(position);
                cetSearch.setText(input);
                page = 1;
                clickToSearch();
            }
        });

        cetSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only on gaining focus: hides any empty or error view and the results, and
                // reloads history so past queries show while typing.
                if (hasFocus) {
                    getSpecialView().dismiss();
                    cetSearch.setFocusable(true);
                    refreshLayout.setVisibility(View.GONE);
                    mPresenter.getHistory();
                }
            }
        });
        cetSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {//键盘的搜索键
                clickToSearch();

                //失去焦点
                cetSearch.clearFocus();
                // Returning true consumes the search action so the keyboard does not handle it
                // again.
                return true;
            }
            return false;
        });
    }

    @Override
    public void loadData() {
        mPresenter.getHistory();
    }

    public void search() {
        // When offline, both lists are hidden and the no-network view is shown; its retry button
        // reruns search only once a connection is back, and otherwise does nothing.
        if (!NetworkUtil.isConnected(this)) {
            llHistory.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            getSpecialView().showNoNet();
            getSpecialView().setSpecialViewListener(() -> {
                if (NetworkUtil.isConnected(SearchActivity.this)) {
                    getSpecialView().dismiss();
                    search();
                }
            });
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        // The presenter receives the page number and the query under these two keys; load-more
        // reuses the same input with a higher page.
        map.put("currentPage", page);
        map.put("searchName", input);
        mPresenter.requestData(map);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        UmengMockUtil.eventUpload(this, "search_click_back", new HashMap<>());
        finish();
    }

    @OnClick(R2.id.iv_back)
    @SingleClick
    public void clickBack() {
        onBackPressed();
    }

    @OnClick(R2.id.tv_search)
    @SingleClick
    public void clickToSearch() {
        // If getText() returns null, input keeps the previous query; an empty result after
        // trimming shows a prompt and sends no request.
        if (cetSearch.getText() != null) {
            input = cetSearch.getText().toString().trim();
        }
        if (TextUtils.isEmpty(input)) {
            ToastUtil.showToast(this, "请输入内容");
            return;
        }
        cetSearch.clearFocus();
        // 隐藏键盘
        KeyboardUtil.hideSoftInput(this);
        cetSearch.clearFocus();
        tvHistoryTitle.requestFocus();
        // 页面显示内容
        refreshLayout.setVisibility(View.VISIBLE);
        llHistory.setVisibility(View.GONE);
        // The query is saved to history before the request, so it is kept even if the search then
        // fails.
        mPresenter.insertHistory(input);
        page = 1;
        search();

        // 搜索
        Map<String, Object> map = new HashMap<>();
        // The analytics event records the query under the key keyword, separate from the request
        // map.
        map.put("keyword", input);
        UmengMockUtil.eventUpload(this, "search_click", map);
    }

    @OnClick(R2.id.iv_clear_history)
    @SingleClick
    public void clickToClearHistory() {
        mPresenter.clearHistory();
    }

    @Override
    public void historyList(List<String> list) {
        // A null or empty list hides the history block, but the adapter still gets the list so
        // stale entries are cleared.
        if (ValidateUtil.isEmpty(list)) {
            llHistory.setVisibility(View.GONE);
        } else {
            llHistory.setVisibility(View.VISIBLE);
        }
        historyAdapter.setNewData(list);
    }

    @Override
    public void requestDataSuccess(SearchResponse response) {
        recyclerView.setVisibility(View.VISIBLE);
        getSpecialView().dismiss();
        // A null response leaves the list visible and the special view dismissed, with no data
        // change.
        if (response == null) {
            return;
        }

        List<CourseCenterResponse.DataBeanX.PageDtoBean.DataBean> data =
                response.getData().getData();
        boolean lastPage = response.getData().isLastPage();

        if (page == 1) {
            // An empty first page shows the empty view with the query in its message; for input
            // "abc" the message names "abc", and the result list is hidden.
            if (ValidateUtil.isEmpty(data)) {
                getSpecialView().showEmpty(R.mipmap.ldkt_common_img_empty_course,
                        String.format("未搜索到“%s”相关课程\n换个词儿试试吧~", input),
                        null,
                        null);
                refreshLayout.setEnableFooterFollowWhenNoMoreData(false);
                recyclerView.setVisibility(View.GONE);
                return;
            }
            adapter.setNewData(data);
            // Clearing the no-more-data state lets load-more work again after an earlier query
            // reached its last page.
            refreshLayout.setNoMoreData(false);
            refreshLayout.finishRefresh();
        } else {
            // 加载更多
            if (!ValidateUtil.isEmpty(data)) {
                adapter.addData(data);
            }
            // On the last page the footer switches to no-more-data, which blocks further load-more
            // until a new first page resets it.
            if (lastPage) {
                // 已经加载更多了，后台告诉说已经是最后一页，更新ui
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore(true);
            }
        }
    }

    @Override
    public void requestDataFail(String msg) {
        llHistory.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        // 这里加载更多也会把刷新视图都隐藏起来
        refreshLayout.finishLoadMore(false);
        getSpecialView().showError();
        getSpecialView().setSpecialViewListener(new SpecialView.SpecialViewListener() {
            @Override
            public void onOperatorBtnClicked() {
                // Retry goes through clickToSearch, which rereads the box, saves the query to
                // history again and restarts from page 1.
                clickToSearch();
            }
        });
    }

    @Override
    public void refresh(int position) {
        // A negative position resets the page and calls loadData, which only asks the presenter
        // for history, not for results.
        if (position < 0) {
            // 更新全部
            page = 1;
            loadData();
        } else {
            // 更新指定item
            CourseCenterResponse.DataBeanX.PageDtoBean.DataBean item =
                    adapter.getItem(position);
            if (item != null) {
                // The item at this position is marked as reported and set back at the same
                // position so its row shows the new state.
                item.setHasReport(true);
                adapter.setData(position, item);
            }
        }
    }

    @Override
    public void refresh(int position, int downCount) {

    }
}
