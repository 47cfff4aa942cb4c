/*
 * Decides when to show class reminders (late, rest, class over) to attendees, and drives the
 * begin/over buttons for managers and assistant mode. The poll path is onCheckRemind →
 * checkClassRemind → doRemind, which posts delayed show and hide of one child of the view box. The
 * bell path is onClassBeginOver → doRemindBell, which loads the animation frames on a background
 * job and then runs doShowRemindBellView2 on the UI thread with a 9-second countdown. The class
 * state is shared through the SyncMgr window "ClassBeginOver", whose status and extra parameter
 * both sides read. Which reminder was already shown per meeting and session is kept in
 * m_RemindInfoMap, mirrored into the "remind_today" preferences file. setViewBox must be called
 * before anything can appear.
 */
package pelbezo.imeeting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.BackgroundJob;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.integrationevent.AssetsDataMgr;

//上下课提醒
public class RemindMgr {
	/**
	 * Created eagerly when the class is first used, so the constructor's loadRemindInfoMap runs
	 * then; if the main activity is still null at that point, stored records are not read back
	 * into the map.
	 */
	private static RemindMgr _instance = new RemindMgr();
	/**
	 * Token of the latest bell display; a delayed hide compares its own copy against it so an
	 * older timeout cannot close a newer bell.
	 */
	private int m_nShowTick = 0;
	/**
	 * Container whose children are the individual reminder views; the show and hide runnables and
	 * hideAllChildView assume it is set.
	 */
	private ViewGroup m_ViewBox = null;
	/**
	 * Key is "meetingID_timesID"; the value is the class-state string from getCurrentClassString
	 * captured when the late reminder was last marked.
	 */
	private HashMap<String,String> m_RemindInfoMap = new HashMap<String,String>();
	/**
	 * Runs frame decoding off the UI thread for doRemindBell.
	 */
	private BackgroundJob m_pBGJob = new BackgroundJob();
	/**
	 * Result of checkClassRemind; None means onCheckRemind shows nothing.
	 */
	private enum RemindType {
		None,
		Late,
		Rest,
		Over
	}

	public static RemindMgr getInstance() 
	{
		return _instance;
	}

	public RemindMgr() {
		// The job is initialised before anything can queue work on it.
		m_pBGJob.init("RemindMgrBackgroundJob");
		loadRemindInfoMap();
	}

	public void setViewBox(ViewGroup view) {
		m_ViewBox = view;
		if(m_ViewBox != null) {
			// The box starts hidden; it only becomes visible through the show runnables or the
			// bell.
			m_ViewBox.setVisibility(View.GONE);
		}
	}

	public void onCheckRemind() {
		RemindType nRemindType = checkClassRemind();
		if(nRemindType == RemindType.Late) {
			doRemind(R.id.RemindLate);
		}
		else if(nRemindType == RemindType.Over) {
			doRemind(R.id.RemindClassOver);
		}
		else if(nRemindType == RemindType.Rest) {
			doRemind(R.id.RemindRest);
		}
	}
	//检查上下课提醒
	public RemindType checkClassRemind() {
		if(ClassSwitchMgr.getInstance().hasBigSmallClassroom()) {
			if(ClassSwitchMgr.getInstance().isInBigClassroom()==false) {//不在大会场里，不提醒
				return RemindType.None;
			}
		}

		//听课用户才提醒，主持人和主讲都不提醒
		if(UserMgr.getInstance().isAttendee() == false || MeetingMgr.getInstance().m_EastimateTime == 0) {
			// m_EastimateTime of zero means no course length is set, so there is no schedule to
			// remind about.
			return RemindType.None;
		}

		RemindType nRemindType = RemindType.None;
		if(isClassBeginOverEnable() == true) {
			// Recording the current state here is what later lets a not-late user skip the late
			// popup.
			if(isLateForClass() == false) {
				setLateReminded();//没迟到
			}
			if(isClassInBeginState() == true) {//上课了
				if(isLateAlreadyReminded() == true) {
					nRemindType = RemindType.None;
				}
				else {
					setLateReminded();
					nRemindType = RemindType.Late;
				}
			}
			else {
				if(isClassInOverState() == true) {//下课了
					// Finished but before the scheduled stop time is treated as a break.
					if(isClassEndedBySchedule() == true) {//课程已结束，提醒下课
						nRemindType = RemindType.Over;
					}
					else {
						nRemindType = RemindType.Rest;//休息
					}
				}
				else {
					if(isClassEndedBySchedule() == true) {//课程已结束，提醒下课
						nRemindType = RemindType.Over;
					}
					//未上课
					else if(isLateAlreadyReminded() == true) {
						nRemindType = RemindType.None;
					}
					else {
						setLateReminded();
						nRemindType = RemindType.Late;
					}
				}
			}
		}
		//使用课程安排来控制上下课
		else {
			if(isLateForClass() == true) {//上课迟到
				if(isLateAlreadyReminded() == true) {
					nRemindType = RemindType.None;
				}
				else {
					setLateReminded();
					nRemindType = RemindType.Late;
				}
			}
			else {// 未迟到
				// Being on time stores the state, so the later move from "Not begin" to "Schedule
				// begin" counts as already reminded.
				setLateReminded();
			}
		}

		return nRemindType;
	}
	//是否启用上下课功能
	public boolean isClassBeginOverEnable() {
		int nClassBeginOverEnable = 0;
		//未配置情况下，专注版默认关闭上下课功能
		if(GlobalSetting.getInstance().m_strClassBeginOverEnable.isEmpty()) {
			if(GlobalSetting.getInstance().m_nUIType == 2) {
				nClassBeginOverEnable = 0;
			}
			//非CC模式默认打开上下课功能
			else {
				nClassBeginOverEnable = GlobalSetting.getInstance().m_nCCStudyMode == 0 ? 1 : 0;
			}
		}
		else {
			if(GlobalSetting.getInstance().m_strClassBeginOverEnable.equals("1")) {
				nClassBeginOverEnable = 1;
			}
			else if(GlobalSetting.getInstance().m_strClassBeginOverEnable.equals("0")) {
				nClassBeginOverEnable = 0;
			}
			else {
				nClassBeginOverEnable = 1;
			}
		}
		return nClassBeginOverEnable == 1 ? true : false;
	}
	/**
	 * Only one reminder child should be visible at a time, so every show path hides all children
	 * first.
	 */
	private void hideAllChildView() {
		for(int i =0; i<m_ViewBox.getChildCount(); i++) {
			m_ViewBox.getChildAt(i).setVisibility(View.GONE);
		}
	}
	/**
	 * Both runnables read this field when they run, so each doRemind call retargets any pending
	 * show or hide to the new view.
	 */
	private int m_nRemindViewID = 0;
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the instance, and
	 * that thread runs both runnables.
	 */
	Handler m_doRemindHandler = new Handler();
	Runnable m_doRemindShowRunnable = new Runnable() {
		@Override
		public void run() {
			View xRemindBox = m_ViewBox.findViewById(m_nRemindViewID);
			if(xRemindBox == null) {
				return;
			}
			hideAllChildView();
			m_ViewBox.setVisibility(View.VISIBLE);
			xRemindBox.setVisibility(View.VISIBLE);
		}
	};
	Runnable m_doRemindHideRunnable = new Runnable() {
		@Override
		public void run() {
			View xRemindBox = m_ViewBox.findViewById(m_nRemindViewID);
			if(xRemindBox == null) {
				return;
			}
			// A view already hidden by another path is left alone, together with its container.
			if(xRemindBox.getVisibility() == View.GONE) {
				return;
			}
			m_ViewBox.setVisibility(View.GONE);
			xRemindBox.setVisibility(View.GONE); 
		}
	};
	public void doRemind(int nRemindID) {
		if(m_ViewBox == null) return;
		// Removing pending callbacks first restarts the cycle: a second call 2 s after the first
		// moves the show to 5 s and the hide to 8 s from the first call.
		m_doRemindHandler.removeCallbacks(m_doRemindShowRunnable);
		m_doRemindHandler.removeCallbacks(m_doRemindHideRunnable);
		m_nRemindViewID = nRemindID;
		m_doRemindHandler.postDelayed(m_doRemindShowRunnable  , 3000);
		m_doRemindHandler.postDelayed(m_doRemindHideRunnable, 6000);//3秒后开始显示，6秒后隐藏
	}
	//显示上下课钟声提醒
	public void doRemindBell(final String sRemind) {
		// The label text is set at once on the calling thread, and any pending doRemind show or
		// hide is cancelled so it cannot cover the bell.
		if(m_ViewBox == null) return;
		m_doRemindHandler.removeCallbacks(m_doRemindShowRunnable);
		m_doRemindHandler.removeCallbacks(m_doRemindHideRunnable);
		TextView xTipsText = (TextView)m_ViewBox.findViewById(R.id.RemindBellText);
		xTipsText.setText(sRemind);

		m_pBGJob.doJob(new Runnable() {
			@Override
			public void run() {
				// If the frames cannot be read, the bell asset archive is prepared and its
				// returned path replaces m_strLocalImgResPath. doShowRemindBellView2 then reads
				// the frames again from that path; an empty result makes checkAnimationFileOK
				// rebuild the default path.
				boolean bOK = checkAnimationFileOK();
				if(!bOK) {
					m_strLocalImgResPath = AssetsDataMgr.getInstance().prepareAssets(ASSETS_BELL_FILE_NAME, ASSETS_BELL_DIR_NAME);
				}
				doShowRemindBellView2();
			}
		});
	}

	/**********************版本2**********************************************/
	private final int ANIMATION_TOTAL_DURATION = 9;
	/**
	 * With 139 frames at 50 ms and the last held 10000 ms, one loop takes 6950 ms plus 10 s,
	 * longer than the 9 s the bell stays up, so the restart of the loop is never seen.
	 */
	private static final int s_AnimationPicNum = 140; 
	private static final String ASSETS_BELL_FILE_NAME ="BellAnimation.zip";
	private static final String ASSETS_BELL_DIR_NAME ="BA";
	/**
	 * Seconds still to show in the countdown; it is only changed on the UI thread.
	 */
	private int mCount = 9;
	private Timer m_animationTimer;
	private TimerTask m_timerTask;
	private TextView m_countDownNumberTextView;
	public String m_strLocalImgResPath = "";
	/**
	 * Decoded frames; once all 140 are held, later bells skip decoding entirely.
	 */
	public ArrayList<BitmapDrawable> m_AnimationImageArray = new ArrayList<BitmapDrawable>();
	
	/**
	 * 开始计时
	 */
	private void startMyTimer() {
		// The count is reset and any earlier timer is cancelled, so a new bell starts again from
		// 9.
		mCount = ANIMATION_TOTAL_DURATION;
		// 先停止计数器
		stopMyTimer();

		//计时器
		m_timerTask = new TimerTask() {

			@Override
			public void run() {
				// Ticks that arrive while no main activity exists do nothing.
				if(iMeetingApp.getInstance().getIMainActivity() == null) {
					return;
				}
				iMeetingApp.getInstance().getIMainActivity().getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Each tick shows the count and then lowers it, giving 9, 8 … 1 over about
						// nine seconds; later ticks do nothing until stopMyTimer runs.
						if(mCount > 0) {
							if(m_countDownNumberTextView == null) {
								// The view is looked up lazily because stopMyTimer clears the
								// cached reference.
								m_countDownNumberTextView = (TextView)m_ViewBox.findViewById(R.id.count_down_number);
							}
							m_countDownNumberTextView.setText(String.valueOf(mCount));
							--mCount;
						}
					}
				});
			}
		};
		m_animationTimer = new Timer();
		// Timer ticks run on the Timer's own thread, which is why the text update is posted to the
		// UI thread.
		m_animationTimer.schedule(m_timerTask, 0, 1000);
	}

	/**
	 * 停止计时并将相关变量初始化
	 */
	private void stopMyTimer() {
		// Calling this with nothing running only clears the cached view.
		m_countDownNumberTextView = null;
		if(m_animationTimer != null) {
			m_animationTimer.cancel();//结束计时器
			m_animationTimer = null;
		}
		if(m_timerTask != null) {
			m_timerTask.cancel();//结束任务计划
			m_timerTask = null;
		}
	}

	/**
	 * 显示钟声提醒的窗体，且开始动画，倒计时
	 * 先确认图片drawables已读取，在UI线程上处理弹出框
	 */
	private void doShowRemindBellView2() {
		// Runs on the background job thread: the AnimationDrawable is built here, and all view
		// changes are posted to the UI thread. If the frame set is incomplete, the drawable stays
		// empty and the default bell image is shown.
		final boolean bOK = checkAnimationFileOK();
		final AnimationDrawable animationDrawable = new AnimationDrawable();

		if(bOK == true) {
			for(int i=0;i<m_AnimationImageArray.size();i++) {
				BitmapDrawable bit = m_AnimationImageArray.get(i);
				if(i==m_AnimationImageArray.size()-1) {
					animationDrawable.addFrame(bit, 10000);//最后一个，停留10秒
				}
				else {
					animationDrawable.addFrame(bit, 50);
				}
			}
			//设置肯定播放多少次，false：播放无限次
			animationDrawable.setOneShot(false);
		}

		final View RemindView = m_ViewBox.findViewById(R.id.RemindBell);
		//在UI线程上修改界面
		iMeetingApp.getInstance().getIMainActivity().getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ImageView xImageView = (ImageView) m_ViewBox.findViewById(R.id.RemindBellImageView);
				if(bOK == true) {
					//加载动画资源
					xImageView.setImageDrawable(animationDrawable);
				}
				else {
					//显示默认图片
					xImageView.setImageResource(R.drawable.remind_bell_default);
				}
            	// The keyboard and every dialog are closed so the bell is not hidden behind them.
            	iMeetingApp.getInstance().hideSoftInput();
            	iMeetingApp.getInstance().cancelAllDialogBox();//关闭所有弹出框

				hideAllChildView();
				m_ViewBox.setVisibility(View.VISIBLE);
				RemindView.setVisibility(View.VISIBLE);
				// The animation is started only after the drawable is attached to the ImageView.
				animationDrawable.start();
				//开始倒计时
				startMyTimer();
				VPSoundEffectPlayerMgr.getInstance().stopAllPlaySound();
				VPSoundEffectPlayerMgr.getInstance().playSound(7);
				//拦截点击
				RemindView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						return;
					}
				});
			}
		});

		// The hide is posted from the UI thread, so the Handler created inside binds to the main
		// looper, and the 9000 ms delay matches the 9-second countdown.
		m_nShowTick = VPUtils.getTickCount();
		final int nShowTick = m_nShowTick;//记下本次显示的标记，用于判断是否已被新的提醒替换
		iMeetingApp.getInstance().getIMainActivity().getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Handler xHandler = new Handler();
				xHandler.postDelayed(new Runnable() {
					@Override
					public void run() {		
						// A newer bell has replaced this one, and its own delayed hide will close
						// it and stop the timer.
						if(m_nShowTick != nShowTick) {
							return;
						}
						// The bell was already hidden elsewhere, so only the countdown needs
						// stopping.
						if(RemindView.getVisibility() == View.GONE) {
							stopMyTimer();
							return;
						}
						m_ViewBox.setVisibility(View.GONE);
						RemindView.setVisibility(View.GONE);
						
						// Once the bell closes, the begin/over buttons are refreshed in teacher
						// pad and assistant modes.
						if(iMeetingApp.getInstance().isTeacherPadMode() || iMeetingApp.getInstance().isAssistantMode()) {
							//更新上下课按钮的状态
							RemindMgr.getInstance().updateMainActivityClassBtnsUI();
						}
						//停止倒计时
						stopMyTimer();
					}
				}, 9000);//9秒后隐藏
			}
		});
	}
	/**********************版本2  over**********************************************/


	/**
	 * 显示钟声提醒的窗体，且开始动画
	 */
	private void doShowRemindBellView() {

		// Same bell display without the countdown, keyboard and dialog closing, or button refresh;
		// the image and the sound are set on the calling thread before the view is shown.
		boolean bOK = checkAnimationFileOK();

		if(bOK == true) {
			AnimationDrawable animationDrawable = new AnimationDrawable();

			for(int i=0;i<m_AnimationImageArray.size();i++) {
				BitmapDrawable bit = m_AnimationImageArray.get(i);
				if(i==m_AnimationImageArray.size()-1) {
					animationDrawable.addFrame(bit, 10000);//最后一个，停留10秒
				}
				else {
					animationDrawable.addFrame(bit, 50);
				}
			}
			//设置肯定播放多少次，false：播放无限次
			animationDrawable.setOneShot(false);
			//加载动画资源
			ImageView xImageView = (ImageView) m_ViewBox.findViewById(R.id.RemindBellImageView);
			xImageView.setImageDrawable(animationDrawable);

			animationDrawable.start();
		}
		else {
			//显示默认图片
			ImageView xImageView = (ImageView) m_ViewBox.findViewById(R.id.RemindBellImageView);
			xImageView.setImageResource(R.drawable.remind_bell_default);
		}

		VPSoundEffectPlayerMgr.getInstance().stopAllPlaySound();//先关掉原来所有的声音
		VPSoundEffectPlayerMgr.getInstance().playSound(7);//播放提醒铃声

		final View RemindView = m_ViewBox.findViewById(R.id.RemindBell);
		//在UI线程上修改界面
		iMeetingApp.getInstance().getIMainActivity().getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideAllChildView();
				m_ViewBox.setVisibility(View.VISIBLE);
				RemindView.setVisibility(View.VISIBLE);
				//拦截点击
				RemindView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						return;
					}
				});
			}
		});

		m_nShowTick = VPUtils.getTickCount();

		final int nShowTick = m_nShowTick;//记下本次显示的标记，用于判断是否已被新的提醒替换
		iMeetingApp.getInstance().getIMainActivity().getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Handler xHandler = new Handler();
				xHandler.postDelayed(new Runnable() {
					@Override
					public void run() {		
						if(RemindView.getVisibility() == View.GONE) {
							return;
						}
						if(m_nShowTick != nShowTick) {
							return;
						}
						m_ViewBox.setVisibility(View.GONE);
						RemindView.setVisibility(View.GONE);
					}
				}, 9000);//9秒后隐藏
			}
		});
	}

	/**
	 * 加载动画资源到应用层
	 * ###此方法在后台线程使用###
	 * @return true:操作成功  false:操作失败
     */
	private boolean checkAnimationFileOK() {
		// Default location is the "AssetsData" local dir plus "BA/". Frame i is read from
		// "Bell/Bell_%03d.png" under it; for example, i = 7 gives "Bell/Bell_007.png".
		if(m_strLocalImgResPath.isEmpty()) {
			String sVPDir = VPUtils.getVPLocalDir("AssetsData");
			m_strLocalImgResPath= sVPDir+ASSETS_BELL_DIR_NAME+"/";
		}
		
		if(m_AnimationImageArray.size() == s_AnimationPicNum) {
			return true;
		}

		// A partial list left by an earlier failed load is discarded here, so the frames are
		// always rebuilt from the first one.
		m_AnimationImageArray.clear();

		//获取图片的属性
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Frames are treated as xhdpi (320 dpi) and scaled to the screen; on a 480 dpi screen each
		// bitmap is scaled by 1.5.
		opt.inDensity = DisplayMetrics.DENSITY_XHIGH;
		opt.inTargetDensity = iMeetingApp.getInstance().getIMainActivity().getActivity().getResources().getDisplayMetrics().densityDpi;
		//读取图片，用来设定drawables
		for(int i=0;i< s_AnimationPicNum;i++) {
			try {
				String sPath = String.format("%s%s%03d.png",m_strLocalImgResPath, "Bell/Bell_", i);
				Bitmap bitmap = BitmapFactory.decodeFile(sPath, opt);
				if(bitmap == null || bitmap.getWidth()<=0 || bitmap.getHeight()<=0) {
					// A missing or empty frame invalidates the whole set.
					m_AnimationImageArray.clear();
					return false;
				}
				BitmapDrawable bit = new BitmapDrawable(iMeetingApp.getInstance().getIMainActivity().getActivity().getResources(), bitmap);
				m_AnimationImageArray.add(bit);
			}catch(OutOfMemoryError err) {
				err.printStackTrace();
				// Out of memory or any other exception stops decoding; the partial list fails the
				// size check below and is cleared on the next call.
				break;
			}catch(Exception ex) {
				ex.printStackTrace();
				break;
			}
		}
		return m_AnimationImageArray.size() == s_AnimationPicNum;
	}
	
	//是否在上课时间后（包括迟到）
	public boolean isClassStartedBySchedule() {
		// Debug login counts as started, and so does a missing schedule (EastimateTime 0);
		// otherwise server time must be strictly after the meeting start.
		if(MeetingMgr.getInstance().isMeetingDebugLoginMode() == true) {
			return true;
		}

		int nEastimateTime = VPUtils.atouid(MeetingMgr.getInstance().getStartParam("EastimateTime")).intValue();
		if(nEastimateTime == 0) {
			return true;
		}
		 //上课时间已过（迟到）
		if(MeetingMgr.getInstance().getWebServerTime().after(MeetingMgr.getInstance().getMeetingStartTime())) {
			return true;
		}
		return false;
	}
	//是否已下课
	public boolean isClassEndedBySchedule() {
		// The mirror of isClassStartedBySchedule, except that debug login and a missing schedule
		// count as not ended.
		if(MeetingMgr.getInstance().isMeetingDebugLoginMode() == true) {
			return false;
		}

		int nEastimateTime = VPUtils.atouid(MeetingMgr.getInstance().getStartParam("EastimateTime")).intValue();
		if(nEastimateTime == 0) {
			return false;
		}
		//下课了
		if(MeetingMgr.getInstance().getWebServerTime().after(MeetingMgr.getInstance().getMeetingStopTime())) {
			return true;
		}
		return false;
	}

	//迟到（超过上课时间）
	public boolean isLateForClass() {
		//有大小会场，只在大会场里提醒
		if(ClassSwitchMgr.getInstance().hasBigSmallClassroom()) {
			if(ClassSwitchMgr.getInstance().isInBigClassroom()==false) {//不在大会场里，不提醒
				return false;
			}
		}

		// Unlike isClassStartedBySchedule, debug login and a zero EastimateTime both mean not late
		// here.
		if(MeetingMgr.getInstance().isMeetingDebugLoginMode() == true) {
			return false;
		}
		//未设置课程时间，不提醒
		int nEastimateTime = VPUtils.atouid(MeetingMgr.getInstance().getStartParam("EastimateTime")).intValue();
		if(nEastimateTime == 0) {
			return false;
		}
		if(isClassStartedBySchedule() == true) {
			return true;
		}

		return false;
	}
	//是否已上课（上课了）
	public boolean isClassInBeginState() {
		//有大小会场，只在大会场里提醒
		if(ClassSwitchMgr.getInstance().hasBigSmallClassroom()) {
			if(ClassSwitchMgr.getInstance().isInBigClassroom()==false) {//不在大会场里，不提醒
				return false;
			}
		}

		// One-element array used as an out-parameter; getWindowStatus sets it true only when the
		// "ClassBeginOver" window exists.
		boolean[] bIsOK = new boolean[1];
		int nStatus = SyncMgr.getInstance().getWindowStatus("ClassBeginOver", bIsOK);
		if(bIsOK[0] == true) {//此窗口存在
			if(nStatus == s_nClassStatusBegun) {
				return true;
			}
		}
		return false;
	}
	//是否已下课（下课了）
	public boolean isClassInOverState() {
		//有大小会场，只在大会场里提醒
		if(ClassSwitchMgr.getInstance().hasBigSmallClassroom()) {
			if(ClassSwitchMgr.getInstance().isInBigClassroom()==false) {//不在大会场里，不提醒
				return false;
			}
		}

		boolean[] bIsOK = new boolean[1];
		int nStatus = SyncMgr.getInstance().getWindowStatus("ClassBeginOver", bIsOK);
		if(bIsOK[0] == true) {//此窗口存在
			if(nStatus == s_nClassStatusFinished) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Equal to the ordinals of ClassStatus.Begin and ClassStatus.Finished, so the status checks
	 * here agree with getClassStatus and with what classBegin and classOver write.
	 */
	public static final int s_nClassStatusBegun = 1;
	public static final int s_nClassStatusFinished = 2;
	/**
	 * Possible values stored in m_RemindInfoMap; isLateAlreadyReminded compares them literally.
	 */
	private static final String s_strNotBegin = "Not begin";
	private static final String s_strScheduleBegin = "Schedule begin";
	private static final String s_strClassIsOver = "Class is over";
	//返回上课提醒状态描述串，包括下课状态，用于检测上课提醒是否已弹出
	public String getCurrentClassString() {
		// Over wins. A begun class yields the window's extra parameter, which classBegin sets to
		// the server time in seconds, so each new begin produces a different string and can
		// trigger a new late reminder. If that parameter is empty, the schedule decides.
		if(isClassInOverState()) {
			return s_strClassIsOver;
		}
		String sRet = getClassBeginStateString();
		if(sRet.isEmpty()) {
			if(isClassStartedBySchedule()) {
				sRet = s_strScheduleBegin;
			}
			else {
				sRet = s_strNotBegin;
			}
		}
		return sRet;
	}
	//返回上课描述串
	public String getClassBeginStateString() {
		//有大小会场，只在大会场里提醒
		if(ClassSwitchMgr.getInstance().hasBigSmallClassroom()) {
			if(ClassSwitchMgr.getInstance().isInBigClassroom()==false) {//不在大会场里，不提醒
				return "";
			}
		}

		if(isClassInBeginState()) {
			return SyncMgr.getInstance().getWindowAddParam("ClassBeginOver");
		}
		return "";
	}

	//设置本课次的迟到提醒已弹过
	public void setLateReminded() {
		// Overwrites the record for this meeting and session, then persists the whole map.
		String sKey = MeetingMgr.meetingID()+"_"+MeetingMgr.timesID();
		String sClassString = getCurrentClassString();
		m_RemindInfoMap.put(sKey, sClassString);

		saveRemindInfoMap();
		return;
	}
	//检测本课次的迟到提醒已弹过，当前的状态串与上次的不一样，则本次的提醒事件也就不一样了
	public boolean isLateAlreadyReminded() {
		String sKey = MeetingMgr.meetingID()+"_"+MeetingMgr.timesID();
		if(m_RemindInfoMap.containsKey(sKey) == false) {
			return false;
		}
		//状态为空，视为未提醒
		String sValue = m_RemindInfoMap.get(sKey);
		// An empty stored state, possible when the class string was empty, counts as not reminded.
		if(sValue.isEmpty()) {
			return false;
		}

		String sClassString = getCurrentClassString();//当前状态
		if(sValue.equals(sClassString)) {//曾经提过，且此次状态一样，则忽略
			return true;
		}

		//以前是未上课，现在到了上课时间，更新记录并视为已提醒
		if(sValue.equals(s_strNotBegin) && sClassString.equals(s_strScheduleBegin)) {
			setLateReminded();
			return true;
		}

		return false;
	}

	/*使用map记录，防止重复提醒*/
	private void loadRemindInfoMap() {
		// Without a main activity there is no Context for preferences, so nothing is loaded.
		if(iMeetingApp.getInstance().getIMainActivity() == null) return;

		// The marker key is today's date in yyyy-MM-dd form with the int value 1. The first load
		// on a new day clears the whole file, so older records are dropped.
		String sToday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));

		SharedPreferences xPrefs = iMeetingApp.getInstance().getIMainActivity().getActivity().getSharedPreferences("remind_today", Context.MODE_PRIVATE);
		//当天首次进入，清空
		int nIsTury = xPrefs.getInt(sToday, 0);
		if(nIsTury == 0) {
			SharedPreferences.Editor edit;
			edit = xPrefs.edit();
			edit.clear();//清空，再赋予新值
			edit.putInt(sToday, 1);//${sToday}是键名，保证同一个键名只有一个值		
			edit.commit();
		}
		
		Map<String,?>  allXMLMap = xPrefs.getAll();
		for(Map.Entry<String, ?> entry:allXMLMap.entrySet()) {
			if(entry.getKey().equals(sToday)) {
				continue;
			}
			// Only string values are records; this also skips the int date marker.
			if(entry.getValue() instanceof String) {
				m_RemindInfoMap.put(entry.getKey(), (String)entry.getValue());
			}
		}
	}
	private void saveRemindInfoMap() {
		if(iMeetingApp.getInstance().getIMainActivity() == null) return;

		SharedPreferences xPrefs = iMeetingApp.getInstance().getIMainActivity().getActivity().getSharedPreferences("remind_today", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit;
		edit = xPrefs.edit();
		// Entries are only added or overwritten here; stale keys are removed only by the daily
		// clear in loadRemindInfoMap.
		for(Map.Entry<String, String> xEntry : m_RemindInfoMap.entrySet()) {
			edit.putString(xEntry.getKey(), xEntry.getValue());
		}
		edit.commit();
	}
	//上下课状态变化时弹出铃声提醒
	public void onClassBeginOver() {
		//判断是否允许显示
		if(isClassBeginOverEnable() == false) {
			return;
		}

		// Over is checked before begin, since only one status is stored at a time.
		if(isClassInOverState() == true) {
			doRemindBell("　下课啦～");
		}
		else if(isClassInBeginState() == true) {
			// The bell stands in for the late popup, so the current begun state is recorded first.
			setLateReminded();//标记已提醒，不再提醒迟到
			doRemindBell("　上课啦～");
		}
	}

	//上课下课按钮点击
	//start: true表示点击上课按钮，false表示点击下课按钮
	public void onBtnClickedBeginOver(boolean start) {
		if (start) {
			classBegin();
		} else {
			classOver();
		}
	}

	/**
	 * True in assistant mode or for a manager.
	 */
	boolean checkAllowedByModeOrRole() {
		boolean allowed = false;
		if (iMeetingApp.getInstance().isAssistantMode()) {
			allowed = true;
		} else {
			if (UserMgr.getInstance().isManager()) {
				allowed = true;
			} else {
				allowed = false;
			}
		}
		return allowed;
	}

	/**
	 * Each check returns false without feedback, except the host check, which shows a tip. A
	 * successful begin writes status 1 with the server time in seconds as the extra parameter,
	 * which becomes the state string, and then shows the bell locally.
	 */
	private boolean classBegin() {
		//判断权限及是否启用上下课
		if(canBeginOver() == false) {
			return false;
		}
		if (canBegin() == false) {
			return false;
		}
		if (checkAllowedByModeOrRole() == false) {
			return false;
		}
		if(UserMgr.getInstance().isHost()) {
			iMeetingApp.getInstance().showAppTips("仅允许主讲点击开始上课");
			return false;
		}
		ClassStatus classStatus = getClassStatus();
		if(classStatus == ClassStatus.Begin) { //当前已经开课
			VPLog.logI("RemindMgr::classBegin() class status error. %d", classStatus);
			return false;
		}
		SyncMgr.getInstance().setWindowStatusEx("ClassBeginOver", ClassStatus.Begin.ordinal(), ""+getWebServerCurrentTimeSeconds());
		onClassBeginOverChanged();

		return true;
	}
	/**
	 * Only a begun class can be ended; it writes status 2, closes all speakers and videos, and
	 * then shows the bell.
	 */
	private boolean classOver() {
		//判断权限及是否启用上下课
		if(canBeginOver() == false) {
			return false;
		}
		if (checkAllowedByModeOrRole() == false) {
			return false;
		}

		ClassStatus classStatus = getClassStatus();
		if(classStatus != ClassStatus.Begin) { //当前未上课
			VPLog.logI("RemindMgr::classOver() class status error. %d", classStatus);
			return false;
		}

		SyncMgr.getInstance().setWindowStatusEx("ClassBeginOver", ClassStatus.Finished.ordinal(), ""+getWebServerCurrentTimeSeconds());
		classOverEndingWorks();

		return  true;
	}

	private void classOverEndingWorks() {
		//点击“下课”按钮后，关闭所有发言和视频
		AudioMgr.getInstance().closeAllSpeakers(true);
		VideoMgr.getInstance().closeAllVideos(false, true);

		RemindMgr.getInstance().onClassBeginOver();
	}

	//是否允许点击上课下课
	private boolean canBeginOver() {
		//检查权限
		if(UserMgr.getInstance().isManager() == false && iMeetingApp.getInstance().isAssistantMode()==false) {
			return false;
		}
		//未设置课程时长
		long lEstTime = MeetingMgr.getInstance().getEastimateTimeMinutes();
		if(lEstTime == 0) {
			return false;
		}
		//检查上下课功能是否开启
		if(isClassBeginOverEnable() == false) {
			return false;
		}
		return true;
	}
	/*是否允许点击上课*/
	private boolean canBegin() {
		if(canBeginOver() == false) {
			return false;
		}
		ClassStatus classStatus = getClassStatus();
		if(classStatus == ClassStatus.Begin) {//已上课
			return false;
		}
		//当前时间在课程结束之前
		Date stopDate = MeetingMgr.getInstance().getMeetingStopTime();
		Date now = MeetingMgr.getInstance().getWebServerTime();
		if(now.before(stopDate)) {
			return true;
		}
		return false;
	}

	public enum ClassStatus { Default, Begin, Finished };
	/**
	 * A missing window or an unknown status value both give Default.
	 */
	public ClassStatus getClassStatus() {
		boolean[] bIsOK = new boolean[1];
		int  nStatus = SyncMgr.getInstance().getWindowStatus("ClassBeginOver", bIsOK);
		if(bIsOK[0] == true) {//此窗口存在
			if(nStatus == ClassStatus.Begin.ordinal()) {
				return ClassStatus.Begin;
			}
			else if(nStatus == ClassStatus.Finished.ordinal()) {
				return ClassStatus.Finished;

			}
			else if(nStatus == ClassStatus.Default.ordinal()) {

			}
		}
		return ClassStatus.Default;
	}

	private long getWebServerCurrentTimeSeconds() {
		Date tempDate = MeetingMgr.getInstance().getWebServerTime();
		// Milliseconds are truncated to whole seconds, so 1234567 ms gives 1234.
		return tempDate.getTime()/1000;
	}

	//班级状态变化（开始上课，或结束上课）
	public void onClassBeginOverChanged() {
		// Only teacher pad and assistant modes show the bell from their own begin action.
		if (iMeetingApp.getInstance().isTeacherPadMode() ||	iMeetingApp.getInstance().isAssistantMode()) {
			if(isClassBeginOverEnable() == false) {
				return;
			}
			//弹出上下课铃声
			getInstance().onClassBeginOver();
		}
	}

	//更新上下课按钮的状态
	public void updateMainActivityClassBtnsUI() {
		// Refreshes the buttons only for the two activity types that have them, passing the
		// current synced status.
		if (iMeetingApp.getInstance().isTeacherPadMode() ||	iMeetingApp.getInstance().isAssistantMode()) {
			ClassStatus classStatus = getClassStatus();
			IMainActivity iMainActivity = iMeetingApp.getInstance().getIMainActivity();
			if (iMainActivity != null) {
				if (iMainActivity instanceof MainActivityTeacherHD) {
					((MainActivityTeacherHD)iMainActivity).updateClassBtnUI(classStatus);
				}
				else if (iMainActivity instanceof AssistantActivity) {
					((AssistantActivity)iMainActivity).refreshUI(classStatus);
				}
			}
		}
	}
}
