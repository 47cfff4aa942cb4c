/*
 * Shows the signed-in user's course list, paged and filtered by course type, together with today's
 * live sessions, inside a pull-to-refresh RecyclerView. loadData checks login, then asks the
 * presenter for page 1 of courses and for the live list in parallel. The four ILearnCourseView
 * callbacks fill the adapter, end the running refresh or load-more gesture, and switch to an empty
 * view when the first page has nothing or fails. The fields page and state are shared by every
 * request path: refresh, load more and the callbacks of the two filter popups all rewrite them
 * before calling loadCourseData. Tapping the section row or its pinned copy opens a filter popup,
 * tapping a course opens its detail page, and tapping its teacher opens the faculty page.
 */
package net.quatenex.netstudy.landing.phone.fragment.learn;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import net.quatenex.netstudy.landing.base.business.course.CourseShowBean;
import net.quatenex.netstudy.landing.base.business.course.CoursesBean;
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
import net.quatenex.netstudy.landing.phone.R2;
import net.quatenex.netstudy.landing.phone.dialog.DialogUtil;
import net.quatenex.netstudy.landing.phone.fragment.learn.adapter.LearnAdapter;
import net.quatenex.netstudy.landing.phone.fragment.learn.adapter.LearnHeaderHolder;
import net.quatenex.netstudy.landing.phone.fragment.learn.bean.LearnCourseResponse;
import net.quatenex.netstudy.landing.phone.fragment.learn.bean.TodayLiveBean;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;
import net.quatenex.netstudy.web.nav.NavUtil;
import net.quatenex.netstudy.web.nav.bean.NavBean;

/**
 * 描述: 学习
 */

public class LearnCourseFragment extends BaseFragment<ILearnCourseView, LearnCoursePresenter> implements ILearnCourseView {

    @BindView(R2.id.smartRefreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R2.id.learn_container)
    LinearLayout mContainer;
    @BindView(R2.id.exam_title)
    TextView examTitle;
    @BindView(R2.id.exam_state)
    TextView examState;
    @BindView(R2.id.headLayout)
    RelativeLayout headLayout;
    /**
     * Header holder taken from the adapter; every first-page result calls updateState on it, and
     * its headLayout gets the filter click listener when the first page is empty or fails.
     */
    LearnHeaderHolder headerHolder;

    /**
     * 1-based course page last requested; set back to 1 by refresh, by a filter change and by
     * loadData, raised by load more, and lowered again when a later page fails.
     */
    private int page = 1;
    private LearnAdapter learnAdapter;
    /**
     * Course type filter sent as courseType; starts at 2 and is replaced by the int that either
     * change popup reports.
     */
    private int state = 2;
    // 选择课程item 有边距的popWindow
    LandingPopupWindow popupWindow;
    // 选择课程item 顶部到顶的popWindow
    LandingPopupWindow topPopupWindow;

    /**
     * The Bundle is empty and initBundle reads nothing from it.
     */
    public static LearnCourseFragment newInstance() {
        Bundle args = new Bundle();
        LearnCourseFragment fragment = new LearnCourseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        // Container in which the base fragment shows special views such as the not-login view used
        // by loadData.
        return mContainer;
    }

    @Override
    protected NotifyType initNotifyType() {
        return NotifyType.NOTIFY_COURSE;
    }

    @Override
    public LearnCoursePresenter createPresenter() {
        return new LearnCoursePresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ldkt_phone_fragment_learn_course;
    }

    @Override
    protected void initBundle(Bundle arguments) {

    }

    @Override
    public void initView() {
        // Only sets up listeners and the adapter; no request is sent until loadData runs.
        initRefresh();
        initRecyclerView();
    }

    private void initRefresh() {
        // Pull-to-refresh goes through loadData, so it rechecks login and reloads both the first
        // course page and today's live list.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            loadData();
        });
        // Load more fetches only the next course page; if it fails, loadCourseFail steps page back
        // so the next attempt asks for the same page.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            loadCourseData();
        });
    }

    private void initRecyclerView() {
        final View headerView = LayoutInflater.from(getContext()).inflate(R.layout.ldkt_phone_learn_header, null, false);
        // Every smoothScrollToPosition on this list, including both scrolls to position 1 below,
        // runs through TopLinearSmoothScroller instead of the default scroller.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                TopLinearSmoothScroller linearSmoothScroller =
                        new TopLinearSmoothScroller(recyclerView.getContext());
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
        // Created with no data; the same header view is also set with setHeaderView after
        // setAdapter.
        learnAdapter = new LearnAdapter(null, headerView, getContext());
        headerHolder = learnAdapter.getHeaderHolder();
        // Pins rows of view type 0, the section row built in getCourseShowList, while the list
        // scrolls; tapping the pinned copy opens the top filter popup.
        recyclerView.addItemDecoration(new PinnedHeaderItemDecoration.Builder(0).setHeaderClickListener(
                new OnHeaderClickListener() {
                    @Override
                    public void onHeaderClick(View view, int position, int headerId) {
                        // Adapter position 1 is the first row after the header view, which on a
                        // first page is the section row.
                        recyclerView.smoothScrollToPosition(1);

                        // A tap while the top popup is open only closes it.
                        if (topPopupWindow != null && topPopupWindow.isShowing()) {
                            topPopupWindow.dismiss();
                            return;
                        }
                        // A new popup is built for the current state on each opening; choosing an
                        // entry stores the chosen int as state and reloads page 1 of courses only,
                        // leaving the live list as it is.
                        topPopupWindow = NoticeDialogUtil.showTopChangePop(getContext(), state, 0, new Callback() {
                            @Override
                            public void callback(Object value) {
                                state = (int) value;
                                page = 1;
                                loadCourseData();
                            }
                        });
                        // If the drop-down popup is open, this tap only closes it and returns
                        // before the show call below.
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            return;
                        }
                        if (topPopupWindow.isShowing()) {
                            topPopupWindow.dismiss();
                        } else {
                            // Shown at the container's top left, placed 60 px lower on Android N
                            // and later.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                topPopupWindow.showAtLocation(mContainer, Gravity.NO_GRAVITY, 0, 60);
                            } else {
                                topPopupWindow.showAtLocation(mContainer, Gravity.NO_GRAVITY, 0, 0);
                            }
                        }
                    }

                    @Override
                    public void onHeaderLongClick(View view, int position, int headerId) {

                    }
                }).create());
        recyclerView.setAdapter(learnAdapter);
        learnAdapter.setHeaderView(headerView);
        learnAdapter.setRecyclerView(recyclerView);
        learnAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, final View view, int position) {
                // Click positions index getData(), while getItemViewType counts the header view as
                // adapter position 0, so position + 1 reads the type of the tapped row; data index
                // 0, the section row, is adapter position 1 and yields type 0.
                int viewType = adapter.getItemViewType(position + 1);
                switch (viewType) {
                    case 0:
                        // 悬浮hear 快速滚动，弹窗
                        recyclerView.smoothScrollToPosition(1);
                        // Gives the smooth scroll above 200 ms to move the row before the popup is
                        // anchored under it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (popupWindow != null && popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                    return;
                                }
                                // Same choice handling as the top popup: new state, page 1, course
                                // list only.
                                popupWindow = NoticeDialogUtil.showChangePop(getContext(), state, 0, new Callback() {
                                    @Override
                                    public void callback(Object value) {
                                        state = (int) value;
                                        page = 1;
                                        loadCourseData();
                                    }
                                });
                                // Closes the top popup so the two filter popups are not open
                                // together.
                                if (topPopupWindow != null && topPopupWindow.isShowing()) {
                                    topPopupWindow.dismiss();
                                }
                                if (popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                } else {
                                    int[] location = new int[2];
                                    // 获得位置 这里的v就是使用者自己设置的显示在距离顶部的view
                                    view.getLocationInWindow(location);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        popupWindow.showAsDropDown(view, 0, 0);
                                    } else {
                                        // 在指定view之下
                                        popupWindow.showAsDropDown(view, 0, 0);
                                    }
                                }
                            }
                        }, 200);
                        break;
                    case 1:
                        // 具体的课程item，点击进入课程详情
                        CourseShowBean bean = (CourseShowBean) adapter.getData().get(position);
                        // Here position indexes getData() directly; only the view-type lookup
                        // above needs the +1 offset.
                        RoutePageUtil.startLearnDetail(view.getContext(), bean.getCourseBean().getCourseId());
                        break;
                }
            }
        });
        learnAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CourseShowBean bean = (CourseShowBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.rl_courses_teacher:
                        // 点击老师
                        String url = "/h5/faculty/detail";

                        NavBean navBean = NavUtil.getNavBean("/h5/faculty/detail");
                        // For example a muserId of 42 gives the parameter id=42, which
                        // UrlUtil.addParams adds to the faculty path; the NavBean is looked up by
                        // the bare path.
                        String param = "id=" + bean.getCourseBean().getMuserId();
                        url = UrlUtil.addParams(url, param);

                        // navPage takes an Activity, so this cast needs the item view to carry an
                        // Activity context.
                        RoutePageUtil.navPage((Activity) view.getContext(), navBean, url, null);
                        break;
                }
            }
        });
        // Keeps the header view on screen together with the empty view instead of hiding it.
        learnAdapter.setHeaderAndEmpty(true);
    }


    /**
     * 计算位置
     *
     * @param v      距离顶部的控件
     * @param layout 作为popwindow的布局
     * @return 长度为2的int[],分别代表x，y坐标
     */
    private int[] calculatePopWindowPos(View v, View layout) {
        // 获得指定view的像素坐标，并保存在xy数组中
        int[] xy = new int[2];
        int[] anchorLoc = new int[2];
        // 获得被绑定view在屏幕的绝对位置
        v.getLocationOnScreen(anchorLoc);
        // 锚点的高度
        int anchorHeight = v.getHeight();
        // 获取屏幕的高宽
        int screenHeight = UiUtil.getScreenHeight();
        int screenWidth = UiUtil.getScreenWidth();
        // 计算contentView的高宽
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int windowHeight = layout.getMeasuredHeight();
        int windowWeight = layout.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        if (isNeedShowUp) {
            xy[0] = screenWidth - windowWeight;
            xy[1] = anchorLoc[1] - windowHeight;
        } else {
            xy[0] = screenWidth - windowWeight;
            xy[1] = anchorLoc[1] + anchorHeight;
        }
        return xy;
    }

    @Override
    public void loadData() {
        // Signed-out users get the not-login view and no request is sent, so the list keeps
        // whatever it showed before.
        if (!LoginUtil.isLogin()) {
            getSpecialView().showNotLogin(R.mipmap.ldkt_common_img_empty_login);
            return;
        }
        getSpecialView().dismiss();
        page = 1;
        // Both requests run in parallel; all four callbacks call hideProgress, so whichever
        // answers first hides the indicator.
        showProgress();
        loadCourseData();
        mPresenter.loadTodayLive();
    }

    private void loadCourseData() {
        HashMap<String, Object> map = new HashMap<>();
        // Every course request is built from the current page and state fields, so callers set
        // them first; page 2 with state 2 sends currentPage=2 and courseType=2.
        map.put("currentPage", page);
        map.put("courseType", state);
        mPresenter.loadCourse(map);
    }

    @Override
    public void loadCourseSuccess(LearnCourseResponse courseResponse) {
        hideProgress();
        // Turns load more back on, which loadCourseFail switches off after a failed first page.
        refreshLayout.setEnableLoadMore(true);
        // A null response leaves the rows unchanged and only ends the running gesture, picked by
        // page: 1 means a refresh, anything higher a load more.
        if (courseResponse == null) {
            if (page == 1) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            return;
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        // courseResponse.getData() holds both the paging flag and the course list.
        boolean isLastPage = courseResponse.getData().isLastPage();
        // 请求数据
        List<CoursesBean> listCourse = courseResponse.getData().getData();
        // Called with false before it is known whether the page is empty; the empty branch calls
        // it again with true.
        headerHolder.updateState(state, false);
        if (page == 1) {
            if (!ValidateUtil.isEmpty(listCourse)) {
                // 有数据
                learnAdapter.setNewData(getCourseShowList(listCourse));
            } else {
                // 列表没有数据
                learnAdapter.setNewData(null);
                // With no rows there is no section row to tap, so the header layout takes over
                // opening the drop-down filter popup, anchored under itself.
                learnAdapter.showEmptyView(getContext(), state);
                headerHolder.headLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            return;
                        }
                        popupWindow = NoticeDialogUtil.showChangePop(getContext(), state, 0, new Callback() {
                            @Override
                            public void callback(Object value) {
                                state = (int) value;
                                page = 1;
                                loadCourseData();
                            }
                        });
                        if (topPopupWindow != null && topPopupWindow.isShowing()) {
                            topPopupWindow.dismiss();
                        }
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        } else {
                            int[] location = new int[2];
                            // 获得位置 这里的v就是使用者自己设置的显示在距离顶部的view
                            v.getLocationInWindow(location);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                popupWindow.showAsDropDown(v, 0, 0);
                            } else {
                                // 在指定view之下
                                popupWindow.showAsDropDown(v, 0, 0);
                            }
                        }
                    }
                });
                headerHolder.updateState(state, true);
            }
            // A new first page clears any earlier no-more-data state; the isLastPage check below
            // can set it again at once.
            refreshLayout.setNoMoreData(false);
        } else {
            // Later pages are appended without a section row; an empty later page adds nothing.
            if (!ValidateUtil.isEmpty(listCourse)) {
                learnAdapter.addData(getCourseShowList(listCourse));
            }
        }

        // Runs for first and later pages alike, so a first page that is also the last shows the
        // no-more-data state straight away.
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }

    }

    /**
     * 转化为课程展示类
     */
    public List<CourseShowBean> getCourseShowList(List<CoursesBean> list) {
        // Must run while page still holds the page being shown: 3 courses on page 1 give 4 items
        // with the type 0 section row at index 0, while 3 courses on page 2 give 3 items of type
        // 1.
        List<CourseShowBean> courseShowList = new ArrayList<>();
        if (page == 1) {
            courseShowList.add(new CourseShowBean("我的课程", state, 0));
        }
        for (CoursesBean bean : list) {
            courseShowList.add(new CourseShowBean(bean, 1));
        }
        return courseShowList;
    }

    @Override
    public void loadCourseFail(String msg) {
        hideProgress();
        // The error toast appears only while a refresh or load-more gesture is running; a failure
        // after a plain loadData or after a filter change shows none.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(false);
            ToastUtil.showError(getContext(), msg);
        } else if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore(false);
            ToastUtil.showError(getContext(), msg);
        }
        // A failed later page keeps the pages already shown and retries the same page next time.
        if (page > 1) {
            page--;
            return;
        }
        // 列表没有数据
        learnAdapter.setNewData(null);
        // A failed first page ends up like an empty one: rows cleared, header updated with true,
        // the header layout opens the filter popup, and the empty view is shown.
        headerHolder.updateState(state, true);
        headerHolder.headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return;
                }
                popupWindow = NoticeDialogUtil.showChangePop(getContext(), state, 0, new Callback() {
                    @Override
                    public void callback(Object value) {
                        state = (int) value;
                        page = 1;
                        loadCourseData();
                    }
                });
                if (topPopupWindow != null && topPopupWindow.isShowing()) {
                    topPopupWindow.dismiss();
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    int[] location = new int[2];
                    // 获得位置 这里的v就是使用者自己设置的显示在距离顶部的view
                    v.getLocationInWindow(location);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        popupWindow.showAsDropDown(v, 0, 0);
                    } else {
                        // 在指定view之下
                        popupWindow.showAsDropDown(v, 0, 0);
                    }
                }
            }
        });
        learnAdapter.showEmptyView(getContext(), state);
        refreshLayout.finishRefresh();
        // Load more stays off until the next course response reaches loadCourseSuccess, which
        // turns it back on.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void loadTodayLiveSuccess(List<TodayLiveBean> liveList) {
        // Also ends the shared progress and refresh, since the course request may still be pending
        // or already done.
        hideProgress();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        // The list goes to the adapter as received; the failure path below passes null instead.
        learnAdapter.setTodayLiveData(liveList);
    }

    @Override
    public void loadTodayLiveFail(String msg) {
        hideProgress();
        if (refreshLayout.isRefreshing()) {
            // Toasts only during a pull-to-refresh; the live data is set to null either way.
            refreshLayout.finishRefresh(false);
            ToastUtil.showError(getContext(), msg);
        }
        learnAdapter.setTodayLiveData(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // needBuy acts as a one-shot flag in user data: a non-blank value opens the course dialog
        // once and is then set to empty so later resumes skip it.
        String isNeedBuy = UserDataUtil.getData("needBuy");
        if (!ValidateUtil.isBlank(isNeedBuy)) {
            // Integer.parseInt needs the stored value to be an integer string.
            DialogUtil.showOpenCourse(getContext(), Integer.parseInt(isNeedBuy), 1);
            UserDataUtil.setData("needBuy", "");
        }
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("学习页");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both popups are closed on pause so neither stays on screen once the fragment is paused.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (topPopupWindow != null && topPopupWindow.isShowing()) {
            topPopupWindow.dismiss();
        }
        MobclickAgent.onPageEnd("学习页");
    }
}
