package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * Asks for the attendance statistics of all students; it has no fields.
 */
public class RequestAllStudentInfoForClassPDU extends IPDU
{
	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_RequestAllStudentsInfoForClass;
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
