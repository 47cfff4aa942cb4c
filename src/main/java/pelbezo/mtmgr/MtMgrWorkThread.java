/*
 * Runs a dedicated Looper thread that serialises the room's timed and event-driven work; init
 * starts it and blocks until the Handler exists, after which other threads use postMessage.
 * Whenever the queue goes idle an OP_IDLE message checks three timers and then sleeps 20 ms, so
 * the thread polls about every 20 ms when otherwise quiet. AV connections are checked every 0.5 s;
 * while in a meeting, 22-byte audio and video keepalives go out every 1.5 s and command keepalive
 * PDUs every 6 s. Disconnect messages reconnect audio or video, or report a command-link loss to
 * the room sink.
 */
package pelbezo.mtmgr;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.mtmgr.PDU.KeepAliveDataPDU;

public class MtMgrWorkThread implements Runnable {
    private EHandler m_Handler;
    private Room m_Room;
    private boolean m_bThreadCreated = false;

    private long m_AVKeepaliveTimer;
    private long m_AVConnCheckTimer;
    private long m_CmdKeepaliveTimer;

    private ByteBuffer m_AudioProxyPacketBuffer;
    private ByteBuffer m_VideoRTTPacketBuffer;

    private short m_wClientStatus = 0;

    /**
     * Must complete before postMessage is used, because m_Handler is only assigned inside run; the
     * wait loop blocks until run sets m_bThreadCreated under the same lock and calls notify.
     */
    public int init(Room room) {
        m_Room = room;

        Thread thread = new Thread(this);
        thread.start();
        thread.setName("MtMgrWorkThread");
        synchronized (this) {
            try {
                while (!m_bThreadCreated) {
                    wait();
                }
            }
            catch (InterruptedException e) {

            }
        }
        // Zero timers make the first idle pass fire each check as soon as uptime exceeds its
        // interval; m_CmdKeepaliveTimer likewise starts at its default 0.
        m_AVKeepaliveTimer = 0;
        m_AVConnCheckTimer = 0;
        return 0;
    }

    public void run() {
        Looper.prepare();
        Looper looper = Looper.myLooper();
        m_Handler = new EHandler(looper);

        // 插入IdleHandler
        MessageQueue mq = Looper.myQueue();
        // Returning true keeps this handler installed, so each time the queue empties another
        // OP_IDLE is queued, giving a continuous polling loop.
        mq.addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                Message msg = m_Handler.obtainMessage(EHandler.OP_IDLE, 0, 0, null);
                m_Handler.sendMessage(msg);
                return true;
            }
        });

        synchronized (this) {
            m_bThreadCreated = true;
            notify();
        }

        Looper.loop();
    }

    public void postMessage(int op, int param0, int param1, Object obj) {
        Message msg = m_Handler.obtainMessage(op, param0, param1, obj);
        m_Handler.sendMessage(msg);
    }

    public void onIdle(){
        long now = SystemClock.uptimeMillis();

        // The gap is measured in uptime milliseconds: with the last run at 10000 and now at 11500
        // the gap is 1500, so the AV keepalive fires; at 11499 it waits for a later idle pass.
        if (Math.abs(m_AVKeepaliveTimer - now) >= 1500) {
            m_AVKeepaliveTimer = now;
            onAVKeepalive();
        }
        if (Math.abs(m_AVConnCheckTimer - now) >= 500) {
            m_AVConnCheckTimer = now;
            onAVConnCheck();
        }
        if (Math.abs(m_CmdKeepaliveTimer - now) >= 6000) {
            m_CmdKeepaliveTimer = now;
            onCmdKeepalive();
        }
    }

    private void onAVConnCheck() {
        m_Room.avConnCheck();
    }

    private void onCmdKeepalive() {
        // Command keepalives carry the room's user IDs and the status last given to
        // setClientStatus, and are sent only after a join.
        if(m_Room.m_RoomState != IRoom.RoomState.RS_IN_MEETING) {
            return;
        }
        if (GlobalSetting.getInstance().m_bHasLoginDotTXTFile) {
            VPLog.logI("Send");
        }
        KeepAliveDataPDU pdu = new KeepAliveDataPDU();
        pdu.dwUserID = m_Room.m_dwUserID;
        pdu.ullWebUserID = m_Room.m_ullWebUserID;
        pdu.wClientStatus = m_wClientStatus;
        m_Room.sendPDU2(pdu);
    }

    private void onAVKeepalive() {
        if(m_Room.m_RoomState != IRoom.RoomState.RS_IN_MEETING) {
            return;
        }

        sendProxyPacket();
    }

    private void sendProxyPacket()
    {
        createAVKeepalivePacket();

        // Send KEEPALIVE to AV server
        ByteBuffer bb = ByteBuffer.allocate(30);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put(m_AudioProxyPacketBuffer);
        bb.flip();
        m_AudioProxyPacketBuffer.reset();
        m_Room.sendByAudio(bb);

        bb = ByteBuffer.allocate(30);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put(m_VideoRTTPacketBuffer);
        bb.flip();
        m_VideoRTTPacketBuffer.reset();
        m_Room.sendByVideo(bb);
    }

    public void onJoinMeetingOK()
    {
        // The state is set first so the keepalive checks in onIdle start passing, and one
        // keepalive pair goes out at once rather than after up to 1.5 s.
        m_Room.m_RoomState = IRoom.RoomState.RS_IN_MEETING;
        connectAudio();
        connectVideo();
        sendProxyPacket();
    }

    private void createAVKeepalivePacket()
    {
        int now = VPUtils.timeGetTime();
        int id;

        // Each packet is five little-endian ints plus a short, 22 bytes in a 30-byte buffer: kind
        // 3 for audio or 4 for video, meeting ID, user ID, current time, a zero field and a tick
        // of 1 for audio or 0 for video.
        m_AudioProxyPacketBuffer = ByteBuffer.allocate(30);
        m_AudioProxyPacketBuffer.order(ByteOrder.LITTLE_ENDIAN);

        id = 3;
        m_AudioProxyPacketBuffer.putInt(id);
        id = m_Room.m_dwMeetingID;
        m_AudioProxyPacketBuffer.putInt(id);
        id = m_Room.m_dwUserID;
        m_AudioProxyPacketBuffer.putInt(id);
        m_AudioProxyPacketBuffer.putInt(now);
        id = 0;
        m_AudioProxyPacketBuffer.putInt(id); // don't care
        // tick for audio
        m_AudioProxyPacketBuffer.putShort((short) 1);

        m_AudioProxyPacketBuffer.flip();
        m_AudioProxyPacketBuffer.mark();

        m_VideoRTTPacketBuffer = ByteBuffer.allocate(30);
        m_VideoRTTPacketBuffer.order(ByteOrder.LITTLE_ENDIAN);

        id = 4;
        m_VideoRTTPacketBuffer.putInt(id);
        id = m_Room.m_dwMeetingID;
        m_VideoRTTPacketBuffer.putInt(id);
        id = m_Room.m_dwUserID;
        m_VideoRTTPacketBuffer.putInt(id);
        m_VideoRTTPacketBuffer.putInt(now);
        id = 0;
        m_VideoRTTPacketBuffer.putInt(id); // don't care
        // tick for video
        m_VideoRTTPacketBuffer.putShort((short) 0);

        m_VideoRTTPacketBuffer.flip();
        m_VideoRTTPacketBuffer.mark();
    }

    private void connectVideo() {
        m_Room.connectVideo();
    }

    private void connectAudio() {
        m_Room.connectAudio();
    }

    public class EHandler extends Handler {
        public static final int OP_RELOGIN = 101;

        public static final int OP_LOGIN = 1;
        public static final int OP_JOINMEETINGOK = 2;
        public static final int OP_IDLE = 3;
        public static final int OP_ONCONNECT = 4;
        public static final int OP_ONDISCONNECT = 5;
        public static final int OP_ONRECEIVE = 6;
        public static final int OP_EXIT = 7;

        public EHandler(Looper loop) {
            super(loop);
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OP_IDLE:
                    onIdle();
                    // The 20 ms sleep throttles the idle loop, which would otherwise post and
                    // handle OP_IDLE without pause.
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                       e.printStackTrace();
                    }
                    break;
                case OP_ONDISCONNECT:
                    onDisconnect(msg);
                    break;
                case OP_JOINMEETINGOK:
                    onJoinMeetingOK();
                    break;
                case OP_EXIT:
                    getLooper().quit();
                    break;
                case OP_RELOGIN:
                    if(m_Room!=null && m_Room.m_RoomSink!=null){
                        m_Room.m_RoomSink.onRelogin();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void onDisconnect(Message msg) {
        // arg1 is the connection type: 49 command, 52 audio, 53 video
        switch(msg.arg1) {
            case 49:
                VPLog.logI("CONNECTION_TYPE_CMD");
                // Only a lost command link is reported to the sink; lost audio and video links are
                // reconnected here without notifying it.
                m_Room.m_RoomSink.onDisconnect((byte) msg.arg1, msg.arg2);
                break;
            case 52:
                VPLog.logI("CONNECTION_TYPE_AUDIO");
                connectAudio();
                break;
            case 53:
                VPLog.logI("CONNECTION_TYPE_VIDEO");
                connectVideo();
                break;
            default:
                break;
        }
    }

    public void setClientStatus(short status) {
        m_wClientStatus = status;
    }
}
