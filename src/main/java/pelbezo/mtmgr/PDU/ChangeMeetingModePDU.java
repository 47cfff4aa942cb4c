/*
 * Carries a one-byte meeting mode; after the base step succeeds, encode writes it and decode reads
 * it back as a signed byte.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * Meeting mode: 0 normal, 1 big meeting, 2 large meeting (MeetingMgr.MM_*).
 */
public class ChangeMeetingModePDU extends IPDU
{
	/**
	 * Defaults to 0, the normal mode.
	 */
	public byte m_MeetingMode = 0;

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_ChangeMeetingMode;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		buffer.put(m_MeetingMode);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		m_MeetingMode = buffer.get();
		return true;
	}
}
