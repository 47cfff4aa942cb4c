/*
 * Shows a paged, pull-to-refresh list of exams filtered by grade, subject and place, with a banner
 * carousel inside the list header. initView sets up the refresh layout, the adapter and its
 * header, and the banner. It also registers a receiver that reloads from page 0 when the place
 * changes. loadData asks the presenter for banner data and an exam page, and the presenter answers
 * through bannerSuccess/bannerFail and requestExamDataSuccess/requestExamDataFail, which fill the
 * adapter and settle the refresh layout's state. The shared page field decides whether results
 * replace or append.
 */
package net.quatenex.netstudy.landing.phone.fragment.exam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.selmelia.jyt.tool.utils.ReceiverUtils;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.landing.base.business.exam.ExamBean;
import net.quatenex.netstudy.landing.base.mvp.BaseFragment;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.LoginUtil;
import net.quatenex.netstudy.landing.base.utils.Observe.NotifyType;
import net.quatenex.netstudy.landing.base.utils.UmengMockUtil;
import net.quatenex.netstudy.landing.base.utils.image.GlideLoader;
import net.quatenex.netstudy.landing.base.utils.image.LdktImageUtil;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.R2;
import net.quatenex.netstudy.landing.phone.fragment.exam.adapter.ExamAdapter;
import net.quatenex.netstudy.landing.phone.fragment.exam.adapter.ExamSubHolder;
import net.quatenex.netstudy.landing.phone.fragment.exam.reponse.ExamRespone;
import net.quatenex.netstudy.landing.phone.fragment.home.response.BannerResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.sub.BannerTypeEnum;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;
import net.quatenex.netstudy.web.nav.NavUtil;
import net.quatenex.netstudy.web.nav.bean.NavBean;

public class ExamSubFragment extends BaseFragment<IExamSubView, ExamSubPresenter> implements IExamSubView {
    @BindView(R2.id.smartRefreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R2.id.exam_container)
    LinearLayout mContainer;
    private ExamAdapter examAdapter;
    /**
     * Subject filter. The value "-1" keeps the banner header shown and sends no subjectCode; any
     * other value hides the header and is sent as subjectCode.
     */
    private String subjectCode;
    private String gradeCode;
    /**
     * Link targets matched by index to bannerUrls; the banner adapter is built over this list and
     * the click handler reads it by banner position.
     */
    private List<String> bannerLinkUrls = new ArrayList<>();
    /**
     * Image entries handed to the banner by setDatas. When the response has no items it holds the
     * single marker "default", which onBindView turns into a bundled image.
     */
    private List<String> bannerUrls = new ArrayList<>();
    /**
     * Area filter. initBundle and the place receiver turn blank values into "", so it is not null
     * when loadExamData calls equals on it.
     */
    private String placeName;
    /**
     * Views inside the list header, created in initRecyclerView; initBanner and the banner and
     * exam callbacks all dereference it.
     */
    private ExamSubHolder subHolder;
    private BroadcastReceiver placeChange;

    public static ExamSubFragment newInstance(String subjectCode, String gradeCode, Boolean isLoadLocalData, String placeName) {
        Bundle bundle = new Bundle();
        bundle.putString("subjectCode", subjectCode);
        bundle.putString("gradeCode", gradeCode);
        bundle.putString("placeName", placeName);
        ExamSubFragment fragment = new ExamSubFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initBundle(Bundle b) {
        subjectCode = b.getString("subjectCode");
        gradeCode = b.getString("gradeCode");
        placeName = ValidateUtil.isBlank(b.getString("placeName")) ? "" : b.getString("placeName");
    }

    @Override
    protected NotifyType initNotifyType() {
        return NotifyType.NOTIFY_EXAM;
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return mContainer;
    }

    /**
     * Zero-based page sent as pageNumber. Refresh and place changes reset it to 0 and load-more
     * increments it; requestExamDataSuccess checks it to choose between replacing and appending.
     */
    private int page = 0;

    @Override
    public ExamSubPresenter createPresenter() {
        return new ExamSubPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ldkt_phone_fragment_exam_sub;
    }

    @Override
    public void initView() {
        // Order matters: initRecyclerView creates subHolder from the header view, and initBanner
        // uses subHolder right away.
        initRefresh();
        initRecyclerView();
        initBanner();
        // On a place change, stores the broadcast name (blank becomes ""), goes back to page 0 and
        // reloads both banner and exams.
        placeChange = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                placeName = ValidateUtil.isBlank(intent.getStringExtra("name")) ? "" : intent.getStringExtra("name");
                page = 0;
                loadData();
            }
        };
        // Listens for the place-change action; onDestroy unregisters this receiver through
        // LocalBroadcastManager.
        ReceiverUtils.registerReceiver(getContext(), placeChange, "net.quatenex.netstudy.landing.base_placeChange");
    }

    @Override
    public void loadData() {
        // Creates the presenter if none exists. Both presenter load methods return without
        // requesting when no view is attached.
        if (mPresenter==null) mPresenter=createPresenter();
        mPresenter.loadBanner(BannerTypeEnum.MIJUAN_BANNER.getType());
        loadExamData();
    }

    private void loadExamData() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("gradeCode", gradeCode);
        // The place name 全国 is sent as an empty areaName; any other name is sent unchanged.
        map.put("areaName", placeName.equals("全国") ? "" : placeName);
        map.put("pageNumber", page);
        // For a concrete subject, the header is hidden and the subject is added. For example,
        // subjectCode "3" on page 2 sends gradeCode, areaName, pageNumber 2 and subjectCode "3".
        // With "-1" there is no subjectCode key.
        if (!"-1".equalsIgnoreCase(subjectCode)) {
            subHolder.topView.setVisibility(View.GONE);
            subHolder.examBanner.setVisibility(View.GONE);
            map.put("subjectCode", subjectCode);
        }
        if (mPresenter==null) mPresenter=createPresenter();
        mPresenter.loadExamList(map);
    }

    @Override
    public void bannerSuccess(BannerResponse bannerResponse) {
        // A null response leaves the current banner contents and visibility as they were.
        if (bannerResponse == null) {
            return;
        }

        bannerUrls.clear();
        bannerLinkUrls.clear();
        List<BannerResponse.BannerBean> data = bannerResponse.getData();
        if (!ValidateUtil.isEmpty(data)) {
            for (BannerResponse.BannerBean datum : data) {
                bannerUrls.add(datum.getImageUrl());
                bannerLinkUrls.add(datum.getLinkUrl());
            }
        } else {
            // The marker keeps the banner from being empty; bannerLinkUrls stays empty, so
            // clicking it does nothing.
            bannerUrls.add("default");
        }
        // Only the all-subjects list shows the header again here, since loadExamData hides it for
        // a specific subject.
        if ("-1".equalsIgnoreCase(subjectCode)) {
            subHolder.topView.setVisibility(View.VISIBLE);
            subHolder.examBanner.setVisibility(View.VISIBLE);
        }
        subHolder.examBanner.setDatas(bannerUrls).start();
    }

    @Override
    public void bannerFail(String errorMsg) {
        // Any banner failure collapses the header area, whatever the subject.
        subHolder.topView.setVisibility(View.GONE);
        subHolder.examBanner.setVisibility(View.GONE);
    }

    @Override
    public void requestExamDataSuccess(ExamRespone respone) {
        hideProgress();

        // A null response only ends the gesture that page implies (refresh for page 0, load-more
        // otherwise) and leaves the list unchanged.
        if (respone == null) {
            if (page == 0) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            return;
        }

        // Load-more is enabled again on every non-null response and is switched off below when the
        // server marks the page as last.
        refreshLayout.setEnableLoadMore(true);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }

        boolean last = respone.getData().isLast();
        List<ExamBean> list = respone.getData().getContent();
        // Page 0 replaces the list: the items plus a footer, or an empty adapter with the empty
        // view. The no-more-data flag is cleared so paging can resume.
        if (page == 0) {
            if (!ValidateUtil.isEmpty(list)) {
                examAdapter.setNewData(list);
                examAdapter.showFooterView(getContext());
            } else {
                examAdapter.setNewData(null);
                examAdapter.showEmptyView(getContext());
            }

            refreshLayout.setNoMoreData(false);

        } else {
            // Later pages append. An empty later page adds nothing but still reaches the last
            // check.
            if (!ValidateUtil.isEmpty(list)) {
                examAdapter.addData(list);
            }
        }

        // For example, page 3 returning last=true puts the footer into its no-more-data state and
        // disables load-more; otherwise the load-more indicator just finishes.
        if (last) {
            refreshLayout.finishLoadMoreWithNoMoreData();
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void requestExamDataFail(String errorMsg) {
        // An error toast appears only if a refresh or load-more gesture was running; failures from
        // the first load or a place change show no toast.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(false);
            ToastUtil.showError(getContext(), errorMsg);
        } else if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore(false);
            ToastUtil.showError(getContext(), errorMsg);
        }

        // Any failure, including on a later page, clears the loaded items and shows the empty
        // view. Load-more stays off until a non-null success turns it back on.
        examAdapter.setNewData(null);
        examAdapter.showEmptyView(getContext());
        refreshLayout.finishRefresh();
        refreshLayout.setEnableLoadMore(false);
    }

    private void initRefresh() {
        // Pull-to-refresh restarts at page 0 and reloads the banner as well.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 0;
            loadData();
        });

        // Load-more fetches only the next exam page; the banner is not reloaded.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            loadExamData();
        });
    }

    private void initRecyclerView() {
        // The header is inflated without a parent and shared by the adapter and ExamSubHolder, so
        // the banner scrolls with the list.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.ldkt_phone_fr_examsub_head, null, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        examAdapter = new ExamAdapter(R.layout.ldkt_common_item_exam, headView);
        recyclerView.setAdapter(examAdapter);
        subHolder = new ExamSubHolder(headView);
        examAdapter.setHeaderView(headView);
        // Keeps the header and its banner visible while the empty view is shown.
        examAdapter.setHeaderAndEmpty(true);
        examAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Logged-in users open the exam detail page with the item's id added as a query
                // parameter; everyone else is sent to login.
                if (LoginUtil.isLogin()) {
                    ExamBean examBean = (ExamBean) adapter.getData().get(position);
                    NavBean navBean = NavUtil.getNavBean("/h5/examine/detail");
                    String url = UrlUtil.addParams("/h5/examine/detail", "id=" + examBean.getId());
                    RoutePageUtil.navPage(getActivity(), navBean, url, null);
                } else {
                    RoutePageUtil.navLogin();
                }
            }
        });
    }

    private void initBanner() {
        LdktImageUtil.scaleViewHeight(subHolder.examBanner, UiUtil.getScreenWidth(), 375, 120);
        subHolder.topView.setVisibility(View.VISIBLE);
        subHolder.examBanner.setAdapter(new BannerImageAdapter<String>(bannerLinkUrls) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                LogUtil.debug("data=" + data);
                //图片加载自己实现
                holder.imageView.setPadding(UiUtil.dp2px(10), 0, UiUtil.dp2px(10), 0);
                // The "default" marker from bannerSuccess shows a bundled image. Other entries
                // load through GlideLoader with rounded corners and a fallback image.
                if (data.equals("default")) {
                    holder.imageView.setImageResource(R.mipmap.ldkt_common_exam_default_img);
                } else {
                    GlideLoader.loadRoundPic(getActivity(), data, R.mipmap.ldkt_common_default_img, 10,
                            holder.imageView);
                }
            }
        }, true).addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(getContext()));
        subHolder.examBanner.setIndicatorGravity(1);
        // The banner advances automatically every 4000 ms.
        subHolder.examBanner.setLoopTime(4000);
        subHolder.examBanner.isAutoLoop(true);
        subHolder.examBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // Acts only when a non-empty link exists at this position. It opens the link with
                // a one-based position and reports the zero-based index and the link to analytics.
                if (!ValidateUtil.isEmpty(ExamSubFragment.this.bannerLinkUrls) && !TextUtils.isEmpty(ExamSubFragment.this.bannerLinkUrls.get(position))) {
                    RoutePageUtil.openUrl(getActivity(), bannerLinkUrls.get(position), "khapp.ind7700.bner", position + 1);
                    Map<String, Object> map = new HashMap<>();
                    map.put("index", position);
                    map.put("linkurl", ExamSubFragment.this.bannerLinkUrls.get(position));
                    UmengMockUtil.eventUpload(getContext(), "click_exam_banner", map);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters once and clears the field, so a repeated call does nothing.
        if (placeChange != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(placeChange);
            placeChange = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page start and end are paired in onResume and onPause under the same page
        // name.
        MobclickAgent.onPageStart("练习列表页");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("练习列表页");
    }
}
