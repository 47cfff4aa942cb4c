/*
 * Batches behaviour records for one web user and role. encode writes the shared ID and role once,
 * then a short record count, then each record's name, value, time and info map. decode reverses
 * this and copies the header ID and role into every record it builds. getLen sizes a record from
 * the GBK byte lengths of its strings.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A batch of user-behaviour records of one web user and role.
 */
public class ClientBehaviorNotifyPDU extends IPDU
{
	public static class ClientBehavior
	{
		/**
		 * Not sent per record: encode ignores it and decode fills it from the PDU header, as it
		 * does wRole.
		 */
		public long ullWebID = 0;
		public short wRole = 0;
		public String strBehaviorName = "";
		public int dwBehaviorValue = 0;
		public int dwBehaviorTime = 0;
		public Map<String, String> strInfoMap = new TreeMap<String, String>();

		/**
		 * Bytes this record takes on the wire.
		 */
		public int getLen()
		{
			// Example: name "join" (4 GBK bytes) with an empty map gives 2 + 4 + 4 + 4 + 1 = 15;
			// each map entry then adds 4 plus the byte lengths of its key and value.
			int len = 2 + gbkLen(strBehaviorName) + 4 + 4 + 1;
			for (Map.Entry<String, String> entry : strInfoMap.entrySet())
				len += 2 + gbkLen(entry.getKey()) + 2 + gbkLen(entry.getValue());
			return len;
		}

		private static int gbkLen(String s)
		{
			// A null string counts as zero bytes; any other string is measured after GBK encoding,
			// so a non-ASCII character can count as more than one byte.
			return s == null ? 0 : s.getBytes(Charset.forName("GBK")).length;
		}
	}

	public long m_ullWebID = 0;
	public short m_wRole = 0;
	public List<ClientBehavior> m_Behaviors_L = new ArrayList<ClientBehavior>();

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_CLIENT_BEHAVIOR_NOTIFY_PDU;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		buffer.putLong(m_ullWebID);
		buffer.putShort(m_wRole);
		buffer.putShort((short) m_Behaviors_L.size());
		for (ClientBehavior behavior : m_Behaviors_L)
		{
			WriteString(buffer, behavior.strBehaviorName);
			buffer.putInt(behavior.dwBehaviorValue);
			buffer.putInt(behavior.dwBehaviorTime);
			WriteMap(buffer, behavior.strInfoMap, String.class, String.class);
		}
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		m_ullWebID = buffer.getLong();
		m_wRole = buffer.getShort();
		int count = buffer.getShort() & 0xFFFF;
		for (int i = 0; i < count; i++)
		{
			ClientBehavior behavior = new ClientBehavior();
			behavior.ullWebID = m_ullWebID;
			behavior.wRole = m_wRole;
			behavior.strBehaviorName = ReadString(buffer);
			behavior.dwBehaviorValue = buffer.getInt();
			behavior.dwBehaviorTime = buffer.getInt();
			ReadMap(buffer, behavior.strInfoMap, String.class, String.class);
			m_Behaviors_L.add(behavior);
		}
		return true;
	}
}
