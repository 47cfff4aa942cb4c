/*
 * Carries one attention message for the presenter; encode and decode first run the shared base
 * step, return false if it fails, then write or read the single string field.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * Forward PDU with a reminder from the assistant to the presenter.
 */
public class CallPresenterPDU extends IPDU
{
	public String m_szAttentionMsg = "";

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_Call_Presenter;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		WriteString(buffer, m_szAttentionMsg);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		m_szAttentionMsg = ReadString(buffer);
		return true;
	}
}
