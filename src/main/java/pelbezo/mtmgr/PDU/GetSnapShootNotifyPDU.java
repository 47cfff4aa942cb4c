/*
 * Requests a screen snapshot from one user: a short type, the eight-byte web user ID, a 32-bit ID
 * and a string parameter map follow the base step in both directions.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

/**
 * Asks user ullWebUID for a screen snapshot.
 */
public class GetSnapShootNotifyPDU extends IPDU
{
	public short wType = 0;
	public long ullWebUID = 0;
	public int dwMTID = 0;
	/**
	 * Sorted by key, so encode writes the parameters in ascending string order.
	 */
	public Map<String, String> ParamMap = new TreeMap<String, String>();

	public static final String WEBINTERFACE_PARAM_UUID = "uuid";

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_GETSNAPSHOOT_NOTIFY_PDU;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		buffer.putShort(wType);
		buffer.putLong(ullWebUID);
		buffer.putInt(dwMTID);
		WriteMap(buffer, ParamMap, String.class, String.class);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		wType = buffer.getShort();
		ullWebUID = buffer.getLong();
		dwMTID = buffer.getInt();
		ReadMap(buffer, ParamMap, String.class, String.class);
		return true;
	}
}
