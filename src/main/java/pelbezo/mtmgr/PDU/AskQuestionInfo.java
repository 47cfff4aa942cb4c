/*
 * Writes one question record into a PDU's buffer and reads it back, using the owning PDU's
 * WriteString and ReadString for the four text fields. The field order is the wire order and must
 * be the same in encode and decode: question ID, web ID, nickname, content, state, text state,
 * seconded count, start time, end time, answer web ID, answerer nickname, answer.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * One question of the ask-question list, with its state (AskQuestionMgr.QUESTION_STATE_*), the
 * number of users who seconded it and the teacher's text answer.
 */
public class AskQuestionInfo
{
	public int m_dwQuesID = 0;
	public long m_QuesWebID = 0;
	public String m_szNickName = "";
	public String m_content = "";
	public byte m_bState = 0;
	public byte m_bTextState = 0;
	public int m_iAboutTimes = 0;
	public int m_uStartTime = 0;
	public int m_uEndTime = 0;
	public long m_AnswerWebID = 0;
	public String m_szAnswerNickName = "";
	public String m_szAnswer = "";

	/**
	 * Writes no count or length of its own; AskQuestionPDU writes the record count before the
	 * list.
	 */
	public void encode(IPDU pdu, ByteBuffer buffer)
	{
		buffer.putInt(m_dwQuesID);
		buffer.putLong(m_QuesWebID);
		pdu.WriteString(buffer, m_szNickName);
		pdu.WriteString(buffer, m_content);
		buffer.put(m_bState);
		buffer.put(m_bTextState);
		buffer.putInt(m_iAboutTimes);
		buffer.putInt(m_uStartTime);
		buffer.putInt(m_uEndTime);
		buffer.putLong(m_AnswerWebID);
		pdu.WriteString(buffer, m_szAnswerNickName);
		pdu.WriteString(buffer, m_szAnswer);
	}

	/**
	 * Must consume exactly what encode wrote, since the next record in the list starts right after
	 * it.
	 */
	public void decode(IPDU pdu, ByteBuffer buffer)
	{
		m_dwQuesID = buffer.getInt();
		m_QuesWebID = buffer.getLong();
		m_szNickName = pdu.ReadString(buffer);
		m_content = pdu.ReadString(buffer);
		m_bState = buffer.get();
		m_bTextState = buffer.get();
		m_iAboutTimes = buffer.getInt();
		m_uStartTime = buffer.getInt();
		m_uEndTime = buffer.getInt();
		m_AnswerWebID = buffer.getLong();
		m_szAnswerNickName = pdu.ReadString(buffer);
		m_szAnswer = pdu.ReadString(buffer);
	}
}
