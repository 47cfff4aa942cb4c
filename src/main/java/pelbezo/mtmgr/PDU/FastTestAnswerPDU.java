/*
 * Sends one quick-test answer, the eight-byte web user ID followed by a single answer byte, after
 * the base step.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * A quick-test answer: bAnswer is the bit mask of the chosen options.
 */
public class FastTestAnswerPDU extends IPDU
{
	public long ullWebUserID = 0;
	/**
	 * Holds up to eight option bits; for example, setting bits 0 and 2 gives the value 5.
	 */
	public byte bAnswer = 0;

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_FASTTEST_ANSWER;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		buffer.putLong(ullWebUserID);
		buffer.put(bAnswer);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		ullWebUserID = buffer.getLong();
		bAnswer = buffer.get();
		return true;
	}
}
