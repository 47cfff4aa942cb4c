/*
 * Hosts the UND document reader. onCreate makes this the app's main activity, switches the app to
 * reader mode, builds the page controller and asks VPUndDataMgr to open the file; the manager
 * answers through onUndDataOK, which hands over the document, or onUndDataFailed, which shows the
 * error. Most IMainActivity methods are empty or return null, 0 or false.
 */
package pelbezo.und;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import pelbezo.common.BaseActivity;
import pelbezo.common.CustomViewPager;
import pelbezo.docview.RemoteDocument;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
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
 * The UND document reader: opens VPUndDataMgr.m_strUndFilePath (a local path or a URL), shows the
 * document's pages (VPUndViewController) with a tool bar (back, page number) and the loading
 * progress; an error is shown in R.id.und_error_text. While reading it is the app's main activity
 * (IMainActivity), as the document views expect.
 */
public class VPUndMainActivity extends BaseActivity implements VPUndDataMgr.VPUndDataCallBack, IMainActivity
{
	/**
	 * Created in onCreate before the data callback is registered, so the callbacks and
	 * onConfigurationChanged find it set.
	 */
	private VPUndViewController m_UndViewController = null;

	private View m_ToolBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registered before any view is built, since the document views reach the main activity
		// through the app.
		iMeetingApp.getInstance().m_pMainActivity = this;
		iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_UNDREADER);
		setContentView(R.layout.vpreplay_und_main);
		m_ToolBar = findViewById(R.id.und_toolbar);
		// The back button only finishes the activity; cleanup happens in onDestroy.
		findViewById(R.id.und_back_btn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		m_UndViewController = new VPUndViewController();
		m_UndViewController.initOnCreate(findViewById(R.id.und_main_view), this);
		// The manager is reset first, the callback registered next and the file opened last, so
		// every result of openFile has a receiver.
		VPUndDataMgr.getInstance().startInital();
		VPUndDataMgr.getInstance().setUndDataCallBack(this);
		// Called before openFile while the controller has no document, so the loading bar is
		// visible.
		updateProcessBar();
		VPUndDataMgr.getInstance().openFile(VPUndDataMgr.getInstance().m_strUndFilePath);
	}

	@Override
	protected void onDestroy()
	{
		// The data manager is left before the controller frees its memory, and both before the
		// base class teardown.
		VPUndDataMgr.getInstance().leaveMeeting();
		m_UndViewController.clearMemory();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Chooses the landscape or portrait document view; this passes false as the second
		// argument, while onUndDataOK passes true when the document first arrives.
		m_UndViewController.showWhichDocView(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE, false);
	}

	public void hideToolBar()
	{
		// GONE also removes the bar's space from the layout.
		m_ToolBar.setVisibility(View.GONE);
	}

	/** The loading bar shows until the document is open. */
	public void updateProcessBar()
	{
		// Called from onCreate before any document and again from onUndDataOK after initData.
		findViewById(R.id.und_progress).setVisibility(m_UndViewController.getDoc() == null ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onUndDataOK(RemoteDocument obj)
	{
		// initData runs first so that showWhichDocView and updateProcessBar see the new document.
		m_UndViewController.initData(obj);
		m_UndViewController.showWhichDocView(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE, true);
		updateProcessBar();
	}

	@Override
	public void onUndDataFailed(int error)
	{
		// The bar is hidden directly rather than through updateProcessBar, which would show it
		// again because no document was given to the controller.
		findViewById(R.id.und_progress).setVisibility(View.GONE);
		TextView tv = (TextView) findViewById(R.id.und_error_text);
		// VPUndDataMgr turns the error code into the text shown.
		tv.setText(VPUndDataMgr.getInstance().getUndErrorText(error));
		tv.setVisibility(View.VISIBLE);
	}

	@Override
	public void bkImgRefreshByID(String strImgID)
	{
		// Passes the refresh of background image strImgID on to the page controller.
		m_UndViewController.bkImgRefreshByID(strImgID);
	}

	// ---- IMainActivity: the reader has no classroom controllers, tools or video
	@Override
	public void onExit()
	{
		// Leaving the reader only finishes the activity, which runs the cleanup in onDestroy.
		finish();
	}

	@Override
	public Activity getActivity()
	{
		return this;
	}

	@Override
	public DocViewController getDocViewController()
	{
		// Returns null, so code that reaches the document controller through IMainActivity gets
		// nothing while the reader is the main activity.
		return null;
	}

	@Override
	public DocQuickViewController getDocQuickViewController()
	{
		return null;
	}

	/**
	 * Layout recalculation requests are ignored here.
	 */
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
		// Always false: this activity never enters full-screen mode.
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
		// Delegates to the app's hideSoftInputSystem.
		iMeetingApp.getInstance().hideSoftInputSystem();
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
		// A fixed answer; setVideoDocShowMode above is empty, so the mode never changes.
		return VideoDocShowType.VideoCorner;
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
		// Always 0, since switchShowController and closeShowController do nothing.
		return 0;
	}

	@Override
	public void showVoteEditPage(int nVoteID,String strVoteData)
	{
	}

	@Override
	public void finishVoteEdit(int nVoteID,String strVoteData)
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
		// Warnings and tips both go to the app's showAppTips, so the two look the same.
		iMeetingApp.getInstance().showAppTips(strWarning);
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
	}

	@Override
	public int getLastTestTickcount()
	{
		// The tick counts of tests, exams and votes are always 0; nothing in this activity records
		// them.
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

	/**
	 * Stores nothing, so getNeedClearDataVal below always returns null.
	 */
	@Override
	public void setNeedClearData(String key, Object value)
	{
	}

	@Override
	public Object getNeedClearDataVal(String key)
	{
		return null;
	}

	@Override
	public Handler getLoginResultHandler()
	{
		// Returns null; this activity has no login result handler.
		return null;
	}

	@Override
	public boolean isDesktopShareViewShow()
	{
		// Always false, in line with the empty desktop-share callbacks above.
		return false;
	}
}
