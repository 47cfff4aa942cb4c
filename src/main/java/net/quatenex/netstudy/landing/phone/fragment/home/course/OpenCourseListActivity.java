/*
 * Shows a course page for the grade code passed in the launching intent, with a vertical zhibo
 * list and a two-column haoke grid of video courses that can be filtered by a subject picked from
 * a dialog. loadData sends three requests through OpenCoursePresenter: subjects, open courses and
 * video courses. Each reply comes back through the matching request*Success method, which fills
 * its adapter and shows or hides its section. The data reloads on every resume and on each
 * pull-to-refresh. Shared state is the grade code, the selected subject code and name, and the
 * last non-empty subject list. Choosing a subject reloads only the video courses, and scrolling
 * fades in the title bar.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.course;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.R2;
import net.quatenex.netstudy.landing.phone.dialog.DialogUtil;
import net.quatenex.netstudy.landing.phone.dialog.LdktNestScrollView;
import net.quatenex.netstudy.landing.phone.dialog.ScrollViewListener;
import net.quatenex.netstudy.landing.phone.dialog.SubjectSelectListener;
import net.quatenex.netstudy.landing.phone.fragment.home.adapter.MoreOpenCourseAdapter;
import net.quatenex.netstudy.landing.phone.fragment.home.adapter.MoreVideoCourseAdapter;
import net.quatenex.netstudy.landing.phone.fragment.home.response.OpenCourseResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.SubjectResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.VideoCourseResponse;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

/**
 * Registered under this route path so the page can be opened by path; callers pass the grade as
 * the "gradeCode" string extra, which initView reads once.
 */
@Route(path = "/landingPhone/open/course")
public class OpenCourseListActivity extends BaseActivity<IOpenCourseView, OpenCoursePresenter> implements IOpenCourseView {

    @BindView(R2.id.fl_learn_detail_back)
    FrameLayout mBack;
    @BindView(R2.id.zhibo_recyle)
    RecyclerView zhiboRecyclerView;
    @BindView(R2.id.videoTitle)
    TextView videoTitle;
    @BindView(R2.id.haoke_recyle)
    RecyclerView haokeRecyclerView;
    @BindView(R2.id.smartRefreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R2.id.subject_state)
    TextView subject;
    @BindView(R2.id.zhibolayout)
    LinearLayout zhibolayout;
    @BindView(R2.id.zhiboTitle)
    TextView zhiboTitle;
    @BindView(R2.id.haokelayout)
    LinearLayout haokelayout;
    @BindView(R2.id.empty_layout)
    LinearLayout emptyLayout;
    @BindView(R2.id.scrollView)
    LdktNestScrollView scrollView;
    @BindView(R2.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R2.id.btn_back)
    ImageButton btnBack;
    @BindView(R2.id.title)
    TextView title;
    /**
     * Read once in initView and sent with every request; if the extra is absent it stays null and
     * null is put into the request maps.
     */
    private String gradeCode;

    private MoreOpenCourseAdapter zhiboAdapter;
    private MoreVideoCourseAdapter haokeAdapter;

    /**
     * An empty code means no subject filter. Only the video-course request sends it, and
     * requestVideoCourseSuccess uses blank versus non-blank to choose between hiding the section
     * and showing the empty layout.
     */
    private String subjectCode = "";
    /**
     * The label shown in the subject view, also passed to the dialog as the current choice; it is
     * replaced together with subjectCode when the user picks a subject.
     */
    private String subjectName = "全部";
    /**
     * Null until the first successful non-empty subject reply; a later null or empty reply keeps
     * the previous list, and it is handed to the dialog as is, even while still null.
     */
    private List<SubjectResponse.SubjectsBean> subjectsBeans;


    @Override
    protected ImmersionBar initImmersionBar() {
        // Starts with light status-bar text over a transparent bar because the title bar begins
        // fully transparent; the scroll listener switches to dark text once the page scrolls.
        return ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .transparentStatusBar();
    }

    @Override
    protected OpenCoursePresenter createPresenter() {
        return new OpenCoursePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_phone_activity_open;
    }

    @Override
    protected void initView() {
        gradeCode = getIntent().getStringExtra("gradeCode");
        // Adapters are created here, before loadData can run, so the success callbacks always find
        // them non-null.
        initRecyclerView();
        initRefresh();
        subject.setText(subjectName);
        // The title bar is made taller by the status-bar height so its content sits below the
        // transparent status bar; e.g. a 132 px margin dimension plus a 72 px status bar gives a
        // 204 px bar, and a result of 0 leaves the layout height untouched.
        int statusHeightIfNeed = getStatusHeightIfNeed(this);
        if (statusHeightIfNeed != 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
            layoutParams.height = (int) (getResources().getDimension(R.dimen.ldkt_common_margin_44) + statusHeightIfNeed);
            titleLayout.setLayoutParams(layoutParams);
        }
        title.setText("精选公开课");
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(LdktNestScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Alpha grows linearly over the first 50 dp of scroll; at density 3 that is 150
                // px, so y = 75 gives alpha 0.5, y ≥ 150 gives 1, and y ≤ 0 gives 0.
                int scrollUnit = UiUtil.dp2px(50);
                if (y <= 0) {
                    //滚动到了顶部
                    titleLayout.setAlpha(0F);
                } else if (y > 0 && y < scrollUnit) {
                    //滚动中
                    immersionBar.statusBarDarkFont(true).init();
                    // Casting y to float before dividing avoids integer division, which would
                    // yield 0 for every y below scrollUnit.
                    float radio = (float) y / scrollUnit;
                    float imageAlphaRadio = 1 * radio;
                    titleLayout.setAlpha(imageAlphaRadio);
                } else {
                    immersionBar.statusBarDarkFont(true).init();
                    titleLayout.setAlpha(1);
                }
            }
        });
    }

    /**
     * Returns 0 below API 19, which makes initView skip resizing the title bar.
     */
    public static int getStatusHeightIfNeed(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  //4.4+判断状态栏高度
            return getStatusBarHeight(context);
        }
        return 0;
    }

    /**
     * Looks up the platform dimension "status_bar_height" by name and returns its size in pixels.
     */
    public static int getStatusBarHeight(Context context) {
        //获得状态栏高度
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    private void initRecyclerView() {
        // Both lists turn off their own vertical scrolling so they lay out at full height inside
        // the outer scroll view, which does the scrolling and drives the title fade.
        zhiboRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The adapter starts with no data; the success callbacks fill it through setNewData.
        zhiboAdapter = new MoreOpenCourseAdapter(R.layout.ldkt_phone_more_open_course_item, null);
        zhiboRecyclerView.setAdapter(zhiboAdapter);
        haokeRecyclerView.setLayoutManager(new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        // Every grid cell gets the same left inset, the first column included; the other offsets
        // keep the default values.
        haokeRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = (int) getResources().getDimension(net.quatenex.netstudy.landing.base.R.dimen.ldkt_common_margin_15);
            }
        });
        haokeAdapter = new MoreVideoCourseAdapter(R.layout.ldkt_phone_more_video_course_item, null, this, true);
        haokeRecyclerView.setAdapter(haokeAdapter);
    }

    @Override
    public void loadData() {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("gradeCode", gradeCode);
        mPresenter.requestSubject(param);
        loadOpenCourse();
        loadVideoCourse();
    }

    private void loadOpenCourse() {
        // Always sends an empty subjectCode, so the selected subject does not change this list;
        // only gradeCode varies.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("gradeCode", gradeCode);
        param.put("subjectCode", "");
        param.put("listType", 1);
        mPresenter.requestOpenCourse(param);
    }

    private void loadVideoCourse() {
        // Sends the current subjectCode, so refreshes and resumes keep the chosen subject filter.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("gradeCode", gradeCode);
        param.put("subjectCode", subjectCode);
        param.put("listType", 1);
        mPresenter.requestVideoCourse(param);
    }

    private void initRefresh() {
        // Pull-to-refresh reloads all three requests; loading more is turned off because each
        // request fetches the whole list.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the page comes to the foreground, including when the user returns from
        // a page opened from it.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void requestOpenCourseSuccess(List<OpenCourseResponse.OpenCourseBean> data) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (data != null && data.size() > 0) {
            zhibolayout.setVisibility(View.VISIBLE);
            zhiboAdapter.setNewData(data);
        } else {
            zhibolayout.setVisibility(View.GONE);
            zhiboAdapter.setNewData(null);
        }
        zhiboTitle.setText("直播预约");
    }

    @Override
    public void requestVideoCourseSuccess(VideoCourseResponse.VideoCourseOutBean data) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (data == null) {
            return;
        }
        List<VideoCourseResponse.VideoCourseBean> videoCourses = data.getVideoCourses();
        if (videoCourses != null && videoCourses.size() > 0) {
            if (getSpecialView() != null) {
                getSpecialView().dismiss();
            }
            // Falls back to a fixed heading when the server title is blank.
            String title = ValidateUtil.isBlank(data.getTitle()) ? "好课立享" : data.getTitle();
            this.videoTitle.setText(title);
            haokelayout.setVisibility(View.VISIBLE);
            haokeRecyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            haokeAdapter.setNewData(videoCourses);
        } else {
            // For an empty result with no subject chosen, e.g. subjectCode "", the whole section
            // hides; with a subject chosen, the section stays and the empty layout replaces the
            // grid.
            if (ValidateUtil.isBlank(subjectCode)) {
                haokelayout.setVisibility(View.GONE);
            } else {
                haokelayout.setVisibility(View.VISIBLE);
                haokeAdapter.setNewData(null);
                emptyLayout.setVisibility(View.VISIBLE);
                haokeRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void requestSubjectSuccess(List<SubjectResponse.SubjectsBean> data) {
        // A null or empty reply leaves the earlier list in place, so the dialog keeps its last
        // known subjects.
        if ((data != null) && (data.size() > 0)) {
            this.subjectsBeans = data;
        }
    }

    @OnClick(R2.id.subject_state)
    @SingleClick
    public void clickSubject(View view) {
        // On selection the code must be assigned before loadVideoCourse, because that method reads
        // subjectCode; the label is updated after the request is sent.
        DialogUtil.showSubjectSelectDialog(this, subjectName, subjectsBeans, new SubjectSelectListener() {
            @Override
            public void onSelect(SubjectResponse.SubjectsBean subjectsBean) {
                OpenCourseListActivity.this.subjectCode = subjectsBean.getSubjectCode();
                OpenCourseListActivity.this.subjectName = subjectsBean.getSubjectName();
                loadVideoCourse();
                subject.setText(subjectName);
            }
        });
    }

    @OnClick(R2.id.fl_learn_detail_back)
    @SingleClick
    public void clickBack(View view) {
        finish();
    }

    @Override
    public void requestOpenCourseFail(String message) {

    }

    @Override
    public void requestVideoCourseFail(String message) {

    }

    @Override
    public void requestSubjectFail(String message) {

    }
}
