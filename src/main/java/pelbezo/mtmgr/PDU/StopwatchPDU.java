/*
 * Serializes a stopwatch message with command 0x8262. After the base header it carries a type, a
 * timestamp, a web ID and a string map, and decode reads them back in the same order that encode
 * writes them.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

public class StopwatchPDU extends IPDU {
	public final static int STOPWATCH_TYPE_NONE = 0;
	public final static int STOPWATCH_TYPE_TIMER = 1;
	public final static int STOPWATCH_TYPE_COUNTDOWN = 2;

	public short m_wType;
	public int m_dwTimeStamp;
	public long m_ullWebID;
	public Map<String, String> m_Info = new TreeMap<String, String>();

	@Override
	public void init() {
		m_Cmd = (short) 0x8262;
	}

	@Override
	public boolean encode(ByteBuffer buffer) {
		if (!BaseEncode(buffer)){
			return false;
		}

		buffer.putShort(m_wType);
		buffer.putInt(m_dwTimeStamp);
		buffer.putLong(m_ullWebID);
		// The count takes one byte and decode reads it as signed, so a map with more than 127
		// entries does not round-trip.
		buffer.put((byte) m_Info.size());

		for(Map.Entry<String, String> entry : m_Info.entrySet()) {
			WriteString(buffer, entry.getKey());
			WriteString(buffer, entry.getValue());
		}
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer) {
		if (!BaseDecode(buffer)){
			return false;
		}
		m_wType = buffer.getShort();
		m_dwTimeStamp = buffer.getInt();
		m_ullWebID = buffer.getLong();
		m_Info.clear();
		// A buffer that ends right after the fixed fields decodes as an empty map.
		if (!buffer.hasRemaining()) {
			return true;
		}

		int nIndex = 0;
		int nSize = buffer.get();

		for (nIndex = 0; nIndex < nSize; nIndex++) {
			String strKey = ReadString(buffer);
			String strVal = ReadString(buffer);
			m_Info.put(strKey, strVal);
		}
		return true;
	}
}
