/*
 * Asks the server for the conversion status of its documents; the body after the BaseEncode header
 * is a single int user ID, and decode reads it back into the same field.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * Asks for the conversion status of the server documents.
 */
public class ServerDocQueryStatusPDU extends IPDU
{
	public int m_dwUserID = 0;

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_SERVERDOC_QUERY_STATUS_PDU;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		buffer.putInt(m_dwUserID);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		m_dwUserID = buffer.getInt();
		return true;
	}
}
