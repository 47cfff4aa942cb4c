/*
 * Subscribes to or unsubscribes from one user's quick-test answers: the action byte comes first,
 * then the requesting and the watched web user IDs as eight-byte values, in the same order for
 * encode and decode.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * bAction 1 subscribes to, 2 unsubscribes from the answers of one user (CMD_PDU_Value.FS_TYPE_*).
 */
public class FastTestSubscribSomeOne extends IPDU
{
	public byte bAction = 0;
	public long ullRequestWebUserID = 0;
	public long ullSubscribWebUserID = 0;

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_FASTTEST_SUBSCRIB_SOMEONE;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		buffer.put(bAction);
		buffer.putLong(ullRequestWebUserID);
		buffer.putLong(ullSubscribWebUserID);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		bAction = buffer.get();
		ullRequestWebUserID = buffer.getLong();
		ullSubscribWebUserID = buffer.getLong();
		return true;
	}
}
