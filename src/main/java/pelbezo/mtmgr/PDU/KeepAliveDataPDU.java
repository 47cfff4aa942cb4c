/*
 * Carries one keep-alive message: after the base step, the 32-bit user ID, the eight-byte web user
 * ID and a short client status follow in that fixed order for both encode and decode.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * Sent every 6 s on the command connection; the server answers with NOTIFYKeepAliveDataPDU.
 */
public class KeepAliveDataPDU extends IPDU
{
	public int dwUserID = 0;
	public long ullWebUserID = 0;
	public short wClientStatus = 0;

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_KeepAliveData;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		buffer.putInt(dwUserID);
		buffer.putLong(ullWebUserID);
		buffer.putShort(wClientStatus);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		dwUserID = buffer.getInt();
		ullWebUserID = buffer.getLong();
		wClientStatus = buffer.getShort();
		return true;
	}
}
