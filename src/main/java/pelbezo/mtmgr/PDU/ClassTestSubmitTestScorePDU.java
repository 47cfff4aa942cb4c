/*
 * Submits one student's class-test score: after the base step, the eight-byte web user ID and then
 * the four-byte float score are written, and they are read back in that same order.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * A student's class-test score.
 */
public class ClassTestSubmitTestScorePDU extends IPDU
{
	public long ullWebUserID = 0;
	public float fTestScore = 0;

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_CLASSTEST_SUBMIT_TESTSCORE;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		buffer.putLong(ullWebUserID);
		buffer.putFloat(fTestScore);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		ullWebUserID = buffer.getLong();
		fTestScore = buffer.getFloat();
		return true;
	}
}
