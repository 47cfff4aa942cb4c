/*
 * Delivers a login-server notice as a short type plus a string map of details. The type comes
 * before the map in both encode and decode, and both run only after the shared base step succeeds,
 * returning false otherwise.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

/**
 * Login-server notice: type 1 server "sid" is gone, type 2 it is back, refetch after "dtime".
 */
public class Login2ClientNotifyPDU extends IPDU
{
	public short m_wType = 0;
	public Map<String, String> m_NotifyInfo = new TreeMap<String, String>();

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_LOGIN2CLIENT_NOTIFY_PDU;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		buffer.putShort(m_wType);
		WriteMap(buffer, m_NotifyInfo, String.class, String.class);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		m_wType = buffer.getShort();
		ReadMap(buffer, m_NotifyInfo, String.class, String.class);
		return true;
	}
}
