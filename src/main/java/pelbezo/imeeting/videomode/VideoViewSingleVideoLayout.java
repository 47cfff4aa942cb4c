/*
 * Hosts one user's video surface in a frame, with a name label pinned to the bottom, and swaps
 * that surface as the shown user changes. showUserVideo takes this client's capture surface when
 * the ID equals MeetingMgr.myUserID, or else the per-user renderer surface held by the app-wide
 * VideoSurfaceViewCollection. It moves that surface into the frame and then starts capture or
 * registers rendering with the collection. closeUserVideo reverses this: it stops capture or
 * unregisters rendering, empties the frame, resets the user ID to 0 and hides the name. Showing a
 * different user always closes the current one first, so a window holds at most one surface.
 */
package pelbezo.imeeting.videomode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.VideoMgr;

/**
 * One video window: the surface of the user it shows (this client's camera view, or a renderer
 * of the collection for another user) with the user's name below.
 */
public class VideoViewSingleVideoLayout extends RelativeLayout
{
	private final FrameLayout m_SurfaceBox;
	private final TextView m_UserName;
	private SurfaceView m_SurfaceView;
	/**
	 * 0 marks an empty window; closeUserVideo returns at once while it is 0.
	 */
	private int m_nUserID = 0;
	private String m_strVideoID = "";

	public VideoViewSingleVideoLayout(Activity activity)
	{
		this(activity, null);
	}

	public VideoViewSingleVideoLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_SurfaceBox = new FrameLayout(context);
		addView(m_SurfaceBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		m_UserName = new TextView(context);
		m_UserName.setTextColor(Color.WHITE);
		m_UserName.setGravity(Gravity.CENTER);
		m_UserName.setVisibility(View.GONE);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		addView(m_UserName, lp);
	}

	public void setVideoID(String strVideoID)
	{
		m_strVideoID = strVideoID;
		setContentDescription(strVideoID);
	}

	public void setVideoUserName(String strName)
	{
		m_UserName.setText(strName);
		m_UserName.setVisibility(View.VISIBLE);
	}

	public boolean IsVideoUserNameVisible()
	{
		return m_UserName.getVisibility() == View.VISIBLE;
	}

	public int getAttachedVideoUserID()
	{
		return m_nUserID;
	}

	public void setSurfaceViewZOrderMediaOverlay(boolean bOverlay)
	{
		if (m_SurfaceView != null)
			m_SurfaceView.setZOrderMediaOverlay(bOverlay);
	}

	/** False for no user or when there is no surface for it (camera not ready). */
	public boolean showUserVideo(int dwUserID)
	{
		if (dwUserID == 0)
			return false;
		// The same user is already attached with a surface, so success is reported without
		// restarting capture or rendering.
		if (dwUserID == m_nUserID && m_SurfaceView != null)
			return true;
		closeUserVideo();
		boolean bLocal = dwUserID == MeetingMgr.myUserID();
		SurfaceView sv = bLocal ? VideoMgr.getInstance().getLocalVideoEngine().getCaptureSurfaceView()
				: iMeetingAppCollection().getRendererView(getContext(), dwUserID);
		if (sv == null)
			return false;
		// A view can have only one parent, so the surface is detached from whichever window held
		// it before, such as the capture surface moving from one window to another.
		if (sv.getParent() != null)
			((ViewGroup) sv.getParent()).removeView(sv);
		m_SurfaceBox.addView(sv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		m_SurfaceView = sv;
		m_nUserID = dwUserID;
		if (bLocal)
			VideoMgr.getInstance().getLocalVideoEngine().startVideoCapture();
		else
			iMeetingAppCollection().startRender(this, dwUserID, sv);
		return true;
	}

	public void closeUserVideo()
	{
		if (m_nUserID == 0)
			return;
		if (m_nUserID == MeetingMgr.myUserID())
		{
			// Capture stops only while this window still owns the capture surface; if another
			// window has since taken it, stopping here would end that window's preview.
			if (m_SurfaceView != null && m_SurfaceView.getParent() == m_SurfaceBox)
				VideoMgr.getInstance().getLocalVideoEngine().stopVideoCapture();
		}
		else
			iMeetingAppCollection().stopRender(this, m_nUserID);
		m_SurfaceBox.removeAllViews();
		m_SurfaceView = null;
		m_nUserID = 0;
		m_UserName.setVisibility(View.GONE);
	}

	private static VideoSurfaceViewCollection iMeetingAppCollection()
	{
		return pelbezo.imeeting.iMeetingApp.getInstance().getVideoSurfaceViewCollection();
	}
}
