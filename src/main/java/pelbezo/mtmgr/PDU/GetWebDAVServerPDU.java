/*
 * Asks for a data server while naming the ones to avoid: a 32-bit version, a set of denied server
 * IDs and an info map are written and read in that order.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Asks the login server for a WebDAV (data) server, leaving out the denied ones.
 */
public class GetWebDAVServerPDU extends IPDU
{
	public int dwVersion = 0;
	/**
	 * A HashSet, so a duplicate ID is kept only once and the order of IDs on the wire is not
	 * fixed.
	 */
	public Set<Integer> m_vDenyedID = new HashSet<Integer>();
	public Map<String, String> m_Info = new TreeMap<String, String>();

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_GETWEBDAVSERVER_PDU;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		buffer.putInt(dwVersion);
		WriteSet(buffer, m_vDenyedID, Integer.class);
		WriteMap(buffer, m_Info, String.class, String.class);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		dwVersion = buffer.getInt();
		ReadSet(buffer, m_vDenyedID, Integer.class);
		ReadMap(buffer, m_Info, String.class, String.class);
		return true;
	}
}
