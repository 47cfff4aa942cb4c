package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * Changes the status bits of one user; ReqSourceUserID is the user who changes them.
 */
public class NotifyUserStatusInfoPDU extends IPDU
{
	public int ReqSourceUserID = 0;
	public UserStatusInfo UserStatusInfoData = new UserStatusInfo();

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_Notify_UserStatusInfo;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		buffer.putInt(ReqSourceUserID);
		UserStatusInfoData.encode(buffer);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		ReqSourceUserID = buffer.getInt();
		UserStatusInfoData.decode(buffer);
		return true;
	}
}
