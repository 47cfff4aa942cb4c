/*
 * Puts two single-video windows into the page's left and right boxes and, on each refresh, shows
 * the first two users of the video list in them. The list comes from the WRF player in player mode
 * and from VideoMgr otherwise. initOnCreate must run before refreshVideoList.
 */
package pelbezo.imeeting.videomode;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import pelbezo.imeeting.R;
import pelbezo.imeeting.VideoMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.wrfplayer.WrfPlayerCtrlMgr;

/**
 * The pad's two-video page (module_2videoview): the first two video users side by side.
 */
public class TwoVideoViewController
{
	private final VideoViewSingleVideoLayout[] m_Windows = new VideoViewSingleVideoLayout[2];

	public void initOnCreate(View v)
	{
		Activity activity = (Activity) v.getContext();
		int[] boxes = { R.id.twovideo_left_box, R.id.twovideo_right_box };
		for (int i = 0; i < 2; i++)
		{
			m_Windows[i] = new VideoViewSingleVideoLayout(activity);
			// The windows get video IDs "1" and "2", by position.
			m_Windows[i].setVideoID(String.valueOf(i + 1));
			((ViewGroup) v.findViewById(boxes[i])).addView(m_Windows[i], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void refreshVideoList()
	{
		List<Integer> users = iMeetingApp.getInstance().isWrfPlayerMode() ? WrfPlayerCtrlMgr.getInstance().getVideoUserList()
				: VideoMgr.getInstance().getVideoUserList();
		for (int i = 0; i < 2; i++)
		{
			// With fewer than two video users the spare window gets user 0.
			int userID = i < users.size() ? users.get(i) : 0;
			// Only a window whose user changed is closed and reopened, so unchanged video keeps
			// rendering.
			if (m_Windows[i].getAttachedVideoUserID() != userID)
			{
				m_Windows[i].closeUserVideo();
				m_Windows[i].showUserVideo(userID);
			}
		}
	}
}
