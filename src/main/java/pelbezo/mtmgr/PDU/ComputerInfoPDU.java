/*
 * Reports device details as a sorted name/value map together with a 32-bit user ID and a 64-bit
 * web user ID, written and read in that order after the base step.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

/**
 * The client's device information as name/value properties.
 */
public class ComputerInfoPDU extends IPDU
{
	public int dwUserID = 0;
	public long ullWebUserID = 0;
	public Map<String, String> PropMap = new TreeMap<String, String>();

	/**
	 * A null value is stored as an empty string; adding a name twice keeps only the later value.
	 */
	public void AddProp(String name, String value)
	{
		PropMap.put(name, value == null ? "" : value);
	}

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_StatComputeInfo;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		buffer.putInt(dwUserID);
		buffer.putLong(ullWebUserID);
		WriteMap(buffer, PropMap, String.class, String.class);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		dwUserID = buffer.getInt();
		ullWebUserID = buffer.getLong();
		ReadMap(buffer, PropMap, String.class, String.class);
		return true;
	}
}
