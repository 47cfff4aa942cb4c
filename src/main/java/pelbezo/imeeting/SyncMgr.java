/*
 * Keeps a local copy of named sync objects (ControlInfo entries keyed by name) shared across a
 * meeting room, and relays their changes and point-to-point event commands to the rest of the app.
 * Building the singleton registers one Handler for two incoming PDU types: object PDUs update
 * m_SyncObjMap, run per-name side effects in onSetWindowStatus, and then fan out to IWindowSync
 * listeners. Command PDUs are routed by their numeric event code to the video, audio or chat
 * managers. startInital requests a full snapshot, and the final chunk of that snapshot triggers
 * recvSyncObjComplete. setWindowStatus and setWindowStatusEx send only while m_bCanSendSync is
 * true, and leaveMeeting clears the gate, the timestamp and the map.
 */
package pelbezo.imeeting;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelbezo.chat.ChatMgr;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.integrationevent.courserecommend.RecommendMgr;
import pelbezo.mtmgr.PDU.ControlInfo;
import pelbezo.mtmgr.PDU.MeetingControlCommandPDU;
import pelbezo.mtmgr.PDU.MeetingControlInfoPDU;

/**
 * Process-wide singleton; all state lives in plain fields and lists with no locking, so callers
 * and the PDU Handler are expected to use it from the same thread.
 */
public class SyncMgr {
    /**
     * Receivers for broadMessage; each registered station gets the four arguments exactly as the
     * caller passed them.
     */
    public interface IMsgStation{
        public void onBroadMessage(int iCode, int nUserID, long dwTimeStamp, Object pVoid);
    }

    /**
     * Listeners fed by the fireOn methods; of these, only onSetWindowStatus is reached from this
     * class's own receive path, through onSetWindowStatus, while the other callbacks fire only
     * when some caller invokes the matching fireOn method.
     */
    public interface IWindowSync{
        public void onChairManChange(boolean bHoldMic);
        public void onSetMeetingMode(byte dwMode);
        public void onSetWindowStatus(String szWndName, int dwStatus);
        public void onUserPrivilegeChange(int dwPrivilege);
        public void onSyncUserIDChange(int dwOreUserID, int dwNewUserID);
        public void onWRFPlayingUserIDChange(int dwOldUserID, int dwNewUserID);
    }

    /**
     * Codes meant for the iCode argument of broadMessage; this class passes them through and never
     * switches on them itself.
     */
    public  static final int BWM_ADDUSER = 1; //添加用户
    public  static final int BWM_DELETEUSER = 2; //删除用户
    public  static final int BWM_AFTERDELETEUSER = 3;
    public  static final int BWM_USERLEAVEAWHILE = 4; //用户离开一小会
    public  static final int BWM_RECONNECT = 5; //重连消息
    public  static final int BWM_DATACHANNELOK = 6; //数据连接成功
    public  static final int BWM_WINDOW_SYNC = 7; //同步文档、窗口等状态
    public  static final int BWM_UPDATE_USER_COMPUTER_STATUS = 8;
    public  static final int BWM_INVALIDATE_QUICKSTARTVIEW = 9; //更新视频区
    public  static final int BWM_VOTE_UPATED = 10;
    public  static final int BWM_USER_ROLE_CHANGE = 11; //用户角色改变
    public  static final int BWM_Meeting_Mode_Change = 12;
    public  static final int BWM_USER_STATUS = 13;
    public  static final int BWM_SPEAKER_VOLUME = 14;
    public  static final int BWM_MIC_VOLUME = 15;
    public  static final int BWM_VIDEO_PNP = 16;
    public  static final int BWM_VIDEO_RESET = 17;
    public  static final int BWM_CHECK_WRF_PLAY = 18;
    public  static final int BWM_MODULE_DLG_POPED = 19;
    public  static final int BWM_TANMU_SHOWSTATUS = 20;
    public  static final int BWM_ASKQUES_ANSWERING = 21;
    public  static final int BWM_TANMU_DETAILEDMEG = 22;
    //课堂测试
    public  static final int BWM_CLASSTEST_SETSTATUS = 101;
    public  static final int BWM_CLASSTEST_ADDUSERANSWER = 102;
    public  static final int BWM_CLASSTEST_ADDQUESTION = 103;
    public  static final int BWM_CLASSTEST_CLEAN = 104;
    public  static final int BWM_CLASSTEST_DELETE = 105;
    public  static final int BWM_CLASSTEST_CLEAN_ANS = 106;

    public  static final int BWM_DOCVIEW_SWITCH = 301;

    public  static final int BWM_GET_CHAT_IMG = 107;
    public  static final int BWM_GET_CHAT_VMG = 108;
    public static final int BWM_GET_CHAT_FILTER = 109;
    public static final int BWM_WRF_SEEK = 110;
    public static final int BWM_WRF_STOP = 111;
    public static final int BWM_WRF_BACKGROUND = 112;
    public static final int BWM_CHAT_VOICEEND = 113;

    /**
     * Names used as keys of m_SyncObjMap and passed as szWndName to getWindowStatus,
     * setWindowStatus and the listeners.
     */
    public final static String	WND_VIDEO_MAX = "VMAX";						    // 最大化的显示的视频, DWORD

    public final static String WND_D_DOC = "D-DOC";					//文档
    public final static String WND_D_FBAR = "D-FBAR";		//工具条

    public final static String WND_ASSISTANT_STANDARD_ANSWER = "AssistantStandardAnswer";

    public final static String WND_CLASS_BEGIN_OVER = "ClassBeginOver";
    public final static String WND_DECLARETEXT = "DeclareText";             //聊天说明

    //禁止聊天窗口相关
    public final static String WND_DENY_PUBCHAT_FORMAT = "DPCHAT_%d";				// 参数：用户 ID
    /**
     * Per-user keys; recvSyncObjComplete builds the same patterns from literals with myWebUserID,
     * so for web user 42 the keys are "DPCHAT_42", "DRCHAT_42" and "DCHAT_42".
     */
    public final static String WND_DENY_PRIVCHAT_FORMAT = "DRCHAT_%d";				// 参数：用户 ID
    public final static String WND_DENY_ALLCHAT_FORMAT = "DCHAT_%d";				// 参数：用户 ID

    public final static String WND_VM_MODE = "VM";
    public final static String WND_VM_SYNC = "VM_SYNC";

    public final static String WND_ROBOT = "ROBOT"; //答疑机器人
    public final static String WND_CHAT_CAP = "CHAT_CAP";
    public final static String WND_CHAT_PAD = "CHAT_PAD";
    public final static String WND_ALLOW_ASK_QUESTION = "AAQ";
    public final static String WND_INITIAL_MEMBER_PRIV = "IMP2";            //全体成员权限
    public final static String WND_ALLOW_HANDSUP = "AHU";
    public final static String WND_SWITCHTO_SMALL_CLASSROOM = "SwitchToSmallClassroom";
    public final static String WND_COURSE_RECOMMAND = "COURSE_RECOMMAND"; //课程推荐
    public final static String WND_DESKSHARE_SYNC = "DSS";
    public final static String WND_DS_DOC_INFO = "DS_DOC_INFO";
    public final static String WND_SYNCVIDEOSCALEMODE = "SyncVideoScaleMode";		// 同步视频比例
    public final static String WND_SYNC2_VIDEOLAYOUT = "Sync2_VideoLayout";		// 视频布局样式同步
    public final static String WND_SYNC2VIDEO = "Sync2Video";
    public final static String WND_SYNC_LOCK_WND = "LOCK_WND";
    public final static String WND_ALLOW_REQUEST_PRIV = "ARP";

    /**
     * Event codes carried in the dwUserData of command PDUs: sendEventMessage sends them and
     * onEventRecved dispatches on them.
     */
    public	static final int ID_NETDISK = 33074;
    public static final int ID_REQ_APPLY_OPEN_VIDEO = 10047; //学生申请开视频
    public static final int ID_RES_APPLY_OPEN_VIDEO = 10058; //主持人回复学生申请开视频
    public static final int ID_REQ_OPEN_VIDEO = 10055; //主持人请求学生开视频
    public static final int ID_REQ_REQUEST_OPEN_MYAUDIO = 10049; //学生开声音 (麦克风)
    public static final int ID_REQ_REQUEST_OPEN_MYVIDEO = 10048; //学生开视频 (摄像头)
    public static final int ID_REQ_REQUEST_CLOSE_MYVIDEO = 10056; //关闭对方视频 (摄像头)
    public static final int ID_REQ_REQUEST_CLOSE_MYAUDIO = 10057; //关闭对方声音 (麦克风)
    public static final int ID_REQ_APPLY_CLOSE_VIDEO = 10099; //请求关闭对方的视频 (摄像头)
    public static final int ID_REQ_REQUEST_SWITCHVIDEOSTYLE = 10097;

    /**
     * Elapsed-realtime milliseconds of the last snapshot request; it is set in startInital and
     * zeroed by leaveMeeting and by every incoming sync object PDU.
     */
    private long m_dwLastReqSyncTime;

    /**
     * Registration order is call order for the fire and broadcast loops; duplicates of the same
     * instance are kept out by the register methods.
     */
    private List< IWindowSync> m_EventStations = new ArrayList<IWindowSync>();
    private List< IMsgStation> m_MsgStationEvent = new ArrayList<IMsgStation>();

    /**
     * Eager creation runs the constructor at class load, which reaches
     * MeetingMgr.getInstance().m_RoomSink and builds a no-argument Handler. The first use of
     * SyncMgr must therefore come after MeetingMgr is ready and on a thread that has a Looper.
     */
    private static SyncMgr _instance = new SyncMgr();

    private SyncMgr() {
        super();
        registerPDUReceiver();
    }

    /**
     * Warns when another listener of the same runtime class is already present but still adds this
     * instance. Only the very same object, by equals, is refused a second entry.
     */
    public void registerWindowSync(IWindowSync theSink) {
        String szType = theSink.getClass().toString();

        IWindowSync theChatEV;
        for (int i = 0; i < m_EventStations.size(); i++) {
            theChatEV = m_EventStations.get(i);
            if(theChatEV != null && szType.equals(theChatEV.getClass().toString())){
                VPLog.logW("registerWindowSync Duplicated："+szType);
            }
        }
        if (!m_EventStations.contains(theSink)) {
            m_EventStations.add(theSink);
        }
    }

    /**
     * Removing a listener that was never registered is a no-op.
     */
    public void unRegisterWindowSync(IWindowSync theSink) {
        m_EventStations.remove(theSink);
    }

    /**
     * Calls every registered listener synchronously on the caller's thread, skipping null slots;
     * onSetWindowStatus ends with this call for every name it handles.
     */
    public void fireOnSetWindowStatus(String szWndName, int dwStatus){
        IWindowSync pSink;
        for (int i = 0; i < m_EventStations.size(); i++) {
            pSink = m_EventStations.get(i);
            if (pSink != null) {
                pSink.onSetWindowStatus(szWndName, dwStatus);
            }
        }
    }
    /**
     * Same fan-out as fireOnSetWindowStatus, for meeting-mode changes.
     */
    public void fireOnSetMeetingMode(byte dwMode){
        IWindowSync pSink;
        for (int i = 0; i < m_EventStations.size(); i++) {
            pSink = m_EventStations.get(i);
            if (pSink != null) {
                pSink.onSetMeetingMode(dwMode);
            }
        }
    }

    /**
     * Same fan-out, for privilege changes.
     */
    public void fireOnUserPrivilegeChange(int dwPrivilege){
        IWindowSync pSink;
        for (int i = 0; i < m_EventStations.size(); i++) {
            pSink = m_EventStations.get(i);
            if (pSink != null) {
                pSink.onUserPrivilegeChange(dwPrivilege);
            }
        }
    }

    /**
     * Same fan-out, for chairman changes.
     */
    public void fireOnChairManChange(boolean bHoldMic){
        IWindowSync pSink;
        for (int i = 0; i < m_EventStations.size(); i++) {
            pSink = m_EventStations.get(i);
            if (pSink != null) {
                pSink.onChairManChange(bHoldMic);
            }
        }
    }

    /**
     * Same fan-out, for sync user ID changes.
     */
    public void fireOnSyncUserIDChange(int dwOldUserID, int dwNewUserID){
        IWindowSync pSink;
        for (int i = 0; i < m_EventStations.size(); i++) {
            pSink = m_EventStations.get(i);
            if (pSink != null) {
                pSink.onSyncUserIDChange(dwOldUserID, dwNewUserID);
            }
        }
    }

    /**
     * Same fan-out, for WRF playing user ID changes.
     */
    public void fireOnWRFPlayingUserIDChange(int dwOldUserID, int dwNewUserID){
        IWindowSync pSink;
        for (int i = 0; i < m_EventStations.size(); i++) {
            pSink = m_EventStations.get(i);
            if (pSink != null) {
                pSink.onWRFPlayingUserIDChange(dwOldUserID, dwNewUserID);
            }
        }
    }

    /**
     * Same duplicate rule as registerWindowSync: a same-class warning, but one entry per instance.
     */
    public void registerMsgStation(IMsgStation theSink) {
        String szType = theSink.getClass().toString();

        IMsgStation theChatEV;
        for (int i = 0; i < m_MsgStationEvent.size(); i++) {
            theChatEV = m_MsgStationEvent.get(i);
            if(theChatEV != null && szType.equals(theChatEV.getClass().toString())){
                VPLog.logW("registerMsgStation Duplicated："+szType);
            }
        }
        if (!m_MsgStationEvent.contains(theSink)) {
            m_MsgStationEvent.add(theSink);
        }
    }

    public void unRegisterMsgStation(IMsgStation theSink) {
        m_MsgStationEvent.remove(theSink);
    }

    /**
     * Delivers synchronously to each station in registration order; null stations are skipped.
     */
    public void broadMessage(int iCode, int nUserID, long dwTimeStamp, Object pVoid){
        IMsgStation pSink;
        for (int i = 0; i < m_MsgStationEvent.size(); i++) {
            pSink = m_MsgStationEvent.get(i);
            if (pSink != null) {
                pSink.onBroadMessage(iCode, nUserID, dwTimeStamp, pVoid);
            }
        }
    }

    /**
     * Public so that the room sink can post to it; both registered PDU types arrive here.
     */
    public Handler m_ReceivePDUHandler;
    private void registerPDUReceiver(){
        // A no-argument Handler binds to the Looper of the thread that constructs SyncMgr, so
        // handleMessage and all the updates below run on that thread.
        m_ReceivePDUHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                // msg.obj is cast without a check, so every message posted here must carry a
                // ByteBuffer.
                ByteBuffer pdu = (ByteBuffer)msg.obj;

                switch (msg.what) {
                    // These cases expect msg.what to equal the PDU type numbers registered below,
                    // with -32210 for object PDUs and -32209 for command PDUs.
                    case -32210:	// 返回同步对象
                        onNotifySyncObject(pdu);
                        break;

                    case -32209:	//同步事件
                        onNotifySyncControl(pdu);
                        break;

                    default:
                        VPLog.logW("Unknown Message "+msg.what+" "+ msg.arg1 +" "+ msg.arg2);
                        break;
                }
            }
        };

        // Both types share one Handler, and the switch in handleMessage tells them apart.
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32210, m_ReceivePDUHandler);
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32209, m_ReceivePDUHandler);
    }


    public static SyncMgr getInstance() {
        return _instance;
    }

    /**
     * Last known state per name: it is filled by snapshots and updates, written by the local
     * setters, cleared on leave and whenever a snapshot chunk starting at position 0 arrives.
     */
    private Map<String, ControlInfo> m_SyncObjMap = new HashMap<>();
    /**
     * Values for dwCommand. 1, 4, 6 and 8 are sent from here, and 3, 5 and 7 are handled in
     * recvSyncObject. Being final instance fields with constant initialisers, they are constant
     * expressions and can serve as case labels.
     */
    public final byte FUNCTION_GET_SYNCOBJECT = 1;
    public final byte FUNCTION_SET_SYNCOBJECT = 2;
    public final byte FUNCTION_SEND_SYNCOBJECT = 3;
    public final byte FUNCTION_SET_SYNCOBJECT_STATUS = 4;
    public final byte FUNCTION_SEND_SYNCOBJECT_STATUS = 5;
    public final byte FUNCTION_SET_SYNCOBJECT_STATUSEX = 6;
    public final byte FUNCTION_SEND_SYNCOBJECT_STATUSEX = 7;
    public final byte FUNCTION_CALL_SYNCEVENT = 8;

    /**
     * Send gate checked by both setters. In the shown code it is raised only inside
     * recvSyncObjComplete and lowered at its end and in leaveMeeting.
     */
    public boolean m_bCanSendSync = false;
    /**
     * Sends the snapshot request and returns at once; the data comes back asynchronously through
     * the Handler as FUNCTION_SEND_SYNCOBJECT chunks.
     */
    public void startInital(){
        getSyncObject();
        m_dwLastReqSyncTime = SystemClock.elapsedRealtime();

        VPLog.logI("Done");
    }

    /**
     * Listeners stay registered across meetings; only the synced state is reset.
     */
    public void leaveMeeting(){
        m_bCanSendSync = false;
        m_dwLastReqSyncTime = 0;
        m_SyncObjMap.clear();
    }

    /**
     * IsExist must have at least one element and is always rewritten first. A missing name gives
     * 1000 with IsExist[0] false, and a present name gives dwUserData1 with IsExist[0] true, so a
     * stored 1000 is told apart only by the flag.
     */
    public int getWindowStatus(String szWndName, boolean[] IsExist){
        IsExist[0] = false;

        if(!m_SyncObjMap.containsKey(szWndName)){
            return 1000;
        }

        ControlInfo rc = m_SyncObjMap.get(szWndName);

        IsExist[0] = true;

        return rc.dwUserData1;
    }

    /**
     * While the gate is closed it returns 0 without storing or sending anything. Otherwise it
     * mutates the map's own ControlInfo, or adds a new one, and sends that object. It always
     * returns 0, and it does not run onSetWindowStatus or the listeners locally.
     */
    public int setWindowStatusEx(String szWndName, int dwStatus, String szStringData){
        if(!m_bCanSendSync){
            return 0;
        }
        ControlInfo rc;

        if(m_SyncObjMap.containsKey(szWndName)){
            rc = m_SyncObjMap.get(szWndName);

            rc.dwUserData1 = dwStatus;
            rc.StringData = szStringData;

        }else {
            rc = new ControlInfo();

            rc.Name = szWndName;
            rc.dwUserData1 = dwStatus;
            rc.StringData = szStringData;

            m_SyncObjMap.put(rc.Name, rc);
        }

        MeetingControlInfoPDU pdu = new MeetingControlInfoPDU();

        pdu.dwCommand = FUNCTION_SET_SYNCOBJECT_STATUSEX;
        // Position 0, one item out of one total marks the message as a complete single-entry
        // update.
        pdu.dwPos = 0;
        pdu.dwTimeStamp = 0;
        pdu.dwCurrentNum= 1;
        pdu.dwTotal = 1;
        pdu.dwFromUser= MeetingMgr.getInstance().myUserID();
        pdu.SyncList.add(rc);

        MeetingMgr.getInstance().m_Room.sendPDU2(pdu);

        return 0;
    }

    /**
     * Like setWindowStatusEx, but an existing entry keeps its StringData and only dwUserData1
     * changes.
     */
    public int setWindowStatus(String szWndName, int dwStatus){
        if(!m_bCanSendSync){
            return 0;
        }
        ControlInfo rc;

        if(m_SyncObjMap.containsKey(szWndName)){
            rc = m_SyncObjMap.get(szWndName);

            rc.dwUserData1 = dwStatus;

        }else {
            rc = new ControlInfo();

            rc.Name = szWndName;
            rc.dwUserData1 = dwStatus;

            m_SyncObjMap.put(rc.Name, rc);
        }

        MeetingControlInfoPDU pdu = new MeetingControlInfoPDU();

        pdu.dwCommand = FUNCTION_SET_SYNCOBJECT_STATUS;
        pdu.dwPos = 0;
        pdu.dwTimeStamp = 0;
        pdu.dwCurrentNum= 1;
        pdu.dwTotal = 1;
        pdu.dwFromUser= MeetingMgr.getInstance().myUserID();
        pdu.SyncList.add(rc);

        MeetingMgr.getInstance().m_Room.sendPDU2(pdu);

        return 0;
    }

    /**
     * Returns "" when the name is absent; otherwise it returns the stored StringData as it is.
     */
    public String getWindowAddParam(String szWndName){
        ControlInfo rc;
        if(!m_SyncObjMap.containsKey(szWndName)){
            return "";
        }

        rc = m_SyncObjMap.get(szWndName);

        return rc.StringData;
    }

    /**
     * A bare request with no entries (dwCurrentNum 0) that asks for the whole object set.
     */
    private void getSyncObject(){
        MeetingControlInfoPDU pdu = new MeetingControlInfoPDU();

        pdu.dwCommand = FUNCTION_GET_SYNCOBJECT;
        pdu.dwCurrentNum= 0;
        pdu.dwFromUser = MeetingMgr.getInstance().myUserID();

        MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
    }


    /**
     * A PDU that fails to decode is logged and dropped, and no handler is called.
     */
    private void onNotifySyncControl(ByteBuffer pdu){
        MeetingControlCommandPDU command = new MeetingControlCommandPDU();

        if(command.decode(pdu)){
            onEventRecved(command.dwToUserID, command.dwUserData, command.StringData);
        }else{
            VPLog.logW("decode failed");
        }
    }

    /**
     * Same decode-or-drop rule for object PDUs.
     */
    private void onNotifySyncObject(ByteBuffer pdu){
        MeetingControlInfoPDU command = new MeetingControlInfoPDU();

        if(command.decode(pdu)){
            recvSyncObject(command);
        }else{
            VPLog.logW("decode failed");
        }
    }

    private void recvSyncObject(MeetingControlInfoPDU pdu){
        // Any arriving object PDU clears the request timestamp, whatever its command.
        m_dwLastReqSyncTime = 0;

        switch (pdu.dwCommand){
            case FUNCTION_SEND_SYNCOBJECT:
                VPLog.logI(" FUNCTION_SEND_SYNCOBJECT dwFromUser=%d dwTotal=%d dwPos=%d dwCurrentNum=%d dwTimeStamp=%d "
                        ,pdu.dwFromUser,
                        pdu.dwTotal,
                        pdu.dwPos,
                        pdu.dwCurrentNum,
                        pdu.dwTimeStamp);

                // A snapshot may come in chunks, where dwPos is the index of the first entry and
                // dwCurrentNum the entries in this chunk. A chunk at position 0 starts a fresh
                // map.
                if(pdu.dwPos == 0){
                    m_SyncObjMap.clear();
                }

                int dwPos = pdu.dwPos;
                int dwCurrentNum = pdu.dwCurrentNum;
                int dwTotal = pdu.dwTotal;

                for(ControlInfo rc : pdu.SyncList){
                    m_SyncObjMap.put(rc.Name, rc);

                    VPLog.logI( " FUNCTION_SEND_SYNCOBJECT  Name=%s dwUserData1=%d dwUserData2=%d m_StringData=%s"
                            ,rc.Name,
                            rc.dwUserData1,
                            rc.dwUserData2,
                            rc.StringData);

                    // Entries from a nonzero dwFromUser are applied at once, while entries with
                    // dwFromUser 0 are only stored and wait for recvSyncObjComplete.
                    if(pdu.dwFromUser != 0){
                        onSetWindowStatus(rc.Name, rc.dwUserData1);
                    }
                }
                // The snapshot is complete when the chunk ends exactly at dwTotal. For 30 entries
                // sent as 0+20 and 20+10, only the second chunk gives 30 and triggers completion,
                // and only when dwFromUser is 0.
                if((dwPos+dwCurrentNum) == dwTotal){
                    if( pdu.dwFromUser == 0 ){
                        recvSyncObjComplete();
                    }
                }
                break;

            case FUNCTION_SEND_SYNCOBJECT_STATUS:
                // Known names get just the two integers copied, keeping their Name and StringData,
                // while unknown names are stored as received. Either way, the new dwUserData1 is
                // dispatched.
                for(ControlInfo rc : pdu.SyncList){
                    ControlInfo myrc = m_SyncObjMap.get(rc.Name);
                    if (myrc == null)
                        m_SyncObjMap.put(rc.Name,rc);
                    else
                    {
                        myrc.dwUserData1 = rc.dwUserData1;
                        myrc.dwUserData2 = rc.dwUserData2;
                    }
                    onSetWindowStatus(rc.Name, rc.dwUserData1);
                }
                break;

            case FUNCTION_SEND_SYNCOBJECT_STATUSEX:
                // The whole entry is replaced, so StringData changes together with the status.
                for(ControlInfo rc1 : pdu.SyncList){
                    m_SyncObjMap.put(rc1.Name, rc1);
                    onSetWindowStatus(rc1.Name, rc1.dwUserData1);
                }
                break;

            default:
                VPLog.logW("Unknow dwCommand %d", pdu.dwCommand);
                break;
        }
    }

    /**
     * Opens the send gate so the default below can be sent, applies each known key in a fixed
     * order, then closes the gate and posts to the UI.
     */
    private void recvSyncObjComplete(){
        VPLog.logI("recvSyncObjComplete");
        m_bCanSendSync = true;
        boolean[] IsExist = new boolean[1];

        //是否允许举手，未设置时由管理者设置默认值
        int dwtag = getInstance().getWindowStatus(WND_ALLOW_HANDSUP, IsExist);
        // When no hands-up value exists and this user is a manager, it sends 1 as the default.
        // Because setWindowStatus also stores it locally, the read further down finds it and
        // dispatches 1.
        if(!IsExist[0] && UserMgr.getInstance().isManager()){
            getInstance().setWindowStatus(WND_ALLOW_HANDSUP, 1);
        }

        // The same IsExist array is reused, since each getWindowStatus call resets it before the
        // lookup.
        dwtag = getInstance().getWindowStatus(WND_INITIAL_MEMBER_PRIV, IsExist); //成员权限
        if(IsExist[0] && !GlobalSetting.getInstance().isOneToOneMode()){        //一对一模式不处理权限
            onSetWindowStatus(WND_INITIAL_MEMBER_PRIV, dwtag);
        }

        // A missing hands-up value is dispatched as 0, so listeners always receive one value for
        // it.
        dwtag = getInstance().getWindowStatus(WND_ALLOW_HANDSUP, IsExist); //是否需要举手
        if(IsExist[0]){
            onSetWindowStatus(WND_ALLOW_HANDSUP, dwtag);
        }else{
            onSetWindowStatus(WND_ALLOW_HANDSUP, 0);
        }

        // The three chat-deny keys use myWebUserID, not myUserID; any key that is absent is
        // dispatched as 0.
        String szWebId = "";
        szWebId = String.format("DPCHAT_%d", MeetingMgr.getInstance().myWebUserID());
        dwtag = getInstance().getWindowStatus(szWebId, IsExist);
        if (IsExist[0]){
            onSetWindowStatus(szWebId, dwtag);
        } else{
            onSetWindowStatus(szWebId, 0);
        }

        szWebId = String.format("DRCHAT_%d", MeetingMgr.getInstance().myWebUserID());
        dwtag = getInstance().getWindowStatus(szWebId, IsExist);
        if (IsExist[0]){
            onSetWindowStatus(szWebId, dwtag);
        } else{
            onSetWindowStatus(szWebId, 0);
        }

        szWebId = String.format("DCHAT_%d",  MeetingMgr.getInstance().myWebUserID());
        dwtag = getInstance().getWindowStatus(szWebId, IsExist);
        if (IsExist[0]){
            onSetWindowStatus(szWebId, dwtag);
        } else{
            onSetWindowStatus(szWebId, 0);
        }

        // The robot and ask-question keys also fall back to 0 when absent.
        dwtag = getInstance().getWindowStatus(WND_ROBOT, IsExist);
        if (IsExist[0]){
            onSetWindowStatus(WND_ROBOT, dwtag);
        } else{
            onSetWindowStatus(WND_ROBOT, 0);
        }

        dwtag = getInstance().getWindowStatus(WND_ALLOW_ASK_QUESTION, IsExist);
        if (IsExist[0]){
            onSetWindowStatus(WND_ALLOW_ASK_QUESTION, dwtag);
        } else{
            onSetWindowStatus(WND_ALLOW_ASK_QUESTION, 0);
        }

        // The lock, course-recommendation and small-classroom keys are dispatched only when
        // present, with no default.
        dwtag = getInstance().getWindowStatus(WND_SYNC_LOCK_WND, IsExist);
        if (IsExist[0]){
            onSetWindowStatus(WND_SYNC_LOCK_WND, dwtag);
        }

        dwtag = getInstance().getWindowStatus(WND_COURSE_RECOMMAND, IsExist);
        if (IsExist[0]){
            onSetWindowStatus(WND_COURSE_RECOMMAND, dwtag);
        }

        dwtag = getInstance().getWindowStatus(WND_SWITCHTO_SMALL_CLASSROOM, IsExist);
        if (IsExist[0]){
            onSetWindowStatus(WND_SWITCHTO_SMALL_CLASSROOM, dwtag);
        }

        // DeclareText is always dispatched with 0, whatever value is stored.
        onSetWindowStatus(WND_DECLARETEXT, 0);
        // The gate is lowered again, so later setter calls return 0 without sending until
        // something raises it.
        m_bCanSendSync = false;
        // Posts a message with arguments 1, 49, 0 to the main UI thread through MeetingMgr, after
        // all keys have been applied.
        MeetingMgr.getInstance().postMsgToMainUIThread(1, 49, 0);
    }

    //处理同步后的数据
    private void onSetWindowStatus(String szWndName, int dwStatus){
        // Runs at most one name-specific branch, since compareTo==0 is string equality here. Every
        // name, matched or not, then reaches the listeners at the end.
        if(szWndName.compareTo(WND_ROBOT) ==0)
            UserMgr.getInstance().updatedwRobotCount(dwStatus);
        else if(szWndName.compareTo(WND_COURSE_RECOMMAND) == 0)
            RecommendMgr.getInstance().setCourseRecommendStartEnd(dwStatus);
        else if(szWndName.compareTo(WND_SWITCHTO_SMALL_CLASSROOM) == 0)
            ClassSwitchMgr.getInstance().checkSwitchToSmallClassroom();
        else if (szWndName.compareTo(WND_CLASS_BEGIN_OVER) == 0){
            // The class-button UI is refreshed only in assistant mode while the class status is
            // Begin, and onClassBeginOver runs in every case.
            if (iMeetingApp.getInstance().isAssistantMode() &&
                    RemindMgr.ClassStatus.Begin == RemindMgr.getInstance().getClassStatus())
                RemindMgr.getInstance().updateMainActivityClassBtnsUI();
            RemindMgr.getInstance().onClassBeginOver();
        }
        else if(szWndName.compareTo(WND_INITIAL_MEMBER_PRIV) == 0 && !GlobalSetting.getInstance().isOneToOneMode()){        //一对一模式不处理权限
            // It rereads the stored entry instead of using dwStatus; 1000 together with IsExist
            // guards the missing-entry sentinel of getWindowStatus.
            boolean[] IsExist = new boolean[1];
            int dw =getInstance().getWindowStatus(WND_INITIAL_MEMBER_PRIV, IsExist);
            // A static call whose return value is not used here.
            PrivilegeMgr.getMemberPrivilege();
            if(dw != 1000 && IsExist[0]){

                String szparm = getWindowAddParam(WND_INITIAL_MEMBER_PRIV);
                // The entry's StringData is converted with VPUtils.atouid, and the result is set
                // as the privilege of role 2.
                int uid = VPUtils.atouid(szparm);

                PrivilegeMgr.getInstance().setRolePrivilege(uid, (short) 2);

                // Only a local user holding role 2 also gets that value applied to their own
                // privileges.
                if(UserMgr.getInstance().userHaveRole(MeetingMgr.getInstance().myUserID(),(short) 2)){
                    PrivilegeMgr.getInstance().setPrivilege(MeetingMgr.getInstance().myUserID(), uid, -1);
                }

                // The chat input is rechecked only when a chat view exists.
                if(ChatMgr.getInstance().getVC() != null)
                    ChatMgr.getInstance().getVC().checkEnableInput(true);
            }
        }

        fireOnSetWindowStatus(szWndName,dwStatus);
    }

    /**
     * Returns true only for a presenter who may sync. For a request about the user's own audio or
     * video, m_dwAllowOpenSelfAV must also be nonzero, so a presenter with it at 0 gets true for
     * others and false for self.
     */
    public boolean checkRemoteCommandValide(boolean bIsSelfAV){
        if(UserMgr.getInstance().isPresenter() && PrivilegeMgr.getInstance().hasPrivilegeToSync()){
            if(bIsSelfAV){
                if(GlobalSetting.getInstance().m_dwAllowOpenSelfAV!=0){
                    return true;
                }
            }else{
                return true;
            }
        }
        return false;
    }

    /**
     * Picks a handler by dwData alone and passes dwToUser and the text on unchanged; codes not
     * listed are ignored without logging.
     */
    private void onEventRecved(int dwToUser, int dwData, String szMessage){
        switch (dwData){
            case ID_REQ_APPLY_OPEN_VIDEO:
                VideoMgr.getInstance().onRequestOpenVideo(dwToUser, szMessage);
                break;

            case ID_REQ_REQUEST_OPEN_MYAUDIO:
                AudioMgr.getInstance().onRequestOpenMyAudio(dwToUser, szMessage);
                break;

            case ID_REQ_REQUEST_OPEN_MYVIDEO:
                VideoMgr.getInstance().onRequestOpenMyVideo(dwToUser, szMessage);
                break;

            case ID_REQ_OPEN_VIDEO:
                VideoMgr.getInstance().onRequestOpenVideo2(dwToUser, szMessage);
                break;

            case ID_REQ_REQUEST_CLOSE_MYVIDEO:
                VideoMgr.getInstance().onRequestCloseMyVideo(dwToUser, szMessage);
                break;

            case ID_REQ_REQUEST_CLOSE_MYAUDIO:
                AudioMgr.getInstance().onRequestCloseMyAudio(dwToUser, szMessage);
                break;

            case ID_RES_APPLY_OPEN_VIDEO:
                VideoMgr.getInstance().onResOpenVideo(dwToUser, szMessage);
                break;

            case ID_REQ_APPLY_CLOSE_VIDEO:
                VideoMgr.getInstance().onRequestCloseVideo(dwToUser, szMessage);
                break;

            case ID_REQ_REQUEST_SWITCHVIDEOSTYLE:
                VideoMgr.getInstance().onRequestSwitchVideoStyle(dwToUser, szMessage);
                break;

            case ID_NETDISK:
                ChatMgr.getInstance().onNetDiskMessage(dwToUser, szMessage);
                break;
        }
    }

    /**
     * Sent with timestamp 0 and the local user as sender. A null message leaves StringData at the
     * PDU's default.
     */
    public void sendEventMessage(int dwToUserID, int dwUserData, String szMessage){
        MeetingControlCommandPDU pdu = new MeetingControlCommandPDU();
        pdu.dwCommand = FUNCTION_CALL_SYNCEVENT;
        pdu.dwFromUserID = MeetingMgr.getInstance().myUserID();
        pdu.dwToUserID = dwToUserID;
        pdu.dwUserData = dwUserData;
        pdu.dwTimeStamp = 0;

        if(szMessage != null){
            pdu.StringData = szMessage;
        }

        MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
    }

}
