/*
 * Holds one user's answer sheet for a class test and turns it to and from bytes. decode must read
 * the fields in the order encode writes them (web user ID, nickname, answer time, answer list), or
 * a saved sheet will not read back.
 */
package pelbezo.exam;

import java.io.IOException;
import java.util.ArrayList;

import pelbezo.netobj.ArchiveObj;
import pelbezo.netobj.VPByteStream;

/**
 * One user's answer sheet of a class test (also the local answer file of TestViewController).
 */
public class CUserAnswer extends ArchiveObj
{
	public long m_WebUserID = 0;
	public String m_wsNickName = "";
	public int m_dwAnswerTime = 0;
	public ArrayList<COneAnswer> m_ItemList = new ArrayList<COneAnswer>();

	/**
	 * Searches the list in order and returns the first non-null answer for questionId. Returns
	 * null when no answer matches, including when the list is empty.
	 */
	public COneAnswer getOneAnswer(short questionId)
	{
		for (COneAnswer a : m_ItemList)
			if (a != null && a.questionId == questionId)
				return a;
		return null;
	}

	@Override
	public void decode(VPByteStream in) throws IOException
	{
		m_WebUserID = in.readLong();
		m_wsNickName = in.readVPString();
		m_dwAnswerTime = in.readInt();
		m_ItemList = in.readVPObjList(COneAnswer.class);
	}

	@Override
	public void encode(VPByteStream out) throws IOException
	{
		out.writeLong(m_WebUserID);
		out.writeVPString(m_wsNickName);
		out.writeInt(m_dwAnswerTime);
		out.writeVPObjList(m_ItemList);
	}
}
