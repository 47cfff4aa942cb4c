/*
 * Drives the header of the learn list: it finds the header's views, sizes the three entry images
 * to the screen, and hosts an inner RecyclerView whose LearnHeaderAdapter lists today's live
 * lessons. The owner pushes data in through two methods. update shows or hides the today-live
 * block and replaces the adapter's data. updateState sets the exam header's visibility and its
 * state label. Taps on the task, error-book and report images reach onClick, which calls one
 * method per image; each logs an analytics event with the current grade code, then routes to a web
 * page whose URL carries that same code.
 */
package net.quatenex.netstudy.landing.phone.fragment.learn.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.quatenex.netstudy.landing.base.business.grade.GradeSubjectsUtil;
import net.quatenex.netstudy.landing.base.interceptor.LoginNavigationCallbackImpl;
import net.quatenex.netstudy.landing.base.utils.ARouterUtil;
import net.quatenex.netstudy.landing.base.utils.DeviceUtil;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.fragment.learn.adapter.header.LearnHeaderAdapter;
import net.quatenex.netstudy.landing.phone.fragment.learn.bean.TodayLiveBean;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.web.nav.NavUtil;
import net.quatenex.netstudy.web.nav.bean.NavBean;

/**
 * Implements OnClickListener so the constructor can register the holder itself on the three entry
 * images.
 */
public class LearnHeaderHolder implements View.OnClickListener {
    private Context context;
    private LinearLayout todayLiveHeader;
    private RecyclerView recyclerView;
    private TextView tvTitle;
    private View v1, v2;
    private ImageView task, errorBook, report;
    private TextView examTitle;
    /**
     * Public so outside code can reach the exam header row directly; updateState also toggles its
     * visibility.
     */
    public RelativeLayout headLayout;
    private TextView examState;
    /**
     * Created once in initRecyclerView during construction; update replaces its whole data set.
     */
    private LearnHeaderAdapter adapter;

    public LearnHeaderHolder(View itemView) {
        context = itemView.getContext();

        todayLiveHeader = itemView.findViewById(R.id.ll_learn_today_live_header);
        tvTitle = itemView.findViewById(R.id.tv_title);
        recyclerView = itemView.findViewById(R.id.header_recycler_view);
        v1 = itemView.findViewById(R.id.v1);
        v2 = itemView.findViewById(R.id.v2);
        task = itemView.findViewById(R.id.iv_study_task);
        errorBook = itemView.findViewById(R.id.iv_study_error);
        report = itemView.findViewById(R.id.iv_study_report);
        // All three images share this holder as listener, and onClick tells them apart by view id.
        task.setOnClickListener(this);
        errorBook.setOnClickListener(this);
        report.setOnClickListener(this);

        headLayout = itemView.findViewById(R.id.headLayout);
        examTitle = itemView.findViewById(R.id.exam_title);
        examState = itemView.findViewById(R.id.exam_state);
        // The exam header title is fixed here; only the state label next to it changes later, in
        // updateState.
        examTitle.setText("我的课程");
        // Runs only after the three images are looked up, because initView reads and edits their
        // layout params.
        initView();
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new LearnHeaderAdapter(R.layout.ldkt_phone_learn_header_item);
        recyclerView.setAdapter(adapter);
    }

    // sizes the three entry images (task, error book, report) to a third of the width left after margins
    private void initView() {
        ViewGroup.LayoutParams layoutParams1 = task.getLayoutParams();
        // Four 15dp margins come off the screen width before it is split three ways: with a 1080px
        // screen and that dimension at 45px, 1080 - 180 = 900, so each image is 300px wide.
        int width = UIUtil.getScreenWidth(context) - UiUtil.getDimension(R.dimen.ldkt_common_margin_15) * 4;
        width = width / 3;
        layoutParams1.width = width;

        // Height is width times this ratio, so 300px gives 138px on a pad (0.46) and 177px
        // otherwise (0.59); pads also swap all three images to their pad artwork.
        double scal;
        if (DeviceUtil.isPad(context)) {
            scal = 0.46;
            LogUtil.debug("---------pad宽" + scal);

            task.setImageResource(R.mipmap.img_learing_dzzy_ipad);
            errorBook.setImageResource(R.mipmap.img_learning_ctb_ipad);
            report.setImageResource(R.mipmap.img_learning_xxbg_ipad);
        } else {
            scal = 0.59;
        }
        layoutParams1.height = (int) (width * scal);


        // The other two images copy the first one's computed width and height so the row stays
        // uniform.
        ViewGroup.LayoutParams layoutParams2 = errorBook.getLayoutParams();
        layoutParams2.width = width;
        layoutParams2.height = layoutParams1.height;

        ViewGroup.LayoutParams layoutParams3 = report.getLayoutParams();
        layoutParams3.width = width;
        layoutParams3.height = layoutParams1.height;

        LogUtil.debug("---------屏幕宽" + UIUtil.getScreenWidth(context));
        LogUtil.debug("---------单个间距dp宽15");
        LogUtil.debug("---------单个间距px宽" + UiUtil.dp2px(15));
        LogUtil.debug("---------间距宽" + UiUtil.dp2px(60));
        LogUtil.debug("---------总图片宽" + (UIUtil.getScreenWidth(context) - 60));
        LogUtil.debug("---------图片宽" + width);


    }

    @OnClick(R.id.iv_study_task)
    @SingleClick
    public void clickStudyTask(View v) {
        // The analytics payload carries the grade code, which is read again below for the URL.
        Map<String, Object> map = new HashMap<>();
        map.put("code", GradeSubjectsUtil.getGradecode());
        MobclickAgent.onEventObject(context, "homework_list_click", map);
        // The nav entry is looked up by the bare path, while the page opens at that path with
        // code=<grade code> appended.
        NavBean navBean = NavUtil.getNavBean("/h5/homework/homeworkList");
        String url  = UrlUtil.addParams("/h5/homework/homeworkList", "code="+GradeSubjectsUtil.getGradecode());
        // The stored context is cast to Activity, so the item view must come from an Activity
        // context or this cast throws.
        RoutePageUtil.navPage((Activity) context, navBean,url, null);
    }

    @OnClick(R.id.iv_study_error)
    @SingleClick
    public void clickStudyErrorBook(View v) {
        // Same flow as clickStudyTask, with the error-book event name and page path.
        Map<String, Object> map = new HashMap<>();
        map.put("code", GradeSubjectsUtil.getGradecode());
        MobclickAgent.onEventObject(context, "errorbook_list_click", map);
        NavBean navBean = NavUtil.getNavBean("/h5/errorbook/errorbookList");
        String url = UrlUtil.addParams("/h5/errorbook/errorbookList", "code=" + GradeSubjectsUtil.getGradecode());
        RoutePageUtil.navPage((Activity) context, navBean,url, null);
    }

    @OnClick(R.id.iv_study_report)
    @SingleClick
    public void clickStudyReport(View v) {
        // Same flow as clickStudyTask, with the report event name and page path.
        Map<String, Object> map = new HashMap<>();
        map.put("code", GradeSubjectsUtil.getGradecode());
        MobclickAgent.onEventObject(context, "report_list_click", map);
        NavBean navBean = NavUtil.getNavBean("/h5/report/reportList");
        String url = UrlUtil.addParams("/h5/report/reportList", "code=" + GradeSubjectsUtil.getGradecode());
        RoutePageUtil.navPage((Activity) context, navBean,url, null);
    }

    /**
     * Uses the clicked view's own context rather than the stored one, and passes a
     * LoginNavigationCallbackImpl as the navigation callback.
     */
    public void clickAllCourse(View v) {
        ARouterUtil.getARouterNormal("/landingCourse/myCourses").navigation(v.getContext(), new LoginNavigationCallbackImpl());
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        // Taps on any view other than the three images fall through and do nothing.
        if (v.getId() == R.id.iv_study_task) {
            clickStudyTask(v);
        } else if (v.getId() == R.id.iv_study_error) {
            clickStudyErrorBook(v);
        } else if (v.getId() == R.id.iv_study_report) {
            clickStudyReport(v);
        }
    }

    public void update(List<TodayLiveBean> datas) {
        // Null and an empty list are handled alike: the today-live block is hidden and the adapter
        // is given null.
        if (datas != null && datas.size() != 0) {
            //今日直播
            todayLiveHeader.setVisibility(View.VISIBLE);
            adapter.setNewData(datas);
        } else {
            todayLiveHeader.setVisibility(View.GONE);
            adapter.setNewData(null);
        }
    }

    public void updateState(int state, boolean showExam) {
        // Visibility is set first and does not depend on state.
        headLayout.setVisibility(showExam ? View.VISIBLE : View.GONE);
        // 0, 1 and 2 each set their own label; any other value leaves the previous label in place.
        switch (state) {
            case 0:
                examState.setText("进行中");
                break;
            case 1:
                examState.setText("已结束");
                break;
            case 2:
                examState.setText("全部");
                break;
        }
    }
}
