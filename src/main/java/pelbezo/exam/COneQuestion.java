package pelbezo.exam;

import java.io.IOException;

import pelbezo.netobj.ArchiveObj;
import pelbezo.netobj.VPByteStream;

/**
 * One question of a class test: its id, type (1 and 3 single choice), the number of options minus
 * one, the standard answer (bit i = option i) and its mark (whole part and hundredths).
 */
public class COneQuestion extends ArchiveObj
{
	public short questionId = 0;
	public byte questionType = 0;
	public byte bAsnwerNum = 0;
	public int dwStdAsnwer = 0;
	public byte bTestMark = 0;
	public byte bCentiTestMark = 0;

	public void clone(COneQuestion src)
	{
		questionId = src.questionId;
		questionType = src.questionType;
		bAsnwerNum = src.bAsnwerNum;
		dwStdAsnwer = src.dwStdAsnwer;
		bTestMark = src.bTestMark;
		bCentiTestMark = src.bCentiTestMark;
	}

	@Override
	public void decode(VPByteStream in) throws IOException
	{
		questionId = in.readShort();
		questionType = in.readByte();
		bAsnwerNum = in.readByte();
		dwStdAsnwer = in.readInt();
		bTestMark = in.readByte();
		bCentiTestMark = in.readByte();
	}

	@Override
	public void encode(VPByteStream out) throws IOException
	{
		out.writeShort(questionId);
		out.writeByte(questionType);
		out.writeByte(bAsnwerNum);
		out.writeInt(dwStdAsnwer);
		out.writeByte(bTestMark);
		out.writeByte(bCentiTestMark);
	}
}
