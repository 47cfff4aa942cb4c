/*
 * Wire form of an allow-video command: the common header, then three ints in this order: source
 * user, target user, video channel. decode reads them back in the same order.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * Asks for the video of dwUserID on channel nVideoChannel for dwSourceId.
 */
public class AllowVideoPDU extends IPDU
{
	public int dwSourceId = 0;
	public int dwUserID = 0;
	public int nVideoChannel = 0;

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_AllowVideo;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		buffer.putInt(dwSourceId);
		buffer.putInt(dwUserID);
		buffer.putInt(nVideoChannel);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		// If the header fails to decode, the fields keep their old values.
		if (!BaseDecode(buffer))
			return false;
		dwSourceId = buffer.getInt();
		dwUserID = buffer.getInt();
		nVideoChannel = buffer.getInt();
		return true;
	}
}
