/*
 * Catches one reply on a login-server connection: connect and disconnect set the event, and a
 * GetWebDAVServer reply that decodes is stored in m_ResPDU before the event is set.
 */
package pelbezo.mtmgr;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import pelbezo.mtmgr.PDU.CMD_PDU_Value;
import pelbezo.mtmgr.PDU.GetWebDAVServerResPDU;
import pelbezo.wcp.IWCPConnection;

/**
 * Sink of the second login-server connection of Room.getWebDAVServer: keeps the reply.
 */
public final class RoomWCPConnectionGetWebDAVServerSink extends WCPConnectionSinkBase
{
	public volatile GetWebDAVServerResPDU m_ResPDU = null;

	public void onConnect(IWCPConnection pConnection, int dwReason)
	{
		m_Reason = dwReason;
		setEvent();
	}

	public void onDisconnect(IWCPConnection pConnection, int dwReason)
	{
		// Setting the event here lets a caller in waitFor return at once instead of waiting out
		// its timeout.
		setEvent();
	}

	public void onReceive(IWCPConnection pConnection, ByteBuffer bb)
	{
		// Peeks at the little-endian command code without moving the position, so decode still
		// sees the whole message; other codes and messages under 2 bytes are dropped.
		if (bb.remaining() < 2 || bb.order(ByteOrder.LITTLE_ENDIAN).getShort(bb.position()) != CMD_PDU_Value.CMD_GETWEBDAVSERVERRES_PDU)
		{
			return;
		}
		GetWebDAVServerResPDU pdu = new GetWebDAVServerResPDU();
		if (pdu.decode(bb))
		{
			m_ResPDU = pdu;
			setEvent();
		}
	}
}
