/*
 * Drives the classroom screen: onCreate inflates every module view, builds one view controller per
 * module in initViewController, hands those controllers to the manager singletons and starts an
 * asynchronous login whose progress comes back as messages on m_LoginResultHandler. Device
 * orientation decides the layout, and landscape counts as full-screen mode; recalcLayout
 * dispatches to recalcLayout_Portrait or recalcLayout_Landscape, which flip m_bInFullScreenMode
 * and re-run the show/hide checks for gift panels, tanmu views, the exam strip and the bottom tool
 * view. m_bInReLoginView is true while the login overlay covers the screen, and it suppresses
 * toolbar auto-hide, tanmu and the tutorial timer. Shutdown runs through onExit or onDestroy, and
 * both end in leaveMeeting; m_bNeedLeaveMeetingOnDestroy keeps it from running twice.
 */
package pelbezo.imeeting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelbezo.av.AVEngine;
import pelbezo.chat.AskQuestionMgr;
import pelbezo.chat.ChatMgr;
import pelbezo.common.BaseActivity;
import pelbezo.common.CrashHandler;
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
import pelbezo.docview.RemoteDocument;
import pelbezo.exam.CTestMgr;
import pelbezo.exam.FastTestMgr;
import pelbezo.gift.GiftMgr;
import pelbezo.gift.GiftViewController;
import pelbezo.imeeting.videomode.VideoModeViewController;
import pelbezo.imeeting.viewcontroller.AskQuestionViewController;
import pelbezo.imeeting.viewcontroller.ChatEditViewController;
import pelbezo.imeeting.viewcontroller.ChatViewController;
import pelbezo.imeeting.viewcontroller.CommonNotifyViewController;
import pelbezo.imeeting.viewcontroller.DSViewController;
import pelbezo.imeeting.viewcontroller.DetailedInfoActivity;
import pelbezo.imeeting.viewcontroller.DocQuickViewController;
import pelbezo.imeeting.viewcontroller.DocViewController;
import pelbezo.imeeting.viewcontroller.DownToolViewController;
import pelbezo.imeeting.viewcontroller.EvaluateActivity;
import pelbezo.imeeting.viewcontroller.IRollcallConfirmViewController;
import pelbezo.imeeting.viewcontroller.MTabTeacherViewController;
import pelbezo.imeeting.viewcontroller.MTabViewController;
import pelbezo.imeeting.viewcontroller.MainToolLayout;
import pelbezo.imeeting.viewcontroller.MarkViewController;
import pelbezo.imeeting.viewcontroller.MaskViewMgr;
import pelbezo.imeeting.viewcontroller.PraiseNotifyViewController;
import pelbezo.imeeting.viewcontroller.QExamViewController;
import pelbezo.imeeting.viewcontroller.QUnderstandTeacherViewController;
import pelbezo.imeeting.viewcontroller.RollcallConfirmNewViewController;
import pelbezo.imeeting.viewcontroller.RollcallConfirmViewController;
import pelbezo.imeeting.viewcontroller.SelectAttendeeRaceViewController;
import pelbezo.imeeting.viewcontroller.SelectAttendeeRandomViewController;
import pelbezo.imeeting.viewcontroller.TanmuViewController;
import pelbezo.imeeting.viewcontroller.TestViewController;
import pelbezo.imeeting.viewcontroller.UnderstandAnswerViewController;
import pelbezo.imeeting.viewcontroller.UserListMgr;
import pelbezo.imeeting.viewcontroller.UserListViewController;
import pelbezo.imeeting.viewcontroller.VideoViewController;
import pelbezo.imeeting.viewcontroller.VoteEditActivity;
import pelbezo.imeeting.viewcontroller.VoteViewController;
import pelbezo.imeeting.viewcontroller.WidgetViewMgr;
import pelbezo.integrationevent.courserecommend.RecommendMgr;
import pelbezo.integrationevent.courserecommend.RecommendViewController;
import pelbezo.mtmgr.PDU.IPDU;
import pelbezo.mtmgr.PDU.VP_ErrorDesc;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.und.VPUndDataMgr;
import pelbezo.vote.VoteMgr;
import pelbezo.weblogin.VPWebLoginMgr;
import pelbezo.wrfplayer.WrfVideoViewController;

/**
 * The activity receives window-sync and broadcast callbacks by registering itself with SyncMgr in
 * onCreate, and unRegister removes it again in onDestroy. The layout-change callback is attached
 * to m_activityView in onResume, and managers reach the rest of the activity through the
 * IMainActivity interface.
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements SyncMgr.IWindowSync, SyncMgr.IMsgStation, View.OnLayoutChangeListener, IMainActivity, VPUndDataMgr.VPUndDataCallBack {

    /**
     * Key into m_needClearDataMap. Whoever registers the headset receiver stores it under this key
     * through setNeedClearData, and clearDataWhenNoFinish looks it up in onDestroy, unregisters it
     * and stores null.
     */
    public final static String NeedClearData_HeadsetPlugReceiver = "headsetPlugReceiver";
    /**
     * Animation selectors read only by switchShowAnim, which maps each of the four values to one
     * of the push up/down in/out animation resources.
     */
    public static final int ANIM_UP_IN = 1;
    public static final int ANIM_UP_OUT = 2;
    public static final int ANIM_DOWN_IN = 3;
    public static final int ANIM_DOWN_OUT = 4;

    /**
     * Bit flags for the tutorial panels. In m_nTutorialType a set bit means that panel counts as
     * already seen, so all four bits together (0x0F) means no tutorial remains. For example, after
     * the video and doc-operate panels the value is 0x01 | 0x02 = 0x03.
     */
    public static final int TutorialType_NONE = 0x00;
    public static final int TutorialType_VIDEO = 0x01;
    public static final int TutorialType_DOC_OPERATE = 0x02;
    public static final int TutorialType_ATTANTION = 0x04;
    public static final int TutorialType_DOC_FREEOPERATE = 0x08;
    public int m_nCurrTab = 32872;
    /**
     * Loaded from the "first_pref" preferences in onCreate and updated by XOR as each tutorial is
     * dismissed. setTutorialParam writes it back on each tutorial check once the timer threshold
     * has passed.
     */
    public int m_nTutorialType = TutorialType_NONE;
    /**
     * The meeting tab view. onResume attaches this activity to it as a layout-change listener, and
     * onLayoutChange compares its old and new bottom edge against m_keyHeight.
     */
    private View m_activityView;
    private int m_keyHeight = 0;
    private int m_activityHeight = 0;

    /**
     * Tutorial highlight images. recalcLayout and the video/doc mode switches invalidate them so
     * that their drawn cut-outs follow the views they point at after any layout change.
     */
    private HighlightImageView m_videoHighlightImg = null;
    private HighlightImageView m_docHighlightImg = null;
    private HighlightImageView m_docFreeOperateHighlightImg = null;
    private HighlightImageView m_attentionHighlightImg = null;
    /**
     * Counts timer-100 ticks outside the login overlay. checkTutorialRun does nothing until the
     * count reaches 30.
     */
    private long m_TimerCounter = 0;

    /**
     * True while the landscape layout is active. Only recalcLayout_Landscape sets it and only
     * recalcLayout_Portrait clears it, so it follows the last layout pass rather than the raw
     * configuration.
     */
    public boolean m_bInFullScreenMode = false;
    /**
     * Records whether the overlay buttons and action bar were last shown or hidden, so that
     * checkToolViews can re-apply the same state after a mode change.
     */
    public boolean m_bShowButtonView = false;
    /**
     * Root views for each module, inflated once in onCreate with no parent and attached to their
     * boxes afterwards. The controllers built in initViewController operate on these same
     * instances for the life of the activity.
     */
    private View m_Module_MainView = null;
    private View m_Module_VideoView = null;
    private View m_Module_DocView = null;
    private View m_Module_DSView = null;
    private View m_Module_MeetingTabView = null;
    private View m_Module_QExamView = null;
    private View m_Module_QExamView_Land = null;
    private View m_Module_VoteView = null;
    private View m_Module_TestView = null;
    private View m_Module_TutorialView = null;
    private View m_Module_UnderstandAnswerView = null;
    private View m_Module_TanmuView = null;
    private View m_Module_TanmuViewInVideoMode = null;
    private View m_Module_TanmuViewInVideoModeBox = null;
    private View m_Module_RollcallConfirmView = null;
    private View m_Module_SelectAttendeeRaceView = null;
    private View m_Module_SelectAttendeeRandomView = null;
    private View m_Module_CommonNotifyView = null;
    private View m_Module_PraiseNotifyView = null;
    private View m_GiftSendPortraitView = null;
    private View m_GiftSendLandscapeView = null;
    private View m_ClassMarkBox = null;
    /**
     * Two toolbar layouts. Buttons handled by setClickListen are looked up inside
     * m_Main_ButtonView_Box, while the full-width one supplies the action bar container that
     * showButtonView and hideButtonView fade in and out.
     */
    private MainToolLayout m_Main_ButtonView_Box = null;
    private MainToolLayout m_Main_FullWidth_ButtonView_Box = null;
    private RelativeLayout m_Down_ToolView = null;
    private LinearLayout m_module_videoview_box = null;
    private LinearLayout module_qExamview_box = null;
    private ViewGroup m_main_mask_box = null;// 主窗口下的mask层
    private ViewGroup m_main_widget_box = null; // 主窗口下的widget层
    private LinearLayout m_module_tanmuview_box = null;
    private RelativeLayout m_editView_box = null;

    /**
     * Controllers are created in initViewController and most are passed to manager singletons in
     * onCreate, so the managers drive these instances directly.
     */
    private DocViewController m_DocViewController = null;
    private VideoViewController m_VideoViewController = null;
    private ChatViewController m_ChatViewController = null;
    private DSViewController m_DSViewController = null;
    private AskQuestionViewController m_AskQuestionViewController = null;
    private MTabViewController m_MTabViewController = null;
    private UserListViewController m_UserListViewController = null;
    private QExamViewController m_QExamViewController = null;
    private VoteViewController m_VoteViewController = null;
    private TestViewController m_TestViewController = null;
    private UnderstandAnswerViewController m_UnderstandAnswerViewController = null;
    private DownToolViewController m_DownToolViewController = null;
    /**
     * Declared as the interface so that onMainThreadLoginFinish can replace the new-style
     * controller with RollcallConfirmViewController when IPDU.isNewRollcall() is false.
     */
    private IRollcallConfirmViewController m_RollcallConfirmViewController = null;
    private SelectAttendeeRaceViewController m_SelectAttendeeRaceViewController = null;
    private SelectAttendeeRandomViewController m_SelectAttendeeRandomViewController = null;
    private CommonNotifyViewController m_CommonNotifyViewController = null;
    private PraiseNotifyViewController m_PraiseNotifyViewController = null;
    private TanmuViewController m_TanmuViewController = null;
    private GiftViewController m_GiftViewController = null;
    private MarkViewController m_MarkViewController = null;
    private ChatEditViewController m_ChatEditViewController = null;
    private VideoModeViewController m_VideoModeViewController = null;
    private RecommendViewController m_RecommendViewController = null;
    /**
     * Starts true because onCreate immediately begins a login. While true, hideButtonView returns
     * early, showButtonView schedules no auto-hide, checkTutorialRun skips and the video-mode
     * tanmu stays hidden. onMainThreadLoginFinish clears it, and onMainThreadLoginStart sets it
     * again on a reconnect.
     */
    private boolean m_bInReLoginView = true;
    /**
     * Cleared for 400 ms after each double tap, so one gesture reported by more than one view
     * toggles full screen only once.
     */
    private boolean m_bCanDoubleClickScreen = true;
    //聊天提问窗口翻转
    private CustomViewPager m_ChatAskPager = null;
    /**
     * Pager pages in display order. setViewPager fills it and stores each page's index in the
     * m_Val_PAGE_* fields of m_MTabViewController, which onPageSelected and the gift and tanmu
     * checks compare against getCurrentItem.
     */
    private List<View> m_ChatAskList = new ArrayList<View>();
    private PagerAdapter m_ChatAskAdapter = null;
    private View m_Pager_ChatView = null;
    private View m_Pager_AskQuestionView = null;
    private View m_Pager_VideoModeView = null;
    private View m_Pager_UserListView = null;
    private View m_ChatEditView = null;
    private View m_MarkEditView = null;
    /**
     * Timestamps from VPUtils.timeGetTime used to debounce buttons. The back button waits 1000
     * after itself and 2000 after an orientation change, and more/evaluate wait 4000. The
     * last-exam, last-test and last-vote values are only handed out through the getters.
     */
    private int m_lastFullscreenChangeTickcount = 0;
    private int m_lastBackTickcount = 0;
    private int m_lastMoreTickcount = 0;
    private int m_lastEvaluateTickcount = 0;
    private int m_lastQExamTickcount = 0;
    private int m_lastTestTickcount = 0;
    private int m_lastVoteTickcount = 0;
    /**
     * Which lower panel is shown: 1 meeting tabs, 2 quick exam, 3 vote, 4 class test.
     * switchShowController maps any other value to 1, and calcToolViewBottomPosPX uses 1 to decide
     * whether the tab view supplies the tool position.
     */
    private int m_currentShowViewType = 0;
    //退出课堂标志
    private boolean m_isExit = false;
    /**
     * Mirrors whether m_wklk is currently held, so that onCreate/onResume acquire it only once and
     * onPause/onDestroy release it only when held.
     */
    private boolean m_bWklk = false;
    private PowerManager.WakeLock m_wklk;
    /**
     * onExit clears this before calling leaveMeeting itself, so the later onDestroy does not leave
     * the meeting a second time. An activity destroyed any other way still leaves in onDestroy.
     */
    private boolean m_bNeedLeaveMeetingOnDestroy = true;
    //重新计算窗口大小标志
    private boolean m_bNeedRecalcLayout = false;
    //最近一次layout时的配置信息
    private int m_screenWidthAfterLastLayout = 0;
    /**
     * Together with the field above and m_lastToolViewBottomPosPX, this is the cache
     * recalcLayout(false) compares against. A full relayout runs only when the display size or the
     * tool-view bottom position differs from the last pass.
     */
    private int m_screenHeightAfterLastLayout = 0;
    private int m_lastToolViewBottomPosPX = 0;
    //底部工具按钮y坐标信息
    private int m_ToolViewBottomPosPX = 0;
    // 是否显示桌面共享界面
    private boolean m_bShowDeskShareView = false;

    private boolean m_bShowTanmuView = true;
    /**
     * Set by showQExamController and cleared by closeQExamController. When showHideEditView closes
     * the edit box in landscape, it restores the exam strip only if this is true.
     */
    private boolean m_bNeedShowQExamLance = false;
    //显示礼物发送Land设备按钮标记
    private boolean m_bCanShowGiftLandBtn = false;
    //横屏发送礼物标识
    private boolean m_bShowGiftLandView = false;
    /**
     * Holds objects that must be torn down in onDestroy, keyed by names such as
     * NeedClearData_HeadsetPlugReceiver.
     */
    private Map<String, Object> m_needClearDataMap = new HashMap<String, Object>();

    /**
     * 处理按钮逻辑
     */
    Handler m_buttonHideHandler = new Handler();
    /**
     * Auto-hide for the toolbar, posted 5000 ms after showButtonView or login finish. Each
     * showButtonView removes the pending copy before posting, so only the latest show counts.
     */
    Runnable m_buttonHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideButtonView(true);
        }
    };
    /**
     * Set whenever one of the overlay buttons is clicked. The doc view's single-tap handler
     * ignores taps within 2000 ticks of it, so pressing a button does not also toggle the toolbar.
     */
    private int m_nLastClickListenTime = 0;
    /**
     * Receives login progress from MeetingMgr.loginAsync on the main thread. arg1 is the message
     * kind. For MESSAGE_LOGIN, arg2 is the reconnect flag; for MESSAGE_LOGIN_FAILED, arg2 selects
     * the exit text: 0 login failure, 1 reconnect failure, 2 empty text.
     */
    public Handler m_LoginResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Mail results share this handler and return before the login branches, so they never
            // touch the overlay.
            if (msg.arg1 == MeetingMgr.MESSAGE_MAIL_SEND_OK) {
                iMeetingApp.getInstance().showAppTips("发送邮件成功");
                return;
            } else if (msg.arg1 == MeetingMgr.MESSAGE_MAIL_SEND_FAIL) {
                iMeetingApp.getInstance().showAppTips("发送邮件失败");
                return;
            }
            if (msg.arg1 == MeetingMgr.MESSAGE_LOGIN) {
                boolean bReconn = msg.arg2 != 0;
                onMainThreadLoginStart(bReconn);
            } else if (msg.arg1 == MeetingMgr.MESSAGE_LOGIN_OK) {
                onMainThreadLoginFinish();
            } else if (msg.arg1 == MeetingMgr.MESSAGE_LOGIN_FAILED) {
                // The error code comes from MeetingMgr's shared response data, not from the
                // message. For example, a code of 5 with arg2 0 yields "登录失败，<desc>(5)，退出课堂！".
                int nError = MeetingMgr.getInstance().m_RetInfoData.response;
                if (msg.arg2 == 0) {
                    iMeetingApp.getInstance().m_strLastExitReason = "登录失败，" + VP_ErrorDesc.getInstance().getDesc(nError) + "(" + nError + ")，退出课堂！";
                } else if (msg.arg2 == 1) {
                    // A reconnect failure reporting code 0 leaves m_strLastExitReason as it was,
                    // so any reason recorded earlier is still shown.
                    if (nError != 0) {
                        iMeetingApp.getInstance().m_strLastExitReason = "重连失败，" + VP_ErrorDesc.getInstance().getDesc(nError) + "(" + nError + ")，退出课堂！";
                    }
                } else if (msg.arg2 == 2) {
                    iMeetingApp.getInstance().m_strLastExitReason = "";
                }
                // When launched by another app, the exit goes through an alert built from the
                // stored reason; otherwise onExit closes the screen at once.
                if (VPWebLoginMgr.getInstance().m_b3rdAppCall) {
                    final BaseActivity act = iMeetingApp.getInstance().getMainActivity();
                    iMeetingApp.getInstance().alertWithExit(iMeetingApp.getInstance().m_strLastExitReason, act);
                } else {
                    onExit();
                }
            }
        }
    };
    private boolean m_bIsKickouting = false;

    /**
     * Covers the screen with a touch-swallowing overlay that holds a LoginAnimView, disables both
     * toolbars and sets m_bInReLoginView. On a reconnect it also resets local classroom state.
     * onMainThreadLoginFinish undoes the overlay.
     */
    public void onMainThreadLoginStart(boolean bReconn) {
        VPLog.logI("onMainThreadLoginStart bReconn=%b", bReconn);
        endAllDialogs();
        // 创建全屏菊花转盘，阻止事件响应
        final RelativeLayout relLay = (RelativeLayout) findViewById(R.id.main_reconnection);
        // Cleared first so that a second start, such as a reconnect during an earlier attempt,
        // does not stack a second animation view.
        relLay.removeAllViews();
        relLay.setVisibility(View.VISIBLE);
        m_bInReLoginView = true;
        showHideTanmuSurfaceView(false);
        showHideGiftSendView(false, false);
        m_Main_ButtonView_Box.setButtonEnable(false);
        m_Main_FullWidth_ButtonView_Box.setButtonEnable(false);
        LoginAnimView view = new LoginAnimView(this, R.id.main_reconnection);
        view.initFlater();
        view.startAnim();
        // On a reconnect, the local state of the quick test, rollcall, attendee selection, mask
        // layers, user list, stopwatch, video and desktop share is reset before the new login
        // runs.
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
            view.setText("正在重连，请稍候...");
        } else {
            //设置动画文本
            view.setText("正在登录课堂，请稍候...");
        }
        relLay.addView(view.getLoginAnimView());

        // Returning true consumes every touch, so nothing beneath the overlay reacts while it is
        // visible.
        relLay.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // m_bInReLoginView is already true here, so showButtonView shows the toolbar without
        // scheduling its auto-hide.
        showButtonView();
        checkShowHideVideoModeTanmu();
    }

    /**
     * Hides the login overlay, re-enables both toolbars, shows the toolbar with its 5 s auto-hide
     * and re-checks tanmu and reminders. The null check returns early if the layout holds no
     * overlay view.
     */
    public void onMainThreadLoginFinish() {
        final RelativeLayout relLay = (RelativeLayout) findViewById(R.id.main_reconnection);
        if (relLay == null)
            return;
        relLay.setVisibility(View.GONE);
        m_bInReLoginView = false;
        // showButtonView below removes this callback and posts it again, so only one auto-hide
        // remains pending.
        m_buttonHideHandler.postDelayed(m_buttonHideRunnable, 5000L);
        m_Main_ButtonView_Box.setButtonEnable(true);
        m_Main_FullWidth_ButtonView_Box.setButtonEnable(true);
        showHideTanmuSurfaceView(true);
        checkShowHideVideoModeTanmu();
        showButtonView();
        checkRemindView();

        // initViewController always creates the new-style rollcall controller. If the session
        // reports the old rollcall, this swaps in the old layout and controller at the same
        // position in the mask box and points RollCallMgr at the replacement.
        if (!IPDU.isNewRollcall() && m_RollcallConfirmViewController instanceof RollcallConfirmNewViewController) {
            m_main_mask_box.removeView(m_Module_RollcallConfirmView);
            m_Module_RollcallConfirmView = View.inflate(this, R.layout.rollcall_confirm, null);
            RelativeLayout.LayoutParams layParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            m_main_mask_box.addView(m_Module_RollcallConfirmView, layParam);
            m_RollcallConfirmViewController = new RollcallConfirmViewController();
            m_RollcallConfirmViewController.initOnCreate(this, m_Module_RollcallConfirmView);
            RollCallMgr.getInstance().setVC(m_RollcallConfirmViewController);
        }
    }

    /**
     * Setup order matters: the activity is registered with the app first, module views are
     * inflated and attached, initViewController builds the controllers on those views, managers
     * receive the controllers and the first layout is forced before login starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VPLog.logI(" Start");

        // Stored before anything else runs, so that code calling iMeetingApp.getMainActivity
        // during the rest of setup finds this instance.
        iMeetingApp.getInstance().m_pMainActivity = this;
        MeetingMgr.getInstance().checkLoginInfo(getIntent());

        // 检查客户端资源是否够
        Object obj = this.getSystemService(ACTIVITY_SERVICE);
        ActivityManager actvMgr = (ActivityManager) obj;
        int memClass = actvMgr.getMemoryClass();
        int memLargeClass = actvMgr.getLargeMemoryClass();
        // The memory class values are only logged.
        VPLog.logI(" memClass=%dMB memLargeClass=%dMB", memClass, memLargeClass);
        iMeetingApp.getInstance().startInital();
        VPSoundEffectPlayerMgr.getInstance().init(this);
        RecommendMgr.getInstance().setActivity(this);
        PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
        // A screen-bright wake lock keeps the display on during class; m_bWklk records that it is
        // held.
        m_wklk = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "cn");
        if (false == m_bWklk) {
            m_wklk.acquire();//屏幕常亮设置
            m_bWklk = true;
        }
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // DocUtil keeps the full display size as read at creation.
        DocUtil.m_iWidth = outMetrics.widthPixels;
        DocUtil.m_iHeight = outMetrics.heightPixels;
        setContentView(R.layout.vp_main);

        LinearLayout module_mainview_box = (LinearLayout) findViewById(R.id.module_mainview_box);
        RelativeLayout module_tutorial = (RelativeLayout) findViewById(R.id.module_tutorial);
        // Inflated with no parent so each view can be placed into its own box below or later.
        m_Module_MainView = View.inflate(this, R.layout.module_mainview, null);
        m_Module_MeetingTabView = View.inflate(this, R.layout.meetingtabview, null);
        m_Module_QExamView = View.inflate(this, R.layout.fast_test, null);
        m_Module_QExamView_Land = View.inflate(this, R.layout.fast_test_hd, null);
        m_Module_VoteView = View.inflate(this, R.layout.classvoteview, null);
        m_Module_TestView = View.inflate(this, R.layout.classtestview, null);
        m_Module_VideoView = View.inflate(this, R.layout.module_videoview, null);
        m_Module_DocView = View.inflate(this, R.layout.dv_doctabview, null);
        m_Module_UnderstandAnswerView = View.inflate(this, R.layout.understand_answer, null);
        m_Module_RollcallConfirmView = View.inflate(this, R.layout.rollcall_confirm_new2, null);
        m_Module_SelectAttendeeRaceView = View.inflate(this, R.layout.select_attendee_race, null);
        m_Module_SelectAttendeeRandomView = View.inflate(this, R.layout.select_attendee_random, null);
        m_Module_CommonNotifyView = View.inflate(this, R.layout.common_notify, null);
        m_Module_PraiseNotifyView = View.inflate(this, R.layout.praise_notify, null);
        module_mainview_box.removeAllViews();
        module_mainview_box.addView(m_Module_MainView);
        //读取保存的新手指导信息是否需要清除
        SharedPreferences settings = getSharedPreferences("first_pref", 0);
        String LastVersion = settings.getString("LastVersion", "无限宝版本");
        final String CurrentVersion = VPUtils.getAppVersionCode(MainActivity.this);
        if (LastVersion.compareTo(CurrentVersion) != 0) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("TutorialType", TutorialType_NONE);
            editor.putString("LastVersion", CurrentVersion);
            editor.commit();
        }
        m_nTutorialType = settings.getInt("TutorialType", TutorialType_NONE);
        LayoutInflater inflater = this.getLayoutInflater();
        // The tutorial layout is created in every case; the overlay container is only made
        // visible, and given its touch handling, when some tutorial bit is still clear.
        m_Module_TutorialView = inflater.inflate(R.layout.tutorial, module_tutorial, false);
        module_tutorial.removeAllViews();
        module_tutorial.addView(m_Module_TutorialView);
        //所有新手指导都展示过时不再显示指导层
        if (m_nTutorialType != (TutorialType_VIDEO | TutorialType_DOC_OPERATE | TutorialType_ATTANTION | TutorialType_DOC_FREEOPERATE)) {
            module_tutorial.setVisibility(View.VISIBLE);
            setTutorialTouchListener();
        }
        m_ChatAskPager = (CustomViewPager) m_Module_MeetingTabView.findViewById(R.id.chataskviewpager);
        m_Pager_ChatView = inflater.inflate(R.layout.chatpagerview, m_ChatAskPager, false);
        m_Pager_AskQuestionView = inflater.inflate(R.layout.askpagerview, m_ChatAskPager, false);
        m_Pager_VideoModeView = inflater.inflate(R.layout.videomodeview_phone_portrait, m_ChatAskPager, false);
        m_Module_TanmuViewInVideoMode = m_Pager_VideoModeView.findViewById(R.id.module_tanmu_videomode_view);
        m_Module_TanmuViewInVideoModeBox = m_Pager_VideoModeView.findViewById(R.id.module_tanmu_videomode_view_box);
        // The user list page exists only when UserMgr asks for it. Otherwise m_Pager_UserListView
        // stays null, and getUserListViewPager returns null.
        if (UserMgr.getInstance().isNeedShowUserList()) {
            m_Pager_UserListView = inflater.inflate(R.layout.userlistpagerview, m_ChatAskPager, false);
        }
        m_editView_box = (RelativeLayout)findViewById(R.id.edit_landscape_view_box);
        // The edit box starts hidden; clickIntoEditView and startMarkCustom make it visible.
        m_editView_box.setVisibility(View.GONE);
        LinearLayout editview_box = (LinearLayout) findViewById(R.id.editview_box);
        m_ChatEditView = inflater.inflate(R.layout.chateditlayout, editview_box, false);
        editview_box.removeAllViews();
        editview_box.addView(m_ChatEditView);
        // The mark editor is inflated but not attached. changeEditView swaps it into editview_box
        // while a custom mark is edited, and endMarkCustom restores the chat editor.
        m_MarkEditView = inflater.inflate(R.layout.classmarkeditlayout, editview_box, false);

        //礼物发送界面
        RelativeLayout giftsendview_box_port = (RelativeLayout) findViewById(R.id.module_giftsendview_box);
        m_GiftSendPortraitView = inflater.inflate(R.layout.giftlayout, giftsendview_box_port, false);
        giftsendview_box_port.removeAllViews();
        giftsendview_box_port.addView(m_GiftSendPortraitView);
        // Both gift boxes start invisible. showHideGiftSendView later drives them through their
        // Boolean tags and slide animations.
        giftsendview_box_port.setVisibility(View.INVISIBLE);
        //拦截触摸事件
        giftsendview_box_port.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        RelativeLayout giftsendview_box_land = (RelativeLayout) findViewById(R.id.module_giftsendview_land_box);
        m_GiftSendLandscapeView = inflater.inflate(R.layout.giftlayout_land, giftsendview_box_land, false);
        giftsendview_box_land.removeAllViews();
        giftsendview_box_land.addView(m_GiftSendLandscapeView);
        giftsendview_box_land.setVisibility(View.INVISIBLE);
        giftsendview_box_land.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        m_ClassMarkBox = (RelativeLayout) findViewById(R.id.classmark_box);
        //横屏发送礼物按钮显示标志
        if (iMeetingApp.getInstance().canSendGift()) {
            m_bCanShowGiftLandBtn = true;
        } else {
            m_bCanShowGiftLandBtn = false;
        }
        m_module_videoview_box = (LinearLayout) m_Module_MainView.findViewById(R.id.module_videoview_box);
        LinearLayout module_docview_box = (LinearLayout) m_Module_MainView.findViewById(R.id.module_docview_box);
        module_qExamview_box = (LinearLayout) m_Module_MainView.findViewById(R.id.module_exam_box);
        LinearLayout module_deskshareview_box = (LinearLayout) m_Module_MainView.findViewById(R.id.module_deskshareview_box);
        m_Module_DSView = inflater.inflate(R.layout.dv_deskshareview, module_deskshareview_box, false);
        m_Main_ButtonView_Box = (MainToolLayout) m_Module_MainView.findViewById(R.id.module_buttonview_box);
        m_Main_ButtonView_Box.init(2);
        m_Main_FullWidth_ButtonView_Box = (MainToolLayout) m_Module_MainView.findViewById(R.id.module_fullwidth_buttonview_box);
        m_Main_FullWidth_ButtonView_Box.init(3);
        m_module_tanmuview_box = (LinearLayout) findViewById(R.id.module_tanmu_landscape_view_box);
        m_Module_TanmuView = findViewById(R.id.module_tanmu_landscape_view);
        // The saved "tanmushow" preference (default 1 = shown) restores the tanmu switch;
        // leaveMeeting writes the current state back.
        if (iMeetingApp.getInstance().getpreint("tanmushow", 1) == 1) {
            m_bShowTanmuView = true;
        } else
            m_bShowTanmuView = false;
        m_Down_ToolView = (RelativeLayout) findViewById(R.id.down_toolbtn_view);
        m_module_videoview_box.removeAllViews();
        m_module_videoview_box.addView(m_Module_VideoView);
        module_docview_box.removeAllViews();
        module_docview_box.addView(m_Module_DocView);
        // Views added later are drawn above earlier ones, so the rollcall view, added last, sits
        // on top of the notify, praise, understand-answer and attendee-selection layers.
        m_main_mask_box = (ViewGroup) findViewById(R.id.main_mask_box);
        m_main_mask_box.removeAllViews();
        RelativeLayout.LayoutParams layParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        m_main_mask_box.addView(m_Module_CommonNotifyView, layParam);
        m_main_mask_box.addView(m_Module_PraiseNotifyView, layParam);
        m_main_mask_box.addView(m_Module_UnderstandAnswerView, layParam);
        m_main_mask_box.addView(m_Module_SelectAttendeeRaceView, layParam);
        m_main_mask_box.addView(m_Module_SelectAttendeeRandomView, layParam);
        m_main_mask_box.addView(m_Module_RollcallConfirmView, layParam);
        MaskViewMgr.getInstance().setViewBox(m_main_mask_box);
        m_main_widget_box = (ViewGroup) m_Module_MainView.findViewById(R.id.main_widget_box);
        WidgetViewMgr.getInstance().initOnCreate(m_main_widget_box, this);
        RemindMgr.getInstance().setViewBox((ViewGroup) findViewById(R.id.remind_view));

        module_qExamview_box.removeAllViews();
        // The landscape exam view goes into the strip; showQExamController re-binds the exam
        // controller to it each time the strip opens.
        module_qExamview_box.addView(m_Module_QExamView_Land);
        //界面高度较低时，答题界面高度小一些
        int basePXHeight = (int) VPUtils.dip2px(667f);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) module_qExamview_box.getLayoutParams();
        if (outMetrics.heightPixels < basePXHeight) {
            params.height = (int) VPUtils.dip2px(66f);
        } else {
            params.height = (int) VPUtils.dip2px(90f);
        }
        module_qExamview_box.setLayoutParams(params);
        // m_bInFullScreenMode is still false at this point in onCreate, so the strip starts
        // hidden.
        if (m_bInFullScreenMode) {
            module_qExamview_box.setVisibility(View.VISIBLE);
        } else
            module_qExamview_box.setVisibility(View.GONE);

        module_deskshareview_box.removeAllViews();
        module_deskshareview_box.addView(m_Module_DSView);

        // 新手指引的变量赋值和事件处理
        RelativeLayout module_full_view = (RelativeLayout) findViewById(R.id.module_full_view);
        HighlightImageView.setTutorialView(m_Module_TutorialView);
        // initViewController must run after every module view above has been attached and before
        // the highlight setup and manager hand-offs below, which read the controllers it creates.
        initViewController();
        m_videoHighlightImg = (HighlightImageView) m_Module_TutorialView.findViewById(R.id.Highlight_video);
        m_videoHighlightImg.setParentView(module_full_view);
        m_videoHighlightImg.setVideoviewBox(m_module_videoview_box);
        m_videoHighlightImg.setVideoView(m_Module_VideoView);
        m_docHighlightImg = (HighlightImageView) m_Module_TutorialView.findViewById(R.id.doc_tutorial_text);
        m_docHighlightImg.setDocviewBox(module_docview_box);
        m_docFreeOperateHighlightImg = (HighlightImageView) m_Module_TutorialView.findViewById(R.id.doc_tutorial_freeoperate_text);
        m_docFreeOperateHighlightImg.setParentView(m_Module_TutorialView);
        m_docFreeOperateHighlightImg.setDocviewBox(module_docview_box);
        m_attentionHighlightImg = (HighlightImageView) m_Module_TutorialView.findViewById(R.id.Highlight_attantion);

        // setViewPager relies on m_MTabViewController from initViewController, and
        // setVideoDocShowMode relies on m_VideoViewController, so these calls stay after it.
        switchShowController(1);
        setVideoDocShowMode(IMainActivity.VideoDocShowType.VideoCorner);
        setViewPager();

        // m_keyHeight is a third of the tab view's height, read here or, if the view is not laid
        // out yet, in onLayoutChange. A change of the bottom edge larger than it is taken as the
        // soft keyboard opening or closing.
        m_activityHeight = (m_activityView = m_Module_MeetingTabView).getHeight();
        m_keyHeight = m_activityHeight / 3;

        // Each manager singleton is given the controller it will drive for this activity.
        DocManger.getInstance().setAct(this);
        FastTestMgr.getInstance().setVC(m_QExamViewController);
        FastTestMgr.getInstance().setUnderstandVC(m_UnderstandAnswerViewController);
        VoteMgr.getInstance().setVC(m_VoteViewController);
        CTestMgr.getInstance().setVC(m_TestViewController);

        ChatMgr.getInstance().setVC(m_ChatViewController);//发送聊天
        ChatMgr.getInstance().setEditVC(m_ChatEditViewController);//发送聊天编辑

        AskQuestionMgr.getInstance().setVC(m_AskQuestionViewController); //发送提问
        RollCallMgr.getInstance().setVC(m_RollcallConfirmViewController); // 点名
        SelectAttendeeMgr.getInstance().setSelectAttendeeVC(m_SelectAttendeeRaceViewController, m_SelectAttendeeRandomViewController); //抢答与抽选
        GiftMgr.getInstance().setVC(m_GiftViewController);//礼物发送
        ClassMarkMgr.getInstance().setVC(m_MarkViewController);// 标记

        // Paired with unRegister in onDestroy; without that, SyncMgr would keep calling a
        // destroyed activity.
        SyncMgr.getInstance().registerWindowSync(this);
        SyncMgr.getInstance().registerMsgStation(this);
        AudioMgr.getInstance(); // 初始化声音控制
        VideoMgr.getInstance(); // 初始化视频控制

        // 默认Doc窗口，计算出窗口大小的初始值
        recalcLayout(true);
        initMainToolLayout();
        // m_bShowButtonView is still false, so this toggle shows the toolbar.
        onButtonViewClicked(); // 进入后显示按钮
        m_DownToolViewController.setDensity(getResources().getDisplayMetrics().density);

        // MeetingMgr is initialised just before login, and login's results arrive on
        // m_LoginResultHandler.
        MeetingMgr.getInstance().startInital();
        login();
        m_VideoModeViewController.hideLandscapeView();
        // When the activity was started in landscape, entering full screen is posted so it runs
        // after onCreate has finished and the first layout exists.
        int orientation = getRequestedOrientation();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    clickIntoFullScreenButton(); //横屏直接进入横屏界面
                    recalcLayout_Landscape(true);
                }
            });
        }
        // A change to the status or navigation bars changes the usable area, so the layout is
        // recalculated with force.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                recalcLayout(true);
            }
        });
    }

    /**
     * Runs only while the edit box is visible. During custom mark editing the chat editor is told
     * the keyboard is up, the exam strip is hidden if chat is allowed, and the bottom tool view is
     * re-checked.
     */
    public void onKeyBoardShow() {
        if (null == m_ChatEditViewController || m_editView_box.getVisibility() != View.VISIBLE) {
            return;
        }
        if (m_MarkViewController.isMarkCustoming()) {
            m_ChatEditViewController.onInputKeyBoardShow();
        }
        //输入键盘打开，隐藏答题区域
        if (ChatMgr.getInstance().canSendChat()) {
            module_qExamview_box.setVisibility(View.GONE);
        }
        checkShowHideDownView();
    }

    /**
     * If the emotion or picture panel is open, the edit box stays visible after the keyboard
     * closes; otherwise it closes. In landscape a relayout is posted because the usable height has
     * changed back.
     */
    public void onKeyBoardHide() {
        if (null != m_ChatEditViewController) {
            if (m_editView_box.getVisibility() == View.VISIBLE) {
                if (m_ChatEditViewController.isShowEmotionOrPicture()) {
                    showHideEditView(true);
                } else {
                    showHideEditView(false);
                }
            }
            checkShowHideDownView();
        }
        if (m_bInFullScreenMode) {
            recalcLayoutPost();
        }
    }

    private void checkRemindView() {
        RemindMgr.getInstance().onCheckRemind();
    }

    /**
     * Sets up the full-width toolbar: the initial button mask, the tanmu button state, the
     * keyboard listener and one click handler per toolbar button.
     */
    private void initMainToolLayout() {
        int currentBtnState = m_bShowTanmuView ? 1 : 0;
        m_Main_FullWidth_ButtonView_Box.setTanmuBtnState(currentBtnState);
        // The starting mask is 171, or 43 when UserMgr.isNeedDisableAV() is true, and bit 0x40 is
        // added when the gift button may show. recalcLayout_Landscape and recalcLayout_Portrait
        // later replace the mask with 131 and 139.
        int buttons = 171;
        if (UserMgr.getInstance().isNeedDisableAV())
            buttons = 43;
        if (m_bCanShowGiftLandBtn)
            buttons = buttons | 0x40;
        m_Main_FullWidth_ButtonView_Box.updateActionbarButtons(buttons);
        // Consuming touches on the action bar keeps taps on its empty areas from reaching the doc,
        // desk-share or video gesture detectors underneath.
        m_Main_FullWidth_ButtonView_Box.getActionBarContainer().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

            @Override
            public void keyBoardShow(int i) {
                //键盘为弹起状态
                onKeyBoardShow();
            }

            @Override
            public void keyBoardHide(int i) {
                //键盘为收起状态
                onKeyBoardHide();
            }
        });
        // In landscape, back returns to portrait. In portrait it ignores taps within 1000 ticks of
        // the last one, and it opens the exit dialog only when at least 2000 ticks have passed
        // since the last orientation change, so a tap just after rotating does not ask to exit.
        m_Main_FullWidth_ButtonView_Box.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果此时横屏界面，点击返回按钮，切换到竖屏显示
                if (MainActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    MainActivity.this.clickExitFullScreenButton();
                } else {
                    if (VPUtils.timeGetTime() - m_lastBackTickcount < 1000)
                        return;

                    m_lastBackTickcount = VPUtils.timeGetTime();
                    if ((VPUtils.timeGetTime() - m_lastFullscreenChangeTickcount) >= 2000) {
                        MainActivity.this.exitMeeting();
                    }
                }
            }
        });
        // m_lastMoreTickcount is shared with showVoteEditPage, so opening either page blocks the
        // other for the same 4000-tick window.
        m_Main_FullWidth_ButtonView_Box.setMoreBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VPUtils.timeGetTime() - m_lastMoreTickcount < 4000) {
                    return;
                }
                m_lastMoreTickcount = VPUtils.timeGetTime();
                MeetingMgr.getInstance().saveMeetingInfoForDetailActivity();
                Intent intent = new Intent(MainActivity.this, DetailedInfoActivity.class);
                startActivity(intent);
                MainActivity.this.overridePendingTransition(R.anim.vp_push_left_in, R.anim.vp_push_left_out);
            }
        });
        m_Main_FullWidth_ButtonView_Box.setEvaluateBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VPUtils.timeGetTime() - m_lastEvaluateTickcount < 4000) {
                    return;
                }
                m_lastEvaluateTickcount = VPUtils.timeGetTime();
                Intent intent = new Intent(MainActivity.this, EvaluateActivity.class);
                startActivity(intent);
                MainActivity.this.overridePendingTransition(R.anim.vp_push_left_in, R.anim.vp_push_left_out);
            }
        });
        // The mark controller decides whether a new mark may start; if not, a rate-limit tip is
        // shown instead.
        m_Main_FullWidth_ButtonView_Box.setClassMarkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_MarkViewController.canDoClassMark()) {
                    hideButtonView(false);
                    m_MarkViewController.startCheckMark();
                } else {
                    iMeetingApp.getInstance().showAppTips("添加得太频繁啦，请稍后再试");
                }
            }
        });
        // After toggling, the button's drawn state is set from the new m_bShowTanmuView, 1 on and
        // 0 off.
        m_Main_FullWidth_ButtonView_Box.setTanmuBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.onTanmuSwitchButton();
                int currentBtnState = m_bShowTanmuView ? 1 : 0;
                m_Main_FullWidth_ButtonView_Box.setTanmuBtnState(currentBtnState);
            }
        });
        // Only the landscape toolbar has this button, so it always opens the landscape panel and
        // hides the toolbar and keyboard.
        m_Main_FullWidth_ButtonView_Box.setGiftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //横屏界面，要显示横屏
                showHideGiftSendView(false, true);
                checkShowHideDownView();
                hideButtonView(true);
                iMeetingApp.getInstance().hideSoftInput();
            }
        });
        // Mic clicks are ignored until the meeting is logged in.
        m_Main_FullWidth_ButtonView_Box.setMyMicBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MeetingMgr.getInstance().isMeetingLogined())
                    return;
                showButtonView();
                AudioMgr.getInstance().onMicButtonClicked(0);
            }
        });
    }

    /**
     * Builds each controller on the view inflated for it and wires the cross-links between them.
     * Order matters: m_MTabViewController exists before its callback is given to chat and ask, and
     * m_VideoViewController before the video-mode controller and VideoMgr receive it.
     */
    private void initViewController() {
        m_DownToolViewController = new DownToolViewController();
        m_DownToolViewController.initOnCreate(m_Down_ToolView);
        m_MTabViewController = new MTabViewController();
        m_MTabViewController.initOnCreate(m_Module_MeetingTabView);
        m_ChatViewController = new ChatViewController();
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
        // The new-style rollcall controller is the default; onMainThreadLoginFinish may replace
        // it.
        m_RollcallConfirmViewController = new RollcallConfirmNewViewController();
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
        m_TanmuViewController.initOnCreate(null, m_Module_TanmuView, m_Module_TanmuViewInVideoMode);
        LinearLayout module_giftshowview_box = (LinearLayout) findViewById(R.id.module_giftshowview_box);
        module_giftshowview_box.removeAllViews();
        m_GiftViewController = new GiftViewController();
        m_GiftViewController.initOnCreate(m_GiftSendPortraitView, m_GiftSendLandscapeView, module_giftshowview_box);
        // The portrait gift tag is still unset, so this first hide runs the slide-out and records
        // false in the tag.
        showHideGiftSendView(true, false);
        m_MarkViewController = new MarkViewController();
        m_MarkViewController.initOnCreate(m_ClassMarkBox, m_MarkEditView);
        m_ChatEditViewController = new ChatEditViewController();
        m_ChatEditViewController.initOnCreate(m_ChatEditView);
        m_VideoModeViewController = new VideoModeViewController();
        m_VideoModeViewController.initOnCreate_Phone(this, m_Pager_VideoModeView, m_Module_MainView);
        m_VideoModeViewController.setVideoViewController(m_VideoViewController);
        m_MTabViewController.setVideoModeViewController(m_VideoModeViewController);
        VideoMgr.getInstance().setVideoModeViewController(m_VideoModeViewController);
        m_VideoModeViewController.setMTabViewController(m_MTabViewController);
        m_RecommendViewController = new RecommendViewController();
        View portListBox = findViewById(R.id.course_recommend_port_list_box);
        View landScapeSomeView1 = findViewById(R.id.course_recommend_land_box_some1);
        View landScapeSomeView2 = findViewById(R.id.course_recommend_land_box_some2);
        m_RecommendViewController.initOnCreate_Phone(this, m_Pager_ChatView, portListBox, landScapeSomeView1, landScapeSomeView2);
        // On the doc view a double tap toggles full screen, and a single tap toggles the toolbar
        // unless an overlay button was clicked within the last 2000 ticks. Both return false,
        // leaving the event to the doc view's own handling.
        m_DocViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                iMeetingApp.getInstance().hideSoftInput();
                MainActivity.this.onButtonViewDoubleClicked();
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (VPUtils.timeGetTime() - m_nLastClickListenTime > 2000) {
                    iMeetingApp.getInstance().hideSoftInput();
                    onButtonViewClicked();
                }
                return false;
            }
        });
        m_DSViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                iMeetingApp.getInstance().hideSoftInput();
                MainActivity.this.onButtonViewClicked();
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                iMeetingApp.getInstance().hideSoftInput();
                MainActivity.this.onButtonViewDoubleClicked();
                return false;
            }
        });
        m_VideoViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                iMeetingApp.getInstance().hideSoftInput();
                MainActivity.this.onButtonViewDoubleClicked();
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                iMeetingApp.getInstance().hideSoftInput();
                MainActivity.this.onButtonViewClicked();
                return false;
            }
        });
        // Chat and ask share the tab controller's callback, so both report to the same tab bar.
        m_ChatViewController.setITabViewCallBack(m_MTabViewController.getTabViewCallBack());
        m_AskQuestionViewController.setITabViewCallBack(m_MTabViewController.getTabViewCallBack());
        // Runs on every global layout. recalcLayout(false) does the full work only when the flag
        // is set or the display size or tool position changed, so frequent calls stay cheap.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                                                                       @Override
                                                                                       public void onGlobalLayout() {
                                                                                           recalcLayout(false);
                                                                                           m_MarkViewController.onGlobalLayout();
                                                                                       }
                                                                                   }
        );
        // Each overlay button gets the shared dispatcher from setClickListen, found inside
        // m_Main_ButtonView_Box.
        this.setClickListen(R.id.button_intofullscreen, m_Main_ButtonView_Box);
        this.setClickListen(R.id.button_exitfullscreen, m_Main_ButtonView_Box);
        this.setClickListen(R.id.button_intodeskshare, m_Main_ButtonView_Box);
        this.setClickListen(R.id.button_intodocview, m_Main_ButtonView_Box);
        this.setClickListen(R.id.button_intoeditview, m_Main_ButtonView_Box);
    }

    /**
     * Builds the pager pages in the order chat, ask (skipped in one-to-one mode), video mode and
     * user list (only when enabled), stores each index in m_MTabViewController, and shows only the
     * matching title blocks. pageNum ends equal to the number of pages.
     */
    private void setViewPager() {
        m_Module_MeetingTabView.findViewById(R.id.askques_title_block).setVisibility(View.GONE);
        m_Module_MeetingTabView.findViewById(R.id.videomode_title_block).setVisibility(View.GONE);
        m_Module_MeetingTabView.findViewById(R.id.userlist_title_block).setVisibility(View.GONE);
        m_ChatAskList.add(m_Pager_ChatView);
        m_MTabViewController.m_Val_PAGE_CHATMODE = 0;
        int pageNum = 1;
        if (!GlobalSetting.getInstance().isOneToOneMode()) { // 一对一模式，不显示提问
            m_ChatAskList.add(m_Pager_AskQuestionView);
            m_MTabViewController.m_Val_PAGE_ASKMODE = pageNum++;
            m_Module_MeetingTabView.findViewById(R.id.askques_title_block).setVisibility(View.VISIBLE);
        }
        m_ChatAskList.add(m_Pager_VideoModeView);
        m_MTabViewController.m_Val_PAGE_VIDEOMODE = pageNum++;
        m_Module_MeetingTabView.findViewById(R.id.videomode_title_block).setVisibility(View.VISIBLE);
        if (UserMgr.getInstance().isNeedShowUserList()) {
            m_UserListViewController = new UserListViewController();
            m_UserListViewController.initOnCreate(m_Module_MeetingTabView);
            m_ChatAskList.add(m_Pager_UserListView);
            m_MTabViewController.m_Val_PAGE_USERLISTMODE = pageNum++;
            m_Module_MeetingTabView.findViewById(R.id.userlist_title_block).setVisibility(View.VISIBLE);
        }

        // 页面较多时缩小标题宽度，窄屏下再缩小
        int titleWidth = 60;
        // With four pages each title is 60 dp wide, or 50 dp when the screen is narrower than 330
        // dp. With fewer pages the titles keep their layout widths.
        if (pageNum >= 4) {
            if ((int) VPUtils.px2dip(VPUtils.getScreenSize(this, true)[0]) < 330)
                titleWidth = 50;
            LineDrawView drawView = (LineDrawView) m_Module_MeetingTabView.findViewById(R.id.tab_underline);
            if (drawView != null)
                drawView.setPageWidth(VPUtils.dip2px(titleWidth));
            VPUtils.setViewSize(m_Module_MeetingTabView.findViewById(R.id.chat_title_block), VPUtils.dip2px(titleWidth), 0);
            VPUtils.setViewSize(m_Module_MeetingTabView.findViewById(R.id.askques_title_block), VPUtils.dip2px(titleWidth), 0);
            VPUtils.setViewSize(m_Module_MeetingTabView.findViewById(R.id.videomode_title_block), VPUtils.dip2px(titleWidth), 0);
            VPUtils.setViewSize(m_Module_MeetingTabView.findViewById(R.id.userlist_title_block), VPUtils.dip2px(titleWidth), 0);
        }

        // 滚动监听,换页动画,换文字
        m_ChatAskPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The selected index is matched against the stored page indexes, so the dispatch
                // works whichever optional pages are missing.
                if (position == m_MTabViewController.m_Val_PAGE_CHATMODE) {
                    m_MTabViewController.clickChatView(true);
                } else if (position == m_MTabViewController.m_Val_PAGE_ASKMODE) {
                    m_MTabViewController.clickAskQuestionView(true);
                } else if (position == m_MTabViewController.m_Val_PAGE_VIDEOMODE) {
                    m_MTabViewController.clickVideoModeView(true);
                } else if (position == m_MTabViewController.m_Val_PAGE_USERLISTMODE) {
                    m_MTabViewController.clickUserListView(true);
                }
                checkShowHideGiftShowView();
                checkShowHideVideoModeTanmu();
            }

            @Override
            public void onPageScrolled(int position, float v, int i1) {
                ((LineDrawView) (m_Module_MeetingTabView.findViewById(R.id.tab_underline))).setOffset(position, v);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // 初始化,绑定适配器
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
            public boolean isViewFromObject(View v, Object obj) {
                return v == obj;
            }
        };
        m_ChatAskPager.setAdapter(m_ChatAskAdapter);

        for (int i = 0; i < m_ChatAskList.size(); i++) {
            m_ChatAskPager.addView(m_ChatAskList.get(i));//添加
        }
    }

    @Override
    public CustomViewPager getChatCustomViewPager() {
        return m_ChatAskPager;
    }

    @Override
    public View getChatViewPager() {
        return m_Pager_ChatView;
    }

    /**
     * Interface members for views that this screen does not have return null, and callers receive
     * null for them.
     */
    @Override
    public View getClassTestViewPager() {
        return null;
    }

    @Override
    public View getHandsUpViewPager() {
        return null;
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
    public View getVideoModeViewPager() {
        return m_Pager_VideoModeView;
    }

    @Override
    public DocQuickViewController getDocQuickViewController() {
        return null;
    }

    @Override
    public View getDocQuickViewPager() {
        return null;
    }

    @Override
    public QUnderstandTeacherViewController getUnderstandTeacherViewController() {
        return null;
    }

    @Override
    public MTabTeacherViewController getMTabTeacherViewController() {
        return null;
    }

    @Override
    public WrfVideoViewController getWrfVideoViewController() {
        return null;
    }

    /**
     * The menu is cleared on every preparation, so no options menu items are shown by this
     * activity.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item 102 deletes temporary files and reports the count, for example "已删除了3个临时文件"; 104
        // mails the log with crash information; 103 and others do nothing here.
        switch (item.getItemId()) {
            case 102:
                int nCount = iMeetingApp.getInstance().cleanAllTmpFiles();
                String strText = String.format("已删除了%d个临时文件", nCount);
                iMeetingApp.getInstance().showAppTips(strText);
                break;
            case 103:
                break;
            case 104:
                CrashHandler crashHandler = CrashHandler.getInstance();
                crashHandler.sendLogMailWithCrashInfo(null);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back either leaves full screen or asks to exit. super.onKeyDown is never called and false is
     * returned for every key, so the activity's default back handling is not started from here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (m_bInFullScreenMode) {
                clickExitFullScreenButton();
            } else {
                exitMeeting();
            }
        }
        return false;
    }

    public boolean isExitMeeting() {
        return m_isExit;
    }

    /**
     * Reads a preferences file named after the meeting ID. It returns true only when the stored
     * timesID and webUserId both match the current session and "evaluate" is nonzero; for example,
     * a stored timesID of "5" while the current one is 6 gives false.
     */
    public boolean isEvaluated() {
        SharedPreferences settings = getSharedPreferences(String.valueOf(MeetingMgr
                .meetingID()), 0);

        short nTimesID = MeetingMgr.timesID();
        String strTimesID = settings.getString("timesID", "");
        if (0 != strTimesID.compareTo(String.valueOf(nTimesID))) {
            return false;
        }

        long userId = MeetingMgr.myWebUserID();
        String strUserId = settings.getString("webUserId", "");
        if (0 != strUserId.compareTo(String.valueOf(userId))) {
            return false;
        }

        return 0 != settings.getInt("evaluate", 0);
    }

    /**
     * The prompt asks to evaluate as well as exit when an evaluation URL exists and this session
     * is not yet evaluated. On confirm it sets m_isExit and either opens EvaluateActivity or calls
     * onExit, checking the evaluation state again at click time.
     */
    public void exitMeeting() {
        String evaluateURL = GlobalSetting.getInstance().m_strEvaluateURL;

        String strMsg = "是否退出课堂？";
        if (!evaluateURL.isEmpty() && !isEvaluated()) {
            strMsg = "是否评价并退出课堂？";
        }
        final MainActivity act = this;
        iMeetingApp.getInstance().dialogBox(strMsg, "退出", "确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        iMeetingApp.getInstance().deleteNotifyBar(act);
                        m_isExit = true;
                        if (!evaluateURL.isEmpty() && !isEvaluated()) {
                            Intent intent = new Intent(MainActivity.this, EvaluateActivity.class);
                            startActivity(intent);
                            MainActivity.this.overridePendingTransition(R.anim.vp_push_left_in, R.anim.vp_push_left_out);
                        } else {
                            onExit();
                        }
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }, null, null);
    }

    /**
     * All overlay buttons share this one listener, which records the click time for the doc tap
     * filter and dispatches on the view ID.
     */
    public void setClickListen(int nID, View parent) {
        Button command_btn = (Button) parent.findViewById(nID);
        command_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int nID = view.getId();
                m_nLastClickListenTime = VPUtils.timeGetTime();
                if (nID == R.id.button_intofullscreen) {
                    clickIntoFullScreenButton();
                } else if (nID == R.id.button_exitfullscreen) {
                    clickExitFullScreenButton();
                } else if (nID == R.id.button_intodeskshare) {
                    clickIntoDeskShare();
                } else if (nID == R.id.button_intodocview) {
                    clickIntoDocView();
                } else if (nID == R.id.button_intoeditview) {
                    clickIntoEditView();
                }
            }
        });
    }

    /**
     * Posts a forced relayout, attaches the layout listener, takes the wake lock again, resumes
     * camera and video renders, restores landscape tanmu, resets low-flow mode and refreshes the
     * gift balance after a charge.
     */
    protected void onResume() {
        super.onResume();
        recalcLayoutPost();
        View view = m_activityView;
        if (null != view) {
            view.addOnLayoutChangeListener(this);
        }
        VPLog.logI(" Start");
        if (false == m_bWklk) {
            m_wklk.acquire();//屏幕常亮设置
            m_bWklk = true;
        }
        // With no server address there is nothing to reconnect to, so the screen exits.
        if (MeetingMgr.serverDomainOrIP() == null || MeetingMgr.serverDomainOrIP().isEmpty())
            onExit();
        if (null != m_VideoViewController) {
            m_VideoViewController.checkNeedResumeCamera();
            VideoMgr.getInstance().checkNeedResumeAllVideoRenders();
        }
        if (m_bInFullScreenMode && m_bShowTanmuView)
            m_TanmuViewController.showHideTanmuView(1, true);
        if (null != m_VideoModeViewController) {
            m_VideoModeViewController.checkNeedResetLowFlowMode();
        }
        refreshGiftBalance();
        VPLog.logI(" Done");
    }

    /**
     * Releases the wake lock only if held, hides the keyboard, stops the random-selection
     * animations and lets VideoMgr cache its low-flow state.
     */
    protected void onPause() {
        super.onPause();
        VPLog.logI(" Start");
        if (m_bWklk) {
            m_wklk.release();//屏幕常亮设置
            m_bWklk = false;
        }
        iMeetingApp.getInstance().hideSoftInput();
        if (null != m_SelectAttendeeRandomViewController) {
            m_SelectAttendeeRandomViewController.clearAllAnimations();
        }
        VideoMgr.getInstance().cacheLowFlow();
        VPLog.logI(" Done");
    }

    @Override
    public Handler getLoginResultHandler() {
        return m_LoginResultHandler;
    }

    /**
     * The returned flag is MeetingMgr's; login progress and results arrive later on
     * m_LoginResultHandler.
     */
    public boolean login() {
        VPLog.logI("Login");
        return MeetingMgr.getInstance().loginAsync(m_LoginResultHandler);
    }

    /**
     * The guard makes repeated kick notices act once. Third-party callers get an alert unless a
     * classroom switch is underway; otherwise the screen exits at once.
     */
    @Override
    public void kickout(int nReason) {
        if (m_bIsKickouting)
            return;
        m_bIsKickouting = true;
        iMeetingApp.getInstance().setKickoutInfo(nReason);
        if (VPWebLoginMgr.getInstance().m_b3rdAppCall && !iMeetingApp.getInstance().m_bSwitchingClassroom) {
            iMeetingApp.getInstance().alertWithExit(iMeetingApp.getInstance().m_strLastExitReason, this);
        } else {
            onExit();
        }
    }

    protected void onStart() {
        VPLog.logI("Start");
        super.onStart();
        VPLog.logI("Done");
    }

    protected void onRestart() {
        VPLog.logI("Start");
        super.onRestart();
        VPLog.logI("Done");
    }

    @Override
    protected void onStop() {
        VPLog.logI("Start");
        super.onStop();
        VPLog.logI("Done");
    }

    /**
     * Teardown order: release the wake lock, unregister from SyncMgr, remove the notification,
     * unregister the headset receiver, and leave the meeting unless onExit already did.
     */
    protected void onDestroy() {
        VPLog.logI("Start");
        super.onDestroy();
        if (null != m_wklk) {
            if (m_bWklk) {
                m_wklk.release();//屏幕常亮设置
                m_bWklk = false;
            }
            m_wklk = null;
        }
        unRegister();
        iMeetingApp.getInstance().deleteNotifyBar(this);
        clearDataWhenNoFinish();
        if (m_bNeedLeaveMeetingOnDestroy) {
            leaveMeeting(false);
        }
        System.gc();
        VPLog.logI("Done");
    }

    //注销仍登记着的耳机插拔广播接收器
    private void clearDataWhenNoFinish() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is caught and logged, and the stored value is then left in the
        // map.
        try {
            Object headsetReceiver = getNeedClearDataVal(NeedClearData_HeadsetPlugReceiver);
            if (headsetReceiver != null) {
                unregisterReceiver((BroadcastReceiver) headsetReceiver);
                setNeedClearData(NeedClearData_HeadsetPlugReceiver, null);
            }
        } catch (Exception e) {
            VPLog.logE(e.getMessage());
        }
    }

    /**
     * Undoes the SyncMgr registrations made in onCreate and lets the chat and tab controllers drop
     * their own registrations.
     */
    private void unRegister() {
        SyncMgr.getInstance().unRegisterWindowSync(this);
        SyncMgr.getInstance().unRegisterMsgStation(this);
        m_ChatViewController.unRegister();
        m_MTabViewController.unRegister();
    }

    /**
     * 在通知栏显示警告
     */
    @Override
    public void alertWarning(String strWarning) {
        // The existing notification is removed first, so only the latest warning stays in the bar.
        iMeetingApp.getInstance().deleteNotifyBar(this);
        iMeetingApp.getInstance().showNotifyBar(strWarning);
    }

    /**
     * Type 1 starts and type 2 ends the common notice, and type 3 shows a praise notice whose data
     * must be a String. Other types are ignored.
     */
    @Override
    public void showNotify(int nType, Object data) {
        if (nType == 1 || nType == 2) {
            if (null != m_CommonNotifyViewController) {
                if (nType == 1) {
                    m_CommonNotifyViewController.onStartShowNotify();
                } else if (nType == 2) {
                    m_CommonNotifyViewController.onEndShowNotify();
                }
            }
        }
        if (nType == 3) {
            if (null != m_PraiseNotifyViewController && nType == 3) {
                m_PraiseNotifyViewController.onStartShowNotify((String) data);
            }
        }
    }

    /**
     * Only timer 100 is handled. Each tick advances the tutorial check, animates the voice
     * indicator while the mic is open, and returns the layout to corner mode whenever the local
     * preview is shown in video-only mode.
     */
    @Override
    public void onTimer(int nTimerId) {
        if (nTimerId == 100) {

            checkTutorialRun();

            if (null != m_MTabViewController && m_MTabViewController.isMICOpen()) {
                m_MTabViewController.showVoiceSearchAnim();
            }

            if (null != m_VideoViewController) {
                if (m_VideoViewController.isLocalVideoViewShowed() && m_VideoViewController.isVideoOnly()) {
                    VPLog.logI("LocalVideoView (!VideoCorner)->VideoCorner");
                    setNeedRecalcLayout();
                    setVideoDocShowMode(IMainActivity.VideoDocShowType.VideoCorner);
                }
                m_VideoViewController.onTimer();
            }
        }
    }

    /**
     * Message 22 carries the wanted tanmu state in nParam1, 1 on and 0 off. The switch flips only
     * when it disagrees; for example, while shown, nParam1 0 turns it off and nParam1 1 leaves it
     * unchanged.
     */
    @Override
    public void onBroadMessage(int msg, int nParam1, long nParam2, Object strParam) {
        if (msg == 22){
            if ((m_bShowTanmuView&&nParam1!=1)
                    || (!m_bShowTanmuView&&nParam1!=0)){
                onTanmuSwitchButton();
                int currentBtnState = m_bShowTanmuView ? 1 : 0;
                m_Main_FullWidth_ButtonView_Box.setTanmuBtnState(currentBtnState);
            }
        }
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
    public DSViewController getDSViewController() {
        return m_DSViewController;
    }

    @Override
    public VideoViewController getVideoViewController() {
        return m_VideoViewController;
    }

    public AskQuestionViewController getAskQuestionViewController() {
        return m_AskQuestionViewController;
    }

    @Override
    public MTabViewController getMTabViewController() {
        return m_MTabViewController;
    }

    @Override
    public TanmuViewController getTanmuViewController(){
        return m_TanmuViewController;
    }

    /**
     * 显示提示信息框
     */
    @Override
    public void showAppTips(String strTips) {
        iMeetingApp.getInstance().showAppTips(strTips);
    }

    /**
     * 强制关闭一个显示控制器
     *
     * @param nViewType
     */
    @Override
    public void closeShowController(int nViewType) {
        // The closing view always plays the slide-down-out. If it was the current panel, the
        // meeting tabs slide back in and become current.
        switchShowAnim(nViewType, ANIM_DOWN_OUT);
        if (m_currentShowViewType == nViewType) {
            switchShowAnim(1, ANIM_DOWN_IN);
            switchShowController(1);
        }
    }

    @Override
    public boolean isFullScreenMode() {
        return m_bInFullScreenMode;
    }

    /**
     * Records the new type, brings the matching module view to the front of the lower box and runs
     * the gift and tanmu checks. Type 2 re-binds the exam controller to the portrait view, types 3
     * and 4 leave full screen, and type 4 animates only when arriving from a different type.
     */
    @Override
    public void switchShowController(int nViewType) {
        int nOldViewType = m_currentShowViewType;
        m_currentShowViewType = nViewType;
        // 显示对应的视图
        if (nViewType == 1) {
            switchShowController(m_Module_MeetingTabView);
        } else if (nViewType == 2) {
            iMeetingApp.getInstance().hideSoftInput();
            m_QExamViewController.initOnCreate(m_Module_QExamView);
            switchShowAnim(nViewType, ANIM_UP_IN);
            switchShowController(m_Module_QExamView);
            m_DownToolViewController.setToolBtnQExamShowHide(true);
        } else if (nViewType == 3) {
            iMeetingApp.getInstance().hideSoftInput();
            switchShowController(m_Module_VoteView);
            exitFullScreen(); // 若为全屏状态则退出全屏
        } else if (nViewType == 4) {
            iMeetingApp.getInstance().hideSoftInput();
            if (nOldViewType != 4) {
                switchShowAnim(nViewType, ANIM_UP_IN);
            }
            switchShowController(m_Module_TestView);
            exitFullScreen(); // 若为全屏状态则退出全屏
        } else {
            m_currentShowViewType = 1;
            switchShowController(m_Module_MeetingTabView);
        }
        checkShowHideGiftShowView();
        checkShowHideVideoModeTanmu();
    }

    @Override
    public int getCurrentShowControllerType() {
        return m_currentShowViewType;
    }

    /**
     * 控制礼物秀的显示与隐藏
     */
    private void checkShowHideGiftShowView() {
        // In landscape the gift show box is always visible. In portrait it shows only while the
        // tab panel is current and the pager is on chat or video mode; the page is checked again
        // after 300 ms because the pager may still be settling.
        final LinearLayout module_giftshowview_box = (LinearLayout) findViewById(R.id.module_giftshowview_box);
        if (null == module_giftshowview_box) {
            return;
        }
        if (iMeetingApp.getInstance().canShowGift()) {
            if (isFullScreenMode()) {
                module_giftshowview_box.setVisibility(View.VISIBLE);
                adjustGiftShowView();
            } else {
                if ((null == m_MTabViewController || m_ChatAskPager.getCurrentItem() == m_MTabViewController.m_Val_PAGE_CHATMODE || m_ChatAskPager.getCurrentItem() == m_MTabViewController.m_Val_PAGE_VIDEOMODE)
                        && m_currentShowViewType == 1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (m_ChatAskPager.getCurrentItem() == m_MTabViewController.m_Val_PAGE_CHATMODE
                                    || m_ChatAskPager.getCurrentItem() == m_MTabViewController.m_Val_PAGE_VIDEOMODE) {
                                module_giftshowview_box.setVisibility(View.VISIBLE);
                                adjustGiftShowView();
                            } else {
                                module_giftshowview_box.setVisibility(View.INVISIBLE);
                            }
                        }
                    }, 300);
                } else {
                    module_giftshowview_box.setVisibility(View.INVISIBLE);
                }
                adjustGiftShowView();
            }
        } else {
            module_giftshowview_box.setVisibility(View.GONE);
        }
    }

    /**
     * The video-mode tanmu shows only when tanmu is on, in portrait, with the tab panel current,
     * the pager on the video-mode page and no login overlay. Showing waits 500 ms and re-tests the
     * same conditions; hiding is immediate.
     */
    private void checkShowHideVideoModeTanmu() {
        if (null == m_MTabViewController || null == m_TanmuViewController) {
            return;
        }
        if (m_bShowTanmuView && !isFullScreenMode() && m_currentShowViewType == 1 && m_MTabViewController.getCurrentItem() == m_MTabViewController.m_Val_PAGE_VIDEOMODE && !m_bInReLoginView) {
            if (m_Module_TanmuViewInVideoModeBox.getVisibility() != View.VISIBLE || m_Module_TanmuViewInVideoMode.getVisibility() != View.VISIBLE) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (m_bShowTanmuView && !isFullScreenMode() && m_currentShowViewType == 1 && m_MTabViewController.getCurrentItem() == m_MTabViewController.m_Val_PAGE_VIDEOMODE && !m_bInReLoginView) {
                            if (m_Module_TanmuViewInVideoModeBox.getVisibility() != View.VISIBLE) {
                                m_Module_TanmuViewInVideoModeBox.setVisibility(View.VISIBLE);
                                m_TanmuViewController.showHideVideoModeView(true);
                            }
                            if (m_Module_TanmuViewInVideoMode.getVisibility() != View.VISIBLE) {
                                m_Module_TanmuViewInVideoMode.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, 500);
            }
        } else {
            if (m_Module_TanmuViewInVideoModeBox.getVisibility() != View.INVISIBLE) {
                m_Module_TanmuViewInVideoModeBox.setVisibility(View.INVISIBLE);
                m_TanmuViewController.showHideVideoModeView(false);
            }
            if (m_Module_TanmuViewInVideoMode.getVisibility() != View.INVISIBLE) {
                m_Module_TanmuViewInVideoMode.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 控制下工具按钮的显示/隐藏
     */
    private void checkShowHideDownView() {
        // In landscape the bottom tool view hides while the edit box is open and chat is allowed,
        // or while the landscape gift panel is visible. In portrait only the portrait gift panel
        // hides it.
        final RelativeLayout giftsendview_box_land = (RelativeLayout) findViewById(R.id.module_giftsendview_land_box);
        final RelativeLayout giftsendview_box_port = (RelativeLayout) findViewById(R.id.module_giftsendview_box);
        if (null == giftsendview_box_land) {
            return;
        }
        if (isFullScreenMode()) {
            if (m_editView_box.getVisibility() == View.VISIBLE && ChatMgr.getInstance().canSendChat()) {
                m_Down_ToolView.setVisibility(View.GONE);
            } else if (giftsendview_box_land.getVisibility() == View.VISIBLE) {
                // Gift panels hide at the end of their slide animation, so visibility is checked
                // again after 200 ms and once more 100 ms later, restoring the tool view once the
                // panel has gone.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (giftsendview_box_land.getVisibility() == View.VISIBLE) {
                            m_Down_ToolView.setVisibility(View.GONE);
                        } else {
                            m_Down_ToolView.setVisibility(View.VISIBLE);
                        }

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (giftsendview_box_land.getVisibility() == View.VISIBLE) {
                                    m_Down_ToolView.setVisibility(View.GONE);
                                } else {
                                    m_Down_ToolView.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 100);
                    }
                }, 200);
                // Hidden at once; the delayed checks above bring it back if the panel has closed
                // by then.
                m_Down_ToolView.setVisibility(View.GONE);
            } else {
                m_Down_ToolView.setVisibility(View.VISIBLE);
            }
        } else {
            if (giftsendview_box_port.getVisibility() == View.VISIBLE) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (giftsendview_box_port.getVisibility() == View.VISIBLE) {
                            m_Down_ToolView.setVisibility(View.GONE);
                        } else {
                            m_Down_ToolView.setVisibility(View.VISIBLE);
                        }

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (giftsendview_box_port.getVisibility() == View.VISIBLE) {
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

    /**
     * The video views show only while the video-mode controller reports show type 0, and are
     * hidden for every other type.
     */
    private void checkShowHideVideoView() {
        if (null == m_VideoViewController) {
            return;
        }
        if (m_VideoModeViewController.getVideoModeShowType() == 0) {
            m_VideoViewController.showAllView();
        } else {
            m_VideoViewController.hideAllView();
        }
    }

    /**
     * 切换下视图显示（菜单动画）
     *
     * @param nViewType 切换的视图类型
     * @param nAnimType 动画类型
     */
    public void switchShowAnim(int nViewType, int nAnimType) {
        // Unknown animation types leave anim null, and unknown view types fall back to the meeting
        // tab view.
        Animation anim = null;
        if (ANIM_UP_IN == nAnimType) {
            anim = AnimationUtils.loadAnimation(this, R.anim.vp_push_up_in);
        } else if (ANIM_UP_OUT == nAnimType) {
            anim = AnimationUtils.loadAnimation(this, R.anim.vp_push_up_out);
        } else if (ANIM_DOWN_IN == nAnimType) {
            anim = AnimationUtils.loadAnimation(this, R.anim.vp_push_down_in);
        } else if (ANIM_DOWN_OUT == nAnimType) {
            anim = AnimationUtils.loadAnimation(this, R.anim.vp_push_down_out);
        }
        View view = m_Module_MeetingTabView;
        if (nViewType == 1) {
            view = m_Module_MeetingTabView;
        } else if (nViewType == 2) {
            view = m_Module_QExamView;
        } else if (nViewType == 3) {
            view = m_Module_VoteView;
        } else if (nViewType == 4) {
            view = m_Module_TestView;
        }
        view.startAnimation(anim);
    }

    private void showHideDownViewBox(boolean bShow) {
        FrameLayout downview_box = (FrameLayout) findViewById(R.id.module_downview_box);
        if (null != downview_box) {
            // INVISIBLE keeps the box's space in the layout, unlike GONE.
            downview_box.setVisibility(bShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    //刷新礼物余额，并按当前界面显示礼物发送界面
    private void refreshGiftBalance() {
        // Runs only after GiftMgr has flagged a visit to the charge page. The flag is cleared so
        // the balance is queried once per return, and the send panel for the current layout is
        // reopened.
        if (iMeetingApp.getInstance().canSendGift() && GiftMgr.getInstance().m_bIntoCharge) {
            GiftMgr.getInstance().balanceQuery();
            GiftMgr.getInstance().m_bIntoCharge = false;
            if (isFullScreenMode()) {
                showHideGiftSendView(false, true);
                checkShowHideDownView();
            } else if (m_currentShowViewType == 1) {
                showHideGiftSendView(true, true);
                checkShowHideDownView();
            }
        }
    }

    /**
     * @param bPortraitView true   显示或隐藏竖屏礼物发送界面
     *                      false  显示或隐藏横屏礼物发送界面
     */
    public void showHideGiftSendView(boolean bPortraitView, boolean isShow) {
        // Each box's tag stores the last requested state as a Boolean, and a request for the state
        // already stored returns early so the slide is not replayed. Working on one orientation's
        // box always hides the other box at once, without animation.
        final RelativeLayout giftsendview_box_port = (RelativeLayout) findViewById(R.id.module_giftsendview_box);
        final RelativeLayout giftsendview_box_land = (RelativeLayout) findViewById(R.id.module_giftsendview_land_box);
        if (iMeetingApp.getInstance().canSendGift()) {
            // Stays null when a box has never been tagged, so the first request always proceeds.
            Boolean isShowing = null;
            if (bPortraitView) {
                m_bShowGiftLandView = false;
                giftsendview_box_land.setVisibility(View.GONE);
                giftsendview_box_land.setTag(new Boolean(false));

                if (giftsendview_box_port.getTag() != null) {
                    isShowing = (Boolean) giftsendview_box_port.getTag();
                }
                if (isShowing != null && isShowing == isShow) {
                    return;
                }

                // The portrait panel slides vertically by 265 dp, from below into place or from
                // place to below.
                int animLen = (int) VPUtils.dip2px(265);
                if (isShow) {
                    TranslateAnimation transAnim = new TranslateAnimation(0, 0, animLen, 0);
                    transAnim.setDuration(200);
                    transAnim.setFillAfter(true);
                    m_GiftSendPortraitView.startAnimation(transAnim);
                    giftsendview_box_port.setVisibility(View.VISIBLE);
                    // Shown before the slide-in, but hidden only in onAnimationEnd on the way out,
                    // so the slide-out remains visible.
                    giftsendview_box_port.setTag(new Boolean(true));
                } else {
                    giftsendview_box_port.setTag(new Boolean(false));
                    TranslateAnimation transAnim = new TranslateAnimation(0, 0, 0, animLen);
                    transAnim.setDuration(200);
                    transAnim.setFillAfter(true);
                    transAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            giftsendview_box_port.setVisibility(View.GONE);
                        }
                    });
                    m_GiftSendPortraitView.startAnimation(transAnim);
                }

            } else {
                giftsendview_box_port.setVisibility(View.GONE);
                giftsendview_box_port.setTag(new Boolean(false));

                if (giftsendview_box_land.getTag() != null) {
                    isShowing = (Boolean) giftsendview_box_land.getTag();
                }
                if (isShowing != null && isShowing == isShow) {
                    return;
                }

                // The landscape panel slides horizontally by its width plus the notch size when a
                // notch is present.
                int animLen = (int) getResources().getDimension(R.dimen.vp_gift_land_w); // 横屏礼物界面宽度
                animLen += VPUtils.dip2px(VPUtils.isNotchScreenNow(this) ? VPUtils.NOTCH_SIZE : 0);
                if (isShow) {
                    m_bShowGiftLandView = true;
                    // Tanmu hides while the landscape gift panel is open. m_bShowGiftLandView also
                    // makes showHideTanmuSurfaceView(true) keep it hidden until the panel closes.
                    showHideTanmuSurfaceView(false);
                    giftsendview_box_land.setTag(new Boolean(true));
                    TranslateAnimation transAnim = new TranslateAnimation(animLen, 0, 0, 0);
                    transAnim.setDuration(200);
                    transAnim.setFillAfter(true);
                    transAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }
                    });
                    m_GiftSendLandscapeView.startAnimation(transAnim);
                    giftsendview_box_land.setVisibility(View.VISIBLE);
                } else {
                    m_bShowGiftLandView = false;
                    showHideTanmuSurfaceView(true);
                    giftsendview_box_land.setTag(new Boolean(false));
                    TranslateAnimation transAnim = new TranslateAnimation(0, animLen, 0, 0);
                    transAnim.setDuration(200);
                    transAnim.setFillAfter(true);
                    transAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            giftsendview_box_land.setVisibility(View.GONE);
                        }
                    });
                    m_GiftSendLandscapeView.startAnimation(transAnim);
                }

            }
            if (null != m_GiftViewController) { //用来刷新发送按钮位置
                m_GiftViewController.showHideGiftSendView(bPortraitView, isShow);
            }
        } else {
            // With gifts not allowed both boxes are hidden and the controller is not told.
            giftsendview_box_port.setVisibility(View.GONE);
            giftsendview_box_land.setVisibility(View.GONE);
        }
    }

    /**
     * Reports only the portrait panel's visibility.
     */
    public boolean isShowGiftSendView() {
        final RelativeLayout giftsendview_box_port = (RelativeLayout) findViewById(R.id.module_giftsendview_box);
        return giftsendview_box_port.getVisibility() == View.VISIBLE ? true : false;
    }

    /**
     * Places the gift show box above the toolbars. In portrait the bottom margin is the measured
     * lower-box height minus 200 dp, so a 1200 px box at density 3 gives 1200 − 600 = 600 px. In
     * landscape it is 68 dp plus the exam strip's height, with a left margin for a notch.
     */
    private void adjustGiftShowView() {
        LinearLayout module_giftshowview_box = (LinearLayout) findViewById(R.id.module_giftshowview_box);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) module_giftshowview_box.getLayoutParams();
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            FrameLayout downview_box = (FrameLayout) findViewById(R.id.module_downview_box);
            int toolbarH = downview_box.getMeasuredHeight() - (int) VPUtils.dip2px(200);
            params.leftMargin = 0;
            params.bottomMargin = toolbarH;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.leftMargin = (int) (VPUtils.isNotchScreenNow(this) ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0);
            int toolbarH = (int) VPUtils.dip2px(68);
            if (module_qExamview_box.getVisibility() == View.VISIBLE) {
                int h = module_qExamview_box.getHeight();
                if (h == 0) {// 尚未完成布局时高度为0，按屏幕高度估算
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                    int basePXHeight = (int) VPUtils.dip2px(667f);
                    h = (int) (outMetrics.heightPixels < basePXHeight ? VPUtils.dip2px(66f) : VPUtils.dip2px(90f));
                }
                toolbarH = toolbarH + h;
            }
            params.bottomMargin = toolbarH;
        }
        module_giftshowview_box.setLayoutParams(params);
    }

    /**
     * Moves v into the lower box if it has another parent, brings it to the front, makes every
     * other child INVISIBLE and sets v's height to match the parent, so exactly one panel shows.
     */
    private void switchShowController(View v) {
        FrameLayout downview_box = (FrameLayout) findViewById(R.id.module_downview_box);
        int nIndex = downview_box.indexOfChild(v);
        if (nIndex == -1) {
            if (null != v && null != v.getParent()) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            downview_box.addView(v);
        }
        v.setVisibility(View.VISIBLE);
        downview_box.bringChildToFront(v);

        int nCount = downview_box.getChildCount();
        for (int i = 0; i < nCount; i++) {
            View child = downview_box.getChildAt(i);
            if (child != v) {
                child.setVisibility(View.INVISIBLE);
            }
        }

        ViewGroup.LayoutParams params = v.getLayoutParams();
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT.
        params.height = -1;
        v.setLayoutParams(params);
    }

    /**
     * Switches between the desk-share and doc views to match the share, hides the keyboard in
     * landscape and asks MeetingMgr to resync from the network.
     */
    @Override
    public void onDesktopShareStartStop(boolean bStart) {
        if (bStart)
            switchDocAndDSView(true);
        else
            switchDocAndDSView(false);
        if (m_bInFullScreenMode)
            hideSoftInput();
        MeetingMgr.getInstance().syncAllFromNet();
    }

    @Override
    public void onDesktopShareCheckPaused() {
        // Ignored unless a share is running. A paused share shows the doc view, and a running one
        // shows the share view.
        if (!DesktopShareMgr.getInstance().isDesktopSharing())
            return;
        switchDocAndDSView(!DesktopShareMgr.getInstance().isDSPaused());
    }

    @Override
    public boolean isDesktopShareViewShow() {
        return m_bShowDeskShareView;
    }

    /**
     * Setting the flag alone changes nothing. Re-applying the current video/doc mode is what
     * toggles the two boxes, and showButtonView then swaps the deskshare/doc buttons.
     */
    public void switchDocAndDSView(boolean bDS) {
        m_bShowDeskShareView = bDS;
        setVideoDocShowMode(m_VideoViewController.getVideoDocShowType());
        showButtonView();
    }

    /**
     * 切换视频和文档视图显示
     *
     * @param nVideoDocShowType
     */
    @Override
    public void setVideoDocShowMode(IMainActivity.VideoDocShowType nVideoDocShowType) {
        // Holds isVideoOnly() as it was before the new type is stored. AdjustCornerVideoView uses
        // it to decide whether to resize the remote view with an animation from full size or set
        // the size directly.
        boolean bVideoCorner = m_VideoViewController.isVideoOnly();
        m_VideoViewController.setVideoDocShowType(nVideoDocShowType);
        LinearLayout module_mainview_box = (LinearLayout) findViewById(R.id.module_mainview_box);
        LinearLayout module_docview_box = (LinearLayout) m_Module_MainView.findViewById(R.id.module_docview_box);
        LinearLayout module_deskshareview_box = (LinearLayout) m_Module_MainView.findViewById(R.id.module_deskshareview_box);

        // Video-only mode stretches the video box to the main box's current size. Its right margin
        // is 0 while a video is shown; otherwise a notch gets a margin.
        if (nVideoDocShowType == IMainActivity.VideoDocShowType.VideoOnly
                && !m_VideoViewController.isLocalVideoViewShowed()) {
            module_docview_box.setVisibility(View.VISIBLE);
            m_module_videoview_box.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) m_module_videoview_box.getLayoutParams();
            if (m_VideoViewController.isLocalVideoViewShowed() || m_VideoViewController.isRemoteVideoViewShowed()) {
                rlp.rightMargin = 0;
            } else {
                float rightMargin = VPUtils.isNotchScreenNow(MainActivity.this) ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0;
                rlp.rightMargin = (int) rightMargin;
            }

            // Read from the current layout, so before the first layout pass these are 0.
            int nWidth = module_mainview_box.getWidth();
            int nHeight = module_mainview_box.getHeight();
            rlp.width = nWidth;
            rlp.height = nHeight;
            m_module_videoview_box.setLayoutParams(rlp);
            LinearLayout videoview_l = (LinearLayout) m_Module_VideoView.findViewById(R.id.videoview);
            VPUtils.changeViewSizeWithAnimation(videoview_l, rlp, 3);
            m_VideoViewController.delayShowOperatorBox();
        } else if (nVideoDocShowType == IMainActivity.VideoDocShowType.VideoCorner) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) m_module_videoview_box.getLayoutParams();
            if (!m_bInFullScreenMode) {
                rlp.rightMargin = 0;
            } else {
                float rightMargin = VPUtils.isNotchScreenNow(MainActivity.this) ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0;
                rlp.rightMargin = (int) rightMargin;
            }
            m_module_videoview_box.setLayoutParams(rlp);
            AdjustCornerVideoView(bVideoCorner);
        }
        // Whatever the video mode, the doc box shows unless a desk share is running and
        // m_bShowDeskShareView selects it.
        if (!DesktopShareMgr.getInstance().isDesktopSharing()) {
            module_deskshareview_box.setVisibility(View.GONE);
            module_docview_box.setVisibility(View.VISIBLE);
        } else {
            if (m_bShowDeskShareView) {
                module_deskshareview_box.setVisibility(View.VISIBLE);
                module_docview_box.setVisibility(View.GONE);
            } else {
                module_deskshareview_box.setVisibility(View.GONE);
                module_docview_box.setVisibility(View.VISIBLE);
            }
            DesktopShareMgr.getInstance().checkDSStopStatusView();
        }
        // Re-applies the toolbar state so the deskshare/doc buttons match the view now showing.
        checkToolViews();
        if (null != m_videoHighlightImg)
            m_videoHighlightImg.invalidate();
    }

    /**
     * Works out the remote and local video sizes, falling back first to the AV engine's sizes and
     * then to a 4×3 marker, turns them into box sizes with showVideoViewLayoutParam, and applies
     * them. The remote view takes priority over the local one.
     */
    private void AdjustCornerVideoView(boolean bVideoCorner) {
        m_module_videoview_box.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp_videoview_box = m_module_videoview_box.getLayoutParams();
        LinearLayout videoview_l = (LinearLayout) m_Module_VideoView.findViewById(R.id.videoview);
        ViewGroup.LayoutParams lp_videoview = videoview_l.getLayoutParams();
        LinearLayout localVideoview_l = (LinearLayout) m_Module_VideoView.findViewById(R.id.localVideoview);
        ViewGroup.LayoutParams lp_localVideoview = localVideoview_l.getLayoutParams();

        int nVideoWidth = 0;
        int nVideoHeight = 0;
        int nLocalVideoWidth = 0;
        int nLocalVideoHeight = 0;
        if (null != m_VideoViewController) {
            if (m_VideoViewController.isRemoteVideoViewShowed()) {
                nVideoWidth = VideoMgr.getInstance().getRemoteVideoWidth();
                nVideoHeight = VideoMgr.getInstance().getRemoteVideoHeight();
            } else {
                nVideoWidth = 0;
                nVideoHeight = 0;
            }
            if (m_VideoViewController.isLocalVideoViewShowed()) {
                int nOri1 = VideoMgr.getInstance().getLocalVideoOrientation();
                int nOri2 = getResources().getConfiguration().orientation;
                // A local frame recorded in the other orientation has its sides swapped; for
                // example, 640×480 captured in landscape shown in portrait becomes 480×640.
                if ((nOri1 == Configuration.ORIENTATION_PORTRAIT && nOri2 == Configuration.ORIENTATION_LANDSCAPE)
                        || (nOri1 == Configuration.ORIENTATION_LANDSCAPE && nOri2 == Configuration.ORIENTATION_PORTRAIT)) {
                    // 本地视频方向与界面方向不同，宽高互换
                    nLocalVideoWidth = VideoMgr.getInstance().getLocalVideoHeight();
                    nLocalVideoHeight = VideoMgr.getInstance().getLocalVideoWidth();
                } else {
                    nLocalVideoWidth = VideoMgr.getInstance().getLocalVideoWidth();
                    nLocalVideoHeight = VideoMgr.getInstance().getLocalVideoHeight();
                }
                AVEngine avEng = MeetingMgr.getInstance().m_avEngine;
                // With camera low-flow enabled the unswapped sizes are used.
                if (avEng != null && avEng.CameraLowFlowIsEnabled()) {
                    nLocalVideoWidth = VideoMgr.getInstance().getLocalVideoWidth();
                    nLocalVideoHeight = VideoMgr.getInstance().getLocalVideoHeight();
                }
            } else {
                nLocalVideoWidth = 0;
                nLocalVideoHeight = 0;
            }

            if ((nVideoWidth == 0 || nVideoHeight == 0) && m_VideoViewController.isRemoteVideoViewShowed()) {
                AVEngine avEng = MeetingMgr.getInstance().m_avEngine;
                if (avEng != null) {
                    nVideoWidth = avEng.GetShowVideoWidth(VideoMgr.getInstance().getCurShowVideoUserID());
                    nVideoHeight = avEng.GetShowVideoHeight(VideoMgr.getInstance().getCurShowVideoUserID());
                }
            } else if ((nLocalVideoWidth == 0 || nLocalVideoHeight == 0) && m_VideoViewController.isLocalVideoViewShowed()) {
                AVEngine avEng = MeetingMgr.getInstance().m_avEngine;
                if (avEng != null) {
                    nLocalVideoWidth = avEng.GetCameraWidth();
                    nLocalVideoHeight = avEng.GetCameraHeight();
                }
            }
            // 4×3 here is a marker rather than a size: showVideoViewLayoutParam turns exactly 4×3
            // into a fixed 65 dp square.
            if (nVideoWidth == 0 || nVideoHeight == 0) {
                nVideoWidth = 4;
                nVideoHeight = 3;
            }

            if (nLocalVideoWidth == 0 || nLocalVideoHeight == 0) {
                nLocalVideoWidth = 4;
                nLocalVideoHeight = 3;
            }
        }

        ViewGroup.LayoutParams videoLayoutParams = this.showVideoViewLayoutParam(videoview_l, nVideoWidth, nVideoHeight);
        ViewGroup.LayoutParams localVideoLayoutParams = this.showVideoViewLayoutParam(localVideoview_l, nLocalVideoWidth, nLocalVideoHeight);
        if (null != m_VideoViewController) {
            if (m_VideoViewController.isRemoteVideoViewShowed()) {
                // When the layout was previously video-only, the remote box animates down from
                // full size; otherwise the new size is written into the existing params and
                // applied below.
                if (bVideoCorner) {
                    VPUtils.changeViewSizeWithAnimation(m_module_videoview_box, videoLayoutParams, 3);
                    VPUtils.changeViewSizeWithAnimation(videoview_l, videoLayoutParams, 3);
                    m_VideoViewController.delayShowOperatorBox();
                } else {
                    lp_videoview_box.width = videoLayoutParams.width;
                    lp_videoview_box.height = videoLayoutParams.height;
                    lp_videoview.width = videoLayoutParams.width;
                    lp_videoview.height = videoLayoutParams.height;
                }
            } else if (m_VideoViewController.isLocalVideoViewShowed()) {
                lp_videoview_box.width = localVideoLayoutParams.width;
                lp_videoview_box.height = localVideoLayoutParams.height;
                lp_localVideoview.width = localVideoLayoutParams.width;
                lp_localVideoview.height = localVideoLayoutParams.height;
            } else {
                // With neither video shown, after 300 ms and if still none is shown outside
                // video-only mode, the box shrinks to the 65 dp square.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!m_VideoViewController.isVideoOnly() && !m_VideoViewController.isLocalVideoViewShowed() && !m_VideoViewController.isRemoteVideoViewShowed()) {
                            ViewGroup.LayoutParams videoLayoutParams = MainActivity.this.showVideoViewLayoutParam(MainActivity.this.m_module_videoview_box, 4, 3);
                            lp_videoview_box.width = videoLayoutParams.width;
                            lp_videoview_box.height = videoLayoutParams.height;
                            m_module_videoview_box.setLayoutParams(lp_videoview_box);
                        }
                    }
                }, 300);
            }
        }

        // The params objects were edited in place above, so setting them here applies those edits.
        m_module_videoview_box.setLayoutParams(lp_videoview_box);
        videoview_l.setLayoutParams(lp_videoview);
        localVideoview_l.setLayoutParams(lp_localVideoview);

        ViewGroup.LayoutParams lp = m_Module_VideoView.getLayoutParams();
        lp.height = -1;
        m_Module_VideoView.setLayoutParams(lp);
    }

    /**
     * Fits the video within a quarter of the main box's width and half its height, less 90 dp when
     * the exam strip shows, keeping the aspect ratio, then raises each side to at least 65 dp.
     * Example with a 1080×608 box and 640×360 video: width limit 270, height limit 304, rate
     * min(0.844, 0.422) = 0.422 gives 270×151, and at density 3 the height rises to 195.
     */
    public ViewGroup.LayoutParams showVideoViewLayoutParam(LinearLayout videoview_l, int nVideoWidth, int nVideoHeight) {
        ViewGroup.LayoutParams videoLayoutParams = new ViewGroup.LayoutParams(0, 0);
        LinearLayout module_mainview = (LinearLayout) findViewById(R.id.module_mainview_box);
        int nScreenWidth = module_mainview.getWidth();
        int nScreenHeight = module_mainview.getHeight();
        if (module_qExamview_box.getVisibility() == View.VISIBLE) {
            int h = (int) VPUtils.dip2px(90);
            nScreenHeight = nScreenHeight - h;
        }
        if (nVideoWidth == 0 || nVideoHeight == 0) {
            videoLayoutParams.width = 0;
            videoLayoutParams.height = 0;
        } else if (nVideoWidth == 4 && nVideoHeight == 3) {
            videoLayoutParams.width = (int) VPUtils.dip2px(65);
            videoLayoutParams.height = (int) VPUtils.dip2px(65);
        } else {
            // Integer division happens before the conversion to float, so 1081/4 gives 270, not
            // 270.25.
            float fMaxW = nScreenWidth / 4;
            float fMaxH = nScreenHeight / 2;
            float fDisplayWidth = 0f;
            float fDisplayHeight = 0f;
            float fRate = Math.min(fMaxH / nVideoHeight,
                    fMaxW / nVideoWidth);
            fDisplayHeight = fRate * nVideoHeight;
            fDisplayWidth = fRate * nVideoWidth;
            int nMinSize = (int) VPUtils.dip2px(65);
            if (fDisplayHeight < nMinSize) {
                fDisplayHeight = nMinSize;
            }
            if (fDisplayWidth < nMinSize) {
                fDisplayWidth = nMinSize;
            }
            videoLayoutParams.width = (int) fDisplayWidth;
            videoLayoutParams.height = (int) fDisplayHeight;
        }
        return videoLayoutParams;
    }

    /**
     * Wires the tutorial overlay: it consumes touches only while a panel is visible. The
     * free-operate panel's button also records on the doc view that navigation was prompted, and
     * the other three buttons share one dismiss handler.
     */
    private void setTutorialTouchListener() {
        final RelativeLayout module_tutorial = (RelativeLayout) findViewById(R.id.module_tutorial);
        module_tutorial.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                // 正在显示新手指导时拦截触摸事件
                return getCurShowTutorial() != TutorialType_NONE;
            }
        });
        Button docTutorialIKnowBtn = (Button) findViewById(R.id.doc_tutorial_iknow_btn);
        docTutorialIKnowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int tutorialType = getCurShowTutorial();
                RelativeLayout ll = getTutorialView(tutorialType);
                if (ll != null) {
                    ll.setVisibility(View.GONE);
                    if (TutorialType_DOC_FREEOPERATE != tutorialType)
                        m_nTutorialType = m_nTutorialType ^ tutorialType;
                    if (TutorialType_DOC_FREEOPERATE == tutorialType) {
                        getDocViewController().getDocView().setAttendeeNavigatePrompted();
                    }
                    if (isShowAllTutorial())
                        module_tutorial.setVisibility(View.GONE);
                }
            }
        });
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns when exactly the video, doc-operate and attention bits are set (0x07),
                // and also for the free-operate panel, which has its own button.
                if (m_nTutorialType == (TutorialType_VIDEO | TutorialType_DOC_OPERATE | TutorialType_ATTANTION))
                    return;
                int tutorialType = getCurShowTutorial();
                if (tutorialType == TutorialType_DOC_FREEOPERATE)
                    return;
                RelativeLayout ll = getTutorialView(tutorialType);
                if (null != ll) {
                    ll.setVisibility(View.GONE);
                    m_nTutorialType = m_nTutorialType ^ tutorialType;
                    if (isShowAllTutorial())
                        module_tutorial.setVisibility(View.GONE);
                }
            }
        };
        findViewById(R.id.video_tutorial_iknow_btn).setOnClickListener(onClickListener);
        findViewById(R.id.docscale_tutorial_iknow_btn).setOnClickListener(onClickListener);
        findViewById(R.id.attantion_tutorial_iknow_btn).setOnClickListener(onClickListener);
    }

    /**
     * Chooses the next tutorial by priority: video, then doc-operate once a doc object exists and
     * its frame has arrived, then attention when the full-width action bar and its more button are
     * visible. Otherwise free-operate is chosen if the doc view allows and still wants the
     * navigation prompt, else NONE.
     */
    private int getShowWhichTutorial() {
        if ((m_nTutorialType & TutorialType_VIDEO) == 0 && (!(m_VideoViewController.isVideoOnly()) || (m_VideoViewController.isVideoOnly() && VideoMgr.getInstance().getShowVideoStatus() == 0)))
            return TutorialType_VIDEO;
        else if ((m_nTutorialType & TutorialType_DOC_OPERATE) == 0 && (!(m_VideoViewController.isVideoOnly()) || (m_VideoViewController.isVideoOnly() && VideoMgr.getInstance().getShowVideoStatus() == 0)) && NetObjClientImpl.getInstance().m_bHaveDocObj && DocManger.getInstance().getIsDocFrameReceived())
            return TutorialType_DOC_OPERATE;
        else if ((m_nTutorialType & TutorialType_ATTANTION) == 0) {
            RelativeLayout actionBarContainer = (RelativeLayout) findViewById(R.id.actionBarContainer_fullwidth);
            if (null != actionBarContainer && actionBarContainer.getVisibility() == View.VISIBLE && m_Main_FullWidth_ButtonView_Box.isShowMoreBtn())
                return TutorialType_ATTANTION;
        }
        if ((m_VideoViewController.isVideoOnly() && (!(m_VideoViewController.isVideoOnly()) || (m_VideoViewController.isVideoOnly() && VideoMgr.getInstance().getShowVideoStatus() != 0)))
                || !NetObjClientImpl.getInstance().m_bHaveDocObj || !DocManger.getInstance().getIsDocFrameReceived() ||
                !getDocViewController().getDocView().canAttendeeNavigate() || !getDocViewController().getDocView().getAttendeeNavigateNeedPrompt())
            return TutorialType_NONE;
        return TutorialType_DOC_FREEOPERATE;
    }

    /**
     * Panels are checked in a fixed order and the first visible one is reported, so at most one
     * type comes back.
     */
    private int getCurShowTutorial() {
        if (getTutorialView(TutorialType_VIDEO).getVisibility() == View.VISIBLE)
            return TutorialType_VIDEO;
        else if (getTutorialView(TutorialType_DOC_OPERATE).getVisibility() == View.VISIBLE)
            return TutorialType_DOC_OPERATE;
        else if (getTutorialView(TutorialType_ATTANTION).getVisibility() == View.VISIBLE)
            return TutorialType_ATTANTION;
        else if (getTutorialView(TutorialType_DOC_FREEOPERATE).getVisibility() == View.VISIBLE)
            return TutorialType_DOC_FREEOPERATE;
        return TutorialType_NONE;
    }

    private boolean isShowAllTutorial() {
        // Despite its name, nCount is the OR of all four bits (0x0F).
        int nCount = TutorialType_VIDEO | TutorialType_DOC_OPERATE | TutorialType_ATTANTION | TutorialType_DOC_FREEOPERATE;
        return m_nTutorialType == nCount;
    }

    /**
     * Shows the attention panel only if it is still the next tutorial chosen by
     * getShowWhichTutorial.
     */
    private void showTutorialAttantion() {
        if (isShowAllTutorial())
            return;
        if (getShowWhichTutorial() != TutorialType_ATTANTION)
            return;
        getTutorialView(TutorialType_ATTANTION).setVisibility(View.VISIBLE);
        if (null != m_attentionHighlightImg) {
            m_attentionHighlightImg.invalidate();
        }
    }

    private void showTutorialDoc() {
        if (isShowAllTutorial()) {
            return;
        }
        if (getShowWhichTutorial() != TutorialType_DOC_OPERATE) {
            return;
        }
        getTutorialView(TutorialType_DOC_OPERATE).setVisibility(View.VISIBLE);
        if (null != m_docHighlightImg) {
            m_docHighlightImg.invalidate();
        }
    }

    private void showTutorialVideo() {
        if (isShowAllTutorial())
            return;
        if (getShowWhichTutorial() != TutorialType_VIDEO) {
            return;
        }
        getTutorialView(TutorialType_VIDEO).setVisibility(View.VISIBLE);
        if (null != m_videoHighlightImg) {
            m_videoHighlightImg.invalidate();
        }
    }

    private void showTutorialDocFreeOperate() {
        if (isShowAllTutorial())
            return;
        if (getShowWhichTutorial() != TutorialType_DOC_FREEOPERATE)
            return;
        // Skipped while the desk-share view covers the doc view.
        if (m_bShowDeskShareView)
            return;
        // The doc view is marked as prompted before the panel appears, and the button is placed
        // below the doc area: doc bottom plus 190 dp in portrait, or half the doc bottom plus 50
        // dp in landscape.
        getDocViewController().getDocView().setAttendeeNavigatePrompted();
        RelativeLayout ll = getTutorialView(TutorialType_DOC_FREEOPERATE);
        Button ik = (Button) ll.findViewById(R.id.doc_tutorial_iknow_btn);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ik.getLayoutParams();
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.topMargin = m_Module_DocView.getBottom() + (int) VPUtils.dip2px(190);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.topMargin = m_Module_DocView.getBottom() / 2 + (int) VPUtils.dip2px(50);
        }
        ik.setLayoutParams(lp);
        ik.setVisibility(View.VISIBLE);
        ll.setVisibility(View.VISIBLE);
        if (null != m_docFreeOperateHighlightImg) {
            m_docFreeOperateHighlightImg.invalidate();
        }
    }

    /**
     * Persists the tutorial bits with the shown panel's bit toggled, so a panel on screen counts
     * as seen at the next launch. When no panel is shown, XOR with 0 saves the value unchanged;
     * the free-operate panel is not saved.
     */
    private void setTutorialParam() {
        //保存需要清除的tutorial值
        SharedPreferences settings = getSharedPreferences("first_pref", 0);
        SharedPreferences.Editor editor = settings.edit();
        if (getCurShowTutorial() != TutorialType_DOC_FREEOPERATE) //free的不保存
        {
            editor.putInt("TutorialType", m_nTutorialType ^ getCurShowTutorial());
            editor.commit();
        }
    }

    /**
     * Runs on each timer-100 tick outside the login overlay. After 30 counted ticks it keeps the
     * toolbar up and tanmu hidden while a panel shows, and when the next tutorial differs from the
     * shown one it acts after 500 ms and saves the bits.
     */
    private void checkTutorialRun() {
        if (m_bInReLoginView)
            return;
        m_TimerCounter++;
        if (m_TimerCounter < 5 * 6)
            return;
        if (isShowAllTutorial())
            return;
        final int ShowWhichTutorial = getShowWhichTutorial();
        final int CurTutorial = getCurShowTutorial();
        if (CurTutorial != TutorialType_NONE) //若显示指导界面，需要将上边的工具条显示出
            showButtonView();
        if (CurTutorial != TutorialType_NONE) {
            showHideTanmuSurfaceView(false);
        } else {
            showHideTanmuSurfaceView(true);
        }

        if (ShowWhichTutorial == CurTutorial)//或者两个都未显示，都是TutorialType_NONE
        {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CurTutorial == TutorialType_NONE) {
                    // For the video tutorial only the bit is set, so it counts as seen without its
                    // panel appearing; the other types open their panels.
                    if (ShowWhichTutorial == TutorialType_VIDEO)
                        m_nTutorialType = m_nTutorialType ^ TutorialType_VIDEO;
                    else if (ShowWhichTutorial == TutorialType_DOC_OPERATE)
                        showTutorialDoc();
                    else if (ShowWhichTutorial == TutorialType_ATTANTION)
                        showTutorialAttantion();
                    else if (ShowWhichTutorial == TutorialType_DOC_FREEOPERATE)
                        showTutorialDocFreeOperate();
                }
                setTutorialParam();
            }
        }, 500);
    }

    /**
     * Maps a single tutorial type to its panel inside the tutorial layout. NONE, or any value that
     * is not one of the four flags, yields null.
     */
    private RelativeLayout getTutorialView(int nTutorialType) {
        if (nTutorialType == TutorialType_NONE)
            return null;
        RelativeLayout module_videoTutorial = (RelativeLayout) m_Module_TutorialView.findViewById(R.id.tutorial_video);
        RelativeLayout module_docTutorial = (RelativeLayout) m_Module_TutorialView.findViewById(R.id.tutorial_doc);
        RelativeLayout module_attantionTutorial = (RelativeLayout) m_Module_TutorialView.findViewById(R.id.tutorial_attantion);
        RelativeLayout module_freedocTutorial = (RelativeLayout) m_Module_TutorialView.findViewById(R.id.tutorial_doc_freeoperate);
        RelativeLayout ll = null;
        if (nTutorialType == TutorialType_VIDEO)
            ll = module_videoTutorial;
        else if (nTutorialType == TutorialType_DOC_OPERATE)
            ll = module_docTutorial;
        else if (nTutorialType == TutorialType_ATTANTION)
            ll = module_attantionTutorial;
        else if (nTutorialType == TutorialType_DOC_FREEOPERATE)
            ll = module_freedocTutorial;

        return ll;
    }

    /**
     * 显示按钮视图
     */
    private void showButtonView() {
        // Sets each overlay button from the current state (full screen, desk share, tanmu), fades
        // in only buttons that went from GONE to VISIBLE, and outside the login overlay
        // reschedules the 5 s auto-hide.
        m_bShowButtonView = true;
        RelativeLayout main_buttonView = (RelativeLayout) findViewById(R.id.main_buttonview);
        Animation anim = getAlphaAnimation(0.0f, 1f, 500);
        Button intofullscreen_btn = (Button) main_buttonView.findViewById(R.id.button_intofullscreen);
        Button exitfullscreen_btn = (Button) main_buttonView.findViewById(R.id.button_exitfullscreen);
        Button intodeskshare_btn = (Button) main_buttonView.findViewById(R.id.button_intodeskshare);
        Button intodocview_btn = (Button) main_buttonView.findViewById(R.id.button_intodocview);
        Button intoeditview_btn = (Button) main_buttonView.findViewById(R.id.button_intoeditview);
        RelativeLayout buttonBoxLayout = m_Main_FullWidth_ButtonView_Box.getActionBarContainer();

        // Visibilities are captured first so only newly shown buttons animate.
        int preVisible1 = intofullscreen_btn.getVisibility();
        int preVisible2 = exitfullscreen_btn.getVisibility();
        int preVisible3 = intodeskshare_btn.getVisibility();
        int preVisible4 = intodocview_btn.getVisibility();
        int preVisible5 = intoeditview_btn.getVisibility();

        if (m_bInFullScreenMode) {
            intofullscreen_btn.setVisibility(View.GONE);
            exitfullscreen_btn.setVisibility(View.VISIBLE);
        } else {
            intofullscreen_btn.setVisibility(View.VISIBLE);
            exitfullscreen_btn.setVisibility(View.GONE);
        }

        if (!DesktopShareMgr.getInstance().isDesktopSharing()) {
            intodeskshare_btn.setVisibility(View.GONE);
            intodocview_btn.setVisibility(View.GONE);
        } else {
            if (m_bShowDeskShareView) {
                intodeskshare_btn.setVisibility(View.GONE);
                intodocview_btn.setVisibility(View.VISIBLE);
            } else {
                intodeskshare_btn.setVisibility(View.VISIBLE);
                intodocview_btn.setVisibility(View.GONE);
            }
        }
        // The edit button appears only in landscape with tanmu on, and its position depends on
        // whether the deskshare buttons are present.
        if (m_bInFullScreenMode && m_bShowTanmuView) {
            intoeditview_btn.setVisibility(View.VISIBLE);
            adjustEditViewBtnPos();
        } else {
            intoeditview_btn.setVisibility(View.GONE);
        }
        if (m_VideoViewController.isRemoteVideoViewShowed()) {
            m_VideoViewController.showHideVideoOperatorLayout(true);
        } else {
            m_VideoViewController.showHideVideoOperatorLayout(false);
        }

        if (!m_bInReLoginView) {
            if (buttonBoxLayout.getVisibility() != View.VISIBLE) {
                buttonBoxLayout.startAnimation(anim);
            }

            if (preVisible2 == View.GONE && exitfullscreen_btn.getVisibility() == View.VISIBLE) {
                exitfullscreen_btn.startAnimation(anim);
            } else if (preVisible1 == View.GONE && intofullscreen_btn.getVisibility() == View.VISIBLE) {
                intofullscreen_btn.startAnimation(anim);
            }

            if (preVisible3 == View.GONE && intodeskshare_btn.getVisibility() == View.VISIBLE) {
                intodeskshare_btn.startAnimation(anim);
            } else if (preVisible4 == View.GONE && intodocview_btn.getVisibility() == View.VISIBLE) {
                intodocview_btn.startAnimation(anim);
            }
            if (preVisible5 == View.GONE && intoeditview_btn.getVisibility() == View.VISIBLE) {
                intoeditview_btn.startAnimation(anim);
            }
        }
        buttonBoxLayout.setVisibility(View.VISIBLE);
        // The pending hide is removed first, so repeated shows keep a single 5 s timer.
        m_buttonHideHandler.removeCallbacks(m_buttonHideRunnable);
        // 重登录时按钮不自动隐藏
        if (!m_bInReLoginView) {
            m_buttonHideHandler.postDelayed(m_buttonHideRunnable, 5000L);
        }
    }

    /**
     * 隐藏按钮视图
     */
    private void hideButtonView(boolean bAim) {
        // Does nothing under the login overlay. Otherwise it hides every overlay button, the video
        // operator layout and the action bar, fades them out only when bAim is true, and cancels
        // the pending auto-hide.
        if (m_bInReLoginView)
            return;
        m_bShowButtonView = false;
        RelativeLayout main_buttonView = (RelativeLayout) findViewById(R.id.main_buttonview);
        Button intofullscreen_btn = (Button) main_buttonView.findViewById(R.id.button_intofullscreen);
        Button exitfullscreen_btn = (Button) main_buttonView.findViewById(R.id.button_exitfullscreen);
        Button intodeskshare_btn = (Button) main_buttonView.findViewById(R.id.button_intodeskshare);
        Button intodocview_btn = (Button) main_buttonView.findViewById(R.id.button_intodocview);
        Button intoeditview_btn = (Button) main_buttonView.findViewById(R.id.button_intoeditview);
        RelativeLayout buttonBoxLayout = m_Main_FullWidth_ButtonView_Box.getActionBarContainer();

        Animation anim = null;
        if (bAim) {
            anim = getAlphaAnimation(1f, 0f, 500);
        }
        int preVisible1 = intofullscreen_btn.getVisibility();
        int preVisible2 = exitfullscreen_btn.getVisibility();
        int preVisible3 = intodeskshare_btn.getVisibility();
        int preVisible4 = intodocview_btn.getVisibility();
        int preVisible5 = intoeditview_btn.getVisibility();

        // 隐藏按钮基本上是隐藏全部工具
        m_VideoViewController.showHideVideoOperatorLayout(false);
        if (!DesktopShareMgr.getInstance().isDesktopSharing()) {
            intodeskshare_btn.setVisibility(View.GONE);
            intodocview_btn.setVisibility(View.GONE);
        } else {
            if (m_bShowDeskShareView) {
                intodeskshare_btn.setVisibility(View.GONE);
                intodocview_btn.setVisibility(View.GONE);
            } else {
                intodeskshare_btn.setVisibility(View.GONE);
                intodocview_btn.setVisibility(View.GONE);
            }

            if (anim != null && preVisible3 == View.VISIBLE && intodeskshare_btn.getVisibility() == View.GONE) {
                intodeskshare_btn.startAnimation(anim);
            } else if (anim != null && preVisible4 == View.VISIBLE && intodocview_btn.getVisibility() == View.GONE) {
                intodocview_btn.startAnimation(anim);
            }
        }
        intofullscreen_btn.setVisibility(View.GONE);
        exitfullscreen_btn.setVisibility(View.GONE);
        if (buttonBoxLayout.getVisibility() != View.GONE) {
            buttonBoxLayout.setVisibility(View.GONE);
            if (anim != null) {
                buttonBoxLayout.startAnimation(anim);
            }

        }
        if (anim != null && preVisible2 == View.VISIBLE && exitfullscreen_btn.getVisibility() == View.GONE) {
            exitfullscreen_btn.startAnimation(anim);
        } else if (anim != null && preVisible1 == View.VISIBLE && intofullscreen_btn.getVisibility() == View.GONE) {
            intofullscreen_btn.startAnimation(anim);
        }

        intoeditview_btn.setVisibility(View.GONE);
        if (anim != null && preVisible5 == View.VISIBLE && intoeditview_btn.getVisibility() == View.GONE) {
            intoeditview_btn.startAnimation(anim);
        }

        m_buttonHideHandler.removeCallbacks(m_buttonHideRunnable);
    }

    /**
     * Moves the edit button to 126 dp from the left while a desk share is running, which leaves
     * room for the deskshare/doc button, and to 68 dp otherwise.
     */
    private void adjustEditViewBtnPos() {
        RelativeLayout main_buttonView = (RelativeLayout) findViewById(R.id.main_buttonview);
        Button intoeditview_btn = (Button) main_buttonView.findViewById(R.id.button_intoeditview);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) intoeditview_btn.getLayoutParams();
        if (DesktopShareMgr.getInstance().isDesktopSharing())
            params.leftMargin = (int) VPUtils.dip2px(126);
        else
            params.leftMargin = (int) VPUtils.dip2px(68);
        intoeditview_btn.setLayoutParams(params);
    }

    /**
     * A decelerating fade used for toolbar show (0→1) and hide (1→0), here always with 500 ms.
     */
    public Animation getAlphaAnimation(float fromAlpha, float toAlpha, int durationMillis) {
        AlphaAnimation ret = new AlphaAnimation(fromAlpha, toAlpha);
        ret.setInterpolator(new DecelerateInterpolator());
        ret.setDuration(durationMillis);
        return ret;
    }

    @Override
    public void checkToolViews() {
        // Re-applies whichever toolbar state was last chosen, so calling it after a layout change
        // does not toggle anything.
        if (m_bShowButtonView) {
            showButtonView();
        } else {
            hideButtonView(true);
        }
    }

    @Override
    public void onButtonViewClicked() {
        RelativeLayout main_buttonView = (RelativeLayout) findViewById(R.id.main_buttonview);
        final RelativeLayout giftsendview_box_land = (RelativeLayout) findViewById(R.id.module_giftsendview_land_box);
        // While the landscape gift panel is open, a tap closes it instead of toggling the toolbar.
        if (giftsendview_box_land.getVisibility() == View.VISIBLE) {
            showHideGiftSendView(false, false);
        } else {
            if (m_bShowButtonView) {
                hideButtonView(true);
            } else {
                showButtonView();
            }
        }
        checkShowHideDownView();
        iMeetingApp.getInstance().hideSoftInput();
    }

    /**
     * 进入全屏按钮点击
     */
    private void clickIntoFullScreenButton() {
        // Posted so it runs after the current event. The flag makes the next recalcLayout do the
        // full landscape pass once the orientation has changed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                setNeedRecalcLayout();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        });
    }

    /**
     * Does nothing in portrait.
     */
    public void exitFullScreen() {
        if (m_bInFullScreenMode) {
            clickExitFullScreenButton();
        }
    }

    /**
     * Both do nothing unless a desk share is running.
     */
    private void clickIntoDeskShare() {
        if (DesktopShareMgr.getInstance().isDesktopSharing()) {
            switchDocAndDSView(true);
        }
    }

    public void clickIntoDocView() {
        if (DesktopShareMgr.getInstance().isDesktopSharing()) {
            switchDocAndDSView(false);
        }
    }

    /**
     * Opens the edit box, re-checks the bottom tool view and tells the chat editor to show itself.
     */
    public void clickIntoEditView() {
        showHideEditView(true);
        checkShowHideDownView();
        if (null != m_ChatEditViewController) {
            m_ChatEditViewController.showHideView(true);
        }
    }

    /**
     * Closing restores the exam strip only in landscape when the exam is open; in every other case
     * the strip is hidden and the editor's keyboard is dismissed.
     */
    private void showHideEditView(boolean bShow) {
        if (bShow) {
            m_editView_box.setVisibility(View.VISIBLE);
            if (ChatMgr.getInstance().canSendChat()) {
                module_qExamview_box.setVisibility(View.GONE);
            }
        } else {
            m_editView_box.setVisibility(View.GONE);
            if (m_bInFullScreenMode && m_bNeedShowQExamLance) {
                module_qExamview_box.setVisibility(View.VISIBLE);
            } else {
                module_qExamview_box.setVisibility(View.GONE);
            }

            if (null != m_ChatEditViewController)
                m_ChatEditViewController.hideSoftInput();
        }
    }

    /**
     * Acts only in landscape with tanmu switched on. A request to show is overridden while the
     * landscape gift panel is open.
     */
    private void showHideTanmuSurfaceView(boolean bShow) {
        if (m_bShowTanmuView && isFullScreenMode()) {
            if (bShow && !m_bShowGiftLandView) {
                m_module_tanmuview_box.setVisibility(View.VISIBLE);
                m_Module_TanmuView.setVisibility(View.VISIBLE);
            } else {
                m_module_tanmuview_box.setVisibility(View.INVISIBLE);
                m_Module_TanmuView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Flips the tanmu switch. The landscape tanmu box becomes visible only when turning on in
     * landscape, which is also the only case that passes view type 1 to the controller; turning
     * off also hides the keyboard.
     */
    private void onTanmuSwitchButton() {
        m_bShowTanmuView = !m_bShowTanmuView;
        int nTanmuViewType = 0;
        if (m_bShowTanmuView) {
            if (isFullScreenMode()) {
                m_module_tanmuview_box.setVisibility(View.VISIBLE);
                m_Module_TanmuView.setVisibility(View.VISIBLE);
                nTanmuViewType = 1;
            } else {
                m_module_tanmuview_box.setVisibility(View.INVISIBLE);
                m_Module_TanmuView.setVisibility(View.INVISIBLE);
            }
        } else {
            m_module_tanmuview_box.setVisibility(View.INVISIBLE);
            m_Module_TanmuView.setVisibility(View.INVISIBLE);
            iMeetingApp.getInstance().hideSoftInput();
        }
        m_TanmuViewController.showHideTanmuView(nTanmuViewType, m_bShowTanmuView);
        checkShowHideVideoModeTanmu();
        showButtonView();
    }

    /**
     * 退出全屏按钮点击
     */
    private void clickExitFullScreenButton() {
        // Posted like the enter path; the flag makes the next recalcLayout do the full portrait
        // pass.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                setNeedRecalcLayout();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
    }

    public void setNeedRecalcLayout() {
        m_bNeedRecalcLayout = true;
    }

    /**
     * Forced calls always relayout. Otherwise the display size and tool position are compared with
     * the cached values, so rotating from 1080×1920 to 1920×1080 changes the width and triggers a
     * pass, while an unchanged size returns after the margin updates that run on every call.
     */
    public void recalcLayout(boolean bForce) {
        // 如果已经设置了需要重新计算，或者有强行命令，则重新计算
        if (bForce) {
            m_bNeedRecalcLayout = true;
        } else if (!m_bNeedRecalcLayout) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int w = dm.widthPixels;
            int h = dm.heightPixels;
            int ToolpViewBottomPosPX = calcToolViewBottomPosPX();
            // 如果窗口尺寸没有变化，则无需重新计算
            if (m_screenWidthAfterLastLayout != w || m_screenHeightAfterLastLayout != h || ToolpViewBottomPosPX != m_lastToolViewBottomPosPX) {
                m_screenWidthAfterLastLayout = w;
                m_screenHeightAfterLastLayout = h;
                m_lastToolViewBottomPosPX = ToolpViewBottomPosPX;
                m_bNeedRecalcLayout = true;
            }
        }
        m_DocViewController.checkResetDocWindowSize();
        if (null != m_DocViewController)
            m_DocViewController.setAskQuestionLayoutMargins();
        if (null != m_DSViewController)
            m_DSViewController.setAskQuestionLayoutMargins();
        if (!m_bNeedRecalcLayout) {
            return;
        }
        // Cleared before the orientation pass, so a call arriving while nothing has changed
        // returns early.
        m_bNeedRecalcLayout = false;

        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            recalcLayout_Portrait(false);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recalcLayout_Landscape(false);
        }

        if (null != m_DownToolViewController) {
            // The tool position depends on the mode just applied, so it is recomputed afterwards.
            m_DownToolViewController.setBottomPosPX(calcToolViewBottomPosPX(), true);
        }

        StopwatchMgr.getInstance().getController().recalcLayout();

        if (null != m_videoHighlightImg)
            m_videoHighlightImg.invalidate();
        if (null != m_docHighlightImg)
            m_docHighlightImg.invalidate();
        if (null != m_docFreeOperateHighlightImg)
            m_docFreeOperateHighlightImg.invalidate();
        if (null != m_attentionHighlightImg)
            m_attentionHighlightImg.invalidate();
    }

    /**
     * Lets every child controller redo its own layout, then sets the exam strip's side padding:
     * the notch size on both sides in landscape with a notch, 0 otherwise.
     */
    private void recalcLayoutMore() {
        if (null != m_GiftViewController) {
            m_GiftViewController.recalcLayout();
        }

        if (null != m_Main_ButtonView_Box) {
            m_Main_ButtonView_Box.recalcLayout();
        }
        if (null != m_Main_FullWidth_ButtonView_Box) {
            m_Main_FullWidth_ButtonView_Box.recalcLayout();
        }
        if (null != m_ChatEditViewController) {
            m_ChatEditViewController.recalcLayout();
        }
        if (null != m_DownToolViewController) {
            m_DownToolViewController.recalcLayout2();
        }
        if (null != m_DocViewController) {
            m_DocViewController.recalcLayout();
        }
        if (null != m_DSViewController) {
            m_DSViewController.recalcLayout();
        }
        if (null != m_VideoViewController) {
            m_VideoViewController.recalcLayout();
        }
        if (null != m_VideoModeViewController) {
            m_VideoModeViewController.checkSwitchLayout();
            m_VideoModeViewController.recalcLayoutLandscapeVideoModeLayout();
        }
        if (null != m_RecommendViewController) {
            m_RecommendViewController.recalcLayout();
        }

        if (null != module_qExamview_box) {
            // 全屏情况下考虑刘海屏的问题
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                boolean isNotchScreen = VPUtils.isNotchScreenNow(this);
                if (null != module_qExamview_box) {
                    int left = module_qExamview_box.getPaddingLeft();
                    int right = module_qExamview_box.getPaddingRight();
                    int top = module_qExamview_box.getPaddingTop();
                    int bottom = module_qExamview_box.getPaddingBottom();
                    // 考虑刘海屏，使答题界面可以在刘海屏下显示完整
                    left = (int) (isNotchScreen ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0);
                    right = (int) (isNotchScreen ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0);

                    module_qExamview_box.setPadding(left, top, right, bottom);
                }
            } else {
                if (null != module_qExamview_box) {
                    int left = module_qExamview_box.getPaddingLeft();
                    int right = module_qExamview_box.getPaddingRight();
                    int top = module_qExamview_box.getPaddingTop();
                    int bottom = module_qExamview_box.getPaddingBottom();
                    left = 0;
                    right = 0;
                    module_qExamview_box.setPadding(left, top, right, bottom);
                }
            }
        }
    }

    /**
     * On entering landscape, or when forced, it runs the one-time switch steps: close the portrait
     * exam button, hide the lower box and keyboard, restore tanmu and re-check gifts, toolbar and
     * video views. It then sets landscape toolbar buttons, hides the system bars and fills the
     * screen with the main view.
     */
    private void recalcLayout_Landscape(boolean bForce) {
        boolean bNeedRecalc = bForce;
        if (!m_bInFullScreenMode) // 当前为竖屏模式
        {
            m_bInFullScreenMode = true;
            bNeedRecalc = true;
        }
        if (bNeedRecalc) {
            // If the portrait exam tool button is showing, the exam controller's click handler is
            // invoked before the lower box is hidden.
            if (null != m_DownToolViewController && m_DownToolViewController.getToolBtnQExamShowHide()) {
                if (null != m_QExamViewController)
                    m_QExamViewController.onQExamButtonClicked();
            }
            showHideDownViewBox(false);
            iMeetingApp.getInstance().hideSoftInput();
            if (m_bShowTanmuView){
                m_TanmuViewController.showHideTanmuView(1, true);
            }
            showHideGiftSendView(false, false);
            checkShowHideGiftShowView();
            checkShowHideDownView();
            showButtonView();
            m_VideoModeViewController.showLandscapeView();
            checkShowHideVideoView();
            if (null != m_ChatEditViewController)
                m_ChatEditViewController.onConfigurationChanged();
            if (null != m_MarkViewController)
                m_MarkViewController.checkChangePhoneMarkViewLayout();
        }
        if (m_bCanShowGiftLandBtn) {
            m_Main_FullWidth_ButtonView_Box.setShowHideGiftBtn(true);
        } else {
            m_Main_FullWidth_ButtonView_Box.setShowHideGiftBtn(false);
        }
        m_Main_FullWidth_ButtonView_Box.setShowHideEvaluateBtn(false);
        m_Main_FullWidth_ButtonView_Box.setShowHideTanmuBtn(true);
        m_Main_FullWidth_ButtonView_Box.updateActionbarButtons(131);

        VPUtils.showHideAllBars(this, false);// 全屏代码
        LinearLayout module_mainview_box = (LinearLayout) findViewById(R.id.module_mainview_box);
        ViewGroup.LayoutParams lp = module_mainview_box.getLayoutParams();
        lp.width = -1;
        lp.height = -1;
        module_mainview_box.setLayoutParams(lp);

        lp = m_Module_MainView.getLayoutParams();
        lp.width = -1;
        lp.height = -1;
        m_Module_MainView.setLayoutParams(lp);

        ViewGroup.MarginLayoutParams downlp = (ViewGroup.MarginLayoutParams) m_Down_ToolView.getLayoutParams();
        downlp.width = -1; // 宽度占满
        // The bottom tool view stops at the landscape video list, so it never overlaps it.
        downlp.rightMargin = m_VideoModeViewController.getVideoListWidthPX();
        m_Down_ToolView.setLayoutParams(downlp);

        setVideoDocShowMode(m_VideoViewController.getVideoDocShowType());
        if (null != m_DocViewController && bNeedRecalc)
            m_DocViewController.setAskQuestionLayoutMargins();
        if (null != m_DSViewController)
            m_DSViewController.setAskQuestionLayoutMargins();
        if (bNeedRecalc) {
            // The local camera is reset shortly after the switch; the argument is passed to the
            // video controller as is.
            m_VideoViewController.delayResetLocalCamera(5);
        }

        if (m_bShowTanmuView) {
            if (m_bInReLoginView) {
                showHideTanmuSurfaceView(false);
            } else {
                showHideTanmuSurfaceView(true);
            }
        } else {
            m_module_tanmuview_box.setVisibility(View.INVISIBLE);
            m_Module_TanmuView.setVisibility(View.INVISIBLE);
            m_TanmuViewController.showHideTanmuView(0, false);
        }
        checkShowHideVideoModeTanmu();
        recalcLayoutMore();
        // The back button reads this to ignore taps within 2000 ticks of a rotation.
        m_lastFullscreenChangeTickcount = VPUtils.timeGetTime();
    }

    /**
     * On leaving landscape, or when forced, it closes the exam strip, shows the lower box and
     * re-checks gifts, toolbar and video views. The main view then becomes full width at 16:9, so
     * a 1080 px width gives 1080 × 9 / 16 = 607 px height.
     */
    private void recalcLayout_Portrait(boolean bForce) {
        boolean bNeedRecalc = bForce;
        if (m_bInFullScreenMode) // 当前为全屏模式
        {
            m_bInFullScreenMode = false;
            bNeedRecalc = true;
        }
        if (bNeedRecalc) {
            if (module_qExamview_box.getVisibility() == View.VISIBLE) {
                module_qExamview_box.setVisibility(View.GONE);
                m_DownToolViewController.setToolBtnQExamShowHide(true);
                // After the strip closes, the exam is reopened in the portrait panel only when the
                // tab or exam panel was current.
                if (m_currentShowViewType == 1 || m_currentShowViewType == 2)
                    onQExamButtonClicked();
            }
            showHideDownViewBox(true);
            iMeetingApp.getInstance().hideSoftInput();
            showTutorialDocFreeOperate();
            showHideGiftSendView(true, false);
            checkShowHideGiftShowView();
            checkShowHideDownView();
            showButtonView();
            m_VideoModeViewController.hideLandscapeView();
            checkShowHideVideoView();
            if (null != m_ChatEditViewController)
                m_ChatEditViewController.onConfigurationChanged();
            if (null != m_MarkViewController)
                m_MarkViewController.checkChangePhoneMarkViewLayout();
        }

        // The evaluate button appears only when an evaluation URL is configured.
        if (!GlobalSetting.getInstance().m_strEvaluateURL.isEmpty()) {
            m_Main_FullWidth_ButtonView_Box.setShowHideEvaluateBtn(true);
        } else {
            m_Main_FullWidth_ButtonView_Box.setShowHideEvaluateBtn(false);
        }
        m_Main_FullWidth_ButtonView_Box.setShowHideTanmuBtn(false);
        m_Main_FullWidth_ButtonView_Box.setShowHideGiftBtn(false);
        m_Main_FullWidth_ButtonView_Box.updateActionbarButtons(139);

        VPUtils.showHideAllBars(this, true);// 取消全屏代码
        int screenWidth, screenHeight;
        int[] ScreenSize = VPUtils.getScreenSize(this,true);
        screenWidth = ScreenSize[0];
        screenHeight = ScreenSize[1];

        LinearLayout module_mainview_box = (LinearLayout) findViewById(R.id.module_mainview_box);
        ViewGroup.LayoutParams lp = module_mainview_box.getLayoutParams();
        lp.width = screenWidth;
        lp.height = screenWidth * 9 / 16;
        module_mainview_box.setLayoutParams(lp);

        lp = m_Module_MainView.getLayoutParams();
        lp.width = -1;
        lp.height = -1;
        m_Module_MainView.setLayoutParams(lp);

        ViewGroup.MarginLayoutParams downlp = (ViewGroup.MarginLayoutParams) m_Down_ToolView.getLayoutParams();
        downlp.width = -1; // 宽度占满
        downlp.rightMargin = 0;
        m_Down_ToolView.setLayoutParams(downlp);

        setVideoDocShowMode(m_VideoViewController.getVideoDocShowType());
        if (null != m_DocViewController && bNeedRecalc)
            m_DocViewController.setAskQuestionLayoutMargins();
        if (null != m_DSViewController)
            m_DSViewController.setAskQuestionLayoutMargins();
        if (bNeedRecalc) {
            m_VideoViewController.delayResetLocalCamera(5);
        }

        m_module_tanmuview_box.setVisibility(View.INVISIBLE);
        m_Module_TanmuView.setVisibility(View.INVISIBLE);
        checkShowHideVideoModeTanmu();
        m_TanmuViewController.showHideTanmuView(0, false);
        recalcLayoutMore();
        m_lastFullscreenChangeTickcount = VPUtils.timeGetTime();
    }

    @Override
    public DownToolViewController getDownToolViewController() {
        return m_DownToolViewController;
    }

    /**
     * Re-binds the exam controller to the landscape view, opens the strip unless the edit box is
     * up, and resizes the corner video and gift box because both reserve space for the strip.
     */
    @Override
    public void showQExamController() {
        m_QExamViewController.initOnCreate(m_Module_QExamView_Land);
        m_DownToolViewController.setToolBtnQExamShowHide(false);
        m_bNeedShowQExamLance = true;
        if (m_editView_box.getVisibility() == View.VISIBLE) {
            module_qExamview_box.setVisibility(View.GONE);
        } else {
            module_qExamview_box.setVisibility(View.VISIBLE);
        }
        if (!m_VideoViewController.isVideoOnly()) {
            AdjustCornerVideoView(false);
        }
        adjustGiftShowView();
        if (null != m_videoHighlightImg)
            m_videoHighlightImg.invalidate();
    }

    @Override
    public void closeQExamController() {
        // Hides the strip, clears the exam flag and re-runs the same corner-video and gift-box
        // sizing without the strip.
        module_qExamview_box.setVisibility(View.GONE);
        m_DownToolViewController.setToolBtnQExamShowHide(false);
        m_bNeedShowQExamLance = false;
        if (!m_VideoViewController.isVideoOnly()) {
            AdjustCornerVideoView(false);
        }
        adjustGiftShowView();
        if (null != m_videoHighlightImg)
            m_videoHighlightImg.invalidate();
    }

    /**
     * 计算底部工具按钮的Y坐标
     */
    private int calcToolViewBottomPosPX() {
        // In landscape the tool position comes from the video controller: 0 when a remote video
        // fills the screen, plus the strip height while the exam strip shows. In portrait it comes
        // from the tab controller while the tab panel is current, and -100000 is used otherwise.
        if (m_bInFullScreenMode) {
            m_ToolViewBottomPosPX = m_VideoViewController.getBasePXForToolBtnView();
            if (m_VideoViewController.isVideoOnly() && m_VideoViewController.isRemoteVideoViewShowed()) {
                m_ToolViewBottomPosPX = 0;
            }

            if (module_qExamview_box.getVisibility() == View.VISIBLE) {
                m_ToolViewBottomPosPX += module_qExamview_box.getHeight();
            }
        } else {
            if (m_currentShowViewType == 1) {
                m_ToolViewBottomPosPX = m_MTabViewController.getBasePXForToolBtnView();
            } else {
                m_ToolViewBottomPosPX = -100000;
            }
        }

        return m_ToolViewBottomPosPX;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Each orientation change forces the matching full layout pass, even if the flag was not
        // set.
        super.onConfigurationChanged(newConfig);
        m_RecommendViewController.postCheckRecommendTipAndButtonShow();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recalcLayout_Landscape(true);
        } else {
            recalcLayout_Portrait(true);
        }
    }

    /**
     * 远程视频视图尺寸变化，重新布局
     */
    @Override
    public void onRemoteVideoSizeChanged() {
        // Setting the flag first makes the following layout passes recompute sizes even if the
        // window itself did not change.
        setNeedRecalcLayout();
        setVideoDocShowMode(m_VideoViewController.getVideoDocShowType());
    }

    @Override
    public void onLocalVideoSizeChanged() {
        setNeedRecalcLayout();
        setVideoDocShowMode(m_VideoViewController.getVideoDocShowType());
    }

    /**
     * 视频处于角落小窗时重新计算视频窗口大小
     */
    @Override
    public void resetVideoViewSizeIfCornor() {
        // Only corner mode sizes the box from the video's aspect, so nothing is done in video-only
        // mode.
        if (!m_VideoViewController.isVideoOnly()) {
            setNeedRecalcLayout();
            setVideoDocShowMode(m_VideoViewController.getVideoDocShowType());
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // If onCreate read a zero height, the threshold is taken from the first real layout; for
        // example, an old height of 1500 px gives 500 px.
        if (m_keyHeight == 0 && oldBottom != 0) {
            m_activityHeight = oldBottom - oldTop;
            m_keyHeight = m_activityHeight / 3;
        }
        // A bottom edge rising by more than the threshold counts as the keyboard opening, and
        // falling back by more than it as closing; with 500 px, 1500 → 900 counts as opening. The
        // chat controller is called through a post so it runs after this layout pass.
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > m_keyHeight) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (m_ChatViewController != null)
                        m_ChatViewController.onInputKeyBoardShow();
                }
            });
        } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > m_keyHeight) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (m_ChatViewController != null)
                        m_ChatViewController.onInputKeyBoardHide();
                }
            });
        }
    }

    @Override
    public void recalcLayoutPost() {
        // Runs a forced relayout on the next main-loop turn, after the current layout or lifecycle
        // step has finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                recalcLayout(true);
            }
        });
    }

    @Override
    public void recalcLayoutPost(final boolean bResetDocViewScale) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                recalcLayout(true);
                // Optionally resets the doc view's zoom once the new size is in place.
                if (bResetDocViewScale && null != m_DocViewController) {
                    m_DocViewController.invalidateWithResetScale();
                }
            }
        });
    }

    @Override
    public void onVoteButtonClicked() {
        // Vote and test panels exist only in portrait, so both leave full screen before opening.
        exitFullScreen();
        m_lastVoteTickcount = VPUtils.timeGetTime();
        if (null != m_VoteViewController) {
            switchShowAnim(3, ANIM_UP_IN);

            m_VoteViewController.onVoteButtonClicked();
        }
    }

    @Override
    public void onCTestButtonClicked() {
        exitFullScreen();
        m_lastTestTickcount = VPUtils.timeGetTime();
        if (null != m_TestViewController) {
            switchShowAnim(4, ANIM_UP_IN);
            m_TestViewController.onCTestButtonClicked();
        }
    }

    @Override
    public void onSAttendeeButtonClicked() {
        exitFullScreen();
        SelectAttendeeMgr.getInstance().showViewController();
    }

    @Override
    public void onQExamButtonClicked() {
        // Unlike vote and test, opening the exam does not leave full screen.
        m_lastQExamTickcount = VPUtils.timeGetTime();
        if (null != m_QExamViewController) {
            switchShowAnim(2, ANIM_UP_IN);
            m_QExamViewController.onQExamButtonClicked();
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

    /**
     * UI是否处于视频模式
     */
    @Override
    public boolean isUIInVideoMode() {
        if (null == m_VideoViewController)
            return false;
        return m_VideoViewController.isVideoOnly();
    }

    @Override
    public void setVideoMode(boolean bVideoMode) {
        VPLog.log("bVideoMode=%b", bVideoMode);
        // Video-only mode is used only when some video is shown; without one the layout stays in
        // corner mode whatever was asked, while the controller still receives the requested flag.
        if (null != m_VideoViewController && (m_VideoViewController.isRemoteVideoViewShowed() || m_VideoViewController.isLocalVideoViewShowed())) {
            if (bVideoMode) {
                setVideoDocShowMode(IMainActivity.VideoDocShowType.VideoOnly);
            } else {
                setVideoDocShowMode(IMainActivity.VideoDocShowType.VideoCorner);
            }
        } else {
            setVideoDocShowMode(IMainActivity.VideoDocShowType.VideoCorner);
        }
        m_VideoViewController.onSetVideoMode(bVideoMode);
    }

    @Override
    public void onExit() {
        // Cleared first so onDestroy does not leave the meeting again. The boolean OR keeps
        // m_bReturnToLoginView true once set and also sets it for third-party launches.
        m_bNeedLeaveMeetingOnDestroy = false;
        iMeetingApp.getInstance().m_bReturnToLoginView = iMeetingApp.getInstance().m_bReturnToLoginView | VPWebLoginMgr.getInstance().m_b3rdAppCall;
        leaveMeeting(true);
        // finishActivity closes activities this one started for a result with request codes 0, 1
        // and 3.
        finishActivity(0);
        finishActivity(1);
        finishActivity(3);
        finish();
        iMeetingApp.getInstance().goto3rdApp(this);
    }

    public void endAllDialogs() {
        iMeetingApp.getInstance().endAllDialogs();
    }

    /**
     * Saves the tanmu switch for the next session, then lets the tanmu and chat controllers, the
     * app, MeetingMgr and both toolbars leave in that order.
     */
    public void leaveMeeting(boolean endDialogs) {
        VPLog.log("leaveMeeting");
        // 结束所有对话框
        if (endDialogs)
            endAllDialogs();
        // 保存弹幕开关状态
        if (m_bShowTanmuView){
            iMeetingApp.getInstance().setpre("tanmushow",1);
        } else {
            iMeetingApp.getInstance().setpre("tanmushow",0);
        }
        if (null!=m_TanmuViewController)
            m_TanmuViewController.leaveMeeting();
        if (null != m_ChatViewController) {
            m_ChatViewController.leaveMeeting();
        }
        iMeetingApp.getInstance().leaveMeeting();
        MeetingMgr.getInstance().leaveMeeting();
        if (null != m_Main_ButtonView_Box) {
            m_Main_ButtonView_Box.leaveMeeting();
        }
        if (null != m_Main_FullWidth_ButtonView_Box) {
            m_Main_FullWidth_ButtonView_Box.leaveMeeting();
        }

    }

    @Override
    public void onImageViewOpen(String file, ArrayList<String> lst) {
        // The image viewer receives the file path and the list of images to page through.
        Intent intent = new Intent(this, TouchImageViewActivity.class);
        intent.putExtra("FilePath", file);
        intent.putStringArrayListExtra("ImageList", lst);
        startActivity(intent);
        overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public IMainActivity.VideoDocShowType getCurrentVideoDocShowType() {
        return m_VideoViewController.getVideoDocShowType();
    }

    @Override
    public void onUserPrivilegeChange(int nPrivilege) {

    }

    @Override
    public void onSyncUserIDChange(int nLastUserID, int nUserID) {

    }

    @Override
    public void onChairManChange(boolean bChairman) {

    }

    @Override
    public void onSetMeetingMode(byte nMode) {

    }

    @Override
    public void onSetWindowStatus(String szWindow, int nShowWindowStatus) {

    }

    @Override
    public void onWRFPlayingUserIDChange(int lastUserID, int userID) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Media-projection results always go to the mark controller, whatever the result code.
        // Other requests are handled only on RESULT_OK, and the chat-to-public flag is taken from
        // the editor that the current orientation uses.
        if (requestCode == MarkViewController.REQUEST_MEDIA_PROJECTION) {
            if (null != m_MarkViewController)
                m_MarkViewController.onActivityResult(this, requestCode, resultCode, data);
        } else if (resultCode == RESULT_OK) {
            boolean bChatToPub = false;
            Bitmap bitMap = null;
            if (m_bInFullScreenMode) {
                if (null != m_ChatEditViewController)
                    bChatToPub = m_ChatEditViewController.isChatToPub();
            } else {
                if (null != m_ChatViewController)
                    bChatToPub = m_ChatViewController.m_bChatToPub;
            }
            switch (requestCode) {
                case AlbumCom.IMAGE_CODE: // 选择图片
                    bitMap = m_ChatViewController.getSelectPicBmp(data);
                    // The chosen picture is written to chattemp.jpg in the chat image folder
                    // before the upload screen opens; a null bitmap ends the case without opening
                    // it.
                    if (bitMap != null) {
                        VPUtils.saveBitmap(bitMap, ChatMgr.getChatImgDir()+File.separator+"chattemp.jpg");
                        Intent intent = new Intent(MainActivity.this, ChatUploadImageActivity.class);
                        intent.putExtra("AlbumType", 0);
                        intent.putExtra("ChatToPub", bChatToPub);
                        startActivity(intent);
                        overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
                    }else  {
                        break;
                    }
                    // The intent carries no bitmap, so it is recycled once written to the file.
                    if (bitMap != null && !bitMap.isRecycled())
                        bitMap.recycle();
                    break;
                case AlbumCom.PHOTO_CODE: // 拍照
                    Intent intent = new Intent(MainActivity.this, ChatUploadImageActivity.class);
                    intent.putExtra("AlbumType", 1);
                    intent.putExtra("ChatToPub", bChatToPub);
                    startActivity(intent);
                    overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
                    break;
                case 3:
                    // Request 3 refreshes the gift balance after the charge page returns.
                    refreshGiftBalance();
                default:
                    break;
            }
        }
    }

    /**
     * Hides the chat keyboard, closes the edit box when the chat editor exists and re-checks the
     * bottom tool view.
     */
    @Override
    public void hideSoftInput() {
        getChatViewController().hideSoftInput();
        if (null != m_ChatEditViewController) {
            showHideEditView(false);
        }
        checkShowHideDownView();
    }

    @Override
    public void showVoteEditPage(int position, final String answerText) {
        // Shares m_lastMoreTickcount with the more button, so either press blocks both for 4000
        // ticks.
        if (VPUtils.timeGetTime() - m_lastMoreTickcount < 4000) {
            return;
        }
        m_lastMoreTickcount = VPUtils.timeGetTime();
        Intent intent = new Intent(MainActivity.this, VoteEditActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("AnswerText", answerText);
        startActivity(intent);
        overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
    }

    @Override
    public void finishVoteEdit(int position, String answerText) {
        if (null != m_VoteViewController)
            m_VoteViewController.finishVoteEdit(position, answerText);
    }

    @Override
    public void onButtonViewDoubleClicked() {
        if (!m_bCanDoubleClickScreen)
            return;
        // In landscape a double tap leaves full screen unless a doc is open in work mode 2 with
        // notes allowed. With no docs it always leaves, and in portrait it always enters.
        if (m_bInFullScreenMode) {
            // 文档处于可记笔记的操作模式时，双击不退出全屏
            int nDocCount = DocManger.getInstance().getDocCount();
            if (nDocCount > 0) {
                if (null == m_DocViewController || null == m_DocViewController.getDocView()
                        || m_DocViewController.getDocView().getWorkMode() != 2
                        || !m_DocViewController.getDocView().isNoteable()) {
                    clickExitFullScreenButton();
                }
            } else {
                clickExitFullScreenButton();
            }
        } else {
            clickIntoFullScreenButton();
        }
        m_bCanDoubleClickScreen = false;//通过Handler设置延时0.4秒，防止双击一下放成两下
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                m_bCanDoubleClickScreen = true;
            }
        }, 400);
    }

    @Override
    public void setNeedClearData(String key, Object val) {
        // Storing null keeps the key mapped to null, and getNeedClearDataVal returns null both for
        // that and for a missing key.
        m_needClearDataMap.put(key, val);
    }

    @Override
    public Object getNeedClearDataVal(String key) {
        return m_needClearDataMap.get(key);
    }

    @Override
    public void onUndDataOK(RemoteDocument remoteDoc) {
        VPLog.logE("onUndDataOK doc_id=%s", remoteDoc.getNetClassID());
        // The loaded document is handed to DocManger to attach to a view; failures are only
        // logged.
        DocManger.getInstance().attachView(remoteDoc);
    }

    @Override
    public void onUndDataFailed(int nReason) {
        VPLog.logE("onUndDataFailed nReason=%d", nReason);
    }

    public RecommendViewController getRecommendViewController() {
        return m_RecommendViewController;
    }

    public void changeEditView(View view) {
        // The edit box holds one editor at a time, chat or mark, and this replaces whichever is
        // there.
        LinearLayout editview_box = (LinearLayout) findViewById(R.id.editview_box);
        editview_box.removeAllViews();
        editview_box.addView(view);
    }

    @Override
    public void startMarkCustom() {
        // Shows the edit box with the mark editor in place of the chat editor, with padding
        // cleared; endMarkCustom puts the chat editor back.
        m_editView_box.setVisibility(View.VISIBLE);
        changeEditView(m_MarkEditView);
        m_MarkEditView.setPadding(0,0,0,0);
    }

    @Override
    public void endMarkCustom() {
        changeEditView(m_ChatEditView);
    }

    @Override
    public void bkImgRefreshByID(String id) {

    }

    @Override
    public void showOpenDocFileActivity() {

    }

    @Override
    public void closeShowOpenDocMenuController(View menuView) {

    }

    private String getActionName(int action) {
        // Actions other than down, up and move return an empty string.
        String strAction = "";
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                strAction = "ACTION_DOWN";
                break;
            case MotionEvent.ACTION_UP:
                strAction = "ACTION_UP";
                break;
            case MotionEvent.ACTION_MOVE:
                strAction = "ACTION_MOVE";
                break;
        }
        return strAction;
    }
}
