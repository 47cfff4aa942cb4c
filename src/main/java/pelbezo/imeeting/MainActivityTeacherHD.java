/*
 * Runs the teacher's tablet classroom screen. onCreate inflates the layout modules into their
 * boxes, builds one view controller for each, hands them to singleton managers, and starts an
 * asynchronous login last; results come back through m_LoginResultHandler. Login start covers the
 * screen with an overlay and login finish removes it, while kickout, the back key and login
 * failure all end in onExit. setVideoMode and switchDocAndDSView decide which box holds the shared
 * video frame and whether the document or desktop share is visible, then post recalcLayout. Top
 * bar callbacks drive three fading popup menus that share one showing flag.
 */
package pelbezo.imeeting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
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
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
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
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.chat.AskQuestionMgr;
import pelbezo.chat.ChatMgr;
import pelbezo.common.AlbumCom;
import pelbezo.common.BaseActivity;
import pelbezo.common.CustomViewPager;
import pelbezo.common.HoverButton;
import pelbezo.common.LineDrawView;
import pelbezo.common.LoginAnimView;
import pelbezo.common.PermissionUtil;
import pelbezo.common.TouchImageViewActivity;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.courseware.CoursewareFileUploadThread;
import pelbezo.docview.DocManger;
import pelbezo.docview.DocUtil;
import pelbezo.exam.CTestMgr;
import pelbezo.exam.FastTestMgr;
import pelbezo.gift.GiftMgr;
import pelbezo.gift.GiftViewController;
import pelbezo.imeeting.handsup.HandsUpMgr;
import pelbezo.imeeting.videomode.VideoModeViewController;
import pelbezo.imeeting.viewcontroller.AskQuestionViewController;
import pelbezo.imeeting.viewcontroller.CameraAlbumViewController;
import pelbezo.imeeting.viewcontroller.ChatViewController;
import pelbezo.imeeting.viewcontroller.DSViewController;
import pelbezo.imeeting.viewcontroller.DetailedInfoActivityHD;
import pelbezo.imeeting.viewcontroller.DocOpenFileActivityHD;
import pelbezo.imeeting.viewcontroller.DocOpenLocalFileActivityHD;
import pelbezo.imeeting.viewcontroller.DocQuickViewController;
import pelbezo.imeeting.viewcontroller.DocViewController;
import pelbezo.imeeting.viewcontroller.DownToolViewController;
import pelbezo.imeeting.viewcontroller.HandsUpViewController;
import pelbezo.imeeting.viewcontroller.MTabTeacherViewController;
import pelbezo.imeeting.viewcontroller.MTabViewController;
import pelbezo.imeeting.viewcontroller.MaskViewMgr;
import pelbezo.imeeting.viewcontroller.OpenDocMenuViewController;
import pelbezo.imeeting.viewcontroller.PenChooseController;
import pelbezo.imeeting.viewcontroller.PraiseNotifyViewController;
import pelbezo.imeeting.viewcontroller.PrivilegeInfoActivityHD;
import pelbezo.imeeting.viewcontroller.QExamViewController;
import pelbezo.imeeting.viewcontroller.QUnderstandTeacherViewController;
import pelbezo.imeeting.viewcontroller.RollcallInfoActivityHD;
import pelbezo.imeeting.viewcontroller.SelectAttendeeRaceViewController;
import pelbezo.imeeting.viewcontroller.SelectAttendeeRandomViewController;
import pelbezo.imeeting.viewcontroller.SideBarViewController;
import pelbezo.imeeting.viewcontroller.StopwatchViewController;
import pelbezo.imeeting.viewcontroller.StudentManagerActivityHD;
import pelbezo.imeeting.viewcontroller.TanmuViewController;
import pelbezo.imeeting.viewcontroller.TestViewController;
import pelbezo.imeeting.viewcontroller.TopBarViewController;
import pelbezo.imeeting.viewcontroller.TopMenuViewController;
import pelbezo.imeeting.viewcontroller.TutorialTeacherViewController;
import pelbezo.imeeting.viewcontroller.UserListMgr;
import pelbezo.imeeting.viewcontroller.UserListViewController;
import pelbezo.imeeting.viewcontroller.VideoViewController;
import pelbezo.imeeting.viewcontroller.VoteEditActivityHD;
import pelbezo.imeeting.viewcontroller.VoteViewController;
import pelbezo.imeeting.viewcontroller.WidgetViewMgr;
import pelbezo.mtmgr.PDU.VP_ErrorDesc;
import pelbezo.vote.VoteMgr;
import pelbezo.weblogin.VPWebLoginMgr;
import pelbezo.wrfplayer.WrfVideoViewController;

/**
 * Implements the sync, message-station, main-activity and several controller callback interfaces,
 * so managers and child view controllers all call back into this one activity rather than holding
 * their own references to each other.
 */
@SuppressLint("NewApi")
public class MainActivityTeacherHD extends BaseActivity implements SyncMgr.IWindowSync, SyncMgr.IMsgStation, IMainActivity, View.OnLayoutChangeListener,
        SideBarViewController.ISideBarController, TopBarViewController.ITopBarController, TopMenuViewController.ITopMenuController,
        CameraAlbumViewController.Callback, OpenDocMenuViewController.IOpenDocMenuViewController {
    /**
     * Static so that the upload purpose chosen before launching the camera or album is still known
     * when onActivityResult runs. doTakePhoto and doIntoAlbum set it to COURSEWARE, other code may
     * set CHATTING through setCurrentPhotoUploadType, and onCreate resets it to NO_TYPE; with
     * NO_TYPE a returned photo starts no upload screen.
     */
    private static PhotoUploadType mCurrentPhotoUploadType;
    public int m_nCurrTab = 32872;
    /**
     * Root view whose height is read in a post after the first layout; m_keyHeight is a quarter of
     * it and is the threshold onLayoutChange uses to tell a keyboard show or hide from small
     * layout changes, e.g. height 1200 px gives a threshold of 300 px.
     */
    private View m_activityView;
    private int m_activityHeight = 0;
    private int m_keyHeight = 0;
    /**
     * Toggled by onButtonViewClicked and mirrored to the more-video controller's button overlay;
     * it starts false, so the call at the end of onCreate flips it to true and shows the overlay.
     */
    public boolean m_bShowButtonView = false;

    private MTabViewController m_MTabViewController;
    private ChatViewController m_ChatViewController;
    private DocViewController m_DocViewController;
    private VideoViewController m_VideoViewController;
    private DownToolViewController m_DownToolViewController;
    private QExamViewController m_QExamViewController;
    private VoteViewController m_VoteViewController;
    private TestViewController m_TestViewController;
    private AskQuestionViewController m_AskQuestionViewController;
    private HandsUpViewController m_HandsUpViewController;
    private UserListViewController m_UserListViewController;
    private SideBarViewController m_SideBarViewController;
    private TopBarViewController m_TopBarViewController;
    private TopMenuViewController m_TopMenuViewController;
    private CameraAlbumViewController mCameraAlbumViewController;
    private OpenDocMenuViewController mOpenDocMenuViewController;
    private TanmuViewController m_TanmuViewController;
    private PraiseNotifyViewController m_PraiseNotifyViewController;

    /**
     * Module views are inflated once in onCreate and then only attached to, detached from or moved
     * between container boxes; the controllers built in initViewController keep references to
     * these same instances.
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
    private View m_Module_TopbarView = null;
    private View m_Module_TopmenuView = null;
    private View m_Module_TopCameraAlbumView = null;
    private View m_Module_TopOpendocmenuView = null;
    private View m_Module_TanmuView = null;
    private View m_module_tanmuview_box = null;
    /**
     * The single video frame that is moved between m_module_videoview_box, m_module_videoview_box2
     * and m_module_videomodeview_box. A View can have only one parent, which is why every move
     * first calls removeAllViews on the boxes it may currently sit in.
     */
    private View m_Module_VideoModeView_TopFrame = null;

    private RelativeLayout m_left_view = null;
    private RelativeLayout m_right_view = null;
    private FrameLayout m_sidebar_view = null;
    private RelativeLayout m_Down_ToolView = null;
    private FrameLayout m_topbar_view = null;
    private FrameLayout m_topmenu_view = null;
    private RelativeLayout m_topmenu_full_view = null;
    private FrameLayout m_topmenu_camera_album_view_box = null;
    private RelativeLayout m_topmenu_camera_album_view = null;
    private FrameLayout m_topmenu_opendoc_view_box = null;
    private RelativeLayout m_topmenu_opendoc_view = null;
    private RelativeLayout m_topmenu_penchoose_view = null;
    /**
     * m_module_videoview_box lives in the right view and m_module_videoview_box2 in the left view;
     * isUseSimpleVideoBox picks which of the two holds the video frame outside video mode.
     */
    private LinearLayout m_module_videoview_box = null;
    private LinearLayout m_module_videoview_box2 = null;
    private LinearLayout m_module_docview_box = null;
    private LinearLayout m_module_dsview_box = null;
    private LinearLayout m_module_videomodeview_box = null;
    private ImageButton m_sidebarSwitchButton;
    private DSViewController m_DSViewController = null;
    private TutorialTeacherViewController m_TutorialTeacherViewController = null;
    private GiftViewController m_GiftViewController = null;
    private VideoModeViewController m_VideoModeViewController = null;
    private QUnderstandTeacherViewController m_qUnderstandTeacherViewController = null;
    private ViewGroup m_main_mask_box = null;
    private View m_Module_PraiseNotifyView = null;
    private ViewGroup m_main_widget_box = null;
    /**
     * Starts true so the tanmu surface stays hidden in recalcLayout until the first login
     * finishes; onMainThreadLoginStart sets it and onMainThreadLoginFinish clears it.
     */
    private boolean m_bInReLoginView = true;

    private boolean m_bHaveDetailedDialog = false;
    private boolean m_bHaveEvaluateDialog = false;
    /**
     * One flag for all three popups (more menu, camera/album, open-document). Each toggle method
     * checks only this flag, so while any popup is marked showing, the next button click closes
     * its own popup instead of opening it. Close methods clear it at once and again when the fade
     * ends.
     */
    private boolean m_bIsTopMenuShowing = false;

    /**
     * Pager holding the chat, ask, hands-up and user-list pages; the page views are inflated
     * against it in onCreate and added to it in setViewPager, and m_ChatAskList is the adapter's
     * backing list in the same order.
     */
    private CustomViewPager m_ChatAskPager = null;
    private List<View> m_ChatAskList = new ArrayList<View>();
    private PagerAdapter m_ChatAskAdapter = null;
    private View m_Pager_ChatView = null;
    private View m_Pager_AskQuestionView = null;
    private View m_Pager_UserListView = null;
    private View m_Pager_HandsUpView = null;

    /**
     * Millisecond stamps from VPUtils.timeGetTime used to ignore repeated taps.
     * m_lastMoreTickcount is shared by showVoteEditPage (4000 ms window) and onMoreInfoMenuClicked
     * (1000 ms window), so a tap on one can block the other.
     */
    private int m_lastBackTickcount = 0;
    private int m_lastMoreTickcount = 0;
    private int m_lastEvaluateTickcount = 0;
    private int m_lastTestTickcount = 0;
    private int m_lastVoteTickcount = 0;
    /**
     * Which panel fills the lower box: 1 meeting tabs, 2 quick exam, 3 vote, 4 test, as mapped in
     * switchShowController, which turns any other value into 1.
     */
    private int m_currentShowViewType = 0;
    private boolean m_isExit = false;

    /**
     * Screen wake lock plus a flag recording whether it is held, so onCreate, onResume, onPause
     * and onDestroy never acquire twice or release when not held.
     */
    private PowerManager.WakeLock m_wklk;
    private boolean m_bWklk = false;
    /**
     * Cleared by onExit, which already leaves the meeting itself, so onDestroy does not leave a
     * second time.
     */
    private boolean m_bNeedLeaveMeetingOnDestroy = true;

    /**
     * Set by setNeedRecalcLayout or recalcLayout(true); recalcLayout only does its sizing work
     * while it is set and clears it first.
     */
    private boolean m_bNeedRecalcLayout = false;
    private int m_screenWidthAfterLastLayout = 0;
    private int m_screenHeightAfterLastLayout = 0;
    private int m_lastToolViewBottomPosPX = 0;
    /**
     * Duration in ms handed to the side bar controller for the fold and expand animations.
     */
    private int m_nAnimationDuration = 200;
    /**
     * Whether the desktop-share view rather than the document view should show while a share is
     * active; setVideoMode reads it to pick box visibility.
     */
    private boolean m_bShowDeskShareView = false;
    private View m_Module_SelectAttendeeRaceView = null;
    SelectAttendeeRaceViewController m_SelectAttendeeRaceViewController = null;
    private View m_Module_SelectAttendeerandomView = null;
    SelectAttendeeRandomViewController m_SelectAttendeeRandomViewController = null;
    /**
     * Tanmu on/off, loaded from the "tanmushow" preference in onCreate (default 1 means on) and
     * written back in leaveMeeting.
     */
    private boolean m_bShowTanmuView = true;

    /**
     * Objects stored by other code through setNeedClearData that must be released when this
     * activity is destroyed; clearDataWhenNoFinish only consumes the "headsetPlugReceiver" entry.
     */
    private Map<String, Object> m_needClearDataMap = new HashMap<>();

    public static void setCurrentPhotoUploadType(PhotoUploadType uploadType) {
        mCurrentPhotoUploadType = uploadType;
    }

    /**
     * Given to UserRosterMgr in onCreate. Created on the main thread during construction, so its
     * messages run there; when the user list finishes loading it marks hands-up and the user list
     * for refresh.
     */
    private Handler m_refreshMainHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MainActivityTeacher.Main_Refresh_UserLoadOK) {
                HandsUpMgr.getInstance().notifyNeedsRefresh(true);
                if (m_UserListViewController != null)
                    m_UserListViewController.notifyNeedsRefresh();
            }
        }
    };

    /**
     * Receives login progress from MeetingMgr.loginAsync with the event in arg1. For failures arg2
     * chooses the exit reason text: 0 is a login failure, 1 a reconnect failure (text set only
     * when the response code is nonzero), 2 clears the reason. A third-party caller then gets an
     * alert that exits; otherwise onExit runs.
     */
    public Handler m_LoginResultHandler = new Handler() {
        public void handleMessage(Message msg) {

            if (msg.arg1 == MeetingMgr.MESSAGE_MAIL_SEND_OK) {
                iMeetingApp.getInstance().showAppTips("发送邮件成功");
            } else if (msg.arg1 == MeetingMgr.MESSAGE_MAIL_SEND_FAIL) {
                iMeetingApp.getInstance().showAppTips("发送邮件失败");
            } else if (msg.arg1 == MeetingMgr.MESSAGE_LOGIN) {
                onMainThreadLoginStart(msg.arg2 != 0);
            } else if (msg.arg1 == MeetingMgr.MESSAGE_LOGIN_OK) {
                onMainThreadLoginFinish();
            } else if (msg.arg1 == MeetingMgr.MESSAGE_LOGIN_FAILED) {
                // The error code is read from MeetingMgr's last response data, not from the
                // message, and is shown both as description and raw number in the exit reason.
                int error = MeetingMgr.getInstance().m_RetInfoData.response;
                if (msg.arg2 == 0) {
                    iMeetingApp.getInstance().m_strLastExitReason = "登录失败，"
                            + VP_ErrorDesc.getInstance().getDesc(error) + "(" + error + ")，退出课堂！";
                } else if (msg.arg2 == 1) {
                    if (error != 0) {
                        iMeetingApp.getInstance().m_strLastExitReason = "重连失败，"
                                + VP_ErrorDesc.getInstance().getDesc(error) + "(" + error + ")，退出课堂！";
                    }
                } else if (msg.arg2 == 2) {
                    iMeetingApp.getInstance().m_strLastExitReason = "";
                }

                if (VPWebLoginMgr.getInstance().m_b3rdAppCall) {
                    BaseActivity act = iMeetingApp.getInstance().getMainActivity();
                    iMeetingApp.getInstance().alertWithExit(iMeetingApp.getInstance().m_strLastExitReason, act);
                } else {
                    onExit();
                }
            }
        }
    };

    /**
     * Covers the screen with the reconnection overlay and a login animation, disables top bar
     * buttons, and on a reconnect resets the user list, hands-up, video and desktop-share managers
     * and ends any running stopwatch or countdown before login proceeds.
     */
    public void onMainThreadLoginStart(boolean bReconn) {
        VPLog.logI("onMainThreadLoginStart bReconn=%b", bReconn);
        endAllDialogs();
        // The pen panel only needs closing on a later login, since on the first one it has never
        // been opened.
        if (!MeetingMgr.getInstance().isFirstLogin())
            PenChooseController.getInstance().closePenChoosePanel();

        RelativeLayout loginView = (RelativeLayout) findViewById(R.id.main_reconnection);
        // Clearing the overlay first keeps repeated reconnects from stacking several animation
        // views.
        loginView.removeAllViews();
        loginView.setVisibility(View.VISIBLE);
        m_bInReLoginView = true;
        m_TopBarViewController.setButtonEnable(false);

        LoginAnimView loginAnimView = new LoginAnimView(this, R.id.main_reconnection);
        loginAnimView.initFlater();
        loginAnimView.startAnim();

        if (bReconn) {
            UserListMgr.getInstance().onReconnect();
            HandsUpMgr.getInstance().onReconnect();
            VideoMgr.getInstance().onReconnect();
            DesktopShareMgr.getInstance().onReconnect();
            StopwatchMgr.getInstance().getController().endStopwatchOrCountDown(true);
            loginAnimView.setText("正在重连，请稍候...");
        } else {
            loginAnimView.setText("正在登录课堂，请稍候...");
        }
        if (m_TutorialTeacherViewController != null)
            m_TutorialTeacherViewController.onConnect(false);

        loginView.addView(loginAnimView.getLoginAnimView());
        // Returning true consumes every touch, so the classroom UI under the overlay cannot be
        // used until onMainThreadLoginFinish hides it.
        loginView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Builds the race and random attendee-selection views and registers their controllers with
     * SelectAttendeeMgr. In teacher pad mode it clears the mask box and adds both views at full
     * size, then passes the box to MaskViewMgr; it is called from initViewController, which itself
     * runs only in that mode.
     */
    private void initialSelectAttendeeRaceViewController() {
        m_Module_SelectAttendeeRaceView = View.inflate(this, R.layout.select_attendee_race, null);
        m_SelectAttendeeRaceViewController = new SelectAttendeeRaceViewController();
        m_SelectAttendeeRaceViewController.initOnCreate(m_Module_SelectAttendeeRaceView);

        m_Module_SelectAttendeerandomView = View.inflate(this, R.layout.select_attendee_random, null);
        m_SelectAttendeeRandomViewController = new SelectAttendeeRandomViewController();
        m_SelectAttendeeRandomViewController.initOnCreate(m_Module_SelectAttendeerandomView);
        SelectAttendeeMgr.getInstance().setSelectAttendeeVC(m_SelectAttendeeRaceViewController, m_SelectAttendeeRandomViewController);

        if (iMeetingApp.getInstance().isTeacherPadMode()) {
            m_main_mask_box = (ViewGroup) findViewById(R.id.main_mask_box);
            m_main_mask_box.removeAllViews();

            RelativeLayout.LayoutParams boxLayoutParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            m_main_mask_box.addView(m_Module_SelectAttendeeRaceView,
                    boxLayoutParam);
            m_main_mask_box.addView(m_Module_SelectAttendeerandomView,
                    boxLayoutParam);
            MaskViewMgr.getInstance().setViewBox(m_main_mask_box);
        }
    }

    /**
     * Hides the login overlay and re-enables the top bar. On the first login it posts
     * setVideoMode(false) to run after the current message; on a reconnect it resends the video
     * sync instead. Returns early if the overlay view is not found.
     */
    public void onMainThreadLoginFinish() {
        RelativeLayout loginView = (RelativeLayout) findViewById(R.id.main_reconnection);
        if (loginView == null)
            return;

        if (m_TutorialTeacherViewController != null)
            m_TutorialTeacherViewController.onConnect(true);

        loginView.setVisibility(View.GONE);
        m_bInReLoginView = false;
        m_TopBarViewController.setButtonEnable(true);
        if (MeetingMgr.getInstance().isFirstLogin()) {
            final MainActivityTeacherHD pThis = this;
            new Handler().post(new Runnable() {
                public void run() {
                    pThis.setVideoMode(false);
                }
            });
        } else {
            VideoMgr.getInstance().syncVideoSend();
        }
        HandsUpMgr.getInstance().handsStatChanged(0);
        // The begin/end class buttons are refreshed only when that feature is enabled, matching
        // the hiding done in onCreate.
        if (RemindMgr.getInstance().isClassBeginOverEnable()) {
            RemindMgr.getInstance().updateMainActivityClassBtnsUI();
        }
    }

    /**
     * Order matters here: the activity registers itself with the app before managers start,
     * modules are inflated and attached, controllers are built and then handed to managers, sync
     * callbacks are registered, and login is started last so its handler finds every controller
     * ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VPLog.logI(" Start");
        iMeetingApp.getInstance().m_pMainActivity = this;
        MeetingMgr.getInstance().checkLoginInfo(getIntent());
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        int memClass = am.getMemoryClass();
        int memLargeClass = am.getLargeMemoryClass();
        VPLog.logI(" memClass=%dMB memLargeClass=%dMB", memClass, memLargeClass);
        iMeetingApp.getInstance().startInital();
        VPSoundEffectPlayerMgr.getInstance().init(this);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on for the whole lesson; the flag makes the
        // later onResume acquire a no-op on the first resume.
        m_wklk = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "cn");
        if (!m_bWklk) {
            m_wklk.acquire();
            m_bWklk = true;
        }

        // Display size is stored in DocUtil's static fields before the content view is set, so
        // document code can size itself from the full screen metrics.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        DocUtil.m_iWidth = dm.widthPixels;
        DocUtil.m_iHeight = dm.heightPixels;
        setContentView(R.layout.vp_main_teacher_hd);

        RelativeLayout module_tutorialView = (RelativeLayout) findViewById(R.id.module_tutorial);
        m_Module_MeetingTabView = View.inflate(this, R.layout.meetingtabview, null);
        m_Module_QExamView = View.inflate(this, R.layout.fast_test_hd, null);
        m_Module_VoteView = View.inflate(this, R.layout.classvoteview, null);
        m_Module_TestView = View.inflate(this, R.layout.classtestview, null);
        m_Module_VideoView = View.inflate(this, R.layout.module_videoview, null);
        m_Module_DocView = View.inflate(this, R.layout.dv_doctabview, null);
        m_Module_SidebarView = View.inflate(this, R.layout.vp_module_sidebar, null);
        m_Module_TopbarView = View.inflate(this, R.layout.vp_module_topbar, null);
        m_Module_TopmenuView = View.inflate(this, R.layout.vp_module_topmenu, null);
        m_Module_TopCameraAlbumView = View.inflate(this, R.layout.vp_module_camera_album_topmenu, null);
        m_Module_TopOpendocmenuView = View.inflate(this, R.layout.vp_module_opendoc_menu, null);
        m_Module_VideoModeView_TopFrame = View.inflate(this, R.layout.module_videomode_topframe, null);
        LayoutInflater inflater = getLayoutInflater();
        // Inflating with the parent but attachToRoot false gives the view layout params of the
        // parent's type; it is then attached by hand after the box is emptied.
        m_Module_TutorialView = inflater.inflate(
                R.layout.tutorial_teacher, module_tutorialView, false);

        module_tutorialView.removeAllViews();
        module_tutorialView.addView(m_Module_TutorialView);
        module_tutorialView.setVisibility(View.VISIBLE);

        m_ChatAskPager = (CustomViewPager) m_Module_MeetingTabView
                .findViewById(R.id.chataskviewpager);
        // Pages are inflated against the pager only to get proper layout params; setViewPager
        // decides which of them are actually added.
        m_Pager_ChatView = inflater.inflate(R.layout.chatpagerview,
                (ViewPager) m_ChatAskPager, false);
        m_Pager_AskQuestionView = inflater.inflate(R.layout.askpagerview,
                (ViewPager) m_ChatAskPager, false);
        m_Pager_UserListView = inflater.inflate(R.layout.userlistpagerview,
                (ViewPager) m_ChatAskPager, false);
        m_Pager_HandsUpView = inflater.inflate(R.layout.handsuppagerview,
                (ViewPager) m_ChatAskPager, false);

        m_left_view = (RelativeLayout) this.findViewById(R.id.left_view);
        m_right_view = (RelativeLayout) this.findViewById(R.id.right_view);

        m_module_videoview_box = (LinearLayout) m_right_view.findViewById(R.id.module_videoview_box);
        m_module_videoview_box2 = (LinearLayout) m_left_view.findViewById(R.id.module_videoview_box2);
        m_module_docview_box = (LinearLayout) m_left_view.findViewById(R.id.module_docview_box);
        m_module_dsview_box = (LinearLayout) m_left_view.findViewById(R.id.module_deskshareview_box);
        m_Module_DSView = inflater.inflate(R.layout.dv_deskshareview,
                m_module_dsview_box, false);

        m_module_tanmuview_box = findViewById(R.id.module_tanmu_landscape_view_box);
        m_Module_TanmuView = findViewById(R.id.module_tanmu_landscape_view);

        // Any stored value other than 1 turns tanmu off; a missing preference counts as on.
        if(iMeetingApp.getInstance().getpreint("tanmushow", 1)==1){
            m_bShowTanmuView = true;
        } else {
            m_bShowTanmuView = false;
        }
        updateTanmuButtonState();

        m_module_videomodeview_box = (LinearLayout) m_left_view.findViewById(R.id.module_videomodeview_box);
        m_sidebar_view = (FrameLayout) this.findViewById(R.id.right_sidebar_box);
        m_topbar_view = (FrameLayout) this.findViewById(R.id.top_bar_box);
        m_topmenu_view = (FrameLayout) this.findViewById(R.id.topmenu_box);
        m_topmenu_full_view = (RelativeLayout) this.findViewById(R.id.topmenu_full_view);
        m_topmenu_camera_album_view_box = (FrameLayout) this.findViewById(R.id.topmenu_camera_album_view_box);
        m_topmenu_camera_album_view = (RelativeLayout) this.findViewById(R.id.topmenu_camera_album_view);
        m_topmenu_opendoc_view_box = (FrameLayout) this.findViewById(R.id.topmenu_opendoc_view_box);
        m_topmenu_opendoc_view = (RelativeLayout) this.findViewById(R.id.topmenu_opendoc_view);
        m_topmenu_penchoose_view = (RelativeLayout) this.findViewById(R.id.topmenu_penchoose_view);

        // With the simple video box the frame goes into the left view's box2, which starts hidden
        // and is shown by recalcLayout; otherwise it goes into the right view's box.
        if(iMeetingApp.getInstance().isUseSimpleVideoBox()){
            m_module_videoview_box2.setVisibility(View.GONE);
            m_module_videoview_box2.removeAllViews();
            m_module_videoview_box2.addView(m_Module_VideoModeView_TopFrame);
        } else {
            m_module_videoview_box.removeAllViews();
            m_module_videoview_box.addView(m_Module_VideoModeView_TopFrame);
        }

        m_module_docview_box.removeAllViews();
        m_module_docview_box.addView(m_Module_DocView);
        m_sidebar_view.removeAllViews();
        m_sidebar_view.addView(m_Module_SidebarView);
        m_topbar_view.removeAllViews();
        m_topbar_view.addView(m_Module_TopbarView);
        m_topmenu_view.removeAllViews();
        m_topmenu_view.addView(m_Module_TopmenuView);
        m_topmenu_camera_album_view_box.removeAllViews();
        m_topmenu_camera_album_view_box.addView(m_Module_TopCameraAlbumView);
        m_topmenu_opendoc_view_box.removeAllViews();
        m_topmenu_opendoc_view_box.addView(m_Module_TopOpendocmenuView);

        m_Module_PraiseNotifyView = View.inflate(this, R.layout.praise_notify, null);
        m_PraiseNotifyViewController = new PraiseNotifyViewController();
        m_PraiseNotifyViewController.initOnCreate(m_Module_PraiseNotifyView);

        // The mask box is emptied and given the praise notification at full size, then registered
        // with MaskViewMgr as the host for overlay views.
        m_main_mask_box = (ViewGroup) findViewById(R.id.main_mask_box);
        m_main_mask_box.removeAllViews();
        RelativeLayout.LayoutParams boxLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        m_main_mask_box.addView(m_Module_PraiseNotifyView, boxLayoutParam);
        MaskViewMgr.getInstance().setViewBox(m_main_mask_box);
        m_main_widget_box = (ViewGroup) findViewById(R.id.main_widget_box);
        WidgetViewMgr.getInstance().initOnCreate(m_main_widget_box, this);
        // Showing or hiding the stopwatch moves the document loading tip bar so the two do not
        // overlap.
        StopwatchMgr.getInstance().getController().setStopwatchViewListener(new StopwatchViewController.IStopwatchViewCallBack() {
            @Override
            public void onShowStopwatchView(boolean isShow) {
                recalcLayoutDocTipBar();
            }
        });

        m_TanmuViewController = new TanmuViewController();
        m_TanmuViewController.initOnCreate(null, m_Module_TanmuView, null);

        m_Down_ToolView = (RelativeLayout) m_left_view.findViewById(R.id.down_toolbtn_view);
        m_module_dsview_box.removeAllViews();
        m_module_dsview_box.addView(m_Module_DSView);

        // Registering a click listener makes the menu view clickable, so touches on the menu are
        // consumed by it instead of reaching the views beneath.
        m_topmenu_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Any touch on the full-screen menu backdrop starts closing the menu; returning false lets
        // the touch continue to other handlers.
        m_topmenu_full_view.setOnTouchListener(new View.OnTouchListener()  {
            public boolean onTouch(View v, MotionEvent event) {
                closeMenuLayout();
                return false;
            }
        });

        m_topmenu_camera_album_view.setOnTouchListener(new View.OnTouchListener()  {
            public boolean onTouch(View v, MotionEvent event) {
                closeCameraAlbumLayout();
                return false;
            }
        });

        m_topmenu_opendoc_view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                closeOpenDocMenuLayout();
                return false;
            }
        });

        m_topmenu_penchoose_view.setOnTouchListener(new View.OnTouchListener()  {
            public boolean onTouch(View v, MotionEvent event) {
                if (PenChooseController.getInstance().isPenChoosePanelShow())
                    PenChooseController.getInstance().closePenChoosePanel();
                return false;
            }
        });

        LinearLayout giftShowView = (LinearLayout) findViewById(R.id.module_giftshowview_box);
        if (iMeetingApp.getInstance().canShowGift()) {
            giftShowView.setVisibility(View.VISIBLE);
        } else {
            giftShowView.setVisibility(View.INVISIBLE);
        }

        // The understand controller is always created, but only initialised, registered with
        // FastTestMgr and hidden when its container exists in this layout.
        m_qUnderstandTeacherViewController = new QUnderstandTeacherViewController();
        View understandTeacherView = findViewById(R.id.understand_view_container);
        if (understandTeacherView != null) {
            m_qUnderstandTeacherViewController.initOnCreate(understandTeacherView);
            FastTestMgr.getInstance().setQUnderstandTeacherViewController(m_qUnderstandTeacherViewController);
            understandTeacherView.setVisibility(View.GONE);
        }

        // initViewController must run before switchShowController and setViewPager, which both use
        // m_MTabViewController and the tab controllers.
        initViewController();
        switchShowController(1);
        setViewPager();
        m_activityView = findViewById(R.id.app_view);
        // Posting to the view defers the read until after the first layout pass, when getHeight
        // returns the real size instead of 0.
        m_activityView.post(new Runnable() {
            public void run() {
                m_activityView.getWidth();
                m_activityHeight = m_activityView.getHeight();
                m_keyHeight = m_activityHeight / 4;
            }
        });

        RemindMgr.getInstance().setViewBox((ViewGroup) findViewById(R.id.remind_view));
        // When begin/end class is disabled both buttons are hidden; the begin button stays
        // INVISIBLE so it still takes space while the end button is GONE.
        if(!RemindMgr.getInstance().isClassBeginOverEnable()){
            HoverButton beginBtn = (HoverButton)findViewById(R.id.topbar_begin_class_btn);
            HoverButton endBtn = (HoverButton)findViewById(R.id.topbar_over_class_btn);
            if(beginBtn != null){
                beginBtn.setVisibility(View.INVISIBLE);
            }
            if(endBtn != null){
                endBtn.setVisibility(View.GONE);
            }
        }

        // Hands the freshly built controllers to their singleton managers so incoming meeting data
        // can update the UI.
        DocManger.getInstance().setAct(this);
        FastTestMgr.getInstance().setVC(m_QExamViewController);
        VoteMgr.getInstance().setVC(m_VoteViewController);
        CTestMgr.getInstance().setVC(m_TestViewController);
        ChatMgr.getInstance().setVC(m_ChatViewController);
        AskQuestionMgr.getInstance().setVC(m_AskQuestionViewController);

        SyncMgr.getInstance().registerWindowSync(this);
        SyncMgr.getInstance().registerMsgStation(this);

        UserRosterMgr.getInstance().setRefreshHandler(m_refreshMainHandler);

        AudioMgr.getInstance();
        VideoMgr.getInstance();
        initMainToolLayout();

        // The pen chooser is set up only on pad devices, using the root view as its host.
        if (VPUtils.isPadDevice()) {
            View decor = findViewById(R.id.app_view);
            PenChooseController.getInstance().initCreate(decor);
        }

        // Flips m_bShowButtonView from false to true so the video button overlay is visible at
        // start.
        this.onButtonViewClicked();

        if(m_DownToolViewController != null){
            m_DownToolViewController.setBottomPosDP(VideoViewController.TOOL_BTN_MARGIN_DP_HD, false);
            m_DownToolViewController.setDensity(getResources().getDisplayMetrics().density);
        }

        // setVideoMode(false) places the video frame for normal mode before login; the photo type
        // is reset so a stale value from an earlier session is not used.
        MeetingMgr.getInstance().startInital();
        setVideoMode(false);
        mCurrentPhotoUploadType = PhotoUploadType.NO_TYPE;
        login();
    }

    /**
     * Wires the side bar fold button: it hides the soft keyboard first, then folds the right view.
     */
    private void initMainToolLayout() {
        m_sidebarSwitchButton = (ImageButton)m_left_view.findViewById(R.id.sidebar_packup_button);
        if(m_sidebarSwitchButton != null){
            final MainActivityTeacherHD parentActivity = this;
            m_sidebarSwitchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iMeetingApp.getInstance().hideSoftInput();
                    parentActivity.rightViewFold();
                }
            });
        }
    }

    /**
     * Shows or hides the understand container, but only in teacher pad mode; elsewhere the call
     * does nothing.
     */
    public void showOrHideDongView(boolean isShow){
        if (iMeetingApp.getInstance().isTeacherPadMode()) {
            RelativeLayout understandTeacherView = (RelativeLayout) findViewById(R.id.understand_view_container);
            if (understandTeacherView != null) {
                if (isShow) understandTeacherView.setVisibility(View.VISIBLE);
                else understandTeacherView.setVisibility(View.GONE);
            }
        }
    }

    public void checkShowOrHideDongView() {
        if (m_qUnderstandTeacherViewController != null) {
            m_qUnderstandTeacherViewController.checkShowOrHideDongView();
        }
    }

    /**
     * The side bar controller animates the fold; switchVideoviewBox then re-homes the video frame
     * because the right view's box may now be hidden.
     */
    private void rightViewFold(){
        m_SideBarViewController.rightViewFold(m_left_view,m_right_view,m_sidebar_view,m_sidebarSwitchButton,m_nAnimationDuration);
        switchVideoviewBox();
    }

    private void rightViewExpand(){
        m_SideBarViewController.rightViewExpand(m_left_view,m_right_view,m_sidebar_view,m_sidebarSwitchButton,m_nAnimationDuration);
        switchVideoviewBox();
    }

    /**
     * Skipped in video mode, where the frame sits in the video-mode box. Both small boxes are
     * emptied before adding so the frame never still has a parent, then the buttons are shown
     * again.
     */
    private void switchVideoviewBox(){
        if (m_VideoViewController.isInVideoMode())
            return;

        m_module_videoview_box.removeAllViews();
        m_module_videoview_box2.removeAllViews();
        if(iMeetingApp.getInstance().isUseSimpleVideoBox()){
            m_module_videoview_box2.addView(m_Module_VideoModeView_TopFrame);
        } else {
            m_module_videoview_box.addView(m_Module_VideoModeView_TopFrame);
        }
        m_VideoViewController.showButtons();
    }

    /**
     * Creates each controller and calls initOnCreate on its view. Chat, ask, hands-up, user list
     * and the tab controller all init from the same meeting tab view. It also wires single-tap
     * listeners and tab callbacks, and in teacher pad mode builds the attendee selection views.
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
        m_HandsUpViewController = new HandsUpViewController();
        m_HandsUpViewController.initOnCreate(m_Module_MeetingTabView);
        m_UserListViewController = new UserListViewController();
        m_UserListViewController.initOnCreate(m_Module_MeetingTabView);
        m_SideBarViewController = new SideBarViewController();
        m_SideBarViewController.initOnCreate(m_sidebar_view ,this);
        // The side bar starts marked hidden; recalcLayout and onResume read this to decide whether
        // tanmu shows.
        iMeetingApp.getInstance().setSideBarShow(false);

        m_TopBarViewController = new TopBarViewController();
        m_TopBarViewController.initOnCreate(m_topbar_view, this);
        m_TopMenuViewController = new TopMenuViewController();
        m_TopMenuViewController.initOnCreate(m_topmenu_view, this);
        mCameraAlbumViewController = new CameraAlbumViewController();
        mCameraAlbumViewController.initOnCreate(m_Module_TopCameraAlbumView, this);
        mOpenDocMenuViewController = new OpenDocMenuViewController();
        mOpenDocMenuViewController.initOnCreate(m_Module_TopOpendocmenuView, this);

        m_TutorialTeacherViewController = new TutorialTeacherViewController();
        m_TutorialTeacherViewController.initOnCreate(m_Module_TutorialView);
        m_TutorialTeacherViewController.setTopBar(m_topbar_view);
        m_TutorialTeacherViewController.setModuleDocView(m_Module_DocView);
        LinearLayout giftShowView = (LinearLayout) findViewById(R.id.module_giftshowview_box);
        m_GiftViewController = new GiftViewController();
        m_GiftViewController.initOnCreate(null, null, giftShowView);
        GiftMgr.getInstance().setVC(m_GiftViewController);
        m_VideoModeViewController = new VideoModeViewController();
        m_VideoModeViewController.initOnCreate_Pad(this, m_Module_VideoModeView_TopFrame, m_Module_VideoView);
        m_VideoModeViewController.setVideoViewController(m_VideoViewController);
        VideoMgr.getInstance().setVideoModeViewController(m_VideoModeViewController);

        // A confirmed single tap on the document, desktop share or more-video view hides the
        // keyboard and toggles the video button overlay; returning false leaves the tap for other
        // handling.
        m_DocViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                iMeetingApp.getInstance().hideSoftInput();
                onButtonViewClicked();
                return false;
            }
        });
        m_DSViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                iMeetingApp.getInstance().hideSoftInput();
                onButtonViewClicked();
                return false;
            }
        });
        m_VideoModeViewController.getMoreVideoViewController().setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                iMeetingApp.getInstance().hideSoftInput();
                onButtonViewClicked();
                return false;
            }
        });

        // Chat, ask and hands-up report tab events through the tab controller's callback, which
        // keeps tab tips in one place.
        m_ChatViewController.setITabViewCallBack(m_MTabViewController.getTabViewCallBack());
        m_AskQuestionViewController.setITabViewCallBack(m_MTabViewController.getTabViewCallBack());
        m_HandsUpViewController.setITabViewCallBack(m_MTabViewController.getTabViewCallBack());

        getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                    }
                });

        if (iMeetingApp.getInstance().isTeacherPadMode())
            initialSelectAttendeeRaceViewController();
    }

    /**
     * Switching to desktop share or back to documents only happens while a share is active;
     * otherwise these taps do nothing.
     */
    public void onclickIntoDeskShare() {
        if (DesktopShareMgr.getInstance().isDesktopSharing()) {
            switchDocAndDSView(true);
        }
    }

    public void onclickIntoDocView() {
        if (DesktopShareMgr.getInstance().isDesktopSharing()) {
            switchDocAndDSView(false);
        }
    }

    /**
     * Two-state toggle: each call flips m_bShowButtonView and tells the more-video controller to
     * show or hide its buttons to match.
     */
    public void onButtonViewClicked() {
        if(m_bShowButtonView){
            m_bShowButtonView = false;
            m_VideoModeViewController.getMoreVideoViewController().onButtonViewShowHide(false);
            return;
        }

        m_bShowButtonView = true;
        m_VideoModeViewController.getMoreVideoViewController().onButtonViewShowHide(true);

    }

    public void fromDetailedBack() {
    }

    /**
     * The evaluate flag is cleared only while the action bar container is visible.
     */
    public void fromEvaluateBack() {
        RelativeLayout v = (RelativeLayout) findViewById(R.id.actionBarContainer);
        if (v.getVisibility() == View.VISIBLE)
            m_bHaveEvaluateDialog = false;
    }

    /**
     * Builds an alpha fade with a decelerate curve, e.g. getAlphaAnimation(0f, 1f, 300) fades in
     * over 300 ms, fast at first and slowing at the end.
     */
    public Animation getAlphaAnimation(float fromAlpha, float toAlpha,
                                       int duration) {
        Animation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        DecelerateInterpolator localDecelerateInterpolator = new DecelerateInterpolator();
        alphaAnimation.setInterpolator(localDecelerateInterpolator);
        alphaAnimation.setDuration(duration);
        return alphaAnimation;
    }

    /**
     * Builds the pager page list and assigns each tab its index in the order pages are added. Chat
     * is always index 0. Outside one-to-one mode ask and hands-up follow, and user list comes last
     * when shown; e.g. normal mode with users gives chat 0, ask 1, hands-up 2, users 3, while
     * one-to-one with users gives chat 0, users 1.
     */
    private void setViewPager() {
        m_right_view.findViewById(R.id.askques_title_block).setVisibility(View.GONE);
        m_right_view.findViewById(R.id.handsup_title_block).setVisibility(View.GONE);
        m_right_view.findViewById(R.id.userlist_title_block).setVisibility(View.GONE);

        // Title blocks start hidden and are shown only for the pages actually added.
        m_ChatAskList.add(m_Pager_ChatView);
        m_MTabViewController.m_Val_PAGE_CHATMODE = 0;
        int nPage = 1;
        if(!GlobalSetting.getInstance().isOneToOneMode()){
            m_ChatAskList.add(m_Pager_AskQuestionView);
            m_MTabViewController.m_Val_PAGE_ASKMODE = nPage++;
            m_right_view.findViewById(R.id.askques_title_block).setVisibility(View.VISIBLE);
        }
        if(!GlobalSetting.getInstance().isOneToOneMode()){
            m_ChatAskList.add(m_Pager_HandsUpView);
            m_MTabViewController.m_Val_PAGE_HANDSUPMODE = nPage++;
            m_right_view.findViewById(R.id.handsup_title_block).setVisibility(View.VISIBLE);
        }
        if (UserMgr.getInstance().isNeedShowUserList()) {
            m_ChatAskList.add(m_Pager_UserListView);
            m_MTabViewController.m_Val_PAGE_USERLISTMODE = nPage++;
            m_right_view.findViewById(R.id.userlist_title_block).setVisibility(View.VISIBLE);
        }

        // Maps the selected index back to a tab through the indices stored in the tab controller,
        // then rechecks the gift box, which shows only on the chat page.
        m_ChatAskPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int index) {
                if (index == m_MTabViewController.m_Val_PAGE_CHATMODE) {
                    m_MTabViewController.clickChatView(true);
                } else if (index == m_MTabViewController.m_Val_PAGE_ASKMODE) {
                    m_MTabViewController.clickAskQuestionView(true);
                } else if (index == m_MTabViewController.m_Val_PAGE_USERLISTMODE) {
                    m_MTabViewController.clickUserListView(true);
                } else if (index == m_MTabViewController.m_Val_PAGE_HANDSUPMODE) {
                    m_MTabViewController.clickHandsUpView(true);
                }

                checkShowHideGiftShowView();
            }

            public void onPageScrolled(int position, float fOffset,
                                       int iOffsetPixels) {
                // The tab underline follows the finger by position plus fraction.
                LineDrawView tabLayout = (LineDrawView) m_Module_MeetingTabView
                        .findViewById(R.id.tab_underline);
                tabLayout.setOffset(position, fOffset);

                // Example: position 0 with offset 0.95 gives 0.95, which keeps the popup; position
                // 1 with offset 0.2 gives 1.2, which hides it.
                float tmp = position + fOffset;
                // hide the delete popup unless the ask page is (nearly) fully shown
                if (0.9f > tmp || tmp > 1.1f) {
                    m_AskQuestionViewController.hideDeletePopupWindow();
                }
            }

            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Pages are added to the pager once and never removed, so this adapter only shows or hides
        // them: destroyItem sets INVISIBLE, instantiateItem sets VISIBLE and returns the same
        // view, and views are matched by identity.
        m_ChatAskAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return m_ChatAskList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                m_ChatAskList.get(position).setVisibility(View.INVISIBLE);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                m_ChatAskList.get(position).setVisibility(View.VISIBLE);
                return m_ChatAskList.get(position);

            }
        };
        m_ChatAskPager.setAdapter(m_ChatAskAdapter);

        // Added directly as children because instantiateItem never adds them to the container.
        for (int i = 0; i < m_ChatAskList.size(); i++) {
            m_ChatAskPager.addView(m_ChatAskList.get(i));
        }
    }

    /**
     * Starts login on MeetingMgr; all progress and the result arrive later through
     * m_LoginResultHandler on the main thread.
     */
    public boolean login() {
        VPLog.logI("Login");
        return MeetingMgr.getInstance().loginAsync(m_LoginResultHandler);
    }

    /**
     * Set on the first kickout so later kickout calls return at once and exit handling runs only
     * once.
     */
    private boolean m_bIsKickouting = false;
    private final Timer m_timer = new Timer();
    private boolean m_isInVPLoop = false;
    /**
     * Message 101 moves the exit onto the main thread: the timer task runs on the Timer's thread
     * and only posts the message, and this handler calls onExit.
     */
    private Handler m_MyTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101) {
                onExit();
            }
        }
    };
    private TimerTask m_KickoutTimerTask = new TimerTask() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 101;
            m_MyTimerHandler.sendMessage(msg);
        }
    };

    /**
     * Records the kickout reason with the app. A third-party caller that is not switching
     * classrooms gets an alert that exits; every other case exits directly.
     */
    @Override
    public void kickout(int reason) {
        if (m_bIsKickouting)
            return;

        m_bIsKickouting = true;
        iMeetingApp.getInstance().setKickoutInfo(reason);
        if (VPWebLoginMgr.getInstance().m_b3rdAppCall && !iMeetingApp.getInstance().m_bSwitchingClassroom) {
            iMeetingApp.getInstance().alertWithExit(iMeetingApp.getInstance().m_strLastExitReason, this);
        } else {
            onExit();
        }
    }

    /**
     * Releases the screen wake lock while in the background; the flag lets onResume reacquire it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        VPLog.logI(" Start");

        if (m_bWklk) {
            m_wklk.release();
            m_bWklk = false;
        }
        VPLog.logI(" Done");
    }

    /**
     * Forces sensor landscape and posts a forced layout pass for after the resume. It listens for
     * root layout changes to track the keyboard, reacquires the wake lock, and exits when no
     * server address is set. It also shows tanmu when enabled with the side bar shown, and resumes
     * camera and video renders.
     */
    @Override
    protected void onResume() {
        super.onResume();
        VPLog.logI(" Start");

        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        new Handler().post(new Runnable() {
            public void run() {
                recalcLayout(true);
            }
        });

        if (m_activityView != null)
            m_activityView.addOnLayoutChangeListener(this);

        if (!m_bWklk) {
            m_wklk.acquire();
            m_bWklk = true;
        }

        // A missing or empty server address means there is no meeting to return to, so the screen
        // exits.
        if (MeetingMgr.serverDomainOrIP() == null || MeetingMgr.serverDomainOrIP().isEmpty()) {
            onExit();
        }

        if(m_bShowTanmuView && iMeetingApp.getInstance().isSideBarShow()) {
            m_TanmuViewController.showHideTanmuView(1, true);
        }

        if (m_VideoViewController != null) {
            m_VideoViewController.checkNeedResumeCamera();
            VideoMgr.getInstance().checkNeedResumeAllVideoRenders();
        }

        VPLog.logI(" Done");
    }

    /**
     * Releases the wake lock and drops it, unregisters callbacks, removes the notification bar and
     * releases stored receivers. The meeting is left here only when onExit has not already done
     * it.
     */
    @Override
    protected void onDestroy() {
        VPLog.logI("Start");
        super.onDestroy();

        if(m_wklk != null) {
            if (m_bWklk) {
                m_wklk.release();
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
        VPLog.logI("Done");
    }

    /**
     * unregisterReceiver throws when the receiver is not registered; the exception is logged
     * instead of escaping onDestroy, and the map entry is cleared only after a successful
     * unregister.
     */
    private void clearDataWhenNoFinish() {
        try {
            BroadcastReceiver headsetPlugReceiver = (BroadcastReceiver) m_needClearDataMap.get("headsetPlugReceiver");
            if (headsetPlugReceiver != null) {
                this.unregisterReceiver(headsetPlugReceiver);
                setNeedClearData("headsetPlugReceiver", null);
            }
        } catch (Exception e) {
            VPLog.logE(e.getMessage());
        }
    }

    /**
     * Removes this activity from SyncMgr and lets the controllers that registered elsewhere drop
     * their registrations.
     */
    private void unRegister() {
        SyncMgr.getInstance().unRegisterWindowSync(this);
        SyncMgr.getInstance().unRegisterMsgStation(this);
        m_ChatViewController.unRegister();
        m_MTabViewController.unRegister();
        m_UserListViewController.unRegister();
        m_HandsUpViewController.unRegister();
        m_DocViewController.unRegister();
    }

    /**
     * Only on TV devices is the key event dispatched by hand, straight to this activity's key
     * handlers with the decor view's dispatcher state; it returns true only when a handler
     * consumed it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(!VPUtils.isTVDevice())
            return super.dispatchKeyEvent(event);
        onUserInteraction();
        Window window = getWindow();
        View decor = window != null ? window.getDecorView() : null;
        KeyEvent.DispatcherState state = decor != null ? decor.getKeyDispatcherState() : null;

        if (event.dispatch(this, state, this))
            return true;
        return false;
    }

    /**
     * Back always asks for exit confirmation. On TV the D-pad up and down keys scroll the document
     * and report the key as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitMeeting();
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if(VPUtils.isTVDevice()) {
                    docScrollUp();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if(VPUtils.isTVDevice()) {
                    docScrollDown();
                    return true;
                }
                break;
        }

        return false;
    }

    private void docScrollUp() {
        if (m_DocViewController != null) {
            m_DocViewController.doScrollUp();
        }
    }

    private void docScrollDown() {
        if (m_DocViewController != null) {
            m_DocViewController.doScrollDown();
        }
    }

    @Override
    public Handler getLoginResultHandler() {
        return m_LoginResultHandler;
    }

    /**
     * When the user ID that changes is this user's, the current document and video state is sent
     * again so the others stay in sync under the new ID.
     */
    @Override
    public void onSyncUserIDChange(int iOldUserID, int iNewUserID) {
        if (iOldUserID == MeetingMgr.myUserID()) {
            DocManger.getInstance().syncDocViewSend();
            VideoMgr.getInstance().syncVideoSend();
        }
    }

    public DocViewController getDocViewController() {
        return m_DocViewController;
    }

    public ChatViewController getChatViewController() {
        return m_ChatViewController;
    }

    public DSViewController getDSViewController() {
        return m_DSViewController;
    }

    public VideoViewController getVideoViewController() {
        return m_VideoViewController;
    }

    public DownToolViewController getDownToolViewController() {
        return m_DownToolViewController;
    }

    public MTabViewController getMTabViewController() {
        return m_MTabViewController;
    }

    @Override
    public MTabTeacherViewController getMTabTeacherViewController() {
        return null;
    }

    public QUnderstandTeacherViewController getUnderstandTeacherViewController() {
        if (m_qUnderstandTeacherViewController != null)
            return m_qUnderstandTeacherViewController;

        return null;
    }

    public TanmuViewController getTanmuViewController() {
        return m_TanmuViewController;
    }

    @Override
    public void showAppTips(String msg) {
        iMeetingApp.getInstance().showAppTips(msg);
    }

    /**
     * Clears the leave-on-destroy flag first so onDestroy does not leave again, closes all videos,
     * and keeps the return-to-login flag true if it was already set or this is a third-party call.
     * It then leaves with dialogs ended, finishes, and hands control back to a third-party app.
     */
    public void onExit() {
        m_bNeedLeaveMeetingOnDestroy = false;

        VideoMgr.getInstance().closeAllVideos(true, false);
        iMeetingApp.getInstance().m_bReturnToLoginView = iMeetingApp.getInstance().m_bReturnToLoginView | VPWebLoginMgr.getInstance().m_b3rdAppCall;
        leaveMeeting(true);
        finish();
        iMeetingApp.getInstance().goto3rdApp(this);
    }

    public void endAllDialogs() {
        iMeetingApp.getInstance().endAllDialogs();
    }

    /**
     * Saves the tanmu on/off choice as 1 or 0, then lets tanmu, the top bar, the app, MeetingMgr
     * and chat clean up their meeting state.
     */
    public void leaveMeeting(boolean endDlgs) {
        VPLog.log("leaveMeeting");
        if (endDlgs)
            endAllDialogs();

        if (m_bShowTanmuView)
            iMeetingApp.getInstance().setpre("tanmushow", 1);
        else
            iMeetingApp.getInstance().setpre("tanmushow", 0);

        if (m_TanmuViewController != null)
            m_TanmuViewController.leaveMeeting();

        m_TopBarViewController.leaveMeeting();
        iMeetingApp.getInstance().leaveMeeting();
        MeetingMgr.getInstance().leaveMeeting();
        if (m_ChatViewController != null)
            m_ChatViewController.leaveMeeting();
    }

    public void onLocalVideoSizeChanged() {
        recalcLayoutPost();
    }

    public void onRemoteVideoSizeChanged() {
        recalcLayoutPost();
    }


    /**
     * After switching between document and desktop share, all state is fetched again from the
     * network.
     */
    public void onDesktopShareStartStop(boolean start) {
        switchDocAndDSView(start);
        MeetingMgr.getInstance().syncAllFromNet();
    }

    /**
     * Records which view to show and reapplies the current video mode so box visibility follows
     * it. While sharing, the tool bar offers the opposite view (go to share when the document
     * shows, go to document when the share shows); with no share both buttons are hidden.
     */
    public void switchDocAndDSView(boolean showDSView) {
        m_bShowDeskShareView = showDSView;
        setVideoMode(m_VideoViewController.isInVideoMode());

        if (m_DownToolViewController != null) {
            if (DesktopShareMgr.getInstance().isDesktopSharing()) {
                m_DownToolViewController.setToolBtnIntoDSShowHide(!showDSView);
                m_DownToolViewController.setToolBtnIntoDocShowHide(showDSView);
            } else {
                m_DownToolViewController.setToolBtnIntoDSShowHide(false);
                m_DownToolViewController.setToolBtnIntoDocShowHide(false);
            }
        }
        m_TopBarViewController.setDocNameLayoutShowHide(!m_bShowDeskShareView);
    }

    /**
     * A paused share falls back to the document view and a running one shows the share view;
     * nothing happens when no share is active.
     */
    public void onDesktopShareCheckPaused() {
        if (!DesktopShareMgr.getInstance().isDesktopSharing()) {
            return;
        }
        switchDocAndDSView(!DesktopShareMgr.getInstance().isDSPaused());
    }

    public boolean isUIInVideoMode() {
        if(m_VideoViewController == null)
            return false;
        return m_VideoViewController.isInVideoMode();
    }

    public boolean isDesktopShareViewShow() {
        return m_bShowDeskShareView;
    }

    /**
     * Puts the shared video frame in the full video-mode box when videoMode is true, or back in
     * the small corner box with the document or share view otherwise. The frame is moved only when
     * the mode changes or the target box is empty, e.g. the first call from onCreate finds the
     * frame already added and leaves it.
     */
    public void setVideoMode(boolean videoMode) {
        // Computed before any state changes, so it reflects the transition requested by this call.
        boolean changeVideoMode = videoMode != m_VideoViewController.isInVideoMode();
        RelativeLayout rightView = (RelativeLayout) this.findViewById(R.id.right_view);
        RelativeLayout leftView = (RelativeLayout) this.findViewById(R.id.left_view);
        LinearLayout box = iMeetingApp.getInstance().isUseSimpleVideoBox()?m_module_videoview_box2:m_module_videoview_box;
        if (videoMode) {
            m_module_docview_box.setVisibility(View.GONE);
            m_module_dsview_box.setVisibility(View.GONE);

            // Desktop-share video is closed only on the transition into video mode and reopened
            // only on the transition out of it.
            if (m_VideoViewController.isInVideoMode() != videoMode) {
                DesktopShareMgr.getInstance().checkCloseDSVideo(0);
            }
            if (changeVideoMode || m_module_videomodeview_box.getChildCount()==0){
                box.removeAllViews();
                m_module_videomodeview_box.removeAllViews();
                m_module_videomodeview_box.addView(m_Module_VideoModeView_TopFrame);
                // addView has already given the frame layout params, so they can be read and set
                // to fill the video-mode box.
                ViewGroup.LayoutParams lp = m_Module_VideoModeView_TopFrame.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                m_Module_VideoModeView_TopFrame.setLayoutParams(lp);
            }
            m_VideoModeViewController.setPadVideoMode(videoMode);
            m_module_videomodeview_box.setVisibility(View.VISIBLE);
        } else {
            if (m_VideoViewController.isInVideoMode() != videoMode) {
                DesktopShareMgr.getInstance().checkOpenDSVideo(0);
            }
            // Outside video mode the share box shows only while sharing and m_bShowDeskShareView
            // is set; in every other case the document box shows.
            if (DesktopShareMgr.getInstance().isDesktopSharing()) {
                if (m_bShowDeskShareView) {
                    m_module_dsview_box.setVisibility(View.VISIBLE);
                    m_module_docview_box.setVisibility(View.GONE);
                } else {
                    m_module_dsview_box.setVisibility(View.GONE);
                    m_module_docview_box.setVisibility(View.VISIBLE);
                }
            } else {
                m_module_dsview_box.setVisibility(View.GONE);
                m_module_docview_box.setVisibility(View.VISIBLE);
            }

            if (changeVideoMode || box.getChildCount()==0){
                m_module_videomodeview_box.removeAllViews();
                box.removeAllViews();
                box.addView(m_Module_VideoModeView_TopFrame);
            }
            DesktopShareMgr.getInstance().checkDSStopStatusView();
            m_VideoModeViewController.setPadVideoMode(videoMode);
            m_module_videomodeview_box.setVisibility(View.GONE);
        }
        m_VideoViewController.onSetVideoMode(videoMode);
        m_TopBarViewController.setDocNameLayoutShowHide(true);
        recalcLayoutPost();
        // Video state is broadcast only on a real mode change and only when this user has sync
        // privilege.
        if (changeVideoMode && PrivilegeMgr.getInstance().hasPrivilegeToSync())
            VideoMgr.getInstance().syncVideoSend();
    }

    public CustomViewPager getChatCustomViewPager() {
        return m_ChatAskPager;
    }

    public View getChatViewPager() {
        return m_Pager_ChatView;
    }

    public View getAskViewPager() {
        return m_Pager_AskQuestionView;
    }

    public View getUserListViewPager() {
        return m_Pager_UserListView;
    }

    public View getClassTestViewPager() {

        return null;
    }

    public View getHandsUpViewPager() {
        return m_Pager_HandsUpView;
    }

    @Override
    public void onImageViewOpen(String filePath, ArrayList<String> imageList) {
        Intent intent = new Intent(this, TouchImageViewActivity.class);
        intent.putExtra("FilePath", filePath);
        intent.putStringArrayListExtra("ImageList", imageList);
        startActivity(intent);
        overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
    }

    public void setNeedRecalcLayout() {
        m_bNeedRecalcLayout = true;
    }

    /**
     * Document window size and ask-question margins are checked on every call; the rest runs only
     * when a recalculation is pending, and the pending flag is cleared before that work so a new
     * request made meanwhile is kept.
     */
    public void recalcLayout(boolean resized) {
        if (resized) {
            m_bNeedRecalcLayout = true;
        }

        m_DocViewController.checkResetDocWindowSize();
        if (m_DocViewController != null) {
            m_DocViewController.setAskQuestionLayoutMargins();
        }

        if (!m_bNeedRecalcLayout) {
            return;
        }

        m_bNeedRecalcLayout = false;
        int videoWindowHeight = calcVideoWindowHeight();
        // In simple-box mode the box hides only for show type 0 with zero height. Width is 320 dp
        // for type 3 and 160 dp for type 0, then rendering count overrides it: one render gives
        // 160 dp and none gives 0. E.g. type 3 with one render ends at 160 dp; other types keep
        // their previous width.
        if(iMeetingApp.getInstance().isUseSimpleVideoBox()) {
            if (m_VideoModeViewController.getVideoModeShowType() == 0 && videoWindowHeight == 0) {
                m_module_videoview_box2.setVisibility(View.GONE);
            } else {
                m_module_videoview_box2.setVisibility(View.VISIBLE);
            }
            ViewGroup.LayoutParams p = m_module_videoview_box2.getLayoutParams();
            p.height = videoWindowHeight;
            int renderNum = iMeetingApp.getInstance().getVideoSurfaceViewCollection().getRenderingVideoNum();
            if (m_VideoModeViewController.getVideoModeShowType() == 3) {
                p.width = (int)VPUtils.dip2px(320);
            } else if (m_VideoModeViewController.getVideoModeShowType() == 0) {
                p.width = (int)VPUtils.dip2px(160);
            }
            if (renderNum == 1) {
                p.width = (int)VPUtils.dip2px(160);
            }
            if (renderNum == 0) {
                p.width = 0;
            }
            m_module_videoview_box2.setLayoutParams(p);
            // The answer layout's right padding equals the video box width, so answers are not
            // drawn under the box; the right-view layout needs no padding.
            m_DocViewController.setAnswerQuestionLayoutRightPadding(p.width);
        } else {
            ViewGroup.LayoutParams p = m_module_videoview_box.getLayoutParams();
            p.height = videoWindowHeight;
            m_module_videoview_box.setLayoutParams(p);
            m_DocViewController.setAnswerQuestionLayoutRightPadding(0);
        }

        // Tanmu shows only when enabled and the side bar is shown; while the login overlay is up
        // its surface stays hidden even though the controller is switched on.
        if(m_bShowTanmuView && iMeetingApp.getInstance().isSideBarShow()){
            if (m_bInReLoginView)
                showHideTanmuSurfaceView(false);
            else
                showHideTanmuSurfaceView(true);

            if(!m_TanmuViewController.isTanmuShow())
                m_TanmuViewController.showHideTanmuView(1, true);
        }else{
            m_module_tanmuview_box.setVisibility(View.INVISIBLE);
            m_Module_TanmuView.setVisibility(View.INVISIBLE);
            m_TanmuViewController.showHideTanmuView(0, false);
        }

        // The tool button bar is repositioned after the video box height changes.
        if (m_DownToolViewController != null)
            m_DownToolViewController.setBottomPosDP(calcToolViewBottomPosDP(), false);

        recalcLayoutDocTipBar();
    }

    /**
     * The loading tip bar sits 57 dp from its edge while the stopwatch is shown and 10 dp
     * otherwise.
     */
    private void recalcLayoutDocTipBar(){
        if(StopwatchMgr.getInstance().getController().isShow()){
            m_DocViewController.setDocLoadingTipBarMarge(VPUtils.dip2px(57));
        }else{
            m_DocViewController.setDocLoadingTipBarMarge(VPUtils.dip2px(10));
        }
    }

    /**
     * In video mode the corner box gets no height because the frame fills the video-mode box
     * instead.
     */
    private int calcVideoWindowHeight() {
        if(isUIInVideoMode()){
            return 0;
        }
        return m_VideoModeViewController.calcTopCornerVideoWindowHeight();
    }

    /**
     * In video mode the bottom offset comes from the video controller; otherwise it is the fixed
     * HD tool margin.
     */
    private int calcToolViewBottomPosDP() {
        if (m_VideoViewController.isInVideoMode()) {
            return m_VideoViewController.getHDBaseDPForToolBtnView();
        } else {
            return VideoViewController.TOOL_BTN_MARGIN_DP_HD;
        }
    }

    /**
     * Posts a forced recalcLayout to the looper of the calling thread, so it runs after the
     * current layout changes are applied.
     */
    public void recalcLayoutPost() {
        new Handler().post(new Runnable() {
            public void run() {
                recalcLayout(true);
            }
        });
    }

    /**
     * Same as recalcLayoutPost, but when asked it also resets the document's zoom after the layout
     * pass.
     */
    public void recalcLayoutPost(final boolean resetDocViewScale) {
        new Handler().post(new Runnable() {
            public void run() {
                recalcLayout(true);
                if(resetDocViewScale && m_DocViewController != null) {
                    m_DocViewController.invalidateWithResetScale();
                }
            }
        });
    }

    /**
     * Detects the soft keyboard from the root view's bottom edge. Changes are ignored while
     * paused, and bottoms beyond the measured height are ignored too, which also drops every event
     * before the first measure, when the height is still 0. E.g. height 1200, threshold 300:
     * bottom going from 1200 to 800 means the keyboard was shown.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (isPause()) {
            return;
        }

        if (oldBottom > m_activityHeight || bottom > m_activityHeight) {
            return;
        }

        // a large height change of the activity view means the soft keyboard was shown or hidden
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > m_keyHeight)) {
            new Handler().post(new Runnable() {
                public void run() {
                    if (m_ChatViewController != null)
                        m_ChatViewController.onInputKeyBoardShow();
                    if (m_AskQuestionViewController != null)
                        m_AskQuestionViewController.onInputKeyBoardShow();
                    if (m_module_videoview_box != null)
                        m_module_videoview_box.setVisibility(View.GONE);
                }
            });
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > m_keyHeight)) {
            // On keyboard hide the corner video box comes back, except while the vote (3) or test
            // (4) panel is shown, where it stays hidden.
            new Handler().post(new Runnable() {
                public void run() {
                    if (m_ChatViewController != null)
                        m_ChatViewController.onInputKeyBoardHide();
                    if (m_AskQuestionViewController != null)
                        m_AskQuestionViewController.onInputKeyBoardHide();
                    if (m_module_videoview_box != null) {
                        if (m_currentShowViewType == 1
                                || m_currentShowViewType == 2)
                            m_module_videoview_box.setVisibility(View.VISIBLE);
                        else if (m_currentShowViewType == 3
                                || m_currentShowViewType == 4) {
                            m_module_videoview_box.setVisibility(View.GONE);
                        } else {
                            m_module_videoview_box.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Handles only successful results. A camera photo has already been written to a file, so only
     * the upload screen is started. An album pick is decoded, saved to the chat temp file or the
     * courseware upload path, then the bitmap is recycled after the screen starts. With NO_TYPE
     * nothing happens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            Bitmap bm = null;
            switch (requestCode) {
                case AlbumCom.PHOTO_CODE://拍照
                    if (mCurrentPhotoUploadType == PhotoUploadType.PHOTO_UPLOAD_CHATTING) {
                        Intent i = new Intent(this, ChatUploadImageActivity.class);
                        i.putExtra("AlbumType", 1);
                        i.putExtra("ChatToPub", m_ChatViewController.m_bChatToPub);
                        startActivity(i);
                        overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
                    } else if (mCurrentPhotoUploadType == PhotoUploadType.PHOTO_UPLOAD_COURSEWARE) {
                        Intent i = new Intent(this, CoursewareUploadImageActivity.class);
                        i.putExtra("AlbumType", 1);
                        startActivity(i);
                        overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
                    }
                    break;
                case AlbumCom.IMAGE_CODE://使用相册
                    if (mCurrentPhotoUploadType == PhotoUploadType.PHOTO_UPLOAD_CHATTING) {
                        bm = m_ChatViewController.getSelectPicBmp(data);
                        if (bm != null) {
                            VPUtils.saveBitmap(bm, ChatMgr.getChatImgDir() + File.separator + "chattemp.jpg");
                            Intent i = new Intent(this, ChatUploadImageActivity.class);
                            i.putExtra("AlbumType", 0);
                            i.putExtra("ChatToPub", m_ChatViewController.m_bChatToPub);
                            startActivity(i);
                            overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
                            if (bm != null && !bm.isRecycled()) {
                                bm.recycle();
                            }
                        }
                    } else if (mCurrentPhotoUploadType == PhotoUploadType.PHOTO_UPLOAD_COURSEWARE) {
                        bm = AlbumCom.getSelectPicBmp(data);
                        if (bm != null) {
                            String localPath = CoursewareFileUploadThread.getCourseWareUploadLocalPath();
                            // If the courseware image cannot be saved, no upload screen is opened.
                            if (VPUtils.saveBitmap(bm, localPath) == false) {
                                VPLog.logI("MainActivityTeacher-onActivityResult,save bitmap fail!");
                                return;
                            }
                            Intent i = new Intent(this, CoursewareUploadImageActivity.class);
                            i.putExtra("AlbumType", 0);
                            startActivity(i);
                            overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
                            if (bm != null && !bm.isRecycled()) {
                                bm.recycle();
                            }
                        }
                    }
                    break;
            }
        }

    }

    public int getLastTestTickcount() {
        return m_lastTestTickcount;
    }

    public int getLastVoteTickcount() {
        return m_lastVoteTickcount;
    }


    /**
     * Closes the given panel only when it is the one showing, restores the corner video box that
     * vote and test hide, and falls back to the meeting tabs.
     */
    public void closeShowController(int showViewType) {
        if (m_currentShowViewType == showViewType) {
            if (m_currentShowViewType == 4
                    || m_currentShowViewType == 3) {
                m_module_videoview_box.setVisibility(View.VISIBLE);
            }
            switchShowController(1);
        }
    }

    /**
     * Maps the type to its panel and brings it up; vote and test also hide the corner video box,
     * and all but the tabs hide the keyboard. E.g. switchShowController(7) falls back to type 1
     * and shows the meeting tabs.
     */
    public void switchShowController(int show) {
        m_currentShowViewType = show;
        if (m_currentShowViewType == 1) {
            switchShowController(m_Module_MeetingTabView);
        } else if (m_currentShowViewType == 2) {
            iMeetingApp.getInstance().hideSoftInput();
            switchShowController(m_Module_QExamView);
        } else if (m_currentShowViewType == 3) {
            iMeetingApp.getInstance().hideSoftInput();
            m_module_videoview_box.setVisibility(View.GONE);
            switchShowController(m_Module_VoteView);
        } else if (m_currentShowViewType == 4) {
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


    /**
     * Hides the gift box unless the tabs panel shows with the chat page selected. In that case it
     * checks the pager again after 300 ms and shows the box only if chat is still the current
     * page, covering a page change still in progress.
     */
    private void checkShowHideGiftShowView(){
        final LinearLayout giftShowView = (LinearLayout) findViewById(R.id.module_giftshowview_box);
        if (giftShowView == null || !iMeetingApp.getInstance().canShowGift())
            return;

        if ((m_MTabViewController != null && m_ChatAskPager.getCurrentItem() != m_MTabViewController.m_Val_PAGE_CHATMODE)
                || m_currentShowViewType != 1) {
            giftShowView.setVisibility(View.INVISIBLE);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (m_ChatAskPager.getCurrentItem() != m_MTabViewController.m_Val_PAGE_CHATMODE) {
                        giftShowView.setVisibility(View.INVISIBLE);
                    } else giftShowView.setVisibility(View.VISIBLE);
                }
            },300);
        }
    }

    /**
     * Adds the panel to the lower box the first time it is used, brings it to the front, sets
     * every other child INVISIBLE, and makes the panel fill the box height.
     */
    private void switchShowController(View controllerView) {
        FrameLayout viewBox = (FrameLayout) findViewById(R.id.module_downview_box);
        if (viewBox.indexOfChild(controllerView) == -1)
            viewBox.addView(controllerView);
        controllerView.setVisibility(View.VISIBLE);
        viewBox.bringChildToFront(controllerView);

        int nCount = viewBox.getChildCount();
        View childView = null;
        for (int i = 0; i < nCount; i++) {
            childView = viewBox.getChildAt(i);
            if (childView != controllerView) {
                childView.setVisibility(View.INVISIBLE);
            }
        }

        ViewGroup.LayoutParams params = controllerView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        controllerView.setLayoutParams(params);
    }
    
    /**
     * Does nothing when tanmu is switched off, so it cannot show a disabled tanmu.
     */
    private void showHideTanmuSurfaceView(boolean isShow) {
        if(m_bShowTanmuView) {
            if(!isShow) {
                m_module_tanmuview_box.setVisibility(View.INVISIBLE);
                m_Module_TanmuView.setVisibility(View.INVISIBLE);
            }else{
                m_module_tanmuview_box.setVisibility(View.VISIBLE);
                m_Module_TanmuView.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Flips the tanmu switch, shows or hides both tanmu views, and passes 1 or 0 with the new
     * state to the controller; turning it off also hides the keyboard.
     */
    private void onTanmuSwitchButton(){
        m_bShowTanmuView = !m_bShowTanmuView;
        int showFlag = 1;
        if (!m_bShowTanmuView) {
            m_module_tanmuview_box.setVisibility(View.INVISIBLE);
            m_Module_TanmuView.setVisibility(View.INVISIBLE);
            showFlag = 0;
            iMeetingApp.getInstance().hideSoftInput();
        } else {

            m_module_tanmuview_box.setVisibility(View.VISIBLE);
            m_Module_TanmuView.setVisibility(View.VISIBLE);
        }
        m_TanmuViewController.showHideTanmuView(showFlag, m_bShowTanmuView);
    }
    
    /**
     * The side bar tanmu button icon reflects m_bShowTanmuView.
     */
    private void updateTanmuButtonState(){
        ImageButton tanmuSwitchButton = (ImageButton)m_Module_SidebarView.findViewById(R.id.button_sidebar_danmu_switch);
        if (m_bShowTanmuView)
            tanmuSwitchButton.setImageResource(R.drawable.icon_topbar_tanmu_switch_on_t_pad);
        else
            tanmuSwitchButton.setImageResource(R.drawable.icon_topbar_tanmu_switch_off_t_pad);
    }

    public boolean isExitMeeting() {
        return m_isExit;
    }

    /**
     * Reads the preferences file named after the meeting ID. Returns true only when the stored
     * times ID and web user ID strings both equal the current ones and the stored evaluate value
     * is nonzero; any mismatch returns false.
     */
    public boolean isEvaluated() {
        SharedPreferences p = getSharedPreferences(String.valueOf(MeetingMgr.meetingID()), Activity.MODE_PRIVATE);
        short timesID = MeetingMgr.timesID();
        int comp;

        String sTimesID = String.valueOf(timesID);
        String keyTimesID = "timesID";
        String s = p.getString(keyTimesID, "");
        comp = s.compareTo(sTimesID);
        if (comp != 0)
            return false;

        long webUserId = MeetingMgr.myWebUserID();
        String sWebUserId = String.valueOf(webUserId);
        String keyWebUserId = "webUserId";
        String webUserId2 = p.getString(keyWebUserId, "");
        comp = webUserId2.compareTo(sWebUserId);
        if (comp != 0)
            return false;

        int evaluateTag = p.getInt("evaluate", 0);
        if (evaluateTag != 0)
            return true;

        return false;
    }

    /**
     * Asks for confirmation; only the positive button removes the notification bar, marks the exit
     * and calls onExit, while cancel just closes the dialog.
     */
    public void exitMeeting() {
        final MainActivityTeacherHD act = this;
        new AlertDialog.Builder(this)
                .setTitle("退出")
                .setMessage("是否退出课堂？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                iMeetingApp.getInstance().deleteNotifyBar(act);
                                m_isExit = true;
                                onExit();
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }
                        }).show();
    }

    /**
     * Replaces any shown notification bar with one showing the label.
     */
    public void alertWarning(String label) {
        iMeetingApp.getInstance().deleteNotifyBar(this);
        iMeetingApp.getInstance().showNotifyBar(label);
    }

    /**
     * Only notify type 3 is handled, passed to the praise controller, so data must be a String for
     * that type.
     */
    public void showNotify(int notifyType, Object data) {
        if (notifyType == 3) {
            if (m_PraiseNotifyViewController != null && notifyType == 3) {
                m_PraiseNotifyViewController.onStartShowNotify((String) data);
            }
        }
    }

    public void onChairManChange(boolean isChairMan) {

    }

    public void onWRFPlayingUserIDChange(int userID, int instrument) {

    }

    public void onUserPrivilegeChange(int userID) {
    }

    public void onSetMeetingMode(byte mode) {

    }

    public void onSetWindowStatus(String wndName, int wndStatus) {
    }

    @Override
    public void onBroadMessage(int msgType, int fromUserID, long param, Object data) {
    }

    /**
     * Timer 100 drives periodic updates of the microphone state check, the tutorial and the video
     * controller; other timer IDs are ignored.
     */
    @Override
    public void onTimer(int timerID) {
        if (timerID == 100) {
            if (m_DownToolViewController != null && m_MTabViewController != null) {
                m_MTabViewController.isMICOpen();
            }

            if (m_TutorialTeacherViewController != null) {
                m_TutorialTeacherViewController.onTimer();
            }

            if (m_VideoViewController != null) {
                m_VideoViewController.onTimer();
            }
        }
    }

    public void hideSoftInput() {
        getChatViewController().hideSoftInput();
    }

    /**
     * Ignored when less than 4000 ms has passed since the last stamp; e.g. last at 10000 and
     * called at 12500 gives 2500, so the call is dropped. Otherwise it opens the vote editor with
     * the item position and answer text.
     */
    public void showVoteEditPage(int id, String answer) {
        if(VPUtils.timeGetTime() - m_lastMoreTickcount < 4000) {
            return;
        }

        m_lastMoreTickcount = VPUtils.timeGetTime();
        Intent voteIntent = new Intent(this, VoteEditActivityHD.class);
        voteIntent.putExtra("position", id);
        voteIntent.putExtra("AnswerText", answer);
        startActivity(voteIntent);
        RelativeLayout v = (RelativeLayout) findViewById(R.id.actionBarContainer);
        if (v.getVisibility() == View.VISIBLE)
            m_bHaveDetailedDialog = true;
    }

    public void finishVoteEdit(int id, String answer) {
        if (m_VoteViewController != null) {
            m_VoteViewController.finishVoteEdit(id, answer);
        }
    }

    /**
     * Each side bar button expands the right view, then selects its tab; the tab buttons also
     * recheck the gift box, which only shows on the chat page.
     */
    @Override
    public void onExpandButtonClicked() {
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
    public void onHandsButtonClicked() {
        rightViewExpand();
        m_MTabViewController.clickHandsUpView(true);
        checkShowHideGiftShowView();
    }

    @Override
    public void onUsersButtonClicked() {
        rightViewExpand();
        m_MTabViewController.clickUserListView(true);
        checkShowHideGiftShowView();
    }

    public void onDanmuSwitchButtonClicked(){
        onTanmuSwitchButton();
        updateTanmuButtonState();
    }

    /**
     * The chat red dot shows only when chat has an unread tip and tanmu is off.
     */
    public boolean isChatNotifyRedPointShow(){
        return m_MTabViewController.getChatTip() && !m_bShowTanmuView;
    }

    public boolean isAskNotifyRedPointShow(){
        return m_MTabViewController.getAskTip();
    }

    public boolean isHandsNotifyRedPointShow(){
        return m_MTabViewController.getHandsUpTip();
    }

    public boolean isUsersNotifyRedPointShow(){
        return false;
    }

    /**
     * Ignored until logged in. In one-to-one mode it opens the details screen directly; otherwise
     * it toggles the more menu.
     */
    @Override
    public void onMoreInfoButtonClicked() {
        if (!MeetingMgr.getInstance().isMeetingLogined())
            return;
        iMeetingApp.getInstance().hideSoftInput();
        if (GlobalSetting.getInstance().isOneToOneMode()) {
            onMoreInfoMenuClicked();
        } else {
            if (m_bIsTopMenuShowing)
                closeMenuLayout();
            else
                showMenuLayout();
        }
    }

    /**
     * Refuses when open documents plus those still opening from the cloud reach the limit, since a
     * photo would add another document; otherwise it toggles the camera/album popup.
     */
    @Override
    public void onCameraAlbumButtonClicked() {
        if (!MeetingMgr.getInstance().isMeetingLogined())
            return;
        int count = DocManger.getInstance().getDocCount() + DocManger.getInstance().getDocOpenFileOpeningFromCloudCount();
        if (count >= DocManger.MAX_DOC_COUNT){
            iMeetingApp.getInstance().showAppTips("已经达到最大的共享文档个数，请先关闭一些已经打开的文档");
            return;
        }
        iMeetingApp.getInstance().hideSoftInput();
        if (m_bIsTopMenuShowing)
            closeCameraAlbumLayout();
        else
            showCameraAblumLayout();
    }

    /**
     * On managed tablets it goes straight to the cloud document list. Otherwise it toggles the
     * open-document popup, placed below the clicked button: x is the button's left edge minus half
     * its width, y its top minus the popup container's top plus its height. E.g. a 60x50 button at
     * (800, 20) with the container at y 0 gives (770, 70).
     */
    @Override
    public void onOpenDocButtonClicked(ImageButton clickedBtn) {
        if (!MeetingMgr.getInstance().isMeetingLogined())
            return;

        iMeetingApp.getInstance().hideSoftInput();
        if (VPUtils.isGuanKongPingBan()) {
            onClouDdocItemClicked();
            return;
        }

        if (m_bIsTopMenuShowing) {
            closeOpenDocMenuLayout();
        } else {
            int position[] = new int[2];
            if (clickedBtn != null) {
                int clickedBtnPosition[] = new int[2];

                // Padding is saved and restored because setting a background drawable replaces the
                // view's padding with the drawable's own.
                int paddingLeft = m_Module_TopOpendocmenuView.getPaddingLeft();
                int paddingRight = m_Module_TopOpendocmenuView.getPaddingRight();
                int paddingTop = m_Module_TopOpendocmenuView.getPaddingTop();
                int paddingBottom = m_Module_TopOpendocmenuView.getPaddingBottom();
                m_Module_TopOpendocmenuView.setBackgroundResource(R.drawable.bg_topmenu2);
                ViewGroup.MarginLayoutParams lp =
                        (ViewGroup.MarginLayoutParams) m_Module_TopOpendocmenuView.getLayoutParams();
                lp.width = (int)VPUtils.dip2px(167);
                m_Module_TopOpendocmenuView.setLayoutParams(lp);
                m_Module_TopOpendocmenuView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                
                m_topmenu_opendoc_view.getLocationInWindow(position);
                clickedBtn.getLocationInWindow(clickedBtnPosition);
                position[0] = clickedBtnPosition[0] - clickedBtn.getWidth()/2;
                position[1] = clickedBtnPosition[1] - position[1] + clickedBtn.getHeight();
            }

            showOpenDocMenuLayout(position);
        }
    }

    /**
     * Same flow as onOpenDocButtonClicked, but the popup is centred under the clicked view: x is
     * the view's left plus half its width minus half the popup width. E.g. a view at 400 with
     * width 100 and a 334 px popup gives 400 + 50 - 167 = 283.
     */
    @Override
    public void closeShowOpenDocMenuController(View clickedView) {
        if (!MeetingMgr.getInstance().isMeetingLogined())
            return;
        iMeetingApp.getInstance().hideSoftInput();
        if (VPUtils.isGuanKongPingBan()) {
            onClouDdocItemClicked();
            return;
        }
        if (m_bIsTopMenuShowing) {
            closeOpenDocMenuLayout();
        } else {
            int position[] = new int[2];
            if (clickedView != null) {
                int clickedBtnPosition[] = new int[2];

                int paddingLeft = m_Module_TopOpendocmenuView.getPaddingLeft();
                int paddingRight = m_Module_TopOpendocmenuView.getPaddingRight();
                int paddingTop = m_Module_TopOpendocmenuView.getPaddingTop();
                int paddingBottom = m_Module_TopOpendocmenuView.getPaddingBottom();
                m_Module_TopOpendocmenuView.setBackgroundResource(R.drawable.bg_openmenu);
                m_Module_TopOpendocmenuView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                m_topmenu_opendoc_view.getLocationInWindow(position);
                ViewGroup.MarginLayoutParams lp =
                        (ViewGroup.MarginLayoutParams) m_Module_TopOpendocmenuView.getLayoutParams();
                lp.width = (int)VPUtils.dip2px(167);
                m_Module_TopOpendocmenuView.setLayoutParams(lp);

                clickedView.getLocationInWindow(clickedBtnPosition);
                position[0] = clickedBtnPosition[0] + clickedView.getWidth()/2 - lp.width/2;
                position[1] = clickedBtnPosition[1] - position[1] + clickedView.getHeight();
            }

            showOpenDocMenuLayout(position);
        }
    }

    /**
     * Back taps closer than 1000 ms apart are ignored, so a double tap opens only one confirmation
     * dialog.
     */
    @Override
    public void onBackButtonClicked() {
        if (VPUtils.timeGetTime() - m_lastBackTickcount >= 1000) {
            m_lastBackTickcount = VPUtils.timeGetTime();
            exitMeeting();
        }
    }

    @Override
    public void onCameraButtonClicked() {
        if (!MeetingMgr.getInstance().isMeetingLogined())
            return;
        if(m_VideoViewController != null)
            m_VideoViewController.onVideoIconButtonClicked();
    }

    /**
     * Fades the menu backdrop in from 0.3 to full alpha over 100 ms; clearing the listener stops
     * the end listener of a previous close fade from hiding the menu again.
     */
    private void showMenuLayout() {
        m_bIsTopMenuShowing = true;
        m_topmenu_full_view.setAlpha(0.3f);
        m_topmenu_full_view.setVisibility(View.VISIBLE);
        m_topmenu_full_view.bringToFront();
        m_topmenu_full_view.animate()
                .alpha(1f)
                .setDuration(100)
                .setListener(null);

    }

    /**
     * Fades out over 200 ms and sets GONE only when the fade ends; the flag is cleared at once so
     * the next click can reopen the menu.
     */
    private void closeMenuLayout() {
        m_bIsTopMenuShowing = false;
        m_topmenu_full_view.animate()
                .alpha(0.0f)
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        m_topmenu_full_view.setVisibility(View.GONE);
                        m_bIsTopMenuShowing = false;
                    }
                });
    }

    /**
     * Moves the camera/album popup horizontally to half a button width left of the camera/album
     * button, then fades it in like the other menus.
     */
    private void showCameraAblumLayout() {
        m_bIsTopMenuShowing = true;

        if (m_Module_TopbarView != null) {
            ImageButton cameraAlbmButton = (ImageButton) m_Module_TopbarView.findViewById(R.id.topbar_camera_album_btn);
            if (cameraAlbmButton != null) {
                int buttonPosition[] = new int[2];
                cameraAlbmButton.getLocationInWindow(buttonPosition);
                m_topmenu_camera_album_view_box.setTranslationX(buttonPosition[0] - cameraAlbmButton.getWidth()/2);
                m_topmenu_camera_album_view_box.setTranslationY(0f);
            }
        }
        m_topmenu_camera_album_view.setAlpha(0.3f);
        m_topmenu_camera_album_view.setVisibility(View.VISIBLE);
        m_topmenu_camera_album_view.bringToFront();
        m_topmenu_camera_album_view.animate().alpha(1f).setDuration(100).setListener(null);
    }

    private void closeCameraAlbumLayout() {
        m_bIsTopMenuShowing = false;

        m_topmenu_camera_album_view.animate().alpha(0.0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator arg0) {
                m_topmenu_camera_album_view.setVisibility(View.GONE);
                m_bIsTopMenuShowing = false;
            }
        });
    }

    /**
     * Positions the open-document popup at the precomputed window offset, then fades it in over
     * 100 ms.
     */
    private void showOpenDocMenuLayout(int position[]) {
        m_bIsTopMenuShowing = true;

        if (m_Module_TopbarView != null) {
            m_topmenu_opendoc_view_box.setTranslationX(position[0]);
            m_topmenu_opendoc_view_box.setTranslationY(position[1]);
        }
        m_topmenu_opendoc_view.setAlpha(0.3f);
        m_topmenu_opendoc_view.setVisibility(View.VISIBLE);
        m_topmenu_opendoc_view.bringToFront();
        m_topmenu_opendoc_view.animate().alpha(1f).setDuration(100).setListener(null);
    }

    private void closeOpenDocMenuLayout() {
        m_bIsTopMenuShowing = false;

        m_topmenu_opendoc_view.animate().alpha(0.0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator arg0) {
                m_topmenu_opendoc_view.setVisibility(View.GONE);
                m_bIsTopMenuShowing = false;
            }
        });
    }

    /**
     * Each menu entry closes the menu, then opens its own screen.
     */
    @Override
    public void onRollCallMenuClicked() {
        closeMenuLayout();
        Intent roolCallIntent = new Intent(this, RollcallInfoActivityHD.class);
        startActivity(roolCallIntent);
    }

    @Override
    public void onMeetingRateMenuClicked() {
        closeMenuLayout();
        Intent studentManagerIntent = new Intent(this, StudentManagerActivityHD.class);
        startActivity(studentManagerIntent);
    }

    @Override
    public void onAnnouncementMenuClicked() {
        closeMenuLayout();
        Intent announcementIntent = new Intent(this, AnnouncementActivityHD.class);
        startActivity(announcementIntent);
    }
    @Override
    public void onPrivilegeMenuClicked() {
        closeMenuLayout();
        Intent privilegageIntent = new Intent(this, PrivilegeInfoActivityHD.class);
        startActivity(privilegageIntent);
    }

    /**
     * Saves the meeting info for the details screen before opening it; taps within 1000 ms of the
     * shared stamp are dropped.
     */
    @Override
    public void onMoreInfoMenuClicked() {
        closeMenuLayout();
        if (VPUtils.timeGetTime() - m_lastMoreTickcount < 1000) {
            return;
        }

        m_lastMoreTickcount = VPUtils.timeGetTime();
        MeetingMgr.getInstance().saveMeetingInfoForDetailActivity();
        Intent detailIntent = new Intent(this, DetailedInfoActivityHD.class);
        startActivity(detailIntent);
    }

    @Override
    public IMainActivity.VideoDocShowType getCurrentVideoDocShowType() {
        return null;
    }

    /**
     * Only managers get the open-file screen; other users' calls do nothing.
     */
    @Override
    public void showOpenDocFileActivity() {
        if (UserMgr.getInstance().isManager()) {
            Intent intent = new Intent(this, DocOpenFileActivityHD.class);
            startActivity(intent);
        }
    }

    @Override
    public void setNeedClearData(String key, Object val) {
        m_needClearDataMap.put(key, val);
    }

    @Override
    public Object getNeedClearDataVal(String key) {
        return m_needClearDataMap.get(key);
    }
    public void checkCameraAndMicPermission(){
        m_TopBarViewController.checkCameraAndMicPermission();
    }

    @Override
    public void onCameraItemClicked() {
        closeCameraAlbumLayout();
        doTakePhoto();
    }

    @Override
    public void onAlbumItemClicked() {
        closeCameraAlbumLayout();
        doIntoAlbum();
    }

    /**
     * Checks in order storage permission, the open-document limit and manager status, each
     * stopping the flow. On Android M and later the local file picker is opened from the
     * permission request callback; earlier versions open it directly.
     */
    @Override
    public void onLocalDocItemClicked() {
        closeOpenDocMenuLayout();
        if(!PermissionUtil.checkSDStoragePermission()){
            iMeetingApp.getInstance().showAppTips("请在手机或Pad的应用权限管理中打开APP的读写存储权限，以便查看课件内容。");
            return;
        }
        int count = DocManger.getInstance().getDocCount() + DocManger.getInstance().getDocOpenFileOpeningFromCloudCount();
        if (count >= DocManger.MAX_DOC_COUNT){
            iMeetingApp.getInstance().showAppTips("已经达到最大的共享文档个数，请先关闭一些已经打开的文档");
            return;
        }

        if (!UserMgr.getInstance().isManager()) {
            return;
        }

        if (PermissionUtil.isAndroidMOrLater()) {
            PermissionUtil.requestOnePermission(this, 123, "VP.permission.STORAGE", "", new PermissionUtil.PermissionCallBack() {
                @Override
                public void onRequestPermissionsResult(int requestCode, String[] pers, int[] res) {
                    Intent intent = new Intent(MainActivityTeacherHD.this, DocOpenLocalFileActivityHD.class);
                    MainActivityTeacherHD.this.startActivity(intent);
                }
            });
        } else {
            Intent intent = new Intent(this, DocOpenLocalFileActivityHD.class);
            startActivity(intent);
        }
    }

    /**
     * Closes the popup and, once logged in, opens the cloud document list after a 100 ms delay.
     */
    @Override
    public void onClouDdocItemClicked() {
        closeOpenDocMenuLayout();
        if (!MeetingMgr.getInstance().isMeetingLogined())
            return;
        iMeetingApp.getInstance().hideSoftInput();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DocManger.getInstance().openDocFile();
            }
        },100);
    }

    /**
     * Refuses when the classroom cannot convert documents or the local camera is capturing video.
     * Otherwise it marks the upload as courseware and asks the camera to write the photo to the
     * courseware upload path, which onActivityResult relies on.
     */
    public void doTakePhoto() {
        if (!DocManger.getInstance().docConvertAvailable()){
            iMeetingApp.getInstance().showAppTips("抱歉，当前课堂不支持打开课件");
            return;
        }
        if (VideoMgr.getInstance().getLocalVideoEngine().isVideoCapture()) {
            iMeetingApp.getInstance().showAppTips("摄像头被占用，请先关闭");
            return;
        }

        setCurrentPhotoUploadType(PhotoUploadType.PHOTO_UPLOAD_COURSEWARE);
        String localPath = CoursewareFileUploadThread.getCourseWareUploadLocalPath();
        AlbumCom.doTakePhoto(localPath);
    }

    /**
     * Needs storage permission to read the picked image; marks the upload as courseware before
     * opening the album.
     */
    public void doIntoAlbum() {
        if(!PermissionUtil.checkSDStoragePermission()){
            iMeetingApp.getInstance().showAppTips("请在手机或Pad的应用权限管理中打开APP的读写存储权限，以便查看课件内容。");
            return;
        }
        setCurrentPhotoUploadType(PhotoUploadType.PHOTO_UPLOAD_COURSEWARE);
        AlbumCom.doIntoAlbum();
    }

    /**
     * Updates the begin/end class buttons when the feature is enabled. A class ended by schedule
     * shows a dimmed, unclickable ended label. Default or finished shows the begin button, and a
     * begun class shows the end button; other statuses leave the buttons unchanged.
     */
    public void updateClassBtnUI(RemindMgr.ClassStatus classStatus) {
        if(!RemindMgr.getInstance().isClassBeginOverEnable()){
            return;
        }
        HoverButton beginBtn = (HoverButton)findViewById(R.id.topbar_begin_class_btn);
        HoverButton endBtn = (HoverButton)findViewById(R.id.topbar_over_class_btn);

        if((beginBtn == null)|| (endBtn == null)){
            return;
        }

        if(RemindMgr.getInstance().isClassEndedBySchedule()){
            endBtn.setText("已下课");
            endBtn.setAlpha(0.5f);
            endBtn.setVisibility(View.VISIBLE);
            beginBtn.setVisibility(View.GONE);
            m_TopBarViewController.setClassBtnCanClicked(false);
        }else {
            if ((classStatus == RemindMgr.ClassStatus.Default) || (classStatus == RemindMgr.ClassStatus.Finished)) {
                beginBtn.setAlpha(1f);
                beginBtn.setVisibility(View.VISIBLE);
                endBtn.setVisibility(View.GONE);
                m_TopBarViewController.setClassBtnCanClicked(true);
            } else if (classStatus == RemindMgr.ClassStatus.Begin) {
                endBtn.setText("下课");
                endBtn.setAlpha(1f);
                endBtn.setVisibility(View.VISIBLE);
                beginBtn.setVisibility(View.GONE);
                m_TopBarViewController.setClassBtnCanClicked(true);
            }
        }
    }
    /**
     * Process-wide singleton holding the current classroom event code from the five constants.
     */
    public static class EventStatusMgr {
        public static final int IN_NO_EVENT = 0;
        public static final int IN_CE_EVENT = 1;
        public static final int IN_DONG_EVENT = 2;
        public static final int IN_QIANG_EVENT = 3;
        public static final int IN_XUAN_EVENT = 4;
        private int mCurrentEvent = IN_NO_EVENT;

        private static EventStatusMgr instance = new EventStatusMgr();

        private EventStatusMgr(){}

        public static EventStatusMgr getInstance(){
            return instance;
        }

        /**
         * Values outside the constant range reset the event to none; e.g. setCurrentEvent(7)
         * stores IN_NO_EVENT.
         */
        public void setCurrentEvent(int event) {
            if (event < IN_NO_EVENT || event > IN_XUAN_EVENT) {
                mCurrentEvent = IN_NO_EVENT;
            } else {
                mCurrentEvent = event;
            }
        }

        public int getCurentEvent() {
            return mCurrentEvent;
        }
    }

    @Override
    public boolean isFullScreenMode(){
        return false ;
    }

    @Override
    public void setVideoDocShowMode(IMainActivity.VideoDocShowType mode) {
    }

    @Override
    public View getVideoModeViewPager() {
        return null;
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
    public Activity getActivity() {
        return this;
    }

    @Override
    public WrfVideoViewController getWrfVideoViewController() {
        return null;
    }

    @Override
    public void showQExamController() {

    }

    @Override
    public void closeQExamController() {

    }

    @Override
    public int getLastQExamTickcount() {
        return 0;
    }

    public void startMarkCustom(){

    }
    public void endMarkCustom(){

    }

    @Override
    public void resetVideoViewSizeIfCornor() {

    }

    /**
     * Purpose of the next camera or album result, read by onActivityResult to pick the upload
     * screen.
     */
    public enum PhotoUploadType {
        NO_TYPE,
        PHOTO_UPLOAD_COURSEWARE,
        PHOTO_UPLOAD_CHATTING
    }

    public void checkToolViews(){

    }

    public void onQExamButtonClicked(){

    }
    public void onVoteButtonClicked(){

    }
    public void onCTestButtonClicked(){

    }
    public void onSAttendeeButtonClicked(){

    }
    public void onSectionButtonClicked(){}
    @Override
    public void onButtonViewDoubleClicked() {

	}
}
