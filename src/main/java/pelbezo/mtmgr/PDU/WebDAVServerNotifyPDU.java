package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * WebDAV server change: type 1 server m_dwServerID is gone, type 2 a server is back; refetch after m_dwDelayTime.
 */
public class WebDAVServerNotifyPDU extends IPDU
{
	public short m_wType = 0;
	public int m_dwServerID = 0;
	public int m_dwDelayTime = 0;

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_WEBDAVSERVER_NOTIFY_PDU;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		buffer.putShort(m_wType);
		buffer.putInt(m_dwServerID);
		buffer.putInt(m_dwDelayTime);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		m_wType = buffer.getShort();
		m_dwServerID = buffer.getInt();
		m_dwDelayTime = buffer.getInt();
		return true;
	}
}
