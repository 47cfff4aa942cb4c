package pelbezo.imeeting;

import java.util.HashMap;
import java.util.Map;

import pelbezo.common.VPLog;

/**
 * Privileges of the meeting: a default set per role (the students' one is synchronised as the
 * window status SyncMgr.WND_INITIAL_MEMBER_PRIV, its string data = the privilege bits) and the
 * set of each user. Bits: 1 public chat, 16 speak, 64/128 document operations.
 */
public class PrivilegeMgr
{
	/** Students may chat in public until the teacher says otherwise. */
	private static final int DEFAULT_ATTENDEE_PRIV = 1;

	private static PrivilegeMgr _instance = new PrivilegeMgr();
	private final Map<Short, Integer> m_RolePriv = new HashMap<Short, Integer>();
	private final Map<Integer, Integer> m_UserPriv = new HashMap<Integer, Integer>();

	public static PrivilegeMgr getInstance()
	{
		return _instance;
	}

	/** Makes sure the students' default set is there before the synchronised one is applied. */
	public static void getMemberPrivilege()
	{
		if (!_instance.m_RolePriv.containsKey((short) 2))
			_instance.m_RolePriv.put((short) 2, DEFAULT_ATTENDEE_PRIV);
	}

	public void startInital()
	{
		m_RolePriv.clear();
		m_UserPriv.clear();
		getMemberPrivilege();
	}

	public void leaveMeeting()
	{
		m_RolePriv.clear();
		m_UserPriv.clear();
	}

	/** Nothing to ask the server: the privileges arrive with the synchronised window status. */
	public void requestMeetingInfo()
	{
		getMemberPrivilege();
	}

	public String getRoleName(short wRole)
	{
		switch (wRole)
		{
			case 2:
				return "学生";
			case 4:
				return "老师";
			case 8:
			case 64:
				return "助教";
			case 128:
				return "答疑老师";
			case 512:
				return "助手";
			case 1024:
				return "巡课";
			default:
				return "";
		}
	}

	public void setRolePrivilege(int dwPriv, short wRole)
	{
		VPLog.logI("role=%d priv=0x%x", wRole, dwPriv);
		m_RolePriv.put(wRole, dwPriv);
	}

	/** Sets the bits of dwMask (-1 = all) of the user's set to those of dwPriv. */
	public void setPrivilege(int dwUserID, int dwPriv, int dwMask)
	{
		int old = m_UserPriv.containsKey(dwUserID) ? m_UserPriv.get(dwUserID) : getAttendeeDefaultPriv();
		m_UserPriv.put(dwUserID, (old & ~dwMask) | (dwPriv & dwMask));
	}

	private int getAttendeeDefaultPriv()
	{
		getMemberPrivilege();
		return m_RolePriv.get((short) 2);
	}

	public boolean hasAttendeeDefaultPriv(int dwPriv)
	{
		return (getAttendeeDefaultPriv() & dwPriv) == dwPriv;
	}

	public void assignAttendeeDefaultPriv(int dwPriv)
	{
		syncAttendeeDefaultPriv(getAttendeeDefaultPriv() | dwPriv);
	}

	public void deAssignAttendeeDefaultPriv(int dwPriv)
	{
		syncAttendeeDefaultPriv(getAttendeeDefaultPriv() & ~dwPriv);
	}

	private void syncAttendeeDefaultPriv(int dwPriv)
	{
		setRolePrivilege(dwPriv, (short) 2);
		SyncMgr.getInstance().setWindowStatusEx(SyncMgr.WND_INITIAL_MEMBER_PRIV, 1, String.valueOf(dwPriv));
	}

	/**
	 * Teachers and assistants have every privilege; a student has those of his own set, else the
	 * students' default set.
	 */
	public boolean hasTheChangeablePriv(int dwPriv)
	{
		if (UserMgr.getInstance().isManagerOrAssister())
			return true;
		Integer own = m_UserPriv.get(MeetingMgr.myUserID());
		int priv = own != null ? own : getAttendeeDefaultPriv();
		return (priv & dwPriv) == dwPriv;
	}

	/** Teachers and assistants, and the user the teacher made presenter. */
	public boolean hasPrivilegeToSync()
	{
		return UserMgr.getInstance().isManagerOrAssister() || UserMgr.getInstance().isPresenter();
	}
}
