/*
 * Declares the contract of a meeting room. It covers wiring the room to an Android context,
 * main-thread handler, sink and AV engine, and logging in and joining a meeting. It also covers
 * sending PDUs and raw buffers over the command, audio and video paths, reporting traffic and link
 * statistics, and showing or closing video views. Callers pass a RetInfo to receive out-values
 * from calls such as advLogin and getWebDAVServer, and a ServerConnInfo to receive a server
 * address and port.
 */
package pelbezo.mtmgr;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.Set;

import pelbezo.av.AVEngine;
import pelbezo.mtmgr.PDU.IPDU;
import pelbezo.mtmgr.PDU.JoinMeetingPDU;

public interface IRoom {
    final static int CID_Doc = 1;
    final static int CID_DS = 2;
    final static int CID_SmoothDoc = 11;
    final static int CID_SmoothDS = 12;
    final static int MID_DocView = 1;
    final static int MID_DesktopShare = 2;

    /**
     * Login progress of a room; the work thread sends keepalives only while the state is
     * RS_IN_MEETING, and sets that state itself once a join succeeds.
     */
    enum RoomState {
        RS_FREE,
        RS_LOGIN_ING,
        RS_IN_MEETING,
    }

    /**
     * Mutable out-parameter holder that a method fills as it applies; the numeric fields start at
     * zero, so an unset value reads as 0 and strParam and objParam as null.
     */
    class RetInfo {
        public int response = 0;
        public String strParam;
        public int intParam = 0;
        public int intParam2 = 0;
        public Object objParam;
    }

    /**
     * Out-parameter filled by getServerConnInfo; the port stays 0 until it is set.
     */
    class ServerConnInfo {
        public String m_strServerAddr;
        public int m_nServerPort = 0;
    }

    boolean setContext(Context context, SurfaceView svLocal, SurfaceView svRemote);

    boolean setMainThreadHandler(Handler mainThreadHandler);

    boolean setRoomSink(IRoomSink roomSink);

    boolean getServerConnInfo(IRoom.ServerConnInfo info);

    boolean setAVEngine(AVEngine avEngine);

    void initAVEngine();

    void release();

    void setClientStatus(short wStatus);

    void setRoleStatus(boolean bIsMember);

    boolean getNeedRestartCameraFlag();

    long getInTraffic();

    long getOutTraffic();

    int getVideoRTT();

    boolean sendBulkData(int type, ByteBuffer bb);

    boolean sendPDU(ByteBuffer bb);

    boolean forwardByCommand(IPDU pdu, int cmd, boolean hook);

    boolean getWebDAVServer(Set<Integer> JSBSet, IRoom.RetInfo retInfo);

    boolean isConnCleaned();

    double getAVLostPacketsRate();

    int getAVReconnectTimes();

    boolean advLogin(String rid, JoinMeetingPDU sendparam, IRoom.RetInfo retInfo, boolean advExtraData);

    boolean joinMeetingComplete(boolean success);

    boolean sendPDU2(IPDU sendparam);

    Date getServerTime();

    void forceReconnect();

    void cleanConn(byte reason);

    void postRelogin();

    RoomState getRoomState();

    String getJoinResultExtraInfo(byte reason);

    void leaveMeeting();

    void enableClassSwitch(boolean en);

    boolean sendByAudio(ByteBuffer bb);

    boolean sendByVideo(ByteBuffer bb);

    SurfaceView createRendererView(Context context);

    SurfaceView createCaptureView(Context context);

    void displayVideo(int nCount);

    void displayVideoInView(int nCount, SurfaceView sv);

    void closeVideo(int nCount);

    void allowSpeak(int nCount);

    void denySpeak(int nCount);

    String getNetProvider();
}
