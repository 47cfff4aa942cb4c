/*
 * Tells that one user stops another from speaking: after the base step, the source ID and then the
 * target user ID are written or read as 32-bit integers.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * Stops dwUserID speaking; dwSourceId is the user who stops it.
 */
public class DenySpeakPDU extends IPDU
{
	public int dwSourceId = 0;
	public int dwUserID = 0;

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_DenySpeak;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		buffer.putInt(dwSourceId);
		buffer.putInt(dwUserID);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		dwSourceId = buffer.getInt();
		dwUserID = buffer.getInt();
		return true;
	}
}
