/*
 * Carries a counted list of 64-bit values: encode writes the size as a short followed by each
 * value, and decode reads the size back unsigned and appends that many values.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Voting-device information of a quick test, a list of numbers.
 */
public class FasttestVotedevInfo extends IPDU
{
	/**
	 * decode appends, so any entries already present stay in front of the decoded ones.
	 */
	public List<Long> InfoVector = new ArrayList<Long>();

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_FASTTEST_VOTEDEV_INFO;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		buffer.putShort((short) InfoVector.size());
		for (Long value : InfoVector)
			buffer.putLong(value);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		int count = buffer.getShort() & 0xFFFF;
		for (int i = 0; i < count; i++)
			InfoVector.add(buffer.getLong());
		return true;
	}
}
