package pelbezo.vote;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pelbezo.netobj.NetObject;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.VPByteStreamImpl;

/**
 * A vote shared in the meeting (class ID CVoteNetObject): status (1 open, 2 closed), title,
 * single or multiple choice, the option texts and each user's choice (bit i = option i) with the
 * text written for an option.
 * Stream form after NetObject's: status (byte), title (VP string), multiple (boolean), option
 * count (int) and texts, ballot count (int) and ballots (long web user ID, int choice, VP string).
 * A function call is the object GUID, a function code (byte) and its arguments; see FUNC_*.
 */
public class CVoteNetObject extends NetObject
{
	private static final byte FUNC_SETSTATUS = 1; // byte status
	private static final byte FUNC_VOTE = 2;      // long web user ID, int choice, VP string text

	public byte m_bStatus = 0;
	public String m_strTitle = "";
	public boolean m_bMultiple = false;
	public List<String> m_Options = new ArrayList<String>();
	private final Map<Long, Integer> m_Choices = new LinkedHashMap<Long, Integer>();
	private final Map<Long, String> m_Texts = new LinkedHashMap<Long, String>();

	@Override
	public String getNetClassName()
	{
		return "CVoteNetObject";
	}

	public boolean hasVoted(long webUserID)
	{
		return m_Choices.containsKey(webUserID);
	}

	/** Number of ballots that chose option nIndex. */
	public int getOptionCount(int nIndex)
	{
		int n = 0;
		for (int choice : m_Choices.values())
			if ((choice & (1 << nIndex)) != 0)
				n++;
		return n;
	}

	/**
	 * Keeps the user's ballot; with bSend it also goes to the other holders of the vote.
	 */
	public void vote(long webUserID, int nChoice, String strText, boolean bSend)
	{
		m_Choices.put(webUserID, nChoice);
		m_Texts.put(webUserID, strText);
		if (!bSend || m_pNetObjClient == null)
			return;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		VPByteStreamImpl s = new VPByteStreamImpl(out);
		try
		{
			s.writeVPGuid(m_NetClassID);
			s.writeByte(FUNC_VOTE);
			s.writeLong(webUserID);
			s.writeInt(nChoice);
			s.writeVPString(strText);
		}
		catch (IOException e)
		{
			return;
		}
		m_pNetObjClient.callFunction(out.toByteArray(), true);
	}

	@Override
	public void encode(VPByteStream out) throws IOException
	{
		super.encode(out);
		out.writeByte(m_bStatus);
		out.writeVPString(m_strTitle);
		out.writeBoolean(m_bMultiple);
		out.writeInt(m_Options.size());
		for (String s : m_Options)
			out.writeVPString(s);
		out.writeInt(m_Choices.size());
		for (Map.Entry<Long, Integer> e : m_Choices.entrySet())
		{
			out.writeLong(e.getKey());
			out.writeInt(e.getValue());
			String text = m_Texts.get(e.getKey());
			out.writeVPString(text == null ? "" : text);
		}
	}

	@Override
	public void decode(VPByteStream in) throws IOException
	{
		super.decode(in);
		m_bStatus = in.readByte();
		m_strTitle = in.readVPString();
		m_bMultiple = in.readBoolean();
		m_Options.clear();
		for (int n = in.readInt(); n > 0; n--)
			m_Options.add(in.readVPString());
		m_Choices.clear();
		m_Texts.clear();
		for (int n = in.readInt(); n > 0; n--)
		{
			long id = in.readLong();
			m_Choices.put(id, in.readInt());
			m_Texts.put(id, in.readVPString());
		}
	}

	@Override
	public void onCallProcedure(VPByteStream msg)
	{
		try
		{
			byte nFunc = msg.readByte();
			if (nFunc == FUNC_SETSTATUS)
				m_bStatus = msg.readByte();
			else if (nFunc == FUNC_VOTE)
				vote(msg.readLong(), msg.readInt(), msg.readVPString(), false);
			else
				return;
		}
		catch (IOException e)
		{
			return;
		}
		VoteMgr.getInstance().onVoteChanged(this);
	}
}
