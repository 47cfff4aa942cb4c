/*
 * Keeps this client's list of meeting questions in step with the room. Requests are built by
 * sendQuesPdu and sent through the room. Replies arrive on m_ReceivePDUHandler and are decoded by
 * onDealAskPdu or onDealAskTextPdu, which update m_QuestionMap and m_AskQsOneStatusMap and pass
 * each change to the attached view controller and to the document and DS controllers. After login,
 * requestAllQuesAndSetTimer clears the map, asks for every question and starts two one-second
 * timers: one asks again until the map size matches the server's total, and the other drives the
 * view's refresh. leaveMeeting cancels both timers and resets all state through myInit.
 */
package pelbezo.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import pelbezo.common.VPLog;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.AskQuestionViewController;
import pelbezo.imeeting.viewcontroller.DSViewController;
import pelbezo.imeeting.viewcontroller.DocViewController;
import pelbezo.mtmgr.PDU.AskQuestionInfo;
import pelbezo.mtmgr.PDU.AskQuestionPDU;
import pelbezo.mtmgr.PDU.AskQuestionTextPDU;

/**
 * The single instance is built eagerly when the class loads. Its constructor registers with
 * MeetingMgr's room sink, so MeetingMgr must be ready the first time this class is used.
 */
public class AskQuestionMgr {
	
	private static AskQuestionMgr _instance = new AskQuestionMgr();
	/**
	 * View controller that receives list operations. It may be null, so every UI call checks it
	 * first.
	 */
	AskQuestionViewController	m_pVC = null;
	
	public static View m_View = null;
	public static Context m_ChatContext = null;
	
	public void setVC(AskQuestionViewController vc){
		m_pVC = vc;
	}
	
	private AskQuestionMgr(){
		myInit();
		registerPDUReceiver();
	}
	
	/**
	 * Resets counts, flags, maps and timer fields but does not cancel timers. leaveMeeting cancels
	 * them before calling this, because a Timer whose reference is only dropped keeps running. The
	 * maps are replaced with new instances, so code still holding the old public maps sees stale
	 * data.
	 */
	public void myInit()
	{
		// -1 means no total is known yet. allQuesRecved then cannot match even an empty map, whose
		// size is 0.
		m_QuestionsCount = -1;
		m_bReturnAllQsFirst = false;

		m_QuestionMap = new TreeMap<Integer, AskQuestionInfo>();
		m_AskQsOneStatusMap = new TreeMap<Integer, Boolean>();
		
		m_timer = null;
		m_timerSortRefresh = null;
		m_dwPassSecondCount = 0;
	}
	public void startInital()
	{
		VPLog.log("startInital");
	}
	
	/**
	 * Passing false keeps the seconding marks in m_AskQsOneStatusMap across a re-login while the
	 * question list is fetched again.
	 */
	public void onLoginOK()
	{
		VPLog.log("onLoginOK");
		
		//清空所有数据
		clearAll(false);
		
		requestAllQuesAndSetTimer();
	}
		
	public void leaveMeeting()
	{
		if(m_timer != null)
		{
			m_timer.cancel();
			m_timer = null;
		}
		if(m_timerSortRefresh != null)
		{
			m_timerSortRefresh.cancel();
			m_timerSortRefresh = null;
		}
		
		myInit();
	}
	
	public Handler m_ReceivePDUHandler;
	/**
	 * Handler() binds to the looper of the thread that first calls getInstance, so the PDU
	 * callbacks and the map updates run there. Both PDU codes go to one handler, which expects
	 * msg.obj to be a ByteBuffer.
	 */
	private void registerPDUReceiver(){
		m_ReceivePDUHandler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) 
			{
				ByteBuffer buf = (ByteBuffer) msg.obj;
				
				switch(msg.what)
				{
				case -32199:
					onDealAskPdu(buf);
					break;
					
				case -32194:
					onDealAskTextPdu(buf);
					break;
				
				default:
					break;
				}
			}
		};
		
		MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short)-32199, m_ReceivePDUHandler);
		MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short)-32194, m_ReceivePDUHandler);
	}
	
	public static AskQuestionMgr getInstance(){
		return _instance;
	}
	
	/**
	 * Values for m_bType. sendQuesPdu fills fields for the submit and request codes, and
	 * onDealAskPdu acts on the return codes.
	 */
	public static final int SUBMITQUESTION = 1;
	public static final int RETURNQUESTION = 2;
	public static final int SUBMITABOUT = 3;
	public static final int RETURNABOUT = 4;
	public static final int SUBMITDELETE = 5;
	public static final int RETURNDELETE = 6;
	public static final int REQUESTALLQUES = 7;
	public static final int RETURNALLQUES = 8;
	public static final int REQPROXYALLQUES = 9;
	
	public static final int SUBMITSTATE = 10;
	public static final int RETURNSTATE = 11;
	
	/**
	 * Operation codes passed to the view's operateToQuestionLayout.
	 */
	public static final int OT_ADDITEM = 0;
	public static final int OT_DELETEITEM = 1;
	public static final int OT_INVALIDATEITEM = 2;
	public static final int OT_RESETITEM = 3;
	public static final int OT_ROLECHANGE = 4;
	public static final int OT_QUESTIONSTATUS = 5;
	public static final int OT_TEXTQUESTIONSTATUS = 6;
	public static final int OT_TEXTANSWERSHOWFOLD = 7;
	
	
	/**
	 * Values of m_bState. teacherAnswering sends 1 (answering) and teacherAnswerDone sends 2
	 * (answered).
	 */
	public static final int QUESTION_STATE_ASK_NEEDANSWER = 0;
	public static final int QUESTION_STATE_ASK_ANSWERING = 1;
	public static final int QUESTION_STATE_ASK_ANSWERED = 2;
	
	public static final int QUESTION_STATE_TEXTNOANSWER = 0;
	public static final int QUESTION_STATE_TEXTANSWERING = 1;
	public static final int QUESTION_STATE_TEXTANSWERED = 2;
	
	public static final String ASK_QUESINFO = "askQuestionInfo";
	public static final String ASK_TEXTANSSHOW = "TextAnsShow";
	
	/**
	 * Sends one PDU holding a single AskQuestionInfo whose fields depend on iType. A new question
	 * carries the sender's web ID, text and nickname. Seconding, delete and state requests carry
	 * the question ID, and a state request also carries bState. Any other type sends an empty
	 * info. bState is read only for SUBMITSTATE.
	 */
	public void sendQuesPdu(
			int iType, 				// PDU类型
			int dwQsID,				// 问题ID
			String csQues,			// 内容
			Byte bState
			)
	{
		AskQuestionPDU pdu = new AskQuestionPDU();
		pdu.m_bType = (byte)iType;
    	pdu.m_ReqUserID = MeetingMgr.myUserID();
    	AskQuestionInfo qi = new AskQuestionInfo();
    	
    	switch(iType)
    	{
    	case SUBMITQUESTION:
    		qi.m_QuesWebID = MeetingMgr.myWebUserID();
    		qi.m_content = csQues;
    		qi.m_szNickName = MeetingMgr.myNickName();
    		
    		MeetingMgr.getInstance().addVPActionData("vpask", 0);
    		
    		break;
    		
    	case SUBMITABOUT:
    		qi.m_dwQuesID = dwQsID;
    		
    		String strquesID = String.format("%d", dwQsID);
    		Map<String, String> mapAbout = new TreeMap<String, String>();
    		mapAbout.put("idindex", strquesID);
    		MeetingMgr.getInstance().addVPActionData("vpask2", 0, mapAbout);
    		break;
    		
    	case SUBMITDELETE:
    		qi.m_dwQuesID = dwQsID;
    		break;
    		
    	case SUBMITSTATE:
    		qi.m_dwQuesID = dwQsID;
    		qi.m_bState = bState;
    		break;
    		
    	case REQUESTALLQUES:
    		// Set before sending, so the first RETURNALLQUES reply resets the view and later
    		// batches add to it.
    		m_bReturnAllQsFirst = true;
    		m_QuestionsCount = -1;
    		break;
    		
    	default:
    		break;
    	}

    	VPLog.logI("- CQuestionMgr::SendQuesPdu() iType=%d dwQsID=%d csQues=%s", iType, dwQsID, csQues);
    	
    	pdu.m_QuesVec.add(qi);
		MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
	}
	
	/**
	 * Total taken from the most recent AskQuestionPDU of any type; -1 until one arrives.
	 */
	private int m_QuestionsCount = -1;
	private boolean m_bReturnAllQsFirst = false;
	/** key问题ID，value提问结构 */
	public Map<Integer,AskQuestionInfo>	m_QuestionMap = new TreeMap<Integer, AskQuestionInfo>();
	/** key问题ID，value 附议状态*/
	public Map<Integer, Boolean> m_AskQsOneStatusMap = new TreeMap<Integer, Boolean>();
	/**
	 * Every PDU overwrites m_QuestionsCount with m_dwQuesTotal, whatever its type. Each info in
	 * the PDU is then applied to the maps and passed to the view according to bType. Types not
	 * handled in the switch change only the count.
	 */
	private void onDealAskPdu(ByteBuffer pBuffer)
    {
		AskQuestionPDU pdu = new AskQuestionPDU();
		pdu.decode(pBuffer);
		
		m_QuestionsCount = pdu.m_dwQuesTotal;
		byte bType = pdu.m_bType;
		
		if (bType == RETURNALLQUES) //当进行全部重发，呼出罗列集合
		{
			if (m_bReturnAllQsFirst)
			{
				m_bReturnAllQsFirst = false;
				if(m_pVC != null){
					m_pVC.operateToQuestionLayout(OT_RESETITEM, null);
				}
			}
		}

		int count = pdu.m_QuesVec.size();
		for (int i=0; i<count; i++)
		{
			AskQuestionInfo qi = pdu.m_QuesVec.get(i);

				// 分发消息告诉界面做相应变化
			switch (bType)
			{
			case RETURNQUESTION:
			case RETURNALLQUES:
				m_QuestionMap.put(qi.m_dwQuesID, qi);
				// The user's own questions and answered questions are marked true in the status
				// map, the same entry an explicit dealAskQsAboutMap(id, false, true) would create.
				if(qi.m_QuesWebID == MeetingMgr.myWebUserID() || qi.m_bState == QUESTION_STATE_ASK_ANSWERED){
					m_AskQsOneStatusMap.put(qi.m_dwQuesID, true);
				}
				
				if(qi.m_bState == QUESTION_STATE_ASK_ANSWERING){
					if(getDocViewController() != null){
						//		关闭展示区交互工具面板的老师正在回答问题图标
						getDocViewController().showAskQuestionTeacherAnswerView(qi.m_dwQuesID,false);
					}
					if(getDSController() != null){
						getDSController().showAskQuestionTeacherAnswerView(qi.m_dwQuesID, false);
					}
					if(m_pVC != null){
						m_pVC.setIsShowAskQuesTeacherAnsingView(true);
					}
				}
				
				if(m_pVC != null){
					m_pVC.operateToQuestionLayout(OT_ADDITEM, qi);	
				}
				break;
				
			// Deletion removes the question but keeps its status entry. Status entries go away
			// only through dealAskQsAboutMap with bDeleteQuestion set, or through clearAll(true).
			case RETURNDELETE:
				if(m_QuestionMap.containsKey(qi.m_dwQuesID))
					m_QuestionMap.remove(qi.m_dwQuesID);
				if(qi.m_QuesWebID == MeetingMgr.myWebUserID() || qi.m_bState == QUESTION_STATE_ASK_ANSWERED){
					m_AskQsOneStatusMap.put(qi.m_dwQuesID, true);
				}
				if(m_pVC != null){
					m_pVC.operateToQuestionLayout(OT_DELETEITEM, qi);	
				}
				break;
				
			case RETURNABOUT:
				// Only the seconding count is copied into the stored record. For an unknown ID the
				// map is left unchanged, but the view still receives OT_INVALIDATEITEM with the
				// received info.
				if(m_QuestionMap.containsKey(qi.m_dwQuesID)){
					AskQuestionInfo qInfo = m_QuestionMap.get(qi.m_dwQuesID);
					qInfo.m_iAboutTimes = qi.m_iAboutTimes;
					m_QuestionMap.put(qi.m_dwQuesID, qInfo);
				}
				
				if(m_pVC != null){
					m_pVC.operateToQuestionLayout(OT_INVALIDATEITEM, qi);	
				}
				break;
			
			case RETURNSTATE:
				// State and start and end times are copied onto the stored record. The
				// BWM_ASKQUES_ANSWERING broadcast goes out for any state change of a known
				// question, not only for answering.
				if(m_QuestionMap.containsKey(qi.m_dwQuesID)){
					AskQuestionInfo qi_Temp = m_QuestionMap.get(qi.m_dwQuesID);
					qi_Temp.m_bState = qi.m_bState;	
					qi_Temp.m_uStartTime = qi.m_uStartTime;
					qi_Temp.m_uEndTime = qi.m_uEndTime;
					
					if(qi.m_bState == QUESTION_STATE_ASK_ANSWERED){
						m_AskQsOneStatusMap.put(qi.m_dwQuesID, true);
						if(getDocViewController() != null){
							getDocViewController().onAskQuestionAnswered();
						}
						if(getDSController() != null){
							getDSController().onAskQuestionAnswered();
						}
						if(m_pVC != null){
							m_pVC.setIsShowAskQuesTeacherAnsingView(false);
						}
						
					}else if(qi.m_bState == QUESTION_STATE_ASK_ANSWERING){
						if(getDocViewController() != null){
//							关闭展示区交互工具面板的老师正在回答问题图标
							getDocViewController().showAskQuestionTeacherAnswerView(qi_Temp.m_dwQuesID, false);
						}
						if(getDSController() != null){
							getDSController().showAskQuestionTeacherAnswerView(qi_Temp.m_dwQuesID,false);
						}
						if(m_pVC != null){
							m_pVC.setIsShowAskQuesTeacherAnsingView(true);
						}
					}
					
					SyncMgr.getInstance().broadMessage(SyncMgr.BWM_ASKQUES_ANSWERING, 0, 0L, 0);
					m_QuestionMap.put(qi.m_dwQuesID, qi_Temp);
				}
				
				if(m_pVC != null){
					m_pVC.operateToQuestionLayout(OT_QUESTIONSTATUS, qi);
				}
				
				break;
			}
		}
		
		VPLog.logI("> CQuestionMgr::DealRecvPdu() bType=%d dwCount=%d", bType, m_QuestionsCount);
    }
	
	/**
	 * Applies a text answer only when the question is already stored and the state is
	 * TEXTANSWERED. Any other text state is ignored.
	 */
	private void onDealAskTextPdu(ByteBuffer pBuffer){
		AskQuestionTextPDU pdu = new AskQuestionTextPDU();
		pdu.decode(pBuffer);
		
		if(m_QuestionMap.containsKey(pdu.m_dwQuesID)){
			AskQuestionInfo question = m_QuestionMap.get(pdu.m_dwQuesID);
			if(pdu.m_bTextState == QUESTION_STATE_TEXTANSWERED){
				question.m_bTextState = pdu.m_bTextState;
				question.m_AnswerWebID = pdu.m_AnswerWebID;
				question.m_szAnswerNickName = pdu.m_szAnswerNickName;
				question.m_szAnswer = pdu.m_szAnswer;
				
				m_QuestionMap.put(pdu.m_dwQuesID, question);
				
				if(m_pVC != null){
					//发送给文字布局
					m_pVC.operateToQuestionLayout(OT_TEXTQUESTIONSTATUS, question);
				}
			}
 		}
	}
	
	/**
	 * Example: with a reported total of 5 and 5 stored questions, this returns true; before any
	 * reply the count is -1, so it returns false.
	 */
	public boolean allQuesRecved()
	{
		return m_QuestionMap.size() == m_QuestionsCount;
	}
	/**
	 * The map is cleared before the request so that replies rebuild it from empty. The view is not
	 * reset here; the first RETURNALLQUES reply does that.
	 */
	public void requestAllQues()
	{
		m_QuestionMap.clear();
				
		sendQuesPdu(REQUESTALLQUES, 0, "", (byte)0);
	}

	
	private Timer m_timer = null;
	private Timer m_timerSortRefresh = null;
	
	private int	m_dwPassSecondCount = 0;

	/**
	 * Sends one request at once, then replaces both timers. Any previous timers are cancelled
	 * first, so repeated calls never leave two of each running.
	 */
	public void requestAllQuesAndSetTimer()
	{
		//先请求一次，后续定时
		requestAllQues();
		
		if(m_timer != null)
		{
			m_timer.cancel();
			m_timer = null;
		}
		
		m_timer = new Timer();
		
		// TimerTask.run runs on the timer's own thread. Posting a message to this handler moves
		// the counter and map access onto the thread that created the handler.
		final Handler myHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				switch(msg.what)
				{
				case 11:
					m_dwPassSecondCount++;
					
					// Ticks start at delay 0, so the count passes 10 on the eleventh tick, about
					// ten seconds in. After that the check runs once every 11 ticks.
					if(m_dwPassSecondCount > 10)
					{
						m_dwPassSecondCount = 0;
						// When every question has arrived, only this timer stops. The sort-refresh
						// timer keeps running until leaveMeeting.
						if(allQuesRecved())
						{
							if(m_timer != null)
							{
								m_timer.cancel();
								m_timer = null;
							}
						}else
						{
							requestAllQues();
						}
					}
		
					break;
					
				default:
					break;
				}
			}
		};
		
		TimerTask task = new TimerTask()
		{
			@Override
			public void run() 
			{
				Message m = new Message();
				m.what = 11;
				myHandler.sendMessage(m);
			}	
		};
		m_timer.schedule(task, 0, 1000);	
		
		if(m_timerSortRefresh != null)
		{
			m_timerSortRefresh.cancel();
			m_timerSortRefresh = null;
		}
		
		m_timerSortRefresh = new Timer();
		
		final Handler myHandler2 = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				switch(msg.what)
				{
				case 1:
					if(m_pVC != null)
						m_pVC.onTimer();
					break;
					
				default:
					break;
				}
			}
		};
		
		TimerTask sTask = new TimerTask()
		{
			@Override
			public void run() 
			{
				Message m = new Message();
				m.what = 1;
				myHandler2.sendMessage(m);
			}	
		};
		// Calls the view's onTimer once a second, with no stop condition of its own.
		m_timerSortRefresh.schedule(sTask, 0, 1000);
	}
	
	//老师设置允许学生们提问
	public void setAllowSubmitQuestion(boolean bAllow)
	{
		// Stores the flag as window status "AAQ", 1 for allowed and 0 for not allowed.
		SyncMgr.getInstance().setWindowStatus("AAQ", bAllow?1:0);
	}
	
	public boolean isAllowSubmitQuestion()
	{
		boolean enabled[] = new boolean[1];
        long code = SyncMgr.getInstance().getWindowStatus("AAQ", enabled);
		// Returns false unless getWindowStatus reports a positive code, so an unknown status
		// counts as not allowed.
		return code > 0 && enabled[0];
	}
	
	public boolean canUseAskQuestion()
	{
		if (!isAllowSubmitQuestion())	return false;
		if (!UserMgr.getInstance().isAttendee())	return false;
		
		return true;
	}
	
	public boolean isDenyAsk(){
		return ChatMgr.getInstance().isDenyAllChat();
	}
	
	public boolean canSubmitQuestion()
	{
		if (!canUseAskQuestion())	return false;
		// The limit uses the room's total, not the user's own count. With a total of 50 this
		// returns false; while the total is still -1 it does not block.
		if (m_QuestionsCount >= 50)	return false;
		
		return true;
	}
	
	/**
	 * Counts only the user's own questions that are not yet answered.
	 */
	public int getMyQuestionCount(){
		Set<Entry<Integer, AskQuestionInfo>> entrySet = m_QuestionMap.entrySet();
		int i = 0;
		for(Entry<Integer, AskQuestionInfo> entry : entrySet){
			AskQuestionInfo question = entry.getValue();
			if(question.m_QuesWebID == MeetingMgr.myWebUserID() && question.m_bState != QUESTION_STATE_ASK_ANSWERED){
				i++;
			}
		}
		
		return i;
	}
	
	public int getTotalQuestionCount(){
		return m_QuestionMap.size();
	}
	
	/**
	 * Returns the first exact content match in ascending ID order, or 0 when nothing matches.
	 */
	public int getQsIDByContent(String content){
		int iQsID = 0;
		
		if(m_QuestionMap.size() > 0){
			Set<Entry<Integer, AskQuestionInfo>> entrySet = m_QuestionMap.entrySet();
			
			for(Entry<Integer, AskQuestionInfo> entry : entrySet){
				AskQuestionInfo question = entry.getValue();
				if(content.compareTo(question.m_content) == 0){
					iQsID = entry.getKey();
					break;
				}
			}
		}
		
		return iQsID;
	}
	
	public AskQuestionInfo getQsInfoByID(int qsID){
		if(m_QuestionMap.containsKey(qsID)){
			return m_QuestionMap.get(qsID);
		}
		
		return null;
	}
	
	/**
	 * Returns false when there is no entry for the ID.
	 */
	public boolean getOneAskQsAboutStatus(int iQuesID){
		boolean bAbout = false;
		
		if(m_AskQsOneStatusMap.containsKey(iQuesID)){
			bAbout = m_AskQsOneStatusMap.get(iQuesID);
		}
		
		return bAbout;
	}
	
	public void dealAskQsAboutMap(int iQsID, boolean bDeleteQuestion, boolean bAbout){
		if(bDeleteQuestion){
			if(m_AskQsOneStatusMap.containsKey(iQsID)){
				m_AskQsOneStatusMap.remove(iQsID);
			}
		}else{
			m_AskQsOneStatusMap.put(iQsID, bAbout);
		}
	}
	
	/**
	 * bClearStatus decides whether the seconding marks are also dropped. The teacher-answering
	 * flag on the view is reset only when a document controller exists.
	 */
	public void clearAll(boolean bClearStatus){
		VPLog.log("clearAll bClearStatus=%b", bClearStatus);
		
		m_QuestionMap.clear();
		
		if(bClearStatus){
			m_AskQsOneStatusMap.clear();
		}
		
		m_bReturnAllQsFirst = false;
		if(m_pVC != null){
			m_pVC.operateToQuestionLayout(OT_RESETITEM, null);	
		}
		
		if(getDocViewController() != null){
			getDocViewController().onAskQuestionAnswered();
			if(m_pVC != null){
				m_pVC.setIsShowAskQuesTeacherAnsingView(false);
			}
		}
		if(getDSController() != null){
			getDSController().onAskQuestionAnswered();
		}
	}
	
	/**
	 * Returns null when there is no main activity or it has no document controller; callers check
	 * for null before use.
	 */
	public DocViewController getDocViewController(){
		if(iMeetingApp.getInstance().getIMainActivity() != null){
			if(iMeetingApp.getInstance().getIMainActivity().getDocViewController() != null){
				return iMeetingApp.getInstance().getIMainActivity().getDocViewController();
			}
		}
		
		return null;
	}
	
	public DSViewController getDSController(){
		if(iMeetingApp.getInstance().getIMainActivity() != null){
			if(iMeetingApp.getInstance().getIMainActivity().getDSViewController() != null){
				return iMeetingApp.getInstance().getIMainActivity().getDSViewController();
			}
		}
		
		return null;
	}
	
	//发送正在回答PDU到服务器
	public void teacherAnswering(int dwQuesID, boolean bCanOperate) {
		if(bCanOperate){
			AskQuestionMgr.getInstance().sendQuesPdu(SUBMITSTATE, dwQuesID,"",(byte) 1);
			AskQuestionInfo qi = AskQuestionMgr.getInstance().getQsInfoByID(dwQuesID);
			if(qi != null){
				//老师发起正在回答问题(vpaska)
				String idindex = String.format("%d", dwQuesID);
				String askerwebid = String.format("%d", qi.m_QuesWebID);
				
				Map<String, String> mapAnsing = new TreeMap<String, String>();
				mapAnsing.put("idindex", idindex);
				mapAnsing.put("askerwebid", askerwebid);
	    		MeetingMgr.getInstance().addVPActionData("vpaska", 0, mapAnsing);
	    		
				//学生由于老师正在回答问题而弹出老师正在回答提示(vpasks)
				String idindex2 = String.format("%d", dwQuesID);
				String answererwebid = String.format("%d", MeetingMgr.myWebUserID());
				
				Map<String, String> mapStudentAnsing = new TreeMap<String, String>();
				mapStudentAnsing.put("idindex", idindex2);
				mapStudentAnsing.put("answererwebid", answererwebid);
	    		MeetingMgr.getInstance().addVPActionDataForOther("vpasks", 0, qi.m_QuesWebID, mapStudentAnsing);
			}
			
		}
	}

	//发送回答完毕PDU到服务器
	public void teacherAnswerDone(int dwQuesID) {
		// Same as teacherAnswering, but always sends state 2 and records the action value 1.
		AskQuestionMgr.getInstance().sendQuesPdu(SUBMITSTATE, dwQuesID, "",(byte) 2);
		AskQuestionInfo qi = AskQuestionMgr.getInstance().getQsInfoByID(dwQuesID);
		if(qi != null){
			//老师发起回答完毕提问(vpaska)
			String idindex = String.format("%d", dwQuesID);
			String askerwebid = String.format("%d", qi.m_QuesWebID);
			
			Map<String, String> mapAnsing = new TreeMap<String, String>();
			mapAnsing.put("idindex", idindex);
			mapAnsing.put("askerwebid", askerwebid);
	        MeetingMgr.getInstance().addVPActionData("vpaska", 1, mapAnsing);
	        
			//学生由于老师回答完毕问题而弹出提示(vpasks)
			String idindex2 = String.format("%d", dwQuesID);
			String answererwebid = String.format("%d", MeetingMgr.myWebUserID());
			
			Map<String, String> mapStudentAnsered = new TreeMap<String, String>();
			mapStudentAnsered.put("idindex", idindex2);
			mapStudentAnsered.put("answererwebid", answererwebid);
	        MeetingMgr.getInstance().addVPActionDataForOther("vpasks", 1, qi.m_QuesWebID, mapStudentAnsered);
		}
	}
	
}
