/*
 * Runs a floating timer panel that shows either the time elapsed since a start moment or the time
 * left until an end moment, both measured on MeetingMgr's server clock. startStopwatch and
 * startCountDown each set one of two Date fields, show the panel through WidgetViewMgr, and start
 * a 100 ms java.util.Timer. The timer posts a message to a Handler, which calls refreshTimeText on
 * the thread that created it. endStopwatchOrCountDown clears both dates, hides the panel and stops
 * the timer, and the count-down refresh calls it itself once the end is more than 3 seconds past.
 * initOnCreate must run first, because every other view method uses the views it stores.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

/**
 * 显示或隐藏计时器界面
 */
public class StopwatchViewController {
    /**
     * These three fields work together: the Timer fires on its own thread, and the TimerTask only
     * sends a message, so the Handler can refresh the views back on its own thread.
     */
    private Timer m_ShowTextTimer = null; ///<计时器，定时显示文字的
    private TimerTask m_ShowTextTimerTask = null; ///<计时器，定时显示文字的
    private Handler m_ShowTextTimerHandler = null; ///<计时器，定时显示文字的

    /**
     * During a run, exactly one of these two dates is non-null. Both null means idle, and
     * refreshTimeText does nothing when both are null or both are set.
     */
    private Date m_stopwatchStartTime = null; ///<开始计时的时刻
    private Date m_countDownFinishTime = null; ///<指定了倒计时结束时间

    public interface IStopwatchViewCallBack {
        /**
         * 本接口在显示/隐藏倒计时界面的时候，调用本接口。相当于通知事件
         * @param bShow
         */
        void onShowStopwatchView(boolean bShow);
    }

    private IStopwatchViewCallBack m_pStopwatchViewCallBack = null;///<本接口用于载入这个浮窗界面的Activity相关应对的事件
    private View m_View; ///<计时器浮窗的根视图
    private View m_stopwatch_layout; ///<计时器浮窗的布局
    /**
     * Set at once by showStopwatchView and hideStopwatchView, not when their animation ends.
     */
    private boolean m_bShow = false; ///<是否显示浮窗？

    public StopwatchViewController() {

    }

    /**
     * 本接口用于载入计时器浮窗的Activity相关应对的事件
     * @param pStopwatchViewCallBack
     */
    public void setStopwatchViewListener(IStopwatchViewCallBack pStopwatchViewCallBack) {
        m_pStopwatchViewCallBack = pStopwatchViewCallBack;
    }

    /**
     * 初始化计时器的窗口
     * @param rootView  当前显示计时器浮窗的根节点视图。
     */
    public void initOnCreate(View rootView) {
        m_View = rootView;

        // m_stopwatch_layout is the inner view that is animated and set to GONE, while m_View is
        // the root handed to WidgetViewMgr.
        m_stopwatch_layout = m_View.findViewById(R.id.stopwatch_layout);

        // Stays invisible until showStopwatchView is called.
        m_View.setVisibility(View.INVISIBLE);
    }

    /**
     * 开始计时器
     */
    public void startTimer() {
        // stopTimer cancels and nulls both the timer and the task, so the null checks below always
        // pass. A fresh TimerTask is therefore built, since a task that has been scheduled once
        // cannot be scheduled again.
        stopTimer();
        // 开始计时器
        if (m_ShowTextTimer != null) {
            m_ShowTextTimer.cancel();// 先停止计时器
            m_ShowTextTimer = null;
        }
        if (m_ShowTextTimer == null) {
            m_ShowTextTimer = new Timer(); // 新建定时的计时器，100毫秒响应一次
        }

        // 扩展：定时器的消息发送器
        m_ShowTextTimerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                onTimer(msg.what);
            }
        };
        if (m_ShowTextTimerTask == null) {
            m_ShowTextTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    // 100 is the message code that onTimer checks for.
                    msg.what = 100;
                    m_ShowTextTimerHandler.sendMessage(msg);
                }
            };
            // A delay of 0 gives an immediate first refresh, then one refresh every 100 ms.
            m_ShowTextTimer.schedule(m_ShowTextTimerTask, 0, 100);
        }
    }

    /**
     * 停止计时器
     */
    public void stopTimer() {
        // 停止计时器
        if (m_ShowTextTimer != null) {
            // Messages already queued on the Handler are not removed. After
            // endStopwatchOrCountDown they reach refreshTimeText with both dates null and change
            // nothing.
            m_ShowTextTimer.cancel();
            m_ShowTextTimer = null;
        }
        if (m_ShowTextTimerTask != null) {
            m_ShowTextTimerTask.cancel();
            m_ShowTextTimerTask = null;
        }
    }
    /**
     * 定时，用于刷新计时/倒计时显示。
     */
    private void onTimer(int nEventType) {
        if (nEventType == 100) {
            refreshTimeText();
        }
    }

    /**
     * 刷新显示计时/倒计时显示
     */
    private void refreshTimeText() {
        if (m_stopwatchStartTime != null &&
                m_countDownFinishTime != null) {
            // 既有计时，又有倒计时，参数不正确
            return;
        }
        if (m_stopwatchStartTime == null && m_countDownFinishTime == null) {
            // 既无计时，又无倒计时，参数不正确
            return;
        }

        // Start and end dates are compared against server time, so callers should pass them in
        // that clock.
        Date now = MeetingMgr.getInstance().getServerTime();
        long elapse_time = now.getTime();
        if (m_stopwatchStartTime != null) {
            // 计时
            elapse_time = (elapse_time - m_stopwatchStartTime.getTime());
            // A start time still in the future shows 00:00 instead of a negative value.
            if (elapse_time < 0) {
                elapse_time = 0;
            }
        }
        boolean bCountDown = false;
        boolean bWarning = false;
        if (m_countDownFinishTime != null) {
            // 倒计时
            bCountDown = true;
            // In count-down mode this overwrites elapse_time with the milliseconds left.
            elapse_time = (m_countDownFinishTime.getTime() - now.getTime());
            if (elapse_time < 0) {
                // 已经到时间了。是否自动结束
                if (elapse_time < -3000) {
                    endStopwatchOrCountDown(false);
                }
                elapse_time = 0;
            }

            // 5999 ms shows as 00:05 in red, while 6000 ms shows 00:06 in the normal colour, so
            // red covers the shown seconds 5 down to 0.
            if (elapse_time <=1000*6-1) {
                // 6秒以内，使用特制颜色
                bWarning = true;
            }
        }

        // For example, 3,725,000 ms gives second 3725, totalMinute 62, hour 1, then second 125,
        // minute 2, second 5, which the stopwatch shows as 01:02:05.
        int second = (int)(elapse_time / 1000);
        int totalMinute = second / 60;
        int hour = totalMinute / 60;
        second = second - hour * 60 * 60;
        int minute = second / 60;
        second = second - minute * 60;

        // The count-down folds hours into minutes, so 3725 s shows 62:05. Anything of 100 minutes
        // or more is capped at 99:59.
        if (bCountDown) {
            // 只有分、秒，分钟数为总分钟数
            hour = 0;
            minute = totalMinute;
            if (minute > 99) {
                minute = 99;
                second = 59;
            }
        } else {
            // 有时、分、秒
            if (hour > 99) {
                hour = 99;
                minute = 59;
                second = 59;
            }
        }

        // The views are looked up from the root on every 100 ms tick.
        TextView hour_text = (TextView) m_View.findViewById(R.id.time_hour_text);
        TextView minute_text = (TextView) m_View.findViewById(R.id.time_minute_text);
        TextView second_text = (TextView) m_View.findViewById(R.id.time_second_text);
        TextView point1_text = (TextView) m_View.findViewById(R.id.time_point1_text);
        TextView point2_text = (TextView) m_View.findViewById(R.id.time_point2_text);

        int color_number = Color.parseColor("#535265");
        int color_text = Color.parseColor("#72717C");
        // In the warning range, red is applied to the separators as well as the digits.
        if (bWarning) {
            // 阈值已到，使用特制颜色
            color_number = Color.parseColor("#EC5434");
            color_text = Color.parseColor("#EC5434");
        }
        hour_text.setTextColor(color_number);
        minute_text.setTextColor(color_number);
        second_text.setTextColor(color_number);
        point1_text.setTextColor(color_text);
        point2_text.setTextColor(color_text);
        // With hour 0, the hour field and the first separator are hidden. The count-down therefore
        // always reads mm:ss, and the stopwatch reads mm:ss during its first hour.
        if (hour == 0) {
            hour_text.setVisibility(View.GONE);
            point1_text.setVisibility(View.GONE);
        } else {
            hour_text.setVisibility(View.VISIBLE);
            point1_text.setVisibility(View.VISIBLE);
        }
        hour_text.setText(String.format("%02d", hour));
        minute_text.setText(String.format("%02d", minute));
        second_text.setText(String.format("%02d", second));
    }

    /**
     * 动画显示计时器窗口
     */
    private void animateShowView() { // 动画效果

        // Slides the layout down from one of its own heights above into its place.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF,
                0.0f);

        //动画时间
        animation.setDuration(1000);
        animation.setFillAfter(false);
        m_stopwatch_layout.startAnimation(animation);
    }

    /**
     * 动画隐藏计时器窗口
     */
    private void animateHideView() {

        // Slides the layout up by its own height. Because fillAfter is false, it would snap back,
        // so the listener hides it when the slide ends.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f);

        //动画时间
        animation.setDuration(1000);
        animation.setFillAfter(false);//false:动画结束后不保持结束位置
        // The real hide and the callback with false happen only after the 1-second slide ends.
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
                //动画结束
                Handler mHandler = new Handler();//使当前线程与匿名线程关联
                // Posting runs the hide after the current animation callback has returned, on the
                // same thread.
                mHandler.post(new Runnable(){
                    @Override
                    public void run() {
                        m_stopwatch_layout.setVisibility(View.GONE);
                        WidgetViewMgr.getInstance().hideWidget(m_View);
                        if (m_pStopwatchViewCallBack != null) {
                            m_pStopwatchViewCallBack.onShowStopwatchView(false);
                        }
                    }
                });
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationStart(Animation arg0) {
            }
        });
        m_stopwatch_layout.startAnimation(animation);
    }

    /**
     * 显示计时器的浮窗
     */
    public void showStopwatchView() {
        m_bShow = true;

        // Refreshing before the panel appears puts the correct digits in the first frame, ahead of
        // the first timer tick.
        refreshTimeText();

        m_stopwatch_layout.setVisibility(View.VISIBLE);
        WidgetViewMgr.getInstance().showWidget(m_View);
        animateShowView();

        if (m_pStopwatchViewCallBack != null) {
            m_pStopwatchViewCallBack.onShowStopwatchView(true);
        }
    }

    /**
     * 隐藏方法
     * @param bAnimation true，动画隐藏；false，即时隐藏；
     */
    public void hideStopwatchView(boolean bAnimation) {
        // isShow reports false during the whole animated hide.
        m_bShow = false;

        if (bAnimation) {
            animateHideView();
        } else {
            m_stopwatch_layout.setVisibility(View.GONE);
            WidgetViewMgr.getInstance().hideWidget(m_View);

            if (m_pStopwatchViewCallBack != null) {
                m_pStopwatchViewCallBack.onShowStopwatchView(false);
            }
        }
    }

    /**
     * 开始计时
     * @param startTime
     */
    public void startStopwatch(Date startTime) {
        m_stopwatchStartTime = startTime;
        // Clearing the count-down keeps the one-date rule that refreshTimeText relies on.
        m_countDownFinishTime = null;

        showStopwatchView();
        startTimer();
    }

    /**
     * 开始倒计时
     * @param endTime 结束时间点
     */
    public void startCountDown(Date endTime) {
        m_stopwatchStartTime = null;
        // Clearing the start time keeps the one-date rule that refreshTimeText relies on.
        m_countDownFinishTime = endTime;

        showStopwatchView();
        startTimer();
    }

    /**
     * 结束计时/倒计时
     * @param bForceClose 强制关闭，如果为 true，则倒计时结束前后几秒内也立即关闭。
     */
    public void endStopwatchOrCountDown(boolean bForceClose) {
        if (m_countDownFinishTime != null &&
                m_stopwatchStartTime == null) {
            //倒计时结束的时候，显示一下结束动画
            long curTime = MeetingMgr.getInstance().getServerTime().getTime();
            // The difference is in milliseconds: end time minus the current server time.
            long remainSeconds = m_countDownFinishTime.getTime() - curTime;
            // From 3000 ms before the end to 2000 ms after it, a non-forced call returns and
            // leaves the count-down showing. For example, 1500 ms left is ignored, while 5000 ms
            // left closes the panel.
            if (remainSeconds <= 1000*3 && remainSeconds>= -1000*2 ) {//判断即将离开时的时间范围直接隐藏操作
                // 倒计时结束前3秒到结束后2秒内，有一段隐藏提示。
                if (!bForceClose) {
                    // 短时间内，不重复关闭窗口
                    return;
                }
            }
        }

        // Both dates are cleared before hiding. A forced close hides at once, a non-forced one
        // animates, and later queued ticks see no mode.
        m_stopwatchStartTime = null;
        m_countDownFinishTime = null;
        hideStopwatchView(!bForceClose);
        stopTimer();
    }

    /**
     * 当前计时器是否显示？
     * @return
     */
    public boolean isShow() { return m_bShow; }
    ///窗口在屏幕方向发生变化的时候，需要重新布局
    public void recalcLayout() {
        Activity activity = iMeetingApp.getInstance().getMainActivity();

        // Pads and a missing main activity leave the margin unchanged.
        if (VPUtils.isPadDevice())
            return;
        if (activity == null)
            return;

        // The base start margin is 12 dp. In landscape on a screen that currently has a notch,
        // NOTCH_SIZE is added, and portrait always uses 12 dp.
        int mainContentMargin = 12;//12dp margin
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            boolean isNotchScreen = VPUtils.isNotchScreenNow(activity);
            if (isNotchScreen) {
                mainContentMargin += VPUtils.NOTCH_SIZE;
            }
        }

        if (m_stopwatch_layout != null) {
            // The cast requires the layout's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) m_stopwatch_layout.getLayoutParams();
            // Only a changed margin is set: setLayoutParams asks for a new layout, and this runs on every global layout.
            if (layoutParams.getMarginStart() == (int)VPUtils.dip2px(mainContentMargin))
                return;
            layoutParams.setMarginStart((int)VPUtils.dip2px(mainContentMargin));
            m_stopwatch_layout.setLayoutParams(layoutParams);
        }
    }
}
