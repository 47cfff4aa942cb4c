package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The same status change (UserStatus under UserStatusMask) for a group of users.
 */
public class NotifyUserStatusInfoMassPDU extends IPDU
{
	/**
	 * IDs per PDU, so that one batch fits the 2000-byte buffer of Room.sendPDU2.
	 */
	public static final int MAX_USERS = 400;

	public int ReqSourceUserID = 0;
	public int UserStatus = 0;
	public int UserStatusMask = 0;
	public List<Integer> UserIDVector = new ArrayList<Integer>();

	/**
	 * Returns true when the batch is full and must be sent.
	 */
	public boolean addUserID(int dwUserID)
	{
		UserIDVector.add(dwUserID);
		return UserIDVector.size() >= MAX_USERS;
	}

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_Notify_UserStatusInfoMass;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		buffer.putInt(ReqSourceUserID);
		buffer.putInt(UserStatus);
		buffer.putInt(UserStatusMask);
		buffer.putShort((short) UserIDVector.size());
		for (Integer id : UserIDVector)
			buffer.putInt(id);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		ReqSourceUserID = buffer.getInt();
		UserStatus = buffer.getInt();
		UserStatusMask = buffer.getInt();
		int count = buffer.getShort() & 0xFFFF;
		for (int i = 0; i < count; i++)
			UserIDVector.add(buffer.getInt());
		return true;
	}
}
