/*
 * Wire form of an allow-speak command: the common header from BaseEncode, then the source user ID
 * and the target user ID, each a 4-byte int. decode reads them back in the same order.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * Lets dwUserID speak; dwSourceId is the user who allows it.
 */
public class AllowSpeakPDU extends IPDU
{
	public int dwSourceId = 0;
	public int dwUserID = 0;

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_AllowSpeak;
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
		// If the header fails to decode, no field is read.
		if (!BaseDecode(buffer))
			return false;
		dwSourceId = buffer.getInt();
		dwUserID = buffer.getInt();
		return true;
	}
}
