/*
 * Requests the result of one roll call: after the BaseEncode header come two ints, the user ID and
 * then the roll call number, and decode reads them back in that order.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * Asks for the result of roll call number lNamingTimes (0 = the summary).
 */
public class RequestNamingInfoPDU extends IPDU
{
	public int dwUserID = 0;
	public int lNamingTimes = 0;

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_REQUEST_NAMINGINFO;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		buffer.putInt(dwUserID);
		// Must stay after dwUserID here and in decode, or each side reads the other's field.
		buffer.putInt(lNamingTimes);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		dwUserID = buffer.getInt();
		lNamingTimes = buffer.getInt();
		return true;
	}
}
