/*
 * Carries synchronised-control data in chunks. Six 32-bit header fields give the command, the
 * sender, the timestamp and where this chunk sits in the whole table, followed by a counted list
 * of ControlInfo entries that decode appends in wire order.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Synchronised controls (SyncMgr FUNCTION_* commands): a request for all of them, a change of some,
 * or a chunk of the server's table (entries dwPos .. dwPos + dwCurrentNum of dwTotal).
 */
public class MeetingControlInfoPDU extends IPDU
{
	public int dwCommand = 0;
	public int dwFromUser = 0;
	public int dwTimeStamp = 0;
	public int dwTotal = 0;
	/**
	 * Example: a table of 250 entries sent in chunks of 100 has a third chunk with dwPos 200 and
	 * dwCurrentNum 50.
	 */
	public int dwPos = 0;
	/**
	 * An independent field: encode writes it as given, and the list length is written separately
	 * from SyncList.size().
	 */
	public int dwCurrentNum = 0;
	public List<ControlInfo> SyncList = new ArrayList<ControlInfo>();

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_Notify_SyncObjectByCMD;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		buffer.putInt(dwCommand);
		buffer.putInt(dwFromUser);
		buffer.putInt(dwTimeStamp);
		buffer.putInt(dwTotal);
		buffer.putInt(dwPos);
		buffer.putInt(dwCurrentNum);
		buffer.putShort((short) SyncList.size());
		// Each entry is sent as its name string, two 32-bit values, then its string data.
		for (ControlInfo info : SyncList)
		{
			WriteString(buffer, info.Name);
			buffer.putInt(info.dwUserData1);
			buffer.putInt(info.dwUserData2);
			WriteString(buffer, info.StringData);
		}
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		dwCommand = buffer.getInt();
		dwFromUser = buffer.getInt();
		dwTimeStamp = buffer.getInt();
		dwTotal = buffer.getInt();
		dwPos = buffer.getInt();
		dwCurrentNum = buffer.getInt();
		int count = buffer.getShort() & 0xFFFF;
		for (int i = 0; i < count; i++)
		{
			ControlInfo info = new ControlInfo();
			info.Name = ReadString(buffer);
			info.dwUserData1 = buffer.getInt();
			info.dwUserData2 = buffer.getInt();
			info.StringData = ReadString(buffer);
			SyncList.add(info);
		}
		return true;
	}
}
