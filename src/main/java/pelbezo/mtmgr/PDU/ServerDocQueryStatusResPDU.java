/*
 * Returns the conversion status of each server document as a map from document database ID string
 * to one status byte, written after the BaseEncode header by WriteMap and read back by ReadMap.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

/**
 * Conversion status of each server document, by document database ID.
 */
public class ServerDocQueryStatusResPDU extends IPDU
{
	/**
	 * decode passes this instance to ReadMap; as a TreeMap it iterates in ID order.
	 */
	public Map<String, Byte> m_DocDBID_Status_map = new TreeMap<String, Byte>();

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_SERVERDOC_QUERY_STATUS_RES_PDU;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		WriteMap(buffer, m_DocDBID_Status_map, String.class, Byte.class);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		ReadMap(buffer, m_DocDBID_Status_map, String.class, Byte.class);
		return true;
	}
}
