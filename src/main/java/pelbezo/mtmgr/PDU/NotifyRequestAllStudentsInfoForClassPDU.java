/*
 * Carries per-student attendance statistics keyed by web user ID. After the base step come the
 * completion flag, the roll-call count and a short entry count. Each entry then sends its ID,
 * nickname, four short counters and a 32-bit client type, and decode rebuilds one
 * UserStatisticsInfo per entry and stores it under its ID.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

/**
 * Attendance statistics of the students by web user ID, possibly over several PDUs until
 * m_bComplete. m_wNameTimes is the number of roll calls so far.
 */
public class NotifyRequestAllStudentsInfoForClassPDU extends IPDU
{
	/**
	 * One student's figures; each counter is a Java short, so it holds values from -32768 to 32767
	 * and is sent as two bytes.
	 */
	public static class UserStatisticsInfo
	{
		public String szNickName = "";
		public short wUserAttend = 0;
		public short wUserAbsent = 0;
		public short wUserRollCallAttendTime = 0;
		public short wUserRollCallSucessTime = 0;
		public int dwClientType = 0;
	}

	public boolean m_bComplete = false;
	public short m_wNameTimes = 0;
	/**
	 * A TreeMap, so entries are encoded in ascending web user ID order, and a repeated ID on
	 * decode overwrites the earlier entry.
	 */
	public Map<Long, UserStatisticsInfo> m_UserStatisticsInfoMap = new TreeMap<Long, UserStatisticsInfo>();

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_Notify_RequestAllStudentsInfoForClass;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		WriteBoolean(buffer, m_bComplete);
		buffer.putShort(m_wNameTimes);
		buffer.putShort((short) m_UserStatisticsInfoMap.size());
		for (Map.Entry<Long, UserStatisticsInfo> entry : m_UserStatisticsInfoMap.entrySet())
		{
			UserStatisticsInfo info = entry.getValue();
			buffer.putLong(entry.getKey());
			WriteString(buffer, info.szNickName);
			buffer.putShort(info.wUserAttend);
			buffer.putShort(info.wUserAbsent);
			buffer.putShort(info.wUserRollCallAttendTime);
			buffer.putShort(info.wUserRollCallSucessTime);
			buffer.putInt(info.dwClientType);
		}
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		m_bComplete = ReadBoolean(buffer);
		m_wNameTimes = buffer.getShort();
		int count = buffer.getShort() & 0xFFFF;
		for (int i = 0; i < count; i++)
		{
			long webUserID = buffer.getLong();
			UserStatisticsInfo info = new UserStatisticsInfo();
			info.szNickName = ReadString(buffer);
			info.wUserAttend = buffer.getShort();
			info.wUserAbsent = buffer.getShort();
			info.wUserRollCallAttendTime = buffer.getShort();
			info.wUserRollCallSucessTime = buffer.getShort();
			info.dwClientType = buffer.getInt();
			m_UserStatisticsInfoMap.put(webUserID, info);
		}
		return true;
	}
}
