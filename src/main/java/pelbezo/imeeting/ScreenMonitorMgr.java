/*
 * Keeps one shared manager for screen monitoring and class statistics in a meeting client. Room
 * PDUs reach a single Handler, which decodes them and dispatches on PDU id and then on command id.
 * Some commands make it answer the sender with our own state: screenshot state, user info, a
 * filter match or the app-active flag. Others update the set of users we report to, a per-user
 * active map and the earnest and warning sets, which SyncMgr join, leave and role broadcasts also
 * feed. Statistics come as a series of PDUs after requestStudentInfo and a 2-second timer gives up
 * on a stalled series; leaveMeeting resets all of it.
 */
package pelbezo.imeeting;

import android.os.Handler;
import android.os.Message;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.TfxStr;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.viewcontroller.StudentManagerActivityHD;
import pelbezo.mtmgr.PDU.GetSnapShootNotifyPDU;
import pelbezo.mtmgr.PDU.NotifyRequestAllStudentsInfoForClassPDU;
import pelbezo.mtmgr.PDU.RequestAllStudentInfoForClassPDU;
import pelbezo.mtmgr.PDU.ScreenMonitorAdvPDU;
import pelbezo.mtmgr.PDU.ScreenMonitorPDU;

/**
 * Implements SyncMgr.IMsgStation, so onBroadMessage gets room membership broadcasts once
 * startInital has registered the instance.
 */
public class ScreenMonitorMgr implements SyncMgr.IMsgStation{

    //监控目标类型
    public static final int				SU_TYPE_ALL_EXCEPT_ME = 1;

	//状态信息
    public static final int             S_OFFLINE = 3; 
    /**
     * Default nStatus of every new UserStatInfo.
     */
    public static final int             S_FETCHING = 4;

    public static final int             S_NOCHANGE = 5;
    public static final int             S_NOTARRIVE = 6;

	//多媒体区域的使用状态
	public static final int				S_INUSINGVP = 1;
	public static final int				S_NOINUSINGVP = 2;

	/**
	 * Sentinel school values; getUserCommInfo and isInMonitorFilter compare them
	 * case-insensitively with incoming school strings.
	 */
	static public String STR_UNCLASSIFID_TEXT = "STR_UNCLASSIFID_TEXT";
	static public String STR_ALL_SCHOOL_TEXT = "STR_ALL_SCHOOL_TEXT"; 
	/**
	 * Separates class entries in the CLS/CLSL lists read by getUserCommInfo.
	 */
	static public String STR_CLASS_CLASS_SPLITTER = "^^^";
	/**
	 * Separates school from class in a filter string, as in "School@Class", split at its first
	 * occurrence by isInMonitorFilter.
	 */
	static public String STR_SCHOOL_CLASS_SPLITTER = "@";
    
	/**
	 * Eagerly built when the class loads, so the constructor's Handler binds to the Looper of the
	 * first thread that touches the class, and MeetingMgr must be usable by then.
	 */
	private static ScreenMonitorMgr _instance = new ScreenMonitorMgr();
	/**
	 * Roll-call count copied from the latest statistics PDU.
	 */
	private int m_wNameTimes=0;
	private Handler	m_ReceivePDUHandler;
	/**
	 * Last app-active value (0 or 1) reported to monitors; -1 makes the next myUsingVPChange
	 * report true whatever the state.
	 */
	private int	m_nOldUsingVPState;
	/**
	 * User ids that asked, through command 8 or an Adv filter match, to receive our app-active
	 * state.
	 */
	private Set<Integer>		m_sendUsingVPSet;
	/**
	 * Users whose active state is unknown and queued for a query; used as a set, with key equal to
	 * value.
	 */
	private Map<Integer,Integer> m_NeedVPInfoUserIDMap = new HashMap<Integer,Integer>();
	/**
	 * Last active flag each user reported through command 9.
	 */
	private Map<Integer,Boolean> m_userUsingVPMap = new HashMap<Integer,Boolean>();
		
	/**
	 * Statistics keyed by web user id; a later PDU for the same id replaces the entry, and only
	 * clearAllInfo empties the map.
	 */
	public Map<Long,UserStatInfo> m_AllUserStatInfoMap = new HashMap<Long,UserStatInfo>();
	/**
	 * Holds m_bComplete from the last statistics PDU; when true, the next PDU starts a new round.
	 */
	private boolean m_bUserStatInfoPDUComplete=false;
	/**
	 * Roster web ids, loaded once per completed round in handleStatInfo.
	 */
	private Set<Long> m_RosterWebIDSet = new HashSet<Long>();
	private boolean m_bRosterLoaded = false;
	private boolean m_bRosterAvailable = false;
	//关注区
	private Set<Integer>	m_EarnestUserSet = new HashSet<Integer>();
	private Set<Integer>	m_WarnUserSet    = new HashSet<Integer>();
	private Timer m_timer = new Timer();
	private TimerTask m_task2Sec = null;
	private Handler m_Timerhandler = null;
	/**
	 * Counts 2-second ticks since the last statistics PDU or request, not a boolean.
	 */
	private int m_bSendPassTime = 0;
	private boolean m_bGetUserStatFailed = false;
    private StudentManagerActivityHD m_Act = null;

	/**
	 * The activity receives step and result calls when statistics finish or time out, and
	 * onBroadMessage does nothing while it is null or paused.
	 */
	public void setAct(StudentManagerActivityHD m_Act) {
		this.m_Act = m_Act;
	}

	private ScreenMonitorMgr(){
		myInit();
		registerPDUReceiver();
	}
	
	public static ScreenMonitorMgr getInstance()
	{		
		return _instance;
	}
    
    /**
     * Resets the report targets and the last reported state; run by the constructor and again on
     * leaveMeeting.
     */
    public void myInit(){
        m_sendUsingVPSet = new HashSet<Integer>();
        m_nOldUsingVPState=0;
    }

	public void startInital() {
		VPLog.log("startInital");
		SyncMgr.getInstance().registerMsgStation(this);
	}
	
	/**
	 * The PDU receivers set up in the constructor stay registered for the singleton's life; only
	 * the SyncMgr station is removed here.
	 */
	public void leaveMeeting(){
		myInit();
		clearAllInfo();
        stopTimer();
		SyncMgr.getInstance().unRegisterMsgStation(this);
    }
    
    // 注册接收命令处理器
    private void registerPDUReceiver(){
        m_ReceivePDUHandler = new Handler() {
            public void handleMessage(Message msg) {
            	// Every registered PDU id arrives with its raw payload in msg.obj, and each on…
            	// method decodes it into its own PDU type.
            	ByteBuffer buffer = (ByteBuffer)msg.obj;            	
            	
            	switch(msg.what){
	             	case -31477:           		
	             		onNotifyScreenMonitor(buffer);		
		            	break;
		            case -32163:
	             		onScreenMonitorAdvPDU(buffer);	
		            	break;
		            case -32684:
		            	onGetSnapShootNotify(buffer);
		            	break;
		            case -32211:
		            	onDealNotifyStatInfo(buffer);
		            	break;
	                default :
	                	VPLog.logW("ScreenMonitorMgr Handler Unknown Message "+msg.what+" "+msg.arg1+" "+msg.arg2);
	                	break;
				}
            }
        };
        // All four ids route to the same Handler, so each id here needs a matching case in the
        // switch above.
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -31477, m_ReceivePDUHandler);
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32163, m_ReceivePDUHandler);
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32684, m_ReceivePDUHandler);
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32211, m_ReceivePDUHandler);
    }

	/**
	 * A cancelled java.util.Timer or TimerTask cannot be scheduled again, so both are rebuilt on
	 * every start.
	 */
	private void startTimer(){
		if(m_timer != null){
			m_timer.cancel();
			m_timer = null;
		}
		if(m_timer == null){
			m_timer = new Timer();
		}
		// The TimerTask runs on the Timer's thread; posting what=2000 through this Handler moves
		// onTimer onto the Looper thread that called startTimer.
		m_Timerhandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == 2000) {
					onTimer(msg.what);
				} 
			}
		};
		if(m_task2Sec != null) {
			m_task2Sec.cancel();
			m_task2Sec = null;
		}
		if(m_task2Sec == null){
			m_task2Sec = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 2000;
					// Reads the field once, so a stopTimer that nulls it between the check and the
					// send cannot cause a null dereference.
					Handler handler = m_Timerhandler;
					if(handler != null)
						handler.sendMessage(message);
				}
			};
		}
		// First tick after 2 s, then one every 2 s.
		if(m_timer != null && m_task2Sec != null)
			m_timer.schedule(m_task2Sec, 2000, 2000);
	}
	
	/**
	 * Nulling m_Timerhandler makes a task that is already running drop its message instead of
	 * posting it.
	 */
	private void stopTimer(){
		if(m_timer != null){
			m_timer.cancel();
			m_timer = null;
		}
		if(m_task2Sec != null) {
			m_task2Sec.cancel();
			m_task2Sec = null;
		}
		if(m_Timerhandler != null){
			m_Timerhandler = null;
		}
	}
	
	/**
	 * Replies arrive as NotifyRequestAllStudentsInfoForClassPDU through onDealNotifyStatInfo; the
	 * tick count and failure flag restart before the timeout timer starts.
	 */
	public void requestStudentInfo(){
		RequestAllStudentInfoForClassPDU reqStdInfoPdu = new RequestAllStudentInfoForClassPDU();
		MeetingMgr.getInstance().m_Room.sendPDU2(reqStdInfoPdu);
		m_bSendPassTime = 0;
		m_bGetUserStatFailed = false;
		startTimer();
	}
    
	/**
	 * Makes the same activity calls as the timeout path in onTimer; callers tell success from
	 * timeout through isGetUserStatFailed.
	 */
	private void receiveAllStdsInfoFinish(){
		m_bSendPassTime = 0;
		m_bGetUserStatFailed = false;
		stopTimer();
		if(m_Act != null) {
			m_Act.setStep(2);
			m_Act.setInterfaceResult(1);
		}
		SendSMSMgr.getInstance().statisticsSMSSendSets();
	}

	// 处理学生统计信息通知
	protected void onDealNotifyStatInfo(ByteBuffer buffer) {
		NotifyRequestAllStudentsInfoForClassPDU pdu = new NotifyRequestAllStudentsInfoForClassPDU();
		pdu.decode(buffer);
		handleStatInfo(pdu);
	}

    // 处理获取截屏的命令
    protected void onGetSnapShootNotify(ByteBuffer buffer) {
    	final GetSnapShootNotifyPDU pdu = new GetSnapShootNotifyPDU();
    	pdu.decode(buffer);

    	if(pdu.ullWebUID!=MeetingMgr.myWebUserID())
    		return;

    	if(GlobalSetting.getInstance().m_strSnapUploadURL.isEmpty())
    		return;
    	
    	StringBuilder szURI = new StringBuilder();
    	szURI.append(GlobalSetting.getInstance().m_strSnapUploadURL);
    	szURI.append("?type=");
    	szURI.append(pdu.wType);
    	szURI.append("&");
    	
    	szURI.append("uid=");
    	szURI.append(pdu.ullWebUID);
    	szURI.append("&");

        szURI.append("mtid=");
        szURI.append(pdu.dwMTID);
        szURI.append("&");

        szURI.append("ct=");
        szURI.append(MeetingMgr.timesID());
        szURI.append("&");

        // The err field is always 0 here.
        int nErrorCode = 0;
        szURI.append("err=");
        szURI.append(nErrorCode);
        szURI.append("&");

        // Device-local time with no separators, fourteen digits from year to second.
        SimpleDateFormat formatter  =   new  SimpleDateFormat   ( "yyyyMMddHHmmss" );
        String DateString = formatter.format(new Date(System.currentTimeMillis()));
        szURI.append("time=");
        szURI.append(DateString);
        szURI.append("&");

            szURI.append("serious=");
            // serious is 1 while the app is active and 2 otherwise.
            if(iMeetingApp.getInstance().isAppActive())
                szURI.append(1);
            else
                szURI.append(2);
            
            szURI.append("&");
            // If ParamMap has no uuid entry, StringBuilder.append(Object) writes the text "null".
            szURI.append("uuid=").append(pdu.ParamMap.get(GetSnapShootNotifyPDU.WEBINTERFACE_PARAM_UUID)).append("&");

            szURI.append("client=").append("Android");
        
		VPUtils.downloadURLAsync(szURI.toString(), "", "");
	}
    
	/**
	 * Routes on CommandID; unknown commands are ignored.
	 */
	protected void onNotifyScreenMonitor(ByteBuffer buffer) {
		ScreenMonitorPDU pdu = new ScreenMonitorPDU();
		pdu.decode(buffer);
    	switch(pdu.CommandID)
    	{
    		case 0: // 获取截屏
    			// Answers the sender with command 1, carrying our active state.
    			sendSnapShootRes(pdu.SourceUserID);
    			break;
    			
    		case 11: // 获取用户信息
    		{
				// Missing keys become "" because getUserCommInfo calls isEmpty on both values.
				String strSchool = pdu.InfoMap.get("CLS");
				String strSchool2 = pdu.InfoMap.get("CLSL");
    			if(strSchool == null)
    				strSchool = "";
    			if(strSchool2 == null)
    				strSchool2 = "";
    			getUserCommInfo(pdu.SourceUserID,pdu.StringData,strSchool,strSchool2);
    			VPLog.logI("SMCID_GetUserCommInfo SourceUserID=%d data=%s data2=%s", pdu.SourceUserID, pdu.StringData, strSchool);
    		}
    			break;
    			
    		case 6: // 筛选学校
    			//如果新消息和原老消息同时存在,老消息被过滤掉
    			if(isNewScreenMonitorNotify()){
    				if(pdu.SourceUserID != 0 && pdu.SourceUserID == pdu.TargetUserID)
    					break;
    			}
    			sendMonitorPDU(pdu.SourceUserID, pdu.StringData);
				VPLog.logI("SMCID_SiftSchool SendMonitorPDU SourceUserID=%d data=%s", pdu.SourceUserID, pdu.StringData);
    			break;
    			
    		case 5: // 警告
    		case 13: // 班级警告
    		{
    			// Command 5 always alerts. Command 13 alerts only when we are an attendee and the
    			// app is not active.
    			boolean bWarning = true;
    			if(pdu.CommandID == 13){
    				if(!UserMgr.getInstance().isAttendee(0)){
    					//非听课生不警告
    					bWarning = false;
    				}else{
    					if(iMeetingApp.getInstance().isAppActive())
    						bWarning = false;
    				}
    			}
    			if(bWarning){
					VPSoundEffectPlayerMgr.getInstance().playSound(3);
					String strWarning = UserMgr.getInstance().getUserNickNameByUserID(MeetingMgr.myUserID())+" "+pdu.StringData;
					MeetingMgr.getInstance().alertWarning(strWarning);
    			}
				VPLog.logI("SMCID_Warning SourceUserID=%d TargetUserID=%d data=%s bWarning=%b", pdu.SourceUserID, pdu.TargetUserID, pdu.StringData, bWarning);
    		}
    			break;
    			
    		case 9: // 学生关注状态
    		{
    			// A reply settles the pending query for that user; UserData below 1 counts as not
    			// using.
    			if(m_NeedVPInfoUserIDMap.containsKey(pdu.SourceUserID)){
    				m_NeedVPInfoUserIDMap.remove(pdu.SourceUserID);
    			}
    			
    			boolean bUsing = true;
    			if(pdu.UserData<1)
    				bUsing = false;
    			m_userUsingVPMap.put(pdu.SourceUserID,bUsing);
    			
    			updateEarnestStateWithUserID(pdu.SourceUserID,pdu.UserData);
    			
    			VPLog.logI("SMCID_StudentFocus SourceUserID=%d data=%s", pdu.SourceUserID, pdu.StringData);   			
    		}
    			break;

    		case 8: // 快速监控信息
    		{
    			// UserData 1 adds the sender as a report target and sets the stored state to -1 so
    			// the next change check reports at once; 2 removes it; other values do nothing.
    			if(pdu.UserData==1){
    				m_nOldUsingVPState = -1;
    				startQuickMonitorUser(pdu.SourceUserID);
					VPLog.logI("SMCID_MonitorQuickInfo StartQuickMonitorUser SourceUserID=%d", pdu.SourceUserID);
    			}else if(pdu.UserData==2){
    				stopQuickMonitorUser(pdu.SourceUserID);
					VPLog.logI("SMCID_MonitorQuickInfo StopQuickMonitorUser SourceUserID=%d", pdu.SourceUserID);
    			}
    		}
    			break;
			
			default:
				break;
    	}	
	}
	
	/**
	 * Command 2 carries a filter string: a match makes the sender a report target, a mismatch
	 * removes it.
	 */
	protected void onScreenMonitorAdvPDU(ByteBuffer buffer) {
		ScreenMonitorAdvPDU pdu = new ScreenMonitorAdvPDU();
		pdu.decode(buffer);
    	switch(pdu.m_CommandID)
    	{
    		case 2: // 筛选学校
    			if(isInMonitorFilter(pdu.m_StringData)){
    				m_nOldUsingVPState = -1;
    				startQuickMonitorUser(pdu.m_SourceUserID);
					VPLog.logI("SMADVCID_SiftSchool StartQuickMonitorUser SourceUserID=%d", pdu.m_SourceUserID);
    			}else{
    				stopQuickMonitorUser(pdu.m_SourceUserID);
					VPLog.logI("SMADVCID_SiftSchool StopQuickMonitorUser SourceUserID=%d", pdu.m_SourceUserID);
    			}
    			
    			break;
			
			default:
				break;
    	}	
	}
	
	@Override
	public void onBroadMessage(int eType, int dwDestUserID, long dwTag,
			Object obj) {
		// Broadcasts received while the activity is missing or paused are lost, so the sets can
		// lag until later updates arrive.
		if(m_Act != null && !m_Act.isPause()) {
			switch(eType){
			case SyncMgr.BWM_ADDUSER: { // 用户加入
				addUser(dwDestUserID);
			}
			break;
			case SyncMgr.BWM_DELETEUSER: { // 用户离开
				deleteUser(dwDestUserID);
			}
			break;
			case SyncMgr.BWM_USER_ROLE_CHANGE: { // 用户信息变更
				changeUser(dwDestUserID);
			}
			break;
			default: {
			}break;
			}
		}
	}
   	
	/**
	 * op is 1 to start and 2 to stop per the callers; userID 0 targets our own id and passes true
	 * as the last forward argument.
	 */
	private void sendQuickInfoPDU(int op,int userID){
		ScreenMonitorPDU sMMPDU = new ScreenMonitorPDU();
    	
    	int nDestUserID = userID;
    	if(nDestUserID == 0)
    		nDestUserID = MeetingMgr.myUserID();
    		
    	sMMPDU.CommandID = 8;
    	
		sMMPDU.SourceUserID = MeetingMgr.myUserID();
		sMMPDU.TargetUserID = nDestUserID;
		sMMPDU.UserData = op;
		
		MeetingMgr.getInstance().m_Room.forwardByCommand(sMMPDU, nDestUserID, userID==0);
	}
    
	/**
	 * data is the requested school, data2 the CLS class list and data3 the CLSL list, which wins
	 * when it is non-empty.
	 */
	private void getUserCommInfo(int userID,String data, String data2, String data3){
		String strMySchool  = GlobalSetting.getInstance().m_strUnitInfo;
		String strMyClass   = GlobalSetting.getInstance().m_strClassInfo;
		
		//优先使用CLSL数据
		if(!data3.isEmpty())
			data2 = data3;
		
		// A blank list becomes " ", whose piece trims to "" and matches any class of our school.
		if( data2.isEmpty())
			data2 = " ";
		
    	List<String> vValues = new ArrayList<String>();
    	TfxStr.tfxSplitParm(data2, ScreenMonitorMgr.STR_CLASS_CLASS_SPLITTER, vValues);
    	// Each piece is tested on its own, so a match that does not depend on the class (empty
    	// data or the all-school sentinel) sends one reply per piece.
    	for(int i = 0; i< vValues.size(); i ++){	
        	String strClass = vValues.get(i);
        	strClass = strClass.trim();
        	// Matches when school equals ours and the piece is our class or empty, or data is the
        	// unclassified sentinel and our school is empty, or data is the all-school sentinel or
        	// empty.
        	if( ((strMySchool.compareToIgnoreCase(data) == 0 && (strMyClass.compareToIgnoreCase(strClass) == 0 || strClass.isEmpty())) || (data.compareToIgnoreCase(ScreenMonitorMgr.STR_UNCLASSIFID_TEXT) == 0 && strMySchool.compareToIgnoreCase("") == 0) || data.compareToIgnoreCase(ScreenMonitorMgr.STR_ALL_SCHOOL_TEXT)==0 || data.isEmpty()) )
        	{
        		// Users holding role 1024 never reply; others send command 12 with their details,
        		// and only while logged in.
        		if(!UserMgr.getInstance().userHaveRole((short) 1024)){
        			ScreenMonitorPDU sMMPDU = new ScreenMonitorPDU();
        	    	sMMPDU.CommandID = 12;
    				sMMPDU.SourceUserID = MeetingMgr.myUserID();
    				sMMPDU.TargetUserID = userID;
    				UserMgr.getInstance().fillUserCommInfo(sMMPDU);
    				
       				VPLog.logI("m_SourceUserID=%d TargetUserID=%d m_dwUserData=%d", sMMPDU.SourceUserID, sMMPDU.TargetUserID, sMMPDU.UserData);
       				if(MeetingMgr.getInstance().isMeetingLogined()){
       					MeetingMgr.getInstance().m_Room.forwardByCommand(sMMPDU, userID, false);
       				}
        		}
        	}
    	}
	}
	
	private void stopQuickMonitorUser(int userID){
		m_sendUsingVPSet.remove(userID);
	}

	/**
	 * Adds userID as a report target if it is not already present.
	 */
	private void startQuickMonitorUser(int userID){
		boolean bFind = false;
    	for (Iterator<Integer> us = m_sendUsingVPSet.iterator();us.hasNext();)
    	{
    		int id = us.next();
        	if(id==userID){
        		bFind = true;
        		break;
        	}
    	}
    	if(!bFind){
    		m_sendUsingVPSet.add(userID);
    	}
	}
    
	/**
	 * Tick 1000 pushes our active state to the report targets only when it changed, then lets
	 * managers flush queued queries. Tick 2000 is the statistics timeout.
	 */
	public void onTimer(int tid){
		if(tid == 1000){
			if(m_sendUsingVPSet.size()>0 && myUsingVPChange()){
				// New-notify mode sends one Adv PDU for all targets; otherwise one PDU goes to
				// each target.
				if(isNewScreenMonitorNotify())
				{
					sendMyUsingVP2(m_sendUsingVPSet);
				}else{
					for(int i : m_sendUsingVPSet)
						sendMyUsingVP(i);
				}
			}
			if(UserMgr.getInstance().isManagerOrAssister()){
				checkVPInfoQuery();
			}
		}
		if(tid == 2000){
			m_bSendPassTime++;
			// The sixth tick (about 12 s) without a completing PDU marks failure; handleStatInfo
			// resets the count on each partial PDU.
			if(m_bSendPassTime>5){
				//超过10秒,停止timer,通知上一层
				m_bGetUserStatFailed = true;
				
                if(m_Act != null) {
                	m_Act.setStep(2);
                	m_Act.setInterfaceResult(1);
                }
                
                stopTimer();
			}
		}
	}
	
	/**
	 * UserData 2 means the app is active and 3 means it is not.
	 */
	private void sendSnapShootRes(int nDestUserID){
		ScreenMonitorPDU sMMPDU = new ScreenMonitorPDU();
		sMMPDU.CommandID = 1;
		sMMPDU.SourceUserID = MeetingMgr.myUserID();
		sMMPDU.TargetUserID = nDestUserID;			
		
		int nState = 3;
		if(iMeetingApp.getInstance().isAppActive())
			nState = 2;
		
		sMMPDU.UserData = nState;
		MeetingMgr.getInstance().m_Room.forwardByCommand(sMMPDU, nDestUserID, false);
	}
    	
	/**
	 * Null data gives true for non-managers and false for managers; managers always get false.
	 */
	private boolean isInMonitorFilter(String strData){
        boolean ret = true;
		if(strData == null)
		{
			return !UserMgr.getInstance().isManagerOrAssister();
		}
		
		String strMySchool  = GlobalSetting.getInstance().m_strUnitInfo;
		String strMyClass   = GlobalSetting.getInstance().m_strClassInfo;
		
		//过滤老师
		if(!UserMgr.getInstance().isManagerOrAssister())
		{
			String strData1 = new String();
			String strData2 = new String();
			// "A@1" splits into school "A" and class "1"; "A" alone gives class "".
			int pos = strData.indexOf(STR_SCHOOL_CLASS_SPLITTER);
			if(pos == -1)
			{
				strData1 = strData;
			}else{
				strData1 = strData.substring(0, pos);
				strData2 = strData.substring(pos+1,strData.length());
			}
			
			// With our school "A" and class "1": "a@1" matches, "A" matches, "A@2" does not.
			if(!((strMySchool.compareToIgnoreCase(strData1) == 0 || (strData.compareToIgnoreCase(STR_UNCLASSIFID_TEXT) == 0 && strMySchool.compareToIgnoreCase("") == 0)) && (strData2.isEmpty() || strMyClass.compareToIgnoreCase(strData2) == 0)))
				ret = false;
		}else{
        	ret = false;
		}
        
        return ret;
    }
	
	/**
	 * Answers command 6 with command 7, UserData 1 on a filter match and 0 otherwise, sent only
	 * while logged in.
	 */
	private void sendMonitorPDU(int destUserID, String strData){
		ScreenMonitorPDU sMMPDU = new ScreenMonitorPDU();
    	int nDestUserID = destUserID;
    		
    	sMMPDU.CommandID = 7;
		sMMPDU.SourceUserID = MeetingMgr.myUserID();
		sMMPDU.TargetUserID = nDestUserID;
		sMMPDU.UserData = 0;
		
		if(isInMonitorFilter(strData))
			sMMPDU.UserData = 1;
	
		VPLog.logI("SourceUserID=%d TargetUserID=%d UserData=%d", sMMPDU.SourceUserID, sMMPDU.TargetUserID, sMMPDU.UserData);
	
	   if(MeetingMgr.getInstance().isMeetingLogined())
		MeetingMgr.getInstance().m_Room.forwardByCommand(sMMPDU, nDestUserID, false);
	}

	/**
	 * Join-result extra info 3 selects the new notify format only when it is exactly "1".
	 */
	public boolean isNewScreenMonitorNotify(){
		return MeetingMgr.getInstance().m_Room.getJoinResultExtraInfo((byte) 3).equals("1");
	}

	private void sendMyUsingVP(int destUserID){
		ScreenMonitorPDU sMMPDU = new ScreenMonitorPDU();
    	
    	int nDestUserID = destUserID;
    		
    	sMMPDU.CommandID = 9;
		sMMPDU.SourceUserID = MeetingMgr.myUserID();
		sMMPDU.TargetUserID = nDestUserID;
		
		sMMPDU.UserData =  iMeetingApp.getInstance().isAppActive()?1:0;
		
		if(MeetingMgr.getInstance().isMeetingLogined())
	    	MeetingMgr.getInstance().m_Room.forwardByCommand(sMMPDU, nDestUserID, false);
	}
	
	/**
	 * Puts up to 200 targets in one PDU, taken from m_sendUsingVPSet in HashSet iteration order.
	 */
	private void sendMyUsingVP2(Set<Integer>destUserIDSet){
		//一次发送的收听目标注意在200以内。
		if(destUserIDSet == null || destUserIDSet.size() < 1)
			return;
		
		ScreenMonitorAdvPDU pdu = new ScreenMonitorAdvPDU();
		pdu.m_CommandID = 1;
		pdu.m_SourceUserID = MeetingMgr.myUserID();
		int count = 0;
		for (int nDestUserID : m_sendUsingVPSet) {
			pdu.m_TargetUserIDs.add(nDestUserID);
			count++;
			if( count >= 200)
			{
				break;
			}
		}
		
		pdu.m_dwUserData = iMeetingApp.getInstance().isAppActive()?1:0;
		
		if(MeetingMgr.getInstance().isMeetingLogined())
	    	MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
	}
	
	/**
	 * Stores the new value as it reports the change, so each change returns true only once.
	 */
	private boolean myUsingVPChange(){
		boolean bRet = false;
		
		int nUsingVP = iMeetingApp.getInstance().isAppActive()?1:0;
		if(m_nOldUsingVPState !=  nUsingVP){
			VPLog.logI("MyUsingVPChange nUsingVP=%d m_nOldUsingVPState=%d", nUsingVP, m_nOldUsingVPState);

			m_nOldUsingVPState = nUsingVP;
			bRet = true;
		}
		
		return bRet;
	}
	
	/**
	 * Returns 1 or 0 from the cached reply, or -1 when unknown, queuing a nonzero id for
	 * checkVPInfoQuery.
	 */
	private int getUsingVPInfo(int nUserID){
		int bRet = -1;
		
		if(m_userUsingVPMap.containsKey(nUserID)){
			if(m_userUsingVPMap.get(nUserID).booleanValue())
				return 1;
			else return 0;
		}else if(nUserID != 0){
			m_NeedVPInfoUserIDMap.put(nUserID, nUserID);
		}
		return bRet;
	}
	
	//向待查询的用户逐个发送收听状态查询
	public void checkVPInfoQuery(){
    	// Sends a start query (op 1) to each queued user, then empties the queue.
    	for (int userID : m_NeedVPInfoUserIDMap.keySet()) {
			sendQuickInfoPDU(1, userID);
		}

		m_NeedVPInfoUserIDMap.clear();
	}
	
	//开始收听
	public void startVPInfoQuery(){
		sendQuickInfoPDU(1, 0);
	}
	
	//停止收听
	public void stopVPInfoQuery(){
		// Broadcasts op 2, then drops every cached state and both sets.
		sendQuickInfoPDU(2, 0);
		m_WarnUserSet.clear();
		m_EarnestUserSet.clear();
		m_NeedVPInfoUserIDMap.clear();
		m_userUsingVPMap.clear();	
	}
	
	/**
	 * Inner class, so each instance is bound to the manager; UsingVP -1 means unknown.
	 */
	public class MONITORQUICKINFO{
    	public long ullWebUserID = 0;  //触发Notify的人的ullWebUserID
    	public int dwUserID = 0;					//userID
    	public String UserSchool = "";//触发Notify的所在的school
		public String UserClass = "";//触发Notify的所在班级
		public String UserPhone = "";//触发Notify的Phone
		public int UsingVP = -1;//触发Notify的，using state
	}

	/**
	 * Roster fields stay "" when the roster has no entry; an unknown active state also queues a
	 * query.
	 */
	public MONITORQUICKINFO getScreenMonitorInfo(long ullWebUserID){
		int  nUserID = UserMgr.getInstance().getUserIDByWebUserID(ullWebUserID);
		MONITORQUICKINFO smInfo = new MONITORQUICKINFO();
		UserRosterMgr.UserRosterInfo uInfo = UserRosterMgr.getInstance().getUserInfoByWebID(ullWebUserID);
   
		smInfo.dwUserID = nUserID;
		smInfo.ullWebUserID = ullWebUserID;
		if(uInfo != null){
			smInfo.UserSchool = uInfo.strSchool; 
			smInfo.UserClass =  uInfo.strClass;  
			smInfo.UserPhone = uInfo.strPhone;
		}
		smInfo.UsingVP = getUsingVPInfo(nUserID);

		return smInfo;
	}
	
	public static class UserStatInfo{
		public long ullWebUserID = 0;  //触发Notify的人的ullWebUserID
		public int dwUserID = 0;
		public String csNickName = "";
		public String csUserSchool = ""; //触发Notify的所在的school
		public String csUserClass = "";  //触发Notify的所在班级
		public String csUserPhone = "";  //触发Notify的Phone
		public short wAllCount = 0;
		public short wNoUsingCount = 0 ;
		
		public float OnlineRate = 0;
		public float MeetingRate = 0;
		
		public int       nStatus = S_FETCHING;  //状态
		public int       dwClientType = 0; // 客户端类型
		public short	wUserRollCallAttendTimes = 0;
		public short	wUserRollCallSucessTimes = 0;
		public short wClassTotalTime = 0;
		public boolean bRosterUser = false;
	}
	
	/**
	 * Turns one statistics PDU into UserStatInfo entries; a round ends with a PDU whose
	 * m_bComplete is set.
	 */
	public void handleStatInfo(NotifyRequestAllStudentsInfoForClassPDU pdu){
		
		//上一轮统计已完成，重新开始收集
		if(m_bUserStatInfoPDUComplete){
			m_bUserStatInfoPDUComplete = false;
			m_RosterWebIDSet.clear();
		}

		boolean bEastimateTime = false;
		short nRate = 0;
		int eastimateTime= MeetingMgr.getInstance().m_EastimateTime;
		// An estimated time of 0 makes the online rate and total time 0 for every entry.
		if(eastimateTime == 0)
			bEastimateTime = true;
		
		Date webServerTime = MeetingMgr.getInstance().getWebServerTime();
		Date tmStarTime = MeetingMgr.getInstance().getMeetingStartTime();
		
		// Whole minutes elapsed since start, as a short: started 10:00, server time 10:45 gives
		// 45; before the start it is 0.
		nRate = (short)((webServerTime.getTime() - tmStarTime.getTime())/1000/60);
		
		if(webServerTime.before(tmStarTime))
			nRate = 0;
		
		m_bUserStatInfoPDUComplete =  pdu.m_bComplete;
		m_wNameTimes =  pdu.m_wNameTimes;
		VPLog.logI("eastimate_time=%d",eastimateTime);
		//更新user数据
		Iterator<Map.Entry<Long, NotifyRequestAllStudentsInfoForClassPDU.UserStatisticsInfo>> it = pdu.m_UserStatisticsInfoMap.entrySet().iterator();
		while (it.hasNext()) {
		    Map.Entry<Long, NotifyRequestAllStudentsInfoForClassPDU.UserStatisticsInfo> entry = it.next();
		    
		    UserStatInfo usi = new UserStatInfo();
		    usi.csNickName = pdu.m_UserStatisticsInfoMap.get(entry.getKey()).szNickName;
			usi.ullWebUserID = entry.getKey();
			usi.wAllCount   = pdu.m_UserStatisticsInfoMap.get(entry.getKey()).wUserAttend;
			usi.wNoUsingCount = pdu.m_UserStatisticsInfoMap.get(entry.getKey()).wUserAbsent;
			usi.wUserRollCallAttendTimes = pdu.m_UserStatisticsInfoMap.get(entry.getKey()).wUserRollCallAttendTime;
			usi.wUserRollCallSucessTimes = pdu.m_UserStatisticsInfoMap.get(entry.getKey()).wUserRollCallSucessTime;
			usi.dwClientType = pdu.m_UserStatisticsInfoMap.get(entry.getKey()).dwClientType;
			// Three branches: no estimate gives zero rates, 0 elapsed minutes gives 100, otherwise
			// the rate is computed from minutes.
			if(bEastimateTime)
			{   usi.OnlineRate = 0;
				usi.wClassTotalTime = 0;
			}else if(nRate == 0){
				usi.OnlineRate = 100;
			}else{
				if(usi.OnlineRate>100)
					usi.OnlineRate = 100;
				
				//会议未结束时取已进行时长，否则取预估时长
				if(webServerTime.before(MeetingMgr.getInstance().getMeetingStopTime()))
				{
					nRate = (short)nRate;
				}else if(eastimateTime != 0)
					nRate = (short)eastimateTime;
				
				usi.wClassTotalTime = nRate;
				// With nRate 45 a count of 48 is within 5 over, so it becomes 45 and gives 100%.
				if((usi.wAllCount - nRate)>0 && (usi.wAllCount - nRate) <5)
				{
					//修正统计偏差
					usi.wAllCount = nRate;
				}
				
				// Example: 30 minutes out of 45 gives 66.7.
				usi.OnlineRate = (float)(usi.wAllCount*1)/nRate*100;

			}
			
			if(usi.wNoUsingCount > usi.wAllCount){
				//修正统计偏差
				usi.wNoUsingCount = usi.wAllCount; 
			}
			
			float fCallNameRate = 1;
			float fAttendRate = 1;
			float fInterActRate = 1;
			  
			// Roll-call rate is successes over roll calls, clamped to 0..1, and 1 when there were
			// none.
			if(pdu.m_wNameTimes != 0)
				fCallNameRate = (float)(1*pdu.m_UserStatisticsInfoMap.get(entry.getKey()).wUserRollCallSucessTime)/pdu.m_wNameTimes;
			if(fCallNameRate>1)
				fCallNameRate = 1;
			if(fCallNameRate<0)
				fCallNameRate = 0;
			
			if(nRate != 0 && !bEastimateTime){
				fAttendRate = (float)(1*usi.wAllCount)/nRate;
			}			
			if(fAttendRate > 1)
				fAttendRate = 1;
			if(fAttendRate<0)
				fAttendRate = 0;
			
			// Interaction is the active minutes over nRate; with no usable nRate it is over the
			// attended count, and 0 when that is 0 too.
			if(nRate != 0 && !bEastimateTime ){
				fInterActRate = (float)(1*(usi.wAllCount - usi.wNoUsingCount))/nRate;
			}
			else if(usi.wAllCount != 0){
				fInterActRate = (float)(1*(usi.wAllCount - usi.wNoUsingCount))/usi.wAllCount ;
			}else{
				fInterActRate = 0;
			}
			
			
			if(fInterActRate > 1)
				fInterActRate = 1;
			if(fInterActRate<0)
				fInterActRate = 0;
			
			//参与度得分，总分100分：在线率40分、互动率50分、点名10分
			float fMeetingRate = fAttendRate * 40
					+ fInterActRate * 50 + 10 * fCallNameRate;
			usi.MeetingRate = fMeetingRate;
			if(usi.MeetingRate > 100)
				usi.MeetingRate = 100;
			if(usi.MeetingRate < 0)
				usi.MeetingRate = 0;
			
			//更新或加入全部的数据表
			m_AllUserStatInfoMap.put(usi.ullWebUserID, usi);
		}
		
		
		// At round end the roster ids load once; an available but empty roster sets
		// m_bRosterLoaded.
		if(m_bUserStatInfoPDUComplete && m_RosterWebIDSet.isEmpty())
		{
			m_bRosterAvailable = UserRosterMgr.getInstance().getAllUser(m_RosterWebIDSet);
			
			if(m_bRosterAvailable && m_RosterWebIDSet.isEmpty()){
				m_bRosterLoaded = true;
			}

		}
		
		//所有统计包已到，结束接收
		if(m_bUserStatInfoPDUComplete)
		{
			receiveAllStdsInfoFinish();
		}else
		{
			// A partial PDU restarts the timeout count, so the timeout runs from the latest PDU.
			m_bSendPassTime = 0;
		}
	}
	
	public boolean isGetUserStatFailed(){
		return m_bGetUserStatFailed;
	}
	
	/**
	 * Returns null when no statistics exist for that web id.
	 */
	public UserStatInfo getUserStatInfo(long userID){
		if(m_AllUserStatInfoMap.containsKey(userID))
		{
			UserStatInfo usi = m_AllUserStatInfoMap.get(userID);
			int tmpID = usi.dwUserID;
			String tmpStr = usi.csNickName;
			return usi;
		}else return null;
	}
	
	//如果被统计对象非本人，且本人是老师或助教、对方是听课生才进入
	boolean canCalculateEarnestRate(int nUserID){
		if( nUserID != MeetingMgr.myUserID()
			&& UserMgr.getInstance().isManagerOrAssister() 
			&& UserMgr.getInstance().isAttendee(nUserID) ){
			return true;
		}
		else 
			return false;
	}
	
	/**
	 * State 0 puts the user in the warning set, 1 in the earnest set, anything else (such as -1
	 * for unknown) in neither, so a user is never in both.
	 */
	private void toSetByState(int state,int nUserID)
	{
		if(state == 0){//未在使用，进入警告区
			if(m_EarnestUserSet.contains(nUserID))
				m_EarnestUserSet.remove(nUserID);
			if(!m_WarnUserSet.contains(nUserID))
				m_WarnUserSet.add(nUserID);
		}else if(state == 1){
			if(m_WarnUserSet.contains(nUserID))
				m_WarnUserSet.remove(nUserID);
			if(!m_EarnestUserSet.contains(nUserID))
				m_EarnestUserSet.add(nUserID);
		}else{//不影响该值,退出计算列表
			if(m_EarnestUserSet.contains(nUserID))
				m_EarnestUserSet.remove(nUserID);
			if(m_WarnUserSet.contains(nUserID))
				m_WarnUserSet.remove(nUserID);
		}
	}
	
    //有人加入，需要查询新加入user的vpinfo
    private void addUser(int UserID){
    	if(!canCalculateEarnestRate(UserID))
    		return;
		
		if(!m_NeedVPInfoUserIDMap.containsKey(UserID)){
			m_NeedVPInfoUserIDMap.put(UserID, UserID);
		}

		toSetByState(getUsingVPInfo(UserID),UserID);
		
    }
    
    /**
     * The cached active flag is kept, so a returning user is placed from it at once.
     */
    private void deleteUser(int UserID){
    	if(!canCalculateEarnestRate(UserID))
    		return;
		
		//从关注区和警告区中移除
		if(m_EarnestUserSet.contains(UserID))
			m_EarnestUserSet.remove(UserID);
		
		if(m_WarnUserSet.contains(UserID))
			m_WarnUserSet.remove(UserID);
    }
    
    /**
     * Non-attendees leave both sets; attendees are placed again from their cached state.
     */
    private void changeUser(int UserID){
		if(!UserMgr.getInstance().isAttendee(UserID)){
			//如果角色变更，暂时不显示他的关注区或者警告区。
			if(m_EarnestUserSet.contains(UserID))
				m_EarnestUserSet.remove(UserID);
			
			if(m_WarnUserSet.contains(UserID))
				m_WarnUserSet.remove(UserID);
		}else{
			toSetByState(getUsingVPInfo(UserID),UserID);
		}
    }
    
    //收到using变化通知后更新关注区/警告区
	private void updateEarnestStateWithUserID(int destUserID,int useState)
	{
		if(!canCalculateEarnestRate(destUserID))
			return;
		
		toSetByState(useState,destUserID);
	}
	
	public int getWarningUser(){
		return m_WarnUserSet.size();
	}
	
	public int getEarnestUser(){
		return m_EarnestUserSet.size();
	}

	/**
	 * Leaves report targets and the timer alone; leaveMeeting resets those through myInit and
	 * stopTimer.
	 */
	public void clearAllInfo(){
		m_AllUserStatInfoMap.clear();
		m_RosterWebIDSet.clear();
		m_NeedVPInfoUserIDMap.clear();
		m_userUsingVPMap.clear();
		m_WarnUserSet.clear();
		m_EarnestUserSet.clear();
		m_wNameTimes =0;
		m_bUserStatInfoPDUComplete = false;
		m_bRosterLoaded = false;
		m_bRosterAvailable = false;
		m_bSendPassTime = 0;
		m_bGetUserStatFailed = false;
	}

}
