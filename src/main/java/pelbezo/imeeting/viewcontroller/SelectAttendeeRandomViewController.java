/*
 * Drives the random-attendee selection overlay. Events from outside (onStartRandom,
 * onRandomUserList, onRandomUserResult, onRandomAttendeeGoodAnswer, onStopRandom, onEndRandom)
 * move m_nState through init, rolling, result, selected, praise and too-few, and adjustUI redraws
 * the panels for each state, with one layout for the student view and another for assistant or
 * teacher-pad mode. A java.util.Timer posts message 300 every 300 ms and message 100 every 100 ms
 * to a main-thread Handler. onTimer uses 300 to slide names from m_AnimateUserList across four
 * rotating header slots and then settle on the result, and uses 100 to step the ribbon and star
 * effects through the m_IntervalTime counter. Once a user is selected, setUserStatus runs a
 * delayed chain of avatar states showing that user's connection state, and onBroadMessage
 * re-checks that state whenever that user joins, leaves or changes status flags.
 */
package pelbezo.imeeting.viewcontroller;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import pelbezo.common.BaseActivity;
import pelbezo.common.CircleImageView;
import pelbezo.common.TextBannerView;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.AssistantActivity;
import pelbezo.imeeting.AudioMgr;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MainActivity;
import pelbezo.imeeting.MainActivityTeacherHD;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.SelectAttendeeMgr;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.UserStatusMgr;
import pelbezo.imeeting.VPSoundEffectPlayerMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.mtmgr.PDU.SelectAttendeePDU;

/**
 * Receives broadcasts through onBroadMessage only while registered, which runs from initOnCreate
 * until leaveMeeting.
 */
public class SelectAttendeeRandomViewController implements SyncMgr.IMsgStation {
	private IMainActivity m_pIMainActivity = null;
	private View m_View = null;
	private ViewGroup m_ViewBox = null;
	
	/**
	 * Full roster from onRandomUserList. While rolling, it refills m_AnimateUserList each time
	 * that queue runs dry, so the names loop for as long as the roll lasts.
	 */
	private ArrayList<LocalAttendeeInfo> m_RandomUserList = new ArrayList<LocalAttendeeInfo>();
	/**
	 * Queue read from the front by getNextAnimateUser, one entry per 300 ms tick. In result state
	 * it holds only the three closing names built by onRandomUserResult.
	 */
	private ArrayList<LocalAttendeeInfo> m_AnimateUserList = new ArrayList<LocalAttendeeInfo>();
	
	/**
	 * Layout ids of the four header slots, added in initOnCreate. animateUser takes them in turn.
	 */
	private ArrayList<Integer> m_UserHeader = new ArrayList<Integer>();
	/**
	 * Incremented before it is used, so the first slide goes to slot index 1. After five slides
	 * the index is 5, and 5 % 4 picks slot 1 again.
	 */
	private int m_nHeaderIndex = 0;
	
	/**
	 * Start time of the last session accepted in onStartRandom. A repeated start carrying the same
	 * value keeps the earlier show or hide choice. cleanRandom(false) sets it back to 0.
	 */
	private int m_dwStartTime = 0;
	
	/**
	 * Only adjustUI, onRandomUserResult and onRandomAttendeeGoodAnswer set these states.
	 * STATE_RANDOM_TOO_FEW has its own layout only in the teacher branch of adjustUI.
	 */
	public static int STATE_RANDOM_INIT       = 1;
	public static int STATE_RANDOM_ING        = 2;
	public static int STATE_RANDOM_RESULT     = 3;
	public static int STATE_RANDOM_SELECTED   = 4;
	public static int STATE_RANDOM_PRAISE     = 5;
	public static int STATE_RANDOM_TOO_FEW    = 6;
	private int       m_nState                = STATE_RANDOM_INIT;
	
	//滚动中如果出现开始或结束完成后,要缓m_dwResultNum个位置算完成
	private int       m_dwResultNum           = 0;
	
	
	/**
	 * The chosen attendee, taken from the first result entry. cleanRandom resets only its web id
	 * and nickname.
	 */
	private LocalAttendeeInfo m_SelectUser = new LocalAttendeeInfo();
	
	/**
	 * Records whether the overlay was last shown. onStartRandom reuses it when the same start time
	 * arrives again, and a packup click sets it to false.
	 */
	boolean m_bShowlayter = false;
	
	/**
	 * Tick count of the last accepted packup click, used for a one-second debounce.
	 */
	private int       m_nLastPackupTime       = 0;
	
	/**
	 * Built lazily by showPraiseAnim the first time the praise frames finish, then reused.
	 * m_bStartPraiseAnimSet makes sure it is started only once per praise.
	 */
	private AnimatorSet m_praiseAnimSet;
	private AnimationDrawable m_praiseAnimDrawable;
	/**
	 * Tick count at which the result state first found the queue empty. Zero means no time has
	 * been recorded yet, and cleanRandom sets it back to zero.
	 */
	private int       m_nStopAnimateStart     = 0;
	/**
	 * Counts 100 ms ticks. Values 1 to 5 trigger the ribbon or star effects. It is reset to 0 on
	 * entering prepare-connect, on starting a praise, and at the end of each praise animator.
	 */
	private int       m_IntervalTime          = 0;
		
	/**
	 * The first banner runs during rolling. The second banner runs only in the teacher too-few
	 * layout.
	 */
	private TextBannerView m_TextBannerView;
	private TextBannerView m_TextBannerView2; 
	private boolean m_bStartPraiseAnimSet = false; 
	
	public static int USER_STATUS_NULL = 0;
	public static int USER_STATUS_PREPARECONNECT = 1; 
	public static int USER_STATUS_CHECKCONNECT = 2; 
	public static int USER_STATUS_CONNECTING = 3;
	public static int USER_STATUS_SPEAKING = 4;
	public static int USER_STATUS_NOSPEAKER = 5;
	public static int USER_STATUS_OFFLINE = 6;
	/**
	 * Current stage of the avatar overlay for the selected user. It is changed only through
	 * setUserStatus and checkUserStatus.
	 */
	private int m_nUserStatus = USER_STATUS_NULL;
	
	Timer m_RandomTimer = null; 
	TimerTask m_RandomTimerTask = null;
	TimerTask m_RandomTimerTaskAnim = null;
	/**
	 * Main-thread Handler that receives both timer messages. stopTimer sets it to null so a timer
	 * task already running finds no handler and posts nothing.
	 */
	Handler m_RandomTimeoutHandler = null;
	
	/**
	 * 64-bit tick count of when the last connecting sound was scheduled. Zero, as after
	 * leaveMeeting, means the next sound and the move to speaking both get extra delay.
	 */
	private long m_nLastPlaySoundTime = 0;
	
	/**
	 * Inner class, so every instance is tied to this controller. A ullWebID of 0 marks an empty
	 * entry.
	 */
	public class LocalAttendeeInfo {
		public String strNickName = new String();
		public long ullWebID      = 0;
		public int  dwUserID      = 0;
		
		/**
		 * ullWebID is assigned first because the user-id lookup on the next lines reads that
		 * field.
		 */
		public void setUserInfo(SelectAttendeePDU.AttendeeInfo Info)
		{
			this.ullWebID      = Info.ullWebID;
			this.strNickName   = Info.strNickName;
			this.dwUserID      = UserMgr.getInstance().getUserIDByWebUserID(ullWebID);
		}
	}
	
	/**
	 * Removes and returns the head of the queue. When rolling and the queue is empty, it first
	 * copies in the whole roster. In any other state, or when the roster is empty, it returns a
	 * fresh entry with web id 0, which onTimer treats as nothing to animate.
	 */
	public  LocalAttendeeInfo getNextAnimateUser()
	{
		LocalAttendeeInfo Lai =  new LocalAttendeeInfo();
		
		if (m_nState == STATE_RANDOM_ING)
		{
			//滚动中,如果用户队列为空了,放入资源用户
			if(m_AnimateUserList.size() == 0)
				m_AnimateUserList.addAll(m_RandomUserList);
		}
		
		if (m_AnimateUserList.size() != 0)
		{
			LocalAttendeeInfo result = m_AnimateUserList.get(0);
			m_AnimateUserList.remove(0);
			
			Lai = result;
		}
		
		return Lai;
	}
	
	
	/**
	 * Skips the slide while the main activity reports that it is paused. Otherwise it fills the
	 * next header slot through showUser and replaces any running animation with a linear
	 * horizontal slide of dWidth pixels, where a negative value moves left. Requires initOnCreate
	 * to have filled m_UserHeader, since the slot is chosen modulo its size.
	 */
	private void animateUser(final LocalAttendeeInfo AttendeeInfo, float dWidth, long duration)
	{
		if (iMeetingApp.getInstance().getMainActivity() != null && iMeetingApp.getInstance().getMainActivity().isPause())
			return;

		m_nHeaderIndex++;
		Integer integerId = m_UserHeader.get(m_nHeaderIndex % m_UserHeader.size());
		
		RelativeLayout  rl = (RelativeLayout)m_View.findViewById(integerId);
		
		//显示头像
		showUser(AttendeeInfo, rl, null);
		rl.clearAnimation();
		
		TranslateAnimation animation = new TranslateAnimation(0.f, dWidth, 0.f, 0.f);
		animation.setDuration(duration);
		animation.setInterpolator(new LinearInterpolator());
		
		// Fill-after keeps the slot at its end position until the next slide in the same slot
		// clears it.
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {				
			}
			
		});
		
		
		rl.startAnimation(animation);
	}

	/**
	 * Cancels the Timer and both tasks, then drops the handler reference. The timer tasks read the
	 * handler into a local and check it for null before posting.
	 */
	public void stopTimer() {
		if(m_RandomTimer != null) {
			m_RandomTimer.cancel();
			m_RandomTimer = null;
		}
		if(m_RandomTimerTask != null) {
			m_RandomTimerTask.cancel();
			m_RandomTimerTask = null;
		}
		
		if(m_RandomTimerTaskAnim != null) {
			m_RandomTimerTaskAnim.cancel();
			m_RandomTimerTaskAnim = null;
		}
		
		if(m_RandomTimeoutHandler != null) {
			m_RandomTimeoutHandler = null;
		}
	}

	/**
	 * Starts by calling stopTimer, so calling it twice never stacks tasks. The Handler binds to
	 * the calling thread's Looper, and onTimer touches views, so the caller must be on the UI
	 * thread, as the delayed runnables in onStartRandom are.
	 */
	public void startTimer(){
		stopTimer(); 
		
		if (m_RandomTimer != null) {
			m_RandomTimer.cancel();
			m_RandomTimer = null;
		}
		// stopTimer has just set the timer to null, so this line always creates a new Timer.
		if(m_RandomTimer == null) {
			m_RandomTimer = new Timer(); 
		}  
		m_RandomTimeoutHandler = new Handler() {  
			public void handleMessage(Message msg) {  
				super.handleMessage(msg);  
				onTimer(msg.what);   
			}  
		}; 
		
		if(m_RandomTimerTask == null) {  
			m_RandomTimerTask = new TimerTask() {  
				@Override  
				public void run() { 
					Message message = new Message(); 
					// What 300 selects the name-rolling branch of onTimer.
					message.what = 300; 
					Handler handler = m_RandomTimeoutHandler;
					if (handler != null)
						handler.sendMessage(message);
				}  
			};  
			// The first run fires at once and later runs follow every 300 ms.
			m_RandomTimer.schedule(m_RandomTimerTask, 0, 300);  //300ms执行一次
		}  
		
		if(m_RandomTimerTaskAnim == null) {   
			m_RandomTimerTaskAnim = new TimerTask() {   
				@Override   
				public void run() {  
					Message message = new Message(); 
					// What 100 selects the ribbon and star branch of onTimer.
					message.what = 100;     
					Handler handler = m_RandomTimeoutHandler;
					if (handler != null)
						handler.sendMessage(message);
				}   
			};   
			// The first run fires after 100 ms, then every 100 ms.
			m_RandomTimer.schedule(m_RandomTimerTaskAnim, 100, 100);  //100ms执行一次
		}  
	}
	/**
	 * Must run before any other method, because every view lookup goes through m_View. The overlay
	 * starts invisible, and the banner texts depend on whether the app is in student mode or one
	 * of the two teacher modes.
	 */
	public void  initOnCreate(View view)
	{
		m_View = view; 
		m_View.setVisibility(View.INVISIBLE);
		m_ViewBox = (ViewGroup)view.getParent();
		m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
		
		m_UserHeader.add(R.id.user_1);
		m_UserHeader.add(R.id.user_2);
		m_UserHeader.add(R.id.user_3);
		m_UserHeader.add(R.id.user_4);
		
		List<String> bannerData = new ArrayList<String>();
		if(!iMeetingApp.getInstance().isAssistantMode() && !iMeetingApp.getInstance().isTeacherPadMode()) {
			bannerData.add("快选我，快选我~");
			bannerData.add("emmm~  祝我好运~");
			bannerData.add("嘟声后，才可与老师通话哦~");
		} else {
			bannerData.add("点击选TA按钮，即可以锁定选人哦～");
			bannerData.add("学生回答后点击表扬TA，及时鼓励哦～");
			bannerData.add("嘟声后，将打开选中学生麦克风");
		}
		m_TextBannerView =  (TextBannerView) m_View.findViewById(R.id.random_text_textview);
		m_TextBannerView.setDatas(bannerData);
		// Both banners stay stopped until adjustUI enters the rolling or too-few layout.
		m_TextBannerView.stopViewAnimator();
		
		m_TextBannerView2 =  (TextBannerView) m_View.findViewById(R.id.random_text_textview2);
		m_TextBannerView2.setDatas(bannerData);
		m_TextBannerView2.stopViewAnimator();
		
		setClickListen(R.id.button_random_packup,  m_View);
		
		// The end, select and praise buttons get listeners only in assistant or teacher-pad mode.
		// The student view wires only packup.
		if (iMeetingApp.getInstance().isAssistantMode() || iMeetingApp.getInstance().isTeacherPadMode())
		{
			setClickListen(R.id.button_random_end,  m_View);
			setClickListen(R.id.button_select_him,  m_View);
			setClickListen(R.id.button_praise,  m_View);
		}
		
		// A clickable root takes touches itself, so taps on the overlay do not reach the views
		// beneath it.
		m_View.setClickable(true);
		
		SyncMgr.getInstance().registerMsgStation(this);
	}
	
	public void leaveMeeting(){
		// Zeroing the timestamp makes the next connecting sound take the longer first-time delays
		// in setUserStatus.
		m_nLastPlaySoundTime = 0;
		SyncMgr.getInstance().unRegisterMsgStation(this);
	}
	
	/**
	 * With bclean true it keeps m_dwStartTime and m_bShowlayter, so a repeated start with the same
	 * time restores the earlier show or hide choice. onEndRandom passes false, which forgets both.
	 * It also cancels any pending auto-close.
	 */
	public void cleanRandom(boolean bclean)
	{
		m_nStopAnimateStart = 0;
		m_RandomUserList.clear();
		m_AnimateUserList.clear();
		m_SelectUser.ullWebID = 0; 
		m_SelectUser.strNickName = "";
		adjustUI(STATE_RANDOM_INIT);
		stopTimer();
		
		CircleImageView cImage = (CircleImageView) m_View.findViewById(R.id.circleImageView);
		cImage.stopAnim();
		
		hideLayer();
		if(!bclean) {
			m_dwStartTime = 0; 
			m_bShowlayter = false;
		}
		m_autoCloseHandler.removeCallbacks(m_autoCloseRunnable);
	}
	
	/**
	 * One listener per button, which branches on the clicked view id. Each id passed here must
	 * refer to a Button, because of the cast.
	 */
	private void setClickListen(int viewId, View parentView)
	{
		Button blackBtn = (Button)parentView.findViewById(viewId);
		blackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.button_random_packup)
				{
					onBtnClickRandomPackup();
				} else if (id == R.id.button_random_end) {
					// In the too-few state the session ends without the confirmation dialog.
					if (m_nState == STATE_RANDOM_TOO_FEW)
						onBtnClickRandomEnd(false);
					else
						onBtnClickRandomEnd(true);
				} else if (id == R.id.button_select_him) {
					onBnClickedStop();
				} else if (id == R.id.button_praise) {
					onBtnClickedPraise();
				}
			}
		});
	}
	
	/**
	 * Disables the select button as soon as the stop request is sent, so repeated taps send
	 * nothing more. onStopRandom disables it again when the stop arrives.
	 */
	private void onBnClickedStop()
	{
		SelectAttendeeMgr.getInstance().randomSelectStop();
		setSelectHimBtnEnable(false);
	}
	
	/**
	 * Returns quietly when the layout has no praise button. When disabled, the text is grey
	 * #999999.
	 */
	private void setBtnPraiseEnable(boolean enable)
	{
		Button btn = (Button)m_View.findViewById(R.id.button_praise);
		if(btn == null)
		  return;
		
		if (enable)
		{
			btn.setEnabled(true);
			btn.setTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_text_w));
		}
		else
		{
			btn.setEnabled(false);
			btn.setTextColor(Color.rgb(0x99, 0x99, 0x99));
		}
	}
	
	private void onBtnClickedPraise()
	{
		SelectAttendeeMgr.getInstance().goodAnswer();
		setBtnPraiseEnable(false);
	}
	
	/**
	 * Asks the manager to end the session. Then, if a selected user can be resolved to a local id
	 * greater than 0, it clears status flags 1 and 2 from that user where they are set.
	 */
	private void endRandomSelect() {
		SelectAttendeeMgr.getInstance().endRandomSelect();
		
		if (m_SelectUser.ullWebID > 0)
		{
			int selectUserID = UserMgr.getInstance().getUserIDByWebUserID(m_SelectUser.ullWebID);
			if (selectUserID > 0)
			{
				if (UserStatusMgr.getInstance().hasUserStatus(selectUserID, 1))
				{
					UserStatusMgr.getInstance().disableUserStatus(selectUserID, 1);
				}
				
				if (UserStatusMgr.getInstance().hasUserStatus(selectUserID, 2))
				{
					UserStatusMgr.getInstance().disableUserStatus(selectUserID, 2);
				}
			}
		}	
	}
	/**
	 * Does nothing without a main activity. With showTip, only the dialog's confirm button ends
	 * the session, and cancel only closes the dialog.
	 */
	public void onBtnClickRandomEnd(boolean showTip)
	{
		if(m_pIMainActivity==null)
		{
			return;
		}
		
		if (showTip) {
			iMeetingApp.getInstance().dialogBox("确定结束随机选人活动吗？", null, "确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					endRandomSelect();
				}
			}, "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}, null, null);
		} else {
			endRandomSelect();
		}
	}
	
	public void onTooFew()
	{
		adjustUI(STATE_RANDOM_TOO_FEW);
	}
	
	/**
	 * Ignores clicks less than 1000 ms after the last accepted one. Example: clicks at tick 5000
	 * and 5600 run once. It shows the toolbar entry so the overlay can be reopened, and clears the
	 * show flag so a repeated start with the same time stays hidden.
	 */
	private void onBtnClickRandomPackup()
	{
		int nowtime = VPUtils.getTickCount();
		if (nowtime - m_nLastPackupTime < 1000)
			return;
		m_nLastPackupTime = nowtime;
		
		if (m_pIMainActivity != null)
			m_pIMainActivity.getDownToolViewController().setToolBtnSelectAttendeeShowHide(true);
		
		this.m_bShowlayter = false;
		hideLayer();
		
		VPLog.logI("- onBtnClickRandomPackup()");
	}
	
	/**
	 * The text view gets the full nickname, while the bitmap gets at most its last two characters.
	 * Example: "ABCDE" is drawn as "DE", and "AB" is drawn unchanged.
	 */
	private void showUser(LocalAttendeeInfo AttendeeInfo, RelativeLayout randomResult, String url)
	{
		String nickName = AttendeeInfo.strNickName;
		
		//头像上只显示昵称的最后两个字
		if (nickName.length() > 2) {
			nickName = nickName.substring(nickName.length() - 2);
		}
		
		Bitmap bitmap0;
		bitmap0 = SelectAttendeeMgr.getInstance().createBitmap(AttendeeInfo.ullWebID, nickName, (int)VPUtils.dip2px(60), (int)VPUtils.dip2px(60), (int)VPUtils.dip2px(20), null);
		
		CircleImageView cImage = (CircleImageView) randomResult.findViewById(R.id.userheader);
		cImage.setImageBitmap(bitmap0);
		
		TextView textView = (TextView)randomResult.findViewById(R.id.username);
		textView.setText(AttendeeInfo.strNickName.toCharArray(), 0, AttendeeInfo.strNickName.length());
	}
	
	/**
	 * Has effect only while rolling. It stops and redraws all four header slots.
	 */
	public void clearAllAnimations() {
		// 只有滚动中的时候才有效果
		if (m_nState != STATE_RANDOM_ING) {
			return;
		}
		
		for(int i=0; i < m_UserHeader.size(); i++) {
			Integer integerId = m_UserHeader.get(i);
			RelativeLayout rl = (RelativeLayout)m_View.findViewById(integerId);
			rl.clearAnimation();
			rl.invalidate();
		}
	}
	
	private void setSelectHimBtnEnable(boolean enable)
	{
		Button btn = (Button)m_View.findViewById(R.id.button_select_him);
		if (btn == null)
			return;
		
		btn.setEnabled(enable);
		if (enable)
		{
			btn.setTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_text_w));
		}
		else
		{
			btn.setTextColor(Color.rgb(0x99, 0x99, 0x99));
		}
	}
	
	/**
	 * Stores nState and shows the panels for it. In the student branch every state other than init
	 * and rolling falls to the result panel, too-few included. In the teacher branch the packup
	 * button is removed and the end button takes its place below the visible panel.
	 */
	private void adjustUI(int nState)
	{
		if(!iMeetingApp.getInstance().isAssistantMode() && !iMeetingApp.getInstance().isTeacherPadMode()) {
			m_nState = nState;
			
			RelativeLayout randomIng      = (RelativeLayout)m_View.findViewById(R.id.random_ing);
			RelativeLayout randomResult   = (RelativeLayout)m_View.findViewById(R.id.random_selected);
			ImageView      m_praiseImg    = (ImageView)m_View.findViewById(R.id.random_praise);
			Button         packupButton   = (Button)m_View.findViewById(R.id.button_random_packup);
			int relativeId = R.id.random_ing;
			
			// Set to false only for init, so every other state shows the button anchored under
			// relativeId.
			boolean showpackupbtn = true;
			// Init hides every panel and every header slot and resets the avatar overlay.
			if (nState == STATE_RANDOM_INIT)
			{
				randomIng.setVisibility(View.INVISIBLE);
				randomResult.setVisibility(View.INVISIBLE);
				m_praiseImg.setVisibility(View.INVISIBLE);
				setUserStatus(USER_STATUS_NULL);
				m_TextBannerView.stopViewAnimator();
				showpackupbtn = false;
				
				//把头像清除掉.
				for(int i=0; i < m_UserHeader.size(); i++) {
					Integer integerId = m_UserHeader.get(i);
					RelativeLayout rl = (RelativeLayout)m_View.findViewById(integerId);
					rl.clearAnimation();
					rl.setVisibility(View.INVISIBLE);
					rl.invalidate();
				}
			}
			else if (nState == STATE_RANDOM_ING)
			{
				randomIng.setVisibility(View.VISIBLE);
				randomResult.setVisibility(View.INVISIBLE);
				m_praiseImg.setVisibility(View.INVISIBLE);
				setUserStatus(USER_STATUS_NULL);
				relativeId = R.id.random_ing;
				
				//把头像清除掉.
				for(int i=0; i < m_UserHeader.size(); i++) {
					Integer integerId = m_UserHeader.get(i);
					RelativeLayout rl = (RelativeLayout)m_View.findViewById(integerId);
					rl.clearAnimation();
					rl.setVisibility(View.INVISIBLE);
					rl.invalidate();
				}
				
				TextBannerView batTextBannerView =  (TextBannerView) m_View.findViewById(R.id.random_text_textview);
				batTextBannerView.setVisibility(View.VISIBLE);
				
				m_TextBannerView.stopViewAnimator();
				m_TextBannerView.startViewAnimator();
			}
			else
			{
				randomIng.setVisibility(View.INVISIBLE);
				m_TextBannerView.stopViewAnimator();
				randomResult.setVisibility(View.VISIBLE);
				relativeId = R.id.random_selected;
				
				showRandomSelected();
			}
			
			if (showpackupbtn)
			{
				// addRule replaces any earlier BELOW anchor, so the button moves under whichever
				// panel is currently visible.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) packupButton.getLayoutParams();
				//排在当前显示的区域下方
				params.addRule(RelativeLayout.BELOW, relativeId);
				packupButton.setVisibility(View.VISIBLE);
				packupButton.setLayoutParams(params);
			} else {
				packupButton.setVisibility(View.INVISIBLE);
			}
		} else {
			m_nState = nState;
			
			RelativeLayout randomIng      = (RelativeLayout)m_View.findViewById(R.id.random_ing);
			RelativeLayout randomBootom   = (RelativeLayout)m_View.findViewById(R.id.random_nouser_bottom);
			RelativeLayout randomResult   = (RelativeLayout)m_View.findViewById(R.id.random_selected);
			ImageView      m_praiseImg    = (ImageView)m_View.findViewById(R.id.random_praise);
			Button         packupButton   = (Button)m_View.findViewById(R.id.button_random_packup);
			// GONE removes packup from layout measurement, not just from view, in both teacher
			// modes.
			if (packupButton.getVisibility() != View.GONE)
				packupButton.setVisibility(View.GONE);
			TextView title = (TextView)m_View.findViewById(R.id.random_textview);
			title.setText("随机选人");
			
			//下面的按钮来源变化了,需要显示出来
			Button endButton   = (Button)m_View.findViewById(R.id.button_random_end);
			int relativeId = R.id.random_ing;
			
			boolean showpackupbtn = true;
			// Init also hides the too-few bottom panel and the end button.
			if (nState == STATE_RANDOM_INIT)
			{
				randomIng.setVisibility(View.INVISIBLE);
				randomResult.setVisibility(View.INVISIBLE);
				m_praiseImg.setVisibility(View.INVISIBLE);
				randomBootom.setVisibility(View.INVISIBLE);
				setUserStatus(USER_STATUS_NULL);
				m_TextBannerView.stopViewAnimator();
				m_TextBannerView2.stopViewAnimator();
				showpackupbtn = false;
				
				//把头像清除掉.
				for(int i=0; i < m_UserHeader.size(); i++) {
					Integer integerId = m_UserHeader.get(i);
					RelativeLayout rl = (RelativeLayout)m_View.findViewById(integerId);
					rl.clearAnimation();
					rl.setVisibility(View.INVISIBLE);
					rl.invalidate();
				}
			}
			else if (nState == STATE_RANDOM_ING)
			{
				// Rolling swaps in the start background, shows an enabled select button and hides
				// praise until a result arrives.
				ImageView bgFlagImageView = (ImageView) m_View.findViewById(R.id.random_bg_flag);
				bgFlagImageView.setImageResource(R.drawable.bg_pop_ksqd);
				randomIng.setVisibility(View.VISIBLE);
				randomResult.setVisibility(View.INVISIBLE);
				m_praiseImg.setVisibility(View.INVISIBLE);
				randomBootom.setVisibility(View.INVISIBLE);
				setUserStatus(USER_STATUS_NULL);
				relativeId = R.id.random_ing;
				
				Button selectBtn = (Button)m_View.findViewById(R.id.button_select_him);
				if(selectBtn != null) {
					selectBtn.setVisibility(View.VISIBLE);
				}
				setSelectHimBtnEnable(true);
				
				Button PraiseBtn = (Button)m_View.findViewById(R.id.button_praise);
				if(PraiseBtn != null) {
					PraiseBtn.setVisibility(View.INVISIBLE);
				}
				
				TextBannerView batTextBannerView =  (TextBannerView) m_View.findViewById(R.id.random_text_textview);
				batTextBannerView.setVisibility(View.VISIBLE);
				m_TextBannerView.stopViewAnimator();
				m_TextBannerView.startViewAnimator();
				m_TextBannerView2.stopViewAnimator();
			} else if (m_nState == STATE_RANDOM_TOO_FEW) {
				m_TextBannerView.stopViewAnimator();
				m_TextBannerView2.startViewAnimator();
				randomBootom.setVisibility(View.VISIBLE);
				randomIng.setVisibility(View.INVISIBLE);
				randomResult.setVisibility(View.INVISIBLE);
				m_praiseImg.setVisibility(View.INVISIBLE);
				Button selectBtn = (Button)m_View.findViewById(R.id.button_select_him);
				if(selectBtn != null) {
					selectBtn.setVisibility(View.INVISIBLE);
				}
				Button PraiseBtn = (Button)m_View.findViewById(R.id.button_praise);
				if(PraiseBtn != null) {
					PraiseBtn.setVisibility(View.INVISIBLE);
				}
			}
			else
			{
				randomIng.setVisibility(View.INVISIBLE);
				m_TextBannerView.stopViewAnimator();
				m_TextBannerView2.stopViewAnimator();
				randomResult.setVisibility(View.VISIBLE);
				setBtnPraiseEnable(true);
				relativeId = R.id.random_selected;
				Button PraiseBtn = (Button)m_View.findViewById(R.id.button_praise);
				if(PraiseBtn != null) {
					PraiseBtn.setVisibility(View.VISIBLE);
				}
				Button selectBtn = (Button)m_View.findViewById(R.id.button_select_him);
				if(selectBtn != null) {
					selectBtn.setVisibility(View.INVISIBLE);
				}
				setSelectHimBtnEnable(true);
				
				showRandomSelected();
			}
			
			if (showpackupbtn)
			{
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) endButton.getLayoutParams();
				//排在当前显示的区域下方
				params.addRule(RelativeLayout.BELOW, relativeId);
				if (endButton.getVisibility() != View.VISIBLE)
					endButton.setVisibility(View.VISIBLE);
				endButton.setLayoutParams(params);
			} else {
				endButton.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Offline users become OFFLINE, and online users without status flag 1 become NOSPEAKER.
	 * Online users with flag 1 become CONNECTING, unless the current status is PREPARECONNECT,
	 * SPEAKING or NULL, which are kept. In every case the avatar is redrawn. Example: from
	 * CHECKCONNECT, an online user with flag 1 moves to CONNECTING.
	 */
	private void checkUserStatus() {
		if (UserMgr.getInstance().isUserOnlineForSelectAttendee(m_SelectUser.dwUserID)) {
			if (UserStatusMgr.getInstance().hasUserStatus(m_SelectUser.dwUserID, 1)) {
				if (m_nUserStatus != USER_STATUS_PREPARECONNECT &&
					m_nUserStatus != USER_STATUS_SPEAKING &&
					m_nUserStatus != USER_STATUS_NULL) {
					m_nUserStatus = USER_STATUS_CONNECTING;
				}
			} else {
				m_nUserStatus = USER_STATUS_NOSPEAKER;
			}
		} else {
			m_nUserStatus = USER_STATUS_OFFLINE;
		}
		
		setUserStatus(m_nUserStatus);
	}
	
	/**
	 * Stores the status and redraws the 104 dp avatar over the student background before applying
	 * that status's overlay. m_pIMainActivity must be set, because its activity supplies the
	 * background bitmap.
	 */
	private void setUserStatus(int nStatus) {
		m_nUserStatus = nStatus; 
		
			// 生成用户名称
			String nickName = m_SelectUser.strNickName;
			if (nickName.length() > 2) {
				nickName = nickName.substring(nickName.length() - 2);
			}
			// 获取背景图
			Bitmap backImage = VPUtils.getBitmapRes(m_pIMainActivity.getActivity(), R.drawable.img_student);
	
			// 随机显示名称
			Bitmap bitmap= SelectAttendeeMgr.getInstance().createBitmap(m_SelectUser.ullWebID, nickName, (int) VPUtils.dip2px(104), (int) VPUtils.dip2px(104), (int) VPUtils.dip2px(35), backImage);
			
			CircleImageView cImage = (CircleImageView) m_View.findViewById(R.id.circleImageView);
			cImage.setImageBitmap(bitmap);
			if (m_nUserStatus == USER_STATUS_NULL) {
				cImage.setShowMask(false);
				cImage.stopAnim();
				cImage.setText("");
				cImage.setFrontBitmap(null);
			} else if (m_nUserStatus == USER_STATUS_PREPARECONNECT) {
				//显示光效
				showLightAnim();
				m_IntervalTime = 0;
				new Handler().postDelayed(new Runnable(){
				    public void run() {
				    	if (m_nUserStatus == USER_STATUS_PREPARECONNECT) {
				    		setUserStatus(USER_STATUS_CHECKCONNECT);
				    	}
				    }
				 }, 1000);
			} else if (m_nUserStatus == USER_STATUS_CHECKCONNECT) {
				checkUserStatus();
			} else if (m_nUserStatus == USER_STATUS_CONNECTING) {
				cImage.setShowMask(true);
				cImage.stopAnim();
				cImage.setText("连麦中");
				boolean needDelay = false; 
				
				if(m_SelectUser.dwUserID == MeetingMgr.myUserID()){
					long tickCount = VPUtils.getTickCount64(); 
					if(tickCount - m_nLastPlaySoundTime > 1500) {
						if(m_nLastPlaySoundTime ==0 ) {
							needDelay = true; //播放语音时间
						}
						new Handler().postDelayed(new Runnable(){
						    public void run() {
						    	VPSoundEffectPlayerMgr.getInstance().playSound(4);
						    }
						 }, needDelay? 1500 : 0);
						// Records when the sound was scheduled, not when it plays.
						m_nLastPlaySoundTime = VPUtils.getTickCount64(); 
					}
				}
				
				// Advances only if the status is still CONNECTING when the delay ends, so a status
				// set in between wins.
				new Handler().postDelayed(new Runnable(){
				    public void run() {
				    	if (m_nUserStatus == USER_STATUS_CONNECTING) {
				    		setUserStatus(USER_STATUS_SPEAKING);
				    	}
				    }
				 }, needDelay? 3500 : 2000); //延时后再更新状态
				
			} else if (m_nUserStatus == USER_STATUS_SPEAKING) {
				cImage.setShowMask(true);
				cImage.stopAnim();
				cImage.setText("");
				
				List<Integer> list = new ArrayList<Integer>();
				list.add(R.drawable.icon_talking);
				list.add(R.drawable.icon_talking_1);
				list.add(R.drawable.icon_talking_2);
				list.add(R.drawable.icon_talking_3);
				
				cImage.setImages(list);
				cImage.setIntervalTime(150L);
				cImage.startAnim();
			} else if (m_nUserStatus == USER_STATUS_NOSPEAKER) {
				cImage.setShowMask(true);
				cImage.stopAnim();
				cImage.setText("已静音");
			} else if (m_nUserStatus == USER_STATUS_OFFLINE) {
				cImage.setShowMask(true);
				cImage.stopAnim();
				cImage.setText("已离线");
			} 
	}
	
	/**
	 * Fills the result panel. The title image differs when the selected user is the local user. In
	 * praise state it restarts the praise frame animation and disables the praise button, and in
	 * every other state the praise image is removed from layout.
	 */
	public  void showRandomSelected()
	{	
		RelativeLayout randomResult = (RelativeLayout) m_View.findViewById(R.id.random_selected);
		
		//内容
		ImageView title = (ImageView) m_View.findViewById(R.id.random_title);
		if(m_SelectUser.dwUserID == MeetingMgr.myUserID())
			title.setImageResource(R.drawable.img_sjxr_font_student_sel);
		else 
			title.setImageResource(R.drawable.img_sjxr_font_student);
		
		TextView nicknameText = (TextView)randomResult.findViewById(R.id.random_result_nickname);
		nicknameText.setText(m_SelectUser.strNickName.toCharArray(), 0, m_SelectUser.strNickName.length());
		
		// 生成用户名称
		String nickName = m_SelectUser.strNickName;
		if (nickName.length() > 2) {
			nickName = nickName.substring(nickName.length() - 2);
		}
		// 获取背景图
		Bitmap backImage = VPUtils.getBitmapRes(m_pIMainActivity.getActivity(), R.drawable.img_student);

		// 随机显示名称
		Bitmap bitmap= SelectAttendeeMgr.getInstance().createBitmap(m_SelectUser.ullWebID, nickName, (int) VPUtils.dip2px(104), (int) VPUtils.dip2px(104), (int) VPUtils.dip2px(35), backImage);
		
		CircleImageView cImage = (CircleImageView) randomResult.findViewById(R.id.circleImageView);
		cImage.setImageBitmap(bitmap);
		
		//表扬
		ImageView m_praiseImg = (ImageView)m_View.findViewById(R.id.random_praise);
		if (m_nState == STATE_RANDOM_PRAISE)
		{
			m_praiseImg.setVisibility(View.VISIBLE);
			
			// The counter starts again at 0, but onTimer advances it only after the praise frames
			// reach their last frame.
			m_IntervalTime = 0;
			m_praiseImg.setBackgroundResource(R.anim.vp_sjxr_praise_anim);
			m_praiseAnimDrawable = (AnimationDrawable) m_praiseImg.getBackground();
		    m_praiseAnimDrawable.start();
		    m_bStartPraiseAnimSet = false; 
		    
		    setBtnPraiseEnable(false);
		}
		else
		{
			m_praiseImg.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Message 300 handles one rolling step or one closing step, and message 100 handles one ribbon
	 * or star step. Both arrive on the main thread through m_RandomTimeoutHandler.
	 */
	private void onTimer(int message) { 
		if(message == 300) {
			LocalAttendeeInfo lai = getNextAnimateUser();
			
			if (lai.ullWebID != 0) {
				int dis = 360 ; // 窗口长度/2
				int result_time = 1200;
				if(m_nState == STATE_RANDOM_RESULT) {
					// Closing slides grow shorter as the queue drains. With m_dwResultNum 3: 2
					// left gives 250 dp over 825 ms, 1 left gives 170 dp over 561 ms, and 0 left
					// gives 90 dp over 297 ms. Rolling slides use 360 dp over 1200 ms.
					dis = 360 - (SelectAttendeeRandomViewController.this.m_dwResultNum - m_AnimateUserList.size()) * 80 - 30; // 窗口长度/2 - 还有多少个头像  - 人像宽度
					double time = dis * 3.3d; //动画速度
					result_time = (int)time; 
				}
				animateUser(lai, -VPUtils.dip2px(dis), result_time);
			} else {
				// An empty entry during rolling happens only with an empty roster and is ignored.
				if (m_nState == STATE_RANDOM_RESULT) {
					// 记录当前状态下第一次执行 + 最后一次动画结束
					if (m_nStopAnimateStart == 0) {
						m_nStopAnimateStart = VPUtils.getTickCount();
					}
					// Fires once, more than 1000 ms after the queue ran dry, because the state
					// leaves RESULT here and stops further matches.
					if (m_AnimateUserList.isEmpty() && m_nStopAnimateStart != 0 && VPUtils.getTickCount() - m_nStopAnimateStart > 1000l) {
						adjustUI(STATE_RANDOM_SELECTED);
						setUserStatus(USER_STATUS_PREPARECONNECT);
					}
				}
			}
		}
		if (message == 100) {
			if (m_nState == STATE_RANDOM_SELECTED) {
				// Ribbons play only during the first three connection stages. The return keeps the
				// praise branch from running on the same tick.
				if (m_nUserStatus == USER_STATUS_PREPARECONNECT ||
					m_nUserStatus == USER_STATUS_CHECKCONNECT ||
					m_nUserStatus == USER_STATUS_CONNECTING) {
					// Counter values 1 to 5 start ribbons 1 to 5 in turn, about 100 ms apart.
					// Higher values do nothing.
					if (this.m_IntervalTime == 1) {
						ImageView imageView = (ImageView) m_View.findViewById(R.id.random_ribbon1);
						getMoveInAnimatorSet(imageView, -VPUtils.dip2px(20), 0, VPUtils.dip2px(10), 0).start();
					}
					if (this.m_IntervalTime == 2) {
						ImageView imageView = (ImageView) m_View.findViewById(R.id.random_ribbon2);
						getMoveInAnimatorSet(imageView, VPUtils.dip2px(20), 0, VPUtils.dip2px(10), 0).start();
					}
					if (this.m_IntervalTime == 3) {
						ImageView imageView = (ImageView) m_View.findViewById(R.id.random_ribbon3);
						getMoveInAnimatorSet(imageView, -VPUtils.dip2px(10), 0, -VPUtils.dip2px(20), 0).start();
					}
					if (this.m_IntervalTime == 4) {
						ImageView imageView = (ImageView) m_View.findViewById(R.id.random_ribbon4);
						getMoveInAnimatorSet(imageView, VPUtils.dip2px(50), 0, -VPUtils.dip2px(20), 0).start();
					}
					if (this.m_IntervalTime == 5) {
						ImageView imageView = (ImageView) m_View.findViewById(R.id.random_ribbon5);
						getMoveInAnimatorSet(imageView, -VPUtils.dip2px(30), 0, VPUtils.dip2px(40), 0).start();
					}
					
					this.m_IntervalTime++;
					
					return;
				}
			}
			// Requires showRandomSelected to have set m_praiseAnimDrawable. Each tick returns
			// early until the drawable shows its last frame.
			if (m_nState == STATE_RANDOM_PRAISE) {
				int frameCount = m_praiseAnimDrawable.getNumberOfFrames(); 
				if(m_praiseAnimDrawable.getFrame(frameCount - 1) != m_praiseAnimDrawable.getCurrent()) {
					return;
				}
				m_praiseAnimDrawable.stop(); 
				if(m_praiseAnimSet == null) {
					showPraiseAnim();
				}
				// The flag stops the set from restarting after it ends, until the next praise
				// resets the flag.
				if ((m_praiseAnimSet.isRunning() == false) && !m_bStartPraiseAnimSet) {
					m_praiseAnimSet.start();
					m_bStartPraiseAnimSet = true;
				}
				
				// Stars fade in in the order 3, 1, 4, 2, 5 on counter values 1 to 5.
				if (this.m_IntervalTime == 1) {
					ImageView imageView = (ImageView) m_View.findViewById(R.id.random_star3);
					imageView.startAnimation(getFadeInAnimation(imageView));
				}
				
				if (this.m_IntervalTime == 2) {
					ImageView imageView = (ImageView) m_View.findViewById(R.id.random_star1);
					imageView.startAnimation(getFadeInAnimation(imageView));
				}
				
				if (this.m_IntervalTime == 3) {
					ImageView imageView = (ImageView) m_View.findViewById(R.id.random_star4);
					imageView.startAnimation(getFadeInAnimation(imageView));
				}
				
				if (this.m_IntervalTime == 4) {
					ImageView imageView = (ImageView) m_View.findViewById(R.id.random_star2);
					imageView.startAnimation(getFadeInAnimation(imageView));
				}
				
				if (this.m_IntervalTime == 5) {
					ImageView imageView = (ImageView) m_View.findViewById(R.id.random_star5);
					imageView.startAnimation(getFadeInAnimation(imageView));
				}

				this.m_IntervalTime++;
			}
		}
	}
	
	/**
	 * Plays the light frame animation and stops it 1800 ms later through the captured reference.
	 */
	private void showLightAnim() {
		final ImageView lightImageView = (ImageView) m_View.findViewById(R.id.random_light);
		lightImageView.setBackgroundResource(R.anim.vp_sjxr_light_anim);
        final AnimationDrawable animation = (AnimationDrawable) lightImageView.getBackground();
        animation.start();
		
        new Handler().postDelayed(new Runnable(){
		    public void run() {
		    	if (animation != null) {
					animation.stop();
				}
		    }
		 }, 1800);
	}
	
	/**
	 * Builds a 1500 ms set that rotates 0, 30, 0, -30, 0 degrees and scales 1, 1.2, 0.8, but does
	 * not start it. onTimer starts it. It swaps in the final praise image when the set starts, and
	 * chains endPraiseAnim when it ends.
	 */
	private void showPraiseAnim() {
		final ImageView praiseImg = (ImageView)m_View.findViewById(R.id.random_praise);
		
		ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(praiseImg, "rotation", new float[]{ 0.0F, 30.0F, 0.0F, -30.0F, 0.0F });  
		ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(praiseImg, "scaleX", new float[]{ 1.0F, 1.2F, 0.8F });  
		ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(praiseImg, "scaleY", new float[]{ 1.0F, 1.2F, 0.8F });  
		m_praiseAnimSet = new AnimatorSet();
		m_praiseAnimSet.play(rotateAnimator).with(scaleAnimatorX).with(scaleAnimatorY);  
		m_praiseAnimSet.setDuration(1500);
		
		m_praiseAnimSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				praiseImg.setBackgroundResource(R.drawable.img_praise_end);
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				praiseImg.setVisibility(View.VISIBLE);
				m_IntervalTime = 0;
				endPraiseAnim();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
	}
	
	/**
	 * Scales the praise image from 0.8 back to 1 over 1000 ms. At the end it fades the image out
	 * after 1500 ms and schedules the auto-close for the same delay. removeCallbacks first ensures
	 * only one auto-close is pending.
	 */
	private void endPraiseAnim() {
		final ImageView praiseImg = (ImageView)m_View.findViewById(R.id.random_praise);
		
		ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(praiseImg, "scaleX", new float[]{ 0.8F, 1.0F });  
		ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(praiseImg, "scaleY", new float[]{ 0.8F, 1.0F });
		
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(scaleAnimatorX).with(scaleAnimatorY);
		animatorSet.setDuration(1000);
		
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				m_IntervalTime = 0;
				delayHideView(praiseImg, 1500);
				m_autoCloseHandler.removeCallbacks(m_autoCloseRunnable);
				m_autoCloseHandler.postDelayed(m_autoCloseRunnable, 1500);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		
		animatorSet.start();
	}
	
	/**
	 * Moves the view from offset (sx, sy) to (ex, ey) over 500 ms while fading it in, and makes it
	 * visible on start. 200 ms after the end it fades out. Example: ribbon1 starts 20 dp to the
	 * left and 10 dp down from its place.
	 */
	private AnimatorSet getMoveInAnimatorSet(final View view, float sx, float ex, float sy, float ey) {
		ObjectAnimator translateAnimatorX = ObjectAnimator.ofFloat(view, "translationX", new float[]{ sx, ex });  
		ObjectAnimator translateAnimatorY = ObjectAnimator.ofFloat(view, "translationY", new float[]{ sy, ey });
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", new float[]{ 0.0F, 1.0F });
		
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(translateAnimatorX).with(translateAnimatorY).with(alphaAnimator);
		animatorSet.setDuration(500);
		
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				view.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				view.clearAnimation();
				view.setVisibility(View.VISIBLE);
				delayHideView(view, 200);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});

		return animatorSet;
	}
	
	/**
	 * A 150 ms fade-in, followed 50 ms later by a fade-out, so each star only flashes.
	 */
	private Animation getFadeInAnimation(final View view) {
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
		DecelerateInterpolator di = new DecelerateInterpolator();
		aa.setInterpolator(di);
		aa.setDuration(150);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.VISIBLE);
				delayHideView(view, 50);
			}
		});
		
		return aa;
	}
	
	/**
	 * The view is set invisible at the end because, without fill-after, the view's alpha would
	 * snap back once the animation ends.
	 */
	private Animation getFadeOutAnimation(final View view) {
		// 透明动画
		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
		DecelerateInterpolator di = new DecelerateInterpolator();
		aa.setInterpolator(di);
		aa.setDuration(150);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.INVISIBLE);
			}
		});
		
		return aa;
	}
	
	/**
	 * Ignores a null view. It fades the view only if it is still visible when the delay ends, so a
	 * view hidden in the meantime is not animated again.
	 */
	private void delayHideView(final View view, int delay) {
		if(view == null)
			return; 
		
		new Handler().postDelayed(new Runnable(){
			public void run() {
				Animation aa = null; 
				
				if (view.getVisibility() == View.VISIBLE){
					// 延迟后启动透明动画
					aa = getFadeOutAnimation(view);
					view.startAnimation(aa);
				}
			}
		}, delay);
	}
	
	/**
	 * Both branches reset the roster and UI to init, then recheck 50 ms later that the manager
	 * still reports an active session. A new start time shows the overlay, while a repeated time
	 * reuses m_bShowlayter. Example: start at 500 shows; after packup, start 500 stays hidden;
	 * start 600 shows.
	 */
	public void onStartRandom(final int fStartTime)
	{
		//学生端
		if (!iMeetingApp.getInstance().isAssistantMode() && !iMeetingApp.getInstance().isTeacherPadMode()) {
			m_RandomUserList.clear();
			adjustUI(STATE_RANDOM_INIT);
			
			// Students not matching isAttendee2 get no timer and no overlay. Inside, only
			// isAttendee users see the layer, but the toolbar entry is forced visible for every
			// user that reaches this point.
			if(UserMgr.getInstance().isAttendee2()) {
				new Handler().postDelayed(new Runnable(){
					public void run() {
						if(SelectAttendeeMgr.getInstance().isRandom() == true) {
							// 判断现在收到的starttime是否和上次的一致，如果一致而且现在无显示，那么变为显示状态
							boolean bShowlayer = true; 
							if(m_dwStartTime == fStartTime)
								bShowlayer = m_bShowlayter; 
							
							if(bShowlayer) {
								if (UserMgr.getInstance().isAttendee()) {
									Activity activity = m_pIMainActivity.getActivity();
									if (activity instanceof MainActivity) {
										MainActivity mainActivity = (MainActivity) activity;
										if(mainActivity.isFullScreenMode()) {
											mainActivity.exitFullScreen();
										}
									}
									
									showLayer();
								}
								
								// 如果有工具条，强行显示
								if (iMeetingApp.getInstance().getIMainActivity() != null) {
									iMeetingApp.getInstance().getIMainActivity().getDownToolViewController().setToolBtnSelectAttendeeShowHide(true);
								}
							}
							
							// The start time is recorded after the show decision, so the
							// comparison above sees the previous session's value.
							m_dwStartTime = fStartTime;
							startTimer();
						}
					}
				}, 50); 
			}
		} else {
			IMainActivity activity = m_pIMainActivity;
			m_RandomUserList.clear();
			adjustUI(STATE_RANDOM_INIT);
			
			// Passes 4 to these mode switches; onEndRandom passes 0 to the same calls when the
			// session ends.
			if (activity instanceof AssistantActivity) {
				((AssistantActivity)activity).setCurrentActivity(4, true);
			}
			if (activity instanceof MainActivityTeacherHD) {
				((MainActivityTeacherHD) activity).getDocViewController().getDocToolBar().refreshDocToolBarUI(4);
			}
			
			new Handler().postDelayed(new Runnable(){
				public void run() {
					if(SelectAttendeeMgr.getInstance().isRandom() == true) {
						boolean bShowlayer = true; 
						if(m_dwStartTime == fStartTime)
							bShowlayer = m_bShowlayter; 
						
						if(bShowlayer) {
							Activity activity = m_pIMainActivity.getActivity();
							if (activity instanceof MainActivity) {
								MainActivity mainActivity = (MainActivity) activity;
								if(mainActivity.isFullScreenMode()) {
									mainActivity.exitFullScreen();
								}
							}
							
							// An assistant whose current view is 1 gets the overlay hidden instead
							// of shown.
							if (activity instanceof AssistantActivity) {
								if (((AssistantActivity)activity).getCurrentView() == 1) {
									hideLayer();
								} else {
									showLayer();
								}
							} else {
								showLayer();
							}
						}
						
						m_dwStartTime = fStartTime;
						startTimer();
					}
				}
			}, 50); 
		}
	}
	
	/**
	 * Switches to rolling, which clears the header slots and starts the banner, then appends each
	 * attendee to the roster. The roster is not cleared here, only in onStartRandom and
	 * cleanRandom.
	 */
	public void onRandomUserList(ArrayList<SelectAttendeePDU.AttendeeInfo> selectAttendeeList)
	{
		adjustUI(STATE_RANDOM_ING);
		
		for (int i=0; i < selectAttendeeList.size(); i++)
		{
			SelectAttendeePDU.AttendeeInfo Info = selectAttendeeList.get(i);
			
			LocalAttendeeInfo Lai = new LocalAttendeeInfo();
			Lai.ullWebID = Info.ullWebID;
			Lai.strNickName = Info.strNickName;
			Lai.dwUserID = UserMgr.getInstance().getUserIDByWebUserID(Lai.ullWebID);
			
			m_RandomUserList.add(Lai);
		}
	}
	
	/**
	 * If not rolling, it jumps straight to the result panel with no closing slides. If rolling, it
	 * changes the state without a redraw, so the roll continues into the three closing names. The
	 * first result entry becomes m_SelectUser and is set up in the middle of that queue.
	 */
	public void onRandomUserResult(ArrayList<SelectAttendeePDU.AttendeeInfo> selectAttendeeResult)
	{
		if (m_nState != STATE_RANDOM_ING)
		{
			adjustUI(STATE_RANDOM_RESULT);
		}
		else
		{
			m_AnimateUserList.clear();
			// Set directly, not through adjustUI, so the rolling panel stays on screen while the
			// closing slides run.
			m_nState = STATE_RANDOM_RESULT;

			if (selectAttendeeResult.isEmpty()) //提前结束了
				return;
			
			if (selectAttendeeResult.size() == 1) //就一个人
			{
				LocalAttendeeInfo result = new LocalAttendeeInfo();
				result.setUserInfo(selectAttendeeResult.get(0));
				// One result gives [A, A, A].
				m_AnimateUserList.add(result);
				m_AnimateUserList.add(result);
				m_AnimateUserList.add(result);
			}
			else if (selectAttendeeResult.size() == 2)
			{
				LocalAttendeeInfo result = new LocalAttendeeInfo();
				result.setUserInfo(selectAttendeeResult.get(0));
				LocalAttendeeInfo resultAddinOut = new LocalAttendeeInfo();
				resultAddinOut.setUserInfo(selectAttendeeResult.get(1));
				
				// Two results give [B, A, B], with the chosen A in the middle.
				m_AnimateUserList.add(resultAddinOut);
				m_AnimateUserList.add(result);
				m_AnimateUserList.add(resultAddinOut);
			}
			else
			{
				LocalAttendeeInfo resultOut = new LocalAttendeeInfo();
				resultOut.setUserInfo(selectAttendeeResult.get(0));
				LocalAttendeeInfo result = new LocalAttendeeInfo();
				result.setUserInfo(selectAttendeeResult.get(1));
				LocalAttendeeInfo resultIn = new LocalAttendeeInfo();
				resultIn.setUserInfo(selectAttendeeResult.get(2));
				
				// Three or more results give [second, first, third]; entries after the third are
				// not used.
				m_AnimateUserList.add(result);
				m_AnimateUserList.add(resultOut);
				m_AnimateUserList.add(resultIn);
			}
			m_dwResultNum = m_AnimateUserList.size();
		}
		
		if (selectAttendeeResult.size() > 0)
		{
			m_SelectUser.setUserInfo(selectAttendeeResult.get(0));
			
			if (iMeetingApp.getInstance().isAssistantMode() || iMeetingApp.getInstance().isTeacherPadMode())
			{
				SelectAttendeeMgr.getInstance().m_ullRandomOnTopWebID = m_SelectUser.ullWebID;
				SelectAttendeeMgr.getInstance().setM_TheRandomChosenUser(m_SelectUser);
				
				// Only the client that started this selection grants speech. If the user has
				// status flag 64, it allows speech and adds flag 1 when missing, then records the
				// action twice.
				if (SelectAttendeeMgr.getInstance().isMySendRandom())
				{
					//开启音频
					int onTopUserID = UserMgr.getInstance().getUserIDByWebUserID(m_SelectUser.ullWebID); 
					if (UserStatusMgr.getInstance().hasUserStatus(onTopUserID, 64)) {
						AudioMgr.getInstance().allowSpeak(onTopUserID);
						
						//当前点名的人没有表明音频状态的话要自动加上
						if (!UserStatusMgr.getInstance().hasUserStatus(onTopUserID, 1))
						{
							UserStatusMgr.getInstance().enableUserStatus(onTopUserID, 1);
						}
					}
					
    				String strID = String.format("%d", selectAttendeeResult.get(0).ullWebID);
    				
    				// 记录选人活动
    				// 本地选人成功，依次向老师、班级记录一次选人成功
    				TreeMap<String, String> values = new TreeMap<String, String>();
    				values.put("id", SelectAttendeeMgr.getInstance().m_strRandGUID);
    				MeetingMgr.getInstance().addVPActionDataForOther("vprand2", 1, selectAttendeeResult.get(0).ullWebID, values);
    				
    				// The same map is reused, so the second record carries both id and uid.
    				values.put("uid", strID);
    				MeetingMgr.getInstance().addVPActionData("vprand", 1, values);
				}
			}
			
			showRandomSelected();
		}
	}
	
	/**
	 * Sets the state without adjustUI, so the selected layout stays while showRandomSelected
	 * starts the praise frames.
	 */
	public void onRandomAttendeeGoodAnswer()
	{
		m_nState = STATE_RANDOM_PRAISE;
		showRandomSelected();
		VPSoundEffectPlayerMgr.getInstance().playSound(5);
	}
	
	public void onStopRandom()
	{
		if (iMeetingApp.getInstance().isAssistantMode() || iMeetingApp.getInstance().isTeacherPadMode())
			setSelectHimBtnEnable(false);
	}
	
	/**
	 * Both branches clear the session and forget the start time. Students also lose the toolbar
	 * entry and get a notice when key "sn" equals "1". The teacher branches pass 0 back to the
	 * same mode calls used at start.
	 */
	public void onEndRandom(Map<String,String> mapKeys)
	{
		//学生端
		if (!iMeetingApp.getInstance().isAssistantMode() && !iMeetingApp.getInstance().isTeacherPadMode()) {
			cleanRandom(false);
			if (m_pIMainActivity != null)
				m_pIMainActivity.getDownToolViewController().setToolBtnSelectAttendeeShowHide(false);

			String sn = mapKeys.get("sn");
			if (sn != null && sn.equals("1")) {
				m_pIMainActivity.showNotify(1, null);
			}
		} else {
			cleanRandom(false);
			if(m_pIMainActivity != null && m_pIMainActivity instanceof BaseActivity) {
				if (m_pIMainActivity instanceof AssistantActivity) {
					((AssistantActivity)m_pIMainActivity).setCurrentActivity(0, true);
				} else if (m_pIMainActivity instanceof MainActivityTeacherHD) {
					((MainActivityTeacherHD) m_pIMainActivity).getDocViewController().getDocToolBar().refreshDocToolBarUI(0);
				}

			}
		}
	}
	
	/**
	 * Hides the keyboard and closes dialogs before masking in the overlay. If it opens during the
	 * result state, it drops the queued closing names, so onTimer reaches the selected state about
	 * 1000 ms after the stop time recorded here, and it refreshes the avatar status.
	 */
	public void showLayer()
	{
		iMeetingApp.getInstance().hideSoftInput(); 
		iMeetingApp.getInstance().endAllDialogs();
		
		m_bShowlayter = true; 
		m_pIMainActivity.showNotify(2, null);
		MaskViewMgr.getInstance().showLayer(m_View);
		
		if (m_nState == STATE_RANDOM_RESULT) {
			// 记录当前状态下第一次执行 + 最后一次动画结束
			if (m_nStopAnimateStart == 0) {
				m_nStopAnimateStart = VPUtils.getTickCount();
			}
			this.m_AnimateUserList.clear();
			
			if (m_SelectUser.dwUserID != 0) {
				checkUserStatus();
			}
		}
	}
	
	public void hideLayer()
	{
		MaskViewMgr.getInstance().hideLayer(m_View);
	}

	/**
	 * On add, a matching web id gives the selected user their new local id before the redraw. On
	 * status changes, only flags 0x40, 1, 4 and 2 of the selected user are compared. Example: old
	 * 0x41 and new 0x40 differ in flag 1, which re-checks the status in selected or praise state.
	 */
	@Override
	public void onBroadMessage(int nEvent, int dwID, long lParam,
			Object message) {
		if (nEvent == SyncMgr.BWM_ADDUSER) {
			if (UserMgr.getInstance().getWebUserIDByUserID(dwID) == m_SelectUser.ullWebID) {
				m_SelectUser.dwUserID = dwID;
			}
			if(dwID == m_SelectUser.dwUserID) {
				showRandomSelected();
			}
			if (m_nState == STATE_RANDOM_SELECTED || m_nState == STATE_RANDOM_PRAISE) {
				checkUserStatus();
			}
		} else if(nEvent == SyncMgr.BWM_AFTERDELETEUSER) {
			if(dwID == m_SelectUser.dwUserID) {
				showRandomSelected();
			}
			if (m_nState == STATE_RANDOM_SELECTED || m_nState == STATE_RANDOM_PRAISE) {
				checkUserStatus();
			}
		} else if (nEvent == SyncMgr.BWM_USER_STATUS) {
			if (dwID == m_SelectUser.dwUserID) {
				UserStatusMgr.UserStatusChange userStatus = (UserStatusMgr.UserStatusChange)message; 
				boolean bStusSpeak = (userStatus.dwStatus & 0x40) == 0x40;
				boolean bOldSpeak = (userStatus.dwOldStatus & 0x40) == 0x40;
				boolean bStatusAudio = (userStatus.dwStatus & 1) == 1;
				boolean bOldAudio = (userStatus.dwOldStatus & 1) == 1;
				boolean bStusSpeakStauts = (userStatus.dwStatus & 4) == 4;
				boolean bOldSpeakStauts = (userStatus.dwOldStatus & 4) == 4;
				boolean bStatusRequest = (userStatus.dwStatus & 2) == 2;
				boolean bOldRequest = (userStatus.dwOldStatus & 2) == 2;
				
				if (bStusSpeak != bOldSpeak || bStatusAudio != bOldAudio || bStusSpeakStauts != bOldSpeakStauts || bStatusRequest != bOldRequest) {
					if (m_nState == STATE_RANDOM_SELECTED || m_nState == STATE_RANDOM_PRAISE) {
						checkUserStatus();
					}
				}
			}
		}
	}
	
	public Activity getActivity() {
		
		if (m_pIMainActivity != null)
		{
			return m_pIMainActivity.getActivity();
		}
		return null;
	}
	
	/**
	 * Created with the constructing thread's Looper. The runnable ends the session only in a
	 * teacher mode, when this client started the selection and the session is still active.
	 */
	Handler m_autoCloseHandler = new Handler();
	Runnable m_autoCloseRunnable = new Runnable() {
		@Override
		public void run() {
			if ((iMeetingApp.getInstance().isAssistantMode() || iMeetingApp.getInstance().isTeacherPadMode()) &&
				SelectAttendeeMgr.getInstance().isMySendRandom() &&
				SelectAttendeeMgr.getInstance().isRandom()) {
				endRandomSelect();
			}
		}
	};    
}
