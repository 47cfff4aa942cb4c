/*
 * Stores one question's answer as a bit mask and streams it as a short question ID followed by an
 * int mask; choosing options 0 and 2 gives 5.
 */
package pelbezo.exam;

import java.io.IOException;

import pelbezo.netobj.ArchiveObj;
import pelbezo.netobj.VPByteStream;

/**
 * A user's answer to one question: bit i = option i chosen.
 */
public class COneAnswer extends ArchiveObj
{
	public short questionId = 0;
	public int dwAsnwer = 0;

	public int getQuestionAns()
	{
		return dwAsnwer;
	}

	@Override
	public void decode(VPByteStream in) throws IOException
	{
		questionId = in.readShort();
		dwAsnwer = in.readInt();
	}

	@Override
	public void encode(VPByteStream out) throws IOException
	{
		out.writeShort(questionId);
		out.writeInt(dwAsnwer);
	}
}
