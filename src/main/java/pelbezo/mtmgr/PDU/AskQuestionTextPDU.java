/*
 * Wire form of a text answer: the common header, the question ID, the text state byte, the
 * answerer's web ID as a long, then the answerer's nickname and the answer text. These are in the
 * same order as the matching fields of AskQuestionInfo.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * Text answer to question m_dwQuesID.
 */
public class AskQuestionTextPDU extends IPDU
{
	public int m_dwQuesID = 0;
	public byte m_bTextState = 0;
	public long m_AnswerWebID = 0;
	public String m_szAnswerNickName = "";
	public String m_szAnswer = "";

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_QUESTION_TEXTANSWER_PDU;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		buffer.putInt(m_dwQuesID);
		buffer.put(m_bTextState);
		buffer.putLong(m_AnswerWebID);
		WriteString(buffer, m_szAnswerNickName);
		WriteString(buffer, m_szAnswer);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		m_dwQuesID = buffer.getInt();
		m_bTextState = buffer.get();
		m_AnswerWebID = buffer.getLong();
		// Strings use IPDU's ReadString, matching WriteString in encode.
		m_szAnswerNickName = ReadString(buffer);
		m_szAnswer = ReadString(buffer);
		return true;
	}
}
