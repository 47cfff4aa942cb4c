/*
 * Runs the teacher's classroom screen. onCreate inflates every module view, builds and links the
 * view controllers, registers with the singleton managers and starts an asynchronous login whose
 * progress returns through m_LoginResultHandler. The screen has two layouts. In portrait the tab
 * panel sits under the main view and slides up. In landscape full screen the panel slides in from
 * the right edge and a side bar and corner video are shown. Several fields carry state between
 * methods: m_bInisPortraitMode, m_bNeedRecalcLayout, m_bShowTanmuView and m_bInReLoginView. Layout
 * work comes in from the global-layout listener, configuration changes and posted runnables, and
 * all of it passes through recalcLayout, which hands off to recalcLayout_Portrait or
 * recalcLayout_Landscape.
 */
package pelbezo.imeeting;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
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
import android.view.animation.LinearInterpolator;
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
import java.util.Observable;
import java.util.Observer;

import pelbezo.av.AVEngine;
import pelbezo.chat.AskQuestionMgr;
import pelbezo.chat.ChatMgr;
import pelbezo.common.BaseActivity;
import pelbezo.common.CrashHandler;
import pelbezo.common.CustomViewPager;
import pelbezo.common.LineDrawView;
import pelbezo.common.LoginAnimView;
import pelbezo.common.TouchImageViewActivity;
import pelbezo.common.VPLog;
import pelbezo.common.VPObservable;
import pelbezo.common.VPUtils;
import pelbezo.common.AlbumCom;
import pelbezo.docview.DocManger;
import pelbezo.docview.DocUtil;
import pelbezo.docview.RemoteDocument;
import pelbezo.exam.CTestMgr;
import pelbezo.exam.FastTestMgr;
import pelbezo.gift.GiftMgr;
import pelbezo.gift.GiftViewController;
import pelbezo.imeeting.handsup.HandsUpMgr;
import pelbezo.imeeting.viewcontroller.AskQuestionViewController;
import pelbezo.imeeting.viewcontroller.ChatViewController;
import pelbezo.imeeting.viewcontroller.DSViewController;
import pelbezo.imeeting.viewcontroller.DetailedInfoActivity;
import pelbezo.imeeting.viewcontroller.DocOpenFileController;
import pelbezo.imeeting.viewcontroller.DocQuickViewController;
import pelbezo.imeeting.viewcontroller.DocViewController;
import pelbezo.imeeting.viewcontroller.DownToolViewController;
import pelbezo.imeeting.viewcontroller.HandsUpViewController;
import pelbezo.imeeting.viewcontroller.MTabTeacherViewController;
import pelbezo.imeeting.viewcontroller.MTabViewController;
import pelbezo.imeeting.viewcontroller.MaskViewMgr;
import pelbezo.imeeting.viewcontroller.PraiseNotifyViewController;
import pelbezo.imeeting.viewcontroller.QExamTeacherViewController;
import pelbezo.imeeting.viewcontroller.QExamViewController;
import pelbezo.imeeting.viewcontroller.QUnderstandTeacherViewController;
import pelbezo.imeeting.viewcontroller.StopwatchViewController;
import pelbezo.imeeting.viewcontroller.TanmuViewController;
import pelbezo.imeeting.viewcontroller.TeacherBtnViewController;
import pelbezo.imeeting.viewcontroller.TeacherMainViewController;
import pelbezo.imeeting.viewcontroller.TeacherRightViewController;
import pelbezo.imeeting.viewcontroller.TeacherToolBarViewController;
import pelbezo.imeeting.viewcontroller.TestViewController;
import pelbezo.imeeting.viewcontroller.TutorialTeacherViewController;
import pelbezo.imeeting.viewcontroller.UserListMgr;
import pelbezo.imeeting.viewcontroller.UserListViewController;
import pelbezo.imeeting.viewcontroller.VideoViewController;
import pelbezo.imeeting.viewcontroller.VoteEditActivity;
import pelbezo.imeeting.viewcontroller.VoteViewController;
import pelbezo.imeeting.viewcontroller.WidgetViewMgr;
import pelbezo.mtmgr.PDU.VP_ErrorDesc;
import pelbezo.vote.VoteMgr;
import pelbezo.weblogin.VPWebLoginMgr;
import pelbezo.wrfplayer.WrfVideoViewController;

/**
 * The class also implements View.OnLayoutChangeListener. onLayoutChange uses it to detect the soft
 * keyboard on the root app view, which is registered in onResume.
 */
@SuppressLint("NewApi")
public class MainActivityTeacher extends BaseActivity implements SyncMgr.IWindowSync , SyncMgr.IMsgStation
        , View.OnLayoutChangeListener, IMainActivity
{
    /**
     * Animation selectors passed to switchShowAnim. Each value loads one push-up or push-down
     * animation resource, and it is applied to the module view of the target show type.
     */
    public static final int ANIM_UP_IN = 1;
    public static final int ANIM_UP_OUT = 2;
    public static final int ANIM_DOWN_IN = 3;
    public static final int ANIM_DOWN_OUT = 4;


    /**
     * Value of Message.what that m_refreshMainHandler reacts to. UserRosterMgr receives the
     * handler in onCreate, so the roster side is the expected sender.
     */
    public final static int Main_Refresh_UserLoadOK = 1;

    /**
     * Portrait breathing room, in dp. If less than this is left above the tab panel,
     * recalcLayout_Portrait hides the main view. It is also the bottom padding handed to
     * setDownCutted while the panel is collapsed.
     */
    private static final int NOVIDEO_PADDING_DP = 100;

    public int m_nCurrTab = 32872;
    private long m_TimerCounter = 0;

    private TeacherMainViewController m_MainViewController;
    private TeacherToolBarViewController m_ToolBarViewController;
    private TeacherBtnViewController m_TeacherBtnViewController;
    private VideoViewController m_VideoViewController;
    private MTabTeacherViewController m_MTabTeacherViewController;
    private DocViewController m_DocViewController;
    private ChatViewController m_ChatViewController;
    private TeacherRightViewController m_RightViewController;
    private DownToolViewController m_DownToolViewController;
    private HandsUpViewController m_HandsUpViewController;
    private QExamViewController m_QExamViewController;
    private UserListViewController m_UserListViewController;
    private VoteViewController m_VoteViewController;
    private TestViewController m_TestViewController;
    private DocQuickViewController m_DocQuickViewController;
    private AskQuestionViewController m_AskQuestionViewController;
    private PraiseNotifyViewController m_PraiseNotifyViewController;


    /**
     * Keeps the screen bright during class. m_bWklk records whether it is currently held, so
     * acquire and release stay paired across onCreate, onResume, onPause and onDestroy.
     */
    private PowerManager.WakeLock m_wklk;

    /**
     * The height is read once in onCreate. m_keyHeight, set to a third of it, is the jump in
     * bottom edge that onLayoutChange treats as the keyboard opening or closing.
     */
    private int m_activityHeight = 0;
    private int m_keyHeight = 0;
    private View m_activityView;

    /**
     * True while the activity is in portrait mode. The full-screen click handlers flip it before
     * they request the new orientation, and the configuration-change path of the recalcLayout_*
     * methods also sets it. isPortraitMode and isFullScreenMode read this flag, not the live
     * Configuration.
     */
    private boolean m_bInisPortraitMode = true;

    private View m_Module_MainView = null;
    private View m_Module_VideoView = null;
    private View m_Module_DocView = null;
    private View m_Module_DSView = null;
    private View m_Module_QExamView = null;
    private View m_Module_VoteView = null;
    private View m_Module_TestView = null;
    private View m_Module_CloudDocListView = null;
    private View m_Module_MeetingTabTeacherView = null;
    private View	m_Toolbar_View = null;
    private View	m_Sidebar_View = null;
    private View	m_Tanmu_Portrait_View = null;
    private View	m_Tanmu_Landscape_View = null;
    private View	m_Right_View = null;
    private View	m_Module_TutorialView = null;
    /**
     * Full-size overlay container that holds the praise notification. It is handed to MaskViewMgr
     * so other code can place views above the classroom.
     */
    private ViewGroup m_main_mask_box = null;
    private View m_Module_PraiseNotifyView = null;

    private ViewGroup m_main_widget_box = null;
    private LinearLayout m_module_tanmu_portrait_box = null;
    private LinearLayout m_module_tanmu_landscape_box = null;
    private LinearLayout m_module_giftshowview_box = null;

    private LinearLayout m_module_mainview_box = null;
    private LinearLayout m_module_videoview_box = null;
    private LinearLayout m_module_docview_box = null;
    private FrameLayout m_module_mtabview_box = null;
    private FrameLayout m_module_rightview_box = null;

    private DSViewController m_DSViewController = null;
    private DocOpenFileController m_DocOpenFileController = null;
    public QExamTeacherViewController m_QExamTeacherViewController = null;
    private TanmuViewController m_TanmuViewController = null;
    private TutorialTeacherViewController m_TutorialTeacherViewController = null;
    private GiftViewController m_GiftViewController = null;

    /**
     * True from creation until onMainThreadLoginFinish, and set again on each login or reconnect
     * start. While true, toolbar buttons are disabled, the landscape barrage surface stays hidden
     * and the fade-ins of the desk-share/doc buttons are skipped.
     */
    private boolean m_bInReLoginView = true;
    /**
     * Cleared by onButtonViewDoubleClicked and restored 400 ms later, so a burst of double taps
     * toggles full screen only once.
     */
    private boolean m_bCanDoubleClickScreen = true;

    private CustomViewPager m_MeetingTabTeacherView_ViewPager = null;

    /**
     * Pager pages in display order. A page's index in this list is the page number that
     * setViewPager records in m_MTabTeacherViewController. The adapter reads this list directly.
     */
    private List<View> m_MTabViewList = new ArrayList<View>();
    private PagerAdapter m_MTabViewAdapter = null;

    private View m_Pager_ChatView = null;
    private View m_Pager_AskQuestionView = null;
    private View m_Pager_HandsUpView = null;
    private View m_Pager_DocQuickView = null;
    private View m_Pager_ExamTeacherView = null;
    private View m_Pager_UserListView = null;

    /**
     * Timestamps from VPUtils.timeGetTime. m_lastMoreTickcount is shared by the more button, the
     * online list and the vote editor, so each of them blocks the other two for 4000 ms.
     */
    private int m_lastFullscreenChangeTickcount = 0;
    private int m_lastBackTickcount = 0;
    private int m_lastMoreTickcount = 0;
    private int m_lastQExamTickcount = 0;
    private int m_lastTestTickcount = 0;
    private int m_lastVoteTickcount = 0;
    /**
     * Which module is in front in the tab panel box: 1 tab panel, 2 quick exam, 3 vote, 4 class
     * test. Any other value passed to switchShowController(int) falls back to 1.
     */
    private int m_currentShowViewType = 0;

    private boolean m_isExit = false;
    private boolean m_bWklk = false;
    /**
     * onExit clears this flag after it has already left the meeting. onDestroy then skips its own
     * leaveMeeting call, so the meeting is not left twice.
     */
    private boolean m_bNeedLeaveMeetingOnDestroy = true;

    /**
     * Set whenever orientation, video size or full-screen state changes. recalcLayout does the
     * full portrait/landscape pass only while this is set, then clears it. The two width/height
     * fields cache the screen size from the last unforced check.
     */
    private boolean m_bNeedRecalcLayout = false;
    private int m_screenWidthAfterLastLayout = 0;
    private int m_screenHeightAfterLastLayout = 0;

    /**
     * Whether the desktop-share view should replace the document view in landscape. checkDSView
     * uses it only while a desktop share is active.
     */
    private boolean m_bShowDeskShareView = false;
    /**
     * Barrage (tanmu) visibility preference. It is read from the "tanmushow" preference in
     * onCreate and written back on toggle and in leaveMeeting.
     */
    private boolean m_bShowTanmuView = true;

    /**
     * The panel's expanded state in portrait. onSwitchMTabView updates it only while in portrait,
     * so checkSwitchMTabView(true) can restore it after a trip through landscape, where the panel
     * is always collapsed.
     */
    private boolean m_bMTabViewExpandInPortraitMode = false;
    /**
     * The running slide animation of the tab panel. onSwitchMTabView cancels it before starting
     * another, so two animators never drive the same layout params.
     */
    private ValueAnimator m_MTabViewAnimator = null;

    /**
     * Kept as a field so unRegister can remove the same observer instance from DocManger.
     */
    private Observer m_docObserver = null;

    /**
     * Objects registered through setNeedClearData that must be released when the activity is
     * destroyed. clearDataWhenNoFinish unregisters the entry under "headsetPlugReceiver".
     */
    private Map<String, Object> m_needClearDataMap = new HashMap<String, Object>();

    /**
     * Tick of the last accepted new-whiteboard click. Zero means none yet, so the first click is
     * never debounced.
     */
    private int m_lastClickAddWhiteBoardTick = 0;

    /**
     * Bound to the thread that constructs the activity, so roster callbacks posted to it run on
     * the UI thread before HandsUpMgr refreshes.
     */
    private Handler m_refreshMainHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == Main_Refresh_UserLoadOK) {
                HandsUpMgr.getInstance().notifyNeedsRefresh(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        VPLog.logI(" Start");

        // Published first so that managers started below can reach the activity through
        // iMeetingApp.
        iMeetingApp.getInstance().m_pMainActivity = this;

        Intent intent = this.getIntent();
        // Login parameters come from the launching intent. They must be checked before startInital
        // and loginAsync use them.
        MeetingMgr.getInstance().checkLoginInfo(intent);

        ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        // The heap limits are only logged, to help diagnose memory problems on a device.
        int memClass = am.getMemoryClass();
        int memLargeClass = am.getLargeMemoryClass();
        VPLog.logI(" memClass=%dMB memLargeClass=%dMB", memClass, memLargeClass);

        iMeetingApp.getInstance().startInital();

        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // The acquire is guarded by m_bWklk even here, so a later onResume does not acquire a
        // second time.
        m_wklk = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "cn");
        if (!m_bWklk)
        {
            m_wklk.acquire();
            m_bWklk = true;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        // The full display size is stored in static DocUtil fields, where the document code reads
        // it.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        DocUtil.m_iWidth = metrics.widthPixels;
        DocUtil.m_iHeight = metrics.heightPixels;

        setContentView(R.layout.vp_main_teacher);

        m_module_mainview_box = (LinearLayout)findViewById(R.id.module_mainview_box);
        m_module_mtabview_box = (FrameLayout)findViewById(R.id.module_downview_box);
        m_module_rightview_box = (FrameLayout)findViewById(R.id.module_rightview_box);

        m_Toolbar_View = findViewById(R.id.toolbar_landscape_view);
        m_Sidebar_View = findViewById(R.id.module_side_bar_view);

        //add views
        m_Module_MainView = View.inflate(this, R.layout.module_mainview_teacher, null);
        // These module views are inflated without a parent. They are attached later to their
        // boxes: some right here, others through switchShowController, initViewController or the
        // video box lookup.
        m_Module_MeetingTabTeacherView = View.inflate(this, R.layout.meetingtabteacherview, null);
        m_Module_QExamView = View.inflate(this, R.layout.fast_test, null);
        m_Module_VoteView = View.inflate(this, R.layout.classvoteview, null);
        m_Module_TestView = View.inflate(this, R.layout.classtestview, null);
        m_Module_CloudDocListView = View.inflate(this, R.layout.doc_openfile_hd, null);
        m_Right_View = View.inflate(this, R.layout.detailedinfo_t, null);

        m_Module_VideoView = View.inflate(this, R.layout.module_videoview_teacher, null);
        m_Module_DocView = View.inflate(this, R.layout.dv_doctabview, null);
        m_Tanmu_Portrait_View = View.inflate(this, R.layout.tanmu_portrait, null);
        //end add

        //set main view
        m_module_mainview_box.removeAllViews();
        // Clearing the box first means that re-running this code never leaves two copies of the
        // main view in it.
        m_module_mainview_box.addView(m_Module_MainView);
        //end set main view

        //praise notify view
        m_Module_PraiseNotifyView = View.inflate(this, R.layout.praise_notify, null);
        m_PraiseNotifyViewController = new PraiseNotifyViewController();
        m_PraiseNotifyViewController.initOnCreate(m_Module_PraiseNotifyView);
        m_main_mask_box = (ViewGroup)findViewById(R.id.main_mask_box);
        m_main_mask_box.removeAllViews();
        // The praise notification fills the whole mask box and is added before the box is handed
        // to MaskViewMgr.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        m_main_mask_box.addView(m_Module_PraiseNotifyView, params);
        MaskViewMgr.getInstance().setViewBox(m_main_mask_box);

        //widget view
        m_main_widget_box = (ViewGroup)findViewById(R.id.main_widget_box);
        WidgetViewMgr.getInstance().initOnCreate(m_main_widget_box, this);
        // When the stopwatch is shown or hidden, the doc loading tip bar moves to 57 dp or 10 dp,
        // so it does not sit under the stopwatch in landscape.
        StopwatchMgr.getInstance().getController().setStopwatchViewListener(
                new StopwatchViewController.IStopwatchViewCallBack() {
            @Override
            public void onShowStopwatchView(boolean bShow) {
                recalcLayoutDocTipBar();
            }
        });

        //remind view
        RemindMgr.getInstance().setViewBox((ViewGroup) this.findViewById(R.id.remind_view));

        //tanmu view
        m_module_tanmu_portrait_box = (LinearLayout)findViewById(R.id.module_tanmu_portrait_view_box);
        m_module_tanmu_portrait_box.removeAllViews();
        m_module_tanmu_portrait_box.addView(m_Tanmu_Portrait_View);
        m_module_tanmu_landscape_box = (LinearLayout)findViewById(R.id.module_tanmu_landscape_view_box);
        m_Tanmu_Landscape_View = findViewById(R.id.module_tanmu_landscape_view);
        // A missing preference defaults to 1, so the barrage starts visible.
        if (iMeetingApp.getInstance().getpreint("tanmushow", 1) == 1) {
            m_bShowTanmuView = true;
        }
        else {
            m_bShowTanmuView = false;
        }
        m_module_giftshowview_box = (LinearLayout)findViewById(R.id.module_giftshowview_box);
        if (iMeetingApp.getInstance().canShowGift()) {
            m_module_giftshowview_box.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE, not GONE, so the gift box keeps its layout slot and adjustGiftShowView
            // can still position it.
            m_module_giftshowview_box.setVisibility(View.INVISIBLE);
        }

        //right view
        m_module_rightview_box.removeAllViews();
        m_module_rightview_box.addView(m_Right_View);

        LayoutInflater f1 = getLayoutInflater();
        RelativeLayout tutorial_layout = (RelativeLayout)findViewById(R.id.module_tutorial);
        // Inflating with the parent but attachToRoot false gives the view the right LayoutParams
        // type. It is then attached explicitly, after the container has been cleared.
        m_Module_TutorialView = f1.inflate(R.layout.tutorial_teacher, tutorial_layout, false);
        tutorial_layout.removeAllViews();
        tutorial_layout.addView(m_Module_TutorialView);
        tutorial_layout.setVisibility(View.VISIBLE);

        //set down view
        m_MeetingTabTeacherView_ViewPager = (CustomViewPager)m_Module_MeetingTabTeacherView.findViewById(R.id.downview_viewpager);

        // The six pager pages are inflated against the pager for layout params only. setViewPager
        // decides which of them are added to the pager.
        m_Pager_ChatView = f1.inflate(R.layout.chatpagerview, m_MeetingTabTeacherView_ViewPager, false);
        m_Pager_AskQuestionView = f1.inflate(R.layout.askpagerview, m_MeetingTabTeacherView_ViewPager, false);
        m_Pager_HandsUpView = f1.inflate(R.layout.handsuppagerview, m_MeetingTabTeacherView_ViewPager, false);
        m_Pager_DocQuickView = f1.inflate(R.layout.docquickpagerview, m_MeetingTabTeacherView_ViewPager, false);
        m_Pager_ExamTeacherView = f1.inflate(R.layout.exampagerview, m_MeetingTabTeacherView_ViewPager, false);
        m_Pager_UserListView = f1.inflate(R.layout.userlistpagerview, m_MeetingTabTeacherView_ViewPager, false);
        //end set down view

        //set videoview box
        m_module_videoview_box = (LinearLayout)m_Module_MainView.findViewById(R.id.module_videoview_box);
        //end set videoview box

        //set docview box
        m_module_docview_box = (LinearLayout)m_Module_MainView.findViewById(R.id.module_docview_box);
        //end set docview box

        LinearLayout deskshare_box = (LinearLayout)m_Module_MainView.findViewById(R.id.module_deskshareview_box);
        // The desk-share view starts inside the main view's desk-share box. In portrait, the
        // runnable posted at the end of onCreate moves it into the doc quick view's box.
        m_Module_DSView = f1.inflate(R.layout.dv_deskshareview, deskshare_box, false);
        deskshare_box.removeAllViews();
        deskshare_box.addView(m_Module_DSView);

        // The tab panel height is picked from the physical screen height. Screens shorter than 667
        // dp, converted to pixels, get a 300 dp panel and taller ones get 400 dp. recalcLayout
        // later replaces the height.
        int m_includeBoxHeight = (int) VPUtils.dip2px(667);

        RelativeLayout.LayoutParams RLlayoutParam = (RelativeLayout.LayoutParams) m_module_mtabview_box.getLayoutParams();
        if (metrics.heightPixels < m_includeBoxHeight)
        {
            RLlayoutParam.height = (int) VPUtils.dip2px(300);
        }
        else
        {
            RLlayoutParam.height = (int) VPUtils.dip2px(400);
        }
        m_module_mtabview_box.setLayoutParams(RLlayoutParam);


        // The tab panel module is put into the panel box before the controllers exist.
        // switchShowController(1) only touches views, and this also sets m_currentShowViewType to
        // 1.
        switchShowController(1);

        // Must come after every module view above has been inflated. Each controller is
        // initialised on one of those views.
        initViewController();

        ViewGroup videoOneVideoBox = (ViewGroup)m_module_videoview_box.findViewById(R.id.module_onevideoview_box);
        // The video view is attached only after VideoViewController has been initialised on it.
        videoOneVideoBox.addView(m_Module_VideoView);

        // Needs m_VideoViewController, so it can only run after initViewController.
        setVideoDocShowMode(IMainActivity.VideoDocShowType.VideoCorner);

        // Must follow initViewController. setViewPager writes page indices into
        // m_MTabTeacherViewController and m_QExamTeacherViewController.
        setViewPager();

        m_activityView = findViewById(R.id.app_view);
        // The keyboard threshold is a third of the screen height read here; onLayoutChange
        // compares against it.
        m_activityHeight = metrics.heightPixels;
        m_keyHeight = m_activityHeight/3;
        DocManger.getInstance().setAct(this);
        // Each singleton manager gets the controller that draws its UI. Manager events arriving
        // before this point would have no view to update.
        FastTestMgr.getInstance().setVC(m_QExamViewController);
        FastTestMgr.getInstance().setQExamAssistantViewController(m_QExamTeacherViewController);
        VoteMgr.getInstance().setVC(m_VoteViewController);
        CTestMgr.getInstance().setVC(m_TestViewController);
        ChatMgr.getInstance().setVC(m_ChatViewController);
        AskQuestionMgr.getInstance().setVC(m_AskQuestionViewController);

        // These registrations feed kickout, onBroadMessage, onTimer and the other callbacks below.
        // unRegister removes them in onDestroy.
        SyncMgr.getInstance().registerWindowSync(this);
        SyncMgr.getInstance().registerMsgStation(this);
        UserRosterMgr.getInstance().setRefreshHandler(m_refreshMainHandler);
        AudioMgr.getInstance(); // init AudioMgr

        VideoMgr.getInstance(); //init VideoMgr

        // A forced layout pass runs first. onButtonViewClicked then toggles the toolbar from its
        // initial visibility to set the starting chrome state.
        recalcLayout(true);
        onButtonViewClicked();
        MeetingMgr.getInstance().startInital();

        registerObserver();

        // Runs asynchronously. Progress, success and failure come back as messages to
        // m_LoginResultHandler.
        login();

        // A landscape-locked launch goes straight to full screen after the current message is
        // handled. Otherwise the desk-share view moves into the portrait quick-view box once the
        // views exist.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            //自动切换到横屏
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    clickIntoFullScreenButton();
                    recalcLayout_Landscape(true);
                }
            });
        }
        else {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (m_DSViewController != null) {
                        m_DSViewController.switchDSViewBox(m_DocQuickViewController.getDSViewBox());
                    }
                }
            });
        }

        // Showing or hiding the system bars changes the usable area, so a full layout pass is
        // forced.
        this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                recalcLayout(true);
            }
        });
    }

    /**
     * Creates each controller and binds it to the view it manages. Several controllers share the
     * tab panel view. Order matters: DocOpenFileController must exist before
     * DocQuickViewController takes it, DocQuickViewController must exist before its thumbnail box
     * becomes the doc view's portrait attach point, and VideoViewController must exist before the
     * main view controller is given it.
     */
    private void initViewController() {
        //add viewcontroller
        m_DownToolViewController = new DownToolViewController();
        // The down toolbar controller is initialised without a view of its own.
        m_DownToolViewController.initOnCreate(null);

        m_MTabTeacherViewController = new MTabTeacherViewController();
        m_MTabTeacherViewController.initOnCreate(m_Module_MeetingTabTeacherView);

        m_ChatViewController = new ChatViewController();
        m_ChatViewController.initOnCreate(m_Module_MeetingTabTeacherView);

        m_HandsUpViewController = new HandsUpViewController();
        m_HandsUpViewController.initOnCreate(m_Module_MeetingTabTeacherView);

        m_QExamViewController = new QExamViewController();
        m_QExamViewController.initOnCreate(m_Module_QExamView);

        m_VoteViewController = new VoteViewController();
        m_VoteViewController.initOnCreate(m_Module_VoteView);

        m_TestViewController = new TestViewController();
        m_TestViewController.initOnCreate(m_Module_TestView);

        m_UserListViewController = new UserListViewController();
        m_UserListViewController.initOnCreate(m_Module_MeetingTabTeacherView);

        m_DocViewController = new DocViewController();
        m_DocViewController.initOnCreate(m_Module_DocView);

        m_DSViewController = new DSViewController();
        m_DSViewController.initOnCreate(m_Module_DSView);

        m_VideoViewController = new VideoViewController();
        m_VideoViewController.initOnCreate(m_Module_VideoView);
        VideoMgr.getInstance().setVideoViewController(m_VideoViewController);

        m_AskQuestionViewController = new AskQuestionViewController();
        m_AskQuestionViewController.initOnCreate(m_Module_MeetingTabTeacherView);

        m_DocOpenFileController = new DocOpenFileController(this);
        m_DocOpenFileController.initOnCreate(m_Module_CloudDocListView);

        m_DocQuickViewController = new DocQuickViewController();
        m_DocQuickViewController.setDocOpenFileController(m_DocOpenFileController);
        m_DocQuickViewController.setDocViewController(m_DocViewController);
        m_DocQuickViewController.initOnCreate(m_Pager_DocQuickView);

        // The document view moves between two parents: the main view's doc box in landscape and
        // the quick view's thumbnail area in portrait. It starts attached in portrait.
        m_DocViewController.setLandscapeAttachBox(m_module_docview_box);
        m_DocViewController.setPortraitAttachBox(m_DocQuickViewController.getThumbnailViewBox());
        m_DocViewController.setToPortraitAttachMode();

        m_QExamTeacherViewController = new QExamTeacherViewController();
        // The exam controller keeps a back-reference to this activity.
        m_QExamTeacherViewController.m_pExzmActivityTeacher = this;
        m_QExamTeacherViewController.initOnCreate(m_Pager_ExamTeacherView);

        m_MainViewController = new TeacherMainViewController();
        m_MainViewController.initOnCreate(m_Module_MainView);
        m_MainViewController.setVideoViewController(m_VideoViewController);

        VideoMgr.getInstance().setTeacherMainViewController(m_MainViewController);

        m_ToolBarViewController = new TeacherToolBarViewController();
        m_ToolBarViewController.initOnCreate(m_Toolbar_View);

        m_TeacherBtnViewController = new TeacherBtnViewController();
        m_TeacherBtnViewController.initOnCreate(m_Sidebar_View);

        m_RightViewController = new TeacherRightViewController();
        m_RightViewController.initOnCreate(m_Right_View);
        // The right detail view starts hidden. onButtonViewClicked and recalcLayout_Landscape
        // check its visibility to decide what a tap does.
        m_RightViewController.hideRightView();

        m_TutorialTeacherViewController = new TutorialTeacherViewController();
        m_TutorialTeacherViewController.initOnCreate(m_Module_TutorialView);
        m_TutorialTeacherViewController.setDocQUickViewTopBlock(
                m_Pager_DocQuickView.findViewById(R.id.docquickview_topblock));

        m_TanmuViewController = new TanmuViewController();
        m_TanmuViewController.initOnCreate(m_Tanmu_Portrait_View, m_Tanmu_Landscape_View, null);
        // Applies the m_bShowTanmuView value read in onCreate now that the barrage controller
        // exists.
        checkShowHideTanmu();

        m_GiftViewController = new GiftViewController();
        m_GiftViewController.initOnCreate(null, null, m_module_giftshowview_box);
        GiftMgr.getInstance().setVC(m_GiftViewController);

        //end add

        //set interface
        setViewControllerListeners();
        //end set
    }

    /**
     * Tap routing depends on orientation. The document view reacts to single taps only in
     * landscape and to double taps always. The desk-share view reacts to both. The main view
     * reacts only in portrait. The video view reacts only in landscape, and to single taps only
     * while a local or remote video is visible. Every handler returns false, so the gesture is not
     * consumed.
     */
    private void setViewControllerListeners() {
        m_DocViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (!isPortraitMode()) {
                    iMeetingApp.getInstance().hideSoftInput();
                    onButtonViewClicked();
                }
                return false;
            }
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                iMeetingApp.getInstance().hideSoftInput();
                onButtonViewDoubleClicked();
                return false;
            }
        });

        m_DSViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                iMeetingApp.getInstance().hideSoftInput();
                onButtonViewClicked();
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                iMeetingApp.getInstance().hideSoftInput();
                onButtonViewDoubleClicked();
                return false;
            }
        });

        m_MainViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (isPortraitMode()) {
                    iMeetingApp.getInstance().hideSoftInput();
                    onButtonViewClicked();
                }
                return false;
            }
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isPortraitMode()) {
                    iMeetingApp.getInstance().hideSoftInput();
                    onButtonViewDoubleClicked();
                }
                return false;
            }
        });

        m_VideoViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (!isPortraitMode()) {
                    if (m_VideoViewController.isLocalVideoViewShowed()
                            || m_VideoViewController.isRemoteVideoViewShowed()) {
                        iMeetingApp.getInstance().hideSoftInput();
                        onButtonViewClicked();
                    }
                }
                return false;
            }
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!isPortraitMode()) {
                    iMeetingApp.getInstance().hideSoftInput();
                    onButtonViewDoubleClicked();
                }
                return false;
            }
        });

        // The chat, ask-question and hands-up controllers report page tips through the tab
        // controller's callback.
        m_ChatViewController.setITabViewCallBack(m_MTabTeacherViewController.getTabViewCallBack());
        m_AskQuestionViewController.setITabViewCallBack(m_MTabTeacherViewController.getTabViewCallBack());
        m_HandsUpViewController.setITabViewCallBack(m_MTabTeacherViewController.getTabViewCallBack());

        // Runs on every global layout. The unforced recalcLayout only compares the screen size
        // with the cached one, so most passes stop early.
        this.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recalcLayout(false);
            }
        });

        MTabTeacherViewController.IMTabTeacherViewCallBack pTabTeacherCallBack = new MTabTeacherViewController.IMTabTeacherViewCallBack() {
            @Override
            public void onSwitchButtonClicked(boolean bExpanded) {
                onSwitchMTabView(bExpanded, false);
            }
        };
        m_MTabTeacherViewController.setExpandButtonClickListener(pTabTeacherCallBack);

        TeacherBtnViewController.ITeacherBtnViewCallBack pTeacherBtnViewCallBack = new TeacherBtnViewController.ITeacherBtnViewCallBack() {
            @Override
            public void onMainButtonClicked() {
                onSideBarMainButtonClicked();
            }

            @Override
            public void onChatButtonClicked() {
                onSideBarChatButtonClicked();
            }

            @Override
            public void onAskButtonClicked() {
                onSideBarAskButtonClicked();
            }

            @Override
            public void onHandsUpButtonClicked() {
                onSideBarHandsUpButtonClicked();
            }

            @Override
            public void onClassTestButtonClicked() {

            }

            // The side bar asks the tab controller whether to show a tip badge for an icon. It
            // answers false until that controller exists.
            @Override
            public boolean getIconTipTypeShow(int iconType) {
                if (m_MTabTeacherViewController != null) {
                    return m_MTabTeacherViewController.getIconTipTypeShow(iconType);
                }
                return false;
            }
        };
        m_TeacherBtnViewController.setSideBarButtonClickListener(pTeacherBtnViewCallBack);

        TeacherToolBarViewController.IToolBarViewCallBack pToolBarViewCallBack = new TeacherToolBarViewController.IToolBarViewCallBack() {
            @Override
            public void onTanmuButtonClicked() {
                onToolBarTanmuButtonClicked();
            }

            @Override
            public void onBackButtonClicked() {
                onToolBarBackButtonClicked();
            }

            @Override
            public void onMicButtonClicked() {
                onToolBarMicButtonClicked();
            }

            @Override
            public void onCameraButtonClicked() {
                onToolBarCameraButtonClicked();
            }

            @Override
            public void onMoreButtonClicked() {
                onToolBarMoreButtonClicked();
            }

            @Override
            public void onCloudDocButtonClicked() {
                onToolBarCloudDocButtonClicked();
            }

            @Override
            public void onNewWhiteboardBtn() {
                onToolBarNewWhiteboardButtonClicked();
            }

            @Override
            public void onSwitchDocBtn() {
                onToolBarSwitchDocButtonClicked();
            }

            @Override
            public void onCloseDocBtn() {
                onToolBarCloseDocButtonClicked();
            }
        };
        m_ToolBarViewController.setToolBarButtonClickListener(pToolBarViewCallBack);

        DocQuickViewController.IDocQuickViewCallBack pDocQuickViewCallBack = new DocQuickViewController.IDocQuickViewCallBack() {
            @Override
            public void onFullScreenButtonClicked() {
                onDocQuickViewFullScreenButtonClicked();
            }
        };
        m_DocQuickViewController.setDocQuickViewButtonClickListener(pDocQuickViewCallBack);

        TeacherMainViewController.ITeacherMainViewCallBack pTeacherMainViewCallBackCallBack = new TeacherMainViewController.ITeacherMainViewCallBack() {
            @Override
            public void onOpenCameraTextClicked() {
                onCameraBtn();
            }

            @Override
            public void onShowDocTextClicked() {
                clickIntoFullScreenButton();
            }

            @Override
            public void onShowOnlineNumClicked() {
                clickIntoOnlineList();
            }
        };
        m_MainViewController.setTeacherMainViewClickListener(pTeacherMainViewCallBackCallBack);

        DocViewController.IDocViewCallBack pDocViewCallBack = new DocViewController.IDocViewCallBack() {
            @Override
            public void onShowCloudDocTextClicked() {
                onToolBarCloudDocButtonClicked();
            }
        };
        m_DocViewController.setDocViewClickListener(pDocViewCallBack);

        // The desk-share/doc switch buttons are wired only when the button layout is present in
        // the inflated layout.
        RelativeLayout module_buttonview_layout = (RelativeLayout)this.findViewById(R.id.module_buttonview);
        if (module_buttonview_layout != null) {
            setClickListen(R.id.button_intodeskshare, module_buttonview_layout);
            setClickListen(R.id.button_intodocview, module_buttonview_layout);
        }
    }

    /**
     * Looks up the button by id inside v and dispatches its clicks by view id. The button must
     * exist in v. The click time is stored in m_nLastClickListenTime.
     */
    public void setClickListen(int id, View v) {
        Button btn = (Button) v.findViewById(id);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                m_nLastClickListenTime = VPUtils.timeGetTime();
                if (id == R.id.button_intodeskshare) {
                    clickIntoDeskShare();
                }
                else if (id == R.id.button_intodocview) {
                    clickIntoDocView();
                }
            }
        });
    }

    /**
     * Only acts while a desktop share is running. Otherwise there is no share view to switch to.
     */
    public void clickIntoDeskShare() {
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
     * The side bar's visibility controls whether the desk-share/doc buttons are shown, so both
     * hide and show re-run checkDSView.
     */
    public void onTeacherBtnViewHideBarView() {
        checkDSView();
    }

    public void onTeacherBtnViewShowBarView() {
        checkDSView();
    }

    /**
     * Builds the pager pages. Chat and doc thumbnails are always present. Ask and hands-up are
     * added outside one-to-one mode, exam the same, and the user list when UserMgr asks for it.
     * Each included page's index is written into the tab controller and its title block is made
     * visible again.
     */
    private void setViewPager()
    {
        // All optional title blocks start hidden. Each is shown again only when its page is added
        // below.
        m_Module_MeetingTabTeacherView.findViewById(R.id.askques_title_block).setVisibility(View.GONE);
        m_Module_MeetingTabTeacherView.findViewById(R.id.handsup_title_block).setVisibility(View.GONE);
        m_Module_MeetingTabTeacherView.findViewById(R.id.exam_title_block).setVisibility(View.GONE);
        m_Module_MeetingTabTeacherView.findViewById(R.id.userlist_title_block).setVisibility(View.GONE);

        int [] virtualKeySize = VPUtils.getScreenSize(this, true);

        // On screens narrower than 390 dp, every tab title and the underline page width shrink to
        // 45 dp so all tabs fit.
        if ((int)VPUtils.px2dip(virtualKeySize[0]) < 390) {
            LineDrawView line = (LineDrawView)m_Module_MeetingTabTeacherView.findViewById(R.id.tab_underline2);
            if (line != null) {
                line.setPageWidth(VPUtils.dip2px(45));
            }
            VPUtils.setViewSize(m_Module_MeetingTabTeacherView.findViewById(R.id.chat_title_block),
                    VPUtils.dip2px(45), 0);
            VPUtils.setViewSize(m_Module_MeetingTabTeacherView.findViewById(R.id.askques_title_block),
                    VPUtils.dip2px(45), 0);
            VPUtils.setViewSize(m_Module_MeetingTabTeacherView.findViewById(R.id.handsup_title_block),
                    VPUtils.dip2px(45), 0);
            VPUtils.setViewSize(m_Module_MeetingTabTeacherView.findViewById(R.id.docquick_title_block),
                    VPUtils.dip2px(45), 0);
            VPUtils.setViewSize(m_Module_MeetingTabTeacherView.findViewById(R.id.exam_title_block),
                    VPUtils.dip2px(45), 0);
            VPUtils.setViewSize(m_Module_MeetingTabTeacherView.findViewById(R.id.userlist_title_block),
                    VPUtils.dip2px(45), 0);
        }


        // Default page indices when every page is present. Pages that are left out never get an
        // index written into the tab controller here.
        int m_Val_PAGE_CHATMODE = 0;
        int m_Val_PAGE_ASKMODE = 1;
        int m_Val_PAGE_HANDSUPMODE = 2;
        int m_Val_PAGE_DOCTHUMBNAILMODE = 3;
        int m_Val_PAGE_QEXAMMODE = 4;
        int m_Val_PAGE_USERLISTMODE = 5;

        m_MTabViewList.add(m_Pager_ChatView);
        m_MTabTeacherViewController.m_Val_PAGE_CHATMODE = m_Val_PAGE_CHATMODE;

        // Outside one-to-one mode, ask-question and hands-up follow chat as pages 1 and 2.
        if (!GlobalSetting.getInstance().isOneToOneMode())
        {
            m_MTabViewList.add(m_Pager_AskQuestionView);
            m_MTabTeacherViewController.m_Val_PAGE_ASKMODE = m_Val_PAGE_ASKMODE;
            m_MTabViewList.add(m_Pager_HandsUpView);
            m_MTabTeacherViewController.m_Val_PAGE_HANDSUPMODE = m_Val_PAGE_HANDSUPMODE;

            m_Module_MeetingTabTeacherView.findViewById(R.id.askques_title_block).setVisibility(View.VISIBLE);
            m_Module_MeetingTabTeacherView.findViewById(R.id.handsup_title_block).setVisibility(View.VISIBLE);
        }
        else
        {
            // without the ask and hands-up pages the following pages move forward
            m_Val_PAGE_DOCTHUMBNAILMODE = m_Val_PAGE_ASKMODE;
            // In one-to-one mode the order becomes chat 0, doc thumbnails 1, user list 2. There is
            // no ask, hands-up or exam page.
            m_Val_PAGE_USERLISTMODE = m_Val_PAGE_ASKMODE + 1;
        }

        m_MTabViewList.add(m_Pager_DocQuickView);
        m_MTabTeacherViewController.m_Val_PAGE_DOCTHUMBNAILMODE = m_Val_PAGE_DOCTHUMBNAILMODE;

        if (!GlobalSetting.getInstance().isOneToOneMode())
        {
            m_MTabViewList.add(m_Pager_ExamTeacherView);
            m_MTabTeacherViewController.m_Val_PAGE_QEXAMMODE = m_Val_PAGE_QEXAMMODE;

            // The exam controller learns its own page number so it can select or detect its page.
            m_QExamTeacherViewController.m_nPagerIDInViewPager = m_MTabTeacherViewController.m_Val_PAGE_QEXAMMODE;

            m_Module_MeetingTabTeacherView.findViewById(R.id.exam_title_block).setVisibility(View.VISIBLE);
        }

        // The user-list default of 5 assumes chat, ask, hands-up, doc and exam come before it.
        // That holds outside one-to-one mode.
        if (UserMgr.getInstance().isNeedShowUserList()) {
            m_MTabViewList.add(m_Pager_UserListView);
            m_MTabTeacherViewController.m_Val_PAGE_USERLISTMODE = m_Val_PAGE_USERLISTMODE;
            m_Module_MeetingTabTeacherView.findViewById(R.id.userlist_title_block).setVisibility(View.VISIBLE);
        }

        // Maps the selected page index back to a tab. It compares against the indices stored in
        // the tab controller, so it follows whatever order setViewPager produced.
        m_MeetingTabTeacherView_ViewPager.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                if (index == m_MTabTeacherViewController.m_Val_PAGE_CHATMODE) {
                    m_MTabTeacherViewController.clickChatView(true);
                }
                else if (index == m_MTabTeacherViewController.m_Val_PAGE_ASKMODE) {
                    m_MTabTeacherViewController.clickAskQuestionView(true);
                }
                else if (index == m_MTabTeacherViewController.m_Val_PAGE_HANDSUPMODE) {
                    m_MTabTeacherViewController.clickHandsUpView(true);
                }
                else if (index == m_MTabTeacherViewController.m_Val_PAGE_DOCTHUMBNAILMODE) {
                    m_MTabTeacherViewController.clickDocQuickView(true);
                    // Opening the doc thumbnail page also refreshes the cloud document list if
                    // nothing has been loaded yet.
                    m_DocQuickViewController.doCloudDocListRefreshWhenNone();
                }
                else if (index == m_MTabTeacherViewController.m_Val_PAGE_QEXAMMODE) {
                    m_MTabTeacherViewController.clickQExamView(true);
                }
                else if (index == m_MTabTeacherViewController.m_Val_PAGE_USERLISTMODE) {
                    m_MTabTeacherViewController.clickUserListView(true);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // position plus offset is the fractional page under scroll. The ask-question
                // delete popup is closed unless the pager is within 0.1 of page 1. For example,
                // halfway from page 0 to page 1 gives 0.5, which closes it.
                LineDrawView myLineView = (LineDrawView) m_Module_MeetingTabTeacherView.findViewById(R.id.tab_underline2);
                myLineView.setOffset(arg0, arg1);
                float fValue = (float) arg0;
                fValue += arg1;
                if ((0.9f > fValue || fValue > 1.1f) && m_AskQuestionViewController != null) {
                    m_AskQuestionViewController.hideDeletePopupWindow();
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        }		);

        // The pages are permanent views. destroyItem only hides a page and instantiateItem shows
        // it again and returns the same view, so isViewFromObject can compare by identity.
        m_MTabViewAdapter = new PagerAdapter()
        {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return m_MTabViewList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                m_MTabViewList.get(position).setVisibility(View.INVISIBLE);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                m_MTabViewList.get(position).setVisibility(View.VISIBLE);
                return m_MTabViewList.get(position);
            }
        };

        m_MeetingTabTeacherView_ViewPager.setAdapter(m_MTabViewAdapter);
        // The pages are added to the pager as children here, because instantiateItem never adds
        // them to the container.
        for (int i = 0; i < m_MTabViewList.size(); i++)
        {
            m_MeetingTabTeacherView_ViewPager.addView(m_MTabViewList.get(i));
        }
    }

    /**
     * Re-sends the video sync whenever DocManger reports an "onDocNumChange" event. Any other
     * event is ignored. The data object is cast to VPEvent without a check.
     */
    private void registerObserver() {
        m_docObserver = new Observer() {
            @Override
            public void update(Observable o, Object data) {
                if (((VPObservable.VPEvent) data).strEventName
                        .equals("onDocNumChange")) {
                    //sync the video
                    VideoMgr.getInstance().syncVideoSend();
                }
            }
        };
        DocManger.getInstance().addDocOperationObserver(m_docObserver);
    }

    public CustomViewPager getChatCustomViewPager()
    {
        return m_MeetingTabTeacherView_ViewPager;
    }

    public View getChatViewPager()
    {
        return m_Pager_ChatView;
    }

    public View getAskViewPager()
    {
        return m_Pager_AskQuestionView;
    }

    public View getUserListViewPager()
    {
        return m_Pager_UserListView;
    }

    public View getHandsUpViewPager()
    {
        return m_Pager_HandsUpView;
    }

    public View getDocQuickViewPager()
    {
        return m_Pager_DocQuickView;
    }

    public View getClassTestViewPager()
    {
        return null;
    }

    public View getVideoModeViewPager()
    {
        return null;
    }

    /**
     * The menu is cleared before the superclass prepares it. Returning true keeps the (empty) menu
     * allowed to show.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        menu.clear();
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case 102: {
                // Item 102 deletes the app's temporary files and shows a tip with the number
                // removed. Item 104 mails the crash log.
                int fileCount = iMeetingApp.getInstance().cleanAllTmpFiles();
                String msg = String.format("已删除了%d个临时文件", fileCount);
                iMeetingApp.getInstance().showAppTips(msg);
            }
            break;
            case 103: {
                String nulldata = null;
                nulldata.getBytes();
            }
            break;
            case 104: {
                CrashHandler.getInstance().sendLogMailWithCrashInfo(null);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Back in landscape leaves full screen. Back in portrait asks whether to exit the class.
     * super.onKeyDown is never called, and every key returns false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK: {
                if (!isPortraitMode()) {
                    clickExitFullScreenButton();
                }
                else {
                    exitMeeting();
                }
            }
            break;
        }
        return false;
    }

    public boolean isExitMeeting() {
        return m_isExit;
    }

    /**
     * Returns true only if the preferences file named after the meeting ID holds the current times
     * ID, this user's web user ID and a non-zero "evaluate". For example, a stored timesID "3"
     * while the current one is 4 gives false before the other keys are read.
     */
    public boolean isEvaluated(){

        SharedPreferences sp = getSharedPreferences(String.valueOf(MeetingMgr.meetingID()), 0);
        String timesId = sp.getString("timesID", "");
        short uCurTimesId = MeetingMgr.timesID();
        if (timesId.compareTo(String.valueOf(uCurTimesId)) != 0){
            return false;
        }
        String webUserId = sp.getString("webUserId", "");
        long myweb = MeetingMgr.myWebUserID();
        if (webUserId.compareTo(String.valueOf(myweb)) != 0){
            return false;
        }

        if(0 != sp.getInt("evaluate",0))
            return true;

        return false;
    }

    /**
     * Asks for confirmation. On confirm it removes the notification bar, marks the activity as
     * exiting and runs onExit. Cancel only dismisses the dialog.
     */
    public void exitMeeting() {

        final MainActivityTeacher act = MainActivityTeacher.this;

        new AlertDialog.Builder(MainActivityTeacher.this).setTitle("退出")
                .setMessage("是否退出课堂？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                iMeetingApp.getInstance().deleteNotifyBar(act);
                                m_isExit = true;
                                onExit();
                            }
                        }).setNegativeButton("取消",
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                }).show();
    }

    private int m_nLastClickListenTime = 0;

    /**
     * Posts a forced relayout for after resume. It re-attaches the keyboard-detecting layout
     * listener and re-takes the wake lock released in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        recalcLayoutPost();
        if (m_activityView != null) {
            m_activityView.addOnLayoutChangeListener(this);
        }
        VPLog.logI(" Start");
        if (!m_bWklk)
        {
            m_wklk.acquire();
            m_bWklk = true;
        }

        // Without a server address there is nothing to connect to, so the activity exits.
        if (MeetingMgr.serverDomainOrIP() == null || MeetingMgr.serverDomainOrIP().isEmpty()) {
            onExit();
        }

        if (m_VideoViewController != null) {
            // Camera capture and video renderers are restarted if they were suspended while the
            // activity was in the background.
            m_VideoViewController.checkNeedResumeCamera();
            VideoMgr.getInstance().checkNeedResumeAllVideoRenders();
        }

        VPLog.logI(" Done");
    }

    @Override
    protected void onPause() {
        // The wake lock is released while the activity is not in the foreground.
        super.onPause();
        VPLog.logI(" Start");
        if (m_bWklk)
        {
            m_wklk.release();
            m_bWklk = false;
        }

        VPLog.logI(" Done");
    }

    /**
     * arg1 carries the event type and arg2 its variant. For MESSAGE_LOGIN, a non-zero arg2 means a
     * reconnect. For MESSAGE_LOGIN_FAILED, arg2 0 is a first-login failure, 1 a reconnect failure
     * and 2 an exit with an empty reason. The mail results only show a tip.
     */
    public Handler m_LoginResultHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.arg1 == MeetingMgr.MESSAGE_MAIL_SEND_OK) {
                iMeetingApp.getInstance().showAppTips("发送邮件成功");
                return;
            }
            else if (msg.arg1 == MeetingMgr.MESSAGE_MAIL_SEND_FAIL) {
                iMeetingApp.getInstance().showAppTips("发送邮件失败");
                return;
            }
            else if (msg.arg1 == MeetingMgr.MESSAGE_LOGIN) {
                onMainThreadLoginStart(msg.arg2 == 0?false:true);
            }
            else if (msg.arg1 == MeetingMgr.MESSAGE_LOGIN_OK) {
                onMainThreadLoginFinish();
            }
            else if (msg.arg1 == MeetingMgr.MESSAGE_LOGIN_FAILED) {
                MeetingMgr meetingMgr = MeetingMgr.getInstance();
                // The server's response code is read from MeetingMgr's last result and is turned
                // into a readable reason by VP_ErrorDesc.
                int response = meetingMgr.m_RetInfoData.response;
                if (msg.arg2 == 0) {
                    iMeetingApp.getInstance().m_strLastExitReason = "登录失败，";
                    iMeetingApp.getInstance().m_strLastExitReason += VP_ErrorDesc.getInstance().getDesc(response);
                    iMeetingApp.getInstance().m_strLastExitReason +=
                            "(" + response + ")，退出课堂！";
                }
                else if (msg.arg2 == 1) {
                    // A failed reconnect with response 0 leaves any earlier exit reason unchanged.
                    if (response != 0) {
                        iMeetingApp.getInstance().m_strLastExitReason = "重连失败，";
                        iMeetingApp.getInstance().m_strLastExitReason += VP_ErrorDesc.getInstance().getDesc(response);
                        iMeetingApp.getInstance().m_strLastExitReason += "(" + response + ")，退出课堂！";
                    }
                }
                else if(msg.arg2 == 2){
                    iMeetingApp.getInstance().m_strLastExitReason = "";
                }

                // When the class was opened from another app, the reason is shown in an alert that
                // exits. Otherwise the activity exits directly.
                if(VPWebLoginMgr.getInstance().m_b3rdAppCall) {
                    BaseActivity act = iMeetingApp.getInstance().getMainActivity();
                    iMeetingApp.getInstance().alertWithExit(iMeetingApp.getInstance().m_strLastExitReason, act);
                }
                else{
                    onExit();
                }

            }
        }
    };



    public Handler getLoginResultHandler()
    {
        return m_LoginResultHandler;
    }

    /**
     * Returns loginAsync's result. The actual outcome arrives later through m_LoginResultHandler.
     */
    public boolean login() {
        VPLog.logI("Login");
        return MeetingMgr.getInstance().loginAsync(m_LoginResultHandler);
    }

    /**
     * Called at the start of a login or reconnect. It closes dialogs, covers the screen with a
     * login animation, disables the toolbar and hides the barrage. On a reconnect it also resets
     * the user list, hands-up, video and desktop-share managers and ends any stopwatch or
     * countdown.
     */
    public void onMainThreadLoginStart(boolean bReconn) {
        VPLog.logI("onMainThreadLoginStart bReconn=%b", bReconn);

        endAllDialogs();
        RelativeLayout reconnectionLayout = (RelativeLayout) findViewById(R.id.main_reconnection);
        // Old content is cleared so repeated reconnects do not stack animation views.
        reconnectionLayout.removeAllViews();
        reconnectionLayout.setVisibility(View.VISIBLE);
        m_bInReLoginView = true;

        m_ToolBarViewController.setButtonEnable(false);
        showHideTanmuSurfaceView(false);

        LoginAnimView loginAnimView = new LoginAnimView(this, R.id.main_reconnection);
        loginAnimView.initFlater();
        loginAnimView.startAnim();
        if (bReconn) {
            //重连
            UserListMgr.getInstance().onReconnect();
            HandsUpMgr.getInstance().onReconnect();
            VideoMgr.getInstance().onReconnect();
            DesktopShareMgr.getInstance().onReconnect();
            StopwatchMgr.getInstance().getController().endStopwatchOrCountDown(true);

            loginAnimView.setText("正在重连，请稍候...");
        }
        else {
            //first login
            loginAnimView.setText("正在登录课堂，请稍候...");
        }

        if (m_TutorialTeacherViewController != null) {
            m_TutorialTeacherViewController.onConnect(false);
        }

        reconnectionLayout.addView(loginAnimView.getLoginAnimView());

        // Returning true consumes every touch, so nothing under the overlay or the toolbar's mask
        // view can be clicked while connecting.
        reconnectionLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        m_Toolbar_View.findViewById(R.id.maskclickview).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The toolbar is shown for the current orientation. Its buttons stay inactive because
        // m_bInReLoginView is now true.
        showToolbarView(isPortraitMode());
    }

    /**
     * Removes the connecting overlay and re-enables the toolbar and barrage. It broadcasts the
     * barrage state, puts the tab panel back without animation (the saved state in portrait,
     * collapsed in landscape) and resets hands-up state.
     */
    public void onMainThreadLoginFinish() {
        RelativeLayout reconnectionLayout = (RelativeLayout) findViewById(R.id.main_reconnection);
        if (reconnectionLayout == null) {
            return;
        }

        if (m_TutorialTeacherViewController != null) {
            m_TutorialTeacherViewController.onConnect(true);
        }

        reconnectionLayout.setVisibility(View.GONE);
        m_bInReLoginView = false;

        m_ToolBarViewController.setButtonEnable(true);
        showHideTanmuSurfaceView(true);
        // The replacement listener returns false, so touches on the toolbar's mask view pass
        // through again.
        m_Toolbar_View.findViewById(R.id.maskclickview).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        SyncMgr.getInstance().broadMessage(SyncMgr.BWM_TANMU_SHOWSTATUS, 0, 0, m_bShowTanmuView);
        showToolbarView(isPortraitMode());

        if (m_MTabTeacherViewController != null) {
            if (isPortraitMode()) {
                // bImmediately is true, so the panel snaps into place without the 200 ms slide.
                onSwitchMTabView(m_MTabTeacherViewController.getExpanded(), true);
            } else {
                onSwitchMTabView(false, true);
            }
        }

        HandsUpMgr.getInstance().handsStatChanged(0);
    }

    @Override
    protected void onStart() {
        VPLog.logI("Start");
        super.onStart();

        VPLog.logI("Done");
    }

    @Override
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
     * Releases the wake lock if it is still held, removes the registrations made in onCreate and
     * frees recorded receivers. It leaves the meeting only if onExit has not done so already.
     */
    @Override
    protected void onDestroy() {
        VPLog.logI("Start");
        super.onDestroy();
        if (m_wklk != null)
        {
            if (m_bWklk)
            {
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
     * Unregisters the receiver stored under "headsetPlugReceiver" and clears the entry.
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * exceptions are logged, not propagated.
     */
    private void clearDataWhenNoFinish() {
        try {
            Object obj = m_needClearDataMap.get("headsetPlugReceiver");
            if (obj != null) {
                BroadcastReceiver headsetPlugReceiver = (BroadcastReceiver) obj;
                unregisterReceiver(headsetPlugReceiver);
                setNeedClearData("headsetPlugReceiver", null);
            }
        }
        catch (Exception e) {
            VPLog.logE(e.getMessage());
        }
    }

    /**
     * Undoes the SyncMgr registrations from onCreate and the doc observer from registerObserver,
     * and lets the controllers that registered listeners detach them.
     */
    private void unRegister() {
        SyncMgr.getInstance().unRegisterWindowSync(this);
        SyncMgr.getInstance().unRegisterMsgStation(this);

        m_ChatViewController.unRegister();
        m_MTabTeacherViewController.unRegister();
        m_DocQuickViewController.unRegister();
        m_HandsUpViewController.unRegister();

        m_DocViewController.unRegister();
        DocManger.getInstance().deleteDocOperationObserver(m_docObserver);
    }

    /**
     * m_bIsKickouting makes the first kickout win. Later calls return at once, and nothing in this
     * class clears the flag. Another-app launches outside a classroom switch get an alert. Every
     * other case exits directly.
     */
    @Override
    public void kickout(int type) {
        if (m_bIsKickouting) {
            return;
        }
        m_bIsKickouting = true;
        iMeetingApp.getInstance().setKickoutInfo(type);
        if (VPWebLoginMgr.getInstance().m_b3rdAppCall && !iMeetingApp.getInstance().m_bSwitchingClassroom) {
            iMeetingApp.getInstance().alertWithExit(iMeetingApp.getInstance().m_strLastExitReason, this);
        } else {
            onExit();
        }
    }

    @Override
    public void alertWarning(String warning) {
        // The old notification bar is removed first, so only the latest warning is shown.
        iMeetingApp.getInstance().deleteNotifyBar(this);
        iMeetingApp.getInstance().showNotifyBar(warning);
    }

    @Override
    public void showNotify(int msgID, Object msg){
        // Only message ID 3 is handled. Its payload is treated as the praise text and passed to
        // the praise notification.
        if (msgID == 3 && m_PraiseNotifyViewController != null
                && msgID == 3) {
            m_PraiseNotifyViewController.onStartShowNotify((String)msg);
        }
    }

    @Override
    public void onBroadMessage(int msgType, int msg1, long msg2, Object msg) {
        if (msgType == SyncMgr.BWM_ASKQUES_ANSWERING) {
            showAskQuesAnsingView(false);
        } else if (msgType == 22) {
            // Message type 22 carries the wanted barrage state in msg1: 1 shown, 0 hidden. The
            // toolbar toggle runs only on a mismatch. For example, shown with msg1 0 toggles it
            // off, while shown with msg1 1 does nothing.
            if ((m_bShowTanmuView && msg1 != 1) || (!m_bShowTanmuView && msg1 != 0)) {
                onToolBarTanmuButtonClicked();
            }
        }
    }

    @Override
    public void onSyncUserIDChange(int showViewTypeBeforeSyncViewChange, int showViewTypeAfterSyncViewChange) {
        // When the first argument equals this user's ID, the current document view and video state
        // are sent again.
        if (showViewTypeBeforeSyncViewChange == MeetingMgr.myUserID()) {
            //sync the doc
            DocManger.getInstance().syncDocViewSend();
            //end sync doc
            VideoMgr.getInstance().syncVideoSend();
        }
    }

    @Override
    public void onSetWindowStatus(String windowName, int windowStatus) {

    }

    @Override
    public void onChairManChange(boolean bIsChairman) {

    }

    @Override
    public void onUserPrivilegeChange(int nNewPrivilege) {

    }

    @Override
    public void onSetMeetingMode(byte meetingMode) {

    }

    @Override
    public void onWRFPlayingUserIDChange(int webUserID, int bPlaying) {

    }

    /**
     * The closed module always plays the push-down-out animation. If it was in front, the tab
     * panel slides back in and becomes current again.
     */
    @Override
    public void closeShowController(int type) {
        switchShowAnim(type, ANIM_DOWN_OUT);
        if (m_currentShowViewType == type) {
            switchShowAnim(1, ANIM_DOWN_IN);
            switchShowController(1);
        }
    }

    @Override
    public void closeQExamController() {
    }

    public boolean isFullScreenMode() {
        return !isPortraitMode();
    }

    /**
     * Records the previous type, then brings the requested module to the front of the panel box.
     * Quick exam is re-initialised and slides up. Vote and class test leave full screen, and class
     * test animates only when coming from another type. Unknown types reset to the tab panel.
     */
    @Override
    public void switchShowController(int type) {
        int lastType = m_currentShowViewType;
        m_currentShowViewType = type;

        if (type == 1) {
            switchShowController(m_Module_MeetingTabTeacherView);
        } else if (type == 2) {
            iMeetingApp.getInstance().hideSoftInput();
            m_QExamViewController.initOnCreate(m_Module_QExamView);
            switchShowAnim(type, ANIM_UP_IN);
            switchShowController(m_Module_QExamView);
        } else if (type == 3) {
            iMeetingApp.getInstance().hideSoftInput();
            switchShowController(m_Module_VoteView);
            exitFullScreen();
        } else if (type == 4) {
            iMeetingApp.getInstance().hideSoftInput();
            if (lastType != 4) {
                switchShowAnim(type, ANIM_UP_IN);
            }
            switchShowController(m_Module_TestView);
            exitFullScreen();
        } else {
            m_currentShowViewType = 1;
            switchShowController(m_Module_MeetingTabTeacherView);
        }
    }

    @Override
    public int getCurrentShowControllerType() {
        return m_currentShowViewType;
    }

    /**
     * Loads the animation for animType and plays it on the module view of targetType. Unknown
     * target types use the tab panel view.
     */
    public void switchShowAnim(int targetType, int animType) {
        Animation anim=null;

        if (ANIM_UP_IN == animType) {
            anim = AnimationUtils.loadAnimation(this, R.anim.vp_push_up_in);
        } else if (ANIM_UP_OUT == animType) {
            anim = AnimationUtils.loadAnimation(this, R.anim.vp_push_up_out);
        } else if (ANIM_DOWN_IN == animType) {
            anim = AnimationUtils.loadAnimation(this, R.anim.vp_push_down_in);
        } else if (ANIM_DOWN_OUT == animType) {
            anim = AnimationUtils.loadAnimation(this, R.anim.vp_push_down_out);
        }

        View tView;

        if (targetType == 1) {
            tView = m_Module_MeetingTabTeacherView;
        } else if (targetType == 2) {
            tView = m_Module_QExamView;
        } else if (targetType == 3) {
            tView = m_Module_VoteView;
        } else if (targetType == 4) {
            tView = m_Module_TestView;
        } else {
            tView = m_Module_MeetingTabTeacherView;
        }

        tView.startAnimation(anim);
    }

    /**
     * Adds the view to the panel box if it is missing and raises it above its siblings. The others
     * become INVISIBLE, so they stay attached and keep their state. Height -1 is MATCH_PARENT.
     */
    private void switchShowController(View view) {
        if (m_module_mtabview_box.indexOfChild(view) == -1) {
            m_module_mtabview_box.addView(view);
        }
        view.setVisibility(View.VISIBLE);

        m_module_mtabview_box.bringChildToFront(view);

        int chCount = m_module_mtabview_box.getChildCount();
        for (int i = 0; i < chCount; ++i) {
            View child = m_module_mtabview_box.getChildAt(i);
            if (child != view) {
                child.setVisibility(View.INVISIBLE);
            }
        }

        ViewGroup.LayoutParams layout = view.getLayoutParams();
        layout.height = -1;
        view.setLayoutParams(layout);
    }

    @Override
    public void showAppTips(String strTips) {
        iMeetingApp.getInstance().showAppTips(strTips);
    }

    @Override
    public ChatViewController getChatViewController() {
        return m_ChatViewController;
    }

    public AskQuestionViewController getAskQuestionViewController() {
        return m_AskQuestionViewController;
    }

    @Override
    public DocViewController getDocViewController() {
        return m_DocViewController;
    }

    @Override
    public MTabViewController getMTabViewController() {
        return null;
    }

    @Override
    public MTabTeacherViewController getMTabTeacherViewController() {
        return m_MTabTeacherViewController;
    }

    @Override
    public VideoViewController getVideoViewController() {
        return m_VideoViewController;
    }

    @Override
    public DSViewController getDSViewController() {
        return null;
    }

    @Override
    public void showOpenDocFileActivity() {

    }

    /**
     * Start shows the share view and stop returns to the document. After the switch, everything is
     * re-synced from the network.
     */
    @Override
    public void onDesktopShareStartStop(boolean bStart) {
        if (bStart) {
            switchDocAndDSView(true);
        } else {
            switchDocAndDSView(false);
        }

        if (!m_bInisPortraitMode) {
            hideSoftInput();
        }

        //sync send
        MeetingMgr.getInstance().syncAllFromNet();
    }

    /**
     * The vote and class-test buttons leave full screen before their module slides up. The
     * quick-exam button does not. Each records its click time for the matching getLast*Tickcount.
     */
    @Override
    public void onVoteButtonClicked() {
        exitFullScreen();
        m_lastVoteTickcount = VPUtils.timeGetTime();
        if (m_VoteViewController != null) {
            switchShowAnim(3, ANIM_UP_IN);
            m_VoteViewController.onVoteButtonClicked();
        }
    }

    @Override
    public void onCTestButtonClicked() {
        exitFullScreen();
        m_lastTestTickcount = VPUtils.timeGetTime();
        if (m_TestViewController != null) {
            switchShowAnim(4, ANIM_UP_IN);
            m_TestViewController.onCTestButtonClicked();
        }
    }

    @Override
    public void onQExamButtonClicked() {
        m_lastQExamTickcount = VPUtils.timeGetTime();
        if (m_QExamViewController != null) {
            switchShowAnim(2, ANIM_UP_IN);
            m_QExamViewController.onQExamButtonClicked();
        }
    }

    @Override
    public void onSAttendeeButtonClicked() {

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
     * A paused share falls back to the document view and a resumed one shows the share again.
     * Nothing happens when no share is running.
     */
    @Override
    public void onDesktopShareCheckPaused() {
        if (!DesktopShareMgr.getInstance().isDesktopSharing()) {
            return;
        }

        switchDocAndDSView(!DesktopShareMgr.getInstance().isDSPaused());
    }

    @Override
    public boolean isDesktopShareViewShow() {
        return m_bShowDeskShareView;
    }

    /**
     * Stores the choice and re-applies the current video/doc mode, which runs checkDSView to swap
     * the boxes.
     */
    public void switchDocAndDSView(boolean bShowDesktopShare) {
        m_bShowDeskShareView = bShowDesktopShare;

        setVideoDocShowMode(m_VideoViewController.getVideoDocShowType());
    }

    /**
     * The desk-share box replaces the doc box only when a share is running, m_bShowDeskShareView
     * is set and the screen is in landscape. The switch buttons appear only in landscape during a
     * share and while the side bar is visible (or no side-bar controller exists). The button shown
     * is the one for the view that is currently hidden.
     */
    private void checkDSView() {
        LinearLayout m_deskshare_box = (LinearLayout)m_Module_MainView.findViewById(R.id.module_deskshareview_box);
        LinearLayout m_docview_box = (LinearLayout)m_Module_MainView.findViewById(R.id.module_docview_box);

        if (!DesktopShareMgr.getInstance().isDesktopSharing()) {
            m_deskshare_box.setVisibility(View.GONE);
            m_docview_box.setVisibility(View.VISIBLE);
        } else {
            if(m_bShowDeskShareView && isFullScreenMode()) {
                m_deskshare_box.setVisibility(View.VISIBLE);
                m_docview_box.setVisibility(View.GONE);
            }
            else {
                m_deskshare_box.setVisibility(View.GONE);
                m_docview_box.setVisibility(View.VISIBLE);
            }

            DesktopShareMgr.getInstance().checkDSStopStatusView();
        }

        Animation anim = getAlphaAnimation(0.0f, 1.0f, 500);


        RelativeLayout module_buttonview_layout = (RelativeLayout)this.findViewById(R.id.module_buttonview);
        if (module_buttonview_layout == null) {
            return;
        }

        Button deskshare_view = (Button) module_buttonview_layout.findViewById(R.id.button_intodeskshare);
        Button docview_view = (Button) module_buttonview_layout.findViewById(R.id.button_intodocview);

        int deskshareViewVisibility = deskshare_view.getVisibility();
        int docViewVisibility = docview_view.getVisibility();

        // Both buttons are hidden when there is no share or in portrait, because there the quick
        // view does the switching.
        if (!DesktopShareMgr.getInstance().isDesktopSharing() || !isFullScreenMode()) {
            deskshare_view.setVisibility(View.GONE);
            docview_view.setVisibility(View.GONE);
        } else if (m_TeacherBtnViewController == null || m_TeacherBtnViewController.getSideBarViewVisible()) {
            if (m_bShowDeskShareView) {
                deskshare_view.setVisibility(View.GONE);
                docview_view.setVisibility(View.VISIBLE);
            } else {
                deskshare_view.setVisibility(View.VISIBLE);
                docview_view.setVisibility(View.GONE);
            }
        } else {
            deskshare_view.setVisibility(View.GONE);
            docview_view.setVisibility(View.GONE);
        }

        // A 500 ms fade-in plays only for a button that went from GONE to VISIBLE, and at most one
        // of the two. Nothing fades while the login overlay is up.
        if (!m_bInReLoginView) {
            if (deskshareViewVisibility == View.GONE
                    && deskshare_view.getVisibility() == View.VISIBLE) {
                deskshare_view.startAnimation(anim);
            }
            else if (docViewVisibility == View.GONE
                    && docview_view.getVisibility() == View.VISIBLE) {
                docview_view.startAnimation(anim);
            }
        }
        if (m_DocViewController != null) {
            m_DocViewController.checkDocView();
        }
    }

    /**
     * Only landscape changes the video box geometry. VideoOnly stretches it over the whole main
     * view, and VideoCorner lets AdjustCornerVideoView size it. Both modes then show the doc and
     * video views, request a layout, and refresh the desk-share boxes and toolbar. In portrait the
     * quick view also updates its share/doc switch.
     */
    public void setVideoDocShowMode(IMainActivity.VideoDocShowType videoDocShowType) {
        m_VideoViewController.setVideoDocShowType(videoDocShowType);

        if (isFullScreenMode()) {
            if (videoDocShowType == IMainActivity.VideoDocShowType.VideoOnly)
            {
                RelativeLayout.LayoutParams lpVideoBox = (RelativeLayout.LayoutParams) m_module_videoview_box.getLayoutParams();
                lpVideoBox.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                lpVideoBox.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                lpVideoBox.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                lpVideoBox.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                lpVideoBox.leftMargin = 0;
                lpVideoBox.bottomMargin = 0;
                lpVideoBox.rightMargin = 0;
                lpVideoBox.topMargin = 0;
                lpVideoBox.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lpVideoBox.height = ViewGroup.LayoutParams.MATCH_PARENT;
                m_module_videoview_box.setLayoutParams(lpVideoBox);
            }
            else if (videoDocShowType == IMainActivity.VideoDocShowType.VideoCorner)
            {
                AdjustCornerVideoView();
            }
        }

        m_module_docview_box.setVisibility(View.VISIBLE);
        m_Module_VideoView.setVisibility(View.VISIBLE);

        m_Module_MainView.requestLayout();
        checkDSView();
        checkToolViews();

        if(!isFullScreenMode() && m_DocQuickViewController != null) {
            m_DocQuickViewController.switchDocAndDSView();
        }
    }

    /**
     * Picks the aspect for the corner video. The local preview wins when shown, with its sides
     * swapped when its orientation value (1 or 2) disagrees with the screen's. Otherwise the
     * remote video size is used, falling back to the AV engine's sizes. Unknown sizes become 4 by
     * 3, which getVideoViewBoxLayoutParam turns into a fixed square. Without a video controller
     * the box collapses to 0 by 0.
     */
    private void AdjustCornerVideoView() {
        m_Module_VideoView.setVisibility(View.VISIBLE);
        int videoWidth = 0;
        int videoHeight = 0;
        int shareWidth = 0;
        int shareHeight = 0;
        if (m_VideoViewController != null) {
            if (m_VideoViewController.isRemoteVideoViewShowed()) {
                shareWidth = VideoMgr.getInstance().getRemoteVideoWidth();
                shareHeight = VideoMgr.getInstance().getRemoteVideoHeight();
            }

            if (m_VideoViewController.isLocalVideoViewShowed()) {
                int phoneOrientation = VideoMgr.getInstance().getLocalVideoOrientation();
                int screenOrientation = this.getResources().getConfiguration().orientation;
                if ((phoneOrientation == 1 && screenOrientation == Configuration.ORIENTATION_LANDSCAPE) ||
                        (phoneOrientation == 2 && screenOrientation == Configuration.ORIENTATION_PORTRAIT)) {
                    // local video is rotated against the screen, swap its sides
                    videoWidth = VideoMgr.getInstance().getLocalVideoHeight();
                    videoHeight = VideoMgr.getInstance().getLocalVideoWidth();
                } else {
                    videoWidth = VideoMgr.getInstance().getLocalVideoWidth();
                    videoHeight = VideoMgr.getInstance().getLocalVideoHeight();
                }
            }

            // The engine is asked only when the manager reported no size. The local camera
            // fallback is reached only when the remote branch was not taken.
            if ((shareWidth == 0 || shareHeight == 0)
                    && m_VideoViewController.isRemoteVideoViewShowed()) {
                AVEngine aEngine = MeetingMgr.getInstance().m_avEngine;
                if (aEngine != null) {
                    shareWidth = aEngine.GetShowVideoWidth(VideoMgr.getInstance().getCurShowVideoUserID());
                    shareHeight = aEngine.GetShowVideoHeight(VideoMgr.getInstance().getCurShowVideoUserID());
                }
            } else if ((videoWidth == 0 || videoHeight == 0)
                    && m_VideoViewController.isLocalVideoViewShowed()) {
                AVEngine aEngine = MeetingMgr.getInstance().m_avEngine;
                if (aEngine != null) {
                    videoWidth = aEngine.GetCameraWidth();
                    videoHeight = aEngine.GetCameraHeight();
                }
            }

            if (shareWidth == 0 || shareHeight == 0) {
                shareWidth = 4;
                shareHeight = 3;
            }
            if (videoWidth == 0 || videoHeight == 0) {
                videoWidth = 4;
                videoHeight = 3;
            }
            if (m_VideoViewController.isLocalVideoViewShowed()) {
                shareWidth = videoWidth;
                shareHeight = videoHeight;
            } else if (!m_VideoViewController.isRemoteVideoViewShowed()) {
                shareWidth = 4;
            }
        } else {
            shareWidth = 0;
            shareHeight = 0;
        }

        ViewGroup.LayoutParams videoBoxLayoutParams = getVideoViewBoxLayoutParam(shareWidth, shareHeight);
        m_module_videoview_box.setLayoutParams(videoBoxLayoutParams);
        RelativeLayout.LayoutParams lpVideoBox = (RelativeLayout.LayoutParams) m_module_videoview_box.getLayoutParams();
        // The notch inset is re-applied after the sizing call, because getVideoViewBoxLayoutParam
        // resets the right margin to 0.
        lpVideoBox.rightMargin = (int) (VPUtils.isNotchScreenNow(this) ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0);
        m_module_videoview_box.setLayoutParams(lpVideoBox);
    }

    /**
     * Returns the video box's own params, changed in place. A zero size gives an empty box and
     * exactly 4 by 3 gives a 65 dp square. Any other size is scaled to fit within a quarter of the
     * main box's width and half its height. Example: main box 2000x1000 and video 640x480 give
     * limits of 500x500, factors of 1.04 and 0.78, so the box is 500x375.
     */
    public ViewGroup.LayoutParams getVideoViewBoxLayoutParam(int videoWidth, int videoHeight) {
        RelativeLayout.LayoutParams lpVideoBox = (RelativeLayout.LayoutParams) m_module_videoview_box.getLayoutParams();
        int maxWidth = 0;
        int maxHeight = 0;

        int mainViewWidth = m_module_mainview_box.getWidth();
        int mainViewHeight = m_module_mainview_box.getHeight();

        maxWidth = mainViewWidth;
        maxHeight = mainViewHeight;

        if (videoWidth == 0 || videoHeight == 0) {
            lpVideoBox.width = 0;
            lpVideoBox.height = 0;
        }
        else if (videoWidth == 4 && videoHeight == 3) {
            lpVideoBox.width = (int) VPUtils.dip2px(65);
            lpVideoBox.height = (int) VPUtils.dip2px(65);
        }
        else {
            maxWidth = maxWidth / 4;
            maxHeight = maxHeight / 2;
            float fv1 = (maxHeight / (float) videoHeight);
            float fv2 = maxWidth / (float) videoWidth;
            float mul = Math.min(fv1, fv2);
            lpVideoBox.width = (int) (mul * videoWidth);
            lpVideoBox.height = (int) (mul * videoHeight);
        }

        lpVideoBox.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lpVideoBox.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // addRule with 0 removes the left and top anchors left over from VideoOnly, so the box
        // sits at the bottom-right corner.
        lpVideoBox.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        lpVideoBox.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);

        lpVideoBox.rightMargin = 0;
        lpVideoBox.bottomMargin = 0;

        return lpVideoBox;
    }

    /**
     * Portrait uses VideoOnly and landscape uses VideoCorner. The controller is then told the
     * video-mode flag.
     */
    @Override
    public void setVideoMode(boolean bVideoMode) {

        VPLog.log("bVideoMode=%b isPortraitMode()=%b", bVideoMode, isPortraitMode());

        if (isPortraitMode()) {
            setVideoDocShowMode(IMainActivity.VideoDocShowType.VideoOnly);
        }
        else {
            setVideoDocShowMode(IMainActivity.VideoDocShowType.VideoCorner);
        }

        m_VideoViewController.onSetVideoMode(bVideoMode);
    }

    /**
     * Order matters. The onDestroy leave is suppressed first, then videos are closed. The
     * return-to-login flag is OR'd with the third-party-call flag. After that the meeting is left
     * with dialogs closed, the activity finishes and control returns to the calling app.
     */
    @Override
    public void onExit() {
        m_bNeedLeaveMeetingOnDestroy = false;

        VideoMgr.getInstance().closeAllVideos(true, false);

        iMeetingApp.getInstance().m_bReturnToLoginView
                |= VPWebLoginMgr.getInstance().m_b3rdAppCall;

        leaveMeeting(true);
        MainActivityTeacher.this.finish();

        iMeetingApp.getInstance().goto3rdApp(MainActivityTeacher.this);
    }

    public void endAllDialogs() {
        iMeetingApp.getInstance().endAllDialogs();
    }

    /**
     * Saves the barrage preference, lets each existing controller run its leave step, then leaves
     * at app level and finally in MeetingMgr.
     */
    public void leaveMeeting(boolean bEndDialogs) {
        VPLog.log("leaveMeeting");

        if (bEndDialogs) {
            endAllDialogs();
        }

        if (m_bShowTanmuView) {
            iMeetingApp.getInstance().setpre("tanmushow", 1);
        }
        else {
            iMeetingApp.getInstance().setpre("tanmushow", 0);
        }

        if (m_TanmuViewController != null) {
            m_TanmuViewController.leaveMeeting();
        }

        if (m_ToolBarViewController != null) {
            m_ToolBarViewController.leaveMeeting();
        }

        if (m_TeacherBtnViewController != null) {
            m_TeacherBtnViewController.leaveMeeting();
        }

        if (m_ChatViewController != null) {
            m_ChatViewController.leaveMeeting();
        }

        iMeetingApp.getInstance().leaveMeeting();
        MeetingMgr.getInstance().leaveMeeting();
    }

    @Override
    public void onTimer(int number) {
        // Only timer number 100 is forwarded, to the toolbar, main view, tutorial and video
        // controllers.
        if (number == 100) {
            if (m_ToolBarViewController != null) {
                m_ToolBarViewController.onTimer();
            }

            if (m_MainViewController != null) {
                m_MainViewController.onTimer();
            }

            if (m_TutorialTeacherViewController != null) {
                m_TutorialTeacherViewController.onTimer();
            }

            if (m_VideoViewController != null) {
                m_VideoViewController.onTimer();
            }

        }
    }

    @Override
    public void onImageViewOpen(String strImagePath, ArrayList<String> _lstImagePath) {
        Intent intent = new Intent(MainActivityTeacher.this, TouchImageViewActivity.class);
        intent.putExtra("FilePath", strImagePath);
        intent.putStringArrayListExtra("ImageList", _lstImagePath);
        startActivity(intent);
        overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
    }

    @Override
    public void onRemoteVideoSizeChanged() {
        // A changed remote video size forces the next layout pass. The video box is resized for
        // the current mode, and the main view re-checks its second video after a delay.
        m_bNeedRecalcLayout = true;

        setVideoDocShowMode(m_VideoViewController.getVideoDocShowType());

        m_MainViewController.checkVideo2SizeDelayed();
    }

    @Override
    public void onLocalVideoSizeChanged() {
        m_bNeedRecalcLayout = true;

        setVideoDocShowMode(m_VideoViewController.getVideoDocShowType());

        m_MainViewController.checkVideo2SizeDelayed();
    }

    @Override
    public void resetVideoViewSizeIfCornor() {
        // Only corner mode depends on video size. In VideoOnly the box already fills the main
        // view.
        if (!m_VideoViewController.isVideoOnly()) {
            m_bNeedRecalcLayout = true;
            setVideoDocShowMode(m_VideoViewController.getVideoDocShowType());
        }
    }

    @Override
    public IMainActivity.VideoDocShowType getCurrentVideoDocShowType() {
        return m_VideoViewController.getVideoDocShowType();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled. For a gallery pick (IMAGE_CODE), the bitmap is
        // saved as chattemp.jpg in the chat image folder and then recycled. Both codes open the
        // upload screen with AlbumType 0 for gallery or 1 for camera, plus the public-chat flag.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case AlbumCom.IMAGE_CODE:
                {
                    Bitmap bitmap = m_ChatViewController.getSelectPicBmp(data);
                    if (bitmap != null) {
                        String fileName = ChatMgr.getChatImgDir() + File.separator+"chattemp.jpg";
                        VPUtils.saveBitmap(bitmap, fileName);
                        Intent intent = new Intent(MainActivityTeacher.this, ChatUploadImageActivity.class);
                        intent.putExtra("AlbumType", 0);
                        intent.putExtra("ChatToPub",m_ChatViewController.m_bChatToPub);
                        startActivity(intent);
                        overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
                    }

                    if (null != bitmap && !bitmap.isRecycled())
                    {
                        bitmap.recycle();
                    }
                }
                break;
                case AlbumCom.PHOTO_CODE:
                {
                    Intent intent = new Intent(MainActivityTeacher.this, ChatUploadImageActivity.class);
                    intent.putExtra("AlbumType", 1);
                    intent.putExtra("ChatToPub", m_ChatViewController.m_bChatToPub);
                    startActivity(intent);
                    overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
                }
                break;
                default:
                    break;
            }
        }
    }
    @Override
    public void hideSoftInput() {
        this.getChatViewController().hideSoftInput();
    }

    private boolean m_bIsKickouting = false;

    @Override
    public void startMarkCustom() {

    }

    @Override
    public void endMarkCustom() {

    }

    /**
     * Opens the vote text editor for one option. It shares the 4000 ms throttle of
     * m_lastMoreTickcount, so a second call within four seconds is ignored.
     */
    public void showVoteEditPage(int imageIndex, String strExistingText) {
        if (VPUtils.timeGetTime() - m_lastMoreTickcount >= 4000) {
            m_lastMoreTickcount = VPUtils.timeGetTime();

            Intent intent = new Intent(MainActivityTeacher.this, VoteEditActivity.class);
            intent.putExtra("position", imageIndex);
            intent.putExtra("AnswerText", strExistingText);
            startActivity(intent);
            overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
        }
    }

    public void finishVoteEdit(int index, String text) {
        if (m_VoteViewController != null) {
            m_VoteViewController.finishVoteEdit(index, text);
        }
    }

    @Override
    public DocQuickViewController getDocQuickViewController() {
        return m_DocQuickViewController;
    }

    @Override
    public DownToolViewController getDownToolViewController() {
        return m_DownToolViewController;
    }

    @Override
    public TanmuViewController getTanmuViewController() {
        return m_TanmuViewController;
    }

    @Override
    public WrfVideoViewController getWrfVideoViewController() {
        return null;
    }

    @Override
    public QUnderstandTeacherViewController getUnderstandTeacherViewController() {
        return null;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * In portrait a tap toggles the toolbar. In landscape a tap first closes an open tab panel or
     * right view and brings back the side bar. Only when both are closed does it toggle the
     * toolbar.
     */
    @Override
    public void onButtonViewClicked() {
        if (isPortraitMode()) {
            if (m_ToolBarViewController.getToolBarViewVisible()) {
                hideToolbarView();
            } else {
                showToolbarView(true);
            }
        } else {
            boolean bExpandedMTabView = m_MTabTeacherViewController.getExpanded();
            boolean bShowRightView = m_RightViewController.getRightViewVisible();
            if (bExpandedMTabView || bShowRightView) {
                hideToolbarView();

                onSwitchMTabView(false, false);
                hideLeftRightViews();
                m_TeacherBtnViewController.showBarView();
                m_TeacherBtnViewController.cleanMainButtonAction();
            } else {
                if (m_ToolBarViewController.getToolBarViewVisible()) {
                    hideToolbarView();
                } else {
                    showToolbarView(false);
                }
            }
        }
    }

    @Override
    public void onButtonViewDoubleClicked() {
        // Ignored during the 400 ms after a previous double tap.
        if (!m_bCanDoubleClickScreen) {
            return;
        }

        if (isPortraitMode()) {
            clickIntoFullScreenButton();
        }
        else {
            boolean bCanExitFullScreen = true;
            // With documents open, landscape stays full screen while the document view is in work
            // mode 2.
            if (DocManger.getInstance().getDocCount() > 0) {
                // work mode 2: the doc view is being marked
                if (m_DocViewController != null && m_DocViewController.getDocView() != null &&
                        m_DocViewController.getDocView().getWorkMode() == 2) {
                    bCanExitFullScreen = false;
                }
            }
            if (bCanExitFullScreen) {
                clickExitFullScreenButton();
            }
        }

        m_bCanDoubleClickScreen = false;

        // The double-tap lock is re-opened 400 ms later on this thread's handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                m_bCanDoubleClickScreen = true;
            }
        }, 400);
    }

    private boolean isPortraitMode() {
        return m_bInisPortraitMode;
    }

    private void showToolbarView(boolean bPortraitMode) {
        // Toolbar buttons become clickable only after login, when m_bInReLoginView is false.
        m_ToolBarViewController.showToolbarView(bPortraitMode, !m_bInReLoginView);
        m_MainViewController.showBarView(bPortraitMode, true);
    }

    /**
     * Fade animation with a decelerating curve, used by checkDSView for the switch buttons.
     */
    public Animation getAlphaAnimation(float fromAlpha, float toAlpha, int durationMillis) {
        Animation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.setDuration(durationMillis);
        return alphaAnimation;
    }

    private void hideToolbarView() {
        m_ToolBarViewController.hideToolbarView();
        m_MainViewController.hideBarView();
    }

    /**
     * Re-applies the toolbar's current visibility so its layout matches the current orientation.
     */
    @Override
    public void checkToolViews() {
        if (m_ToolBarViewController.getToolBarViewVisible()) {
            showToolbarView(isPortraitMode());
        }
        else {
            hideToolbarView();
        }
    }

    public void checkCameraAndMicPermission() {
        m_ToolBarViewController.checkCameraAndMicPermission();
    }

    /**
     * The flags are set before the orientation request. The landscape layout itself runs when
     * onConfigurationChanged delivers the new orientation.
     */
    private void clickIntoFullScreenButton() {
        m_bInisPortraitMode = false;
        m_bNeedRecalcLayout = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        adjustLayoutWhenSwitch(true);

        showToolbarView(false);
    }

    private void clickIntoOnlineList() {
        // Opens the teacher's online user list, throttled by m_lastMoreTickcount like the more
        // button.
        if (VPUtils.timeGetTime() - m_lastMoreTickcount >= 4000) {
            m_lastMoreTickcount = VPUtils.timeGetTime();
            Intent intent = new Intent(MainActivityTeacher.this, UserListTeacherActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.vp_push_left_in, R.anim.vp_push_left_out);
        }
    }


    public void exitFullScreen()
    {
        if (!isPortraitMode()){
            clickExitFullScreenButton();
        }
    }

    /**
     * The mirror of clickIntoFullScreenButton. The portrait layout runs when the configuration
     * change arrives.
     */
    private void clickExitFullScreenButton() {
        m_bInisPortraitMode = true;
        m_bNeedRecalcLayout = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        adjustLayoutWhenSwitch(false);

        showToolbarView(true);
    }

    /**
     * When the ask-question controller reports a teacher answer in progress and forceHide is
     * false, both containers are cleared and the answering view is placed in the one for the
     * current orientation. The portrait one gets 10 dp right padding and 5 dp negative bottom
     * padding. Otherwise both containers are hidden.
     */
    private void showAskQuesAnsingView(boolean forceHide) {
        LinearLayout __landscapeLayout = (LinearLayout) findViewById(R.id.askquestion_answering_landscape_layout);
        LinearLayout __portraitLayout = (LinearLayout) findViewById(R.id.askquestion_answering_portrait_layout);
        if (m_AskQuestionViewController != null) {
            if (m_AskQuestionViewController.isShowAskQuesTeacherAnsingView() && !forceHide) {
                __landscapeLayout.removeAllViews();
                __portraitLayout.removeAllViews();
                if (isPortraitMode()) {
                    __portraitLayout.setPadding(0, 0, (int)VPUtils.dip2px(10), -(int)VPUtils.dip2px(5));
                    m_AskQuestionViewController.showAskAnsweringView(__portraitLayout);
                }
                else {
                    m_AskQuestionViewController.showAskAnsweringView(__landscapeLayout);
                }
            }
            else {
                __portraitLayout.setVisibility(View.GONE);
                __landscapeLayout.setVisibility(View.GONE);
            }
        }
    }

    private String getActionName(int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                return "ACTION_DOWN";
            case MotionEvent.ACTION_UP:
                return "ACTION_UP";
            case MotionEvent.ACTION_MOVE:
                return "ACTION_MOVE";
            default:
                return "";
        }
    }

    /**
     * Only the exam controller has a phone-specific layout change on entering or leaving full
     * screen.
     */
    private void adjustLayoutWhenSwitch(boolean bFullScreen) {
        if (m_QExamTeacherViewController!= null) {
            m_QExamTeacherViewController.switchFullScreenForPhone(bFullScreen);
        }
    }

    public void setNeedRecalcLayout() {
        m_bNeedRecalcLayout = true;
    }

    /**
     * A forced call always does the full pass. An unforced call does it only when a flag set
     * elsewhere or a changed screen size requires it. For example, the first global layout after
     * rotating from 1080x1920 to 1920x1080 sees the new size and re-lays out. The doc window,
     * ask-question margins and stopwatch are adjusted on every call.
     */
    public void recalcLayout(boolean forceLayout) {
        if (forceLayout) {
            m_bNeedRecalcLayout = true;
        }
        else {
            if (!m_bNeedRecalcLayout) {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int curScreenWidth = metrics.widthPixels;
                int curScreenHeight = metrics.heightPixels;
                if ((m_screenWidthAfterLastLayout != curScreenWidth)
                        || (m_screenHeightAfterLastLayout != curScreenHeight)) {
                    m_screenWidthAfterLastLayout = curScreenWidth;
                    m_screenHeightAfterLastLayout = curScreenHeight;
                    m_bNeedRecalcLayout = true;
                }
            }
        }

        m_DocViewController.checkResetDocWindowSize();

        if (m_DocViewController != null) {
            m_DocViewController.setAskQuestionLayoutMargins();
        }

        StopwatchMgr.getInstance().getController().recalcLayout();

        if (!m_bNeedRecalcLayout) {
            return;
        }

        m_bNeedRecalcLayout = false;

        // The orientation is read from the live Configuration. An undefined orientation skips both
        // layouts and only repositions the doc tip bar.
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            recalcLayout_Portrait(false);
        }
        else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            recalcLayout_Landscape(false);
        }

        recalcLayoutDocTipBar();
    }

    /**
     * Lets each child controller re-lay out, then applies the notch inset. In landscape, the notch
     * width is added as left padding on the answering layout and right padding on the panel box
     * and button view. In portrait it is removed from the answering layout and panel box.
     */
    private void recalcLayoutMore() {
        if (m_DownToolViewController != null) {
            m_DownToolViewController.recalcLayout2();
        }

        if (m_DocViewController != null) {
            m_DocViewController.recalcLayout();
        }

        if (m_TeacherBtnViewController != null) {
            m_TeacherBtnViewController.recalcLayout();
        }

        if (m_ToolBarViewController != null) {
            m_ToolBarViewController.recalcLayout();
        }

        if (m_MainViewController != null) {
            m_MainViewController.checkSwitchLayout();
        }

        LinearLayout __landscapeLayout = (LinearLayout) findViewById(R.id.askquestion_answering_landscape_layout);
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            boolean bIsNotchScreenNow = VPUtils.isNotchScreenNow(this);

            if (__landscapeLayout != null) {
                int padding_left = __landscapeLayout.getPaddingLeft();
                int padding_right = __landscapeLayout.getPaddingRight();
                int padding_top = __landscapeLayout.getPaddingTop();
                int padding_bottom = __landscapeLayout.getPaddingBottom();

                int px_padding_left = (int) (bIsNotchScreenNow ? VPUtils.dip2px(VPUtils.NOTCH_SIZE):0);

                __landscapeLayout.setPadding(px_padding_left, padding_top, padding_right, padding_bottom);
            }

            if (m_module_mtabview_box != null) {
                int padding_left2 = m_module_mtabview_box.getPaddingLeft();
                int padding_right2 = m_module_mtabview_box.getPaddingRight();
                int padding_top2 = m_module_mtabview_box.getPaddingTop();
                int padding_bottom2 = m_module_mtabview_box.getPaddingBottom();

                int px_padding_right2 = (int) (bIsNotchScreenNow ? VPUtils.dip2px(VPUtils.NOTCH_SIZE):0);

                m_module_mtabview_box.setPadding(padding_left2, padding_top2, px_padding_right2, padding_bottom2);
            }

            RelativeLayout l3 = (RelativeLayout)this.findViewById(R.id.module_buttonview);
            if (l3 != null) {
                int padding_left3 = l3.getPaddingLeft();
                int padding_right3 = l3.getPaddingRight();
                int padding_top3 = l3.getPaddingTop();
                int padding_bottom3 = l3.getPaddingBottom();

                int px_padding_right3 = (int) (bIsNotchScreenNow ? VPUtils.dip2px(VPUtils.NOTCH_SIZE):0);
                l3.setPadding(padding_left3, padding_top3, px_padding_right3, padding_bottom3);
            }
        } else {
            if (__landscapeLayout != null) {
                int padding_left = __landscapeLayout.getPaddingLeft();
                int padding_right = __landscapeLayout.getPaddingRight();
                int padding_top = __landscapeLayout.getPaddingTop();
                int padding_bottom = __landscapeLayout.getPaddingBottom();

                __landscapeLayout.setPadding(0, padding_top, padding_right, padding_bottom);
            }

            if (m_module_mtabview_box != null) {
                int padding_left2 = m_module_mtabview_box.getPaddingLeft();
                int padding_right2 = m_module_mtabview_box.getPaddingRight();
                int padding_top2 = m_module_mtabview_box.getPaddingTop();
                int padding_bottom2 = m_module_mtabview_box.getPaddingBottom();

                m_module_mtabview_box.setPadding(padding_left2, padding_top2, 0, padding_bottom2);
            }
        }
    }

    /**
     * bIsConfigurationChanger is true only for a real orientation switch (and the landscape launch
     * in onCreate). Only then are one-time steps run: hiding the keyboard, flipping the mode flag,
     * moving the tip bars and the desk-share view. The size and visibility work below runs on
     * every landscape pass.
     */
    private void recalcLayout_Landscape(boolean bIsConfigurationChanger) {
        if (bIsConfigurationChanger) {
            iMeetingApp.getInstance().hideSoftInput();

            m_bInisPortraitMode = false;

            if (m_DocViewController != null) {
                m_DocViewController.checkBufferViewGone();
            }

            adjustOnlineNumAndDocLoadingTipBar(false);
            if (m_bShowTanmuView && m_TanmuViewController != null && !getMTabTeacherViewController().getExpanded()) {
                m_TanmuViewController.showHideTanmuView(1, true);
            }


            //scale mainview
            m_MainViewController.setLandscapeMode();
            if (m_DSViewController != null) {
                LinearLayout m_deskshare_box = (LinearLayout)m_Module_MainView.findViewById(R.id.module_deskshareview_box);
                m_DSViewController.switchDSViewBox(m_deskshare_box);
            }
        }
        
        VPUtils.showHideAllBars(this, false);

        ViewGroup.LayoutParams lpMain = m_module_mainview_box.getLayoutParams();
        lpMain.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lpMain.height = ViewGroup.LayoutParams.MATCH_PARENT;
        m_module_mainview_box.setLayoutParams(lpMain);

        RelativeLayout.LayoutParams RLlayoutParam = (RelativeLayout.LayoutParams) m_module_mtabview_box.getLayoutParams();
        // In landscape the panel is as wide as the screen's short side plus any notch inset.
        // getMTabViewSize returns -1, MATCH_PARENT, for its height. Example: a 2340x1080 screen
        // gives a 1080 px wide panel.
        RLlayoutParam.width = getMTabViewSize(false, false);
        RLlayoutParam.height = getMTabViewSize(false, true);
        m_module_mtabview_box.setLayoutParams(RLlayoutParam);

        m_Module_MainView.setVisibility(View.VISIBLE);
        setVideoDocShowMode(IMainActivity.VideoDocShowType.VideoCorner);
        // The side bar is hidden while the panel or right view covers that edge. Otherwise it is
        // brought back with its main button reset.
        if (m_MTabTeacherViewController.getExpanded() || m_RightViewController.getRightViewVisible()) {
            m_TeacherBtnViewController.hideBarView();
        } else {
            if (m_TeacherBtnViewController != null) {
                if (!m_TeacherBtnViewController.getSideBarViewVisible()) {
                    m_TeacherBtnViewController.cleanMainButtonAction();
                    m_TeacherBtnViewController.showBarView();
                }
            }
        }
        m_MTabTeacherViewController.setExpandButtonShow(false);

        if (m_bShowTanmuView) {
            m_Tanmu_Portrait_View.setVisibility(View.INVISIBLE);
            m_module_tanmu_portrait_box.setVisibility(View.INVISIBLE);
            // The barrage surface shows only when the panel is collapsed and login has finished.
            if(!getMTabTeacherViewController().getExpanded() && !m_bInReLoginView) {
                showHideTanmuSurfaceView(true);
            }
            else {
                showHideTanmuSurfaceView(false);
            }
        }
        else {
            m_Tanmu_Portrait_View.setVisibility(View.INVISIBLE);
            m_module_tanmu_portrait_box.setVisibility(View.INVISIBLE);
            m_Tanmu_Landscape_View.setVisibility(View.INVISIBLE);
            m_module_tanmu_landscape_box.setVisibility(View.INVISIBLE);

            m_TanmuViewController.showHideTanmuView(0, false);
        }
        View t_RelativeLayout = m_Toolbar_View.findViewById(R.id.toolbar_top_title);
        if (t_RelativeLayout.getVisibility() != View.VISIBLE) {
            t_RelativeLayout.setVisibility(View.VISIBLE);
        }

        // The document view is moved into the landscape doc box only on a real orientation switch.
        // Ordinary relayouts leave it where it is.
        if (m_DocViewController != null && bIsConfigurationChanger) {
            m_DocViewController.setAskQuestionLayoutMargins();
            m_DocViewController.setToLandscapeAttachMode();
        }

        if (m_DocQuickViewController != null && bIsConfigurationChanger) {
            m_DocQuickViewController.setLandscapeMode();
        }

        setVideoDocShowMode(m_VideoViewController.getVideoDocShowType());

        showAskQuesAnsingView(false);

        adjustGiftShowView();

        recalcLayoutMore();

        m_lastFullscreenChangeTickcount = VPUtils.timeGetTime();
    }

    /**
     * Mirrors recalcLayout_Landscape for portrait. The main box takes the full view's current
     * measured size, which is 0 before the first layout. The panel spans the full width and is as
     * tall as the screen is wide.
     */
    private void recalcLayout_Portrait(boolean bIsConfigurationChanger) {
        if (bIsConfigurationChanger) {
            iMeetingApp.getInstance().hideSoftInput();
            m_bInisPortraitMode = true;

            hideLeftRightViews();
            clearCurrentPageTip();

            adjustOnlineNumAndDocLoadingTipBar(true);
            checkShowHideTanmu();
            m_MainViewController.setPortraitMode();

            if (m_DSViewController != null) {
                m_DSViewController.switchDSViewBox(m_DocQuickViewController.getDSViewBox());
            }
        }
        
        VPUtils.showHideAllBars(this, true);

        RelativeLayout rl = (RelativeLayout)this.findViewById(R.id.module_full_view);
        int fullViewWidth = rl.getWidth();
        int fullViewHeight = rl.getHeight();

        ViewGroup.LayoutParams lpMain = m_module_mainview_box.getLayoutParams();
        lpMain.width = fullViewWidth;
        lpMain.height = fullViewHeight;
        m_module_mainview_box.setLayoutParams(lpMain);

        RelativeLayout.LayoutParams RLlayoutParam = (RelativeLayout.LayoutParams) m_module_mtabview_box.getLayoutParams();
        RLlayoutParam.width = getMTabViewSize(true, false);
        RLlayoutParam.height = getMTabViewSize(true, true);
        m_module_mtabview_box.setLayoutParams(RLlayoutParam);

        boolean bAskQuesAnsingSmallMode = false;


        // If less than NOVIDEO_PADDING_DP is left above the panel, the main view is hidden and the
        // answering view too. Example: a 1920 px tall view with a 1080 px panel leaves 840 px, so
        // the main view stays visible.
        if (fullViewHeight - RLlayoutParam.height >= VPUtils.dip2px(NOVIDEO_PADDING_DP)) {
            m_Module_MainView.setVisibility(View.VISIBLE);
        } else {
            m_Module_MainView.setVisibility(View.INVISIBLE);
            bAskQuesAnsingSmallMode = true;
        }
        // Portrait always uses VideoOnly, then re-applies whatever mode the controller now
        // reports.
        setVideoDocShowMode(IMainActivity.VideoDocShowType.VideoOnly);

        showAskQuesAnsingView(bAskQuesAnsingSmallMode);

        m_TeacherBtnViewController.hideBarView();
        m_MTabTeacherViewController.setExpandButtonShow(true);

        adjustGiftShowView();

        View t_RelativeLayout = m_Toolbar_View.findViewById(R.id.toolbar_top_title);
        if (t_RelativeLayout.getVisibility() != View.GONE) {
            t_RelativeLayout.setVisibility(View.GONE);
        }

        if (m_DocViewController != null && bIsConfigurationChanger) {
            m_DocViewController.setAskQuestionLayoutMargins();
            m_DocViewController.setToPortraitAttachMode();
        }

        if (m_DocQuickViewController != null && bIsConfigurationChanger) {
            m_DocQuickViewController.setPortraitMode();
        }

        setVideoDocShowMode(m_VideoViewController.getVideoDocShowType());

        recalcLayoutMore();

        m_lastFullscreenChangeTickcount = VPUtils.timeGetTime();
    }

    /**
     * The doc loading tip bar drops to 57 dp below the top while the stopwatch is shown in
     * landscape. Otherwise it sits 10 dp down.
     */
    private void recalcLayoutDocTipBar() {
        if (StopwatchMgr.getInstance().getController().isShow() && isFullScreenMode()) {
            m_DocViewController.setDocLoadingTipBarMarge(VPUtils.dip2px(57));
        }
        else {
            m_DocViewController.setDocLoadingTipBarMarge(VPUtils.dip2px(10));
        }
    }

    /**
     * Portrait puts the online-number bar at 5 dp and the doc tip bar at 10 dp. Landscape uses 20
     * dp plus any notch, and 57 dp.
     */
    private void adjustOnlineNumAndDocLoadingTipBar(boolean bIsPortraitMode) {
        if (m_MainViewController != null && m_DocViewController != null) {
            if (bIsPortraitMode) {
                m_MainViewController.setOnlineNumBarMargin(VPUtils.dip2px(5), null);
                m_DocViewController.setDocLoadingTipBarMarge(VPUtils.dip2px(10));
            }
            else {
                boolean bIsNotchScreenNow = VPUtils.isNotchScreenNow(this);
                int[] viewPosition = new int[1];
                m_MainViewController.setOnlineNumBarMargin(VPUtils.dip2px(20 + (bIsNotchScreenNow ? VPUtils.NOTCH_SIZE : 0)), viewPosition);
                m_DocViewController.setDocLoadingTipBarMarge(VPUtils.dip2px(57));
            }
        }
    }

    private void clearCurrentPageTip() {
        if (m_MTabTeacherViewController != null && m_MTabTeacherViewController.getExpanded()) {
            m_MTabTeacherViewController.clearCurrentPageTip();
        }
    }

    /**
     * Returns the panel's width (bExpandValue false) or height (true), in pixels. Portrait gives
     * MATCH_PARENT (-1) width and screen-width height. Landscape gives screen-height plus notch
     * width and MATCH_PARENT height.
     */
    public int getMTabViewSize(boolean bPartrait, boolean bExpandValue) {
        int v = -1;
        if (bPartrait) {
            if (bExpandValue) {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                v = metrics.widthPixels;
            }
        } else {
            if (!bExpandValue) {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);

                int paddingBottom = (int) VPUtils.dip2px(0);

                boolean bIsNotchScreenNow = VPUtils.isNotchScreenNow(this);
                if (bIsNotchScreenNow) paddingBottom = (int) VPUtils.dip2px(VPUtils.NOTCH_SIZE);

                v = metrics.heightPixels + paddingBottom;
            }
        }

        return v;
    }

    /**
     * Returns the margin that places the panel. Expanded is always 0. Collapsed in portrait is a
     * negative bottom margin that leaves only the title bar showing. Example: panel 1080 px and
     * title bar 120 px give -960. Collapsed in landscape pushes the panel fully off the right edge
     * by its width.
     */
    public int getMTabViewMargin(boolean bPartrait, boolean bExpandValue) {
        int v = 0;
        if (bPartrait) {
            if (!bExpandValue) {
                int panelHeight = getMTabViewSize(bPartrait, !bExpandValue);
                v = m_module_mtabview_box.findViewById(R.id.downview_title_bar).getHeight() - panelHeight;
            }
        }
        else {
            if (!bExpandValue) {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);

                int paddingRight = (int) VPUtils.dip2px(0);

                boolean bIsNotchScreenNow = VPUtils.isNotchScreenNow(this);

                if (bIsNotchScreenNow) paddingRight = (int) VPUtils.dip2px(VPUtils.NOTCH_SIZE);

                v = -metrics.heightPixels - paddingRight;
            }
        }

        int a = v;

        return a;
    }

    public boolean isMTabVCExpanded() {
        return m_bMTabViewExpandInPortraitMode;
    }

    /**
     * Restores the remembered portrait state, or collapses in landscape, without animation.
     */
    public void checkSwitchMTabView(boolean bPartrait) {
        if (bPartrait) {
            onSwitchMTabView(m_bMTabViewExpandInPortraitMode, true);
        } else {
            onSwitchMTabView(false, true);
        }
    }

    /**
     * Sets the expand state, shows the landscape barrage only while collapsed and re-sends the
     * video sync. It then moves the panel. The move is immediate when requested or already in
     * place. Otherwise it animates for 200 ms: the bottom margin in portrait or the right margin
     * in landscape. In portrait the main view is told how much of its bottom is covered.
     */
    private void onSwitchMTabView(boolean bExpanded, boolean bImmediately) {
        m_MTabTeacherViewController.setExpanded(bExpanded);

        boolean bPartrait = isPortraitMode();

        if (bPartrait) {
            m_bMTabViewExpandInPortraitMode = bExpanded;
        }

        if (!bPartrait) {
            if (m_bShowTanmuView && !bExpanded) {
                showHideTanmuSurfaceView(true);
            }
            else {
                showHideTanmuSurfaceView(false);
            }
        }
        VideoMgr.getInstance().syncVideoSend(); // sync video


        // Cancelling fires the old animator's cancel and end callbacks, which snap the panel to
        // the old target before the new slide starts.
        if (m_MTabViewAnimator != null && m_MTabViewAnimator.isRunning()) {
            m_MTabViewAnimator.cancel();
            m_MTabViewAnimator = null;
        }

        RelativeLayout.LayoutParams lpDownView = (RelativeLayout.LayoutParams) m_module_mtabview_box.getLayoutParams();
        final int newLPSize = getMTabViewSize(bPartrait, false);
        final int newLPMargin = getMTabViewSize(bPartrait, true);
        final int oldLPSize = lpDownView.rightMargin;
        final int oldLPMargin = lpDownView.bottomMargin;

        int iMarginValue = getMTabViewMargin(bPartrait, bExpanded);
        int iEndMarginValue = getMTabViewMargin(bPartrait, bExpanded);

        boolean needSwitchImmediately = false;
        boolean needToDo = true;

        if (bImmediately) { //no anim
            needSwitchImmediately = true;
        } else if (bPartrait) {
            // Already at the target margin, so the move is applied without animating.
            if (oldLPMargin == iMarginValue) {
                needSwitchImmediately = true;
            }
        } else {
            if (oldLPSize == iEndMarginValue) {
                needSwitchImmediately = true;
            }
        }


        if (needSwitchImmediately) {
            int iMarginValue2 = getMTabViewMargin(bPartrait, bExpanded);
            if (bPartrait) {
                lpDownView.setMargins(0, 0, 0, iMarginValue2);
                m_module_mtabview_box.setLayoutParams(lpDownView);
            } else {
                lpDownView.setMargins(0, 0, iMarginValue2, 0);
                m_module_mtabview_box.setLayoutParams(lpDownView);
            }
            lpDownView.width = newLPSize;
            lpDownView.height = newLPMargin;
            m_module_mtabview_box.setLayoutParams(lpDownView);

            if (bPartrait) {
                if (bExpanded) {
                    // height plus margin is the visible panel height. Example: 1080 + (-960) = 120
                    // px is covered when collapsed, with a 100 dp bottom padding. Expanded covers
                    // the full 1080 with no padding.
                    m_MainViewController.setDownCutted(lpDownView.height + iMarginValue2, (int) VPUtils.dip2px(0));
                } else {
                    m_MainViewController.setDownCutted(lpDownView.height + iMarginValue2, (int) VPUtils.dip2px(NOVIDEO_PADDING_DP));
                }
                m_MainViewController.checkVideo2SizeDelayed();
            }

            needToDo = false;
        }

        if (needToDo) {
            int animTime = (int) 200.0;
            int beginMaginValue = oldLPMargin;
            int endMaginValue = iMarginValue;

            if (bPartrait) {//vertical siwtch
                // The slide always starts from the opposite state's margin, not from the live one.
                beginMaginValue = getMTabViewMargin(bPartrait, !bExpanded);
                endMaginValue = iMarginValue;
                lpDownView.height = newLPMargin;
                lpDownView.width = newLPSize;
                PropertyValuesHolder holder1 = PropertyValuesHolder.ofInt("VPMarginBottom", beginMaginValue, endMaginValue);
                PropertyValuesHolder holder2;
                if (bExpanded) {
                    holder2 = PropertyValuesHolder.ofInt("VPPaddingBottom", (int) VPUtils.dip2px(NOVIDEO_PADDING_DP), (int) VPUtils.dip2px(0));
                } else {
                    holder2 = PropertyValuesHolder.ofInt("VPPaddingBottom", (int) VPUtils.dip2px(0), (int) VPUtils.dip2px(NOVIDEO_PADDING_DP));
                }
                m_MTabViewAnimator = ValueAnimator.ofPropertyValuesHolder(holder1, holder2);
                final RelativeLayout.LayoutParams finalLpDownView = lpDownView;
                m_MTabViewAnimator.setInterpolator(new LinearInterpolator());
                m_MTabViewAnimator.setRepeatCount(0);
                m_MTabViewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int _UpDownMargin = (Integer) valueAnimator.getAnimatedValue("VPMarginBottom");
                        int _PaddingBottom = (Integer) valueAnimator.getAnimatedValue("VPPaddingBottom");
                        finalLpDownView.setMargins(0, 0, 0, _UpDownMargin);
                        m_module_mtabview_box.setLayoutParams(finalLpDownView);
                    }
                });

            } else {//horizonsitu switch
                beginMaginValue = getMTabViewMargin(bPartrait, !bExpanded);
                endMaginValue = iMarginValue;
                lpDownView.height = newLPMargin;
                lpDownView.width = newLPSize;
                m_MTabViewAnimator = ValueAnimator.ofInt(beginMaginValue, endMaginValue);
                final RelativeLayout.LayoutParams finalLpDownView = lpDownView;
                m_MTabViewAnimator.setInterpolator(new LinearInterpolator());
                m_MTabViewAnimator.setRepeatCount(0);
                m_MTabViewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int _RightMargin = (Integer) valueAnimator.getAnimatedValue();
                        finalLpDownView.setMargins(0, 0, _RightMargin, 0);
                        m_module_mtabview_box.setLayoutParams(finalLpDownView);
                    }
                });
            }
            m_MTabViewAnimator.setDuration(animTime);

            m_MTabViewAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    getMTabViewMargin(bPartrait, bExpanded);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // End and cancel share one handler. Both snap the margin to the target, so an
                    // interrupted slide still leaves a valid layout.
                    onAnimationCancel(animator);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    if (bPartrait) {
                        int margin = getMTabViewMargin(bPartrait, bExpanded);
                        lpDownView.setMargins(0, 0, 0, margin);
                        m_module_mtabview_box.setLayoutParams(lpDownView);

                        if (bExpanded) {
                            m_MainViewController.setDownCutted(lpDownView.height + margin, (int) VPUtils.dip2px(0));
                        } else {
                            m_MainViewController.setDownCutted(lpDownView.height + margin, (int) VPUtils.dip2px(NOVIDEO_PADDING_DP));
                        }
                    } else {
                        int margin = getMTabViewMargin(bPartrait, bExpanded);
                        lpDownView.setMargins(0, 0, margin, 0);
                        m_module_mtabview_box.setLayoutParams(lpDownView);
                    }
                    m_MainViewController.checkVideo2SizeDelayed();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            m_MTabViewAnimator.start();
        }
    }

    private void onCameraBtn() {
        VideoMgr.getInstance().onCameraButtonClicked(0);
    }

    /**
     * Each side-bar button opens the panel with a slide, selects its page (the main button clears
     * the page tip), and hides the side bar, toolbar and right view.
     */
    private void onSideBarMainButtonClicked() {
        onSwitchMTabView(true, false);
        m_TeacherBtnViewController.hideBarView();
        m_MTabTeacherViewController.clearCurrentPageTip();
        hideToolbarView();
        hideLeftRightViews();
    }

    private void onSideBarChatButtonClicked() {
        onSwitchMTabView(true, false);
        m_MTabTeacherViewController.clickChatView(true);
        m_TeacherBtnViewController.hideBarView();
        hideToolbarView();
        hideLeftRightViews();
    }

    private void onSideBarAskButtonClicked() {
        onSwitchMTabView(true, false);
        m_MTabTeacherViewController.clickAskQuestionView(true);
        m_TeacherBtnViewController.hideBarView();
        hideToolbarView();
        hideLeftRightViews();
    }

    private void onSideBarHandsUpButtonClicked() {
        onSwitchMTabView(true, false);
        m_MTabTeacherViewController.clickHandsUpView(true);
        m_TeacherBtnViewController.hideBarView();
        hideToolbarView();
        hideLeftRightViews();
    }

    private void onToolBarCloudDocButtonClicked() {
        onSwitchMTabView(true, false);
        m_MTabTeacherViewController.clickDocQuickView(true);
        m_TeacherBtnViewController.hideBarView();
        hideToolbarView();
        hideLeftRightViews();
    }

    /**
     * Requires login. Clicks less than 1000 ticks after the last accepted one are dropped, so one
     * tap cannot add two whiteboards.
     */
    private void onToolBarNewWhiteboardButtonClicked() {
        hideToolbarView();
        if (!MeetingMgr.getInstance().isMeetingLogined()) {
            return;
        }
        int nValue;
        nValue = VPUtils.getTickCount();
        if (m_lastClickAddWhiteBoardTick != 0
                && nValue - m_lastClickAddWhiteBoardTick < 1000) {
            return;
        }
        m_lastClickAddWhiteBoardTick = nValue;
        DocManger.getInstance().addWhiteBoard();
    }

    /**
     * Requires login and at least one document. With none open it shows a tip. The toolbar stays
     * visible for repeated switching.
     */
    private void onToolBarSwitchDocButtonClicked() {
        if (!MeetingMgr.getInstance().isMeetingLogined()) {
            return;
        }
        if (DocManger.getInstance().getDocCount() == 0) {
            iMeetingApp.getInstance().showAppTips("当前课堂没有文档内容");
            return;
        }
        showToolbarView(isPortraitMode());
        DocManger.getInstance().switchToNextDoc(true);
    }

    private void onToolBarCloseDocButtonClicked() {
        hideToolbarView();
        if (!MeetingMgr.getInstance().isMeetingLogined()) {
            return;
        }
        if (DocManger.getInstance().getDocCount() == 0) {
            iMeetingApp.getInstance().showAppTips("当前课堂没有文档内容");
            return;
        }
        RemoteDocument pDocument = DocManger.getInstance().getActiveDoc();
        // The active document's ID is captured when the button is pressed. Confirming closes that
        // document even if another one became active meanwhile. An empty ID does nothing.
        final String strCloseDocID = pDocument != null ? pDocument.getNetClassID().toString() : "";
        new AlertDialog.Builder(iMeetingApp.getInstance().getMainActivity()).setTitle("提示")
                .setMessage("是否关闭当前文档？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (strCloseDocID == null || strCloseDocID.isEmpty()) {
                                    return;
                                }
                                DocManger.getInstance().closeDoc(strCloseDocID);
                            }
                        }).setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * Saves the meeting info that the details screen reads, then opens it. The screen opens at
     * most once per 4000 ms, a window shared with the other m_lastMoreTickcount users.
     */
    private void onToolBarMoreButtonClicked() {
        if (VPUtils.timeGetTime() - m_lastMoreTickcount >= 4000) {
            m_lastMoreTickcount = VPUtils.timeGetTime();
            MeetingMgr.getInstance().saveMeetingInfoForDetailActivity();
            Intent intent = new Intent(MainActivityTeacher.this, DetailedInfoActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.vp_push_left_in, R.anim.vp_push_left_out);
        }
    }

    /**
     * Unlike the mic button, the camera button does not check for login first.
     */
    private void onToolBarCameraButtonClicked() {
        showToolbarView(isPortraitMode());
        onCameraBtn();
    }

    private void onToolBarMicButtonClicked() {
        if (!MeetingMgr.getInstance().isMeetingLogined()) {
            return;
        }
        showToolbarView(isPortraitMode());
        AudioMgr.getInstance().onMicButtonClicked(0);
    }

    private void onToolBarBackButtonClicked() {
        if (isPortraitMode()) {
            exitMeeting();
        } else {
            clickExitFullScreenButton();
        }
    }

    /**
     * Toggles the barrage, saves the new state and broadcasts it through SyncMgr.
     */
    private void onToolBarTanmuButtonClicked() {
        onTanmuSwitchButton();
        if (m_bShowTanmuView) {
            iMeetingApp.getInstance().setpre("tanmushow", 1);
        }
        else {
            iMeetingApp.getInstance().setpre("tanmushow", 0);
        }

        SyncMgr.getInstance().broadMessage(SyncMgr.BWM_TANMU_SHOWSTATUS, 0, 0, m_bShowTanmuView);
    }

    private void onTanmuSwitchButton() {
        m_bShowTanmuView = !m_bShowTanmuView;
        checkShowHideTanmu();
        adjustGiftShowView();
    }

    /**
     * The portrait barrage views are always hidden. Enabling only shows the landscape views and
     * puts the controller in show mode 1. Disabling hides everything.
     */
    private void checkShowHideTanmu() {
        if (m_bShowTanmuView) {
            m_Tanmu_Portrait_View.setVisibility(View.INVISIBLE);
            m_module_tanmu_portrait_box.setVisibility(View.INVISIBLE);
            m_Tanmu_Landscape_View.setVisibility(View.VISIBLE);
            m_module_tanmu_landscape_box.setVisibility(View.VISIBLE);

            if (m_TanmuViewController != null) {
                m_TanmuViewController.showHideTanmuView(1, true);
            }
        }
        else {
            m_Tanmu_Portrait_View.setVisibility(View.INVISIBLE);
            m_module_tanmu_portrait_box.setVisibility(View.INVISIBLE);
            m_Tanmu_Landscape_View.setVisibility(View.INVISIBLE);
            m_module_tanmu_landscape_box.setVisibility(View.INVISIBLE);

            if (m_TanmuViewController != null) {
                m_TanmuViewController.showHideTanmuView(0, false);
            }
        }
    }

    /**
     * Has an effect only in landscape with the barrage enabled. It temporarily covers or uncovers
     * the barrage surface without changing the preference.
     */
    private void showHideTanmuSurfaceView(boolean bShow) {
        if (!m_bShowTanmuView) {
            return;
        }
        if(!isPortraitMode()) {
            if (!bShow) {
                m_Tanmu_Landscape_View.setVisibility(View.INVISIBLE);
                m_module_tanmu_landscape_box.setVisibility(View.INVISIBLE);
            }
            else {
                m_Tanmu_Landscape_View.setVisibility(View.VISIBLE);
                m_module_tanmu_landscape_box.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideLeftRightViews() {
        if (m_RightViewController.getRightViewVisible()) {
            m_RightViewController.hideRightView();
        }
    }

    /**
     * In portrait the gift box sits 10 dp above an expanded panel (screen width plus 10 dp) or 55
     * dp from the bottom. In landscape it sits 54 dp from the bottom, shifted right by any notch
     * inset.
     */
    private void adjustGiftShowView() {
        RelativeLayout.LayoutParams lpGiftShowView = (RelativeLayout.LayoutParams) m_module_giftshowview_box.getLayoutParams();
        if(isPortraitMode()) {
            lpGiftShowView.leftMargin = 0;
            if (m_MTabTeacherViewController.getExpanded()) {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                lpGiftShowView.bottomMargin = metrics.widthPixels + (int)VPUtils.dip2px(10);
            }
            else {
                lpGiftShowView.bottomMargin = (int) VPUtils.dip2px(55);
            }
        }
        else {
            lpGiftShowView.leftMargin = (int)(VPUtils.isNotchScreenNow(this) ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0);
            lpGiftShowView.bottomMargin = (int) VPUtils.dip2px(54);
        }
        m_module_giftshowview_box.setLayoutParams(lpGiftShowView);
    }

    private void onDocQuickViewFullScreenButtonClicked() {
        clickIntoFullScreenButton();
    }
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The bottom edge moving by more than a third of the screen height counts as the keyboard
        // opening (up) or closing (down). Zeros from the first layout are skipped. Example: on a
        // 1920 px screen the threshold is 640 px, so a bottom move from 1920 to 1100 (820 px)
        // means the keyboard opened.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > m_keyHeight) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (m_ChatViewController != null) {
                        m_ChatViewController.onInputKeyBoardShow();
                    }
                }
            });
            recalcLayoutPost();
        }
        else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > m_keyHeight) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (m_ChatViewController != null) {
                        m_ChatViewController.onInputKeyBoardHide();
                    }
                }
            });
            recalcLayoutPost();
        }
    }


    /**
     * Defers a forced relayout to the next message, after the current layout pass has finished.
     */
    public void recalcLayoutPost() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                recalcLayout(true);
            }
        });
    }

    /**
     * Same as recalcLayoutPost, and it can also reset the document view's zoom after the relayout.
     */
    public void recalcLayoutPost(final boolean bResetDocViewScale2) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                recalcLayout(true);
                if (bResetDocViewScale2) {
                    if (m_DocViewController != null) {
                        m_DocViewController.invalidateWithResetScale();
                    }
                }
            }
        });
    }

    @Override
    public void showQExamController() {
    }

    /**
     * Without documents, the UI is in video mode only while local video positions exist. With
     * documents, landscape is never in video mode. Portrait is in video mode when local video
     * positions exist and the tab panel is collapsed.
     */
    @Override
    public boolean isUIInVideoMode() {
        boolean isUIInVideoMode = DocManger.getInstance().getDocCount() > 0 ? false : true;

        if (!isPortraitMode()) {
            if (isUIInVideoMode == true) {
                if (VideoMgr.getInstance().getLocalVideoPosCount() > 0) {

                } else {
                    isUIInVideoMode = false;
                }
            }
        } else {
            if (isUIInVideoMode == true) {
                if (VideoMgr.getInstance().getLocalVideoPosCount() > 0) {

                } else {
                    isUIInVideoMode = false;
                }
            } else {
                if (VideoMgr.getInstance().getLocalVideoPosCount() > 0) {
                    if (m_MTabTeacherViewController != null) {
                        isUIInVideoMode = !m_MTabTeacherViewController.getExpanded();
                    }
                }
            }
        }

        return isUIInVideoMode;
    }

    @Override
    public void onConfigurationChanged(Configuration arg0) {
        super.onConfigurationChanged(arg0);

        // Any orientation other than landscape is handled as portrait.
        int orientation = arg0.orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            recalcLayout_Landscape(true);
        }
        else
        {
            recalcLayout_Portrait(true);
        }
    }

    @Override
    public void closeShowOpenDocMenuController(View anchor) {

    }

    /**
     * A null value clears an entry. clearDataWhenNoFinish uses this after unregistering the
     * headset receiver.
     */
    @Override
    public void setNeedClearData(String key, Object value) {
        m_needClearDataMap.put(key, value);
    }

    @Override
    public Object getNeedClearDataVal(String key) {
        return m_needClearDataMap.get(key);
    }
}
