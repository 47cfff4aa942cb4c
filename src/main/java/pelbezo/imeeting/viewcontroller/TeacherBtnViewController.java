/*
 * Drives the teacher's side toolbar, whose main button is two stacked ImageViews used to
 * cross-fade between icons. A 1-second Timer sends messages to a Handler, and on every 5th tick
 * onTimerMainButton asks the callback which tip type to show next. If that type differs from the
 * current one, the old icon fades out over the new one. A click on either image calls the callback
 * method that matches the current type, then resets to the plain icon and restarts the 5-tick
 * count. initOnCreate must run first and leaveMeeting ends the timer, while showBarView and
 * hideBarView toggle visibility and notify MainActivityTeacher.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MainActivityTeacher;
import pelbezo.imeeting.R;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.iMeetingApp;

/**
 * 教师端的左侧工具条所用
 * 教师端的左侧工具条
 */
public class TeacherBtnViewController implements SyncMgr.IWindowSync,
        SyncMgr.IMsgStation {
    /**
     * Root view of the toolbar, set in initOnCreate and used for every view lookup.
     */
    private View m_View = null;

    /**
     * These values are also the positions in the rotation order that getNextIconType walks modulo
     * 4.
     */
    public static final int TYPE_MAINONLY = 0;
    public static final int TYPE_CHAT = 1;
    public static final int TYPE_ASK = 2;
    public static final int TYPE_HAND = 3;
    public static final int TYPE_CLASSTEST = 4;

    /**
     * Decides both which callback a click calls and where the icon rotation starts.
     */
    private int m_mainButtonCurrentShowType = 0;
    private Handler m_timerHandler = null;
    private Timer m_timer = null;
    private TimerTask m_timerTask = null;
    /**
     * Counts 1-second ticks since the last reset, and the icon changes only on multiples of 5.
     */
    private int m_timerCounter = 0;
    private IMainActivity m_pIMainActivity = null;
    private TeacherBtnViewController.ITeacherBtnViewCallBack m_ITeacherBtnViewCallBack = null;

    /**
     * The SyncMgr callbacks in this class have empty bodies, so sync events do not change the
     * toolbar.
     */
    public void onBroadMessage(int win_id, int sub_id, long event_id,
                               Object mess_body) {

    }

    @Override
    public void onChairManChange(boolean bMine) {

    }

    @Override
    public void onSetWindowStatus(String szName, int end) {

    }

    @Override
    public void onSetMeetingMode(byte mode) {

    }

    @Override
    public void onSyncUserIDChange(int oldID, int newID) {

    }

    @Override
    public void onWRFPlayingUserIDChange(int oldID, int newID) {

    }

    @Override
    public void onUserPrivilegeChange(int newPri) {

    }

    public interface ITeacherBtnViewCallBack {
        boolean getIconTipTypeShow(int type);

        void onMainButtonClicked();

        void onChatButtonClicked();

        void onAskButtonClicked();

        void onHandsUpButtonClicked();

        void onClassTestButtonClicked();
    }

    public void initOnCreate(View rootView) {
        // Fetched once here, then used by the show and hide notifications and by
        // setMainButtonIcon.
        m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
        m_View = rootView;
        //按钮
        setImageViewClickListener(R.id.side_bar_main_btn_1, 0, m_View);
        setImageViewClickListener(R.id.side_bar_main_btn_2, 0, m_View);
        // This guard keeps a second initOnCreate from starting another timer. After leaveMeeting
        // the handler is null, so a new timer is created.
        if (m_timerHandler == null) {
            m_timerHandler = new Handler() {
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        onTimerMainButton();
                    }
                    super.handleMessage(msg);
                }
            };
            m_timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    // The field is read once into a local, so a tick that runs while leaveMeeting
                    // nulls it cannot send to a null handler.
                    Handler handler = m_timerHandler;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            };
            m_timer = new Timer();
            // The first tick comes after 1 s, so the first icon change can happen 5 s after the
            // reset.
            m_timer.schedule(m_timerTask, 1000, 1000);
        }
        // Starts in the plain state, with btn_2 showing the plain icon and btn_1 invisible.
        cleanMainButtonAction();
    }

    /**
     * 离开会议必须调用
     */
    public void leaveMeeting() {
        if (m_timerTask != null) {
            m_timerTask.cancel();
            m_timerTask = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;//关闭定时器
        }

        if (m_timerHandler != null) {
            // Code-1 messages already queued are removed, so onTimerMainButton does not run after
            // leaving.
            m_timerHandler.removeMessages(1);
            m_timerHandler = null;
        }
    }

    /**
     * 为ImageView添加点击事件监听器
     *
     * @param id
     * @param bkgroundid
     */
    public void setImageViewClickListener(int id, final int bkgroundid, View view) {
        final ImageView imgbtn = (ImageView) view.findViewById(id);
        imgbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 不采用默认按下背景操作
                int viewId = v.getId();
                // Any other id swaps its image to bkgroundid instead of calling the callback.
                if (viewId == R.id.side_bar_main_btn_1|| viewId == R.id.side_bar_main_btn_2) {
                    clickMainBtn();
                } else {
                    imgbtn.setImageResource(bkgroundid);
                }
            }
        });
    }

    private void clickMainBtn() {//点击第一次显示对应按钮后，在点击另起。
        // With no callback set, a click changes neither the type nor the counter.
        if (m_ITeacherBtnViewCallBack == null) {
            return;
        }
        if (m_mainButtonCurrentShowType == TYPE_MAINONLY) {
            m_ITeacherBtnViewCallBack.onMainButtonClicked();
        } else if (m_mainButtonCurrentShowType == TYPE_CHAT) {
            m_ITeacherBtnViewCallBack.onChatButtonClicked();
        } else if (m_mainButtonCurrentShowType == TYPE_ASK) {
            m_ITeacherBtnViewCallBack.onAskButtonClicked();
        } else if (m_mainButtonCurrentShowType == TYPE_HAND) {
            m_ITeacherBtnViewCallBack.onHandsUpButtonClicked();
        } else if (m_mainButtonCurrentShowType == TYPE_CLASSTEST) {
            m_ITeacherBtnViewCallBack.onClassTestButtonClicked();
        }
        cleanMainButtonAction();//只要是点了按钮，那么按钮就停止了。
    }

    public void setSideBarButtonClickListener(TeacherBtnViewController.ITeacherBtnViewCallBack pSideBarCallBack) {
        m_ITeacherBtnViewCallBack = pSideBarCallBack;
    }


    private boolean m_bVisible = false; ///< 本浮窗是否显示？true，显示。
    public void hideBarView() {
        m_bVisible = false;//隐藏
        m_View.setVisibility(View.INVISIBLE);

        // The activity is notified only when it is a MainActivityTeacher.
        if (m_pIMainActivity != null && m_pIMainActivity.getActivity() instanceof MainActivityTeacher) {
            ((MainActivityTeacher)m_pIMainActivity.getActivity()).onTeacherBtnViewHideBarView();
        }
    }

    public void showBarView() {
        m_bVisible = true;//显示
        m_View.setVisibility(View.VISIBLE);

        if (m_pIMainActivity != null && m_pIMainActivity.getActivity() instanceof MainActivityTeacher) {
            ((MainActivityTeacher)m_pIMainActivity.getActivity()).onTeacherBtnViewShowBarView();
        }
    }

    public boolean getSideBarViewVisible() {
        return m_bVisible;
    }

    /**
     * Resets to the plain icon on btn_2 with btn_1 hidden. Because the counter is zeroed, the next
     * rotation comes 5 ticks later.
     */
    public void cleanMainButtonAction() {
        m_mainButtonCurrentShowType = TYPE_MAINONLY;
        m_timerCounter = 0;

        View view1 = setMainButtonIcon(R.id.side_bar_main_btn_2, TYPE_MAINONLY);
        if (view1.getVisibility() != View.VISIBLE)
            view1.setVisibility(View.VISIBLE);

        View view2 = setMainButtonIcon(R.id.side_bar_main_btn_1, TYPE_MAINONLY);
        if (view2.getVisibility() != View.INVISIBLE)
            view2.setVisibility(View.INVISIBLE);
    }

    private void onTimerMainButton() {
        m_timerCounter++;

        // On a reset counter, ticks 5, 10, 15 and so on go further.
        if (m_timerCounter % 5 != 0)
            return;

        int currentIconType = getCurrentIconType();
        int nextIconType = getNextIconType();

        // Equal types mean nothing else is flagged. For example, when the type is TYPE_CHAT and
        // only type 1 is flagged, the loop comes back to (1+4)%4 = 1 and no animation runs.
        if (currentIconType == nextIconType) {
            return;
        }

        // 切换图标，按需要
        final View view1 = setMainButtonIcon(R.id.side_bar_main_btn_1, currentIconType);
        final View view2 = setMainButtonIcon(R.id.side_bar_main_btn_2, nextIconType);

        // 模拟切换
        Animation translateAnim1 = new AlphaAnimation(1.0f, 0.0f); // Change alpha from fully visible to invisible
        translateAnim1.setDuration(500); // duration - half a second
        // end animation
        translateAnim1.setFillAfter(false);//false:动画结束后不保持结束状态

        translateAnim1.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
                //动画结束
                Handler mHandler = new Handler();//使当前线程与匿名线程关联
                mHandler.post(new Runnable(){
                    @Override
                    public void run() {
                        // 切换图标
                        view1.setVisibility(View.INVISIBLE);
                    }
                });
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationStart(Animation arg0) {//开始
            }
        });
        // btn_1 is made visible first so its fade-out can be seen.
        view1.setVisibility(View.VISIBLE);
        view1.startAnimation(translateAnim1);

        Animation translateAnim2 = new AlphaAnimation(0.0f, 1.0f); // Change alpha from invisible to fully visible
        translateAnim2.setDuration(500); // duration - half a second
        // end animation
        translateAnim2.setFillAfter(false);//false:动画结束后不保持结束状态

        translateAnim2.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
                //动画结束
                Handler mHandler = new Handler();//使当前线程与匿名线程关联
                mHandler.post(new Runnable(){
                    @Override
                    public void run() {
                        // 切换图标
                        view2.setVisibility(View.VISIBLE);
                    }
                });
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationStart(Animation arg0) {//开始
            }
        });
        view2.startAnimation(translateAnim2);
        view2.setVisibility(View.VISIBLE);

        //switch button
        m_mainButtonCurrentShowType = nextIconType;
    }

    /**
     * Sets the drawable for the type on the given view and returns the view so callers can animate
     * it.
     */
    private View setMainButtonIcon(int viewid, int iconType) {
        int icon_res = 0;
        View view = m_View.findViewById(viewid);
        m_pIMainActivity.getActivity().getResources();
        if (iconType == TYPE_MAINONLY) {
            // 无提示，玩一会去吧。
            icon_res = R.drawable.icon_tbtn_t_selector; // support pressed
        } else  if (iconType == TYPE_CHAT) {
            icon_res = R.drawable.icon_tbtn_chat_t; // 聊天
        } else  if (iconType == TYPE_ASK) {
            icon_res = R.drawable.icon_tbtn_ask_t; // 问答
        } else  if (iconType == TYPE_HAND) {
            icon_res = R.drawable.icon_tbtn_hands_t; // 举手
        }
        ((ImageView)view).setImageResource(icon_res);
        return view;
    }

    private int getCurrentIconType() {
        return m_mainButtonCurrentShowType;
    }

    /**
     * Walks the types after the current one in cyclic order modulo 4 and returns the first one the
     * callback flags. For example, from 0 with types 2 and 3 flagged it gives 2, then 3. From 3 it
     * asks about 0 first.
     */
    private int getNextIconType() {
        if (m_ITeacherBtnViewCallBack != null) {
            for (int i = 1; i<=4;i++) {
                if (m_ITeacherBtnViewCallBack.getIconTipTypeShow((m_mainButtonCurrentShowType+i) % 4))
                    return (m_mainButtonCurrentShowType + i) % 4;
            }
        }

        // Without a callback, the rotation stays on the plain icon.
        return TYPE_MAINONLY;
    }

    public void setMyOnGestureListener(GestureDetector.SimpleOnGestureListener pListener) {
    }

    // 横屏时按是否刘海屏调整右侧内边距
    public void recalcLayout() {
        Activity activity = iMeetingApp.getInstance().getMainActivity();

        if (VPUtils.isPadDevice())
            return;
        if (activity == null)
            return;

        int orientation = activity.getResources().getConfiguration().orientation;
        // Only landscape changes the padding; other orientations leave it as it is.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        boolean isNotchScreen = VPUtils.isNotchScreenNow(activity);
        RelativeLayout view = (RelativeLayout)m_View.findViewById(R.id.module_side_bar_view);
        if (view != null) {
            int left = view.getPaddingLeft();
            int right = view.getPaddingRight();
            int top = view.getPaddingTop();
            int bottom = view.getPaddingBottom();
            if (isNotchScreen) {
                // In landscape the right padding is NOTCH_SIZE dp converted to pixels on a notched
                // screen and 0 otherwise, and the other three sides are kept.
                right=(int)(VPUtils.dip2px(VPUtils.NOTCH_SIZE));
            } else {
                right = 0;
            }

            view.setPadding(left, top, right, bottom);
        }
    }
}
