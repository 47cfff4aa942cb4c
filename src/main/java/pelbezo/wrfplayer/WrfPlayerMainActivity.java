/*
 * Hosts playback of a recorded class file and keeps its video, document, desk-share, chat, section
 * and bullet-comment views in step with the player. onCreate initialises the app and player
 * singletons, inflates and wires the module views and both toolbar copies, then calls playerPlay,
 * which runs WrfPlayerCtrlMgr.play on a new thread. The player reports back through two Handlers:
 * m_wrfMainHandler drives toolbar, buffer, play-over and section UI, and m_wrfMsgHandler handles
 * chat replay, document closing, stop and pause. onTimer (id 500) polls the play position for the
 * progress bar, pending seeks, the preview limit and validation failure. Layout is recomputed per
 * orientation by recalcLayout, which m_bNeedRecalcLayout and screen-size snapshots gate. The
 * lifecycle methods hold a screen wake lock only while resumed and pause playback in the
 * background.
 */
package pelbezo.wrfplayer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelbezo.av.AVEngine;
import pelbezo.chat.ChatMgr;
import pelbezo.common.BaseActivity;
import pelbezo.common.CustomViewPager;
import pelbezo.common.LineDrawView;
import pelbezo.common.MyFrameLayout;
import pelbezo.common.TouchImageViewActivity;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.docview.DocUtil;
import pelbezo.docview.VPDocView;
import pelbezo.imeeting.ClassMarkMgr;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.ChatViewController;
import pelbezo.imeeting.viewcontroller.DSViewController;
import pelbezo.imeeting.viewcontroller.DetailedInfoActivity;
import pelbezo.imeeting.viewcontroller.DocQuickViewController;
import pelbezo.imeeting.viewcontroller.DocViewController;
import pelbezo.imeeting.viewcontroller.DownToolViewController;
import pelbezo.imeeting.viewcontroller.MTabTeacherViewController;
import pelbezo.imeeting.viewcontroller.MTabViewController;
import pelbezo.imeeting.viewcontroller.MainToolLayout;
import pelbezo.imeeting.viewcontroller.MaskViewMgr;
import pelbezo.imeeting.viewcontroller.QExamViewController;
import pelbezo.imeeting.viewcontroller.QUnderstandTeacherViewController;
import pelbezo.imeeting.viewcontroller.TanmuViewController;
import pelbezo.imeeting.viewcontroller.UnderstandAnswerViewController;
import pelbezo.imeeting.viewcontroller.VideoViewController;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.weblogin.ClassListActivity;
import pelbezo.weblogin.LoginActivity;
import pelbezo.weblogin.VPWebLoginMgr;
import pelbezo.wrfplayer.struct.WrfRecordReaderDef;

/**
 * Implements IMainActivity for the recorded-file player and SyncMgr.IMsgStation for broadcast
 * messages. Several IMainActivity methods here have empty bodies or return null, false or 0, so
 * callers going through that interface get no view or action from this activity.
 */
@SuppressLint("NewApi")
public class WrfPlayerMainActivity extends BaseActivity implements
		IMainActivity, SyncMgr.IMsgStation {

	/**
	 * The running right-margin animator of the landscape section panel. onSectionView cancels it
	 * before starting another one, so two animators never write the same LayoutParams at once.
	 */
	private ValueAnimator m_MSectionViewAnimator = null;

	// Main Tool bar
	public static final String MainTool_background = "#c0000000";

	/**
	 * Stop reasons carried in arg1 of WM_STOPPLAY. NORMAL sets WrfPlayerCtrlMgr.m_bPlayToEnd to
	 * true, ABNORMAL sets it to false, and both then call playerStop.
	 */
	public static final int PLAYER_STOPPLAY_NORMAL = 0;
	public static final int PLAYER_STOPPLAY_ABNORMAL = 1;

	/**
	 * Animation codes read by switchShowAnim, which maps each one to a push up/down, in/out
	 * animation resource.
	 */
	public static final int ANIM_UP_IN = 1;
	public static final int ANIM_UP_OUT = 2;
	public static final int ANIM_DOWN_IN = 3;
	public static final int ANIM_DOWN_OUT = 4;

	/**
	 * msg.what values handled by m_wrfMainHandler, which WrfPlayerCtrlMgr sends through the
	 * handler registered in onCreate.
	 */
	public static final int MH_WRFBAR = 1;
	public static final int MH_BUFFERVIEW = 2;
	public static final int MH_OVERVIEW = 3;
	public static final int MH_VIDEO = 4;
	public static final int MH_SECTION_OK = 5;
	public static final int MH_ALLSECTION_OK = 6;

	/**
	 * arg1 values for MH_WRFBAR. TOTALTIME refreshes the total-time label from the controller, and
	 * BTN sets the play/pause button from arg2.
	 */
	public static final int MH_WRFBAR_CURTIME = 1;
	public static final int MH_WRFBAR_TOTALTIME = 2;
	public static final int MH_WRFBAR_BTN = 3;

	/**
	 * Speed percentages. setNextPlayerSpeed cycles 100 -> 125 -> 150 -> 200 -> 100 and passes
	 * nSpeed / 100.0f to the bullet-comment controller.
	 */
	public static final int WRFPLAYER_SPEED_100 = 100;
	public static final int WRFPLAYER_SPEED_125 = 125;
	public static final int WRFPLAYER_SPEED_150 = 150;
	public static final int WRFPLAYER_SPEED_200 = 200;
	/**
	 * Tip text written into the play-over panel when the mask type is EVT_PLAY_END.
	 */
	public static final String WrfPlayOverTip = "视频已播放完毕";

	// viewController

	private View m_Module_MainView = null;
	private View m_Module_PlayOverView = null;
	private View m_Module_VideoView = null;
	private View m_Module_DSView = null;
	private View m_Module_DocView = null;
	private View m_Module_MeetingTabView = null;
	private View m_Module_QExamView = null;
	private View m_Module_QExamView_Land = null;
	private View m_Module_UnderstandAnswerView = null;
	/**
	 * Pager below the video. Its pages come from m_ChatAskList, filled in setViewPager in the
	 * order chat page, then portrait section page.
	 */
	private CustomViewPager m_ChatAskPager = null;
	private View m_Pager_ChatView = null;
	/**
	 * Two inflations of the same section layout. The portrait one is a pager page, and the
	 * landscape one sits in m_module_msectionview_box as the slide-in panel.
	 */
	private RelativeLayout m_SectionPortrait_View = null;
	private RelativeLayout m_SectionLandscape_View = null;
	private List<View> m_ChatAskList = new ArrayList<View>();
	private PagerAdapter m_ChatAskAdapter = null;
	/**
	 * Portrait toolbar and full-width landscape toolbar. Every state change (progress, time
	 * labels, play/pause, speed, bullet-comment state) is written to both, so switching
	 * orientation never shows stale values.
	 */
	private MainToolLayout m_Main_ButtonView_Box = null;
	private MainToolLayout m_Main_FullWidth_ButtonView_Box = null;
	private RelativeLayout m_Down_ToolView = null;
	private LinearLayout m_module_videoview_box = null;
	private LinearLayout m_module_upperbuffer_box = null;
	private LinearLayout module_qExamview_box = null;
	private ViewGroup m_main_mask_box = null;

	private ChatViewController m_ChatViewController = null;
	private QExamViewController m_QExamViewController = null;
	private UnderstandAnswerViewController m_UnderstandAnswerViewController = null;
	private DocViewController m_DocViewController = null;
	private WrfVideoViewController m_PlayVideoViewController = null;
	private DownToolViewController m_DownToolViewController = null;
	private DSViewController m_DSViewController = null;
	private WrfSectionViewController m_SectionViewController = null;
	private MTabViewController m_MTabViewController = null;
	private TanmuViewController m_TanmuViewController = null;
	/**
	 * Cleared for 400 ms after a double tap, so one double tap cannot toggle full screen twice.
	 */
	private boolean m_bCanDoubleClickScreen = true;

	/**
	 * Tick counts from VPUtils.timeGetTime used for debouncing. Back needs 1000 ms between taps
	 * and is ignored within 2000 ms of a full-screen change. More needs 4000 ms between taps.
	 */
	private int m_lastQExamTickcount = 0;
	private int m_lastFullscreenChangeTickcount = 0;
	private int m_lastBackTickcount = 0;
	private int m_lastMoreTickcount = 0;

	/**
	 * Type of the view shown in the lower area: 1 is the meeting tab view and 2 is the exam view.
	 * calcToolViewBottomPosPX and recalcLayout_Portrait branch on it.
	 */
	private int m_currentShowViewType = 0;
	/**
	 * Tracks whether m_wklk is held, so acquire and release stay paired across onCreate, onResume,
	 * onPause and onDestroy.
	 */
	private boolean m_bWklk = false;
	private PowerManager.WakeLock m_wklk;
	private Thread m_PlayThread = null;

	/**
	 * onExit clears this after stopping and leaving itself, so onDestroy does not run playerStop
	 * and leaveMeeting a second time.
	 */
	private boolean m_bNeedLeaveMeetingOnDestroy = true;
	/**
	 * When true, the next recalcLayout call runs the full orientation-specific layout and then
	 * clears the flag.
	 */
	private boolean m_bNeedRecalcLayout = false;
	/**
	 * True until the first playerPlay call that starts a play thread. Only that call loads
	 * properties, shows the start tips and checks disk space.
	 */
	private boolean m_bFirstPlay = true;
	/**
	 * Screen size and toolbar bottom position recorded at the last full layout.
	 * recalcLayout(false) compares against them to decide whether a new full layout is needed.
	 */
	private int m_screenWidthAfterLastLayout = 0;
	private int m_screenHeightAfterLastLayout = 0;
	private int m_lastToolViewBottomPosPX = 0;
	private int m_ToolViewBottomPosPX = 0;
	private View m_Module_BufferPlay_view = null;

	/**
	 * Stays 0 until the setNextPlayerSpeed call in onCreate. A value of 0 maps to the 100 step, so
	 * playback starts at 1.0X.
	 */
	private int m_nPlayerSpeed = 0;

	public int m_nCurrTab = R.id.module_askques;
	private boolean m_bShowDeskShareView = false;
	/**
	 * Set and cleared by clickIntoFullScreenButton and clickExitFullScreenButton. It selects the
	 * toolbar copy, the progress container and the video box margins.
	 */
	public boolean m_bInFullScreenMode = false;

	public boolean m_bShowButtonView = false;
	/**
	 * Loaded from the "tanmushow" preference (default 1) in initModuleView and written back in
	 * leaveMeeting.
	 */
	private boolean m_bShowTanmuView = true;
	private LinearLayout m_module_tanmuview_box = null;
	private View m_Module_TanmuView = null;

	/**
	 * For clearDataWhenNoFinish
	 */
	private Map<String, Object> m_needClearDataMap = new HashMap<String, Object>();

	private boolean m_bIsPortraitMode = true;

	private boolean m_bNeedShowQExamLance = false;

	private FrameLayout m_module_msectionview_box = null;

	/**
	 * The runnable hides the section seek-time label when it runs.
	 */
	Handler m_sectionItemClickHandler = new Handler();
	Runnable m_sectionItemClickRunnable = new Runnable() {
		@Override
		public void run() {
			m_SectionViewController.showSectionTime(false, "");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VPLog.logI(" Start Activity=%s", this.toString());
		// Registers this activity with the app singleton before any controller is created, so
		// controllers that look it up find this instance.
		iMeetingApp.getInstance().m_pMainActivity = this;

		iMeetingApp.getInstance().setIsInMeeting(true);

		iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_WREPLAYER);

		ActivityManager activityManager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Memory class values are only logged.
		int memClass = activityManager.getMemoryClass();
		int memLargeClass = activityManager.getLargeMemoryClass();
		VPLog.logI(" memClass=%dMB memLargeClass=%dMB", memClass, memLargeClass);

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Screen-bright wake lock that keeps the screen on during playback. onPause releases it
		// and onResume re-acquires it.
		m_wklk = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "cn");
		if (!m_bWklk) {
			m_wklk.acquire();
			m_bWklk = true;
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// DocUtil keeps the raw display size in static fields, which document code can read before
		// any view has been laid out.
		DocUtil.m_iWidth = dm.widthPixels;
		DocUtil.m_iHeight = dm.heightPixels;

		// Initialises the app, AV and control singletons before the handlers are registered.
		// WrfPlayerCtrlMgr gets this activity and both handlers, so player callbacks reach this
		// UI.
		iMeetingApp.getInstance().startInital();
		WrfPlayerAVMgr.getInstance().startInital();
		WrfPlayerCtrlMgr.getInstance().startInital();

		WrfPlayerCtrlMgr.getInstance().m_wrfPlayerMainActivity = this;
		WrfPlayerCtrlMgr.getInstance().setWrfMainHandler(m_wrfMainHandler);
		WrfPlayerCtrlMgr.getInstance().setWrfMsgHandler(m_wrfMsgHandler);

		setContentView(R.layout.wrfplayer_main);
		ClassMarkMgr.getInstance().startInital();

		Intent intentGetResult = this.getIntent();
		String strFinalMedialFile = intentGetResult.getStringExtra("TestWrfUrl");
		// An empty "TestWrfUrl" extra is treated like a missing one. With null, playerPlay relies
		// on properties loaded by the controller instead of an explicit file.
		if (strFinalMedialFile != null && strFinalMedialFile.isEmpty()) {
			strFinalMedialFile = null;
		}
		if (strFinalMedialFile != null) {

			final String strMedialFile = strFinalMedialFile;
			// Posted to the next loop pass so the tip shows after onCreate has finished building
			// the window.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					iMeetingApp.getInstance().showAppTips(strMedialFile);
				}
			});
		}

		// Order matters: the module views must exist before the toolbars look up their boxes, the
		// play-over view binds listeners on the portrait toolbar, and the controllers attach to
		// views inflated here.
		initModuleView();
		initMainToolLayout();
		initPlayOverView();
		initBufferView();
		initViewController();
		setViewPager();
		// The first call moves m_nPlayerSpeed from 0 to 100 and sets the 1.0X labels.
		setNextPlayerSpeed();

		// Register msg stations.
		SyncMgr.getInstance().registerMsgStation(this);
		// The document, chat and quick-test managers are given the controllers created above, so
		// they must run after initViewController.
		WrfPlayerDocViewMgr.getInstance().setAct(this);
		WrfPlayerDocViewMgr.getInstance().startInital(NetObjClientImpl.getInstance());
		ChatMgr.getInstance().setVC(m_ChatViewController);
		WrfFastTestMgr.getInstance().setVC(m_QExamViewController);
		WrfFastTestMgr.getInstance().setUnderstandVC(m_UnderstandAnswerViewController);
		m_DownToolViewController.setDensity(getResources()
				.getDisplayMetrics().density);

		// init button
		this.onButtonViewClicked();

		// System bar visibility changes alter the usable area, so they force a full relayout.
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
				new View.OnSystemUiVisibilityChangeListener() {

					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						recalcLayout(true);
					}
				});
		// playerPlay returns false only when no file was given and loading the properties failed,
		// and then the activity exits at once.
		if (!this.playerPlay(strFinalMedialFile)) {
			onExit();
		} else {
			// If the activity was started with a landscape orientation request, enter full-screen
			// mode and lay out for landscape on the next loop pass, after the views exist.
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						clickIntoFullScreenButton();
						recalcLayout_Landscape(true);
					}
				});
			}
		}

		adjustViewForPhone();
	}

	/**
	 * On phones, shrinks the empty-list text in both section views to 13 and gives it a 15 dp top
	 * margin. Pads keep the layout values.
	 */
	private void adjustViewForPhone() {
		if (VPUtils.isPadDevice()) {
			return;
		}

		TextView tvPortraitNone = (TextView) m_SectionPortrait_View
				.findViewById(R.id.sectionGridview_none_text);
		tvPortraitNone.setTextSize(13);
		VPUtils.setViewMarge(tvPortraitNone, 0, VPUtils.dip2px(15), 0, 0);
		TextView tvLandscapeNone = (TextView) m_SectionLandscape_View
				.findViewById(R.id.sectionGridview_none_text);
		tvLandscapeNone.setTextSize(13);
		VPUtils.setViewMarge(tvLandscapeNone, 0, VPUtils.dip2px(15), 0, 0);

	}

	// Initial main module view
	private void initModuleView() {

		// Builds the view tree that the controllers attach to. Most modules are inflated detached
		// and then placed into their boxes after removeAllViews, so each box holds exactly the
		// intended child.
		LayoutInflater inflater = getLayoutInflater();

		// 1. set m_Module_MainView
		RelativeLayout module_mainview_box = (RelativeLayout) findViewById(R.id.module_mainview_box);
		m_Module_MainView = View.inflate(this, R.layout.module_mainview, null);
		m_Module_QExamView = View.inflate(this, R.layout.fast_test, null);
		m_Module_QExamView_Land = View.inflate(this, R.layout.fast_test_hd,
				null);

		// 底部播放进度标签
		RelativeLayout seektimeView = (RelativeLayout) module_mainview_box
				.findViewById(R.id.sectionseektime);
		// The seek-time label is taken out of the box before removeAllViews and added back after
		// the main view, so it stays above it in drawing order and starts hidden.
		seektimeView.setVisibility(View.GONE);

		module_mainview_box.removeAllViews();
		module_mainview_box.addView(m_Module_MainView);
		module_mainview_box.addView(seektimeView);

		// 2. Get module_videoview_box
		m_module_videoview_box = (LinearLayout) m_Module_MainView
				.findViewById(R.id.module_videoview_box);

		// 3. Set m_module_upperbuffer_box
		m_module_upperbuffer_box = (LinearLayout) m_Module_MainView.findViewById(R.id.module_upperbuffer_box);

		// 4. Set QExamView
		module_qExamview_box = (LinearLayout) m_Module_MainView
				.findViewById(R.id.module_exam_box);

		// 5. Set DocView
		m_Module_DocView = View.inflate(this, R.layout.dv_doctabview, null);
		// The understanding-answer view is inflated here but placed into the mask box further
		// down.
		m_Module_UnderstandAnswerView = View.inflate(this, R.layout.understand_answer, null);
		LinearLayout module_docview_box = (LinearLayout) m_Module_MainView
				.findViewById(R.id.module_docview_box);

		// 6. Set MeetingTabView
		m_Module_MeetingTabView = View.inflate(this, R.layout.meetingtabview,
				null);

		// Temp Hide Video Controllers:
		View videoListViewBox = m_Module_MainView
				.findViewById(R.id.main_videolistview_box);
		View videoModeSwitchLayout = m_Module_MainView
				.findViewById(R.id.videomode_switch_layout);
		// Video list and mode-switch controls are hidden if the layout contains them.
		if (videoListViewBox != null)
			videoListViewBox.setVisibility(View.GONE);
		if (videoModeSwitchLayout != null)
			videoModeSwitchLayout.setVisibility(View.GONE);

		// 7. Set VideoView
		m_Module_VideoView = inflater.inflate(
				R.layout.wrfplayer_module_videoview, m_module_videoview_box,
				false);
		m_module_videoview_box.removeAllViews();
		m_module_videoview_box.addView(m_Module_VideoView);

		// 8. Set DownToolView
		m_Down_ToolView = (RelativeLayout) findViewById(R.id.down_toolbtn_view);

		// 9. Get m_ChatAskPager
		m_ChatAskPager = (CustomViewPager) m_Module_MeetingTabView
				.findViewById(R.id.chataskviewpager);

		// 10. Get pager view
		m_Pager_ChatView = inflater
				.inflate(R.layout.chatpagerview, m_ChatAskPager, false);
		m_SectionPortrait_View = (RelativeLayout) inflater
				.inflate(R.layout.wrfplayer_sectionview, m_ChatAskPager, false);
		m_SectionLandscape_View = (RelativeLayout) inflater
				.inflate(R.layout.wrfplayer_sectionview, m_ChatAskPager, false);

		// find section view box
		m_module_msectionview_box = (FrameLayout) findViewById(R.id.module_sectionview_box);
		// The landscape section view lives in its own frame box and is slid in and out by
		// onSectionView. The portrait copy is added to the pager in setViewPager.
		m_module_msectionview_box.addView(m_SectionLandscape_View);

		// Add m_Module_DocView
		module_docview_box.removeAllViews();
		module_docview_box.addView(m_Module_DocView);

		// 11. init buffer view
		m_Module_BufferPlay_view = findViewById(R.id.module_bufferplay_view);

		m_module_tanmuview_box = (LinearLayout) findViewById(R.id.module_tanmu_landscape_view_box);
		m_Module_TanmuView = findViewById(R.id.module_tanmu_landscape_view);
		// Any stored preference value other than 1 turns bullet comments off.
		if (iMeetingApp.getInstance().getpreint("tanmushow", 1) == 1) {
			this.m_bShowTanmuView = true;
		} else {
			this.m_bShowTanmuView = false;
		}

		m_main_mask_box = (ViewGroup) findViewById(R.id.main_mask_box);
		m_main_mask_box.removeAllViews();
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The mask box holds only the understanding-answer view, filling it. MaskViewMgr is given
		// the box so other code can place masks there.
		m_main_mask_box.addView(m_Module_UnderstandAnswerView, rlp);

		MaskViewMgr.getInstance().setViewBox(m_main_mask_box);

		module_qExamview_box.removeAllViews();
		// The landscape exam layout goes into the exam box under the video. The portrait exam
		// layout is shown in the lower area by switchShowController(2).
		module_qExamview_box.addView(m_Module_QExamView_Land);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay()
				  .getMetrics(dm);
		// Exam box height depends on screen height. If heightPixels is below dip2px(667) the box
		// is 66 dp tall, otherwise 90 dp. showVideoViewLayoutParam subtracts a fixed 90 dp when
		// the box is visible.
		int threshold = (int)VPUtils.dip2px(667);
		RelativeLayout.LayoutParams qexamLP = (RelativeLayout.LayoutParams) module_qExamview_box.getLayoutParams();
		if(dm.heightPixels < threshold){
			qexamLP.height = (int)VPUtils.dip2px(66);
		}else{
			qexamLP.height = (int)VPUtils.dip2px(90);
		}
		module_qExamview_box.setLayoutParams(qexamLP);
		// m_bInFullScreenMode is still false during onCreate, so the exam box starts hidden.
		if(m_bInFullScreenMode){
			module_qExamview_box.setVisibility(View.VISIBLE);
		}else{
			module_qExamview_box.setVisibility(View.GONE);
		}

		// Shows the meeting tab view in the lower area and records type 1.
		switchShowController(1);
		
		LinearLayout deskshareview_box = (LinearLayout) m_Module_MainView.findViewById(R.id.module_deskshareview_box);
		
		// The desk-share view is inflated into its own box. setVideoDocShowMode chooses between it
		// and the document box.
		m_Module_DSView = inflater.inflate(R.layout.dv_deskshareview,
				deskshareview_box, false);
		deskshareview_box.removeAllViews();
		deskshareview_box.addView(m_Module_DSView);
	}

	private void initMainToolLayout() {

		// Portrait
		this.m_Main_ButtonView_Box = (MainToolLayout) m_Module_MainView
				.findViewById(R.id.module_buttonview_box);
		// Both toolbars are initialised with different initWrfExt arguments and then get identical
		// listeners in the loop below.
		m_Main_ButtonView_Box.initWrfExt(2);
		// Full Width (Landscape)
		m_Main_FullWidth_ButtonView_Box = (MainToolLayout) m_Module_MainView
				.findViewById(R.id.module_fullwidth_buttonview_box);
		m_Main_FullWidth_ButtonView_Box.initWrfExt(3);

		// idx 0 configures the portrait toolbar and idx 1 the full-width one. Every listener calls
		// back into this activity, so either toolbar behaves the same.
		for (int idx = 0; idx < 2; idx += 1) {
			MainToolLayout mainToolLayout = null;

			switch (idx) {
			case 0:
				mainToolLayout = m_Main_ButtonView_Box;
				break;
			case 1:
				mainToolLayout = m_Main_FullWidth_ButtonView_Box;
				break;
			}

			mainToolLayout.setTanmuBtnState(this.m_bShowTanmuView ? 1 : 0);
			// 11 is the action-bar button set used in portrait. recalcLayout_Landscape switches
			// both toolbars to 35 and recalcLayout_Portrait switches them back.
			mainToolLayout.updateActionbarButtons(11);
			mainToolLayout.setActionBarBackGround(MainTool_background);
			mainToolLayout.setWrfProgress(0);
			// The action-bar container consumes every touch, so taps on its empty area do not
			// reach the video or document gesture detectors beneath and toggle the toolbar.
			mainToolLayout.getActionBarContainer().setOnTouchListener(
					new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});

			// A touch on the player bar only calls showButtonView, which also restarts the 10 s
			// auto-hide timer.
			mainToolLayout.setOnWrfListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						showButtonView();
						break;
					}
					return true;
				}
			});

			// Pressing the seek bar cancels auto-hide so the bar cannot vanish mid-drag, and
			// releasing it restarts the timer. The listener returns false only while playing or
			// paused, so the seek bar gets the touch. Otherwise the touch is consumed and seeking
			// is blocked.
			mainToolLayout.setOnSeekBarListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						m_buttonHideHandler.removeCallbacks(m_buttonHideRunnable);
						break;
					case MotionEvent.ACTION_UP:
						showButtonView();
						break;
					}

					if (WrfPlayerCtrlMgr.getInstance().isPause()
							|| WrfPlayerCtrlMgr.getInstance().isPlay()) {
						return false;
					}
					return true;
				}
			});

			// In landscape, back only leaves full screen. In portrait it opens the exit dialog,
			// debounced as follows. With m_lastFullscreenChangeTickcount = 10000, a tap at 11500
			// passes the 1000 ms check but is dropped by the 2000 ms check, and
			// m_lastBackTickcount is already 11500, so the next tap must wait until 12500.
			mainToolLayout.setBackBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						clickExitFullScreenButton();
					} else {
						long curtime = VPUtils.timeGetTime();
						if (curtime - m_lastBackTickcount >= 1000) {
							m_lastBackTickcount = VPUtils.timeGetTime();

							long durationSinceLastSwitchFullscreenMillis = VPUtils
									.timeGetTime()
									- m_lastFullscreenChangeTickcount;
							if (durationSinceLastSwitchFullscreenMillis < 2000) {
								return;
							}

							exitMeeting();
						}
					}
				}
			});

			// Saves meeting info first, because DetailedInfoActivity is opened right after. The
			// 4000 ms gap keeps repeated taps from stacking detail activities.
			mainToolLayout.setMoreBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					long curtime = VPUtils.timeGetTime();
					if (curtime - m_lastMoreTickcount >= 4000) {
						m_lastMoreTickcount = VPUtils.timeGetTime();
						MeetingMgr.getInstance().saveMeetingInfoForDetailActivity();
						Intent intent = new Intent(
								WrfPlayerMainActivity.this,
								DetailedInfoActivity.class);
						WrfPlayerMainActivity.this.startActivity(intent);
						WrfPlayerMainActivity.this.overridePendingTransition(
								R.anim.vp_push_left_in,
								R.anim.vp_push_left_out);
					}
				}
			});

			// onTanmuSwitchButton flips the flag. Both toolbars' button states are then set from
			// the new value.
			mainToolLayout.setTanmuBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onTanmuSwitchButton();
					int btnState = m_bShowTanmuView ? 1 : 0;
					m_Main_ButtonView_Box.setTanmuBtnState(btnState);
					m_Main_FullWidth_ButtonView_Box.setTanmuBtnState(btnState);
				}
			});

			mainToolLayout.setOnWrfPlayListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With null, playerPlay resumes if the player is paused, otherwise it
					// re-initialises and plays again using the controller's current file.
					playerPlay(null);
				}
			});

			mainToolLayout.setOnWrfPauseListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (WrfPlayerCtrlMgr.getInstance().isPlay()) {
						playerPause();
					}
				}
			});

			mainToolLayout.setOnWrfSpeedListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setNextPlayerSpeed();
				}
			});

			// Hides the toolbar first so it does not cover the section panel as it slides in.
			mainToolLayout.setOnWrfSectionListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (m_bShowButtonView) {
						hideButtonView();
					}
					onSectionView(true);
				}
			});

			// The seek listener gets both handlers and a callback that shows or hides the section
			// seek-time label while dragging.
			mainToolLayout
					.setOnWrfSeekBarChangeListener(new WrfPlayControlBar.MyOnSeekBarChangeListener(
							m_wrfMsgHandler,
							m_wrfMainHandler,
							new WrfPlayControlBar.MyOnSeekBarChangeListener.ShowSectionTime() {
								@Override
								public void doShowSectionTime(boolean isShow,
										String time) {
									m_SectionViewController.showSectionTime(
											isShow, time);
								}
							}));
		}
	}

	/**
	 * Config section view size
	 */
	public int getSectionViewSize(boolean isPortraitMode, boolean isExpand) {
		// isPortraitMode is ignored. Expanded returns MATCH_PARENT, collapsed returns 240 dp.
		if (isExpand) {
			return ViewGroup.LayoutParams.MATCH_PARENT;
		} else {
			return (int) VPUtils.dip2px(240);
		}
	}

	/**
	 * Collapsed margin is minus the panel's 240 dp width, which pushes the panel fully off the
	 * right edge. Expanded margin is 0.
	 */
	public int getSectionViewMargin(boolean isPortraitMode, boolean isExpand) {
		if (isExpand) {
			return 0;
		} else {
			return -(int) VPUtils.dip2px(240);
		}
	}

	private void onSectionView(final boolean isExpand) {
		// With no sections, nothing moves. A tip is shown only when expanding in landscape,
		// because the portrait pager has its own empty text.
		int sectionCnt = ClassMarkMgr.getInstance().getAllSections().size();

		if(sectionCnt < 1) {
			if(!isPortraitMode() && isExpand) {
				iMeetingApp.getInstance().showAppTips("这节课没有添加播放标签哦~");
			}
			return;
		}

		if(VPUtils.isPadDevice()) {
			return;
		}

		// In portrait the panel box is always hidden, and the portrait section page in the pager
		// is used instead.
		final boolean isPortraitMode = isPortraitMode();
		if(isPortraitMode){
			m_module_msectionview_box.setVisibility(View.GONE);
			return;
		}else{
			// Visibility is set only when expanding. A collapse leaves the box visible so the
			// slide-out can be seen.
			if(isExpand)
				m_module_msectionview_box.setVisibility(View.VISIBLE);
		}

		// onButtonViewClicked reads this, so a tap on the content collapses an open panel instead
		// of toggling the toolbar.
		m_bSectionViewExpandInLandscapeMode = isExpand;

		// cancel() calls onAnimationCancel and onAnimationEnd of the old listener, which write the
		// old target margin before the new animation starts from its own start value.
		if (m_MSectionViewAnimator != null && m_MSectionViewAnimator.isRunning()) {
			m_MSectionViewAnimator.cancel();
			m_MSectionViewAnimator = null;
		}
		
		
		final RelativeLayout.LayoutParams lpDownView = (RelativeLayout.LayoutParams) m_module_msectionview_box.getLayoutParams();

		final int finalDownViewRightMargin = lpDownView.rightMargin;
		final int finalDownViewBottomMargin = lpDownView.bottomMargin;

		// The panel is always 240 dp wide and fills the height. Only the right margin moves.
		final int finalWidth = getSectionViewSize(isPortraitMode, false);
		final int finalHeihgt = lpDownView.height = getSectionViewSize(
				isPortraitMode, true);
		lpDownView.width = finalWidth;

		// Start is the opposite state's margin. Expanding animates -dip2px(240) to 0, collapsing
		// animates 0 to -dip2px(240).
		int startValue = getSectionViewMargin(isPortraitMode,!isExpand);
		int endValue = getSectionViewMargin(isPortraitMode, isExpand);

		boolean needAnim = false;
		// Animates only when the current right margin differs from the target. A collapse while
		// already collapsed skips straight to applying the margin and size.
		if (finalDownViewRightMargin != endValue) {
			m_MSectionViewAnimator = ValueAnimator.ofInt(
					startValue,
					endValue);
			m_MSectionViewAnimator.setInterpolator(new LinearInterpolator());
			m_MSectionViewAnimator.setRepeatCount(0);

			m_MSectionViewAnimator
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(
								ValueAnimator animation) {
							int value = (Integer) animation
									.getAnimatedValue();
							// Each frame writes only the right margin and re-applies the params.
							lpDownView.setMargins(0, 0, value, 0);
							m_module_msectionview_box
									.setLayoutParams(lpDownView);
						}
					});

			needAnim = true;
		}

		if (needAnim) {
			m_MSectionViewAnimator
					.setDuration(200);
			m_MSectionViewAnimator
					.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(
								Animator animation) {
							getSectionViewMargin(isPortraitMode, isExpand);
						}

						@Override
						public void onAnimationCancel(
								Animator animation) {
							if (isPortraitMode) {
								int margin = getSectionViewMargin(isPortraitMode,
										isExpand);
								lpDownView.setMargins(0, 0, 0,
										margin);
								m_module_msectionview_box
										.setLayoutParams(lpDownView);
							} else {
								int margin = getSectionViewMargin(isPortraitMode,
										isExpand);
								lpDownView.setMargins(0, 0,
										margin,0);
								m_module_msectionview_box
										.setLayoutParams(lpDownView);
							}
						}

						@Override
						public void onAnimationEnd(
								Animator animation) {
							// End reuses the cancel logic, so finishing and cancelling both snap
							// to the exact target margin.
							onAnimationCancel(animation);
						}

						@Override
						public void onAnimationRepeat(
								Animator animation) {
						}
					});
			m_MSectionViewAnimator.start();
		} else {
			// No animation is needed, so the target margin and the fixed size are applied
			// directly.
			int margin = getSectionViewMargin(isPortraitMode,
					isExpand);
			if (isPortraitMode) {
				lpDownView.setMargins(0, 0, 0,
						margin);
				m_module_msectionview_box
						.setLayoutParams(lpDownView);
			} else {
				lpDownView.setMargins(0, 0,
						margin,0);
				m_module_msectionview_box
						.setLayoutParams(lpDownView);
			}

			lpDownView.width = finalWidth;
			lpDownView.height = finalHeihgt;
			m_module_msectionview_box
					.setLayoutParams(lpDownView);
		}
	}

	/**
	 * Creates the buffering indicator twice: one copy over the video inside the main view, one in
	 * the lower area with grey text. Their frame animations start once and keep running, and
	 * showHideBufferView only toggles visibility.
	 */
	private void initBufferView() {
		LinearLayout module_downbuffer_box = (LinearLayout) findViewById(R.id.module_downbuffer_box);

		LayoutInflater inflater = getLayoutInflater();

		View upperBufferView = inflater.inflate(R.layout.wrfplayer_bufferview,m_module_upperbuffer_box, false);
		View downBufferView = inflater.inflate(R.layout.wrfplayer_bufferview,module_downbuffer_box, false);
		TextView wrfbuffertext = (TextView) downBufferView.findViewById(R.id.wrfbuffertext);
		wrfbuffertext.setTextColor(Color.parseColor("#999999"));

		m_module_upperbuffer_box.removeAllViews();
		m_module_upperbuffer_box.addView(upperBufferView);
		
		module_downbuffer_box.removeAllViews();
		module_downbuffer_box.addView(downBufferView);
		
		// Play buffer anim
		AnimationDrawable frameAnim = (AnimationDrawable)((ImageView) upperBufferView.findViewById(R.id.buffertipimg)).getBackground();
		frameAnim.start();
		AnimationDrawable downframeAnim = (AnimationDrawable)((ImageView) downBufferView.findViewById(R.id.buffertipimg)).getBackground();
		downframeAnim.start();

		showHideBufferView(false);

		MyFrameLayout buffer_upperview = (MyFrameLayout) upperBufferView;
		// While buffering, the upper buffer view covers the video, so it forwards single and
		// double taps to the same toolbar and full-screen handlers as the content views.
		buffer_upperview.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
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
	}

	private void initPlayOverView() {
		LinearLayout playoverview_box = (LinearLayout) findViewById(R.id.playoverview_box);

		LayoutInflater inflater = getLayoutInflater();
		m_Module_PlayOverView = inflater.inflate(R.layout.wrfplayer_overview,
				playoverview_box, false);
		playoverview_box.removeAllViews();
		playoverview_box.addView(m_Module_PlayOverView);

		// The play-over panel consumes every touch, so nothing under it reacts while the end,
		// resume or error panel is shown.
		m_Module_PlayOverView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});

		// All play-over buttons and the two toolbar mode buttons share the id-dispatching listener
		// from setClickListen.
		setClickListen(R.id.btn_replay, m_Module_PlayOverView);
		setClickListen(R.id.btn_backkehounet, m_Module_PlayOverView);
		setClickListen(R.id.btn_backkehounet2, m_Module_PlayOverView);
		setClickListen(R.id.btn_resumeplay, m_Module_PlayOverView);
		setClickListen(R.id.btn_retry, m_Module_PlayOverView);

		setClickListen(R.id.button_intodeskshare, m_Main_ButtonView_Box);
		setClickListen(R.id.button_intodocview, m_Main_ButtonView_Box);
	}

	/**
	 * Chat message categories in arg1 of WM_PLAYER_CHATMSG. onChatMsg acts only on CHAT and
	 * SEEK_CHAT.
	 */
	public static final int PLAYER_CHATMSG_CHAT = 1;
	public static final int PLAYER_CHATMSG_SEEK_CHAT = 2;
	public static final int PLAYER_CHATMSG_SEEK_CHAT_BEGIN = 3;
	public static final int PLAYER_CHATMSG_SEEK_CHAT_END = 4;
	public static final int PLAYER_CHATMSG_CHAT2 = 5;

	/**
	 * msg.what values handled by m_wrfMsgHandler.
	 */
	public static final int WM_PLAYER_CHATMSG = 0;
	public static final int WM_PLAYER_CLOSEALLDOC = 1;
	public static final int WM_STOPPLAY = 2;
	public static final int WM_PAUSEPLAY = 3;
	/**
	 * Created while the activity is being constructed, so it is bound to the main looper. The play
	 * thread and the controller can send to it, and every UI change in handleMessage runs on the
	 * UI thread.
	 */
	private Handler m_wrfMainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MH_WRFBAR: {
				int wParam = msg.arg1;
				if (msg.arg1 == MH_WRFBAR_TOTALTIME) {
					long dwTotal = WrfPlayerCtrlMgr.getInstance().getTotalTime();
					// The displayed total is dwTotal - 999, the same bound onTimer uses for the
					// progress range and the current-time clamp, so the end label and the end of
					// the bar agree.
					m_Main_ButtonView_Box.setWrfTotalTimeText(VPUtils.formatTime(dwTotal - 999));
					m_Main_FullWidth_ButtonView_Box.setWrfTotalTimeText(VPUtils.formatTime(dwTotal - 999));
				}
				if (msg.arg1 == MH_WRFBAR_BTN) {

					int lParam = msg.arg2;
					// arg2 of 0 gives the same button state playerPlay sets, and non-zero gives
					// the state playerPause sets.
					if (lParam == 0) {
						m_Main_ButtonView_Box.showPausePlayBtn(false);
						m_Main_FullWidth_ButtonView_Box.showPausePlayBtn(false);
					} else {
						m_Main_ButtonView_Box.showPausePlayBtn(true);
						m_Main_FullWidth_ButtonView_Box.showPausePlayBtn(true);
					}
				}
			}
				break;
			case MH_BUFFERVIEW: {
				int wParam = msg.arg1;
				int lParam = msg.arg2;
				// arg1 1 shows both buffer views and any other value hides them.
				if (wParam == 1) {
					showHideBufferView(true);
				} else {
					showHideBufferView(false);
				}
			}
				break;
			case MH_OVERVIEW:
				// arg1 0 hides the play-over panel, which also resets the mask type to EVT_NULL.
				// Otherwise the panel and its text are chosen from the mask type the controller
				// stored before sending.
				if (msg.arg1 == 0) {
					showHidePlayOverView(false);
				} else {
					if (WrfPlayerCtrlMgr.getInstance().m_maskViewType == ENUM_VIEWTYPE.EVT_PLAY_END) {
						showWhichOverView(ENUM_VIEWTYPE.EVT_PLAY_END);
						updatePlayOverText(WrfPlayOverTip);
					} else if(WrfPlayerCtrlMgr.getInstance().m_maskViewType == ENUM_VIEWTYPE.EVT_PREVIEW_END) {
						String strPreviewEndTip = WrfPlayerCtrlMgr.getInstance().m_strPreviewEndTips;
						showWhichOverView(ENUM_VIEWTYPE.EVT_PREVIEW_END);
						updatePlayOverText(strPreviewEndTip);
					} else if(WrfPlayerCtrlMgr.getInstance().m_maskViewType == ENUM_VIEWTYPE.EVT_VALIDATION_FAILED) {
						String strValidationFailedTip = WrfPlayerCtrlMgr.getInstance().m_strValidationFailedPromptMessage;
						showWhichOverView(ENUM_VIEWTYPE.EVT_VALIDATION_FAILED);
						updatePlayOverText(strValidationFailedTip);
						// Validation failure shows the end panel with the controller's prompt and
						// then calls showForceMsg.
						WrfPlayerCtrlMgr.getInstance().showForceMsg();
					} else if (WrfPlayerCtrlMgr.getInstance().m_maskViewType == ENUM_VIEWTYPE.EVT_PLAY_RESUME) {
						showWhichOverView(ENUM_VIEWTYPE.EVT_PLAY_RESUME);
					} else if (WrfPlayerCtrlMgr.getInstance().m_maskViewType == ENUM_VIEWTYPE.EVT_PLAY_ERR) {
						int playErrStauts = WrfPlayerCtrlMgr.getInstance().m_playErrStauts;
						// Error status 0 shows nothing. Any non-zero status pauses a playing
						// player first. Statuses 1 to 4 pick fixed messages, and any other
						// non-zero status shows the error panel with empty text.
						if (playErrStauts != 0)
						{
							if(WrfPlayerCtrlMgr.getInstance().isPlay()){
								playerPause();
							}
							
							String strErrMsg = "";
							if (playErrStauts == 1) {
								strErrMsg = "播放失败，可能文件不存在或网络问题！";
							} else if (playErrStauts == 2) {
								strErrMsg = "播放失败，不支持当前文件的播放！";
							} else if (playErrStauts == 3) {
								strErrMsg = "播放失败，不支持当前版本文件的播放！";
							} else if (playErrStauts == 4) {
								strErrMsg = "哦，网络似乎开小差了～";
							}
							showWhichOverView(ENUM_VIEWTYPE.EVT_PLAY_ERR);
							updatePlayErrText(strErrMsg);
						}
					}
				}

				break;
			case MH_VIDEO:
				if (msg.arg1 == 0) {
					m_PlayVideoViewController.showHideAllVideoViews(false);
				} else {
					m_PlayVideoViewController.showHideAllVideoViews(true);
				}
				break;
			case MH_SECTION_OK:
				// When sections arrive, they are copied into ClassMarkMgr before the section view
				// is told to refresh. MH_ALLSECTION_OK only refreshes.
				ClassMarkMgr.getInstance().setAutoSections(WrfPlayerCtrlMgr.getInstance().getSections());
				m_SectionViewController.notifySectionsChange();
				break;
			case MH_ALLSECTION_OK:
				m_SectionViewController.notifySectionsChange();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 运行在当前线程
	 */
	private Handler m_wrfMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// WM_STOPPLAY records whether the stop was normal into m_bPlayToEnd before stopping.
			// onTimer posts stops here instead of stopping inline.
			switch (msg.what) {
			case WM_PLAYER_CHATMSG:
				onChatMsg(msg.arg1, msg.arg2, msg.obj);
				break;
			case WM_PLAYER_CLOSEALLDOC:
				WrfPlayerDocViewMgr.getInstance().closeAllDocs();
				break;
			case WM_STOPPLAY:
				if(msg.arg1==PLAYER_STOPPLAY_NORMAL){
					WrfPlayerCtrlMgr.getInstance().m_bPlayToEnd = true;
				}else if(msg.arg1==PLAYER_STOPPLAY_ABNORMAL){
					WrfPlayerCtrlMgr.getInstance().m_bPlayToEnd = false;
				}
				
				playerStop();
				break;
			case WM_PAUSEPLAY:
				
				playerPause();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Hiding always resets the shared mask type to EVT_NULL, even if the panel was already gone,
	 * so a later mask type set in onResume or onTimer is seen as new.
	 */
	private void showHidePlayOverView(boolean show) {
		if (show) {
			if (m_Module_PlayOverView.getVisibility() != View.VISIBLE) {
				m_Module_PlayOverView.setVisibility(View.VISIBLE);
			}
		} else {
			WrfPlayerCtrlMgr.getInstance().m_maskViewType = ENUM_VIEWTYPE.EVT_NULL;
			if (m_Module_PlayOverView.getVisibility() != View.GONE) {
				m_Module_PlayOverView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Makes the container visible and leaves exactly one of its three panels showing. END,
	 * PREVIEW_END and VALIDATION_FAILED share the end panel and differ only in tip text. Any other
	 * type shows the container with panels unchanged.
	 */
	private void showWhichOverView(ENUM_VIEWTYPE type) {
		showHidePlayOverView(true);
		RelativeLayout palyendview = (RelativeLayout)m_Module_PlayOverView.findViewById(R.id.palyendview);
		RelativeLayout playresumeview = (RelativeLayout)m_Module_PlayOverView.findViewById(R.id.playresumeview);
		RelativeLayout playneterrview = (RelativeLayout)m_Module_PlayOverView.findViewById(R.id.playneterrview);
		if (type == ENUM_VIEWTYPE.EVT_PLAY_END || type == ENUM_VIEWTYPE.EVT_PREVIEW_END || type == ENUM_VIEWTYPE.EVT_VALIDATION_FAILED){       
			VPLog.logI("ENUM_VIEWTYPE.EVT_PLAY_END || EVT_PREVIEW_END || EVT_VALIDATION_FAILED");
			if (palyendview.getVisibility() != View.VISIBLE) {
				palyendview.setVisibility(View.VISIBLE);
			}
			if (playresumeview.getVisibility() == View.VISIBLE) {
				playresumeview.setVisibility(View.GONE);
			}
			if (playneterrview.getVisibility() == View.VISIBLE) {
				playneterrview.setVisibility(View.GONE);
			}
		} else if(type == ENUM_VIEWTYPE.EVT_PLAY_RESUME){
			VPLog.logI("ENUM_VIEWTYPE.EVT_PLAY_RESUME");
			if (playresumeview.getVisibility() != View.VISIBLE) {
				playresumeview.setVisibility(View.VISIBLE);
			}
			if (palyendview.getVisibility() == View.VISIBLE) {
				palyendview.setVisibility(View.GONE);
			}
			if (playneterrview.getVisibility() == View.VISIBLE) {
				playneterrview.setVisibility(View.GONE);
			}
		}else if(type == ENUM_VIEWTYPE.EVT_PLAY_ERR){
			VPLog.logI("ENUM_VIEWTYPE.EVT_PLAY_ERR");
			if (playneterrview.getVisibility() != View.VISIBLE) {
				playneterrview.setVisibility(View.VISIBLE);
			}
			if (playresumeview.getVisibility() == View.VISIBLE) {
				playresumeview.setVisibility(View.GONE);
			}
			if (palyendview.getVisibility() == View.VISIBLE) {
				palyendview.setVisibility(View.GONE);
			}
		}
	}
	
	private void updatePlayOverText(String strTips) {
		TextView tips = (TextView) m_Module_PlayOverView.findViewById(R.id.tiptext);
		tips.setText(strTips);
	}
	
	private void updatePlayErrText(String strTips) {
		TextView errtips = (TextView) m_Module_PlayOverView.findViewById(R.id.tiptext2);
		errtips.setText(strTips);
	}
	

	/**
	 * The buffer view in the lower area and the upper box over the video are always toggled
	 * together.
	 */
	private void showHideBufferView(boolean show) {
		if (show) {
			if (m_Module_BufferPlay_view.getVisibility() != View.VISIBLE) {
				m_Module_BufferPlay_view.setVisibility(View.VISIBLE);
			}
			if (m_module_upperbuffer_box.getVisibility() != View.VISIBLE) {
				m_module_upperbuffer_box.setVisibility(View.VISIBLE);
			}
		} else {
			if (m_Module_BufferPlay_view.getVisibility() != View.GONE) {
				m_Module_BufferPlay_view.setVisibility(View.GONE);
			}
			if (m_module_upperbuffer_box.getVisibility() != View.GONE) {
				m_module_upperbuffer_box.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Creates each controller and binds it to its view. The video controller is also handed to
	 * WrfPlayerCtrlMgr so the player can drive it directly.
	 */
	private void initViewController() {

		m_DownToolViewController = new DownToolViewController();
		m_DownToolViewController.initOnCreate(m_Down_ToolView);

		m_DocViewController = new DocViewController();
		m_DocViewController.initOnCreate(m_Module_DocView);

		m_PlayVideoViewController = new WrfVideoViewController();
		m_PlayVideoViewController.initOnCreate(m_Module_VideoView);
		WrfPlayerCtrlMgr.getInstance().setVideoViewController(m_PlayVideoViewController);

		m_ChatViewController = new ChatViewController();
		m_ChatViewController.initOnCreate(m_Module_MeetingTabView);
		
		m_MTabViewController = new MTabViewController();
		m_MTabViewController.initOnCreate(m_Module_MeetingTabView);
		
		// The tab view normally titles an ask-questions tab. Here that title is hidden and the
		// section title shown, matching the section page added in setViewPager.
		View ask_questions_title = m_Module_MeetingTabView.findViewById(R.id.askques_title_block);
		ask_questions_title.setVisibility(View.GONE);
		
		View section_title_block = m_Module_MeetingTabView.findViewById(R.id.section_title_block);
		section_title_block.setVisibility(View.VISIBLE);
		
		m_QExamViewController = new QExamViewController();
		m_QExamViewController.initOnCreate(m_Module_QExamView);

		m_TanmuViewController = new TanmuViewController();
		// The bullet-comment controller gets only the landscape view and null for the other two.
		m_TanmuViewController.initOnCreate(null, m_Module_TanmuView, null);

		VPDocView vpDocView = (VPDocView) findViewById(R.id.ViewSynDsViewFake);
		m_SectionViewController = new WrfSectionViewController();
		m_SectionViewController.initOnCreate(vpDocView, m_SectionPortrait_View, m_SectionLandscape_View);

		m_DSViewController = new DSViewController();
		// The desk-share controller is marked as player mode before initOnCreate, so
		// initialisation can use that setting.
		m_DSViewController.setWrfPlayer(true);
		m_DSViewController.initOnCreate(this.m_Module_DSView);

		// Set multiple gesture listeners
		m_DocViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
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

		m_PlayVideoViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Only on full sized video, user can hide toolbars:
				if (m_PlayVideoViewController.isRemoteVideoViewShowed()
						|| m_PlayVideoViewController.isVideoOnly()) {
					// A single tap on the video toggles toolbars only when the video fills the
					// area or remote video is shown. A corner video leaves single taps alone, and
					// double taps always switch full screen.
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
			public boolean onSingleTapConfirmed(MotionEvent e) {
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

		// The chat controller notifies the tab controller through the tab view callback.
		m_ChatViewController.setITabViewCallBack(m_MTabViewController.getTabViewCallBack());

		m_UnderstandAnswerViewController = new UnderstandAnswerViewController();
		m_UnderstandAnswerViewController.initOnCreate(m_Module_UnderstandAnswerView);
		
		// Runs on every layout pass. recalcLayout(false) compares cached sizes and returns early
		// unless something changed, so this stays cheap.
		getWindow().getDecorView().getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								recalcLayout(false);
							}
						});

		// Full-screen and mode buttons in the portrait toolbar share the dispatching click
		// listener.
		setClickListen(R.id.button_intofullscreen, m_Main_ButtonView_Box);
		setClickListen(R.id.button_exitfullscreen, m_Main_ButtonView_Box);
		setClickListen(R.id.button_intodeskshare, m_Main_ButtonView_Box);
		setClickListen(R.id.button_intodocview, m_Main_ButtonView_Box);
	}

	private void playerStop() {
		// Stops the controller, clears and collapses the section panel, hides its box and clears
		// bullet comments. Only the thread reference is dropped; the thread is not joined or
		// interrupted here.
		WrfPlayerCtrlMgr.getInstance().stop();
		m_SectionViewController.cleanSections();
		onSectionView(false);
		m_module_msectionview_box.setVisibility(View.GONE);

		if (m_TanmuViewController != null) {
			m_TanmuViewController.clearAll();
		}

		m_PlayThread = null;
	}

	private void playerPause() {
		// The UI switches to the paused state only if the controller accepted the pause.
		boolean bOK = WrfPlayerCtrlMgr.getInstance().pause();
		if (bOK) {
			m_Main_ButtonView_Box.showPausePlayBtn(true);
			m_Main_FullWidth_ButtonView_Box.showPausePlayBtn(true);
			if (m_TanmuViewController != null) {
				m_TanmuViewController.pause();
			}
		}
	}

	private void setNextPlayerSpeed() {
		int nSpeed = 0;
		boolean bNeedSet = false;
		String strSpeed = "1.0X";

		// m_nPlayerSpeed 150 gives nSpeed 200, label "2.0X" and bullet-comment speed 2.0f. A value
		// outside the cycle leaves bNeedSet false. If the controller rejects the speed, nothing
		// changes and the next click retries the same step.
		if (m_nPlayerSpeed == 0) {
			nSpeed = WRFPLAYER_SPEED_100;
			strSpeed = "1.0X";
			bNeedSet = true;
		} else if (m_nPlayerSpeed == WRFPLAYER_SPEED_100) {
			nSpeed = WRFPLAYER_SPEED_125;
			strSpeed = "1.25X";
			bNeedSet = true;
		} else if (m_nPlayerSpeed == WRFPLAYER_SPEED_125) {
			nSpeed = WRFPLAYER_SPEED_150;
			strSpeed = "1.5X";
			bNeedSet = true;
		} else if (m_nPlayerSpeed == WRFPLAYER_SPEED_150) {
			nSpeed = WRFPLAYER_SPEED_200;
			strSpeed = "2.0X";
			bNeedSet = true;
		} else if (m_nPlayerSpeed == WRFPLAYER_SPEED_200) {
			nSpeed = WRFPLAYER_SPEED_100;
			strSpeed = "1.0X";
			bNeedSet = true;
		}

		if (bNeedSet) {
			if (WrfPlayerCtrlMgr.getInstance().setPlayerSpeed(nSpeed)) {
				if (m_TanmuViewController != null) {
					m_TanmuViewController.setSpeed(nSpeed / 100.0f);
				}
				m_nPlayerSpeed = nSpeed;
				m_Main_ButtonView_Box.setSpeedButtonText(strSpeed);
				m_Main_FullWidth_ButtonView_Box.setSpeedButtonText(strSpeed);
			}
		}
	}

	private boolean playerInit() {
		// Stops any current playback first. Properties are loaded only on first play, so later
		// replays keep bOK true. Both progress bars reset to 0.
		playerStop();
		boolean bOK = true;

		if (m_bFirstPlay) {
			bOK = WrfPlayerCtrlMgr.getInstance().loadInfoFromProperties();
		}

		m_Main_ButtonView_Box.setWrfProgress(0);
		m_Main_FullWidth_ButtonView_Box.setWrfProgress(0);
		return bOK;
	}

	public boolean playerPlay(final String  strWrfFileName) {
		showHidePlayOverView(false);

		// A paused player is simply resumed. Init, the chat reset and the play thread are skipped.
		if (WrfPlayerCtrlMgr.getInstance().isPause()) {
			m_Main_ButtonView_Box.showPausePlayBtn(false);
			m_Main_FullWidth_ButtonView_Box.showPausePlayBtn(false);
			
			if (m_TanmuViewController != null) {
				m_TanmuViewController.resume();
			}
			return WrfPlayerCtrlMgr.getInstance().play();
		}

		boolean bOK = playerInit();
		// An explicit file name goes ahead even if properties failed to load. Only the case with
		// no file and a failed load reports failure.
		if(strWrfFileName == null && !bOK){
			return false;
		}

		// Show the start tips on first play
		if(m_bFirstPlay){

			final String strPlayTips = WrfPlayerCtrlMgr.getInstance().m_strStartPlayTips;
			if(strPlayTips != null && !strPlayTips.isEmpty()){
				// Start tips are posted so they appear after the current UI work.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						iMeetingApp.getInstance().showAppTips(strPlayTips);
					}
				});
			}

			iMeetingApp.getInstance().checkAvailableDiskSize();
		}

		m_Main_ButtonView_Box.showPausePlayBtn(false);
		m_Main_FullWidth_ButtonView_Box.showPausePlayBtn(false);

		showHidePlayOverView(false);
		// Chat is cleared because the new play will replay messages from the start or from a seek.
		m_ChatViewController.clearAll();

		// setMediaFile and play run off the UI thread. Failures come back through the handlers, so
		// this method returns true once the thread has started.
		m_PlayThread = new Thread(new Runnable() {
			@Override
			public void run() {
				if(strWrfFileName != null){
					WrfPlayerCtrlMgr.getInstance().setMediaFile(strWrfFileName);
				}
				
				WrfPlayerCtrlMgr.getInstance().play();
			}
		});

		m_PlayThread.start();
		m_bFirstPlay = false;
		return true;
	}

	public boolean isVideoCoverFull() {
		return m_PlayVideoViewController.isVideoOnly();
	}

	/**
	 * The view with this id must be a Button. One listener dispatches by the clicked id. Replay
	 * passes the controller's current file so the thread sets it again, and retry calls
	 * retryDownload before playing.
	 */
	public void setClickListen(int id, View view) {
		Button b = (Button) view.findViewById(id);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.button_intofullscreen) {
					clickIntoFullScreenButton();
				} else if (id == R.id.button_exitfullscreen) {
					clickExitFullScreenButton();
				}else if (id == R.id.btn_backkehounet || id == R.id.btn_backkehounet2) {
					onExit();
				} else if (id == R.id.btn_replay) {
					playerPlay(WrfPlayerCtrlMgr.getInstance().m_strMediaFile);
				} else if (id == R.id.btn_resumeplay) {
					playerPlay(null);
				} else if (id == R.id.btn_retry) {
					WrfPlayerCtrlMgr.getInstance().retryDownload();
					playerPlay(null);
				} else if (id == R.id.button_intodeskshare) {
					clickIntoDeskShare();
				} else if (id == R.id.button_intodocview) {
					clickIntoDocView();
				}
			}
		});
	}

	private void clickIntoDeskShare() {
		// Switching between desk share and documents only makes sense while the recording has
		// desk-share content.
		boolean bS = WrfPlayerCtrlMgr.getInstance().isSharingDS();
		if (bS) {
			switchDocAndDSView(true);
		}
	}

	public void clickIntoDocView() {
		boolean bS = WrfPlayerCtrlMgr.getInstance().isSharingDS();
		if (bS) {
			switchDocAndDSView(false);
		}
	}

	/**
	 * Stores the choice, then re-applies the current video layout, which also sets desk-share and
	 * document box visibility and refreshes the toolbars.
	 */
	public void switchDocAndDSView(boolean bShowDeskShareView) {
		m_bShowDeskShareView = bShowDeskShareView;

		VideoDocShowType videoDocShowType = m_PlayVideoViewController
				.getVideoDocShowType();
		setVideoDocShowMode(videoDocShowType);

		showButtonView();
	}

	private void recalcLayoutVideoViewMargeBottom() {
		if (m_PlayVideoViewController == null)
			return;
		// Uses the progress container of the current mode and adjusts the video view's bottom
		// margin so the bar does not cover the video.
		final RelativeLayout wrfBarContainer = (RelativeLayout) findViewById(m_bInFullScreenMode ? R.id.wrfplayproContainer_fullwidth : R.id.wrfplayproContainer);
		final int DP10 = (int) VPUtils.dip2px(10);

		if (wrfBarContainer.getVisibility() == View.VISIBLE) {
			// While an exam is open in full screen, the exam box takes the space, so the video
			// gets no bottom margin.
			if (m_bInFullScreenMode && WrfFastTestMgr.getInstance().isTesting() && WrfFastTestMgr.getInstance().isExamMode()) {
				m_PlayVideoViewController.setVideoViewMargeBottom(0);
				m_PlayVideoViewController.setOpenViewBtnMargeBottom(DP10);
			} else if (!isVideoCoverFull()) {
				m_PlayVideoViewController.setVideoViewMargeBottom(wrfBarContainer.getHeight());
				m_PlayVideoViewController.setOpenViewBtnMargeBottom(DP10);
			} else if (!m_PlayVideoViewController.isRemoteVideoViewShowed()) {
				m_PlayVideoViewController.setOpenViewBtnMargeBottom(wrfBarContainer.getHeight() + DP10);
			} else {
				m_PlayVideoViewController.setVideoViewMargeBottom(0);
			}
		} else {
			// Delayed hide:
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Hiding is delayed 150 ms and visibility is re-checked, so a toolbar shown
					// again within that time keeps its margins.
					if (wrfBarContainer.getVisibility() != View.VISIBLE) {
						m_PlayVideoViewController.setVideoViewMargeBottom(0);
						m_PlayVideoViewController.setOpenViewBtnMargeBottom(DP10);
					}
				}
			}, 150);
		}
	}

	public void recalcLayout(boolean force) {
		// force always marks a full layout. Otherwise the display size and toolbar position are
		// compared with the last snapshot. A rotation from 1080 to 2340 wide mismatches once and
		// triggers a full layout, and the layout passes that follow find equal values and stop, so
		// the global layout listener does not loop.
		if (force) {
			m_bNeedRecalcLayout = true;
		} else {
			if (!m_bNeedRecalcLayout) {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);

				if (m_screenWidthAfterLastLayout != dm.widthPixels
						|| m_screenHeightAfterLastLayout != dm.heightPixels
						|| m_lastToolViewBottomPosPX != calcToolViewBottomPosPX()) {
					m_screenWidthAfterLastLayout = dm.widthPixels;
					m_screenHeightAfterLastLayout = dm.heightPixels;
					// calcToolViewBottomPosPX also stores its result in m_ToolViewBottomPosPX.
					m_lastToolViewBottomPosPX = calcToolViewBottomPosPX();
					m_bNeedRecalcLayout = true;
				}
			}
		}

		// Document window and video margins are checked on every call, even when no full layout
		// follows.
		if (m_DocViewController != null) {
			m_DocViewController.checkResetDocWindowSize();
			m_DocViewController.setAskQuestionLayoutMargins();
		}

		recalcLayoutVideoViewMargeBottom();

		if (!m_bNeedRecalcLayout) {
			return;
		}

		m_bNeedRecalcLayout = false;

		Configuration config = getResources().getConfiguration();

		// needScalePDF is false here. Only onConfigurationChanged passes true, which adds the
		// orientation-change steps.
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			recalcLayout_Portrait(false);
		} else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			recalcLayout_Landscape(false);
		}

		if (m_DownToolViewController != null) {
			m_DownToolViewController
					.setBottomPosPX(calcToolViewBottomPosPX(), true);
		}
	}

	private void recalcLayoutMore() {
		if (m_Main_ButtonView_Box != null) {
			m_Main_ButtonView_Box.recalcLayout();
		}
		if (m_Main_FullWidth_ButtonView_Box != null) {
			m_Main_FullWidth_ButtonView_Box.recalcLayout();
		}
		if (m_DownToolViewController != null)
			m_DownToolViewController.recalcLayout2();
		if (m_DocViewController != null)
			m_DocViewController.recalcLayout();
		if (m_PlayVideoViewController != null) {
			m_PlayVideoViewController.recalcLayout();
		}
	}

	/**
	 * Portrait layout. The video area is 16:9 of the screen width: width 1080 gives height 1080 *
	 * 9 / 16 = 607, and the buffer placeholder gets the same size. Bullet comments are hidden
	 * because they are shown only in landscape.
	 */
	private void recalcLayout_Portrait(boolean needScalePDF) {


		if(needScalePDF){
			// On rotation to portrait, an exam shown under the video is hidden. If the lower area
			// shows the tab or exam view, the exam is reopened there through onQExamButtonClicked.
			if(module_qExamview_box.getVisibility() == View.VISIBLE){
				module_qExamview_box.setVisibility(View.GONE);
				m_DownToolViewController.setToolBtnQExamShowHide(true);
				if(m_currentShowViewType == 1 || m_currentShowViewType == 2){
					this.onQExamButtonClicked();
				}
				
			}

			iMeetingApp.getInstance().hideSoftInput();
			this.m_bIsPortraitMode = true;

			this.onSectionView(false);
		}

		LinearLayout bufferView = (LinearLayout)m_Module_BufferPlay_view.findViewById(R.id.module_upperbuffer_emptybox);

		// Shows the system bars in portrait.
		VPUtils.showHideAllBars(this, true);
		// Screen size:
		int[] size = VPUtils.getScreenSize(this, true);
		// Screen size comes from VPUtils.getScreenSize, and the width is used for the 16:9 box.
		int width = size[0];
		int height = size[1];

		RelativeLayout module_mainview_box = (RelativeLayout) findViewById(R.id.module_mainview_box);
		ViewGroup.LayoutParams lpBox = module_mainview_box
				.getLayoutParams();
		lpBox.width = width;
		lpBox.height = width * 9 / 16;
		module_mainview_box.setLayoutParams(lpBox);
		LinearLayout.LayoutParams lpBuffer = (LinearLayout.LayoutParams) bufferView.getLayoutParams();
		lpBuffer.width = width;
		lpBuffer.height = lpBox.height;

		bufferView.setLayoutParams(lpBuffer);

		ViewGroup.LayoutParams lpMainView = m_Module_MainView
				.getLayoutParams();
		lpMainView.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lpMainView.height = ViewGroup.LayoutParams.MATCH_PARENT;
		m_Module_MainView.setLayoutParams(lpMainView);

		// Reset tool view box
		ViewGroup.MarginLayoutParams lpToolView = (ViewGroup.MarginLayoutParams) m_Down_ToolView
				.getLayoutParams();
		lpToolView.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lpToolView.rightMargin = 0;
		m_Down_ToolView.setLayoutParams(lpToolView);
		
		setVideoDocShowMode(m_PlayVideoViewController.getVideoDocShowType());

		if (needScalePDF && m_DocViewController != null) {
			m_DocViewController.setAskQuestionLayoutMargins();
		}

		recalcLayoutMore();
		// Portrait hides the bullet-comment button and uses button set 11.
		m_Main_ButtonView_Box.setShowHideTanmuBtn(false);
		m_Main_ButtonView_Box
				.updateActionbarButtons(11);
		m_Main_FullWidth_ButtonView_Box.setShowHideTanmuBtn(false);
		m_Main_FullWidth_ButtonView_Box
				.updateActionbarButtons(11);
		m_module_tanmuview_box.setVisibility(View.INVISIBLE);
		m_Module_TanmuView.setVisibility(View.INVISIBLE);
		if (m_TanmuViewController != null) {
			m_TanmuViewController.showHideTanmuView(0, false);
		}
		// Recorded so back presses within 2000 ms of a layout switch are ignored.
		this.m_lastFullscreenChangeTickcount = VPUtils.timeGetTime();
	}

	/**
	 * Landscape layout. The main box and buffer placeholder fill the screen, system bars are
	 * hidden, both toolbars use button set 35 with the bullet-comment button, and bullet comments
	 * show if enabled.
	 */
	private void recalcLayout_Landscape(boolean needScalePDF) {

		if(needScalePDF){
			// If the exam tool button is showing, the exam controller's click handler runs so the
			// exam follows the orientation change.
			if (m_DownToolViewController != null && m_DownToolViewController.getToolBtnQExamShowHide()) {
				if (m_QExamViewController != null) {
					m_QExamViewController.onQExamButtonClicked();
				}
			}

			iMeetingApp.getInstance().hideSoftInput();
			this.m_bIsPortraitMode = false;

			this.onSectionView(false);

			if(m_bShowTanmuView) {
				this.m_TanmuViewController.showHideTanmuView(1, true);
			}

		}

		LinearLayout bufferView = (LinearLayout)m_Module_BufferPlay_view.findViewById(R.id.module_upperbuffer_emptybox);

		VPUtils.showHideAllBars(this, false);
		RelativeLayout module_mainview_box = (RelativeLayout) findViewById(R.id.module_mainview_box);
		ViewGroup.LayoutParams lpBox = module_mainview_box
				.getLayoutParams();
		lpBox.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lpBox.height = ViewGroup.LayoutParams.MATCH_PARENT;
		module_mainview_box.setLayoutParams(lpBox);
		LinearLayout.LayoutParams lpBuffer = (LinearLayout.LayoutParams) bufferView.getLayoutParams();
		lpBuffer.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lpBuffer.height = ViewGroup.LayoutParams.MATCH_PARENT;
		bufferView.setLayoutParams(lpBuffer);

		// reset mainview size
		ViewGroup.LayoutParams lpMainView = m_Module_MainView
				.getLayoutParams();
		lpMainView.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lpMainView.height = ViewGroup.LayoutParams.MATCH_PARENT;
		m_Module_MainView.setLayoutParams(lpMainView);

		// Reset tool view box
		ViewGroup.MarginLayoutParams lpToolView = (ViewGroup.MarginLayoutParams) m_Down_ToolView
				.getLayoutParams();
		lpToolView.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lpToolView.rightMargin = 0;
		m_Down_ToolView.setLayoutParams(lpToolView);

		setVideoDocShowMode(m_PlayVideoViewController.getVideoDocShowType());

		if (needScalePDF && m_DocViewController != null) {
			m_DocViewController.setAskQuestionLayoutMargins();
		}

		recalcLayoutMore();
		m_Main_ButtonView_Box.setShowHideTanmuBtn(true);
		m_Main_ButtonView_Box
				.updateActionbarButtons(35);
		m_Main_FullWidth_ButtonView_Box.setShowHideTanmuBtn(true);
		m_Main_FullWidth_ButtonView_Box
				.updateActionbarButtons(35);
		// showHideTanmuSurfaceView acts only when bullet comments are on and full-screen mode is
		// set.
		if(m_bShowTanmuView){
			showHideTanmuSurfaceView(true);
		}else{
			m_module_tanmuview_box.setVisibility(View.INVISIBLE);
			m_Module_TanmuView.setVisibility(View.INVISIBLE);
			if (m_TanmuViewController != null) {
				m_TanmuViewController
				.showHideTanmuView(0, false);
			}
		}
		
		this.m_lastFullscreenChangeTickcount = VPUtils.timeGetTime();
	}

	@Override
	public void setVideoDocShowMode(VideoDocShowType videoDocShowType) {
		m_PlayVideoViewController.setVideoDocShowType(videoDocShowType);

		RelativeLayout module_mainview_box = (RelativeLayout) findViewById(R.id.module_mainview_box);
		LinearLayout module_docview_box = (LinearLayout) m_Module_MainView
				.findViewById(R.id.module_docview_box);
		LinearLayout module_deskshareview_box = (LinearLayout) m_Module_MainView
				.findViewById(R.id.module_deskshareview_box);

		if (isVideoCoverFull() && m_PlayVideoViewController != null) {

			module_docview_box.setVisibility(View.VISIBLE);
			m_module_videoview_box.setVisibility(View.VISIBLE);

			// Update videoview_box:
			RelativeLayout.LayoutParams lpBox = (RelativeLayout.LayoutParams) m_module_videoview_box
					.getLayoutParams();
			lpBox.rightMargin = 0;
			lpBox.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lpBox.height = ViewGroup.LayoutParams.MATCH_PARENT;
			m_module_videoview_box.setLayoutParams(lpBox);

			// Update videoview:
			LinearLayout videoView = (LinearLayout) m_Module_VideoView
					.findViewById(R.id.videoview);

			ViewGroup.LayoutParams lp = videoView.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			videoView.setLayoutParams(lp);

			lp = m_Module_VideoView.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			m_Module_VideoView.setLayoutParams(lp);

		} else if(!m_PlayVideoViewController.isVideoOnly()){
			RelativeLayout.LayoutParams lpBox = (RelativeLayout.LayoutParams) m_module_videoview_box
					.getLayoutParams();
			if (m_bInFullScreenMode) {
				int size = VPUtils.isNotchScreenNow(this) ? (int)VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0;
				lpBox.rightMargin = size;
			} else {
				lpBox.rightMargin = 0;
			}

			m_module_videoview_box.setLayoutParams(lpBox);

			AdjustCornerVideoView();
		}

		// Without desk-share content the document box is shown. With it, m_bShowDeskShareView
		// picks which of the two boxes is visible.
		if (!WrfPlayerCtrlMgr.getInstance().isSharingDS()) {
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
		}
		// Re-applies the current toolbar visibility after the boxes change.
		checkToolViews();
	}

	private int calcToolViewBottomPosPX() {
		// In full screen the value is the video controller's base, zeroed when full-size remote
		// video is shown, plus the exam box height when visible. A base of 120 px and a visible
		// 270 px exam box give 390.
		if (m_bInFullScreenMode) {
			m_ToolViewBottomPosPX = 0;

			if (m_PlayVideoViewController != null) {
				m_ToolViewBottomPosPX = m_PlayVideoViewController
						.getBasePXForToolBtnView();
			}

			if (this.isVideoCoverFull()) {

				if (m_PlayVideoViewController != null
						&& m_PlayVideoViewController.isRemoteVideoViewShowed()) {
					m_ToolViewBottomPosPX = 0;
				}
			}
			if(module_qExamview_box != null){
				if(module_qExamview_box.getVisibility() == View.VISIBLE){
					this.m_ToolViewBottomPosPX += module_qExamview_box.getHeight();
				}
			}
			
		} else {
			// Outside full screen, only the tab view (type 1) supplies a position. Any other type
			// gets -100000, which places the tool buttons far off the bottom.
			if (m_currentShowViewType == 1) {
				// tab button
				m_ToolViewBottomPosPX = m_MTabViewController
						.getBasePXForToolBtnView();
			} else {
				
				m_ToolViewBottomPosPX = -100000;
			}
		}

		return m_ToolViewBottomPosPX;
	}

	/**
	 * Sizes the corner video. The aspect comes from the controller's remote size, then the AV
	 * engine's size for WrfPlayerAVMgr.m_iFakeUserID, then 4:3 if either dimension is still 0.
	 */
	private void AdjustCornerVideoView() {
		m_module_videoview_box.setVisibility(View.VISIBLE);

		ViewGroup.LayoutParams lpVideoViewBox = m_module_videoview_box
				.getLayoutParams();
		LinearLayout videoView = (LinearLayout) m_Module_VideoView
				.findViewById(R.id.videoview);

		ViewGroup.LayoutParams lp = videoView.getLayoutParams();

		int remoteVideoWidth = 0;
		int remoteVideoHeight = 0;
		if (m_PlayVideoViewController != null) {
			if (m_PlayVideoViewController.isRemoteVideoViewShowed()) {
				remoteVideoWidth = m_PlayVideoViewController
						.getRemoteVideoWidth();
				remoteVideoHeight = m_PlayVideoViewController
						.getRemoteVideoHeight();
			}

			if ((remoteVideoWidth == 0 || remoteVideoHeight == 0)) {

				if (m_PlayVideoViewController.isRemoteVideoViewShowed()) {
					AVEngine aVEngine = WrfPlayerAVMgr.getInstance().m_AVEngine;
					if (aVEngine != null) {
						remoteVideoWidth = aVEngine
								.GetShowVideoWidth(WrfPlayerAVMgr.m_iFakeUserID);
						remoteVideoHeight = aVEngine
								.GetShowVideoHeight(WrfPlayerAVMgr.m_iFakeUserID);
					}
				}
			}

			if (remoteVideoWidth == 0 || remoteVideoHeight == 0) {
				remoteVideoWidth = 4;
				remoteVideoHeight = 3;
			}
		}

		lp = showVideoViewLayoutParam(videoView, remoteVideoWidth,remoteVideoHeight);

		// With remote video, the box matches the computed video size. Without it, the box gets a
		// 4:3 size computed against itself.
		if (m_PlayVideoViewController != null) {
			if (m_PlayVideoViewController.isRemoteVideoViewShowed()) {
				lpVideoViewBox.width = lp.width;
				lpVideoViewBox.height = lp.height;
			} else {

				lpVideoViewBox = showVideoViewLayoutParam(m_module_videoview_box, 4,3);
			}
		}

		// The computed height is saved before the box switches to WRAP_CONTENT and is applied to
		// the module video view instead.
		int nVideoHeight = lpVideoViewBox.height;
		lpVideoViewBox.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		m_module_videoview_box.setLayoutParams(lpVideoViewBox);

		videoView.setLayoutParams(lp);

		ViewGroup.LayoutParams lpVideo = m_Module_VideoView.getLayoutParams();
		lpVideo.height = nVideoHeight;
		m_Module_VideoView.setLayoutParams(lpVideo);
	}

	/*
	 * show video view layout params
	 */
	public ViewGroup.LayoutParams showVideoViewLayoutParam(LinearLayout videoView,
			int remoteVideoWidth, int remoteVideoHeight) {

		// Changes and returns the given view's own LayoutParams, fitting the aspect into a quarter
		// of the box width and half its height. For a 1920x1080 box and 4:3, minWidth is 480 and
		// minHeight 540, the scales are 540/3 = 180 and 480/4 = 120, the smaller is taken, and the
		// result is 480x360.
		RelativeLayout module_mainview_box = (RelativeLayout) findViewById(R.id.module_mainview_box);
		int boxWidth = module_mainview_box.getWidth();
		int boxHeight = module_mainview_box.getHeight();
		if(module_qExamview_box != null){
			// A visible exam box reduces the usable height by 90 dp before halving.
			if(module_qExamview_box.getVisibility() == View.VISIBLE){
				//h=90
				boxHeight -= (int)VPUtils.dip2px(90);
			}
		}
		ViewGroup.LayoutParams lp = videoView.getLayoutParams();
		// A zero dimension gives a 0x0 view instead of dividing by zero.
		if (remoteVideoWidth == 0 || remoteVideoHeight == 0) {
			lp.width = 0;
			lp.height = 0;
		} else {
			int minWidth = boxWidth / 4;
			int minHeight = boxHeight / 2;
			int newWidth, newHeight;
			float ratio;
			float ratioW = (float) minHeight / (float) remoteVideoHeight;
			float ratioH = (float) minWidth / (float) remoteVideoWidth;
			ratio = Math.min(ratioW, ratioH);
			int limitSize = (int)VPUtils.dip2px(65);

			newWidth = (int) (remoteVideoWidth * ratio);
			newHeight = (int) (remoteVideoHeight * ratio);

			// Each side is raised to at least 65 dp. The raise can break the aspect ratio for very
			// small boxes.
			if (newHeight < limitSize)
				newHeight = limitSize;
			if (newWidth < limitSize)
				newWidth = limitSize;
			lp.width = newWidth;
			lp.height = newHeight;
		}
		return lp;
	}

	public void adjustButtonViewShow() {

		RelativeLayout wrfplproContainer = (RelativeLayout) findViewById(R.id.wrfplayproContainer);
		// In full screen, the portrait progress container is GONE during an exam in exam mode,
		// INVISIBLE when the toolbar is shown otherwise, and GONE when it is hidden. The video
		// margins are then recomputed.
		if (m_bInFullScreenMode) {
			if (m_bShowButtonView) {
				if(WrfFastTestMgr.getInstance().isTesting() && WrfFastTestMgr.getInstance().isExamMode()){
					wrfplproContainer.setVisibility(View.GONE);
				}else{
					wrfplproContainer.setVisibility(View.INVISIBLE);
				}
				
			} else {
				wrfplproContainer.setVisibility(View.GONE);
			}
		}

		recalcLayoutVideoViewMargeBottom();
	}

	private void showButtonView() {
		// Shows the toolbar set for the current mode, with a 500 ms fade-in only on pieces that
		// were not visible before. The 10 s auto-hide timer then restarts.
		m_bShowButtonView = true;

		RelativeLayout mainview_buttonview = (RelativeLayout) findViewById(R.id.main_buttonview);

		Animation aa = getAlphaAnimation(0.0f, 1.0f, 500);

		Button button_intofullscreen = (Button) mainview_buttonview
				.findViewById(R.id.button_intofullscreen);
		Button button_exitfullscreen = (Button) mainview_buttonview
				.findViewById(R.id.button_exitfullscreen);
		Button button_intodeskshare = (Button) mainview_buttonview
				.findViewById(R.id.button_intodeskshare);
		Button button_intodocview = (Button) mainview_buttonview
				.findViewById(R.id.button_intodocview);
		Button button_intoeditview = (Button) mainview_buttonview
				.findViewById(R.id.button_intoeditview);

		RelativeLayout actionbarContainer = m_Main_ButtonView_Box
				.getActionBarContainer();
		RelativeLayout fullwidthActionbarContainer = m_Main_FullWidth_ButtonView_Box
				.getActionBarContainer();
		RelativeLayout wrfplproContainer = (RelativeLayout) findViewById(R.id.wrfplayproContainer);
		RelativeLayout wrfplproContainer_full = (RelativeLayout) findViewById(R.id.wrfplayproContainer_fullwidth);

		// 2a. Record action buttons visibility
		int old_intofullscreen_visibility = button_intofullscreen
				.getVisibility();
		int old_exitfullscreen_visibility = button_exitfullscreen
				.getVisibility();
		int old_intodeskshare_visibility = button_intodeskshare
				.getVisibility();
		int old_intodocview_visibility = button_intodocview.getVisibility();

		button_intoeditview.setVisibility(View.GONE);

		// Exactly one of the enter and exit full-screen buttons is visible, chosen by the current
		// mode.
		if (m_bInFullScreenMode) {
			button_intofullscreen.setVisibility(View.GONE);
			button_exitfullscreen.setVisibility(View.VISIBLE);
		} else {
			button_intofullscreen.setVisibility(View.VISIBLE);
			button_exitfullscreen.setVisibility(View.GONE);
		}

		// The desk-share and document buttons appear only with desk-share content, and only the
		// one leading away from the view now shown.
		if (!WrfPlayerCtrlMgr.getInstance().isSharingDS()) {
			button_intodeskshare.setVisibility(View.GONE);
			button_intodocview.setVisibility(View.GONE);
		} else {
			if (m_bShowDeskShareView) {
				button_intodeskshare.setVisibility(View.GONE);
				button_intodocview.setVisibility(View.VISIBLE);
			} else {
				button_intodeskshare.setVisibility(View.VISIBLE);
				button_intodocview.setVisibility(View.GONE);
			}
		}

		if (m_bInFullScreenMode) {
			if (fullwidthActionbarContainer.getVisibility() != View.VISIBLE) {
				fullwidthActionbarContainer.setVisibility(View.VISIBLE);
				fullwidthActionbarContainer.startAnimation(aa);
			}
			if (wrfplproContainer_full.getVisibility() != View.VISIBLE) {
				wrfplproContainer_full.setVisibility(View.VISIBLE);
				wrfplproContainer_full.startAnimation(aa);
			}
			// In full screen the portrait action bar is GONE, and its progress container is GONE
			// or INVISIBLE by the same exam-mode rule as adjustButtonViewShow.
			actionbarContainer.setVisibility(View.GONE);
			
			if(WrfFastTestMgr.getInstance().isTesting() && WrfFastTestMgr.getInstance().isExamMode()){
				wrfplproContainer.setVisibility(View.GONE);
			}else{
				wrfplproContainer.setVisibility(View.INVISIBLE);
			}
		} else {
			if (actionbarContainer.getVisibility() != View.VISIBLE) {
				actionbarContainer.setVisibility(View.VISIBLE);
				actionbarContainer.startAnimation(aa);
			}
			if (wrfplproContainer.getVisibility() != View.VISIBLE) {
				wrfplproContainer.setVisibility(View.VISIBLE);
				wrfplproContainer.startAnimation(aa);
			}
			fullwidthActionbarContainer.setVisibility(View.GONE);
			wrfplproContainer_full.setVisibility(View.GONE);
		}

		// Only the button that went from GONE to VISIBLE fades in.
		if (old_exitfullscreen_visibility == View.GONE
				&& button_exitfullscreen.getVisibility() == View.VISIBLE) {
			button_exitfullscreen.startAnimation(aa);
		} else if (old_intofullscreen_visibility == View.GONE
				&& button_intofullscreen.getVisibility() == View.VISIBLE) {
			button_intofullscreen.startAnimation(aa);
		}

		if (old_intodeskshare_visibility == View.GONE
				&& button_intodeskshare.getVisibility() == View.VISIBLE) {
			button_intodeskshare.startAnimation(aa);
		} else if (old_intodocview_visibility == View.GONE
				&& button_intodocview.getVisibility() == View.VISIBLE) {
			button_intodocview.startAnimation(aa);
		}

		
		// Video operator controls follow the toolbar only when remote video is shown.
		if(m_PlayVideoViewController.isRemoteVideoViewShowed()){
			m_PlayVideoViewController.showHideVideoOperatorLayout(true);
		}else{
			m_PlayVideoViewController.showHideVideoOperatorLayout(false);
		}
		
		adjustButtonViewShow();

		m_buttonHideHandler.removeCallbacks(m_buttonHideRunnable);
		// Any earlier pending hide is removed first, so the toolbar always gets a full 10 s from
		// the latest show.
		m_buttonHideHandler.postDelayed(m_buttonHideRunnable, 10000L);
	}

	private void hideButtonView() {
		// Hides every toolbar piece and button in both modes, fading those that were visible. The
		// pending auto-hide is cancelled because the toolbar is already hidden.
		m_bShowButtonView = false;

		RelativeLayout mainview_buttonview = (RelativeLayout) findViewById(R.id.main_buttonview);

		Button button_intofullscreen = (Button) mainview_buttonview
				.findViewById(R.id.button_intofullscreen);
		Button button_exitfullscreen = (Button) mainview_buttonview
				.findViewById(R.id.button_exitfullscreen);
		Button button_intodeskshare = (Button) mainview_buttonview
				.findViewById(R.id.button_intodeskshare);
		Button button_intodocview = (Button) mainview_buttonview
				.findViewById(R.id.button_intodocview);
		Button button_intoeditview = (Button) mainview_buttonview
				.findViewById(R.id.button_intoeditview);

		RelativeLayout actionbarContainer = m_Main_ButtonView_Box
				.getActionBarContainer();
		RelativeLayout fullwidthActionbarContainer = m_Main_FullWidth_ButtonView_Box
				.getActionBarContainer();
		RelativeLayout wrfplproContainer = (RelativeLayout) findViewById(R.id.wrfplayproContainer);
		RelativeLayout wrfplproContainer_full = (RelativeLayout) findViewById(R.id.wrfplayproContainer_fullwidth);

		Animation aa = getAlphaAnimation(1.0f, 0.0f, 500);

		// 2a. Hide action buttons
		int old_intofullscreen_visibility = button_intofullscreen
				.getVisibility();
		int old_exitfullscreen_visibility = button_exitfullscreen
				.getVisibility();
		int old_intodeskshare_visibility = button_intodeskshare
				.getVisibility();
		int old_intodocview_visibility = button_intodocview.getVisibility();

		button_intodeskshare.setVisibility(View.GONE);
		button_intodocview.setVisibility(View.GONE);

		button_intofullscreen.setVisibility(View.GONE);
		button_exitfullscreen.setVisibility(View.GONE);
		button_intoeditview.setVisibility(View.GONE);

		m_PlayVideoViewController.showHideVideoOperatorLayout(false);
		if (actionbarContainer.getVisibility() != View.GONE) {
			actionbarContainer.setVisibility(View.GONE);
			actionbarContainer.startAnimation(aa);
		}
		if (fullwidthActionbarContainer.getVisibility() != View.GONE) {
			fullwidthActionbarContainer.setVisibility(View.GONE);
			fullwidthActionbarContainer.startAnimation(aa);
		}
		if (wrfplproContainer.getVisibility() != View.GONE) {
			wrfplproContainer.setVisibility(View.GONE);
			wrfplproContainer.startAnimation(aa);
		}
		if (wrfplproContainer_full.getVisibility() != View.GONE) {
			wrfplproContainer_full.setVisibility(View.GONE);
			wrfplproContainer_full.startAnimation(aa);
		}

		if (old_exitfullscreen_visibility == View.VISIBLE
				&& button_exitfullscreen.getVisibility() == View.GONE) {
			button_exitfullscreen.startAnimation(aa);
		} else if (old_intofullscreen_visibility == View.VISIBLE
				&& button_intofullscreen.getVisibility() == View.GONE) {
			button_intofullscreen.startAnimation(aa);
		}

		adjustButtonViewShow();

		m_buttonHideHandler.removeCallbacks(m_buttonHideRunnable);
	}

	/**
	 * Alpha fade with a decelerating curve. time is the duration in milliseconds.
	 */
	public Animation getAlphaAnimation(float from, float to, int time) {
		Animation aa = new AlphaAnimation(from, to);
		aa.setInterpolator(new DecelerateInterpolator());
		aa.setDuration(time);
		return aa;
	}

	/**
	 * Auto-hide timer. showButtonView posts the runnable with a 10 s delay, and hideButtonView
	 * removes it.
	 */
	Handler m_buttonHideHandler = new Handler();
	Runnable m_buttonHideRunnable = new Runnable() {
		@Override
		public void run() {
			hideButtonView();
		}
	};

	@Override
	public void onButtonViewClicked() {

		RelativeLayout mainview_buttonview = (RelativeLayout) findViewById(R.id.main_buttonview);

		boolean doToggle = true;

		// In landscape, a tap with the section panel open collapses the panel and leaves the
		// toolbar as it is.
		if (m_bSectionViewExpandInLandscapeMode && !isPortraitMode()) {
			this.onSectionView(false);
			doToggle = false;
		}

		if (doToggle) {
			if (m_bShowButtonView) {
				hideButtonView();
			} else {
				showButtonView();
			}
		}
	}

	private boolean m_bSectionViewExpandInLandscapeMode = false;

	private void showHideTanmuSurfaceView(boolean isShow) {

		// No-op unless bullet comments are enabled and full-screen mode is set.
		if(!m_bShowTanmuView || !isFullScreenMode()) 
			return;
		
		if (!isShow) {
			m_module_tanmuview_box.setVisibility(View.INVISIBLE);
			m_Module_TanmuView.setVisibility(View.INVISIBLE);
		} else {
			m_module_tanmuview_box.setVisibility(View.VISIBLE);
			m_Module_TanmuView.setVisibility(View.VISIBLE);
		}
	}

	private void onTanmuSwitchButton() {
		// Flips the setting. The view is visible only when the setting is on and full screen is
		// active, and the controller gets screenMode 1 only in that case. Callers update the
		// toolbar button state afterwards.
		this.m_bShowTanmuView = !this.m_bShowTanmuView;

		int screenMode = 0;
		if (!this.m_bShowTanmuView) {
			m_module_tanmuview_box.setVisibility(View.INVISIBLE);
			m_Module_TanmuView.setVisibility(View.INVISIBLE);
			screenMode = 0;
			iMeetingApp.getInstance().hideSoftInput();
		} else {
			if (isFullScreenMode()) {
				m_module_tanmuview_box.setVisibility(View.VISIBLE);
				m_Module_TanmuView.setVisibility(View.VISIBLE);
				screenMode = 1;
			} else {
				m_module_tanmuview_box.setVisibility(View.INVISIBLE);
				m_Module_TanmuView.setVisibility(View.INVISIBLE);
				screenMode = 0;
			}
		}

		m_TanmuViewController.showHideTanmuView(screenMode,
				this.m_bShowTanmuView);

		showButtonView();
	}

	private void clickIntoFullScreenButton() {

		// Flags are set before requesting landscape, so the configuration change and the forced
		// relayout see full-screen mode.
		m_bIsPortraitMode = false;

		m_bInFullScreenMode = true;
		m_bNeedRecalcLayout = true;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		// An exam opened from the tool button has its click handler run so it follows into full
		// screen.
		if (m_DownToolViewController != null
				&& m_DownToolViewController.getToolBtnQExamShowHide()) {
			if(m_QExamViewController != null){
				m_QExamViewController.onQExamButtonClicked();
			}
		}
		
		showButtonView();
	}

	/**
	 * Leaves full screen only when it is active.
	 */
	public void exitFullScreen(){
		if (m_bInFullScreenMode) {
			clickExitFullScreenButton();
		}
	}
	
	private void clickExitFullScreenButton() {

		// Flags are cleared before requesting portrait. An exam shown under the video is hidden
		// and reopened in the lower area through onQExamButtonClicked.
		m_bIsPortraitMode = true;

		m_bInFullScreenMode = false;
		m_bNeedRecalcLayout = true;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		if(module_qExamview_box != null){
			if(module_qExamview_box.getVisibility() == View.VISIBLE){
				module_qExamview_box.setVisibility(View.GONE);
				this.onQExamButtonClicked();
			}
		}
		
		showButtonView();
	}

	private void onChatMsg(int category, int what, Object obj) {
		// A seek replays chat. The list is cleared, every message up to the target time is fed
		// back in order, and the returned list is emptied. If the sender supplied obj, it is
		// passed to VPUtils.doNotify after the refresh.
		if (category == PLAYER_CHATMSG_SEEK_CHAT) {
			m_ChatViewController.clearAll();
			// what carries the target time as an int and is passed through VPUtils.unSignedInt to
			// get the long time for rendChatTo.
			long time = VPUtils.unSignedInt(what);
			List<WrfRecordReaderDef.ChatMsg> chatMsgList = WrfPlayerCtrlMgr.getInstance().rendChatTo(time);

			if (chatMsgList != null) {
				for (int i = 0; i < chatMsgList.size(); i++) {
					WrfRecordReaderDef.ChatMsg chatMsg = chatMsgList.get(i);
					m_ChatViewController.onReceive(chatMsg);
				}
				chatMsgList.clear();
			}
			m_ChatViewController.refreshData();
			if (obj != null)
				VPUtils.doNotify(obj);
		} else if (category == PLAYER_CHATMSG_CHAT) {
			// A live chat message arrives as the ChatMsg object in obj and is appended.
			WrfRecordReaderDef.ChatMsg msg = (WrfRecordReaderDef.ChatMsg) obj;
			m_ChatViewController.onReceive(msg);
		}
	}

	private void exitMeeting() {
		// Confirm calls onExit, and cancel only closes the dialog.
		new AlertDialog.Builder(WrfPlayerMainActivity.this).setTitle("退出")
				.setMessage("是否退出课堂？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onExit();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}

	private void endAllDialogs() {
		iMeetingApp.getInstance().endAllDialogs();
	}

	private void leaveMeeting(boolean endAllDlgs) {
		// Saves the bullet-comment setting, then lets the bullet-comment controller, app, player
		// controller, chat and both toolbars leave in that order. Dialogs are closed only when
		// asked, which onExit does and onDestroy does not.
		VPLog.log("leaveMeeting");
		if (endAllDlgs) {
			endAllDialogs();
		}

		if (m_bShowTanmuView) {
			iMeetingApp.getInstance().setpre("tanmushow", 1);
		} else {
			iMeetingApp.getInstance().setpre("tanmushow", 0);
		}

		if (m_TanmuViewController != null) {
			m_TanmuViewController.leaveMeeting();
		}

		iMeetingApp.getInstance().leaveMeeting();
		WrfPlayerCtrlMgr.getInstance().leaveMeeting();

		if (m_ChatViewController != null) {
			m_ChatViewController.leaveMeeting();
		}
		if (m_Main_ButtonView_Box != null) {
			m_Main_ButtonView_Box.leaveMeeting();
		}
		if (m_Main_FullWidth_ButtonView_Box != null) {
			m_Main_FullWidth_ButtonView_Box.leaveMeeting();
		}
	}

	private void setViewPager() {
		// Page indices are taken from list positions as pages are added, giving chat 0 and section
		// 1, so the tab controller and onPageSelected agree on them.
		m_ChatAskList.add(m_Pager_ChatView);
		m_MTabViewController.m_Val_PAGE_CHATMODE = m_ChatAskList.size() - 1;
		
		m_ChatAskList.add(m_SectionPortrait_View);
		m_MTabViewController.m_Val_PAGE_SECTION = m_ChatAskList.size() - 1;

		m_ChatAskPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						LineDrawView module_tab_underline = (LineDrawView) m_Module_MeetingTabView
								.findViewById(R.id.tab_underline);
						// The tab underline follows the scroll offset between pages.
						module_tab_underline.setOffset(arg0, arg1);
					}

					@Override
					public void onPageSelected(int position) {
						if (position == m_MTabViewController.m_Val_PAGE_CHATMODE) {
							m_MTabViewController.clickChatView(true);
						} else if (position == m_MTabViewController.m_Val_PAGE_SECTION){
							m_MTabViewController.clickSectionView(true);
						}
					}
				});

		// The pages are added to the pager directly in the loop below. instantiateItem returns the
		// existing view and only makes it visible, and destroyItem only hides it, so no page is
		// ever re-created.
		m_ChatAskAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return m_ChatAskList.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				if (getCount() == 0) {
					return;
				}
				View view = m_ChatAskList.get(position);
				view.setVisibility(View.INVISIBLE);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				if (getCount() == 0) {
					return null;
				}
				View view = m_ChatAskList.get(position);
				view.setVisibility(View.VISIBLE);
				return m_ChatAskList.get(position);
			}
		};

		m_ChatAskPager.setAdapter(m_ChatAskAdapter);

		for (int i = 0; i < m_ChatAskList.size(); i++) {
			m_ChatAskPager.addView(m_ChatAskList.get(i));
		}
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

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (m_bInFullScreenMode) {
				clickExitFullScreenButton();
			} else {
				exitMeeting();
			}
		}
		return false;
	}

	@Override
	public void finish() {
		VPLog.logI("Start");
		// Stops playback before the activity finishes, whichever path called finish.
		playerStop();
		super.finish();
		VPLog.logI("Done");
	}

	@Override
	public void onExit() {
		// Clearing the flag keeps onDestroy from stopping and leaving again. The return-to-login
		// flag is OR-ed with the third-party-call flag before leaving, so goto3rdApp sees the
		// combined value.
		m_bNeedLeaveMeetingOnDestroy = false;
		playerStop();
		iMeetingApp.getInstance().m_bReturnToLoginView = iMeetingApp.getInstance().m_bReturnToLoginView
				| VPWebLoginMgr.getInstance().m_b3rdAppCall;
		leaveMeeting(true);
		finish();
		iMeetingApp.getInstance().goto3rdApp(this);
	}

	@Override
	protected void onDestroy() {
		// Releases the wake lock if held, unregisters the stations and the stored receiver, and
		// does the stop and leave work only if onExit did not already do it.
		super.onDestroy();
		VPLog.logI("Start");
		if (m_wklk != null) {
			if (m_bWklk) {
				m_wklk.release();
				m_bWklk = false;
			}
			m_wklk = null;
		}

		unRegister();
		clearDataWhenNoFinish();
		
		if(m_bNeedLeaveMeetingOnDestroy) {
			playerStop();
			leaveMeeting(false);
		}

		VPLog.logI("Done");
	}
	
	/**
	 * Unregisters the receiver stored under "headsetPlugReceiver" and clears its map entry.
	 * Exceptions are logged and not rethrown, so onDestroy continues.
	 */
	private void clearDataWhenNoFinish(){
		
	    try
	    {
	      BroadcastReceiver receiver = (BroadcastReceiver) this.m_needClearDataMap.get("headsetPlugReceiver");
	      if (receiver != null)
	      {
		        unregisterReceiver(receiver);
		        setNeedClearData("headsetPlugReceiver", null);
		        return;
	      }
	    }
	    catch (Exception e)
	    {
	      VPLog.logE(e.getMessage());
	    }		
	}

	private void unRegister() {
		SyncMgr.getInstance().unRegisterMsgStation(this);
		m_ChatViewController.unRegister();
		m_MTabViewController.unRegister();
	}

	@Override
	protected void onPause() {
		super.onPause();
		VPLog.logI("Start");

		// The wake lock is released whenever the activity leaves the foreground, and a playing
		// player is paused. setWrfInPause(true) is set first, so the controller knows the pause
		// came from the background.
		if (m_bWklk) {
			m_wklk.release();
			m_bWklk = false;
		}

		SyncMgr.getInstance().broadMessage(SyncMgr.BWM_WRF_BACKGROUND, 0, 0, null);
		WrfPlayerCtrlMgr.getInstance().setWrfInPause(true);
		if (WrfPlayerCtrlMgr.getInstance().isPlay()) {
			playerPause();
		}
	}

	// IMsgStation <<
	@Override
	public void onBroadMessage(int msgID, int wParam, long lParam, Object obj) {
		// wParam gives the wanted state: 1 turns bullet comments on and 0 off, and any other value
		// toggles whatever the current state. The toggle goes through onTanmuSwitchButton, then
		// both toolbars are updated.
		if (msgID == 22) {
			boolean needShowTanmu = false;
			if(this.m_bShowTanmuView){
				if(wParam != 1){
					needShowTanmu = true;
				}
			}else{
				if(wParam!=0){
					needShowTanmu = true;
				}
			}
				
			if (needShowTanmu) {
				onTanmuSwitchButton();
				int btnState = m_bShowTanmuView ? 1 : 0;

				m_Main_ButtonView_Box.setTanmuBtnState(btnState);
				m_Main_FullWidth_ButtonView_Box.setTanmuBtnState(btnState);
			}
		}
	}

	// IMsgStation >>

	@Override
	protected void onResume() {
		// Computed before super.onResume. It is true when the app's current activity is this one,
		// a LoginActivity or a ClassListActivity, and false otherwise.
		boolean isReturnFromLoginPage = false;
		if (iMeetingApp.getInstance().m_pCurrentActivity != this
				&& (iMeetingApp.getInstance().m_pCurrentActivity == null
				|| (!(iMeetingApp.getInstance().m_pCurrentActivity instanceof LoginActivity))
				&& (!(iMeetingApp.getInstance().m_pCurrentActivity instanceof ClassListActivity)))
				) {}
		else
			isReturnFromLoginPage = true;
		
		super.onResume();

		VPLog.logI("Start");
		
		WrfPlayerCtrlMgr.getInstance().setWrfInPause(false);
		// Forces a full relayout on the next loop pass, once the window is back.
		recalcLayoutPost();

		if (WrfPlayerCtrlMgr.getInstance().isPause()) {
			// Playback resumes on its own only if it was playing before the pause and the flag
			// above is false. Otherwise the resume panel is requested, but only once while the
			// mask type is not yet EVT_PLAY_RESUME.
			if(!isReturnFromLoginPage && WrfPlayerCtrlMgr.getInstance().isPlayBeforPause()){
				playerPlay(null);
			}else{
				if (WrfPlayerCtrlMgr.getInstance().m_maskViewType != ENUM_VIEWTYPE.EVT_PLAY_RESUME) {
					WrfPlayerCtrlMgr.getInstance().m_maskViewType = ENUM_VIEWTYPE.EVT_PLAY_RESUME;
					WrfPlayerCtrlMgr.getInstance().sendMainMsg(MH_OVERVIEW, 1, 0);
				}
			}
		}

		if(m_bInFullScreenMode && m_bShowTanmuView){
			m_TanmuViewController.showHideTanmuView(1, true);
		}
		
		// Re-acquires the wake lock released in onPause.
		if (!m_bWklk) {
			m_wklk.acquire();
			m_bWklk = true;
		}
	}

	@Override
	public void switchShowController(int viewType) {
		// Type 2 re-binds the exam controller to the portrait exam view, slides it up and marks
		// the exam tool button. Other types only record the value.
		m_currentShowViewType = viewType;
		if (viewType == 1) {
			switchShowController(m_Module_MeetingTabView);
		} else if (viewType == 2) {
			iMeetingApp.getInstance().hideSoftInput();
			m_QExamViewController.initOnCreate(m_Module_QExamView);
			switchShowAnim(viewType, ANIM_UP_IN);
			switchShowController(m_Module_QExamView);

			m_DownToolViewController.setToolBtnQExamShowHide(true);
		}  
	}

	@Override
	public int getCurrentShowControllerType() {
		return m_currentShowViewType;
	}

	private void switchShowController(View view) {
		
		FrameLayout box = (FrameLayout) findViewById(R.id.module_downview_box);
		
		if (box.indexOfChild(view) == -1) {
			box.addView(view);
		}

		view.setVisibility(View.VISIBLE);
		box.bringChildToFront(view);
		
		int cnt = box.getChildCount();
		for (int i = 0; i < cnt; i++) {
			View child = box.getChildAt(i);
			if (child != view) {
				child.setVisibility(View.INVISIBLE);
			}
		}

		ViewGroup.LayoutParams rect = view.getLayoutParams();
		rect.height = ViewGroup.LayoutParams.MATCH_PARENT;
		view.setLayoutParams(rect);
	}

	/**
	 * Unknown view types fall back to the meeting tab view.
	 */
	public void switchShowAnim(int viewType, int type) {
		Animation animation = null;
		if (ANIM_UP_IN == type) {
			animation = AnimationUtils.loadAnimation(this, R.anim.vp_push_up_in);
		} else if (ANIM_UP_OUT == type) {
			animation = AnimationUtils.loadAnimation(this, R.anim.vp_push_up_out);
		} else if (ANIM_DOWN_IN == type) {
			animation = AnimationUtils.loadAnimation(this, R.anim.vp_push_down_in);
		} else if (ANIM_DOWN_OUT == type) {
			animation = AnimationUtils.loadAnimation(this,	R.anim.vp_push_down_out);
		}

		View view = null;
		if (viewType == 1) {
			view = m_Module_MeetingTabView;
		} else if (viewType == 2) {
			view = m_Module_QExamView;
		}

		if (view == null) {
			view = m_Module_MeetingTabView;
		}

		view.startAnimation(animation);
	}

	@Override
	public void closeShowController(int viewType) {
		switchShowAnim(viewType, ANIM_DOWN_OUT);
		if (m_currentShowViewType == viewType) {
			switchShowAnim(1, ANIM_DOWN_IN);
			switchShowController(1);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The only path that passes needScalePDF true, so rotation-specific steps run once per
		// configuration change. Any orientation other than landscape takes the portrait path.
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			recalcLayout_Landscape(true);
		}else {
			recalcLayout_Portrait(true);
		}
	}

	@Override
	public void endMarkCustom() {
	}

	@Override
	public void checkToolViews() {
		if (m_bShowButtonView) {
			showButtonView();
		} else {
			hideButtonView();
		}
	}

	@Override
	public void showQExamController() {
		// The exam controller is re-bound to the landscape exam layout and shown in the box under
		// the video.
		m_QExamViewController.initOnCreate(m_Module_QExamView_Land);
		m_DownToolViewController.setToolBtnQExamShowHide(false);
		m_bNeedShowQExamLance = true;
		module_qExamview_box.setVisibility(View.VISIBLE);
	}

	@Override
	public void closeQExamController() {
		module_qExamview_box.setVisibility(View.GONE);
		m_DownToolViewController.setToolBtnQExamShowHide(false);
		m_bNeedShowQExamLance = false;
	}

	@Override
	public void showNotify(int msgId, Object data) {
	}

	@Override
	public VideoDocShowType getCurrentVideoDocShowType() {
		return m_PlayVideoViewController.getVideoDocShowType();
	}

	@Override
	public void onTimer(int nTimerID) {

		// Acts only for timer id 500 while playing, and not while the seek bar is held or a seek
		// is running, so the bar does not jump under the finger.
		final int TIMERID_PLAY = 500;

		switch( nTimerID )
		{
		case TIMERID_PLAY:
			if(WrfPlayerCtrlMgr.getInstance().isPlay()){

				if(WrfPlayerCtrlMgr.getInstance().m_bTrackingTouch || WrfPlayerCtrlMgr.getInstance().m_bTrackingTouchToEnd || WrfPlayerCtrlMgr.getInstance().isSeeking()){
					break;
				}				
				
				long dwCurrent = WrfPlayerCtrlMgr.getInstance().getCurrTime();
				long dwTotal = WrfPlayerCtrlMgr.getInstance().getTotalTime();

				// s_dwLastRecordTime changes only when the reported position changes, so the
				// progress and label stay on the last position that was seen.
				if(dwCurrent != s_dwCurrentTime){
					s_dwCurrentTime = dwCurrent;
					s_dwLastRecordTime = dwCurrent;
				}

				// Totals of 999 or less show zero progress, which avoids a zero or negative
				// divisor. With total 60999 and current 30000, progress is 1000 * 30000 / 60000 =
				// 500. Values above 995 snap to 1000 so the bar reaches its end.
				if(dwTotal <= 999){
					m_Main_ButtonView_Box.setWrfProgress(0);
					m_Main_FullWidth_ButtonView_Box.setWrfProgress(0);
				}else{
					int progress = (int)(1000 * s_dwLastRecordTime / (dwTotal - 999));
					if(progress >995){
						progress = 1000;
					}
					m_Main_ButtonView_Box.setWrfProgress(progress);
					m_Main_FullWidth_ButtonView_Box.setWrfProgress(progress);
				}

				// The time label is clamped to total - 999, matching the total label from
				// MH_WRFBAR.
				String curTimeText = VPUtils.formatTime(Math.min((int) s_dwLastRecordTime, dwTotal - 999));
				m_Main_ButtonView_Box.setWrfCurTimeText(curTimeText);
				m_Main_FullWidth_ButtonView_Box.setWrfCurTimeText(curTimeText);


				//判断是否超过预览时间
				if(WrfPlayerCtrlMgr.getInstance().m_lPreviewTime != 0 && dwCurrent >= WrfPlayerCtrlMgr.getInstance().m_lPreviewTime){
					// A non-zero preview limit that has been reached stops playback as abnormal
					// through the message handler and requests the preview-end panel.
					Message msg = m_wrfMsgHandler.obtainMessage(WM_STOPPLAY,PLAYER_STOPPLAY_ABNORMAL,0,null);
					m_wrfMsgHandler.sendMessage(msg);
					WrfPlayerCtrlMgr.getInstance().m_maskViewType = ENUM_VIEWTYPE.EVT_PREVIEW_END;
					WrfPlayerCtrlMgr.getInstance().sendMainMsg(MH_OVERVIEW,1,ENUM_VIEWTYPE.EVT_PREVIEW_END.ordinal());
				}


				if(WrfPlayerCtrlMgr.getInstance().m_lSeekToMarkTime != 0){

					// A conversion result of 0 leaves the mark pending for the next tick. -1 means
					// the mark is not in the edited video, so a tip is shown and playback seeks to
					// 0. A seek result other than -1 clears both pending seeks.
					long modifyLastTime = WrfPlayerCtrlMgr.getInstance().changeGMTTimeToDisplayTime(WrfPlayerCtrlMgr.getInstance().m_lSeekToMarkTime);
					if(modifyLastTime != 0){

						boolean isRealVideo = false;
						if(modifyLastTime == -1){
							modifyLastTime = 0;
							isRealVideo = true;
						}
						
						if(isRealVideo){
							iMeetingApp.getInstance().showAppTips("视频已被编辑，不包含标签内容，为您从头播放");
						}
						
						long curTime = WrfPlayerCtrlMgr.getInstance().seekPosition(modifyLastTime);
						if(curTime != -1){
							WrfPlayerCtrlMgr.getInstance().m_lSeekToMarkTime = 0;
							WrfPlayerCtrlMgr.getInstance().m_lSeekTo = 0;
						}
						
					}

				}else if(WrfPlayerCtrlMgr.getInstance().m_lSeekTo != 0){
					// A plain pending seek is retried each tick until seekPosition returns
					// something other than -1.
					long curTime = WrfPlayerCtrlMgr.getInstance().seekPosition(WrfPlayerCtrlMgr.getInstance().m_lSeekTo);
					if(curTime != -1){
						WrfPlayerCtrlMgr.getInstance().m_lSeekTo = 0;
					}
				}

				//判断是否验证不通过，跳出遮盖层
				if(WrfPlayerCtrlMgr.getInstance().m_strValidationFailedPromptMessage != null && !WrfPlayerCtrlMgr.getInstance().m_strValidationFailedPromptMessage.isEmpty()){
					// A non-empty validation prompt stops playback as abnormal and requests the
					// validation-failed panel.
					Message msg = m_wrfMsgHandler.obtainMessage(WM_STOPPLAY,PLAYER_STOPPLAY_ABNORMAL,0,null);
					m_wrfMsgHandler.sendMessage(msg);
					WrfPlayerCtrlMgr.getInstance().m_maskViewType = ENUM_VIEWTYPE.EVT_VALIDATION_FAILED;
					WrfPlayerCtrlMgr.getInstance().sendMainMsg(MH_OVERVIEW,1,ENUM_VIEWTYPE.EVT_VALIDATION_FAILED.ordinal());
				}

			}
			break;
		}
	}

	/**
	 * Static, so their values outlive this activity instance and carry into the next one. Both
	 * start at -1.
	 */
	private static long s_dwCurrentTime = -1;
	private static long s_dwLastRecordTime = -1;
	
	@Override
	public void onDesktopShareStartStop(boolean bStart) {
		if(bStart){
			switchDocAndDSView(true);
		}else{
			switchDocAndDSView(false);
		}
		
		if(m_bInFullScreenMode){
			hideSoftInput();
		}
	}

	@Override
	public void onDesktopShareCheckPaused() {
	}
	
	@Override
	public void onButtonViewDoubleClicked() {
		
		// After a double tap switches mode, further double taps are ignored for 400 ms.
		if(!m_bCanDoubleClickScreen){
			return;
		}
		
		if(m_bInFullScreenMode){
			clickExitFullScreenButton();
		}else{
			clickIntoFullScreenButton();
		}
		
		m_bCanDoubleClickScreen = false;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				m_bCanDoubleClickScreen = true;
			}
		}, 400);
	}
	
	@Override
	public void setNeedClearData(String kString, Object pObject) {
		this.m_needClearDataMap.put(kString, pObject);
	}
	
	@Override
	public Object getNeedClearDataVal(String kString) {
		return this.m_needClearDataMap.get(kString);
	}

	@Override
	public void onSAttendeeButtonClicked() {}

	@Override
	public void onCTestButtonClicked() {}

	@Override
	public int getLastTestTickcount() {
		return 0;
	}

	@Override
	public Activity getActivity(){
		return this;
	}

	@Override
	public View getVideoModeViewPager() {
		return null;
	}

	@Override
	public View getUserListViewPager() {
		return null;
	}

	@Override
	public View getClassTestViewPager() {
		return null;
	}

	@Override
	public void kickout(int nUserID) {}

	@Override
	public Handler getLoginResultHandler() {
		return null;
	}

	@Override
	public boolean isUIInVideoMode() {
		return false;
	}

	@Override
	public VideoViewController getVideoViewController() {
		return null;
	}

	@Override
	public DSViewController getDSViewController() {
		return null;
	}

	@Override
	public boolean isDesktopShareViewShow() {
		return false;
	}

	@Override
	public void startMarkCustom() {}


	@Override
	public void recalcLayoutPost() {
		// Posted so the relayout runs after the current callback finishes, with force set so it
		// always does the full layout.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				recalcLayout(true);
			}
		});
	}

	@Override
	public void recalcLayoutPost(final boolean bResetDocViewScale2){
		// Same forced relayout, optionally followed by a document redraw with its scale reset.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				recalcLayout(true);
				if (bResetDocViewScale2 && m_DocViewController != null) {
					m_DocViewController.invalidateWithResetScale();
				}
			}
		});
	}
	
	@Override
	public void onLocalVideoSizeChanged() {
	}

	@Override
	public void onRemoteVideoSizeChanged() {
		// A new remote size changes the corner box aspect, so a full relayout is forced and the
		// show mode is re-applied.
		m_bNeedRecalcLayout = true;
		setVideoDocShowMode(m_PlayVideoViewController
				.getVideoDocShowType());
	}

	@Override
	public void setVideoMode(boolean bVideoMode) {
		VPLog.log("bVideoMode=%b", bVideoMode);
		// set remote video view content mode
		if (m_PlayVideoViewController==null) {
			VPLog.logI("m_PlayVideoViewController is null");
			return;
		}
		
		// Video-only mode is used only when remote video is shown. Otherwise the corner layout is
		// applied whatever bVideoMode is.
		if (m_PlayVideoViewController.isRemoteVideoViewShowed()) {
			if (bVideoMode) {
				setVideoDocShowMode(VideoDocShowType.VideoOnly);
			} else {
				setVideoDocShowMode(VideoDocShowType.VideoCorner);
			}
		} else {
			setVideoDocShowMode(VideoDocShowType.VideoCorner);
		}

		m_PlayVideoViewController.onSetVideoMode(bVideoMode);
	}

	@Override
	public boolean isFullScreenMode() {
		return m_bInFullScreenMode;
	}

	@Override
	public DocQuickViewController getDocQuickViewController() {
		return null;
	}

	@Override
	public DocViewController getDocViewController() {
		return m_DocViewController;
	}

	@Override
	public WrfVideoViewController getWrfVideoViewController() {
		return m_PlayVideoViewController;
	}

	@Override
	public ChatViewController getChatViewController() {
		return m_ChatViewController;
	}

	@Override
	public DownToolViewController getDownToolViewController() {
		return m_DownToolViewController;
	}

	@Override
	public MTabViewController getMTabViewController() {
		return m_MTabViewController;
	}

	@Override
	public MTabTeacherViewController getMTabTeacherViewController() {
		return null;
	}

	@Override
	public CustomViewPager getChatCustomViewPager(){
		return this.m_ChatAskPager;
	}

	@Override
	public View getChatViewPager() {
		return this.m_Pager_ChatView;
	}

	@Override
	public View getDocQuickViewPager() {
		return null;
	}

	@Override
	public View getAskViewPager() {
		return null;
	}

	@Override
	public View getHandsUpViewPager() {
		return null;
	}

	@Override
	public int getLastVoteTickcount() {
		return 0;
	}

	@Override
	public void onVoteButtonClicked() {
	}

	@Override
	public TanmuViewController getTanmuViewController() {
		return this.m_TanmuViewController;
	}

	private boolean isPortraitMode() {
		return this.m_bIsPortraitMode;
	}

	@Override
	public QUnderstandTeacherViewController getUnderstandTeacherViewController() {
		return null;
	}

	@Override
	public void onQExamButtonClicked() {
		// Records the tick returned by getLastQExamTickcount, slides the exam view up and
		// delegates the toggle to the exam controller.
		m_lastQExamTickcount = VPUtils.timeGetTime();

		if (m_QExamViewController != null) {
			this.switchShowAnim(2, ANIM_UP_IN);
			m_QExamViewController.onQExamButtonClicked();
		}
	}

	@Override
	public int getLastQExamTickcount() {
		return this.m_lastQExamTickcount;
	}

	@Override
	public void closeShowOpenDocMenuController(View menuView) {
	}

	@Override
	public void onImageViewOpen(String title, ArrayList<String> imgFiles ) {
		Activity activity = this;
        // Opens the image viewer with the title under "FilePath" and the image list under
        // "ImageList", using a fade transition.
        Intent intent = new Intent(activity, TouchImageViewActivity.class);
        intent.putExtra("FilePath", title);
        intent.putStringArrayListExtra("ImageList", imgFiles);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
	}

	@Override
	public void hideSoftInput() {
	}

	@Override
	public void alertWarning(String text) {}

	@Override
	public void showAppTips(String strTips) {}

	@Override
	public void resetVideoViewSizeIfCornor() {}

	@Override
	public void showOpenDocFileActivity() {}

	@Override
	public void showVoteEditPage(int nVoteID, String strVoteID) {}

	@Override
	public void finishVoteEdit(int nVoteID, String strVoteID) {}

	/**
	 * Mask type stored in WrfPlayerCtrlMgr.m_maskViewType. EVT_NULL means no panel, and the other
	 * values pick the play-over panel and its text in m_wrfMainHandler.
	 */
	public enum ENUM_VIEWTYPE {
		EVT_NULL,
		EVT_PLAY_END,
		EVT_PLAY_RESUME,
		EVT_PLAY_ERR,
		EVT_PREVIEW_END,
		EVT_VALIDATION_FAILED
	}

}
