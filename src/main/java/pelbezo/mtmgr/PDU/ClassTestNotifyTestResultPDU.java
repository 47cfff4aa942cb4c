/*
 * Carries a student's class-test standing as three 16-bit counts followed by a counted list of
 * nickname and score pairs. encode writes the list size as a short before the entries; decode
 * reads that size back unsigned and appends one UserInfo per entry in the order received.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Class-test ranking: how many scored higher, the same and lower than the asking student, and the
 * ranking list in descending score order.
 */
public class ClassTestNotifyTestResultPDU extends IPDU
{
	/**
	 * One ranking entry; on the wire its nickname string comes before a four-byte float score.
	 */
	public static class UserInfo
	{
		public String strNickName = "";
		public float fScore = 0;
	}

	public short wHighNum = 0;
	public short wSameNum = 0;
	public short wLowNum = 0;
	public List<UserInfo> UserInfo_Vector = new ArrayList<UserInfo>();

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_CLASSTEST_NOTIFY_TESTRESULT;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		buffer.putShort(wHighNum);
		buffer.putShort(wSameNum);
		buffer.putShort(wLowNum);
		buffer.putShort((short) UserInfo_Vector.size());
		for (UserInfo info : UserInfo_Vector)
		{
			WriteString(buffer, info.strNickName);
			buffer.putFloat(info.fScore);
		}
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		wHighNum = buffer.getShort();
		wSameNum = buffer.getShort();
		wLowNum = buffer.getShort();
		// Masking makes the count unsigned: a stored short of -2 (0xFFFE) becomes 65534, so counts
		// above 32767 survive the round trip.
		int count = buffer.getShort() & 0xFFFF;
		for (int i = 0; i < count; i++)
		{
			UserInfo info = new UserInfo();
			info.strNickName = ReadString(buffer);
			info.fScore = buffer.getFloat();
			UserInfo_Vector.add(info);
		}
		return true;
	}
}
