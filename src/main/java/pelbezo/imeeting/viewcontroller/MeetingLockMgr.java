package pelbezo.imeeting.viewcontroller;

import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.UserMgr;

/**
 * The class lock of the top bar: the teacher locks or unlocks the class (no one else may enter);
 * the state is a synchronised window status, so every client sees it. The top bar polls
 * checkClassScheduleChange every second and is told when the state changed.
 */
public class MeetingLockMgr
{
	private static final String WND_LOCK_CLASS = "LockClass";
	private static final MeetingLockMgr _instance = new MeetingLockMgr();

	public TopBarViewController m_TopBarViewController = null;
	private boolean m_bLastLocked = false;

	public static MeetingLockMgr getInstance()
	{
		return _instance;
	}

	public boolean isMeetingLocked()
	{
		boolean[] bExist = new boolean[1];
		return SyncMgr.getInstance().getWindowStatus(WND_LOCK_CLASS, bExist) != 0 && bExist[0];
	}

	public void onBtnClassLock()
	{
		if (!UserMgr.getInstance().isManager())
			return;
		SyncMgr.getInstance().setWindowStatus(WND_LOCK_CLASS, isMeetingLocked() ? 0 : 1);
		checkClassScheduleChange();
	}

	public void checkClassScheduleChange()
	{
		boolean bLocked = isMeetingLocked();
		if (bLocked == m_bLastLocked)
			return;
		m_bLastLocked = bLocked;
		if (m_TopBarViewController != null)
			m_TopBarViewController.onLockClassChanged();
	}
}
