/*
 * Coordinates one meeting session on the client. When the class loads, the singleton links the
 * room from Room.GetRoom(), its callback sink and the audio/video engine, and becomes the path by
 * which net-object and desktop-share data leave over room bulk channels. Login runs on a worker
 * thread started by loginAsync, and room events return on two Handlers: one for connection, bulk
 * data and user calls, and one that decodes server PDUs by type. A successful join runs onLoginOK,
 * which starts the feature managers and the permission flow. After that, onTimer(1000) drives a
 * keepalive watchdog that triggers relogin, the class-time kickout, client status, traffic rates
 * and batched behaviour reports. Start parameters come from setMeetingStartParam (overlaid by
 * server-pushed overrides) or from Login.txt, must be loaded before login, and leaveMeeting resets
 * the session and releases the room.
 */
package pelbezo.imeeting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import pelbezo.av.AVEngine;
import pelbezo.chat.AskQuestionMgr;
import pelbezo.chat.ChatMgr;
import pelbezo.common.BaseActivity;
import pelbezo.common.BlockingOnUIRunnable;
import pelbezo.common.CrashHandler;
import pelbezo.common.MD5;
import pelbezo.common.PermissionUtil;
import pelbezo.common.ScreenUtils;
import pelbezo.common.TfxStr;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.docview.DocManger;
import pelbezo.docview.DocUtil;
import pelbezo.docview.RemoteDocument;
import pelbezo.exam.CTestMgr;
import pelbezo.exam.FastTestMgr;
import pelbezo.gift.GiftMgr;
import pelbezo.imeeting.handsup.HandsUpMgr;
import pelbezo.imeeting.viewcontroller.MaskViewMgr;
import pelbezo.imeeting.viewcontroller.UserListMgr;
import pelbezo.imeeting.viewcontroller.VideoViewController;
import pelbezo.mtmgr.BULKCONTROLDATA;
import pelbezo.mtmgr.IRoom;
import pelbezo.mtmgr.PDU.AccountInfoPDU;
import pelbezo.mtmgr.PDU.CallHostPDU;
import pelbezo.mtmgr.PDU.CallPresenterPDU;
import pelbezo.mtmgr.PDU.ChangeMeetingModePDU;
import pelbezo.mtmgr.PDU.ClientBehaviorNotifyPDU;
import pelbezo.mtmgr.PDU.ComputerInfoPDU;
import pelbezo.mtmgr.PDU.JoinMeetingPDU;
import pelbezo.mtmgr.PDU.LogFilePDU;
import pelbezo.mtmgr.PDU.Login2ClientNotifyPDU;
import pelbezo.mtmgr.PDU.NOTIFYKeepAliveDataPDU;
import pelbezo.mtmgr.PDU.NotifyMeetingActionPDU;
import pelbezo.mtmgr.PDU.SendUserMessagePDU;
import pelbezo.mtmgr.PDU.ServerNotifyClientPDU;
import pelbezo.mtmgr.PDU.ServerNotifyPDU;
import pelbezo.mtmgr.PDU.WebDAVServerNotifyPDU;
import pelbezo.mtmgr.Room;
import pelbezo.netobj.INetObjClient;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.netobj.NetObjSendData;
import pelbezo.vote.VoteMgr;
import pelbezo.weblogin.VPWebLoginMgr;

/**
 * Implements NetObjSendData because the constructor hands this object to NetObjClientImpl and
 * DesktopShareMgr. Both then push their outgoing bytes through sendData into the room's bulk
 * channels.
 */
public class MeetingMgr implements NetObjSendData
{
    /**
     * Values used as Message.what for the activity's login-result handler. Every send in this
     * class uses MESSAGE_TYPE_LOGIN.
     */
    public static final int MESSAGE_TYPE_LOGIN = 0;
    public static final int MESSAGE_TYPE_RELOGIN = 1;
    public static final int MESSAGE_TYPE_PROCESSKILLED = 2;

    /**
     * Sent as arg1 together with MESSAGE_TYPE_LOGIN, with arg2 carrying a detail. For
     * MESSAGE_LOGIN, arg2 is 0 on first login and 1 on relogin. For MESSAGE_LOGIN_FAILED, arg2 is
     * 0 when advLogin failed in login, 1 when relogin gives up, and 2 when no server address is
     * set.
     */
    public static final int MESSAGE_LOGIN = 1;
    public static final int MESSAGE_LOGIN_FAILED = 2;
    public static final int MESSAGE_LOGIN_OK = 3;

    public static final int MESSAGE_MAIL_SEND_FAIL = 4;
    public static final int MESSAGE_MAIL_SEND_OK = 5;

    /**
     * These are the what codes handled by m_MainThreadNotifyHandler, which loginAsync creates. The
     * meaning of arg1, arg2 and obj for each code is read off in that handler's switch.
     */
    public static final int MTM_CONNECT_OK = 1;
    public static final int MTM_RECV_BULKDATA = 2;
    public static final int MTM_USER_CALL = 3;

    /**
     * Audio type codes written into the join PDU. fillLoginInfo requests
     * MEDIA_AUDIO_OPUS_48_STEREO.
     */
    public static final int MEDIA_AUDIO_OPUS_48_STEREO = 12;
    public static final int MEDIA_AUDIO_SPEEX_32_STEREO = 7;

    /**
     * The single instance, assigned by the static block below. The static accessors such as
     * myUserID and myRole read its fields directly, without a null check.
     */
    private static MeetingMgr _instance;
    /**
     * Keys looked up through getStartParam. onServerNotifyPDU writes the same keys into
     * m_MeetingChangedParam, so later lookups see the server-pushed values instead of the start
     * properties.
     */
    public static final String MEET_START_TIME = "MeetStartTime";
    public static final String EASTIMATE_TIME = "EastimateTime";
    public static final String MEETING_ADDTIME = "Meeting-AddTime";
    public static final String MEETING_BEFORETIME = "Meeting-BeforeTime";
    public static final String MEETING_DURATION = "Meeting-Duration";
    public static final String TIMESID = "timesId";
    public static WndStatus g_WndStatus = new WndStatus();

    /**
     * Runs once, from the static block. Instance field initializers such as m_RoomSink have
     * already run when this body starts, so the sink can be linked to the room in both directions
     * and given the AV engine before anything else touches them.
     */
    private MeetingMgr()
    {
        m_Room = Room.GetRoom();
        m_Room.setRoomSink(m_RoomSink);
        m_RoomSink.setRoom(m_Room);
        m_avEngine = new AVEngine(null);
        m_Room.setAVEngine(m_avEngine);

        // From here on, outgoing net-object and desktop-share data reach sendData on this
        // instance.
        NetObjClientImpl.getInstance().setSendData(this);
        DesktopShareMgr.getInstance().setSendData(this);

        m_bIsFirstLogin = true;
        // Registering needs m_RoomSink, which exists by now. Because new Handler() is used inside,
        // the thread that loads this class must have a Looper.
        registerPDUReceiver();

        m_dwCounterForStat = 0;
        m_dwLastKeepliveTick = 0;

        VPLog.logI("Done");
    }
    /**
     * Copies the current identity and meeting fields into m_meetingInfoForDetailActivity.
     * leaveMeeting does not reset this snapshot, so the values stay readable after the live fields
     * are cleared. The web user ID is stored as its decimal text, so 123456789 becomes
     * "123456789".
     */
    public void saveMeetingInfoForDetailActivity()
    {
        m_meetingInfoForDetailActivity.m_iMeetingId = meetingID();
        m_meetingInfoForDetailActivity.m_MyMeetingSubject = getInstance().m_MyMeetingSubject;
        m_meetingInfoForDetailActivity.m_InviteCode = getInstance().m_InviteCode;
        m_meetingInfoForDetailActivity.m_strNickName = myNickName();
        m_meetingInfoForDetailActivity.m_strWebId = (new Long(myWebUserID())).toString();
        m_meetingInfoForDetailActivity.m_strDeclareText = getInstance().getDeclareText();
    }

    /**
     * Wraps the caller's bytes in a fresh buffer with 100 bytes of spare capacity and passes it to
     * the room on the given channel. Without a room the data is dropped and false is returned.
     */
    @Override
    public boolean sendData(byte data[], int channelID)
    {
        if (getInstance().m_Room == null)
            return false;

        ByteBuffer buf = ByteBuffer.allocate(data.length + 100);
        buf.put(data);
        // flip sets the limit to the written length and the position to zero. sendBulkData
        // therefore sees exactly data.length bytes, not the 100 spare ones.
        buf.flip();

        getInstance().m_Room.sendBulkData(channelID, buf);
        return false;
    }

    /**
     * Inbound counterpart of sendData: onReceiveBulkData passes the payloads of channels 1 and 11
     * here.
     */
    public void recvData(byte data[])
    {
        NetObjClientImpl.getInstance().recvData(data);
    }

    public INetObjClient getNetObjClient()
    {
        return NetObjClientImpl.getInstance();
    }

    public static MeetingMgr getInstance()
    {
        return _instance;
    }

    /**
     * Creates the singleton when the class is first loaded, so the room, sink and AV engine are
     * wired before any caller can reach getInstance.
     */
    static
    {
        _instance = new MeetingMgr();
    }

    /**
     * Plain holder filled by saveMeetingInfoForDetailActivity. As a non-static inner class, each
     * of its instances is tied to the outer MeetingMgr.
     */
    public class MeetingInfoForDetailActivity
    {
        public int m_iMeetingId = 0;
        public String m_MyMeetingSubject = "";        //会议等课名称。
        public String m_InviteCode = "";       //会议邀请码。
        public String m_strNickName = "";		//用户昵称。
        public String m_strWebId = "";
        public String m_strDeclareText = "";
    }

    /**
     * Values of m_MeetingMode, set by onChangeMeetingMode. isNormalMeetingMode treats any value
     * other than the two larger modes as normal, including values outside this list.
     */
    public static final int MM_Normal = 0;
    public static final int MM_BigMeeting = 1;
    public static final int MM_LargeMeeting = 2;

    /**
     * Receives the room callbacks. It is created with the object so that the constructor can link
     * it to m_Room and register PDU receivers on it.
     */
    public RoomSink m_RoomSink = new RoomSink();

    public IRoom m_Room = null;

    public AVEngine m_avEngine = null;

    public String m_MyMeetingSubject = "";        //会议等课名称。

    /**
     * Room-assigned user ID, set through setMyUserID and zeroed by meetChangeServer and
     * leaveMeeting. It is stored signed, and getUserIDString prints it as unsigned.
     */
    private int m_MyUserID = 0;
    /**
     * Loaded from the start parameters or from Login.txt. For a remote-control client it is
     * replaced by an ID derived from the real one, and the real one is kept in
     * RemoteControlPadMgr.
     */
    private long m_MyWebUserID = 0;	//当前用户的WebUserID。
    private int m_MeetingID = 0;	//会议的Meetingid。
    /**
     * Filled from the timesId parameter, fixed at 2 in Login.txt mode, and updated by server
     * notices of types 2, 4 and 8.
     */
    private short m_TimesID = 0;		//Times ID。

    /**
     * m_MainThreadNotifyHandler is created on the first loginAsync call, and m_ReceivePDUHandler
     * in the constructor. Both are created with new Handler(), so each is bound to the Looper of
     * its creating thread, and its callbacks run on that thread.
     */
    private Handler m_MainThreadNotifyHandler;
    private Handler m_ReceivePDUHandler;

    private String m_MyNickName = "";		//用户昵称。
    /**
     * Role sent in the join PDU. fillLoginInfo derives the isMaster flag from its bit 2, and the
     * loaders normalise it to a small set of values.
     */
    public short m_MyRole = 0;			//用户当前角色。
    /**
     * The role as given by the web or file, before normalisation. When it differs from m_MyRole,
     * fillLoginInfo sends it as join extra info 9.
     */
    private short m_NotifyWebRole = 0;	//Web通知过来的用户角色。
    private String m_ServerDomainOrIP;
    /**
     * Set by startInital and cleared by leaveMeeting.
     */
    private boolean m_bStarted = false;

    /**
     * Stays true until relogin runs, and leaveMeeting restores it. onLoginOK uses it to do
     * one-time work (temp-file cleanup, system info, roster download) and passes its negation to
     * joinMeetingComplete.
     */
    private boolean m_bIsFirstLogin = true;	//当前还没有登陆进行过会议。
    /**
     * Lazily computed caches for getMeetingStopTime and getMeetingStartTime. They are nulled when
     * properties are reloaded, when a type-2 server notice changes timing, and in leaveMeeting.
     */
    private Date m_MeetingStopTime;		//会议的结束时间。
    private Date m_MeetingStartTime;		//会议的开始时间。
    /**
     * Set true in onLoginOK, and false in relogin and leaveMeeting. callHost sends its PDU only
     * while this is true.
     */
    private boolean m_bIsMeetingLogined = false;
    /**
     * Replaced with a fresh RetInfo on each login or relogin. advLogin fills response and
     * strParam, which drive the retry decisions, and intParam2, whose low bits onLoginOK reads.
     */
    public IRoom.RetInfo m_RetInfoData = null;	//登陆成功之后的返回信息。

    public int m_HostUserID = 0;
    public int m_SyncUserID = 0;		//当前的同步者。
    public int m_WRFPlayingUserID = 0;

    /**
     * Current mode, one of the MM_ values. It is replaced wholesale by onChangeMeetingMode and
     * reset to 0 by leaveMeeting.
     */
    public int m_MeetingMode = 0;

    //会议时间相关的信息。
    public int m_EastimateTime = 0;		//会议召开的分钟数。
    /**
     * Kept only when the InviteCode parameter is non-empty and not the text "null", and otherwise
     * set to "".
     */
    public String m_InviteCode = "";       //会议邀请码。

    /**
     * A null value here is what isMeetingDebugLoginMode tests. setMeetingStartParam replaces it,
     * and leaveMeeting leaves it as it is.
     */
    private Properties m_MeetingStartParam = null;
    /**
     * Server-pushed overrides that getStartParam consults before the start properties. The object
     * is created once and cleared, not replaced, by setMeetingStartParam.
     */
    private Properties m_MeetingChangedParam = new Properties();

    /**
     * Grace period in minutes after the stop time. checkMeetingTimeOut allows this long before
     * kicking out.
     */
    private int m_MeetingAddTime = 0;

    //用于状态统计
    private int m_dwCounterForStat = 0;
    /**
     * Keepalive watchdog, where 0 means disarmed. onLoginOK and every keepalive reply with a
     * result other than 12 set it to 1, and each onTimer(1000) tick increments it while it is
     * non-zero. The 30th tick without a reply takes it to 31, which exceeds 30 and triggers a
     * relogin.
     */
    private int m_dwLastKeepliveTick = 0;

    /**
     * Last sample time and cumulative byte count for the traffic-rate calculations. A zero time
     * makes the next call re-baseline.
     */
    private long m_LastDownloadSpeedTime = 0;
    private long m_LastUploadSpeedTime = 0;
    private long m_LastDownloadBytes = 0;
    private long m_LastUploadBytes = 0;
    private int m_DownloadSpeed = 0;
    private int m_UploadSpeed = 0;

    /**
     * Queue of behaviour records filled by the addVPActionData methods. sendVPActionData drains it
     * every 10 timer ticks, and leaveMeeting clears it.
     */
    private List<ClientBehaviorNotifyPDU.ClientBehavior> m_VPActionDataArry = new ArrayList<ClientBehaviorNotifyPDU.ClientBehavior>();

    /**
     * Set from server notice type 16. A missing value becomes "", and a non-empty URL is made to
     * end with "/".
     */
    public String m_strCloudDocDownloadURL = "";
    public String m_strCloudDocFileNamePrefix = "";

    public MeetingInfoForDetailActivity m_meetingInfoForDetailActivity = new MeetingInfoForDetailActivity();

    //Postrelogin逻辑标志。
    public int m_bPostRelogin = 0;
    //Relogin的逻辑标志。
    public int m_bReconnecting = 0;

    /**
     * Set to timeGetTime64() in onLoginOK, and zeroed by relogin and leaveMeeting.
     */
    private long m_ullLastMeetingLoginedTime = 0;

    public void setMyUserID(int id)
    {
        VPLog.logI("MyUserID=%d", id);
        m_MyUserID = id;
    }

    /**
     * Reads the singleton directly, so it returns 0 before login and after meetChangeServer or
     * leaveMeeting.
     */
    public static int myUserID()
    {
        return _instance.m_MyUserID;
    }
    public static String myUserIDString()
    {
        return getUserIDString(myUserID());
    }

    /**
     * Prints the 32-bit ID as unsigned. Widening to long sign-extends, and masking with
     * 0xFFFFFFFFL removes the extension. So -1 prints as "4294967295" and -2147483648 as
     * "2147483648", while positive IDs print unchanged.
     */
    public static String getUserIDString(int nUserID)
    {
        return String.format("%d", ((long) nUserID & 0xFFFFFFFFL));
    }

    public static long myWebUserID()
    {
        return _instance.m_MyWebUserID;
    }

    public static String myNickName()
    {
        return _instance.m_MyNickName;
    }

    /**
     * Maps the current numeric role to a display name through PrivilegeMgr.
     */
    public static String myRoleName()
    {
        return PrivilegeMgr.getInstance().getRoleName(_instance.m_MyRole);
    }

    public static short myRole()
    {
        return _instance.m_MyRole;
    }

    /**
     * Logs the old and new role on every change. Some normalisation steps in
     * loadLoginInfoFromProperties assign m_MyRole directly and skip this log.
     */
    public static void setMyRole(short role)
    {
        VPLog.logI(" OldRole=%d NewRole=%d", _instance.m_MyRole, role);
        _instance.m_MyRole = role;
    }

    public static int meetingID()
    {
        return _instance.m_MeetingID;
    }

    public static String serverDomainOrIP()
    {
        return _instance.m_ServerDomainOrIP;
    }

    /**
     * Returns a boxed Short, so callers comparing with == against another Short compare
     * references, not values.
     */
    public static Short timesID()
    {
        return _instance.m_TimesID;
    }

    /**
     * The name comes from GlobalSetting. loadLoginInfoFromProperties overwrites it only when
     * Meeting-Subject is non-empty.
     */
    public static String meetingName()
    {
        return GlobalSetting.getInstance().m_strMeetingName;
    }

    public static String projectName()
    {
        return GlobalSetting.getInstance().m_strProjectName;
    }

    /**
     * Passes the render and capture surfaces to the room, which reports success or failure.
     */
    public boolean setContext(Context context, SurfaceView renderSurface, SurfaceView captureSurface)
    {
        return m_Room.setContext(context, renderSurface, captureSurface);
    }
    public SurfaceView createRendererView(Context context)
    {
        return m_Room.createRendererView(context);
    }
    public SurfaceView createCaptureView(Context context)
    {
        return m_Room.createCaptureView(context);
    }

    /**
     * Builds one Handler that decodes each PDU by msg.what and registers it with the room sink for
     * the same 13 codes. Every registered code has a matching case in the switch. The handler
     * reads msg.obj as the PDU's ByteBuffer, and onEndMeeting is the one case that ignores it.
     */
    private void registerPDUReceiver()
    {
        // Created here, during construction, so it is bound to the class-loading thread's Looper,
        // and every PDU handler below runs on that thread.
        m_ReceivePDUHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                ByteBuffer buf = (ByteBuffer) msg.obj;
                switch (msg.what)
                {
                    case -31475:
                        onCallHost(buf);
                        break;
                    case -31474:
                        onCallPresenter(buf);
                        break;
                    case -31473:
                        onAccountInfo(buf);
                        break;
                    case -32666:
                        onLogin2ClientNotify(buf);
                        break;
                    case -32663:
                        onServerNotifyPDU(buf);
                        break;
                    case -32214:
                        onChangeMeetingMode(buf);
                        break;
                    case -32165:
                        onNotifyMeetingAction(buf);
                        break;
                    case -32690:
                        onWebDAVNotify(buf);
                        break;
                    case -31471:
                        onLogFile(buf);
                        break;
                    case -32233:
                        onEndMeeting();
                        break;
                    case -32238:
                        onNotifyKeepAliveData(buf);
                        break;
                    case -31486:
                        onSendUserMessage(buf);
                        break;
                    case -32737:
                        onServerNotifyClient(buf);
                        break;
                    // Codes that reach this handler without a case are logged and otherwise
                    // dropped.
                    default:
                        VPLog.logW("MeetingMgr Handler Unknown Message " + msg.what + " " + msg.arg1 + " " + msg.arg2);
                        break;
                }
            }
        };
        // Each code registered here must also have a case in the switch above, or its PDUs only
        // produce the default warning.
        m_RoomSink.setPDUReceiver((short) -32238, m_ReceivePDUHandler);
        m_RoomSink.setPDUReceiver((short) -31486, m_ReceivePDUHandler);
        m_RoomSink.setPDUReceiver((short) -32737, m_ReceivePDUHandler);
        m_RoomSink.setPDUReceiver((short) -31473, m_ReceivePDUHandler);
        m_RoomSink.setPDUReceiver((short) -32233, m_ReceivePDUHandler);
        m_RoomSink.setPDUReceiver((short) -31475, m_ReceivePDUHandler);
        m_RoomSink.setPDUReceiver((short) -31474, m_ReceivePDUHandler);
        m_RoomSink.setPDUReceiver((short) -32690, m_ReceivePDUHandler);
        m_RoomSink.setPDUReceiver((short) -32666, m_ReceivePDUHandler);
        m_RoomSink.setPDUReceiver((short) -31471, m_ReceivePDUHandler);
        m_RoomSink.setPDUReceiver((short) -32663, m_ReceivePDUHandler);
        m_RoomSink.setPDUReceiver((short) -32214, m_ReceivePDUHandler);
        m_RoomSink.setPDUReceiver((short) -32165, m_ReceivePDUHandler);
    }

    /**
     * True until setMeetingStartParam supplies non-null properties. In that mode loadLoginInfo
     * reads Login.txt, type-2, 4 and 8 server notices leave the local timing fields unchanged, and
     * the class-time checks are skipped.
     */
    public boolean isMeetingDebugLoginMode()
    {
        return m_MeetingStartParam == null;
    }
    /**
     * Looks a key up first in m_MeetingChangedParam (server overrides), then in ClassSwitchMgr's
     * parameter map, falling back to defaulvalue when neither yields a value. For example, after a
     * type-2 notice stored EastimateTime "90", a lookup returns "90" even if the start properties
     * held "45".
     */
    public String getStartParam(String key, String defaulvalue)
    {
        String str = null;
        if (m_MeetingChangedParam.containsKey(key))
            str = m_MeetingChangedParam.getProperty(key);
        else
            str = ClassSwitchMgr.getInstance().getParamValue(key);
        if (str == null)
            str = defaulvalue;
        return str;
    }
    public String getStartParam(String key)
    {
        return getStartParam(key, "");
    }

    /**
     * Answers an account-info query from another client by sending a reply back to the asker.
     * Other command IDs are ignored.
     */
    protected void onAccountInfo(ByteBuffer buf)
    {
        AccountInfoPDU pdu = new AccountInfoPDU();
        pdu.decode(buf);

        // CommandID 0 is a request. It is answered when it is addressed to everyone (TargetUserID
        // 0) or to this user, and skipped when addressed to someone else.
        if (pdu.CommandID == 0)
        {
            if (pdu.TargetUserID != 0 && pdu.TargetUserID != myUserID())
                return;

            AccountInfoPDU pdu1 = new AccountInfoPDU();
            pdu1.CommandID = 1;
            pdu1.SourceUserID = myUserID();
            pdu1.TargetUserID = pdu.SourceUserID;

            // Only the keys 1, 2 and 3 present in the request are answered, using the unit, class
            // and contact strings also sent at join. Other keys are dropped, so a request with
            // none of them gets a reply with an empty map.
            for (Map.Entry<Byte, String> entry : pdu.InfoMap.entrySet())
            {
                byte key = entry.getKey();
                switch (key)
                {
                    case 1:
                        pdu1.InfoMap.put((byte) 1, GlobalSetting.getInstance().m_strUnitInfo);
                        break;
                    case 2:
                        pdu1.InfoMap.put((byte) 2, GlobalSetting.getInstance().m_strClassInfo);
                        break;
                    case 3:
                        pdu1.InfoMap.put((byte) 3, GlobalSetting.getInstance().m_strContactInfo);
                        break;
                }
            }

            m_Room.forwardByCommand(pdu1, pdu1.TargetUserID, false);
        }
    }

    //-32737
    protected void onServerNotifyClient(ByteBuffer buf)
    {
        ServerNotifyClientPDU pdu = new ServerNotifyClientPDU();
        pdu.decode(buf);

        VPLog.logW("code=" + pdu.dwCode);

        // Code 43 keeps the connection: it clears chat, questions and roll call, then resends
        // document-view and video state after 500 ms, as a type-4 server notice does. Any other
        // code ends a running fast test (unless in one-to-one mode) and forces the room to
        // reconnect.
        if (pdu.dwCode == 43)
        {
            ChatMgr.getInstance().clearAll();
            AskQuestionMgr.getInstance().clearAll(true);
            RollCallMgr.getInstance().clearAllInfo();
            // The Runnable is posted with a 500 ms delay on the Looper of the current thread, the
            // one running the PDU handler.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    DocManger.getInstance().syncDocViewSend();
                    VideoMgr.getInstance().syncVideoSend();
                }}, 500);
        }
        else
        {
            if (!GlobalSetting.getInstance().isOneToOneMode())
                FastTestMgr.getInstance().onEndTest(false);
            m_Room.forceReconnect();
            return;
        }
    }
    /**
     * Parses EastimateTime as whole minutes. An empty or non-numeric value makes parseLong throw,
     * which is caught and printed, so the result is 0.
     */
    public long getEastimateTimeMinutes()
    {
        long m = 0;
        try
        {
            m = Long.parseLong(getStartParam(EASTIMATE_TIME));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return m;
    }
    /**
     * Dispatches on m_wType. Type 2 updates class timing, 4 and 8 update the times ID, 6 and 7
     * force a reconnect, 12 and 13 report rejected content, 16 sets the cloud-document location
     * and 15 moves the meeting to another server. Other types fall through with no effect.
     */
    protected void onServerNotifyPDU(ByteBuffer buf)
    {
        ServerNotifyPDU pdu = new ServerNotifyPDU();
        pdu.decode(buf);

        VPLog.logI("type="+pdu.m_wType);

        if (pdu.m_wType == 2)
        {
            String strMeetingID = pdu.m_Info_Map.get("mtid");
            String subject = pdu.m_Info_Map.get("msj");
            String timesid = pdu.m_Info_Map.get("tid");
            String startTime = pdu.m_Info_Map.get("mst");
            String beforeTime = pdu.m_Info_Map.get("mbt");
            String addTime = pdu.m_Info_Map.get("mat");
            String eastimateTime = pdu.m_Info_Map.get("met");
            String durationTime = pdu.m_Info_Map.get("mdt");
            String NeedSSR = pdu.m_Info_Map.get("mnr");
            String SignupCount = pdu.m_Info_Map.get("suc");

            // A notice without mtid keeps meetingID at 0. The test below only drops a notice whose
            // mtid names a different meeting, so a notice with no mtid is accepted.
            int meetingID = 0;
            if (strMeetingID!=null)
                meetingID = VPUtils.atouid(strMeetingID);
            if ((m_MeetingID != meetingID) && (strMeetingID!=null))
            {
                VPLog.logW(" (m_MeetingID != meetingID) isMeetingDebugLoginMode="+isMeetingDebugLoginMode()+" subject="+subject+
                " timesid="+timesid+" startTime="+startTime+" beforeTime="+beforeTime+" addTime="+addTime+
                " eastimateTime="+eastimateTime+" durationTime="+durationTime+" NeedSSR="+NeedSSR+" SignupCount="+SignupCount+
                 " m_MeetingID="+String.valueOf(m_MeetingID)+" strMeetingID="+strMeetingID);

                return;
            }

            // In debug login mode the server's timing is only logged, and the fields and overrides
            // stay as loaded from Login.txt.
            if (!isMeetingDebugLoginMode())
            {
                if (m_MeetingChangedParam != null)
                {
                    // Stored as overrides so that getStartParam, and through it the start, stop,
                    // add and before times, see the new values. Properties rejects null values, so
                    // each of these map entries must be present in the notice.
                    m_MeetingChangedParam.setProperty(EASTIMATE_TIME, eastimateTime);
                    m_MeetingChangedParam.setProperty(MEET_START_TIME, startTime);
                    m_MeetingChangedParam.setProperty(MEETING_ADDTIME, addTime);
                    m_MeetingChangedParam.setProperty(MEETING_BEFORETIME, beforeTime);
                    m_MeetingChangedParam.setProperty(MEETING_DURATION, durationTime);
                    m_MeetingChangedParam.setProperty(TIMESID, timesid);
                }
                // Short.valueOf needs decimal text in -32768..32767. Types 4 and 8 instead
                // truncate an unsigned parse.
                m_TimesID = Short.valueOf(timesid);
                m_EastimateTime = VPUtils.atouid(eastimateTime);
                m_MeetingAddTime = VPUtils.atouid(addTime);
                // Clearing the cached dates makes the next getMeetingStartTime and
                // getMeetingStopTime recompute from the overrides. For example, a new estimate of
                // 90 moves the stop time to start plus 90 minutes.
                m_MeetingStartTime = null;
                m_MeetingStopTime = null;
            }


            VPLog.logI("isMeetingDebugLoginMode="+isMeetingDebugLoginMode()+" subject="+subject+
                    " timesid="+timesid+" startTime="+startTime+" beforeTime="+beforeTime+" addTime="+addTime+
                    " eastimateTime="+eastimateTime+" durationTime="+durationTime+" NeedSSR="+NeedSSR+" SignupCount="+SignupCount+
                    " m_MeetingID="+String.valueOf(m_MeetingID)+" strMeetingID="+strMeetingID);
            return;
        }
        else if (pdu.m_wType == 4)
        {
            // Times-ID change, filtered by meeting like type 2. Outside debug mode the new ID
            // replaces m_TimesID and its override. In every mode, chat, questions and roll call
            // are then cleared and document and video state are resent after 500 ms.
            String strTimesID = pdu.m_Info_Map.get("tid");
            String strMeetingID = pdu.m_Info_Map.get("mtid");
            int meetingID = 0;
            if (strMeetingID!=null)
                meetingID = VPUtils.atouid(strMeetingID);

            if ((m_MeetingID != meetingID) && (strMeetingID!=null))
            {
                VPLog.logW(" NOTIFY_TYPE_TIMESIDCHANGE (m_MeetingID != meetingID) oldTimesID=%d strNewTimesID=%s m_MeetingID=%d meetingID=%d",
                        m_TimesID,strTimesID,m_MeetingID,meetingID);
                return;
            }

            VPLog.logI(" NOTIFY_TYPE_TIMESIDCHANGE oldTimesID=%d strNewTimesID=%s m_MeetingID=%d meetingID=%d",
                    m_TimesID,strTimesID,m_MeetingID,meetingID);

            // The debug-mode guard protects only the stored ID. The clearing and resend below
            // happen in debug mode too.
            if (!isMeetingDebugLoginMode())
            {
                if (m_MeetingChangedParam != null)
                    m_MeetingChangedParam.setProperty(TIMESID, strTimesID);
                // Casting the int to short keeps the low 16 bits, so a tid of 65535 becomes -1.
                // Type 2 instead uses Short.valueOf, which rejects values above 32767.
                m_TimesID = (short) VPUtils.atouid(strTimesID).intValue();
            }

            ChatMgr.getInstance().clearAll();
            AskQuestionMgr.getInstance().clearAll(true);
            RollCallMgr.getInstance().clearAllInfo();
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    DocManger.getInstance().syncDocViewSend();
                    VideoMgr.getInstance().syncVideoSend();
                }}, 500);

            return;
        }
        else if (pdu.m_wType == 8)
        {
            // Reports the current times ID. It updates the ID the same way as type 4 but leaves
            // chat, questions and document state alone.
            String strTimesID = pdu.m_Info_Map.get("tid");
            String strMeetingID = pdu.m_Info_Map.get("mtid");
            int meetingID = 0;
            if (strMeetingID!=null)
                meetingID = VPUtils.atouid(strMeetingID);
            if ((m_MeetingID != meetingID) && (strMeetingID!=null))
            {
                VPLog.logW(" NOTIFY_TYPE_CURRENTTIMESID (m_MeetingID != meetingID) oldTimesID=%d strNewTimesID=%s m_MeetingID=%d meetingID=%d",
                        m_TimesID,strTimesID,m_MeetingID,meetingID);
                return;
            }

            VPLog.logI(" NOTIFY_TYPE_CURRENTTIMESID oldTimesID=%d strNewTimesID=%s m_MeetingID=%d meetingID=%d",
                    m_TimesID,strTimesID,m_MeetingID,meetingID);

            if (!isMeetingDebugLoginMode())
            {
                if (m_MeetingChangedParam != null)
                    m_MeetingChangedParam.setProperty(TIMESID, strTimesID);
                m_TimesID = (short) VPUtils.atouid(strTimesID).intValue();
            }
            return;
        }
        else if (pdu.m_wType == 6 || pdu.m_wType == 7)
        {
            if (!GlobalSetting.getInstance().isOneToOneMode())
                FastTestMgr.getInstance().onEndTest(false);
            m_Room.forceReconnect();
            return;
        }
        else if (pdu.m_wType == 12)
        {
            // Shows a tip to this user, then logs every info-map pair as " [key value]" after the
            // label "Chat Picture".
            iMeetingApp.getInstance().showAppTips("您发送的内容包含违规信息，请注意表达");
            String strInfo = "Chat Picture";
            for (Map.Entry<String, String> entry : pdu.m_Info_Map.entrySet())
            {
                strInfo += " [" + entry.getKey() + " " + entry.getValue() + "]";
            }
            VPLog.logW(" NOTIFY_TYPE_CHAT_PICTURE_INVALID strInfo=%s", strInfo);

            return;
        }
        else if (pdu.m_wType == 13)
        {
            // Shows a dialog and, one second later, closes this user's own video. The info map is
            // logged in the same format as type 12.
            iMeetingApp.getInstance().dialogBox("检测到有违规信息，视频直播已暂停");

            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    VideoMgr.getInstance().closeSelfVideo();
                }
            }, 1000);

            String strInfo = "Video";
            for (Map.Entry<String, String> entry : pdu.m_Info_Map.entrySet())
            {
                strInfo += " [" + entry.getKey() + " " + entry.getValue() + "]";
            }
            VPLog.logW(" NOTIFY_TYPE_VIDEO_INVALID strInfo=%s", strInfo);

            return;
        }
        else if (pdu.m_wType == 16)
        {
            // Missing entries become "". A non-empty URL gets a trailing slash when it lacks one,
            // so "a/b" becomes "a/b/" and "a/b/" stays as it is.
            m_strCloudDocDownloadURL = pdu.m_Info_Map.get("cdu");
            m_strCloudDocFileNamePrefix = pdu.m_Info_Map.get("cfp");
            if (m_strCloudDocDownloadURL == null)
                m_strCloudDocDownloadURL = "";
            // The emptiness test comes first because substring(length - 1) on an empty string
            // would throw.
            if (!m_strCloudDocDownloadURL.isEmpty())
            {
                if (!m_strCloudDocDownloadURL.substring(m_strCloudDocDownloadURL.length() - 1).equals("/"))
                    m_strCloudDocDownloadURL += "/";
            }
            if (m_strCloudDocFileNamePrefix == null)
                m_strCloudDocFileNamePrefix = "";
            VPLog.logW(" NOTIFY_TYPE_MEETCLOUDDOC strCloudDocDownloadURL=%s strCloudDocFileNamePrefix=%s", m_strCloudDocDownloadURL,m_strCloudDocFileNamePrefix);
            return;
        }
        else if (pdu.m_wType == 15)
        {
            // Acts only on sub-type "2" or "3", and only when the notice names this meeting and a
            // non-empty server different from the current one. In that case the server is switched
            // and the room reconnects to the new address.
            String strType = pdu.m_Info_Map.get("type");
            if (!strType.equals("2") && !strType.equals("3"))
                return;
            String strMeetingID = pdu.m_Info_Map.get("mtid");
            int dwMeetID = 0;
            if (strMeetingID!=null)
                dwMeetID = VPUtils.atouid(strMeetingID);

            String strNewServerDomainOrIP = pdu.m_Info_Map.get("nsdm");

            VPLog.log("NOTIFY_TYPE_MEETCHANGESERVER dwMeetID=%d oldserver=%s newserver=%s",
                     dwMeetID, m_ServerDomainOrIP, strNewServerDomainOrIP);

            // Both meetingID() and the parsed dwMeetID must match. A missing mtid gives 0, which
            // matches only when this client holds no meeting ID.
            if (dwMeetID == meetingID() && !strNewServerDomainOrIP.isEmpty() && !strNewServerDomainOrIP.equals(m_ServerDomainOrIP))
            {
                meetChangeServer(strNewServerDomainOrIP);
                m_Room.forceReconnect();
            }

            return;
        }
    }
    /**
     * Returns false until loginAsync has created the handler. Otherwise it queues (what, arg1,
     * arg2) with no obj, which suits MTM_CONNECT_OK and user-call ids 1, 2 and 4; those read only
     * arg1 and arg2.
     */
    public boolean postMsgToMainUIThread(int what, int arg1, int arg2)
    {
        if (m_MainThreadNotifyHandler == null)
            return false;

        Message msg = m_MainThreadNotifyHandler.obtainMessage(what, arg1, arg2);
        m_MainThreadNotifyHandler.sendMessage(msg);

        return true;
    }

    /**
     * Creates the main-thread handler on the first call and gives it to the room and the sink. It
     * returns false unless the room is in RS_FREE state; otherwise it starts LoginThread and
     * returns true at once, before the login result is known.
     */
    public boolean loginAsync(Handler handler)
    {
        if (m_MainThreadNotifyHandler == null)
        {
            // new Handler() binds this handler to the calling thread's Looper, so the first
            // loginAsync call must come from a thread that has one, such as the UI thread.
            m_MainThreadNotifyHandler = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    switch (msg.what)
                    {
                        case MTM_CONNECT_OK:
                            // arg1 carries the connection type as a byte, and onConnectOK reacts
                            // to the value 49 alone.
                            onConnectOK((byte) msg.arg1);
                            break;
                        case MTM_RECV_BULKDATA:
                            ByteBuffer buf = (ByteBuffer) msg.obj;
                            // arg1 is the server ID, arg2 the bulk message code and obj the
                            // payload buffer.
                            onReceiveBulkData((byte) msg.arg1, buf, (short) msg.arg2);
                            break;
                        case MTM_USER_CALL:
                            onReceiveUserCall(msg.arg1, msg.arg2, msg.obj);
                            break;
                        default:
                            VPLog.logE("Unknown Message " + msg.what + " " + msg.arg1 + " " + msg.arg2);
                            break;
                    }
                }
            };
            m_Room.setMainThreadHandler(m_MainThreadNotifyHandler);
            m_RoomSink.setMainThreadHandler(m_MainThreadNotifyHandler);
        }

        // Refusing outside RS_FREE keeps a second login thread from starting while one is in
        // progress or the room is joined.
        if (m_Room.getRoomState() != IRoom.RoomState.RS_FREE)
            return false;

        UserMgr.getInstance();
        LoginThread loginThread = new LoginThread(handler);
        loginThread.start();
        loginThread.setName("MeetingMgr.LoginThread");

        return true;
    }

    /**
     * Runs the blocking login() on a separate worker thread, so loginAsync returns immediately.
     * Results reach the UI as messages on the main activity's login-result handler.
     */
    class LoginThread extends Thread
    {
        private Handler m_Handler;

        public LoginThread(Handler handler)
        {
            m_Handler = handler;
        }

        @Override
        public void run()
        {
            login();
        }
    }

    /**
     * Handles user-call events. Ids 1 and 2 carry a microphone or speaker volume in the packed
     * int. Ids 3 and 4 carry a video size, and id 3 also needs obj whose text is the remote user's
     * ID.
     */
    protected void onReceiveUserCall(int id, int w_and_h, Object obj)
    {
        switch (id)
        {
            case 1:
                AudioMgr.getInstance().setMICVolume(w_and_h);
                break;
            case 2:
                AudioMgr.getInstance().setSpeakerVolume(w_and_h);
                break;
            case 3:
                // The size is split with / 65535 and % 65535, so 41942880 yields w 640 and h 480.
                int w = w_and_h / 65535;
                int h = w_and_h % 65535;
                // Parses obj's text as a decimal user ID. Text that is not a number throws
                // NumberFormatException.
                int user = new Integer(obj.toString());
                VideoMgr.getInstance().setRemoteVideoSize(user, w, h);
                break;
            case 4:
                int w1 = w_and_h / 65535;
                int h1 = w_and_h % 65535;
                VideoMgr.getInstance().setLocalVideoSize(w1, h1);
                break;
            default:
                break;
        }
    }
    /**
     * Connection type 49 is what leads to onLoginOK. Other types are ignored here.
     */
    private void onConnectOK(byte ConType)
    {
        if (ConType == 49)
            onLoginOK();
    }
    /**
     * Handles bulk message -31743 and nothing else. The leading BULKCONTROLDATA header is decoded
     * first, and the bytes remaining after it are copied out and routed by channel: 1 or 11 to the
     * net-object client, 2 or 12 to desktop sharing. Other channels are dropped.
     */
    public void onReceiveBulkData(byte serverID, ByteBuffer buf, short msg)
    {
        if (msg == -31743)
        {
            BULKCONTROLDATA pduControl = new BULKCONTROLDATA();
            pduControl.decode(buf);

            // The two channel numbers in each pair go to the same receiver.
            if ((pduControl.dwChannelID == 1) || (pduControl.dwChannelID == 11))
            {
                byte[] btData = new byte[buf.remaining()];
                buf.get(btData);
                recvData(btData);
            }
            else if ((pduControl.dwChannelID == 2) || (pduControl.dwChannelID == 12))
            {
                byte[] btData = new byte[buf.remaining()];
                buf.get(btData);
                DesktopShareMgr.getInstance().recvData(btData);
            }
        }
    }

    /**
     * Fills a JoinMeetingPDU from the current identity fields and GlobalSetting. login and relogin
     * call it once, and again inside the classroom-switch callback after loadLoginInfo has
     * reloaded those fields. A null PDU is ignored.
     */
    private void fillLoginInfo(JoinMeetingPDU pdu)
    {
        if (pdu == null)
            return;

        pdu.dwUserID = m_MyUserID;
        pdu.szNickName = m_MyNickName;
        pdu.ullWebUserID = m_MyWebUserID;
        pdu.dwMeetingID = m_MeetingID;
        pdu.wUserRole = m_MyRole;
        pdu.wtimesId = m_TimesID;

        // Fixed join options: permanent meeting, packet pattern 2 and Opus 48 kHz stereo. Audio
        // mixing follows one-to-one mode, and the server type follows the multi-server setting.
        pdu.setPermanentMeeting(true);
        pdu.setPacketPattern(2);
        pdu.setAudioType(MEDIA_AUDIO_OPUS_48_STEREO);
        pdu.setAudioPacketType(0);
        pdu.setAudioChannelType(1);
        pdu.setAudioMixType(GlobalSetting.getInstance().isOneToOneMode());

        pdu.setServerType(GlobalSetting.getInstance().m_bUseMultiServer);

        // Keys 1 to 3 carry the same unit, class and contact strings that onAccountInfo returns to
        // other clients.
        pdu.ExtraInfo.put((byte) 1, GlobalSetting.getInstance().m_strUnitInfo);
        pdu.ExtraInfo.put((byte) 2, GlobalSetting.getInstance().m_strClassInfo);
        pdu.ExtraInfo.put((byte) 3, GlobalSetting.getInstance().m_strContactInfo);
        // Keys 14 and 15 are added outside assistant mode and left out in assistant mode.
        if (!iMeetingApp.getInstance().isAssistantMode())
        {
            pdu.ExtraInfo.put((byte) 14, GlobalSetting.getInstance().m_strSTick);
            pdu.ExtraInfo.put((byte) 15, GlobalSetting.getInstance().m_strSKey);
        }
        // The MAC address lookup needs the main activity, which is read here without a null check.
        pdu.ExtraInfo.put((byte) 5, VPUtils.getLocalMacAddress(iMeetingApp.getInstance().getMainActivity()));

        // When the web role was normalised to a different m_MyRole, the original is sent as key 9
        // in decimal. For example, listenType -1 gives web role 8 while m_MyRole becomes 64, so
        // "8" is sent.
        if (m_NotifyWebRole != m_MyRole)
        {
            String strTmpRole = String.format("%d", m_NotifyWebRole);
            pdu.ExtraInfo.put((byte) 9, strTmpRole);
        }

        boolean isMaster = false;

        // isMaster is true when role bit 2 is clear. Role 2 gives false, while 4, 64, 512 and 0
        // give true.
        if ((m_MyRole & 2) != 2)
        {
            isMaster = true;
        }

        String strMeetingIDTmp = String.format("%d",pdu.dwMeetingID);
        String strWebUserID = String.format("%d", pdu.ullWebUserID);
        String strRole = String.format("%d", pdu.wUserRole);

        // 登录校验串：参数与盐值拼接后取MD5大写。
        String strHashSrc;
        // The position of the salt depends on isMaster: between meeting ID and web user ID for a
        // master, at the end otherwise. For meeting 1001, web user 77 and role 2 (not master) the
        // source is "1001772" followed by the salt.
        if (isMaster)
            strHashSrc = strMeetingIDTmp + "<LOGIN_HASH_SALT>" + strWebUserID + strRole;
        else
            strHashSrc = strMeetingIDTmp + strWebUserID + strRole + "<LOGIN_HASH_SALT>";

        String strHashCrypt;
        try
        {
            // The MD5 hex digest is upper-cased and sent as key 11, next to key 10 carrying "1" or
            // "0" for isMaster.
            strHashCrypt = MD5.stringMD5(strHashSrc).toUpperCase();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            strHashCrypt = "";
        }

        pdu.ExtraInfo.put((byte) 10, isMaster ? "1" : "0");
        pdu.ExtraInfo.put((byte) 11, strHashCrypt);
        // Pads report client type 17 and other devices report 1.
        if (VPUtils.isPadDevice())
        {
            pdu.dwClientType = 17;
        }
        else
        {
            pdu.dwClientType = 1;
        }

    }

    /**
     * Switches to a new server address. Per-session views are cleared on the UI thread, while the
     * calling thread zeroes the user ID and stores the address straight away. The UI work may
     * therefore run after this returns.
     */
    private void meetChangeServer(final String strNewServer)
    {
        // Posted rather than run inline because login and relogin call this from the worker
        // thread, and onServerNotifyPDU calls it from the PDU handler.
        iMeetingApp.getInstance().getMainActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                iMeetingApp.getInstance().showAppTips("切换服务器组...");
                ChatMgr.getInstance().clearAll();
                AskQuestionMgr.getInstance().clearAll(true);
                RollCallMgr.getInstance().clearAllInfo();
                DocManger.getInstance().closeAllDocs();
                if (!GlobalSetting.getInstance().isOneToOneMode())
                    FastTestMgr.getInstance().onEndTest(true);
            }
        });

        m_MyUserID = 0;        //强制其他模块使用无效值。
        // The caller then reconnects or retries advLogin, which reads m_ServerDomainOrIP for the
        // next attempt.
        m_ServerDomainOrIP = strNewServer;
    }

    /**
     * Blocking first login, run on LoginThread. It announces the start, fills one JoinMeetingPDU
     * and calls advLogin, retrying on response 52 (new server in strParam) or 53 (switch to small
     * classroom). Each retry reason is allowed while nTry is at most 3, so there are at most four
     * attempts in all. Any other failure reports MESSAGE_LOGIN_FAILED.
     */
    private boolean login()
    {
        Handler messageHandler = iMeetingApp.getInstance().getIMainActivity().getLoginResultHandler();
        if (messageHandler != null)
            messageHandler.sendMessage(messageHandler.obtainMessage(MESSAGE_TYPE_LOGIN, MESSAGE_LOGIN, 0));
        // A fresh RetInfo per login. Each advLogin attempt overwrites its response and strParam,
        // which the checks below read.
        m_RetInfoData = new IRoom.RetInfo();
        JoinMeetingPDU pdu = new JoinMeetingPDU();
        fillLoginInfo(pdu);

        boolean bJoinOK = false;
        // Without a server address no attempt is made, and the failure is reported with arg2 2.
        if (m_ServerDomainOrIP != null && !m_ServerDomainOrIP.isEmpty())
        {
            int nTry = 0;
            while (true)
            {
                nTry++;
                bJoinOK = m_Room.advLogin(m_ServerDomainOrIP, pdu, m_RetInfoData, GlobalSetting.getInstance().m_bRandomLogin);

                if (bJoinOK)
                {
                    break;
                }

                // A 52 counts only when strParam holds a non-empty address that differs from the
                // current one. A 52 repeating the current address ends the loop as a plain
                // failure.
                if (m_RetInfoData.response == 52 && !m_RetInfoData.strParam.isEmpty() && !m_ServerDomainOrIP.equals(m_RetInfoData.strParam))
                {
                    VPLog.log("meet already change server nTry=%d oldserver=%s newserver=%s",
                            nTry, m_ServerDomainOrIP, m_RetInfoData.strParam);

                    // Attempts 1 to 3 may switch and retry. A fourth 52 falls through to the break
                    // and reports failure.
                    if (nTry <= 3)
                    {
                        meetChangeServer(m_RetInfoData.strParam);
                        continue;
                    }
                }
                else if(m_RetInfoData.response == 53)
                {
                    VPLog.log("meet VP_ERR_SWITCH_TO_SMALL_CLASSROOM");

                    if (nTry <= 3)
                    {
                        // Runs the classroom switch on the UI thread and waits for it. The
                        // listener refills the same pdu object from this method, so the next
                        // advLogin sends the reloaded identity.
                        BlockingOnUIRunnable blockingOnUIRunnable = new BlockingOnUIRunnable(
                                iMeetingApp.getInstance().getMainActivity(), new BlockingOnUIRunnable.BlockingOnUIRunnableListener()
                        {
                            @Override
                            public void onRunOnUIThread()
                            {
                                ClassSwitchMgr.getInstance().setToSmallClassroom();
                                loadLoginInfo();
                                fillLoginInfo(pdu);
                            }
                        });
                        blockingOnUIRunnable.startOnUiAndWait();

                        continue;
                    }
                }

                // Reached on any failure that is neither a retryable 52 nor a 53, or once the
                // three retries are used up.
                break;
            }

            if (bJoinOK)
            {
                // When the server's date version is below 20220113, the speaker limit is capped at
                // 6. A missing version reads as 0, so 12 configured speakers drop to 6.
                if (getRoomDateVer() < 20220113L && GlobalSetting.getInstance().m_nMaxSpeakerMan > 6)
                    GlobalSetting.getInstance().m_nMaxSpeakerMan = 6;

                iMeetingApp.getInstance().setIsInMeeting(true);
                VPLog.logI("JoinOK m_RetInfoData.intParam=" + m_RetInfoData.intParam + " m_RetInfoData.intParam2=" + m_RetInfoData.intParam2);
            }
            else
            {
                // This failure report is sent with arg2 0, unlike the missing-server case, which
                // sends 2.
                VPLog.logI("advLogin failed m_ServerDomainOrIP=%s", m_ServerDomainOrIP);
                IMainActivity mainActivity = iMeetingApp.getInstance().getIMainActivity();
                if (mainActivity != null )
                {
                    messageHandler = mainActivity.getLoginResultHandler();
                    if (messageHandler != null)
                    {
                        messageHandler.sendMessage(messageHandler.obtainMessage(MESSAGE_TYPE_LOGIN, MESSAGE_LOGIN_FAILED, 0));
                    }
                }
            }
        }
        else
        {
            // Reached when checkLoginInfo or the loaders left no server address.
            VPLog.logI("login failed m_ServerDomainOrIP=null");
            IMainActivity mainActivity = iMeetingApp.getInstance().getIMainActivity();
            if (mainActivity != null)
            {
                messageHandler = mainActivity.getLoginResultHandler();
                if (messageHandler != null)
                {
                    messageHandler.sendMessage(messageHandler.obtainMessage(MESSAGE_TYPE_LOGIN, MESSAGE_LOGIN_FAILED, 2));
                }
            }
        }

        // The watchdog stays disarmed until onLoginOK sets it to 1, so a failed login never
        // triggers an automatic relogin.
        m_dwLastKeepliveTick = 0;

        return bJoinOK;
    }

    /**
     * Marks a relogin as running (m_bPostRelogin 2, m_bReconnecting 1) and calls the blocking
     * relogin. Afterwards m_bPostRelogin goes back to 0 so checkRoomServerFailed can post another
     * one. m_bReconnecting is cleared by onLoginOK or by relogin's failure branches.
     */
    public void onRelogin()
    {
        VPLog.logI("> OnRelogin");
        m_bPostRelogin = 2;

        m_bReconnecting = 1;//1---重连状态
        m_dwLastKeepliveTick = 0;
        relogin();
        // Reset after relogin returns, whether it succeeded or failed.
        m_bPostRelogin = 0;

        VPLog.logI("< OnRelogin");
    }
    /**
     * Reads join-result extra info 4 as a decimal version, or 0 when there is no room or no value.
     */
    public long getRoomDateVer()
    {
        if (m_Room == null)
            return 0;
        String strServerDataVer = m_Room.getJoinResultExtraInfo((byte) 4);

        long ullServerDateVer = 0;
        // Integer.valueOf limits the version to int range before it is widened to long.
        // Non-numeric text throws NumberFormatException.
        if (strServerDataVer != null && !strServerDataVer.isEmpty())
            ullServerDateVer = Integer.valueOf(strServerDataVer);

        return ullServerDateVer;
    }
    /**
     * Blocking reconnect. It resets the login state, then loops on advLogin with a 5 s pause for
     * up to 120 s. A 52 switches server and a 53 switches classroom, both retrying at once with no
     * pause and no attempt cap. Responses 30, 34 and 7 stop immediately; like the time limit, they
     * report MESSAGE_LOGIN_FAILED with arg2 1.
     */
    public void relogin()
    {
        VPLog.logI("> Relogin");
        if (m_ServerDomainOrIP == null || m_ServerDomainOrIP.isEmpty())
        {
            VPLog.logI("relogin failed m_ServerDomainOrIP=null");
            IMainActivity mainActivity = iMeetingApp.getInstance().getIMainActivity();
            if (mainActivity != null)
            {
                Handler messageHandler = mainActivity.getLoginResultHandler();
                if (messageHandler != null)
                {
                    messageHandler.sendMessage(messageHandler.obtainMessage(MESSAGE_TYPE_LOGIN, MESSAGE_LOGIN_FAILED, 2));
                }
            }
            VPLog.logI("< Relogin");
            return;
        }

        // UserMgr is told about the reconnect before the login flags are reset.
        UserMgr.getInstance().onReconnect();

        m_bIsMeetingLogined = false;
        m_ullLastMeetingLoginedTime = 0;

        // From here on onLoginOK treats logins as rejoins: it passes true to joinMeetingComplete
        // and skips the first-login work.
        m_bIsFirstLogin = false;

        // Sync sending stays off until onLoginOK turns it back on.
        SyncMgr.getInstance().m_bCanSendSync = false;

        m_RetInfoData = new IRoom.RetInfo();

        // Audio capture stops before the loop. onLoginOK and afterPermissionCheck restart audio
        // after a successful join.
        m_avEngine.StopAudioCapture();

        JoinMeetingPDU pdu = new JoinMeetingPDU();
        fillLoginInfo(pdu);

        // The start of the 120 s window, checked at the top of every pass.
        long llStartReloginTime = VPUtils.timeGetTime64();

        IMainActivity mainActivity = iMeetingApp.getInstance().getIMainActivity();
        Handler messageHandler = mainActivity.getLoginResultHandler();
        if (messageHandler != null)
        {
            messageHandler.sendMessage(messageHandler.obtainMessage(MESSAGE_TYPE_LOGIN, MESSAGE_LOGIN, 1));
        }

        while (true)
        {
            // Because this check runs before each attempt, a chain of 52 or 53 retries still ends
            // once 120000 ms have passed.
            if (VPUtils.timeGetTime64() - llStartReloginTime >= 120000)
            {
                //两分钟relogin不上，关闭。
                m_bReconnecting = 0;
                IMainActivity mainActivity1 = iMeetingApp.getInstance().getIMainActivity();
                if (mainActivity1 != null)
                {
                    messageHandler = mainActivity1.getLoginResultHandler();
                    if (messageHandler != null)
                    {
                        messageHandler.sendMessage(messageHandler.obtainMessage(MESSAGE_TYPE_LOGIN, MESSAGE_LOGIN_FAILED, 1));
                    }
                }
                break;
            }

            // The PDU filled before the loop is reused. It is refilled only in the
            // classroom-switch branch, so after a server switch it keeps the user ID it had before
            // meetChangeServer zeroed the field.
            boolean bJoinOK = m_Room.advLogin(m_ServerDomainOrIP, pdu, m_RetInfoData, GlobalSetting.getInstance().m_bRandomLogin);
            if (bJoinOK)
            {
                VPLog.logI("Relogin OK");
                if (getRoomDateVer() < 20220113L && GlobalSetting.getInstance().m_nMaxSpeakerMan > 6)
                    GlobalSetting.getInstance().m_nMaxSpeakerMan = 6;

                break;
            }
            else if (m_RetInfoData.response == 52
                    && !m_RetInfoData.strParam.isEmpty()
                    && !m_ServerDomainOrIP.equals(m_RetInfoData.strParam))
            {
                // Same condition as in login: the address must be non-empty and differ from the
                // current one.
                VPLog.log("meet already change server oldserver=%s newserver=%s",
                        m_ServerDomainOrIP,
                        m_RetInfoData.strParam);

                meetChangeServer(m_RetInfoData.strParam);
                continue;
            }
            else if(m_RetInfoData.response == 53)
            {
                VPLog.log("meet VP_ERR_SWITCH_TO_SMALL_CLASSROOM");

                // Waits for the UI thread to switch classroom and refill the PDU before retrying.
                BlockingOnUIRunnable blockingOnUIRunnable = new BlockingOnUIRunnable(
                        iMeetingApp.getInstance().getMainActivity(), new BlockingOnUIRunnable.BlockingOnUIRunnableListener()
                {
                    @Override
                    public void onRunOnUIThread()
                    {
                        ClassSwitchMgr.getInstance().setToSmallClassroom();
                        loadLoginInfo();
                        fillLoginInfo(pdu);
                    }
                });
                blockingOnUIRunnable.startOnUiAndWait();

                continue;
            }

            VPLog.logI("Relogin Failed err=%d", m_RetInfoData.response);

            // These three responses end the relogin without waiting for the time limit.
            if (m_RetInfoData.response == 30
                    || m_RetInfoData.response == 34
                    || m_RetInfoData.response == 7)
            {
                m_bReconnecting = 0;

                IMainActivity mainActivity1 = iMeetingApp.getInstance().getIMainActivity();
                if (mainActivity1 != null)
                {
                    messageHandler = mainActivity1.getLoginResultHandler();
                    if (messageHandler != null)
                    {
                        messageHandler.sendMessage(messageHandler.obtainMessage(MESSAGE_TYPE_LOGIN, MESSAGE_LOGIN_FAILED, 1));
                    }
                }

                break;
            }

            // A fixed 5 s pause between ordinary failed attempts. With the 120 s window that
            // allows about 24 attempts when each advLogin returns quickly.
            VPUtils.sleep(5000);
        }

        VPLog.logI("< Relogin");
    }

    /**
     * With start properties it loads from them. In debug mode it reads Login.txt when the main
     * activity's intent has LoginMode equal to "Login.txt" (ignoring case), and otherwise loads
     * nothing.
     */
    private void loadLoginInfo()
    {
        if (!isMeetingDebugLoginMode())
        {
            loadLoginInfoFromProperties();
        }
        else
        {
            if (iMeetingApp.getInstance().getMainActivity() != null && iMeetingApp.getInstance().getMainActivity().getIntent() != null)
            {
                String strLoginMode = iMeetingApp.getInstance().getMainActivity().getIntent().getStringExtra("LoginMode");
                if (strLoginMode != null)
                {
                    // compareToIgnoreCase returning 0 means the strings are equal apart from case.
                    if (strLoginMode.compareToIgnoreCase("Login.txt") == 0)
                        loadLoginInfoFromSDFile();
                }
            }
        }
    }
    /**
     * Loads login info only while no server address is set, so a session that already has one is
     * not reloaded.
     */
    public void checkLoginInfo(Intent intentNotifyMsg)
    {
        if (m_ServerDomainOrIP == null || m_ServerDomainOrIP.isEmpty())
        {
            loadLoginInfo();
        }
    }

    /**
     * Calls startInital on each feature manager in a fixed order and registers the date/time
     * receiver, which leaveMeeting unregisters.
     */
    public void startInital()
    {
        VPLog.log("startInital >");

        m_bStarted = true;

        iMeetingApp.getInstance().registerDateTimeChangedReceiver();

        ScreenMonitorMgr.getInstance().startInital();
        SendSMSMgr.getInstance().startInital();
        PrivilegeMgr.getInstance().startInital();
        UserMgr.getInstance().startInital();
        UserRosterMgr.getInstance().startInital();
        UserStatusMgr.getInstance().startInital();
        FastTestMgr.getInstance().startInital();

        WebDAVServerMgr.getInstance().startInital();
        RollCallMgr.getInstance().startInital();
        HandsUpMgr.getInstance().startInital();
        UserListMgr.getInstance().startInital();
        SelectAttendeeMgr.getInstance().startInital();
        ClassMarkMgr.getInstance().startInital();
        AudioMgr.getInstance().startInital();
        VideoMgr.getInstance().startInital();
        ChatMgr.getInstance().startInital();
        AskQuestionMgr.getInstance().startInital();
        // The document, class-test and vote managers are given the shared NetObjClientImpl, the
        // same client that sendData and recvData serve.
        DocManger.getInstance().startInital(NetObjClientImpl.getInstance());
        CTestMgr.getInstance().startInital(NetObjClientImpl.getInstance());
        VoteMgr.getInstance().startInital(NetObjClientImpl.getInstance());
        GiftMgr.getInstance().startInital();
        DesktopShareMgr.getInstance().startInital();

        VPLog.log("startInital <");
    }

    /**
     * Runs on the main-thread handler when connection type 49 arrives. Assistant mode takes a
     * reduced path and returns early. The normal path sets status, completes the join, fetches
     * users, notifies the activity, starts feature managers, applies synced window state and, one
     * second later, runs the permission flow. Both paths initialise NetObjClientImpl and arm the
     * keepalive watchdog.
     */
    public void onLoginOK()
    {
        // Without a server address nothing is marked as logged in and the watchdog stays disarmed.
        if (m_ServerDomainOrIP == null || m_ServerDomainOrIP.isEmpty())
        {
            VPLog.logW("LoginOK m_ServerDomainOrIP.isEmpty");
            return;
        }
        // These flags are set first, so isMeetingLogined already reads true for the managers
        // called below.
        m_bIsMeetingLogined = true;
        m_ullLastMeetingLoginedTime = VPUtils.timeGetTime64();
        m_bReconnecting = 0;

        VPLog.logI("LoginOK");
        PermissionUtil.resetPermissionsCheckData();
        VideoMgr.getInstance().setNotNeedCheckCameraPermission();
        if (iMeetingApp.getInstance().isAssistantMode())
        {
            // Passes true on a rejoin, after relogin has set m_bIsFirstLogin to false.
            m_Room.joinMeetingComplete(!m_bIsFirstLogin);

            // The user starts muted; speaking is allowed later through afterPermissionCheck.
            AudioMgr.getInstance().denySpeak(myUserID());

            Handler messageHandler = iMeetingApp.getInstance().getIMainActivity().getLoginResultHandler();
            if (messageHandler != null)
                messageHandler.sendMessage(messageHandler.obtainMessage(MESSAGE_TYPE_LOGIN, MESSAGE_LOGIN_OK, 0));

            IRoom.ServerConnInfo serverConnInfo = new IRoom.ServerConnInfo();
            m_Room.getServerConnInfo(serverConnInfo);
            // Net objects connect to the server address the room is connected to, on fixed port
            // 9990, so after a server change they follow the new server.
            NetObjClientImpl.getInstance().init(myUserID(), myWebUserID(), meetingID(), serverConnInfo.m_strServerAddr, 9990);
            DocManger.getInstance().onLoginOK();
            AudioMgr.getInstance().onLoginOK();
            m_dwLastKeepliveTick = 1;

            PermissionUtil.checkMicPermission(false);

            iMeetingApp.getInstance().checkAvailableDiskSize();
            if (!VPUtils.isTVDevice())
            {
                if (PermissionUtil.isAndroidMOrLater())
                {
                    // The audio permission request comes first, and the camera request is issued
                    // from its callback, so the two dialogs appear in sequence. Warning dialogs
                    // follow for each permission still missing, and the storage check follows one
                    // second later.
                    PermissionUtil.requestOnePermission(iMeetingApp.getInstance().m_pCurrentActivity, 123, "VP.permission.AUDIO", "",
                            new PermissionUtil.PermissionCallBack()
                            {
                                public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
                                {
                                    PermissionUtil.requestOnePermission(iMeetingApp.getInstance().m_pCurrentActivity, 123, "VP.permission.CAMERA", "",
                                            new PermissionUtil.PermissionCallBack()
                                            {
                                                public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
                                                {
                                                    PermissionUtil.checkMicPermission(true);
                                                    PermissionUtil.checkCameraPermission();
                                                    if (!PermissionUtil.getCameraPermissionResult())
                                                    {
                                                        iMeetingApp.getInstance().dialogBox("请在手机或Pad的应用权限管理中打开APP的摄像头权限。");
                                                    }
                                                    if (!PermissionUtil.getMicPermissionResult())
                                                    {
                                                        iMeetingApp.getInstance().dialogBox("请在手机或Pad的应用权限管理中打开APP的麦克风权限。");
                                                    }
                                                    new Handler().postDelayed(new Runnable()
                                                    {
                                                        @Override
                                                        public void run()
                                                        {
                                                            if (!PermissionUtil.checkSDStoragePermission())
                                                            {
                                                                iMeetingApp.getInstance().dialogBox("请在手机或Pad的应用权限管理中打开APP的读写存储权限，以便查看课件内容。");
                                                            }
                                                        }
                                                    }, 1000);
                                                }
                                            });
                                }
                            });
                }
                else
                {
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            PermissionUtil.checkCameraPermission();
                            if (!PermissionUtil.getCameraPermissionResult())
                            {
                                iMeetingApp.getInstance().dialogBox("请在手机或Pad的应用权限管理中打开APP的摄像头权限。");
                            }
                        }
                    }, 1000);
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (!PermissionUtil.checkSDStoragePermission())
                            {
                                iMeetingApp.getInstance().dialogBox("请在手机或Pad的应用权限管理中打开APP的读写存储权限，以便查看课件内容。");
                            }
                        }
                    }, 1000);
                }
                // Two seconds after login, warns when isSupportNewAssistant finds the server
                // version below its threshold. TV devices skip this whole block.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (!isSupportNewAssistant())
                        {
                            iMeetingApp.getInstance().dialogBox("服务器未更新，部分功能可能异常！");
                        }
                    }}, 2000);
            }

            // Turns sync sending back on after relogin disabled it.
            SyncMgr.getInstance().m_bCanSendSync = true;
            return;
        }

        // Checked without prompting here. The prompting check runs later in the permission
        // callback.
        PermissionUtil.checkMicPermission(false);

        // Pads enable status bits 8704 (512 plus 8192), and other devices 512.
        int myUserStatus = (VPUtils.isPadDevice() ? 8704 : 512);
        UserStatusMgr.getInstance().enableMyStatus(myUserStatus);

        // Passes true on a rejoin.
        m_Room.joinMeetingComplete(!m_bIsFirstLogin);

        // In big or large meeting mode the user list is fetched from the server: all users for
        // managers and assistants, the next page for everyone else.
        if (!getInstance().isNormalMeetingMode())
        {
            if (UserMgr.getInstance().isManagerOrAssister())
                UserMgr.getInstance().searchAllUserFromServer();
            else
                UserMgr.getInstance().searchNextPageUserFromServer();
        }

        AudioMgr.getInstance().denySpeak(myUserID());

        // Temporary files are cleaned on the first login of a session, and not on rejoins.
        if (m_bIsFirstLogin)
        {
            if (VPUtils.isTVDevice())
                iMeetingApp.getInstance().cleanTmpFilesOnTV();
            else
                iMeetingApp.getInstance().cleanAllTmpFilesPost();
        }

        IMainActivity mainActivity = iMeetingApp.getInstance().getIMainActivity();
        if (mainActivity != null)
        {
            Handler messageHandler = mainActivity.getLoginResultHandler();
            if (messageHandler != null)
                messageHandler.sendMessage(messageHandler.obtainMessage(MESSAGE_TYPE_LOGIN, MESSAGE_LOGIN_OK, 0));
        }

        // Any of bits 1, 2 or 4 in intParam2 clears chat. For example 6 has bits 2 and 4 set and
        // clears, while 8 does not.
        if ((m_RetInfoData.intParam2 & 1) == 1 ||
                (m_RetInfoData.intParam2 & 2) == 2 || (m_RetInfoData.intParam2 & 4) == 4)
        {
            ChatMgr.getInstance().clearAll();
        }

        //GiftMgr
        GiftMgr.getInstance().onLoginOK();

        //ChatMgr
        ChatMgr.getInstance().onLoginOK();

        //AskQuestionMgr
        AskQuestionMgr.getInstance().onLoginOK();

        SelectAttendeeMgr.getInstance().onLoginOK();

        //RollCallMgr
        if (UserMgr.getInstance().isManagerOrAssister())
            RollCallMgr.getInstance().onLoginOK();


        // Applies the window states already held by SyncMgr to the local views.
        syncAllFromNet();

        // First-login work: send system info, start the roster download for managers and
        // assistants, and switch to public chat when the UI type is 2 with attendee privilege 1,
        // or when the user has role 64.
        if (m_bIsFirstLogin)
        {
            sendSystemInfo();
            VPLog.logI("SendSystemInto");

            if (UserMgr.getInstance().isManagerOrAssister())
            {
                UserRosterMgr.getInstance().startDownload();
            }

            // The parentheses group the UI-type and privilege tests, so either condition alone is
            // enough.
            if ((GlobalSetting.getInstance().m_nUIType == 2 && PrivilegeMgr.getInstance().hasAttendeeDefaultPriv(1))
                    || UserMgr.getInstance().userHaveRole((short) 64))
            {
                ChatMgr.getInstance().switchToPublicChat();
            }
        }

        IRoom.ServerConnInfo serverConnInfo = new IRoom.ServerConnInfo();
        m_Room.getServerConnInfo(serverConnInfo);
        // Same initialisation as the assistant path; it repeats on every rejoin with the room's
        // current address.
        NetObjClientImpl.getInstance().init(myUserID(), myWebUserID(), meetingID(), serverConnInfo.m_strServerAddr, 9990);
        DocManger.getInstance().onLoginOK();
        CTestMgr.getInstance().onLoginOK();
        VoteMgr.getInstance().onLoginOK();
        VideoMgr.getInstance().onLoginOK();
        AudioMgr.getInstance().onLoginOK();
        m_dwLastKeepliveTick = 1;

        iMeetingApp.getInstance().checkAvailableDiskSize();

        // After one second: when UserMgr says AV must be disabled, permission checks are turned
        // off. On Android M or later without that flag, audio and then camera permissions are
        // requested before afterPermissionCheck gets the camera result. Otherwise
        // afterPermissionCheck runs with null arrays, which skips its result-driven branches.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                boolean isNeedDisableAV = UserMgr.getInstance().isNeedDisableAV();
                if (isNeedDisableAV)
                    PermissionUtil.setNotAllowCheckCameraAndMicPermission_And_DisableThem();

                if (PermissionUtil.isAndroidMOrLater() && !isNeedDisableAV)
                {
                    PermissionUtil.requestOnePermission(iMeetingApp.getInstance().m_pCurrentActivity, 123, "VP.permission.AUDIO", "",
                            new PermissionUtil.PermissionCallBack()
                            {
                                @Override
                                public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
                                {
                                    PermissionUtil.requestOnePermission(iMeetingApp.getInstance().m_pCurrentActivity, 123, "VP.permission.CAMERA", "",
                                            new PermissionUtil.PermissionCallBack()
                                            {
                                                public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
                                                {
                                                    PermissionUtil.checkMicPermission(true);
                                                    AudioMgr.getInstance().onLoginOK();
                                                    afterPermissionCheck(requestCode, permissions, grantResults);
                                                }
                                            });
                                }
                            });
                }
                else
                {
                    afterPermissionCheck(0, null, null);
                }
            }
        }, 1000);

        // The engine's low-flow mode is set on every login to match VideoMgr, and a tip is shown
        // when it is on.
        if (VideoMgr.getInstance().getLowFlow())
        {
            VideoMgr.getInstance().setAVEngineLowFlowMode(true);
            iMeetingApp.getInstance().showAppTips("当前处于省流模式");
        }
        else
            VideoMgr.getInstance().setAVEngineLowFlowMode(false);

        SyncMgr.getInstance().m_bCanSendSync = true;

        // In the teacher use case, this client pushes its document and video state two seconds
        // after login.
        if (iMeetingApp.getInstance().isTeacherUseCase())
        {
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    MeetingMgr.getInstance().syncAllToNet();
                }}, 2000);
        }

        return;
    }

    /**
     * Clears status bit 2, sets or clears bit 4 from the camera permission, and lets VideoMgr
     * finish its delayed login work. It then refreshes the teacher activity and warns about
     * missing permissions (TV devices excepted). When result arrays are given, it acts on storage
     * and on microphone or camera grants.
     */
    private void afterPermissionCheck(int requestCode, String[] permissions, int[] grantResults)
    {
        PermissionUtil.checkCameraPermission();
        // Bit 2 is cleared whatever the outcome of the permission requests.
        UserStatusMgr.getInstance().disableMyStatus(2);

        VideoMgr.getInstance().onLoginOKDelay();
        if (PermissionUtil.getCameraPermissionResult())
            UserStatusMgr.getInstance().enableMyStatus(4);
        else
        {
            UserStatusMgr.getInstance().disableMyStatus(4);
        }

        //更新主界面UI。
        if (iMeetingApp.getInstance().getMainActivity() != null)
        {
            BaseActivity activity = iMeetingApp.getInstance().getMainActivity();
            // getClass() compares exact classes, so a subclass of either teacher activity is not
            // matched here, unlike the instanceof test in isMTabVCExpanded.
            if (activity.getClass() == MainActivityTeacherHD.class)
            {
                ((MainActivityTeacherHD)activity).checkCameraAndMicPermission();
            }
            else if (activity.getClass() == MainActivityTeacher.class)
            {
                ((MainActivityTeacher)activity).checkCameraAndMicPermission();
            }
        }

        // Assistant mode warns about the camera alone. Otherwise both permissions are checked, and
        // the dialog appears in the teacher use case when either is missing.
        if (!VPUtils.isTVDevice())
        {
            if (iMeetingApp.getInstance().isAssistantMode())
            {
                if (!PermissionUtil.getCameraPermissionResult())
                    iMeetingApp.getInstance().dialogBox("请在手机或Pad的应用权限管理中打开APP的摄像头权限。");
            }
            else if (PermissionUtil.getCameraPermissionResult() == false || PermissionUtil.getMicPermissionResult() == false)
            {
                if (iMeetingApp.getInstance().isTeacherUseCase())
                    iMeetingApp.getInstance().dialogBox("请在手机或Pad的应用权限管理中打开APP的麦克风和摄像头权限。");
            }
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (!PermissionUtil.checkSDStoragePermission())
                    {
                        iMeetingApp.getInstance().dialogBox("请在手机或Pad的应用权限管理中打开APP的读写存储权限，以便查看课件内容。");
                    }
                }
            }, 1000);
        }

        // Both loops below index grantResults with the same i as permissions, so grantResults must
        // be at least as long as permissions.
        if (permissions != null && grantResults != null)
        {
            boolean bSDStoragePermissionGranted = false;
            for (int i = 0; i < permissions.length; i++)
            {
                String permission = permissions[i];
                int grantResult = grantResults[i];

                if (permission != null)
                {
                    if (permission.compareToIgnoreCase("android.permission.WRITE_EXTERNAL_STORAGE") == 0 || permission.compareToIgnoreCase("android.permission.READ_EXTERNAL_STORAGE") == 0)
                    {
                        // 0 is PackageManager.PERMISSION_GRANTED. A storage grant resets the log
                        // and redraws the document view.
                        if (grantResult == 0)
                            bSDStoragePermissionGranted = true;
                    }
                }
            }

            if (bSDStoragePermissionGranted)
            {
                VPLog.reset();
            }
            if (iMeetingApp.getInstance().getIMainActivity() != null && iMeetingApp.getInstance().getIMainActivity().getDocViewController() != null)
            {
                iMeetingApp.getInstance().getIMainActivity().getDocViewController().invalidateDocView();
            }
        }

        // A grant of either the microphone or the camera is enough to set the flag.
        if (permissions != null && grantResults != null)
        {
            boolean bA_CPermissionGranted = false;
            for (int i = 0; i < permissions.length; i++)
            {
                String permission = permissions[i];
                int grantResult = grantResults[i];

                if (permission != null)
                {
                    if (permission.compareToIgnoreCase("android.permission.RECORD_AUDIO") == 0 || permission
                            .compareToIgnoreCase("android.permission.CAMERA") == 0)
                    {
                        if (grantResult == 0)
                            bA_CPermissionGranted = true;
                    }
                }
            }

            if (bA_CPermissionGranted)
            {
                // After one second the AV engine is initialised, the video view re-checks the
                // camera and audio rendering starts. Speaking is allowed when status bit 1 is set
                // and the microphone permission is held.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        m_Room.initAVEngine();

                        IMainActivity mainActivity = iMeetingApp.getInstance().getIMainActivity();
                        if (mainActivity != null)
                        {
                            VideoViewController videoViewController = mainActivity.getVideoViewController();
                            if (videoViewController != null)
                                videoViewController.checkHasCamera();
                        }

                        m_avEngine.StartAudioRender();
                        if (UserStatusMgr.getInstance().hasUserStatus(1))
                        {
                            if (PermissionUtil.getMicPermissionResult())
                                m_Room.allowSpeak(myUserID());
                        }
                    }}, 1000);
            }
        }
    }

    /**
     * Collects device facts into a ComputerInfoPDU as string properties and sends it. onLoginOK
     * calls it on first login only.
     */
    private void sendSystemInfo()
    {
        String strTmp = new String();

        ComputerInfoPDU pdu = new ComputerInfoPDU();
        pdu.dwUserID = myUserID();
        pdu.ullWebUserID = myWebUserID();

        List<String> meminfolist = VPUtils.getMemoryInfo();
        // Each memory figure is the second word of one of the first two lines from getMemoryInfo,
        // divided by 1024 with truncation, so 3906250 becomes "3814". With fewer than two lines
        // both properties stay "".
        if (meminfolist.size() >= 2)
            strTmp = String.format("%d", Integer.valueOf(TfxStr.tfxGetWord(meminfolist.get(0), 2)) / 1024);
        pdu.AddProp("MEMORY_TOTAL(MB)", strTmp);
        VPLog.logI("MEMORY_TOTAL:%s", strTmp);

        if (meminfolist.size() >= 2)
            strTmp = String.format("%d", Integer.valueOf(TfxStr.tfxGetWord(meminfolist.get(1), 2)) / 1024);
        pdu.AddProp("MEMORY_AVAIL(MB)", strTmp);
        VPLog.logI("MEMORY_AVAIL:%s", strTmp);

        // strCPUArray[0] is used below as the CPU name, so getCpuInfo must return at least one
        // entry.
        String[] strCPUArray = VPUtils.getCpuInfo();
        strTmp = VPUtils.getMaxCpuFreq();
        // The maximum frequency text is divided by 1024 for the MHZ label, so "1804800" prints
        // 1762. Non-numeric text makes Integer.valueOf throw.
        int nMHz = Integer.valueOf(strTmp);
        strTmp = String.format("core *%d，freq %dMHZ", VPUtils.getNumCores(), (nMHz / 1024));
        pdu.AddProp("CPU_CORE_INFO", strTmp);
        pdu.AddProp("CPU_VENDOR", "");
        pdu.AddProp("CPU_IDENTIFIER", "");
        pdu.AddProp("CPU_NAME", strCPUArray[0]);
        VPLog.logI("CPU_CORE_INFO:%s", strTmp);

        VPLog.logI("CPU_NAME:%s", strCPUArray[0]);

        String[] strOSInfoArray = VPUtils.getVersion();
        strTmp = String.format("%s[%s] %s(%s)", strOSInfoArray[2], strOSInfoArray[3], strOSInfoArray[1], strOSInfoArray[0]);

        pdu.AddProp("OS_INFO", strTmp);
        VPLog.logI("OS_INFO:%s", strTmp);

        pdu.AddProp("MEMORY_PROCESS_USED(MB)", "");

        // The display size is added only when a current activity exists; otherwise DISPLAY_RESO is
        // left out.
        BaseActivity activity = iMeetingApp.getInstance().m_pCurrentActivity;
        if (activity != null)
        {
            int[] realSize = VPUtils.getRealScreenSize(activity);
            strTmp = String.format("%d*%d hasNotch=%b", realSize[0], realSize[1], ScreenUtils.hasNotchScreen(activity));
            pdu.AddProp("DISPLAY_RESO", strTmp);
            VPLog.logI("DISPLAY_RESO:%s", strTmp);
        }

        pdu.AddProp("IE_VERSION", "");

        long[] spaceInfo = VPUtils.getSDCardMemory();

        // Total and available space are divided by VPUtils.GBYTES with truncation, so less than
        // one unit prints as "0".
        strTmp = String.format("%d", spaceInfo[0] / VPUtils.GBYTES);
        pdu.AddProp("DISK_INFO", strTmp);
        VPLog.logI("DISK_INFO:%s", strTmp);

        strTmp = String.format("%d", spaceInfo[1] / VPUtils.GBYTES);
        pdu.AddProp("DISK_AVAIL", strTmp);
        VPLog.logI("DISK_AVAIL:%s", strTmp);

        pdu.AddProp("OFFICE_VERSION", "");

        m_Room.sendPDU2(pdu);
    }

    /**
     * Asks PrivilegeMgr for meeting info and starts SyncMgr.
     */
    public void appModuleAddMyself(int moduleID) {
        PrivilegeMgr.getInstance().requestMeetingInfo();
        SyncMgr.getInstance().startInital();
    }

    /**
     * Reflects the last onLoginOK, reset by relogin and leaveMeeting.
     */
    public boolean isMeetingLogined()
    {
        return m_bIsMeetingLogined;
    }
    public long getLastMeetingLoginedTime()
    {
        return m_ullLastMeetingLoginedTime;
    }

    /**
     * Debug login from Login.txt in the local directory. The first line is skipped, then server,
     * nickname, web user ID, meeting ID and role are required, and client type and integration URL
     * are optional. A missing required line returns false, keeping the fields read so far. The
     * numeric lines use decode, which accepts decimal, "0x" hex and leading-zero octal, so "010"
     * reads as 8.
     */
    public boolean loadLoginInfoFromSDFile()
    {
        // ClassSwitchMgr's parameter map is cleared before the file is read, so values from
        // earlier start properties do not leak into getStartParam.
        ClassSwitchMgr.getInstance().cleanParamMap();

        File fileLogin = new File(VPUtils.getVPLocalDir("") + "Login.txt");
        // A missing file marks GlobalSetting as having no Login.txt and returns false before
        // anything is reset.
        if (!fileLogin.isFile() || !fileLogin.exists())
        {
            GlobalSetting.getInstance().m_bHasLoginDotTXTFile = false;
            return false;
        }

        try
        {
            GlobalSetting.getInstance().myInit();

            InputStreamReader isr = new InputStreamReader(new FileInputStream(fileLogin), "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            String strIp = "";
            try
            {
                // The first line is read and discarded, and the second holds the server address.
                strIp = br.readLine();
                strIp = br.readLine();
                if (strIp == null)
                    return false;
                m_ServerDomainOrIP = strIp.trim();

                //用户名
                strIp = br.readLine();
                if (strIp == null)
                    return false;
                m_MyNickName = strIp.trim();

                //userid
                strIp = br.readLine();
                if (strIp == null)
                    return false;
                // Long.decode does not trim, so surrounding spaces make it throw, unlike the
                // trimmed server and nickname lines.
                m_MyWebUserID = Long.decode(strIp);

                //MeetingID
                strIp = br.readLine();
                if (strIp == null)
                    return false;
                m_MeetingID = Integer.decode(strIp);

                //Role
                strIp = br.readLine();
                if (strIp == null)
                    return false;
                setMyRole(Short.decode(strIp));
                // Shows a tip when the role read from the file is neither 2 nor 4 outside
                // assistant mode.
                if ((m_MyRole != 2) && (m_MyRole != 4) && !iMeetingApp.getInstance().isAssistantMode())
                {
                    iMeetingApp.getInstance().showAppTips("当前仅听课，需要上课请用电脑登录！");
                }
                // The role as read is saved before normalisation, so fillLoginInfo can send it as
                // key 9 when it differs.
                m_NotifyWebRole = m_MyRole;

                // Any role other than 4 becomes 2. For example a file role of 8 is sent as 2, with
                // 8 kept in m_NotifyWebRole.
                if (m_MyRole != 4)
                    setMyRole((short) 2);

                iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_IMEETING);

                // For role 4, pads keep role 4. Other devices become a remote control: role 512,
                // assistant work mode, a nickname suffix, and a web user ID derived from the real
                // one, which RemoteControlPadMgr keeps.
                if (m_NotifyWebRole == 4)
                {
                    if (VPUtils.isPadDevice())
                    {
                        setMyRole((short) 4);

                        iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_IMEETING);
                    }
                    else
                    {
                        m_MyNickName += "的遥控器";
                        setMyRole((short) 512);
                        iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_ASSISTANT);
                        RemoteControlPadMgr.getInstance().setRealWebUserID(m_MyWebUserID);
                        m_MyWebUserID = RemoteControlPadMgr.createWebUserIDFromRealID(m_MyWebUserID);
                    }
                }
                else
                {
                    // A web user ID of 0 in the file is replaced by a generated one.
                    if (m_MyWebUserID == 0)
                        m_MyWebUserID = VPUtils.createWebUserID();

                    iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_IMEETING);
                }

                // A missing client-type line means 1. Values other than 1 or 3 are also forced to
                // 1.
                strIp = br.readLine();
                if (strIp == null)
                {
                    GlobalSetting.getInstance().m_clientType = 1;
                }
                else
                {
                    int nClientType = Integer.decode(strIp);
                    if (nClientType == 1 || nClientType == 3)
                        GlobalSetting.getInstance().m_clientType = nClientType;
                    else
                        GlobalSetting.getInstance().m_clientType = 1;
                }

                // A missing line clears the integration URL instead of keeping an older value.
                strIp = br.readLine();
                if (strIp == null)
                    GlobalSetting.getInstance().m_strIntegrationEventInfoURL = "";
                else
                    GlobalSetting.getInstance().m_strIntegrationEventInfoURL = strIp;

                //test
                m_MyMeetingSubject = "测试会议";

                // The unit and class labels get a number from Math.abs(nextInt()) % 3 + 1, so a
                // draw of 7 gives 2.
                Random rand = new Random();

                String strTmp = String.format("随机学校%d", Math.abs(rand.nextInt()) % 3 + 1);
                GlobalSetting.getInstance().m_strUnitInfo = strTmp;
                strTmp = String.format("随机班级%d", Math.abs(rand.nextInt()) % 3 + 1);
                GlobalSetting.getInstance().m_strClassInfo = strTmp;

                strTmp = String.format("%d", VPUtils.timeGetTime64());

                GlobalSetting.getInstance().m_strContactInfo = strTmp;

                // Crash reports are pointed at the login server, port 8086.
                CrashHandler.getInstance().m_strServerURL = String.format("http://%s:8086/upload_file", m_ServerDomainOrIP);
                VPLog.logI("CrashUploadURL=%s.", CrashHandler.getInstance().m_strServerURL);

                // Debug mode uses a fixed times ID of 2.
                m_TimesID = 2;

                DocUtil.Init();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                // finally closes both readers on every path, including the early returns above.
                br.close();
                isr.close();
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // Reached after a complete read, and also after an IOException that was caught and
        // printed.
        GlobalSetting.getInstance().m_bHasLoginDotTXTFile = true;

        return true;
    }

    /**
     * Reads every start parameter through getStartParam, so server overrides take precedence. It
     * returns false in debug mode or when any step throws, for example a missing timesId or
     * listenType making Short.valueOf fail. Fields assigned before the failure keep their new
     * values.
     */
    public boolean loadLoginInfoFromProperties()
    {
        try
        {
            if (isMeetingDebugLoginMode())
                return false;

            GlobalSetting.getInstance().myInit();

            m_MeetingStopTime = null;
            m_MeetingStartTime = null;

            m_ServerDomainOrIP = getStartParam("ServerIP");
            VPLog.logI("ServerIP=%s.", m_ServerDomainOrIP);

            m_MyNickName = getStartParam("NickName");
            VPLog.logI("NickName=%s.", m_MyNickName);

            m_MyMeetingSubject = getStartParam("Meeting-Subject");
            VPLog.logI("MeetingSubject=%s.", m_MyMeetingSubject);

            m_MyWebUserID = VPUtils.atolong(getStartParam("userId"));
            VPLog.logI("WebUserID=%d.", m_MyWebUserID);

            m_MeetingID = VPUtils.atouid(getStartParam("MeetId"));
            VPLog.logI("MeetingID=%d.", m_MeetingID);

            // Short.valueOf accepts decimal text only. An empty value throws
            // NumberFormatException, which the outer catch turns into false.
            m_TimesID = Short.valueOf(getStartParam("timesId"));
            VPLog.logI("TimesID=%d.", m_TimesID);

            // Maps listenType to a role: 0 to 2, -1 to 8, -3 to 64, -4 to 128 and -5 to 1024. -2
            // gives 4, or remote-control role 512 when the web login's call type is "rcp". Other
            // values keep the current role.
            short listenType = Short.valueOf(getStartParam("listenType"));
            if (listenType == 0)
            {
                setMyRole((short) 2);
            }
            else if (listenType == -1)
            {
                setMyRole((short) 8);
            }
            else if (listenType == -2)
            {
                if (VPWebLoginMgr.getInstance().getMiscInfoCallType().equals("rcp"))
                {
                    m_MyNickName += "的遥控器";
                    setMyRole((short) 512);
                    iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_ASSISTANT);
                    RemoteControlPadMgr.getInstance().setRealWebUserID(m_MyWebUserID);
                    m_MyWebUserID = RemoteControlPadMgr.createWebUserIDFromRealID(m_MyWebUserID);
                }
                else
                {
                    setMyRole((short) 4);
                }
            }
            else if (listenType == -3)
            {
                setMyRole((short) 64);
            }
            else if (listenType == -4)
            {
                setMyRole((short) 128);
            }
            else if (listenType == -5)
            {
                setMyRole((short) 1024);
            }

            // Shows a tip when the mapped role is neither 2 nor 4 outside assistant mode.
            if ((m_MyRole != 2) && (m_MyRole != 4) && !iMeetingApp.getInstance().isAssistantMode())
            {
                iMeetingApp.getInstance().showAppTips("当前仅听课，需要其他功能请用电脑登录！");
            }

            VPLog.logI("listenType=%d,InitialRole=%d.", listenType, m_MyRole);

            // The mapped role is saved before the collapsing below, for join extra info 9.
            m_NotifyWebRole = m_MyRole;

            // Roles 128 and 8 both collapse to 64. Then assistant mode forces 512, and any role
            // other than 4, 64 or 2 becomes 2. For example listenType -5 gives 1024, which ends as
            // 2 with 1024 kept in m_NotifyWebRole.
            if (m_MyRole == 128)
            {
                m_MyRole = 64;
            }
            else if (m_MyRole == 8)
            {
                m_MyRole = 64;
            }

            // This assistant-mode test also catches the "rcp" branch above, which switched the
            // work mode to assistant.
            if (iMeetingApp.getInstance().isAssistantMode())
                setMyRole((short) 512);
            else if ((m_MyRole != 4) && (m_MyRole != 64) && (m_MyRole != 2))
                setMyRole((short) 2);

            String strTmp = getStartParam("StuSchool");
            VPLog.logI("StuSchool=%s.", strTmp);
            // Empty text and the literal "null" count as absent here. StuClass, StuClass2 and
            // StuPhone below are stored without this check.
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
                GlobalSetting.getInstance().m_strUnitInfo = strTmp;

            strTmp = getStartParam("StuClass");
            VPLog.logI("StuClass=%s.", strTmp);
            // Stored as given, so "null" can reach the join PDU as class info.
            GlobalSetting.getInstance().m_strClassInfo = strTmp;

            strTmp = getStartParam("StuClass2");
            VPLog.logI("StuClass2=%s.", strTmp);
            GlobalSetting.getInstance().m_strClassInfo2 = strTmp;

            strTmp = getStartParam("ChatClass");
            VPLog.logI("ChatClass=%s.", strTmp);

            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
                GlobalSetting.getInstance().m_nChatClass = VPUtils.atouid(strTmp);
            else
                GlobalSetting.getInstance().m_nChatClass = 0;

            strTmp = getStartParam("AllowOpenSelfAV");
            VPLog.logI("AllowOpenSelfAV=%s.", strTmp);
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
                GlobalSetting.getInstance().m_dwAllowOpenSelfAV = VPUtils.atouid(strTmp);
            else
                GlobalSetting.getInstance().m_dwAllowOpenSelfAV = 0;

            // Feeds GlobalSetting.m_bRandomLogin, which login and relogin pass to every advLogin
            // call.
            strTmp = getStartParam("RandomLogin");
            VPLog.logI("RandomLogin=%s.", strTmp);
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
                GlobalSetting.getInstance().m_bRandomLogin = (VPUtils.atouid(strTmp) != 0);
            else
                GlobalSetting.getInstance().m_bRandomLogin = false;

            strTmp = getStartParam("StuPhone");
            VPLog.logI("StuPhone=%s.", strTmp);
            GlobalSetting.getInstance().m_strContactInfo = strTmp;

            CrashHandler.getInstance().m_strServerURL = String.format("http://%s:8086/upload_file", m_ServerDomainOrIP);
            VPLog.logI("CrashUploadURL=%s.", CrashHandler.getInstance().m_strServerURL);

            strTmp = getStartParam(EASTIMATE_TIME);
            VPLog.logI("EastimateTime=%s.", strTmp);
            m_EastimateTime = VPUtils.atouid(strTmp);

            // Defaults to "0", so an absent add time gives no grace period in checkMeetingTimeOut.
            strTmp = getStartParam(MEETING_ADDTIME, "0");
            VPLog.logI("Meeting-AddTime=%s.", strTmp);
            m_MeetingAddTime = VPUtils.atouid(strTmp);

            strTmp = getStartParam("Meeting-Subject");
            VPLog.logI("Meeting-Subject=%s.", strTmp);
            // The meeting name is overwritten only for a non-empty subject, so an earlier name
            // survives an empty one.
            if (!strTmp.isEmpty())
                GlobalSetting.getInstance().m_strMeetingName = strTmp;

            strTmp = getStartParam("ProjectName");
            VPLog.logI("ProjectName=%s.", strTmp);
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
                GlobalSetting.getInstance().m_strProjectName = strTmp;

            strTmp = getStartParam("ClientType");
            VPLog.logI("ClientType=%s.", strTmp);
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
            {
                int nClientType = VPUtils.atouid(strTmp);
                if (nClientType == 1 || nClientType == 3)
                    GlobalSetting.getInstance().m_clientType = nClientType;
                else
                    GlobalSetting.getInstance().m_clientType = 1;
            }

            // Multi-server use is read only when GlobalSetting reports one-to-one mode.
            if (GlobalSetting.getInstance().isOneToOneMode())
            {
                strTmp = getStartParam("UseMultiServer");
                VPLog.logI("UseMultiServer=%s.", strTmp);
                if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
                {
                    int nUseMultiServer = VPUtils.atouid(strTmp);
                    GlobalSetting.getInstance().m_bUseMultiServer = (nUseMultiServer != 0);
                }
            }

            // ShowUserCount feeds m_bShowUserCount here and is read again below into
            // m_dwShowUserCount.
            strTmp = getStartParam("ShowUserCount");
            VPLog.logI("ShowUserCount=%s.", strTmp);
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
                GlobalSetting.getInstance().m_bShowUserCount = VPUtils.atouid(strTmp);

            strTmp = getStartParam("SnapUploadURL");
            VPLog.logI("SnapUploadURL=%s.", strTmp);
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
                GlobalSetting.getInstance().m_strSnapUploadURL = strTmp;

            strTmp = getStartParam("SmsTempletURL");
            VPLog.logI("SmsTempletURL=%s.", strTmp);
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
                GlobalSetting.getInstance().m_strSMSTempletURL = strTmp;

            strTmp = getStartParam("UserRosterURL");
            VPLog.logI("UserRosterURL=%s.", strTmp);
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
                GlobalSetting.getInstance().m_strUserRosterURL = strTmp;


            strTmp = getStartParam("signupCount");
            VPLog.logI("signupCount=%s.", strTmp);
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
                GlobalSetting.getInstance().m_dwStudentNumber = VPUtils.atouid(strTmp);

            strTmp = getStartParam("EvaluateURL");
            VPLog.logI("EvaluateURL=%s.", strTmp);

            // The evaluation URL is kept only for role 2 and cleared for every other role.
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null") && m_MyRole == 2)
                GlobalSetting.getInstance().m_strEvaluateURL = strTmp;
            else
                GlobalSetting.getInstance().m_strEvaluateURL = "";

            strTmp = getStartParam("ClassMarkURL");
            VPLog.logI("ClassMarkURL=%s.", strTmp);
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
                GlobalSetting.getInstance().m_strClassMarkURL = strTmp;

            strTmp = getStartParam("DocURL");
            VPLog.logI("DocURL=%s.", strTmp);
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
                GlobalSetting.getInstance().m_strDocURL = strTmp;

            strTmp = getStartParam("InviteCode");
            VPLog.logI("InviteCode=%s.", strTmp);
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
                m_InviteCode = strTmp;
            else
                m_InviteCode = "";

            strTmp = getStartParam("GiftURL");
            VPLog.logI("GiftURL=%s.", strTmp);
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
            {
                // Makes the gift URL ready for more parameters. With no '?', a '?' is appended.
                // With a '?' that is not last and no trailing '&', an '&' is appended. So "g"
                // becomes "g?", "g?a=1" becomes "g?a=1&", and "g?" and "g?a=1&" stay unchanged.
                int nTmp = strTmp.lastIndexOf('?');
                if (nTmp == -1)
                    strTmp += "?";
                else if (nTmp != strTmp.length() - 1 && strTmp.lastIndexOf('&') != strTmp.length() - 1)
                    strTmp += "&";
                GlobalSetting.getInstance().m_strGiftURL = strTmp;
            }

            strTmp = getStartParam("GiftToken");
            // Token values are logged as "***" when present.
            VPLog.logI("GiftToken=%s.", strTmp.isEmpty() ? "" : "***");
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
                GlobalSetting.getInstance().m_strGiftToken = strTmp;

            strTmp = getStartParam("UIType");
            VPLog.logI("UIType=%s.", strTmp);
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
            {
                int nUIType = VPUtils.atouid(strTmp);
                GlobalSetting.getInstance().m_nUIType = nUIType;
                // UI types outside 1..5 fall back to 1, so 0 and 6 both become 1.
                if (GlobalSetting.getInstance().m_nUIType < 1 || GlobalSetting.getInstance().m_nUIType >= 6)
                    GlobalSetting.getInstance().m_nUIType = 1;
            }
            else
                GlobalSetting.getInstance().m_nUIType = 1;

            strTmp = getStartParam("TVUIMode");
            VPLog.logI("TVUIMode=%s.", strTmp);
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
            {
                int nTVUIMode = VPUtils.atouid(strTmp);
                GlobalSetting.getInstance().m_nTVUIMode = nTVUIMode;
                // TV UI modes other than 1 and 2 fall back to 1.
                if (GlobalSetting.getInstance().m_nTVUIMode != 1 && GlobalSetting.getInstance().m_nTVUIMode != 2)
                    GlobalSetting.getInstance().m_nTVUIMode = 1;
            }
            else
                GlobalSetting.getInstance().m_nTVUIMode = 1;

            strTmp = getStartParam("ClassAutoLock");
            VPLog.logI("ClassAutoLock=%s.", strTmp);
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
                GlobalSetting.getInstance().m_dwClassAutoLock = VPUtils.atouid(strTmp);


            // Second read of the same key, this time into the numeric field.
            strTmp = getStartParam("ShowUserCount");
            VPLog.logI("ShowUserCount=%s.", strTmp);
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
                GlobalSetting.getInstance().m_dwShowUserCount = VPUtils.atouid(strTmp);

            strTmp = getStartParam("ShowUserList");
            VPLog.logI("ShowUserList=%s.", strTmp);
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
                GlobalSetting.getInstance().m_bShowUserList = (VPUtils.atouid(strTmp) != 0);
            else
                GlobalSetting.getInstance().m_bShowUserList = false;

            strTmp = getStartParam("ProxyAllocType");
            VPLog.logI("ProxyAllocType=%s.", strTmp);
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
                GlobalSetting.getInstance().m_nProxyAllocType = VPUtils.atouid(strTmp);
            else
                GlobalSetting.getInstance().m_nProxyAllocType = 0;

            strTmp = getStartParam("SensitiveWordsURL");
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
                GlobalSetting.getInstance().m_strSensitiveWordsURL = strTmp;

            strTmp = getStartParam("DisableLowFlow");
            VPLog.logI("DisableLowFlow=%s.", strTmp);
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
                GlobalSetting.getInstance().m_bDisableLowFlow = (VPUtils.atouid(strTmp) != 0);
            else
                GlobalSetting.getInstance().m_bDisableLowFlow = false;

            strTmp = getStartParam("DocHighSpeed");
            VPLog.logI("DocHighSpeed=%s.", strTmp);
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
                GlobalSetting.getInstance().m_bDocHighSpeed = (VPUtils.atouid(strTmp) != 0);
            else
                GlobalSetting.getInstance().m_bDocHighSpeed = false;

            strTmp = getStartParam("STick");
            VPLog.logI("STick=%s.", strTmp.isEmpty() ? "" : "***");
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
                GlobalSetting.getInstance().m_strSTick = strTmp;
            else
                GlobalSetting.getInstance().m_strSTick = "";

            strTmp = getStartParam("SKey");
            VPLog.logI("SKey=%s.", strTmp.isEmpty() ? "" : "***");
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
                GlobalSetting.getInstance().m_strSKey = strTmp;
            else
                GlobalSetting.getInstance().m_strSKey = "";

            strTmp = getStartParam("VideoQualityLevel");

            VPLog.logI("VideoQualityLevel=%s.", strTmp);
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
            {
                int nVideoQualityLevel = VPUtils.atouid(strTmp);
                // Levels outside 0..4 become 0. Levels 0, 3 and 4 select high quality and 1 and 2
                // do not, while an absent value also selects high quality.
                if (nVideoQualityLevel < 0 || nVideoQualityLevel > 4)
                    nVideoQualityLevel = 0;

                GlobalSetting.getInstance().m_bHighVideoQuality = false;
                if (nVideoQualityLevel >= 3 || nVideoQualityLevel == 0)
                    GlobalSetting.getInstance().m_bHighVideoQuality = true;
            }
            else
                GlobalSetting.getInstance().m_bHighVideoQuality = true;

            strTmp = getStartParam("VideoVerifyInterval");
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
                GlobalSetting.getInstance().m_dwVideoVerifyInterval = VPUtils.atouid(strTmp);

            strTmp = getStartParam("IntegrationEventInfoURL");
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
                GlobalSetting.getInstance().m_strIntegrationEventInfoURL = strTmp;

            strTmp = getStartParam("CCStudy");
            VPLog.logI("CCStudy=%s.", strTmp);
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
                GlobalSetting.getInstance().m_nCCStudyMode = VPUtils.atouid(strTmp);
            else
                GlobalSetting.getInstance().m_nCCStudyMode = 0;

            strTmp = getStartParam("MaxOpenAudio");
            VPLog.logI("MaxOpenAudio=%s.", strTmp);
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
            {
                GlobalSetting.getInstance().m_nMaxSpeakerMan = VPUtils.atouid(strTmp);
                // Capped at 12. An absent value keeps whatever myInit left in GlobalSetting.
                if (GlobalSetting.getInstance().m_nMaxSpeakerMan > 12)
                    GlobalSetting.getInstance().m_nMaxSpeakerMan = 12;
            }

            strTmp = getStartParam("ClassBeginOverEnable");
            VPLog.logI("ClassBeginOverEnable=%s.", strTmp);
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
                GlobalSetting.getInstance().m_strClassBeginOverEnable = strTmp;
            else
                GlobalSetting.getInstance().m_strClassBeginOverEnable = "";

            strTmp = getStartParam("ClassTestPublishRank");
            VPLog.logI("ClassTestPublishRank=%s.", strTmp);
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
                GlobalSetting.getInstance().m_strClassTestPublishRank = strTmp;
            else
                GlobalSetting.getInstance().m_strClassTestPublishRank = "";

            // UI types 4 and 5 force CCStudy modes 1 and 2, overriding the CCStudy parameter read
            // above.
            if (GlobalSetting.getInstance().m_nUIType == 4)
            {
                GlobalSetting.getInstance().m_nCCStudyMode = 1;
            }
            else if (GlobalSetting.getInstance().m_nUIType == 5)
            {
                GlobalSetting.getInstance().m_nCCStudyMode = 2;
            }

            strTmp = getStartParam("VCtrl");
            VPLog.logI("VCtrl=%s.", strTmp);
            if (!strTmp.equals("") && !strTmp.equalsIgnoreCase("null"))
                GlobalSetting.getInstance().m_nVCtrl = VPUtils.atouid(strTmp);
            else
                GlobalSetting.getInstance().m_nVCtrl = 0;

            // Runs after all settings are loaded, and also ends the Login.txt path.
            DocUtil.Init();
        }
        catch (Exception e)
        {
            VPLog.logW("loadLoginInfoFromProperties err");
            return false;
        }

        return true;
    }

    /**
     * Re-applies synced window states through SyncMgr. MeetingBar is applied when a stored value
     * exists. D-DOC is forced to 0 when a document is passed and otherwise applied only when
     * stored. Then DocManger pulls document state.
     */
    public void syncDataViewFromNet(RemoteDocument doc)
    {
        boolean[] bHasWindow = new boolean[1];
        int nValue = SyncMgr.getInstance().getWindowStatus("MeetingBar", bHasWindow);
        if (bHasWindow[0])
            SyncMgr.getInstance().fireOnSetWindowStatus("MeetingBar", nValue);

        if (doc != null)
        {
            SyncMgr.getInstance().fireOnSetWindowStatus("D-DOC", 0);
        }
        else
        {
            nValue = SyncMgr.getInstance().getWindowStatus("D-DOC", bHasWindow);
            if (bHasWindow[0])
                SyncMgr.getInstance().fireOnSetWindowStatus("D-DOC", nValue);
        }

        // D-FBAR is applied in every case, using 32872 when nothing is stored.
        nValue = SyncMgr.getInstance().getWindowStatus("D-FBAR", bHasWindow);
        if (!bHasWindow[0])
            nValue = 32872;
        SyncMgr.getInstance().fireOnSetWindowStatus("D-FBAR", nValue);

        // D_FSCN is applied with whatever getWindowStatus returns, without checking bHasWindow.
        nValue = SyncMgr.getInstance().getWindowStatus("D_FSCN", bHasWindow);

        SyncMgr.getInstance().fireOnSetWindowStatus("D_FSCN", nValue);

        DocManger.getInstance().syncFromNet();
    }
    public void syncAllToNet()
    {
        DocManger.getInstance().syncDocViewSend();
        VideoMgr.getInstance().syncVideoSend();
    }
    /**
     * Applies the document and bar states, then three video keys, lets VideoMgr apply its received
     * sync, and fires a privilege change for this user.
     */
    public void syncAllFromNet()
    {
        syncDataViewFromNet(null);

        boolean[] bHasWindow = new boolean[1];

        int value = SyncMgr.getInstance().getWindowStatus("Sync2Video", bHasWindow);
        // A value of 1000 is not applied for these three keys, whatever bHasWindow says.
        if (value != 1000)
            SyncMgr.getInstance().fireOnSetWindowStatus("Sync2Video", value);

        value = SyncMgr.getInstance().getWindowStatus("VM_SYNC", bHasWindow);
        if (value != 1000)
            SyncMgr.getInstance().fireOnSetWindowStatus("VM_SYNC", value);

        value = SyncMgr.getInstance().getWindowStatus("SyncVideoScaleMode", bHasWindow);
        if (value != 1000)
            SyncMgr.getInstance().fireOnSetWindowStatus("SyncVideoScaleMode", value);

        VideoMgr.getInstance().syncVideoModeRecv();
        VideoMgr.getInstance().syncVideoMaxRecv();
        VideoMgr.getInstance().sync2VideoRecv();

        SyncMgr.getInstance().fireOnUserPrivilegeChange(myUserID());
    }

    /**
     * Replaces the start properties and clears all server overrides; null switches to debug login
     * mode. It logs each pair, then builds ClassSwitchMgr's parameter map, which getStartParam
     * reads, and enables class switching in the room according to the result.
     */
    public void setMeetingStartParam(Properties startParam)
    {
        m_MeetingStartParam = startParam;
        m_MeetingChangedParam.clear();

        if (m_MeetingStartParam!=null)
        {
            for (Map.Entry<Object, Object> entry : m_MeetingStartParam.entrySet())
            {
                Object key = entry.getKey();
                Object value = entry.getValue();
                String strKey = key.toString();
                String strValue = value.toString();
                // Key matching ignores case, and the values of these three keys are logged as
                // "***".
                if (strKey.equalsIgnoreCase("STick") || strKey.equalsIgnoreCase("SKey") || strKey.equalsIgnoreCase("GiftToken"))
                    strValue = "***";
                VPLog.logI("%s : %s", strKey, strValue);
            }
        }

        // Runs for null too, so ClassSwitchMgr's map follows the latest call.
        boolean createParamMapFromCommandLine = ClassSwitchMgr.getInstance().createParamMapFromCommandLine(m_MeetingStartParam);

        if (m_Room != null)
            m_Room.enableClassSwitch(createParamMapFromCommandLine);
    }
    public Date getWebServerTime()
    {
        return VPWebLoginMgr.getInstance().getWebServerTime();
    }

    /**
     * Falls back to the device clock when there is no room.
     */
    public Date getServerTime()
    {
        if (m_Room == null)
            return new Date(System.currentTimeMillis());
        return m_Room.getServerTime();
    }
    /**
     * Milliseconds divided by 1000 and narrowed with intValue, so 123456789 ms gives 123456.
     */
    public int getServerTime2()    //服务器时间基于32bit，这里转换为秒。
    {
        return Long.valueOf(getInstance().getServerTime().getTime() / 1000).intValue();
    }

    /**
     * Cached stop time, computed on the first call after a reset: MeetStartTime plus EastimateTime
     * minutes. It returns null in debug mode.
     */
    public Date getMeetingStopTime()
    {
        if (isMeetingDebugLoginMode())
            return null;

        if (m_MeetingStopTime == null)
        {
            String strWebStartTime = getStartParam(MEET_START_TIME);
            // 23 characters is the length of "yyyy-MM-dd HH:mm:ss.SSS", so any longer text is cut
            // to that pattern before parsing.
            if (strWebStartTime.length() > 23)
                strWebStartTime = strWebStartTime.substring(0, 23);

            String strMeetingEastimateTime = getStartParam(EASTIMATE_TIME);
            long EastimateTime = VPUtils.atolong(strMeetingEastimateTime);

            Date timetoStop = null;

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = null;
            try
            {
                if (curDate == null)
                    curDate = formatter.parse(strWebStartTime);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }

            try
            {
                if (curDate == null)
                    curDate = formatter1.parse(strWebStartTime);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }

            // When neither pattern parses, the device clock is used, so the stop time becomes now
            // plus the estimate.
            if (curDate == null)
                curDate = new Date(System.currentTimeMillis());

            if (curDate != null)
            {
                Long tt = curDate.getTime();
                // Minutes to milliseconds, so an estimate of 45 adds 2,700,000 ms.
                tt += EastimateTime * 60 * 1000;	//毫秒。
                timetoStop = new Date(tt);
                m_MeetingStopTime = timetoStop;
            }

            VPLog.log("m_MeetingStopTime=%s", m_MeetingStopTime.toString());
        }
        return m_MeetingStopTime;
    }

    /**
     * Stop time plus Meeting-AddTime minutes. It needs a numeric add-time value, since parseLong
     * throws on "", and a non-null stop time, which debug mode does not provide.
     */
    public Date getMeetingAddtime()
    {
        Date stoptime = getMeetingStopTime();
        long ltmp = stoptime.getTime();

        String strTime = getStartParam(MEETING_ADDTIME);
        long mAddTime = Long.parseLong(strTime);
        ltmp += mAddTime * 60 * 1000;
        Date timeToAdd = new Date(ltmp);

        return timeToAdd;
    }
    /**
     * Start time minus Meeting-BeforeTime minutes, so 15 moves it 900,000 ms earlier. It has the
     * same preconditions as getMeetingAddtime.
     */
    public Date getMeetingBeforeTime()
    {
        Date starttime = getMeetingStartTime();
        long ltmp = starttime.getTime();

        String strTime = getStartParam(MEETING_BEFORETIME);
        long mBeforetime = Long.parseLong(strTime);
        ltmp -= mBeforetime * 60 * 1000;

        Date timeToAdd = new Date(ltmp);

        return timeToAdd;
    }

    /**
     * Parses MeetStartTime the same way as getMeetingStopTime and caches the result. It returns
     * null in debug mode.
     */
    public Date getMeetingStartTime()
    {
        if (isMeetingDebugLoginMode())
            return null;

        if (m_MeetingStartTime == null)
        {
            String strWebStartTime = getStartParam(MEET_START_TIME);
            if (strWebStartTime.length() > 23)
                strWebStartTime = strWebStartTime.substring(0, 23);

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = null;

            try
            {
                if (curDate == null)
                    curDate = formatter.parse(strWebStartTime);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }

            try
            {
                if (curDate == null)
                    curDate = formatter1.parse(strWebStartTime);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }

            if (curDate == null)
                curDate = new Date(System.currentTimeMillis());

            if (curDate != null)
            {
                m_MeetingStartTime = curDate;
            }

            VPLog.log("m_MeetingStartTime=%s", m_MeetingStartTime.toString());
        }
        return m_MeetingStartTime;
    }

    /**
     * After delaysec seconds, on the Timer's own thread, asks the room for the WebDAV server list
     * and gives it to WebDAVServerMgr when the response is 0. A delay of 0 schedules it
     * immediately.
     */
    public void getWebdavSvr(int delaysec)
    {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // Cancelling on the first run makes each call a one-shot and ends the Timer
                // thread.
                timer.cancel();
                IRoom.RetInfo info = new IRoom.RetInfo();
                HashSet<Integer> iSet = new HashSet<Integer>();
                if (!m_Room.getWebDAVServer(iSet, info))
                    return;

                if (info.response == 0)
                {
                    String webdavsvrlist = info.strParam;
                    WebDAVServerMgr.getInstance().setWebDAVPara(webdavsvrlist);
                }
            }

        }, delaysec * 1000);
    }

    public boolean isFirstLogin()
    {
        return m_bIsFirstLogin;
    }

    /**
     * Keepalive replies meant for another user ID are ignored.
     */
    protected void onNotifyKeepAliveData(ByteBuffer buf)
    {
        NOTIFYKeepAliveDataPDU pdu = new NOTIFYKeepAliveDataPDU();
        pdu.decode(buf);

        if (pdu.dwUserID != myUserID())
        {
            VPLog.logW("PDU.dwUserID(%d) != MyUserID()", pdu.dwUserID);
            return;
        }

        if (GlobalSetting.getInstance().m_bHasLoginDotTXTFile)
            VPLog.logI("Recv dwResult=%d", pdu.dwResult);

        // Any result other than 12 re-arms the watchdog at 1. A result of 12 leaves the count
        // climbing toward relogin.
        if (pdu.dwResult != 12)
        {
            m_dwLastKeepliveTick = 1;
        }
    }

    /**
     * Scans the message properties in map order. A kick-out key ends the session through
     * kickout(1). An assistant-response key passes its value to RemoteControlPadMgr. The first
     * matching key ends the scan.
     */
    protected void onSendUserMessage(ByteBuffer buf)
    {
        SendUserMessagePDU pdu = new SendUserMessagePDU();
        pdu.decode(buf);

        for (Map.Entry<String, String> entry : pdu.PropMap.entrySet())
        {
            String key = entry.getKey();
            // compareToIgnoreCase makes the key match case-insensitive.
            if (key.compareToIgnoreCase(SendUserMessagePDU.CMDKICKOUT) == 0)
            {
                iMeetingApp.getInstance().kickout(1);
                return;
            }
            else if (key.compareToIgnoreCase(SendUserMessagePDU.CMDASSIST_RESPONSE) == 0)
            {
                RemoteControlPadMgr.getInstance().onHostNotify(entry.getValue());
                break;
            }
        }
    }

    public int getWRFPlayingUserID()
    {
        return m_WRFPlayingUserID;
    }

    /**
     * Returns the WRF player's ID when it is this user, and 0 otherwise.
     */
    public int getWRFPlayingUserIDForViewOnly()
    {
        if (m_WRFPlayingUserID == myUserID())
            return m_WRFPlayingUserID;
        return 0;
    }

    /**
     * Handles timer ID 1000 and ignores other IDs. Each tick advances the counter, updates client
     * status on every third tick (outside assistant mode), runs the watchdog and the class-time
     * check, samples traffic every fifth tick, sends behaviour data every tenth, and lets
     * ClassSwitchMgr check for a big-classroom switch.
     */
    public void onTimer(int nTimerID)
    {
        if (nTimerID == 1000)
        {
            m_dwCounterForStat++;

            if (!iMeetingApp.getInstance().isAssistantMode())
                sendStudentInfoForClass();

            checkRoomServerFailed();

            checkMeetingTimeOut();

            // With the counter at 10, both the traffic sampling and the behaviour send run on the
            // same tick.
            if (m_dwCounterForStat % 5 == 0)  //定时更新网络流量
            {
                getUploadSpeed();
                getDownloadSpeed();
            }
            if (m_dwCounterForStat % 10 == 0)  //定时发送用户行为数据
            {
                sendVPActionData();
            }

            ClassSwitchMgr.getInstance().checkSwitchToBigClassroom();
        }
    }

    /**
     * Kicks out with reason 4 once web server time passes the stop time plus the add-time grace.
     * For example, 3 minutes past stop with an add time of 5 stays, while 6 minutes past is kicked
     * out. Skipped in debug mode.
     */
    private void checkMeetingTimeOut()
    {
        if (isMeetingDebugLoginMode())
            return;

        Date stopTime = getInstance().getMeetingStopTime();
        Date timeToNow = getInstance().getWebServerTime();

        Long TimetoStop = stopTime.getTime();
        Long NowTime = timeToNow.getTime();
        TimetoStop -= NowTime;

        boolean bNeedKickout = false;

        if (TimetoStop < 0)
        {
            // The add time is in minutes; this turns it into milliseconds, so 5 becomes 300,000.
            long nAddTime = m_MeetingAddTime * 60 * 1000;

            if (TimetoStop + nAddTime < 0)
                bNeedKickout = true;

            if (bNeedKickout)
            {
                VPLog.logI("- strWebStartTime=%s strMeetingEastimateTime=%s", getStartParam(MEET_START_TIME), getStartParam(EASTIMATE_TIME));
                VPLog.logI("- NowServerTime=%s StopTime=%s TimetoStop=%d nAddTime=%d", timeToNow.toLocaleString(), stopTime.toLocaleString(), TimetoStop, nAddTime);

                iMeetingApp.getInstance().kickout(4);
            }
        }
    }

    /**
     * Advances the keepalive watchdog and, once it passes 30, disarms it and posts a relogin to
     * the room. Returns true on the tick that timed out.
     */
    private boolean checkRoomServerFailed()
    {
        if (m_dwLastKeepliveTick != 0)
        {
            m_dwLastKeepliveTick++;
        }

        if (m_dwLastKeepliveTick > 30)	//30秒超时
        {
            VPLog.logW("Keeplive timeout Relogin.");

            m_dwLastKeepliveTick = 0;

            // m_bPostRelogin is 0 when nothing is pending. Setting 1 here, and 2 in onRelogin,
            // keeps a second postRelogin from being issued until onRelogin resets it to 0.
            if (m_bPostRelogin == 0)
            {
                m_bPostRelogin = 1;
                VPLog.logI("PostRelogin");
                m_Room.postRelogin();
            }

            return true;
        }

        return false;
    }
    /**
     * Every third tick reports client status: 0 outside the class window, otherwise 1 while the
     * app is active and 2 while it is not.
     */
    private void sendStudentInfoForClass()
    {
        if (m_dwCounterForStat % 3 == 0)
        {
            Date ullTimeToStart = getWebServerTime();
            Date meetingStartTime = getMeetingStartTime();
            Date meetingStopTime = getMeetingStopTime();

            if (ullTimeToStart != null && meetingStartTime != null && meetingStopTime != null)
            {
                // In debug mode the start and stop dates are null, so the window test is skipped
                // and the activity status is reported.
                if (ullTimeToStart.before(meetingStartTime) || ullTimeToStart.after(meetingStopTime))
                {
                    if (m_Room != null)
                        m_Room.setClientStatus((short) 0);
                    return;
                }
            }


            boolean isAppShow = iMeetingApp.getInstance().isAppActive();

            if (m_Room != null)
                m_Room.setClientStatus((short) (isAppShow ? 1 : 2));
        }
    }

    /**
     * Tears the session down. It unregisters the receiver, disarms the watchdog, tells the feature
     * managers to leave, resets identity, timing, rate and behaviour state, then leaves and
     * releases the room. The start properties and overrides are kept until setMeetingStartParam
     * replaces them.
     */
    public void leaveMeeting()
    {
        VPLog.log("leaveMeeting");

        iMeetingApp.getInstance().unRegisterDateTimeChangedReceiver();

        m_dwLastKeepliveTick = 0;

        iMeetingApp.getInstance().setIsInMeeting(false);
        PermissionUtil.resetPermissionsCheckData();
        // This group of managers is skipped in assistant mode; the ones after the block leave in
        // every mode.
        if (!iMeetingApp.getInstance().isAssistantMode())
        {
            SyncMgr.getInstance().broadMessage(SyncMgr.BWM_CHAT_VOICEEND, 0, 0, null);
            AudioMgr.getInstance().leaveMeeting();
            VideoMgr.getInstance().leaveMeeting();
            ScreenMonitorMgr.getInstance().leaveMeeting();
            SendSMSMgr.getInstance().leaveMeeting();
            UserStatusMgr.getInstance().leaveMeeting();
            FastTestMgr.getInstance().leaveMeeting();
            GiftMgr.getInstance().leaveMeeting();
            ChatMgr.getInstance().leaveMeeting();
            AskQuestionMgr.getInstance().leaveMeeting();
            CTestMgr.getInstance().leaveMeeting();
            WebDAVServerMgr.getInstance().leaveMeeting();
            VoteMgr.getInstance().leaveMeeting();
            VPSoundEffectPlayerMgr.getInstance().leaveMeeting();
        }
        SyncMgr.getInstance().leaveMeeting();
        DocManger.getInstance().leaveMeeting();
        PrivilegeMgr.getInstance().leaveMeeting();
        UserMgr.getInstance().leaveMeeting();
        UserRosterMgr.getInstance().leaveMeeting();
        RollCallMgr.getInstance().leaveMeeting();
        OpenLocalFileMgr.getInstance().leaveMeeting();
        HandsUpMgr.getInstance().leaveMeeting();
        UserListMgr.getInstance().leaveMeeting();
        SelectAttendeeMgr.getInstance().leaveMeeting();
        MaskViewMgr.getInstance().hideAllLayer();
        DesktopShareMgr.getInstance().leaveMeeting();
        ClassMarkMgr.getInstance().leaveMeeting();

        // From here the fields return to their initial values, including m_bIsFirstLogin, so the
        // next login counts as a first login.
        m_bStarted = false;

        m_MeetingID = 0;				//会议的Meetingid。
        m_ServerDomainOrIP = "";
        m_MyWebUserID = 0;

        setMyRole((short) 0);
        m_NotifyWebRole = 0;

        m_TimesID = 0;
        m_MyMeetingSubject = "";
        m_MyNickName = "";

        m_LastDownloadSpeedTime = 0;
        m_LastUploadSpeedTime = 0;
        m_LastDownloadBytes = 0;
        m_LastUploadBytes = 0;
        m_DownloadSpeed = 0;
        m_UploadSpeed = 0;
        m_VPActionDataArry.clear();

        m_MeetingAddTime = 0;
        m_MyUserID = 0;
        m_MeetingMode = 0;

        m_bIsMeetingLogined = false;
        m_ullLastMeetingLoginedTime = 0;

        m_bIsFirstLogin = true;

        m_MeetingStopTime = null;
        m_MeetingStartTime = null;

        m_dwCounterForStat = 0;
        m_dwLastKeepliveTick = 0;

        // The room is left and released last, after every manager and field has been reset.
        m_Room.leaveMeeting();
        m_Room.release();
    }

    public void alertWarning(String warning)
    {
        iMeetingApp.getInstance().alertWarning(warning);
    }

    /**
     * Ends the session with kickout reason 5 when this PDU arrives.
     */
    protected void onEndMeeting()
    {
        VPLog.logI("- OnEndMeeting() HOST end the meeting ");

        iMeetingApp.getInstance().kickout(5);
    }

    /**
     * Type 1 naming this client's WebDAV server disables it and schedules a fresh server lookup.
     * Type 2 schedules one when no server is available. The lookup waits for the delay carried in
     * the PDU.
     */
    protected void onWebDAVNotify(ByteBuffer buf)
    {
        WebDAVServerNotifyPDU pdu = new WebDAVServerNotifyPDU();
        pdu.decode(buf);

        boolean bNeedRetry = false;
        int nDelayTime = 0;

        if (pdu.m_wType == 1)
        {
            int nMyServerID = WebDAVServerMgr.getInstance().getServerID();
            if (pdu.m_dwServerID == nMyServerID)
            {
                bNeedRetry = true;
                WebDAVServerMgr.getInstance().enbleWebDAVServer(false);
            }
        }
        else if (pdu.m_wType == 2)
        {
            boolean bHasAvailableWebDAV = WebDAVServerMgr.getInstance().isServerAvailable();

            if (!bHasAvailableWebDAV)
            {
                bNeedRetry = true;
            }
        }
        else
        {
            VPLog.logW("- onWebDAVNotify() CMD_WEBDAVSERVER_NOTIFY_PDU Unknow PDU Type wType=%d dwSvrID=%d dwDelayTime=%d", pdu.m_wType, pdu.m_dwServerID, pdu.m_dwDelayTime);
        }

        if (bNeedRetry)
        {
            nDelayTime = pdu.m_dwDelayTime;
            getWebdavSvr(nDelayTime);
        }
        VPLog.logI("- onWebDAVNotify() wType=%d dwSvrID=%d dwDelayTime=%d", pdu.m_wType, pdu.m_dwServerID, pdu.m_dwDelayTime);
    }

    /**
     * Same retry rules as onWebDAVNotify, but the server ID and delay come from the "sid" and
     * "dtime" map entries.
     */
    protected void onLogin2ClientNotify(ByteBuffer buf)
    {
        Login2ClientNotifyPDU pdu = new Login2ClientNotifyPDU();
        pdu.decode(buf);

        boolean bNeedRetry = false;
        int nSvrID = 0;
        int nDelayTime = 0;

        if (pdu.m_wType == 1)
        {
            String strSvrID = pdu.m_NotifyInfo.get("sid");
            if (strSvrID != null)
                nSvrID = VPUtils.atouid(strSvrID);

            String strDelayTime = pdu.m_NotifyInfo.get("dtime");
            // Missing entries leave 0. A missing sid matches a current server ID of 0, and a
            // missing dtime makes the lookup run at once.
            if (strDelayTime != null)
                nDelayTime = VPUtils.atouid(strDelayTime);

            int nMyServerID = WebDAVServerMgr.getInstance().getServerID();
            if (nSvrID == nMyServerID)
            {
                bNeedRetry = true;
                WebDAVServerMgr.getInstance().enbleWebDAVServer(false);
            }
        }
        else if (pdu.m_wType == 2)
        {
            String strSvrID = pdu.m_NotifyInfo.get("sid");
            if (strSvrID != null)
                nSvrID = VPUtils.atouid(strSvrID);

            String strDelayTime = pdu.m_NotifyInfo.get("dtime");
            if (strDelayTime != null)
                nDelayTime = VPUtils.atouid(strDelayTime);

            boolean bHasAvailableWebDAV = WebDAVServerMgr.getInstance().isServerAvailable();
            if (!bHasAvailableWebDAV)
            {
                bNeedRetry = true;
            }
        }
        else
        {
            VPLog.logW("- onLogin2ClientNotify() CMD_LOGIN2CLIENT_NOTIFY_PDU Unknow PDU Type wType=%d", pdu.m_wType);
        }

        if (bNeedRetry)
        {
            getWebdavSvr(nDelayTime);
        }
        VPLog.logI("- onLogin2ClientNotify() wType=%d", pdu.m_wType);
    }

    /**
     * Managers see a dialog with the message carried in the PDU; other users ignore it.
     */
    protected void onCallPresenter(ByteBuffer buf)
    {
        if (!UserMgr.getInstance().isManager())
            return;

        VPLog.logI("- onCallPresenter ");
        CallPresenterPDU pdu = new CallPresenterPDU();
        pdu.decode(buf);

        new AlertDialog.Builder(iMeetingApp.getInstance().getMainActivity()).setTitle("助教提醒").setMessage(pdu.m_szAttentionMsg).setPositiveButton("确定", null).show();
    }

    protected void onCallHost(ByteBuffer buf)
    {
        if (!UserMgr.getInstance().isManager())
            return;

        VPLog.logI("- onCallHost ");
        new AlertDialog.Builder(iMeetingApp.getInstance().getMainActivity()).setTitle("主讲呼叫").setMessage("主讲需要协助！").setPositiveButton("确定", null).show();
    }

    /**
     * Command 0 asks for the log file list and command 2 for a zip. Other commands are ignored.
     */
    protected void onLogFile(ByteBuffer buf)
    {
        LogFilePDU pdu = new LogFilePDU();
        pdu.decode(buf);

        if (pdu.m_byCommandID == 0)
        {
            onNeedLogFileList(pdu);
        }
        else if (pdu.m_byCommandID == 2)
        {
            onNeedLogFileZip(pdu);
        }
    }

    /**
     * Pages the log files 10 per PDU and forwards each page to the requester with its transaction
     * ID. Page order follows HashMap iteration.
     */
    protected void onNeedLogFileList(LogFilePDU pdu)
    {
        Map<File, Byte> mLogFiles = getLogFiles();
        if (mLogFiles == null)
            return;

        if (mLogFiles.size() < 1)
            return;

        int nPageSize = 10;
        // Page count is the ceiling of files over 10, so 23 files give 3 PDUs of 10, 10 and 3
        // entries, indexed 1 to 3.
        short nTotal = (short) ((mLogFiles.size() + nPageSize - 1) / nPageSize);

        LogFilePDU logFileListPDU = new LogFilePDU();
        logFileListPDU.m_wPduTotalNumber = nTotal;
        logFileListPDU.m_byCommandID = 1;
        logFileListPDU.m_dwSourceUserID = myUserID();
        logFileListPDU.m_dwTargetUserID = pdu.m_dwSourceUserID;
        logFileListPDU.m_wTransactionID = pdu.m_wTransactionID;

        int nPDUIndex = 1;

        Iterator<Map.Entry<File, Byte>> iterator = mLogFiles.entrySet().iterator();

        while (iterator.hasNext())
        {
            logFileListPDU.m_byPDUIndex = (byte) nPDUIndex;
            // One PDU object is reused: its entry list is cleared before each page is filled and
            // forwarded.
            logFileListPDU.m_LogFile.clear();

            for (int nPageIndex = 0; nPageIndex < nPageSize; nPageIndex++)
            {
                Map.Entry<File, Byte> mapEntry = iterator.next();

                File file = mapEntry.getKey();
                Byte byDir = mapEntry.getValue();

                LogFilePDU.LogInfo pLogInfo = new LogFilePDU.LogInfo();
                // lastModified is converted to seconds, and the length is narrowed to int.
                pLogInfo.lCreateTime = file.lastModified() / 1000;
                pLogInfo.dwLogFileSize = (int) file.length();
                pLogInfo.byLogFileDir = byDir;

                // Names use a backslash separator. Files from the log directory get "log\" in
                // front, and files from the dump directory get their parent directory's last path
                // segment, so ".../dump/x.log" becomes "dump\x.log".
                if (pLogInfo.byLogFileDir == 0)
                    pLogInfo.strLogFileName = "log\\" + file.getName();
                else
                {
                    String[] s = file.getParent().split("/");
                    int i = s.length;
                    if (i > 0)
                        pLogInfo.strLogFileName = s[i - 1] + "\\" + file.getName();
                }

                logFileListPDU.m_LogFile.add(pLogInfo);

                if (!iterator.hasNext())
                    break;
            }

            m_Room.forwardByCommand(logFileListPDU, pdu.m_dwSourceUserID, false);

            ++nPDUIndex;
        }
    }

    protected void onNeedLogFileZip(LogFilePDU pdu)
    {
        WebDAVServerMgr.getInstance().pushLogFileZipToNet(pdu);
    }

    /**
     * Collects ".log" files (matched ignoring case) from the log directory with flag 0 and from
     * the dump directory with flag 1. It returns null when the log directory cannot be listed or a
     * SecurityException occurs. A dump directory that cannot be listed gives the log files alone.
     */
    protected Map<File, Byte> getLogFiles()
    {
        try
        {
            Map<File, Byte> mLogFiles = new HashMap<File, Byte>();
            File[] files = new File(VPUtils.getVPLocalDir("log")).listFiles();

            if (files == null)
                return null;

            for (File file : files)
            {
                if (!file.isFile())
                    continue;

                String filename = file.getName();
                int dotpos = filename.lastIndexOf('.');
                // A name with no dot or a leading dot is skipped, so ".log" itself is not
                // collected.
                if (dotpos <= 0)
                    continue;

                String name = filename.substring(dotpos, filename.length());
                if (name.equalsIgnoreCase(".log"))
                {
                    mLogFiles.put(file, (byte) 0);
                }
            }

            // Unlike the log loop, entries here are not checked with isFile.
            File[] fileUploadDir = new File(VPUtils.getVPLocalDir("dump")).listFiles();

            if (fileUploadDir == null)
                return mLogFiles;

            for (File file : fileUploadDir)
            {
                String filename = file.getName();
                int dotpos = filename.lastIndexOf('.');
                if (dotpos <= 0)
                    continue;
                String name = filename.substring(dotpos, filename.length());
                if (name.equalsIgnoreCase(".log"))
                {
                    mLogFiles.put(file, (byte) 1);
                }
            }

            return mLogFiles;
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public int getAVReconnectTimes()
    {
        return m_Room.getAVReconnectTimes();
    }

    public double getAVLostPacketsRate()
    {
        return m_Room.getAVLostPacketsRate();
    }

    /**
     * Returns kilobits per second from the room's cumulative inbound byte counter. The first call
     * (last time 0) or a gap of 20 s or more re-baselines and returns 0. A gap of 500 ms or less
     * returns the previous rate.
     */
    public int getDownloadSpeed()
    {
        Long totalBytes = m_Room.getInTraffic();
        long nTime = VPUtils.timeGetTime64();
        long diff = nTime - m_LastDownloadSpeedTime;
        // A non-positive gap also re-baselines, which covers a clock that did not advance.
        if (diff <= 0 || diff >= 20000)
        {
            m_LastDownloadSpeedTime = nTime;
            m_LastDownloadBytes = totalBytes;
            return 0;
        }

        // Returning the cached rate keeps very short intervals from producing noisy values.
        if (diff <= 500)
        {
            return m_DownloadSpeed;
        }

        Long diffBytes = totalBytes - m_LastDownloadBytes;
        // A counter that went backwards counts as no traffic.
        if (diffBytes < 0)
            diffBytes = 0l;

        m_LastDownloadSpeedTime = nTime;
        m_LastDownloadBytes = totalBytes;
        // bytes × 1000 / ms / 1024 × 8, with integer division at each step. For example 256000
        // bytes over 2000 ms: 128000, then 125, then 1000.
        m_DownloadSpeed = (int) (diffBytes * 1000 / diff / 1024 * 8);

        return m_DownloadSpeed;
    }

    /**
     * Same calculation as getDownloadSpeed, on the outbound counter, with its own baseline fields.
     */
    public int getUploadSpeed()
    {
        Long totalBytes = m_Room.getOutTraffic();

        long nTime = VPUtils.timeGetTime64();
        long diff = nTime - m_LastUploadSpeedTime;
        if (diff <= 0 || diff >= 20000)	//长时间没消息，直接清空。
        {
            m_LastUploadSpeedTime = nTime;
            m_LastUploadBytes = totalBytes;
            return 0;
        }

        if (diff <= 500)	//时间间隔太小，直接返回。
        {
            return m_UploadSpeed;
        }

        Long diffBytes = totalBytes - m_LastUploadBytes;
        if (diffBytes < 0)
            diffBytes = 0l;

        m_LastUploadSpeedTime = nTime;
        m_LastUploadBytes = totalBytes;

        m_UploadSpeed = (int) (diffBytes * 1000 / diff / 1024 * 8);

        return m_UploadSpeed;
    }


    /**
     * Reads the synced DeclareText parameter, whose header and text are separated by the first
     * '&'. The times ID is taken from the header's '#'-separated fields through TfxStr. Returns ""
     * when there is no parameter or no '&'.
     */
    public String getDeclareText()
    {
        String strParam = SyncMgr.getInstance().getWindowAddParam("DeclareText");
        if (strParam.isEmpty())
            return "";

        int nIdx = strParam.indexOf("&", 0);
        if (nIdx == -1)
            return "";
        String strtmp = TfxStr.tfxGetParm(strParam, "&", 1);
        String strTimesID = TfxStr.tfxGetParm(strtmp, "#", 1);
        String strStartTime = TfxStr.tfxGetParm(strtmp, "#", 2);

        String strDeclareText = strParam.substring(nIdx + 1);

        Integer dwTimesID = Integer.valueOf(Integer.parseInt(strTimesID));
        // The text is blanked when this client holds a non-zero times ID that differs from the
        // header's. With a local times ID of 0 the text is returned as is.
        if (m_TimesID != 0 && m_TimesID != dwTimesID)
            strDeclareText = "";

        return strDeclareText;
    }

    public void doExit()
    {
        if (iMeetingApp.getInstance().getIMainActivity() != null)
        {
            iMeetingApp.getInstance().getIMainActivity().onExit();
        }
    }

    /**
     * Returns true in debug mode or when the estimate is 0. Otherwise it is true when web server
     * time lies between start and stop, both ends included, since before and after are strict.
     */
    public boolean IsInMeetingScheduleTime()
    {
        if (isMeetingDebugLoginMode())
            return true;
        //如果班级的预估时间为0，则不进行周期性课程检查。
        String strEastimateTime = getStartParam(EASTIMATE_TIME);
        int nEastimateTime = VPUtils.atouid(strEastimateTime);
        if (nEastimateTime == 0)
            return true;

        Date TimeToStart = getWebServerTime();
        Date meetingStartTime = getMeetingStartTime();
        Date meetingStopTime = getMeetingStopTime();
        if (TimeToStart.before(meetingStartTime))
            return false;

        if (TimeToStart.after(meetingStopTime))
            return false;

        return true;
    }

    /**
     * Tells the user when there is no host. Otherwise it forwards a CallHostPDU to the host while
     * logged in and shows a confirmation tip.
     */
    public void callHost()
    {
        if (UserMgr.getInstance().getHostUserID() == 0)
        {
            iMeetingApp.getInstance().showAppTips("当前无助教");
            return;
        }

        CallHostPDU calldostPdu = new CallHostPDU();
        if (getInstance().isMeetingLogined())
            getInstance().m_Room.forwardByCommand(calldostPdu, UserMgr.getInstance().getHostUserID(), false);
        iMeetingApp.getInstance().showAppTips("呼叫助教发送成功");
        VPLog.logI(" callhost");
    }

    /**
     * Replaces the mode and broadcasts BWM_Meeting_Mode_Change with the old mode as the first
     * argument, so listeners can compare old and new.
     */
    private void onChangeMeetingMode(ByteBuffer buf)
    {
        ChangeMeetingModePDU pdu = new ChangeMeetingModePDU();
        pdu.decode(buf);
        int oldMeetingMode = m_MeetingMode;
        m_MeetingMode = pdu.m_MeetingMode;
        VPLog.logI(" onChangeMeetingMode %d->%d", oldMeetingMode, pdu.m_MeetingMode);

        SyncMgr.getInstance().broadMessage(SyncMgr.BWM_Meeting_Mode_Change, oldMeetingMode, 0, null);
    }

    /**
     * Operation types 3 and 4 go to ChatMgr, and type 1 shows notification 3 with the target's
     * nickname. Other types are ignored.
     */
    private void onNotifyMeetingAction(ByteBuffer buf)
    {
        NotifyMeetingActionPDU pdu = new NotifyMeetingActionPDU();
        pdu.decode(buf);

        if (pdu.m_wOptType == 3)
        {
            ChatMgr.getInstance().onNotifyMeetingActionPDU(pdu);
        }
        else if (pdu.m_wOptType == 4)
        {
            ChatMgr.getInstance().onNotifyMeetingActionPDU(pdu);
        }
        else if (pdu.m_wOptType == 1)
        {
            iMeetingApp.getInstance().getIMainActivity().showNotify(3, pdu.m_strDstNickName);
        }
    }

    public boolean isNormalMeetingMode()
    {
        return m_MeetingMode != MM_LargeMeeting && m_MeetingMode != MM_BigMeeting;
    }

    public boolean isBigMeetingMode()
    {
        return m_MeetingMode == MM_BigMeeting;
    }

    public boolean isLargeMeetingMode()
    {
        return m_MeetingMode == MM_LargeMeeting;
    }

    /**
     * For example, in big meeting mode a presenter still sees the list while other users do not.
     */
    public boolean isMeetingModeHideUserList()
    {
        //主讲只在大型会议中隐藏用户列表，其他人在非普通模式下都隐藏。
        if (UserMgr.getInstance().isPresenter())
            return isLargeMeetingMode();
        return !isNormalMeetingMode();
    }

    public void addVPActionData(String strBehaviorName, int dwBehaviorValue)
    {
        addVPActionData(strBehaviorName, dwBehaviorValue, new TreeMap<String,String>());
    }

    /**
     * In assistant mode the record is filed under the real web user ID from RemoteControlPadMgr
     * with role 4. The derived ID and the actual role go into the info map as realwebid and
     * realrole, which modifies the caller's map.
     */
    public void addVPActionData(String strBehaviorName, int dwBehaviorValue, Map<String, String> strInfoMap)
    {
        long ullWebID = m_MyWebUserID;
        short wRole = m_MyRole;
        if (iMeetingApp.getInstance().isAssistantMode())
        {
            ullWebID = RemoteControlPadMgr.getInstance().getRealWebUserID();
            String strRealWebID = String.format("%d",m_MyWebUserID);
            String strRealRole = String.format("%d",m_MyRole);

            strInfoMap.put("realwebid",strRealWebID);
            strInfoMap.put("realrole",strRealRole);
            wRole = 4;
        }
        addVPActionDataForAll(strBehaviorName, dwBehaviorValue, ullWebID, wRole, strInfoMap);
    }

    public void addVPActionDataForOther(String strBehaviorName, int dwBehaviorValue, long ullWebID)
    {
        Map<String, String> strInfoMap = new TreeMap<>();
        addVPActionDataForOther(strBehaviorName, dwBehaviorValue, ullWebID, strInfoMap);
    }

    /**
     * Looks up the other user's role by web ID through UserMgr before queuing.
     */
    public void addVPActionDataForOther(String strBehaviorName, int dwBehaviorValue, long ullWebID, Map<String, String> strInfoMap)
    {
        Integer nUserID = UserMgr.getInstance().getUserIDByWebUserID(ullWebID);
        short wRole = UserMgr.getInstance().getUserRole(nUserID);
        addVPActionDataForAll(strBehaviorName, dwBehaviorValue, ullWebID, wRole, strInfoMap);
    }

    /**
     * Stamps each record with server time in seconds from getServerTime2, not device time.
     */
    private void addVPActionDataForAll(String strBehaviorName, int dwBehaviorValue, long ullWebID, short wRole, Map<String, String> strInfoMap)
    {
        ClientBehaviorNotifyPDU.ClientBehavior clientBehavior = new ClientBehaviorNotifyPDU.ClientBehavior();
        clientBehavior.ullWebID = ullWebID;
        clientBehavior.wRole = wRole;
        clientBehavior.strBehaviorName = strBehaviorName;
        clientBehavior.dwBehaviorValue = dwBehaviorValue;
        clientBehavior.dwBehaviorTime = getServerTime2();
        clientBehavior.strInfoMap = strInfoMap;

        m_VPActionDataArry.add(clientBehavior);
    }

    /**
     * Groups queued records into ClientBehaviorNotifyPDUs and empties the queue. A new PDU starts
     * when the web ID or role differs from the previous record, or when a record brings the summed
     * getLen() to 1200 or more. For example lengths 500, 500 and 300 for one user give a PDU with
     * the first two and another with the third.
     */
    private void sendVPActionData()
    {
        if (m_VPActionDataArry.size() < 1)
            return;

        final int maxOnePDUlen = 1200;

        ClientBehaviorNotifyPDU pdu = new ClientBehaviorNotifyPDU();
        long ullWebID = 0;
        short wRole = 0;
        int nToltalLen = 0;
        for (int i = 0; i < m_VPActionDataArry.size(); i++)
        {
            ClientBehaviorNotifyPDU.ClientBehavior clientBehavior = m_VPActionDataArry.get(i);
            if (clientBehavior != null)
            {
                boolean bNeedSaveOldData = false;
                // Zero means no web ID or role has been taken yet. A record whose web ID or role
                // is 0 therefore adopts the next record's value instead of starting a new PDU.
                if (ullWebID == 0)
                {
                    ullWebID = clientBehavior.ullWebID;
                    pdu.m_ullWebID = ullWebID;
                }
                else
                {
                    if (ullWebID != clientBehavior.ullWebID)
                        bNeedSaveOldData = true;
                }

                if (wRole == 0)
                {
                    wRole = clientBehavior.wRole;
                    pdu.m_wRole = wRole;
                }
                else
                {
                    if (wRole != clientBehavior.wRole)
                        bNeedSaveOldData = true;
                }

                if (bNeedSaveOldData)
                {
                    m_Room.sendPDU2(pdu);
                    pdu.m_Behaviors_L.clear();

                    ullWebID = clientBehavior.ullWebID;
                    wRole = clientBehavior.wRole;
                    pdu.m_ullWebID = ullWebID;
                    pdu.m_wRole = wRole;
                    nToltalLen = 0;
                }

                nToltalLen += clientBehavior.getLen();
                // The size test lets a single record longer than the limit go into an empty PDU by
                // itself.
                if (nToltalLen < maxOnePDUlen || pdu.m_Behaviors_L.size() == 0)
                    pdu.m_Behaviors_L.add(clientBehavior);
                else
                {
                    m_Room.sendPDU2(pdu);
                    pdu.m_Behaviors_L.clear();
                    nToltalLen = clientBehavior.getLen();
                    pdu.m_Behaviors_L.add(clientBehavior);
                }
            }
        }
        if (pdu.m_Behaviors_L.size() > 0)
        {
            m_Room.sendPDU2(pdu);
            pdu.m_Behaviors_L.clear();
        }
        // Cleared after sending, so records added during this call are dropped along with the sent
        // ones.
        m_VPActionDataArry.clear();
    }
    /**
     * Uses instanceof, so subclasses of MainActivityTeacher also answer here.
     */
    public boolean isMTabVCExpanded()
    {
        BaseActivity activity = iMeetingApp.getInstance().getMainActivity();
        if(activity != null && activity instanceof MainActivityTeacher)
        {
            return ((MainActivityTeacher)activity).isMTabVCExpanded();
        }
        else
            return false;
    }
    /**
     * True when join extra info 4 reads as a version of 20210322 or later. A missing value counts
     * as 0 and gives false.
     */
    public boolean isSupportNewAssistant()
    {
        String strServerDataVer = getInstance().m_Room.getJoinResultExtraInfo((byte) 4);
        long ullServerDateVer = 0;
        if (strServerDataVer != null && !strServerDataVer.isEmpty())
            ullServerDateVer = Integer.valueOf(strServerDataVer);

        if (ullServerDateVer >= 20210322L)
            return true;

        return false;
    }
}
