/*
 * Shows the detail page for one session (seq) of a course and routes the user to its live class,
 * replay, homework, exam, materials, comments, attendance and report. initView reads courseId and
 * seq from the launching intent, and loadData asks the presenter for the session detail. The
 * presenter answers through loadCourseTimesDetailSuccess or loadCourseTimesDetailFail. On success
 * the page fills every row and stores the states, ids and flags that the click handlers read later
 * to pick a destination. Commenting is two-step: toComment asks the presenter to validate, and
 * validCommentSuccess or validCommentFail ends the loading dialog and either opens the comment
 * page or shows the error.
 */
package net.quatenex.netstudy.landing.course.detail.courseTimes;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;

import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.toast.LoadingUtil;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.Observe.NotifyType;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.base.video.ReplayWatchUtil;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.base.wxb.PelbezoUtil;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.course.R2;
import net.quatenex.netstudy.landing.course.response.CourseTimesDetailResponse;
import net.quatenex.netstudy.landing.course.response.ValidCommentResponse;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.tool.uitls.DateUtils;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;
import net.quatenex.netstudy.web.nav.NavUtil;
import net.quatenex.netstudy.web.nav.bean.NavBean;

/**
 * Route path for this screen; callers are expected to put a long extra "courseId" and an int extra
 * "courseSeq", which initView reads.
 */
@Route(path = "/landingCourse/detail/courseTimes")
public class CourseTimesDetailActivity extends BaseActivity<ICourseTimesDetailView, CourseTimesDetailPresenter> implements ICourseTimesDetailView {

    @BindView(R2.id.header)
    NativeHeaderView mHeader;
    @BindView(R2.id.course_mission)
    LinearLayout courseMission;
    @BindView(R2.id.after_all)
    RelativeLayout afterHomeworkLayout;
    @BindView(R2.id.exam_all)
    RelativeLayout examLayout;
    @BindView(R2.id.look_all)
    RelativeLayout lookLayout;
    @BindView(R2.id.pre_all)
    RelativeLayout preHomeworkLayout;
    @BindView(R2.id.view)
    ConstraintLayout view;
    @BindView(R2.id.mCourses_name)
    TextView mCoursesName;
    @BindView(R2.id.mCourses_time)
    TextView mCoursesTime;
    @BindView(R2.id.mPoint_remind)
    TextView mPointRemind;
    @BindView(R2.id.mMaterial_remind)
    TextView mMaterialRemind;
    @BindView(R2.id.mComment_remind)
    TextView mCommentRemind;
    @BindView(R2.id.mReport_remind)
    TextView mReportRemind;
    @BindView(R2.id.btn_look)
    Button btnLook;
    @BindView(R2.id.tv_little_look)
    TextView tvLittleLook;
    @BindView(R2.id.btn_after)
    Button btnAfter;
    @BindView(R2.id.tv_little_after)
    TextView tvLittleAfter;
    @BindView(R2.id.btn_pre)
    Button btnPre;
    @BindView(R2.id.tv_little_pre)
    TextView tvLittlePre;
    @BindView(R2.id.btn_exam)
    Button btnExam;
    @BindView(R2.id.tv_look)
    TextView tvLook;
    /**
     * Both ids are set once in initView and passed to every presenter call and navigation helper
     * on this page.
     */
    private long courseId;
    private int seq;
    /**
     * Session state code from the server, "0" to "4", set on each successful load; clickCourses
     * and toPoint compare against it, and it stays null until the first load completes.
     */
    private String courseState;
    /**
     * Report state 0, 1 or 2; toReport opens the class report only for 2.
     */
    private int reportState;
    /**
     * True only when the last loaded detail reported more than zero course files; toMaterial does
     * nothing while it is false.
     */
    private boolean hasMaterial;
    /**
     * When hasComment is true it takes priority over canComment in both the comment label and
     * toComment.
     */
    private boolean hasComment;
    private boolean canComment;
    private long beginTime;
    /**
     * Id and state of the after-class homework, read by toPractice; state -1 means not open, 0
     * means to do and 1 means done.
     */
    private int exerciseId;
    private int homeworkState;
    /**
     * Id and state of the exam, using the same -1, 0 and 1 codes, read by toExam.
     */
    private int examId;
    private int examState;
    /**
     * Id and state of the pre-class homework, using the same codes, read by toPrePractice.
     */
    private int preHomeworkState;
    private int preExerciseId;

    /*
     * 在这方法中进行标题栏处理
     * */
    @Override
    protected ImmersionBar initImmersionBar() {
        // Dark status bar icons on a white bar; fitsSystemWindows keeps the header from drawing
        // under the status bar.
        return ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.ldkt_common_white)
                .fitsSystemWindows(true);
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        // Hands the content ConstraintLayout to the base class as its special view container;
        // loadCourseTimesDetailSuccess makes this same layout visible.
        return view;
    }

    @Override
    protected CourseTimesDetailPresenter createPresenter() {
        return new CourseTimesDetailPresenter();
    }

    /*
     * 需要获取通知的类型
     * */
    @Override
    protected NotifyType initNotifyType() {
        // Tells the base class that this page wants course notifications.
        return NotifyType.NOTIFY_COURSE;
    }

    /*
     * 获取当前页面layout_id
     * */
    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_course_activity_course_times_detail;
    }

    //    初始化View
    @Override
    protected void initView() {
        // Missing extras fall back to 0; note the sequence key is "courseSeq", not "seq".
        courseId = getIntent().getLongExtra("courseId", 0);
        seq = getIntent().getIntExtra("courseSeq", 0);
        mHeader.createTitle(getString(R.string.ldkt_course_header_course_times));
        mHeader.createBack();
        mHeader.createBottomUnderline();
    }

    @Override
    public void loadData() {
        // The presenter reports back asynchronously through loadCourseTimesDetailSuccess or
        // loadCourseTimesDetailFail.
        mPresenter.getCourseTimesDetail(courseId, seq);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Renders one session detail and caches the values the click handlers need. The content and
     * mission areas are shown first, then the exam, pre-class and after-class rows. Each of these
     * rows is hidden when its part of the response is null. Then come the title, the live or
     * replay button, the report, the materials and the comment labels. Every control is reset on
     * each call, so reloading with new data does not keep stale styling.
     */
    @Override
    public void loadCourseTimesDetailSuccess(CourseTimesDetailResponse.DataBean data) {
        String knowledgePoint;
        view.setVisibility(View.VISIBLE);
        courseMission.setVisibility(View.VISIBLE);
        knowledgePoint = data.getKnowledgePoint();
        // Prefixes a non-empty knowledge point with a full-width colon so the title reads, for seq
        // 3 and point "Functions", "第3节：Functions"; a null or empty point gives just "第3节".
        if (!TextUtils.isEmpty(knowledgePoint)) {
            knowledgePoint = "：" + knowledgePoint;
        } else {
            knowledgePoint = "";
        }
        // The exam row appears only when the response carries a secret test work object; its id
        // and state are stored for toExam.
        CourseTimesDetailResponse.DataBean.secretTestWork secretTestWorks = data.getSecretTestWork();
        if (secretTestWorks != null) {
            examLayout.setVisibility(View.VISIBLE);
            this.examId = data.getSecretTestWork().getHomeWorkOrTestId();
            examState = data.getSecretTestWork().getHomeworkOrTestState();
            examId = data.getSecretTestWork().getHomeWorkOrTestId();

            // The gray background is applied before the switch so a state other than -1, 0 or 1
            // still gets it; the text and text color are left as they were.
            btnExam.setBackground(getResources().getDrawable(R.drawable.ldkt_course_shape_round_rect_edge_gray_30));//首先把背景色变灰

            // State -1 gives a gray "not open" button, 0 an orange "go complete" button and 1 a
            // blue "view report" button.
            switch (examState) {
                case -1:
                    btnExam.setBackground(getResources().getDrawable(R.drawable.ldkt_course_shape_round_rect_edge_gray_30));
                    btnExam.setText("待开放");
                    btnExam.setTextColor(getResources().getColor(R.color.ldkt_common_text_bb));
                    break;
                case 0:
                    btnExam.setBackground(getResources().getDrawable(R.drawable.ldkt_course_shape_round_rect_edge_orange_30));
                    btnExam.setText("去完成");
                    btnExam.setTextColor(getResources().getColor(R.color.ldkt_common_light_red));
                    break;
                case 1:
                    btnExam.setBackground(getResources().getDrawable(R.drawable.ldkt_course_shape_round_rect_edge_blue_30));
                    btnExam.setText("看报告");
                    btnExam.setTextColor(getResources().getColor(R.color.ldkt_common_main_color_search));
                    break;
                default:
                    break;
            }
        } else {
            examLayout.setVisibility(View.GONE);
        }
        //        课前作业
        if (data.getBeforeHomework() != null) {
            preHomeworkLayout.setVisibility(View.VISIBLE);
            long preTime = data.getBeforeHomework().getHomeWorkTime();
            preHomeworkState = data.getBeforeHomework().getHomeworkOrTestState();
            preExerciseId = data.getBeforeHomework().getHomeWorkOrTestId();
            btnPre.setBackground(getResources().getDrawable(R.drawable.ldkt_course_shape_round_rect_edge_gray_30));
            // A start time of 0 means none was given, so the hint is hidden; otherwise
            // DateUtils.getTimeByYear formats it and a "start answering" suffix is added.
            if (preTime != 0) {
                tvLittlePre.setVisibility(View.VISIBLE);
                String buffer = DateUtils.getTimeByYear(preTime) + " 开始答题";
                tvLittlePre.setText(buffer);
            } else {
                tvLittlePre.setVisibility(View.GONE);
            }
            // Same mapping as the exam button; state 1 also hides the start-time hint because the
            // work is already done.
            switch (preHomeworkState) {
                case -1:
                    btnPre.setBackground(getResources().getDrawable(R.drawable.ldkt_course_shape_round_rect_edge_gray_30));
                    btnPre.setText("待开放");
                    btnPre.setTextColor(getResources().getColor(R.color.ldkt_common_text_bb));
                    break;
                case 0:
                    btnPre.setBackground(getResources().getDrawable(R.drawable.ldkt_course_shape_round_rect_edge_orange_30));
                    btnPre.setText("去完成");
                    btnPre.setTextColor(getResources().getColor(R.color.ldkt_common_light_red));
                    break;
                case 1:
                    btnPre.setBackground(getResources().getDrawable(R.drawable.ldkt_course_shape_round_rect_edge_blue_30));
                    btnPre.setText("看报告");
                    btnPre.setTextColor(getResources().getColor(R.color.ldkt_common_main_color_search));
                    tvLittlePre.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            preHomeworkLayout.setVisibility(View.GONE);
        }
        //        课后作业
        if (data.getAfterHomework() != null) {
            afterHomeworkLayout.setVisibility(View.VISIBLE);
            long time = data.getAfterHomework().getHomeWorkTime();
            homeworkState = data.getAfterHomework().getHomeworkOrTestState();
            exerciseId = data.getAfterHomework().getHomeWorkOrTestId();
            btnAfter.setBackground(getResources().getDrawable(R.drawable.ldkt_course_shape_round_rect_edge_gray_30));
            if (time != 0) {
                tvLittleAfter.setVisibility(View.VISIBLE);
                String buffer = DateUtils.getTimeByYear(time) + " 开始答题";
                tvLittleAfter.setText(buffer);
            } else {
                tvLittleAfter.setVisibility(View.GONE);
            }
            switch (homeworkState) {
                case -1:
                    btnAfter.setBackground(getResources().getDrawable(R.drawable.ldkt_course_shape_round_rect_edge_gray_30));
                    btnAfter.setText("待开放");
                    btnAfter.setTextColor(getResources().getColor(R.color.ldkt_common_text_bb));
                    break;
                case 0:
                    btnAfter.setBackground(getResources().getDrawable(R.drawable.ldkt_course_shape_round_rect_edge_orange_30));
                    btnAfter.setText("去完成");
                    btnAfter.setTextColor(getResources().getColor(R.color.ldkt_common_light_red));
                    break;
                case 1:
                    btnAfter.setBackground(getResources().getDrawable(R.drawable.ldkt_course_shape_round_rect_edge_blue_30));
                    btnAfter.setText("看报告");
                    btnAfter.setTextColor(getResources().getColor(R.color.ldkt_common_main_color_search));
                    tvLittleAfter.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            afterHomeworkLayout.setVisibility(View.GONE);
        }

        // seq is an int formatted through %s, so seq 3 gives "第3节" followed by the prefixed
        // knowledge point.
        String title = String.format("第%s节%s", seq, knowledgePoint);
        mCoursesName.setText(title);
        mCoursesTime.setText(data.getCourseTimeStr());
        courseState = data.getCourseState();
        reportState = data.getReportState();
        beginTime = data.getExerciseTime();

        // The button is reset to gray and the small hint is hidden before the switch, so only
        // state "3" with a non-blank fee review time shows the hint.
        btnLook.setBackground(getResources().getDrawable(R.drawable.ldkt_course_shape_round_rect_edge_gray_30));

        tvLittleLook.setVisibility(View.GONE);
        // "0" means replay generating (gray), "1" live now (orange, enter class), "2" not started
        // (gray), "3" replay ready (blue) and "4" expired (gray, tvLook left unchanged). A null
        // courseState makes this string switch throw a NullPointerException, so the response must
        // always carry a state.
        switch (courseState) {
            case "0":
                tvLook.setText("课程回放");
                btnLook.setText("生成中");
                btnLook.setBackground(getResources().getDrawable(R.drawable.ldkt_course_shape_round_rect_edge_gray_30));
                btnLook.setTextColor(getResources().getColor(R.color.ldkt_common_text_bb));
                break;
            case "1":
                tvLook.setText("课程直播");
                btnLook.setText("进入课堂");
                btnLook.setBackground(getResources().getDrawable(R.drawable.ldkt_course_shape_round_rect_edge_orange_30));
                btnLook.setTextColor(getResources().getColor(R.color.ldkt_common_light_red));
                break;
            case "2":
                tvLook.setText("课程直播");
                btnLook.setText("待开课");
                btnLook.setBackground(getResources().getDrawable(R.drawable.ldkt_course_shape_round_rect_edge_gray_30));
                btnLook.setTextColor(getResources().getColor(R.color.ldkt_common_text_bb));
                break;
            case "3":
                tvLook.setText("课程回放");
                btnLook.setText("看回放");
                btnLook.setBackground(getResources().getDrawable(R.drawable.ldkt_course_shape_round_rect_edge_blue_30));
                btnLook.setTextColor(getResources().getColor(R.color.ldkt_common_main_color_search));
                if (!ValidateUtil.isBlank(data.getFeeReviewTimeStr())) {
                    tvLittleLook.setVisibility(View.VISIBLE);
                    tvLittleLook.setText(data.getFeeReviewTimeStr());
                }
                break;
            case "4":
                btnLook.setText("已过期");
                btnLook.setBackground(getResources().getDrawable(R.drawable.ldkt_course_shape_round_rect_edge_gray_30));
                btnLook.setTextColor(getResources().getColor(R.color.ldkt_common_text_bb));
                break;
            default:
                break;
        }

        // One arrow drawable is created per load and shared by the report, material and comment
        // labels that are active.
        Drawable rightArrow = getRightArrow();

        // Only state 2 shows the blue label with an arrow, matching toReport, which navigates only
        // for 2; states 0 and 1 are gray with no arrow.
        switch (reportState) {
            case 0:
//                    未参与直播
                mReportRemind.setText("未参与直播");
                mReportRemind.setTextColor(Color.LTGRAY);
                mReportRemind.setCompoundDrawables(null, null, null, null);
                break;
            case 1:
//                    未生成
                mReportRemind.setText("未生成");
                mReportRemind.setTextColor(Color.LTGRAY);
                mReportRemind.setCompoundDrawables(null, null, null, null);
                break;
            case 2:
//                    已生成
                mReportRemind.setText("已生成");
                mReportRemind.setTextColor(0xFF396AF6);
                mReportRemind.setCompoundDrawables(null, null, rightArrow, null);
                break;
            default:
                break;
        }

        canComment = data.isCanComment();
        // Reset on every load so that a reload with zero files turns the materials entry off
        // again.
        hasMaterial = false;
        hasComment = data.isHasComment();
        int courseFileNum = data.getCourseFileNum();
        if (courseFileNum > 0) {
            hasMaterial = true;
            // Shows the file count, for example 5 gives "5个", in blue with the arrow that marks
            // the row as tappable.
            mMaterialRemind.setText(String.format("%d个", courseFileNum));
            mMaterialRemind.setTextColor(0xFF396AF6);
            mMaterialRemind.setCompoundDrawables(null, null, rightArrow, null);
        } else {
            mMaterialRemind.setTextColor(Color.LTGRAY);
            mMaterialRemind.setText("");
            mMaterialRemind.setCompoundDrawables(null, null, null, null);
        }

        // An existing comment wins over canComment, so a session that is both commented and
        // commentable shows "already rated".
        if (hasComment) {
//                已评价
            mCommentRemind.setTextColor(0xFF396AF6);
            mCommentRemind.setText("已评价");
            mCommentRemind.setCompoundDrawables(null, null, rightArrow, null);
        } else if (canComment) {
//                待评价
            mCommentRemind.setTextColor(0xFF396AF6);
            mCommentRemind.setText("待评价");
            mCommentRemind.setCompoundDrawables(null, null, rightArrow, null);
        } else {
            mCommentRemind.setTextColor(Color.LTGRAY);
            mCommentRemind.setText("");
            mCommentRemind.setCompoundDrawables(null, null, null, null);
        }
    }

    //获取右边的箭头
    private Drawable getRightArrow() {
        // setCompoundDrawables only draws drawables that have bounds, so the arrow is sized to its
        // minimum width and height here.
        Drawable drawable = getResources().getDrawable(R.mipmap.ldkt_common_arrow_right);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * 点击课程
     */
    @OnClick(R2.id.btn_look)
    @SingleClick
    public void clickCourses() {
        // Only state "1" (enter the live class) and "3" (watch the replay) act on a tap;
        // equalsIgnoreCase returns false while courseState is still null, so taps before the first
        // load do nothing.
        if ("1".equalsIgnoreCase(courseState)) {
            LoadingUtil.getInstance(this).startLoading("正在加载中...");
            PelbezoUtil.enterCourse(this, courseId, seq, false, 0);
            LoadingUtil.getInstance(this).endLoading();
        } else if ("3".equalsIgnoreCase(courseState)) {
            ReplayWatchUtil.startReplay(this, courseId, seq, "", 0L);
        }
    }

    /**
     * 资料
     */
    @OnClick(R2.id.material_test)
    @SingleClick
    public void toMaterial() {
        // Opens the materials page only when the last load reported at least one file.
        if (hasMaterial) {
            RoutePageUtil.startMaterial(this, courseId, seq);
        }
    }

    /**
     * 评价
     */
    @OnClick(R2.id.comment)
    @SingleClick
    public void toComment() {
        // With an existing comment the details page opens directly; otherwise, if commenting is
        // allowed, the server is asked to validate before the comment form opens.
        if (hasComment) {// 已评价,进详情
            RoutePageUtil.startComment(this, courseId, seq);
        } else if (canComment) {// 待评价，进评价
            LoadingUtil.getInstance(this).startLoading("加载中...");
            // The loading dialog started here is closed in validCommentSuccess or
            // validCommentFail.
            mPresenter.validComment(courseId, seq);
        }
    }

    /**
     * 报告
     */
    @OnClick(R2.id.report)
    @SingleClick
    public void toReport() {
        // Only state 2 (report generated) navigates; 0 and 1 are deliberately inert, matching
        // their gray labels.
        switch (reportState) {
            case 0:
//                    未参与直播
                //do nothing
                break;
            case 1:
//                    未生成
                //do nothing
                break;
            case 2:
                // 已生成
                NavBean navBean = NavUtil.getNavBean("/h5/report/classReport");
                // Builds the report URL from the fixed path plus id and then seq parameters, for
                // example courseId 12 and seq 3 add id=12 and seq=3, and routes with the nav
                // settings looked up for that path.
                String addParam = UrlUtil.addParams("/h5/report/classReport", "id=" + courseId);
                String url = UrlUtil.addParams(addParam, "seq=" + seq);
                RoutePageUtil.navPage(this, navBean, url, null);
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到课后作业
     *
     */
    @OnClick(R2.id.btn_after)
    @SingleClick
    public void toPractice() {
        // State 0 opens the answering page for exerciseId and state 1 opens its report page with
        // only the id; -1 and unknown states do nothing.
        switch (homeworkState) {
            case -1:
//                待开放
                break;
            case 0:
//                去完成
                NavBean navBean = NavUtil.getNavBean("/h5/homework/doHomework");
                String addParam = UrlUtil.addParams("/h5/homework/doHomework", "id=" + exerciseId);
                String url = UrlUtil.addParams(addParam, "hasAnswer=" + (homeworkState == 1));
                RoutePageUtil.navPage(this, navBean, url, null);
                break;
            case 1:
//                看报告
                NavBean navBean1 = NavUtil.getNavBean("/h5/homework/homeworkReport");
                String addParam1 = UrlUtil.addParams("/h5/homework/homeworkReport", "id=" + exerciseId);
                RoutePageUtil.navPage(this, navBean1, addParam1, null);
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到课前作业
     *
     */
    @OnClick(R2.id.btn_pre)
    @SingleClick
    public void toPrePractice() {
        NavBean navBean = new NavBean();
        // Same routing as toPractice but driven by the pre-class state and id.
        switch (preHomeworkState) {
            case -1:
//                待开放
                break;
            case 0:
//                去完成
                navBean = NavUtil.getNavBean("/h5/homework/doHomework");
                String addParam = UrlUtil.addParams("/h5/homework/doHomework", "id=" + preExerciseId);
                String url = UrlUtil.addParams(addParam, "hasAnswer=" + (preHomeworkState == 1));
                RoutePageUtil.navPage(this, navBean, url, null);
                break;
            case 1:
//                看报告
                navBean = NavUtil.getNavBean("/h5/homework/homeworkReport");
                String addParam1 = UrlUtil.addParams("/h5/homework/homeworkReport", "id=" + preExerciseId);
                RoutePageUtil.navPage(this, navBean, addParam1, null);
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到试卷答题
     *
     */
    @OnClick(R2.id.btn_exam)
    @SingleClick
    public void toExam() {
        NavBean navBean = new NavBean();
        // Same homework answering and report pages, driven by the exam state and examId.
        switch (examState) {
            case -1:
//                待开放
                break;
            case 0:
//                去完成
                navBean = NavUtil.getNavBean("/h5/homework/doHomework");
                String addParam = UrlUtil.addParams("/h5/homework/doHomework", "id=" + examId);
                String url = UrlUtil.addParams(addParam, "hasAnswer=" + (examState == 1));
                RoutePageUtil.navPage(this, navBean, url, null);
                break;
            case 1:
//                看报告
                navBean = NavUtil.getNavBean("/h5/homework/homeworkReport");
                String addParam1 = UrlUtil.addParams("/h5/homework/homeworkReport", "id=" + examId);
                RoutePageUtil.navPage(this, navBean, addParam1, null);
                break;
            default:
                break;
        }
    }

    /**
     * 考勤
     */
    @OnClick(R2.id.point)
    @SingleClick
    public void toPoint() {
        // While the session is in state "1" a toast is shown instead of the attendance page; every
        // other state, including an unloaded null state, opens the sign page.
        if ("1".equalsIgnoreCase(courseState)) {
            ToastUtil.showToast(this, "回放生成后可查看");
        } else {
            RoutePageUtil.startSign(this, courseId, seq);
        }
    }


    @Override
    public void loadCourseTimesDetailFail(String message) {
        // Only a toast is shown; the content layout stays in whatever visibility it had.
        ToastUtil.showError(this, message);
    }


    /**
     * 校验是否可评价成功
     */
    @Override
    public void validCommentSuccess(ValidCommentResponse.DataBean data) {
        LoadingUtil.getInstance(this).endLoading();
        // Opens the comment form with the validation data from the server; hasComment is passed
        // through and is false on this path, since validation is only requested when there is no
        // comment yet.
        RoutePageUtil.startComment(this, courseId, seq, hasComment, data.getMil(), data.getSign(), data.getUserId());
    }

    /**
     * 校验是否可评价失败
     */
    @Override
    public void validCommentFail(String error) {
        // Ends the loading dialog started in toComment before showing the server's error.
        LoadingUtil.getInstance(this).endLoading();
        ToastUtil.showError(this, error);
    }

}
