/*
 * Carries the server's keep-alive reply: after the base step, the 32-bit user ID and then the
 * 32-bit result code are written or read in that order.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * Server answer to KeepAliveDataPDU. A dwResult of 12 does not count as alive.
 */
public class NOTIFYKeepAliveDataPDU extends IPDU
{
	public int dwUserID = 0;
	public int dwResult = 0;

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_NOTIFY_KeepAliveData;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		buffer.putInt(dwUserID);
		buffer.putInt(dwResult);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		dwUserID = buffer.getInt();
		dwResult = buffer.getInt();
		return true;
	}
}
