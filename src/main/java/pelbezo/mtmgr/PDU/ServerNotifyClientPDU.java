/*
 * Carries one server notice to the client: after the BaseEncode header a single int code, which
 * decode reads back into dwCode.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * Server notice; code 43 clears chat, questions and roll call.
 */
public class ServerNotifyClientPDU extends IPDU
{
	/**
	 * Code 43 is the only value named by this class's comment.
	 */
	public int dwCode = 0;

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_SERVER_NOTIFY_CLIENT_PDU;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		buffer.putInt(dwCode);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		dwCode = buffer.getInt();
		return true;
	}
}
