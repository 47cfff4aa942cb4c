/*
 * Catches the GetServerInfo reply on the login-server connection: connect, disconnect and a reply
 * that decodes each set the event that Room waits on, and the decoded reply is stored first.
 */
package pelbezo.mtmgr;

import java.nio.ByteBuffer;

import pelbezo.common.VPLog;
import pelbezo.mtmgr.PDU.CMD_PDU_Value;
import pelbezo.mtmgr.PDU.GetServerInfoResPDU;
import pelbezo.wcp.IWCPConnection;

/**
 * Sink of the login-server connection ('A'): keeps the GetServerInfo reply for Room.
 */
public final class RoomWCPConnectionLoginSink extends WCPConnectionSinkBase
{
	public volatile GetServerInfoResPDU m_ResPDU = null;

	public void onConnect(IWCPConnection pConnection, int dwReason)
	{
		m_Reason = dwReason;
		setEvent();
	}

	public void onDisconnect(IWCPConnection pConnection, int dwReason)
	{
		VPLog.logI("-Login OnDisconnect Reason=%d", dwReason);
		// Wakes any waiter, so it returns without a reply and m_ResPDU keeps its old value.
		setEvent();
	}

	public void onReceive(IWCPConnection pConnection, ByteBuffer bb)
	{
		// getShort with an index reads the command code without moving the position, so decode
		// starts at the command; order() also sets the buffer's byte order for decode.
		if (bb.remaining() < 2 || bb.order(java.nio.ByteOrder.LITTLE_ENDIAN).getShort(bb.position()) != CMD_PDU_Value.CMD_GETSERVERINFORESEX_PDU)
		{
			return;
		}
		GetServerInfoResPDU pdu = new GetServerInfoResPDU();
		if (pdu.decode(bb))
		{
			// Stored before setEvent, so a waiter that wakes finds the reply.
			m_ResPDU = pdu;
			setEvent();
		}
	}
}
