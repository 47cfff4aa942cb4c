/*
 * Runs the assistant pad's session. onCreate registers this activity as the app's main activity,
 * builds the action bar, bottom bar and tab panel, hooks the photo handler and the message
 * station, and then starts the asynchronous login, whose progress m_LoginResultHandler tracks. The
 * bottom bar calls back into setCurrentActivity, which shows the test or understanding tab and
 * keeps the lock that the bottom bar uses to enable its buttons. A camera result is loaded from a
 * shared path and uploaded, and m_PhotoHandler reports the outcome. doExit leaves the meeting
 * itself and clears the flag so onDestroy skips it; any other destroy leaves the meeting there.
 */
package pelbezo.imeeting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pelbezo.assistant.AssistantActionbar;
import pelbezo.assistant.AssistantBottomBar;
import pelbezo.assistant.AssistantBottomTabViewAux;
import pelbezo.common.AlbumCom;
import pelbezo.common.BaseActivity;
import pelbezo.common.CustomViewPager;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.viewcontroller.ChatViewController;
import pelbezo.imeeting.viewcontroller.DSViewController;
import pelbezo.imeeting.viewcontroller.DocQuickViewController;
import pelbezo.imeeting.viewcontroller.DocViewController;
import pelbezo.imeeting.viewcontroller.DownToolViewController;
import pelbezo.imeeting.viewcontroller.MTabTeacherViewController;
import pelbezo.imeeting.viewcontroller.MTabViewController;
import pelbezo.imeeting.viewcontroller.QUnderstandTeacherViewController;
import pelbezo.imeeting.viewcontroller.TanmuViewController;
import pelbezo.imeeting.viewcontroller.VideoViewController;
import pelbezo.wrfplayer.WrfVideoViewController;

/**
 * The teaching assistant's screen (assistant mode): a remote for the presenter's pad. The action
 * bar has back, microphone and camera (a photo goes to the presenter as a document); the bottom bar
 * opens the quick test, the understanding check and the race or random pick. While one of them
 * runs, the screen is locked to it (getLockAtActivity: 0 none, 1 test, 2 understanding, 3 race,
 * 4 random). Tilting the pad moves the presenter's laser pointer while the gyroscope is on.
 * It is the meeting's main activity, so it answers IMainActivity; the classroom views it lacks
 * (documents, video, chat) are null. The presenter it drives is the user who joins with the real
 * web ID (this pad joins under a web ID derived from it).
 */
public class AssistantActivity extends BaseActivity implements IMainActivity, SensorEventListener, SyncMgr.IMsgStation
{
	/**
	 * m_nCurrentView holds one of these two values. VIEW_PHOTO is set while a camera photo is
	 * being sent, and exitTakePhoto sets it back to VIEW_MAIN.
	 */
	private static final int VIEW_MAIN = 1;
	private static final int VIEW_PHOTO = 2;

	private int m_nCurrentView = VIEW_MAIN;
	/**
	 * 0 when no page is locked; otherwise the page number from setCurrentActivity. This value, not
	 * the shown page, is passed to the bottom bar.
	 */
	private int m_nLockAtActivity = 0;
	/**
	 * True from the login-start message until the login-done message; read through
	 * isInReLoginView.
	 */
	private boolean m_bInReLoginView = false;
	/**
	 * Cleared only by doExit, which has already left the meeting, so onDestroy does not leave it a
	 * second time.
	 */
	private boolean m_bNeedLeaveMeetingOnDestroy = true;
	/**
	 * Last status passed to refreshUI. canBtnClick compares it with Begin.
	 */
	private RemindMgr.ClassStatus m_ClassStatus = RemindMgr.ClassStatus.Default;
	private AssistantActionbar m_Actionbar;
	private AssistantBottomBar m_BottomBar;
	private AssistantBottomTabViewAux m_TabView;
	/**
	 * Key-value store behind setNeedClearData and getNeedClearDataVal. It belongs to this activity
	 * instance.
	 */
	private final Map<String, Object> m_NeedClearData = new HashMap<String, Object>();

	/** Login progress from MeetingMgr.loginAsync: arg1 1 start, 3 done, 2 left (failed). */
	private final Handler m_LoginResultHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Any other arg1 value is ignored. A failure goes through doExit, so the later
			// onDestroy skips its own leave.
			if (msg.arg1 == MeetingMgr.MESSAGE_LOGIN)
				m_bInReLoginView = true;
			else if (msg.arg1 == MeetingMgr.MESSAGE_LOGIN_OK)
				m_bInReLoginView = false;
			else if (msg.arg1 == MeetingMgr.MESSAGE_LOGIN_FAILED)
				doExit();
		}
	};

	/** Photo progress from RemoteControlPadMgr: 1001 done, 1002 failed. */
	private final Handler m_PhotoHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// On success the tip is shown and the screen returns to the main view. On failure only
			// the tip is shown, and the screen stays in the photo view.
			if (msg.what == 1001)
			{
				showAppTips("图片已发送给主讲");
				exitTakePhoto();
			}
			else if (msg.what == 1002)
			{
				// arg1 2 means the presenter is offline; any other arg1 value gives the general
				// send-failure tip.
				showAppTips(msg.arg1 == 2 ? "主讲不在线，无法发送图片" : "图片发送失败");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registered first, so the app's main activity points here for all of the setup below.
		iMeetingApp.getInstance().m_pMainActivity = this;
		MeetingMgr.getInstance().checkLoginInfo(getIntent());
		iMeetingApp.getInstance().startInital();
		setContentView(R.layout.vpteacher_assistant);
		m_Actionbar = new AssistantActionbar(this, R.id.vpteacher_assistant_actionbar_box);
		m_BottomBar = new AssistantBottomBar(this, R.id.vpteacher_assistant_bottombar_box);
		m_TabView = new AssistantBottomTabViewAux(this, R.id.vpteacher_assistant_tab_box);
		// The tab panel starts hidden; setCurrentActivity shows it only for pages 1 and 2.
		findViewById(R.id.vpteacher_assistant_tab_box).setVisibility(View.GONE);
		// The photo handler and the message station are hooked before loginAsync is called.
		RemoteControlPadMgr.getInstance().setCallBackHandler(m_PhotoHandler);
		SyncMgr.getInstance().registerMsgStation(this);
		// MeetingMgr is initialised just before the login, which reports through
		// m_LoginResultHandler until it succeeds or fails.
		MeetingMgr.getInstance().startInital();
		MeetingMgr.getInstance().loginAsync(m_LoginResultHandler);
	}

	@Override
	protected void onDestroy()
	{
		// Stops the gyroscope feed, then unhooks the message station, then leaves the meeting
		// unless doExit already did.
		RemoteControlPadMgr.getInstance().stopGyroscope(this);
		SyncMgr.getInstance().unRegisterMsgStation(this);
		if (m_bNeedLeaveMeetingOnDestroy)
			leaveMeeting();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed camera result changes nothing.
		if (resultCode != RESULT_OK)
			return;
		// The photo is read back from RemoteControlPadMgr's image path. If it cannot be loaded,
		// the view mode stays as it was and nothing is uploaded.
		Bitmap photo = VPUtils.loadImg(RemoteControlPadMgr.getImgPath());
		if (photo == null)
			return;
		// The photo view is set before the upload starts; m_PhotoHandler's success message sets it
		// back to the main view.
		m_nCurrentView = VIEW_PHOTO;
		RemoteControlPadMgr.getInstance().upLoadPic(photo);
	}

	private void leaveMeeting()
	{
		m_Actionbar.leaveMeeting();
		iMeetingApp.getInstance().leaveMeeting();
		MeetingMgr.getInstance().leaveMeeting();
	}

	private void doExit()
	{
		// Shared exit path for login failure, kick-out, exit requests and onExit. It leaves the
		// meeting now and then closes the activity.
		m_bNeedLeaveMeetingOnDestroy = false;
		leaveMeeting();
		finish();
	}

	public void exitMeeting()
	{
		doExit();
	}

	public void exitTakePhoto()
	{
		m_nCurrentView = VIEW_MAIN;
	}

	public boolean isInMainType()
	{
		return m_nCurrentView == VIEW_MAIN;
	}

	public boolean isInPhotoType()
	{
		return m_nCurrentView == VIEW_PHOTO;
	}

	public boolean isInReLoginView()
	{
		return m_bInReLoginView;
	}

	public int getCurrentView()
	{
		return m_nCurrentView;
	}

	/** Microphone and camera work once the class has begun (when begin/over is used at all). */
	public boolean canBtnClick()
	{
		// Example: with begin/over in use and the status still Default, the buttons stay off until
		// refreshUI passes Begin. With begin/over not in use, they always work.
		return !RemindMgr.getInstance().isClassBeginOverEnable() || m_ClassStatus == RemindMgr.ClassStatus.Begin;
	}

	public void refreshUI(RemindMgr.ClassStatus classStatus)
	{
		m_ClassStatus = classStatus;
	}

	public int getLockAtActivity()
	{
		return m_nLockAtActivity;
	}

	/**
	 * Shows page nPage (0 none, 1 test, 2 understanding, 3 race, 4 random); with bLock the screen
	 * stays on it until page 0 is set.
	 */
	public void setCurrentActivity(int nPage, boolean bLock)
	{
		// Only a locking call or page 0 changes the lock, so a non-locking call for another page
		// keeps an existing lock. Example: with the lock at 3 (race), afterClickTestBtn calls (1,
		// false); the lock stays 3, the test page is shown, and the bottom bar still gets 3.
		if (bLock || nPage == 0)
			m_nLockAtActivity = nPage;
		View tab = findViewById(R.id.vpteacher_assistant_tab_box);
		// Pages 0, 3 and 4 switch no tab page, and for them the tab panel is hidden.
		if (nPage == 1)
			m_TabView.switchToPage(AssistantBottomTabViewAux.TAB_PAGE_FAST_TEST);
		else if (nPage == 2)
			m_TabView.switchToPage(AssistantBottomTabViewAux.TAB_PAGE_UNDERSTAND);
		tab.setVisibility(nPage == 1 || nPage == 2 ? View.VISIBLE : View.GONE);
		// The bottom bar is passed the lock value, not nPage, so a page opened without a lock does
		// not change its buttons.
		m_BottomBar.updateTabBarBtnEnable(m_nLockAtActivity);
	}

	public void updateTabBarBtnEnable(int btnIdx)
	{
		m_BottomBar.updateTabBarBtnEnable(btnIdx);
	}

	public void afterClickTestBtn()
	{
		setCurrentActivity(1, false);
	}

	public void afterClickUnderstandBtn()
	{
		setCurrentActivity(2, false);
	}

	public void afterClickSelectAttendeeRaceBtn()
	{
		SelectAttendeeMgr.getInstance().beginRace();
	}

	public void afterClickSelectAttendeeRandomBtn()
	{
		SelectAttendeeMgr.getInstance().beginRandomSelect(true);
	}

	/** The tab's down button folds the page away unless the screen is locked to it. */
	public void afterClickTabDownBtn()
	{
		if (m_nLockAtActivity == 0)
			findViewById(R.id.vpteacher_assistant_tab_box).setVisibility(View.GONE);
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		// Only gyroscope events are used. The rotation rates are passed in the order z, x, y
		// (values[2], values[0], values[1]), as the Android sensor event stores rates about the x,
		// y and z axes at indexes 0 to 2.
		if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE)
			RemoteControlPadMgr.getInstance().setAttitude(event.values[2], event.values[0], event.values[1]);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	@Override
	public void onBroadMessage(int iCode, int nUserID, long dwTimeStamp, Object pVoid)
	{
		// When another user joins whose web user ID equals the presenter's real web ID, that
		// user's meeting ID is stored as the presenter's. The user ID check skips this pad's own
		// join.
		if (iCode == SyncMgr.BWM_ADDUSER && nUserID != MeetingMgr.myUserID()
				&& UserMgr.getInstance().getWebUserIDByUserID(nUserID) == RemoteControlPadMgr.getInstance().getRealWebUserID())
			RemoteControlPadMgr.getInstance().setRealUserID(nUserID);
	}

	@Override
	public void onExit()
	{
		exitMeeting();
	}

	@Override
	public Activity getActivity()
	{
		return this;
	}

	/**
	 * Where this screen has no such view, the IMainActivity members from here on return null,
	 * false or 0, or do nothing. Anything that reaches this activity as the main activity gets
	 * null for the document, video and chat views.
	 */
	@Override
	public DocViewController getDocViewController()
	{
		return null;
	}

	@Override
	public DocQuickViewController getDocQuickViewController()
	{
		return null;
	}

	@Override
	public void recalcLayoutPost(boolean bSuccess)
	{
	}

	@Override
	public void recalcLayoutPost()
	{
	}

	@Override
	public void setVideoDocShowMode(VideoDocShowType type)
	{
	}

	@Override
	public boolean isFullScreenMode()
	{
		return false;
	}

	@Override
	public void setVideoMode(boolean bVideoMode)
	{
	}

	@Override
	public void resetVideoViewSizeIfCornor()
	{
	}

	@Override
	public boolean isUIInVideoMode()
	{
		return false;
	}

	@Override
	public void onDesktopShareCheckPaused()
	{
	}

	@Override
	public void onDesktopShareStartStop(boolean bShared)
	{
	}

	@Override
	public WrfVideoViewController getWrfVideoViewController()
	{
		return null;
	}

	@Override
	public void hideSoftInput()
	{
	}

	@Override
	public DownToolViewController getDownToolViewController()
	{
		return null;
	}

	@Override
	public VideoViewController getVideoViewController()
	{
		return null;
	}

	@Override
	public MTabViewController getMTabViewController()
	{
		return null;
	}

	@Override
	public MTabTeacherViewController getMTabTeacherViewController()
	{
		return null;
	}

	@Override
	public QUnderstandTeacherViewController getUnderstandTeacherViewController()
	{
		return null;
	}

	@Override
	public VideoDocShowType getCurrentVideoDocShowType()
	{
		return null;
	}

	@Override
	public void switchShowController(int nControllerID)
	{
	}

	@Override
	public DSViewController getDSViewController()
	{
		return null;
	}

	@Override
	public int getCurrentShowControllerType()
	{
		return 0;
	}

	@Override
	public void showVoteEditPage(int nVoteID, String strVoteData)
	{
	}

	@Override
	public void finishVoteEdit(int nVoteID, String strVoteData)
	{
	}

	@Override
	public void onQExamButtonClicked()
	{
	}

	@Override
	public void onSAttendeeButtonClicked()
	{
	}

	@Override
	public void onVoteButtonClicked()
	{
	}

	@Override
	public void onCTestButtonClicked()
	{
	}

	@Override
	public void closeShowOpenDocMenuController(View view)
	{
	}

	@Override
	public void showOpenDocFileActivity()
	{
	}

	@Override
	public void showQExamController()
	{
	}

	@Override
	public void closeQExamController()
	{
	}

	@Override
	public ChatViewController getChatViewController()
	{
		return null;
	}

	@Override
	public TanmuViewController getTanmuViewController()
	{
		return null;
	}

	@Override
	public void onLocalVideoSizeChanged()
	{
	}

	@Override
	public void onRemoteVideoSizeChanged()
	{
	}

	@Override
	public void checkToolViews()
	{
	}

	@Override
	public void closeShowController(int nControllerID)
	{
	}

	@Override
	public void startMarkCustom()
	{
	}

	@Override
	public void endMarkCustom()
	{
	}

	@Override
	public View getChatViewPager()
	{
		return null;
	}

	@Override
	public CustomViewPager getChatCustomViewPager()
	{
		return null;
	}

	@Override
	public View getAskViewPager()
	{
		return null;
	}

	@Override
	public View getClassTestViewPager()
	{
		return null;
	}

	@Override
	public View getHandsUpViewPager()
	{
		return null;
	}

	@Override
	public View getDocQuickViewPager()
	{
		return null;
	}

	@Override
	public View getUserListViewPager()
	{
		return null;
	}

	@Override
	public View getVideoModeViewPager()
	{
		return null;
	}

	@Override
	public void alertWarning(String strWarning)
	{
		// Warnings go to the app's notification bar and tips to the app's tip display, so neither
		// needs views of this screen.
		iMeetingApp.getInstance().showNotifyBar(strWarning);
	}

	@Override
	public void showAppTips(String strTips)
	{
		iMeetingApp.getInstance().showAppTips(strTips);
	}

	@Override
	public void onButtonViewClicked()
	{
	}

	@Override
	public void onButtonViewDoubleClicked()
	{
	}

	@Override
	public void onImageViewOpen(String objectUrl, ArrayList<String> objectUrls)
	{
	}

	@Override
	public void showNotify(int stype, Object obj)
	{
	}

	@Override
	public void onTimer(int nID)
	{
	}

	@Override
	public void kickout(int nUserId)
	{
		// Records the kick-out user ID with the app first, then leaves the meeting and closes
		// through doExit.
		iMeetingApp.getInstance().setKickoutInfo(nUserId);
		doExit();
	}

	/**
	 * No test, quick exam or vote timing is kept on this screen, so each of these tick counts is
	 * 0.
	 */
	@Override
	public int getLastTestTickcount()
	{
		return 0;
	}

	@Override
	public int getLastQExamTickcount()
	{
		return 0;
	}

	@Override
	public int getLastVoteTickcount()
	{
		return 0;
	}

	@Override
	public void setNeedClearData(String key, Object value)
	{
		// A repeated key replaces the earlier value, and a key never set reads back as null.
		m_NeedClearData.put(key, value);
	}

	@Override
	public Object getNeedClearDataVal(String key)
	{
		return m_NeedClearData.get(key);
	}

	@Override
	public Handler getLoginResultHandler()
	{
		return m_LoginResultHandler;
	}

	@Override
	public boolean isDesktopShareViewShow()
	{
		return false;
	}
}
