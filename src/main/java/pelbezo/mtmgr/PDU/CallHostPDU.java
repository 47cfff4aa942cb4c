package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * Forward PDU asking the host (assistant) for attention. It has no fields.
 */
public class CallHostPDU extends IPDU
{
	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_Call_Host;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		return BaseEncode(buffer);
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		return BaseDecode(buffer);
	}
}
