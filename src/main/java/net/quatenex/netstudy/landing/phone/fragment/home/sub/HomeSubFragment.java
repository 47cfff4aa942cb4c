/*
 * Builds a home-page tab for one grade and subject. For subjectCode "-1" it also shows a banner,
 * an icon grid, a middle ad and an exam carousel. initView creates the grouped course list with an
 * inflated header held by subHolder. loadData, pull-to-refresh, onResume and a login broadcast
 * send requests through the presenter, and its success and fail callbacks fill or hide the header
 * sections and the list. The open-course and video-course sections share one header RecyclerView,
 * and video courses are requested only when no open courses come back. isSystemEmpty and
 * isVideoEmpty together decide, after a 500 ms delay, whether the list shows an empty view.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.sub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.ReceiverUtils;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.landing.base.business.CallBack2;
import net.quatenex.netstudy.landing.base.business.ListRefreshListener;
import net.quatenex.netstudy.landing.base.business.config.ConfigUtil;
import net.quatenex.netstudy.landing.base.business.exam.ExamBean;
import net.quatenex.netstudy.landing.base.mvp.BaseFragment;
import net.quatenex.netstudy.landing.base.utils.UmengMockUtil;
import net.quatenex.netstudy.landing.base.utils.image.GlideLoader;
import net.quatenex.netstudy.landing.base.utils.image.LdktImageUtil;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.base.view.SpecialView;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.dialog.TabEntity;
import net.quatenex.netstudy.landing.phone.fragment.exam.reponse.ExamRespone;
import net.quatenex.netstudy.landing.phone.fragment.home.ad.RecyclerScrollEvent;
import net.quatenex.netstudy.landing.phone.fragment.home.adapter.HomeExamAdapter;
import net.quatenex.netstudy.landing.phone.fragment.home.adapter.HomeGroupAdapter;
import net.quatenex.netstudy.landing.phone.fragment.home.adapter.HomeSubHolder;
import net.quatenex.netstudy.landing.phone.fragment.home.adapter.MoreOpenCourseAdapter;
import net.quatenex.netstudy.landing.phone.fragment.home.adapter.MoreVideoCourseAdapter;
import net.quatenex.netstudy.landing.phone.fragment.home.course.CourseTypeEnum;
import net.quatenex.netstudy.landing.phone.fragment.home.response.BannerResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.KingkongResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.MiddleAdvertResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.OpenCourseResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.SystemCourseResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.VideoCourseResponse;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;
import net.quatenex.netstudy.web.nav.NavUtil;
import net.quatenex.netstudy.web.nav.bean.NavBean;

/**
 * 首页单独学科界面
 */
public class HomeSubFragment extends BaseFragment<IHomeSubView, HomeSubPresenter> implements IHomeSubView, ListRefreshListener, CallBack2 {

    /**
     * Main list of course groups; the inflated head view sits at layout position 0, ahead of the
     * groups.
     */
    @BindView(R.id.ls_course)
    RecyclerView recyclerView;
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout refreshLayout;
    /**
     * Created with no data in initView; its header is the head view and its empty view is the
     * lazily built SpecialView.
     */
    private HomeGroupAdapter adapter;

    private String subjectCode;//学科code
    private String gradeCode;//学段code

    /**
     * Wraps the header views; every header update, including those from presenter callbacks, needs
     * initView to have created it first.
     */
    private HomeSubHolder subHolder;
    /**
     * bannerUrls and bannerLinkUrls are filled in pairs from the same banner bean, so index i of
     * one matches index i of the other and a click position picks the link of the shown image.
     */
    private List<String> bannerLinkUrls = new ArrayList<>();
    private List<String> bannerUrls = new ArrayList<>();

    /**
     * Recorded by smoothMoveToPosition when the target lies below the visible rows: the flag and
     * the position it was asked to reach.
     */
    private boolean mShouldScroll;
    private int mToPosition;
    private LinearLayoutManager manager;
    /**
     * While true, selecting a course tab does not scroll the list.
     */
    private boolean isScrolled = false;
    /**
     * Both receivers are created and registered in onResume and released in onPause, so they are
     * live only while the fragment is resumed.
     */
    private BroadcastReceiver gradeChange;
    private BroadcastReceiver logIn;
    private MoreOpenCourseAdapter openCourseAdapter;
    private MoreVideoCourseAdapter videoCourseAdapter;
    /**
     * Title last shown above the open or video course section.
     */
    private String openTitle;


    /**
     * Stores only the two codes under the keys initBundle reads back; isXpg is accepted but not
     * stored.
     */
    public static HomeSubFragment newInstance(String subjectCode, String gradeCode, Boolean isXpg) {
        Bundle bundle = new Bundle();
        bundle.putString("subjectCode", subjectCode);
        bundle.putString("gradeCode", gradeCode);
        HomeSubFragment fragment = new HomeSubFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void initBundle(Bundle bundle) {
        // These two codes go into every request built below; subjectCode "-1" marks the combined
        // tab that shows the extra header sections.
        subjectCode = bundle.getString("subjectCode");
        gradeCode = bundle.getString("gradeCode");
    }

    @Override
    public HomeSubPresenter createPresenter() {
        return new HomeSubPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ldkt_phone_fragment_home_sub;
    }

    @Override
    public void initView() {
        // A pull reloads everything loadData covers and broadcasts the notifyLiving action so
        // listeners elsewhere can refresh as well.
        refreshLayout.setOnRefreshListener(r -> {
            loadData();
            Intent intent = new Intent("net.quatenex.netstudy.landing.base_notifyLiving");
            getContext().sendBroadcast(intent);
        });
        // Load-more asks for the course groups again, though each course response turns load-more
        // off.
        refreshLayout.setOnLoadMoreListener(r -> loadCourseData());

        manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        // setHeaderAndEmpty(true) keeps the head view visible while the empty or error view is
        // shown in place of the groups.
        adapter = new HomeGroupAdapter(R.layout.ldkt_phone_hktj_group_course_item, null, getContext(), gradeCode, subjectCode);
        recyclerView.setAdapter(adapter);
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.ldkt_phone_fr_homesub_head, null, false);
        subHolder = new HomeSubHolder(headView);
        adapter.setHeaderView(headView);
        adapter.setHeaderAndEmpty(true);
        adapter.setListener(this);
        // Runs after subHolder exists, because it attaches adapters and listeners to the header
        // views.
        initHeadView();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Passes each scroll-state change to RecyclerScrollEvent with the flag false, so
                // scroll events can reach other components.
                RecyclerScrollEvent.dealScroll(getContext(), newState, false);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        // The exam section starts visible only on the "-1" tab; requestExamSuccess later shows or
        // hides it by data.
        if (!"-1".equals(subjectCode)) {
            subHolder.examLayout.setVisibility(View.GONE);
            subHolder.examBanner.setVisibility(View.GONE);
        } else {
            subHolder.examLayout.setVisibility(View.VISIBLE);
            subHolder.examBanner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 滑到指定位置
     * RecyclerView 移动到当前位置，
     *
     * @param recyclerView RecyclerView
     * @param n            要跳转的位置
     */
    private void smoothMoveToPosition(RecyclerView recyclerView, final int n) {
        // These are layout positions of the first and last attached children, and they count the
        // header, which is why tab i maps to position i + 1. Example: rows 3 to 8 visible and n =
        // 5 gives movePosition 2, and the list scrolls by the top of the third child so row 5
        // reaches the top. n = 10 takes the last branch.
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (n < firstItem) {
            // 如果跳转位置在第一个位置之前，就smoothScrollToPosition可以直接跳转
            recyclerView.smoothScrollToPosition(n);
        } else if (n <= lastItem) {
            // 跳转位置在第一个可见项之后，最后一个可见项之前
            // smoothScrollToPosition根本不会动，此时调用smoothScrollBy来滑动到指定位置
            int movePosition = n - firstItem;
            if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(movePosition).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 如果要跳转的位置在最后可见项之后，则先调用smoothScrollToPosition将要跳转的位置滚动到可见位置
            recyclerView.smoothScrollToPosition(n);

            // smoothScrollToPosition only brings a row below the screen into view at the bottom
            // edge, so the target is saved for a later correction.
            mToPosition = n;
            mShouldScroll = true;
        }
    }

    //设置头部导航栏
    private void initTab() {
        // setTabData runs in every pass with the growing list; the final pass holds one entry per
        // name in typeList.
        ArrayList<CustomTabEntity> tabEntity = new ArrayList<>();
        for (int i = 0; i < typeList.size(); i++) {
            tabEntity.add(new TabEntity(typeList.get(i)));
            subHolder.courseTabLayout.setTabData(tabEntity);
        }
        subHolder.courseTabLayout.setCurrentTab(0);
        subHolder.courseTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // position + 1 skips the header row at layout position 0.
                if (!isScrolled)
                    smoothMoveToPosition(recyclerView, position + 1);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    private void registerReceiver() {
        // Only records the new grade; the next request made by loadData or loadOpenCourse uses it.
        gradeChange = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                gradeCode = intent.getStringExtra("gradeCode");
            }
        };
        logIn = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // openCourseAdapter is set in initView through initHeadView, so a login before
                // that does not trigger a request.
                if (openCourseAdapter != null) {
                    loadOpenCourse();
                }
            }
        };
        ReceiverUtils.registerReceiver(getContext(), logIn, "net.quatenex.netstudy.landing.base_login");
        ReceiverUtils.registerReceiver(getContext(), gradeChange, "net.quatenex.netstudy.landing.base_gradeChange");
    }

    private void unregisterReceiver() {
        // The fields are nulled so a second onPause does not unregister the same receiver again.
        // They are removed from the context that registerReceiver added them to.
        if (gradeChange != null) {
            ReceiverUtils.unregisterReceiver(getContext(), gradeChange);
            gradeChange = null;
        }
        if (logIn != null) {
            ReceiverUtils.unregisterReceiver(getContext(), logIn);
            logIn = null;
        }
    }

    private void initHeadView() {

        // Sets up the banner, the open-course list and the exam carousel before any response
        // arrives, so the success callbacks only need to supply data.
        initBanner();//banner
        initOpenCourse();
        initExam();
        subHolder.tvMore.setOnClickListener(l -> {
            RoutePageUtil.startOpenCourseList(getContext(), gradeCode);
        });

        subHolder.examMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RoutePageUtil.navExam();
            }
        });

    }

    private void initExam() {
        // Starts empty; requestExamSuccess supplies at most four exams later. The lifecycle
        // observer ties the carousel to this fragment, and looping is off so it moves only when
        // the user swipes.
        HomeExamAdapter adapter1 = new HomeExamAdapter(null, getContext());
        subHolder.examBanner.setAdapter(adapter1, false);
        subHolder.examBanner.addBannerLifecycleObserver(this);
        subHolder.examBanner.isAutoLoop(false);
        subHolder.examBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // Items are ExamBean objects, so the exam id builds the detail route and is logged
                // together with the clicked index.
                ExamBean examBean = (ExamBean) data;

                NavBean navBean = NavUtil.getNavBean("/h5/secret/secretDetail");
                String url = UrlUtil.addParams("/h5/secret/secretDetail", "id=" + examBean.getTestId());
                RoutePageUtil.navPage(getActivity(), navBean, url, null);

                Map<String, Object> extra = new HashMap<>();
                extra.put("index", position);
                extra.put("examId", examBean.getTestId());

                UmengMockUtil.eventUpload(getContext(), "home_exam_click", extra);
            }
        });
        subHolder.examBanner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // The first page gets a zero first margin and the last page gets a zero second
                // margin; middle pages get margin_10 on both sides. With four exams: page 0 gives
                // (0, margin_20), page 3 gives (margin_20, 0), and pages 1 and 2 give (margin_10,
                // margin_10).
                if (position == 0) {
                    subHolder.examBanner.setBannerGalleryEffect(0,
                            (int) getContext().getResources().getDimension(R.dimen.ldkt_common_margin_20), 0, 1f);
                } else if (position == subHolder.examBanner.getRealCount() - 1) {
                    subHolder.examBanner.setBannerGalleryEffect((int) getContext().getResources().getDimension(R.dimen.ldkt_common_margin_20),
                            0, 0, 1f);
                } else {
                    subHolder.examBanner.setBannerGalleryEffect((int) getContext().getResources().getDimension(R.dimen.ldkt_common_margin_10),
                            (int) getContext().getResources().getDimension(R.dimen.ldkt_common_margin_10), 0, 1f);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initOpenCourse() {
        subHolder.openCourseRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with no data; requestOpenCourseSuccess puts it back on the shared list, because
        // the video fallback swaps in its own adapter.
        openCourseAdapter = new MoreOpenCourseAdapter(R.layout.ldkt_phone_more_open_course_item, null);
        subHolder.openCourseRecycleView.setAdapter(openCourseAdapter);
    }

    private void initBanner() {
        // The banner height is set from the screen width together with a 375 by 125 reference
        // size, so it scales with the device width.
        LdktImageUtil.scaleViewHeight(subHolder.homeBanner, UiUtil.getScreenWidth(), 375, 125);
        //初始化Banner
        subHolder.homeBanner.setAdapter(new BannerImageAdapter<String>(bannerLinkUrls) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                //图片加载自己实现
                holder.imageView.setPadding(UiUtil.dp2px(10), 0, UiUtil.dp2px(10), 0);
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each image gets 10 dp of side padding and a rounded load with a loading
                // placeholder until the URL resolves.
                GlideLoader.loadRoundPic(getActivity(), data, R.mipmap.ldkt_common_banner_loading, 10, holder.imageView);
            }
        }, true).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(getContext()));

        subHolder.homeBanner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        // Auto-plays, moving to the next image every 4000 ms, with a centred circle indicator.
        subHolder.homeBanner.setLoopTime(4000);
        subHolder.homeBanner.isAutoLoop(true);
        subHolder.homeBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // A click acts only when a link exists for that index and is non-empty; position +
                // 1 passes a 1-based slot number along with the link.
                if (!ValidateUtil.isEmpty(bannerLinkUrls) && !TextUtils.isEmpty(bannerLinkUrls.get(position))) {
                    RoutePageUtil.openUrl(getActivity(), bannerLinkUrls.get(position), "khapp.ind7700.bner", (position + 1));
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("index", position);
                    extra.put("linkurl", bannerLinkUrls.get(position));
                    UmengMockUtil.eventUpload(getContext(), "click_banner", extra);//统计点击次数
                }
            }
        });
    }

    @Override
    public void loadData() {
        // Course groups load for every tab. Banner, exams, middle ad and icon grid load only on
        // the "-1" tab. Open courses are not loaded here; onResume and the login receiver request
        // them.
        loadCourseData();
        if ("-1".equalsIgnoreCase(subjectCode)) {
            mPresenter.requestBanner(BannerTypeEnum.XUEXI_BANNER.getType());
            loadExamData();
            loadMiddleAdvert();
            loadKingKangData();
        }
    }


    private void loadOpenCourse() {
        HashMap<String, Object> params = new HashMap<>();
        // "-1" becomes an empty subjectCode, so the combined tab asks for all subjects. Any other
        // code is sent as is, with listType 0.
        params.put("gradeCode", gradeCode);
        params.put("subjectCode", "");
        if (!"-1".equalsIgnoreCase(subjectCode))
            params.put("subjectCode", subjectCode);
        params.put("listType", 0);
        mPresenter.requestOpenCourse(params);
    }

    private void loadVideoCourse() {
        // Same parameters as loadOpenCourse; called only from requestOpenCourseSuccess when the
        // open-course list comes back empty.
        HashMap<String, Object> params = new HashMap<>();
        params.put("gradeCode", gradeCode);
        params.put("subjectCode", "");
        if (!"-1".equalsIgnoreCase(subjectCode))
            params.put("subjectCode", subjectCode);
        params.put("listType", 0);
        mPresenter.requestVideoCourse(params);
    }

    private void loadMiddleAdvert() {
        mPresenter.requestMiddleAdvert();
    }

    private void loadKingKangData() {
        mPresenter.requestKingArea();
    }

    private void loadCourseData() {
        // For a specific subject the top view and banner are hidden before the request goes out.
        // Both codes are then saved as one value under the key "sarchcode"; for example grade "G1"
        // with subject "-1" is stored as "G1##-1".
        HashMap<String, Object> params = new HashMap<>();
        params.put("gradeCode", gradeCode);
        params.put("subjectCode", "");
        if (!"-1".equalsIgnoreCase(subjectCode)) {
            subHolder.topview.setVisibility(View.GONE);
            subHolder.homeBanner.setVisibility(View.GONE);
            params.put("subjectCode", subjectCode);
        }
        mPresenter.requestData(params);
        UserDataUtil.setData("sarchcode", gradeCode + "##" + subjectCode);

    }

    private void loadExamData() {
        // Requests the first page (pageNumber 0) for the grade; subjectCode is added only for a
        // specific subject.
        HashMap<String, Object> params = new HashMap<>();
        params.put("gradeCode", gradeCode);
        params.put("pageNumber", 0);
        if (!"-1".equalsIgnoreCase(subjectCode)) {
            subHolder.topview.setVisibility(View.GONE);
            subHolder.homeBanner.setVisibility(View.GONE);
            params.put("subjectCode", subjectCode);
        }
        mPresenter.requestExamData(params);
    }

    /**
     * Set by the course-group and video-course callbacks and read by showEmpty.
     */
    boolean isSystemEmpty;
    boolean isVideoEmpty;
    boolean isOpenEmpty;

    private void showEmpty() {
        // The empty view appears only when both course groups and video courses are empty; open
        // courses do not count. Until the video request returns, isVideoEmpty keeps its default
        // false, so the empty view stays hidden.
        if (isSystemEmpty && isVideoEmpty) {
            getSpecialView().showEmpty(R.mipmap.ldkt_common_img_empty_course, getResources().getString(R.string.ldkt_common_no_find_course), null, null);
        } else {
            getSpecialView().dismiss();
        }
    }

    /**
     * dataList keeps the last filtered group list. typeList gathers the group names used as course
     * tabs.
     */
    List<SystemCourseResponse.SystemCourseGroupBean> dataList = new ArrayList<>();
    List<String> typeList = new ArrayList<>();

    @Override
    public void requestDataSuccess(List<SystemCourseResponse.SystemCourseGroupBean> data) {
        // Every presenter callback that ends a pull-to-refresh checks isRefreshing first, so
        // whichever response arrives first closes the indicator.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        subHolder.topview.setVisibility(View.VISIBLE);
        subHolder.homeBanner.setVisibility(View.VISIBLE);
        if (!"-1".equalsIgnoreCase(subjectCode)) {
            subHolder.topview.setVisibility(View.GONE);
            subHolder.homeBanner.setVisibility(View.GONE);
        }
        // Removes groups that are null or have no courses from the passed list itself. Example: [A
        // with 3 courses, null, B with 0] becomes [A].
        Iterator<SystemCourseResponse.SystemCourseGroupBean> it = data.iterator();
        while (it.hasNext()) {
            SystemCourseResponse.SystemCourseGroupBean s = it.next();
            if (s == null || ValidateUtil.isEmpty(s.getClassificationCourses()))
                it.remove();
        }
        subHolder.topLayout.setVisibility(View.VISIBLE);
        dataList = data;
        // Appends each non-blank group name; blank names are skipped, so typeList can be shorter
        // than data.
        for (SystemCourseResponse.SystemCourseGroupBean bean : data) {
            if (!ValidateUtil.isBlank(bean.getClassificationName())) {
                typeList.add(bean.getClassificationName());
            }
        }

        //不在最热导航下
        if (!"-1".equalsIgnoreCase(subjectCode)) {
            subHolder.indexAd.setVisibility(View.GONE);
            subHolder.topLayout.setVisibility(View.GONE);
        }
        if (ValidateUtil.isEmpty(data)) {
            isSystemEmpty = true;
        } else {
            isSystemEmpty = false;
        }
        // The 500 ms delay gives the video-course response time to set its flag before the
        // combined empty check runs. Handler() binds to the looper of the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showEmpty();
            }
        }, 500);
        // The footer is added only when groups remain; an empty list drops it so only the empty
        // view shows.
        if (!ValidateUtil.isEmpty(data)) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.ldkt_phone_home_system_foot, null, false);
            adapter.setFooterView(view);
        } else
            adapter.removeAllFooterView();
        adapter.setNewData(data);

        // Load-more is switched off after every course response, success or failure.
        refreshLayout.setEnableLoadMore(false);

    }

    @Override
    public void requestDataFail(String msg) {
        // Hides every header section and clears the groups, so the adapter shows the error view in
        // place of the list; its button reruns loadData.
        subHolder.topview.setVisibility(View.GONE);
        subHolder.homeBanner.setVisibility(View.GONE);
        adapter.setNewData(null);
        subHolder.topLayout.setVisibility(View.GONE);
        subHolder.indexAd.setVisibility(View.GONE);
        subHolder.openLayout.setVisibility(View.GONE);

        if (refreshLayout.isRefreshing())
            refreshLayout.finishRefresh();
        getSpecialView().showError();
        getSpecialView().setSpecialViewListener(new SpecialView.SpecialViewListener() {
            @Override
            public void onOperatorBtnClicked() {
                loadData();
            }
        });

        refreshLayout.setEnableLoadMore(false);

    }


    @Override
    public void bannerSuccess(BannerResponse respone) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (respone == null) {
            return;
        }
        // Both lists are cleared together and refilled in pairs to keep their indexes aligned.
        // With no images the banner shows a padded default background and does not start.
        bannerUrls.clear();
        bannerLinkUrls.clear();
        List<BannerResponse.BannerBean> bannerBeans = respone.getData();
        if (!ValidateUtil.isEmpty(bannerBeans)) {
            for (BannerResponse.BannerBean bannerBean : bannerBeans) {
                bannerUrls.add(bannerBean.getImageUrl());
                bannerLinkUrls.add(bannerBean.getLinkUrl());
            }
        }
        if (ValidateUtil.isEmpty(bannerUrls)) {
            subHolder.homeBanner.setPadding(UiUtil.dp2px(10), 0, UiUtil.dp2px(10), 0);
            subHolder.homeBanner.setBackgroundResource(R.mipmap.ldkt_common_banner_default);
        } else {
            subHolder.homeBanner.setDatas(bannerUrls).start();
        }

    }

    @Override
    public void bannerFail(String msg) {

    }

    @Override
    public void requestExamSuccess(ExamRespone respone) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (respone == null) {
            return;
        }
        // Only the first four exams are shown; six results become the first four through subList.
        // With more than one exam the next page peeks in on the right; a single exam gets no side
        // margins.
        List<ExamBean> examBeans = respone.getData().getContent();
        if (!ValidateUtil.isEmpty(examBeans)) {
            subHolder.examLayout.setVisibility(View.VISIBLE);
            subHolder.examBanner.setVisibility(View.VISIBLE);
            //最多取前四条数据
            if (examBeans.size() > 4) {
                examBeans = examBeans.subList(0, 4);
            }
            if (examBeans.size() > 1) {
                subHolder.examBanner.setBannerGalleryEffect(0,
                        (int) getContext().getResources().getDimension(R.dimen.ldkt_common_margin_20), 0, 1f);
            } else {
                subHolder.examBanner.setBannerGalleryEffect(0, 0, 0, 1f);

            }
            subHolder.examBanner.setDatas(examBeans);

        } else {
            subHolder.examLayout.setVisibility(View.GONE);
            subHolder.examBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void requestExamFail(String msg) {
        subHolder.examLayout.setVisibility(View.GONE);
        subHolder.examBanner.setVisibility(View.GONE);

    }

    //金刚区
    @Override
    public void kingSuccess(KingkongResponse kingkongResponse) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (kingkongResponse == null) {
            return;
        }
        List<KingkongResponse.KingKongBean> list = kingkongResponse.getData();
        // An empty list hides the whole grid. Otherwise earlier icons are removed first, so a
        // refresh replaces them instead of adding a second set.
        if (ValidateUtil.isEmpty(list)) {
            subHolder.topLayout.setVisibility(View.GONE);
            return;
        } else {
            subHolder.topLayout.setVisibility(View.VISIBLE);
            subHolder.topLayout.removeAllViews();
        }

        for (KingkongResponse.KingKongBean item : list) {
            LinearLayout mHeadView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.ldkt_phone_king_view, null);

            ImageView iv_courses = mHeadView.findViewById(R.id.iv_courses);
            TextView tv_courses = mHeadView.findViewById(R.id.tv_courses);
            if (!ValidateUtil.isBlank(item.getName())) {
                tv_courses.setText(item.getName());
            }
            if (!ValidateUtil.isBlank(item.getImageFile())) {
                // The icon URL is the upload file domain plus "/" plus imageFile; a blank
                // imageFile loads a default circular picture.
                String icon = ConfigUtil.getTrainUploadFileDomain() + "/" + item.getImageFile();
                GlideLoader.loadCirclePic(getContext(), R.color.ldkt_common_line_ee, icon, iv_courses);
            } else {
                GlideLoader.loadDeafulCircleLocalPic(getContext(), R.color.ldkt_common_line_ee, iv_courses);
            }
            // Weight 1 on each item gives every icon an equal share of the row width.
            LinearLayout.LayoutParams paramsheahd = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            mHeadView.setLayoutParams(paramsheahd);
            subHolder.topLayout.addView(mHeadView);

            mHeadView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (!ValidateUtil.isBlank(item.getLinkUrl())) {
                        // A link that CourseTypeEnum.fromCode maps to a non-zero type opens the
                        // course list for the current grade and subject. A result of 0 opens the
                        // link as a URL and logs the click.
                        int type = CourseTypeEnum.fromCode(item.getLinkUrl());
                        if (type != 0) {
                            RoutePageUtil.startCourseList(getContext(), type, gradeCode, subjectCode, item.getName());
                        } else {
                            RoutePageUtil.openUrl(getActivity(), item.getLinkUrl(), "khapp.ind7700.best", 1);
                            Map<String, Object> extra = new HashMap<>();
                            extra.put("linkurl", item.getLinkUrl());
                            UmengMockUtil.eventUpload(getContext(), "home_king_area_click", extra);//统计点击次数

                        }
                    }
                }
            });
        }

    }

    @Override
    public void kingFail(String msg) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    //中部广告位
    @Override
    public void middleAdvertSuccess(MiddleAdvertResponse value) {
        // The ad shows only when data exists and has a non-blank image; clicks open the link only
        // when it is non-blank.
        MiddleAdvertResponse.AdvertBean data = value.getData();
        if (data != null) {
            subHolder.indexAd.setVisibility(View.VISIBLE);
            if (ValidateUtil.isBlank(data.getImageFile())) {
                subHolder.indexAd.setVisibility(View.GONE);
            } else {
                subHolder.indexAd.setVisibility(View.VISIBLE);
                GlideLoader.loadRoundPic(getContext(),
                        ConfigUtil.getTrainUploadFileDomain() + "/" + data.getImageFile(),
                         R.color.ldkt_common_line_ee,
                         38, subHolder.indexAd);

                subHolder.indexAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ValidateUtil.isBlank(data.getLinkUrl())) {
                            RoutePageUtil.openUrl(getActivity(), data.getLinkUrl(), "khapp.ind7700.adv", 1);
                            Map<String, Object> extra = new HashMap<>();
                            extra.put("linkurl", data.getLinkUrl());
                            UmengMockUtil.eventUpload(getContext(), "click_indexAdvert", extra);//统计点击次数

                        }
                    }
                });
            }
        } else {
            subHolder.indexAd.setVisibility(View.GONE);
        }
    }

    @Override
    public void middleAdvertFail(String msg) {
        subHolder.indexAd.setVisibility(View.GONE);
    }

    @Override
    public void requestOpenCourseSuccess(List<OpenCourseResponse.OpenCourseBean> data) {

        //上一层是最热导航栏
        if ("-1".equalsIgnoreCase(subjectCode)) {
            // Both branches behave alike: an empty result falls back to loadVideoCourse, and a
            // non-empty one shows the section titled with the first course's type name.
            if (ValidateUtil.isEmpty(data)) {
                loadVideoCourse();
            } else {
                subHolder.openLayout.setVisibility(View.VISIBLE);
                subHolder.openCourseTitle.setVisibility(View.VISIBLE);
                subHolder.openCourseRecycleView.setVisibility(View.VISIBLE);
                subHolder.tvMore.setVisibility(View.VISIBLE);
                // An earlier video fallback may have put its own adapter on the shared list.
                subHolder.openCourseRecycleView.setAdapter(openCourseAdapter);
                openCourseAdapter.setNewData(data);
                openTitle = data.get(0).getCourseFormalTypeName();
                subHolder.openCourseTitle.setText(openTitle);
            }
        } else {
            if (ValidateUtil.isEmpty(data)) {
                //当没有公开课，直接取录播课
                loadVideoCourse();
            } else {
                subHolder.openLayout.setVisibility(View.VISIBLE);
                subHolder.openCourseTitle.setVisibility(View.VISIBLE);
                subHolder.openCourseRecycleView.setVisibility(View.VISIBLE);
                //当有公开课，展示更多
                subHolder.tvMore.setVisibility(View.VISIBLE);
                subHolder.openCourseRecycleView.setAdapter(openCourseAdapter);
                openCourseAdapter.setNewData(data);
                openTitle = data.get(0).getCourseFormalTypeName();
                subHolder.openCourseTitle.setText(openTitle);
            }
        }
        // Runs last, so the pull indicator closes even when the video fallback has just been
        // requested.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void requestOpenCourseFail(String msg) {

    }


    @Override
    public void requestVideoCourseSuccess(VideoCourseResponse.VideoCourseOutBean videoCourseOutBean) {
        // A new layout manager and a new video adapter replace whatever the shared header list
        // held, including the open-course adapter. requestOpenCourseSuccess sets that adapter
        // back.
        subHolder.openCourseRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        videoCourseAdapter = new MoreVideoCourseAdapter(R.layout.ldkt_phone_home_video_course_item, null, getContext(), false);
        subHolder.openCourseRecycleView.setAdapter(videoCourseAdapter);
        List<VideoCourseResponse.VideoCourseBean> videoCourses = videoCourseOutBean.getVideoCourses();
        //当在最热导航下
        if ("-1".equalsIgnoreCase(subjectCode)) {
            if (ValidateUtil.isEmpty(videoCourses)) {
                subHolder.openLayout.setVisibility(View.GONE);
                subHolder.openCourseTitle.setVisibility(View.GONE);
                subHolder.openCourseRecycleView.setVisibility(View.GONE);
                subHolder.tvMore.setVisibility(View.GONE);
            } else {
                subHolder.openLayout.setVisibility(View.VISIBLE);
                subHolder.openCourseTitle.setVisibility(View.VISIBLE);
                subHolder.openCourseRecycleView.setVisibility(View.VISIBLE);
                videoCourseAdapter.setNewData(videoCourses);
                subHolder.tvMore.setVisibility(View.VISIBLE);
                // Falls back to the fixed title "好课立享" when the response title is blank.
                openTitle = ValidateUtil.isBlank(videoCourseOutBean.getTitle()) ? "好课立享" : videoCourseOutBean.getTitle();
                subHolder.openCourseTitle.setText(openTitle);
            }
        } else {
            if (ValidateUtil.isEmpty(videoCourses)) {
                subHolder.openLayout.setVisibility(View.GONE);
                subHolder.openCourseTitle.setVisibility(View.GONE);
                subHolder.openCourseRecycleView.setVisibility(View.GONE);
                subHolder.tvMore.setVisibility(View.GONE);
            } else {
                subHolder.openLayout.setVisibility(View.VISIBLE);
                subHolder.openCourseTitle.setVisibility(View.VISIBLE);
                subHolder.openCourseRecycleView.setVisibility(View.VISIBLE);
                //当有录播课，展示更多
                subHolder.tvMore.setVisibility(View.VISIBLE);
                videoCourseAdapter.setNewData(videoCourses);
                openTitle = ValidateUtil.isBlank(videoCourseOutBean.getTitle()) ? "好课立享" : videoCourseOutBean.getTitle();
                subHolder.openCourseTitle.setText(openTitle);
            }
        }

        // Sets the video half of the empty check and schedules the same delayed showEmpty as the
        // course-group callback.
        if (ValidateUtil.isEmpty(videoCourses)) {
            isVideoEmpty = true;
        } else {
            isVideoEmpty = false;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showEmpty();
            }
        }, 500);
    }

    @Override
    public void requestVideoCourseFail(String msg) {

    }

    @Override
    protected SpecialView getSpecialView() {
        // Created once and set as the list adapter's empty view, so it appears below the header:
        // 150 dp down from the top and at least 300 dp tall.
        if (mSpecialView == null) {
            mSpecialView = new SpecialView(getContext());
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params1.setMargins(0, UiUtil.dp2px(150), 0, 0);
            mSpecialView.setLayoutParams(params1);
            mSpecialView.setMinimumHeight(UiUtil.dp2px(300));
            adapter.setEmptyView(mSpecialView);

        }
        return mSpecialView;
    }

    private TextView setNumIndicatorBg(Banner banner) {
        //---------修改banner页码数字-----------//
        //得到Class对象
        Class cls = Banner.class;
        Field field = null;
        try {
            field = cls.getDeclaredField("numIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        //解除私用限定
        field.setAccessible(true);
        TextView numIndicator = null;
        //获取Field对应的属性值。
        try {
            numIndicator = (TextView) field.get(banner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // When the field is found it gets the tag shape background, wrap-content size, a 50 px
        // right margin and 20 px side padding. The local named R hides the resource class only
        // inside this block.
        if (numIndicator != null) {
            numIndicator.setBackgroundResource(R.drawable.ldkt_common_shape_tag);
            RelativeLayout.LayoutParams R = (RelativeLayout.LayoutParams) numIndicator.getLayoutParams();
            R.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            R.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            R.rightMargin = 50;
            numIndicator.setPadding(20, 0, 20, 0);
        }
        return numIndicator;
    }

    @Override
    public void refresh(int childPosition, int groupPosition) {
        // A negative child position reloads everything. Otherwise the course at groupPosition and
        // childPosition is marked as reported and only that cell is updated.
        if (childPosition < 0) {
            loadData();
        } else {
            //刷新item
            SystemCourseResponse.SystemCourseGroupBean systemGroupBean = adapter.getItem(groupPosition);
            SystemCourseResponse.SystemCourseGroupBean.SystemCourseBean bean = systemGroupBean.getClassificationCourses().get(childPosition);
            bean.setHasReport(true);
            adapter.setRefeshData(bean, groupPosition, childPosition);
        }

    }

    @Override
    public void refresh(int childPosition) {
        // A negative position reloads everything; otherwise the group at that position is set
        // again to rebind its row.
        if (childPosition < 0) {
            loadData();
        } else {
            //刷新item
            SystemCourseResponse.SystemCourseGroupBean systemGroupBean = adapter.getItem(childPosition);
            adapter.setData(childPosition, systemGroupBean);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name joins gradeCode, subjectCode and a fixed suffix; onPause builds the same
        // string, so start and end events match.
        MobclickAgent.onPageStart(gradeCode + subjectCode + "--直播页");
        // Open courses reload on every resume, and the receivers registered here are released in
        // onPause.
        loadOpenCourse();
        registerReceiver();
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(gradeCode + subjectCode + "--直播页");
        unregisterReceiver();
    }

    @Override
    public void callBack(int index, Object o) {
        // A negative index reloads everything. Otherwise the group's "more" option is turned off
        // and the group is written back at index minus one.
        if (index < 0) {
            loadData();
        } else {
            //刷新item，不再显示更多
            SystemCourseResponse.SystemCourseGroupBean systemGroupBean = (SystemCourseResponse.SystemCourseGroupBean) o;
            systemGroupBean.setHasMore(false);
            adapter.setData(index - 1, systemGroupBean);
        }
    }
}
