package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

/**
 * One piece of a chat message (text, emotion, image, voice ...): its content and its properties
 * (ChatPDU.CON* keys). On the wire: the content string, then the property map.
 */
public class ChatInfo
{
	public String m_content = "";
	public Map<String, String> PropMap = new TreeMap<String, String>();

	public boolean encode(IPDU pdu, ByteBuffer buffer)
	{
		return pdu.WriteString(buffer, m_content) && pdu.WriteMap(buffer, PropMap, String.class, String.class);
	}

	public boolean decode(IPDU pdu, ByteBuffer buffer)
	{
		m_content = pdu.ReadString(buffer);
		return pdu.ReadMap(buffer, PropMap, String.class, String.class);
	}
}
