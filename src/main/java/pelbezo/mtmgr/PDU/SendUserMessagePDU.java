/*
 * Forwards a command as a map of string keys to string values, written after the BaseEncode header
 * with WriteMap and read back with ReadMap. The constants take their values from ChatPDU, so both
 * messages use the same keys and values.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

/**
 * Forward PDU carrying commands as properties (kick-out, assistant operations).
 * The keys and values are those of ChatPDU.
 */
public class SendUserMessagePDU extends IPDU
{
	/**
	 * decode fills this same instance through ReadMap. A TreeMap iterates its keys in sorted
	 * order, so the order of insertion does not matter.
	 */
	public Map<String, String> PropMap = new TreeMap<String, String>();

	/**
	 * These are plain aliases; a change in ChatPDU carries over here when this class is compiled
	 * again.
	 */
	public static final String CMDKICKOUT = ChatPDU.CMDKICKOUT;
	public static final String CMDASSIST_OPT = ChatPDU.CMDASSIST_OPT;
	public static final String CMDASSIST_RESPONSE = ChatPDU.CMDASSIST_RESPONSE;
	public static final String ASSIST_OPT_CPS = ChatPDU.ASSIST_OPT_CPS;
	public static final String ASSIST_OPT_SWTDOC = ChatPDU.ASSIST_OPT_SWTDOC;
	public static final String ASSIST_OPT_NEXT = ChatPDU.ASSIST_OPT_NEXT;
	public static final String ASSIST_OPT_PREV = ChatPDU.ASSIST_OPT_PREV;
	public static final String ASSIST_RESPONSE_UPPIC = ChatPDU.ASSIST_RESPONSE_UPPIC;
	public static final String ASSIST_RESPONSE_DLPIC = ChatPDU.ASSIST_RESPONSE_DLPIC;
	public static final String ASSIST_RESPONSE_PICERR = ChatPDU.ASSIST_RESPONSE_PICERR;

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_SendUserMessage;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		WriteMap(buffer, PropMap, String.class, String.class);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		ReadMap(buffer, PropMap, String.class, String.class);
		return true;
	}
}
