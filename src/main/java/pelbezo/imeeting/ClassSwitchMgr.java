/*
 * Tracks whether the app should be logged into a big classroom or its paired small classroom, and
 * drives switching between the two through this single shared instance.
 * createParamMapFromCommandLine copies the launch properties and reads the switch JSON into a
 * separate small-classroom map. getParamValue then answers lookups from that map whenever the
 * current room is small. A switch records the target room in m_SwitchType, wakes the screen and
 * calls kickout, and the next createParamMapFromCommandLine moves that target into the
 * current-room state. checkSwitchToBigClassroom and checkSwitchToSmallClassroom are the triggers:
 * the first compares server time with the meeting start, the second reads a synced window status.
 */
package pelbezo.imeeting;

import android.content.Context;
import android.os.PowerManager;

import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;

public class ClassSwitchMgr {
    /**
     * Created eagerly and returned by getInstance, although the public constructor still allows
     * other instances.
     */
    private static ClassSwitchMgr _instance = new ClassSwitchMgr();

    /**
     * BYPARAM values come from an explicit switch or setToSmallClassroom and are carried across
     * the relogin in m_SwitchType; BYTIME values are chosen from server time when no target was
     * pending.
     */
    private enum LoginToWhichClassroom
    {
        VALUE_NODEFINE,               //初始没有登录过
        VALUE_SMALL_CLASSROOM_BYPARAM,//登录小教室，根据程序启动参数
        VALUE_BIG_CLASSROOM_BYPARAM,  //登录大教室，根据程序启动参数
        VALUE_SMALL_CLASSROOM_BYTIME, //登录小教室，根据服务器时间
        VALUE_BIG_CLASSROOM_BYTIME    //登录大教室，根据服务器时间
    };

    private final String PARAM_NAME_HAS_SMALL_CLASSROOM = "HasSmallClassRoom";
    private final String PARAM_NAME_SWITCH_CLASSROOM_JSON = "SwitchClassroomJson";
    private final String JSON_NAME_SMALLROOMINFO = "SmallRoomInfo";
    private final String JSON_NAME_SWITCH_AHEADTIME = "SwitchAheadTime";

    private Properties m_ParamMap = new Properties();       //启动参数摘要
    private Properties m_SmallClassroomParamMap = new Properties();         //小教室
    private LoginToWhichClassroom m_enumLoginToWhichClassroom= LoginToWhichClassroom.VALUE_NODEFINE;
    /**
     * Target room from the last switch request; it survives cleanParamMap and is used once by the
     * next createParamMapFromCommandLine, which copies it into the current room and then resets
     * it.
     */
    private LoginToWhichClassroom m_SwitchType = LoginToWhichClassroom.VALUE_NODEFINE;
    /**
     * Kept between calls; reset to 120 only when a switch JSON parses.
     */
    private int m_dwSwitchAheadTime = 120;    //自动切换提前时间，单位秒
    private boolean m_bInSwitching = false;
    private PowerManager.WakeLock m_wklk;

    /**
     * checkSwitchToBigClassroom switches to the big room only while this is true.
     */
    private boolean m_bLaunchBeforeSwitchTime = false;  //从开始时间之前登录，之后需要切换到另一个班级
    private int m_nBigClassroomMeetingID = 0;

	public ClassSwitchMgr()
	{
	}
	
	public static ClassSwitchMgr getInstance() {
		return _instance;
	}

    /**
     * Resets per-login state but keeps m_SwitchType, the ahead time and the big-room meeting ID,
     * so a pending switch target still reaches the next createParamMapFromCommandLine.
     */
    public void cleanParamMap(){
        m_ParamMap = new Properties();
        m_SmallClassroomParamMap = new Properties();
        m_enumLoginToWhichClassroom = LoginToWhichClassroom.VALUE_NODEFINE;
        m_bInSwitching = false;
        m_bLaunchBeforeSwitchTime = false;
    }

    /**
     * Returns true only when the props hold a switch JSON that yields small-room entries. Null
     * props, no switch JSON, or a JSON that yields no entries all return false and leave the room
     * as VALUE_NODEFINE, which isInBigClassroom treats as big.
     */
    public boolean createParamMapFromCommandLine(Properties props)
    {
        m_ParamMap = new Properties();       //启动参数摘要
        m_SmallClassroomParamMap = new Properties();         //小教室
        m_enumLoginToWhichClassroom = LoginToWhichClassroom.VALUE_NODEFINE;
        m_bInSwitching = false;
        m_bLaunchBeforeSwitchTime = false;

        if (null == props)
            return false;

        // Cloned so that later changes to the caller's props do not alter this map.
        m_ParamMap = (Properties)(props.clone());
        //没有switchjson,直接进入会议后返回false作为区分
        if(m_ParamMap.containsKey(PARAM_NAME_SWITCH_CLASSROOM_JSON))
        {
            String strSwitchJson = m_ParamMap.getProperty(PARAM_NAME_SWITCH_CLASSROOM_JSON);

            try {
                JSONObject obj = new JSONObject(strSwitchJson);
                m_dwSwitchAheadTime = 120;
                if(obj.has(JSON_NAME_SWITCH_AHEADTIME))
                {
                    String strSwitchAhead = obj.getString(JSON_NAME_SWITCH_AHEADTIME);
                    // Only a positive result replaces the 120-second default.
                    int nSwitchAhead = VPUtils.atouid(strSwitchAhead);
                    if(nSwitchAhead > 0)
                        m_dwSwitchAheadTime = nSwitchAhead;
                }

                if(obj.has(JSON_NAME_SMALLROOMINFO)) {
                    JSONObject objSmallRoom = obj.getJSONObject(JSON_NAME_SMALLROOMINFO);
                    Iterator it = objSmallRoom.keys();

                    while (it.hasNext()) {
                        String key = (String) it.next();
                        String value = objSmallRoom.getString(key);

                        // Every SmallRoomInfo entry is stored as a string, and getParamValue later
                        // reads it by the same key.
                        m_SmallClassroomParamMap.put(key,value);
                    }
                }else{
                    VPLog.logI("%s not exist",JSON_NAME_SMALLROOMINFO);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(m_SmallClassroomParamMap.isEmpty())
                return false;
            //登录进来了，标记这个从启动参数开始进这个教室
            m_enumLoginToWhichClassroom = m_SwitchType;
            // Reset so that a pending target applies to exactly one login.
            m_SwitchType = LoginToWhichClassroom.VALUE_NODEFINE;
            m_nBigClassroomMeetingID = VPUtils.atouid(m_ParamMap.getProperty("MeetId"));//在进入具体大教室后，获取会议id时，返回大教室的id

            // These keys are forced to empty or "0" for the small room, overriding anything
            // SmallRoomInfo supplied, because getParamValue prefers this map while in the small
            // room.
            m_SmallClassroomParamMap.put("ClassNoteURL","");
            m_SmallClassroomParamMap.put("ClassMarkURL","");
            m_SmallClassroomParamMap.put("NeedSSR","0");
            m_SmallClassroomParamMap.put("ClassAutoLock","0");
            m_SmallClassroomParamMap.put("AllowHLS","0");

            //大教室listenType为-3时，小教室使用-2
            if("-3".equals(m_ParamMap.getProperty("listenType"))){
                m_SmallClassroomParamMap.put("listenType","-2");
            }

            //正常情况下，在这时还没有设置如何进班教室
            if (m_enumLoginToWhichClassroom == LoginToWhichClassroom.VALUE_NODEFINE)
            {
                //从启动到现在，时间没到，先进小教室
                if(!checkSwitchTime()) {
                    m_enumLoginToWhichClassroom = LoginToWhichClassroom.VALUE_SMALL_CLASSROOM_BYTIME;
                    m_bLaunchBeforeSwitchTime = true;
                }else{
                    //从启动到现在，时间已到，先进大教室
                    m_enumLoginToWhichClassroom = LoginToWhichClassroom.VALUE_BIG_CLASSROOM_BYTIME;
                }
            }

            return true;
        }

        return false;
    }

    //VALUE_NODEFINE时按大教室处理
    public boolean isInBigClassroom()
    {
        // VALUE_NODEFINE belongs to the big set, so every enum value falls into one of the two
        // sets, and a fresh or failed launch counts as big.
        boolean bReadyInSmallClassroom = (m_enumLoginToWhichClassroom == LoginToWhichClassroom.VALUE_SMALL_CLASSROOM_BYPARAM ||
                                         m_enumLoginToWhichClassroom == LoginToWhichClassroom.VALUE_SMALL_CLASSROOM_BYTIME);
        boolean bReadyInBigClassroom = (m_enumLoginToWhichClassroom == LoginToWhichClassroom.VALUE_BIG_CLASSROOM_BYPARAM ||
                m_enumLoginToWhichClassroom == LoginToWhichClassroom.VALUE_BIG_CLASSROOM_BYTIME || 
				m_enumLoginToWhichClassroom == LoginToWhichClassroom.VALUE_NODEFINE);

        if(bReadyInSmallClassroom)
            return false;
        else if (bReadyInBigClassroom)
            return true;

        return false;
    }

    //从启动参数获取参数值，有可能从小教室的map中取参数
    public String getParamValue(String name)
    {
        // Starts from the launch property and, only while in the small room, overrides it with the
        // small-room value of the same key; returns null when neither map has the name.
        String strRet = null;

        if(m_ParamMap.containsKey(name))
            strRet = m_ParamMap.getProperty(name);

        //m_enumLoginToWhichClassroom也有可能为VALUE_NODEFINE，这时应该在大教室
        if(!isInBigClassroom() && m_SmallClassroomParamMap.containsKey(name))
            strRet = m_SmallClassroomParamMap.getProperty(name);

        return strRet;
    }

    public int getBigClassroomMeetingID()
    {
        return m_nBigClassroomMeetingID;
    }

    /**
     * Only cleanParamMap or createParamMapFromCommandLine clear m_bInSwitching, so further
     * triggers before the relogin do nothing. The target is always the opposite of the current
     * room.
     */
    public void switchToAnotherClassroom(){
        //重复保护
        if(m_bInSwitching)
            return;

        m_bInSwitching = true;
        PowerManager pm = (PowerManager) iMeetingApp.getInstance().getMainActivity().getSystemService(Context.POWER_SERVICE);
        // acquire(10000) lets this screen-on lock lapse after 10 seconds.
        m_wklk = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "cn");//点亮屏幕
        m_wklk.acquire(10000);

        if(isInBigClassroom()) {
            VPLog.logI("VALUE_SMALL_CLASSROOM_BYPARAM");
            m_SwitchType = LoginToWhichClassroom.VALUE_SMALL_CLASSROOM_BYPARAM;
        }
        else {
            VPLog.logI("VALUE_BIG_CLASSROOM_BYPARAM");
            m_SwitchType = LoginToWhichClassroom.VALUE_BIG_CLASSROOM_BYPARAM;
        }

        iMeetingApp.getInstance().kickout(9);
    }

    /**
     * Sets both the current room and the pending target, so isInBigClassroom flips immediately and
     * the next createParamMapFromCommandLine keeps the small room.
     */
    public void setToSmallClassroom(){
        VPLog.logI("VALUE_SMALL_CLASSROOM_BYPARAM");
        m_SwitchType = LoginToWhichClassroom.VALUE_SMALL_CLASSROOM_BYPARAM;
        m_enumLoginToWhichClassroom = LoginToWhichClassroom.VALUE_SMALL_CLASSROOM_BYPARAM;
    }

    /**
     * True once a launch has supplied small-room parameters; both check methods return early
     * otherwise.
     */
    public boolean hasBigSmallClassroom(){
         return !m_SmallClassroomParamMap.isEmpty();
    }

    //小教室时，检查切换到大教室的时间
    public void checkSwitchToBigClassroom(){
        if(!hasBigSmallClassroom() || isInBigClassroom())
            return;

        // Switches only if the room was entered before the switch time. A poll that sees the time
        // not yet reached arms the flag, so entering after the switch time with the flag unset
        // never switches here.
        if(checkSwitchTime()){
            if(m_bLaunchBeforeSwitchTime){
                VPLog.logI("Start switch");
                switchToAnotherClassroom();
            }
        }else
        {
            m_bLaunchBeforeSwitchTime = true;
        }
    }

    //小教室允许自动切换，并且当前是大教室时
    public void checkSwitchToSmallClassroom(){
        if(!hasBigSmallClassroom() || !isInBigClassroom())
            return;

        //管理者不切换
        if(UserMgr.getInstance().isManager())
            return;

        // getWindowStatus fills params[0]; a switch needs that flag set and a status of 1.
        boolean[] params = new boolean[1];
        int nStatus = SyncMgr.getInstance().getWindowStatus("SwitchToSmallClassroom",params);
        if(params[0] && nStatus == 1){
            VPLog.logI("Start switch");
            switchToAnotherClassroom();
        }
    }

    /**
     * True once server time is past MeetStartTime minus m_dwSwitchAheadTime seconds; if either
     * date is null it returns false, which callers treat as not yet time.
     */
    private boolean checkSwitchTime(){
        String strBegin = m_ParamMap.getProperty("MeetStartTime");
        Date dateBegin = VPUtils.getTimeByString(strBegin);

        Date dateNow = MeetingMgr.getInstance().getWebServerTime();
        if(dateBegin == null || dateNow == null)
            return false;

        Date dateleadtime = new Date(dateBegin.getTime() - m_dwSwitchAheadTime * 1000);
        return dateleadtime.before(dateNow);
    }

}
