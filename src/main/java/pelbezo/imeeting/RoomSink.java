package pelbezo.imeeting;

import android.os.Handler;
import android.os.Message;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pelbezo.common.VPLog;
import pelbezo.mtmgr.IRoom;
import pelbezo.mtmgr.IRoomSink;

/**
 * Receiver side of the room: bulk data, connect and user-call events go to the main thread
 * handler of MeetingMgr, every other PDU to the handler registered for its command code.
 */
public class RoomSink implements IRoomSink
{
	private static final short CMD_SEND_BULK_DATA = -31743;
	private static final short CMD_CHANGE_MEETING_MODE = (short) 0x822A;

	private final Map<Short, Handler> m_PDUReceivers = new ConcurrentHashMap<Short, Handler>();
	private Handler m_MainThreadHandler;
	private IRoom m_Room;

	public void setRoom(IRoom room)
	{
		m_Room = room;
	}

	public void setMainThreadHandler(Handler handler)
	{
		m_MainThreadHandler = handler;
	}

	public void setPDUReceiver(short cmd, Handler handler)
	{
		m_PDUReceivers.put(cmd, handler);
	}

	@Override
	public void onReceive(byte conType, ByteBuffer bb, short cmd)
	{
		if (cmd == CMD_SEND_BULK_DATA)
		{
			bb.position(bb.position() + 6);
			post(MeetingMgr.MTM_RECV_BULKDATA, conType, cmd, bb);
			return;
		}
		// The join result comes as a locally made mode change before the room is in the meeting.
		boolean bJoined = cmd == CMD_CHANGE_MEETING_MODE && m_Room != null
				&& m_Room.getRoomState() != IRoom.RoomState.RS_IN_MEETING;
		Handler h = m_PDUReceivers.get(cmd);
		if (h != null)
			h.obtainMessage(cmd, bb).sendToTarget();
		else
			VPLog.logW("No receiver for PDU %d", cmd);
		if (bJoined)
		{
			MeetingMgr.getInstance().setMyUserID(((pelbezo.mtmgr.Room) m_Room).m_dwUserID);
			post(MeetingMgr.MTM_CONNECT_OK, conType, 0, null);
		}
	}

	@Override
	public void onUserCall(int id, int value, Object obj)
	{
		post(MeetingMgr.MTM_USER_CALL, id, value, obj);
	}

	@Override
	public void onRelogin()
	{
		MeetingMgr.getInstance().onRelogin();
	}

	@Override
	public void onDisconnect(byte conType, int reason)
	{
		VPLog.logI("conType=%d reason=%d", conType, reason);
		if (conType == 49 && m_Room != null)
			m_Room.postRelogin();
	}

	private void post(int what, int arg1, int arg2, Object obj)
	{
		if (m_MainThreadHandler != null)
			Message.obtain(m_MainThreadHandler, what, arg1, arg2, obj).sendToTarget();
	}
}
