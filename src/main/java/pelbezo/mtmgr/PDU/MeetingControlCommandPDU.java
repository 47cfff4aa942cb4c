/*
 * Carries one synchronisation event: five 32-bit fields for the command, sender, receiver, a
 * number and a timestamp, then a string. Each is written after the base step and read back in the
 * same order, and either call returns false if the base step fails.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * A synchronisation event (SyncMgr FUNCTION_CALL_SYNCEVENT) from dwFromUserID to dwToUserID
 * (0 = everyone), with a number and a string.
 */
public class MeetingControlCommandPDU extends IPDU
{
	public int dwCommand = 0;
	public int dwFromUserID = 0;
	public int dwToUserID = 0;
	public int dwUserData = 0;
	public int dwTimeStamp = 0;
	public String StringData = "";

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_Notify_SyncControlByCMD;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		buffer.putInt(dwCommand);
		buffer.putInt(dwFromUserID);
		buffer.putInt(dwToUserID);
		buffer.putInt(dwUserData);
		buffer.putInt(dwTimeStamp);
		WriteString(buffer, StringData);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		dwCommand = buffer.getInt();
		dwFromUserID = buffer.getInt();
		dwToUserID = buffer.getInt();
		dwUserData = buffer.getInt();
		dwTimeStamp = buffer.getInt();
		StringData = ReadString(buffer);
		return true;
	}
}
