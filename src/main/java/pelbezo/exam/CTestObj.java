package pelbezo.exam;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import pelbezo.netobj.NetObject;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.VPByteStreamImpl;

/**
 * The class test shared in the meeting (class ID CCTestObj): its status (1 begun, 2 closed), the
 * question set and the users' answer sheets.
 * Stream form after NetObject's: status (byte), answer-change times (int), the question set and
 * the answer sheets (object list).
 * A function call is the object GUID, a function code (byte) and its arguments; see FUNC_*.
 */
public class CTestObj extends NetObject
{
	private static final byte FUNC_SETSTATUS = 1;        // byte status
	private static final byte FUNC_CLEAN = 2;
	private static final byte FUNC_CLEANANS = 3;
	private static final byte FUNC_ADDUSERANSWER = 4;    // CUserAnswer
	private static final byte FUNC_ADDQUESTION = 5;      // CCQuestion (merged by question id)
	private static final byte FUNC_CHANGESTDANSWER = 6;  // CCQuestion (new standard answers)
	private static final byte FUNC_SETCHANGEANSTIMES = 7; // int

	public CCQuestion m_Question = new CCQuestion();
	private byte m_bStatus = 0;
	private int m_nChangeAnsTimes = 0;
	private ArrayList<CUserAnswer> m_UserAnswers = new ArrayList<CUserAnswer>();
	private ICTestEvent m_EventCallback = null;

	/**
	 * CTestMgr tells the test apart by this simple name; on the wire the class ID is CCTestObj.
	 */
	@Override
	public String getNetClassName()
	{
		return "CTestObj";
	}

	public void setEventCallback(ICTestEvent callback)
	{
		m_EventCallback = callback;
	}

	public CCQuestion getQuestion()
	{
		return m_Question;
	}

	public byte getStatus()
	{
		return m_bStatus;
	}

	/** How many times the teacher let the answers be changed. */
	public int getChangeAnsTimes()
	{
		return m_nChangeAnsTimes;
	}

	public CUserAnswer getUserAnswer(long webUserID)
	{
		for (CUserAnswer a : m_UserAnswers)
			if (a.m_WebUserID == webUserID)
				return a;
		return null;
	}

	public COneAnswer getUserOneAnswer(long webUserID, short questionId)
	{
		CUserAnswer a = getUserAnswer(webUserID);
		return a == null ? null : a.getOneAnswer(questionId);
	}

	/**
	 * Replaces the user's earlier sheet; with bSend the sheet also goes to the other holders.
	 */
	public void addUserAnswer(CUserAnswer pAnswer, boolean bSend, int nHop)
	{
		CUserAnswer old = getUserAnswer(pAnswer.m_WebUserID);
		if (old != null)
			m_UserAnswers.remove(old);
		m_UserAnswers.add(pAnswer);
		if (bSend && m_pNetObjClient != null)
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			VPByteStreamImpl s = new VPByteStreamImpl(out);
			try
			{
				s.writeVPGuid(m_NetClassID);
				s.writeByte(FUNC_ADDUSERANSWER);
				pAnswer.encode(s);
			}
			catch (IOException e)
			{
				return;
			}
			m_pNetObjClient.callFunction(out.toByteArray(), true);
		}
		if (m_EventCallback != null)
			m_EventCallback.onCTestAddUserAnswer(pAnswer);
	}

	@Override
	public void encode(VPByteStream out) throws IOException
	{
		super.encode(out);
		out.writeByte(m_bStatus);
		out.writeInt(m_nChangeAnsTimes);
		m_Question.encode(out);
		out.writeVPObjList(m_UserAnswers);
	}

	@Override
	public void decode(VPByteStream in) throws IOException
	{
		super.decode(in);
		m_bStatus = in.readByte();
		m_nChangeAnsTimes = in.readInt();
		m_Question = new CCQuestion();
		m_Question.decode(in);
		m_UserAnswers = in.readVPObjList(CUserAnswer.class);
	}

	@Override
	public void onCallProcedure(VPByteStream msg)
	{
		try
		{
			byte nFunc = msg.readByte();
			switch (nFunc)
			{
			case FUNC_SETSTATUS:
				m_bStatus = msg.readByte();
				if (m_EventCallback != null)
					m_EventCallback.onCTestSetStatus(m_bStatus);
				break;
			case FUNC_CLEAN:
				m_Question = new CCQuestion();
				m_UserAnswers.clear();
				if (m_EventCallback != null)
					m_EventCallback.onCTestClean();
				break;
			case FUNC_CLEANANS:
				m_UserAnswers.clear();
				if (m_EventCallback != null)
					m_EventCallback.onCTestCleanAns();
				break;
			case FUNC_ADDUSERANSWER:
			{
				CUserAnswer a = new CUserAnswer();
				a.decode(msg);
				addUserAnswer(a, false, 0);
				break;
			}
			case FUNC_ADDQUESTION:
			case FUNC_CHANGESTDANSWER:
			{
				CCQuestion q = new CCQuestion();
				q.decode(msg);
				m_Question.append(q);
				if (m_EventCallback == null)
					break;
				if (nFunc == FUNC_ADDQUESTION)
					m_EventCallback.onCTestAddQuestion();
				else
					m_EventCallback.onCTestChangeStdAnswer();
				break;
			}
			case FUNC_SETCHANGEANSTIMES:
				m_nChangeAnsTimes = msg.readInt();
				if (m_EventCallback != null)
					m_EventCallback.onCTestSetChangeAnsTimes(m_nChangeAnsTimes);
				break;
			default:
				break;
			}
		}
		catch (IOException e)
		{
			// an incomplete call changes nothing more
		}
	}
}
