/*
 * Shows the signed-in user's exam papers in a paged, pull-to-refresh list that can be filtered
 * between state 0 (ongoing) and 1 (ended). loadData checks login, shows progress and sends page
 * and state through LearnExamPresenter, which calls back requestExamDataSuccess or
 * requestExamDataFail. Those either replace the list on page 0 or append to it. The fields page
 * and state are shared by the refresh listeners, the popup callbacks and the result handlers, and
 * each filter choice resets page to 0 before reloading. When the first page is empty or a load
 * fails, headLayout stands in for the list's own header row as the filter control.
 */
package net.quatenex.netstudy.landing.phone.fragment.learn;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration;
import com.oushangfeng.pinnedsectionitemdecoration.callback.OnHeaderClickListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.landing.base.business.exam.ExamBean;
import net.quatenex.netstudy.landing.base.business.exam.ExamShowBean;
import net.quatenex.netstudy.landing.base.dialog.Callback;
import net.quatenex.netstudy.landing.base.dialog.LandingPopupWindow;
import net.quatenex.netstudy.landing.base.dialog.NoticeDialogUtil;
import net.quatenex.netstudy.landing.base.mvp.BaseFragment;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.LoginUtil;
import net.quatenex.netstudy.landing.base.utils.Observe.NotifyType;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.base.view.TopLinearSmoothScroller;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.fragment.exam.reponse.ExamRespone;
import net.quatenex.netstudy.landing.phone.fragment.learn.adapter.LearnExamAdapter;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;
import net.quatenex.netstudy.web.nav.NavUtil;
import net.quatenex.netstudy.web.nav.bean.NavBean;

public class LearnExamFragment extends BaseFragment<ILearnExamView, LearnExamPresenter> implements ILearnExamView {

    @BindView(R.id.smartRefreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Starts with no data; the first page fills it with one header row of view type 0 followed by
     * exam rows of view type 1.
     */
    private LearnExamAdapter adapter;
    /**
     * Zero-based page index sent as pageNumber. Pull-to-refresh and each filter choice reset it to
     * 0 and load-more increments it. The result handlers test page == 0 to choose between
     * replacing and appending.
     */
    private int page = 0;
    @BindView(R.id.learn_container)
    LinearLayout mContainer;
    @BindView(R.id.headLayout)
    RelativeLayout headLayout;
    @BindView(R.id.exam_state)
    TextView examState;
    /**
     * Filter popup anchored below the tapped header row or headLayout; a new one is built by
     * NoticeDialogUtil.showChangePop on each open, and it is dismissed in onPause.
     */
    LandingPopupWindow popupWindow;
    /**
     * Filter popup opened from the pinned header and placed at a fixed offset inside mContainer;
     * also dismissed in onPause.
     */
    LandingPopupWindow topPopupWindow;
    /**
     * Sent as userSecretJoinState and changed only by the popup callbacks, which cast the chosen
     * value to int.
     */
    private int state = 0;//0-进行中，1-已结束

    public static LearnExamFragment newInstance() {
        Bundle args = new Bundle();
        LearnExamFragment fragment = new LearnExamFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected NotifyType initNotifyType() {
        return NotifyType.NOTIFY_EXAM;
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return mContainer;
    }

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    public LearnExamPresenter createPresenter() {
        return new LearnExamPresenter();
    }

    @Override
    public int getLayoutId() {

        return R.layout.ldkt_phone_fragment_learn_course;
    }


    @Override
    public void initView() {
        initRefresh();
        initRecyclerView();
    }

    private void initRefresh() {
        // Refresh restarts from page 0 and goes through loadData, so the login check and the
        // progress indicator run again.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 0;
            loadData();
        });

        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // page is advanced before loading, so requestExamDataSuccess appends instead of
            // replacing.
            page++;
            loadData();
        });
    }

    private void initRecyclerView() {
        // Routes every smooth scroll requested through the RecyclerView to a
        // TopLinearSmoothScroller targeted at the given position, instead of the default scroller.
        LinearLayoutManager manager = new LinearLayoutManager(getContext()) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                final TopLinearSmoothScroller smoothScroller = new TopLinearSmoothScroller(recyclerView.getContext());
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        recyclerView.setLayoutManager(manager);
        adapter = new LearnExamAdapter(null);
        // Initial label for the default state 0, shown before any data has loaded.
        examState.setText(state == 0 ? "正在练" : "已结束");
        // This listener only toggles an existing popupWindow and does nothing until one has been
        // created. requestExamDataSuccess (on an empty first page) and requestExamDataFail replace
        // it with a listener that builds the popup.
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null == popupWindow) {
                    return;
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    int height = view.getHeight();
                    int[] location = new int[2];
                    view.getLocationInWindow(location);
                    popupWindow.showAsDropDown(view, 0, 0);
                }
            }
        });
        // Pins rows of view type 0, the header row, at the top while scrolling; taps on the
        // exam_state view inside the pinned copy arrive in onHeaderClick.
        recyclerView.addItemDecoration(new PinnedHeaderItemDecoration.Builder(0).
                setClickIds(R.id.exam_state).setHeaderClickListener(new OnHeaderClickListener() {
            @Override
            public void onHeaderClick(View view, int position, int id) {
                // Position 1 is the first exam row, just after the header row.
                recyclerView.smoothScrollToPosition(1);
                // A second tap while the top popup is open only closes it.
                if (null != topPopupWindow && topPopupWindow.isShowing()) {
                    topPopupWindow.dismiss();
                    return;
                }
                // A new top popup is built on each open. Choosing a state updates the label,
                // resets page to 0 and reloads through loadExamData.
                topPopupWindow = NoticeDialogUtil.showTopChangePop(getContext(), state, 1, new Callback() {
                    @Override
                    public void callback(Object value) {
                        state = (int) value;
                        examState.setText(state == 0 ? "正在练" : "已结束");
                        page = 0;
                        loadExamData();
                    }
                });
                // Only one popup stays open: if the row-anchored popup is showing, this tap closes
                // it and returns before the top popup is positioned.
                if (null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return;
                }
                if (topPopupWindow.isShowing()) {
                    topPopupWindow.dismiss();
                } else {
                    // On API 24 and above the popup is placed 60 pixels below the container's
                    // top-left corner, and at the corner itself on older versions.
                    if (Build.VERSION.SDK_INT >= 24) {
                        topPopupWindow.showAtLocation(mContainer, Gravity.NO_GRAVITY, 0, 60);
                    } else {
                        topPopupWindow.showAtLocation(mContainer, Gravity.NO_GRAVITY, 0, 0);
                    }
                }
            }

            @Override
            public void onHeaderLongClick(View view, int position, int id) {

            }
        }).create());
        recyclerView.setAdapter(adapter);
        adapter.setHeaderAndEmpty(true);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Type 0 is the header row added by getExamShowList, and type 1 rows each wrap one
                // ExamBean.
                int itemViewType = adapter.getItemViewType(position);
                switch (itemViewType) {
                    case 0:
                        recyclerView.smoothScrollToPosition(1);
                        if (null != popupWindow && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            return;
                        }
                        // The callback only resets page and reloads. The header row's label is
                        // rebuilt from state when the new first page arrives, because
                        // getExamShowList passes state into it.
                        popupWindow = NoticeDialogUtil.showChangePop(getContext(), state, 1, new Callback() {
                            @Override
                            public void callback(Object value) {
                                state = (int) value;
                                page = 0;
                                loadExamData();
                            }
                        });
                        // Closing the top popup first keeps at most one filter popup open.
                        if (null != topPopupWindow && topPopupWindow.isShowing()) {
                            topPopupWindow.dismiss();
                        }
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        } else {
                            if (Build.VERSION.SDK_INT >= 24) {
                                popupWindow.showAsDropDown(view, 0,0);
                            } else {
                                popupWindow.showAsDropDown(view, 0, 0);
                            }
                        }
                        break;
                    case 1:
                        // position indexes the adapter data directly. The exam's testId becomes
                        // the id parameter of the detail route; for example, testId 42 makes
                        // UrlUtil.addParams receive "id=42".
                        ExamShowBean examBean = (ExamShowBean) adapter.getData().get(position);
                        NavBean nb = NavUtil.getNavBean("/h5/secret/secretDetail");
                        String url = UrlUtil.addParams("/h5/secret/secretDetail", "id=" + examBean.getExamBean().getTestId());
                        RoutePageUtil.navPage(getActivity(), nb, url, null);
                        break;
                }
            }
        });
    }

    private Drawable getDropArrow() {
        Drawable drawable = getResources().getDrawable(R.mipmap.ldkt_common_icon_dropdown);
        drawable.setBounds(0, 0,
                drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    private Drawable getUpArrow() {
        Drawable drawable = getResources().getDrawable(R.mipmap.ldkt_common_icon_pullup);
        drawable.setBounds(0, 0,
                drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }


    /**
     * Builds the request from the current fields; for example, page 2 with state 1 sends
     * pageNumber=2 and userSecretJoinState=1. It skips the login check and the progress indicator,
     * so filter callbacks reload without a spinner.
     */
    private void loadExamData() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNumber", page);
        params.put("userSecretJoinState", state);
        mPresenter.loadExamList(params);
    }

    @Override
    public void loadData() {
        // When signed out, the not-logged-in view is shown and no request is sent.
        if (!LoginUtil.isLogin()) {
            getSpecialView().showNotLogin(R.mipmap.ldkt_common_img_empty_login);
            return;
        }
        getSpecialView().dismiss();
        // The progress indicator is hidden again by requestExamDataSuccess or requestExamDataFail.
        showProgress();
        loadExamData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟数据埋点
        MobclickAgent.onPageStart("学习密卷页");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both popups are closed on pause so none stays attached after the page leaves the screen.
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (null != topPopupWindow && topPopupWindow.isShowing()) {
            topPopupWindow.dismiss();
        }
        //友盟数据埋点
        MobclickAgent.onPageEnd("学习密卷页");
    }

    @Override
    public void requestExamDataSuccess(ExamRespone respone) {
        hideProgress();
        // Load-more is switched back on here because requestExamDataFail turns it off.
        refreshLayout.setEnableLoadMore(true);
        // A null response only ends the refresh or load-more that matches the current page and
        // leaves the list unchanged.
        if (null == respone) {
            if (page == 0) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            return;
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        // isLast from the response decides at the end whether load-more closes with no-more-data.
        boolean last = respone.getData().isLast();
        List<ExamBean> dataList = respone.getData().getContent();
        // Hidden whenever data arrives, because on page 0 the adapter's own header row takes its
        // place; it is shown again only for an empty first page.
        headLayout.setVisibility(View.GONE);
        if (page == 0) {
            if (!ValidateUtil.isEmpty(dataList)) {
                // A first page replaces the list, starting with the header row.
                adapter.setNewData(getExamShowList(dataList));
            } else {
                // Empty first page: the adapter is cleared and its empty view is shown. headLayout
                // then acts as the filter header, with its own label and a listener that can
                // create the popup.
                headLayout.setVisibility(View.VISIBLE);
                adapter.setNewData(null);
                adapter.showEmptyView(getContext(), state);
                switch (state) {
                    case 0:
                        examState.setText("进行中");
                        break;
                    case 1:
                        examState.setText("已结束");
                        break;
                }
                // Replaces the toggle-only listener from initRecyclerView. Each click builds a
                // fresh popup, and choosing a state updates the label, resets page to 0 and
                // reloads.
                headLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != popupWindow && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            return;
                        }
                        popupWindow = NoticeDialogUtil.showChangePop(getContext(), state, 1, new Callback() {
                            @Override
                            public void callback(Object value) {
                                state = (int) value;
                                switch (state) {
                                    case 0:
                                        examState.setText("进行中");
                                        break;
                                    case 1:
                                        examState.setText("已结束");
                                        break;
                                }
                                page = 0;
                                loadExamData();
                            }
                        });
                        if (null != topPopupWindow && topPopupWindow.isShowing()) {
                            topPopupWindow.dismiss();
                        }
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        } else {
                            if (Build.VERSION.SDK_INT >= 24) {
                                popupWindow.showAsDropDown(view, 0, 0);
                            } else {
                                popupWindow.showAsDropDown(view, 0, 0);
                            }
                        }
                    }
                });
            }
            // A new first page clears any earlier no-more-data flag, so load-more works again
            // after a refresh or a filter change.
            refreshLayout.setNoMoreData(false);
        } else {
            // Later pages are appended; an empty later page adds nothing and goes straight on to
            // the last-page check.
            if (!ValidateUtil.isEmpty(dataList)) {
                adapter.addData(getExamShowList(dataList));
            }
        }
        if (last) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Reads the page and state fields. Page 0 with three exams gives four rows (the header row
     * with state, then three type-1 rows); page 1 with three exams gives three.
     */
    public List<ExamShowBean> getExamShowList(List<ExamBean> list) {
        List<ExamShowBean> showList = new ArrayList<>();
        if (page == 0) {
            showList.add(new ExamShowBean("我的密卷", state, 0));
        }
        for (ExamBean bean : list) {
            showList.add(new ExamShowBean(bean, 1));
        }
        return showList;
    }

    @Override
    public void requestExamDataFail(String err) {
        // An error toast appears only when a refresh or load-more gesture was in progress, so a
        // failed first load from loadData shows none.
        hideProgress();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(false);
            ToastUtil.showError(getContext(), err);
        } else if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore(false);
            ToastUtil.showError(getContext(), err);
        }
        // A failure on any page clears the whole list and shows the empty view, with headLayout as
        // the filter header.
        headLayout.setVisibility(View.VISIBLE);
        adapter.setNewData(null);
        adapter.showEmptyView(getContext(), state);
        switch (state) {
            case 0:
                examState.setText("进行中");
                break;
            case 1:
                examState.setText("已结束");
                break;
        }
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return;
                }
                popupWindow = NoticeDialogUtil.showChangePop(getContext(), state, 1, new Callback() {
                    @Override
                    public void callback(Object value) {
                        state = (int) value;
                        switch (state) {
                            case 0:
                                examState.setText("进行中");
                                break;
                            case 1:
                                examState.setText("已结束");
                                break;
                        }
                        page = 0;
                        loadExamData();
                    }
                });
                if (null != topPopupWindow && topPopupWindow.isShowing()) {
                    topPopupWindow.dismiss();
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    if (Build.VERSION.SDK_INT >= 24) {
                        popupWindow.showAsDropDown(view, 0, 0);
                    } else {
                        popupWindow.showAsDropDown(view, 0, 0);
                    }
                }
            }
        });
        // Load-more stays disabled until the next successful response switches it on again.
        refreshLayout.finishRefresh();
        refreshLayout.setEnableLoadMore(false);
    }

}
