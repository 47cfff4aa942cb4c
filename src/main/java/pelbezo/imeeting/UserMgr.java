package pelbezo.imeeting;

import android.os.Handler;
import android.os.Message;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static pelbezo.mtmgr.PDU.CMD_PDU_Value.CMD_Notify_LeaveMeeting;
import static pelbezo.mtmgr.PDU.CMD_PDU_Value.CMD_Notify_UserJoin;
import static pelbezo.mtmgr.PDU.CMD_PDU_Value.CMD_Notify_UserJoinEX;
import static pelbezo.mtmgr.PDU.CMD_PDU_Value.CMD_SearchUser;
import static pelbezo.mtmgr.PDU.CMD_PDU_Value.CMD_UserRoleChange;

import pelbezo.common.VPLog;
import pelbezo.mtmgr.PDU.IPDU;
import pelbezo.mtmgr.PDU.ScreenMonitorPDU;

/**
 * Users of the meeting by user ID: web ID, nickname, role and whether they are online. The room
 * server tells joins (CMD_Notify_UserJoin, one user each), answers a search with a page of users
 * (CMD_Notify_UserJoinEX), and tells leaves and role changes; every change is broadcast through
 * SyncMgr (BWM_ADDUSER, BWM_AFTERDELETEUSER, BWM_USER_ROLE_CHANGE).
 * User record on the wire: int userID, long webUserID, short role, string nickname. A search
 * (CMD_SearchUser): int userID (0 = a page), int start (-1 = all), short count; its answer: int
 * total, short n, n records. A leave: int userID; a role change: int userID, short role.
 */
public class UserMgr
{
	private static final int SEARCH_PAGE_SIZE = 50;

	public enum UserMediaState
	{
		STATE_UNKNOWN, STATE_UNINSTALLED, STATE_DISABLED, STATE_ENABLED, STATE_SOUNDING
	}

	public static class UserInfoData
	{
		public int m_dwUserID = 0;
		public long m_ullWebUserID = 0;
		public String m_NickName = "";
		public short m_wRole = 0;
		public boolean m_bOnline = false;
	}

	private static UserMgr _instance;
	private final Map<Integer, UserInfoData> m_Users = new TreeMap<Integer, UserInfoData>();
	private int m_nServerUserCount = 0;
	private int m_nSearchPos = 0;
	private int m_dwRobotCount = 0;
	private final ArrayDeque<Boolean> m_PendingSearches = new ArrayDeque<Boolean>(); // true: a search for one user
	private final Handler m_ReceivePDUHandler;

	private UserMgr()
	{
		m_ReceivePDUHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				onReceivePDU((short) msg.what, (ByteBuffer) msg.obj);
			}
		};
		RoomSink sink = MeetingMgr.getInstance().m_RoomSink;
		sink.setPDUReceiver(CMD_Notify_UserJoin, m_ReceivePDUHandler);
		sink.setPDUReceiver(CMD_Notify_UserJoinEX, m_ReceivePDUHandler);
		sink.setPDUReceiver(CMD_Notify_LeaveMeeting, m_ReceivePDUHandler);
		sink.setPDUReceiver(CMD_UserRoleChange, m_ReceivePDUHandler);
	}

	/** Built on the first caller's thread (MeetingMgr.loginAsync calls it on the UI thread). */
	public static synchronized UserMgr getInstance()
	{
		if (_instance == null)
			_instance = new UserMgr();
		return _instance;
	}

	public void startInital()
	{
		m_Users.clear();
		m_PendingSearches.clear();
		m_nServerUserCount = 0;
		m_nSearchPos = 0;
	}

	public void onReconnect()
	{
		m_PendingSearches.clear();
		for (UserInfoData u : m_Users.values())
			u.m_bOnline = false;
		m_nSearchPos = 0;
	}

	public void leaveMeeting()
	{
		m_Users.clear();
		m_PendingSearches.clear();
		m_nServerUserCount = 0;
		m_nSearchPos = 0;
		m_dwRobotCount = 0;
	}

	private static final class UserPDU extends IPDU
	{
		@Override
		public void init()
		{
		}

		@Override
		public boolean encode(ByteBuffer buffer)
		{
			return false;
		}

		@Override
		public boolean decode(ByteBuffer buffer)
		{
			return BaseDecode(buffer);
		}

		UserInfoData readUser(ByteBuffer bb)
		{
			UserInfoData u = new UserInfoData();
			u.m_dwUserID = bb.getInt();
			u.m_ullWebUserID = bb.getLong();
			u.m_wRole = bb.getShort();
			u.m_NickName = ReadString(bb);
			u.m_bOnline = true;
			return u;
		}
	}

	private void onReceivePDU(short cmd, ByteBuffer bb)
	{
		UserPDU pdu = new UserPDU();
		pdu.m_Cmd = cmd;
		if (!pdu.decode(bb))
			return;
		switch (cmd)
		{
			case CMD_Notify_UserJoin:
				addUser(pdu.readUser(bb));
				break;
			case CMD_Notify_UserJoinEX:
			{
				boolean bSingle = Boolean.TRUE.equals(m_PendingSearches.poll());
				int total = bb.getInt();
				int n = bb.getShort() & 0xFFFF;
				for (int i = 0; i < n; i++)
					addUser(pdu.readUser(bb));
				if (!bSingle)
				{
					m_nServerUserCount = total;
					m_nSearchPos += n;
				}
				break;
			}
			case CMD_Notify_LeaveMeeting:
			{
				int userID = bb.getInt();
				UserInfoData u = m_Users.get(userID);
				if (u == null || !u.m_bOnline)
					return;
				u.m_bOnline = false;
				SyncMgr.getInstance().broadMessage(SyncMgr.BWM_DELETEUSER, userID, 0L, null);
				SyncMgr.getInstance().broadMessage(SyncMgr.BWM_AFTERDELETEUSER, userID, 0L, null);
				break;
			}
			case CMD_UserRoleChange:
			{
				int userID = bb.getInt();
				short role = bb.getShort();
				UserInfoData u = m_Users.get(userID);
				if (u != null)
					u.m_wRole = role;
				if (userID == MeetingMgr.myUserID())
					MeetingMgr.setMyRole(role);
				SyncMgr.getInstance().broadMessage(SyncMgr.BWM_USER_ROLE_CHANGE, userID, 0L, null);
				break;
			}
			default:
				break;
		}
	}

	private void addUser(UserInfoData u)
	{
		UserInfoData old = m_Users.get(u.m_dwUserID);
		boolean bWasOnline = old != null && old.m_bOnline;
		m_Users.put(u.m_dwUserID, u);
		if (!bWasOnline)
			SyncMgr.getInstance().broadMessage(SyncMgr.BWM_ADDUSER, u.m_dwUserID, 0L, u);
		else if (old.m_wRole != u.m_wRole)
			SyncMgr.getInstance().broadMessage(SyncMgr.BWM_USER_ROLE_CHANGE, u.m_dwUserID, 0L, null);
	}

	private void sendSearch(int userID, int startPos)
	{
		ByteBuffer bb = ByteBuffer.allocate(16).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		bb.putShort(CMD_SearchUser).putInt(userID).putInt(startPos).putShort((short) SEARCH_PAGE_SIZE);
		bb.flip();
		m_PendingSearches.add(userID != 0);
		MeetingMgr.getInstance().m_Room.sendPDU(bb);
	}

	public void searchAllUserFromServer()
	{
		m_nSearchPos = 0;
		sendSearch(0, -1);
	}

	public void searchNextPageUserFromServer()
	{
		sendSearch(0, m_nSearchPos);
	}

	public void searchUserFromServer(int dwUserID)
	{
		sendSearch(dwUserID, 0);
	}

	public void updatedwRobotCount(int dwCount)
	{
		m_dwRobotCount = dwCount;
	}

	/** Users online in the room for the lists: those known here or counted by the server, plus robots. */
	public int getServerUserCountForShow()
	{
		return Math.max(m_nServerUserCount, getOnlineCount()) + m_dwRobotCount;
	}

	private int getOnlineCount()
	{
		int n = 0;
		for (UserInfoData u : m_Users.values())
			if (u.m_bOnline)
				n++;
		return n;
	}

	/** Null while the user is unknown; then the user is searched for on the server. */
	public UserInfoData getUserDataByID(int dwUserID)
	{
		UserInfoData u = m_Users.get(dwUserID);
		if (u == null && dwUserID != 0 && MeetingMgr.getInstance().isMeetingLogined())
			searchUserFromServer(dwUserID);
		return u;
	}

	public String getUserNickNameByUserID(int dwUserID)
	{
		if (dwUserID == MeetingMgr.myUserID())
			return MeetingMgr.myNickName();
		UserInfoData u = m_Users.get(dwUserID);
		return u == null ? "" : u.m_NickName;
	}

	public String getUserNickNameByWebID(long ullWebUserID)
	{
		return getUserNickNameByUserID(getUserIDByWebUserID(ullWebUserID));
	}

	public int getUserIDByWebUserID(long ullWebUserID)
	{
		if (ullWebUserID == MeetingMgr.myWebUserID())
			return MeetingMgr.myUserID();
		for (UserInfoData u : m_Users.values())
			if (u.m_ullWebUserID == ullWebUserID)
				return u.m_dwUserID;
		return 0;
	}

	public long getWebUserIDByUserID(int dwUserID)
	{
		if (dwUserID == MeetingMgr.myUserID())
			return MeetingMgr.myWebUserID();
		UserInfoData u = m_Users.get(dwUserID);
		return u == null ? 0 : u.m_ullWebUserID;
	}

	public short getUserRole(int dwUserID)
	{
		if (dwUserID == 0 || dwUserID == MeetingMgr.myUserID())
			return MeetingMgr.myRole();
		UserInfoData u = m_Users.get(dwUserID);
		return u == null ? 0 : u.m_wRole;
	}

	public boolean userHaveRole(short wRole)
	{
		return userHaveRole(MeetingMgr.myUserID(), wRole);
	}

	public boolean userHaveRole(int dwUserID, short wRole)
	{
		return (getUserRole(dwUserID) & wRole) != 0;
	}

	public boolean isUserOnline(int dwUserID)
	{
		if (dwUserID == 0)
			return false;
		if (dwUserID == MeetingMgr.myUserID())
			return MeetingMgr.getInstance().isMeetingLogined();
		UserInfoData u = m_Users.get(dwUserID);
		return u != null && u.m_bOnline;
	}

	/** Only students on line take part in a race or random pick. */
	public boolean isUserOnlineForSelectAttendee(int dwUserID)
	{
		return isUserOnline(dwUserID) && isAttendee2(dwUserID);
	}

	public boolean isUserOnlineForSelectAttendeeByWebID(long ullWebUserID)
	{
		return isUserOnlineForSelectAttendee(getUserIDByWebUserID(ullWebUserID));
	}

	public boolean isMobileUser(int dwUserID)
	{
		return UserStatusMgr.getInstance().hasUserStatus(dwUserID, UserStatusMgr.STATUS_MOBILE_FLAG);
	}

	public List<Integer> getUsersWithStatus(int dwStatus)
	{
		List<Integer> list = new ArrayList<Integer>();
		if (MeetingMgr.getInstance().isMeetingLogined() && UserStatusMgr.getInstance().hasUserStatus(MeetingMgr.myUserID(), dwStatus))
			list.add(MeetingMgr.myUserID());
		for (UserInfoData u : m_Users.values())
			if (u.m_bOnline && u.m_dwUserID != MeetingMgr.myUserID() && UserStatusMgr.getInstance().hasUserStatus(u.m_dwUserID, dwStatus))
				list.add(u.m_dwUserID);
		return list;
	}

	/** Students (not teachers or assistants) on line with the status. */
	public int getAttendeeCountWithStatus(int dwStatus)
	{
		int n = 0;
		for (Integer id : getUsersWithStatus(dwStatus))
			if (isAttendee2(id))
				n++;
		return n;
	}

	public int getCurrentSpeakerNum()
	{
		return getUsersWithStatus(UserStatusMgr.STATUS_SPEAKER_OPEN).size();
	}

	public int getCurrentSpeakerNumExceptMe()
	{
		List<Integer> list = getUsersWithStatus(UserStatusMgr.STATUS_SPEAKER_OPEN);
		list.remove(Integer.valueOf(MeetingMgr.myUserID()));
		return list.size();
	}

	public UserMediaState getAudioState(int dwUserID)
	{
		return getMediaState(dwUserID, UserStatusMgr.STATUS_AUDIO_INSTALL, UserStatusMgr.STATUS_SPEAKER_OPEN);
	}

	public UserMediaState getVideoState(int dwUserID)
	{
		return getMediaState(dwUserID, UserStatusMgr.STATUS_VIDEO_INSTALL, UserStatusMgr.STATUS_VIDEO);
	}

	/** Without the "installed" bit (AudioMgr/MeetingMgr set it when the device may be used) none, then the open bit. */
	private UserMediaState getMediaState(int dwUserID, int installed, int open)
	{
		if (dwUserID == 0) // the toolbars ask with 0 for the user's own state
			dwUserID = MeetingMgr.myUserID();
		if (!isUserOnline(dwUserID))
			return UserMediaState.STATE_UNKNOWN;
		int status = UserStatusMgr.getInstance().getUserStatus(dwUserID);
		if ((status & installed) == 0)
			return UserMediaState.STATE_UNINSTALLED;
		return (status & open) != 0 ? UserMediaState.STATE_ENABLED : UserMediaState.STATE_DISABLED;
	}

	/** The teacher (role 4): this client when it is the teacher, else the one on line. */
	public int getTeacherUserID()
	{
		if (isManager())
			return MeetingMgr.myUserID();
		for (UserInfoData u : m_Users.values())
			if (u.m_bOnline && u.m_wRole == 4)
				return u.m_dwUserID;
		return 0;
	}

	/** The host is the assistant (助教, role 64; MeetingMgr.callHost calls it) on line, else the one the meeting names. */
	public int getHostUserID()
	{
		for (UserInfoData u : m_Users.values())
			if (u.m_bOnline && u.m_wRole == 64)
				return u.m_dwUserID;
		return MeetingMgr.getInstance().m_HostUserID;
	}

	/** The current synchroniser, else the teacher. */
	public int getPresenterUserID()
	{
		int id = MeetingMgr.getInstance().m_SyncUserID;
		return id != 0 ? id : getTeacherUserID();
	}

	public boolean isHost()
	{
		return isHost(MeetingMgr.myUserID());
	}

	public boolean isHost(int dwUserID)
	{
		return dwUserID != 0 && dwUserID == getHostUserID();
	}

	/** Before the login (no user ID yet) the teacher counts as presenter: the teacher screens build their tools in onCreate. */
	public boolean isPresenter()
	{
		return (MeetingMgr.myUserID() != 0 || isManager()) && MeetingMgr.myUserID() == getPresenterUserID();
	}

	public boolean isManager()
	{
		return isManager(MeetingMgr.myUserID());
	}

	public boolean isManager(int dwUserID)
	{
		return getUserRole(dwUserID) == 4;
	}

	/** Teacher, assistant (64) or the assistant pad (512). */
	public boolean isManagerOrAssister()
	{
		short role = MeetingMgr.myRole();
		return role == 4 || role == 64 || role == 512;
	}

	/** Teacher, or an answering teacher (web role 128 runs as 64). */
	public boolean isManagerOrAnsTeacher()
	{
		short role = MeetingMgr.myRole();
		return role == 4 || role == 64;
	}

	/** An assistant (64) or the assistant pad (512): both may run tests for the teacher. */
	public boolean isUserHelper(int dwUserID)
	{
		short role = getUserRole(dwUserID);
		return role == 64 || role == 512;
	}

	public boolean isAttendee()
	{
		return isAttendee(MeetingMgr.myUserID());
	}

	/** 0 is this client. */
	public boolean isAttendee(int dwUserID)
	{
		return getUserRole(dwUserID) == 2;
	}

	/** A student, or a listener (1024). */
	public boolean isAttendee2()
	{
		return isAttendee2(MeetingMgr.myUserID());
	}

	public boolean isAttendee2(int dwUserID)
	{
		short role = getUserRole(dwUserID);
		return role == 2 || role == 1024;
	}

	/** The meeting mode decides whether students see the user list; teachers always do. */
	public boolean isNeedShowUserList()
	{
		return !isAttendee2() || MeetingMgr.getInstance().isNormalMeetingMode();
	}

	/** Audio and video stay off in assistant mode. */
	public boolean isNeedDisableAV()
	{
		return iMeetingApp.getInstance().isAssistantMode();
	}

	public void fillUserCommInfo(ScreenMonitorPDU pdu)
	{
		pdu.UserData = MeetingMgr.getInstance().m_Room.getVideoRTT();
		pdu.InfoMap.put(ScreenMonitorPDU.SMINFOMAP_RTT, String.valueOf(pdu.UserData));
		pdu.InfoMap.put(ScreenMonitorPDU.SMINFOMAP_TRAFFIC, MeetingMgr.getInstance().m_Room.getInTraffic() + "|" + MeetingMgr.getInstance().m_Room.getOutTraffic());
		pdu.InfoMap.put(ScreenMonitorPDU.SMINFOMAP_AVRECONN, String.valueOf(MeetingMgr.getInstance().m_Room.getAVReconnectTimes()));
		VPLog.logI("rtt=%d", pdu.UserData);
	}
}
