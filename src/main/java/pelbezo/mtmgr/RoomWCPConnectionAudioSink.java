/*
 * Handles events for the room's audio link. Connects and 22-byte keepalive packets, the size the
 * work thread sends, refresh a last-receive timestamp. Disconnects are posted to the work thread
 * with connection type 52 so it reconnects audio, and other packets go to the AV engine.
 */
package pelbezo.mtmgr;

import java.nio.ByteBuffer;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.UserStatusMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.wcp.IWCPConnection;

public final class RoomWCPConnectionAudioSink extends WCPConnectionSinkBase {
    public int m_dwLastRecvTimeStamp = 0;
    public long m_lastAudioTime = 0;

    public RoomWCPConnectionAudioSink() {
        // audio connection type
        m_ConType = 52;
    }

    public void onConnect(IWCPConnection pConnection, int dwReason) {
        m_Reason = dwReason;
        m_dwLastRecvTimeStamp = VPUtils.timeGetTime();
        setEvent();
    }

    public void onDisconnect(IWCPConnection pConnection, int dwReason) {
        m_dwLastRecvTimeStamp = 0;
        VPLog.logI("-Audio OnDisconnect Reason=%d", dwReason);
        m_RoomWorkThread.postMessage(MtMgrWorkThread.EHandler.OP_ONDISCONNECT, m_ConType, dwReason, pConnection);
    }

    public void onReceive(IWCPConnection pConnection, ByteBuffer bb) {
        // Keepalive pkt: bb.remaining() == 22
        if (bb.remaining() == 22) {
            m_dwLastRecvTimeStamp = VPUtils.timeGetTime();
            return;
        }

        if (m_Room.m_AVEngine == null) {
            return;
        }

        boolean bPass = false;
        m_dwLastRecvTimeStamp = VPUtils.timeGetTime();
        // On the first packet the last time is set to now, so the elapsed gap is 0; later gaps
        // over 200 ms, such as 250, only log a warning.
        if (m_lastAudioTime == 0) {
            m_lastAudioTime = VPUtils.timeGetTime64();
        }

        long now = VPUtils.timeGetTime64();
        long timeElapsed =  now - m_lastAudioTime;
        m_lastAudioTime = now;
        if (timeElapsed > 200) {
            VPLog.logW("- audio receive timeElapsed=%d", timeElapsed);
        }

        // In assistant mode audio reaches the engine only while user status 1 is set; otherwise
        // every packet that is not a keepalive passes.
        if (iMeetingApp.getInstance().isAssistantMode()) {
            if (UserStatusMgr.getInstance().hasUserStatus(1)) {
                bPass = true;
            }
        } else {
            bPass = true;
        }

        if (bPass) {
            m_Room.m_AVEngine.IncomingAudioData(bb.array(), bb.remaining());
        }
    }
}
