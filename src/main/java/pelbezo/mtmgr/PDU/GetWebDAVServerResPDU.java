/*
 * Returns the data server information as one string, written or read after the shared base step,
 * which must succeed for either call to return true.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * Answer to GetWebDAVServerPDU: the data server list.
 */
public class GetWebDAVServerResPDU extends IPDU
{
	public String strDataSvrInfo = "";

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_GETWEBDAVSERVERRES_PDU;
	}

	@Override
	public boolean encode(ByteBuffer buffer)
	{
		if (!BaseEncode(buffer))
			return false;
		WriteString(buffer, strDataSvrInfo);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer)
	{
		if (!BaseDecode(buffer))
			return false;
		strDataSvrInfo = ReadString(buffer);
		return true;
	}
}
