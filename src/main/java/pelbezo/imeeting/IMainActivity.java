/*
 * Contract for the main meeting screen, which managers reach through
 * iMeetingApp.getInstance().getIMainActivity() after a null check. It exposes the view controllers
 * and pager views and lets callers switch layouts and video modes. Managers push events through
 * it, such as desktop-share start, stop and pause checks, notifications, timers and kickouts. A
 * small key/value store holds data marked for clearing.
 */
package pelbezo.imeeting;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import java.util.ArrayList;

import pelbezo.common.CustomViewPager;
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

public interface IMainActivity {

	/**
	 * Ids for the chat, quick-exam, vote and test views.
	 */
	int V_CHATVIEW = 1;
	int V_QEXAMVIEW = 2;
	int V_VOTEVIEW = 3;
	int V_TESTVIEW = 4;
	
	int ID_TAB_WEBPAGE = 32869;
	int ID_TAB_REMOTEDOC = 32872;
	int ID_TAB_QUICKSTART = 32873;
	int ID_TAB_SYSTEMCHECK = 32874;
	int ID_TAB_NETDISK = 32877;
	int ID_TAB_APPSHARE = 32880;
	int ID_TAB_SCREEN_MONITOR = 32878;
	int ID_TAB_VOTE = 32879;
	int ID_TAB_PRIV_SETUP = 32881;
	int ID_TAB_VIDEOMODE = 32887;

	/**
	 * Values for the stype argument of showNotify.
	 */
	int TYPE_SHOWNOITFY_SHOW = 0x01;
	int TYPE_SHOWNOITFY_HIDE = 0x02;
	int TYPE_SHOW_PRAISE = 0x03;
	
	/**
	 * Paired set and clear calls for the hands-up, chat and ask indicators on a tab.
	 */
	public interface ITabViewCallBack {

		public void setHandsUpTip();

		public void clearHandsUpTip();
		
		public void setChatTip();

		public void clearChatTip();
		
		public void setAskTip();

		public void clearAskTip();
	}
	
	void onExit();
	
	Activity getActivity();
	
	DocViewController getDocViewController();
	
	DocQuickViewController getDocQuickViewController();

	/**
	 * Two overloads exist, one taking a success flag and one without.
	 */
	void recalcLayoutPost(boolean bSuccess);
	
	void recalcLayoutPost();
	
	void setVideoDocShowMode(VideoDocShowType type);
	
	boolean isFullScreenMode();
	
	void setVideoMode(boolean bVideoMode);
	
	void resetVideoViewSizeIfCornor();
	
	boolean isUIInVideoMode();
	
	/**
	 * DesktopShareMgr calls this when the sharer's paused bit flips and right after a method-2
	 * share start is accepted.
	 */
	void onDesktopShareCheckPaused();
	
	/**
	 * DesktopShareMgr passes true after it accepts a share start and false on share stop or
	 * reconnect; leaveMeeting does not call it.
	 */
	void onDesktopShareStartStop(boolean bShared);
	
	WrfVideoViewController getWrfVideoViewController();
	
	void hideSoftInput();
	
	DownToolViewController getDownToolViewController();
	
	VideoViewController getVideoViewController();
	
	MTabViewController getMTabViewController();
	
	MTabTeacherViewController getMTabTeacherViewController();
	 
	QUnderstandTeacherViewController getUnderstandTeacherViewController();

	VideoDocShowType getCurrentVideoDocShowType();
	
	/**
	 * Takes a controller id; closeShowController closes by the same kind of id, and
	 * getCurrentShowControllerType reports the current one.
	 */
	void switchShowController(int nControllerID);
	
	DSViewController getDSViewController();
	
	int getCurrentShowControllerType();
	
	/**
	 * Layout choices for setVideoDocShowMode and getCurrentVideoDocShowType: video alone, or video
	 * in a corner.
	 */
	enum VideoDocShowType
	{
		VideoOnly,
		VideoCorner
			
	}

	/**
	 * A vote is identified by its id, and its contents are passed as a string; finishVoteEdit uses
	 * the same pair.
	 */
	void showVoteEditPage(int nVoteID,String strVoteData);
	
	void finishVoteEdit(int nVoteID,String strVoteData);
	
	void onQExamButtonClicked();

	void onSAttendeeButtonClicked();
	
	void onVoteButtonClicked();
	
	void onCTestButtonClicked();
	
	void closeShowOpenDocMenuController(View view);
	
	void showOpenDocFileActivity();
	
	void showQExamController();
	
	void closeQExamController();
	
	ChatViewController getChatViewController();
	
	TanmuViewController getTanmuViewController();
	
	void onLocalVideoSizeChanged();
	
	void onRemoteVideoSizeChanged();
	
	void checkToolViews();
	
	void closeShowController(int nControllerID);
	
	void startMarkCustom();
	
	void endMarkCustom();

	View getChatViewPager();

	CustomViewPager getChatCustomViewPager();

	View getAskViewPager();

	View getClassTestViewPager();

	View getHandsUpViewPager();
	
	View getDocQuickViewPager();
	
	View getUserListViewPager();

	View getVideoModeViewPager();
	
	



	void alertWarning(String strWarning);

	void showAppTips(String strTips);









	void onButtonViewClicked();

	void onButtonViewDoubleClicked();

	/**
	 * Receives the URL that was opened plus the full list of URLs.
	 */
	void onImageViewOpen(String objectUrl, ArrayList<String> objectUrls);
	
	void showNotify(int stype, Object obj);


	/**
	 * Receives the id of the timer that fired.
	 */
	void onTimer(int nID);

	
	void kickout(int nUserId);
	
	/**
	 * Tick counts of the last test, quick exam and vote, returned by these three getters.
	 */
	int getLastTestTickcount();
	
	int getLastQExamTickcount();
	
	int getLastVoteTickcount();

	/**
	 * Stores a value under a key; getNeedClearDataVal reads it back by the same key.
	 */
	void setNeedClearData(String key, Object value);
	
	Object getNeedClearDataVal(String key);
	
	Handler getLoginResultHandler();
	
	boolean isDesktopShareViewShow();
}
