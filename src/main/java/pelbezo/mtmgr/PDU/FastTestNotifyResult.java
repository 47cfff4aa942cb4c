/*
 * Reports quick-test answer counts: a type byte, the web user ID and a counted map keyed by answer
 * mask. Each entry is sent as the answer byte followed by the client and voting-device counts, and
 * decode rebuilds one FastTestUserDistribution per entry. The TreeMap makes encode emit entries in
 * ascending signed-byte key order.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

/**
 * Quick-test answer distribution: for each answer (bit mask of options) the number of users who
 * chose it. ullWebUserID is the subscribed user, 0 for the whole class.
 */
public class FastTestNotifyResult extends IPDU
{
	public byte bType = 0;
	public long ullWebUserID = 0;
	public Map<Byte, FastTestUserDistribution> ResultMap = new TreeMap<Byte, FastTestUserDistribution>();

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_FASTTEST_NOTIFY_RESULT;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		buffer.put(bType);
		buffer.putLong(ullWebUserID);
		buffer.putShort((short) ResultMap.size());
		for (Map.Entry<Byte, FastTestUserDistribution> entry : ResultMap.entrySet())
		{
			buffer.put(entry.getKey());
			buffer.putInt(entry.getValue().dwClientUserNum);
			buffer.putInt(entry.getValue().dwVoteDevUserNum);
		}
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		bType = buffer.get();
		ullWebUserID = buffer.getLong();
		// Read unsigned, so counts up to 65535 decode correctly; if an answer byte repeats in the
		// input, only its last counts are kept.
		int count = buffer.getShort() & 0xFFFF;
		for (int i = 0; i < count; i++)
		{
			byte answer = buffer.get();
			FastTestUserDistribution dist = new FastTestUserDistribution();
			dist.dwClientUserNum = buffer.getInt();
			dist.dwVoteDevUserNum = buffer.getInt();
			ResultMap.put(answer, dist);
		}
		return true;
	}
}
