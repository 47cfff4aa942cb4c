package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * Status bits of one user; only the bits set in UserStatusMask are meant.
 */
public class UserStatusInfo
{
	public int TargetUserID = 0;
	public int UserStatus = 0;
	public int UserStatusMask = 0;

	public void encode(ByteBuffer buffer)
	{
		buffer.putInt(TargetUserID);
		buffer.putInt(UserStatus);
		buffer.putInt(UserStatusMask);
	}

	public void decode(ByteBuffer buffer)
	{
		TargetUserID = buffer.getInt();
		UserStatus = buffer.getInt();
		UserStatusMask = buffer.getInt();
	}
}
