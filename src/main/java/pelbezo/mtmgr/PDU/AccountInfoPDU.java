package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

/**
 * Forward PDU: CommandID 0 asks TargetUserID (0 = everyone) for the account items whose keys are in
 * InfoMap (1 unit, 2 class, 3 contact); CommandID 1 is the answer.
 */
public class AccountInfoPDU extends IPDU
{
	public byte CommandID = 0;
	public int SourceUserID = 0;
	public int TargetUserID = 0;
	public Map<Byte, String> InfoMap = new TreeMap<Byte, String>();

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_AccountInfo;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		buffer.put(CommandID);
		buffer.putInt(SourceUserID);
		buffer.putInt(TargetUserID);
		WriteMap(buffer, InfoMap, Byte.class, String.class);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		CommandID = buffer.get();
		SourceUserID = buffer.getInt();
		TargetUserID = buffer.getInt();
		ReadMap(buffer, InfoMap, Byte.class, String.class);
		return true;
	}
}
