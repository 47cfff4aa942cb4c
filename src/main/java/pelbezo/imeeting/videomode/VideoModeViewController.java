/*
 * Chooses one of five show modes from the device type, the pad video-mode flag, the phone
 * orientation and the number of video users, then shows the matching frame and refreshes its
 * videos. On a pad the one-video, two-video and grouped frames are stacked in the top frame with
 * one visible. On a phone the single grouped frame moves between a portrait box and a landscape
 * box. One of the initOnCreate methods must run first, because the other methods use the frames
 * and controllers it builds. The video view and tab controllers are set separately and may be
 * null.
 */
package pelbezo.imeeting.videomode;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MainActivity;
import pelbezo.imeeting.R;
import pelbezo.imeeting.VideoMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.MTabViewController;
import pelbezo.imeeting.viewcontroller.VideoViewController;

/**
 * The classroom's video mode, the live twin of WrfVideoModeViewController: on a pad the top area
 * shows one video, two videos or the grouped videos (MoreVideoViewController); on a phone the
 * grouped videos are shown in the video tab page (portrait) or in a list beside the main view
 * (landscape).
 */
public class VideoModeViewController
{
	public static final int VIDOEMODE_NONE = 0;
	public static final int VIDOEMODE_PHONE_PORTRAIT = 1;
	public static final int VIDOEMODE_PHONE_LANDSCAPE = 2;
	public static final int VIDOEMODE_PAD_2VIDEO = 3;
	public static final int VIDOEMODE_PAD_VIDEOMORE = 4;

	private IMainActivity m_pIMainActivity = null;
	private View m_View_Pad_Module_OneVideoView_Frame, m_View_Pad_Module_TwoVideoView_Frame, m_View_MoreVideoView_Frame;
	private ViewGroup m_PhonePortraitBox, m_PhoneLandscapeBox;
	private VideoViewController m_VideoViewController = null;
	private MTabViewController m_MTabViewController = null;
	private TwoVideoViewController m_TwoVideoViewController = null;
	private MoreVideoViewController m_MoreVideoViewController = null;
	/**
	 * Starts at none, in which refreshVideoList does nothing.
	 */
	private int m_nShowMode = VIDOEMODE_NONE;
	private boolean m_bPadVideoMode = false;
	private boolean m_bLandscape = false;
	/**
	 * -1 so the first refreshMoreVideo always forces a full refresh.
	 */
	private int m_nLastVideoModeLayout = -1;

	public void initOnCreate_Pad(IMainActivity pIMainActivity, View view_Pad_TopFrame, View view_Pad_Module_OneVideoView_Frame)
	{
		m_pIMainActivity = pIMainActivity;
		m_View_Pad_Module_OneVideoView_Frame = view_Pad_Module_OneVideoView_Frame;
		m_View_Pad_Module_TwoVideoView_Frame = View.inflate(pIMainActivity.getActivity(), R.layout.module_2videoview, null);
		m_TwoVideoViewController = new TwoVideoViewController();
		m_TwoVideoViewController.initOnCreate(m_View_Pad_Module_TwoVideoView_Frame);
		initMoreVideoFrame();

		ViewGroup video_content = (ViewGroup) view_Pad_TopFrame;
		// Clears the top frame before adding the three frames. The one-video frame is added last
		// and without new layout parameters, so it keeps its own.
		video_content.removeAllViews();
		video_content.addView(m_View_Pad_Module_TwoVideoView_Frame, matchParent());
		video_content.addView(m_View_MoreVideoView_Frame, matchParent());
		video_content.addView(m_View_Pad_Module_OneVideoView_Frame);
		// These visibilities match the none mode that m_nShowMode starts with.
		m_View_Pad_Module_OneVideoView_Frame.setVisibility(View.VISIBLE);
		m_View_Pad_Module_TwoVideoView_Frame.setVisibility(View.INVISIBLE);
		m_View_MoreVideoView_Frame.setVisibility(View.INVISIBLE);
	}

	public void initOnCreate_Phone(MainActivity pMainActivity, View pagerVideoModeView, View mainView)
	{
		m_pIMainActivity = pMainActivity;
		m_PhonePortraitBox = (ViewGroup) pagerVideoModeView.findViewById(R.id.videomode_portrait_box);
		m_PhoneLandscapeBox = (ViewGroup) mainView.findViewById(R.id.videomode_landscape_box);
		initMoreVideoFrame();
		// The grouped frame starts in the portrait box. The landscape box is GONE, so it takes no
		// space until landscape mode.
		m_PhonePortraitBox.addView(m_View_MoreVideoView_Frame, matchParent());
		m_PhoneLandscapeBox.setVisibility(View.GONE);
	}

	private static ViewGroup.LayoutParams matchParent()
	{
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	private void initMoreVideoFrame()
	{
		m_View_MoreVideoView_Frame = View.inflate(m_pIMainActivity.getActivity(), R.layout.module_morevideoview, null);
		m_MoreVideoViewController = new MoreVideoViewController();
		m_MoreVideoViewController.initOnCreate(m_View_MoreVideoView_Frame);
	}

	public MoreVideoViewController getMoreVideoViewController()
	{
		return m_MoreVideoViewController;
	}

	public void setVideoViewController(VideoViewController videoViewController)
	{
		m_VideoViewController = videoViewController;
	}

	public void setMTabViewController(MTabViewController mTabViewController)
	{
		m_MTabViewController = mTabViewController;
	}

	public int getVideoModeLayoutMaxCount(int nVideoModeLayout)
	{
		// 0 before a grouped-video controller exists.
		return m_MoreVideoViewController == null ? 0 : m_MoreVideoViewController.getVideoModeLayoutMaxCount(nVideoModeLayout);
	}

	public void onVideoLayoutBtnClicked(int nLayout)
	{
		if (m_MoreVideoViewController != null)
			m_MoreVideoViewController.onVideoLayoutBtnClicked(nLayout);
	}

	public int getVideoModeShowType()
	{
		return m_nShowMode;
	}

	public void onVideoUserListChanged()
	{
		refreshVideoList(false);
	}

	public void refreshVideoList(boolean bForceRefresh)
	{
		// The pad two-video mode uses its own controller. Phone portrait, phone landscape and pad
		// grouped modes all use the grouped controller.
		if (m_nShowMode == VIDOEMODE_PAD_2VIDEO)
			m_TwoVideoViewController.refreshVideoList();
		else if (m_nShowMode != VIDOEMODE_NONE)
			refreshMoreVideo(bForceRefresh);
	}

	private void refreshMoreVideo(boolean bForce)
	{
		// A changed video-mode layout forces a full refresh even when the caller did not ask for
		// one.
		if (VideoMgr.getInstance().getVideoModeLayout() != m_nLastVideoModeLayout)
		{
			m_nLastVideoModeLayout = VideoMgr.getInstance().getVideoModeLayout();
			bForce = true;
		}
		m_MoreVideoViewController.refreshVideoList(bForce);
	}

	/** Works out the show mode from the device, the synchronised video mode and the video users. */
	public void checkVideoModeSwitch()
	{
		int nMode;
		List<Integer> users = VideoMgr.getInstance().getVideoUserList();
		// On a pad the video-mode flag wins; otherwise 3 users give two-video mode and 1 user
		// gives none. On a phone no users gives none, and any users give a mode chosen by
		// orientation.
		if (VPUtils.isPadDevice())
			nMode = m_bPadVideoMode ? VIDOEMODE_PAD_VIDEOMORE : (users.size() >= 2 ? VIDOEMODE_PAD_2VIDEO : VIDOEMODE_NONE);
		else if (users.isEmpty())
			nMode = VIDOEMODE_NONE;
		else
			nMode = m_bLandscape ? VIDOEMODE_PHONE_LANDSCAPE : VIDOEMODE_PHONE_PORTRAIT;
		if (nMode != m_nShowMode)
		{
			// On a mode change every video render is closed first, and refreshVideoList(true)
			// reopens them in the newly shown frame.
			iMeetingApp.getInstance().getVideoSurfaceViewCollection().closeAllVideoRender();
			m_nShowMode = nMode;
			checkViewStatus();
			refreshVideoList(true);
			m_pIMainActivity.recalcLayoutPost();
		}
		// Only a change is passed on: showVideoView asks for a new layout, which comes back here.
		if (m_VideoViewController != null && nMode == VIDOEMODE_NONE && m_VideoViewController.isRemoteVideoViewShowed() == users.isEmpty())
			m_VideoViewController.showVideoView(!users.isEmpty());
	}

	/** Shows the frame of the current mode. */
	public void checkViewStatus()
	{
		if (VPUtils.isPadDevice())
		{
			// Exactly one pad frame is visible. INVISIBLE keeps the other frames' layout space.
			m_View_Pad_Module_OneVideoView_Frame.setVisibility(m_nShowMode == VIDOEMODE_NONE ? View.VISIBLE : View.INVISIBLE);
			m_View_Pad_Module_TwoVideoView_Frame.setVisibility(m_nShowMode == VIDOEMODE_PAD_2VIDEO ? View.VISIBLE : View.INVISIBLE);
			m_View_MoreVideoView_Frame.setVisibility(m_nShowMode == VIDOEMODE_PAD_VIDEOMORE ? View.VISIBLE : View.INVISIBLE);
			return;
		}
		ViewGroup box = m_nShowMode == VIDOEMODE_PHONE_LANDSCAPE ? m_PhoneLandscapeBox : m_PhonePortraitBox;
		// The frame is moved only when its parent differs. It must leave the old parent first,
		// because a view with a parent cannot be added elsewhere.
		if (m_View_MoreVideoView_Frame.getParent() != box)
		{
			((ViewGroup) m_View_MoreVideoView_Frame.getParent()).removeView(m_View_MoreVideoView_Frame);
			box.addView(m_View_MoreVideoView_Frame, matchParent());
		}
		// Only the landscape box's visibility is switched here.
		m_PhoneLandscapeBox.setVisibility(m_nShowMode == VIDOEMODE_PHONE_LANDSCAPE ? View.VISIBLE : View.GONE);
	}

	public void setPadVideoMode(boolean bPadVideoMode)
	{
		// An unchanged flag does nothing. Otherwise the check is posted to the current thread's
		// looper, so it runs after the caller returns. The forced refresh then runs even when the
		// mode stays the same.
		if (m_bPadVideoMode == bPadVideoMode)
			return;
		m_bPadVideoMode = bPadVideoMode;
		new Handler().post(new Runnable()
		{
			@Override
			public void run()
			{
				checkVideoModeSwitch();
				refreshVideoList(true);
			}
		});
	}

	public void showLandscapeView()
	{
		// The orientation flag only affects phone modes.
		m_bLandscape = true;
		checkVideoModeSwitch();
	}

	public void hideLandscapeView()
	{
		m_bLandscape = false;
		checkVideoModeSwitch();
	}

	public void checkSwitchLayout()
	{
		checkVideoModeSwitch();
	}

	public void recalcLayoutLandscapeVideoModeLayout()
	{
		if (m_nShowMode == VIDOEMODE_PHONE_LANDSCAPE)
			m_PhoneLandscapeBox.requestLayout();
	}

	/** The landscape video list takes the right side of the phone screen. */
	public int getVideoListWidthPX()
	{
		// The landscape list's width from its layout parameters, or 0 in every other mode.
		return m_nShowMode == VIDOEMODE_PHONE_LANDSCAPE ? m_PhoneLandscapeBox.getLayoutParams().width : 0;
	}

	/** Low-flow mode (no remote video) is left when video users appear on the video page. */
	public void checkNeedResetLowFlowMode()
	{
		// Low flow is left only while the video tab is the current page.
		if (VideoMgr.getInstance().getLowFlow() && m_MTabViewController != null
				&& m_MTabViewController.getCurrentItem() == m_MTabViewController.m_Val_PAGE_VIDEOMODE)
			VideoMgr.getInstance().setLowFlow(false);
	}

	public int calcTopCornerVideoWindowHeight()
	{
		// 120 dp by default, unless no mode is active and the remote video view is shown.
		int nHeight = 120;
		if (m_nShowMode == VIDOEMODE_NONE && m_VideoViewController != null && m_VideoViewController.isRemoteVideoViewShowed())
		{
			int w = VideoMgr.getInstance().getRemoteVideoWidth();
			int h = VideoMgr.getInstance().getRemoteVideoHeight();
			// An unknown video size is treated as 4:3.
			if (w == 0 || h == 0)
			{
				w = 4;
				h = 3;
			}
			int nWidthSet = iMeetingApp.getInstance().isUseSimpleVideoBox() ? 160 : 320;
			int nHeightSet = iMeetingApp.getInstance().isUseSimpleVideoBox() ? 120 : 240;
			// Fits the video into the box: with a 320x240 box and 640x360 video, f = min(240/360,
			// 320/640) = 0.5 and h*f = 180. The height is max(128, 180) = 180. Width * 0.4 sets
			// the floor.
			float f = Math.min((float) nHeightSet / h, (float) nWidthSet / w);
			nHeight = (int) Math.max(nWidthSet * 0.4, h * f);
		}
		// The height in dp is converted to pixels.
		return (int) VPUtils.dip2px(nHeight);
	}
}
