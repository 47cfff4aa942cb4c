package pelbezo.mtmgr;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

import pelbezo.common.VPLog;
import pelbezo.mtmgr.PDU.CMD_PDU_Value;
import pelbezo.mtmgr.PDU.NotifyJoinMeetingPUD;
import pelbezo.wcp.IWCPConnection;

/**
 * Sink of the command connection ('1'). The join reply is kept for Room; every other message goes
 * to the room sink as it arrived (position at the command), with its command code. Bulk data
 * (0x8401), which Room.sendBulkData splits into pieces, is first put together again: the room
 * sink gets one message "short cmd, int userID, BULKCONTROLDATA{channel, 0, total}, data".
 */
public final class RoomWCPConnectionCommandSink extends WCPConnectionSinkBase
{
	public volatile NotifyJoinMeetingPUD m_ResPDU = null;
	private final Map<Long, ByteBuffer> m_BulkParts = new HashMap<Long, ByteBuffer>(); // key: user ID, channel

	/**
	 * Must match the command case (49) in MtMgrWorkThread.onDisconnect, which asks for a relogin.
	 */
	public RoomWCPConnectionCommandSink()
	{
		m_ConType = 49;
	}

	public void onConnect(IWCPConnection pConnection, int dwReason)
	{
		m_Reason = dwReason;
		setEvent();
	}

	public void onDisconnect(IWCPConnection pConnection, int dwReason)
	{
		VPLog.logI("-Command OnDisconnect Reason=%d", dwReason);
		m_RoomWorkThread.postMessage(MtMgrWorkThread.EHandler.OP_ONDISCONNECT, m_ConType, dwReason, pConnection);
	}

	public void onReceive(IWCPConnection pConnection, ByteBuffer bb)
	{
		if (bb.remaining() < 2)
		{
			return;
		}
		short cmd = bb.order(ByteOrder.LITTLE_ENDIAN).getShort(bb.position());
		if (cmd == CMD_PDU_Value.CMD_Notify_JoinMeeting)
		{
			NotifyJoinMeetingPUD pdu = new NotifyJoinMeetingPUD();
			if (pdu.decode(bb))
			{
				m_ResPDU = pdu;
				setEvent();
			}
			return;
		}
		if (cmd == CMD_PDU_Value.CMD_SendBulkData && (bb = joinBulkData(bb)) == null)
		{
			return;
		}
		if (m_Room != null && m_Room.m_RoomSink != null)
		{
			m_Room.m_RoomSink.onReceive((byte) m_ConType, bb, cmd);
		}
	}

	private ByteBuffer joinBulkData(ByteBuffer bb)
	{
		int start = bb.position();
		if (bb.remaining() < 6 + BULKCONTROLDATA.SIZE)
		{
			return null;
		}
		int dwUserID = bb.getInt(start + 2);
		bb.position(start + 6);
		BULKCONTROLDATA head = new BULKCONTROLDATA();
		head.decode(bb);
		int len = bb.remaining();
		if (head.dwStartPos == 0 && len == head.dwTotalBytes)
		{
			bb.position(start);
			return bb;
		}
		Long key = ((long) dwUserID << 32) | (head.dwChannelID & 0xFFFFFFFFL);
		ByteBuffer whole = m_BulkParts.get(key);
		if (head.dwStartPos == 0)
		{
			whole = ByteBuffer.allocate(6 + BULKCONTROLDATA.SIZE + head.dwTotalBytes).order(ByteOrder.LITTLE_ENDIAN);
			whole.putShort(CMD_PDU_Value.CMD_SendBulkData);
			whole.putInt(dwUserID);
			whole.put(head.encode());
			m_BulkParts.put(key, whole);
		}
		if (whole == null || whole.position() - 6 - BULKCONTROLDATA.SIZE != head.dwStartPos || whole.remaining() < len)
		{
			m_BulkParts.remove(key); // a piece is missing: drop the block
			return null;
		}
		whole.put(bb);
		if (whole.hasRemaining())
		{
			return null;
		}
		m_BulkParts.remove(key);
		whole.flip();
		return whole;
	}
}
