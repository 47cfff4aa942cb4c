/*
 * Keeps one replay's per-user video state behind the object's lock, which the decode and render
 * code reads and updates as records play. Open and close events change the list of open videos and
 * the key-frame sets. Each such event posts a Handler message whose arg2 says whether the
 * video-mode layout has to switch. A frame updates its user's tick. checkUsersVideoTick turns
 * users whose ticks are stale into close events, so a stopped stream is handled like an explicit
 * close.
 */
package pelbezo.wrfplayer;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;

/**
 * Which users' videos a recording shows at the current play position: the users whose video is
 * open (REC_VIDEO_OPENCLOSE), their names, the desktop-share user, which users' key frames have
 * arrived (frames before that are not decoded) and when each user's last frame came. In
 * two-video recordings more than one open video makes the player show the video-mode layout.
 */
public class WrfVideoDecoderAndRenderHelper
{
	public static final int WRFMODE_ZEROVIDEO = 0;

	public static final int WRFMODE_ONEVIDEO = 1;

	/**
	 * Only this mode lets isVideoMode return true; the other two modes never enable the video-mode
	 * layout.
	 */
	public static final int WRFMODE_TWOVIDEO = 2;

	/**
	 * Sent as arg1 of a message whose what is 0; arg2 carries the switch flag from sendStatus.
	 */
	public static final int WRF_USER_VIDEO_STATUS = 0x5701;

	/**
	 * Compared with the difference between two getTickCount64 readings in checkUsersVideoTick.
	 */
	private static final int VIDEO_TIMEOUT_MS = 3000;

	private static final int VIDEOMODE_LAYOUT_1X4 = 2;

	private int m_nWRFMode = WRFMODE_ZEROVIDEO;

	/**
	 * Kept in open order with no duplicates (see onVideoOpenClose); the first entry is the user
	 * getShowingVideoUserID reports.
	 */
	private final List<Integer> m_VideoUsers = new ArrayList<Integer>();

	private final Map<Integer, String> m_UserNames = new HashMap<Integer, String>();

	/**
	 * Holds one entry per user who sent a frame since the last clear; timed-out entries are
	 * removed so each timeout is reported only once.
	 */
	private final Map<Integer, Long> m_UserTicks = new HashMap<Integer, Long>();

	private final Set<Integer> m_KeyFrameUsers = new HashSet<Integer>();

	private final Set<Integer> m_DSKeyFrameUsers = new HashSet<Integer>();

	private boolean m_bDSOpen = false;

	private Handler m_StatusHandler = null;

	public WrfVideoDecoderAndRenderHelper()
	{
	}

	public void setWRFMode(int nMode)
	{
		m_nWRFMode = nMode;
	}

	public int getWRFMode()
	{
		return m_nWRFMode;
	}

	public void setPostUserVideoStatusNotification(Handler handler)
	{
		m_StatusHandler = handler;
	}

	/**
	 * User names and the WRF mode survive the clear; only the open, tick, key-frame and
	 * desktop-share state restarts. The posted status carries switch flag 0.
	 */
	public synchronized void clearUsersVideoInfo()
	{
		m_VideoUsers.clear();
		m_UserTicks.clear();
		m_KeyFrameUsers.clear();
		m_DSKeyFrameUsers.clear();
		m_bDSOpen = false;
		postUserVideoStatusNotification(0);
	}

	public synchronized void setVideoUserInfo(int nUserID, String strName, short nDSFlag)
	{
		m_UserNames.put(nUserID, strName);
	}

	public synchronized void setDSUserInfo(int nUserID, String strName, short nDSFlag)
	{
		m_UserNames.put(nUserID, strName);
	}

	public synchronized void onVideoOpenClose(int nUserID, boolean bOpen)
	{
		// Read before the change so the message can tell whether this event crossed the video-mode
		// threshold.
		boolean bWasVideoMode = isVideoMode();
		if (bOpen && !m_VideoUsers.contains(nUserID))
			m_VideoUsers.add(nUserID);
		if (!bOpen)
		{
			// Boxing matters here: remove(int) on a List removes by index, so a user ID such as 7
			// would hit position 7 instead of the entry.
			m_VideoUsers.remove(Integer.valueOf(nUserID));
			// A reopened video must wait for a fresh key frame before it is decoded again.
			m_KeyFrameUsers.remove(nUserID);
		}
		// Example in two-video mode with users [5]: opening 9 makes the size 2, so isVideoMode
		// changes from false to true and arg2 is 1. Closing 9 again also sends 1.
		sendStatus(bWasVideoMode != isVideoMode());
	}

	public synchronized void onDSOpenClose(int nUserID, boolean bOpen)
	{
		m_bDSOpen = bOpen;
		// Closing the share forgets its key frames, so a new share waits for its own key frame.
		if (!bOpen)
			m_DSKeyFrameUsers.clear();
	}

	public synchronized boolean isSharingDS()
	{
		return m_bDSOpen;
	}

	/** Object sync records carry no video state the player uses; they are only logged. */
	public void onSyncObj(String strOldXML, int uNonUsed, int uObjID, String strNewXML)
	{
		VPLog.log("wrf sync obj id=%d", uObjID);
	}

	public synchronized void updateUserVideoTick(int nUserID)
	{
		m_UserTicks.put(nUserID, VPUtils.getTickCount64());
	}

	/** A user whose frames stopped for 3 s counts as closed. */
	public void checkUsersVideoTick()
	{
		// Timed-out IDs are collected first because removing from the map during its entrySet loop
		// would throw ConcurrentModificationException.
		List<Integer> timedOut = new ArrayList<Integer>();
		long now = VPUtils.getTickCount64();
		synchronized (this)
		{
			for (Map.Entry<Integer, Long> e : m_UserTicks.entrySet())
			{
				// Example: a last tick of 1000 with now at 4001 gives 3001 > 3000, so the user
				// times out; at exactly 4000 the user does not.
				if (now - e.getValue() > VIDEO_TIMEOUT_MS)
					timedOut.add(e.getKey());
			}
			for (Integer id : timedOut)
				m_UserTicks.remove(id);
		}
		// Each timed-out user becomes its own close event, and each close posts its own status
		// message.
		for (Integer id : timedOut)
			onVideoOpenClose(id, false);
	}

	public synchronized void setVideoKeyframeArrived(int nUserID)
	{
		m_KeyFrameUsers.add(nUserID);
	}

	public synchronized boolean isVideoKeyframeArrived(int nUserID)
	{
		return m_KeyFrameUsers.contains(nUserID);
	}

	public synchronized void setDSVideoKeyframeArrived(int nUserID)
	{
		m_DSKeyFrameUsers.add(nUserID);
	}

	public synchronized boolean isDSVideoKeyframeArrived(int nUserID)
	{
		return m_DSKeyFrameUsers.contains(nUserID);
	}

	/** 0 clears every user's key frame state. */
	public synchronized void setClearVideoKeyframe(int nUserID)
	{
		// Any other ID clears only that user, so that user's frames are skipped until the next key
		// frame.
		if (nUserID == 0)
			m_KeyFrameUsers.clear();
		else
			m_KeyFrameUsers.remove(nUserID);
	}

	public synchronized boolean isVideoMode()
	{
		return m_nWRFMode == WRFMODE_TWOVIDEO && m_VideoUsers.size() > 1;
	}

	public int getVideoModeLayout()
	{
		return VIDEOMODE_LAYOUT_1X4;
	}

	public synchronized List<Integer> getVideoUserList()
	{
		// A copy, so callers can iterate without holding the lock while open and close events
		// change the list.
		return new ArrayList<Integer>(m_VideoUsers);
	}

	public List<Integer> getVideoModeUserList()
	{
		return getVideoUserList();
	}

	public synchronized int getShowingVideoUserID()
	{
		// Returns 0 when no video is open.
		return m_VideoUsers.isEmpty() ? 0 : m_VideoUsers.get(0);
	}

	public synchronized String getUserNickNameByUserID(int nUserID)
	{
		String s = m_UserNames.get(nUserID);
		// Unknown users get an empty string, never null.
		return s == null ? "" : s;
	}

	public void postUserVideoStatusNotification(int nUserID)
	{
		sendStatus(false);
	}

	private void sendStatus(boolean bNeedSwitch)
	{
		// The field is read once so the null check and the send use the same Handler even if it is
		// replaced meanwhile.
		Handler h = m_StatusHandler;
		if (h != null)
			h.sendMessage(Message.obtain(h, 0, WRF_USER_VIDEO_STATUS, bNeedSwitch ? 1 : 0));
	}
}
