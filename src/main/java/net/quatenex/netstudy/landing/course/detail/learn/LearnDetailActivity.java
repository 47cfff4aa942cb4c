/*
 * Shows the learning detail of one course: a collapsing header with course, teacher and assistant
 * info, and a paged list of lessons. initView resolves courseId, first from the routed url and
 * otherwise from intent extras, then builds the list and the app bar animation. Every load asks
 * the presenter for course state first. Both loadCourseStateSuccess and loadCourseStateFail then
 * request a detail page, so loadLearnDetailSuccess always runs after the state callback. The
 * fields currentPage, hasFission, orderType, courseId, teacherId and the wechat values are shared
 * between those callbacks and the click handlers, which read them when the click happens.
 */
package net.quatenex.netstudy.landing.course.detail.learn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.qiniu.android.utils.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.umeng.socialize.UMShareAPI;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.quatenex.netstudy.landing.base.dialog.NoticeDialogUtil;
import net.quatenex.netstudy.landing.base.interceptor.LoginNavigationCallbackImpl;
import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.ARouterUtil;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.landing.base.utils.Observe.NotifyType;
import net.quatenex.netstudy.landing.base.utils.UmengMockUtil;
import net.quatenex.netstudy.landing.base.utils.image.IImageLoader;
import net.quatenex.netstudy.landing.base.utils.image.ImageLoader;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.base.view.CircleImageView;
import net.quatenex.netstudy.landing.base.view.MyRefreshLottieHeader;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.course.R2;
import net.quatenex.netstudy.landing.course.detail.learn.adapter.LearnDetailAdapter;
import net.quatenex.netstudy.landing.course.detail.learn.adapter.LearnDetailHeaderHolder;
import net.quatenex.netstudy.landing.course.detail.learn.bean.CourseTimesBean;
import net.quatenex.netstudy.landing.course.detail.learn.bean.CourseTimesShowBean;
import net.quatenex.netstudy.landing.course.detail.learn.bean.CourseTimesTypeBean;
import net.quatenex.netstudy.landing.course.detail.learn.bean.TeacherBean;
import net.quatenex.netstudy.landing.course.response.LearnDetailResponse;
import net.quatenex.netstudy.landing.phone.dialog.DialogUtil;
import net.quatenex.netstudy.landing.phone.fragment.home.HomeModel;
import net.quatenex.netstudy.landing.phone.fragment.learn.bean.CourseFissionBean;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;
import net.quatenex.netstudy.web.nav.NavUtil;
import net.quatenex.netstudy.web.nav.bean.NavBean;

/**
 * Activity registered at this router path. Its url field is filled by the generated ARouter
 * injector before initView parses it.
 */
@Route(path = "/landingCourse/detail/learn")
public class LearnDetailActivity extends BaseActivity<ILearnDetailView, LearnDetailPresenter>
    implements ILearnDetailView {

    @BindView(R2.id.btn_buy)
    Button btnBuy;
    @BindView(R2.id.course_layout)
    LinearLayout courseLayout;
    @BindView(R2.id.ll_document)
    LinearLayout documentLayout;
    @BindView(R2.id.sl_header)
    ConstraintLayout headerLayout;
    @BindView(R2.id.iv_back)
    ImageView ivBack;
    @BindView(R2.id.iv_share)
    ImageView ivShare;
    @BindView(R2.id.ll_label)
    LinearLayout labelLayout;
    @BindView(R2.id.layout_buy)
    RelativeLayout layoutBuy;
    @BindView(R2.id.abl_course_detail)
    AppBarLayout mAppBar;
    @BindView(R2.id.rl_assistant)
    RelativeLayout mAssistant;
    @BindView(R2.id.siv_assistant_avatar)
    CircleImageView mAssistantAvatar;
    @BindView(R2.id.tv_assistant_name)
    TextView mAssistantName;
    @BindView(R2.id.fl_back)
    FrameLayout mBack;
    @BindView(R2.id.bottom_line)
    View mBottomLine;
    @BindView(R2.id.container)
    RelativeLayout mContainer;
    @BindView(R2.id.tv_course_name)
    TextView mCourseName;
    @BindView(R2.id.tv_course_status)
    TextView mCourseStatus;
    @BindView(R2.id.tv_course_time)
    TextView mCourseTime;
    @BindView(R2.id.ll_course_detail_header)
    LinearLayout mHeader;
    @BindView(R2.id.header_bg)
    View mHeaderBg;
    @BindView(R2.id.header_line)
    View mHeaderLine;
    @BindView(R2.id.rv_course_detail)
    RecyclerView mRecyclerView;
    @BindView(R2.id.refreshlayout)
    SmartRefreshLayout mRefreshlayout;
    @BindView(R2.id.fl_share)
    FrameLayout mShare;
    @BindView(R2.id.rl_teacher)
    RelativeLayout mTeacher;
    @BindView(R2.id.siv_teacher_avatar)
    CircleImageView mTeacherAvatar;
    @BindView(R2.id.tv_teacher_name)
    TextView mTeacherName;
    @BindView(R2.id.tv_title)
    TextView mTitle;
    @BindView(R2.id.toolbar_course_detail)
    Toolbar mToolbar;
    @BindView(R2.id.top_bg)
    View mTopBg;
    @BindView(R2.id.rl_wechat)
    RelativeLayout mWechat;
    @BindView(R2.id.rl_course_report)
    LinearLayout reportLayout;
    @BindView(R2.id.v_back)
    View vBack;
    @BindView(R2.id.v_share)
    View vShare;
    /**
     * Holds the intent's "url" string. When it is not blank, initView reads the courseId and
     * source query parameters from it and ignores the other extras.
     */
    @Autowired
    String url;
    /**
     * Set by loadCourseStateSuccess. The value 4 selects the purchase path, both for the buy
     * button text and for its click handler.
     */
    int orderType;
    /**
     * Set from course state. It switches the course-name and course-layout clicks and the buy
     * button between the fission help page and the other targets.
     */
    boolean hasFission;
    private LearnDetailAdapter adapter;
    /**
     * Stays 0 when no source supplies an id. It is narrowed to int for getCourseState and
     * reportCourse, but passed as a long to getLearnDetail.
     */
    private long courseId;
    /**
     * Serializable intent extra that is read only when neither the url nor the long "courseId"
     * extra gives an id. Its values are unboxed by casting to int.
     */
    private HashMap<String, Object> paramMap;
    private LearnDetailHeaderHolder rvHeaderHolder;
    /**
     * Set only when page 1 of the detail loads. If both values are blank the wechat row is hidden;
     * the click prefers the image over the number.
     */
    String wechatNumber = "";
    String wechatImage = "";
    private MyRefreshLottieHeader mRefreshLottieHeader;
    /**
     * One-based page of the lesson list. It is overwritten with the server's page number on every
     * detail success, and getShowList and getShowListFromType read it to decide whether to prepend
     * the header item.
     */
    private int currentPage = 1;
    /**
     * Taken from the SPEACKER teacher in the page-1 detail; when several match, the last one wins.
     * It stays 0 if none has loaded, and that 0 is still sent to the faculty page.
     */
    private long teacherId;
    private int sourceId; //跳转来源，为1时返回后回到学习页面

    @Override
    protected ImmersionBar initImmersionBar() {
        // Starts with a transparent status bar and light icons. The app bar offset listener later
        // switches the inherited immersionBar to dark icons once the header is half collapsed.
        return ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .transparentStatusBar();
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        // Container the base class uses for its special state view. loadLearnDetailSuccess
        // dismisses that view once page 1 returns lessons.
        return mContainer;
    }

    @Override
    protected NotifyType initNotifyType() {
        return NotifyType.NOTIFY_COURSE;
    }

    @Override
    protected LearnDetailPresenter createPresenter() {
        return new LearnDetailPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_course_activity_learn_detail;
    }

    @Override
    protected void initView() {
        // Example: a url ending in "?courseId=12&source=1" gives courseId 12 and sourceId 1. If
        // the courseId value is missing or not numeric, Long.valueOf throws, courseId stays 0 and
        // the source parse is skipped too, because it comes after it in the same try block.
        if (!ValidateUtil.isBlank(url)) {
            String course = UrlUtil.getParamByKey("courseId", url);
            String sourceStr = UrlUtil.getParamByKey("source", url);
            try {
                courseId = Long.valueOf(course);
                sourceId = Integer.valueOf(sourceStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without a url, the long extra is used first. Only when it is absent or 0 does the
            // serializable paramMap supply courseId and source.
            courseId = getIntent().getLongExtra("courseId", 0);
            if (courseId == 0) {
                paramMap = (HashMap<String, Object>) getIntent().getSerializableExtra("paramMap");
                if (!ValidateUtil.isEmpty(paramMap)) {
                    if (paramMap.get("courseId") != null) {
                        courseId = (int) paramMap.get("courseId");
                    }
                    if (paramMap.get("source") != null) {
                        sourceId = (int) paramMap.get("source");
                    }
                }
            }
        }
        // Must run after courseId is resolved, because the adapter is constructed with the id at
        // this point.
        initRecyclerView();
        initAppBarLayout();

        mRefreshLottieHeader = new MyRefreshLottieHeader(this);
        mRefreshLottieHeader.setAnimationViewJson("shuaxin.json");
        mRefreshlayout.setRefreshHeader(mRefreshLottieHeader);
        // Pull-to-refresh restarts at page 1 and goes through course state again, which chains to
        // getLearnDetail through the state callbacks.
        mRefreshlayout.setOnRefreshListener(refreshLayout -> {
            currentPage = 1;
            mPresenter.getCourseState((int) courseId);
        });
        mRefreshlayout.setOnLoadMoreListener(refreshLayout -> {
            // Advances the page before requesting it. If the request fails, loadLearnDetailFail
            // closes the screen, so the incremented value is never reused.
            currentPage = currentPage + 1;
            mPresenter.getLearnDetail(courseId, currentPage);
        });
    }

    /**
     * 根据底部分隔线位置重新计算列表高度
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change but only acts on gaining focus. By then the layout has placed
        // mBottomLine on screen.
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            return;
        }
        float headerHeight = getResources().getDimension(R.dimen.ldkt_common_header_height);
        int statusHeight = getStatusHeightIfNeed(this);
        if (statusHeight != 0) {
            headerHeight += statusHeight;
        }
        //拿到mBottomLine Y坐标
        int[] location = new int[2];
        mBottomLine.getLocationOnScreen(location);

        ViewGroup.LayoutParams lp = mRecyclerView.getLayoutParams();
        // The list height is the bottom line's screen Y minus the header height, plus the status
        // bar when there is one. Example: line at 1800 px, header 144 px, status bar 72 px, so the
        // list height is 1800 − 216 = 1584 px.
        lp.height = (int) (location[1] - headerHeight);
        mRecyclerView.setLayoutParams(lp);
    }

    /**
     * 初始化Appbarlayout
     */
    private void initAppBarLayout() {
        // When a status bar height is found, the header and its background are padded by it, and
        // the header background and toolbar heights grow by it. Otherwise all layout heights are
        // left unchanged.
        float headerHeight = getResources().getDimension(R.dimen.ldkt_common_header_height);
        int statusHeight = getStatusHeightIfNeed(this);
        if (statusHeight != 0) {
            mHeader.setPadding(0, statusHeight, 0, 0);
            mHeaderBg.setPadding(0, statusHeight, 0, 0);

            //设置头部高度
            ViewGroup.LayoutParams params = mHeaderBg.getLayoutParams();
            headerHeight += statusHeight;
            params.height = (int) headerHeight;
            mHeaderBg.setLayoutParams(params);

            //设置toolbar高度
            ViewGroup.LayoutParams paramsToolbar = mToolbar.getLayoutParams();
            paramsToolbar.height = (int) headerHeight;
            mToolbar.setLayoutParams(paramsToolbar);

            //设置顶部背景高度
            ViewGroup.LayoutParams paramsRlHeader = mTopBg.getLayoutParams();
            // The top background height is the learn-detail header dimension plus the status bar
            // height plus UiUtil.dp2px applied to the margin-20 dimension.
            paramsRlHeader.height = (int) (getResources().getDimension(R.dimen.ldkt_course_learn_detail_header_height) + statusHeight + UiUtil.dp2px(getResources().getDimension(R.dimen.ldkt_common_margin_20)));
            mTopBg.setLayoutParams(paramsRlHeader);
        }

        // Copied into a local that is never reassigned, so the anonymous listener below can
        // capture it.
        float finalHeaderHeight = headerHeight;
        mAppBar.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            // Last offset handled. A repeated offset returns early, so the background and icon
            // resources are not reset on each identical callback.
            int oldOffset = 0;
            int radius = (int) getResources().getDimension(R.dimen.ldkt_course_learn_detail_round_radius);
            int maxHeight = 0; // 最大偏移量

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                if (oldOffset == offset) {
                    return;
                }
                oldOffset = offset;
                if (maxHeight == 0) {
                    // Computed once, on the first offset change, when the app bar has its real
                    // height. AppBarLayout offsets run from 0 when expanded down to negative
                    // values, so maxHeight is negative. Example: header 216 px, app bar 816 px
                    // gives −600.
                    maxHeight = (int) (finalHeaderHeight - appBarLayout.getHeight());
                }
                //顶部布局圆角半径
                if ((offset - maxHeight) < (int) getResources().getDimension(R.dimen.ldkt_course_learn_detail_round_radius) * 3) {
                    radius = (offset - maxHeight) / 3;
                    if (radius < 0) {
                        radius = 0;
                    }
                } else {
                    radius = (int) getResources().getDimension(R.dimen.ldkt_course_learn_detail_round_radius);
                }
                //偏移超过一半时切换为白底深色图标，否则为渐变背景白色图标
                if (offset - maxHeight / 2 <= 0) {
                    mTopBg.setBackgroundResource(R.color.ldkt_common_white);
                    immersionBar.statusBarDarkFont(true).init();
                    vBack.setBackgroundResource(R.color.ldkt_common_white);
                    vShare.setBackgroundResource(R.color.ldkt_common_white);
                    ivBack.setImageResource(R.mipmap.ldkt_course_ic_back);
                    ivShare.setImageResource(R.mipmap.ldkt_course_ic_share);
                    // With maxHeight −600, the divisor is −150. Offset −300 gives 2 − 2 = 0 and
                    // offset −450 gives 3 − 2 = 1, so the dark icons fade in over the third
                    // quarter of the collapse and stay opaque after it.
                    float backAlpha = offset * 1.0f / (maxHeight / 4) - 2;
                    if (backAlpha < 0) {
                        backAlpha = 0;
                    }
                    if (backAlpha > 1) {
                        backAlpha = 1;
                    }
                    ivBack.setAlpha(backAlpha);
                    ivShare.setAlpha(backAlpha);
                } else {
                    mTopBg.setBackgroundResource(R.drawable.ldkt_course_bg_grade_blue);
                    immersionBar.statusBarDarkFont(false).init();
                    vBack.setBackgroundResource(R.drawable.ldkt_course_bg_black_30_to_15);
                    vShare.setBackgroundResource(R.drawable.ldkt_course_bg_black_30_to_15);
                    ivBack.setImageResource(R.drawable.ldkt_course_ic_back_white);
                    ivShare.setImageResource(R.drawable.ldkt_course_ic_share_white);
                    // With maxHeight −600, the divisor is −300. Offset 0 gives 1, −150 gives 0.5
                    // and −300 gives 0, so the white icons and their dark backing fade out over
                    // the first half.
                    float backAlpha = 1.0f - offset * 1.0f / (maxHeight / 2);
                    if (backAlpha < 0) {
                        backAlpha = 0;
                    }
                    if (backAlpha > 1) {
                        backAlpha = 1;
                    }
                    vBack.setAlpha(backAlpha);
                    vShare.setAlpha(backAlpha);
                    ivBack.setAlpha(backAlpha);
                    ivShare.setAlpha(backAlpha);
                }
                // Goes from 0 when expanded to 1 when fully collapsed; offset −300 of −600 gives
                // 0.5. The title bar background, title and divider all share this alpha.
                float alpha = offset * 1.0f / maxHeight;
                mHeaderBg.setAlpha(alpha);
                mTitle.setAlpha(alpha);
                mHeaderLine.setAlpha(alpha);
            }
        });
    }

    public static int getStatusHeightIfNeed(Context context) {
        int statusHeight = 0;
        // Below API level 19 this returns 0, so every caller skips the status-bar padding and
        // height additions.
        if (Build.VERSION.SDK_INT >= 19) {
            statusHeight = getStatusBarHeight(context);
        }
        return statusHeight;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's own "status_bar_height" dimension by name and returns it in
        // pixels.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data. Its items arrive from loadLearnDetailSuccess, and its
        // flags are set by loadCourseStateSuccess.
        adapter = new LearnDetailAdapter(null, courseId);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        // Hides the header texts and the teacher and assistant rows until page 1 fills them again.
        // It then starts the state request that leads to the detail request.
        mCourseName.setVisibility(View.GONE);
        mCourseStatus.setVisibility(View.GONE);
        mCourseTime.setVisibility(View.GONE);
        mTeacher.setVisibility(View.GONE);
        mAssistant.setVisibility(View.GONE);
        currentPage = 1;
        mPresenter.getCourseState((int) courseId);
    }

    @Override
    public void loadLearnDetailSuccess(LearnDetailResponse.DataBean data) {
        mContainer.setVisibility(View.VISIBLE);
        // Ends whichever refresh or load-more gesture triggered this load, so the indicator does
        // not keep spinning.
        if (mRefreshlayout.isRefreshing()) {
            mRefreshlayout.finishRefresh();
        }
        if (mRefreshlayout.isLoading()) {
            mRefreshlayout.finishLoadMore();
        }
        // The server's page number replaces the local one. The paging fields always come from
        // courseTimePage, even when the list items come from the grouped page.
        currentPage = data.getCourseTimePage().getCurrentPage();
        boolean lastPage = data.getCourseTimePage().isLastPage();
        // On the last page, load-more is switched off and the footer is shown. Otherwise any
        // earlier footer is removed.
        mRefreshlayout.setEnableLoadMore(!lastPage);
        if (lastPage) {
            adapter.showFooterView(this);
        } else {
            adapter.removeAllFooterView();
        }
        // Reads hasFission when clicked, so a later state refresh changes where the click goes.
        // The courseId is appended as a query parameter to the chosen path.
        courseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavBean navBean = null;
                String path = null;
                if (hasFission) {
                    navBean = NavUtil.getNavBean("/h5/fission/help");
                    path = "/h5/fission/help";
                } else {
                    navBean = NavUtil.getNavBean("/app/course/detail/courseDetail");
                    path = "/app/course/detail/courseDetail";
                }
                String pathFull = UrlUtil.addParams(path, "courseId=" + courseId);
                RoutePageUtil.navPage(LearnDetailActivity.this, navBean, pathFull, null);
            }
        });

        // Same target as the course layout click, so tapping the course name behaves the same way.
        mCourseName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavBean navBean = null;
                String path = null;
                if (hasFission) {
                    navBean = NavUtil.getNavBean("/h5/fission/help");
                    path = "/h5/fission/help";
                } else {
                    navBean = NavUtil.getNavBean("/app/course/detail/courseDetail");
                    path = "/app/course/detail/courseDetail";
                }
                String pathFull = UrlUtil.addParams(path, "courseId=" + courseId);
                RoutePageUtil.navPage(LearnDetailActivity.this, navBean, pathFull, null);
            }
        });
        //是否有试听
        adapter.setHasTry(data.isHasTry());
        documentLayout.setVisibility(data.isHasCourseFile() ? View.VISIBLE : View.GONE);
        labelLayout.setVisibility(View.VISIBLE);
        reportLayout.setVisibility(View.VISIBLE);
        courseLayout.setVisibility(View.VISIBLE);
        // Page 1 rebuilds the header and replaces the list. Later pages only append lessons and
        // leave the header untouched.
        if (currentPage == 1) {
            mCourseName.setVisibility(View.VISIBLE);
            mCourseStatus.setVisibility(View.VISIBLE);
            mCourseTime.setVisibility(View.VISIBLE);
            mCourseName.setText(data.getCourseName());
            mCourseStatus.setText(data.getCourseStatusStr());
            mCourseTime.setText(data.getCourseTimeStr());
            mTeacher.setVisibility(View.GONE);
            mAssistant.setVisibility(View.GONE);
            mWechat.setVisibility(View.GONE);


            // Only the types SPEACKER and ASSISTANT are shown; other teacher types are skipped.
            // When a type appears more than once, the later entry overwrites the views.
            for (TeacherBean bean : data.getTeachers()) {
                String type = bean.getType();
                if (type.equals("SPEACKER")) {
                    mTeacher.setVisibility(View.VISIBLE);
                    mTeacherName.setText(bean.getTeacherName());
                    teacherId = bean.getTeacherId();
                    ImageLoader.getImageLoader().loadStorage(mTeacherAvatar, DomainUtil.getUploadFileUrl(bean.getPhotoFile()),
                        new IImageLoader.Options(
                            net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default,
                            net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default));
                } else if (type.equals("ASSISTANT")) {
                    mAssistant.setVisibility(View.VISIBLE);
                    mAssistantName.setText(bean.getTeacherName());
                    ImageLoader.getImageLoader().loadStorage(mAssistantAvatar, DomainUtil.getUploadFileUrl(bean.getPhotoFile()),
                        new IImageLoader.Options(
                            net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default,
                            net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default));
                }
            }
            wechatNumber = data.getWechatNumber();
            wechatImage = data.getWechatPicture();
            // The row shows when either the number or the image is non-blank. The click handler
            // decides which dialog to open.
            if (StringUtils.isBlank(wechatNumber) && StringUtils.isBlank(wechatImage)) {
                mWechat.setVisibility(View.GONE);
            } else {
                mWechat.setVisibility(View.VISIBLE);
            }

            List<CourseTimesShowBean> showList = null;
            // Sequence-type courses use grouped data with group titles taken from
            // courseTimeGroupPage. Other courses use a flat list from courseTimePage.
            if (data.isUseSeqType()) {
                showList = getShowListFromType(data.getCourseTimeGroupPage().getData(), false);
            } else {
                showList = getShowList(data.getCourseTimePage().getData());
            }
            // The helpers never return null, so an empty list here means the page had no lessons.
            // That clears the adapter and shows the empty view instead.
            if (showList != null && showList.size() > 0) {
                if (getSpecialView() != null) {
                    getSpecialView().dismiss();
                }
                adapter.setNewData(showList);
            } else {
                adapter.setNewData(null);
                adapter.showEmptyView(this);
            }
        } else {
            List<CourseTimesShowBean> showList = null;
            if (data.isUseSeqType()) {
                // Passing true here keeps a group that continues from the previous page from
                // getting a second title.
                showList = getShowListFromType(data.getCourseTimeGroupPage().getData(), true);
            } else {
                showList = getShowList(data.getCourseTimePage().getData());
            }
            if (showList != null && showList.size() > 0) {
                adapter.addData(showList);
            }
        }
        //按头部布局的实际高度设置AppBar高度
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int height = headerLayout.getMeasuredHeight();
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mAppBar.getLayoutParams();
                layoutParams.height = height;
                mAppBar.setLayoutParams(layoutParams);
            }
        }, 100);
    }

    @Override
    public void loadCourseStateFail(String message) {
            // A failed state call still loads the detail page. The buy button and adapter flags
            // keep whatever values the last successful state call set.
            mPresenter.getLearnDetail(courseId, currentPage);
    }

    @Override
    public void loadCourseStateSuccess(CourseFissionBean data) {
        hasFission = data.isHasFission();
        orderType = data.getOrderType();
        // The buy bar is hidden only when there is no fission and orderType is not 4. With
        // fission, the text depends on whether orderType is 4.
        if (hasFission) {
            if (orderType == 4) {
                layoutBuy.setVisibility(View.VISIBLE);
                btnBuy.setText("\u7acb\u5373\u8d2d\u4e70\u5b8c\u6574\u8bfe\u7a0b");
            } else {
                layoutBuy.setVisibility(View.VISIBLE);
                btnBuy.setText("\u67e5\u770b\u52a9\u529b\u8fdb\u5ea6");
            }
        } else {
            if (orderType == 4) {
                layoutBuy.setVisibility(View.VISIBLE);
                btnBuy.setText("\u7acb\u5373\u8d2d\u4e70\u5b8c\u6574\u8bfe\u7a0b");
            } else {
                layoutBuy.setVisibility(View.GONE);
            }
        }
        //是否是试听课程标识
        adapter.setHasTry(data.isHasTry());
        adapter.setHasFission(data.isHasFission());
        adapter.setPrice(data.getNowPrice());
        adapter.setOrderType(data.getOrderType());
        adapter.setAuditionTimes(data.getAuditionTimes());
        // Reads hasFission and orderType when clicked. With orderType 4 it reports the course
        // first and opens the pay page only if that call succeeds. With fission and another
        // orderType it opens the help page. In the remaining case it does nothing, and the bar is
        // hidden then.
        btnBuy.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (hasFission) {
                    if (orderType == 4) {//直接购买完整课程
                        new HomeModel().reportCourse((int) courseId, new BaseApiListener() {
                            @Override
                            public void onSuccess(Object data) {
                                NavBean navBean = NavUtil.getNavBean("/app/order/pay/ready");
                                String path = UrlUtil.addParams("/app/order/pay/ready", "courseIds=" + courseId);
                                RoutePageUtil.navPage(LearnDetailActivity.this, navBean, path, null);
                            }

                            @Override
                            public void onFail(String message) {
                                // Failure messages containing the given text open the order page
                                // through the login navigation callback. Any other message is
                                // shown as a toast.
                                if (message.contains("\u6b63\u5728\u652f\u4ed8\u4e2d")) {
                                    ARouterUtil.getARouterNormal("/landingLogin/order").navigation(LearnDetailActivity.this, new LoginNavigationCallbackImpl());
                                } else {
                                    ToastUtil.showToast(LearnDetailActivity.this, message);
                                }
                            }
                        });
                    } else { //查看助力进度
                        NavBean navBean = NavUtil.getNavBean("/h5/fission/help");
                        String path = UrlUtil.addParams("/h5/fission/help", "courseId=" + courseId);
                        RoutePageUtil.navPage(LearnDetailActivity.this, navBean, path, null);
                    }
                } else {
                    if (orderType == 4) {//直接购买完整课程
                        new HomeModel().reportCourse((int) courseId, new BaseApiListener() {
                            @Override
                            public void onSuccess(Object data) {
                                NavBean navBean = NavUtil.getNavBean("/app/order/pay/ready");
                                String path = UrlUtil.addParams("/app/order/pay/ready", "courseIds=" + courseId);
                                RoutePageUtil.navPage(LearnDetailActivity.this, navBean, path, null);
                            }

                            @Override
                            public void onFail(String message) {
                                if (message.contains("\u6b63\u5728\u652f\u4ed8\u4e2d")) {
                                    ARouterUtil.getARouterNormal("/landingLogin/order").navigation(LearnDetailActivity.this, new LoginNavigationCallbackImpl());
                                } else {
                                    ToastUtil.showToast(LearnDetailActivity.this, message);
                                }
                            }
                        });
                    }
                }
            }
        });
        mPresenter.getLearnDetail(courseId, currentPage);
    }

    /**
     * Builds the list items: a type-2 header item on page 1, a type-0 title for each named group,
     * and a type-1 item for each lesson. An empty or null input returns an empty list.
     */
    private List<CourseTimesShowBean> getShowListFromType(List<CourseTimesTypeBean> list, boolean noAddTitle) {
        List<CourseTimesShowBean> showList = new ArrayList<>();
        if ((list == null) || (list.size() == 0)) {
            return showList;
        }
        if (currentPage == 1) {
            showList.add(new CourseTimesShowBean(2));
        }
        for (CourseTimesTypeBean typeBean : list) {
            String typeName = typeBean.getTypeName();
            List<CourseTimesBean> timeList = typeBean.getData();
            if (!ValidateUtil.isBlank(typeName)) {
                List<CourseTimesShowBean> adapterData = adapter.getData();
                String tempTypeName = "";
                // The comparison name comes from the adapter's last item, using its title or
                // otherwise its lesson's type name, and only when the adapter already holds more
                // than one item. Example: if the previous page ended inside group "A", an appended
                // group "A" gets no new title but group "B" does. Every group on an appended page
                // is compared with that same adapter item.
                if (adapterData != null && adapterData.size() > 1) {
                    CourseTimesShowBean bean = adapterData.get(adapterData.size() - 1);
                    if (!ValidateUtil.isBlank(bean.getTitle())) {
                        tempTypeName = bean.getTitle();
                    } else {
                        tempTypeName = bean.getData().getTypeName();
                    }
                }
                if (noAddTitle) {
                    if (!typeName.equals(tempTypeName)) {
                        showList.add(new CourseTimesShowBean(typeName, 0));
                    }
                } else {
                    showList.add(new CourseTimesShowBean(typeName, 0));
                }
            }
            for (CourseTimesBean courseTimesBean : timeList) {
                showList.add(new CourseTimesShowBean(courseTimesBean, 1));
            }
        }
        return showList;
    }

    /**
     * Flat variant with no group titles. It adds the header item only on page 1 and one type-1
     * item for each lesson.
     */
    private List<CourseTimesShowBean> getShowList(List<CourseTimesBean> list) {
        List<CourseTimesShowBean> showList = new ArrayList<>();
        if ((list == null) || (list.size() == 0)) {
            return showList;
        }
        if (currentPage == 1) {
            showList.add(new CourseTimesShowBean(2));
        }
        for (CourseTimesBean courseTimesBean : list) {
            showList.add(new CourseTimesShowBean(courseTimesBean, 1));
        }
        return showList;
    }

    @Override
    public void loadLearnDetailFail(String message) {
        // A failed detail load ends the refresh or load-more indicator, shows the error, and
        // closes the screen 3000 ms later.
        if (mRefreshlayout.isRefreshing()) {
            mRefreshlayout.finishRefresh();
        }
        if (mRefreshlayout.isLoading()) {
            mRefreshlayout.finishLoadMore();
        }
        ToastUtil.showError(this, message);
        UiUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 3000);
    }

    @OnClick({R2.id.fl_back, R2.id.iv_back})
    @SingleClick
    public void backClick(View view) {
        onBackPressed();
    }

    @OnClick({R2.id.fl_share, R2.id.iv_share})
    @SingleClick
    public void shareClick(View view) {
        // Only shows a short toast with fixed text; no share is started here.
        Toast.makeText(this, "\u5206\u4eab", Toast.LENGTH_SHORT).show();
    }

    @OnClick({R2.id.rl_teacher, R2.id.siv_teacher_avatar, R2.id.tv_teacher_name})
    @SingleClick
    public void toTeacherDetail(View view) {
        // Uses the teacherId stored by the last page-1 load, which is 0 if no SPEACKER was
        // returned.
        NavBean navBean = NavUtil.getNavBean("/h5/faculty/detail");
        String path = UrlUtil.addParams("/h5/faculty/detail", "id=" + teacherId);
        RoutePageUtil.navPage((Activity) view.getContext(), navBean, path, null);
    }

    @OnClick(R2.id.rl_wechat)
    @SingleClick
    public void toTeacherWechat(View view) {
        // Logs the click event before opening either dialog. The QR image dialog is preferred, and
        // the number dialog is the fallback.
        UmengMockUtil.eventUpload(this, "add_teacher_wechat_click", new HashMap<>());
        if (!StringUtils.isBlank(wechatImage)) {
            LogUtil.debug("\u5fae\u4fe1\u4e8c\u7ef4\u7801      " + wechatImage);
            NoticeDialogUtil.showAddWechatImage(this, wechatImage);
        } else {
            NoticeDialogUtil.showAddWechat(this, wechatNumber);
        }

    }

    @OnClick(R2.id.ll_document)
    @SingleClick
    public void toCourseDocument(View view) {
        // Opens the course materials for the current courseId, passing 0 as the second value.
        RoutePageUtil.startMaterial(this, courseId, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //需要购买时弹出开通课程弹窗
        String needBuy = UserDataUtil.getData("needBuy");
        if (!ValidateUtil.isBlank(needBuy)) {
            DialogUtil.showOpenCourse(this, Integer.parseInt(needBuy), 1);
            UserDataUtil.setData("needBuy", "");
        }
    }

    @OnClick(R2.id.ll_label)
    @SingleClick
    public void toCourseSign(View view) {
        RoutePageUtil.startCourseSeqList(this, courseId);
    }

    @OnClick(R2.id.rl_course_report)
    @SingleClick
    public void toCourseReport(View view) {
        RoutePageUtil.navPage(this, NavUtil.getNavBean("/h5/report/classList"),
                UrlUtil.addParams("/h5/report/classList", "id=" + courseId), null);
    }

    @Override
    public void onBackPressed() {
        // Called after super, so when sourceId is 1 the learn page opens while this screen is
        // finishing.
        super.onBackPressed();
        if (sourceId == 1) {
            RoutePageUtil.navLearn();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UMShareAPI, so the share SDK receives the results it
        // started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
