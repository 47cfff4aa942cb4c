/*
 * Carries the server's answer to a roll call request: after the BaseEncode header an int response
 * code, then an int roll call number, written and read in the same order.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * Answer to RequestNamingPDU: response 2 = another user is calling the roll.
 */
public class RequestNamingResPDU extends IPDU
{
	public int m_dwResponse = 0;
	public int m_lNamingTimes = 0;

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_RequestNamingRes;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		buffer.putInt(m_dwResponse);
		buffer.putInt(m_lNamingTimes);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		m_dwResponse = buffer.getInt();
		m_lNamingTimes = buffer.getInt();
		return true;
	}
}
