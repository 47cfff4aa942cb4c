/*
 * Drives the replay's main video window through the module view handed to initOnCreate.
 * initOnCreate finds the video, button and operator views and wraps the video view with a
 * single-video layout. Until it runs, most methods do nothing because of their null checks.
 * Showing the video, changing its size and changing the video/document arrangement all end in
 * recalcLayout. In recalcLayout the video either fills the module or takes a corner a third of the
 * module wide with the video's aspect. Touches on the video go to whatever gesture detector is set
 * at that moment.
 */
package pelbezo.wrfplayer;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.videomode.VideoViewSingleVideoLayout;
import pelbezo.imeeting.viewcontroller.VideoViewController;

/**
 * The replay's video window (the player's counterpart of VideoViewController): the recorded main
 * video (WrfPlayerAVMgr.m_iFakeUserID) in R.id.videoview, its size, the operator buttons
 * (R.id.video_operator_layout_box) and the video/document arrangement.
 */
public class WrfVideoViewController
{
	/**
	 * The width of this view sets the size of the corner video.
	 */
	private View m_Module_MainView = null;

	private View m_remoteVideoView = null;

	private View m_VideoOperatorLayout = null;

	private View m_ButtonView = null;

	/**
	 * Created only when R.id.videoview is a ViewGroup; while it is null, showHideVideoView does
	 * nothing.
	 */
	private VideoViewSingleVideoLayout m_remoteVideoView_Layout = null;

	private WrfVideoModeViewController m_VideoModeViewController = null;

	private GestureDetector m_GestureDetector = null;

	private IMainActivity.VideoDocShowType m_VideoDocShowType = IMainActivity.VideoDocShowType.VideoCorner;

	/**
	 * Guards showHideVideoView against repeated calls and keeps showHideAllVideoViews from
	 * revealing a closed video.
	 */
	private boolean m_bShowRemoteVideo = false;

	private boolean m_bInVideoMode = false;

	/**
	 * Zero until setRemoteVideoSize is called; recalcLayout does no corner sizing while either
	 * dimension is 0.
	 */
	private int m_nRemoteVideoWidth = 0;

	private int m_nRemoteVideoHeight = 0;

	public WrfVideoViewController()
	{
	}

	public void initOnCreate(View v)
	{
		m_Module_MainView = v;
		// The main activity serves as the context for the single-video layout.
		Activity act = iMeetingApp.getInstance().getMainActivity();
		m_remoteVideoView = v.findViewById(R.id.videoview);
		m_ButtonView = v.findViewById(R.id.buttonview);
		m_VideoOperatorLayout = v.findViewById(R.id.video_operator_layout_box);
		if (m_remoteVideoView instanceof ViewGroup)
		{
			m_remoteVideoView_Layout = new VideoViewSingleVideoLayout(act);
			m_remoteVideoView_Layout.setVideoID("");
			((ViewGroup) m_remoteVideoView).addView(m_remoteVideoView_Layout);
			// The view stays hidden until showHideVideoView(true) opens the recorded video.
			m_remoteVideoView.setVisibility(View.INVISIBLE);
			m_remoteVideoView.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View view, MotionEvent e)
				{
					// The detector field is read on every touch, so setMyOnGestureListener may be
					// called after initOnCreate. With no detector the touch is not consumed.
					return m_GestureDetector != null && m_GestureDetector.onTouchEvent(e);
				}
			});
		}
	}

	public void setMyOnGestureListener(GestureDetector.SimpleOnGestureListener listener)
	{
		// Replaces any earlier detector; the touch listener uses the new one from the next event
		// on.
		m_GestureDetector = new GestureDetector(iMeetingApp.getInstance().getMainActivity(), listener);
	}

	public void setVideoModeViewController(WrfVideoModeViewController controller)
	{
		m_VideoModeViewController = controller;
	}

	public void setRemoteVideoSize(int nWidth, int nHeight)
	{
		m_nRemoteVideoWidth = nWidth;
		m_nRemoteVideoHeight = nHeight;
		recalcLayout();
	}

	public int getRemoteVideoWidth()
	{
		return m_nRemoteVideoWidth;
	}

	public int getRemoteVideoHeight()
	{
		return m_nRemoteVideoHeight;
	}

	/** Opens or closes the recorded main video. */
	public void showHideVideoView(boolean bShow)
	{
		// Calls that repeat the current state return early, so open or close is never applied
		// twice in a row.
		if (m_remoteVideoView_Layout == null || m_bShowRemoteVideo == bShow)
			return;
		m_bShowRemoteVideo = bShow;
		if (bShow)
			m_remoteVideoView_Layout.showUserVideo(WrfPlayerAVMgr.m_iFakeUserID);
		else
			m_remoteVideoView_Layout.closeUserVideo();
		// recalcLayout runs next because the video-only size depends on the new show state.
		m_remoteVideoView.setVisibility(bShow ? View.VISIBLE : View.INVISIBLE);
		recalcLayout();
	}

	public void showHideAllVideoViews(boolean bShow)
	{
		if (m_remoteVideoView != null)
			m_remoteVideoView.setVisibility(bShow && m_bShowRemoteVideo ? View.VISIBLE : View.INVISIBLE);
		if (m_ButtonView != null)
			m_ButtonView.setVisibility(bShow ? View.VISIBLE : View.INVISIBLE);
	}

	public void showHideVideoOperatorLayout(boolean bShow)
	{
		if (m_VideoOperatorLayout != null)
			m_VideoOperatorLayout.setVisibility(bShow ? View.VISIBLE : View.GONE);
	}

	public void updateButtonViewShow(boolean bShow)
	{
		if (m_ButtonView != null)
			m_ButtonView.setVisibility(bShow ? View.VISIBLE : View.GONE);
	}

	public boolean isRemoteVideoViewShowed()
	{
		return m_bShowRemoteVideo;
	}

	public boolean isVideoOnly()
	{
		// VideoOnly alone is not enough: with the video closed, the layout is treated as not
		// video-only.
		return m_bShowRemoteVideo && m_VideoDocShowType == IMainActivity.VideoDocShowType.VideoOnly;
	}

	public boolean isInVideoMode()
	{
		return m_bInVideoMode;
	}

	public void onSetVideoMode(boolean bVideoMode)
	{
		m_bInVideoMode = bVideoMode;
		// Entering video mode hides the single video and its buttons. Leaving it shows them again,
		// though the video is shown only if it is open.
		showHideAllVideoViews(!bVideoMode);
	}

	public IMainActivity.VideoDocShowType getVideoDocShowType()
	{
		return m_VideoDocShowType;
	}

	public void setVideoDocShowType(IMainActivity.VideoDocShowType type)
	{
		m_VideoDocShowType = type;
		recalcLayout();
	}

	public int getBasePXForToolBtnView()
	{
		// The margin from VideoViewController is given in dp and converted to pixels here.
		return (int) VPUtils.dip2px(VideoViewController.TOOL_BTN_MARGIN_DP);
	}

	public void setVideoViewMargeBottom(int nMargin)
	{
		setBottomMargin(m_remoteVideoView, nMargin);
	}

	public void setOpenViewBtnMargeBottom(int nMargin)
	{
		setBottomMargin(m_ButtonView, nMargin);
	}

	private static void setBottomMargin(View v, int nMargin)
	{
		// Views whose params carry no margins are left untouched.
		if (v != null && v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
		{
			((ViewGroup.MarginLayoutParams) v.getLayoutParams()).bottomMargin = nMargin;
			// Changing the params field alone does not relayout, so a layout pass is requested.
			v.requestLayout();
		}
	}

	/** Video only: the video fills the module; otherwise it keeps the video's aspect in its corner. */
	public void recalcLayout()
	{
		// The method needs RelativeLayout params, since it casts them on the next line.
		if (m_remoteVideoView == null || m_Module_MainView == null || !(m_remoteVideoView.getLayoutParams() instanceof RelativeLayout.LayoutParams))
			return;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) m_remoteVideoView.getLayoutParams();
		if (isVideoOnly())
		{
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		else if (m_nRemoteVideoWidth > 0 && m_nRemoteVideoHeight > 0)
		{
			// Example: a module 1080 px wide with 640x480 video gives width 360 and height
			// 360*480/640 = 270. Before layout getWidth is 0, so the max keeps the width at 1.
			int nWidth = Math.max(m_Module_MainView.getWidth() / 3, 1);
			lp.width = nWidth;
			// Multiplying before dividing keeps integer precision; the other order would truncate
			// 480/640 to 0.
			lp.height = nWidth * m_nRemoteVideoHeight / m_nRemoteVideoWidth;
		}
		// When the video size is still unknown and the video is not video-only, the current params
		// are applied again unchanged.
		m_remoteVideoView.setLayoutParams(lp);
	}
}
