/*
 * Carries status records for many users as a short count followed by each UserStatusInfo, whose
 * own encode and decode define the record layout; decode appends one new record per counted entry.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Status bits of many users (the server's full list).
 */
public class NotifyUserStatusInfoEXPDU extends IPDU
{
	public List<UserStatusInfo> StatusInfoArray = new ArrayList<UserStatusInfo>();

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_Notify_UserStatusInfoEX;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		buffer.putShort((short) StatusInfoArray.size());
		for (UserStatusInfo info : StatusInfoArray)
			info.encode(buffer);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		// Read unsigned, so a stored short of -1 yields 65535 records to read.
		int count = buffer.getShort() & 0xFFFF;
		for (int i = 0; i < count; i++)
		{
			UserStatusInfo info = new UserStatusInfo();
			info.decode(buffer);
			StatusInfoArray.add(info);
		}
		return true;
	}
}
