/*
 * Runs the top bar of the meeting screen. It wires click listeners on the bar's buttons and keeps
 * the camera, mic and lock-screen icons in step with permission and media state. It also shows the
 * active document's name. initOnCreate must run first: it stores the root view and host callback,
 * registers with SyncMgr, and starts a 100 ms Timer whose task posts message 1 to a Handler, so
 * onTimer runs on the thread that called initOnCreate. Broadcasts about the local user's status or
 * a document switch refresh the icons and the name, and leaveMeeting stops the timer and
 * unregisters.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.HoverButton;
import pelbezo.common.PermissionUtil;
import pelbezo.common.VPUtils;
import pelbezo.docview.DocManger;
import pelbezo.docview.RemoteDocument;
import pelbezo.imeeting.AudioMgr;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.RemindMgr;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.UserStatusMgr;
import pelbezo.imeeting.iMeetingApp;

/**
 * Receives SyncMgr callbacks only between initOnCreate and leaveMeeting; of these, only
 * onBroadMessage acts.
 */
public class TopBarViewController implements SyncMgr.IMsgStation, SyncMgr.IWindowSync
{
	public TopBarViewController(){}
	
	/**
	 * Host callbacks for buttons whose action lives outside this class, plus two queries that
	 * setDocNameLayoutShowHide uses to force the document name bar hidden.
	 */
	public interface ITopBarController
	{
		void onMoreInfoButtonClicked();
		void onBackButtonClicked();
		void onOpenDocButtonClicked(ImageButton btnSender);
		void onCameraButtonClicked();
		void onCameraAlbumButtonClicked();
		boolean isUIInVideoMode();
		boolean isDesktopShareViewShow();
	}
	
	private View 				m_View = null;
	/**
	 * May be null; every use in this class checks it first, so a click with no host does nothing.
	 */
	public ITopBarController 	m_pITopBarController = null;
	private Timer 				m_TopBarTimer = null; 
	private TimerTask 			m_TopBarTimerTask = null;
	private Handler 			m_TopBarTimerHandler = null;
	/**
	 * Incremented once per timer tick; its value modulo 4 picks the frame of the talking
	 * animation.
	 */
	private int 				m_nTimerCounter = 0;
	public int					m_dwLastMeetingStateBySchedule = 0;
	/**
	 * Counts timer ticks; every tenth tick, about once a second at the 100 ms period, triggers the
	 * class schedule check.
	 */
	public int					m_dwLastTick = 0;
	/**
	 * Tick of the last accepted new-whiteboard click; 0 means none has been accepted yet, which
	 * disables the debounce for the first click.
	 */
	private int					m_lastClickAddWhiteBoardTick = 0;
	/**
	 * Gate shared by the begin-class and over-class buttons; false at start and opened only
	 * through setClassBtnCanClicked, so class buttons do nothing until the gate is opened.
	 */
	private boolean				m_bClassBtnCanClicked = false;

	public void initOnCreate(View view, ITopBarController pITopBarController) 
	{
		m_View = view;
		m_pITopBarController = pITopBarController;
		// Gives MeetingLockMgr a reference to this controller before any buttons are wired.
		MeetingLockMgr.getInstance().m_TopBarViewController = this;
		
		setButtons();
		// The document name bar starts hidden and empty until a document switch broadcast arrives.
		setDocNameLayoutShowHide(false);
		setDocName("");
		SyncMgr.getInstance().registerMsgStation(this);
		SyncMgr.getInstance().registerWindowSync(this);
		
		// Refreshes the camera and mic icons from permission state one second after setup, on the
		// thread that called initOnCreate.
		new Handler().postDelayed(new Runnable(){
			public void run() {
				checkCameraAndMicPermission();
			}
		}, 1000);
		
		// The handler is created only once, so a later call reuses the existing one.
		if(m_TopBarTimerHandler == null)
		{
			m_TopBarTimerHandler = new Handler()
	        {
	            public void handleMessage(Message msg) 
	            {   
	                switch (msg.what) 
	                {
		                case 1: onTimer(); break;
		                default: break;
	                }
	            }
	        };
		}
        
		m_TopBarTimer = new Timer();
        // Runs on the Timer's own thread, so it only posts a message; all view changes happen in
        // handleMessage.
        m_TopBarTimerTask = new TimerTask() 
        {    
            public void run() 
            {
                Message message = new Message();
                message.what = 1;
                m_TopBarTimerHandler.sendMessage(message);
            }
        };
        
		// First run after 100 ms, then every 100 ms until stopTimer cancels it.
		m_TopBarTimer.schedule(m_TopBarTimerTask, 100, 100); // 100ms
	}
	
	private void onTimer()
	{
		m_nTimerCounter ++;
		boolean bIsRecentlyTalking = AudioMgr.getInstance().isRecentlyMICUsing();
		// While the local mic was used recently and permission is granted, the icon cycles through
		// talking frames; otherwise checkMicPermission restores the static icon on every tick.
		if(bIsRecentlyTalking && PermissionUtil.getMicPermissionResult())
		{// 显示正在说话动画
			UserMgr islogicMgr = UserMgr.getInstance();
			UserMgr.UserMediaState uState = islogicMgr.getAudioState(0);
			int nResID = 0;
			
			if(uState == UserMgr.UserMediaState.STATE_ENABLED)
			{
				// Each frame lasts one 100 ms tick, so the cycle repeats every 400 ms; for
				// example, a counter of 7 gives 3 and shows voice204.
				int nTemp = m_nTimerCounter % 4;
				
				if(nTemp == 0)
					nResID = R.drawable.icon_user_voice201;
				else if(nTemp == 1)
					nResID = R.drawable.icon_user_voice202;
				else if(nTemp == 2)
					nResID = R.drawable.icon_user_voice203;
				else if(nTemp == 3)
					nResID = R.drawable.icon_user_voice204;
				
				setButtonIcon(R.id.topbar_mic_btn, nResID);
			}
			else // 如果不允许发言则设置为没权限标志
				checkMicPermission();
		}
		else
			checkMicPermission();
		
		m_dwLastTick++;
		// For example, ticks 10, 20 and 30 each trigger the check, about once a second.
		if(m_dwLastTick % 10 == 0)// 1 second
		{
			MeetingLockMgr.getInstance().checkClassScheduleChange();
		}
	}
	
	/**
	 * Counterpart to initOnCreate; after it runs, no further ticks or broadcasts reach this
	 * controller.
	 */
	public void leaveMeeting()
	{
		stopTimer();
		
		SyncMgr.getInstance().unRegisterMsgStation(this);
		SyncMgr.getInstance().unRegisterWindowSync(this);
	}
	
	/**
	 * Cancelling stops future runs, but a message already posted to the handler is still handled.
	 * Nulling the fields makes a second call do nothing.
	 */
	private void stopTimer()
	{
		if(m_TopBarTimer != null)
		{
			m_TopBarTimer.cancel();
			m_TopBarTimer = null;
		}
		
		if(m_TopBarTimerTask != null)
		{
			m_TopBarTimerTask.cancel();
			m_TopBarTimerTask = null;
		}
	}
	
	/**
	 * Each button is looked up in m_View and skipped if the layout lacks it. The close, switch,
	 * open and new-whiteboard buttons first ask the teacher view controller, when one exists, to
	 * run checkShowOrHideDongView.
	 */
	private void setButtons()
	{
		ImageButton btnMoreInfo = (ImageButton)m_View.findViewById(R.id.topbar_more_info_btn);
		if(btnMoreInfo != null)
		{
			btnMoreInfo.setOnClickListener(
					new View.OnClickListener() 
					{	
						@Override
						public void onClick(View v) 
						{
							if(m_pITopBarController != null)
								m_pITopBarController.onMoreInfoButtonClicked();
						}
					});
		}
		
		ImageButton btnBack = (ImageButton)m_View.findViewById(R.id.topbar_back_btn);
		if(btnBack != null)
		{
			btnBack.setOnClickListener(
					new View.OnClickListener() 
					{	
						@Override
						public void onClick(View v) 
						{
							if(m_pITopBarController != null)
								m_pITopBarController.onBackButtonClicked();
						}
					});
		}
		
		ImageButton btnDocClose = (ImageButton)m_View.findViewById(R.id.topbar_doc_close);
		if(btnDocClose != null)
		{
			btnDocClose.setOnClickListener(
					new View.OnClickListener() 
					{	
						@Override
						public void onClick(View v) 
						{
							QUnderstandTeacherViewController understand = iMeetingApp.getInstance().getIMainActivity().getUnderstandTeacherViewController();
							if(understand != null)
								understand.checkShowOrHideDongView();
							onDocCloseButtonClicked();
						}
					});
		}
		
		ImageButton btnSwitchDoc = (ImageButton)m_View.findViewById(R.id.topbar_switch_doc_btn);
		if(btnSwitchDoc != null)
		{
			btnSwitchDoc.setOnClickListener(
					new View.OnClickListener() 
					{	
						@Override
						public void onClick(View v) 
						{
							QUnderstandTeacherViewController understand = iMeetingApp.getInstance().getIMainActivity().getUnderstandTeacherViewController();
							if(understand != null)
								understand.checkShowOrHideDongView();
							onSwitchDocButtonClicked();
						}
					});
		}
		
		ImageButton btnOpenDoc = (ImageButton)m_View.findViewById(R.id.topbar_open_doc_btn);
		if(btnOpenDoc != null)
		{
			btnOpenDoc.setOnClickListener(
					new View.OnClickListener() 
					{	
						@Override
						public void onClick(View v) 
						{
							QUnderstandTeacherViewController understand = iMeetingApp.getInstance().getIMainActivity().getUnderstandTeacherViewController();
							if(understand != null)
								understand.checkShowOrHideDongView();
							if(m_pITopBarController != null)
							{
								// Looks the button up again and passes it to the host as the
								// sender of the click.
								ImageButton btnSender = (ImageButton)m_View.findViewById(R.id.topbar_open_doc_btn);
								m_pITopBarController.onOpenDocButtonClicked(btnSender);
							}
						}
					});
		}
		
		ImageButton btnNewWhiteBoard = (ImageButton)m_View.findViewById(R.id.topbar_new_whiteboard_btn);
		if(btnNewWhiteBoard != null)
		{
			btnNewWhiteBoard.setOnClickListener(
					new View.OnClickListener() 
					{	
						@Override
						public void onClick(View v) 
						{
							QUnderstandTeacherViewController understand = iMeetingApp.getInstance().getIMainActivity().getUnderstandTeacherViewController();
							if(understand != null)
								understand.checkShowOrHideDongView();
							onNewWhiteboardButtonClicked();
						}
					});
		}
		
		ImageButton btnCameraAlbum = (ImageButton)m_View.findViewById(R.id.topbar_camera_album_btn);
		if(btnCameraAlbum != null)
		{
			btnCameraAlbum.setOnClickListener(
					new View.OnClickListener() 
					{	
						@Override
						public void onClick(View v) 
						{
							if(m_pITopBarController != null)
								m_pITopBarController.onCameraAlbumButtonClicked();
						}
					});
		}
		
		ImageButton btnLockScreen = (ImageButton)m_View.findViewById(R.id.topbar_lockscreen_btn);
		if(btnLockScreen != null)
		{
			btnLockScreen.setOnClickListener(
					new View.OnClickListener() 
					{	
						@Override
						public void onClick(View v) 
						{
							onLockScreenButtonClicked();
						}
					});
			
			// The listener is still attached, but the button is hidden in one-to-one mode.
			if(GlobalSetting.getInstance().isOneToOneMode()) 
				btnLockScreen.setVisibility(View.GONE); // 一对一模式无锁屏按钮
		}
		
		ImageButton btnCamera = (ImageButton)m_View.findViewById(R.id.topbar_camera_btn);
		if(btnCamera != null)
		{
			btnCamera.setOnClickListener(
					new View.OnClickListener() 
					{	
						@Override
						public void onClick(View v) 
						{
							if(m_pITopBarController != null)
								m_pITopBarController.onCameraButtonClicked();
						}
					});
		}
		
		ImageButton btnMic = (ImageButton)m_View.findViewById(R.id.topbar_mic_btn);
		if(btnMic != null)
		{
			btnMic.setOnClickListener(
					new View.OnClickListener() 
					{	
						@Override
						public void onClick(View v) 
						{
							onMicButtonClicked();
						}
					});
		}
		
		HoverButton btnBeginClass = (HoverButton)m_View.findViewById(R.id.topbar_begin_class_btn);
		if(btnBeginClass != null)
		{
			btnBeginClass.setOnClickListener(
					new View.OnClickListener() 
					{	
						@Override
						public void onClick(View v) 
						{
							onBeginClassBtnClicked();
						}
					});
		}
		
		HoverButton btnOverClass = (HoverButton)m_View.findViewById(R.id.topbar_over_class_btn);
		if(btnOverClass != null)
		{
			btnOverClass.setOnClickListener(
					new View.OnClickListener() 
					{	
						@Override
						public void onClick(View v) 
						{
							onOverClassBtnClicked();
						}
					});
		}
	}
	
	/**
	 * Opens or closes the gate checked by both class buttons.
	 */
	public void setClassBtnCanClicked(boolean bCanClicked)
	{
		m_bClassBtnCanClicked = bCanClicked;
	}
	
	/**
	 * The requested bShow is overridden to false when there is no active document, the UI is in
	 * video mode, or desktop share is showing. Hiding uses INVISIBLE, so the layout keeps its
	 * space.
	 */
	public void setDocNameLayoutShowHide(boolean bShow)
	{
		boolean bIsUIInVideoMode = false;
		boolean bIsDesktopShareViewShow = false;
		if(m_pITopBarController != null)
		{
			bIsUIInVideoMode = m_pITopBarController.isUIInVideoMode();
			bIsDesktopShareViewShow = m_pITopBarController.isDesktopShareViewShow();
		}
		
		if((DocManger.getInstance().getActiveDoc() == null)
				|| bIsUIInVideoMode || bIsDesktopShareViewShow)
			bShow = false;
		
		RelativeLayout rlay = (RelativeLayout)m_View.findViewById(R.id.topbar_doc_name_layout);
		if(rlay != null)
		{
			if(bShow)
				rlay.setVisibility(View.VISIBLE);
			else
				rlay.setVisibility(View.INVISIBLE);
		}
	}

	public void setDocName(String strName)
	{
		TextView textView = (TextView)m_View.findViewById(R.id.topbar_doc_name_textview);
		if(textView != null)
		{
			textView.setText(strName);
		}
	}
	
	/**
	 * Applies one enabled state to every top-bar button; a lookup may return null when the layout
	 * lacks a button, and it is passed to VPUtils as is.
	 */
	public void setButtonEnable(boolean bEnable)
	{
		ImageButton btnMoreInfo = (ImageButton)m_View.findViewById(R.id.topbar_more_info_btn);
		ImageButton btnBack = (ImageButton)m_View.findViewById(R.id.topbar_back_btn);
		ImageButton btnDocClose = (ImageButton)m_View.findViewById(R.id.topbar_doc_close);
		ImageButton btnSwitchDoc = (ImageButton)m_View.findViewById(R.id.topbar_switch_doc_btn);
		ImageButton btnOpenDoc = (ImageButton)m_View.findViewById(R.id.topbar_open_doc_btn);
		ImageButton btnNewWhiteBoard = (ImageButton)m_View.findViewById(R.id.topbar_new_whiteboard_btn);
		ImageButton btnLockScreen = (ImageButton)m_View.findViewById(R.id.topbar_lockscreen_btn);
		ImageButton btnCamera = (ImageButton)m_View.findViewById(R.id.topbar_camera_btn);
		ImageButton btnMic = (ImageButton)m_View.findViewById(R.id.topbar_mic_btn);
		HoverButton btnBeginClass = (HoverButton)m_View.findViewById(R.id.topbar_begin_class_btn);
		HoverButton btnOverClass = (HoverButton)m_View.findViewById(R.id.topbar_over_class_btn);
		ImageButton btnCameraAlbum = (ImageButton)m_View.findViewById(R.id.topbar_camera_album_btn);
		
		VPUtils.enableImageView(btnMoreInfo, bEnable);
		VPUtils.enableImageView(btnBack, bEnable);
		VPUtils.enableImageView(btnDocClose, bEnable);
		VPUtils.enableImageView(btnSwitchDoc, bEnable);
		VPUtils.enableImageView(btnOpenDoc, bEnable);
		VPUtils.enableImageView(btnNewWhiteBoard, bEnable);
		VPUtils.enableImageView(btnLockScreen, bEnable);
		VPUtils.enableImageView(btnCamera, bEnable);
		VPUtils.enableImageView(btnMic, bEnable);
		VPUtils.enableImageView(btnCameraAlbum, bEnable);
		
		VPUtils.enableHoverButton(btnBeginClass, bEnable);
		VPUtils.enableHoverButton(btnOverClass, bEnable);
	}
	
	
	private void onDocCloseButtonClicked()
	{
		if(!MeetingMgr.getInstance().isMeetingLogined())
			return;
		
		// The document ID is captured when the button is pressed, so the dialog closes that
		// document even if the active document changes before the user confirms.
		RemoteDocument rDoc = DocManger.getInstance().getActiveDoc();
		
		final String strCloseDocID = (rDoc != null) ? rDoc.getNetClassID().toString() : "";
		
		@SuppressWarnings("unused")
		AlertDialog  ad = new AlertDialog.Builder(iMeetingApp.getInstance().getMainActivity())  
			.setTitle("提示")  
			.setMessage("是否关闭当前文档？")  
			.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{  
			   public void onClick(DialogInterface dialog, int which)
			   {  
				   // With no active document at press time the ID is empty, and confirming does
				   // nothing.
				   if(strCloseDocID == null || strCloseDocID.isEmpty())
					   return;
				   
				   DocManger.getInstance().closeDoc(strCloseDocID);
			   }  
			}).setNegativeButton("取消",new DialogInterface.OnClickListener()
			{   
				public void onClick(DialogInterface dialog, int whichButton)  
				{   
					dialog.cancel();  
				}  
			}).show();  
	}
	
	private void onSwitchDocButtonClicked()
	{
		if(!MeetingMgr.getInstance().isMeetingLogined())
			return;
		
		DocManger.getInstance().switchToNextDoc(true);
	}
	
	private void onNewWhiteboardButtonClicked()
	{
		if(!MeetingMgr.getInstance().isMeetingLogined())
			return;
		
		// Debounces repeated taps: if the last accepted tick is 5000, a click at 5600 (difference
		// 600) is ignored and one at 6100 is accepted.
		int nNowTick = VPUtils.getTickCount();
		if(m_lastClickAddWhiteBoardTick != 0 && nNowTick - m_lastClickAddWhiteBoardTick < 1000)
			return;
		
		m_lastClickAddWhiteBoardTick = nNowTick;
		
		DocManger.getInstance().addWhiteBoard();
	}
	
	private void onLockScreenButtonClicked()
	{
		if(!MeetingMgr.getInstance().isMeetingLogined())
			return;
		
		MeetingLockMgr.getInstance().onBtnClassLock();
	}
	
	private void onMicButtonClicked()
	{
		if(!MeetingMgr.getInstance().isMeetingLogined())
			return;
		
		AudioMgr.getInstance().onMicButtonClicked(0);
	}
	
	/**
	 * Requires, in order, RemindMgr enabling the class buttons, an open gate and a logged-in
	 * meeting. The gate is closed before the login check, so a click that fails the login check
	 * also closes it until setClassBtnCanClicked reopens it.
	 */
	private void onBeginClassBtnClicked()
	{
		if(!RemindMgr.getInstance().isClassBeginOverEnable())
			return;
		
		if(!m_bClassBtnCanClicked)
			return;
		m_bClassBtnCanClicked = false;
		if(!MeetingMgr.getInstance().isMeetingLogined())
			return;
		HoverButton btnBeginClass = (HoverButton)m_View.findViewById(R.id.topbar_begin_class_btn);
		// Dims the button to show that the request was sent.
		if(btnBeginClass != null)
			btnBeginClass.setAlpha(0.5f);
		
		RemindMgr.getInstance().onBtnClickedBeginOver(true);
	}
	
	/**
	 * Unlike begin, the gate stays open while the confirm dialog is up. Confirming closes it and
	 * dims the button; cancelling sets it open again.
	 */
	private void onOverClassBtnClicked()
	{
		if(!RemindMgr.getInstance().isClassBeginOverEnable())
			return;
		
		if(!m_bClassBtnCanClicked)
			return;
		if(!MeetingMgr.getInstance().isMeetingLogined())
			return;
		iMeetingApp.getInstance().dialogBox(
				"确定要下课吗？", 
				null, 
				"下课", 
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_bClassBtnCanClicked = false;
						HoverButton btnOverClass = (HoverButton)m_View.findViewById(R.id.topbar_over_class_btn);
						if(btnOverClass != null)
							btnOverClass.setAlpha(0.5f);
						RemindMgr.getInstance().onBtnClickedBeginOver(false);
					}}, 
				"取消", 
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_bClassBtnCanClicked = true;
						dialog.cancel();  // 取消
					}}, 
				null, 
				null);
	}

	/**
	 * Does nothing if the view is absent from the layout.
	 */
	private void setButtonIcon(int nViewID, int nResID)
	{
		ImageButton imgBtn = (ImageButton)m_View.findViewById(nViewID);
		if(imgBtn != null)
		{
			imgBtn.setImageResource(nResID);
		}
	}
	
	/**
	 * This and the following helpers each set one fixed selector on the lock, camera or mic
	 * button.
	 */
	private void setButtonIconLockScreen()
	{
		setButtonIcon(R.id.topbar_lockscreen_btn, R.drawable.topbar_lockscreen_locked_selector);
	}

	private void setButtonIconUnLockScreen()
	{
		setButtonIcon(R.id.topbar_lockscreen_btn, R.drawable.topbar_lockscreen_unlocked_selector);
	}
	
	private void setButtonIconCameraNormal()
	{
		setButtonIcon(R.id.topbar_camera_btn, R.drawable.topbar_camera_btn_selector);
	}

	private void setButtonIconCameraOff()
	{
		setButtonIcon(R.id.topbar_camera_btn, R.drawable.topbar_camera_off_btn_selector);
	}

	private void setButtonIconCameraDisable()
	{
		setButtonIcon(R.id.topbar_camera_btn, R.drawable.topbar_camera_disable_btn_selector);
	}
	
	private void setButtonIconMicNormal()
	{
		setButtonIcon(R.id.topbar_mic_btn, R.drawable.topbar_mic_btn_selector);
	}

	private void setButtonIconMicOff()
	{
		setButtonIcon(R.id.topbar_mic_btn, R.drawable.topbar_mic_off_btn_selector);
	}

	private void setButtonIconMicDisable()
	{
		setButtonIcon(R.id.topbar_mic_btn, R.drawable.topbar_mic_disable_btn_selector);
	}
	
	/**
	 * The top bar ignores changes of sync user, playing user, chairman, privilege and window
	 * status; these overrides do nothing.
	 */
	@Override
	public void onSyncUserIDChange(int dwOldUserID, int dwNewUserID) 
	{
	}

	@Override
	public void onWRFPlayingUserIDChange(int dwOldPlayingUserID, int dwNewPlayingUserID) {
	}

	@Override
	public void onChairManChange(boolean bIsActualSet) {
	}

	@Override
	public void onUserPrivilegeChange(int dwNewPrivilegeLogic) {
	}

	@Override
	public void onSetWindowStatus(String strDocID, int nStatus) {
	}
	
	/**
	 * Acts on two message types only: user status changes and document view switches; any other
	 * type is ignored.
	 */
	@Override
	public void onBroadMessage(int nMsgType, int dwFrom, long dwData, Object pPacket)
	{
		if(nMsgType == SyncMgr.BWM_USER_STATUS) // 用户状态变化
		{
			// Only status changes of the local user affect the top bar.
			if(dwFrom != MeetingMgr.myUserID())
				return;
			
			UserStatusMgr.UserStatusChange uChange = (UserStatusMgr.UserStatusChange)pPacket;
			
			{// 检查麦克风状态变化
				// Bit 0 of the status word is treated as the mic and bit 1 as the camera,
				// comparing new against old. For example, old 1 and new 3 leaves the mic icon
				// alone and refreshes only the camera icon.
				boolean bIsMicOn = (uChange.dwStatus & 1) == 1;
				boolean bIsMicEnabled = (uChange.dwOldStatus & 1) == 1;
				if(bIsMicOn != bIsMicEnabled)
					checkMicPermission();
			}
			
			{// 检查摄像头状态变化
				boolean bIsCameraOn = (uChange.dwStatus & 2) == 2;
				boolean bIsCameraEnabled = (uChange.dwOldStatus & 2) == 2;
				if(bIsCameraOn != bIsCameraEnabled)
					checkCameraPermission();
			}
		}
		else if(nMsgType == SyncMgr.BWM_DOCVIEW_SWITCH) // 当前文档切换
			onDocViewSwitch();
	}

	/**
	 * Meeting mode changes do not affect the top bar.
	 */
	@Override
	public void onSetMeetingMode(byte byMeetingMode) {
	}
	
	/**
	 * Shows the active document's name, or hides the bar and clears the name when none is active;
	 * setDocNameLayoutShowHide can still hide it in video or desktop-share mode.
	 */
	private void onDocViewSwitch()
	{
		RemoteDocument rDoc = DocManger.getInstance().getActiveDoc();
		if(rDoc != null)
		{
			setDocNameLayoutShowHide(true);
			setDocName(rDoc.getDocumentName());
		}
		else
		{
			setDocNameLayoutShowHide(false);
			setDocName("");
		}
	}
	
	/**
	 * Sets the lock icon from MeetingLockMgr's current lock state.
	 */
	public void onLockClassChanged()
	{
		if(MeetingLockMgr.getInstance().isMeetingLocked())
			setButtonIconLockScreen();
		else
			setButtonIconUnLockScreen();
	}
	
	/**
	 * Same result as calling checkCameraPermission and checkMicPermission directly, since each of
	 * those repeats its permission test.
	 */
	public void checkCameraAndMicPermission()
	{
		if(!PermissionUtil.getCameraPermissionResult())
			setButtonIconCameraDisable();
		else
			checkCameraPermission();
		
		if(!PermissionUtil.getMicPermissionResult())
			setButtonIconMicDisable();
		else
			checkMicPermission();
	}
	
	private void checkCameraPermission()
	{
		if(!PermissionUtil.getCameraPermissionResult()) // 无相机权限
			setButtonIconCameraDisable();
		else
		{
			UserMgr islogicMgr = UserMgr.getInstance();
			UserMgr.UserMediaState uState = islogicMgr.getVideoState(0);
			// Unknown, uninstalled and disabled all show the off icon and enabled shows the normal
			// one; any other state leaves the current icon unchanged.
			if(uState == UserMgr.UserMediaState.STATE_UNKNOWN || uState == UserMgr.UserMediaState.STATE_UNINSTALLED)
				setButtonIconCameraOff();
			else if(uState == UserMgr.UserMediaState.STATE_DISABLED)
				setButtonIconCameraOff();
			else if(uState == UserMgr.UserMediaState.STATE_ENABLED)
				setButtonIconCameraNormal();
		}
	}
	
	private void checkMicPermission()
	{
		if(!PermissionUtil.getMicPermissionResult())
			setButtonIconMicDisable();
		else
		{
			UserMgr islogicMgr = UserMgr.getInstance();
			// Same mapping as for the camera; onTimer calls this on every tick in which the
			// talking animation is not drawn.
			UserMgr.UserMediaState uState = islogicMgr.getAudioState(0);
			if(uState == UserMgr.UserMediaState.STATE_UNKNOWN 
					|| uState == UserMgr.UserMediaState.STATE_UNINSTALLED)
				setButtonIconMicOff();
			else if(uState == UserMgr.UserMediaState.STATE_DISABLED)
				setButtonIconMicOff();
			else if(uState == UserMgr.UserMediaState.STATE_ENABLED)
				setButtonIconMicNormal();
		}
	}
}
