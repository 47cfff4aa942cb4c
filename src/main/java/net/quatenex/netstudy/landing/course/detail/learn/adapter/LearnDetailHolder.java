/*
 * Draws one lesson row. bindData fills in the title, the time text, five task indicators and the
 * trial/lock badges from a CourseTimesBean, and keeps the purchase settings it was given in
 * fields. The lesson's courseState string picks which views show and what the enter button does. A
 * tap on the row itself runs onClick, which opens the lesson record page or, for a lesson past the
 * trial range, an unlock dialog. onClick switches on the courseState set by bindData, so bindData
 * must run before the row can be tapped.
 */
package net.quatenex.netstudy.landing.course.detail.learn.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseViewHolder;

import net.quatenex.netstudy.landing.base.toast.LoadingUtil;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.base.video.ReplayWatchUtil;
import net.quatenex.netstudy.landing.base.wxb.PelbezoUtil;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.course.detail.learn.bean.CourseTimesBean;
import net.quatenex.netstudy.landing.phone.dialog.DialogUtil;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

public class LearnDetailHolder extends BaseViewHolder implements View.OnClickListener {

    private TextView mName;
    private TextView mTime;
    private TextView btEnter;
    private TextView mDropOut;
    private LottieAnimationView lottiePlayAnim;
    /**任务状态*/
    private RelativeLayout examLayout;
    private RelativeLayout preLayout;
    private RelativeLayout zhiboLayout;
    private RelativeLayout afterLayout;
    private RelativeLayout reviewLayout;
    private ImageView ivExam;
    private ImageView ivPre;
    private ImageView ivZhibo;
    private ImageView ivAfter;
    private ImageView ivReview;

    /**
     * Lesson number of the last bound bean; onClick compares it with auditionTimes to decide
     * whether the lesson is locked.
     */
    private int seq;

    private long courseId;

    private boolean hasTry;
    private int auditionTimes;
    private boolean hasFission;   //是否裂变
    private float price;    //钱
    private int orderType;  //订单类型
    /**
     * Stays null until bindData runs with a non-null bean.
     */
    private String courseState;

    private ImageView bgListen;
    private ImageView bgLocked;

    public LearnDetailHolder(View itemView){
        super(itemView);
        mName = itemView.findViewById(R.id.tv_learn_detail_name);
        mTime = itemView.findViewById(R.id.tv_learn_detail_time);
        btEnter = itemView.findViewById(R.id.bt_learn_detail_enter);
        mDropOut = itemView.findViewById(R.id.bt_learn_detail_drop_out);
        lottiePlayAnim = itemView.findViewById(R.id.lottie_playanim);
        examLayout = itemView.findViewById(R.id.exam_layout);
        preLayout = itemView.findViewById(R.id.pre_layout);
        zhiboLayout = itemView.findViewById(R.id.zhibo_layout);
        afterLayout = itemView.findViewById(R.id.after_layout);
        reviewLayout = itemView.findViewById(R.id.review_layout);
        ivExam = itemView.findViewById(R.id.iv_exam);
        ivPre = itemView.findViewById(R.id.iv_pre);
        ivZhibo = itemView.findViewById(R.id.iv_zhibo);
        ivAfter = itemView.findViewById(R.id.iv_after);
        ivReview = itemView.findViewById(R.id.iv_review);
        bgListen = itemView.findViewById(R.id.bg_listen);
        bgLocked = itemView.findViewById(R.id.bg_locked);
    }

    protected void bindData(CourseTimesBean bean, final long courseId, boolean hasTry, int auditionTimes,
                            boolean hasFission,
                            float price, int orderType){
        // A null bean leaves every view and field exactly as the previous bind left them.
        if(bean==null){
            return;
        }

        seq = bean.getSeq();

        this.courseId = courseId;

        this.hasTry = hasTry;
        this.auditionTimes = auditionTimes;
        this.hasFission = hasFission;
        this.price = price;
        this.orderType = orderType;

        // Example: seq 3 with knowledge point "X" gives "第3节 X"; a blank point gives just "第3节".
        String courseName = "第"+ bean.getSeq()+"节";
        if(!ValidateUtil.isBlank(bean.getKnowledgePoint())){
            //有知识点
            courseName = courseName + " " + bean.getKnowledgePoint();
        }
        itemView.setOnClickListener(this);
        mName.setText(courseName);
        courseState = bean.getCourseState();
        // Resets the animation and grey time colour each bind, so a recycled row that was "doing"
        // loses the orange text; only the doing case turns them back on.
        lottiePlayAnim.setVisibility(View.GONE);
        mTime.setTextColor(Color.parseColor("#888888"));
        //任务
        examLayout.setVisibility(bean.getSecretTest() == -1?View.GONE:View.VISIBLE);
        preLayout.setVisibility(bean.getBeforeClassHomeWork() == -1?View.GONE:View.VISIBLE);
        zhiboLayout.setVisibility(View.VISIBLE);
        afterLayout.setVisibility(bean.getAfterClassHomeWork() == -1?View.GONE:View.VISIBLE);
        reviewLayout.setVisibility(bean.isHasVideo()? View.VISIBLE:View.GONE);

        int imgSel = R.mipmap.ldkt_course_little_state_sel;
        int img = R.mipmap.ldkt_course_little_state;

        ivExam.setImageResource(bean.getSecretTest()==1?imgSel:img);
        ivPre.setImageResource(bean.getBeforeClassHomeWork()==1?imgSel:img);
        ivZhibo.setImageResource(bean.getGoClass()==1?imgSel:img);
        ivAfter.setImageResource(bean.getAfterClassHomeWork()==1?imgSel:img);
        ivReview.setImageResource(bean.isHasWatchVideo()?imgSel:img);

        // Writes the lock flag back into the bean, where the enter button later reads it. Example:
        // hasTry true and auditionTimes 2 give seq 1 and 2 the listen badge and leave them
        // unlocked, while seq 3 gets the lock badge. With hasTry false, every lesson is unlocked
        // and shows no badge.
        if(hasTry){
            //付费课程 试听 锁定
            bgLocked.setVisibility(View.VISIBLE);
            bgListen.setVisibility(View.GONE);
            bean.setLocked(true);
            if(seq<=auditionTimes){
                //试听课程 解锁
                bgLocked.setVisibility(View.GONE);
                bgListen.setVisibility(View.VISIBLE);
                bean.setLocked(false);
            }
        }else{
            //免费课程  都解锁
            bgLocked.setVisibility(View.GONE);
            bgListen.setVisibility(View.GONE);
            bean.setLocked(false);
        }
        // Final alias so the anonymous listener below can read the bean.
        final CourseTimesBean bean1 = bean;

        // Maps the state string to a number. Any other string keeps -1 and matches no case below,
        // so this bind sets neither button visibility nor time text.
        int state = -1;
        switch (courseState){
            case "doing":
                state = 0;
                break;
            case "notStart":
                state = 1;
                break;
            case "notFinished":
                state = 2;
                break;
            case "end":
                state = 3;
                break;
            case "quit":
                state = 4;
                break;
        }
        switch (state){
            case 0:
                //doing 可以进入课堂
                btEnter.setVisibility(View.VISIBLE);
                mDropOut.setVisibility(View.GONE);
                lottiePlayAnim.setVisibility(View.VISIBLE);
                mTime.setTextColor(Color.parseColor("#FF5D1D"));
                // Keeps showTimeStr from its first space onward, space included, and drops the
                // part before it.
                mTime.setText("正在上课中 "+bean.getShowTimeStr().substring(bean.getShowTimeStr().indexOf(" ")));
                if(bean.isLocked()){
                    btEnter.setText("解锁课程");
                }else {
                    btEnter.setText("进入课堂");
                }
                // The listener captures this call's parameters, not the fields, so a click uses
                // the values from the bind that set it.
                btEnter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Locked path: with fission, order type 4 opens the open-course dialog and
                        // other order types show the help dialog with the price. Without fission,
                        // the open-course dialog shows only when hasTry is set. The dialogs take
                        // the course id narrowed from long to int.
                        if(bean1.isLocked()){
                            //解锁课程
                            if(hasFission){
                                //裂变
                                if(orderType == 4){
                                    DialogUtil.showOpenCourse(view.getContext(),(int)courseId,0);
                                }else {
                                    DialogUtil.showHelpComfirm(view.getContext(),
                                            price,(int)courseId);
                                }
                            }else{
                                //其他提示
                                if(hasTry){
                                    DialogUtil.showOpenCourse(view.getContext(),(int)courseId, 0);
                                }
                            }
                        }else {
                            // The state is read again from the bean when the button is clicked, so
                            // a bean that has changed to notFinished since binding goes to the
                            // replay instead of the live class.
                            String state = bean1.getCourseState();
                            if("doing".equalsIgnoreCase(state)){
                                //上课
                                LoadingUtil.getInstance(view.getContext()).startLoading("正在加载中...");
                                PelbezoUtil.enterCourse(view.getContext(),courseId,bean1.getSeq(),
                                        hasTry, auditionTimes);
                                LoadingUtil.getInstance(view.getContext()).endLoading();
                            }else if("notFinished".equalsIgnoreCase(state)){
                                ReplayWatchUtil.startReplay(view.getContext(), courseId, bean1.getSeq(), "", 0L);
                            }
                        }
                    }
                });
                break;
            case 1:
                //notStart 显示时间
                btEnter.setVisibility(View.INVISIBLE);
                mDropOut.setVisibility(View.GONE);
                mTime.setText(bean.getShowTimeStr());
                break;
            case 2:
            // Both notFinished and end show the time followed by " | 已结束".
            case 3:
                //notFinished、end 显示已结束
                btEnter.setVisibility(View.INVISIBLE);
                mDropOut.setVisibility(View.GONE);
                mTime.setText(bean.getShowTimeStr()+" | 已结束");
                break;
            case 4:
                //quit 退出班级
                btEnter.setVisibility(View.INVISIBLE);
                mDropOut.setVisibility(View.VISIBLE);
                mTime.setText(bean.getShowTimeStr());
                break;

        }
    }


    /**
     * Row tap. Only the four listed states react; quit and any other string do nothing. The lock
     * decision is made again from seq and auditionTimes rather than from the bean's flag. Example:
     * hasTry true and auditionTimes 2 send seq 3 to an unlock dialog and seq 2 to the lesson
     * record page.
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        switch (courseState) {
            case "notFinished":
            case "end":
            case "doing":
            case "notStart":
                if(hasTry){
                    if(seq>auditionTimes){
                        // Same dialog choice as the enter button: with fission, order type 4 opens
                        // the open-course dialog and other order types show the help dialog with
                        // the price.
                        if(hasFission){
                            //裂变
                            if(orderType == 4){
                                DialogUtil.showOpenCourse(view.getContext(),(int)courseId,0);
                            }else {
                                DialogUtil.showHelpComfirm(view.getContext(), price,(int)courseId);
                            }
                        }else{
                            //其他提示
                            DialogUtil.showOpenCourse(view.getContext(),(int)courseId,0);
                        }
                    }else{
                        //进入课程记录
                        RoutePageUtil.startCourseTimesDetail(view.getContext(), courseId, seq);
                    }
                }else{
                    RoutePageUtil.startCourseTimesDetail(view.getContext(), courseId, seq);
                }

                break;
        }

    }
}
