/*
 * Holds one question set: the owner's web user ID and nickname, start and end times, a list of
 * COneQuestion items and attribute bit flags. It is read from and written to a VPByteStream
 * through the ArchiveObj decode/encode pair, and decode reads fields in the same order encode
 * writes them. The lookup helpers scan the item list in order and match on questionId, and append
 * merges another set into this one by the same key.
 */
package pelbezo.exam;

import java.io.IOException;
import java.util.ArrayList;

import pelbezo.netobj.ArchiveObj;
import pelbezo.netobj.VPByteStream;

public class CCQuestion extends ArchiveObj {

	/**
	 * Same bit as QA_SEEANSWER, so a set decoded from a version below 2 ends up with the
	 * see-answer flag on.
	 */
	public static final int QUESTION_ATTRIB_BASE = 0x01;//默认无属性时
	public static final int QA_SEEANSWER = 0x01; //看答案并抄写  包括看错题分析
	public static final int QA_DENYMODIFY = 0x02; //不允许补交答案
	
	public ArrayList<COneQuestion> m_ItemList ;
	public long m_WebUserID ;
	public String m_wsNickName ;

	public  int m_dwStartTime ; //开始时间
	public  int m_dwEndTime ;
	
	/**
	 * Written as the first byte by encode; decode reads the stream's version into a local and
	 * leaves this field as it was.
	 */
	public Byte m_bVersion;
	public int m_dwAttributes ;
	
	public CCQuestion() {
		m_ItemList = new ArrayList<COneQuestion>();
		m_WebUserID = 0;
		m_wsNickName = "";
		m_dwStartTime = 0;
		m_dwEndTime = 0;
		m_bVersion = 2;
		m_dwAttributes = 0;
	}
	@Override
	public void decode(VPByteStream pSource) throws IOException {
		// Kept only to decide whether the trailing attribute int is present.
		int byVerion = pSource.readByte();
		m_WebUserID = pSource.readLong();
		m_wsNickName =pSource.readVPString();
		m_dwStartTime = pSource.readInt();
		m_dwEndTime =  pSource.readInt();
		
		// The item list sits between the times and the attributes, so this read must stay in this
		// position to match encode.
		m_ItemList = pSource.readVPObjList(COneQuestion.class);
		if(byVerion >= 2)
		{
			m_dwAttributes = pSource.readInt();
		}
		else {
			// Streams older than version 2 carry no attribute int, so the base flag value is used
			// instead.
			m_dwAttributes = QUESTION_ATTRIB_BASE;
		}
	}

	@Override
	public void encode(VPByteStream pTarget) throws IOException {
		// encode always writes the attribute int, so a reader only picks it up when this byte is 2
		// or more; the constructor sets 2.
		pTarget.writeByte(m_bVersion);
		pTarget.writeLong(m_WebUserID);
		pTarget.writeVPString(m_wsNickName);
		
		pTarget.writeInt(m_dwStartTime);
		pTarget.writeInt(m_dwEndTime);
		
		pTarget.writeVPObjList(m_ItemList);
		pTarget.writeInt(m_dwAttributes);
		
	}

	 /**
	  * Merges by questionId: an item whose ID already exists overwrites the first match through
	  * clone, and any other item is copied into a new COneQuestion and appended, so the source
	  * list's objects are not shared.
	  */
	 public void append(CCQuestion qries)
	{
		int nSize = qries.m_ItemList.size();
		COneQuestion oneQuestion = null;
		COneQuestion p = null;
		for (int i = 0; i < nSize; i++)
		{
			 oneQuestion = qries.m_ItemList.get(i);
			p = getOneQuestion(oneQuestion.questionId);
			if (p != null)
				p.clone(oneQuestion);
			else
			{
				p = new COneQuestion();
				p.clone(oneQuestion);
				m_ItemList.add(p);
				
			}
		}
	}
	 public void setAttribute(int nBit, boolean bSet)
	 {
		 if (bSet)
		 {
			 // Example: attributes 0x01 with nBit 0x02 set gives 0x03; clearing 0x02 from 0x03
			 // gives 0x01.
			 this.m_dwAttributes = (m_dwAttributes | nBit);
		 }
		 else
		 {
			 this.m_dwAttributes = (m_dwAttributes & ~nBit);
		 
		 }
	 }
	public boolean getAttribute(int nBit)
	{
		// True only when every bit in nBit is set: with attributes 0x01, asking for 0x03 is false,
		// and nBit 0 is always true.
		return (m_dwAttributes & nBit) == nBit;
	}
	
	 /**
	  * Returns the first non-null item with this ID, or null; a null qID throws
	  * NullPointerException on unboxing.
	  */
	 public COneQuestion getOneQuestion(Short qID)
	{
		int nSize = m_ItemList.size();
		COneQuestion ret = null;
		for (int i = 0; i < nSize; i++)
		{
			ret = m_ItemList.get(i);
			if (ret != null && ret.questionId == qID.shortValue())
			{
				return ret;
			}
		}
		return null;
	}
	
	public int getOneQuestionStdAnswer(Short qID)
	{
		int nSize = m_ItemList.size();
		int ret = 0;
		COneQuestion question = null;
		for (int i = 0; i < nSize; i++)
		{
			question = m_ItemList.get(i);
			if (question != null && question.questionId == qID.shortValue())
			{
					 ret = question.dwStdAsnwer;
					break;
			}
		}
		// 0 both when no item matches and when the stored answer is 0.
		return ret;
	}
	public float getOneQuestionMark(Short qID)
	{
		float ret = 0;
		for (int i = 0; i < m_ItemList.size(); i++)
		{
			COneQuestion question = m_ItemList.get(i);
			if (question != null && question.questionId == qID.shortValue())
			{
					// Whole marks plus hundredths: bTestMark 4 and bCentiTestMark 50 give 4.5.
					ret = question.bTestMark + question.bCentiTestMark/100f;
					break;
			}
		}
		return ret;
	}
	public int getQuestionSize()
	{
		return  m_ItemList.size();
	}

}
