/*
 * Carries roll-call results. After the base step come the type and completion flag, two 32-bit
 * roll-call counters, an eight-byte start time, three 32-bit attendance counts, and then a counted
 * map from web user ID to one answer byte. decode follows the same order and fills NamingInfoMap
 * entry by entry.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

/**
 * Roll-call result: bType 0 the details of roll call lCurNamingTimes (each web user's answer in
 * NamingInfoMap, possibly over several PDUs until bComplete), 1 its summary counts.
 */
public class NotifyNamingInfoPDU extends IPDU
{
	public byte bType = 0;
	public boolean bComplete = false;
	public int lCurNamingTimes = 0;
	public int lMaxNamingTimes = 0;
	public long ullStartTM = 0;
	public int nTotalAttendUserNum = 0;
	public int nConfirmAttendUserNum = 0;
	public int nTimeoutAttendUserNum = 0;
	/**
	 * A TreeMap, so encode emits users in ascending ID order; if an ID repeats in the decoded
	 * input, its last answer is kept.
	 */
	public Map<Long, Byte> NamingInfoMap = new TreeMap<Long, Byte>();

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_NotifyNamingInfo;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		buffer.put(bType);
		WriteBoolean(buffer, bComplete);
		buffer.putInt(lCurNamingTimes);
		buffer.putInt(lMaxNamingTimes);
		buffer.putLong(ullStartTM);
		buffer.putInt(nTotalAttendUserNum);
		buffer.putInt(nConfirmAttendUserNum);
		buffer.putInt(nTimeoutAttendUserNum);
		buffer.putShort((short) NamingInfoMap.size());
		for (Map.Entry<Long, Byte> entry : NamingInfoMap.entrySet())
		{
			buffer.putLong(entry.getKey());
			buffer.put(entry.getValue());
		}
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		bType = buffer.get();
		bComplete = ReadBoolean(buffer);
		lCurNamingTimes = buffer.getInt();
		lMaxNamingTimes = buffer.getInt();
		ullStartTM = buffer.getLong();
		nTotalAttendUserNum = buffer.getInt();
		nConfirmAttendUserNum = buffer.getInt();
		nTimeoutAttendUserNum = buffer.getInt();
		// Read unsigned, so 0xFFFF means 65535 entries, not -1.
		int count = buffer.getShort() & 0xFFFF;
		for (int i = 0; i < count; i++)
		{
			long webUserID = buffer.getLong();
			NamingInfoMap.put(webUserID, buffer.get());
		}
		return true;
	}
}
