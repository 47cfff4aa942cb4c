/*
 * Hosts the tablet screen of a recorded-class player. It lays out the document, desktop-share,
 * video, chat/section and quiz panels, wires their controllers together and drives playback
 * through the WrfPlayerCtrlMgr singleton. onCreate registers three Handlers with that manager,
 * which posts play state, buffering, end or error overlays, replayed chat and video-status changes
 * back to the UI thread. Taps, the control bar and TV D-pad keys all funnel into playerPlay,
 * playerPause, playerStop and seekFromCurrent, while onTimer, on its 500 case, polls the current
 * time to move the seek bar and apply pending seeks. State shared across these paths includes the
 * manager's m_maskViewType, which picks the overlay panel, and m_bFirstPlay, which limits property
 * loading and start tips to the first playback.
 */
package pelbezo.wrfplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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

import pelbezo.chat.ChatMgr;
import pelbezo.common.BaseActivity;
import pelbezo.common.CustomViewPager;
import pelbezo.common.LineDrawView;
import pelbezo.common.TouchImageViewActivity;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.docview.DocUtil;
import pelbezo.docview.VPDocView;
import pelbezo.imeeting.ChatUploadImageActivity;
import pelbezo.imeeting.ClassMarkMgr;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.R;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.ChatViewController;
import pelbezo.imeeting.viewcontroller.CustomActionbar;
import pelbezo.imeeting.viewcontroller.DSViewController;
import pelbezo.imeeting.viewcontroller.DetailedInfoActivityHD;
import pelbezo.imeeting.viewcontroller.DocQuickViewController;
import pelbezo.imeeting.viewcontroller.DocViewController;
import pelbezo.imeeting.viewcontroller.DownToolViewController;
import pelbezo.imeeting.viewcontroller.MTabTeacherViewController;
import pelbezo.imeeting.viewcontroller.MTabViewController;
import pelbezo.imeeting.viewcontroller.MaskViewMgr;
import pelbezo.imeeting.viewcontroller.QExamViewController;
import pelbezo.imeeting.viewcontroller.QUnderstandTeacherViewController;
import pelbezo.imeeting.viewcontroller.SideBarViewController;
import pelbezo.imeeting.viewcontroller.TanmuViewController;
import pelbezo.imeeting.viewcontroller.UnderstandAnswerViewController;
import pelbezo.imeeting.viewcontroller.VideoViewController;
import pelbezo.imeeting.viewcontroller.VoteEditActivityHD;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.weblogin.ClassListActivityHD;
import pelbezo.weblogin.LoginActivity;
import pelbezo.weblogin.VPWebLoginMgr;
import pelbezo.wrfplayer.WrfPlayerMainActivity.ENUM_VIEWTYPE;
import pelbezo.wrfplayer.struct.WrfRecordReaderDef;

/**
 * Implements IMainActivity so shared controllers can call back into it; many interface members
 * that only the live-class screen needs are empty here or return null, false or 0.
 */
@SuppressLint("NewApi")
public class WrfPlayerMainActivityHD extends BaseActivity implements IMainActivity,
		View.OnLayoutChangeListener, SideBarViewController.ISideBarController{
	
	/**
	 * Playback speeds as percentages: setNextPlayerSpeed cycles 100, 125, 150, 200 and back to
	 * 100, labels them 1.0X to 2.0X and passes speed/100 to the tanmu controller.
	 */
	public static final int WRFPLAYER_SPEED_100 = 100;
	public static final int WRFPLAYER_SPEED_125 = 125;
	public static final int WRFPLAYER_SPEED_150 = 150;
	public static final int WRFPLAYER_SPEED_200 = 200;

	/**
	 * Last polled playback time, static so it outlives one activity instance; onTimer copies each
	 * new value into s_dwLastRecordTime, which drives the seek bar and the current-time text.
	 */
	private static long					s_dwCurrentTime				= -1;
	private static long					s_dwLastRecordTime			= -1;

	/**
	 * Screen-bright wake lock taken in onCreate and onResume and released in onPause and
	 * onDestroy; m_bWklk tracks whether it is held so acquire and release stay paired.
	 */
	private PowerManager.WakeLock 		m_wklk;
	private boolean 					m_bWklk 					= false;
	/**
	 * True while the toolbar layout is shown; onButtonViewClicked reads it to toggle, and
	 * setVideoMode re-shows the toolbar after a mode change only when it is set.
	 */
	public boolean 						m_bShowButtonView 			= false;
	private RelativeLayout 				m_left_view					= null;
	private RelativeLayout 				m_right_view				= null;

	private FrameLayout m_sidebar_view				= null;

	private LinearLayout 				m_docBufferView_box 		= null;
	private LinearLayout 				m_videoBufferView_box 		= null;
	private LinearLayout 				m_downBufferView_box 		= null;
	private LinearLayout 				m_module_videoview_box 		= null; 
	private LinearLayout 				m_module_videoview_box2 		= null; 
	private LinearLayout 				m_module_qExamview_box		= null;
	private RelativeLayout 				m_Down_ToolView 			= null;
	private ViewGroup					m_main_mask_box				= null;
	
	private View						m_Module_DocView         	= null;
	private View						m_Module_DSView         	= null;
	private View						m_PlayOverView        		= null;
	private View						m_activityView        		= null;
	private View						m_Module_MeetingTabView     = null;
	private View						m_Module_SidebarView        = null;
	private View						m_Module_TanmuView = null;
	private View						m_module_tanmuview_box = null;
	private View						m_Module_QExamView     = null;
	private View						m_Module_UnderstandAnswerView	= null;
	private View						m_Module_VideoView          = null;
	private View						m_Module_VideoModeView_TopFrame = null;

	private LinearLayout 				m_module_videomodeview_box 	= null; 	
	private LinearLayout 				m_module_docview_box 		= null; 
	private LinearLayout 				m_module_dsview_box 		= null; 

	private CustomActionbar				m_actionbar 				= null;
	private WrfPlayControlBar 			m_wrfPlayProBar 			= null;
	

	private DocViewController			m_DocViewController 		= null;
	private WrfVideoViewController 		m_PlayVideoViewController 	= null;
	private WrfVideoModeViewController 	m_PlayVideoModeViewController 	= null;
	private ChatViewController			m_ChatViewController 		= null;
	private MTabViewController			m_MTabViewController 		= null;
	private DownToolViewController		m_DownToolViewController 	= null;
	private SideBarViewController       m_SideBarViewController     = null;
	private TanmuViewController 		m_TanmuViewController 		= null;
	private QExamViewController			m_QExamViewController 		= null;
	private UnderstandAnswerViewController		m_UnderstandAnswerViewController 		= null;
	/**
	 * In document layout, chooses the desktop-share panel over the document panel while a share is
	 * active; written by switchDocAndDSView and read by setVideoMode.
	 */
	private boolean                     m_bShowDeskShareView =false;

	private DSViewController m_DSViewController;
	private WrfSectionViewController	m_SectionViewController 	= null;

	private ImageButton m_sidebarSwitchButton;

	/**
	 * Pager holding the chat page at index 0 and the section page at index 1, both added in
	 * setViewPager.
	 */
	private CustomViewPager 			m_ChatAskPager 				= null;	
	private View 						m_Pager_ChatView            = null;
	private List<View> 					m_ChatAskList 				= new ArrayList<View>();
	private PagerAdapter				m_ChatAskAdapter 			= null;

	private RelativeLayout 					m_Section_View 				= null;

	/**
	 * Background thread started by playerPlay to set the media file and call play; playerStop
	 * drops the reference without joining the thread.
	 */
	private Thread 						m_PlayThread 				= null;
	

	/**
	 * Tick of the last accepted back press; the action bar back button ignores presses less than
	 * 1000 ticks after it.
	 */
	private int 						m_lastBackTickcount 		= 0;
	/**
	 * Which panel fills module_downview_box: 1 for the meeting tab, 2 for the quiz;
	 * switchShowController(int) records any other request as 1.
	 */
	private int 						m_currentShowViewType 		= 0;
	private int 						m_lastClickTickcount		= 0;
	private int 						m_lastQExamTickcount		= 0;
	

	/**
	 * Cleared by onExit, which stops playback and leaves the meeting itself, so onDestroy does not
	 * repeat both.
	 */
	private boolean						m_bNeedLeaveMeetingOnDestroy = true;
    private int							m_nAnimationDuration 		= 200;
	private int							m_activityHeight			= 0;
	private int							m_keyHeight		 			= 0;			
	/**
	 * 0 until the setNextPlayerSpeed call in onCreate moves it to 100; afterwards holds the last
	 * speed the manager accepted.
	 */
	private int							m_nPlayerSpeed		 		= 0;
	/**
	 * Dirty flag for recalcLayout: set by setNeedRecalcLayout or a forced call, and cleared once
	 * the video box sizes have been applied.
	 */
	private boolean						m_bNeedRecalcLayout			= false;
	/**
	 * Tanmu overlay switch, loaded from the tanmushow preference (default 1) in initModuleView and
	 * written back as 1 or 0 in leaveMeeting.
	 */
	private boolean						m_bShowTanmuView			= true;
	/**
	 * True until the first playerPlay that gets past init; gates loadInfoFromProperties, the
	 * start-play tip and the disk-space check.
	 */
	private boolean						m_bFirstPlay				= true;
	
    /**
     * Objects other code hands over through setNeedClearData for teardown; clearDataWhenNoFinish
     * unregisters the receiver stored under headsetPlugReceiver.
     */
    private Map<String, Object> m_needClearDataMap = new HashMap<String, Object>();
	
	/**
	 * Auto-hide timer for the toolbar: showToolBar reposts the runnable 10000 ms ahead, while
	 * hideToolBar and setVideoMode cancel it.
	 */
	Handler  						m_actionBarHideHandler 		   = new Handler();
	Runnable 						m_actionBarHideRunnable 	   = new Runnable(){
	@Override
	public void run() {
		hideToolBar();
	}
	};
	Handler  						m_sectionItemClickHandler 		   = new Handler();
	Runnable 						m_sectionItemClickRunnable 	   = new Runnable(){
	@Override
	public void run() {
		m_SectionViewController.showSectionTime(false, "");
	}
	};
	

	/**
	 * D-pad seek target not yet applied; 0 means none. seekFromCurrent builds on it so quick
	 * repeated presses add up, and onTimer issues the final seek once the player is no longer
	 * seeking and then resets it to 0.
	 */
	private long	m_lastSeekTimePosWhileFastSeeking = 0;
	
	/**
	 * Main UI handler registered with WrfPlayerCtrlMgr; msg.what selects the update: 1 for
	 * total-time text (arg1 2) or the play/pause button (arg1 3), 2 for the buffering views, 3 for
	 * the over view, 4 for video visibility, 5 and 6 for section refreshes.
	 */
	private Handler 					m_wrfMainHandler         	= new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:{
				int type = msg.arg1;
				// Shows the total time less 999; onTimer caps the current-time text at the same
				// total - 999, so both readings meet at the end.
				if (type == 2){
					long plltotalTime = WrfPlayerCtrlMgr.getInstance().getTotalTime();
					m_wrfPlayProBar.setWrfTotalTimeText(VPUtils.formatTime(plltotalTime - 999));
				}
				if (type == 3){					
					// arg2 of 0 means playing, so the pause button is offered; any other value
					// offers the play button.
					if (msg.arg2 == 0){
						m_wrfPlayProBar.showPauseBtn();
					}
					else{
						m_wrfPlayProBar.showPlayBtn();
					}
				}
			}break;
			case 2:
				if (msg.arg1 == 1){
					showHideBufferView(true);
				}
				else{
					showHideBufferView(false);
				}
				break;
			case 3:
				// arg1 of 0 hides the over view, which also resets m_maskViewType to EVT_NULL; any
				// other value shows the panel chosen by the m_maskViewType the sender set
				// beforehand.
				if (msg.arg1 == 0){
					showHidePlayOverView(false);
				}
				else{
					if (WrfPlayerCtrlMgr.getInstance().m_maskViewType == ENUM_VIEWTYPE.EVT_PLAY_END){
						showWhichOverView(ENUM_VIEWTYPE.EVT_PLAY_END);
						updatePlayOverText("视频已播放完毕");
					}
					else if (WrfPlayerCtrlMgr.getInstance().m_maskViewType == ENUM_VIEWTYPE.EVT_PREVIEW_END){
						String strPreviewEndTips = WrfPlayerCtrlMgr.getInstance().m_strPreviewEndTips;
						showWhichOverView(ENUM_VIEWTYPE.EVT_PREVIEW_END);
						updatePlayOverText(strPreviewEndTips);
					}
					else if (WrfPlayerCtrlMgr.getInstance().m_maskViewType == ENUM_VIEWTYPE.EVT_VALIDATION_FAILED){
						String strVF = WrfPlayerCtrlMgr.getInstance().m_strValidationFailedPromptMessage;
						showWhichOverView(ENUM_VIEWTYPE.EVT_VALIDATION_FAILED);
						updatePlayOverText(strVF);
                        WrfPlayerCtrlMgr.getInstance().showForceMsg();
					}
					else if (WrfPlayerCtrlMgr.getInstance().m_maskViewType == ENUM_VIEWTYPE.EVT_PLAY_RESUME){
						showWhichOverView(ENUM_VIEWTYPE.EVT_PLAY_RESUME);
					}
					else if ((WrfPlayerCtrlMgr.getInstance().m_maskViewType == ENUM_VIEWTYPE.EVT_PLAY_ERR)
						&& (WrfPlayerCtrlMgr.getInstance().m_playErrStauts != 0)){
						if (WrfPlayerCtrlMgr.getInstance().isPlay()){
							playerPause();
						}
						
						String strErr = "";
						if (WrfPlayerCtrlMgr.getInstance().m_playErrStauts == 1){
							strErr = "播放失败，可能文件不存在或网络问题！";
						}
						else if (WrfPlayerCtrlMgr.getInstance().m_playErrStauts == 2){
							strErr = "播放失败，不支持当前文件的播放！";
						}
						else if (WrfPlayerCtrlMgr.getInstance().m_playErrStauts == 3){
							strErr = "播放失败，不支持当前版本文件的播放！";
						}
						else if (WrfPlayerCtrlMgr.getInstance().m_playErrStauts == 4){
							strErr = "哦，网络似乎开小差了～";
						}
						showWhichOverView(ENUM_VIEWTYPE.EVT_PLAY_ERR);
						updatePlayErrText(strErr);
					}
				}	
				break;				
			case 4:
				// Shows or hides every video view, then re-places the top video frame in the box
				// matching the simple-box setting (switchVideoviewBox skips this in video mode).
				if (msg.arg1 == 0){
					m_PlayVideoViewController.showHideAllVideoViews(false);
				}
				else{
					m_PlayVideoViewController.showHideAllVideoViews(true);
				}		
				switchVideoviewBox();
				break;
			case 5:
			{
				// Case 5 copies the manager's sections into ClassMarkMgr as auto sections before
				// refreshing the list; case 6 only refreshes it.
				ClassMarkMgr.getInstance().setAutoSections(WrfPlayerCtrlMgr.getInstance().getSections());
				m_SectionViewController.notifySectionsChange();
				break;
			}
			case 6:
			{
				m_SectionViewController.notifySectionsChange();
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
	/**
	 * Refreshes the video list unless checkVideoModeSwitch reports true; bUpdateTVWall forces the
	 * refresh either way.
	 */
	private void refreshWrfUserVideoStatus(boolean bUpdateTVWall)
	{
		if ( !m_PlayVideoModeViewController.checkVideoModeSwitch() || bUpdateTVWall) {
			m_PlayVideoModeViewController.refreshVideoList(bUpdateTVWall);
		}
    }
	
	/**
	 * Second handler registered with the manager, for player commands: replayed chat, closing all
	 * documents, stop and pause.
	 */
	private Handler 					m_wrfMsgHandler          	= new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case WrfPlayerMainActivity.WM_PLAYER_CHATMSG:
				onChatMsg(msg.arg1,msg.arg2,msg.obj);
				break;
			case WrfPlayerMainActivity.WM_PLAYER_CLOSEALLDOC:
					WrfPlayerDocViewMgr.getInstance().closeAllDocs();
				break;
			case WrfPlayerMainActivity.WM_STOPPLAY:
				// Records whether the stop was a normal play-to-end before stopping; any other
				// arg1 leaves m_bPlayToEnd unchanged.
				if (msg.arg1 == WrfPlayerMainActivity.PLAYER_STOPPLAY_NORMAL){
					WrfPlayerCtrlMgr.getInstance().m_bPlayToEnd = true;
				}
				else if (msg.arg1 == WrfPlayerMainActivity.PLAYER_STOPPLAY_ABNORMAL){
					WrfPlayerCtrlMgr.getInstance().m_bPlayToEnd = false;
				}
				
				playerStop();
				break;
			case WrfPlayerMainActivity.WM_PAUSEPLAY:
				playerPause();
				break;				
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
	/**
	 * Receives user video-status notices. arg2 of 1 asks for a possible layout switch: if the
	 * manager's video-mode flag differs from the view's, setVideoMode switches layout, otherwise
	 * the list and TV wall are refreshed; any other arg2 does a plain list refresh.
	 */
	public Handler 						m_PostUserVideoStatusNotificationHandler          	= new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == WrfVideoDecoderAndRenderHelper.WRF_USER_VIDEO_STATUS){
				int nNeedSwitch = msg.arg2;
				VPLog.log(" postUserVideoStatusNotification nNeedSwitch=%d",nNeedSwitch);
				if(1 == nNeedSwitch)
				{
					boolean isVideoMode = WrfPlayerCtrlMgr.getInstance().isVideoMode();
					if(isVideoMode != m_PlayVideoViewController.isInVideoMode())
					{
						setVideoMode(isVideoMode);
					}else
					{
						refreshWrfUserVideoStatus(true);
					}
				}else
				{
					refreshWrfUserVideoStatus(false);
				}
			}
		}
		
	};

	/**
	 * Registers this activity and its three handlers with the app and WrfPlayerCtrlMgr before any
	 * UI exists. setContentView must come before the init calls, which look up views in it, and
	 * initModuleView must precede initViewController and initBufferView, which use the inflated
	 * modules. Playback starts last, and a failed playerPlay exits the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VPLog.logI(" Start Activity=%s", this.toString());
		iMeetingApp.getInstance().m_pMainActivity = this;
		iMeetingApp.getInstance().setIsInMeeting(true);
		iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_WREPLAYER);
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		int memClass = am.getMemoryClass();
		int memLargeClass = am.getLargeMemoryClass();
		VPLog.logI(" memClass=%dMB memLargeClass=%dMB", memClass, memLargeClass);
		iMeetingApp.getInstance().startInital();
		WrfPlayerAVMgr.getInstance().startInital();

		WrfPlayerCtrlMgr.getInstance().startInital();
		WrfPlayerCtrlMgr.getInstance().m_wrfPlayerMainActivity = this;
		WrfPlayerCtrlMgr.getInstance().setWrfMainHandler(m_wrfMainHandler);
		WrfPlayerCtrlMgr.getInstance().setWrfMsgHandler(m_wrfMsgHandler);
		WrfPlayerCtrlMgr.getInstance().setPostUserVideoStatusNotification(m_PostUserVideoStatusNotificationHandler);

		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright while the player is in front; it
		// is acquired only when m_bWklk shows it is not yet held.
		m_wklk = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "cn");
		if (!m_bWklk) {
			m_wklk.acquire();
			m_bWklk = true;
		}
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The full display size in pixels is published to DocUtil for document layout.
        DocUtil.m_iWidth = metrics.widthPixels;
        DocUtil.m_iHeight = metrics.heightPixels;

		setContentView(R.layout.wrfplayer_main_hd);
		
		initModuleView();
		initViewController();
		initToolBarLayout();
		initPlayOverView();
		initBufferView();
		initSideBarView();
		setViewPager();
		// With m_nPlayerSpeed still 0 this selects 100 and labels it 1.0X.
		setNextPlayerSpeed();
        WrfPlayerDocViewMgr.getInstance().setAct(this);
        WrfPlayerDocViewMgr.getInstance().startInital(NetObjClientImpl.getInstance());
		ChatMgr.getInstance().setVC(m_ChatViewController);
		WrfFastTestMgr.getInstance().setVC(m_QExamViewController);
		WrfFastTestMgr.getInstance().setUnderstandVC(m_UnderstandAnswerViewController);
		// m_bShowButtonView starts false, so this shows the toolbar and arms its 10000 ms
		// auto-hide.
		onButtonViewClicked();
		// Starts in document layout; setVideoMode also places the top video frame in its box.
		setVideoMode(false);
		
		// Optional TestWrfUrl extra; an empty value is treated as absent, so playback uses
		// whatever file the manager already has. When present, the value is shown as a tip posted
		// to run after onCreate returns.
		String strMediaFile = getIntent().getStringExtra("TestWrfUrl");
		if (strMediaFile != null && strMediaFile.isEmpty()){
			strMediaFile = null;
		}
		if (strMediaFile != null){
			final String strFinalMedialFile = strMediaFile;
			new Handler().post(new Runnable() {
				public void run() {
					iMeetingApp.getInstance().showAppTips(strFinalMedialFile);
				}
			});
		}
		// playerPlay returns false only when no file name was given and init failed.
		if (!playerPlay(strMediaFile)){
			onExit();
		}
	}
	
	/**
	 * The sidebar pack-up button hides the soft keyboard and folds the right panel.
	 */
	private void initSideBarView(){
		m_sidebarSwitchButton = (ImageButton) m_left_view.findViewById(R.id.sidebar_packup_button);
		final WrfPlayerMainActivityHD parentActivity = this;
		
		if (m_sidebarSwitchButton != null) {
			m_sidebarSwitchButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					iMeetingApp.getInstance().hideSoftInput();
					parentActivity.rightViewFold();
				}
			});
		}
	}
	
	
	/**
	 * After the fold animation is started, the top video frame is re-placed in the box that
	 * matches the simple-box setting; rightViewExpand does the same.
	 */
	private void rightViewFold() {
		m_SideBarViewController.rightViewFold(m_left_view, m_right_view, m_sidebar_view,m_sidebarSwitchButton,
                m_nAnimationDuration);
		switchVideoviewBox();
	}
	
	private void rightViewExpand() {
		m_SideBarViewController.rightViewExpand(m_left_view,
				m_right_view, m_sidebar_view, m_sidebarSwitchButton,
                m_nAnimationDuration);
		switchVideoviewBox();
	}
	
	/**
	 * Puts the top video frame in box2 (left view) when the simple video box is used, otherwise in
	 * the right-view box. Both boxes are emptied first because a view can have only one parent and
	 * addView throws if it still has one. Does nothing in video mode, where the frame sits in the
	 * video-mode box.
	 */
	private void switchVideoviewBox(){
		if (m_PlayVideoViewController.isInVideoMode()) return;
		m_module_videoview_box.removeAllViews();
        m_module_videoview_box2.removeAllViews();

		if (iMeetingApp.getInstance().isUseSimpleVideoBox()) {
			m_module_videoview_box2.addView(m_Module_VideoModeView_TopFrame);
		} else {
			m_module_videoview_box.addView(m_Module_VideoModeView_TopFrame);
		}
	}
	
	/**
	 * Inflates each module layout and places it in its container in the main layout; every
	 * container is emptied before addView so it holds only its module.
	 */
	private void initModuleView(){
		LayoutInflater linflater = this.getLayoutInflater();
		
		m_right_view = (RelativeLayout) findViewById(R.id.right_view);
		m_left_view = (RelativeLayout) findViewById(R.id.left_view);
		m_Module_UnderstandAnswerView = View.inflate(this, R.layout.understand_answer, null);
		m_Module_QExamView = View.inflate(this, R.layout.fast_test_hd, null);
		m_Module_VideoView = View.inflate(this, R.layout.wrfplayer_module_videoview, null);
		m_Module_VideoModeView_TopFrame = View.inflate(this, R.layout.module_videomode_topframe, null);
		m_Module_DocView = View.inflate(this, R.layout.dv_doctabview, null);
		m_Module_MeetingTabView = View.inflate(this, R.layout.meetingtabview, null);
		m_Module_DSView = linflater.inflate(R.layout.dv_deskshareview, null);
		m_Module_SidebarView =   View.inflate(this, R.layout.vp_module_sidebar, null);
		m_main_mask_box = (ViewGroup) findViewById(R.id.main_mask_box);
		m_module_videoview_box = (LinearLayout) m_right_view.findViewById(R.id.module_videoview_box);
        m_module_videoview_box2 = (LinearLayout) m_left_view.findViewById(R.id.module_videoview_box2);
		m_module_docview_box = (LinearLayout) m_left_view.findViewById(R.id.module_docview_box);
		m_module_dsview_box = (LinearLayout) m_left_view.findViewById(R.id.module_deskshareview_box);
		m_sidebar_view  = (FrameLayout)findViewById(R.id.right_sidebar_box);
		m_Down_ToolView = (RelativeLayout) m_left_view.findViewById(R.id.down_toolbtn_view);
		m_module_qExamview_box = (LinearLayout) m_left_view.findViewById(R.id.module_qexamview_box);
		
		m_module_tanmuview_box = findViewById(R.id.module_tanmu_landscape_view_box);	
		m_Module_TanmuView = findViewById(R.id.module_tanmu_landscape_view);	
		// Tanmu display defaults to on (1) when the preference has never been written.
		if(iMeetingApp.getInstance().getpreint("tanmushow", 1)==1){
			m_bShowTanmuView = true;
		}else{
			m_bShowTanmuView = false;
		}
		updateTanmuButtonState();

		// The top video frame starts in the right-view box; setVideoMode and switchVideoviewBox
		// move it later.
		m_module_videoview_box.removeAllViews();
		m_module_videoview_box.addView(m_Module_VideoModeView_TopFrame);
		
		m_module_qExamview_box.removeAllViews();
		m_module_qExamview_box.addView(m_Module_QExamView);
		// The mask box holds the understand-answer view at full size and is handed to MaskViewMgr.
		m_main_mask_box.removeAllViews();
		RelativeLayout.LayoutParams layParam= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		m_main_mask_box.addView(m_Module_UnderstandAnswerView, layParam);
		MaskViewMgr.getInstance().setViewBox(m_main_mask_box);

		m_module_dsview_box.removeAllViews();
		m_module_dsview_box.addView(m_Module_DSView);
		
		m_module_docview_box.removeAllViews();
		m_module_docview_box.addView(m_Module_DocView);
		m_module_videomodeview_box = (LinearLayout)m_left_view.findViewById(R.id.module_videomodeview_box);
		
		m_sidebar_view.removeAllViews();
		m_sidebar_view.addView(m_Module_SidebarView);
		
		m_Down_ToolView = (RelativeLayout) m_left_view.findViewById(R.id.down_toolbtn_view);
		
		m_ChatAskPager = (CustomViewPager)m_Module_MeetingTabView.findViewById(R.id.chataskviewpager);
		// Chat and section pages are inflated against the pager for layout params but not
		// attached; setViewPager adds them.
		m_Pager_ChatView = linflater.inflate(R.layout.chatpagerview, m_ChatAskPager, false);
		m_Section_View = (RelativeLayout)linflater.inflate(R.layout.wrfplayer_sectionview, m_ChatAskPager,false);
		
		// Shows the meeting tab in the bottom area and records type 1.
		switchShowController(1);

	}

	/**
	 * Creates each controller on its module view. The two video controllers are linked to each
	 * other and registered with WrfPlayerCtrlMgr, and a confirmed single tap on the document,
	 * video, desk-share or extra-video view hides the keyboard and toggles the toolbar.
	 */
	private void initViewController(){

		m_DownToolViewController = new DownToolViewController();
		m_DownToolViewController.setWrfPlayer(true);
		m_DownToolViewController.initOnCreate(m_Down_ToolView);
		
		m_UnderstandAnswerViewController = new UnderstandAnswerViewController();
		m_UnderstandAnswerViewController.initOnCreate(m_Module_UnderstandAnswerView); 
		
		m_QExamViewController = new QExamViewController();
		m_QExamViewController.initOnCreate(m_Module_QExamView);
		
		m_DocViewController = new DocViewController();
		m_DocViewController.initOnCreate(m_Module_DocView);

		m_ChatViewController = new ChatViewController();
		m_ChatViewController.initOnCreate(m_Module_MeetingTabView);

        m_MTabViewController = new MTabViewController();
        m_MTabViewController.initOnCreate(m_Module_MeetingTabView);
		// The shared meeting tab view hides the ask-question tab and shows the section tab.
		m_Module_MeetingTabView.findViewById(R.id.askques_title_block).setVisibility(View.GONE);
		m_Module_MeetingTabView.findViewById(R.id.section_title_block).setVisibility(View.VISIBLE);
        
        m_DSViewController = new DSViewController();
        m_DSViewController.setWrfPlayer(true);
        m_DSViewController.initOnCreate(m_Module_DSView);
       
		// The section controller gets the VPDocView with id ViewSynDsViewFake plus the section
		// page.
		VPDocView docView = (VPDocView)findViewById(R.id.ViewSynDsViewFake);
		m_SectionViewController = new WrfSectionViewController();
		m_SectionViewController.initOnCreate(docView,null,m_Section_View);

		m_PlayVideoViewController = new WrfVideoViewController();
		m_PlayVideoViewController.initOnCreate(m_Module_VideoView);
		
		m_PlayVideoModeViewController = new WrfVideoModeViewController();
		m_PlayVideoModeViewController.initOnCreate_Pad(this,m_Module_VideoModeView_TopFrame,m_Module_VideoView);
		
		m_PlayVideoModeViewController.setVideoViewController(m_PlayVideoViewController);
		m_PlayVideoViewController.setVideoModeViewController(m_PlayVideoModeViewController);
		WrfPlayerCtrlMgr.getInstance().setVideoViewController(m_PlayVideoViewController);
		WrfPlayerCtrlMgr.getInstance().setVideoModeViewController(m_PlayVideoModeViewController);
        
        m_TanmuViewController = new TanmuViewController();
        m_TanmuViewController.initOnCreate(null,m_Module_TanmuView,null);
        
        m_SideBarViewController = new SideBarViewController();
        m_SideBarViewController.initOnCreate(m_sidebar_view, this);
        m_SideBarViewController.SetShowButtons(true, false, false, false, true);
        iMeetingApp.getInstance().setSideBarShow(false);
        
		m_DocViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				iMeetingApp.getInstance().hideSoftInput();
				onButtonViewClicked();
				return false;
			}
		}); 
		
		m_PlayVideoViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				iMeetingApp.getInstance().hideSoftInput();
				onButtonViewClicked();
				return false;
			}
		});
		
		m_DSViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				iMeetingApp.getInstance().hideSoftInput();
				onButtonViewClicked();
				return false;
			}
		});	
	
		m_PlayVideoModeViewController.getMoreVideoViewController().setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				iMeetingApp.getInstance().hideSoftInput();
				onButtonViewClicked();
				return false;
			}
			
		});
		
        // Connects the chat controller to the tab controller's callback.
        m_ChatViewController.setITabViewCallBack(m_MTabViewController.getTabViewCallBack());
	}

	/**
	 * Builds the action bar and play control bar and wires their listeners to the playback
	 * methods.
	 */
	private void initToolBarLayout(){
		m_actionbar = new CustomActionbar(iMeetingApp.getInstance().getMainActivity(), null, R.id.actionBarContainer, 3, GlobalSetting.getInstance().m_strMeetingName);
		m_actionbar.setActionbar(3);
		m_actionbar.setBackGround("#c0000000");
		
		RelativeLayout actionBarLayout = (RelativeLayout)findViewById(R.id.actionBarContainer);
		// Consumes every touch on the action bar container so it does not reach the views
		// underneath.
		actionBarLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		m_actionbar.setBackCtrlListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A press less than 1000 ticks after the last accepted one is ignored; otherwise
				// the exit confirmation opens.
				if (VPUtils.timeGetTime() - m_lastBackTickcount < 1000)return;
				m_lastBackTickcount = VPUtils.timeGetTime();
				WrfPlayerMainActivityHD.this.exitMeeting();
			}
		});
		
		m_wrfPlayProBar = new WrfPlayControlBar(iMeetingApp.getInstance().getMainActivity(), R.id.wrfplayproContainer);
		m_wrfPlayProBar.setActionbar(); 
		iMeetingApp.getInstance().adjustViewHeightOnPad(m_wrfPlayProBar.getPlayCtrlBarView(),R.id.seekbarlayout,R.dimen.vp_seekbar_h_hd);
		
		m_wrfPlayProBar.setProgress(0);
		// Touching the control bar shows the toolbar and restarts its auto-hide timer; the touch
		// is consumed.
		m_wrfPlayProBar.setOnListener( new View.OnTouchListener() {	
			@Override
			public boolean onTouch(View v, MotionEvent event) { 
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					showToolBar(); 
				}	
			    return true;
			}
		});
		
		// On down the auto-hide timer is cancelled so the bar stays up while dragging; on up
		// showToolBar re-arms it. When the player is neither playing nor paused the touch is
		// consumed, which keeps the seek bar still; otherwise it passes through to the seek bar.
		m_wrfPlayProBar.setOnSeekBarListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:{
					m_actionBarHideHandler.removeCallbacks(m_actionBarHideRunnable);
					break;
				}
				case MotionEvent.ACTION_UP:{
					showToolBar();
					break;
				}
				}
				if (!WrfPlayerCtrlMgr.getInstance().isPause() && !WrfPlayerCtrlMgr.getInstance().isPlay()){
					return true;
				}
				return false;
			}
		});
		
		m_wrfPlayProBar.setOnPlayListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playerPlay(null);
			}
		});
		
		// Pauses only if the player is currently playing.
		m_wrfPlayProBar.setOnPauseListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (WrfPlayerCtrlMgr.getInstance().isPlay()){
					playerPause();
				}
			}
		});
		
		m_wrfPlayProBar.setOnSpeedListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setNextPlayerSpeed();
			}
		});
		
		// Seek changes are reported to both handlers, and the callback shows the section time for
		// the dragged position.
		m_wrfPlayProBar.setOnSeekBarChangeListener(new WrfPlayControlBar.MyOnSeekBarChangeListener(m_wrfMsgHandler,m_wrfMainHandler, new WrfPlayControlBar.MyOnSeekBarChangeListener.ShowSectionTime(){

			@Override
			public void doShowSectionTime(boolean attached, String markTime) {	
				m_SectionViewController.showSectionTime(attached, markTime);
			}                 	
		}));
	}

	/**
	 * Inflates the over view, which holds the end, resume and error panels, into playoverview_box.
	 * On TV devices the view and its buttons get touch-mode focus so the D-pad can reach them. It
	 * starts hidden.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initPlayOverView(){
		LinearLayout playoverview_box=(LinearLayout)this.findViewById(R.id.playoverview_box);
		m_PlayOverView =getLayoutInflater().inflate(R.layout.wrfplayer_overview_hd, playoverview_box, false);
		playoverview_box.removeAllViews();
		playoverview_box.addView(m_PlayOverView);
		if(VPUtils.isTVDevice()){
			m_PlayOverView.setFocusable(true);
			m_PlayOverView.setFocusableInTouchMode(true);
			((Button)m_PlayOverView.findViewById(R.id.btn_replay)).setFocusableInTouchMode(true);
			((Button)m_PlayOverView.findViewById(R.id.btn_backkehounet)).setFocusableInTouchMode(true);
			((Button)m_PlayOverView.findViewById(R.id.btn_retry)).setFocusableInTouchMode(true);
			((Button)m_PlayOverView.findViewById(R.id.btn_backkehounet2)).setFocusableInTouchMode(true);
			((Button)m_PlayOverView.findViewById(R.id.btn_retry)).setBackgroundResource(R.drawable.btn_play_bg);
		}
		// swallow touches so the views below the over view stay untouched
		m_PlayOverView.setOnTouchListener( new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// All five over-view buttons share the click handler built in setClickListen.
		setClickListen(R.id.btn_replay,m_PlayOverView);
		setClickListen(R.id.btn_backkehounet,m_PlayOverView);
		setClickListen(R.id.btn_backkehounet2, m_PlayOverView);
		setClickListen(R.id.btn_resumeplay,m_PlayOverView);
		setClickListen(R.id.btn_retry,m_PlayOverView);
		showHidePlayOverView(false);		
	}
	
	/**
	 * Adds a buffering indicator to the bottom, document and video boxes, starts each frame
	 * animation once, and hides them; the main handler's case 2 then toggles all three together.
	 */
	private void initBufferView()
	{
		m_downBufferView_box =(LinearLayout)findViewById(R.id.downbuffer_box);
		m_docBufferView_box = (LinearLayout)m_Module_DocView.findViewById(R.id.docbuffer_box);
		m_videoBufferView_box = (LinearLayout)m_Module_VideoView.findViewById(R.id.videobuffer_box);
		LayoutInflater linflater = this.getLayoutInflater();
		View downbufferview = linflater.inflate(R.layout.wrfplayer_bufferview, m_downBufferView_box,false);
		View docbufferview = linflater.inflate(R.layout.wrfplayer_bufferview, m_docBufferView_box,false);
		View videobufferview = linflater.inflate(R.layout.wrfplayer_bufferview, m_videoBufferView_box,false);
		TextView videoTipText = (TextView)downbufferview.findViewById(R.id.wrfbuffertext);
		// The bottom and document indicators use grey text; the video indicator keeps the layout's
		// colour.
		videoTipText.setTextColor(Color.parseColor("#999999"));
		videoTipText = (TextView)docbufferview.findViewById(R.id.wrfbuffertext);
		videoTipText.setTextColor(Color.parseColor("#999999"));
		m_downBufferView_box.removeAllViews();
		m_downBufferView_box.addView(downbufferview);
		m_docBufferView_box.removeAllViews();
		m_docBufferView_box.addView(docbufferview);
		m_videoBufferView_box.removeAllViews();
		m_videoBufferView_box.addView(videobufferview);
		
		ImageView downbufferimg = (ImageView)downbufferview.findViewById(R.id.buffertipimg);
		// The background of buffertipimg is cast to AnimationDrawable, so the layout must give it
		// an animation-list background.
		AnimationDrawable animationDrawable = (AnimationDrawable) downbufferimg.getBackground();
		animationDrawable.start();
		ImageView docbufferimg = (ImageView)docbufferview.findViewById(R.id.buffertipimg);
		AnimationDrawable docAnimationDrawable = (AnimationDrawable) docbufferimg.getBackground();	
		docAnimationDrawable.start();	
		ImageView videobufferimg = (ImageView)videobufferview.findViewById(R.id.buffertipimg);
		AnimationDrawable videoAnimationDrawable = (AnimationDrawable) videobufferimg.getBackground();	
		videoAnimationDrawable.start();
		showHideBufferView(false);
	}
	
	/**
	 * Wires one over-view button. All buttons share m_lastClickTickcount, so a click less than
	 * 1000 ticks after the last over-view click is dropped. Replay calls playerPlay with the
	 * stored media file, both back buttons exit, resume plays on from the pause, and retry asks
	 * the manager to retry the download before playing.
	 */
	public void setClickListen(int componentID,View root)
	{
		((Button) root.findViewById(componentID)).setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (VPUtils.timeGetTime() - m_lastClickTickcount < 1000)return;
				m_lastClickTickcount = VPUtils.timeGetTime();
				switch(v.getId()){
				case R.id.btn_replay: 
					playerPlay(WrfPlayerCtrlMgr.getInstance().m_strMediaFile);
					break;
				case R.id.btn_backkehounet: 
				case R.id.btn_backkehounet2: 
					onExit();
					break;
				case R.id.btn_resumeplay:
					playerPlay(null);
					break;
				case R.id.btn_retry:
					WrfPlayerCtrlMgr.getInstance().retryDownload();
					playerPlay(null);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Chat is index 0 and section index 1; those indexes are written into the tab controller so
	 * page swipes and tab clicks agree.
	 */
	private void setViewPager(){
		m_ChatAskList.add(m_Pager_ChatView);
		m_MTabViewController.m_Val_PAGE_CHATMODE = 0;
		m_ChatAskList.add(m_Section_View);
		m_MTabViewController.m_Val_PAGE_SECTION = 1;
		m_ChatAskPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			// Moves the tab underline with the swipe offset.
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				((LineDrawView)m_Module_MeetingTabView.findViewById(R.id.tab_underline)).setOffset(arg0, arg1);
			}

			@Override
			public void onPageSelected(int arg0) {
				if (arg0 == m_MTabViewController.m_Val_PAGE_CHATMODE) 
				{
					m_MTabViewController.clickChatView(true);
				}
				else if (arg0 == m_MTabViewController.m_Val_PAGE_SECTION)
				{
					m_MTabViewController.clickSectionView(true);
				}
			}	
			
		});
		
		// The adapter neither adds nor removes views: the pages are attached to the pager once
		// below, instantiateItem and destroyItem only switch their visibility, and the page itself
		// is the key checked by identity in isViewFromObject.
		m_ChatAskAdapter = new PagerAdapter(){

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				if (getCount() == 0) return;
				m_ChatAskList.get(position).setVisibility(View.INVISIBLE);
			}

			@Override
			public int getCount() {
				return m_ChatAskList.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				if (getCount() == 0) return null;
				m_ChatAskList.get(position).setVisibility(View.VISIBLE);
				return m_ChatAskList.get(position);
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}			
		};
		m_ChatAskPager.setAdapter(m_ChatAskAdapter);
		// Each page is attached here, after setAdapter.
		for(int i = 0; i < m_ChatAskList.size(); i++){
			m_ChatAskPager.addView(m_ChatAskList.get(i));
		}
	}

	/**
	 * Toggles the toolbar and the extra-video button view together, based on m_bShowButtonView.
	 */
	@Override
	public void onButtonViewClicked(){
		if(m_bShowButtonView){
			hideToolBar();
			m_PlayVideoModeViewController.getMoreVideoViewController().onButtonViewShowHide(false);
		}else{
			showToolBar();
			m_PlayVideoModeViewController.getMoreVideoViewController().onButtonViewShowHide(true);
		}
	}

    /**
     * Does nothing while the over view is visible. Fades in over 500 ms only when the bar was
     * hidden, so repeated calls only restart the 10000 ms auto-hide timer.
     */
    public void showToolBar() {
    	if (m_PlayOverView.getVisibility() == View.VISIBLE){
			return;
		}
    	m_bShowButtonView = true;
        Animation animal= getAlphaAnimation(0f, 1.f, 500);
		RelativeLayout toolCtrlBar=(RelativeLayout)this.findViewById(R.id.toolBarLayout);
		if(toolCtrlBar.getVisibility() != View.VISIBLE) toolCtrlBar.startAnimation(animal);
		toolCtrlBar.setVisibility(View.VISIBLE);
		getWrfVideoViewController().updateButtonViewShow(m_bShowButtonView);
		m_actionBarHideHandler.removeCallbacks(m_actionBarHideRunnable);
		m_actionBarHideHandler.postDelayed(m_actionBarHideRunnable, 10000);
    }

    /**
     * Sets the bar GONE and then starts the fade-out on it; also cancels the auto-hide timer,
     * since the bar is already hidden.
     */
    private void hideToolBar() {
    	m_bShowButtonView = false;
		final RelativeLayout toolCtrlBar=(RelativeLayout)this.findViewById(R.id.toolBarLayout);
		final Animation animal= getAlphaAnimation(1f,0.f,500);
		if(toolCtrlBar.getVisibility() != View.GONE)
		{
			toolCtrlBar.setVisibility(View.GONE);
			toolCtrlBar.startAnimation(animal);
		}
		getWrfVideoViewController().updateButtonViewShow(m_bShowButtonView);
		m_actionBarHideHandler.removeCallbacks(m_actionBarHideRunnable);
    }
    
	/**
	 * Alpha animation from fromAlpha to toAlpha over duration ms on a decelerating curve.
	 */
	public Animation getAlphaAnimation(float fromAlpha,float toAlpha, int duration)
	{
		AlphaAnimation anim= new AlphaAnimation(fromAlpha, toAlpha);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setDuration(duration);
		return anim;
	}
	
	/**
	 * Releases the wake lock, broadcasts BWM_WRF_BACKGROUND, marks the manager as in pause and
	 * pauses playback if it was playing; onResume later reads isPlayBeforPause to decide whether
	 * to resume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		VPLog.logI(" Start");
		if(m_bWklk){
			m_wklk.release();
			m_bWklk=false;
		}
		SyncMgr.getInstance().broadMessage(SyncMgr.BWM_WRF_BACKGROUND, 0, 0, null);
		WrfPlayerCtrlMgr.getInstance().setWrfInPause(true);
		if(WrfPlayerCtrlMgr.getInstance().isPlay()){
			playerPause();
		}
		VPLog.logI(" Done");
	}
	
	@Override
	protected void onResume() {
		// Read before super.onResume(): true when the app's current activity is this one, a login
		// screen or the class list.
		boolean bFromLoginOrSelf=false;
		if (iMeetingApp.getInstance().m_pCurrentActivity == this ||
				iMeetingApp.getInstance().m_pCurrentActivity != null && (
						iMeetingApp.getInstance().m_pCurrentActivity instanceof LoginActivity ||
						iMeetingApp.getInstance().m_pCurrentActivity instanceof ClassListActivityHD)){
			bFromLoginOrSelf=true;
		}
		super.onResume();
		VPLog.logI(" Start");
		// Forces sensor landscape each time the activity resumes.
		if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		WrfPlayerCtrlMgr.getInstance().setWrfInPause(false);
		recalcLayoutPost();
		// After a pause: coming from elsewhere with playback running before the pause resumes play
		// directly. Otherwise the resume panel is requested once by setting EVT_PLAY_RESUME and
		// sending what 3, arg1 1, the shape m_wrfMainHandler turns into an over view; the type
		// check keeps it from being sent twice.
		if (WrfPlayerCtrlMgr.getInstance().isPause()){
			if (bFromLoginOrSelf==false&&WrfPlayerCtrlMgr.getInstance().isPlayBeforPause()){
				playerPlay(null);        			
			} else {
				if (WrfPlayerCtrlMgr.getInstance().m_maskViewType != ENUM_VIEWTYPE.EVT_PLAY_RESUME){
					WrfPlayerCtrlMgr.getInstance().m_maskViewType = ENUM_VIEWTYPE.EVT_PLAY_RESUME;
					WrfPlayerCtrlMgr.getInstance().sendMainMsg(3, 1, 0);
				}
			}
		}
		if(m_activityView != null) m_activityView.addOnLayoutChangeListener(this);
		if(!m_bWklk){
			m_wklk.acquire();
			m_bWklk=true;
		}
		// Tanmu returns only when it is switched on and the sidebar is showing.
		if(m_bShowTanmuView &&iMeetingApp.getInstance().isSideBarShow()){
			m_TanmuViewController.showHideTanmuView(1, true);
		}
		VPLog.logI(" Done");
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
	 * Releases the wake lock, unregisters controllers and stored receivers, then stops playback
	 * and leaves the meeting unless onExit has already done so.
	 */
	@Override
	protected void onDestroy() {
		VPLog.logI("Start");
		super.onDestroy();

		if(m_wklk != null){
			if(m_bWklk){ 
				m_wklk.release();
			   	m_bWklk = false;
			}
			m_wklk = null;
		}
        unRegister();
        clearDataWhenNoFinish();
        
		if (m_bNeedLeaveMeetingOnDestroy) {
			playerStop();
			leaveMeeting(false);
		}
		VPLog.logI("Done");
	}
	
	/**
	 * Unregisters the headset receiver kept in m_needClearDataMap and clears the entry;
	 * exceptions, such as unregisterReceiver's on a receiver that is not registered, are logged
	 * and swallowed.
	 */
	private void clearDataWhenNoFinish()
	{
        try {
        BroadcastReceiver headsetPlugReceiver = (BroadcastReceiver)m_needClearDataMap.get("headsetPlugReceiver");
        if(headsetPlugReceiver != null){
        	unregisterReceiver(headsetPlugReceiver);
        	setNeedClearData("headsetPlugReceiver",null);
        }
        
        } catch(Exception e) {
        	VPLog.logE(e.getMessage());
        }
	}

    private void unRegister() {
        m_ChatViewController.unRegister();
        m_MTabViewController.unRegister();
    }
    
	/**
	 * Gives the TV key handling the first chance at each key; keys it does not consume go on to
	 * the normal dispatch, which reaches onKeyDown.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) { 
    	int keyCode = event.getKeyCode();  
	       
	    if (onKeyDownVP(keyCode, event)) {  
	        return true;  
	    }  
	   
	    return super.dispatchKeyEvent(event);  
	} 
	
	
    /**
     * Acts on TV devices only. While the over view shows, left and right move focus between
     * btn_replay and btn_backkehounet, or btn_retry and btn_backkehounet2; unless the resume panel
     * is the one visible, the key is consumed only if focus moved. Otherwise the five D-pad keys
     * are consumed on both down and up but act only on down: up and down scroll the document, left
     * and right seek 10 seconds, and center toggles play.
     */
    public boolean onKeyDownVP(int keyCode, KeyEvent event) {  
    	if(!VPUtils.isTVDevice())
    	{
    		return false;
    	}
    	if(m_PlayOverView.getVisibility() == View.VISIBLE){
    		// check focus, playover
    		boolean bFocusMoved = false;
    		View v = this.getCurrentFocus();
    		if (v != null && event.getAction()==KeyEvent.ACTION_DOWN) {
    			if (v.getId() == R.id.btn_replay && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
    				m_PlayOverView .findViewById(R.id.btn_backkehounet).requestFocus(); 
    				bFocusMoved = true;
    			} else if (v.getId() == R.id.btn_backkehounet && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
    				m_PlayOverView .findViewById(R.id.btn_replay).requestFocus(); 
    				bFocusMoved = true;
    			} else  if (v.getId() == R.id.btn_retry && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
    				m_PlayOverView.findViewById(R.id.btn_backkehounet2) .requestFocus();    					
    				bFocusMoved = true;
    			} else if (v.getId() == R.id.btn_backkehounet2 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
    				m_PlayOverView.findViewById(R.id.btn_retry).requestFocus();    					
    				bFocusMoved = true;
				} 
    		}    		
    		RelativeLayout rlPlayResume = (RelativeLayout)m_PlayOverView.findViewById(R.id.playresumeview);   
    		if (rlPlayResume.getVisibility() != View.VISIBLE){
    			return bFocusMoved;
    		}
    	}  

        switch (keyCode) { 
        case KeyEvent.KEYCODE_DPAD_UP: 
			if(event.getAction()==KeyEvent.ACTION_DOWN)
				onKeyUpDown();
            return true;  
        case KeyEvent.KEYCODE_DPAD_DOWN: 
			if(event.getAction()==KeyEvent.ACTION_DOWN)
				onKeyDownDown(); 
            return true;  
        case KeyEvent.KEYCODE_DPAD_LEFT: 
			if(event.getAction()==KeyEvent.ACTION_DOWN)
				onKeyLeftDown();
            return true;  
        case KeyEvent.KEYCODE_DPAD_RIGHT: 
			if(event.getAction()==KeyEvent.ACTION_DOWN)
				onKeyRightDown();
            return true;  
        case KeyEvent.KEYCODE_DPAD_CENTER: 
			if(event.getAction()==KeyEvent.ACTION_DOWN)
				onKeyCenterDown();
            return true;
		}  
    	
    	return false;
    }
    

	/**
	 * Reached only for keys onKeyDownVP passes on. On TV that means D-pad keys while the over view
	 * shows without its resume panel and focus did not move; center, left and right then go to the
	 * quiz box and the understand-answer controller, and up and down scroll the document. Back
	 * reaches here on any device and opens the exit confirmation.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
       switch (keyCode) { 
        case KeyEvent.KEYCODE_DPAD_CENTER: { 
            if(VPUtils.isTVDevice())
			{
				examCenterKey(event);
				if (m_UnderstandAnswerViewController!=null)
			    m_UnderstandAnswerViewController.onKeyDownEvent(keyCode, event);
             return true;  
            }
        }
           break;  
        case KeyEvent.KEYCODE_DPAD_UP: 
            if(VPUtils.isTVDevice()){
               docScrollUp();
                return true;  
            } 
            break;  
        case KeyEvent.KEYCODE_DPAD_DOWN: 
            if(VPUtils.isTVDevice()){
                docScrollDown();
                return true;  
            } 
            break;  
        case KeyEvent.KEYCODE_DPAD_LEFT: { 
            if (VPUtils.isTVDevice()){
				examLeftKey(event);
				if (m_UnderstandAnswerViewController!=null)
					m_UnderstandAnswerViewController.onKeyDownEvent(keyCode, event);
                return true;  
            }
           }
           break;  
        case KeyEvent.KEYCODE_DPAD_RIGHT: 
            if (VPUtils.isTVDevice()) {
				examRightKey(event);
				if (m_UnderstandAnswerViewController!=null)
					m_UnderstandAnswerViewController.onKeyDownEvent(keyCode, event);
                return true;
            }
            break;  
        case KeyEvent.KEYCODE_BACK: 
        	exitMeeting();
        	return false;  
		}  
				
                return false;  
             }

    private void docScrollUp()
    {
    	if(m_DocViewController !=null){
    		m_DocViewController.doScrollUp();
    	}
    }
    
    private void docScrollDown()
    {
    	if(m_DocViewController !=null){
    		m_DocViewController.doScrollDown();
    	}
    }
    

	/**
	 * Forwards the key to the quiz box only while it is visible, after checkHasFocus; examRightKey
	 * does the same, and examCenterKey forwards without the focus check.
	 */
	private void examLeftKey(KeyEvent event) {
		if (m_QExamViewController!=null&&m_module_qExamview_box!=null&&m_module_qExamview_box.getVisibility()==View.VISIBLE) {
			m_QExamViewController.checkHasFocus();
			m_module_qExamview_box.dispatchKeyEvent(event);
		}
	}
	
	private void examRightKey(KeyEvent event) {
		if (m_QExamViewController!=null&&m_module_qExamview_box!=null&&m_module_qExamview_box.getVisibility()==View.VISIBLE) {
			m_QExamViewController.checkHasFocus();
			m_module_qExamview_box.dispatchKeyEvent(event);
		}
	}
	
	private void examCenterKey(KeyEvent event) {
		if (m_QExamViewController!=null&&m_module_qExamview_box!=null&&m_module_qExamview_box.getVisibility()==View.VISIBLE) {
			m_module_qExamview_box.dispatchKeyEvent(event);
		}
	}
	

    /**
     * Shows the toolbar and the extra-video buttons, then toggles between pause and play.
     */
    private void onKeyCenterDown() { 
    	VPLog.logI("");
    	showToolBar();
    	m_PlayVideoModeViewController.getMoreVideoViewController().onButtonViewShowHide(true);
    	if (WrfPlayerCtrlMgr.getInstance().isPlay()){
    		playerPause();
    	}
    	else{
    		playerPlay(null);
    	}
    } 
    
    private void onKeyLeftDown() { 
    	VPLog.logI("");
    	seekFromCurrent(-10);
    } 
    
    private void onKeyRightDown() { 
    	VPLog.logI("");
    	seekFromCurrent(10);
    } 
    
    private void onKeyUpDown() { 
    	VPLog.logI("");
    	if(m_DocViewController !=null){
    		m_DocViewController.doScrollUp();
    	}
    }
    
    private void onKeyDownDown() { 
    	VPLog.logI(""); 	
    	if(m_DocViewController !=null){
    		m_DocViewController.doScrollDown();
    	}
    } 

    /**
     * Resumes if paused, then seeks by second seconds from the pending fast-seek target if there
     * is one, else from the current time. The target is capped at total - 2000 and floored at 0:
     * with total 60000 and current 55000, +10 gives 58000; with current 5000, -10 gives 0. A
     * target of 0 counts as none, so the next press starts from the current time again.
     */
    private void seekFromCurrent(int second) { 	
		if(WrfPlayerCtrlMgr.getInstance().isPause()){
			playerPlay(null);
		}
    	long time = WrfPlayerCtrlMgr.getInstance().getCurrTime();
    	if(m_lastSeekTimePosWhileFastSeeking != 0)
    	{
    		time = m_lastSeekTimePosWhileFastSeeking;
    	}
    	time += 1000*second;
		if (time > WrfPlayerCtrlMgr.getInstance().getTotalTime() - 2000){
			time = WrfPlayerCtrlMgr.getInstance().getTotalTime() - 2000;
		}
		if (time <= 0){
			time = 0;
		}
		m_lastSeekTimePosWhileFastSeeking = time;
		WrfPlayerCtrlMgr.getInstance().seekPosition(time);
		if(m_SectionViewController != null){
			// The section time for the target's whole second (time/1000) is shown on the section
			// controller.
			String markTime = ClassMarkMgr.getInstance().getSectionTime((int)(time/1000));
			m_SectionViewController.showSectionTime(true, markTime);
		}
    }
    
	@Override
	public DocViewController getDocViewController(){
		return m_DocViewController;
	}

	@Override
	public ChatViewController getChatViewController() {	
		return m_ChatViewController;
	}

	/**
	 * Returns null; the player's video controller is reached through getWrfVideoViewController.
	 */
	@Override
	public VideoViewController getVideoViewController(){
		return null;
	}

	@Override
	public WrfVideoViewController getWrfVideoViewController(){
		return m_PlayVideoViewController;
	}
	
	public WrfVideoModeViewController getWrfVideoModeViewController(){
		return m_PlayVideoModeViewController;
	}

	@Override
	public DownToolViewController getDownToolViewController(){
		return m_DownToolViewController;
	}
	
	@Override
	public MTabViewController getMTabViewController()
	{
		return m_MTabViewController;
	}

	@Override
	public TanmuViewController getTanmuViewController()
	{
		return m_TanmuViewController;
	}
	
	

	@Override
	public void showAppTips(String text) {
        iMeetingApp.getInstance().showAppTips(text);
	}

	@Override
	public DSViewController getDSViewController() {
		return null;
	}

	@Override
	public boolean isUsersNotifyRedPointShow() {
		return false;
	}

	@Override
	public boolean isHandsNotifyRedPointShow() {
		return false;
	}

	@Override
	public boolean isAskNotifyRedPointShow() {
		return false;
	}

	@Override
	public int getLastTestTickcount() {
		return 0;
	}

	@Override
	public int getLastVoteTickcount() {
		return 0;
	}

	@Override
	public void onHandsButtonClicked() {
	}

	@Override
	public void onSAttendeeButtonClicked() {
	}

	@Override
	public void onCTestButtonClicked() {
	}

	@Override
	public void onUsersButtonClicked() {
	}

	@Override
	public void onVoteButtonClicked() {
	}

	@Override
	public Handler getLoginResultHandler() {
		return null;
	}

    @Override
    public void checkToolViews(){
    	
    }
    
	/**
	 * Turns off the onDestroy cleanup because this path stops playback and leaves on its own. The
	 * return-to-login flag is OR-ed with the third-party call flag before leaving, and goto3rdApp
	 * runs after finish().
	 */
	@Override
	public void onExit(){
		m_bNeedLeaveMeetingOnDestroy = false;
		playerStop();
		iMeetingApp.getInstance().m_bReturnToLoginView= iMeetingApp.getInstance().m_bReturnToLoginView|VPWebLoginMgr.getInstance().m_b3rdAppCall;
		leaveMeeting(true);  
		finish();     
		iMeetingApp.getInstance().goto3rdApp(this);
		
	}
	
    /**
     * Closes the active activity only when it is a detail, touch-image, chat-upload-image or
     * vote-edit screen.
     */
    public void endAllDialogs() {
        if (iMeetingApp.getInstance().m_pActiveActivity != null) {
            if (iMeetingApp.getInstance().m_pActiveActivity instanceof DetailedInfoActivityHD
                    || iMeetingApp.getInstance().m_pActiveActivity instanceof TouchImageViewActivity
                    || iMeetingApp.getInstance().m_pActiveActivity instanceof ChatUploadImageActivity
                    || iMeetingApp.getInstance().m_pActiveActivity instanceof VoteEditActivityHD) {
                iMeetingApp.getInstance().m_pActiveActivity.finish();
            }
        }
    }

	/**
	 * Saves the tanmu switch as 1 or 0 under tanmushow, then tells the tanmu controller, the app,
	 * the player manager and the chat controller to leave, in that order; with isExit set, open
	 * secondary screens are closed first.
	 */
	public void leaveMeeting(boolean isExit){
		VPLog.log("leaveMeeting");
        if (isExit) endAllDialogs();

		if(m_bShowTanmuView){
			iMeetingApp.getInstance().setpre("tanmushow", 1);
		}else{
			iMeetingApp.getInstance().setpre("tanmushow", 0);
		}
		if(m_TanmuViewController!= null){
			m_TanmuViewController.leaveMeeting();
		}
		iMeetingApp.getInstance().leaveMeeting();
		WrfPlayerCtrlMgr.getInstance().leaveMeeting();
		if (this.m_ChatViewController != null){
			m_ChatViewController.leaveMeeting();
		}
	}
	
	@Override
	public Activity getActivity() {
		return this;
	}
	
	/**
	 * Stores the choice, then reapplies the current mode through setVideoMode, which reads it to
	 * pick the panel. While a share is active the tool buttons offer whichever panel is hidden;
	 * otherwise both are hidden. The surface z-order is reset last.
	 */
	public void switchDocAndDSView(boolean bIsDSShow){
		this.m_bShowDeskShareView = bIsDSShow;
		setVideoMode(this.m_PlayVideoViewController.isInVideoMode());
		if (this.m_DownToolViewController != null) {
			if (WrfPlayerCtrlMgr.getInstance().isSharingDS()) {
				this.m_DownToolViewController
						.setToolBtnIntoDSShowHide(!bIsDSShow);
				this.m_DownToolViewController.setToolBtnIntoDocShowHide(bIsDSShow);
			} else {
				this.m_DownToolViewController.setToolBtnIntoDSShowHide(false);
				this.m_DownToolViewController.setToolBtnIntoDocShowHide(false);
			}
		}
		
		WrfPlayerCtrlMgr.getInstance().setSurfaceViewZOrderMediaOverlay(); 
	}
	
	/**
	 * Switches only while the manager reports an active desktop share; onclickIntoDocView follows
	 * the same rule.
	 */
	public void onclickIntoDeskShare(){
		if(WrfPlayerCtrlMgr.getInstance().isSharingDS() ){
			switchDocAndDSView(true);
		}
	}
	
	public void onclickIntoDocView(){
		if(WrfPlayerCtrlMgr.getInstance().isSharingDS() ){
			switchDocAndDSView(false);
		}
	}

	@Override
	public void showOpenDocFileActivity() {
	}

	/**
	 * Video size changes lead to a deferred, forced relayout.
	 */
	@Override
	public void onLocalVideoSizeChanged() {	
        recalcLayoutPost();
	}

	@Override
	public void onRemoteVideoSizeChanged() {
        recalcLayoutPost();
	}
	
	@Override
	public void onAskButtonClicked() {

	}

	@Override
	public MTabTeacherViewController getMTabTeacherViewController() {
		return null;
	}

	@Override
	public boolean isFullScreenMode() {
		return false;
	}

	@Override
	public View getAskViewPager() {
		return null;
	}

	@Override
	public View getUserListViewPager() {
		return null;
	}

	@Override
	public View getDocQuickViewPager() {
		return null;
	}

	@Override
	public View getVideoModeViewPager() {
		return null;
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
	public boolean isDesktopShareViewShow() {
		return false;
	}

	@Override
	public IMainActivity.VideoDocShowType getCurrentVideoDocShowType() {
		return null;
	}

	@Override
	public int getLastQExamTickcount() {
		return 0;
	}

	@Override
	public DocQuickViewController getDocQuickViewController() {
		return null;
	}

	@Override
	public void setVideoDocShowMode(IMainActivity.VideoDocShowType disp) {

	}

	@Override
	public View getHandsUpViewPager() {
		return null;
	}

	@Override
	public QUnderstandTeacherViewController getUnderstandTeacherViewController() {
		return null;
	}

	@Override
	public Object getNeedClearDataVal(String key){
		return m_needClearDataMap.get(key);
	}
	
	@Override
	public View getClassTestViewPager() {
		return null;
	}
	
	@Override
	public void showNotify(int type,Object param){
		
	}
	
	/**
	 * new Handler() binds to the calling thread's looper, so the forced relayout runs after the
	 * current message has finished rather than inside it.
	 */
	@Override
    public void recalcLayoutPost(){    	
    	new Handler().post(new Runnable(){

			@Override
			public void run() {
				recalcLayout(true);
			}
    	});
    }
    
	/**
	 * Same deferred forced relayout, optionally followed by a document redraw that resets its
	 * scale.
	 */
	@Override
    public void recalcLayoutPost(final boolean bResetDocViewScale){    	
    	new Handler().post(new Runnable(){
			@Override
			public void run() {
				recalcLayout(true);
				if (bResetDocViewScale && m_DocViewController != null) {
					m_DocViewController.invalidateWithResetScale();
				}
			}    	
    	});	
    }
    
    /**
     * Marks the layout dirty so the next recalcLayout applies sizes even when not forced.
     */
    public void setNeedRecalcLayout(){
    	m_bNeedRecalcLayout = true;
    }
        
    /**
     * Height of the top video window, as computed by the video-mode controller.
     */
    private int calcVideoWindowHeight(){
    	return m_PlayVideoModeViewController.calcTopCornerVideoWindowHeight();
    }

    private int calcToolViewBottomPosDP(){
    	return 0;
    }
    
    /**
     * Document window size and ask-question margins are checked on every call; the box sizing
     * below runs only when forced or marked dirty, and then clears the flag.
     */
    public void recalcLayout(boolean force){
    	if (force) m_bNeedRecalcLayout = true;
    	m_DocViewController.checkResetDocWindowSize();
    	if(m_DocViewController != null)
    		m_DocViewController.setAskQuestionLayoutMargins();
		if (!m_bNeedRecalcLayout) return;
    	m_bNeedRecalcLayout=false;
    	
    	int nMaxTopHeight = 0;
    	nMaxTopHeight= calcVideoWindowHeight(); 
    	
    	// In simple-box mode box2 is hidden only when show type is 0 and the height is 0. Its
    	// width is 320 dp for show type 3 and 160 dp for type 0, then overridden by the count of
    	// rendering videos: 1 gives 160 dp and 0 gives 0. For example, type 3 with two videos
    	// gives 320 dp and with one video 160 dp. That width becomes the answer-question layout's
    	// right padding.
    	if(iMeetingApp.getInstance().isUseSimpleVideoBox()){
            int nShowType=m_PlayVideoModeViewController.getVideoModeShowType();
            if (nShowType==0 && nMaxTopHeight==0 ){
                m_module_videoview_box2.setVisibility(View.GONE);
            }else{
                m_module_videoview_box2.setVisibility(View.VISIBLE);
            }
			ViewGroup.LayoutParams layoutParams = m_module_videoview_box2.getLayoutParams();
            layoutParams.height = nMaxTopHeight;
            int nVideoRender=iMeetingApp.getInstance().getVideoSurfaceViewCollection().getRenderingVideoNum();
            if(m_PlayVideoModeViewController.getVideoModeShowType()==3){
                layoutParams.width = (int) (VPUtils.dip2px(320));
            }else if(m_PlayVideoModeViewController.getVideoModeShowType()==0){
                layoutParams.width = (int) (VPUtils.dip2px(160));
            }
            if (nVideoRender==1){
                layoutParams.width = (int) (VPUtils.dip2px(160));
            }
            
            if (nVideoRender==0){
                layoutParams.width = 0;
            }
            
			m_module_videoview_box2.setLayoutParams(layoutParams);
			m_DocViewController.setAnswerQuestionLayoutRightPadding(layoutParams.width);
			
    	}else{
			// With the right-view box only the height changes, and no right padding is needed.
			ViewGroup.LayoutParams layoutParams = m_module_videoview_box.getLayoutParams();
			layoutParams.height = nMaxTopHeight;
			m_module_videoview_box.setLayoutParams(layoutParams);
			m_DocViewController.setAnswerQuestionLayoutRightPadding(0);
    	}
		// Tanmu shows only when switched on and the sidebar is showing; otherwise both tanmu views
		// go invisible and the controller hides it.
		if (m_bShowTanmuView && iMeetingApp.getInstance().isSideBarShow()){
			showHideTanmuSurfaceView(true);
			if(!m_TanmuViewController.isTanmuShow()){
				m_TanmuViewController.showHideTanmuView(1, true);
			}
		}else{
			m_module_tanmuview_box.setVisibility(View.INVISIBLE);
			m_Module_TanmuView .setVisibility(View.INVISIBLE);
			m_TanmuViewController.showHideTanmuView(0, false);
		}
    }

	/**
	 * A paused player resumes at once and play()'s result is returned. Otherwise playback
	 * restarts: playerInit stops the player and, on the first play, loads properties, and a
	 * failure aborts only when no file name was given. The chat is cleared and a new thread sets
	 * the file, when given, and calls play, so true here means the thread started, not that play
	 * succeeded.
	 */
	public boolean playerPlay(String strWrfFileName) {
		// Hiding the over view also resets m_maskViewType to EVT_NULL.
		showHidePlayOverView(false);
		if (WrfPlayerCtrlMgr.getInstance().isPause()) {
			m_wrfPlayProBar.showPauseBtn();
			if (m_TanmuViewController != null) {
				m_TanmuViewController.resume();
			}
			return WrfPlayerCtrlMgr.getInstance().play();
		} else {
			boolean bInitOk = true;
			bInitOk = playerInit();
			if (strWrfFileName == null && !bInitOk) {
				VPLog.logI("playerPlay is failed");
				return false;
			}

			// Only on the first play: the start tip, if non-empty, is posted to show after this
			// call, and free disk space is checked.
			if (m_bFirstPlay) {
				String strPlayTips = WrfPlayerCtrlMgr.getInstance().m_strStartPlayTips;
				if (strPlayTips != null && !strPlayTips.isEmpty()) {
					new Handler().post(new Runnable() {
						public void run() {
							iMeetingApp.getInstance().showAppTips(strPlayTips);
						}
					});
				}

				iMeetingApp.getInstance().checkAvailableDiskSize();
			}

			m_wrfPlayProBar.showPauseBtn();
			showHidePlayOverView(false);
			m_ChatViewController.clearAll();

			m_PlayThread = new Thread(new Runnable() {
				@Override
				public void run() {
					if (strWrfFileName != null) {
						WrfPlayerCtrlMgr.getInstance().setMediaFile(
								strWrfFileName);
					}
					WrfPlayerCtrlMgr.getInstance().play();
				}
			});
			m_PlayThread.start();
			m_bFirstPlay = false;
			return true;
		}
	}
	
	/**
	 * The play button and tanmu pause are applied only if the manager accepted the pause.
	 */
	private void playerPause(){
		if (WrfPlayerCtrlMgr.getInstance().pause()){
			m_wrfPlayProBar.showPlayBtn();
			if (m_TanmuViewController != null){
				m_TanmuViewController.pause();
			}
		}
	}
	
	/**
	 * Cycles 0 or 200 to 100, 100 to 125, 125 to 150 and 150 to 200. State, label and tanmu speed
	 * change only if the manager accepts; a refused speed leaves all of them as they were. For
	 * example, from 125 it asks for 150, and on success tanmu gets 1.5 and the label 1.5X.
	 */
	private void setNextPlayerSpeed(){
		String strSpeed = "1.0X";
		int nSetSpeed = 0;
		boolean bRet = false;
		if (m_nPlayerSpeed == 0){
			nSetSpeed = WRFPLAYER_SPEED_100;
			bRet = WrfPlayerCtrlMgr.getInstance().setPlayerSpeed(nSetSpeed);
		}
		else if (m_nPlayerSpeed == WRFPLAYER_SPEED_100){
			nSetSpeed = WRFPLAYER_SPEED_125;
			bRet = WrfPlayerCtrlMgr.getInstance().setPlayerSpeed(nSetSpeed);
			strSpeed = "1.25X";
		}
		else if (m_nPlayerSpeed == WRFPLAYER_SPEED_125){
			nSetSpeed = WRFPLAYER_SPEED_150;
			bRet = WrfPlayerCtrlMgr.getInstance().setPlayerSpeed(nSetSpeed);
			strSpeed = "1.5X";
		}
		else if (m_nPlayerSpeed == WRFPLAYER_SPEED_150){
			nSetSpeed = WRFPLAYER_SPEED_200;
			bRet = WrfPlayerCtrlMgr.getInstance().setPlayerSpeed(nSetSpeed);
			strSpeed = "2.0X";
		}
		else if (m_nPlayerSpeed == WRFPLAYER_SPEED_200){
			nSetSpeed = WRFPLAYER_SPEED_100;
			bRet = WrfPlayerCtrlMgr.getInstance().setPlayerSpeed(nSetSpeed);
		}
		
		if (bRet){
			if (m_TanmuViewController != null){
				m_TanmuViewController.setSpeed(nSetSpeed/100f);
			}
			m_nPlayerSpeed = nSetSpeed;
			m_wrfPlayProBar.setSpeedButtonText(strSpeed);
		}
	}
	
	/**
	 * Stops any current playback first; properties are loaded only on the first play, and the
	 * progress bar is reset to 0.
	 */
	private boolean playerInit(){
		playerStop();
		boolean bRet = true;
		if (m_bFirstPlay){
			bRet = WrfPlayerCtrlMgr.getInstance().loadInfoFromProperties();
		}
		m_wrfPlayProBar.setProgress(0);
		return bRet;
	}
	
	/**
	 * Stops the manager, drops the play thread reference and clears sections and tanmu; finish and
	 * onDestroy call it as well.
	 */
	private void playerStop(){
		WrfPlayerCtrlMgr.getInstance().stop();
		m_PlayThread = null;
		m_SectionViewController.cleanSections();
		if (m_TanmuViewController != null){
			m_TanmuViewController.clearAll();
		}
	}
	
	/**
	 * Showing also hides the toolbar; hiding resets m_maskViewType to EVT_NULL, so the next
	 * overlay request starts from a clean type.
	 */
	private void showHidePlayOverView(boolean bShowPlayOverView){
		if (bShowPlayOverView){
			if (m_PlayOverView.getVisibility() != View.VISIBLE){
				m_PlayOverView.setVisibility(View.VISIBLE);
			}
			hideToolBar();
		}
		else{
			WrfPlayerCtrlMgr.getInstance().m_maskViewType = ENUM_VIEWTYPE.EVT_NULL;
			if (m_PlayOverView.getVisibility() != View.GONE){
				m_PlayOverView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Shows the over view and makes exactly one of its three panels visible. Play end, preview end
	 * and validation failure share the end panel with replay focused; resume focuses its button;
	 * error focuses retry. Any other type leaves the panels as they were.
	 */
	private void showWhichOverView(ENUM_VIEWTYPE enumVT){
		showHidePlayOverView(true);
		Button btnFcous = null;
		RelativeLayout palyendview = (RelativeLayout)m_PlayOverView.findViewById(R.id.palyendview);
		RelativeLayout playresumeview = (RelativeLayout)m_PlayOverView.findViewById(R.id.playresumeview);
		RelativeLayout playneterrview = (RelativeLayout)m_PlayOverView.findViewById(R.id.playneterrview);
		if ((enumVT == ENUM_VIEWTYPE.EVT_PLAY_END)
			|| (enumVT == ENUM_VIEWTYPE.EVT_PREVIEW_END)
			|| (enumVT == ENUM_VIEWTYPE.EVT_VALIDATION_FAILED)){
			VPLog.logI("ENUM_VIEWTYPE.EVT_PLAY_END || EVT_PREVIEW_END || EVT_VALIDATION_FAILED");
			if (palyendview.getVisibility() != View.VISIBLE){
				palyendview.setVisibility(View.VISIBLE);
			}
			if (playresumeview.getVisibility() == View.VISIBLE){
				playresumeview.setVisibility(View.GONE);
			}
			if (playneterrview.getVisibility() == View.VISIBLE){
				playneterrview.setVisibility(View.GONE);
			}
			btnFcous = (Button)palyendview.findViewById(R.id.btn_replay);
		}
		else if (enumVT == ENUM_VIEWTYPE.EVT_PLAY_RESUME){
			VPLog.logI("ENUM_VIEWTYPE.EVT_PLAY_RESUME");
			if (playresumeview.getVisibility() != View.VISIBLE){
				playresumeview.setVisibility(View.VISIBLE);
			}
			if (palyendview.getVisibility() == View.VISIBLE){
				palyendview.setVisibility(View.GONE);
			}
			if (playneterrview.getVisibility() == View.VISIBLE){
				playneterrview.setVisibility(View.GONE);
			}
			btnFcous = (Button)playresumeview.findViewById(R.id.btn_resumeplay);
		}
		else if (enumVT == ENUM_VIEWTYPE.EVT_PLAY_ERR){
			VPLog.logI("ENUM_VIEWTYPE.EVT_PLAY_ERR");
			if (playneterrview.getVisibility() != View.VISIBLE){
				playneterrview.setVisibility(View.VISIBLE);
			}
			if (playresumeview.getVisibility() == View.VISIBLE){
				playresumeview.setVisibility(View.GONE);
			}
			if (palyendview.getVisibility() == View.VISIBLE){
				palyendview.setVisibility(View.GONE);
			}
			btnFcous = (Button)playneterrview.findViewById(R.id.btn_retry);
		} 
		// On TV the focus request is delayed 100 ms, and the view itself is focused before the
		// button.
		if(VPUtils.isTVDevice()){
			final Button buttonToFocusFinal  = btnFcous;
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					m_PlayOverView.requestFocus();
					if (buttonToFocusFinal != null) {
						buttonToFocusFinal.requestFocus();
					}
				}
			}, 100);
				
		}
	}

	// update text on the over view
	private void updatePlayOverText(String sText){
		((TextView)m_PlayOverView.findViewById(R.id.tiptext)).setText(sText);
	}
	
	// update text on the over view
	private void updatePlayErrText(String sText){
		((TextView)m_PlayOverView.findViewById(R.id.tiptext2)).setText(sText);
	}
	
	/**
	 * Shows or hides the bottom, document and video buffering boxes together, changing visibility
	 * only when it differs.
	 */
	private void showHideBufferView(boolean bShowBufferVIew){
		if (bShowBufferVIew){
			if (m_docBufferView_box.getVisibility() != View.VISIBLE){
				m_docBufferView_box.setVisibility(View.VISIBLE);
			}
			if (m_downBufferView_box.getVisibility() != View.VISIBLE){
				m_downBufferView_box.setVisibility(View.VISIBLE);
			}
			if (m_videoBufferView_box.getVisibility() != View.VISIBLE){
				m_videoBufferView_box.setVisibility(View.VISIBLE);
			}
		}
		else{
			if (m_docBufferView_box.getVisibility() != View.GONE){
				m_docBufferView_box.setVisibility(View.GONE);
			}
			if (m_downBufferView_box.getVisibility() != View.GONE){
				m_downBufferView_box.setVisibility(View.GONE);
			}
			if (m_videoBufferView_box.getVisibility() != View.GONE){
				m_videoBufferView_box.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onImageViewOpen(String filePath, ArrayList<String> imageItems) {
		Intent naviToTouchImage = new Intent(this, TouchImageViewActivity.class);
		naviToTouchImage.putExtra("FilePath", filePath);
		naviToTouchImage.putStringArrayListExtra("ImageList", imageItems); 
		startActivity(naviToTouchImage);
		this.overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
	}

	/**
	 * Sets the sidebar tanmu button icon to the on or off image from m_bShowTanmuView.
	 */
	private void updateTanmuButtonState(){
		ImageButton m_danmu_switch_button = (ImageButton) m_Module_SidebarView.findViewById(R.id.button_sidebar_danmu_switch);
		if(m_bShowTanmuView){
			m_danmu_switch_button.setImageResource(R.drawable.icon_topbar_tanmu_switch_on_t_pad);
		}else{
			m_danmu_switch_button.setImageResource(R.drawable.icon_topbar_tanmu_switch_off_t_pad);
		}
	}
	
	/**
	 * Acts only while tanmu is switched on; when it is off the views keep the visibility the
	 * switch gave them.
	 */
	private void showHideTanmuSurfaceView(boolean bShow){
		if(m_bShowTanmuView){
			if(!bShow){
				m_module_tanmuview_box.setVisibility(View.INVISIBLE);
				m_Module_TanmuView .setVisibility(View.INVISIBLE);
			}else{
				m_module_tanmuview_box.setVisibility(View.VISIBLE);
				m_Module_TanmuView .setVisibility(View.VISIBLE);
			}
		}
	}
    
    /**
     * Flips the tanmu switch, updates both tanmu views, hides the soft keyboard when turning off,
     * and tells the controller 1 or 0 with the new state.
     */
    private void onTanmuSwitchButton(){
    	int show = 1;
    	m_bShowTanmuView = !m_bShowTanmuView;
    	if(!m_bShowTanmuView){
			m_module_tanmuview_box.setVisibility(View.INVISIBLE);
			m_Module_TanmuView .setVisibility(View.INVISIBLE);
    		iMeetingApp.getInstance().hideSoftInput();
    		show = 0;
    	}else{
			m_module_tanmuview_box.setVisibility(View.VISIBLE);
			m_Module_TanmuView .setVisibility(View.VISIBLE);
    	}
    	m_TanmuViewController.showHideTanmuView(show, m_bShowTanmuView);
    }
    
    /**
     * Seek-chat replay: the chat is cleared, arg1 is read as unsigned into a clock value, and
     * rendChatTo returns the messages up to that clock, which are fed in order and the list then
     * cleared; arg2, when non-null, is passed to VPUtils.doNotify afterwards. A plain chat message
     * carries the message itself in arg2.
     */
    private void onChatMsg(int type,int arg1,Object arg2)
    {
    	if (type == WrfPlayerMainActivity.PLAYER_CHATMSG_SEEK_CHAT)
    	{
    		m_ChatViewController.clearAll();
    		 
    		long msgClock = VPUtils.unSignedInt(arg1);
    		List<WrfRecordReaderDef.ChatMsg> rndList = WrfPlayerCtrlMgr.getInstance().rendChatTo(msgClock);
    		if(rndList != null){
    			for(int i=0; i<rndList.size(); i++){
    				WrfRecordReaderDef.ChatMsg msg = rndList.get(i);
    				m_ChatViewController.onReceive(msg);
    			}
    			rndList.clear();
    		}	    		
    		m_ChatViewController.refreshData();
    		if(arg2 != null){
    			VPUtils.doNotify(arg2);
    		}
    		return;
    	}
		if (type==WrfPlayerMainActivity.PLAYER_CHATMSG_CHAT){
			WrfRecordReaderDef.ChatMsg msg = (WrfRecordReaderDef.ChatMsg)arg2;
			m_ChatViewController.onReceive(msg); 	
		}
    }
    	

		/**
		 * Confirmation dialog; only the positive button runs onExit, and the negative one just
		 * cancels.
		 */
		public void exitMeeting() {
			new AlertDialog.Builder(this)
					.setTitle("退出")
					.setMessage("是否退出课堂？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) { 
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
	 * Only the 500 case does work. It returns early while not playing, while the user drags or
	 * tracks to the end, or while a seek is in progress, so the bar does not fight the user or the
	 * seek.
	 */
	@Override
	public void onTimer(int ms) {
		switch (ms) {
			case 500:{
				if(!WrfPlayerCtrlMgr.getInstance().isPlay()) return ;
				if(WrfPlayerCtrlMgr.getInstance().m_bTrackingTouch) return ;
				if(WrfPlayerCtrlMgr.getInstance().m_bTrackingTouchToEnd) return ;
			
				if(WrfPlayerCtrlMgr.getInstance().isSeeking()) return ;
				// The pending D-pad target is applied once, then cleared.
				if(m_lastSeekTimePosWhileFastSeeking != 0){
					VPLog.logI("!isSeeking m_lastSeekTimePosWhileFastSeeking=%d", m_lastSeekTimePosWhileFastSeeking);
					WrfPlayerCtrlMgr.getInstance().seekPosition(m_lastSeekTimePosWhileFastSeeking);
					m_lastSeekTimePosWhileFastSeeking = 0;
				}
				
				long qwTime = WrfPlayerCtrlMgr.getInstance().getCurrTime();
				long dwAllTime = WrfPlayerCtrlMgr.getInstance().getTotalTime();
				
				// Both statics take the new time only when it changed.
				if(qwTime != s_dwCurrentTime)
				{ 
					s_dwCurrentTime = qwTime;
					s_dwLastRecordTime = qwTime;
				}  
				// set seek bar 
				if (dwAllTime <= 999){
					m_wrfPlayProBar.setProgress(0); 
				}
				else{ 
					// Progress is per mille of total - 999: total 60999 and time 30000 give
					// 30000*1000/60000 = 500. Values above 995 snap to 1000 so the bar reaches the
					// end; totals of 999 or less set 0, which also keeps this division from a zero
					// or negative divisor.
					int dwRate = (int) ((s_dwLastRecordTime * 1000) / (dwAllTime - 999));
					if(dwRate > 995){
						dwRate = 1000;
					}
					m_wrfPlayProBar.setProgress(dwRate);
				}
				
				// The time text is capped at total - 999, matching the total text set by the main
				// handler.
				String strTime = VPUtils.formatTime(Math.min((int) s_dwLastRecordTime,
						dwAllTime - 999));
				m_wrfPlayProBar.setWrfCurTimeText(strTime);
				
				// check preview time
				if (WrfPlayerCtrlMgr.getInstance().m_lPreviewTime != 0
					&& (qwTime >= WrfPlayerCtrlMgr.getInstance().m_lPreviewTime)){
					// Preview limit: with a nonzero m_lPreviewTime, reaching it sends what 2, arg1
					// 1 to m_wrfMsgHandler and asks for the preview-end panel; the check repeats
					// on later ticks while the condition holds.
					Message msg = m_wrfMsgHandler.obtainMessage(2, 1, 0, null);
					m_wrfMsgHandler.sendMessage(msg);
					WrfPlayerCtrlMgr.getInstance().m_maskViewType = ENUM_VIEWTYPE.EVT_PREVIEW_END;
					WrfPlayerCtrlMgr.getInstance().sendMainMsg(3, 1, ENUM_VIEWTYPE.EVT_PREVIEW_END.ordinal());
				}

				// Pending seek to a mark: a converted time of 0 waits for a later tick, -1 shows a
				// tip and seeks to 0. The pending mark and m_lSeekTo are cleared only when
				// seekPosition does not return -1, so a failed seek is retried on the next tick.
				if (WrfPlayerCtrlMgr.getInstance().m_lSeekToMarkTime != 0){
					long lSeektime= WrfPlayerCtrlMgr.getInstance().changeGMTTimeToDisplayTime(WrfPlayerCtrlMgr.getInstance().m_lSeekToMarkTime);
					if(lSeektime != 0)
					{
						if (lSeektime == -1){
	                		iMeetingApp.getInstance().showAppTips("视频已被编辑，不包含标签内容，为您从头播放");
							lSeektime = 0;
						}
						long lSeekRet = WrfPlayerCtrlMgr.getInstance().seekPosition(lSeektime);
						if (lSeekRet != -1){
							WrfPlayerCtrlMgr.getInstance().m_lSeekToMarkTime = 0;
							WrfPlayerCtrlMgr.getInstance().m_lSeekTo = 0;
						}
					}										
				}
				else{
					// Without a mark, a plain pending m_lSeekTo is applied the same way and kept
					// until a seek succeeds.
					if (WrfPlayerCtrlMgr.getInstance().m_lSeekTo != 0){
						long lSeekRet = WrfPlayerCtrlMgr.getInstance().seekPosition(WrfPlayerCtrlMgr.getInstance().m_lSeekTo);
						if (lSeekRet != -1){
							WrfPlayerCtrlMgr.getInstance().m_lSeekTo = 0;
						}
					}
				}
				// A non-empty validation-failure message sends the same what 2 message and
				// requests the validation-failed panel.
				if (WrfPlayerCtrlMgr.getInstance().m_strValidationFailedPromptMessage != null 
						&& !("".equals(WrfPlayerCtrlMgr.getInstance().m_strValidationFailedPromptMessage))) {	
					Message msg = m_wrfMsgHandler.obtainMessage(2, 1, 0, null);
					m_wrfMsgHandler.sendMessage(msg);
					WrfPlayerCtrlMgr.getInstance().m_maskViewType = ENUM_VIEWTYPE.EVT_VALIDATION_FAILED;
					WrfPlayerCtrlMgr.getInstance().sendMainMsg(3, 1, ENUM_VIEWTYPE.EVT_VALIDATION_FAILED.ordinal());
				}
			}
				break;
			default:
				break;
		}
	}

	/**
	 * Desktop share start shows the share panel; stop goes back to the document panel.
	 */
	@Override
	public void onDesktopShareStartStop(boolean bStart) {
		switchDocAndDSView(bStart);
	}

	@Override
	public void onDesktopShareCheckPaused() {
		
	}

	@Override
	public void onButtonViewDoubleClicked() {
		
	}

	@Override
	public void startMarkCustom() {
		
	}

	@Override
	public void endMarkCustom() {
		
	}


	/**
	 * False before the video controller exists.
	 */
	@Override
	public boolean isUIInVideoMode() {
		if(m_PlayVideoViewController == null)return false;
		return m_PlayVideoViewController.isInVideoMode();
	}
	
	@Override
	public void setVideoMode(boolean bInVideoMode){			
		m_actionBarHideHandler.removeCallbacks(m_actionBarHideRunnable);
		// Compared before any change so reparenting and tool refresh happen only on a real switch.
		boolean bModeChanged = bInVideoMode != m_PlayVideoViewController.isInVideoMode();
		RelativeLayout rightview = (RelativeLayout)findViewById(R.id.right_view);
		RelativeLayout leftview = (RelativeLayout)findViewById(R.id.left_view);
		
        LinearLayout linearLayout = null;

		// The top video frame's home outside video mode: box2 in the left view with the simple
		// video box, otherwise the right-view box.
		if(iMeetingApp.getInstance().isUseSimpleVideoBox()){
        	// 独显则放在最上方                 
        	linearLayout = m_module_videoview_box2;
        } else {
        	//  放在最右侧                
        	linearLayout = m_module_videoview_box;
        }
				
		
		// Video mode hides both document and share panels and moves the top frame into the
		// video-mode box at full size; it is re-parented only on a real switch or when that box is
		// empty, and the old box is emptied first.
		if(bInVideoMode){
			m_module_docview_box.setVisibility(View.GONE);
			m_module_dsview_box.setVisibility(View.GONE);
			
			if(m_PlayVideoViewController.isInVideoMode() != bInVideoMode)
				WrfPlayerCtrlMgr.getInstance().switchOpenCloseDSVideo(false);
			if (bModeChanged || m_module_videomodeview_box.getChildCount() == 0){
				linearLayout.removeAllViews();
				m_module_videomodeview_box.removeAllViews();
				m_module_videomodeview_box.addView(m_Module_VideoModeView_TopFrame);
				ViewGroup.LayoutParams lp = m_Module_VideoModeView_TopFrame.getLayoutParams();
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				m_Module_VideoModeView_TopFrame.setLayoutParams(lp);
			}
			m_module_videomodeview_box.setVisibility(View.VISIBLE);
		}
		else{	

			// Leaving video mode reopens desk-share video, shows the share panel only when a share
			// is active and m_bShowDeskShareView is set, and returns the frame to its home box.
			if(m_PlayVideoViewController.isInVideoMode() != bInVideoMode)
				WrfPlayerCtrlMgr.getInstance().switchOpenCloseDSVideo(true);
			if (WrfPlayerCtrlMgr.getInstance().isSharingDS())
			{
				if(m_bShowDeskShareView)
				{
					m_module_dsview_box.setVisibility(View.VISIBLE);
					m_module_docview_box.setVisibility(View.GONE);
				}
				else
				{
					m_module_dsview_box.setVisibility(View.GONE);
					m_module_docview_box.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				m_module_dsview_box.setVisibility(View.GONE);
				m_module_docview_box.setVisibility(View.VISIBLE);
			}
			
			if (bModeChanged || linearLayout.getChildCount() == 0 ) {
				m_module_videomodeview_box.removeAllViews();
				linearLayout.removeAllViews();
				linearLayout.addView(m_Module_VideoModeView_TopFrame);
			}
			m_module_videomodeview_box.setVisibility(View.GONE);
			
		}    
		
		// Both video controllers are told the mode on every call, even without a change.
		m_PlayVideoViewController.onSetVideoMode(bInVideoMode);
		m_PlayVideoModeViewController.setPadVideoMode(bInVideoMode);
		// On a real switch, the desk-share tool layout is recalculated during a share and a
		// visible toolbar is shown again, re-arming the auto-hide timer that was cancelled above.
		if (bModeChanged){
			if (WrfPlayerCtrlMgr.getInstance().isSharingDS()){
				if(m_DownToolViewController != null)
					m_DownToolViewController.recalcLayout();
			}
			if (m_bShowButtonView) {
				showToolBar();
			}
		}
		
		// Box sizes depend on the new parenting, so relayout is deferred until this call finishes.
		recalcLayoutPost();
	}
	

	/**
	 * Expanding the right panel also clears the current page's tip; the chat and section buttons
	 * expand it and select their page.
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
	} 

	@Override
	public void onSectionButtonClicked() {
		rightViewExpand();
		m_MTabViewController.clickSectionView(true);
		
	} 
	
	/**
	 * Flips tanmu, then updates the sidebar button icon to match.
	 */
	@Override
	public void onDanmuSwitchButtonClicked() {
		onTanmuSwitchButton();
		updateTanmuButtonState();	
	}

	/**
	 * The chat red dot shows only when there is a chat tip and tanmu is off.
	 */
	@Override
	public boolean isChatNotifyRedPointShow() {
		return  m_MTabViewController.getChatTip() && !m_bShowTanmuView;
	}
	
	@Override
	public void alertWarning(String content) {
		
	}

	@Override
	public void finishVoteEdit(int dwStructSize, String strJson) {
		
	}
	
	@Override
	public void onLayoutChange(View arg0, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
	}
	
	@Override
	public void showVoteEditPage(int voteType, String json) {
	}
	
	/**
	 * Stores an object for teardown; clearDataWhenNoFinish handles the headsetPlugReceiver key.
	 */
	@Override
	public void setNeedClearData(String key,Object val){
		m_needClearDataMap.put(key, val);
	}
	
	@Override
	public void resetVideoViewSizeIfCornor(){
		
	}
	@Override
	public void kickout(int dwKickReason)
	{
	}
	/**
	 * Records the tick of the click before forwarding it to the quiz controller.
	 */
	@Override
	public void onQExamButtonClicked()
	{
		m_lastQExamTickcount = VPUtils.timeGetTime();
		if(m_QExamViewController != null){
			m_QExamViewController.onQExamButtonClicked();
		}
	}
	@Override
	public void closeQExamController()
	{
		m_module_qExamview_box.setVisibility(View.GONE);
	}
	@Override
	public void showQExamController()
	{
		m_module_qExamview_box.setVisibility(View.VISIBLE);
	}
	/**
	 * Ignored in TV UI mode 2. Closes only when showType is the type currently shown, making the
	 * right video box visible first for types 3 and 4, then returns to the meeting tab.
	 */
	@Override
	public void closeShowController(int showType)
	{
		if(iMeetingApp.getInstance().isTVUIMode2())return;
		if(m_currentShowViewType == showType){
			if(m_currentShowViewType == 4 ||m_currentShowViewType == 3){
				m_module_videoview_box.setVisibility(View.VISIBLE);
			}	
			switchShowController(1);
		}
	}
	/**
	 * 1 shows the meeting tab, 2 hides the keyboard and shows the quiz; any other value is
	 * recorded and shown as 1.
	 */
	@Override
	public void switchShowController(int showType)
	{
		m_currentShowViewType = showType;
		if(showType == 1){
			switchShowController(m_Module_MeetingTabView);			
		}else if(showType == 2){
			iMeetingApp.getInstance().hideSoftInput();
			switchShowController(m_Module_QExamView);
		}else{
			m_currentShowViewType = 1;
			switchShowController(m_Module_MeetingTabView);
		}
	}
	@Override
	public int getCurrentShowControllerType()
	{
		return m_currentShowViewType;
	}
	
	/**
	 * Adds v to module_downview_box if it is not yet there, brings it to the front, hides every
	 * other child as INVISIBLE, and makes v fill the box's height.
	 */
	private void switchShowController(View v)
	{
		FrameLayout view = (FrameLayout)findViewById(R.id.module_downview_box);
		if(view.indexOfChild(v) == -1)
			view.addView(v);
		v.setVisibility(View.VISIBLE);
		view.bringChildToFront(v);
		for(int i=0; i<view.getChildCount(); i++)
		{
			View child = view.getChildAt(i);
			if(child == v)continue;
			child.setVisibility(View.INVISIBLE);
		}
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		v.setLayoutParams(lp);
	}
	
	@Override
	public void closeShowOpenDocMenuController(View oldView)
	{
		
	}

	/**
	 * Stops playback before finishing, so every finish path, onExit included, ends playback.
	 */
	@Override
	public void finish() {
		VPLog.logI("Start");
		playerStop();
		super.finish();
		VPLog.logI("Done");
	}

	/**
	 * Delegates to the chat controller, the only input owner here, when it exists.
	 */
	@Override
	public void hideSoftInput() {
        if (getChatViewController() != null) {
            getChatViewController().hideSoftInput();
        }
    }
	
}
