/*
 * Carries ask-question messages. After the common header come the type byte, the requesting user
 * ID, the total count, and then a list of question records preceded by a 16-bit count.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Ask-question requests (submit, second, delete, state, request all) and the server's answers;
 * m_bType tells which (AskQuestionMgr constants). m_dwQuesTotal is the server's question count.
 */
public class AskQuestionPDU extends IPDU
{
	public byte m_bType = 0;
	public int m_ReqUserID = 0;
	public int m_dwQuesTotal = 0;
	public List<AskQuestionInfo> m_QuesVec = new ArrayList<AskQuestionInfo>();

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_ASK_QUESTION;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		buffer.put(m_bType);
		buffer.putInt(m_ReqUserID);
		buffer.putInt(m_dwQuesTotal);
		// The count goes out as a short and decode reads it as unsigned, so counts up to 65535
		// come back intact.
		buffer.putShort((short) m_QuesVec.size());
		for (AskQuestionInfo info : m_QuesVec)
			info.encode(this, buffer);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		m_bType = buffer.get();
		m_ReqUserID = buffer.getInt();
		m_dwQuesTotal = buffer.getInt();
		// Masking reads the short as unsigned; for example, 0xFFFF gives 65535 instead of -1.
		int count = buffer.getShort() & 0xFFFF;
		for (int i = 0; i < count; i++)
		{
			AskQuestionInfo info = new AskQuestionInfo();
			info.decode(this, buffer);
			// Records are appended, so decoding into a PDU that already holds questions keeps the
			// old ones.
			m_QuesVec.add(info);
		}
		return true;
	}
}
