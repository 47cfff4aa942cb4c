/*
 * Asks for class-test results on behalf of one web user; after the base step, the 64-bit user ID
 * is the only payload written or read.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * Asks for the ranking of a class test.
 */
public class ClassTestGetTestResultPDU extends IPDU
{
	public long ullWebUserID = 0;

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_CLASSTEST_GET_TESTRESULT;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		buffer.putLong(ullWebUserID);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		ullWebUserID = buffer.getLong();
		return true;
	}
}
