/*
 * Runs the race overlay of the roll-call feature. Callers feed it race start, interim answer
 * lists, stop, selection, praise and end events, and each handler stores the state in m_nState and
 * redraws the view through adjustUI and the three user slots. Host modes (assistant or teacher
 * pad) get end, random-pick, praise and avatar-click controls, while other clients get one race
 * button. A java.util.Timer posts messages 500 and 100 to a Handler, and onTimer uses them for the
 * countdown and the stepped praise animation. SyncMgr broadcasts about users joining, leaving or
 * changing status refresh the slots and the selected user's avatar. initOnCreate must run first,
 * because the other methods read the view it stores.
 */
package pelbezo.imeeting.viewcontroller;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import pelbezo.common.BaseActivity;
import pelbezo.common.CircleImageView;
import pelbezo.common.TextBannerView;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.AssistantActivity;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MainActivity;
import pelbezo.imeeting.MainActivityTeacherHD;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.SelectAttendeeMgr;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.UserStatusMgr;
import pelbezo.imeeting.VPSoundEffectPlayerMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.mtmgr.PDU.SelectAttendeePDU;

/*
 * 随机点名中抢麦界面逻辑管理类
 * 主要包含抢麦中和抢麦结果两种功能的处理逻辑
 * 学生端和助手端有几个处理功能不一样
 * 需要注意两边
 */
public class SelectAttendeeRaceViewController implements SyncMgr.IMsgStation {

    /**
     * Values stored in m_nState. adjustUI draws only the first five. STATE_RACE_PRAISE is set
     * directly by onRaceAttendeeGoodAnswer and read by showRaceSelected, onTimer and
     * onBroadMessage.
     */
    public static int STATE_RACE_INIT = 1;
    public static int STATE_RACE_ING = 2;
    public static int STATE_RACE_NOUSER = 3;
    public static int STATE_RACE_STOP = 4;
    public static int STATE_RACE_SELECTED = 5;
    public static int STATE_RACE_PRAISE = 6;
    /**
     * Connection stages of the selected user as shown on the result avatar. setUserStatus moves
     * PREPARECONNECT to CHECKCONNECT, and CONNECTING to SPEAKING, through delayed self-calls.
     * checkUserStatus produces CONNECTING, NOSPEAKER and OFFLINE.
     */
    public static int USER_STATUS_NULL = 0;
    public static int USER_STATUS_PREPARECONNECT = 1;
    public static int USER_STATUS_CHECKCONNECT = 2;
    public static int USER_STATUS_CONNECTING = 3;
    public static int USER_STATUS_SPEAKING = 4;
    public static int USER_STATUS_NOSPEAKER = 5;
    public static int USER_STATUS_OFFLINE = 6;
    /**
     * Set true by onRaceStop and false by onStartRace. The avatar click listeners return early
     * while it is false, so a host can pick a speaker only after the race has stopped.
     */
    private boolean bRaceStoped = false;
    // 界面最近状态
    private int m_nState = STATE_RACE_INIT;
    // 用户最后状态
    private int m_nUserStatus = USER_STATUS_NULL;
    // 显示层
    private View m_View;
    // 显示层外层
    private ViewGroup m_ViewBox;
    /**
     * Host activity, read from the app once in initOnCreate. It supplies bitmaps, notifications,
     * the down tool bar and the doc tool bar.
     */
    private IMainActivity m_pIMainActivity = null;
    // 表扬动画相关
    private AnimationDrawable m_praiseAnimDrawable;
    /**
     * Built by showPraiseAnim the first time a praise frame animation reaches its last frame. It
     * is then reused for every later praise.
     */
    private AnimatorSet m_praiseAnimSet;
    /**
     * Counts 100 ms ticks after the praise frame animation has reached its last frame. Values 1 to
     * 5 each fade in one star. showRaceSelected and the praise animator listeners reset it to 0.
     */
    private int m_IntervalTime;
    /**
     * Keeps onTimer from restarting the reused praise AnimatorSet on every tick once it has
     * finished. showRaceSelected clears it for each new praise.
     */
    private boolean m_bStartPraiseAnimSet;
    private TextBannerView m_TextBannerView;
    // 抢麦用户列表和选中用户
    private ArrayList<LocalAttendeeInfo> m_RaceUserList = new ArrayList<>();
    /**
     * A web ID of 0 means no one has been selected yet. adjustUI reads this to show the waiting
     * text, and cleanRace restores it.
     */
    private LocalAttendeeInfo m_SelectUser = new LocalAttendeeInfo();
    // 抢麦开始时间和抢麦持续时间
    private int m_dwStartTime = 0;
    /**
     * The countdown ends at m_dwStartTime + m_dwTime, in the units of MeetingMgr.getServerTime2.
     * For example, a start of 1000 and a time of 15 end at 1015.
     */
    private int m_dwTime = 0;
    // 浮层是否已显示
    boolean m_bShowlayter = false;
    // 收起按钮上次按下的时间
    private int m_nLastPackupTime = 0;
    // 抢麦中timer，处理相关
    Timer m_RaceTimer = null;
    /**
     * The first task posts what=500 every 500 ms and the second posts what=100 every 100 ms. Both
     * go through m_RaceTimeoutHandler, so onTimer runs on that handler's thread and not on the
     * timer thread.
     */
    TimerTask m_RaceTimerTask = null;
    TimerTask m_RaceTimerTaskAnim = null;
    /**
     * Recreated by each startTimer call, on the thread that calls it.
     */
    Handler m_RaceTimeoutHandler = null;
    /**
     * Tick time of the last connecting sound. A value of 0 means none has been played since
     * construction or leaveMeeting, and setUserStatus then delays the sound by 1500 ms.
     */
    private long m_nLastPlaySoundTime;
    // 无人响应时自动随机选人
    Handler m_autoRandomHandler = new Handler();
    /**
     * Posted 5000 ms after a race sent by this host stops with no entrants. cleanRace removes it,
     * so it fires only if the race was not cleaned up during that delay.
     */
    Runnable m_autoRandomRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends the race locally without the remote alert, then starts a random selection in
            // its place.
            endRace(false);
            SelectAttendeeMgr.getInstance().beginRandomSelect(true);
        }
    };
    // 表扬动画结束后，助手端自动结束抢答
    Handler m_autoCloseHandler = new Handler();
    /**
     * Posted 1500 ms after the praise shrink animation ends. The race is ended only if this client
     * sent it and SelectAttendeeMgr still reports it running, so a race already ended elsewhere is
     * left alone.
     */
    Runnable m_autoCloseRunnable = new Runnable() {
        @Override
        public void run() {
            if (iMeetingApp.getInstance().isAssistantMode()
                    || iMeetingApp.getInstance().isTeacherPadMode()) {
                if (SelectAttendeeMgr.getInstance().isMySendRace()
                        && SelectAttendeeMgr.getInstance().isRace()) {
                    endRace(false);
                }
            }
        }
    };

    /**
     * Binds the controller to the overlay view and hides it, keeps the parent group, loads the
     * mode-specific banner tips and wires the buttons. leaveMeeting undoes the SyncMgr
     * registration made at the end.
     */
    public void initOnCreate(View fblockView) {
        m_View = fblockView;
        m_View.setVisibility(View.INVISIBLE);
        m_ViewBox = (ViewGroup) fblockView.getParent();
        m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
        List<String> bannerTexts = new ArrayList();
        if (iMeetingApp.getInstance().isAssistantMode()
                || iMeetingApp.getInstance().isTeacherPadMode()) {
            bannerTexts.add("发起抢答、选人、活跃下气氛～");
            bannerTexts.add("点击表扬TA鼓励下吧～");
            bannerTexts.add("嘟声后，将打开作答学生麦克风");
        } else {
            bannerTexts.add("拼手速的时间到了，加油！");
            bannerTexts.add("参与抢答的人才有机会上麦哦~~");
            bannerTexts.add("嘟声后，才可与老师通话哦~");
        }
        m_TextBannerView = (TextBannerView) m_View.findViewById(R.id.racing_text_textview);
        m_TextBannerView.setDatas(bannerTexts);
        // The banner is loaded but kept still. onTimer starts it once the countdown drops to 7 or
        // less.
        m_TextBannerView.stopViewAnimator();
        setClickListen(R.id.button_race);
        setClickListen(R.id.button_praise);
        setClickListen(R.id.button_race_packup);
        // Only host modes get listeners for the end and random-select buttons. On other clients
        // those buttons stay inert.
        if (iMeetingApp.getInstance().isAssistantMode()
                || iMeetingApp.getInstance().isTeacherPadMode()) {
            setClickListen(R.id.button_race_end);
            setClickListen(R.id.button_random_select);
        }
        if (iMeetingApp.getInstance().isAssistantMode()
                || iMeetingApp.getInstance().isTeacherPadMode()) {
            // Host layouts swap the pack-up button for the end button. onBtnClickRacePackup also
            // returns at once in these modes.
            initRaceListHeaderListener();
            Button btn_packup = (Button) m_View.findViewById(R.id.button_race_packup);
            Button btn_end = (Button) m_View.findViewById(R.id.button_race_end);
            btn_packup.setVisibility(View.GONE);
            btn_end.setVisibility(View.VISIBLE);
        }
        // 拦截点击事件，不往下层传递
        m_View.setClickable(true);
        SyncMgr.getInstance().registerMsgStation(this);
    }

    /**
     * 抢答结束后，点击头像可让该用户上麦
     */
    private void initRaceListHeaderListener() {
        // Slot layouts 0 to 2 match list indices 0 to 2, as filled by showUserInUserTextView. Each
        // listener reads m_RaceUserList when it is clicked, not when it is wired, so it targets
        // whoever that index holds at that moment.
        RelativeLayout rlUser1 = getLayoutByIndex(0);
        RelativeLayout rlUser2 = getLayoutByIndex(1);
        RelativeLayout rlUser3 = getLayoutByIndex(2);
        CircleImageView v1 = (CircleImageView) rlUser1.findViewById(R.id.userheader);
        CircleImageView v2 = (CircleImageView) rlUser2.findViewById(R.id.userheader);
        CircleImageView v3 = (CircleImageView) rlUser3.findViewById(R.id.userheader);
        v1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks made before onRaceStop sets the flag are dropped.
                if (!bRaceStoped){
                    return;
                }
                changeToSpeakUser(m_RaceUserList.get(0));
            }
        });
        v2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!bRaceStoped){
                    return;
                }
                changeToSpeakUser(m_RaceUserList.get(1));
            }
        });
        v3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!bRaceStoped){
                    return;
                }
                changeToSpeakUser(m_RaceUserList.get(2));
            }
        });
    }
    // 改变到这个用户上麦
    private void changeToSpeakUser(LocalAttendeeInfo speakInfo) {
        // Nothing happens unless the user is online by web ID and holds status flag 64, the same
        // flag onBtnClickRace requires before a user may race.
        if (speakInfo == null) {
            return;
        }

        long lWebUserID = speakInfo.ullWebID;
        int dwUserID = UserMgr.getInstance().getUserIDByWebUserID(lWebUserID);
        if (!UserMgr.getInstance().isUserOnlineForSelectAttendeeByWebID(lWebUserID)){
            return;
        }
        if (!UserStatusMgr.getInstance().hasUserStatus(dwUserID, 64)){
            return;
        }
        // Skips the current selection and the "无人抢" placeholders that onRaceStop pads the list
        // with. Clicking an empty slot or the user already chosen sends no change.
        if (m_RaceUserList.size() > 0
                && speakInfo.ullWebID != m_SelectUser.ullWebID
                && !"无人抢".equals(speakInfo.strNickName)){
            // Stores the chosen user on SelectAttendeeMgr and then asks it to switch the speaker.
            // raceStopAndStartAnswer uses the same pair of calls in the same order.
            SelectAttendeeMgr.getInstance().setM_TheRaceChosenUser(speakInfo);
            SelectAttendeeMgr.getInstance().changeSpeakUser();
        }
    }

    // 重置滚动提示文字
    private void changeTextBannerText(){
        // Rebuilds the same three tips as initOnCreate for the current mode. It finds the banner
        // view again if it was never found, and leaves the banner stopped.
        if (iMeetingApp.getInstance().isAssistantMode()
                || iMeetingApp.getInstance().isTeacherPadMode()){
            List<String> bannerTexts = new ArrayList();
            bannerTexts.add("发起抢答、选人、活跃下气氛~");
            bannerTexts.add("点击表扬TA鼓励下吧~");
            bannerTexts.add("嘟声后，将打开作答学生麦克风~");
            if (m_TextBannerView == null){
                m_TextBannerView = (TextBannerView) m_View.findViewById(R.id.racing_text_textview);
            }
            m_TextBannerView.setDatas(bannerTexts);
            m_TextBannerView.stopViewAnimator();
        }else{
            List<String> bannerTexts = new ArrayList();
            bannerTexts.add("拼手速的时间到了，加油！");
            bannerTexts.add("参与抢答的人才有机会上麦哦~~");
            bannerTexts.add("嘟声后，才可与老师通话哦~");
            if (m_TextBannerView == null){
                m_TextBannerView = (TextBannerView) m_View.findViewById(R.id.racing_text_textview);
            }
            m_TextBannerView.setDatas(bannerTexts);
            m_TextBannerView.stopViewAnimator();
        }
    }

    /**
     * Clearing the sound timestamp makes the next connecting sound wait 1500 ms again.
     * Unregistering stops the SyncMgr broadcasts reaching this controller.
     */
    public void leaveMeeting(){
        m_nLastPlaySoundTime = 0;
        SyncMgr.getInstance().unRegisterMsgStation(this);
    }

    /**
     * Empties the racer list, clears the selection, returns the view to INIT, stops the timers and
     * hides the overlay.
     */
    public void cleanRace(boolean bLocal) {
        m_RaceUserList.clear();
        m_SelectUser.ullWebID = 0;
        m_SelectUser.strNickName = "";
        adjustUI(STATE_RACE_INIT);
        stopTimer();
        hideLayer();
        // With bLocal true, the start time, duration and shown flag survive, so onStartRace can
        // still recognise a repeat notice for the same race. onEndRace passes false so that the
        // next race always counts as new.
        if (!bLocal) {
            m_dwStartTime = 0;
            m_dwTime = 0;
            m_bShowlayter = false;
        }
        // Cancels a pending auto-close or auto-random run so neither can fire into the next race.
        m_autoCloseHandler.removeCallbacks(m_autoCloseRunnable);
        m_autoRandomHandler.removeCallbacks(m_autoRandomRunnable);
    }

    /**
     * stopTimer already cancels and nulls the timer and both tasks, so the null checks below
     * always pass and everything is created fresh.
     */
    public void startTimer() {
        stopTimer();
        if (m_RaceTimer != null) {
            m_RaceTimer.cancel();
            m_RaceTimer = null;
        }
        if (m_RaceTimer == null) {
            m_RaceTimer = new Timer();
        }
        // Handler() with no Looper binds to the looper of the calling thread. When onStartRace's
        // delayed runnable calls this, that is the thread that posted it.
        m_RaceTimeoutHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                onTimer(msg.what);
            }

        };
        if (m_RaceTimerTask == null) {
            m_RaceTimerTask = new TimerTask() {

                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 500;
                    m_RaceTimeoutHandler.sendMessage(message);
                }
            };
            // First run at once, then every 500 ms, so the countdown text appears without waiting
            // half a second.
            m_RaceTimer.schedule(m_RaceTimerTask, 0, 500);
        }
        if (m_RaceTimerTaskAnim == null) {
            m_RaceTimerTaskAnim = new TimerTask() {

                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 100;
                    m_RaceTimeoutHandler.sendMessage(message);
                }

            };
            // Starts after 100 ms and repeats every 100 ms. onTimer ignores these ticks unless the
            // state is PRAISE.
            m_RaceTimer.schedule(m_RaceTimerTaskAnim, 100, 100);
        }
    }

    /**
     * Cancelling the Timer drops its scheduled tasks. The tasks are also cancelled and nulled so
     * startTimer recreates them. Messages already posted to the handler are not removed by this.
     */
    public void stopTimer() {
        if (m_RaceTimer != null) {
            m_RaceTimer.cancel();
            m_RaceTimer = null;
        }
        if (m_RaceTimerTask != null) {
            m_RaceTimerTask.cancel();
            m_RaceTimerTask = null;
        }
        if (m_RaceTimerTaskAnim != null) {
            m_RaceTimerTaskAnim.cancel();
            m_RaceTimerTaskAnim = null;
        }
    }


    /**
     * One listener body dispatches on the clicked view's id, so every button passed in shares it.
     * An id not listed here does nothing. The view must be a Button, or the cast fails.
     */
    private void setClickListen(int fid) {
        Button b = (Button) m_View.findViewById(fid);
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.button_race) {
                    onBtnClickRace();
                } else if (id == R.id.button_race_packup) {
                    onBtnClickRacePackup();
                } else if (id == R.id.button_praise) {
                    onBtnClickPraise();
                } else if (id == R.id.button_race_end) {
                    onBtnClickEndRace();
                } else if (id == R.id.button_random_select) {
                    onBtnClickRandomSelect();
                }
            }

        });
    }

    /**
     * Sends PDU type 3 only when the local user holds status flag 64. Otherwise it shows a tip
     * that racing needs a microphone. The button itself is left unchanged here, and
     * onRaceAnswerResult updates it.
     */
    private void onBtnClickRace() {
        if (UserStatusMgr.getInstance().hasUserStatus(64)) {
            SelectAttendeeMgr.getInstance().sendSelectAttendeePDU((byte) 3);
        }
        else{
            iMeetingApp.getInstance().showAppTips("没有麦克风不能参与抢答哦");
        }
        VPLog.logI("- onBtnClickRace()");
    }

    private void onBtnClickRacePackup() {
        if (iMeetingApp.getInstance().isAssistantMode()
                || iMeetingApp.getInstance().isTeacherPadMode()) {
            return;
        }
        int nCurrenTime = VPUtils.getTickCount();
        // Clicks less than 1000 ticks after the last accepted one are ignored. For example, with
        // an accepted click at 5000, a click at 5600 is dropped and one at 6100 is accepted.
        if (nCurrenTime - m_nLastPackupTime < 1000) {
            return;
        }
        m_nLastPackupTime = nCurrenTime;
        IMainActivity mainActivity = m_pIMainActivity;
        // The tool-bar race entry is shown so the overlay can be reopened. Clearing m_bShowlayter
        // then keeps onStartRace from popping it up again for the same race.
        if (mainActivity != null) {
            mainActivity.getDownToolViewController().setToolBtnSelectAttendeeShowHide(true);
        }
        hideLayer();
        m_bShowlayter = false;
        VPLog.logI("- onBtnClickRacePackup()");
    }
    /**
     * A disabled button is greyed with rgb(153,153,153), the same grey used for the disabled race
     * button. An enabled button uses the app's white text colour.
     */
    private void setBtnPraiseEnable(boolean bEnable){
        Button b = (Button) m_View.findViewById(R.id.button_praise);
        if (b != null) {
            if (bEnable){
                b.setEnabled(true);
                b.setTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_text_w));
            }else{
                b.setEnabled(false);
                b.setTextColor(Color.rgb(153, 153, 153));
            }

        }
    }

    /**
     * Only hosts can send praise. The button is disabled at once so it cannot be pressed twice,
     * and adjustUI re-enables it when the state next becomes SELECTED.
     */
    private void onBtnClickPraise() {
        if (iMeetingApp.getInstance().isAssistantMode()
                || iMeetingApp.getInstance().isTeacherPadMode()) {
            SelectAttendeeMgr.getInstance().goodAnswer();
            setBtnPraiseEnable(false);
        }
    }

    /**
     * Asks SelectAttendeeMgr to end the race. Then, if a user had been selected and has a local ID
     * above 0, it clears status flags 1 and 2 on that user, each only if it is set.
     */
    private void endRace(boolean bRemoteAlert) {
        SelectAttendeeMgr.getInstance().endRace(bRemoteAlert);
        if (m_SelectUser.ullWebID > 0) {
            int dwUserID = UserMgr.getInstance().getUserIDByWebUserID(m_SelectUser.ullWebID);
            if (dwUserID > 0) {
                // 清除选中用户的上麦相关状态
                if (UserStatusMgr.getInstance().hasUserStatus(dwUserID, 1)) {
                    UserStatusMgr.getInstance().disableUserStatus(dwUserID, 1);
                }
                if (UserStatusMgr.getInstance().hasUserStatus(dwUserID, 2)) {
                    UserStatusMgr.getInstance().disableUserStatus(dwUserID, 2);
                }
            }
        }
    }

    /**
     * Ends the race only after the user confirms in a dialog. Cancel just closes the dialog.
     */
    private void onBtnClickEndRace() {
        if (m_pIMainActivity == null) {
            return;
        }
        iMeetingApp.getInstance().dialogBox("确定结束抢答活动吗？", null, "确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // bRemoteAlert is true only when the race had no entrants, that is, when
                        // the view is in the NOUSER state.
                        if (m_nState == STATE_RACE_NOUSER) {
                            endRace(true);
                        } else {
                            endRace(false);
                        }
                    }
                }, "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }, null, null);
    }

    private void onBtnClickRandomSelect() {
        //此情景下..选人会冲突.先停掉
        endRace(false);
        // The random selection is posted 50 ms after the race is ended, on a Handler of the
        // clicking thread, not in the same call.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                SelectAttendeeMgr.getInstance().beginRandomSelect(true);
            }
        }, 50);
    }

    /**
     * 提供一个通用的抢麦显示函数
     */
    private void showUser(RelativeLayout userlayout, LocalAttendeeInfo alai, String status) {
        // Draws one slot: the avatar bitmap from createBitmap at 60×60 dp with 18 dp text, and the
        // full nickname in the label below it.
        String username = alai.strNickName;
        Bitmap defBitmap = null;
        // A placeholder (web ID 0) gets the disabled-user image as default and passes its full
        // text. A real user passes only the last two characters of the nickname, so "ABCDE"
        // becomes "DE".
        if (alai.ullWebID == 0) {
            defBitmap = VPUtils.getBitmapRes(m_pIMainActivity.getActivity(),
                    R.drawable.img_ksqd_user_disable);
        } else {
            if (username.length() > 0){
                if (username.length() > 2) {
                    username = username.substring(username.length() - 2);
                }
            }
        }
        Bitmap bm = SelectAttendeeMgr.getInstance().createBitmap(alai.ullWebID,username,
                (int) VPUtils.dip2px(60), (int) VPUtils.dip2px(60), (int) VPUtils.dip2px(18),
                defBitmap);
        CircleImageView circleImageView = (CircleImageView) userlayout
                .findViewById(R.id.userheader);
        circleImageView.setImageBitmap(bm);
        TextView tv = (TextView) userlayout.findViewById(R.id.username);
        tv.setText(alai.strNickName.toCharArray(), 0, alai.strNickName.length());
    }

    /**
     * Returns the slot layout for index 0, 1 or 2, and null for any other index. onBroadMessage
     * checks for null because the racer list can hold more than three entries.
     */
    private RelativeLayout getLayoutByIndex(int index) {
        RelativeLayout rl = null;
        switch (index) {
            case 0: {
                rl = (RelativeLayout) m_View.findViewById(R.id.user_1);
            }
                break;
            case 1: {
                rl = (RelativeLayout) m_View.findViewById(R.id.user_2);
            }
                break;
            case 2: {
                rl = (RelativeLayout) m_View.findViewById(R.id.user_3);
            }
                break;
            default:
                break;
        }
        return rl;
    }
    /**
     * 显示前三个抢答用户
     */
    private void showUserInUserTextView(ArrayList<LocalAttendeeInfo> user_info, int nState) {
        // An empty list leaves every slot untouched. Otherwise slot 0 is filled from the first
        // entry.
        if (user_info.isEmpty()) {
            return;
        }
        int i = 0;
        LocalAttendeeInfo alai = user_info.get(i);
        RelativeLayout userlayout = getLayoutByIndex(0);
        showUser(userlayout, alai, null);

        if (nState == STATE_RACE_STOP) {
            user_info.size();
        }
        // Slots 1 and 2 are made visible in any case but are filled only if the list has an entry
        // for them. A slot without one keeps what it last showed, and entries past the third are
        // never drawn.
        userlayout = getLayoutByIndex(1);
        userlayout.setVisibility(View.VISIBLE);

        if (user_info.size() >= 2) {
            i = 1;
            alai = user_info.get(i);
            showUser(userlayout, alai, null);
        }

        if (nState == STATE_RACE_STOP) {
            user_info.size();
        }
        userlayout = getLayoutByIndex(2);
        userlayout.setVisibility(View.VISIBLE);
        if (user_info.size() >= 3) {
            i = 2;
            alai = user_info.get(i);
            showUser(userlayout, alai, null);
        }
    }
    /**
     * 初始化三个待抢位置和抢答按钮，老师和学生显示不一样
     */
    public void initShow() {
        // The same placeholder object is added three times, so all three slots show "待加入" for
        // hosts or "待抢" for students, with the disabled avatar.
        List<LocalAttendeeInfo> ALAI = new ArrayList<LocalAttendeeInfo>();

        LocalAttendeeInfo alai = new LocalAttendeeInfo();
        if (iMeetingApp.getInstance().isAssistantMode()
                || iMeetingApp.getInstance().isTeacherPadMode()) {
            alai.strNickName = "待加入";
        } else {
            alai.strNickName = "待抢";
        }
        alai.ullWebID = 0;
        alai.dwUserID = 0;

        ALAI.add(alai);
        ALAI.add(alai);
        ALAI.add(alai);
        showUserInUserTextView((ArrayList<LocalAttendeeInfo>) ALAI, STATE_RACE_INIT);
        // 显示我要抢答
        Button b = (Button) m_View.findViewById(R.id.button_race);
        b.setEnabled(true);
        String status = "我要抢答";
        b.setText(status.toCharArray(), 0, status.length());
        b.setTextColor(Color.rgb(255, 255, 255));

        // 老师用例下禁止抢答
        checkIsTeacherUseCase();
    }

    /**
     * 淡入动画结束后设置图片的可见性
     */
    public void showImageViewAnimation(final ImageView fimageview, final Boolean fVisible) {

        // Fades the view in over 500 ms without keeping the end state. The final visibility is
        // then set in a message posted from onAnimationEnd, after the animation has finished.
        Animation ani = new AlphaAnimation(0, 1);
        ani.setDuration(500);
        ani.setFillAfter(false);
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        int visibility = View.INVISIBLE;
                        if (fVisible) {
                            visibility = View.VISIBLE;
                        }
                        fimageview.setVisibility(visibility);
                    }
                });
            }
        });

        fimageview.startAnimation(ani);
    }

    /**
     * 按照状态调整界面显示
     */
    public void adjustUI(int nState) {
        // set state
        m_nState = nState;

        // Each branch below sets every panel it uses explicitly. The ING branches leave the banner
        // and race text alone so onTimer can switch them. Any state not listed here, PRAISE
        // included, changes only m_nState.
        RelativeLayout race_layout = (RelativeLayout) m_View.findViewById(R.id.race_layout);

        RelativeLayout race_ing = (RelativeLayout) m_View.findViewById(R.id.race_ing);
        RelativeLayout race_result = (RelativeLayout) m_View.findViewById(R.id.race_result);
        RelativeLayout race_user_bottom = (RelativeLayout) m_View.findViewById(R.id.race_user_bottom);
        RelativeLayout race_nouser_bottom = (RelativeLayout) m_View
                .findViewById(R.id.race_nouser_bottom);
        RelativeLayout race_nouser_bottom_assitant = (RelativeLayout) m_View
                .findViewById(R.id.race_nouser_bottom_assitant);
        TextBannerView view = (TextBannerView) m_View.findViewById(R.id.racing_text_textview);

        ImageView race_praise = (ImageView) m_View.findViewById(R.id.race_praise);
        TextView wait_selected_text = (TextView) m_View.findViewById(R.id.racing_wait_selected);
        // INIT hides every content panel and stops the banner, leaving only the background.
        if (nState == STATE_RACE_INIT) {
            race_layout.setBackgroundResource(R.drawable.bg_pop_ksqd);
            race_ing.setVisibility(View.INVISIBLE);
            race_result.setVisibility(View.INVISIBLE);

            race_user_bottom.setVisibility(View.INVISIBLE);
            race_nouser_bottom.setVisibility(View.INVISIBLE);
            race_nouser_bottom_assitant.setVisibility(View.INVISIBLE);
            race_praise.setVisibility(View.INVISIBLE);
            view.setVisibility(View.INVISIBLE);
            m_TextBannerView.stopViewAnimator();
            wait_selected_text.setVisibility(View.INVISIBLE);
        } else if (nState == STATE_RACE_ING) {
            // Host ING shows the slots and a disabled praise button, and removes the race button
            // from the layout.
            if (iMeetingApp.getInstance().isAssistantMode()
                    || iMeetingApp.getInstance().isTeacherPadMode()) {
                race_layout.setBackgroundResource(R.drawable.bg_pop_ksqd);
                race_ing.setVisibility(View.VISIBLE);
                race_result.setVisibility(View.INVISIBLE);

                race_user_bottom.setVisibility(View.VISIBLE);
                setBtnPraiseEnable(false);
                Button btnPraise = (Button) m_View.findViewById(R.id.button_praise);
                if (btnPraise != null){
                    btnPraise.setVisibility(View.VISIBLE);
                }
                Button btnRace = (Button) m_View.findViewById(R.id.button_race);
                if (btnRace != null){
                    btnRace.setVisibility(View.GONE);
                }

                race_nouser_bottom.setVisibility(View.INVISIBLE);
                race_nouser_bottom_assitant.setVisibility(View.INVISIBLE);
                race_praise.setVisibility(View.INVISIBLE);
                TextView selectTimeTxt = (TextView) m_View.findViewById(R.id.race_time_textview);
                selectTimeTxt.setVisibility(View.VISIBLE);
                wait_selected_text.setVisibility(View.INVISIBLE);
            } else {
                race_layout.setBackgroundResource(R.drawable.bg_pop_ksqd);
                race_ing.setVisibility(View.VISIBLE);
                race_result.setVisibility(View.INVISIBLE);

                race_user_bottom.setVisibility(View.VISIBLE);
                race_nouser_bottom.setVisibility(View.INVISIBLE);
                race_nouser_bottom_assitant.setVisibility(View.INVISIBLE);
                race_praise.setVisibility(View.INVISIBLE);
                TextView selectTimeTxt = (TextView) m_View.findViewById(R.id.race_time_textview);
                selectTimeTxt.setVisibility(View.VISIBLE);
                wait_selected_text.setVisibility(View.INVISIBLE);
            }

        } else if (nState == STATE_RACE_NOUSER) {
            // NOUSER for hosts shows their own no-entrant panel on the normal background.
            if (iMeetingApp.getInstance().isAssistantMode()
                    || iMeetingApp.getInstance().isTeacherPadMode()) {
                race_layout.setBackgroundResource(R.drawable.bg_pop_ksqd);
                race_ing.setVisibility(View.INVISIBLE);
                race_result.setVisibility(View.INVISIBLE);

                race_user_bottom.setVisibility(View.INVISIBLE);
                race_nouser_bottom.setVisibility(View.INVISIBLE);
                race_nouser_bottom_assitant.setVisibility(View.VISIBLE);
                race_praise.setVisibility(View.INVISIBLE);
                view.setVisibility(View.INVISIBLE);
                m_TextBannerView.stopViewAnimator();
                wait_selected_text.setVisibility(View.INVISIBLE);
            } else {
                race_layout.setBackgroundResource(R.drawable.bg_pop_ksqd_shading);
                race_ing.setVisibility(View.INVISIBLE);
                race_result.setVisibility(View.INVISIBLE);

                race_user_bottom.setVisibility(View.INVISIBLE);
                race_nouser_bottom.setVisibility(View.VISIBLE);
                race_nouser_bottom_assitant.setVisibility(View.INVISIBLE);
                race_praise.setVisibility(View.INVISIBLE);
                view.setVisibility(View.INVISIBLE);
                m_TextBannerView.stopViewAnimator();
                wait_selected_text.setVisibility(View.INVISIBLE);
            }

        } else if (nState == STATE_RACE_STOP) {
            // STOP keeps the slots but hides the countdown and the banner.
            if (iMeetingApp.getInstance().isAssistantMode()
                    || iMeetingApp.getInstance().isTeacherPadMode()) {
                race_layout.setBackgroundResource(R.drawable.bg_pop_ksqd);
                race_ing.setVisibility(View.VISIBLE);
                race_result.setVisibility(View.INVISIBLE);

                race_user_bottom.setVisibility(View.VISIBLE);
                race_nouser_bottom.setVisibility(View.INVISIBLE);
                race_nouser_bottom_assitant.setVisibility(View.INVISIBLE);
                race_praise.setVisibility(View.INVISIBLE);
                TextView selectTimeTxt = (TextView) m_View.findViewById(R.id.race_time_textview);
                selectTimeTxt.setVisibility(View.INVISIBLE);
                view.setVisibility(View.INVISIBLE);
                m_TextBannerView.stopViewAnimator();
                // The waiting-for-selection text shows only while there are entries and no one is
                // selected, for example after onRaceStop and before onRaceAttendeeSelected.
                if (m_RaceUserList.size() > 0 && m_SelectUser.ullWebID == 0) {
                    wait_selected_text.setVisibility(View.VISIBLE);
                } else {
                    wait_selected_text.setVisibility(View.INVISIBLE);
                }
            } else {
                race_layout.setBackgroundResource(R.drawable.bg_pop_ksqd);
                race_ing.setVisibility(View.VISIBLE);
                race_result.setVisibility(View.INVISIBLE);

                race_user_bottom.setVisibility(View.VISIBLE);
                race_nouser_bottom.setVisibility(View.INVISIBLE);
                race_nouser_bottom_assitant.setVisibility(View.INVISIBLE);
                race_praise.setVisibility(View.INVISIBLE);
                TextView selectTimeTxt = (TextView) m_View.findViewById(R.id.race_time_textview);
                selectTimeTxt.setVisibility(View.INVISIBLE);
                view.setVisibility(View.INVISIBLE);
                m_TextBannerView.stopViewAnimator();
                if (m_RaceUserList.size() > 0 && m_SelectUser.ullWebID == 0) {
                    wait_selected_text.setVisibility(View.VISIBLE);
                } else {
                    wait_selected_text.setVisibility(View.INVISIBLE);
                }
            }

        } else if (nState == STATE_RACE_SELECTED) {
            // SELECTED swaps the slot area for the single result panel.
            race_layout.setBackgroundResource(R.drawable.bg_pop_ksqd);
            race_ing.setVisibility(View.INVISIBLE);
            race_result.setVisibility(View.VISIBLE);

            race_user_bottom.setVisibility(View.VISIBLE);
            race_nouser_bottom.setVisibility(View.INVISIBLE);
            race_nouser_bottom_assitant.setVisibility(View.INVISIBLE);
            race_praise.setVisibility(View.INVISIBLE);
            view.setVisibility(View.INVISIBLE);
            m_TextBannerView.stopViewAnimator();
            wait_selected_text.setVisibility(View.INVISIBLE);
            // The praise button is re-enabled here for hosts, after onBtnClickPraise or
            // showRaceSelected disabled it.
            if (iMeetingApp.getInstance().isAssistantMode()
                    || iMeetingApp.getInstance().isTeacherPadMode()) {
                setBtnPraiseEnable(true);
            }
        }
    }

    /**
     * 抢麦开始时触发
     */
    public void onStartRace(final int fStartTime, final int fTime) {

        // Clears the stopped flag, redraws the empty slots and enters ING at once. Whether the
        // overlay pops up is decided 50 ms later.
        bRaceStoped = false;
        if (iMeetingApp.getInstance().isAssistantMode()
                || iMeetingApp.getInstance().isTeacherPadMode()) {

            TextView rt = (TextView) m_View.findViewById(R.id.racing_text);
            if (iMeetingApp.getInstance().isAssistantMode()
                    || iMeetingApp.getInstance().isTeacherPadMode()) {
                rt.setText("正在抢答中...");
            }
            initShow();
            adjustUI(STATE_RACE_ING);
            IMainActivity mainActivity = m_pIMainActivity;
            // Host activities switch their current activity or doc tool bar to 3 here, and
            // onEndRace switches them back to 0.
            if (mainActivity instanceof AssistantActivity) {
                ((AssistantActivity) mainActivity).setCurrentActivity(3, true);
            }
            if (mainActivity instanceof MainActivityTeacherHD){
                mainActivity.getDocViewController().getDocToolBar().refreshDocToolBarUI(3);
            }
            // Runs only if SelectAttendeeMgr still reports a race after the 50 ms delay. Otherwise
            // neither the timer nor the stored times are touched.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // 同一次抢答且浮层已收起时不再弹出
                    boolean b = SelectAttendeeMgr.getInstance().isRace();
                    if (b) {
                        // A new start time always shows the overlay. A repeat of the stored start
                        // time shows it only if it was already shown. For example, stored 1000 and
                        // packed up: a notice with 1000 stays hidden, while one with 1020 pops up.
                        b = m_dwStartTime != fStartTime ? true : m_bShowlayter;
                        if (b) {
                            Activity activity = m_pIMainActivity.getActivity();
                            if (activity instanceof MainActivity) {
                                MainActivity mmainActivity = (MainActivity) activity;
                                if (mmainActivity.isFullScreenMode()) {
                                    mmainActivity.exitFullScreen();
                                }
                            }
                            // In the assistant activity, a current view of 1 hides the overlay
                            // instead of showing it.
                            if (activity instanceof AssistantActivity) {
                                if (((AssistantActivity) activity).getCurrentView() == 1) {
                                    hideLayer();
                                } else {
                                    showLayer();
                                }
                            } else {
                                showLayer();
                            }
                        }
                        // Times are stored after the comparison above, so the next notice is
                        // compared with this one. The host also publishes the start time to
                        // SelectAttendeeMgr. The timer starts whether or not the overlay was
                        // shown.
                        m_dwStartTime = fStartTime;
                        m_dwTime = fTime;
                        SelectAttendeeMgr.getInstance().m_dwCurrentRATimeStamp = m_dwStartTime;
                        startTimer();
                    }
                }
            }, 50);
        } else {
            initShow();
            adjustUI(STATE_RACE_ING);
            // Students run the delayed step only when isAttendee2 is true. Otherwise no timer
            // starts and the countdown text is never written.
            if (UserMgr.getInstance().isAttendee2()) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // 同一次抢答且浮层已收起时不再弹出
                        boolean b = SelectAttendeeMgr.getInstance().isRace();
                        if (b) {
                            b = m_dwStartTime != fStartTime ? true : m_bShowlayter;
                            if (b) {
                                // Only when isAttendee is true does the student leave full screen
                                // and see the overlay. The tool-bar race entry is shown for every
                                // student who reaches this point.
                                if (UserMgr.getInstance().isAttendee()) {
                                    Activity activity = m_pIMainActivity.getActivity();
                                    if (activity instanceof MainActivity) {
                                        MainActivity mmainActivity = (MainActivity) activity;
                                        if (mmainActivity.isFullScreenMode()) {
                                            mmainActivity.exitFullScreen();
                                        }
                                    }
                                    showLayer();
                                }
                                if (iMeetingApp.getInstance().getIMainActivity() != null) {
                                    iMeetingApp.getInstance().getIMainActivity()
                                            .getDownToolViewController()
                                            .setToolBtnSelectAttendeeShowHide(true);
                                }
                            }
                            m_dwStartTime = fStartTime;
                            m_dwTime = fTime;
                            startTimer();
                        }
                    }
                }, 50);
            }
        }
    }

    /**
     * 老师用例下禁用抢答按钮
     */
    private void checkIsTeacherUseCase(){
        // In the teacher use case the race button is greyed and relabelled "只有学生才能参与～", overriding
        // whatever label the caller has just set.
        if (iMeetingApp.getInstance().isTeacherUseCase()){
            Button b = (Button) m_View.findViewById(R.id.button_race);
            b.setEnabled(false);
            String White = "只有学生才能参与～";
            b.setTextColor(Color.rgb(153, 153, 153));
            b.setText(White.toCharArray(), 0, White.length());
        }
    }

    /**
     * 刷新抢答用户列表
     */
    public void onRaceAnswerResult(ArrayList<SelectAttendeePDU.AttendeeInfo> attendees) {
        // Rebuilds the racer list from the interim answer list in arrival order and redraws it in
        // ING. The host branch does nothing more.
        if (iMeetingApp.getInstance().isAssistantMode() || iMeetingApp.getInstance().isTeacherPadMode()) {
            m_RaceUserList.clear();
            adjustUI(STATE_RACE_ING);
            for (int i = 0; i < attendees.size(); i++) {
                LocalAttendeeInfo alai = new LocalAttendeeInfo();
                alai.setUserInfo(attendees.get(i));
                m_RaceUserList.add(alai);
            }
            showUserInUserTextView(m_RaceUserList, STATE_RACE_ING);
        } else {
            m_RaceUserList.clear();
            adjustUI(STATE_RACE_ING);
            // nexist stays true unless the local web ID is in the list. If it is found, the button
            // is disabled, greyed and labelled "我已抢答". Otherwise it stays enabled and white with
            // "我要抢答".
            Boolean nexist = true;
            String status = "我要抢答";
            for (int i = 0; i < attendees.size(); i++) {
                LocalAttendeeInfo alai = new LocalAttendeeInfo();
                alai.setUserInfo(attendees.get(i));
                m_RaceUserList.add(alai);
                if (alai.ullWebID == MeetingMgr.myWebUserID()) {
                    nexist = false;
                    status = "我已抢答";
                }
            }
            showUserInUserTextView(m_RaceUserList, STATE_RACE_ING);

            Button b = (Button) m_View.findViewById(R.id.button_race);
            b.setEnabled(nexist);
            if (nexist) {
                b.setTextColor(Color.rgb(255, 255, 255));
            } else {
                b.setTextColor(Color.rgb(153, 153, 153));
            }
            b.setText(status.toCharArray(), 0, status.length());

            // 老师用例下禁止抢答
            checkIsTeacherUseCase();
        }
    }

    /**
     * 抢答停止,并显示哪几个人抢麦
     */
    public void onRaceStop(ArrayList<SelectAttendeePDU.AttendeeInfo> attendees) {
        // The label becomes "我已抢答" if the local web ID is among the entrants. Either way the
        // button is disabled below.
        m_RaceUserList.clear();
        String status = "我要抢答";
        for (int i = 0; i < attendees.size(); i++) {
            LocalAttendeeInfo alai = new LocalAttendeeInfo();
            alai.setUserInfo(attendees.get(i));
            m_RaceUserList.add(alai);
            if (alai.ullWebID == MeetingMgr.myWebUserID()) {
                status = "我已抢答";
            }
        }

        // 人显示处理
        int nAdjustState = STATE_RACE_STOP;
        // Set before any redraw so avatar clicks work from this point on.
        bRaceStoped = true;
        // No entrants means NOUSER. For the host that sent the race, a random selection is
        // scheduled 5000 ms later, and any earlier schedule is removed first.
        if (m_RaceUserList.isEmpty()) {
            nAdjustState = STATE_RACE_NOUSER;

            if (iMeetingApp.getInstance().isAssistantMode()
                    || iMeetingApp.getInstance().isTeacherPadMode()) {
                if (attendees.size() < 1) {
                    if (SelectAttendeeMgr.getInstance().isMySendRace()) {
                        m_autoRandomHandler.removeCallbacks(m_autoRandomRunnable);
                        m_autoRandomHandler.postDelayed(m_autoRandomRunnable, 5000);
                    }
                }
            }
        } else {
            // One shared "无人抢" placeholder with web ID 0 is appended until the loop index passes
            // 3. One entrant gets three copies, for a list of 4, and three entrants get one copy.
            // Four or more get none.
            LocalAttendeeInfo alai = new LocalAttendeeInfo();
            alai.ullWebID = 0;
            alai.strNickName = "无人抢";
            alai.dwUserID = 0;
            int asize = m_RaceUserList.size();
            for (int i = asize; i <= 3; i++) {
                m_RaceUserList.add(alai);
            }
        }
        adjustUI(nAdjustState);

        // Only the STOP state redraws the slots and greys the race button. NOUSER leaves both as
        // they were.
        if (nAdjustState == STATE_RACE_STOP) {
            showUserInUserTextView(m_RaceUserList, STATE_RACE_STOP);

            // 禁用抢答按钮
            Button b = (Button) m_View.findViewById(R.id.button_race);
            b.setEnabled(false);
            b.setTextColor(Color.rgb(153, 153, 153));
            b.setText(status.toCharArray(), 0, status.length());
        }

        // 发起抢答的助手端自动选人上麦
        if (iMeetingApp.getInstance().isAssistantMode()
                || iMeetingApp.getInstance().isTeacherPadMode()) {
            // The host that sent the race picks the speaker automatically from the stopped list.
            if (SelectAttendeeMgr.getInstance().isMySendRace()) {
                raceStopAndStartAnswer(true);
            }
        }
        // Runs last so the teacher-use-case label wins over the label set above.
        checkIsTeacherUseCase();
    }

    /**
     * 抢答结束后为每个抢答用户上报行为数据，
     * 并让第一个在线且有麦克风的用户上麦
     */
    public void raceStopAndStartAnswer(boolean bSelect) {
        // With bSelect false this does nothing. Otherwise every list entry, placeholders included,
        // is reported, and the first entry that is online and holds flag 64 is taken as the
        // candidate.
        LocalAttendeeInfo alai = new LocalAttendeeInfo();
        if (bSelect) {
            String dwUserID = null;
            boolean indexSEt = false;
            for (int i = 0; i < m_RaceUserList.size(); i++) {
                dwUserID = String.format("%d", m_RaceUserList.get(i).ullWebID);
                Map<String, String> ActionData = new TreeMap<String, String>();
                // The map holds only the race GUID when the "vprace2" record is added. "uid", the
                // decimal web ID, is put in afterwards, just for the "vprace" record.
                ActionData.put("id", SelectAttendeeMgr.getInstance().m_strRaceGUID);
                MeetingMgr.getInstance().addVPActionDataForOther("vprace2", 1,
                        m_RaceUserList.get(i).ullWebID, ActionData);
                ActionData.put("uid", dwUserID);
                MeetingMgr.getInstance().addVPActionData("vprace", 1, ActionData);
                // Once indexSEt is true, later entries are only reported, so the earliest
                // qualifying entrant wins.
                if (!indexSEt && UserMgr.getInstance().isUserOnlineForSelectAttendeeByWebID(m_RaceUserList.get(i).ullWebID)) {
                    Integer dwuserID = UserMgr.getInstance().getUserIDByWebUserID(m_RaceUserList.get(i).ullWebID);
                    if (UserStatusMgr.getInstance().hasUserStatus(dwuserID, 64)) {
                        indexSEt = true;
                        alai = m_RaceUserList.get(i);
                    }
                }
            }

            // The candidate becomes speaker only if one was found, is not already selected and is
            // not a placeholder.
            if (indexSEt && m_RaceUserList.size() > 0
                    && alai.ullWebID != m_SelectUser.ullWebID
                    && !"无人抢".equals(alai.strNickName)){
                SelectAttendeeMgr.getInstance().setM_TheRaceChosenUser(alai);
                SelectAttendeeMgr.getInstance().changeSpeakUser();
            }
        }
    }

    /**
     * 显示被选中的抢答用户
     */
    public void onRaceAttendeeSelected(SelectAttendeePDU.AttendeeInfo attendee) {
        // Enters SELECTED first, which re-enables praise for hosts. It then copies the user into
        // m_SelectUser, resolving the local ID, publishes that user to SelectAttendeeMgr, draws
        // the result avatar, and checks the live connection status through CHECKCONNECT.
        adjustUI(STATE_RACE_SELECTED);
        m_SelectUser.setUserInfo(attendee);
        SelectAttendeeMgr.getInstance().m_ullRaceOnTopWebID = m_SelectUser.ullWebID;
        SelectAttendeeMgr.getInstance().setM_TheRaceChosenUser(m_SelectUser);
        showRaceSelected(m_SelectUser);
        setUserStatus(USER_STATUS_CHECKCONNECT);
    }

    /**
     * 收到表扬时显示表扬动画并播放音效
     */
    public void onRaceAttendeeGoodAnswer() {
        // Sets PRAISE directly instead of calling adjustUI, so the SELECTED panels stay.
        // showRaceSelected starts the frame animation, and onTimer's 100 ms tick drives the rest.
        m_nState = STATE_RACE_PRAISE;
        showRaceSelected(m_SelectUser);
        VPSoundEffectPlayerMgr.getInstance().playSound(5);
    }

    /**
     * 抢答结束，重置界面；sn为1时显示结束提示
     */
    public void onEndRace(Map<String, String> mapActionData) {
        // cleanRace(false) forgets the start time and the shown flag, so the next race counts as
        // new and pops up.
        cleanRace(false);

        // Hosts return their activity or doc tool bar to 0.
        if (iMeetingApp.getInstance().isAssistantMode()
                || iMeetingApp.getInstance().isTeacherPadMode()) {
            if (m_pIMainActivity != null && m_pIMainActivity instanceof BaseActivity) {
                if (m_pIMainActivity instanceof AssistantActivity) {
                    ((AssistantActivity) m_pIMainActivity).setCurrentActivity(0, true);
                } else if (m_pIMainActivity instanceof MainActivityTeacherHD) {
                    m_pIMainActivity.getDocViewController().getDocToolBar().refreshDocToolBarUI(0);
                }
            }
        } else {
            // Students hide the tool-bar race entry.
            IMainActivity mainActivity = m_pIMainActivity;
            if (mainActivity != null) {
                mainActivity.getDownToolViewController().setToolBtnSelectAttendeeShowHide(false);
            }
            boolean b = false;
            // The end notice is shown only when the action data's "sn" is exactly "1". The map
            // must not be null in this branch.
            String sn = mapActionData.get("sn");
            if (sn != null && sn.equals("1")) {
                b = true;
            }
            if (b) {
                m_pIMainActivity.showNotify(1, null);
            }
        }
    }

    /**
     * 显示选中用户的头像和名字，表扬状态下播放表扬动画
     */
    public void showRaceSelected(LocalAttendeeInfo alai) {
        // Fills the result panel: the nickname label, and a 104 dp avatar with 30 dp text built
        // from the last two nickname characters over the default student image.
        RelativeLayout result = (RelativeLayout) m_View.findViewById(R.id.race_result);
        TextView tv = (TextView) result.findViewById(R.id.race_result_nickname);
        tv.setText(alai.strNickName.toCharArray(), 0, m_SelectUser.strNickName.length());
        String username = alai.strNickName;
        if (username.length() > 2) {
            username = username.substring(username.length() - 2);
        }
        Bitmap defBitmap = VPUtils.getBitmapRes(m_pIMainActivity.getActivity(),
                R.drawable.img_student);
        Bitmap bm = SelectAttendeeMgr.getInstance().createBitmap(alai.ullWebID,username,
                (int) VPUtils.dip2px(104), (int) VPUtils.dip2px(104), (int) VPUtils.dip2px(30),
                defBitmap);
        CircleImageView circleImageView = (CircleImageView) result
                .findViewById(R.id.circleImageView);
        circleImageView.setImageBitmap(bm);
        ImageView iv = (ImageView) m_View.findViewById(R.id.race_praise);
        // In PRAISE it shows the praise image, resets the star counter, loads the frame animation
        // as the background and starts it. Clearing m_bStartPraiseAnimSet lets the AnimatorSet run
        // once more. Any other state removes the praise image from the layout.
        if (m_nState == STATE_RACE_PRAISE) {
            iv.setVisibility(View.VISIBLE);
            m_IntervalTime = 0;
            iv.setBackgroundResource(R.anim.vp_sjxr_praise_anim);
            m_praiseAnimDrawable = (AnimationDrawable) iv.getBackground();
            m_praiseAnimDrawable.start();
            m_bStartPraiseAnimSet = false;
            setBtnPraiseEnable(false);
        } else {
            iv.setVisibility(View.GONE);
        }

        VPUtils.isPadDevice();
    }

    /**
     * 检查当前选中用户的状态
     */
    private void checkUserStatus() {
        // Not online gives OFFLINE. Online without flag 1 gives NOSPEAKER. Online with flag 1
        // gives CONNECTING, unless the current status is NULL, PREPARECONNECT or SPEAKING, which
        // is kept.
        if (UserMgr.getInstance().isUserOnlineForSelectAttendee(m_SelectUser.dwUserID)) {
            if (UserStatusMgr.getInstance().hasUserStatus(m_SelectUser.dwUserID, 1)) {
                if (m_nUserStatus != USER_STATUS_PREPARECONNECT
                        && m_nUserStatus != USER_STATUS_SPEAKING) {
                    // Entered from CHECKCONNECT, the result is never CHECKCONNECT, so
                    // setUserStatus and checkUserStatus call each other only once per check.
                    if (m_nUserStatus == USER_STATUS_NULL) {
                        // 未开始连麦时保持不变
                    } else {
                        m_nUserStatus = USER_STATUS_CONNECTING;
                    }
                }
            } else {
                m_nUserStatus = USER_STATUS_NOSPEAKER;
            }
        } else {
            m_nUserStatus = USER_STATUS_OFFLINE;
        }
        setUserStatus(m_nUserStatus);
    }

    /**
     * 设置选中用户的状态并刷新头像显示，
     * 部分状态会延时切换到下一状态
     */
    private void setUserStatus(int status) {
        // Redraws the avatar at 104 dp with 35 dp text on every call, then applies the overlay for
        // the new status.
        m_nUserStatus = status;
        int px = (int) VPUtils.dip2px(104);
        String username = m_SelectUser.strNickName;
        if (username.length() > 2) {
            username = username.substring(username.length() - 2);
        }
        Bitmap defBitmap = VPUtils.getBitmapRes(m_pIMainActivity.getActivity(),
                R.drawable.img_student);
        Bitmap bm = SelectAttendeeMgr.getInstance().createBitmap(m_SelectUser.ullWebID,username,
                px, px, (int) VPUtils.dip2px(35), defBitmap);
        CircleImageView circleImageView = (CircleImageView) m_View
                .findViewById(R.id.circleImageView);
        circleImageView.setImageBitmap(bm);
        // NULL removes the mask, text, animation and front bitmap.
        if (m_nUserStatus == USER_STATUS_NULL) {
            circleImageView.setShowMask(false);
            circleImageView.stopAnim();
            circleImageView.setText("");
            circleImageView.setFrontBitmap(null);
        } else if (m_nUserStatus == USER_STATUS_PREPARECONNECT) {
            // After 1000 ms, moves on to CHECKCONNECT only if nothing else has changed the status
            // meanwhile.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (m_nUserStatus == USER_STATUS_PREPARECONNECT) {
                        setUserStatus(USER_STATUS_CHECKCONNECT);
                    }
                }
            }, 1000);
        } else if (m_nUserStatus == USER_STATUS_CHECKCONNECT) {
            checkUserStatus();
        } else if (m_nUserStatus == USER_STATUS_CONNECTING) {
            circleImageView.setShowMask(true);
            circleImageView.stopAnim();
            circleImageView.setText("连麦中");
            boolean bWait = false;
            // The connecting sound plays only when the selected user is the local user, and not
            // within 1500 ticks of the previous one.
            if (m_SelectUser.dwUserID == MeetingMgr.myUserID()) {
                // avoid play the sound multi time
                long nCurrTime = VPUtils.getTickCount64();
                // The first sound since construction or leaveMeeting (timestamp 0) waits 1500 ms,
                // and the switch to SPEAKING then waits 3500 ms instead of 2000 ms. A later
                // connect plays the sound at once and switches after 2000 ms.
                if (nCurrTime - m_nLastPlaySoundTime > 1500) {
                    if(m_nLastPlaySoundTime == 0){
                        bWait = true;
                    }
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            VPSoundEffectPlayerMgr.getInstance().playSound(4);
                        }
                    }, bWait ? 1500 : 0);

                    m_nLastPlaySoundTime = VPUtils.getTickCount64();
                }
            }
            // The switch to SPEAKING happens only if the status is still CONNECTING when the delay
            // ends, so a newer status takes precedence.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (m_nUserStatus == USER_STATUS_CONNECTING) {
                        setUserStatus(USER_STATUS_SPEAKING);
                    }
                }
            }, bWait ? 3500 : 2000);
        } else if (m_nUserStatus == USER_STATUS_SPEAKING) {
            // SPEAKING masks the avatar and cycles four talking icons, 150 ms apart.
            circleImageView.setShowMask(true);
            circleImageView.stopAnim();
            circleImageView.setText("");
            List<Integer> images = new ArrayList<Integer>();
            images.add(R.drawable.icon_talking);
            images.add(R.drawable.icon_talking_1);
            images.add(R.drawable.icon_talking_2);
            images.add(R.drawable.icon_talking_3);
            circleImageView.setImages(images);
            circleImageView.setIntervalTime(150);
            circleImageView.startAnim();
        } else if (m_nUserStatus == USER_STATUS_NOSPEAKER) {
            // NOSPEAKER and OFFLINE show a masked avatar with a fixed label.
            circleImageView.setShowMask(true);
            circleImageView.stopAnim();
            circleImageView.setText("已静音");
        } else if (m_nUserStatus == USER_STATUS_OFFLINE) {
            circleImageView.setShowMask(true);
            circleImageView.stopAnim();
            circleImageView.setText("已离线");
        }
    }

    /**
     * 只有两个timer，一个是抢答时间显示，一个是动画时间
     */
    private void onTimer(int nWhat) {
        // Remaining time is the end minus the server time now. For example, an end of 1015 at
        // server time 1009 shows "6s".
        if (nWhat == 500) {
            int dwNow = MeetingMgr.getInstance().getServerTime2();
            int dwEnd = m_dwStartTime + m_dwTime;
            if (dwEnd >= dwNow) {
                int dwLeft = dwEnd - dwNow;
                String status = String.format("%ds", dwLeft);
                TextView tv = (TextView) m_View.findViewById(R.id.race_time_textview);
                tv.setText(status.toCharArray(), 0, status.length());

                TextView tv1 = (TextView) m_View.findViewById(R.id.racing_text);
                TextBannerView view = (TextBannerView) m_View.findViewById(R.id.racing_text_textview);
                // In ING, while the banner is hidden, more than 7 left shows the plain race text.
                // 7 or less swaps to the banner and restarts it. Once the banner is visible this
                // check no longer runs, so the swap happens once until adjustUI hides the banner
                // again.
                if (m_nState == STATE_RACE_ING && view.getVisibility() != View.VISIBLE) {
                    if (dwLeft > 7) {
                        tv1.setVisibility(View.VISIBLE);
                        view.setVisibility(View.INVISIBLE);
                    } else {
                        tv1.setVisibility(View.INVISIBLE);
                        view.setVisibility(View.VISIBLE);
                        m_TextBannerView.stopViewAnimator();
                        m_TextBannerView.startViewAnimator();
                    }
                }
            }
            // At or past the end the race button is greyed and disabled but keeps its label. When
            // the end equals now, "0s" is shown and the button is disabled on the same tick.
            if (dwNow >= dwEnd) {
                Button b = (Button) m_View.findViewById(R.id.button_race);
                b.setEnabled(false);
                b.setTextColor(Color.rgb(153, 153, 153));
            }
        }

        else if (nWhat == 100) {
            // Only in PRAISE. Nothing moves on until the frame animation's current frame is its
            // last frame.
            if (m_nState == STATE_RACE_PRAISE) {
                int nMaxFrame = m_praiseAnimDrawable.getNumberOfFrames();
                if (m_praiseAnimDrawable.getFrame(nMaxFrame - 1) == m_praiseAnimDrawable
                        .getCurrent()) {
                    m_praiseAnimDrawable.stop();
                    // Built on the first praise only. Later praises reuse the same set.
                    if (m_praiseAnimSet == null) {
                        showPraiseAnim();
                    }
                    // Started once per praise, when it is not running and the flag shows it has
                    // not run yet.
                    if (!m_praiseAnimSet.isRunning()) {
                        if (!m_bStartPraiseAnimSet) {
                            m_praiseAnimSet.start();
                            m_bStartPraiseAnimSet = true;
                        }
                    }
                    // The stars fade in one per tick, on ticks 1 to 5, in the order star3, star1,
                    // star4, star2, star5. The animator listeners reset the counter to 0 while the
                    // state is still PRAISE, so this sequence runs again after each reset.
                    if (m_IntervalTime == 1) {
                        ImageView iv = (ImageView) m_View.findViewById(R.id.race_star3);
                        iv.startAnimation(getFadeInAnimation(iv));
                    }
                    if (m_IntervalTime == 2) {
                        ImageView iv = (ImageView) m_View.findViewById(R.id.race_star1);
                        iv.startAnimation(getFadeInAnimation(iv));
                    }
                    if (m_IntervalTime == 3) {
                        ImageView iv = (ImageView) m_View.findViewById(R.id.race_star4);
                        iv.startAnimation(getFadeInAnimation(iv));
                    }
                    if (m_IntervalTime == 4) {
                        ImageView iv = (ImageView) m_View.findViewById(R.id.race_star2);
                        iv.startAnimation(getFadeInAnimation(iv));
                    }
                    if (m_IntervalTime == 5) {
                        ImageView iv = (ImageView) m_View.findViewById(R.id.race_star5);
                        iv.startAnimation(getFadeInAnimation(iv));
                    }
                    m_IntervalTime++;
                }
            }
        }
    }

    private void showPraiseAnim() {
        final ImageView iv = (ImageView) m_View.findViewById(R.id.race_praise);
        // Built but not started: a ±30° wobble with scale 1 → 1.2 → 0.8, over 1500 ms.
        ObjectAnimator animRotate = ObjectAnimator.ofFloat(iv, "rotation", 0f, 30f, 0f, -30f, 0f);
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(iv, "scaleX", 1f, 1.2f, 0.8f);
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(iv, "scaleY", 1f, 1.2f, 0.8f);
        m_praiseAnimSet = new AnimatorSet();
        m_praiseAnimSet.play(animRotate).with(animScaleX).with(animScaleY);
        m_praiseAnimSet.setDuration(1500);
        // On start the praise image background switches to the end image. On end, endPraiseAnim
        // takes over.
        m_praiseAnimSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                // 设置最后的背景图片
                iv.setBackgroundResource(R.drawable.img_praise_end);
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                iv.setVisibility(View.VISIBLE);
                m_IntervalTime = 0;
                endPraiseAnim();
            }
        });

    }

    /**
     * Scales the praise image back from 0.8 to 1 over 1000 ms.
     */
    private void endPraiseAnim() {
        final ImageView iv = (ImageView) m_View.findViewById(R.id.race_praise);
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(iv, "scaleX", 0.8f, 1f);
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(iv, "scaleY", 0.8f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.play(animScaleX).with(animScaleY);
        set.setDuration(1000);
        set.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                m_IntervalTime = 0;

                // The praise image fades 1500 ms later, and the auto-close runnable is rescheduled
                // for the same delay.
                delayHideView(iv, 1500);
                m_autoCloseHandler.removeCallbacks(m_autoCloseRunnable);
                m_autoCloseHandler.postDelayed(m_autoCloseRunnable, 1500);
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
            }

        });
        set.start();
    }

    /**
     * 移入并淡入的动画
     */
    private AnimatorSet getMoveInAnimatorSet(final View view, float fromX, float toX, float fromY, float toY) {
        // Returns an unstarted 500 ms slide-and-fade-in. When it ends, the view stays visible for
        // 200 ms and then fades out.
        ObjectAnimator animX = ObjectAnimator.ofFloat(view, "translationX", fromX, toX);
        ObjectAnimator animY = ObjectAnimator.ofFloat(view, "translationY", fromY, toY);
        ObjectAnimator animA = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.play(animX).with(animY).with(animA);
        set.setDuration(500);
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                view.setVisibility(View.VISIBLE);
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                view.clearAnimation();
                view.setVisibility(View.VISIBLE);
                delayHideView(view, 200);
            }
        });
        return set;
    }

    private Animation getFadeInAnimation(final View view) {
        // A 150 ms decelerating fade-in. The view is then kept visible for 50 ms and faded out, so
        // each star only flashes.
        Animation ani = new AlphaAnimation(0, 1);
        ani.setInterpolator(new DecelerateInterpolator());
        ani.setDuration(150);
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
                delayHideView(view, 50);
            }
        });
        return ani;
    }

    private Animation getFadeOutAnimation(final View view) {
        // A view animation does not change the view's visibility, so the view is set INVISIBLE
        // when the fade-out ends.
        Animation ani = new AlphaAnimation(1, 0);
        ani.setInterpolator(new DecelerateInterpolator());
        ani.setDuration(150);
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });
        return ani;
    }

    private void delayHideView(final View liv, int fdelayDisappear) {
        // A null view is ignored.
        if (liv == null) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The fade runs only if the view is still visible after the delay, so a view
                // hidden in the meantime does not flash.
                if (liv.getVisibility() == View.VISIBLE) {
                    Animation ani = getFadeOutAnimation(liv);
                    liv.startAnimation(ani);
                }
            }
        }, fdelayDisappear);
    }

    public void showLayer() {
        // Dismisses the keyboard and dialogs, marks the overlay as shown so a repeat start notice
        // keeps it up, posts notify 2, then hands the view to MaskViewMgr.
        iMeetingApp.getInstance().hideSoftInput();
        iMeetingApp.getInstance().endAllDialogs();
        m_bShowlayter = true;
        m_pIMainActivity.showNotify(2, null);
        MaskViewMgr.getInstance().showLayer(m_View);
    }

    public void hideLayer() {
        // Leaves m_bShowlayter unchanged. Pack-up and cleanRace(false) clear it themselves.
        MaskViewMgr.getInstance().hideLayer(m_View);
    }

    /**
     * 用户进入、离开和状态变化的通知
     * 刷新抢答用户显示并检查选中用户的状态
     */
    @Override
    public void onBroadMessage(int nMsgtype, int dwUserID, long lwParam, Object lParam) {

        // On join, the web ID resolves the new local ID. Only the first racer entry whose local ID
        // then matches is redrawn, and only if it has a slot.
        if (nMsgtype == SyncMgr.BWM_ADDUSER) {
            long webUserID = UserMgr.getInstance().getWebUserIDByUserID(dwUserID);

            for (int i = 0; i < m_RaceUserList.size(); i++) {
                LocalAttendeeInfo alai = m_RaceUserList.get(i);
                if (alai.ullWebID == webUserID) {
                    alai.dwUserID = dwUserID;
                    m_RaceUserList.set(i, alai);
                }
                // Because the padding placeholders share one object, a matched placeholder changes
                // every copy of it.
                if (dwUserID == alai.dwUserID) {
                    RelativeLayout userlayout = getLayoutByIndex(i);
                    if (userlayout != null) {
                        showUser(userlayout, alai, null);
                    }
                    break;
                }
            }

            // The selection gets the new local ID if its web ID matches. Its avatar is redrawn,
            // and the connection status is rechecked only in SELECTED or PRAISE.
            if (webUserID == m_SelectUser.ullWebID) {
                m_SelectUser.dwUserID = dwUserID;
            }
            if (dwUserID == m_SelectUser.dwUserID) {
                showRaceSelected(m_SelectUser);
            }
            int nUR = m_nState;
            if (nUR == STATE_RACE_SELECTED || nUR == STATE_RACE_PRAISE) {
                checkUserStatus();
            }
        } else if (nMsgtype == SyncMgr.BWM_AFTERDELETEUSER) {
            // On leave, the first racer with that local ID is redrawn. Its stored ID is kept, so a
            // later join can match it again.
            for (int i = 0; i < m_RaceUserList.size(); i++) {
                LocalAttendeeInfo alai = m_RaceUserList.get(i);
                if (dwUserID == alai.dwUserID) {
                    RelativeLayout userlayout = getLayoutByIndex(i);
                    if (userlayout != null) {
                        showUser(userlayout, alai, null);
                    }
                    break;
                }
            }
            if (dwUserID == m_SelectUser.dwUserID) {
                showRaceSelected(m_SelectUser);
            }
            int nUR = m_nState;
            if (nUR == STATE_RACE_SELECTED || nUR == STATE_RACE_PRAISE) {
                checkUserStatus();
            }
        } else if (nMsgtype == SyncMgr.BWM_USER_STATUS) {
            // Only the selected user matters. Flags 0x40, 1, 4 and 2 are compared between the old
            // and new status.
            if (dwUserID == m_SelectUser.dwUserID) {
                // 状态变化
                UserStatusMgr.UserStatusChange userStatusChange = (UserStatusMgr.UserStatusChange) lParam;
                boolean bMicphoneOn = ((userStatusChange.dwStatus & 0x40) == 64);
                boolean bOMicphoneOn = ((userStatusChange.dwOldStatus & 0x40) == 64);
                boolean bRequest = ((userStatusChange.dwStatus & 1) == 1);
                boolean boRequest = ((userStatusChange.dwOldStatus & 1) == 1);
                boolean bStatus4 = ((userStatusChange.dwStatus & 4) == 4);
                boolean bOStatus4 = ((userStatusChange.dwOldStatus & 4) == 4);
                boolean bWork = ((userStatusChange.dwStatus & 2) == 2);
                boolean bOWork = ((userStatusChange.dwOldStatus & 2) == 2);
                // A recheck runs only when one of those flags changed and the state is SELECTED or
                // PRAISE. For example, a move from 0x41 to 0x40 flips flag 1 and triggers
                // checkUserStatus.
                if (bMicphoneOn != bOMicphoneOn
                        || bRequest != boRequest
                        || bStatus4 != bOStatus4
                        || bWork != bOWork) {
                    int nUR = m_nState;
                    if (nUR == STATE_RACE_SELECTED || nUR == STATE_RACE_PRAISE) {
                        checkUserStatus();
                    }
                }
            }
        }
    }

    /**
     * Returns null until initOnCreate has stored the host activity.
     */
    public Activity getActivity() {
        if (m_pIMainActivity != null) {
            return m_pIMainActivity.getActivity();
        } else {
            return null;
        }
    }

    /**
     * 本地信息保存类，会把下发的数据包转变一下的
     */
    public class LocalAttendeeInfo {

        /**
         * Placeholder entries use web ID 0 and local ID 0. The object is mutable and, for
         * placeholders, shared between list positions.
         */
        public String strNickName = new String();
        public long ullWebID = 0;
        public int dwUserID = 0;

        /**
         * Copies the web ID and nickname from the PDU entry.
         */
        public void setUserInfo(SelectAttendeePDU.AttendeeInfo fattendeeinfo) {
            this.ullWebID = fattendeeinfo.ullWebID;
            this.strNickName = fattendeeinfo.strNickName;
            // The local ID is resolved at copy time. For a user not yet known locally,
            // onBroadMessage fills it in when the join arrives.
            this.dwUserID = UserMgr.getInstance().getUserIDByWebUserID(ullWebID);
        }
    }
}
