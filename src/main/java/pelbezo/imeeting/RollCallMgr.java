/*
 * Runs the meeting roll call: a user starts one, the server replies, attendees are asked to
 * confirm, and summary and detail data for each numbered roll call is fetched, cached and shown.
 * Incoming server messages reach registerPDUReceiver's handler, which passes them to the on*
 * methods, while startRollCall, endRollCall and checkNeedGetFromNet send requests through
 * MeetingMgr. The 1-second countdown and the 3-second retry poll share one Timer and one Handler
 * field, so starting either one cancels the other. The view controller and activity are optional
 * sinks, and every call to them is skipped while they are null.
 */
package pelbezo.imeeting;

import android.os.Handler;
import android.os.Message;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import pelbezo.common.VPLog;
import pelbezo.imeeting.viewcontroller.IRollcallConfirmViewController;
import pelbezo.imeeting.viewcontroller.RollcallInfoActivityHD;
import pelbezo.integrationevent.AssetsDataMgr;
import pelbezo.mtmgr.PDU.NotifyNamingInfoPDU;
import pelbezo.mtmgr.PDU.ReplyNamingResPDU;
import pelbezo.mtmgr.PDU.RequestEndNamingPDU;
import pelbezo.mtmgr.PDU.RequestNamingInfoPDU;
import pelbezo.mtmgr.PDU.RequestNamingPDU;
import pelbezo.mtmgr.PDU.RequestNamingResPDU;

public class RollCallMgr {
    /**
     * Built eagerly when the class loads, and the constructor creates a no-argument Handler, so
     * the class must first be touched on a thread that has a Looper.
     */
    private static RollCallMgr _instance = new RollCallMgr();

    IRollcallConfirmViewController m_pVC = null;
    private RollcallInfoActivityHD m_Act = null;

    public static final String ASSETS_FILE_NAME = "RollCallAnimation.zip";
    public static final String ASSETS_DIR_NAME = "RCA";
    // 最大重试次数
    public static final int TRY_MAX_COUNT = 5;

    /*
     * 是否可以请求点名. 收到点名请求回复后变为false，点名结束后变为true.
     */
    private boolean m_bCanCall = true;
    // 计时器定时时间
    public static final int ROLLCALLTIME = 20;
    /**
     * Counts seconds since the start reply; timerRefresh ends the roll call once it passes
     * ROLLCALLTIME + 4.
     */
    private int m_bCallPassTime = 0;

    /**
     * Shared by the 1-second and 3-second tasks; each start or stop cancels it and sets it to
     * null, so only one task can be scheduled at a time.
     */
    private Timer m_timer = new Timer();
    private TimerTask m_task1Sec = null; // 1秒定时器,刷新计时器时间
    private TimerTask m_task3Sec = null; // 3秒定时器,检查点名接受状态
    private Handler m_Timerhandler = null;

    /**
     * Detail entries collected over several partial type-0 notifications that share one start
     * time; emptied when the start time changes or the data completes.
     */
    private Map<Long, Byte> m_RollCallInfoPendingMap = new HashMap<Long, Byte>();
    private int m_RollCallInfoPendingStartTime;
    private int m_nMaxRollCallTimes = 0;
    private boolean m_bReceiveRollCallInfoFailed = false;
    /**
     * The roll call number polled after endRollCall, set to the latest known number plus one.
     */
    private int m_nCheckRollCallTimes = 0;
    private int m_nTryCount = 0;

    // 最近一次查看的点名
    public int m_LastViewRollCallTimes = 0;
    // 最新的点名次数
    public int m_nTimes = 0;
    // 本地路径
    public String m_strLocalImgResPath = "";

    // 一次点名数据
    public class RollCallInfo {
        public long m_nameTime = 0; // 点名开始时间
        public int m_nNamingTimes = 0; // 点名次数
        public int m_nTotalAttendUserNum = 0; // 参会用户数
        public int m_nConfirmAttendUserNum = 0; // 现场用户数
        public int m_nTimeoutAttendUserNum = 0; // 超时用户数

        public boolean m_bDetailInfoComplete = false;
        public boolean m_bUserInfoComplete = false;
        public boolean m_bRollCallInfoComplete = false;
    }

    /**
     * Keyed by roll call number; a TreeMap, so iteration runs in ascending number order.
     */
    private Map<Integer, RollCallInfo> m_RollCallAllInfoMap = new TreeMap<Integer, RollCallInfo>();
    /**
     * Roll call numbers already requested from the server with no complete detail reply yet, so
     * each number is requested only once until that reply arrives.
     */
    private Set<Integer> m_RollCallInfoPendingReqSet = new HashSet<Integer>();

    public RollCallMgr() {
        registerPDUReceiver();
    }

    public void setAct(RollcallInfoActivityHD act) {
        m_Act = act;
    }

    public void setVC(IRollcallConfirmViewController pVC) {
        m_pVC = pVC;
    }

    static public RollCallMgr getInstance() {
        return _instance;
    }

    public void myInit() {
        m_bCanCall = true;
        // Replaced rather than cleared; the cached roll call data is dropped while the pending
        // sets are left as they are.
        m_RollCallAllInfoMap = new TreeMap<Integer, RollCallMgr.RollCallInfo>();
        if (null != m_timer) {
            m_timer.cancel();
        }
        // Left null; startTimer and startCheckRollCallInfo create a new Timer when they need one.
        m_timer = null;
        // 准备点名动画
        AssetsDataMgr.getInstance().init(iMeetingApp.getInstance().getMainActivity());
        // Unpacks the animation assets off the calling thread; until the thread finishes, readers
        // of m_strLocalImgResPath still see its previous value.
        new Thread() {
            public void run() {
                String strLocalPath = AssetsDataMgr.getInstance().prepareAssets(ASSETS_FILE_NAME, ASSETS_DIR_NAME);
                m_strLocalImgResPath = strLocalPath;
            }
        }.start();
    }

    public void startInital() {
        VPLog.log("startInital");
        myInit();
    }

    public void onLoginOK() {
        VPLog.log("onLoginOK");
        getLastRollCallInfo();
    }

    public void leaveMeeting() {
        VPLog.log("leaveMeeting");
        myInit();

        clearAllInfo();
        stopTimer();
        stopCheckRollCallInfo();

        if (null != m_pVC) {
            m_pVC.leaveMeeting();
        }
    }

    public Handler m_ReceivePDUHandler;

    private void registerPDUReceiver() {
        // Only the four codes in the switch are handled; any other registered code reaches this
        // handler and is ignored.
        m_ReceivePDUHandler = new Handler() {
            public void handleMessage(Message msg) {
                final ByteBuffer buffer = (ByteBuffer) msg.obj;
                switch (msg.what) {
                    case -32207:
                        onRollcall(buffer);
                        break;
                    case -32205:
                        onNotifyNamingInfo(buffer);
                        break;
                    case -32161:
                        onReplyNamingRes(buffer);
                        break;
                    case -32203:
                        onRequestNamingRes(buffer);
                        break;
                }
            }
        };
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32203, m_ReceivePDUHandler);
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32207, m_ReceivePDUHandler);
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32206, m_ReceivePDUHandler);
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32161, m_ReceivePDUHandler);
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32205, m_ReceivePDUHandler);
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32204, m_ReceivePDUHandler);
    }

    /* 请求点名回复 */
    private void onRequestNamingRes(ByteBuffer buf) {
        RequestNamingResPDU pPDU = new RequestNamingResPDU();
        pPDU.decode(buf);

        // A response of 2 rejects the request because another user is already calling: the state
        // is reset and a tip is shown.
        if (pPDU.m_dwResponse == 2) {
            m_bCanCall = true;
            m_bCallPassTime = 0;
            if (null != m_Act) {
                m_Act.checkContentCtrlStatus();
            }
            iMeetingApp.getInstance().showAppTips("当前有用户正在点名，请稍后再试");
        } else {
            // Accepted: the countdown starts and timerRefresh runs once at once, so the counter is
            // already 1 before the first timer tick.
            startTimer(); // 开始计时
            m_bCanCall = false;
            if (null != m_Act) {
                m_Act.checkContentCtrlStatus();
            }
            timerRefresh();

            // 增加点名事件统计
            String idindex = String.format("%d", pPDU.m_lNamingTimes); // 点名次数
            long longCurTime = MeetingMgr.getInstance().getServerTime().getTime() / 1000;
            int iCurTime = (int) longCurTime;
            // Adds 20 + 5 + 10 + 2 + 15 = 52 seconds to the current server time in seconds; for
            // example, 1000 gives an end time of 1052.
            iCurTime = iCurTime + ROLLCALLTIME + 5 + 10 + 2 + 15; // 当前时间加点名时长及额外余量
            String endtime = String.format("%d", iCurTime); // 结束时间

            Map<String, String> keyValue = new TreeMap<String, String>();
            keyValue.put("idindex", idindex);
            keyValue.put("endtime", endtime);
            MeetingMgr.getInstance().addVPActionData("vprcl", 0, keyValue);
        }
    }

    public boolean canRollCall() {
        return m_bCanCall;
    }

    /*
     * 请求点名
     */
    public void startRollCall() {
        // m_bCanCall only changes when the server reply arrives, so every call made before then
        // sends another request.
        if (!m_bCanCall) {
            VPLog.logI("!m_bCanCall");
            return;
        }
        RequestNamingPDU pdu = new RequestNamingPDU();
        pdu.dwUserID = MeetingMgr.myUserID();
        pdu.bTime = (byte) ROLLCALLTIME;
        MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
    }

    public void endRollCall() {
        // 请求点名数据
        m_nCheckRollCallTimes = m_nMaxRollCallTimes + 1;
        RequestEndNamingPDU endNamingPDU = new RequestEndNamingPDU();
        endNamingPDU.m_dwUserID = MeetingMgr.myUserID();
        MeetingMgr.getInstance().m_Room.sendPDU2(endNamingPDU);
        VPLog.logI("endRollCall");

        // The countdown is stopped before the poll starts, because both share m_timer and the poll
        // would cancel it anyway.
        stopTimer();
        startCheckRollCallInfo();
    }

    private void startTimer() {
        if (null != m_timer) {
            m_timer.cancel();
            m_timer = null;
        }

        if (null == m_timer) {
            m_timer = new Timer();
        }

        // Timer tasks run on the Timer's own thread; posting through this Handler moves onTimer
        // onto the thread the Handler was created on.
        m_Timerhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1000) {
                    onTimer(msg.what);
                }
            }
        };
        if (null != m_task1Sec) {
            m_task1Sec.cancel();
            m_task1Sec = null;
        }

        if (null == m_task1Sec) {
            m_task1Sec = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1000;
                    // Read into a local first, so stopTimer setting the field to null between the
                    // check and the send cannot cause a null dereference.
                    Handler handler = m_Timerhandler;
                    if (null != handler)
                        handler.sendMessage(message);
                }
            };
        }

        if (null != m_timer && null != m_task1Sec) {
            // First tick after one second, then once every second until it is cancelled.
            m_timer.schedule(m_task1Sec, 1000, 1000);
        }
    }

    private void stopTimer() {
        if (null != m_timer) {
            m_timer.cancel();
            m_timer = null;
        }
        if (null != m_task1Sec) {
            m_task1Sec.cancel();
            m_task1Sec = null;
        }
        if (null != m_Timerhandler) {
            m_Timerhandler = null;
        }
    }

    public void onTimer(int nTimerID) { // 定时器处理函数
        if (nTimerID == 1000) { // 1秒定时器
            timerRefresh();
        }

        if (nTimerID == 3000) {// 3秒定时器
            checkReceiveRollCallInfo(); // 检查点名接受状态
        }
    }

    private void timerRefresh() {
        // For a manager or assistant with the activity open and no roll call running, the
        // countdown stops; the progress update below still runs.
        if (UserMgr.getInstance().isManagerOrAssister() && m_bCanCall && null != m_Act) {
            stopTimer(); // 管理员或助理停止计时
        }
        if (!m_bCanCall) {
            ++m_bCallPassTime;
            // With ROLLCALLTIME 20 this fires when the counter reaches 25; onProgress is passed 19
            // down to -4, and then 20 again after the reset.
            if (m_bCallPassTime > ROLLCALLTIME + 4) {
                endRollCall();
                m_bCanCall = true;
                m_bCallPassTime = 0;
            }
        }
        // 更新进度条
        if (null != m_Act) {
            m_Act.onProgress(m_bCanCall, ROLLCALLTIME - m_bCallPassTime);
        }
    }

    /*
     * 点名
     */
    protected void onRollcall(ByteBuffer buf) {
        final RequestNamingPDU pPDU;
        pPDU = new RequestNamingPDU();
        pPDU.decode(buf);

        // Defaults to 0 when string key 1 is missing or is not a number.
        m_nTimes = 0;
        if (pPDU.StringInfoMap.containsKey((byte) 1)) {
            try {
                m_nTimes = Integer.parseInt(pPDU.StringInfoMap.get((byte) 1));
            } catch (NumberFormatException e) {
            }
        }
        VPLog.logI("- bTime=%d m_nTimes=%d", pPDU.bTime, m_nTimes);
        // Only attendees are asked to confirm; everyone else only gets the log line.
        if (!UserMgr.getInstance().isAttendee()) {
            // 不是与会者
        } else {
            // 是与会者
            iMeetingApp.getInstance().hideSoftInput();
            iMeetingApp.getInstance().endAllDialogs();
            if (null != m_pVC) {
                // 与会者显示签到确认
                m_pVC.onStartRollcallConfirm(pPDU.bTime * 1000);
            }
        }
    }

    private void onReplyNamingRes(ByteBuffer buf) {
        final ReplyNamingResPDU pPDU;
        pPDU = new ReplyNamingResPDU();
        pPDU.decode(buf);
        // A result of 1 reports success and 0 reports failure; any other value is ignored.
        if (pPDU.dwResult == 1) {
            if (null != m_pVC) {
                m_pVC.onReplyNamingRes(true);
            }
        } else {
            if (pPDU.dwResult == 0) {
                if (null != m_pVC) {
                    m_pVC.onReplyNamingRes(false);
                }
            }
        }
    }

    private void onNotifyNamingInfo(ByteBuffer buf) {
        final NotifyNamingInfoPDU pPDU;
        pPDU = new NotifyNamingInfoPDU();
        pPDU.decode(buf);
        VPLog.logI("bType=%d NamingTimes=%d pNamingInfo->NamingInfoMap.size()=%d", pPDU.bType, pPDU.lCurNamingTimes,
                pPDU.NamingInfoMap.size());

        // A complete notification with no entries and a start time of 0 carries no roll call, so
        // it is dropped before any state changes.
        if (pPDU.bComplete && pPDU.NamingInfoMap.size() < 1 && pPDU.ullStartTM == 0) {
            return;
        }
        // 暂存点名详细数据
        if (pPDU.bType == 0) {
            // A new start time marks a different roll call, so entries gathered for the previous
            // one are thrown away first.
            if (pPDU.ullStartTM != m_RollCallInfoPendingStartTime) {
                m_RollCallInfoPendingStartTime = (int) pPDU.ullStartTM;
                m_RollCallInfoPendingMap.clear();
            }
            for (Map.Entry<Long, Byte> pair : pPDU.NamingInfoMap.entrySet()) {
                m_RollCallInfoPendingMap.put(pair.getKey(), pair.getValue());
            }
        }
        // 记录点名次数
        m_nMaxRollCallTimes = pPDU.lMaxNamingTimes;
        // 点名数据完整
        if (pPDU.bComplete) {
            // 清理缓存
            if (pPDU.bType == 0) {
                // A complete detail reply allows this number to be requested again later.
                m_RollCallInfoPendingReqSet.remove(pPDU.lCurNamingTimes);
            }
            // 新建数据
            if (m_RollCallAllInfoMap.containsKey(pPDU.lCurNamingTimes)) {
                m_RollCallAllInfoMap.remove(pPDU.lCurNamingTimes);
            }
            RollCallInfo info = new RollCallInfo();
            info.m_nameTime = pPDU.ullStartTM;
            info.m_nNamingTimes = pPDU.lCurNamingTimes;
            info.m_nTotalAttendUserNum = pPDU.nTotalAttendUserNum;
            info.m_nConfirmAttendUserNum = pPDU.nConfirmAttendUserNum;
            info.m_nTimeoutAttendUserNum = pPDU.nTimeoutAttendUserNum;
            // Only type 0 carries detail data; getAllRollCallTimesCount(true) counts just these
            // entries.
            info.m_bDetailInfoComplete = (pPDU.bType == 0) ? true : false;

            byte bType = pPDU.bType;

            // 最后一次或最近查看的点名，检查数据并重新请求
            if (pPDU.bType == 1) {
                // This runs before the put below and after any old entry was removed, so
                // getRollCallInfo finds nothing and a detail request goes out unless one is
                // already pending.
                if (m_nMaxRollCallTimes == pPDU.lCurNamingTimes || m_LastViewRollCallTimes == pPDU.lCurNamingTimes) {
                    if (null != m_Act) {
                        checkNeedGetFromNet(pPDU.lCurNamingTimes, true);
                    }
                }
            }
            m_RollCallAllInfoMap.put(info.m_nNamingTimes, info);
            m_RollCallInfoPendingMap.clear();
        }
    }

    /**
     * Resets the retry count and failure flag, then polls every 3 seconds through onTimer and
     * checkReceiveRollCallInfo.
     */
    private void startCheckRollCallInfo() {
        m_nTryCount = 0;
        m_bReceiveRollCallInfoFailed = false;
        if (null != m_timer) {
            m_timer.cancel();
            m_timer = null;
        }

        if (null == m_timer) {
            m_timer = new Timer();
        }

        m_Timerhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 3000) {
                    onTimer(msg.what);
                }
            }
        };
        if (null != m_task3Sec) {
            m_task3Sec.cancel();
            m_task3Sec = null;
        }

        if (null == m_task3Sec) {
            m_task3Sec = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 3000;
                    Handler handler = m_Timerhandler;
                    if (null != handler)
                        handler.sendMessage(message);
                }
            };
        }

        if (null != m_timer && null != m_task3Sec) {
            m_timer.schedule(m_task3Sec, 3000, 3000);
        }
    }

    private void stopCheckRollCallInfo() {
        m_nTryCount = 0;
        if (null != m_timer) {
            m_timer.cancel();
            m_timer = null;
        }
        if (null != m_task3Sec) {
            m_task3Sec.cancel();
            m_task3Sec = null;
        }
        if (null != m_Timerhandler) {
            m_Timerhandler = null;
        }
    }

    private void checkReceiveRollCallInfo() {
        VPLog.logI("checkRollCallInfo");
        int maxCount = m_nCheckRollCallTimes;

        // Each poll that still finds no data sends the request at most once and adds one to the
        // count; after 5 such polls, about 15 seconds, the next poll stops and marks failure if
        // the data is still missing.
        if (m_nTryCount >= TRY_MAX_COUNT) {
            stopCheckRollCallInfo();
            if (checkNeedGetFromNet(maxCount, false)) {
                m_bReceiveRollCallInfoFailed = true;
                if (null != m_Act) {
                    m_Act.setShowErrorView(true);
                    m_Act.checkContentCtrlStatus();
                }
            }
        } else {
            if (checkNeedGetFromNet(maxCount, true)) {
                ++m_nTryCount;
            } else {
                // The data has arrived, so polling stops and the activity is told to finish
                // without the error view.
                stopCheckRollCallInfo();
                m_bReceiveRollCallInfoFailed = false;
                if (null != m_Act) {
                    m_Act.setShowErrorView(false);
                    m_Act.onFinish();
                    m_Act.checkContentCtrlStatus();
                }
            }
        }
    }

    public boolean isReceiveRollCallInfoFailed() {
        return m_bReceiveRollCallInfoFailed;
    }

    public void setReceiveRollCallInfoState(boolean bFailed) {
        m_bReceiveRollCallInfoFailed = bFailed;
    }

    public int checkMaxRollCallTimes() {
        return m_nCheckRollCallTimes;
    }

    public int getMaxRollCallTimes() {
        return m_nMaxRollCallTimes;
    }

    public String getCallTime(int nTimer) {
        RollCallInfo info = getRollCallInfo(nTimer);
        if (null == info) {
            return "";
        }
        long dwNow = info.m_nameTime;

        // The cast applies to the difference before the division; a difference of 7500 gives 125
        // minutes, shown as "2小时5分钟", and 3600 gives "1小时".
        int ldwAns = (int) (MeetingMgr.getInstance().getServerTime2() - dwNow) / 60;
        // Anything under a minute is shown as 1 minute.
        if (ldwAns < 1) ldwAns = 1;

        String sCur;
        if (ldwAns < 60) {
            sCur = String.format("%d分钟", ldwAns);
        } else {
            int h = ldwAns / 60;
            int m = ldwAns - h * 60;

            if (m == 0) {
                sCur = String.format("%d小时", h);
            } else {
                sCur = String.format("%d小时%d分钟", h, m);
            }
        }
        return sCur;
    }

    // 检查当前点名的数据是否有，没有则向服务器请求
    public boolean checkNeedGetFromNet(int nCurrentTime, boolean bGet) {
        boolean bRet = false;
        if (getRollCallInfo(nCurrentTime) == null) {
            bRet = true;
        }
        if (bRet && bGet) {
            if (!m_RollCallInfoPendingReqSet.contains(nCurrentTime)) {
                // 没有数据要向服务器请求
                m_RollCallInfoPendingReqSet.add(nCurrentTime);

                RequestNamingInfoPDU infoPDU = new RequestNamingInfoPDU();
                infoPDU.dwUserID = MeetingMgr.myUserID();
                // 设置点名次数
                infoPDU.lNamingTimes = nCurrentTime;
                MeetingMgr.getInstance().m_Room.sendPDU2(infoPDU);
                VPLog.logI("SEND CMD_REQUEST_NAMINGINFO uid=" + MeetingMgr.myUserID());
            }
        }
        return bRet;
    }

    public void getLastRollCallInfo() {
        // Only non-attendees fetch the history; the cache is cleared first, and the request asks
        // for naming times 0 without going through the pending set.
        if (UserMgr.getInstance().isAttendee()) {
            // 是与会者
            return;
        }
        m_RollCallAllInfoMap.clear();
        // 向服务器请求最后一次点名的数据
        RequestNamingInfoPDU infoPDU = new RequestNamingInfoPDU();
        infoPDU.dwUserID = MeetingMgr.myUserID();
        infoPDU.lNamingTimes = 0;
        MeetingMgr.getInstance().m_Room.sendPDU2(infoPDU);
        VPLog.logI("MeetingMgr.MyUserID()=" + MeetingMgr.myUserID());
    }

    public int getRollCallTimes() {
        // Counts cached entries, which need not match the latest roll call number.
        return m_RollCallAllInfoMap.size();
    }

    public RollCallInfo getRollCallInfo(int nCurrentTime) {
        return m_RollCallAllInfoMap.containsKey(nCurrentTime) ? m_RollCallAllInfoMap.get(nCurrentTime) : null;
    }

    // bCompleteOnly为true时忽略非完整数据
    public int getAllRollCallTimesCount(boolean bCompleteOnly) {
        int nCount = 0;
        for (Map.Entry<Integer, RollCallInfo> pair : m_RollCallAllInfoMap.entrySet()) {
            // With bCompleteOnly true, only entries built from type-0 detail replies are counted.
            if (!pair.getValue().m_bDetailInfoComplete && bCompleteOnly) {
                continue;
            }
            ++nCount;
        }
        return nCount;
    }

    /**
     * Resets the cached data, the counters and both timers; m_bCanCall and m_nTimes are left
     * unchanged.
     */
    public void clearAllInfo() {
        m_RollCallInfoPendingReqSet.clear();
        m_RollCallInfoPendingMap.clear();
        m_RollCallAllInfoMap.clear();
        m_nMaxRollCallTimes = 0;
        m_bCallPassTime = 0;
        m_LastViewRollCallTimes = 0;

        m_nTryCount = 0;
        m_nCheckRollCallTimes = 0;
        m_bReceiveRollCallInfoFailed = false;
        stopTimer();
        stopCheckRollCallInfo();
    }

    // close local
    public void closeRollcallLocal() {
        if (null != m_pVC) {
            m_pVC.onEndRollcallConfirm();
        }
    }
}
