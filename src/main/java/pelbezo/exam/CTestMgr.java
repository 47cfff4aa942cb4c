/*
 * Singleton that tracks the classroom test object on the client, decides whether the local user
 * may still answer, submits answers and polls the room for ranking results. The expected order is
 * startInital to register as the net-object callback, onLoginOK to request CCTestObj objects, then
 * onNObjRecvObj to store the object and tell the view controller whether to start. After the test
 * ends, getOrdertimer runs a Timer whose ticks send ClassTestGetTestResultPDU requests. This
 * repeats until a non-empty result PDU reaches onDealTestResultPdu or the retry count runs out.
 * m_pClassTestObj, m_Rankingtimer, m_bHasGetRank and m_dwLastCloseTime are shared across these
 * paths, and leaveMeeting cancels the timer and resets them through myInit.
 */
package pelbezo.exam;

import android.os.Handler;
import android.os.Message;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.VPSoundEffectPlayerMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.TestViewController;
import pelbezo.mtmgr.PDU.ClassTestGetTestResultPDU;
import pelbezo.mtmgr.PDU.ClassTestNotifyTestResultPDU;
import pelbezo.netobj.INetObjCallback;
import pelbezo.netobj.INetObjClient;
import pelbezo.netobj.NetObjInfo;
import pelbezo.netobj.NetObject;

public class CTestMgr implements INetObjCallback, ICTestEvent
{
	/**
	 * Built when the class loads, so the constructor's PDU handler registration happens then.
	 */
	private static CTestMgr _instance = new CTestMgr();

	private TestViewController m_pVC = null; 
	private boolean  m_bInitialized ;
	private INetObjClient m_NetObjService ;
	private CTestObj m_pClassTestObj ;
	private int m_testTimes ;		//已答题次数
	/**
	 * Last time onLoginOK fetched test objects, used to skip repeat calls.
	 */
	private long m_dwLastInitialTickcount ;

	private Timer m_Rankingtimer =  null; 
	/**
	 * Set once a result PDU with any counts or users arrives; stops further ranking requests.
	 */
	private boolean	m_bHasGetRank;
	/**
	 * Counts timer ticks past the end time; compared with TOTAL_GETTESTRESULT, which starts at 5
	 * and is set to 3 by myInit.
	 */
	private int m_bGetOrdertimers;
	private int TOTAL_GETTESTRESULT	= 5;

	/**
	 * Start time of the last test object seen, compared with each new object's start time to tell
	 * a repeat from a new test.
	 */
	private int m_dwStartTestTime;	//作为是否开始了测试的依据用。因为下课时间会不同步
	/**
	 * Server time when status 2 was seen, 0 otherwise; getOrdertimer type 1 uses it when the
	 * question has no end time.
	 */
	private int m_dwLastCloseTime; // 记录关闭时间，以得到Ranking
	
	public Handler m_ReceivePDUHandler;	
	
	public CTestMgr()
	{
		m_pVC = null;
		
		registerPDUReceiver();
	}
	
	public void setVC(TestViewController pVC)
	{
		// The old controller is told to leave before the new one replaces it.
		if(m_pVC != null){
			m_pVC.leaveMeeting();
			m_pVC = null;
		}
		m_pVC = pVC;
	}
	
	public CTestObj getObj(){
		return m_pClassTestObj;
	}
	
	//define PDU receiver handle
	private void	registerPDUReceiver(){		
		m_ReceivePDUHandler = new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				// Receivers must post a ByteBuffer in msg.obj; it is passed straight to the PDU
				// decoder.
				ByteBuffer data = (ByteBuffer)msg.obj;
				switch(msg.what)
				{
					case -32190: // test result notification PDU
							onDealTestResultPdu(data);
							break;
					default:
							break;
				}
			}
		};		
		// Routes PDU ID -32190 from the room sink to this handler.
		MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32190, m_ReceivePDUHandler);
	}
	
	private void onDealTestResultPdu( ByteBuffer pBuf ){		
		// Results are ignored until a test object has been received.
		if( null == m_pClassTestObj ){
			 return;
		 }
		
		 ClassTestNotifyTestResultPDU pPDU = new ClassTestNotifyTestResultPDU(); 
		 pPDU.decode(pBuf);

		 int nSum = pPDU.wLowNum + pPDU.wSameNum + pPDU.wHighNum;
		 int nCount = pPDU.UserInfo_Vector.size();
		 // A PDU with zero counts and no users is dropped, so the ranking timer keeps polling.
		 if( nSum != 0 || nCount != 0 )
		 {
			if( null != m_Rankingtimer )
			{
				m_Rankingtimer.cancel();
				m_Rankingtimer = null;
			}

			m_bHasGetRank = true;
			if(m_pVC != null){
				m_pVC.onDealTestResultPdu(pPDU);		 
			}
		 }
	 }

	@Override
	public boolean onNObjNewEvent(String szNetClassName, String szOwnerID, int nClassID, String szNetObjID,  String binData)
	{
		if((szNetClassName.compareTo("CCTestObj") == 0))
		{
			  // Returns false for CCTestObj when the local user is manager or assister, true in
			  // every other case.
			  if(UserMgr.getInstance().isManagerOrAssister())
				  return false;
		}
		
		return true;
	}

	@Override
	public void onNObjPublished(NetObject pObj)
	{
	}

	@Override
	public void 	 onNObjFunCall(byte[] pDataBuf)
	{}
	
	@Override
	public void onNObjRecvObj(NetObject pObj, boolean bFromNet)
	{
		boolean bResult = false;
		if((pObj.getNetClassName().compareTo(CTestObj.class.getSimpleName()) == 0))
		{
			m_pClassTestObj = (CTestObj)pObj;
			m_pClassTestObj.setEventCallback(this);
			m_bInitialized = true;
			bResult = true;
			// Each received object starts a fresh ranking cycle.
			m_bHasGetRank = false;
			m_dwLastCloseTime = 0;

			if( null != m_Rankingtimer ){
				m_Rankingtimer.cancel();
				m_Rankingtimer = null;
			}
			
			// status 2: test closed
			if( m_pClassTestObj.getStatus() == 2){
				m_dwLastCloseTime = MeetingMgr.getInstance().getServerTime2();				
			}
			
			// bResult stays true only when the object repeats the recorded start time. Example:
			// recorded 0 and object start 500 stores 500 and gives false; a later object with
			// start 500 plays the sound and gives true.
			if( canTest() ){
				if( getCurTestTime() == 0 ){
					setCurTestTime( m_pClassTestObj.m_Question.m_dwStartTime );
					bResult = false;
				}
				else if( m_pClassTestObj.m_Question.m_dwStartTime == getCurTestTime()){
					//tips to start test						
					//此时是否该播放声音提示有待定
					if (!pelbezo.imeeting.iMeetingApp.getInstance().isTVUIMode2()){
						VPSoundEffectPlayerMgr.getInstance().playSound(2);
					}
				}
				else
				{
					//new start test obj
					setCurTestTime( m_pClassTestObj.m_Question.m_dwStartTime );
					// A different start time means a new test; it is recorded and the view is told
					// not to start.
					bResult = false;	//类似于刷新

				}
			}
			else
			{
				bResult = false;
			}
			
			if(m_pVC != null){
				m_pVC.onCheckStartTest(bResult);	
			}
		}
	}

	@Override
	public void onNObjRecvList(boolean bSucceed, String szNetClass, List<NetObjInfo> pObjVec)
	{}

	@Override
	public void onNObjDroped(String szNetObjID, int nDropType)
	{
		// Drops are ignored until startInital has supplied the service.
		if(m_NetObjService == null)
			return;
		
		NetObject pObj = m_NetObjService.getNetObj(szNetObjID);
		
		if((pObj.getNetClassName().compareTo(CTestObj.class.getSimpleName()) == 0))
		{
			m_pClassTestObj = null;
			if( null != m_Rankingtimer ){
				m_Rankingtimer.cancel();
				m_Rankingtimer = null;
			}
			if(m_pVC != null){
				m_pVC.onCheckStopTest();
			}
		}
	}

	@Override
	public void onNObjRecvRes(boolean bAdd, String szNetClassName, int nResult)
	{
		// A failed add of CCTestObj leaves no object but marks initialization done, so canTest
		// returns false and the view stops the test.
		if (bAdd && (nResult != 0)){
			if((szNetClassName.compareTo("CCTestObj") == 0))
			{
				m_pClassTestObj = null;
				m_bInitialized = true;
				if( null != m_Rankingtimer ){
					m_Rankingtimer.cancel();
					m_Rankingtimer = null;
				}
				if(m_pVC != null){
					m_pVC.onCheckStopTest();
				}
			}
		}
	}

	@Override
	public void onNObjRecvImg(String szNetObjID, boolean bHasMoreData)
	{}

	@Override
	public void onNObjTokenStatus(byte bTokenStatus, int nTokenID, int nUserID)
	{

	}

	public void myInit()
	{
		// Resets test and ranking state; m_pVC and the PDU handler registration are left
		// untouched.
		m_bInitialized = false;
		m_NetObjService = null;
		m_pClassTestObj = null;
		m_testTimes = 0;
		m_dwLastInitialTickcount = 0;
		m_Rankingtimer =  null;
		m_bHasGetRank = false;
		m_bGetOrdertimers = 0;
		TOTAL_GETTESTRESULT	= 3;
		m_dwStartTestTime = 0;
	}
	
	public void startInital(INetObjClient  pNetObjService)
	{
		VPLog.log("startInital");
		
		if(pNetObjService == null)
			return;
		
		m_NetObjService = pNetObjService;
		m_NetObjService.setCallback(this);
	}
	
	public void onLoginOK()
	{
		VPLog.log("onLoginOK");
		
		// Calls within 1000 ticks of the last fetch return without requesting objects again.
		if((VPUtils.timeGetTime64() - m_dwLastInitialTickcount) <= 1000) //防止频繁的获取练习对象
		{
			return;
		}
		
		m_dwLastInitialTickcount = VPUtils.timeGetTime64();

		if(iMeetingApp.getInstance().isIMeetingMode())
		{
			// Only attendees in iMeeting mode request test objects.
			if(UserMgr.getInstance().isAttendee())
				if(m_NetObjService != null)
			{
				m_NetObjService.getObjsFromNet("CCTestObj", true);
			}
		}
	}
	
	public void leaveMeeting(){
		if( null != m_Rankingtimer ){
			m_Rankingtimer.cancel();
			m_Rankingtimer = null;
		}
		if(m_pVC != null){
			m_pVC.leaveMeeting();
			m_pVC = null;
		}
		//如果这里是全局单实例，那这里的m_pVC，CTestObj就一定要及时做空处理，否则就Crash掉
		myInit();
	}
	
	public static CTestMgr	getInstance() {
		return _instance;
	}

	//业务逻辑
	public boolean hasMyAnswer()
	{
		if( m_pClassTestObj == null )
			return false;
		
		if( null != m_pClassTestObj.getUserAnswer(MeetingMgr.myWebUserID()) )
			return true;
		return false;
	}
	
	/**
	 * Checks run in order: object present, not closed (2), initialized, begun (1), end time not
	 * passed, then answer completeness. With 5 questions and 3 answered items this returns true;
	 * with all 5 answered it returns false.
	 */
	public boolean canTest()
	{
		if( m_pClassTestObj == null )
		{
			return false;
		}
		// status 2: closed
		if( m_pClassTestObj.getStatus() == 2 )
		{
			return false;
		}
		if(!m_bInitialized)
		{
			return false;
		}
		
		// status 1: begun
		if( m_pClassTestObj.getStatus() != 1 )
		{
			return false;
		}
		
		// An end time of 0 means no deadline.
		if( m_pClassTestObj.m_Question.m_dwEndTime != 0 )
		{

				if(MeetingMgr.getInstance().getServerTime2() > m_pClassTestObj.m_Question.m_dwEndTime)
					return false;
		}
		CUserAnswer p = m_pClassTestObj.getUserAnswer(MeetingMgr.myWebUserID());
		if( p == null )
		{
			return true;
		}
		else
		{
			if( p.m_ItemList.size() != m_pClassTestObj.m_Question.m_ItemList.size() )
			{
				return true;
			}
			
			return false;
		}	
	}

	/**
	 * With bByClick false the canTest check is skipped, so m_pClassTestObj must already be set by
	 * the caller.
	 */
	public void submitAnswer(CUserAnswer pAnswer, boolean bByClick) //bByClick true无答案补交
	{
		if( pAnswer == null )
			return;
		
		if( bByClick && !canTest() )
		{
			iMeetingApp.getInstance().showAppTips("抱歉，您已答题或主讲已关闭课堂练习，不能进行课堂练习答题！");
			return;
		}
		
		UserMgr.UserInfoData u =  UserMgr.getInstance().getUserDataByID(MeetingMgr.myUserID());
		pAnswer.m_WebUserID = u.m_ullWebUserID;
		pAnswer.m_wsNickName = u.m_NickName;
		// Answer identity and time come from the user list and server clock, overwriting whatever
		// the caller put in.
		pAnswer.m_dwAnswerTime = MeetingMgr.getInstance().getServerTime2();
		
		m_pClassTestObj.addUserAnswer(pAnswer,true,0);
		VPLog.log("testid=%s bByClick=%b",m_pClassTestObj.getNetClassID().toString(),bByClick);
		return ;
	}
	
	public void getOrdertimer(int type)
	{
		if( m_Rankingtimer != null )
		{
			m_Rankingtimer.cancel();
			m_Rankingtimer = null;
		}
		
		// Requires m_pClassTestObj to be set.
		CCQuestion pQuestion = m_pClassTestObj.getQuestion();
		if( null == pQuestion )
		{
			return;
		}

		int endtime = 0;
		if(type == 1){//type=1时候进行重试查询，随后timer中更改endtime会导致重试失败。
			if( pQuestion.m_dwEndTime > 0 )
			{
				// Polling starts seven server-time units after the earlier of end time and now:
				// end 1000 and now 1200 gives 1007.
				endtime = Math.min(pQuestion.m_dwEndTime+7,MeetingMgr.getInstance().getServerTime2()+7);
			}
			else
			{
				endtime = m_dwLastCloseTime+7;
			}
		}
		else
		{
			// Other types poll as soon as the clock passes the current server time.
			endtime = MeetingMgr.getInstance().getServerTime2();
		}
		
		// Copied to a final local so the handler below can read it.
		final int endTime = endtime;
		m_bGetOrdertimers = 0;
		m_Rankingtimer = new Timer();
		final Handler myHandler = new Handler() {
	           public void handleMessage(Message msg) {   
	           	   // 111 is the code posted by this timer's own task below.
	           	   if(msg.what == 111)
	           	   {	           		
	           		   if( MeetingMgr.getInstance().getServerTime2() > endTime && CTestMgr.getInstance().isFinish())
	           		   {
							// Requests go out while no rank has arrived and the count is under the
							// limit; the first tick that fails either condition cancels the timer.
							if( !m_bHasGetRank &&  m_bGetOrdertimers < TOTAL_GETTESTRESULT )
							{
							ClassTestGetTestResultPDU pPDU = new ClassTestGetTestResultPDU();
							pPDU.ullWebUserID = MeetingMgr.myWebUserID();
							 
							 MeetingMgr.getInstance().m_Room.sendPDU2(pPDU);
							}
							else
							{
								if(m_Rankingtimer != null){
									m_Rankingtimer.cancel();
									m_Rankingtimer = null;

								}
							}
	           			   // Counts every tick past the end time, including the one that cancels.
	           			   m_bGetOrdertimers++;
	           		   } 
	           	   }
	           }	           
			};	
			// First tick at once, then every 2000 ms; the Timer thread only posts a message, so
			// the request and counter run on the handler's thread.
			m_Rankingtimer.schedule(new TimerTask() {			
				@Override
				public void run() {
					Message message = new Message();
					message.what = 111;						
					myHandler.sendMessage(message);
					
				}
			}, 0, 2000);
	}

	@Override
	public void onCTestSetStatus(byte bStatus)
	{
		// Any status change clears the close time; only status 2 sets it again.
		m_dwLastCloseTime = 0;
	  VPLog.log("onCTestSetStatus bStatus=%d",bStatus);
	  
	  // status 2: closed
	  if(bStatus == 2  )
	  {
          m_dwLastCloseTime = MeetingMgr.getInstance().getServerTime2();
	  }

	  if(m_pVC != null && bStatus == 2)
		  m_pVC.onCheckStopTest2();
	}

	@Override
	public void onCTestClean()
	{
		VPLog.log("onCTestClean");
	}

	@Override
	public void onCTestCleanAns()
	{
		VPLog.log("onCTestCleanAns");
	}

	@Override
	public void onCTestAddUserAnswer(CUserAnswer pAnswer)
	{
		VPLog.log("onCTestAddUserAnswer");
	}

	@Override
	public void onCTestAddQuestion()
	{
		VPLog.log("onCTestAddQuestion");
	}

	@Override
	public void onCTestChangeStdAnswer()
	{
		VPLog.log("onCTestChangeStdAnswer");
	      // Attendees who already answered get a refreshed result view and a tip that the answers
	      // changed.
	      if(UserMgr.getInstance().isAttendee())
	      {
			  if(hasMyAnswer()){
					if(m_pVC != null)
							m_pVC.refreshResult();
				//刷新
					iMeetingApp.getInstance().showAppTips("练习答案有调整，您可以重新查看练习报告");	
				}
	      }
	}

	@Override
    public void  onCTestSetChangeAnsTimes(int iChanaingTimes){
		VPLog.log("onCTestSetChangeAnsTimes time=%d",iChanaingTimes);
    }
	
	public int getCurTestTime( )
	{
		return	m_dwStartTestTime;
	}
	
	/**
	 * Package-private; set only from onNObjRecvObj in the code shown.
	 */
	void setCurTestTime( int	curTime )
	{
		m_dwStartTestTime = curTime;
	}
	
	/**
	 * True when there is no object or status is 2. Otherwise true only if the end time is positive
	 * and passed: end 1000 at server time 1001 is true, and end 0 is false.
	 */
	public boolean isFinish(){
		
		if( m_pClassTestObj == null )
		{
			return true;
		}
		CCQuestion  pQuestion = m_pClassTestObj.getQuestion();
		int endTime = 0;
		if( null != pQuestion){
			endTime = pQuestion.m_dwEndTime;	
		}

		// status 2: closed
		if( m_pClassTestObj.getStatus() != 2   ){
			
			if( endTime <= 0 ){
				return false;
			}else{
				if( MeetingMgr.getInstance().getServerTime2() > endTime ){
					return true;
				}
				return false;
			}
			
		}

		return true;
	}
}
