/*
 * Runs two classroom activities, a timed race and random attendee selection, keeping local UI
 * controllers and other participants in step through SelectAttendeePDU messages. Local actions
 * (begin, stop, end, good answer, change speaker) build a PDU whose m_bType names the action, send
 * it through the meeting room, and mostly also record an action-log entry through MeetingMgr.
 * Incoming PDUs of one registered type arrive on a Handler, are decoded, update the shared flags,
 * initiator web IDs and activity GUIDs, and are then forwarded to whichever view controller is
 * attached. setSelectAttendeeVC must run before createBitmap draws an online user's name tile,
 * because it fills the colour palette that tile indexes.
 */
package pelbezo.imeeting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.viewcontroller.SelectAttendeeRaceViewController;
import pelbezo.imeeting.viewcontroller.SelectAttendeeRandomViewController;
import pelbezo.mtmgr.PDU.SelectAttendeePDU;

public class SelectAttendeeMgr {
    /**
     * Created eagerly, so the constructor registers the PDU receiver when the class is first used;
     * MeetingMgr.getInstance() must already work at that moment.
     */
    private static SelectAttendeeMgr _instance = new SelectAttendeeMgr();

    public static  SelectAttendeeMgr getInstance(){
        return _instance;
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * first touches this class, and messages are handled on that thread.
     */
    public Handler m_ReceivePDUHandler;

    public SelectAttendeeRaceViewController m_pRaceViewController = null;
    public SelectAttendeeRandomViewController m_pRandomViewController = null;

    /**
     * Set true only when a type 1 (race) or type 50 (random) PDU is received; beginRace and
     * beginRandomSelect do not set them. Cleared by cleanRaceData and cleanRandomData.
     */
    private boolean m_bRace = false;
    private boolean m_bRandom = false;

    /**
     * Identify the current activity in action-log entries. They are set by the begin methods,
     * overwritten from received start PDUs, and reset to "" when an activity ends or is cleaned.
     */
    public String m_strRaceGUID = "";
    public String m_strRandGUID = "";

    /**
     * Head-tile background colours for online users, indexed by web ID modulo 5, so only the first
     * five entries are ever read.
     */
    private ArrayList<Integer> m_UserHead_bkg = new ArrayList<Integer>();

    /**
     * Both values go into the start-race PDU, and the seconds value also feeds the log end-time
     * sum in beginRace.
     */
    public static final int RA_RACE_TIME_SECONDS = 10; //抢答秒数
    public static final int RA_ALLOW_RACE_NUM = 3;//可抢答数量

    private byte m_bRaceTime;
    /**
     * Server start time of the race this device began; endRace sends it back in the end PDU.
     */
    public int m_dwCurrentRATimeStamp;//当前抢答开始时间

    /**
     * Web ID that changeSpeakUser last granted speaking to; 0 means nobody is on stage.
     */
    public long m_ullRaceOnTopWebID;//主持人设置上台参加活动的人员
    /**
     * Reused holder filled by setM_TheRaceChosenUser; goodAnswer and changeSpeakUser do nothing
     * while it is null or its web ID is 0.
     */
    private SelectAttendeePDU.AttendeeInfo m_TheRaceChosenUser;//本地当前选中的上台抢答人员

    public long m_ullRandomOnTopWebID;//主持人设置上台参加活动的人员
    private SelectAttendeePDU.AttendeeInfo m_TheRandomChosenUser;//本地当前选中的上台随机选人人员

    /**
     * Read once by endRandomSelect, which adds "sn"="1" to the end PDU and then clears the flag.
     */
    public boolean m_bNeedShowPositiveTipsOnEnd = false;     //结束抢答、结束随机选人消息中，是否发送提示指令(PS选中的人员回答正确)


    /**
     * Initiator web IDs taken from the "webid" entry of received start PDUs, 0 when that entry is
     * missing; compared with the local web ID by isMySendRace and isMySendRandom.
     */
    private long m_nSendRaceWebUserID = 0;
    private long m_nSendRandomWebUserID = 0;

    public SelectAttendeeMgr() {
        registerPDUReceiver();
    }

    public void startInital() {
        VPLog.log("startInital");
    }

    //退出会议时清理
    public void leaveMeeting() {
        // Clears without resetting views while the controllers are still attached, so their
        // cleanRace and cleanRandom are called before the references are dropped.
        cleanSelectAttendeeData(false);//不设置UI

        if (m_pRandomViewController != null) {
            m_pRandomViewController.leaveMeeting();
            m_pRandomViewController = null;
        }

        if (m_pRaceViewController != null) {
            m_pRaceViewController.leaveMeeting();
            m_pRaceViewController = null;
        }
    }

    //停止业务逻辑
    public void stopLocal() {
        // An empty map is passed, so the controllers' end handlers find no "sn" entry in it.
        TreeMap<String, String> info = new TreeMap<String, String>();
        // State is cleared with view reset first, and both controllers are then told to end,
        // whichever activity was running.
        cleanSelectAttendeeData(true);

        if (m_pRaceViewController != null) {
            m_pRaceViewController.onEndRace(info);
        }

        if (m_pRandomViewController != null) {
            m_pRandomViewController.onEndRandom(info);
        }
    }

    public void cleanSelectAttendeeData(boolean bResetViews) {
        cleanRaceData(bResetViews);
        cleanRandomData(bResetViews);
    }

    public void setSelectAttendeeVC(SelectAttendeeRaceViewController r, SelectAttendeeRandomViewController rand) {
        m_pRaceViewController = r;
        m_pRandomViewController = rand;

        // Each call appends five colours; createBitmap reads only indices 0 to 4.
        m_UserHead_bkg.add(iMeetingApp.getInstance().getColor(R.color.vp_color_sa_head_bkg_1));
        m_UserHead_bkg.add(iMeetingApp.getInstance().getColor(R.color.vp_color_sa_head_bkg_2));
        m_UserHead_bkg.add(iMeetingApp.getInstance().getColor(R.color.vp_color_sa_head_bkg_3));
        m_UserHead_bkg.add(iMeetingApp.getInstance().getColor(R.color.vp_color_sa_head_bkg_4));
        m_UserHead_bkg.add(iMeetingApp.getInstance().getColor(R.color.vp_color_sa_head_bkg_5));
    }

    //是否正在抢答
    public boolean isRace() {
        return m_bRace;
    }

    public void showViewController() {
        // Race wins when both flags are set. Only the random layer also restarts its timer when it
        // is shown.
        if (isRace()==true) {
            if (m_pRaceViewController!=null) {
                m_pRaceViewController.showLayer();
            }
        } else if (isRandom()==true) {
            if (m_pRandomViewController!=null) {
                m_pRandomViewController.showLayer();
                m_pRandomViewController.startTimer();
            }
        }
    }

    public void hideViewController()
    {
        if (isRace()==true) {
            if (m_pRaceViewController!=null) {
                m_pRaceViewController.hideLayer();
            }
        } else if (isRandom()==true) {
            if (m_pRandomViewController!=null) {
                m_pRandomViewController.hideLayer();
            }
        }
    }

    public boolean isRandom() {
        return m_bRandom;
    }

    /**
     * Produces one of three tiles. An avatar is drawn unscaled and centred on the offline colour.
     * Otherwise a non-empty name is drawn centred on a colour chosen by online state. With no
     * avatar and an empty name, the new ARGB_8888 bitmap is returned still fully transparent.
     */
    public Bitmap createBitmap(long ullWebID, String strUserName, int nWidth, int nHeight, final int nfontSize, Bitmap userAvatar) {
        Bitmap bitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
        if (userAvatar != null) {
            Canvas canvas = new Canvas(bitmap);
            int colorBkg = iMeetingApp.getInstance().getColor(R.color.vp_color_sa_head_bkg_offline);
            canvas.drawColor(colorBkg);

            Paint paint = new Paint();
            Rect rect = new Rect();
            Rect rect2 = new Rect();

            rect.top = 0;
            rect.left = 0;
            rect.bottom = userAvatar.getHeight();
            rect.right = userAvatar.getWidth();

            // Centres the avatar without scaling. Example: a 100x100 tile with a 60x40 avatar
            // gives left 20, top 30, right 80, bottom 70; an avatar larger than the tile gets
            // negative offsets and is cropped.
            rect2.top = (bitmap.getHeight() - rect.height()) / 2;
            rect2.left = (bitmap.getWidth() - rect.width()) / 2;
            rect2.right = rect2.left + rect.width();
            rect2.bottom = rect2.top + rect.height();

            canvas.drawBitmap(userAvatar, rect, rect2, paint);//第一个Rect是否画全图，NULL的话是全图。第二个rect是指定显示的位置和大小，单位是px

        } else if (strUserName.length() > 0) {
            Canvas canvas = new Canvas(bitmap);

            int colorBkg = iMeetingApp.getInstance().getColor(R.color.vp_color_sa_head_bkg_offline);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);

            //用户不在线时使用离线配色
            boolean bUserOnline = UserMgr.getInstance().isUserOnlineForSelectAttendee(UserMgr.getInstance().getUserIDByWebUserID(ullWebID));
            if (bUserOnline == true) {
                // Example: web ID 12 gives index 2. This needs the palette filled by
                // setSelectAttendeeVC, otherwise get throws IndexOutOfBoundsException.
                int indexbkg = (int) (ullWebID % 5);
                colorBkg = m_UserHead_bkg.get(indexbkg);
            } else {
                colorBkg = iMeetingApp.getInstance().getColor(R.color.vp_color_sa_head_bkg_nouser);
                paint.setColor(iMeetingApp.getInstance().getColor(R.color.vp_color_sa_head_offlineuser_text));
            }

            canvas.drawColor(colorBkg);

            paint.setTextSize(nfontSize);

            Rect rect = new Rect();
            Rect rect2 = new Rect();

            rect.top = 0;
            rect.left = 0;
            // The text box height is taken as the font size, and the width as the sum of the
            // per-character advances below.
            rect.bottom = nfontSize;
            rect.right = 0;

            //将字符串画到图片中间
            float[] widths = new float[strUserName.length()];
            int count = paint.getTextWidths(strUserName, widths);
            for (int i = 0; i < count; i++)
                rect.right = (int) (rect.right + widths[i]);

            rect2.top = (bitmap.getHeight() - rect.height()) / 2;
            rect2.left = (bitmap.getWidth() - rect.width()) / 2;
            rect2.right = rect2.left + rect.width();
            rect2.bottom = rect2.top + rect.height();

            // The baseline is placed at rect2.bottom. Example: a 100-pixel-high tile with font
            // size 20 gives top 40 and a baseline at 60.
            canvas.drawText(strUserName, rect2.left, rect2.bottom, paint);
        }

        return bitmap;
    }

    /**
     * Sends a PDU of the given type whose attendee list holds only the local user, with count,
     * time and start time zeroed.
     */
    public void sendSelectAttendeePDU(byte bType) {
        SelectAttendeePDU p = new SelectAttendeePDU();
        p.m_bType = bType;
        p.m_bCount = 0;
        p.m_bTime = 0;
        p.m_dwStartTime = 0;

        SelectAttendeePDU.AttendeeInfo info = new SelectAttendeePDU.AttendeeInfo();
        info.ullWebID = MeetingMgr.myWebUserID();
        info.strNickName = MeetingMgr.myNickName();

        p.m_Attendee_List.add(info);

        MeetingMgr.getInstance().m_Room.sendPDU2(p);
        VPLog.log("- bType=%d", bType);
    }

    private void registerPDUReceiver() {
        m_ReceivePDUHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Object thing = msg.obj;
                // msg.obj must be a ByteBuffer or null; any other object fails this cast. A null
                // is dropped by onSelectAttendeeMessage.
                ByteBuffer bb = (ByteBuffer) thing;

                switch (msg.what) {
                    case -32168: {//选人活动PDU
                        onSelectAttendeeMessage(bb);
                    }
                    break;
                }
            }
        };
        // The key is the same -32168 that handleMessage switches on; the two must stay equal for
        // messages to reach onSelectAttendeeMessage.
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32168, m_ReceivePDUHandler);
    }

    /**
     * Resets the initiator, the flag and the GUID before notifying the controller, but leaves
     * m_TheRaceChosenUser and m_ullRaceOnTopWebID as they are.
     */
    private void cleanRaceData(boolean bResetViews) {
        m_nSendRaceWebUserID = 0;
        m_bRace = false;
        m_strRaceGUID = "";

        if ( m_pRaceViewController != null ) {
            m_pRaceViewController.cleanRace(bResetViews);
        }
    }

    private void cleanRandomData(boolean bResetViews) {
        m_nSendRandomWebUserID = 0;
        m_bRandom = false;
        m_strRandGUID = "";

        if ( m_pRandomViewController != null ) {
            m_pRandomViewController.cleanRandom(bResetViews);
        }
    }

    //处理接收到的PDU   消息回调
    private void onSelectAttendeeMessage(ByteBuffer bb) {
        if (bb == null) {
            return;
        }

        ((Buffer) bb).clear();
        bb.order(ByteOrder.LITTLE_ENDIAN);

        SelectAttendeePDU ret = new SelectAttendeePDU();
        ret.decode(bb);

        // Types 1, 2, 4, 5, 6 and 7 drive the race controller; 50 and 52 to 56 drive the random
        // controller; 51 only shows a tip. Any other type is only logged.
        if ( ret.m_bType == 1) {
            //开始抢答
            m_bRace = true;
            String webid = ret.m_Info.get("webid");
            if (webid != null && !webid.isEmpty()) {
                // Example: "webid"="1234" makes the initiator 1234; a missing entry gives 0, which
                // isMySendRace treats as a match only if the local web ID is also 0.
                m_nSendRaceWebUserID = VPUtils.atolong(webid);
            } else {
                m_nSendRaceWebUserID = 0;
            }

            String guid = ret.m_Info.get("guid");
            if (guid != null && !guid.isEmpty()) {
                m_strRaceGUID = guid;
            } else {
                m_strRaceGUID = "";
            }

            if (m_pRaceViewController != null) {
                m_pRaceViewController.onStartRace(ret.m_dwStartTime, ret.m_bTime);
            }
        } else if ( ret.m_bType == 2) {
            //结束抢答
            cleanRaceData(false);
            if (m_pRaceViewController != null) {
                m_pRaceViewController.onEndRace(ret.m_Info);
            }
        } else if ( ret.m_bType == 4) {
            if (m_pRaceViewController != null) {
                m_pRaceViewController.onRaceAnswerResult(ret.m_Attendee_List);
            }
        } else if ( ret.m_bType == 5) {
            if (m_pRaceViewController != null) {
                m_pRaceViewController.onRaceStop(ret.m_Attendee_List);
            }
        } else if ( ret.m_bType == 6 ) {
            //上台
            if (ret.m_Attendee_List.size()>0) {
                if (m_pRaceViewController != null) {
                    m_pRaceViewController.onRaceAttendeeSelected(ret.m_Attendee_List.get(0));
                }
            } else {
                VPLog.logW("m_RaceSelectUser.size()=0");
            }

        } else if ( ret.m_bType == 7 ) {
            //抢答回答正确
            if (m_pRaceViewController != null) {
                m_pRaceViewController.onRaceAttendeeGoodAnswer();
            }

        } else if ( ret.m_bType == 51 ) {
            // The tip appears when the random controller has an activity; otherwise it appears
            // only if the race controller has one. No tip appears when neither has an activity.
            if ( (m_pRandomViewController==null) || (m_pRandomViewController.getActivity()==null) ) {
                if ( (m_pRaceViewController!=null) && (m_pRaceViewController.getActivity()!=null) ) {
                    iMeetingApp.getInstance().showAppTips("课堂中学员均无麦克风设备，无法进行抢答和随机选人活动");
                }
            } else {
                iMeetingApp.getInstance().showAppTips("课堂中学员均无麦克风设备，无法进行抢答和随机选人活动");
            }


        } else if ( ret.m_bType == 50 ) {
            //开始随机
            String webid = ret.m_Info.get("webid");
            if ( webid!=null && !webid.isEmpty() ) {
                m_nSendRandomWebUserID = VPUtils.atolong(webid);
            } else {
                m_nSendRandomWebUserID = 0;
            }

            String guid = ret.m_Info.get("guid");
            if ( guid!=null && !guid.isEmpty() ) {
                m_strRandGUID = guid;
            } else {
                m_strRandGUID = "";
            }

            m_bRandom = true;

            if ( m_pRandomViewController != null ) {
                m_pRandomViewController.onStartRandom(ret.m_dwStartTime);
            }

        } else if ( ret.m_bType == 53) {
            if (m_pRandomViewController != null) {
                m_pRandomViewController.onRandomUserList(ret.m_Attendee_List);
            }
        } else if ( ret.m_bType == 55) {
            //助教模式与普通模式的处理不同
            if (iMeetingApp.getInstance().isAssistantMode()) {
                if (ret.m_Attendee_List.size()<1) {
                    if (m_pRandomViewController != null) {
                        m_pRandomViewController.onTooFew();
                    }
                } else {
                    if (m_pRandomViewController != null) {
                        m_pRandomViewController.onRandomUserResult(ret.m_Attendee_List);
                    }
                }
            } else {
                // In normal mode an empty list ends the random activity locally, hides the toolbar
                // button, and is still passed to onRandomUserResult below.
                if (ret.m_Attendee_List.size()<1) {
                    cleanRandomData(false);
                    if (iMeetingApp.getInstance().getIMainActivity()!= null) {
                        iMeetingApp.getInstance().getIMainActivity().getDownToolViewController().setToolBtnSelectAttendeeShowHide(false);
                    }
                }

                if (m_pRandomViewController != null) {
                    m_pRandomViewController.onRandomUserResult(ret.m_Attendee_List);
                }
            }
        } else if ( ret.m_bType == 54) {
            //停止随机
            if (m_pRandomViewController != null) {
                m_pRandomViewController.onStopRandom();
            }
        } else if ( ret.m_bType == 56) {
            //随机选人回答正确
            if (m_pRandomViewController != null) {
                m_pRandomViewController.onRandomAttendeeGoodAnswer();
            }
        } else if ( ret.m_bType == 52 ) {
            //结束随机选人
            cleanRandomData(false);
            if (m_pRandomViewController != null) {
                m_pRandomViewController.onEndRandom(ret.m_Info);
            }
        }

        // Logged after dispatch for every type, followed by one line for each listed attendee.
        VPLog.logI("- bType=%d bCount=%d bTime=%d dwStartTime=%d", ret.m_bType, ret.m_bCount, ret.m_bTime, ret.m_dwStartTime);

        for (int i = 0; i < ret.m_Attendee_List.size(); i++) {
            SelectAttendeePDU.AttendeeInfo data = ret.m_Attendee_List.get(i);

            VPLog.logI("NickName=%s ullWebID=%d", data.strNickName, data.ullWebID);
        }
    }

    public void onLoginOK() {

    }

    //开始抢答
    public void beginRace() {
        // In normal meeting mode at least one attendee must have status 64; otherwise a tip is
        // shown and nothing is sent or logged.
        if (MeetingMgr.getInstance().isNormalMeetingMode() == true) {
            if (UserMgr.getInstance().getAttendeeCountWithStatus(64)<1) {
                iMeetingApp.getInstance().showAppTips("课堂中学员均无麦克风设备，无法进行抢答和随机选人活动");
                return;
            }
        }

        SelectAttendeePDU p = new SelectAttendeePDU();
        p.m_bType = 1;
        p.m_bCount = RA_ALLOW_RACE_NUM;
        p.m_bTime = RA_RACE_TIME_SECONDS;
        // The start time comes from the server clock and is kept in m_dwCurrentRATimeStamp for the
        // later end PDU.
        p.m_dwStartTime = MeetingMgr.getInstance().getServerTime2();//从服务器获取开始抢答时间
        p.m_Info.put("webid", String.valueOf( MeetingMgr.myWebUserID() ) );//抢答发起id
        // The GUID is generated before sending so the PDU and the log entry below carry the same
        // id.
        m_strRaceGUID = VPUtils.generateGUID();
        p.m_Info.put("guid", m_strRaceGUID );//抢答id
        MeetingMgr.getInstance().m_Room.sendPDU2(p);

        //记录抢答开始时间戳
        m_dwCurrentRATimeStamp = p.m_dwStartTime;
        //记录抢答时间
        m_bRaceTime = p.m_bTime;
        m_ullRaceOnTopWebID = 0;

        //记录抢答问答日志时间
        Date d = MeetingMgr.getInstance().getServerTime();
        // Milliseconds are turned into seconds, then narrowed to int.
        Long lv = d.getTime()/1000;
        int nCurTime = lv.intValue();
        // Adds 10 + 10 + 7 + 10 = 37 seconds. Example: server time 1000000 s gives
        // "p1endtime"="1000037".
        int result = RA_RACE_TIME_SECONDS + RA_RACE_TIME_SECONDS + 7 + 10;
        nCurTime += result;

        String strTime = String.format("%d", nCurTime);
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("id", m_strRaceGUID);
        map.put("p1endtime", strTime);
        MeetingMgr.getInstance().addVPActionData("vprace", 0, map);
    }

    //开始随机选人
    public void beginRandomSelect(boolean bRandomPositiveTips) {
        if (MeetingMgr.getInstance().isNormalMeetingMode() == true) {
            if (UserMgr.getInstance().getAttendeeCountWithStatus(64)<1) {
                iMeetingApp.getInstance().showAppTips("课堂中学员均无麦克风设备，无法进行抢答和随机选人活动");
                return;
            }
        }


        // Kept until endRandomSelect consumes it.
        m_bNeedShowPositiveTipsOnEnd = bRandomPositiveTips;

         SelectAttendeePDU p = new SelectAttendeePDU();
         p.m_bType = 50;
         p.m_dwStartTime = MeetingMgr.getInstance().getServerTime2();//从服务器获取开始抢答时间
         p.m_Info.put("webid", String.valueOf(MeetingMgr.myWebUserID()) );//抢答发起id
          m_strRandGUID = VPUtils.generateGUID();
         p.m_Info.put("guid", m_strRandGUID );//抢答id
         MeetingMgr.getInstance().m_Room.sendPDU2(p);


          TreeMap<String, String> map = new TreeMap<String, String>();
          map.put("id", m_strRandGUID);
         MeetingMgr.getInstance().addVPActionData("vprand", 0, map);
    }

    /**
     * Copies the fields into one reused object instead of keeping the caller's instance; a null
     * argument throws NullPointerException.
     */
    public void setM_TheRaceChosenUser(SelectAttendeeRaceViewController.LocalAttendeeInfo localAttendeeInfo) {
        if ( m_TheRaceChosenUser == null ) {
            m_TheRaceChosenUser = new SelectAttendeePDU.AttendeeInfo();
        }

        m_TheRaceChosenUser.ullWebID = localAttendeeInfo.ullWebID;
        m_TheRaceChosenUser.strNickName = localAttendeeInfo.strNickName;
    }

    /**
     * Same reuse as the race holder; goodAnswer reads this one while a random activity is running.
     */
    public void setM_TheRandomChosenUser(SelectAttendeeRandomViewController.LocalAttendeeInfo localAttendeeInfo) {
        if ( m_TheRandomChosenUser == null ) {
            m_TheRandomChosenUser = new SelectAttendeePDU.AttendeeInfo();
        }

        m_TheRandomChosenUser.ullWebID = localAttendeeInfo.ullWebID;
        m_TheRandomChosenUser.strNickName = localAttendeeInfo.strNickName;
    }

    //结束抢答
    public void  endRace(boolean bRacePositiveTips) {
        // Without an active race, no end PDU is sent and no log entry is made.
        if (isRace()==false) {
            return;
        }

        SelectAttendeePDU p = new SelectAttendeePDU();
        p.m_bType = 2;
        p.m_bCount = 0;
        p.m_bTime = 0;
        // Sends back the start time recorded by beginRace; "sn"="1" is added only when positive
        // tips are requested.
        p.m_dwStartTime = m_dwCurrentRATimeStamp;//当前抢答开始时间
        if (bRacePositiveTips == true ) {
            p.m_Info.put("sn", "1");
        }
        MeetingMgr.getInstance().m_Room.sendPDU2(p);

        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("id", m_strRaceGUID);
        MeetingMgr.getInstance().addVPActionData("vprace", 3, map);

        // Only the GUID is cleared here; m_bRace stays true until a type 2 PDU is received and
        // cleanRaceData runs.
        m_strRaceGUID = "";
    }

    //停止随机选人
    public  void randomSelectStop() {
        if (isRandom()==false)
        {
            return;
        }

        SelectAttendeePDU p = new SelectAttendeePDU();
        p.m_bType = 54;
        p.m_bCount = 0;
        p.m_bTime = 0;
        p.m_dwStartTime = 0;

        MeetingMgr.getInstance().m_Room.sendPDU2(p);
    }

    public  void endRandomSelect() {
        if ( isRandom() == false ) {
            return;
        }

        SelectAttendeePDU p = new SelectAttendeePDU();
        p.m_bType = 52;
        p.m_bCount = 0;
        p.m_bTime = 0;
        p.m_dwStartTime = 0;

        // The flag is cleared as soon as it is used, so a later end does not carry "sn" unless
        // beginRandomSelect sets it again.
        if (m_bNeedShowPositiveTipsOnEnd==true) {
            m_bNeedShowPositiveTipsOnEnd = false;
            p.m_Info.put("sn", "1");
        }

        MeetingMgr.getInstance().m_Room.sendPDU2(p);

        TreeMap<String, String> map = new TreeMap<String, String>();
        // The GUID is logged before it is cleared below.
        map.put("id", SelectAttendeeMgr.getInstance().m_strRandGUID);
        MeetingMgr.getInstance().addVPActionData("vprand", 2, map);

        m_strRandGUID = "";
    }

    //回答正确
    public void goodAnswer() {
        // Race takes priority over random. Each branch needs a chosen user with a non-zero web ID
        // and otherwise does nothing.
        if ( isRace() == true) {
            if ( m_TheRaceChosenUser == null ) {
                return;
            }
            if ( m_TheRaceChosenUser.ullWebID == 0 ) {
                return;
            }

            SelectAttendeePDU p = new SelectAttendeePDU();
            p.m_bType = 7;
            p.m_bCount = 0;
            p.m_bTime = 0;
            p.m_dwStartTime = 0;

            //选中用户
            SelectAttendeePDU.AttendeeInfo member = new SelectAttendeePDU.AttendeeInfo();
            member.ullWebID = m_TheRaceChosenUser.ullWebID;
            member.strNickName = m_TheRaceChosenUser.strNickName;

            p.m_Attendee_List.add(member);

            MeetingMgr.getInstance().m_Room.sendPDU2(p);

            // Despite its name, strTime holds the chosen user's web ID in decimal.
            String strTime = String.format("%d", m_TheRaceChosenUser.ullWebID);
            TreeMap<String, String> map = new TreeMap<String, String>();
            map.put("id", SelectAttendeeMgr.getInstance().m_strRaceGUID);
            MeetingMgr.getInstance().addVPActionDataForOther("vpprsrace2", 0, m_TheRaceChosenUser.ullWebID, map);
            // "uid" is added only after the other-user entry is recorded, and just before the
            // local entry.
            map.put("uid", strTime);
            MeetingMgr.getInstance().addVPActionData("vpprsrace", 0, map);
        } else if ( isRandom() == true) {
            if ( m_TheRandomChosenUser == null ) {
                return;
            }
            if ( m_TheRandomChosenUser.ullWebID == 0 ) {
                return;
            }

            SelectAttendeePDU p = new SelectAttendeePDU();
            p.m_bType = 56;
            p.m_bCount = 0;
            p.m_bTime = 0;
            p.m_dwStartTime = 0;

            //选中用户
            SelectAttendeePDU.AttendeeInfo member = new SelectAttendeePDU.AttendeeInfo();
            member.ullWebID = m_TheRandomChosenUser.ullWebID;
            member.strNickName = m_TheRandomChosenUser.strNickName;

            p.m_Attendee_List.add(member);

            MeetingMgr.getInstance().m_Room.sendPDU2(p);

            // As in the race branch, this string is the chosen user's web ID, added as "uid" after
            // the other-user entry.
            String strTime = String.format("%d", m_TheRandomChosenUser.ullWebID);
            TreeMap<String, String> map = new TreeMap<String, String>();
            map.put("id", SelectAttendeeMgr.getInstance().m_strRandGUID);
            MeetingMgr.getInstance().addVPActionDataForOther("vpprsrand2", 0, m_TheRandomChosenUser.ullWebID, map);
            map.put("uid", strTime);
            MeetingMgr.getInstance().addVPActionData("vpprsrand", 0, map);
        }
    }

    //切换发言用户
    public  void changeSpeakUser() {
        // Does nothing without a chosen race user, or when that user is already the one on stage.
        if ( m_TheRaceChosenUser == null ) {
            return;
        }

        if ( m_TheRaceChosenUser.ullWebID == m_ullRaceOnTopWebID ) {
            return;
        }

        // Revokes speaking from the previous on-stage user, but only if that user still has status
        // 1, then marks nobody on stage.
        if (m_ullRaceOnTopWebID != 0) {
            int nUserID = UserMgr.getInstance().getUserIDByWebUserID(m_ullRaceOnTopWebID);
            if (UserStatusMgr.getInstance().hasUserStatus(nUserID, 1)) {
                AudioMgr.getInstance().denySpeak(nUserID);
                UserStatusMgr.getInstance().disableUserStatus(nUserID, 1);
            }

            m_ullRaceOnTopWebID = 0;
        }

        int nUserID = UserMgr.getInstance().getUserIDByWebUserID(m_TheRaceChosenUser.ullWebID);
        // Speaking is allowed even if status 1 is already set; in that case m_ullRaceOnTopWebID is
        // not updated and stays 0 after the reset above.
        AudioMgr.getInstance().allowSpeak(nUserID);

        //状态1: 发言
        if (!UserStatusMgr.getInstance().hasUserStatus(nUserID, 1)) {
            UserStatusMgr.getInstance().enableUserStatus(nUserID, 1);

            // Mic log entries are recorded only for attendees, and only when status 1 was newly
            // enabled.
            if ( UserMgr.getInstance().isAttendee(nUserID)==true ) {

                MeetingMgr.getInstance().addVPActionData("vpmic", 0);
                MeetingMgr.getInstance().addVPActionDataForOther("vpmic2", 0, m_TheRaceChosenUser.ullWebID);
            }

            m_ullRaceOnTopWebID  = m_TheRaceChosenUser.ullWebID;
        }

        SelectAttendeePDU p = new SelectAttendeePDU();
        // Type 6 tells receivers to call onRaceAttendeeSelected with the first listed attendee.
        p.m_bType = 6;
        p.m_bCount = 0;
        p.m_bTime = 0;
        p.m_dwStartTime = 0;

        SelectAttendeePDU.AttendeeInfo member = new SelectAttendeePDU.AttendeeInfo();
        member.ullWebID = m_TheRaceChosenUser.ullWebID;
        member.strNickName = m_TheRaceChosenUser.strNickName;

        p.m_Attendee_List.add(member);
        MeetingMgr.getInstance().m_Room.sendPDU2(p);

        // Logs m_ullRaceOnTopWebID, which is 0 when the branch above did not set it.
        String strTime = String.format("%d", m_ullRaceOnTopWebID);
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("id", SelectAttendeeMgr.getInstance().m_strRaceGUID);
        MeetingMgr.getInstance().addVPActionDataForOther("vprace2", 2, m_ullRaceOnTopWebID, map);
        map.put("uid", strTime);
        MeetingMgr.getInstance().addVPActionData("vprace", 2, map);
    }

    //我是否是抢答的发起人
    public boolean isMySendRace() {
        // True when the received start PDU named the local user as initiator.
        return m_nSendRaceWebUserID == MeetingMgr.myWebUserID();
    }

    //我是否是随机选人的发起人
    public boolean isMySendRandom() {
        return m_nSendRandomWebUserID == MeetingMgr.myWebUserID();
    }
}
