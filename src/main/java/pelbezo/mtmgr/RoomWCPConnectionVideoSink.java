package pelbezo.mtmgr;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.wcp.IWCPConnection;

/**
 * Sink of the video connection ('5'). 22-byte packets are the echoed keepalives; their timestamp
 * (offset 12, see MtMgrWorkThread.createAVKeepalivePacket) gives the round-trip time. Everything
 * else is video data for the AV engine.
 */
public final class RoomWCPConnectionVideoSink extends WCPConnectionSinkBase
{
	public int m_dwLastRecvTimeStamp = 0;
	public final VideoRTT m_VideoRTT = new VideoRTT();

	public static final class VideoRTT
	{
		private volatile int m_nRTT = 0;

		public int getRealRTT()
		{
			return m_nRTT;
		}
	}

	/**
	 * Must match the video case (53) in MtMgrWorkThread.onDisconnect, which reconnects video.
	 */
	public RoomWCPConnectionVideoSink()
	{
		m_ConType = 53;
	}

	public void onConnect(IWCPConnection pConnection, int dwReason)
	{
		m_Reason = dwReason;
		m_dwLastRecvTimeStamp = VPUtils.timeGetTime();
		setEvent();
	}

	public void onDisconnect(IWCPConnection pConnection, int dwReason)
	{
		m_dwLastRecvTimeStamp = 0;
		VPLog.logI("-Video OnDisconnect Reason=%d", dwReason);
		m_RoomWorkThread.postMessage(MtMgrWorkThread.EHandler.OP_ONDISCONNECT, m_ConType, dwReason, pConnection);
	}

	public void onReceive(IWCPConnection pConnection, ByteBuffer bb)
	{
		m_dwLastRecvTimeStamp = VPUtils.timeGetTime();
		if (bb.remaining() == 22)
		{
			m_VideoRTT.m_nRTT = m_dwLastRecvTimeStamp - bb.order(ByteOrder.LITTLE_ENDIAN).getInt(bb.position() + 12);
			return;
		}

		if (m_Room.m_AVEngine == null)
		{
			return;
		}

		m_Room.m_AVEngine.IncomingVideoDataExt(bb.array(), bb.remaining());
	}
}
