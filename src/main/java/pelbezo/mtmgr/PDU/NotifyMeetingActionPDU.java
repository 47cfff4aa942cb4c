/*
 * Carries a meeting action: a short operation type, the target user's 32-bit ID and the target's
 * nickname string, written after the base step and read back in the same order; a failed base step
 * makes either call return false.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * A meeting action on m_dwDstUserID (type 1 notice, 3 and 4 chat permission).
 */
public class NotifyMeetingActionPDU extends IPDU
{
	public short m_wOptType = 0;
	public int m_dwDstUserID = 0;
	public String m_strDstNickName = "";

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_NOTIFY_MEETING_ACTION_PDU;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		buffer.putShort(m_wOptType);
		buffer.putInt(m_dwDstUserID);
		WriteString(buffer, m_strDstNickName);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		m_wOptType = buffer.getShort();
		m_dwDstUserID = buffer.getInt();
		m_strDstNickName = ReadString(buffer);
		return true;
	}
}
