/*
 * Runs the quick test (single choice, multiple choice, true/false) and the understanding test of a
 * meeting room for teachers, assistants and students. A single instance registers one Handler for
 * four room PDU codes. The decoders it dispatches to update shared state (current type, option
 * count, GUID, start and end times, status) and then notify whichever view controllers or activity
 * Handlers have been set. Answer distributions arriving in recvAnswer are reduced by
 * calcResultVector into rows of TestResultItemInfo, kept separately for the whole room and for one
 * subscribed user, and getResult hands those rows to the views. A java.util.Timer ticks once a
 * second into a Handler so that onTimer can show elapsed time to teachers and run the student
 * close countdown; every path that starts the timer calls stopTimer first. Most actions also add a
 * VP action record, keyed by the test GUID, through MeetingMgr.addVPActionData.
 */
package pelbezo.exam;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.QExamActivityTheacherHD;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.QExamTeacherViewController;
import pelbezo.imeeting.viewcontroller.QExamViewController;
import pelbezo.imeeting.viewcontroller.QUnderstandAssistantViewController;
import pelbezo.imeeting.viewcontroller.QUnderstandTeacherViewController;
import pelbezo.imeeting.viewcontroller.UnderstandAnswerViewController;
import pelbezo.mtmgr.PDU.FastTestAnswerPDU;
import pelbezo.mtmgr.PDU.FastTestCreateClosePDU;
import pelbezo.mtmgr.PDU.FastTestNotifyResult;
import pelbezo.mtmgr.PDU.FastTestStandardAnswerPDU;
import pelbezo.mtmgr.PDU.FastTestSubscribSomeOne;
import pelbezo.mtmgr.PDU.FastTestUserDistribution;
import pelbezo.mtmgr.PDU.FasttestVotedevInfo;

/**
 * Holds its state in instance fields that are read and written from Handler callbacks and from the
 * teacher's own button actions. Views register themselves through the setters and are then driven
 * by the PDU and timer paths.
 */
public class FastTestMgr implements IFastTestMgr
{
    /**
     * Created when the class is initialised, so the constructor's registerPDUReceiver runs on
     * whichever thread first touches FastTestMgr. That thread needs a Looper, because Android's
     * no-argument Handler constructor binds to the current thread's Looper.
     */
    private static FastTestMgr _instance = new FastTestMgr();
    /**
     * Receives layout-switch, refresh (codes 2 and 21, and P_RefrshResult2), vote-device list and
     * time-label messages for the teacher quick-test page. leaveMeeting sends it a leave message
     * and then drops it.
     */
    private Handler m_activityHandle = null;                                //出题页面的hander
    /**
     * Receives the QUnderstandAssistantViewController codes for layout switching, refreshing and
     * the time label, but only while the current type is the understanding test, except for the
     * result refresh sent from recvAnswer.
     */
    private Handler mActivityHandler2 = null;
    private Handler mUnderstandTeacherHDHandler = null;     //教师端理解测验的hander
    /**
     * Set true when a create PDU with a non-zero type arrives, and set false by onEndTest and
     * myInit.
     */
    private boolean m_bTesting = false;                                     //是否正在答题中(学生端分析)
    
    QExamViewController m_pVC = null;                                                       //学生端 快速测验的view
    UnderstandAnswerViewController m_pUnderstandVC = null;                 //学生端双向理解测验   view
    QExamTeacherViewController mQExamTeacherViewController = null;       //教师端快速测验   view
    QUnderstandAssistantViewController mQUnderstandAssistantViewController = null;    //助教端理解测验或者快速测试
    QUnderstandTeacherViewController mQUnderstandTeacherViewController = null;  //教师端理解测验
    
    /**
     * Web user id taken from every create or close PDU. isMySendFastTest compares it with the
     * local user; it stays 0 until the first such PDU arrives.
     */
    private long m_nSendFastTestWebUserID = 0;                             //发起FastTest的用户
    /**
     * Generated in beginTest and overwritten by the id carried in a received create PDU. onEndTest
     * clears it to an empty string. Every VP action record sends it as "id".
     */
    private String m_strGUID = "";                                                      //FastTest唯一标识符
    /**
     * Holds 1 for single choice, 2 for multiple choice, 3 for true/false, 4 for the understanding
     * test, or 0 when no test is running. Only a create PDU with a non-zero type changes it to a
     * test type. clearData resets it to 0, and onEndTest does so only for attendees.
     */
    public int m_emCurrentType = 0;                                             //当前测试类型
    /**
     * Number of options. It is reset to 4 by clearData and replaced by the value in every create
     * or close PDU. It bounds how many letter rows and answer bits the result code walks.
     */
    private int m_iOption = 4;                                                          //选择项数量
    private int m_iClientAns = 0;                                   //用户当前回答的选项(客户端) 
    private int m_iStandardAns = 0;                                 //当前标准选项值(pdu上发)
    private boolean m_bHasPublishAnswer = false;                           //是否发布答案
    
    /**
     * Server times taken from getServerTime2. A start time of 0 makes getTestCostTime return 0 and
     * stops onTimer from showing elapsed time. A non-zero end time freezes the elapsed value.
     */
    private int m_dwStartTime = 0;                      //测验开始时间
    private int m_dwEndTime = 0;                      //测验结束时间
    /**
     * Countdown steps left for the student close text. onEndTest sets it back to 5, and onTimer
     * decrements it once per tick while m_bCloseFastTest is set.
     */
    private int m_dwCloseTime = 5;                                //快速测验关闭的计时时间
    private boolean m_bCloseFastTest = false;                              //是否需要延迟关闭快速测验
    
    /**
     * Tick value at the last log written in recvAnswer, used to throttle that log to one line per
     * 10000 ticks.
     */
    private int m_uLastRecvLogoutTime = 0;                       //上次输出接收日志的时间
    private long m_subscribeWebUserID = 0;                                 //测验用户 userid
    private boolean m_bHaveVoteDeviceResult = false;                      //是否有发过来投票器数量
    
    /**
     * Rows for the whole room, one list per test type. calcTestResult clears a list and then
     * replaces it with a new one, so a list obtained earlier from getResult is emptied and no
     * longer updated after the next distribution.
     */
    private List<TestResultItemInfo> m_testResultVector_SingleChoise = new ArrayList<TestResultItemInfo>();             //客户端接收到的单选测验结果
    private List<TestResultItemInfo> m_testResultVector_MultipleChoise = new ArrayList<TestResultItemInfo>();           //客户端接收到的多选测验结果
    private List<TestResultItemInfo> m_testResultVector_TrueOrFlase = new ArrayList<TestResultItemInfo>();                //客户端接收到的判断测验结果
    private List<TestResultItemInfo> m_testResultVector_UnderstandOrNot = new ArrayList<TestResultItemInfo>();           //客户端接收到的理解测验结果
    /**
     * Filled by the teacher view. Entry i tells whether option i belongs to the chosen "other"
     * combination, which getOtherCombinations turns into a bit mask.
     */
    public List<QExamTeacherViewController.SelBtn> m_CombinBtnSelect = new ArrayList<QExamTeacherViewController.SelBtn>();
    
    /**
     * Rows for one subscribed user, written when calcTestResult receives a non-zero web user id.
     * getResult returns them when m_resultType is RESULTTYPE_OTHER.
     */
    private List<TestResultItemInfo> m_subscribeVector_SingleChoise = new ArrayList<TestResultItemInfo>();          //某一个用户接收到的单选测验结果
    private List<TestResultItemInfo> m_subscribeVector_MultipleChoise = new ArrayList<TestResultItemInfo>();        //某一个用户接收到的多选测验结果
    private List<TestResultItemInfo> m_subscribeVector_TrueOrFlase = new ArrayList<TestResultItemInfo>();             //某一个用户接收到的判断测验结果
    private List<TestResultItemInfo> m_subscribeVector_UnderstandOrNot = new ArrayList<TestResultItemInfo>();        //某一个用户接收到的理解测验结果
    
    /**
     * Last distribution map passed to calcResultVector. refreshCombinResult recomputes the "other"
     * row from it. clearChoseData sets it back to null.
     */
    private Map<Byte, FastTestUserDistribution>    m_lastResultMap = null;
    /**
     * Standard answer text read from the FASTTEST_STANDARD_ANSWER_NO_PUBLISH entry of a create PDU
     * and restored into the teacher view. onEndTest sets it to an empty string.
     */
    private String mStrStandardAnswer;//答案
    
    /**
     * Chooses which count getNum reads. It is null until setResultType is called, and getNum
     * treats null like RESULTTYPE_ALL. RESULTTYPE_OTHER also makes getResult return the
     * subscribed-user rows.
     */
    private ResultType m_resultType;
    public Handler m_ReceivePDUHandler;//PDU回调handler
    /**
     * recvAnswer accumulates counts only while this is QTS_TESTING, and onTimer shows elapsed time
     * only in that state.
     */
    private QuickTestStatus m_emTestStatus = QuickTestStatus.QTS_NONE;
    /**
     * m_timer is cancelled and replaced each time the timer starts. m_taskSec runs on the Timer's
     * thread and posts message 1000 to m_Timerhandler, which calls onTimer on the handler's own
     * thread.
     */
    private Timer    m_timer = new Timer();
    private TimerTask m_taskSec = null;
    private Handler m_Timerhandler = null;
    /**
     * Set through setStandAnswerText. beginTest forwards it in the create PDU under
     * FASTTEST_STANDARD_ANSWER_NO_PUBLISH when it is non-null and non-empty.
     */
    String m_strStandAnswer;//立即发布
    /**
     * Registers the PDU handler during construction, so the shared instance receives test PDUs
     * from the moment the class loads.
     */
    public FastTestMgr()
    {
        registerPDUReceiver();
    }

    public static FastTestMgr getInstance()
    {
        return _instance;
    }
    
    /*学生页面*/
    @Override
    public void setVC( QExamViewController pViewController)
    {
        m_pVC = pViewController;
    }
    
    /*学生页面*/
    @Override
    public void setUnderstandVC( UnderstandAnswerViewController pViewController)
    {
        m_pUnderstandVC = pViewController;
    }
    public int getIOption()
    {
        return m_iOption;
    }
    
    /*老师端 答案是否发布*/
    public boolean isHasPublishAnswer()
    {
        return m_bHasPublishAnswer;
    }
    
    /*设置快速测验VC*/
    public void setQExamAssistantViewController(QExamTeacherViewController pViewController)
    {
        mQExamTeacherViewController = pViewController;
    }
    
    /*设置理解测验VC*/
    public void setQUnderstandAssistantViewController(QUnderstandAssistantViewController pViewController)
    {
        mQUnderstandAssistantViewController = pViewController;
    }
    
    /*设置理解测验VC*/
    public void setQUnderstandTeacherViewController(QUnderstandTeacherViewController pViewController)
    {
        mQUnderstandTeacherViewController = pViewController;
    }
    
    /*初始化*/
    public void myInit()
    {
        // Clears the test flags and rebuilds all result rows. It leaves status, GUID, start and
        // end times, the timer and all handlers unchanged.
        m_bTesting = false;
        m_bCloseFastTest = false;
        clearData();
    }

    @Override
    public void startInital()
    {
        VPLog.log("startInital");
    }
    /*离开会议：重置数据并通知各页面关闭*/
    @Override
    public void leaveMeeting()
    {
        // Resets the data, then calls stopTimer while the handlers are still set. stopTimer's -1
        // time-label messages therefore reach the pages before the references are dropped below.
        myInit();
        stopTimer();
        if (m_activityHandle != null)
        {
            // Each page is sent a leave message and its handler is then dropped, so later PDUs or
            // timer ticks no longer post to a closed page.
            Message msg = m_activityHandle.obtainMessage(QExamTeacherViewController.P_LEAVEMEETING);
            m_activityHandle.sendMessage(msg);
            m_activityHandle = null;
        }
        
        if (mActivityHandler2 != null)
        {
            Message msg = mActivityHandler2.obtainMessage(QUnderstandAssistantViewController.P_LEAVEMEETING);
            mActivityHandler2.sendMessage(msg);
            mActivityHandler2 = null;
        }
        
        // The teacher pad handler is notified and dropped only in teacher pad mode; in other modes
        // its reference is kept.
        if(iMeetingApp.getInstance().isTeacherPadMode())
        {
        	if (mUnderstandTeacherHDHandler != null)
            {
                Message msg = mUnderstandTeacherHDHandler.obtainMessage(QUnderstandTeacherViewController.P_LEAVEMEETING);
                mUnderstandTeacherHDHandler.sendMessage(msg);
                mUnderstandTeacherHDHandler = null;
            }
        }
    }
    /*注册PDU回调*/
    private void registerPDUReceiver()
    {
        // One handler serves all four codes. msg.obj is cast to a ByteBuffer before the mode
        // check, and in one-to-one mode every test PDU is dropped without being decoded.
        m_ReceivePDUHandler = new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                ByteBuffer pdu = (ByteBuffer)msg.obj;
                if(GlobalSetting.getInstance().isOneToOneMode())
                {
                	return;
                }
                switch (msg.what)
                {
                case -32189: {//关闭快速测验或者发起快速测验
                    onFastTestCreateClose(pdu);
                    break;
                }
                case -32187: {//学生提交测验
                    recvAnswer(pdu);
                    break;
                }
                case -32162: {//标准答案
                    recvStandardAnswer(pdu);
                    break;
                }
                case -32177://投票器数量更新PDU
                {
                    recvVotedevInfo(pdu);
                    break;
                }
                } //end switch
            }
        };

        // One handler serves all four registered codes; each value fits in a short.
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32189, m_ReceivePDUHandler);

        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32177, m_ReceivePDUHandler);

        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32187,
                m_ReceivePDUHandler);

        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32162, m_ReceivePDUHandler);
    }

    /*老师发布答案:立即点击老师按钮，非延迟发布，iAnswer为标准选项值*/
    public void publishAnswer(int iAnswer)
    {
        /*发布FastTestStandardANswerPDU*/
        FastTestStandardAnswerPDU pdu = new FastTestStandardAnswerPDU();
        pdu.ullWebUserID = UserMgr.getInstance().getUserDataByID(MeetingMgr.
            myUserID()).m_ullWebUserID;
        // The answer is narrowed to a byte. For choice tests it is an option bit mask, for
        // true/false it is 1 or 2, matching how byteToStrAnswer reads the value.
        pdu.bStandardAnswerValue = (byte)iAnswer;
        // The publish time also becomes the local end time, which freezes getTestCostTime.
        // Receivers read the same value from ExterInfo in recvStandardAnswer.
        m_dwEndTime = MeetingMgr.getInstance().getServerTime2();
        String strServer = String.valueOf(m_dwEndTime);
        pdu.ExterInfo.put(FastTestStandardAnswerPDU.FASTTEST_STANDARD_ANSWER_PUBLISH_TIME, strServer);
        MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
        /*vp*/
        if(m_emCurrentType != 4)
        {
        	String VPtype = String.format("%d", m_emCurrentType);
        	String VPanswer = "";
        	if(m_emCurrentType == 3)
        	{
        		VPanswer = String.format("%d", iAnswer); 
        	}
        	else
        	{
        		VPanswer = byteToStrAnswer(iAnswer);
        	}
        	
	        Map<String, String> vParamMap = new TreeMap<String, String>();
	        
	        vParamMap.put("id",  m_strGUID);
	        vParamMap.put("type", VPtype);
	        vParamMap.put("stdanswer", VPanswer);
	        // Action code 2 is used here, while beginTest passes 0 and endTest passes 1 under the
	        // same "vpqts" key.
	        MeetingMgr.getInstance().addVPActionData("vpqts", 2, vParamMap);
        }
    }
    
    /*立即发布*/
	public void setStandAnswerText(String strAnswer)
	{ 
		// Only stored here; beginTest reads it when the next test starts.
		m_strStandAnswer = strAnswer;
	}

    /*开始测验：老师点击快速测验按钮后发起
     * @param type 类型
     * @param option 选项*/
    public void beginTest(int type, int option)
    {
        /*快速测验，理解测验，判断测验，开始测验后需要做的事情*/
        clearChoseData();//清除统计数据
        
        // Placeholder rows were rebuilt just above from the current m_iOption. The new option
        // count reaches this object only when a create PDU is decoded.
        FastTestCreateClosePDU pdu = new FastTestCreateClosePDU();
        pdu.ullWebUserID = UserMgr.getInstance().getUserDataByID(
            MeetingMgr.myUserID()).m_ullWebUserID;
        // A non-zero type marks a start; endTest sends type 0 and option 0 to signal a close.
        pdu.setTypeAndOption(type, option);
        // bClientAnswer 0 sends receivers into the fresh-start branch of onFastTestCreateClose
        // instead of the branch that presets an answer.
        pdu.bClientAnswer = 0;
        pdu.dwTime = MeetingMgr.getInstance().getServerTime2();
        // The sender's own server time becomes the start time. Receivers take the same dwTime, so
        // every side measures elapsed time from the same point.
        m_dwStartTime = pdu.dwTime;
        /*添加成员立即发布*/
        if(m_strStandAnswer != null && m_strStandAnswer.isEmpty() == false)
        {
        	pdu.ExterInfo.put(FastTestCreateClosePDU.FASTTEST_STANDARD_ANSWER_NO_PUBLISH, m_strStandAnswer);
        }
        // Each test gets a new GUID. Receivers adopt it through FASTTEST_IDENTIFY_GUID, and later
        // answer, publish and end records on every side use it.
        m_strGUID = VPUtils.generateGUID();
        pdu.ExterInfo.put(FastTestCreateClosePDU.FASTTEST_IDENTIFY_GUID, m_strGUID);
        MeetingMgr.getInstance().m_Room.sendPDU2(pdu);

        // stopTimer comes first because it cancels the old Timer and sets m_taskSec to null, which
        // startTimer needs in order to build and schedule a fresh task.
        stopTimer();
        startTimer();
        
        String VPtype = String.format("%d", type);
        String VPanswer = String.format("%d", option);
        
        Map<String, String> vParamMap = new TreeMap<String, String>();
        vParamMap.put("id",  m_strGUID);
        vParamMap.put("type", VPtype);
        vParamMap.put("selnum", VPanswer);
        // The understanding test records under "vpdlm" and the other types under "vpqts", both
        // with action 0.
        if(type == 4)
        {
        	//理解测验
        	MeetingMgr.getInstance().addVPActionData("vpdlm", 0, vParamMap);
        }
        else
        {
        	MeetingMgr.getInstance().addVPActionData("vpqts", 0, vParamMap);
        }
        
        VPLog.logI("Type=%d, options=%d", type, option);
    }
    
    /*结束测验：老师点击关闭快速测验按钮后*/
    public void endTest()
    {
    	// The times are zeroed and the status set to CLOSE before the close PDU goes out, so
    	// onTimer stops sending elapsed time on the next tick.
    	m_dwStartTime = 0;
        m_dwEndTime = 0;
        clearChoseData();//清除统计数据
        setStatus(QuickTestStatus.QTS_CLOSE);
    	
        /*快速测验发PDU，type，option为0表示关闭*/
        FastTestCreateClosePDU pdu = new FastTestCreateClosePDU();
        pdu.ullWebUserID = UserMgr.getInstance().getUserDataByID(
            MeetingMgr.myUserID()).m_ullWebUserID;
        pdu.setTypeAndOption(0, 0);//0, 0 前者为类型，后者为选项
        MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
        
        // Type and option are the values last set from a received create or close PDU, not the
        // arguments of beginTest.
        String VPtype = String.format("%d", m_emCurrentType);
        String VPanswer = String.format("%d", m_iOption);
        
        Map<String, String> vParamMap = new TreeMap<String, String>();
        vParamMap.put("id",  m_strGUID);
        vParamMap.put("type", VPtype);
        vParamMap.put("selnum", VPanswer);
        if(m_emCurrentType == 4)
        {
        	//理解测验
        	MeetingMgr.getInstance().addVPActionData("vpdlm", 1, vParamMap);
        }
        else
        {
        	MeetingMgr.getInstance().addVPActionData("vpqts", 1, vParamMap);
        }        
        // Stopping the timer also sends -1 to the teacher and assistant time labels when those
        // modes are active.
        stopTimer();
        VPLog.logI("Done");
    }
    
    /*快速测验界面、双向理解测验界面的关闭事件*/
    @Override
    public void onEndTest(Boolean bRefuse)
    {
        // Clears the per-test identity, the testing flag and the published-answer state on every
        // side before any view is told.
        m_strGUID = "";
        m_bTesting = false;
        mStrStandardAnswer = "";
        m_bHasPublishAnswer = false;
        // Only choice tests (types 1 to 3) arm the delayed close. Zeroing the times stops the
        // elapsed display, and five countdown steps with m_bCloseFastTest set drive onTimer's
        // student branch.
        if (m_emCurrentType != 4)
        {
            m_dwStartTime = 0;
            m_dwEndTime = 0;
            m_dwCloseTime = 5;
            m_bCloseFastTest = true;//设置为延迟关闭
        }
        
        /*学生端*/
        if (m_pVC != null)     //快速测验
        {
        	setStatus(QuickTestStatus.QTS_CLOSE);
        	// With bRefuse true the timer stops at once, so the student close countdown never
        	// runs. The close-PDU path passes false and keeps the timer going for the countdown.
        	if(bRefuse.booleanValue())
            {
            	stopTimer();
            }
            m_pVC.onFinishEndTest(bRefuse);
        }
        if(m_pUnderstandVC != null)//理解测验
        {
        	if(bRefuse.booleanValue())
            {
            	stopTimer();
            }
            m_pUnderstandVC.onEndTest();
        }
        
        /*老师端*/
        if(mQExamTeacherViewController != null)//老师端的快速测试
        {
        	// The teacher quick-test page closes only while the type is 1 to 3, so the end of an
        	// understanding test leaves it as it is.
        	if(isExamMode())
            {
	        	setStatus(QuickTestStatus.QTS_CLOSE);
	        	if(bRefuse.booleanValue())
	            {
	            	stopTimer();
	            }
	        	mQExamTeacherViewController.onFinishEndTest(bRefuse, m_emCurrentType);
            }
        }
        
        if (mQUnderstandAssistantViewController != null)//老师端的理解测验
        {
        	// The assistant understanding page reacts only while the type is 4.
        	if(isUnderstandMode())
	        {
	        	setStatus(QuickTestStatus.QTS_CLOSE);
	        	if(bRefuse.booleanValue())
	            {
	            	stopTimer();
	            }
	        	mQUnderstandAssistantViewController.onFinishEndTest(bRefuse);
	        }
        }
        
        // The teacher pad understanding page is reached only in teacher pad mode, and only while
        // the type is 4.
        if(iMeetingApp.getInstance().isTeacherPadMode())
        {
        	if(mQUnderstandTeacherViewController != null)
	        {
	        	if(isUnderstandMode())
	            {
		        	setStatus(QuickTestStatus.QTS_CLOSE);
		        	if(bRefuse.booleanValue())
		            {
		            	stopTimer();
		            }
		        	mQUnderstandTeacherViewController.onFinishEndUnderstandEvent();
	            }
	        }
        }
        
        // Attendees drop the type here, so the two layout-switch checks below, which test the
        // type, send nothing for them. Teachers and assistants keep the type until the next create
        // PDU.
        if(UserMgr.getInstance().isAttendee() == true)
        {
        	m_emCurrentType = 0;
        }
        
        if (m_activityHandle != null && isExamMode())
        {
            Message msg = m_activityHandle.obtainMessage(QExamTeacherViewController.P_SWITCHLAYOUT);
            m_activityHandle.sendMessage(msg);
        }
        
        if (mActivityHandler2 != null && isUnderstandMode())
        {
            Message msg = mActivityHandler2.obtainMessage(QUnderstandAssistantViewController.P_SWITCHLAYOUT);
            mActivityHandler2.sendMessage(msg);
        }
    }
    /*返回当期答题类型*/
    @Override
    public int getTestType()
    {
        return m_emCurrentType;
    }
    @Override
    public void setStatus(QuickTestStatus emStatus)
    {
    	m_emTestStatus = emStatus;
    }
    public void setResultType(ResultType emType)
    {
    	m_resultType = emType;
    }
    
    public ResultType getResultType()
    {
    	return m_resultType;
    }
    public long getSubscribeWebUserID()
    {
    	return m_subscribeWebUserID;
    }
    public void setActivityHandler(Handler hand)
    {
        m_activityHandle = hand;
    }
    public void setActivityHandler2(Handler hand)
    {
        mActivityHandler2 = hand;
    }
    
    public void setUnderstandTeacherHDHandler(Handler hand)
    {
    	mUnderstandTeacherHDHandler = hand;
    }
    
    @Override
    public QuickTestStatus getTestStatus()
    {
    	return m_emTestStatus;
    }
	public String getmStrStandardAnswer() {
		return mStrStandardAnswer;
	}

    /**
     * Decodes a create or close PDU and routes it. Type 0 closes through onEndTest(false).
     * Otherwise bClientAnswer 0 starts a fresh test on each registered page, and a non-zero
     * bClientAnswer with a positive value restarts only the student view with that answer preset.
     */
    private void onFastTestCreateClose(ByteBuffer pdu)
    {
        FastTestCreateClosePDU pdu2 = new FastTestCreateClosePDU();
        pdu2.decode(pdu);
        // The sender is recorded for both create and close PDUs, so isMySendFastTest always refers
        // to the most recent one.
        m_nSendFastTestWebUserID = pdu2.ullWebUserID;
        byte nType = pdu2.getType();
        m_iOption = pdu2.getOptions();
        // A close PDU leaves m_emCurrentType as it was, so onEndTest can still tell a quick test
        // from an understanding test.
        if (nType != 0)
        {
            m_emCurrentType = nType;
        }
        /*快速测验和理解测验合在一起了，类型为0表示关闭*/
        if (nType == 0)
        {
            onEndTest(false);
        }
        else
        {
        	// The GUID is replaced only when the PDU carries one; otherwise the previous value
        	// stays.
        	if(pdu2.ExterInfo.containsKey(FastTestCreateClosePDU.FASTTEST_IDENTIFY_GUID))
        	{
        		m_strGUID = pdu2.ExterInfo.get(FastTestCreateClosePDU.FASTTEST_IDENTIFY_GUID);
        	}
        	
            if (nType != 0 && pdu2.bClientAnswer == 0)
            {
                m_bTesting = true;
                /*快速测验*/
                if (nType == 1 || nType == 2 || nType == 3)
                {
                	if(m_pVC != null)
                    {
                		// The student side restarts cleanly. It takes the start time from the PDU,
                		// clears the standard answer, cancels any pending close countdown and
                		// restarts the one-second timer before the view is shown.
                		m_dwStartTime = pdu2.dwTime;
                        m_iClientAns = pdu2.bClientAnswerValue;
                        m_iStandardAns = 0;
                        m_bCloseFastTest = false;
                        stopTimer();
                        startTimer();
                        m_pVC.onFinishStartTest(pdu2.getType(), pdu2.getOptions());
                    }
                	
                	// On a teacher pad that did not start this test, the current type's room rows
                	// are first filled with zero counts (an empty map through calcTestResult with
                	// user id 0). QExamActivityTheacherHD is then opened 100 ms later.
                	if(iMeetingApp.getInstance().isTeacherPadMode() && getInstance().isMySendFastTest() == false)
                	{
                		this.calcTestResult(0, new TreeMap<Byte, FastTestUserDistribution>());
                		// The Handler is created inside runOnUiThread, so it binds to the main
                		// Looper and the delayed startActivity runs on the main thread.
                		iMeetingApp.getInstance().getMainActivity().runOnUiThread(new Runnable() {  
                	          public void run() {  
                	        	  Handler hd = new Handler();
                	              hd.postDelayed(new Runnable(){
                	              		public void run() {
                	              			
                	                    	Intent intent = new Intent(iMeetingApp.getInstance().getMainActivity(), QExamActivityTheacherHD.class);
                	                    	iMeetingApp.getInstance().getMainActivity().startActivity(intent);
                	                    	
                	              		}
                	              	}, 100);   
                	          }});
                	}
                	
                	// The teacher quick-test page starts only for types 1 to 3. clearChoseData
                	// runs first so the page begins from zeroed rows before the status becomes
                	// TESTING.
                	if (mQExamTeacherViewController != null)//老师端的快速测试
                    {
						if(isExamMode())
		                {
	                		clearChoseData();
		                	
		                	m_dwStartTime = pdu2.dwTime;
		                    m_iClientAns = pdu2.bClientAnswerValue;
		                    m_iStandardAns = 0;
		                    m_bCloseFastTest = false;
		                    stopTimer();
		                    startTimer();
		                    
		                	setStatus(QuickTestStatus.QTS_TESTING);
		                	mQExamTeacherViewController.onFinishStartTest(pdu2.getType(), pdu2.getOptions());
		                	
		                	// A standard answer the starter chose without publishing is restored
		                	// into the teacher page's option selection for the current type.
		                	if(pdu2.ExterInfo.containsKey(FastTestCreateClosePDU.FASTTEST_STANDARD_ANSWER_NO_PUBLISH))
		                	{
		                		mStrStandardAnswer = pdu2.ExterInfo.get(FastTestCreateClosePDU.FASTTEST_STANDARD_ANSWER_NO_PUBLISH);
		                		mQExamTeacherViewController.onRestoreMoptionSelected(mStrStandardAnswer, m_emCurrentType);
		                	}
		                }
                    }
                }
                /*理解测验*/
                else if (nType == 4)
                {                
                    // The soft keyboard is hidden and all dialogs are closed before the
                    // understanding page appears, on every side.
                    iMeetingApp.getInstance().hideSoftInput();
                    iMeetingApp.getInstance().endAllDialogs();
                    
                    if (m_pUnderstandVC != null)     //学生端双向理解测验VC
                    {
                        m_pUnderstandVC.onStartTest();//显示理解测验界面
                    }

                    if (mQUnderstandAssistantViewController != null)//老师端或者助教的理解测验VC
                    {
                        if (isUnderstandMode())
                        {
                        	m_dwStartTime = pdu2.dwTime;
	                        m_iClientAns = pdu2.bClientAnswerValue;
	                        m_iStandardAns = 0;
	                        m_bCloseFastTest = false;
	                        stopTimer();
	                        startTimer();
                            mQUnderstandAssistantViewController.onFinishStartTest();
                        }
                    }
                    
                    // Only a teacher pad with the understanding page registered takes this path.
                    // It sets the status to TESTING directly and restarts the timer so elapsed
                    // time is shown.
                    if (iMeetingApp.getInstance().isTeacherPadMode() && mQUnderstandTeacherViewController != null)//老师端的理解测验
                    {
                        if (isUnderstandMode())
                        {
                        	m_dwStartTime = pdu2.dwTime;
	                        m_iClientAns = pdu2.bClientAnswerValue;
	                        m_iStandardAns = 0;
	                        m_bCloseFastTest = false;
	                        stopTimer();
	                        startTimer();
	                        
	                        m_emTestStatus = QuickTestStatus.QTS_TESTING;
                            mQUnderstandTeacherViewController.onFinishStartUnderstandEvent();                            
                        }
                    }
                }
                
            }
            else if (pdu2.bClientAnswer != 0 && pdu2.bClientAnswerValue > 0)
            {
                if(nType == 4)
                {
                    return;
                }
                
                m_bTesting = true;
                m_bCloseFastTest = false;
                
                if (m_pVC != null)
                {
                	m_dwStartTime = pdu2.dwTime;
                    m_iClientAns = pdu2.bClientAnswerValue;
                    stopTimer();
                    startTimer();
                    m_pVC.onFinishStartTest(pdu2.getType(), pdu2.getOptions());
                }
            }
            
            // Both the fresh-start and preset branches end by asking the registered activity to
            // switch layout, each only when the type matches its page.
            if (m_activityHandle != null && isExamMode())
            {
                Message msg = m_activityHandle.obtainMessage(QExamTeacherViewController.P_SWITCHLAYOUT);
                m_activityHandle.sendMessage(msg);
            }
            
            if (mActivityHandler2 != null && isUnderstandMode())
            {
                Message msg = mActivityHandler2.obtainMessage(QUnderstandAssistantViewController.P_SWITCHLAYOUT);
                mActivityHandler2.sendMessage(msg);
            }
        }
    }

    public boolean isMySendFastTest()
    {
        // Before any create or close PDU arrives, the stored sender is 0.
        return m_nSendFastTestWebUserID == MeetingMgr.myWebUserID();
    }

    @Override
    public boolean isExamMode()
    {
        // Types 1, 2 and 3 count as quick tests; type 4 is handled by isUnderstandMode; 0 matches
        // neither.
        return m_emCurrentType == 1 || m_emCurrentType == 2 ||
            m_emCurrentType == 3;
    }
    @Override
    public boolean isUnderstandMode()
    {
        return m_emCurrentType == 4;
    }
    
    /*接收标准答案：老师按下快速测验的立即发布按钮后*/
    private void recvStandardAnswer(ByteBuffer pdu)
    {
        // Stores the published answer and marks it published for every side, then updates the
        // student view or the teacher page depending on the local role.
        FastTestStandardAnswerPDU pdu2 = new FastTestStandardAnswerPDU();
        pdu2.decode(pdu);
        m_iStandardAns = pdu2.bStandardAnswerValue;
        m_bHasPublishAnswer = true;
        
        // The publish time string is parsed into the end time, so elapsed time freezes at the
        // moment of publishing. Integer.valueOf throws NumberFormatException if the value is not
        // numeric.
        if(pdu2.ExterInfo.size() != 0)
        {
        	String strServer  = pdu2.ExterInfo.get(FastTestStandardAnswerPDU.FASTTEST_STANDARD_ANSWER_PUBLISH_TIME);
        	if(strServer != null && strServer.isEmpty() == false)
        	{
        		/*发布时间作为测验结束时间*/
        		m_dwEndTime = Integer.valueOf(strServer);
        	}
        }
        // On a student, a result view that is already showing switches to the results; otherwise
        // the code reacts as if the quick-test button had been pressed.
        if (m_pVC != null && UserMgr.getInstance().isAttendee())//学生端
        {
            if (m_pVC.isShowView())
            {
                m_pVC.showResultView();
            }
            else
            {
                m_pVC.onQExamButtonClicked();
            }
        }
        // Non-attendees restore the publish state into the teacher page, and the teacher activity
        // is asked to refresh only during a quick test.
        if(UserMgr.getInstance().isAttendee() == false)
        {
            if (mQExamTeacherViewController != null)//老师端
            {
            	mQExamTeacherViewController.restoreBPublishAnswer(m_iStandardAns, m_emCurrentType);
            }
            
            /*开始测验后，老师点击立即发布的回调，回到老师端答题页面*/
            if(m_activityHandle != null)
            {
            	if(isExamMode())
	            {
            		Message msg = m_activityHandle.obtainMessage(QExamTeacherViewController.P_RefrshResult2);
	                m_activityHandle.sendMessage(msg);
	            }
            }
        }
    }
    @Override
    public int getClientAnswer()
    {
        return m_iClientAns;
    }

    @Override
    public int getStandardAnswer()
    {
        return m_iStandardAns;
    }

    @Override
    public void submitTest(int answer)
    {
        // Sends the local answer as a byte: an option bit mask for choice tests, or the raw value
        // for true/false and the understanding test.
        FastTestAnswerPDU pdu = new FastTestAnswerPDU();
        pdu.ullWebUserID = UserMgr.getInstance().getUserDataByID(
            MeetingMgr.myUserID()).m_ullWebUserID;
        pdu.bAnswer = (byte)answer;
        MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
        
        String VPtype = String.format("%d", m_emCurrentType);
        String VPanswer = "";
        
        // Types 3 and 4 record the number itself. Types 1 and 2 record letters through
        // byteToStrAnswer; for example, answer 3 on a multiple choice test gives "AB".
        if(m_emCurrentType == 3 || m_emCurrentType == 4)
        {
        	VPanswer = String.format("%d", answer);
        }
        else
        {
        	VPanswer = byteToStrAnswer(answer);
        }
        
        Map<String, String> vParamMap = new TreeMap<String, String>();
        vParamMap.put("id",  m_strGUID);
        vParamMap.put("type", VPtype);
        vParamMap.put("answer", VPanswer);
        
        // The understanding test records under "vpdlmr" and the other types under "vpqtsr".
        if(m_emCurrentType == 4)
        {
        	//理解测验
        	MeetingMgr.getInstance().addVPActionData("vpdlmr", 0, vParamMap);
        }
        else
        {
        	MeetingMgr.getInstance().addVPActionData("vpqtsr", 0, vParamMap);
        }
        
        // Shows a tip that differs between an understanding test and a quick test.
        if(m_emCurrentType == 4)
        {
        	/*理解测验通知老师已收到答案*/
        	iMeetingApp.getInstance().showAppTips("老师已收到你的反馈");
        }
        else
        {
        	/*快速测验答案已提交提示*/
        	iMeetingApp.getInstance().showAppTips("快速测验已提交");
        }
    }
    /*刷新结果界面的数据,subscribeResult的时候statement为false*/
    public void refreshResult(boolean statement)
    {
    	// Posts message code 2 when statement is true and 21 otherwise, and only while the type is
    	// 1 to 3.
    	if (m_activityHandle != null)
        {
    		if(isExamMode())
    		{
	            Message msg = m_activityHandle.obtainMessage(statement == true ? 2 : 21);
	            m_activityHandle.sendMessage(msg);
    		}
    	}	
    }

    private void recvAnswer(ByteBuffer pdu)
    {
        FastTestNotifyResult pdu2 = new FastTestNotifyResult();
        pdu2.decode(pdu);
        // Counts accumulate only while the status is TESTING. The refresh messages below are sent
        // regardless, so pages redraw from whatever rows they currently hold.
        switch(m_emTestStatus)
        {
        case QTS_TESTING:
        {
            // A user id of 0 updates the whole-room rows; any other id updates the subscribed-user
            // rows.
            calcTestResult(pdu2.ullWebUserID, pdu2.ResultMap);
            break;
        }
        default:
        {
        	break;
        }
        }
        
        refreshResult(true);
        if (mActivityHandler2 != null)
        {
            Message msg = mActivityHandler2.obtainMessage(QUnderstandAssistantViewController.P_RefrshResult);
            mActivityHandler2.sendMessage(msg);
        }
        
        if(iMeetingApp.getInstance().isTeacherPadMode()) 
        {
            if(mUnderstandTeacherHDHandler != null)        //老师端的pad分屏
            {
                 Message msg = mUnderstandTeacherHDHandler.obtainMessage(QUnderstandTeacherViewController.P_RefrshResult);
                 mUnderstandTeacherHDHandler.sendMessage(msg);
            }
        }
        
        // Logs at most once per 10000 ticks of VPUtils.getTickCount so a stream of answers does
        // not flood the log.
        if ((VPUtils.getTickCount() - m_uLastRecvLogoutTime) >= 10000)
        {
            m_uLastRecvLogoutTime = VPUtils.getTickCount();
            VPLog.logI("type=%d", pdu2.bType);
        }
    }

    private void recvVotedevInfo(ByteBuffer pdu)
    {
        FasttestVotedevInfo pdu2 = new FasttestVotedevInfo();
        pdu2.decode(pdu);
        List<Long> InfoVector = pdu2.InfoVector;
        /*投票器数量接收处*/
        if (m_activityHandle != null)
        {
            // The decoded list of Long values is handed to the teacher page as the message object.
            Message msg = m_activityHandle.obtainMessage(QExamTeacherViewController.P_AddVoteDevName, InfoVector);
            m_activityHandle.sendMessage(msg);
        }
        VPLog.logI("InfoVector size is %d.", InfoVector.size());
    }

    public void subscribeResult(boolean bAction, long ullSubscribWebUserID)
    {
        FastTestSubscribSomeOne pdu3 = new FastTestSubscribSomeOne();//发起订阅成员
        // Sends action 1 when bAction is true and 2 when it is false.
        if(bAction)
        {
            pdu3.bAction = 1;
        }
        else
        {
            pdu3.bAction = 2;
        }
        // The local user's web id is sent as the requester, and the argument is sent as the user
        // being asked about.
        pdu3.ullRequestWebUserID = UserMgr.getInstance().getUserDataByID(MeetingMgr.myUserID()).m_ullWebUserID;
        pdu3.ullSubscribWebUserID = ullSubscribWebUserID;
        MeetingMgr.getInstance().m_Room.sendPDU2(pdu3);
        VPLog.logI("bAction=%b, ullWebUserID=%d", bAction, ullSubscribWebUserID);
    }
    
    public boolean isHaveVoteDeviceResult()
    {
        return m_bHaveVoteDeviceResult;
    }

    public boolean canBeginTest()
    {
        // True only in remote education mode and only for a manager or a user for whom
        // isUserHelper(0) holds.
        return GlobalSetting.getInstance().isRemoteEducationMode()
               && (UserMgr.getInstance().isManager() || UserMgr.getInstance().isUserHelper(0));
    }
    
    /*获得测验结果*/
    public List<TestResultItemInfo> getResult(int iType)
    {
        // RESULTTYPE_OTHER sends every type to the subscribed-user rows. Otherwise types 1 to 4
        // return the live room lists.
        if (m_resultType == ResultType.RESULTTYPE_OTHER)    //制定的测验结果
        {
            return getSubscribeResult(iType);
        }

        if (iType == 1)
        {
            return m_testResultVector_SingleChoise;
        }
        else if (iType == 2)
        {
            return m_testResultVector_MultipleChoise;
        }
        else if (iType == 3)
        {
            return m_testResultVector_TrueOrFlase;
        }
        else if (iType == 4)
        {
            return m_testResultVector_UnderstandOrNot;
        }
        else
        {
        	// An unknown type gets a new empty list, so nothing written to it is kept.
        	return new ArrayList<TestResultItemInfo>();
        }
    }

    /*根据类型获得指定成员测验结果*/
    public List<TestResultItemInfo> getSubscribeResult(int iType)
    {
        if (iType == 1)
        {
            return m_subscribeVector_SingleChoise;
        }
        else if (iType == 2)
        {
            return m_subscribeVector_MultipleChoise;
        }
        else if (iType == 3)
        {
            return m_subscribeVector_TrueOrFlase;
        }
        else
        {
            // Returns null for type 4 and any unknown type, so callers must check for null.
            return null;
        }

    }
    /*是否正在测验中：收到开始测验后为true*/
    @Override
    public boolean isTesting()
    {
        return m_bTesting;
    }
    /*当前快速测验是否已关闭*/
    @Override
    public boolean isCloseFastTest()
    {
        return m_bCloseFastTest;
    }
    /*清除所有答题结束后的数据收集*/
    private void clearData()
    {
        // clearChoseData runs before m_iOption is reset to 4, so the placeholder rows follow the
        // option count in force before the reset.
        clearChoseData();
        m_emCurrentType = 0;
        m_iOption = 4;
        m_iClientAns = 0;
        m_iStandardAns = 0;
    }
    
    public void clearChoseData()
    {
        // Resets the vote-device flag, the subscribed user, the saved map and the combination
        // selection. The "other" mask therefore reads 0 until the teacher view fills the selection
        // again.
        m_bHaveVoteDeviceResult = false;
        m_subscribeWebUserID = 0;
        m_lastResultMap = null;//统计数据的数据存储
        int iCount = m_iOption;
        m_CombinBtnSelect.clear();
        
        m_testResultVector_SingleChoise.clear();//单选统计
        m_testResultVector_MultipleChoise.clear();//多选统计
        m_testResultVector_TrueOrFlase.clear();//判断统计
        m_testResultVector_UnderstandOrNot.clear();//理解统计
        
        m_subscribeVector_SingleChoise.clear();
        m_subscribeVector_MultipleChoise.clear();
        m_subscribeVector_TrueOrFlase.clear();
        m_subscribeVector_UnderstandOrNot.clear();
        
        // Each placeholder row starts with zero counts. The subscribed list receives a copy of
        // each row, so changing an item in one list leaves the other list unchanged.
        TestResultItemInfo pInfoSingleA = new TestResultItemInfo();
        pInfoSingleA.dwTotal = 0;
        pInfoSingleA.Color = 0;
        pInfoSingleA.dwValue = 0;
        pInfoSingleA.strName = "A";
        m_testResultVector_SingleChoise.add(pInfoSingleA);
        TestResultItemInfo pSubItemSingleA = new TestResultItemInfo(pInfoSingleA);
        m_subscribeVector_SingleChoise.add(pSubItemSingleA);
        
        TestResultItemInfo pInfoSingleB = new TestResultItemInfo();
        pInfoSingleB.dwTotal = 0;
        pInfoSingleB.Color = 0;
        pInfoSingleB.dwValue = 0;
        pInfoSingleB.strName = "B";
        m_testResultVector_SingleChoise.add(pInfoSingleB);
        TestResultItemInfo pSubItemSingleB = new TestResultItemInfo(pInfoSingleB);
        m_subscribeVector_SingleChoise.add(pSubItemSingleB);

        TestResultItemInfo pInfoSingleC = new TestResultItemInfo();
        pInfoSingleC.dwTotal = 0;
        pInfoSingleC.Color = 0;
        pInfoSingleC.dwValue = 0;
        pInfoSingleC.strName = "C";
        m_testResultVector_SingleChoise.add(pInfoSingleC);
        TestResultItemInfo pSubItemSingleC = new TestResultItemInfo(pInfoSingleC);
        m_subscribeVector_SingleChoise.add(pSubItemSingleC);

        TestResultItemInfo pInfoSingleD = new TestResultItemInfo();
        pInfoSingleD.dwTotal = 0;
        pInfoSingleD.Color = 0;
        pInfoSingleD.dwValue = 0;
        pInfoSingleD.strName = "D";
        m_testResultVector_SingleChoise.add(pInfoSingleD);
        TestResultItemInfo pSubItemSingleD = new TestResultItemInfo(pInfoSingleD);
        m_subscribeVector_SingleChoise.add(pSubItemSingleD);

        // Rows E, F and G appear only once m_iOption reaches 5, 6 and 7; for example, m_iOption 6
        // gives the six rows A to F.
        if (iCount >= 5)
        {
            TestResultItemInfo pInfoSingleE = new TestResultItemInfo();
            pInfoSingleE.dwTotal = 0;
            pInfoSingleE.Color = 0;
            pInfoSingleE.dwValue = 0;
            pInfoSingleE.strName = "E";
            m_testResultVector_SingleChoise.add(pInfoSingleE);
            TestResultItemInfo pSubItemSingleE = new TestResultItemInfo(pInfoSingleE);
            m_subscribeVector_SingleChoise.add(pSubItemSingleE);

        }

        if (iCount >= 6)
        {
            TestResultItemInfo pInfoSingleF = new TestResultItemInfo();
            pInfoSingleF.dwTotal = 0;
            pInfoSingleF.Color = 0;
            pInfoSingleF.dwValue = 0;
            pInfoSingleF.strName = "F";
            m_testResultVector_SingleChoise.add(pInfoSingleF);
            TestResultItemInfo pSubItemSingleF = new TestResultItemInfo(pInfoSingleF);
            m_subscribeVector_SingleChoise.add(pSubItemSingleF);
        }

        if (iCount >= 7)
        {
            TestResultItemInfo pInfoSingleG = new TestResultItemInfo();
            pInfoSingleG.dwTotal = 0;
            pInfoSingleG.Color = 0;
            pInfoSingleG.dwValue = 0;
            pInfoSingleG.strName = "G";
            m_testResultVector_SingleChoise.add(pInfoSingleG);
            TestResultItemInfo pSubItemSingleG = new TestResultItemInfo(pInfoSingleG);
            m_subscribeVector_SingleChoise.add(pSubItemSingleG);
        }

        // Five blank rows for multiple choice: four slots for the most-chosen combinations and one
        // for "other". This matches calcResultVector's type-2 output and the size check in
        // refreshCombinResult.
        TestResultItemInfo pInfoMultipleA = new TestResultItemInfo();
        pInfoMultipleA.dwTotal = 0;
        pInfoMultipleA.Color = 0;
        pInfoMultipleA.dwValue = 0;
        pInfoMultipleA.strName = "";
        m_testResultVector_MultipleChoise.add(pInfoMultipleA);
        TestResultItemInfo pSubItemMultipleA = new TestResultItemInfo(pInfoMultipleA);
        m_subscribeVector_MultipleChoise.add(pSubItemMultipleA);

        TestResultItemInfo pInfoMultipleB = new TestResultItemInfo();
        pInfoMultipleB.dwTotal = 0;
        pInfoMultipleB.Color = 0;
        pInfoMultipleB.dwValue = 0;
        pInfoMultipleB.strName = "";
        m_testResultVector_MultipleChoise.add(pInfoMultipleB);
        TestResultItemInfo pSubItemMultipleB = new TestResultItemInfo(pInfoMultipleB);
        m_subscribeVector_MultipleChoise.add(pSubItemMultipleB);

        TestResultItemInfo pInfoMultipleC = new TestResultItemInfo();
        pInfoMultipleC.dwTotal = 0;
        pInfoMultipleC.Color = 0;
        pInfoMultipleC.dwValue = 0;
        pInfoMultipleC.strName = "";
        m_testResultVector_MultipleChoise.add(pInfoMultipleC);
        TestResultItemInfo pSubItemMultipleC = new TestResultItemInfo(pInfoMultipleC);
        m_subscribeVector_MultipleChoise.add(pSubItemMultipleC);

        TestResultItemInfo pInfoMultipleD = new TestResultItemInfo();
        pInfoMultipleD.dwTotal = 0;
        pInfoMultipleD.Color = 0;
        pInfoMultipleD.dwValue = 0;
        pInfoMultipleD.strName = "";
        m_testResultVector_MultipleChoise.add(pInfoMultipleD);
        TestResultItemInfo pSubItemMultipleD = new TestResultItemInfo(pInfoMultipleD);
        m_subscribeVector_MultipleChoise.add(pSubItemMultipleD);

        TestResultItemInfo pInfoMultipleOther = new TestResultItemInfo();
        pInfoMultipleOther.dwTotal = 0;
        pInfoMultipleOther.Color = 0;
        pInfoMultipleOther.dwValue = 0;
        pInfoMultipleOther.strName = "";
        m_testResultVector_MultipleChoise.add(pInfoMultipleOther);
        TestResultItemInfo pSubItemMultipleOther = new TestResultItemInfo(pInfoMultipleOther);
        m_subscribeVector_MultipleChoise.add(pSubItemMultipleOther);

        // Two rows for true/false, in the same order calcResultVector produces them.
        TestResultItemInfo pInfoTrueOrFalseTrue = new TestResultItemInfo();
        pInfoTrueOrFalseTrue.dwTotal = 0;
        pInfoTrueOrFalseTrue.Color = 0;
        pInfoTrueOrFalseTrue.dwValue = 0;
        pInfoTrueOrFalseTrue.strName = "对";
        m_testResultVector_TrueOrFlase.add(pInfoTrueOrFalseTrue);
        TestResultItemInfo pSubItemTrueOrFalseTrue = new TestResultItemInfo(pInfoTrueOrFalseTrue);
        m_subscribeVector_TrueOrFlase.add(pSubItemTrueOrFalseTrue);

        TestResultItemInfo pInfoTrueOrFalseFalse = new TestResultItemInfo();
        pInfoTrueOrFalseFalse.dwTotal = 0;
        pInfoTrueOrFalseFalse.Color = 0;
        pInfoTrueOrFalseFalse.dwValue = 0;
        pInfoTrueOrFalseFalse.strName = "错";
        m_testResultVector_TrueOrFlase.add(pInfoTrueOrFalseFalse);
        TestResultItemInfo pSubItemTrueOrFalseFalse = new TestResultItemInfo(pInfoTrueOrFalseFalse);
        m_subscribeVector_TrueOrFlase.add(pSubItemTrueOrFalseFalse);
        
        // Two rows for the understanding test, in the same order calcResultVector produces them.
        TestResultItemInfo pInfoUnderstandOrNotTrue = new TestResultItemInfo();
        pInfoUnderstandOrNotTrue.dwTotal = 0;
        pInfoUnderstandOrNotTrue.Color = 0;
        pInfoUnderstandOrNotTrue.dwValue = 0;
        pInfoUnderstandOrNotTrue.strName = "懂了";
        m_testResultVector_UnderstandOrNot.add(pInfoUnderstandOrNotTrue);
        TestResultItemInfo pSubItemUnderstandOrNotTrue = new TestResultItemInfo(pInfoUnderstandOrNotTrue);
        m_subscribeVector_UnderstandOrNot.add(pSubItemUnderstandOrNotTrue);

        TestResultItemInfo pInfoUnderstandOrNotFalse = new TestResultItemInfo();
        pInfoUnderstandOrNotFalse.dwTotal = 0;
        pInfoUnderstandOrNotFalse.Color = 0;
        pInfoUnderstandOrNotFalse.dwValue = 0;
        pInfoUnderstandOrNotFalse.strName = "\u6c92\u61c2";
        m_testResultVector_UnderstandOrNot.add(pInfoUnderstandOrNotFalse);
        TestResultItemInfo pSubItemUnderstandOrNotFalse = new TestResultItemInfo(pInfoUnderstandOrNotFalse);
        m_subscribeVector_UnderstandOrNot.add(pSubItemUnderstandOrNotFalse);

    }
    /*计算测验结果：收到答题统计后调用*/
    private void calcTestResult(long ullWebUserID, Map<Byte, FastTestUserDistribution> ResultMap)
    {
        // The type is read once at entry. An unknown type such as 0 changes no list, but
        // m_subscribeWebUserID is still overwritten.
        int nType = m_emCurrentType;//填写该值：1,单选; 2,多选; 3,判断; 4,理解 
        // Records who the latest distribution belongs to, with 0 meaning the whole room.
        m_subscribeWebUserID = ullWebUserID;
        if (ullWebUserID == 0)
        {
            if (nType == 1)
            {
                // Each list is cleared before the field is pointed at the new result, so a caller
                // still holding the old list sees it empty.
                m_testResultVector_SingleChoise.clear();
                m_testResultVector_SingleChoise = calcResultVector(ResultMap);
            }
            else if (nType == 2)
            {
                m_testResultVector_MultipleChoise.clear();
                m_testResultVector_MultipleChoise = calcResultVector(ResultMap);
            }
            else if (nType == 3)
            {
                m_testResultVector_TrueOrFlase.clear();
                m_testResultVector_TrueOrFlase = calcResultVector(ResultMap);
            }
            else if (nType == 4)
            {
                m_testResultVector_UnderstandOrNot.clear();
                m_testResultVector_UnderstandOrNot = calcResultVector(ResultMap);
            }
        }
        else
        {

            if (nType == 1)
            {
                m_subscribeVector_SingleChoise.clear();
                m_subscribeVector_SingleChoise = calcResultVector(ResultMap);
            }
            else if (nType == 2)
            {
                m_subscribeVector_MultipleChoise.clear();
                m_subscribeVector_MultipleChoise = calcResultVector(ResultMap);
            }
            else if (nType == 3)
            {
                m_subscribeVector_TrueOrFlase.clear();
                m_subscribeVector_TrueOrFlase = calcResultVector(ResultMap);
            }
            else if (nType == 4)
            {
                m_subscribeVector_UnderstandOrNot.clear();
                m_subscribeVector_UnderstandOrNot = calcResultVector(ResultMap);
            }

        }
    }
    /*按当前测验类型统计每项人数：dwValue为该项人数，dwTotal为总人数*/
    private List<TestResultItemInfo> calcResultVector(Map<Byte, FastTestUserDistribution> ResultMap)
    {
        List<TestResultItemInfo> result = new ArrayList<TestResultItemInfo>();
        // The map is saved for refreshCombinResult. The saved map is the same object as the
        // argument, not a copy.
        m_lastResultMap = ResultMap;
        int nType = m_emCurrentType;//填写该值：1,单选; 2,多选; 3,判断; 4,理解
        int iCount = m_iOption;//选项数量
        // Each key is a bit mask of the options chosen. The else-if chain credits a key to its
        // lowest set bit only: key 0x05 (A and C) adds to A. For example, {0x01: 3, 0x04: 2} gives
        // A 3, C 2 and a total of 5.
        if(nType == 1)//单选
        {
            m_bHaveVoteDeviceResult = false;
            result.clear();
            int dwTotal = 0;
            int dwAValue = 0;
            int dwBValue = 0;
            int dwCValue = 0;
            int dwDValue = 0;
            int dwEValue = 0;
            int dwFValue = 0;
            int dwGValue = 0;
            for (Map.Entry<Byte, FastTestUserDistribution> entry : ResultMap.entrySet())
            {              
                Byte key = entry.getKey();
                FastTestUserDistribution pDistBute = entry.getValue();
                // The vote-device flag becomes true if any entry has vote-device users, whatever
                // m_resultType is.
                if(pDistBute.dwVoteDevUserNum > 0)
                {
                    m_bHaveVoteDeviceResult = true;
                }
                if ((key & 0x1) == 0x01)
                {
                    dwAValue += getNum(key, ResultMap);
                }
                else if ((key & 0x2) == 0x02)
                {
                    dwBValue += getNum(key, ResultMap);
                }
                else if ((key & 0x4) == 0x04)
                {
                	dwCValue += getNum(key, ResultMap);
                }
                else if ((key & 0x8) == 0x08)
                {
                    dwDValue += getNum(key, ResultMap);
                }
                else if ((key & 0x10) == 0x10)
                {
                    dwEValue += getNum(key, ResultMap);
                }
                else if ((key & 0x20) == 0x20)
                {
                    dwFValue += getNum(key, ResultMap);
                }
                else if ((key & 0x40) == 0x40)
                {
                    dwGValue += getNum(key, ResultMap);
                }
                // The total counts every key, including keys with no bit in the low seven, which
                // add to no row.
                dwTotal += getNum(key, ResultMap);
            }

            TestResultItemInfo testInfoA = new TestResultItemInfo();
            testInfoA.dwTotal = dwTotal;
            testInfoA.Color = 0;
            testInfoA.dwValue = dwAValue;
            testInfoA.strName = "A";
            result.add(testInfoA);

            TestResultItemInfo testInfoB = new TestResultItemInfo();
            testInfoB.dwTotal = dwTotal;
            testInfoB.Color = 0;
            testInfoB.dwValue = dwBValue;
            testInfoB.strName = "B";
            result.add(testInfoB);

            TestResultItemInfo testInfoC = new TestResultItemInfo();
            testInfoC.dwTotal = dwTotal;
            testInfoC.Color = 0;
            testInfoC.dwValue = dwCValue;
            testInfoC.strName = "C";
            result.add(testInfoC);

            TestResultItemInfo testInfoD = new TestResultItemInfo();
            testInfoD.dwTotal = dwTotal;
            testInfoD.Color = 0;
            testInfoD.dwValue = dwDValue;
            testInfoD.strName = "D";
            result.add(testInfoD);
            // Rows E to G are added only when the option count allows. Counts for higher bits
            // still sit in the total, but no row shows them.
            if (iCount >= 5)
            {
                TestResultItemInfo testInfoE = new TestResultItemInfo();
                testInfoE.dwTotal = dwTotal;
                testInfoE.Color = 0;
                testInfoE.dwValue = dwEValue;
                testInfoE.strName = "E";
                result.add(testInfoE);
            }
            if (iCount >= 6)
            {
                TestResultItemInfo testInfoF = new TestResultItemInfo();
                testInfoF.dwTotal = dwTotal;
                testInfoF.Color = 0;
                testInfoF.dwValue = dwFValue;
                testInfoF.strName = "F";
                result.add(testInfoF);
            }
            if (iCount >= 7)
            {
                TestResultItemInfo testInfoG = new TestResultItemInfo();
                testInfoG.dwTotal = dwTotal;
                testInfoG.Color = 0;
                testInfoG.dwValue = dwGValue;
                testInfoG.strName = "G";
                result.add(testInfoG);
            }
        }
        else if(nType == 2)//多选(有组合)
        {
            m_bHaveVoteDeviceResult = false;
            result.clear();
            int dwTotal = 0;
            int dwHighest1Value = 0;
            int dwHighest2Value = 0;
            int dwHighest3Value = 0;
            int dwHighest4Value = 0;
            int dwHighestOtherElseValue = 0;
            String strName_1 = "";
            String strName_2 = "";
            String strName_3 = "";
            String strName_4 = "";
            String strMyName = "";
            String titles[] = { "A", "B", "C", "D", "E", "F", "G", "H" };
            for (Map.Entry<Byte, FastTestUserDistribution> entry : ResultMap.entrySet())
            {
            	Byte key = entry.getKey();
                FastTestUserDistribution pDistBute = entry.getValue();
                if(pDistBute.dwVoteDevUserNum > 0)
                {
                    m_bHaveVoteDeviceResult = true;
                }
                
                int VP = getNum(key, ResultMap);
                strMyName = "";
                // Builds the combination's label from bits below the option count; for example,
                // key 0x0B with four options gives "ABD". Bits at or above the option count add no
                // letter.
                for (int i = 0; i < iCount; ++i)
                {
                    if ((((key >> i) & 1) == 1))
                    {
                        strMyName += titles[i];
                    }
                }
                /*保留人数最多的四个组合*/
                if (VP > dwHighest1Value)
                {
                    dwHighest4Value = dwHighest3Value;
                    dwHighest3Value = dwHighest2Value;
                    dwHighest2Value = dwHighest1Value;
                    dwHighest1Value = VP;

                    strName_4 = strName_3;
                    strName_3 = strName_2;
                    strName_2 = strName_1;
                    strName_1 = strMyName;
                }
                else if (VP > dwHighest2Value)
                {
                    dwHighest4Value = dwHighest3Value;
                    dwHighest3Value = dwHighest2Value;
                    dwHighest2Value = VP;

                    strName_4 = strName_3;
                    strName_3 = strName_2;
                    strName_2 = strMyName;
                }
                else if (VP > dwHighest3Value)
                {
                    dwHighest4Value = dwHighest3Value;
                    dwHighest3Value = VP;

                    strName_4 = strName_3;
                    strName_3 = strMyName;
                }
                else if (VP > dwHighest4Value)
                {
                    dwHighest4Value = VP;

                    strName_4 = strMyName;
                }

                strMyName = "";
                // A key counts toward "other" only when it equals the selected mask exactly. With
                // mask 0x05, only users who chose exactly A and C are counted.
                int iTempChoice =
                    getOtherCombinations();

                if (key == iTempChoice)
                {
                    dwHighestOtherElseValue += getNum(key, ResultMap);
                }
                dwTotal += getNum(key, ResultMap);
            }
            strMyName = "";
            int iTempChoice =
                getOtherCombinations();

            // The "other" row has an empty label when nothing is selected; otherwise its letters
            // come from the view controller's titles table.
            if (iTempChoice == 0)
            {
                strMyName = "";
            }
            else
            {
                for (int i = 0; i < iCount; ++i)
                {
                    if ((((iTempChoice >> i) & 1) == 1))
                    {
                        strMyName += QExamTeacherViewController.titles[i];
                    }
                }
            }

            // The rows are added in ranking order with the "other" row last, and every row carries
            // the same total.
            TestResultItemInfo testInfoHighest1 = new TestResultItemInfo();
            testInfoHighest1.dwTotal = dwTotal;
            testInfoHighest1.Color = 0;
            testInfoHighest1.dwValue = dwHighest1Value;
            testInfoHighest1.strName = strName_1;
            result.add(testInfoHighest1);//最高的四个，然后最后一个是【其他】

            TestResultItemInfo testInfoHighest2 = new TestResultItemInfo();
            testInfoHighest2.dwTotal = dwTotal;
            testInfoHighest2.Color = 0;
            testInfoHighest2.dwValue = dwHighest2Value;
            testInfoHighest2.strName = strName_2;
            result.add(testInfoHighest2);

            TestResultItemInfo testInfoHighest3 = new TestResultItemInfo();
            testInfoHighest3.dwTotal = dwTotal;
            testInfoHighest3.Color = 0;
            testInfoHighest3.dwValue = dwHighest3Value;
            testInfoHighest3.strName = strName_3;
            result.add(testInfoHighest3);

            TestResultItemInfo testInfoHighest4 = new TestResultItemInfo();
            testInfoHighest4.dwTotal = dwTotal;
            testInfoHighest4.Color = 0;
            testInfoHighest4.dwValue = dwHighest4Value;
            testInfoHighest4.strName = strName_4;
            result.add(testInfoHighest4);

            TestResultItemInfo testInfoOtherElse = new TestResultItemInfo();
            testInfoOtherElse.dwTotal = dwTotal;
            testInfoOtherElse.Color = 0;
            testInfoOtherElse.dwValue = dwHighestOtherElseValue;
            testInfoOtherElse.strName = strMyName;
            result.add(testInfoOtherElse);
        }
        else if(nType == 3)//判断
        {  
            m_bHaveVoteDeviceResult = false;
            result.clear();
            int dwTotal = 0;
            int dwTrueValue = 0;
            int dwFalseValue = 0;
            for (Map.Entry<Byte, FastTestUserDistribution> entry : ResultMap.entrySet())
            {
                Byte key = entry.getKey();
                FastTestUserDistribution pDistBute = entry.getValue();
                if(pDistBute.dwVoteDevUserNum > 0)
                {
                    m_bHaveVoteDeviceResult = true;
                }
                if ((key & 0x1) == 0x01)
                {
                    dwTrueValue += getNum(key, ResultMap);
                }
                if ((key & 0x2) == 0x02)
                {
                    dwFalseValue += getNum(key, ResultMap);
                }
                dwTotal += getNum(key, ResultMap);
            }

            TestResultItemInfo testInfoTrue = new TestResultItemInfo();
            testInfoTrue.dwTotal = dwTotal;
            testInfoTrue.Color = 0;
            testInfoTrue.dwValue = dwTrueValue;
            testInfoTrue.strName = "对";
            result.add(testInfoTrue);

            TestResultItemInfo testInfoFalse = new TestResultItemInfo();
            testInfoFalse.dwTotal = dwTotal;
            testInfoFalse.Color = 0;
            testInfoFalse.dwValue = dwFalseValue;
            testInfoFalse.strName = "错";
            result.add(testInfoFalse);
        }
        else if(nType == 4)//理解测验（懂了，没懂）
        {
            m_bHaveVoteDeviceResult = false;
            result.clear();
            int dwTotal = 0;
            int dwTrueValue = 0;
            int dwFalseValue = 0;
            for (Map.Entry<Byte, FastTestUserDistribution> entry : ResultMap.entrySet())
            {              
                Byte key = entry.getKey();
                FastTestUserDistribution pDistBute = entry.getValue();
                if(pDistBute.dwVoteDevUserNum > 0)
                {
                    m_bHaveVoteDeviceResult = true;
                }
                if ((key & 0x1) == 0x01)
                {
                    dwTrueValue += getNum(key, ResultMap);
                }
                if ((key & 0x2) == 0x02)
                {
                    dwFalseValue += getNum(key, ResultMap);
                }
                dwTotal += getNum(key, ResultMap);
            }

            TestResultItemInfo testInfoTrue = new TestResultItemInfo();
            testInfoTrue.dwTotal = dwTotal;
            testInfoTrue.Color = 0;
            testInfoTrue.dwValue = dwTrueValue;
            testInfoTrue.strName = "懂了";
            result.add(testInfoTrue);

            TestResultItemInfo testInfoFalse = new TestResultItemInfo();
            testInfoFalse.dwTotal = dwTotal;
            testInfoFalse.Color = 0;
            testInfoFalse.dwValue = dwFalseValue;
            testInfoFalse.strName = "没懂";
            result.add(testInfoFalse);
        }
        
        // For an unknown type the list is returned empty.
        return result;
    }
    
    /**
     * Chooses the count by m_resultType: all users, vote-device users only, or client users only.
     * RESULTTYPE_OTHER and null fall back to getUserNum(), and a key missing from the map counts
     * as 0.
     */
    private int getNum(Byte key, Map<Byte, FastTestUserDistribution> ResultMap)
    {
        int value = 0;
        ResultType emType = m_resultType;
        FastTestUserDistribution pDistBute = ResultMap.get(key);
        if (pDistBute != null)
        {
            if (emType == ResultType.RESULTTYPE_ALL)
            {
                value = pDistBute.getUserNum();
            }
            else if (emType == ResultType.RESULTTYPE_VOTEDEV)
            {
                value = pDistBute.dwVoteDevUserNum;
            }
            else if (emType == ResultType.RESULTTYPE_CLIENT)
            {
                value = pDistBute.dwClientUserNum;
            }
            else
            {
                value = pDistBute.getUserNum();
            }
        }
        else
        {
            value = 0;
        }
        return value;
    }
    
    /*获得当前的其他组合*/
    private int getOtherCombinations()
    {
        // Sets bit i when selection entry i is marked, looking at no more than min(m_iOption, list
        // size) entries. Entries 0 and 2 marked give 1 + 4 = 5; an empty list gives 0.
        int result = 0;
        for (int i = 0; i < m_iOption && i < m_CombinBtnSelect.size(); ++i)
        {
            if (m_CombinBtnSelect.isEmpty() == false)
            {
                if (m_CombinBtnSelect.get(i).isSel())
                {
                    result += 1 << i;
                }
            }
        }
        
        return result;
    }
    
    /*老师统计界面刷新数据：多选(有组合)*/
    public void refreshCombinResult()
    {
        int nType = m_emCurrentType;
        // Runs only after a type-2 result with five rows and a saved map. It drops the "other" row
        // and adds it again, computed against the teacher's current selection; the top four rows
        // and the total stay from the last calculation.
        if (nType == 2 && m_testResultVector_MultipleChoise.size() == 5 && m_lastResultMap != null)
        {
            m_testResultVector_MultipleChoise.remove(4);
            
            Map<Byte, FastTestUserDistribution> ResultMap = m_lastResultMap;
            int iCount = m_iOption;
            int dwHighestOtherElseValue = 0;
            String strMyName = "";
            for (Map.Entry<Byte, FastTestUserDistribution> entry : ResultMap.entrySet())
            {
                Byte key = entry.getKey();
                getNum(key, ResultMap);
                strMyName = "";
                String titles[] = { "A", "B", "C", "D", "E", "F", "G", "H" };
                for (int i = 0; i < iCount; ++i)
                {
                    if ((((key >> i) & 1) == 1))
                    {
                        strMyName += titles[i];
                    }
                }
                strMyName = "";
                int iTempChoice =
                    getOtherCombinations();

                if (key == iTempChoice)
                {
                    dwHighestOtherElseValue += getNum(key, ResultMap);
                }
            }
            
            // The total is taken from row 0, since every row of one calculation carries the same
            // total.
            int dwTotal = m_testResultVector_MultipleChoise.get(0).dwTotal;
            strMyName = "";
            int iTempChoice =
                getOtherCombinations();

            if (iTempChoice == 0)
            {
                strMyName = "";
            }
            else
            {
                for (int i = 0; i < iCount; ++i)
                {
                    if ((((iTempChoice >> i) & 1) == 1))
                    {
                        strMyName += QExamTeacherViewController.titles[i];
                    }
                }
            }

            TestResultItemInfo testInfoOtherElse = new TestResultItemInfo();
            testInfoOtherElse.dwTotal = dwTotal;
            testInfoOtherElse.Color = 0;
            testInfoOtherElse.dwValue = dwHighestOtherElseValue;
            testInfoOtherElse.strName = strMyName;
            m_testResultVector_MultipleChoise.add(testInfoOtherElse);
        }
    }
    
    /*启动每秒一次的计时器*/
    private void startTimer()
    {
        // A cancelled java.util.Timer cannot schedule again, so any existing timer is discarded
        // and a new one is made.
        if(m_timer != null)
        {
            m_timer.cancel();
            m_timer= null;
        }
        if(m_timer == null)
        {
        	m_timer = new Timer(); 
        }

        // This Handler binds to the calling thread's Looper, so onTimer runs on that thread rather
        // than on the Timer thread.
        m_Timerhandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                if(msg.what == 1000)
                {
                	onTimer(msg.what);
                }
            }
        };
        // A fresh task is built only when m_taskSec is null. Every caller runs stopTimer first,
        // which clears it, and java.util.Timer rejects a task that has already been scheduled or
        // cancelled.
        if(m_taskSec == null)
        {
        	m_taskSec = new TimerTask()
        	{
        		@Override
        		public void run()      
        		{
        			// The handler is copied to a local variable, so a stopTimer that clears the
        			// field between the check and the send cannot cause a NullPointerException.
        			Handler h = m_Timerhandler;
        			if (h != null)
        			{
        				Message msg = new Message();
        				msg.what = 1000;
        				h.sendMessage(msg);
        			}
        		}
        	}; 
        }
        if((m_timer != null) && (m_taskSec != null))
        {
        	// The first tick comes after 1000 ms, then every 1000 ms.
        	m_timer.schedule(m_taskSec, 1000, 1000);
        }
        
    }
    
    private void stopTimer()
    {    
        // Cancels both the timer and the task and drops the handler. In teacher and assistant
        // modes the pages are then told to stop their time labels.
        if(m_timer != null)
        {
            m_timer.cancel();
            m_timer = null;
        }
        if(m_taskSec != null)
        {
        	m_taskSec.cancel();
        	m_taskSec = null;
        }
        if(m_Timerhandler != null)
        {
        	m_Timerhandler = null;
        }
        
        if(iMeetingApp.getInstance().isTeacherPadMode() || iMeetingApp.getInstance().isTeacherPhoneMode() || iMeetingApp.getInstance().isAssistantMode())
        {
        	if (m_activityHandle != null)                               //arg1为-1表示停止计时
            {
                Message msg = m_activityHandle.obtainMessage(QExamTeacherViewController.P_SetTimeLabelValue);
                msg.arg1 = -1;
                m_activityHandle.sendMessage(msg);
            }
        	
        	if(iMeetingApp.getInstance().isAssistantMode())
        	{
        		 // In assistant mode the understanding page is told to stop only while the type is
        		 // 4.
        		 if (mActivityHandler2 != null && isUnderstandMode())
                 {
                     Message msg = mActivityHandler2.obtainMessage(QUnderstandAssistantViewController.P_SetTimeLabelValue);//刷新老师/助教的理解测验界面
                     msg.arg1 = -1;
                     mActivityHandler2.sendMessage(msg);
                 }
        	}
        	
        	if(iMeetingApp.getInstance().isTeacherPadMode())
        	{
	            if(mUnderstandTeacherHDHandler != null)        //老师端的pad分屏
	            {
	                 Message msg = mUnderstandTeacherHDHandler.obtainMessage(QUnderstandTeacherViewController.p_SETTIMELABEL);
	                 msg.arg1 = -1;
	                 mUnderstandTeacherHDHandler.sendMessage(msg);
	            }
        	}
        }
    }
    
    public int getTestCostTime()
    {
    	// Returns the end time minus the start time once an end time is set, otherwise the current
    	// server time minus the start time. A start of 1000 with no end and a server time of 1045
    	// gives 45; a start of 0 gives 0.
    	int nCost = 0;
    	if(m_dwStartTime != 0)
        {
    		if(m_dwEndTime == 0)
    		{
    			nCost = MeetingMgr.getInstance().getServerTime2() - m_dwStartTime;
    		}
    		else
    		{
    			nCost = m_dwEndTime - m_dwStartTime;
    		}
        }
    	
    	return nCost;
    }
    
    @Override
    public void onTimer(int nTimerID)
    {
        if(nTimerID == 1000)    //1秒后收到
        {
        	// In teacher and assistant modes, each tick sends the elapsed time to the registered
        	// pages while the status is TESTING. An assistant's quick-test page is updated only
        	// for types 1 to 3.
        	if(iMeetingApp.getInstance().isTeacherPadMode() || iMeetingApp.getInstance().isTeacherPhoneMode() || iMeetingApp.getInstance().isAssistantMode())
        	{
        		if(m_emTestStatus == QuickTestStatus.QTS_TESTING && m_dwStartTime != 0)
                {
        			int nCost = getTestCostTime();
                    
                    if (m_activityHandle != null)                               //老师端显示已用时间
                    {
                    	if(iMeetingApp.getInstance().isAssistantMode())
                    	{
                    		if(isExamMode())
                        	{
                    			Message msg = m_activityHandle.obtainMessage(QExamTeacherViewController.P_SetTimeLabelValue);
                                msg.arg1 = nCost;
                                m_activityHandle.sendMessage(msg);
                        	}
                    	}
                    	else
                    	{
                    		Message msg = m_activityHandle.obtainMessage(QExamTeacherViewController.P_SetTimeLabelValue);
                            msg.arg1 = nCost;
                            m_activityHandle.sendMessage(msg);
                    	}
                    }
                    
                    if (mActivityHandler2 != null && isUnderstandMode())
                    {
                        Message msg = mActivityHandler2.obtainMessage(QUnderstandAssistantViewController.P_SetTimeLabelValue);//刷新老师/助教的理解测验界面
                        msg.arg1 = nCost;
                        mActivityHandler2.sendMessage(msg);
                    }
                    
                    // The teacher pad handler is updated on every tick while testing, without a
                    // mode or type check here.
                    if(mUnderstandTeacherHDHandler != null)
                    {
                         Message msg = mUnderstandTeacherHDHandler.obtainMessage(QUnderstandTeacherViewController.p_SETTIMELABEL);
                         msg.arg1 = nCost;
                         mUnderstandTeacherHDHandler.sendMessage(msg);
                    }
                }
        	}
        	else
        	{
        		// On a student, elapsed time is shown while testing. After onEndTest, the close
        		// countdown runs instead.
        		if(m_emTestStatus == QuickTestStatus.QTS_TESTING && m_dwStartTime != 0)
                {
                	int nCost = getTestCostTime();
                	
                    if (m_pVC != null)
                    {
                    	if(m_dwStartTime == 0)
                    	{
                    		m_pVC.showHideTime(false, 0);
                    	}
                    	else
                    	{
                    		m_pVC.showHideTime(true, nCost);
                    	}       
                    }
                }
                else if(m_bCloseFastTest)
                { 
                    if (m_pVC != null)//学生端关闭倒计时
                    {
                        // Post-decrement shows 5, 4, 3, 2, 1 and 0 on successive ticks. When 0 is
                        // shown the view closes and the timer stops, which is the sixth tick after
                        // onEndTest reset the count.
                        int temp = m_dwCloseTime--;
                        m_pVC.showHideCloseText(true, temp);   
                        if(temp <= 0)
                        {
                            m_pVC.closeQExamView();
                            stopTimer();
                        }
                    }
                }
            }
        }
    }
    
    /*int型转字符答案*/
    public String byteToStrAnswer(int value)
    {
    	// Returns an empty string when nothing matches. Type 3 maps 1 and 2 to its two labels.
    	// Type 1 needs exactly one bit below m_iOption (4 gives "C"). Type 2 lists every set bit
    	// (11 gives "ABD" with four options).
    	String str = "";
    	if(m_emCurrentType == 3)
        {
            if(value == 1)
            {
            	str = "对";
            }
            else if(value == 2)
            {
            	str = "错";
            }
        }
        else if(m_emCurrentType == 1)
        {
            for(int i = 0; i < m_iOption; i++)  
        	{  
        	    if(1<<i == value)  
        	    {
        	    	str = String.valueOf((char) ('A' + i));
        	    	break;
        	    }
        	} 
        }
        else if(m_emCurrentType == 2)
        {
            for(int i = 0; i < m_iOption; i++)  
        	{  
        	    if((1<<i & value) == 1<<i) 
        	    {
        	    	str += String.valueOf((char) ('A' + i));
        	    }
        	} 
        }
    	return str;
    }
    
    
	/**
	 * One result row: dwValue is the number of users for the row, dwTotal is the number of users
	 * across the whole distribution, and strName is the label shown. Color is always set to 0 in
	 * this class.
	 */
	public static class TestResultItemInfo
	{
		public int dwValue;
		public int Color;
		public String strName;
		public int dwTotal;

		public TestResultItemInfo()
		{

		}

		/**
		 * Copies all four fields, so the subscribed-user rows built in clearChoseData start equal
		 * to the room rows but are separate objects.
		 */
		public TestResultItemInfo(TestResultItemInfo other)
		{
			dwValue = other.dwValue;
			Color = other.Color;
			strName = other.strName;
			dwTotal = other.dwTotal;
		}
	};
}
