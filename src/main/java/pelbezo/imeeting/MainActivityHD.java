/*
 * Drives the landscape meeting screen. onCreate inflates every module view and parks each one in a
 * container box. It then builds one view controller per module, hands those controllers to the
 * singleton managers, registers with SyncMgr, and starts an asynchronous login whose progress
 * arrives as messages on m_LoginResultHandler. While m_bInReLoginView is true, a touch-blocking
 * loading overlay covers the screen and the action bar cannot hide; after login the bar hides
 * itself 5 seconds after it was last shown. Geometry is refreshed through recalcLayout, usually
 * posted to the main queue, and the single video top frame is moved between three boxes as video
 * mode and sidebar state change. Tutorial overlays advance on onTimer ticks with id 100, and
 * onExit clears the flag that would otherwise make onDestroy leave the meeting a second time.
 */
package pelbezo.imeeting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelbezo.chat.AskQuestionMgr;
import pelbezo.chat.ChatMgr;
import pelbezo.common.BaseActivity;
import pelbezo.common.CustomViewPager;
import pelbezo.common.HighlightImageView;
import pelbezo.common.LineDrawView;
import pelbezo.common.LoginAnimView;
import pelbezo.common.SoftKeyBoardListener;
import pelbezo.common.TouchImageViewActivity;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.common.AlbumCom;
import pelbezo.docview.DocManger;
import pelbezo.docview.DocUtil;
import pelbezo.exam.CTestMgr;
import pelbezo.exam.FastTestMgr;
import pelbezo.gift.GiftMgr;
import pelbezo.gift.GiftViewController;
import pelbezo.imeeting.videomode.VideoModeViewController;
import pelbezo.imeeting.viewcontroller.AskQuestionViewController;
import pelbezo.imeeting.viewcontroller.ChatEditViewController;
import pelbezo.imeeting.viewcontroller.ChatViewController;
import pelbezo.imeeting.viewcontroller.CommonNotifyViewController;
import pelbezo.imeeting.viewcontroller.CustomActionbar;
import pelbezo.imeeting.viewcontroller.DSViewController;
import pelbezo.imeeting.viewcontroller.DetailedInfoActivityHD;
import pelbezo.imeeting.viewcontroller.DocQuickViewController;
import pelbezo.imeeting.viewcontroller.DocViewController;
import pelbezo.imeeting.viewcontroller.DownToolViewController;
import pelbezo.imeeting.viewcontroller.EvaluateActivityHD;
import pelbezo.imeeting.viewcontroller.IRollcallConfirmViewController;
import pelbezo.imeeting.viewcontroller.MTabTeacherViewController;
import pelbezo.imeeting.viewcontroller.MTabViewController;
import pelbezo.imeeting.viewcontroller.MarkViewController;
import pelbezo.imeeting.viewcontroller.MaskViewMgr;
import pelbezo.imeeting.viewcontroller.PraiseNotifyViewController;
import pelbezo.imeeting.viewcontroller.QExamViewController;
import pelbezo.imeeting.viewcontroller.QUnderstandTeacherViewController;
import pelbezo.imeeting.viewcontroller.RollcallConfirmNewViewController;
import pelbezo.imeeting.viewcontroller.RollcallConfirmViewController;
import pelbezo.imeeting.viewcontroller.SelectAttendeeRaceViewController;
import pelbezo.imeeting.viewcontroller.SelectAttendeeRandomViewController;
import pelbezo.imeeting.viewcontroller.SideBarViewController;
import pelbezo.imeeting.viewcontroller.TanmuViewController;
import pelbezo.imeeting.viewcontroller.TestViewController;
import pelbezo.imeeting.viewcontroller.UnderstandAnswerViewController;
import pelbezo.imeeting.viewcontroller.UserListMgr;
import pelbezo.imeeting.viewcontroller.UserListViewController;
import pelbezo.imeeting.viewcontroller.VideoViewController;
import pelbezo.imeeting.viewcontroller.VoteEditActivityHD;
import pelbezo.imeeting.viewcontroller.VoteViewController;
import pelbezo.imeeting.viewcontroller.WidgetViewMgr;
import pelbezo.integrationevent.courserecommend.RecommendMgr;
import pelbezo.integrationevent.courserecommend.RecommendViewController;
import pelbezo.mtmgr.PDU.IPDU;
import pelbezo.mtmgr.PDU.VP_ErrorDesc;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.vote.VoteMgr;
import pelbezo.weblogin.VPWebLoginMgr;
import pelbezo.wrfplayer.WrfVideoViewController;

/**
 * Implements the sync window and message-station callbacks registered in onCreate, the
 * IMainActivity interface through which managers and controllers call back, the layout-change
 * listener used for soft-keyboard detection, and the sidebar button callbacks; all of them act on
 * this one instance and its shared fields.
 */
@SuppressLint("NewApi")
public class MainActivityHD extends BaseActivity implements SyncMgr.IWindowSync,
        SyncMgr.IMsgStation, IMainActivity, View.OnLayoutChangeListener, SideBarViewController.ISideBarController {
    /**
     * Module root views inflated once in onCreate with no parent, so they carry no layout params
     * from XML until they are added to a box; each is passed to its controller's initOnCreate and
     * lives as long as the activity.
     */
    private View m_Module_VideoView = null;
    private View m_Module_DocView = null;
    private View m_Module_DSView = null;
    private View m_Module_MeetingTabView = null;
    private View m_Module_QExamView = null;
    private View m_Module_VoteView = null;
    private View m_Module_TestView = null;
    private View m_Module_TutorialView = null;
    private View m_Module_SidebarView = null;
    private View m_Module_UnderstandAnswerView = null;
    private View m_Module_TanmuView = null;

    /**
     * Outer container of the tanmu layer; showHideTanmuSurfaceView, onTanmuSwitchButton and
     * recalcLayout switch its visibility together with m_Module_TanmuView.
     */
    private View m_module_tanmuview_box = null;

    /**
     * While this box is VISIBLE, the keyboard callbacks act on it and, when chat may be sent, the
     * quick-exam panel and the down tool view are hidden.
     */
    private RelativeLayout m_editView_box = null; // 横屏编辑vies
    private View m_Module_RollcallConfirmView = null;
    private View m_Module_SelectAttendeeRaceView = null;
    private View m_Module_SelectAttendeeRandomView = null;
    private View m_Module_CommonNotifyView = null;
    private View m_Module_PraiseNotifyView = null;
    /**
     * The one video top-frame view; a view can have only one parent, so every move between
     * m_module_videoview_box, m_module_videoview_box2 and m_module_videomodeview_box first empties
     * the other boxes with removeAllViews.
     */
    private View m_Module_VideoModeView_TopFrame = null;

    /**
     * Gift-send panel that slides 265 dp up or down inside module_giftsendview_box; that box's
     * Boolean tag records the last requested shown state.
     */
    private View m_GiftSendView = null;
    private View m_ClassMarkBox = null;

    /**
     * The left view holds the doc, desk-share, quick-exam and video-mode boxes and the down tool
     * view; the right view holds the right-hand video box; the sidebar fold and expand animations
     * move these three containers.
     */
    private RelativeLayout m_left_view = null;
    private RelativeLayout m_right_view = null;
    private FrameLayout m_sidebar_view = null;
    private RelativeLayout m_Down_ToolView = null;
    /**
     * Pack-up button inside the left view; it folds the right view and is hidden in TV UI mode 2.
     */
    private ImageButton m_sidebarSwitchButton;

    private LinearLayout m_module_videoview_box = null;
    private LinearLayout m_module_videoview_box2 = null;
    private LinearLayout m_module_docview_box = null;
    private LinearLayout m_module_dsview_box = null;
    private LinearLayout m_module_videomodeview_box = null;
    private LinearLayout m_module_qExamview_box = null;
    /**
     * Full-screen overlay box; the notify, praise, understand-answer, select-attendee and rollcall
     * views are stacked in it in add order, so later children are drawn on top.
     */
    private ViewGroup m_main_mask_box = null;
    private ViewGroup m_main_widget_box = null;

    private CustomActionbar m_actionbar = null;

    private ChatViewController m_ChatViewController;
    private GiftViewController m_GiftViewController;
    private UserListViewController m_UserListViewController;
    private AskQuestionViewController m_AskQuestionViewController;
    private VoteViewController m_VoteViewController;
    private TestViewController m_TestViewController;

    private DocViewController m_DocViewController;
    private DSViewController m_DSViewController = null;


    private MTabViewController m_MTabViewController;
    private QExamViewController m_QExamViewController;
    private VideoViewController m_VideoViewController;
    private UnderstandAnswerViewController m_UnderstandAnswerViewController;

    /**
     * Declared as the interface because it holds either RollcallConfirmViewController or
     * RollcallConfirmNewViewController, and onMainThreadLoginFinish may swap one for the other
     * after login.
     */
    private IRollcallConfirmViewController m_RollcallConfirmViewController;
    private SelectAttendeeRaceViewController m_SelectAttendeeRaceViewController;
    private SelectAttendeeRandomViewController m_SelectAttendeeRandomViewController;
    private DownToolViewController m_DownToolViewController;
    private ChatEditViewController m_ChatEditViewController;
    private CommonNotifyViewController m_CommonNotifyViewController;
    private PraiseNotifyViewController m_PraiseNotifyViewController;
    private TanmuViewController m_TanmuViewController;
    private SideBarViewController m_SideBarViewController;
    private MarkViewController m_MarkViewController;
    private RecommendViewController m_RecommendViewController; // 推荐课程viewcontroller
    private VideoModeViewController m_VideoModeViewController; // videomode模块

    /**
     * Screen wake lock; m_bWklk tracks whether it is currently held, so onCreate and onResume
     * acquire it only when free and onPause and onDestroy release it only when held.
     */
    private PowerManager.WakeLock m_wklk;
    public int m_nCurrTab = 32872;
    /**
     * True while the action bar is meant to be visible; showActionBar sets it, hideActionBar
     * clears it and onButtonViewClicked flips it on a single tap.
     */
    public boolean m_bShowButtonView = false;
    /**
     * Starts true, so before the first login completes hideActionBar does nothing, fades and the
     * auto-hide timer are skipped, and checkTutorialRun returns early; onMainThreadLoginFinish
     * clears it.
     */
    private boolean m_bInReLoginView = true; // 是否在登录loading状态
    /**
     * While either dialog flag is set, showActionBar does not post the 5-second auto-hide, so the
     * bar stays up while the details, evaluation or vote-edit screen is open.
     */
    private boolean m_bHaveDetailedDialog = false; // 是否已有课堂详情弹出框
    private boolean m_bHaveEvaluateDialog = false; // 是否已有课堂评价弹出框

    /**
     * Pager for the chat, ask and user-list pages; setViewPager fills m_ChatAskList in page order
     * and stores the index of each page back into m_MTabViewController.
     */
    private CustomViewPager m_ChatAskPager = null;
    private List<View> m_ChatAskList = new ArrayList<View>(); // 存放聊天、提问及在线人员视图
    private PagerAdapter m_ChatAskAdapter = null;
    private View m_Pager_ChatView = null;
    private View m_Pager_AskQuestionView = null;
    private View m_Pager_UserListView = null;
    private View m_MarkEditView = null;
    private View m_ChatEditView = null;

    /**
     * Millisecond stamps from VPUtils.timeGetTime used to debounce clicks: back is ignored within
     * 1000 ms of the last accepted press, the more button and vote editing share
     * m_lastMoreTickcount with a 4000 ms window, and evaluate has its own 4000 ms window.
     */
    private int m_lastBackTickcount = 0;
    private int m_lastMoreTickcount = 0;
    private int m_lastEvaluateTickcount = 0;
    /**
     * Times of the last quick-exam, test and vote button presses; they are only recorded here and
     * read back through the matching getters.
     */
    private int m_lastQExamTickcount = 0;
    private int m_lastTestTickcount = 0;
    private int m_lastVoteTickcount = 0;

    /**
     * Which right-hand panel is shown: 1 chat and ask, 2 quick exam, 3 vote, 4 online test;
     * switchShowController maps any other value back to 1.
     */
    private int m_currentShowViewType = 0;
    /**
     * Set when the user confirms the exit dialog, reported by isExitMeeting.
     */
    private boolean m_isExit = false;
    private boolean m_bWklk = false;
    /**
     * onExit leaves the meeting itself and clears this flag, so onDestroy calls
     * leaveMeeting(false) only when the activity is destroyed by some other path.
     */
    private boolean m_bNeedLeaveMeetingOnDestroy = true;

    /**
     * Set by setNeedRecalcLayout or by a forced recalcLayout; without it, recalcLayout only
     * refreshes the doc window and margins and skips the video box, tanmu and tool layout work.
     */
    private boolean m_bNeedRecalcLayout = false;
    /**
     * Duration in milliseconds passed to the sidebar fold and expand animations.
     */
    private int m_nAnimationDuration = 200;

    /**
     * Which of the doc view or the desk-share view is selected; the desk-share box is shown only
     * when this is true and sharing is active.
     */
    private boolean m_bShowDeskShareView = false;
    private boolean m_bShowTanmuView = true; // 是否显示弹幕层
    /**
     * Records whether showQExamController opened the quick-exam panel, so closing the edit view
     * can restore it.
     */
    private boolean m_bNeedShowQExamLance = false;


    /**
     * Objects registered by other code through setNeedClearData; onDestroy looks up
     * "headsetPlugReceiver" here and unregisters it.
     */
    private Map<String, Object> m_needClearDataMap = new HashMap<String, Object>();
    /**
     * Created with the no-argument constructor while the activity is constructed on the main
     * thread, so login results posted for MeetingMgr.loginAsync are handled on the UI thread; arg1
     * is the message kind and arg2 carries a sub-code.
     */
    public Handler m_LoginResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 发送邮件反馈结果
            if (msg.arg1 == MeetingMgr.MESSAGE_MAIL_SEND_OK) {
                // Mail-send outcomes only show a tip and return, so they never reach the login
                // branches below.
                iMeetingApp.getInstance().showAppTips("发送邮件成功");
                return;
            } else if (msg.arg1 == MeetingMgr.MESSAGE_MAIL_SEND_FAIL) {
                iMeetingApp.getInstance().showAppTips("发送邮件失败");
                return;
            }
            // For a login-start message arg2 is the reconnect flag: non-zero means the session is
            // being re-established rather than joined for the first time.
            if (msg.arg1 == MeetingMgr.MESSAGE_LOGIN) {
                // 登录开始
                onMainThreadLoginStart(msg.arg2 != 0);
            } else if (msg.arg1 == MeetingMgr.MESSAGE_LOGIN_OK) {
                // 登录完成
                onMainThreadLoginFinish();
            } else if (msg.arg1 == MeetingMgr.MESSAGE_LOGIN_FAILED) {
                // The exit text is built from the last response code held by MeetingMgr. arg2 0 is
                // a first-login failure, arg2 1 a reconnect failure that sets the reason only for
                // a non-zero code, and arg2 2 clears the reason; for example, arg2 1 with code 0
                // keeps whatever reason was set before.
                int retcode = MeetingMgr.getInstance().m_RetInfoData.response;
                if (msg.arg2 == 0) {
                    iMeetingApp.getInstance().m_strLastExitReason = "登录失败，" + VP_ErrorDesc.getInstance().getDesc(retcode) + "(" + retcode + ")，退出课堂！";
                } else if (msg.arg2 == 1) {
                    if (retcode != 0) {
                        iMeetingApp.getInstance().m_strLastExitReason = "重连失败，" + VP_ErrorDesc.getInstance().getDesc(retcode) + "(" + retcode + ")，退出课堂！";
                    }
                } else if (msg.arg2 == 2) {
                    iMeetingApp.getInstance().m_strLastExitReason = "";
                }
                // When a third-party app started the screen, the exit goes through alertWithExit
                // so the reason is shown first; otherwise onExit tears down at once.
                if (VPWebLoginMgr.getInstance().m_b3rdAppCall) {
                    BaseActivity mainActivity = iMeetingApp.getInstance().getMainActivity();
                    iMeetingApp.getInstance().alertWithExit(iMeetingApp.getInstance().m_strLastExitReason, mainActivity);
                } else {
                    MainActivityHD.this.onExit();
                }
            }
        }
    };

    // 登录开始：显示“正在登录/重连”的遮罩
    public void onMainThreadLoginStart(boolean bReconn) {
        VPLog.logI("onMainThreadLoginStart bReconn=%b", bReconn);
        // Dialogs are closed first so none stays above the loading overlay.
        endAllDialogs();

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.main_reconnection);
        // The overlay is emptied on each call so repeated start messages do not stack several
        // loading animations.
        layout.removeAllViews();
        layout.setVisibility(View.VISIBLE);
        // From here until onMainThreadLoginFinish, hideActionBar is a no-op, fades are skipped and
        // checkTutorialRun returns early; the action-bar buttons are disabled for the same period.
        m_bInReLoginView = true;
        m_actionbar.setButtonEnable(false);

        LoginAnimView loginAniView = new LoginAnimView(this, R.id.main_reconnection);
        loginAniView.initFlater();
        loginAniView.startAnim();

        // On reconnect the soft keyboard is hidden, and tests, rollcall, attendee selection, mask
        // layers, user list, stopwatch, video and desk share are each reset locally before the
        // overlay text is set.
        if (bReconn) {

            iMeetingApp.getInstance().hideSoftInput();
            FastTestMgr.getInstance().onEndTest(true);
            RollCallMgr.getInstance().closeRollcallLocal();
            SelectAttendeeMgr.getInstance().stopLocal();
            MaskViewMgr.getInstance().hideAllLayer();
            UserListMgr.getInstance().onReconnect();
            StopwatchMgr.getInstance().getController().endStopwatchOrCountDown(true);
            VideoMgr.getInstance().onReconnect();
            DesktopShareMgr.getInstance().onReconnect();
            loginAniView.setText("正在重连，请稍候...");
        } else {
            loginAniView.setText("正在登录课堂，请稍候...");
        }
        layout.addView(loginAniView.getLoginAnimView());
        // Consuming every touch on the overlay keeps the meeting UI underneath unusable until
        // login finishes.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                return true;
            }
        });

        // Because m_bInReLoginView is already true, this shows the bar without a fade and without
        // starting the auto-hide timer.
        showActionBar(); // 登录过程是显示actionbar的
    }

    public void onMainThreadLoginFinish() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.main_reconnection);
        // Returns quietly if the overlay view is not in the current layout.
        if (layout == null) {
            return;
        }

        layout.setVisibility(View.GONE);
        m_bInReLoginView = false;
        m_actionbar.setButtonEnable(true);
        // The hide is posted for 5000 ms, but showActionBar just below removes and reposts it, so
        // one hide stays pending, or none while a details or evaluation screen is open.
        m_actionBarHideHandler.postDelayed(m_actionBarHideRunnable, 5000);

        showActionBar(); // 登录完成显示一下，5s后自动消失

        // RemindMgr re-checks its reminders once the session is live.
        checkRemindView();
        // Non-TV devices start with the new rollcall controller; if the session reports the old
        // rollcall style, its view is replaced by the classic layout, appended last to the mask
        // box so it draws above the other overlays, and the classic controller is re-registered
        // with RollCallMgr.
        if (!IPDU.isNewRollcall() && m_RollcallConfirmViewController instanceof RollcallConfirmNewViewController) {
            m_main_mask_box.removeView(m_Module_RollcallConfirmView);
            m_Module_RollcallConfirmView = View.inflate(MainActivityHD.this, R.layout.rollcall_confirm, null);
            RelativeLayout.LayoutParams rcLayoutParams = new RelativeLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            m_main_mask_box.addView(m_Module_RollcallConfirmView, rcLayoutParams);
            m_RollcallConfirmViewController = new RollcallConfirmViewController();
            m_RollcallConfirmViewController.initOnCreate(this, m_Module_RollcallConfirmView);
            RollCallMgr.getInstance().setVC(m_RollcallConfirmViewController);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VPLog.logI(" Start");

        // The app-wide main-activity reference is set first, because CustomActionbar is later
        // constructed with iMeetingApp.getMainActivity(), which must already return this instance.
        iMeetingApp.getInstance().m_pMainActivity = this;

        // Login parameters are read from the launching intent before any manager starts.
        MeetingMgr.getInstance().checkLoginInfo(getIntent());
        // check hd device info
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // The memory classes are only logged.
        int memClass = activityManager.getMemoryClass();
        int memLargeClass = activityManager.getLargeMemoryClass();
        VPLog.logI(" memClass=%dMB memLargeClass=%dMB", memClass, memLargeClass);

        iMeetingApp.getInstance().startInital(); // 底层初始化
        VPSoundEffectPlayerMgr.getInstance().init(this);

        RecommendMgr.getInstance().setActivity(this);

        if (VPUtils.isTVDevice()) {
            // 设备全程屏幕常亮
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // 用wakelock保持屏幕常亮
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Screen-bright wake lock, acquired here because m_bWklk starts false; onPause releases it
        // and onResume acquires it again.
        m_wklk = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "cn");
        if (!m_bWklk) {
            m_wklk.acquire();
            m_bWklk = true;
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The full display size in pixels is stored in DocUtil's static fields for use by the doc
        // code.
        DocUtil.m_iWidth = dm.widthPixels;
        DocUtil.m_iHeight = dm.heightPixels;

        // The layout must be set before any findViewById call below.
        setContentView(R.layout.vp_main_hd);

        RelativeLayout module_tutorial = (RelativeLayout) findViewById(R.id.module_tutorial);
        // Inflated with a null parent; the mask-box views later get explicit MATCH_PARENT params,
        // and the others take their box's defaults.
        m_Module_MeetingTabView = View.inflate(this, R.layout.meetingtabview, null);
        m_Module_QExamView = View.inflate(this, R.layout.fast_test_hd, null);
        m_Module_VoteView = View.inflate(this, R.layout.classvoteview, null);
        m_Module_TestView = View.inflate(this, R.layout.classtestview, null);
        m_Module_VideoView = View.inflate(this, R.layout.module_videoview, null);
        m_Module_DocView = View.inflate(this, R.layout.dv_doctabview, null);
        m_Module_SidebarView = View.inflate(this, R.layout.vp_module_sidebar, null);
        m_Module_UnderstandAnswerView = View.inflate(this, R.layout.understand_answer, null);
        // TV devices use the classic rollcall layout and others the newer one; initViewController
        // picks the matching controller class with the same test.
        if (VPUtils.isTVDevice()) {
            m_Module_RollcallConfirmView = View.inflate(this, R.layout.rollcall_confirm, null);
        } else {
            m_Module_RollcallConfirmView = View.inflate(this, R.layout.rollcall_confirm_new2, null);
        }

        m_Module_SelectAttendeeRaceView = View.inflate(this, R.layout.select_attendee_race, null);
        m_Module_SelectAttendeeRandomView = View.inflate(this, R.layout.select_attendee_random, null);
        m_Module_CommonNotifyView = View.inflate(this, R.layout.common_notify, null);
        m_Module_PraiseNotifyView = View.inflate(this, R.layout.praise_notify, null);
        m_Module_VideoModeView_TopFrame = View.inflate(this, R.layout.module_videomode_topframe, null);

        // "first_pref" keeps TutorialType, a bitmask of tutorials already seen, and LastVersion;
        // on TV, TutorialType is forced to -1, which has every bit set.
        SharedPreferences preferences = this.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        if (VPUtils.isTVDevice()) {
            // TV
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("TutorialType", -1);
            editor.commit();
        }
        String curVersion = VPUtils.getAppVersionCode(this);
        final String lastVersion = preferences.getString("LastVersion", "无限宝版本");

        // When the stored version differs from the current version code, the tutorials are reset:
        // to 0 so all may show again, or to -1 on TV so none of the bit-gated ones is ever chosen.
        if (lastVersion.compareTo(curVersion) != 0) {
            SharedPreferences.Editor editor = preferences.edit();
            if (VPUtils.isTVDevice()) {
                editor.putInt("TutorialType", -1);
            } else {
                editor.putInt("TutorialType", 0);
            }
            editor.putString("LastVersion", curVersion);
            editor.commit();
        }
        m_nTutorialType = preferences.getInt("TutorialType", TutorialType_NONE);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated against module_tutorial to get proper layout params, then installed as its only
        // child.
        m_Module_TutorialView = inflater.inflate(R.layout.tutorial, module_tutorial, false);
        module_tutorial.removeAllViews();
        module_tutorial.addView(m_Module_TutorialView);
        // 15 means all four tutorial bits are set; any other value shows the overlay and installs
        // its listeners. For example, a stored 5 (video and attention seen) leaves doc operate and
        // free operate pending.
        if (m_nTutorialType != (TutorialType_VIDEO | TutorialType_DOC_OPERATE | TutorialType_DOC_FREEOPERATE | TutorialType_ATTANTION)) {
            module_tutorial.setVisibility(View.VISIBLE);
            setTutorialTouchListener();
        }

        m_ChatAskPager = (CustomViewPager) m_Module_MeetingTabView.findViewById(R.id.chataskviewpager);
        m_Pager_ChatView = inflater.inflate(R.layout.chatpagerview, m_ChatAskPager, false);
        m_Pager_AskQuestionView = inflater.inflate(R.layout.askpagerview, m_ChatAskPager, false);
        // The user-list page exists only when the user list is needed; setViewPager checks the
        // same condition before adding it.
        if (UserMgr.getInstance().isNeedShowUserList()) {
            m_Pager_UserListView = inflater.inflate(R.layout.userlistpagerview, m_ChatAskPager, false);
        }

        m_left_view = (RelativeLayout) findViewById(R.id.left_view);
        m_right_view = (RelativeLayout) findViewById(R.id.right_view);
        m_module_videoview_box = (LinearLayout) m_right_view.findViewById(R.id.module_videoview_box);
        m_module_videoview_box2 = (LinearLayout) m_left_view.findViewById(R.id.module_videoview_box2);
        m_module_docview_box = (LinearLayout) m_left_view.findViewById(R.id.module_docview_box);
        m_module_dsview_box = (LinearLayout) m_left_view.findViewById(R.id.module_deskshareview_box);
        m_Module_DSView = inflater.inflate(R.layout.dv_deskshareview, m_module_dsview_box, false);

        m_module_tanmuview_box = findViewById(R.id.module_tanmu_landscape_view_box);
        m_Module_TanmuView = findViewById(R.id.module_tanmu_landscape_view);
        // The tanmu layer state comes from the "tanmushow" preference, default 1 (shown), which
        // leaveMeeting writes back on exit.
        if (iMeetingApp.getInstance().getpreint("tanmushow", 1) == 1) {
            m_bShowTanmuView = true;
        } else {
            m_bShowTanmuView = false;
        }
        updateTanmuButtonState();

        m_editView_box = (RelativeLayout) findViewById(R.id.edit_landscape_view_box);
        m_editView_box.setVisibility(View.GONE);
        LinearLayout editviewBox = (LinearLayout) findViewById(R.id.editview_box);
        m_ChatEditView = inflater.inflate(R.layout.chateditlayout, editviewBox, false);
        editviewBox.removeAllViews();
        editviewBox.addView(m_ChatEditView);

        m_module_videomodeview_box = (LinearLayout) m_left_view.findViewById(R.id.module_videomodeview_box);
        m_sidebar_view = (FrameLayout) findViewById(R.id.right_sidebar_box);
        m_module_qExamview_box = (LinearLayout) m_left_view.findViewById(R.id.module_qexamview_box);
        m_main_mask_box = (ViewGroup) findViewById(R.id.main_mask_box);

        m_Down_ToolView = (RelativeLayout) m_left_view.findViewById(R.id.down_toolbtn_view);

        // The gift-send box starts invisible and consumes every touch, so taps on its area do not
        // fall through to the views below.
        RelativeLayout module_giftsendview = (RelativeLayout) findViewById(R.id.module_giftsendview_box);
        m_GiftSendView = inflater.inflate(R.layout.giftlayout, module_giftsendview, false);
        module_giftsendview.removeAllViews();
        module_giftsendview.addView(m_GiftSendView);
        module_giftsendview.setVisibility(View.INVISIBLE);
        module_giftsendview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        m_ClassMarkBox = (RelativeLayout) findViewById(R.id.classmark_box);
        m_MarkEditView = findViewById(R.id.classmarkeditlayout);
        // The mark edit view starts hidden; startMarkCustom and endMarkCustom toggle it.
        m_MarkEditView.setVisibility(View.GONE);

        // With the simple video box, the top frame goes into the left-side box2, which stays
        // hidden until recalcLayout sizes it; otherwise it goes into the right-side box.
        if (iMeetingApp.getInstance().isUseSimpleVideoBox()) {
            m_module_videoview_box2.setVisibility(View.GONE);
            m_module_videoview_box2.removeAllViews();
            m_module_videoview_box2.addView(m_Module_VideoModeView_TopFrame);
        } else {
            m_module_videoview_box.removeAllViews();
            m_module_videoview_box.addView(m_Module_VideoModeView_TopFrame);
        }
        m_module_docview_box.removeAllViews();
        m_module_docview_box.addView(m_Module_DocView);
        m_module_qExamview_box.removeAllViews();
        m_module_qExamview_box.addView(m_Module_QExamView);

        m_sidebar_view.removeAllViews();
        m_sidebar_view.addView(m_Module_SidebarView);

        // The mask box is rebuilt here; add order sets stacking, so the rollcall view added last
        // is drawn above the others.
        m_main_mask_box.removeAllViews();
        RelativeLayout.LayoutParams rllayoutParams = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        m_main_mask_box.addView(m_Module_CommonNotifyView, rllayoutParams);
        m_main_mask_box.addView(m_Module_PraiseNotifyView, rllayoutParams);
        m_main_mask_box.addView(m_Module_UnderstandAnswerView, rllayoutParams);
        m_main_mask_box.addView(m_Module_SelectAttendeeRaceView, rllayoutParams);
        m_main_mask_box.addView(m_Module_SelectAttendeeRandomView, rllayoutParams);
        m_main_mask_box.addView(m_Module_RollcallConfirmView, rllayoutParams);

        MaskViewMgr.getInstance().setViewBox(m_main_mask_box);

        m_main_widget_box = (ViewGroup) findViewById(R.id.main_widget_box);
        WidgetViewMgr.getInstance().initOnCreate(m_main_widget_box, this);

        ViewGroup remindViewLayout = (ViewGroup) findViewById(R.id.remind_view);
        RemindMgr.getInstance().setViewBox(remindViewLayout);

        m_module_dsview_box.removeAllViews();
        m_module_dsview_box.addView(m_Module_DSView);

        // Video highlight used by the video tutorial; the static setTutorialView gives the
        // HighlightImageView class the tutorial root.
        m_videoHighlightImg = (HighlightImageView) m_Module_TutorialView.findViewById(R.id.Highlight_video);
        HighlightImageView.setTutorialView(m_Module_TutorialView);

        // The controllers must exist before the checks below read m_VideoViewController.
        initViewController();

        // The highlight's parent and target box mirror where setVideoMode places the top frame, so
        // the highlight tracks the box that actually holds the video.
        if (this.m_VideoViewController.isInVideoMode()) {
            m_videoHighlightImg.setParentView(m_left_view);
            m_videoHighlightImg.setVideoviewBox(m_module_videomodeview_box);
        } else {
            if (iMeetingApp.getInstance().isUseSimpleVideoBox()) {
                m_videoHighlightImg.setParentView(m_left_view);
                m_videoHighlightImg.setVideoviewBox(m_module_videoview_box2);
            } else {
                m_videoHighlightImg.setParentView(m_right_view);
                m_videoHighlightImg.setVideoviewBox(m_module_videoview_box);
            }
        }
        m_videoHighlightImg.setVideoView(m_Module_VideoView);

        m_docHighlightImg = (HighlightImageView) m_Module_TutorialView.findViewById(R.id.doc_tutorial_text);
        m_docHighlightImg.setDocviewBox(m_module_docview_box);
        m_docFreeOperateHighlightImg = (HighlightImageView) m_Module_TutorialView.findViewById(R.id.doc_tutorial_freeoperate_text);
        m_docFreeOperateHighlightImg.setParentView(m_Module_TutorialView);
        m_docFreeOperateHighlightImg.setDocviewBox(m_module_docview_box);
        m_attentionHighlightImg = (HighlightImageView) m_Module_TutorialView
                .findViewById(R.id.Highlight_attantion);

        // Starts with the chat and ask panel in the down-view box; setViewPager needs the
        // m_MTabViewController created by initViewController.
        this.switchShowController(1);
        setViewPager();

        m_activityView = findViewById(R.id.app_view);
        // The height is read in a posted runnable because it is known only after the first layout.
        // A quarter of it is the threshold onLayoutChange uses to detect the keyboard; for
        // example, 1200 px gives 300 px.
        m_activityView.post(new Runnable() {

            @Override
            public void run() {
                m_activityHeight = m_activityView.getHeight();
                m_keyHeight = m_activityHeight / 4;
            }
        });

        // Each manager keeps the controller it drives, so later network events update these views;
        // all are set before login starts.
        DocManger.getInstance().setAct(this);
        FastTestMgr.getInstance().setVC(m_QExamViewController);
        FastTestMgr.getInstance().setUnderstandVC(m_UnderstandAnswerViewController);
        VoteMgr.getInstance().setVC(m_VoteViewController);
        CTestMgr.getInstance().setVC(m_TestViewController);
        ChatMgr.getInstance().setVC(m_ChatViewController);
        ChatMgr.getInstance().setEditVC(this.m_ChatEditViewController);
        AskQuestionMgr.getInstance().setVC(m_AskQuestionViewController);
        RollCallMgr.getInstance().setVC(m_RollcallConfirmViewController);
        SelectAttendeeMgr.getInstance().setSelectAttendeeVC(m_SelectAttendeeRaceViewController,
                m_SelectAttendeeRandomViewController);
        GiftMgr.getInstance().setVC(m_GiftViewController);
        ClassMarkMgr.getInstance().setVC(m_MarkViewController);

        // add sync ctrl
        SyncMgr.getInstance().registerWindowSync(this);
        // Paired with unRegister, which onDestroy calls.
        SyncMgr.getInstance().registerMsgStation(this);

        // Calling getInstance creates both media managers before login.
        AudioMgr.getInstance();
        VideoMgr.getInstance();


        // Builds m_actionbar, which onMainThreadLoginStart uses, so it must run before login.
        initMainToolLayout();
        // m_bShowButtonView is false here, so this shows the action bar; during login it appears
        // without a fade or auto-hide timer.
        onButtonViewClicked();
        if (m_DownToolViewController != null) {
            m_DownToolViewController.setBottomPosDP(
                    VideoViewController.TOOL_BTN_MARGIN_DP_HD, false);
            m_DownToolViewController.setDensity(getResources().getDisplayMetrics().density);
        }

        // The manager is initialised once more right before login.
        MeetingMgr.getInstance().startInital(); // 登录前调用一次startInital

        // Puts the top frame into the non-video box and shows the doc or desk-share box before the
        // first login.
        setVideoMode(false);
        // Login result messages come back on m_LoginResultHandler.
        login();
    }

    // Actionbar control init
    private void initMainToolLayout() {
        // Feature bits passed to CustomActionbar: the base is 11 when audio and video are
        // disabled, otherwise 139. 0x10 is added when an evaluate URL is set and 0x400 when a
        // class-mark URL is set; for example, 139 with both URLs gives 139 | 16 | 1024 = 1179.
        int actionibits;
        if (UserMgr.getInstance().isNeedDisableAV()) {
            actionibits = 11;
        } else {
            actionibits = 139;
        }

        if (!GlobalSetting.getInstance().m_strEvaluateURL.isEmpty()) {
            actionibits |= 0x10;
        }

        if (!GlobalSetting.getInstance().m_strClassMarkURL.isEmpty()) {

            actionibits |= 0x400;
        }
        m_actionbar = new CustomActionbar(iMeetingApp.getInstance().getMainActivity(), null,
                R.id.actionBarContainer, actionibits, GlobalSetting.getInstance().m_strMeetingName);
        m_actionbar.setActionbar(3);
        RelativeLayout actionBar = (RelativeLayout) findViewById(R.id.actionBarContainer);
        // The bar consumes its touches so taps on it never reach the views underneath.
        actionBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // 注册键盘弹起/关闭事件处理
        SoftKeyBoardListener.setListener(MainActivityHD.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                onKeyBoardShow();
            }

            @Override
            public void keyBoardHide(int height) {
                onKeyBoardHide();
            }
        });

        m_actionbar.setBackCtrlListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A press within 1000 ms of the last accepted one is dropped; for example, a
                // second press 600 ms later does nothing.
                if (VPUtils.timeGetTime() - m_lastBackTickcount < 1000) {
                    return;
                }
                m_lastBackTickcount = VPUtils.timeGetTime();
                exitMeeting();
            }
        });

        m_actionbar.setMoreCtrlListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (VPUtils.timeGetTime() - m_lastMoreTickcount < 4000) {
                    return;
                }
                m_lastMoreTickcount = VPUtils.timeGetTime();
                // Meeting info is saved before the details activity starts, so that screen can
                // read it.
                MeetingMgr.getInstance().saveMeetingInfoForDetailActivity();
                Intent intent = new Intent(MainActivityHD.this, DetailedInfoActivityHD.class);
                MainActivityHD.this.startActivity(intent);

                // 进入详情操作，详情操作为暂时不隐藏actionbar，操作为回退或者超时5s隐藏actionbar
                RelativeLayout actionBar = (RelativeLayout) findViewById(R.id.actionBarContainer);
                // If the bar is visible, the details flag keeps it from auto-hiding until
                // fromDetailedBack clears the flag and restarts the 5-second timer.
                if (actionBar.getVisibility() == View.VISIBLE) {
                    m_bHaveDetailedDialog = true;
                    showActionBar();
                }
            }
        });

        m_actionbar.setEvaluateCtrlListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (VPUtils.timeGetTime() - m_lastEvaluateTickcount < 4000) {
                    return;
                }
                m_lastEvaluateTickcount = VPUtils.timeGetTime();

                Intent intent = new Intent(MainActivityHD.this, EvaluateActivityHD.class);
                MainActivityHD.this.startActivity(intent);

                // 进入评价操作，评价操作为暂时不隐藏actionbar，操作为回退或者超时5s隐藏actionbar
                RelativeLayout actionBar = (RelativeLayout) findViewById(R.id.actionBarContainer);
                // Works like the details case but uses the evaluation flag, which fromEvaluateBack
                // clears.
                if (actionBar.getVisibility() == View.VISIBLE) {
                    m_bHaveEvaluateDialog = true;
                    showActionBar();
                }
            }
        });

        m_actionbar.setMyMicCtrlListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The mic button does nothing before login; a press also restarts the bar's
                // auto-hide countdown.
                if (!MeetingMgr.getInstance().isMeetingLogined()) {
                    return;
                }
                showActionBar();
                AudioMgr.getInstance().onMicButtonClicked(0);
            }
        });

        m_actionbar.setClassMarkBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // canDoClassMark limits how often marks are taken; when a mark is allowed, the bar
                // hides without animation before the mark check starts.
                if (m_MarkViewController.canDoClassMark()) {
                    hideActionBar(false);
                    m_MarkViewController.startCheckMark();
                } else {
                    iMeetingApp.getInstance().showAppTips("添加得太频繁啦，请稍后再试");
                }
            }
        });

        m_sidebarSwitchButton = (ImageButton) m_left_view
                .findViewById(R.id.sidebar_packup_button);
        // The button may be absent from the layout, so the listener is set only when it is found.
        if (m_sidebarSwitchButton != null) {
            final MainActivityHD parentActivity = this;
            m_sidebarSwitchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iMeetingApp.getInstance().hideSoftInput();
                    // Hides the keyboard first, then folds the right view.
                    parentActivity.rightViewFold();
                }
            });
        }

        Button editViewBtn = (Button) findViewById(R.id.button_intoeditview);
        if (editViewBtn != null) {
            editViewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickIntoEditView();
                }
            });
        }
    }

    private void rightViewFold() {
        // The sidebar controller is null in TV UI mode 2, where fold and expand do nothing.
        if (m_SideBarViewController == null) {
            return;
        }

        m_SideBarViewController.rightViewFold(m_left_view, m_right_view, m_sidebar_view,
                m_sidebarSwitchButton, m_nAnimationDuration);

        // After the fold, the video top frame is re-parented into the box that should hold it.
        switchVideoviewBox();
    }

    private void rightViewExpand() {
        if (m_SideBarViewController == null) {
            return;
        }

        m_SideBarViewController.rightViewExpand(m_left_view, m_right_view, m_sidebar_view,
                m_sidebarSwitchButton, m_nAnimationDuration);

        switchVideoviewBox();
    }

    private void switchVideoviewBox() {
        // In video mode the top frame belongs to m_module_videomodeview_box and is left alone.
        // Otherwise both video boxes are emptied, the frame is re-added to the one chosen by
        // isUseSimpleVideoBox, and the video buttons are shown.
        if (this.m_VideoViewController.isInVideoMode()) {
            return;
        }
        m_module_videoview_box.removeAllViews();
        m_module_videoview_box2.removeAllViews();
        if (iMeetingApp.getInstance().isUseSimpleVideoBox()) {
            m_module_videoview_box2.addView(m_Module_VideoModeView_TopFrame);
        } else {
            m_module_videoview_box.addView(m_Module_VideoModeView_TopFrame);
        }
        this.m_VideoViewController.showButtons();
    }

    private void initViewController() {
        // Controllers are built in dependency order: the video-mode controller later needs
        // m_VideoViewController and m_MTabViewController, and the gesture listeners at the end
        // need the doc, desk-share and video-mode controllers.
        m_DownToolViewController = new DownToolViewController();
        m_DownToolViewController.initOnCreate(m_Down_ToolView);

        m_MTabViewController = new MTabViewController();
        m_MTabViewController.initOnCreate(m_Module_MeetingTabView);
        m_ChatViewController = new ChatViewController();
        // The tab, chat and ask controllers share the meeting-tab root view and each finds its
        // parts inside it.
        m_ChatViewController.initOnCreate(m_Module_MeetingTabView);

        m_QExamViewController = new QExamViewController();
        m_QExamViewController.initOnCreate(m_Module_QExamView);

        m_VoteViewController = new VoteViewController();
        m_VoteViewController.initOnCreate(m_Module_VoteView);

        m_TestViewController = new TestViewController();
        m_TestViewController.initOnCreate(m_Module_TestView);

        m_DocViewController = new DocViewController();
        m_DocViewController.initOnCreate(m_Module_DocView);

        m_DSViewController = new DSViewController();
        m_DSViewController.initOnCreate(m_Module_DSView);

        m_VideoViewController = new VideoViewController();
        m_VideoViewController.initOnCreate(m_Module_VideoView);
        VideoMgr.getInstance().setVideoViewController(m_VideoViewController);

        m_AskQuestionViewController = new AskQuestionViewController();
        m_AskQuestionViewController.initOnCreate(m_Module_MeetingTabView);
        m_UnderstandAnswerViewController = new UnderstandAnswerViewController();
        m_UnderstandAnswerViewController.initOnCreate(m_Module_UnderstandAnswerView);

        // Must match the rollcall layout chosen in onCreate by the same TV test.
        if (VPUtils.isTVDevice()) {
            m_RollcallConfirmViewController = new RollcallConfirmViewController();
        } else {
            m_RollcallConfirmViewController = new RollcallConfirmNewViewController();
        }
        m_RollcallConfirmViewController.initOnCreate(this, m_Module_RollcallConfirmView);
        m_SelectAttendeeRaceViewController = new SelectAttendeeRaceViewController();
        m_SelectAttendeeRaceViewController.initOnCreate(m_Module_SelectAttendeeRaceView);

        m_SelectAttendeeRandomViewController = new SelectAttendeeRandomViewController();
        m_SelectAttendeeRandomViewController.initOnCreate(m_Module_SelectAttendeeRandomView);

        m_CommonNotifyViewController = new CommonNotifyViewController();
        m_CommonNotifyViewController.initOnCreate(m_Module_CommonNotifyView);

        m_PraiseNotifyViewController = new PraiseNotifyViewController();
        m_PraiseNotifyViewController.initOnCreate(m_Module_PraiseNotifyView);

        m_TanmuViewController = new TanmuViewController();
        // The tanmu controller receives only the landscape tanmu view.
        m_TanmuViewController.initOnCreate(null, m_Module_TanmuView, null);

        m_ChatEditViewController = new ChatEditViewController();
        m_ChatEditViewController.initOnCreate(m_ChatEditView);

        m_sidebarSwitchButton = (ImageButton) m_left_view
                .findViewById(R.id.sidebar_packup_button);

        // TV UI mode 2 marks the sidebar as shown, hides the right view, sidebar and pack-up
        // button, and anchors the left view left of the sidebar box. No SideBarViewController is
        // created in this mode, hence the null checks in rightViewFold and rightViewExpand.
        if (iMeetingApp.getInstance().isTVUIMode2()) {
            iMeetingApp.getInstance().setSideBarShow(true);
            m_right_view.setVisibility(View.GONE);
            m_sidebar_view.setVisibility(View.GONE);
            m_sidebarSwitchButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams txtLP = (RelativeLayout.LayoutParams) m_left_view
                    .getLayoutParams();
            txtLP.addRule(RelativeLayout.LEFT_OF, R.id.right_sidebar_box);
            m_left_view.setLayoutParams(txtLP);
        } else {
            // Outside that mode the sidebar controller is created and the sidebar starts marked as
            // hidden.
            m_SideBarViewController = new SideBarViewController();
            m_SideBarViewController.initOnCreate(m_sidebar_view, this);
            m_SideBarViewController.SetShowButtons(true, true, false, false, false);
            iMeetingApp.getInstance().setSideBarShow(false);
        }
        LinearLayout module_giftshowlayout = (LinearLayout) findViewById(R.id.module_giftshowview_box);
        module_giftshowlayout.removeAllViews();
        m_GiftViewController = new GiftViewController();
        m_GiftViewController.initOnCreate(m_GiftSendView, null, module_giftshowlayout);
        // On this first call the box has no tag, so the hide path runs; when gifts cannot be sent,
        // the box is simply set GONE.
        showHideGiftSendView(false);

        m_MarkViewController = new MarkViewController();
        m_MarkViewController.initOnCreate(m_ClassMarkBox, m_MarkEditView);

        m_VideoModeViewController = new VideoModeViewController();
        // The video-mode controller shares the video module view and the top frame, and is handed
        // to the tab controller and VideoMgr.
        m_VideoModeViewController.initOnCreate_Pad(MainActivityHD.this, this.m_Module_VideoModeView_TopFrame, m_Module_VideoView);
        m_VideoModeViewController.setVideoViewController(m_VideoViewController);
        m_MTabViewController.setVideoModeViewController(m_VideoModeViewController);
        VideoMgr.getInstance().setVideoModeViewController(m_VideoModeViewController);


        m_RecommendViewController = new RecommendViewController(); // 课程推荐初始化
        View course_recommend_land_box = findViewById(R.id.course_recommend_land_box_all);
        m_RecommendViewController.initOnCreate_Pad(this, course_recommend_land_box);

        // A single tap on the doc, desk-share or extra-video views hides the keyboard and toggles
        // the action bar; returning false leaves the tap unconsumed.
        m_DocViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
            public boolean onSingleTapConfirmed(MotionEvent e) {
                iMeetingApp.getInstance().hideSoftInput();
                onButtonViewClicked();
                return false;
            }
        });
        m_DSViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
            public boolean onSingleTapConfirmed(MotionEvent e) {
                iMeetingApp.getInstance().hideSoftInput();
                onButtonViewClicked();
                return false;
            }
        });
        m_VideoModeViewController.getMoreVideoViewController().setMyOnGestureListener(
                new GestureDetector.SimpleOnGestureListener() {
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        iMeetingApp.getInstance().hideSoftInput();
                        onButtonViewClicked();
                        return false;
                    }
                });

        // The chat and ask controllers report to the tab controller through its callback.
        m_ChatViewController.setITabViewCallBack(m_MTabViewController.getTabViewCallBack());
        m_AskQuestionViewController.setITabViewCallBack(m_MTabViewController.getTabViewCallBack());

        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        });
    }

    // cmd 进入屏幕共享
    public void onclickIntoDeskShare() {
        // Only meaningful while desk sharing is active; otherwise the command is ignored.
        if (!DesktopShareMgr.getInstance().isDesktopSharing()) {
            return;
        }
        switchDocAndDSView(true);
    }

    // cmd 进入文档
    public void onclickIntoDocView() {
        if (!DesktopShareMgr.getInstance().isDesktopSharing()) {
            return;
        }
        switchDocAndDSView(false);
    }

    private void checkRemindView() {
        RemindMgr.getInstance().onCheckRemind();
    }

    @Override
    public void onButtonViewClicked() {
        // Each tap flips the bar and the extra-video buttons together, and any open gift-send
        // panel is closed.
        if (m_bShowButtonView) {
            m_bShowButtonView = false;
            hideActionBar(true);
            m_VideoModeViewController.getMoreVideoViewController().onButtonViewShowHide(false);
        } else {
            m_bShowButtonView = true;
            showActionBar();
            m_VideoModeViewController.getMoreVideoViewController().onButtonViewShowHide(true);
        }
        // 点击非编辑区域隐藏礼物发送界面
        RelativeLayout module_giftsendview = (RelativeLayout) findViewById(R.id.module_giftsendview_box);
        if (module_giftsendview.getVisibility() == View.VISIBLE) {
            this.showHideGiftSendView(false);
        }
    }

    Handler m_actionBarHideHandler = new Handler();
    /**
     * Posted by showActionBar and onMainThreadLoginFinish and removed by showActionBar and
     * hideActionBar, so at most one hide is pending.
     */
    Runnable m_actionBarHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideActionBar(true);
        }
    };

    public void showActionBar() {
        // Set before the edit-button test below, because needshowEditViewBtn requires it.
        m_bShowButtonView = true;
        // 显示工具栏
        Animation fadeInAnimation = getAlphaAnimation(0.0f, 1.0f, 500);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.actionBarContainer);
        // 重连流程过程中屏蔽动画效果
        if (!m_bInReLoginView && layout.getVisibility() != View.VISIBLE) {
            // The fade runs only when the bar was hidden and no login is in progress, so repeated
            // calls do not restart the animation.
            layout.startAnimation(fadeInAnimation);
        }
        layout.setVisibility(View.VISIBLE);

        // The edit button appears only when the sidebar is shown, the tanmu layer is on and the
        // bar is showing.
        if (this.needshowEditViewBtn()) {
            Animation fadeInAnimation2 = getAlphaAnimation(0.0f, 1.0f, 500);
            Button editViewBtn = (Button) findViewById(R.id.button_intoeditview);
            if (!m_bInReLoginView && editViewBtn.getVisibility() != View.VISIBLE) {
                editViewBtn.startAnimation(fadeInAnimation2);
            }
            editViewBtn.setVisibility(View.VISIBLE);
        }

        // 取消之前的定时器
        m_actionBarHideHandler.removeCallbacks(m_actionBarHideRunnable);
        // 没有弹出对话框，进行5s后隐藏actionbar操作
        if (!m_bInReLoginView && !m_bHaveDetailedDialog && !m_bHaveEvaluateDialog) {
            // Together with the removal just before, each call restarts the 5-second countdown;
            // for example, a bar shown at 0 s and shown again at 3 s hides at 8 s.
            m_actionBarHideHandler.postDelayed(m_actionBarHideRunnable, 5000);
        }
    }

    private void hideActionBar(boolean withAnim) {
        // During login or reconnect the bar must stay visible, so hiding is refused.
        if (m_bInReLoginView) {
            return;
        }

        m_bShowButtonView = false;
        // 隐藏工具栏
        Animation fadeOutAnimation = null;
        if (withAnim) {
            fadeOutAnimation = getAlphaAnimation(1.0f, 0.0f, 500);
        }
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.actionBarContainer);
        // The bar uses GONE, while the edit button below uses INVISIBLE and so keeps its layout
        // space.
        if (layout.getVisibility() != View.GONE) {
            layout.setVisibility(View.GONE);
            if (fadeOutAnimation != null) {
                layout.startAnimation(fadeOutAnimation);
            }
        }

        Button editViewBtn = (Button) findViewById(R.id.button_intoeditview);
        if (editViewBtn.getVisibility() != View.INVISIBLE) {
            Animation fadeOutAnimation2 = null;
            if (withAnim) {
                fadeOutAnimation2 = getAlphaAnimation(1.0f, 0.0f, 500);
            }
            editViewBtn.setVisibility(View.INVISIBLE);
            if (fadeOutAnimation2 != null) {
                editViewBtn.startAnimation(fadeOutAnimation2);
            }
        }

        // Cancels any pending auto-hide, since the bar is already hidden.
        m_actionBarHideHandler.removeCallbacks(m_actionBarHideRunnable); // 取消定时器
    }

    // 从课堂详情返回
    public void fromDetailedBack() {
        RelativeLayout actionBar = (RelativeLayout) findViewById(R.id.actionBarContainer);
        // The details flag and the auto-hide timer are reset only when the bar is still visible.
        if (actionBar.getVisibility() == View.VISIBLE) {
            m_bHaveDetailedDialog = false;
            showActionBar();
        }
    }

    // 从评价返回
    public void fromEvaluateBack() {
        RelativeLayout actionBar = (RelativeLayout) findViewById(R.id.actionBarContainer);
        if (actionBar.getVisibility() == View.VISIBLE) {
            m_bHaveEvaluateDialog = false;
            showActionBar();
        }
    }

    public Animation getAlphaAnimation(float fromAlpha, float toAlpha, int durationMillis) {
        // Fade helper used for the action bar and the edit button; the decelerate interpolator
        // slows the change toward its end.
        Animation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.setDuration(durationMillis);
        return alphaAnimation;
    }

    private void setViewPager() {
        // 默认隐藏提问和在线人员标签
        m_Module_MeetingTabView.findViewById(R.id.askques_title_block).setVisibility(View.GONE); // 隐藏提问标签显示
        m_Module_MeetingTabView.findViewById(R.id.userlist_title_block).setVisibility(View.GONE); // 隐藏在线人员

        // 将聊天视图和提问视图依次放入viewpager中
        m_ChatAskList.add(m_Pager_ChatView);
        // Page indices are assigned in add order: chat is always 0, ask takes the next index
        // unless in one-to-one mode, and the user list takes the next one when it is shown. For
        // example, outside one-to-one with the user list, the indices are chat 0, ask 1, user list
        // 2, and each tab header is revealed with its page.
        m_MTabViewController.m_Val_PAGE_CHATMODE = 0;
        int counter = 1;

        if (!GlobalSetting.getInstance().isOneToOneMode()) {
            m_ChatAskList.add(m_Pager_AskQuestionView);
            m_MTabViewController.m_Val_PAGE_ASKMODE = counter++;
            m_Module_MeetingTabView.findViewById(R.id.askques_title_block).setVisibility(View.VISIBLE); // 显示提问标签显示
        }
        if (UserMgr.getInstance().isNeedShowUserList()) {
            m_UserListViewController = new UserListViewController();
            m_UserListViewController.initOnCreate(m_Module_MeetingTabView);
            m_ChatAskList.add(m_Pager_UserListView);
            m_MTabViewController.m_Val_PAGE_USERLISTMODE = counter++;
            m_Module_MeetingTabView.findViewById(R.id.userlist_title_block).setVisibility(View.VISIBLE); // 显示在线成员
        }

        // item点击事件
        m_ChatAskPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            /**
             * This method will be invoked when a new page becomes selected.
             */
            @Override
            public void onPageSelected(int index) {
                // Maps the selected index back to a tab using the indices stored above, then
                // re-evaluates the gift view, which is shown only on the chat page.
                if (index == m_MTabViewController.m_Val_PAGE_CHATMODE) {
                    m_MTabViewController.clickChatView(true);
                } else if (index == m_MTabViewController.m_Val_PAGE_ASKMODE) {
                    m_MTabViewController.clickAskQuestionView(true);
                } else if (index == m_MTabViewController.m_Val_PAGE_USERLISTMODE) {
                    m_MTabViewController.clickUserListView(true);
                }
                checkShowHideGiftShowView();
            }

            /**
             * This method will be invoked when the current page is scrolled, either as part of a
             * programmatically initiated smooth scroll or a user initiated touch scroll.
             */
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LineDrawView lineDrawView = (LineDrawView) m_Module_MeetingTabView
                        .findViewById(R.id.tab_underline);
                // Moves the tab underline in step with the scroll fraction.
                lineDrawView.setOffset(position, positionOffset);
            }

            /**
             * Called when the scroll state changes.
             */
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The pages are added to the pager as children once, below, so this adapter never adds or
        // removes views: instantiateItem only makes a page visible and returns it, and destroyItem
        // only hides it.
        m_ChatAskAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return m_ChatAskList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                m_ChatAskList.get(position).setVisibility(View.INVISIBLE);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                m_ChatAskList.get(position).setVisibility(View.VISIBLE);
                return m_ChatAskList.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are matched by identity with the view returned from instantiateItem.
                return view == object;
            }
        };

        m_ChatAskPager.setAdapter(m_ChatAskAdapter);

        // Adds every page to the pager once, after the adapter is set.
        for (int i = 0; i < m_ChatAskList.size(); i++) {
            m_ChatAskPager.addView(m_ChatAskList.get(i));
        }
    }

    public boolean login() {
        VPLog.logI("Login");
        // Returns whether the async login was started; its outcome arrives on
        // m_LoginResultHandler.
        return MeetingMgr.getInstance().loginAsync(m_LoginResultHandler);
    }

    private boolean m_bIsKickouting = false;

    @Override
    public void kickout(int code) {
        // The flag is never cleared, so only the first kickout is processed while this activity
        // lives.
        if (m_bIsKickouting) {
            return;
        }
        m_bIsKickouting = true;

        iMeetingApp.getInstance().setKickoutInfo(code);
        // For a third-party caller that is not switching classrooms, the kickout reason is shown
        // through alertWithExit; otherwise the screen exits directly.
        if (VPWebLoginMgr.getInstance().m_b3rdAppCall && !iMeetingApp.getInstance().m_bSwitchingClassroom) {
            iMeetingApp.getInstance().alertWithExit(iMeetingApp.getInstance().m_strLastExitReason, this);
        } else {
            MainActivityHD.this.onExit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        VPLog.logI(" Start");
        // Releases the wake lock only if it is held, so a second onPause cannot release it twice.
        if (this.m_bWklk) {
            this.m_wklk.release();
            this.m_bWklk = false;
        }
        iMeetingApp.getInstance().hideSoftInput();
        if (this.m_SelectAttendeeRandomViewController != null) {
            this.m_SelectAttendeeRandomViewController.clearAllAnimations();
        }
        VPLog.logI(" Done");
    }

    @Override
    protected void onResume() {
        super.onResume();
        VPLog.logI(" Start");

        // The screen runs in sensor landscape; the orientation is requested only when it differs.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // Posted so the forced full recalculation runs after onResume returns.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                recalcLayout(true);
            }
        });

        if (m_activityView != null) {
            // The layout-change listener feeds onLayoutChange, which detects the keyboard from
            // changes in the view's bottom edge.
            m_activityView.addOnLayoutChangeListener(this); // 检测键盘输入抬起时候重新布局
        }

        if (!this.m_bWklk) {
            this.m_wklk.acquire();
            this.m_bWklk = true;
        }
        // Without a server address the meeting cannot continue, so the screen exits.
        if (MeetingMgr.serverDomainOrIP() == null || MeetingMgr.serverDomainOrIP().isEmpty()) {
            onExit();
        }
        // Re-shows the tanmu layer if the user has it on and the sidebar is shown.
        if (m_bShowTanmuView && iMeetingApp.getInstance().isSideBarShow()) {
            m_TanmuViewController.showHideTanmuView(1, true);
        }

        VideoViewController VMC = m_VideoViewController;
        if (VMC != null) {
            // Cameras and video renders are resumed on return from another screen; afterwards the
            // gift balance is refreshed if a top-up was started.
            VMC.checkNeedResumeCamera();
            VideoMgr.getInstance().checkNeedResumeAllVideoRenders();
        }
        refreshGiftBalance();
        VPLog.logI(" Done");
    }


    @Override
    protected void onDestroy() {
        VPLog.logI("Start");
        super.onDestroy();

        // Releases the lock if it is still held and drops the reference.
        if (this.m_wklk != null) {
            if (this.m_bWklk) {
                this.m_wklk.release();
                this.m_bWklk = false;
            }
            this.m_wklk = null;
        }
        // Sync callbacks and controller registrations are removed before the meeting is left.
        unRegister();
        iMeetingApp.getInstance().deleteNotifyBar(this);
        clearDataWhenNoFinish();
        // Skipped when onExit has already left the meeting.
        if (m_bNeedLeaveMeetingOnDestroy) {
            leaveMeeting(false);
        }
        VPLog.logI("Done");
    }

    private void clearDataWhenNoFinish() {
        try {
            // unregisterReceiver throws when the receiver is not registered; any exception is only
            // logged, so destruction continues.
            BroadcastReceiver headsetPlugReceiver = (BroadcastReceiver) getNeedClearDataVal("headsetPlugReceiver");
            if (headsetPlugReceiver != null) {
                unregisterReceiver(headsetPlugReceiver);
                setNeedClearData("headsetPlugReceiver", null);
            }
        } catch (Exception ex) {
            VPLog.logE(ex.getMessage());
        }
    }

    private void unRegister() {
        SyncMgr.getInstance().unRegisterWindowSync(this);
        SyncMgr.getInstance().unRegisterMsgStation(this);
        m_ChatViewController.unRegister();
        m_MTabViewController.unRegister();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyevent) {
        // Non-TV devices use normal dispatch. On TV, each key goes straight to this activity's
        // onKeyDown and onKeyUp, bypassing the view hierarchy, so views get keys only where
        // onKeyDown forwards them.
        if (!VPUtils.isTVDevice()) {
            return super.dispatchKeyEvent(keyevent);
        }
        this.onUserInteraction();
        View decor = getWindow().getDecorView();
        // The decor's key dispatcher state is passed so long-press tracking keeps working.
        return keyevent.dispatch(this, decor != null ? decor.getKeyDispatcherState() : null, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit dialog on every device; super.onKeyDown is not called, so the
        // platform's default back handling is not started. On TV the D-pad keys return true and
        // are consumed; elsewhere they fall through and false is returned.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitMeeting();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (VPUtils.isTVDevice()) {
                    examLeftKey(event);
                    if (m_UnderstandAnswerViewController != null) {
                        m_UnderstandAnswerViewController.onKeyDownEvent(keyCode, event);
                    }
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (VPUtils.isTVDevice()) {
                    examRightKey(event);
                    if (m_UnderstandAnswerViewController != null) {
                        m_UnderstandAnswerViewController.onKeyDownEvent(keyCode, event);
                    }
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (VPUtils.isTVDevice()) {
                    examCenterKey(event);
                    // Center also confirms rollcall; that controller is called without a null
                    // check because onCreate creates it.
                    m_RollcallConfirmViewController.onKeyDownCenter();
                    if (m_UnderstandAnswerViewController != null) {
                        m_UnderstandAnswerViewController.onKeyDownEvent(keyCode, event);
                    }
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // 文档向上翻页
                if (VPUtils.isTVDevice()) {
                    // Up and down on TV page the document.
                    docScrollUp();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // 文档向下翻页
                if (VPUtils.isTVDevice()) {
                    docScrollDown();
                    return true;
                }
                break;
        }
        return false;
    }

    // 文档向上翻页
    private void docScrollUp() {
        if (m_DocViewController != null) {
            m_DocViewController.doScrollUp();
        }
    }

    // 文档向下翻页
    private void docScrollDown() {
        if (m_DocViewController != null) {
            m_DocViewController.doScrollDown();
        }
    }

    private void examLeftKey(KeyEvent keyevent) {
        // Keys are forwarded only while the quick-exam box is visible; checkHasFocus runs first,
        // then the box dispatches the key to its children.
        if (m_QExamViewController == null) {
            return;
        }
        if (m_module_qExamview_box == null) {
            return;
        }
        if (m_module_qExamview_box.getVisibility() != View.VISIBLE) {
            return;
        }
        m_QExamViewController.checkHasFocus();
        m_module_qExamview_box.dispatchKeyEvent(keyevent);
    }

    private void examRightKey(KeyEvent keyevent) {
        if (m_QExamViewController == null) {
            return;
        }
        if (m_module_qExamview_box == null) {
            return;
        }
        if (m_module_qExamview_box.getVisibility() != View.VISIBLE) {
            return;
        }
        m_QExamViewController.checkHasFocus();
        m_module_qExamview_box.dispatchKeyEvent(keyevent);
    }

    /**
     * Unlike left and right, the center key skips checkHasFocus.
     */
    private void examCenterKey(KeyEvent keyevent) {
        if (m_QExamViewController == null) {
            return;
        }
        if (m_module_qExamview_box == null) {
            return;
        }
        if (m_module_qExamview_box.getVisibility() != View.VISIBLE) {
            return;
        }
        m_module_qExamview_box.dispatchKeyEvent(keyevent);
    }

    @Override
    public Handler getLoginResultHandler() {
        return m_LoginResultHandler;
    }

    @Override
    public DocViewController getDocViewController() {
        return m_DocViewController;
    }

    @Override
    public ChatViewController getChatViewController() {
        return m_ChatViewController;
    }

    @Override
    public CustomViewPager getChatCustomViewPager() {
        return m_ChatAskPager;
    }

    @Override
    public View getChatViewPager() {
        return m_Pager_ChatView;
    }

    @Override
    public View getAskViewPager() {
        return m_Pager_AskQuestionView;
    }

    @Override
    public View getUserListViewPager() {
        return m_Pager_UserListView;
    }

    @Override
    public DSViewController getDSViewController() {
        return m_DSViewController;
    }

    @Override
    public VideoViewController getVideoViewController() {
        return m_VideoViewController;
    }

    @Override
    public DownToolViewController getDownToolViewController() {
        return m_DownToolViewController;
    }

    @Override
    public void onImageViewOpen(String picPath, ArrayList<String> imgLstPath) {
        // Opens the image viewer with the tapped image and the full list, using a fade transition.
        Intent intent = new Intent(this, TouchImageViewActivity.class);
        intent.putExtra("FilePath", picPath);
        intent.putStringArrayListExtra("ImageList", imgLstPath);
        startActivity(intent);
        overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
    }

    public void setNeedRecalcLayout() {
        m_bNeedRecalcLayout = true;
    }

    public void recalcLayout(boolean isForceRecalcLayout) {
        // Forcing sets the flag so the full pass below runs.
        if (isForceRecalcLayout) {
            m_bNeedRecalcLayout = true;
        }

        // The doc window size and the ask-question margins are refreshed on every call, even when
        // the rest is skipped.
        m_DocViewController.checkResetDocWindowSize();

        if (m_DocViewController != null) {
            m_DocViewController.setAskQuestionLayoutMargins();
        }
        if (m_DSViewController != null) {
            m_DSViewController.setAskQuestionLayoutMargins();
        }

        if (!m_bNeedRecalcLayout) {
            return;
        }
        // Cleared first, so each request produces one full pass.
        m_bNeedRecalcLayout = false;

        // The top-corner video height comes from the video-mode controller.
        int videoWndHeight = calcVideoWindowHeight();

        if (iMeetingApp.getInstance().isUseSimpleVideoBox()) {
            // The simple box is hidden only when the show type is 0 and the computed height is 0.
            if (m_VideoModeViewController.getVideoModeShowType() == 0 && videoWndHeight == 0) {
                m_module_videoview_box2.setVisibility(View.GONE);
            } else {
                m_module_videoview_box2.setVisibility(View.VISIBLE);
            }
            ViewGroup.LayoutParams videoBoxLP = m_module_videoview_box2.getLayoutParams();
            videoBoxLP.height = videoWndHeight;

            int renderingVideoCount = iMeetingApp.getInstance().getVideoSurfaceViewCollection().getRenderingVideoNum();

            // The width follows the show type, 320 dp for type 3 and 160 dp for type 0. The number
            // of rendering videos then overrides it: one video gives 160 dp and none gives 0. For
            // example, type 3 with one rendering video ends at 160 dp.
            if (m_VideoModeViewController.getVideoModeShowType() == 3) {
                videoBoxLP.width = (int) VPUtils.dip2px(320);
            } else if (m_VideoModeViewController.getVideoModeShowType() == 0) {
                videoBoxLP.width = (int) VPUtils.dip2px(160);
            }
            if (renderingVideoCount == 1) {
                videoBoxLP.width = (int) VPUtils.dip2px(160);
            }
            if (renderingVideoCount == 0) {
                videoBoxLP.width = 0;
            }

            m_module_videoview_box2.setLayoutParams(videoBoxLP);
            // The answer layout's right padding equals the box width, so its content is inset by
            // the video box beside it; the right-side layout gets no padding.
            m_DocViewController.setAnswerQuestionLayoutRightPadding(videoBoxLP.width);
        } else {
            ViewGroup.LayoutParams videoBoxLP = m_module_videoview_box.getLayoutParams();
            videoBoxLP.height = videoWndHeight;
            m_module_videoview_box.setLayoutParams(videoBoxLP);
            m_DocViewController.setAnswerQuestionLayoutRightPadding(0);
        }
        // Tanmu appears only when the user has it on and the sidebar is shown, and its surface
        // stays hidden during login. Otherwise the layer is hidden, its controller is told, and
        // the keyboard is dismissed.
        if (m_bShowTanmuView && iMeetingApp.getInstance().isSideBarShow()) {
            if (m_bInReLoginView) {
                showHideTanmuSurfaceView(false);
            } else {
                showHideTanmuSurfaceView(true);
            }
            if (!m_TanmuViewController.isTanmuShow()) {
                m_TanmuViewController.showHideTanmuView(1, true);
            }
        } else {
            // 弹幕隐藏，输入法自动隐藏
            m_module_tanmuview_box.setVisibility(View.INVISIBLE);
            m_Module_TanmuView.setVisibility(View.INVISIBLE);
            m_TanmuViewController.showHideTanmuView(0, false);
            iMeetingApp.getInstance().hideSoftInput();
        }
        // The edit button's position and visibility depend on video mode and tanmu state, either
        // of which may have changed.
        adjustEditViewBtnPos();
        checkShowEditViewBtn();

        if (m_ChatEditViewController != null) {
            m_ChatEditViewController.recalcLayout();
        }
        if (m_DownToolViewController != null) {
            int calcBottomDP = calcToolViewBottomPosDP();
            m_DownToolViewController.setBottomPosDP(calcBottomDP, false);
        }

        // The highlight views are redrawn against the new geometry.
        if (m_videoHighlightImg != null) {
            m_videoHighlightImg.invalidate();
        }
        if (m_docHighlightImg != null) {
            m_docHighlightImg.invalidate();
        }
        if (this.m_docFreeOperateHighlightImg != null) {
            m_docFreeOperateHighlightImg.invalidate();
        }
        if (m_attentionHighlightImg != null) {
            m_attentionHighlightImg.invalidate();
        }
    }

    private int calcVideoWindowHeight() {
        return m_VideoModeViewController.calcTopCornerVideoWindowHeight();
    }

    private int calcToolViewBottomPosDP() {
        // A fixed bottom margin, the same constant applied in onCreate.
        return VideoViewController.TOOL_BTN_MARGIN_DP_HD;
    }

    private void adjustEditViewBtnPos() {
        Button editViewBtn = (Button) findViewById(R.id.button_intoeditview);
        RelativeLayout.LayoutParams btnLP = (RelativeLayout.LayoutParams) editViewBtn.getLayoutParams();
        // The button sits 99 dp from the left in video mode and 24 dp otherwise.
        if (this.m_VideoViewController.isInVideoMode()) {
            btnLP.leftMargin = (int) VPUtils.dip2px(99);
        } else {
            btnLP.leftMargin = (int) VPUtils.dip2px(24);
        }
        editViewBtn.setLayoutParams(btnLP);
    }

    private boolean needshowEditViewBtn() {
        // All three must hold: the sidebar is shown, tanmu is on and the action bar is showing.
        boolean result = (iMeetingApp.getInstance().isSideBarShow() && m_bShowTanmuView);
        result = result && this.m_bShowButtonView;
        return result;
    }

    private void checkShowEditViewBtn() {
        Button editViewBtn = (Button) findViewById(R.id.button_intoeditview);
        if (this.needshowEditViewBtn()) {
            editViewBtn.setVisibility(View.VISIBLE);
        } else {
            editViewBtn.setVisibility(View.INVISIBLE);
        }
    }

    // 显示隐藏编辑view
    private void showHideEditView(boolean bShow) {
        // Opening hides the quick-exam panel only when chat can be sent; closing restores that
        // panel according to m_bNeedShowQExamLance and hides the edit keyboard.
        if (bShow) {
            m_editView_box.setVisibility(View.VISIBLE);
            if (ChatMgr.getInstance().canSendChat()) {
                m_module_qExamview_box.setVisibility(View.GONE);
            }
        } else {
            m_editView_box.setVisibility(View.GONE);
            if (m_bNeedShowQExamLance) {
                m_module_qExamview_box.setVisibility(View.VISIBLE);
            } else {
                m_module_qExamview_box.setVisibility(View.GONE);
            }
            if (m_ChatEditViewController != null) {
                m_ChatEditViewController.hideSoftInput();
            }
        }
    }

    public void recalcLayoutPost() {
        // Deferred to the main queue, so a caller in the middle of an event gets a full forced
        // recalculation afterwards.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                recalcLayout(true);
            }
        });
    }

    @Override
    public void recalcLayoutPost(final boolean resetDocViewScale) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                recalcLayout(true);
                // The doc scale reset runs after the layout pass, so it uses the new size.
                if (resetDocViewScale && m_DocViewController != null) {
                    m_DocViewController.invalidateWithResetScale();
                }
            }
        });
    }

    /**
     * Filled by the runnable posted in onCreate; both stay 0 until then, and onLayoutChange uses
     * them as thresholds.
     */
    private int m_activityHeight = 0;
    private int m_keyHeight = 0;
    private View m_activityView;

    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        // Layout changes while paused are ignored.
        if (isPause()) {
            return;
        }

        // Only bottoms within the measured activity height count. A shrink by more than a quarter
        // means the keyboard opened, and growth by more than a quarter means it closed; with
        // height 1200 and threshold 300, a bottom moving from 1200 to 700 counts as a show. Zero
        // bottoms, as in the first layout, are ignored.
        if (oldBottom <= m_activityHeight && bottom <= m_activityHeight) {
            if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > m_keyHeight) {// 软键盘弹出
                // The reaction runs on a posted runnable, outside the current layout pass.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (m_ChatViewController != null) {
                            m_ChatViewController.onInputKeyBoardShow();
                        }
                        if (m_AskQuestionViewController != null) {
                            m_AskQuestionViewController.onInputKeyBoardShow();
                        }

                        if (m_module_videoview_box != null) {
                            m_module_videoview_box.setVisibility(View.GONE);
                        }
                    }
                });
            } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > m_keyHeight) {// 软键盘回收
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (m_ChatViewController != null) {
                            m_ChatViewController.onInputKeyBoardHide();
                        }
                        if (m_AskQuestionViewController != null) {
                            m_AskQuestionViewController.onInputKeyBoardHide();
                        }

                        if (m_module_videoview_box != null) {
                            // After the keyboard closes, the right-hand video box returns for
                            // panels 1 and 2 but stays hidden for vote (3) and test (4), matching
                            // switchShowController; any other value shows it.
                            if (m_currentShowViewType == 1 || m_currentShowViewType == 2) {
                                m_module_videoview_box.setVisibility(View.VISIBLE);
                            } else if (m_currentShowViewType == 3 || m_currentShowViewType == 4) {
                                m_module_videoview_box.setVisibility(View.GONE);
                            } else {
                                m_module_videoview_box.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        }
    }

    public void onKeyBoardShow() {
        if (m_ChatEditViewController != null) {
            // Acts only while the landscape edit box is open. The keyboard then hides the quick
            // exam (when chat is allowed), the action bar without a fade, and the extra-video
            // buttons.
            if (m_editView_box.getVisibility() == View.VISIBLE) {
                if (m_MarkViewController.isMarkCustoming()) {
                    m_ChatEditViewController.onInputKeyBoardShow();
                }
                if (ChatMgr.getInstance().canSendChat()) {
                    m_module_qExamview_box.setVisibility(View.GONE);
                }
                checkShowHideDownView();
                hideActionBar(false);
                m_VideoModeViewController.getMoreVideoViewController().hideButtons();
            }

        }
    }

    public void onKeyBoardHide() {
        if (m_ChatEditViewController != null) {
            if (m_editView_box.getVisibility() == View.VISIBLE) {
                // If the emotion or picture panel replaced the keyboard, the edit box stays open;
                // otherwise it closes.
                if (m_ChatEditViewController.isShowEmotionOrPicture()) {
                    this.showHideEditView(true);
                } else {
                    this.showHideEditView(false);
                }
            }
            checkShowHideDownView();
        }
        // With the sidebar shown, the layout is recalculated once the keyboard is gone.
        if (iMeetingApp.getInstance().isSideBarShow()) {
            recalcLayoutPost();
        }
    }

    @Override
    public void onQExamButtonClicked() {
        // The stamp is read back through getLastQExamTickcount.
        m_lastQExamTickcount = VPUtils.timeGetTime();
        if (m_QExamViewController != null) {
            m_QExamViewController.onQExamButtonClicked();
        }
    }

    @Override
    public void showQExamController() {
        // The flag lets showHideEditView restore this panel after editing.
        m_bNeedShowQExamLance = true;
        m_module_qExamview_box.setVisibility(View.VISIBLE);
    }

    @Override
    public void closeQExamController() {
        m_bNeedShowQExamLance = false;
        m_module_qExamview_box.setVisibility(View.GONE);
    }

    @Override
    public void onVoteButtonClicked() {
        m_lastVoteTickcount = VPUtils.timeGetTime();
        if (m_VoteViewController != null) {
            m_VoteViewController.onVoteButtonClicked();
            // With the sidebar shown, the right view is expanded as well.
            if (iMeetingApp.getInstance().isSideBarShow()) {
                rightViewExpand();
            }
            checkShowHideGiftShowView();
        }
    }

    @Override
    public void onCTestButtonClicked() {
        m_lastTestTickcount = VPUtils.timeGetTime();
        if (m_TestViewController != null) {
            m_TestViewController.onCTestButtonClicked();
            if (iMeetingApp.getInstance().isSideBarShow()) {
                rightViewExpand();
            }
            checkShowHideGiftShowView();
        }
    }

    @Override
    public void onSAttendeeButtonClicked() {
        SelectAttendeeMgr.getInstance().showViewController();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The media-projection result goes to the mark controller whatever its result code; other
        // requests continue only with RESULT_OK.
        if (requestCode == MarkViewController.REQUEST_MEDIA_PROJECTION) {
            if (m_MarkViewController != null) {
                m_MarkViewController.onActivityResult(this, requestCode, resultCode, data);
            }
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        final boolean bChatToPub;
        // Whether the picture goes to public chat is read from the landscape edit controller when
        // the sidebar is shown, otherwise from the chat controller.
        if (iMeetingApp.getInstance().isSideBarShow()) {
            bChatToPub = (m_ChatEditViewController != null) ? m_ChatEditViewController.isChatToPub() : false;
        } else {
            bChatToPub = (m_ChatViewController != null) ? m_ChatViewController.m_bChatToPub : false;
        }
        switch (requestCode) {
            case AlbumCom.PHOTO_CODE: {
                // 拍照返回
                Intent intent = new Intent(MainActivityHD.this, ChatUploadImageActivity.class);
                // The camera-capture result opens the upload activity with AlbumType 1 and the
                // chat target.
                intent.putExtra("AlbumType", 1);
                intent.putExtra("ChatToPub", bChatToPub);
                startActivity(intent);
                overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
                break;
            }

            case AlbumCom.IMAGE_CODE: {
                // 相册选图返回
                Bitmap bmp = m_ChatViewController.getSelectPicBmp(data);
                // The picked bitmap is written to chattemp.jpg in the chat image folder for the
                // upload activity (AlbumType 0) and recycled afterwards; a null bitmap skips the
                // upload.
                if (bmp != null) {
                    String path = ChatMgr.getChatImgDir() + File.separator + "chattemp.jpg";
                    VPUtils.saveBitmap(bmp, path);
                    Intent intent = new Intent(MainActivityHD.this, ChatUploadImageActivity.class);
                    intent.putExtra("AlbumType", 0);
                    intent.putExtra("ChatToPub", bChatToPub);
                    startActivity(intent);
                    overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                        bmp = null;
                    }
                }
                break;
            }

            // Request code 3 refreshes the gift balance.
            case 3:
                refreshGiftBalance();
                break;
            default:
                break;
        }
    }

    @Override
    public int getLastQExamTickcount() {
        return m_lastQExamTickcount;
    }

    @Override
    public int getLastTestTickcount() {
        return m_lastTestTickcount;
    }

    @Override
    public int getLastVoteTickcount() {
        return m_lastVoteTickcount;
    }

    @Override
    public void closeShowController(int type) {
        // Does nothing in TV UI mode 2. Otherwise it closes only the panel actually shown,
        // restores the right-hand video box that vote and test hid, and returns to chat and ask.
        if (iMeetingApp.getInstance().isTVUIMode2()) {
            return;
        }
        if (this.m_currentShowViewType == type) {
            if (m_currentShowViewType == 4 || m_currentShowViewType == 3) {
                m_module_videoview_box.setVisibility(View.VISIBLE);
            }
            switchShowController(1);
        }
    }

    // type 1 聊天及提问 2 测验 3 投票 4 在线测试
    @Override
    public void switchShowController(int type) {
        // Types 2 to 4 dismiss the keyboard, and types 3 and 4 also hide the right-hand video box;
        // unknown types fall back to 1.
        m_currentShowViewType = type;
        if (type == 1) {
            switchShowController(m_Module_MeetingTabView);
        } else if (type == 2) {
            iMeetingApp.getInstance().hideSoftInput();
            switchShowController(m_Module_QExamView);
        } else if (type == 3) {
            iMeetingApp.getInstance().hideSoftInput();
            m_module_videoview_box.setVisibility(View.GONE);
            switchShowController(m_Module_VoteView);
        } else if (type == 4) {
            iMeetingApp.getInstance().hideSoftInput();
            m_module_videoview_box.setVisibility(View.GONE);
            switchShowController(m_Module_TestView);
        } else {
            m_currentShowViewType = 1;
            switchShowController(m_Module_MeetingTabView);
        }

        checkShowHideGiftShowView();
    }

    @Override
    public int getCurrentShowControllerType() {
        return m_currentShowViewType;
    }

    private void checkShowHideGiftShowView() {
        LinearLayout module_giftshowlayout = (LinearLayout) findViewById(R.id.module_giftshowview_box);
        if (module_giftshowlayout == null) {
            return;
        }
        // Runs only when gifts may be shown. Off the chat page or off panel 1, the gift view hides
        // at once; otherwise the page is checked again 300 ms later and that later page decides.
        if (iMeetingApp.getInstance().canShowGift()) {
            if ((m_MTabViewController != null && this.m_ChatAskPager.getCurrentItem() != m_MTabViewController.m_Val_PAGE_CHATMODE)
                    || m_currentShowViewType != 1) {
                // 右侧当前显示投票，测验，在线测试，非聊天界面，则赠送礼物界面直接隐藏
                module_giftshowlayout.setVisibility(View.INVISIBLE);
            } else {
                final LinearLayout giftShowLayout = module_giftshowlayout;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (m_ChatAskPager.getCurrentItem() != m_MTabViewController.m_Val_PAGE_CHATMODE) {
                            giftShowLayout.setVisibility(View.INVISIBLE);
                        } else {
                            giftShowLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, 300);
            }
        }
    }

    private void switchShowController(View controller) {
        // The chosen view is added to the down-view box once, brought to the front and made
        // visible; every other child becomes INVISIBLE, and the view's height is forced to
        // MATCH_PARENT.
        FrameLayout downViewBox = (FrameLayout) findViewById(R.id.module_downview_box);

        if (downViewBox.indexOfChild(controller) == -1) {
            downViewBox.addView(controller);
        }

        controller.setVisibility(View.VISIBLE);
        downViewBox.bringChildToFront(controller);

        int childCount = downViewBox.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = downViewBox.getChildAt(i);
            if (childView == controller) {
                continue;
            }
            childView.setVisibility(View.INVISIBLE);
        }

        ViewGroup.LayoutParams params = controller.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        controller.setLayoutParams(params);
    }

    private void refreshGiftBalance() {
        // Acts only after GiftMgr's charge flag is set: the balance is queried, the flag is
        // cleared, and the send panel reopens when the chat panel is shown.
        if (iMeetingApp.getInstance().canSendGift()) {
            if (GiftMgr.getInstance().m_bIntoCharge) {
                GiftMgr.getInstance().balanceQuery();
                GiftMgr.getInstance().m_bIntoCharge = false;
                if (m_currentShowViewType == 1) {
                    this.showHideGiftSendView(true);
                }
            }
        }
    }

    public void showHideGiftSendView(boolean bShow) {
        final RelativeLayout giftsendLayout = (RelativeLayout) findViewById(R.id.module_giftsendview_box);
        // When gifts cannot be sent, the box is hidden on every call and the rest is skipped.
        if (!iMeetingApp.getInstance().canSendGift()) {
            // 如果不展示赠送礼物界面，则每次都隐藏
            giftsendLayout.setVisibility(View.GONE);
            return;
        }
        // The box tag remembers the last requested state, so asking for the same state twice does
        // nothing; a null tag, as on the first call, always proceeds.
        Boolean tag = null;
        if (giftsendLayout.getTag() != null) {
            tag = (Boolean) giftsendLayout.getTag();
        }
        if (tag != null && tag.booleanValue() == bShow) {
            return;
        }

        // The slide distance is 265 dp: showing moves the panel up from that offset, hiding moves
        // it down, and setFillAfter keeps the end position.
        final int offset = (int) VPUtils.dip2px(265);
        if (bShow) {
            TranslateAnimation translate = new TranslateAnimation(0, 0, offset, 0);
            translate.setDuration(200);
            translate.setFillAfter(true);
            m_GiftSendView.startAnimation(translate);
            giftsendLayout.setVisibility(View.VISIBLE);
            giftsendLayout.setTag(new Boolean(true));
        } else {
            // The tag is updated before the 200 ms animation starts; the box becomes GONE and the
            // down tool view visible only at the animation's end.
            giftsendLayout.setTag(new Boolean(false));
            TranslateAnimation translate = new TranslateAnimation(0, 0, 0, offset);
            translate.setDuration(200);
            translate.setFillAfter(true);
            translate.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    giftsendLayout.setVisibility(View.GONE);
                    m_Down_ToolView.setVisibility(View.VISIBLE);
                }
            });

            m_GiftSendView.startAnimation(translate);
        }
        if (m_GiftViewController != null) {
            m_GiftViewController.showHideGiftSendView(true, bShow);
        }
    }

    public boolean isShowGiftSendView() {
        // During the 200 ms hide animation the box still reports VISIBLE.
        RelativeLayout giftsendLayout = (RelativeLayout) findViewById(R.id.module_giftsendview_box);
        return giftsendLayout.getVisibility() == View.VISIBLE;
    }

    private void showHideTanmuSurfaceView(boolean bShow) {
        // Does nothing when the user has turned tanmu off.
        if (m_bShowTanmuView == false) {
            return;
        }

        if (bShow == false) {
            m_module_tanmuview_box.setVisibility(View.INVISIBLE);
            m_Module_TanmuView.setVisibility(View.INVISIBLE);
        } else {
            m_module_tanmuview_box.setVisibility(View.VISIBLE);
            m_Module_TanmuView.setVisibility(View.VISIBLE);
        }
    }

    private void onTanmuSwitchButton() {
        // Toggling passes showType 1 when tanmu turns on and 0 when it turns off; turning it off
        // also hides the keyboard.
        m_bShowTanmuView = !m_bShowTanmuView;
        int showType = 1;
        if (m_bShowTanmuView == false) {
            m_module_tanmuview_box.setVisibility(View.INVISIBLE);
            m_Module_TanmuView.setVisibility(View.INVISIBLE);
            showType = 0;
            iMeetingApp.getInstance().hideSoftInput();
        } else {
            m_module_tanmuview_box.setVisibility(View.VISIBLE);
            m_Module_TanmuView.setVisibility(View.VISIBLE);
        }
        m_TanmuViewController.showHideTanmuView(showType, m_bShowTanmuView);
    }

    public void clickIntoEditView() {
        // Opens the edit box, re-evaluates the down tool view, then shows the edit controller.
        showHideEditView(true);
        checkShowHideDownView();
        if (m_ChatEditViewController != null) {
            m_ChatEditViewController.showHideView(true);
        }
    }

    private void checkShowHideDownView() {
        final RelativeLayout giftsendLayout = (RelativeLayout) findViewById(R.id.module_giftsendview_box);
        if (giftsendLayout == null) {
            return;
        }
        // With the edit box open and chat allowed, the down tool view hides. When the gift panel
        // is visible, the tool view hides now and is checked again at 200 ms and 100 ms after
        // that, following the 200 ms gift hide animation that ends with the gift box set GONE.
        if (m_editView_box.getVisibility() == View.VISIBLE
                && ChatMgr.getInstance().canSendChat()) {
            m_Down_ToolView.setVisibility(View.GONE);
        } else {
            if (giftsendLayout.getVisibility() == View.VISIBLE) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (giftsendLayout.getVisibility() == View.VISIBLE) {
                            m_Down_ToolView.setVisibility(View.GONE);
                        } else {
                            m_Down_ToolView.setVisibility(View.VISIBLE);
                        }
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (giftsendLayout.getVisibility() == View.VISIBLE) {
                                    m_Down_ToolView.setVisibility(View.GONE);
                                } else {
                                    m_Down_ToolView.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 100);
                    }
                }, 200);
                m_Down_ToolView.setVisibility(View.GONE);
            } else {
                m_Down_ToolView.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean isExitMeeting() {
        return m_isExit;
    }

    public boolean isEvaluated() {
        // Evaluation state is stored per meeting ID and counts only for the same session and user:
        // a differing stored timesID or webUserId, or an evaluate value of 0, means not evaluated.
        SharedPreferences preferences = getSharedPreferences(
                String.valueOf(MeetingMgr.meetingID()), Context.MODE_PRIVATE);
        short curTimesID = MeetingMgr.timesID();
        String storedTimesID = preferences.getString("timesID", "");
        if (storedTimesID.compareTo(String.valueOf(curTimesID)) != 0) {
            return false;
        }

        long curWebUserID = MeetingMgr.myWebUserID();
        String storedWebUserID = preferences.getString("webUserId", "");
        if (storedWebUserID.compareTo(String.valueOf(curWebUserID)) != 0) {
            return false;
        }
        int nEvaluated = preferences.getInt("evaluate", 0);
        if (nEvaluated == 0) {
            return false;
        }
        return true;
    }

    public void exitMeeting() {
        final String strURL = GlobalSetting.getInstance().m_strEvaluateURL;

        String msg = "是否退出课堂？";
        // The evaluate wording is used when an evaluate URL exists, this session is not yet
        // evaluated and the device is not a TV.
        if (!strURL.isEmpty() && !isEvaluated() && !VPUtils.isTVDevice()) {
            msg = "是否评价并退出课堂？";
        }

        final MainActivityHD activity = this;
        iMeetingApp.getInstance().dialogBox(msg, "退出", "确定",
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                iMeetingApp.getInstance().deleteNotifyBar(activity);
                // On confirm, the same test decides again whether to open the evaluation screen or
                // exit at once.
                m_isExit = true;

                if (!strURL.isEmpty() && !isEvaluated() && !VPUtils.isTVDevice()) {
                    Intent intent = new Intent(MainActivityHD.this,
                            EvaluateActivityHD.class);
                    MainActivityHD.this.startActivity(intent);
                } else {
                    MainActivityHD.this.onExit();
                }
            }
        }, "取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }, null, null);
    }

    @Override
    public void onExit() {
        // Cleared first so onDestroy will not leave the meeting again.
        m_bNeedLeaveMeetingOnDestroy = false;

        // A third-party launch forces a return to the login view.
        iMeetingApp.getInstance().m_bReturnToLoginView |= VPWebLoginMgr.getInstance().m_b3rdAppCall;
        MainActivityHD.this.leaveMeeting(true);

        // Finishes any activity started for a result with request code 0, 1 or 3 before finishing
        // itself.
        finishActivity(0);
        finishActivity(1);
        finishActivity(3);
        this.finish();
        iMeetingApp.getInstance().goto3rdApp(this);
    }

    public void endAllDialogs() {
        iMeetingApp.getInstance().endAllDialogs();
    }

    public void leaveMeeting(boolean bEndAllDialogs) {
        VPLog.log("leaveMeeting");
        if (bEndAllDialogs) {
            endAllDialogs();
        }
        // The tanmu on or off state is saved so the next onCreate restores it.
        if (m_bShowTanmuView) {
            iMeetingApp.getInstance().setpre("tanmushow", 1);
        } else {
            iMeetingApp.getInstance().setpre("tanmushow", 0);
        }
        if (this.m_TanmuViewController != null) {
            this.m_TanmuViewController.leaveMeeting();
        }
        iMeetingApp.getInstance().leaveMeeting();
        MeetingMgr.getInstance().leaveMeeting();

        if (m_actionbar != null) {
            m_actionbar.leaveMeeting();
        }
        if (m_ChatViewController != null) {
            m_ChatViewController.leaveMeeting();
        }
    }

    @Override
    public void onLocalVideoSizeChanged() {
        recalcLayoutPost();
    }

    @Override
    public void onRemoteVideoSizeChanged() {
        recalcLayoutPost();
    }

    @Override
    public void onDesktopShareStartStop(boolean bStart) {
        // After switching views, the full state is resynced from the network.
        switchDocAndDSView(bStart);
        MeetingMgr.getInstance().syncAllFromNet();
    }

    @Override
    public void onDesktopShareCheckPaused() {
        // While sharing, the desk-share view is shown only when the share is not paused.
        if (!DesktopShareMgr.getInstance().isDesktopSharing()) {
            return;
        }
        switchDocAndDSView(!DesktopShareMgr.getInstance().isDSPaused());
    }

    @Override
    public boolean isDesktopShareViewShow() {
        return m_bShowDeskShareView;
    }

    // 在文档和屏幕共享视图间切换
    public void switchDocAndDSView(boolean bShowDeskShareView) {
        m_bShowDeskShareView = bShowDeskShareView;
        // Re-applying the current video mode refreshes which of the doc and desk-share boxes is
        // visible.
        setVideoMode(m_VideoViewController.isInVideoMode());
        if (m_DownToolViewController != null) {
            // While sharing, the tool bar offers the button for the view not currently shown;
            // without sharing, both buttons are hidden.
            if (DesktopShareMgr.getInstance().isDesktopSharing()) {
                m_DownToolViewController.setToolBtnIntoDSShowHide(!bShowDeskShareView);
                m_DownToolViewController.setToolBtnIntoDocShowHide(bShowDeskShareView);
            } else {
                m_DownToolViewController.setToolBtnIntoDSShowHide(false);
                m_DownToolViewController.setToolBtnIntoDocShowHide(false);
            }
        }
    }

    @Override
    public boolean isUIInVideoMode() {
        if (m_VideoViewController == null) {
            return false;
        }
        return m_VideoViewController.isInVideoMode();
    }

    @Override
    public void setVideoMode(boolean bVideoMode) {
        // The old mode is read from the controller here and in the checks below, all before
        // onSetVideoMode receives the new mode at the end.
        boolean bModeChanged = bVideoMode != m_VideoViewController.isInVideoMode();
        RelativeLayout rightView = (RelativeLayout) findViewById(R.id.right_view);
        RelativeLayout leftView = (RelativeLayout) findViewById(R.id.left_view);
        LinearLayout videoviewBox;
        // The non-video box is box2 with the simple video box, otherwise the right-side box.
        if (iMeetingApp.getInstance().isUseSimpleVideoBox()) {
            videoviewBox = m_module_videoview_box2;
        } else {
            videoviewBox = m_module_videoview_box;
        }
        if (bVideoMode) {
            m_module_docview_box.setVisibility(View.GONE);
            m_module_dsview_box.setVisibility(View.GONE);
            // Entering video mode from doc mode closes the desk-share video, and leaving it
            // reopens that video.
            if (m_VideoViewController.isInVideoMode() != bVideoMode) {
                DesktopShareMgr.getInstance().checkCloseDSVideo(0);
            }
            // The top frame moves into the video-mode box and fills it only on a mode change or
            // when that box is empty.
            if (bModeChanged || m_module_videomodeview_box.getChildCount() == 0) {
                videoviewBox.removeAllViews();
                m_module_videomodeview_box.removeAllViews();
                m_module_videomodeview_box.addView(m_Module_VideoModeView_TopFrame);
                ViewGroup.LayoutParams topFrameLP = m_Module_VideoModeView_TopFrame.getLayoutParams();
                topFrameLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
                topFrameLP.height = ViewGroup.LayoutParams.MATCH_PARENT;
                m_Module_VideoModeView_TopFrame.setLayoutParams(topFrameLP);
            }
            m_VideoModeViewController.setPadVideoMode(bVideoMode);
            m_videoHighlightImg.setParentView(leftView);
            m_videoHighlightImg.setVideoviewBox(m_module_videomodeview_box);
            m_module_videomodeview_box.setVisibility(View.VISIBLE);
            m_videoHighlightImg.setVideoMode(true);
        } else {
            if (m_VideoViewController.isInVideoMode() != bVideoMode) {
                DesktopShareMgr.getInstance().checkOpenDSVideo(0);
            }
            // The desk-share box is shown only while sharing and selected; otherwise the doc box
            // is shown.
            if (DesktopShareMgr.getInstance().isDesktopSharing() && m_bShowDeskShareView) {
                m_module_dsview_box.setVisibility(View.VISIBLE);
                m_module_docview_box.setVisibility(View.GONE);
            } else {
                m_module_dsview_box.setVisibility(View.GONE);
                m_module_docview_box.setVisibility(View.VISIBLE);
            }
            if (bModeChanged || videoviewBox.getChildCount() == 0) {
                m_module_videomodeview_box.removeAllViews();
                videoviewBox.removeAllViews();
                videoviewBox.addView(m_Module_VideoModeView_TopFrame);
            }
            DesktopShareMgr.getInstance().checkDSStopStatusView();
            m_VideoModeViewController.setPadVideoMode(bVideoMode);
            m_videoHighlightImg.setParentView(iMeetingApp.getInstance().isUseSimpleVideoBox() ? leftView : rightView);
            m_videoHighlightImg.setVideoviewBox(videoviewBox);
            m_videoHighlightImg.setVideoMode(false);
            m_module_videomodeview_box.setVisibility(View.GONE);
        }
        // 切换模式时隐藏正在显示的视频引导
        RelativeLayout tutorialView = getTutorialView(TutorialType_VIDEO);
        int curShowTutorial = getCurShowTutorial();
        // A video tutorial showing during a mode switch is hidden, its button is pushed away
        // through 1E06F dp margins, and the timer counter is reset, so checkTutorialRun waits
        // another 30 ticks.
        if (tutorialView != null && curShowTutorial == TutorialType_VIDEO
                && m_VideoViewController.isInVideoMode() != bVideoMode) {
            if (tutorialView.getVisibility() != View.GONE) {
                tutorialView.setVisibility(View.GONE);
            }
            Button iknowBtn = (Button) tutorialView.findViewById(R.id.video_tutorial_iknow_btn);
            RelativeLayout.LayoutParams btnLP = (RelativeLayout.LayoutParams) iknowBtn.getLayoutParams();
            btnLP.rightMargin = (int) VPUtils.dip2px(1E06F);
            btnLP.topMargin = (int) VPUtils.dip2px(1E06F);
            iknowBtn.setLayoutParams(btnLP);
            m_TimerCounter = 0;
        }
        // The video controller receives the new mode, then the layout is recalculated on the main
        // queue.
        m_VideoViewController.onSetVideoMode(bVideoMode);
        recalcLayoutPost();
    }

    @Override
    public void alertWarning(String msg) {
        // The previous notify bar is removed so only the newest warning shows.
        iMeetingApp.getInstance().deleteNotifyBar(this);
        iMeetingApp.getInstance().showNotifyBar(msg);
    }

    @Override
    public void showNotify(int type, Object object) {
        // Types 1 and 2 start and end the common notification; type 3 shows a praise notice whose
        // object must be a String.
        if (type == 1 || type == 2) {
            if (this.m_CommonNotifyViewController != null) {
                if (type == 1) {
                    this.m_CommonNotifyViewController.onStartShowNotify();
                } else if (type == 2) {
                    this.m_CommonNotifyViewController.onEndShowNotify();
                }
            }
        }
        if (type == 3) {
            if (this.m_PraiseNotifyViewController != null && type == 3) {
                this.m_PraiseNotifyViewController.onStartShowNotify((String) object);
            }
        }
    }

    @Override
    public void onTimer(int id) {
        // Only timer id 100 is handled: tutorial progress, the voice-search animation while the
        // mic is open, and the video controller's tick.
        if (id == 100) {
            checkTutorialRun();
            if (this.m_DownToolViewController != null) {
                if (m_MTabViewController != null && m_MTabViewController.isMICOpen()) {
                    this.m_DownToolViewController.showVoiceSearchAnimForPad();
                }
            }

            if (m_VideoViewController != null) {
                m_VideoViewController.onTimer();
            }
        }
    }

    /**
     * Bit flags for the tutorial overlays; m_nTutorialType has a set bit for each tutorial already
     * seen, and 15 means all four.
     */
    public static final int TutorialType_NONE = 0;
    public static final int TutorialType_VIDEO = 0x01;
    public static final int TutorialType_DOC_OPERATE = 0x02;
    public static final int TutorialType_ATTANTION = 0x04;
    public static final int TutorialType_DOC_FREEOPERATE = 0x08;
    public int m_nTutorialType = TutorialType_NONE;
    private HighlightImageView m_videoHighlightImg = null;
    private HighlightImageView m_docHighlightImg = null;
    private HighlightImageView m_docFreeOperateHighlightImg = null;
    private HighlightImageView m_attentionHighlightImg = null;
    /**
     * Counts onTimer ticks after login; tutorials start only after 30 ticks.
     */
    private long m_TimerCounter = 0;

    private void setTutorialTouchListener() {
        final RelativeLayout module_tutorial = (RelativeLayout) findViewById(R.id.module_tutorial);
        module_tutorial.setOnTouchListener(new View.OnTouchListener() {

            // The overlay consumes touches only while one of its tutorials is visible; otherwise
            // touches pass through.
            public boolean onTouch(View view, MotionEvent motionevent) {
                return getCurShowTutorial() != TutorialType_NONE;
            }
        });

        Button btn = (Button) findViewById(R.id.doc_tutorial_iknow_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses whichever tutorial is visible. The XOR sets that tutorial's bit, since
                // it shows only while the bit is clear; for example, 1 becomes 3 after the
                // doc-operate tutorial. The free-operate tutorial gets no bit and is instead
                // marked prompted on the doc view.
                int tutorialType = getCurShowTutorial();
                RelativeLayout tutorialView = getTutorialView(tutorialType);
                if (tutorialView != null) {
                    tutorialView.setVisibility(View.GONE);
                    if (tutorialType != TutorialType_DOC_FREEOPERATE) {
                        m_nTutorialType = m_nTutorialType ^ tutorialType;
                    }
                    if (tutorialType == TutorialType_DOC_FREEOPERATE) {
                        getDocViewController().getDocView().setAttendeeNavigatePrompted();
                    }
                    if (isShowAllTutorial()) {
                        module_tutorial.setVisibility(View.GONE);
                    }
                }
            }
        });

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once video, doc operate and attention are all seen (7), these buttons do
                // nothing; the free-operate tutorial is dismissed only by its own button.
                if (m_nTutorialType == (TutorialType_VIDEO | TutorialType_DOC_OPERATE | TutorialType_ATTANTION)) {
                    return;
                }
                int tutorialType = getCurShowTutorial();
                if (tutorialType == TutorialType_DOC_FREEOPERATE) {
                    return;
                }
                RelativeLayout tutorialView = getTutorialView(tutorialType);
                if (tutorialView != null) {
                    tutorialView.setVisibility(View.GONE);
                    m_nTutorialType = m_nTutorialType ^ tutorialType;
                    if (isShowAllTutorial()) {
                        module_tutorial.setVisibility(View.GONE);
                    }
                }
            }
        };
        findViewById(R.id.video_tutorial_iknow_btn).setOnClickListener(listener);
        findViewById(R.id.docscale_tutorial_iknow_btn).setOnClickListener(listener);
        findViewById(R.id.attantion_tutorial_iknow_btn).setOnClickListener(listener);

    }

    private int getShowWhichTutorial() {

        // Candidates are checked in a fixed priority. Video wins when its open button shows, no
        // video list is open, the sidebar is hidden and a video box is visible. Next is doc
        // operate, outside video mode once a doc frame has arrived, then attention while the
        // action bar is visible. Last is free operate, on non-TV devices when the doc can be
        // navigated and still needs the prompt. Set bits skip the first three; the doc view
        // governs free operate.
        if ((m_nTutorialType & TutorialType_VIDEO) == TutorialType_NONE) {
            // 还没有显示过视频提示
            Button vmButton = (Button) m_Module_VideoView.findViewById(R.id.button_openvideo);
            if (vmButton.getVisibility() == View.VISIBLE
                    && !VideoMgr.getInstance().isShowVideoList()
                    && m_sidebar_view.getVisibility() != View.VISIBLE
                    && (m_module_videoview_box.getVisibility() == View.VISIBLE || m_module_videomodeview_box.getVisibility() == View.VISIBLE)) {
                return TutorialType_VIDEO;
            }
        }
        if ((m_nTutorialType & TutorialType_DOC_OPERATE) == TutorialType_NONE) {
            // 还没有显示过文档操作提示
            if (!m_VideoViewController.isInVideoMode()) {
                if (NetObjClientImpl.getInstance().m_bHaveDocObj
                        && DocManger.getInstance().getIsDocFrameReceived()) {
                    return TutorialType_DOC_OPERATE;
                }
            }
        }

        if ((m_nTutorialType & TutorialType_ATTANTION) == TutorialType_NONE) {
            RelativeLayout actionBar = (RelativeLayout) findViewById(R.id.actionBarContainer);
            if (actionBar.getVisibility() == View.VISIBLE) {
                return TutorialType_ATTANTION;
            }
        }

        if (!VPUtils.isTVDevice()) {
            if (!m_VideoViewController.isInVideoMode()) {
                if (NetObjClientImpl.getInstance().m_bHaveDocObj
                        && DocManger.getInstance().getIsDocFrameReceived()
                        && this.getDocViewController().getDocView().canAttendeeNavigate()
                        && this.getDocViewController().getDocView().getAttendeeNavigateNeedPrompt()) { // 还没有显示过文档可拖拽的提示
                    return TutorialType_DOC_FREEOPERATE;
                }
            }
        }

        return TutorialType_NONE;
    }

    private int getCurShowTutorial() {
        // Returns the first visible tutorial, checked in the same order as the priority list.
        RelativeLayout tutorialView = getTutorialView(TutorialType_VIDEO);
        if (tutorialView.getVisibility() == View.VISIBLE) {
            return TutorialType_VIDEO;
        }

        tutorialView = getTutorialView(TutorialType_DOC_OPERATE);
        if (tutorialView.getVisibility() == View.VISIBLE) {
            return TutorialType_DOC_OPERATE;
        }

        tutorialView = getTutorialView(TutorialType_ATTANTION);
        if (tutorialView.getVisibility() == View.VISIBLE) {
            return TutorialType_ATTANTION;
        }

        tutorialView = getTutorialView(TutorialType_DOC_FREEOPERATE);
        if (tutorialView.getVisibility() == View.VISIBLE) {
            return TutorialType_DOC_FREEOPERATE;
        }

        return TutorialType_NONE;
    }

    private boolean isShowAllTutorial() {
        int allTutorialType = TutorialType_VIDEO | TutorialType_DOC_OPERATE
                | TutorialType_ATTANTION | TutorialType_DOC_FREEOPERATE;
        return m_nTutorialType == allTutorialType;
    }

    private void showTutorialAttantion() {
        if (isShowAllTutorial()) {
            return;
        }
        // Each show helper re-runs the selection, because it runs 500 ms after checkTutorialRun
        // chose; the view is shown only if it still wins.
        int showTutorial = getShowWhichTutorial();
        if (showTutorial != TutorialType_ATTANTION) {
            return;
        }
        getTutorialView(TutorialType_ATTANTION).setVisibility(View.VISIBLE);
        if (m_attentionHighlightImg != null) {
            m_attentionHighlightImg.invalidate();
        }
    }

    private void showTutorialDoc() {
        if (isShowAllTutorial()) {
            return;
        }
        int showTutorial = getShowWhichTutorial();
        if (showTutorial != TutorialType_DOC_OPERATE) {
            return;
        }
        getTutorialView(TutorialType_DOC_OPERATE).setVisibility(View.VISIBLE);
        if (m_docHighlightImg != null) {
            m_docHighlightImg.invalidate();
        }
    }

    private void showTutorialVideo() {
        if (isShowAllTutorial()) {
            return;
        }
        int showTutorial = getShowWhichTutorial();
        if (showTutorial != TutorialType_VIDEO) {
            return;
        }
        getTutorialView(TutorialType_VIDEO).setVisibility(View.VISIBLE);
        if (m_videoHighlightImg != null) {
            m_videoHighlightImg.invalidate();
        }
    }

    private void showTutorialDocFreeOperate() {
        if (isShowAllTutorial()) {
            return;
        }
        int showTutorial = getShowWhichTutorial();
        if (showTutorial != TutorialType_DOC_FREEOPERATE) {
            return;
        }

        // Skipped while the desk-share view is shown.
        if (this.m_bShowDeskShareView) {
            return;
        }
        // Marked prompted as soon as it shows, so it is offered once.
        this.getDocViewController().getDocView().setAttendeeNavigatePrompted();
        RelativeLayout tutorialView = getTutorialView(TutorialType_DOC_FREEOPERATE);

        Button btn = (Button) tutorialView.findViewById(R.id.doc_tutorial_iknow_btn);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btn.getLayoutParams();
        // The button is placed below the middle of the doc view: the top margin is half the doc's
        // bottom plus 100 dp and the left margin half its right edge minus 60 dp, with horizontal
        // centering removed. For example, bottom 800 px and right 1200 px at density 2 give 600 px
        // and 480 px.
        layoutParams.topMargin = m_Module_DocView.getBottom() / 2 + (int) VPUtils.dip2px(100);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        layoutParams.leftMargin = m_Module_DocView.getRight() / 2 - (int) VPUtils.dip2px(60);
        btn.setLayoutParams(layoutParams);
        btn.setVisibility(View.VISIBLE);
        tutorialView.setVisibility(View.VISIBLE);

        if (m_docFreeOperateHighlightImg != null) {
            m_docFreeOperateHighlightImg.invalidate();
        }
    }

    private void setTutorialParam() {
        SharedPreferences preferences = this.getSharedPreferences("first_pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Saves the shown tutorial as seen while it is still visible by XOR-ing its bit into the
        // stored mask; for example, mask 1 with attention showing stores 5. With nothing showing,
        // the mask is stored unchanged, and the free-operate tutorial is never stored.
        if (getCurShowTutorial() != TutorialType_DOC_FREEOPERATE) {
            // 文档可拖拽的提示不做记录
            editor.putInt("TutorialType", m_nTutorialType ^ getCurShowTutorial());
            editor.commit();
        }
    }

    private void checkTutorialRun() {
        // Nothing happens during login, in the first 29 ticks, or once all tutorials are seen.
        if (m_bInReLoginView) {
            return;
        }
        m_TimerCounter++;
        if (m_TimerCounter < 30) {
            return;
        }
        if (isShowAllTutorial()) {
            return;
        }

        final int showWhichTutorial = getShowWhichTutorial();
        final int curTutorial = getCurShowTutorial(); // 当前显示的引导
        // While a tutorial is visible the action bar is kept shown, which restarts its auto-hide;
        // for the video tutorial, the video buttons are shown so the highlighted button is
        // present.
        if (curTutorial != TutorialType_NONE) {
            showActionBar();
        }
        if (showWhichTutorial == TutorialType_VIDEO) {
            if (m_VideoViewController != null) {
                m_VideoViewController.showButtons();
            }
        }

        // If the winner is already showing, nothing switches. Otherwise, after 500 ms the winner
        // is shown only if nothing was showing, and the shown state is persisted.
        if (showWhichTutorial == curTutorial) {
            return;
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (curTutorial == TutorialType_NONE) {
                    if (showWhichTutorial == TutorialType_VIDEO) {
                        showTutorialVideo();
                    } else if (showWhichTutorial == TutorialType_DOC_OPERATE) {
                        showTutorialDoc();
                    } else if (showWhichTutorial == TutorialType_ATTANTION) {
                        showTutorialAttantion();
                    } else if (showWhichTutorial == TutorialType_DOC_FREEOPERATE) {
                        showTutorialDocFreeOperate();
                    }
                }
                setTutorialParam();
            }
        }, 500);
    }

    private RelativeLayout getTutorialView(int tutorialType) {
        // NONE and unknown types give null; the four views are looked up in the tutorial root on
        // every call.
        if (tutorialType == TutorialType_NONE) {
            return null;
        }
        RelativeLayout tutorialView_video = (RelativeLayout) m_Module_TutorialView
                .findViewById(R.id.tutorial_video);
        RelativeLayout tutorialView_doc = (RelativeLayout) m_Module_TutorialView
                .findViewById(R.id.tutorial_doc);
        RelativeLayout tutorialView_attantion = (RelativeLayout) m_Module_TutorialView
                .findViewById(R.id.tutorial_attantion);
        RelativeLayout tutorialView_doc_freeoperate = (RelativeLayout) m_Module_TutorialView
                .findViewById(R.id.tutorial_doc_freeoperate);

        if (tutorialType == TutorialType_VIDEO) {
            return tutorialView_video;
        } else if (tutorialType == TutorialType_DOC_OPERATE) {
            return tutorialView_doc;
        } else if (tutorialType == TutorialType_ATTANTION) {
            return tutorialView_attantion;
        } else if (tutorialType == TutorialType_DOC_FREEOPERATE) {
            return tutorialView_doc_freeoperate;
        }
        return null;
    }

    // 初始化弹幕开关状态
    private void updateTanmuButtonState() {
        ImageButton btn = (ImageButton) m_Module_SidebarView
                .findViewById(R.id.button_sidebar_danmu_switch);
        // The icon reflects the current tanmu flag.
        if (m_bShowTanmuView == true) {
            btn.setImageResource(R.drawable.icon_topbar_tanmu_switch_on_t_pad);
        } else {
            btn.setImageResource(R.drawable.icon_topbar_tanmu_switch_off_t_pad);
        }
    }

    @Override
    public void hideSoftInput() {
        getChatViewController().hideSoftInput();
        if (m_ChatEditViewController != null) {
            this.showHideEditView(false);
        }
        checkShowHideDownView();
    }

    @Override
    public void showVoteEditPage(int position, String answerText) {
        // Shares the more button's 4000 ms debounce stamp, so a vote edit within 4 seconds of
        // opening details is ignored; it also reuses the details flag to hold the action bar open.
        if (VPUtils.timeGetTime() - m_lastMoreTickcount < 4000) {
            return;
        }
        m_lastMoreTickcount = VPUtils.timeGetTime();

        Intent intent = new Intent(this, VoteEditActivityHD.class);
        intent.putExtra("position", position);
        intent.putExtra("AnswerText", answerText);
        this.startActivity(intent);

        // 进入投票编辑时暂时不隐藏actionbar，操作为回退或者超时5s隐藏actionbar
        RelativeLayout actionBar = (RelativeLayout) findViewById(R.id.actionBarContainer);
        if (actionBar.getVisibility() == View.VISIBLE) {
            m_bHaveDetailedDialog = true;
            showActionBar();
        }
    }

    @Override
    public void finishVoteEdit(int position, String answerText) {
        if (m_VoteViewController != null) {
            m_VoteViewController.finishVoteEdit(position, answerText);
        }
    }

    @Override
    public void setNeedClearData(String key, Object value) {
        // Storing null under a key marks the entry as cleared, as clearDataWhenNoFinish does.
        m_needClearDataMap.put(key, value);
    }

    @Override
    public Object getNeedClearDataVal(String key) {
        return m_needClearDataMap.get(key);
    }

    @Override
    public void onExpandButtonClicked() {
        // Opening the sidebar from its expand button also clears the tip on the current tab page.
        rightViewExpand();
        m_MTabViewController.clearCurrentPageTip();
    }

    @Override
    public void onChatButtonClicked() {
        rightViewExpand();
        m_MTabViewController.clickChatView(true);
        checkShowHideGiftShowView();
    }

    @Override
    public void onAskButtonClicked() {
        rightViewExpand();
        m_MTabViewController.clickAskQuestionView(true);
        checkShowHideGiftShowView();
    }

    @Override
    public void onDanmuSwitchButtonClicked() {
        onTanmuSwitchButton();
        this.updateTanmuButtonState();
        this.checkShowEditViewBtn();
    }

    @Override
    public boolean isChatNotifyRedPointShow() {
        // The chat red dot shows only when there is a chat tip and the tanmu layer is off.
        return (m_MTabViewController.getChatTip() && !m_bShowTanmuView);
    }

    @Override
    public boolean isAskNotifyRedPointShow() {
        return m_MTabViewController.getAskTip();
    }

    public RecommendViewController getRecommendViewController() {
        return m_RecommendViewController;
    }

    @Override
    public void startMarkCustom() {
        // Shown while a custom mark is being entered; endMarkCustom hides it and the keyboard.
        m_MarkEditView.setVisibility(View.VISIBLE);
    }

    @Override
    public void endMarkCustom() {
        m_MarkEditView.setVisibility(View.GONE);
        iMeetingApp.getInstance().hideSoftInput();
    }

    @Override
    public void checkToolViews() {
    }

    @Override
    public void resetVideoViewSizeIfCornor() {
    }

    @Override
    public void onSectionButtonClicked() {
    }

    @Override
    public void onHandsButtonClicked() {
    }

    @Override
    public void onUsersButtonClicked() {
    }

    @Override
    public boolean isHandsNotifyRedPointShow() {
        return false;
    }

    @Override
    public boolean isUsersNotifyRedPointShow() {
        return false;
    }

    @Override
    public void closeShowOpenDocMenuController(View viewPager) {
    }

    @Override
    public void showOpenDocFileActivity() {
    }

    @Override
    public void setVideoDocShowMode(VideoDocShowType showMode) {
    }

    @Override
    public IMainActivity.VideoDocShowType getCurrentVideoDocShowType() {
        return null;
    }

    @Override
    public MTabTeacherViewController getMTabTeacherViewController() {
        return null;
    }

    @Override
    public View getDocQuickViewPager() {
        return null;
    }

    @Override
    public DocQuickViewController getDocQuickViewController() {
        return null;
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public MTabViewController getMTabViewController() {
        return m_MTabViewController;
    }

    public TanmuViewController getTanmuViewController() {
        return m_TanmuViewController;
    }

    public void onSetMeetingMode(byte meetingMode) {
    }

    public void onChairManChange(boolean bChairMan) {
    }

    public void onBroadMessage(int messageLen, int flag, long fromUserId, Object data) {
    }

    @Override
    public void onButtonViewDoubleClicked() {
    }

    @Override
    public void showAppTips(String message) {
        iMeetingApp.getInstance().showAppTips(message);
    }

    @Override
    public void onSyncUserIDChange(int oldUserID, int newUserID) {
    }

    @Override
    public void onWRFPlayingUserIDChange(int oldUserID, int newUserID) {
    }

    @Override
    public void onSetWindowStatus(String window, int visible) {
    }

    @Override
    public WrfVideoViewController getWrfVideoViewController() {
        return null;
    }

    @Override
    public void onUserPrivilegeChange(int oldPrior) {
    }

    @Override
    public View getVideoModeViewPager() {
        return null;
    }

    public View getHandsUpViewPager() {
        return null;
    }

    public boolean isFullScreenMode() {
        return false;
    }

    public View getClassTestViewPager() {
        return null;
    }

    public QUnderstandTeacherViewController getUnderstandTeacherViewController() {
        return null;
    }
}
