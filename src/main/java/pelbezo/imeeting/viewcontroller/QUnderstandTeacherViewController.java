/*
 * Runs a teacher-side "understand / not understand" quick poll through the FastTestMgr singleton
 * and shows its live result as two percentages, a participant count, a time label and an animated
 * two-part bar. initOnCreate binds the views, wires the buttons, brings the layout in line with
 * any poll already running and starts a Timer whose task posts P_TIME to mHandler. Refreshes from
 * the timer or from other messages run on the handler's thread, are throttled by canRefresh, and
 * choose one of three bar animations by ratio. The m_last* fields and m_bBudongHasUpdate carry
 * state between refreshes until initResourcesAndStatus resets them.
 */
package pelbezo.imeeting.viewcontroller;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.BaseActivity;
import pelbezo.common.HoverButton;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.exam.FastTestMgr;
import pelbezo.exam.IFastTestMgr;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MainActivityTeacherHD;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class QUnderstandTeacherViewController
{
	
	/**
	 * Tolerance for float ratio comparisons: it detects exact 0 and 1, and it lets an unchanged
	 * ratio skip re-animation.
	 */
	private static final float FLOAT_EPS = 0.000001f;
	/**
	 * Minimum gap, in VPUtils.getTickCount units, between two accepted refreshes; a request inside
	 * this gap is dropped by canRefresh.
	 */
	private static int MIN_REFRESH_INTERVAL = 1000;
	
	/**
	 * In dp, converted with VPUtils.dip2px. It is added to every target bar width so a nonzero
	 * share never draws as an empty bar, and it is subtracted twice from the usable width.
	 */
	private static final int VS_BAR_MIN_WIDTH = 5;//动和不动进度条最小宽度

	/**
	 * Message codes handled by mHandler; P_TIME and P_RefrshResult both lead to the same throttled
	 * refresh.
	 */
	public static final int P_TIME = 1;
	public static final int P_RefrshResult = 2;
	public static final int P_LEAVEMEETING = 3;
	/**
	 * The message's arg1 carries the seconds value passed to setTimeLabel.
	 */
	public static final int p_SETTIMELABEL = 4;//设置倒计时标签
	
	private BaseActivity mActivity = null;
	private RelativeLayout mVSbarStaticLayout = null;//默认显示静态进度条图片
	private RelativeLayout mVSbarDynamicLayout = null;//包括动和不动进度条、中间条形的分隔图片
	private ImageView mVSMiddleImageView = null;//VS中间图片，随着进度条往右平移
	private TextView mVsDongBar = null;//动进度条
	private TextView mVSBuDongBar = null;//默认为不显示，动态显示出来
	private LinearLayout mTimeCountLayout = null;
	private TextView mUnderstandRatioText = null;
	private TextView mNotUnderstandRatioText = null;
	private TextView mTimeLabel = null;
	private TextView mPeopleCountView = null;
	private HoverButton mStartStatisticBtn = null;
	private HoverButton mStopStatisticBtn = null;
	private ImageView mCloseBtn = null;
	private RelativeLayout mFullUnderstandLayout = null;//全动或全不动显示的满进度条图片
	private RelativeLayout mFullNotUnderstandLayout = null;//全动或全不动显示的满进度条图片
	private LinearLayout mUnderstandOrNotLayout = null;//进度条的父容器
	
	/**
	 * Set by the close button so checkShowOrHideDongView keeps the panel hidden while the poll
	 * goes on; it is cleared whenever the panel is shown again.
	 */
	private boolean m_bCloseBtnClicked = false;
	/**
	 * Lets the zero-ratio animation run only once per poll; initResourcesAndStatus clears it.
	 */
	private boolean m_bBudongHasUpdate = false;//是否已经动态显示过不动进度条
	private ValueAnimator m_updateVSBaranimator = null;
	private final int VS_ANIMATION_MS = 800;//进度条的动画过渡时间
	/**
	 * Ratio of the last started animation; a new ratio within FLOAT_EPS of it starts no animation.
	 */
	private float m_lastUnderstandRatio = 0;
	/**
	 * End width of the last animation, used as the start value of the next mid-range animation.
	 */
	private int m_lastUnderstandBarWidth = 0;
	/**
	 * Tick of the last refresh accepted by canRefresh.
	 */
	private int m_lastRefreshTick = 0;
	/**
	 * Text built by setTimeLabel; it only reaches mTimeLabel on the next accepted result refresh
	 * or on a reset.
	 */
	private String m_strTimeLabelValue = "00:00";
	
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	private final int TASK_DELAY = 110;
	private final int TASK_PERIOD = 2000;
	
	private View mView = null;

	/**
	 * Stores the root view used by every findViewById in initData, then runs the full setup;
	 * without a view no widgets are bound and every null-guarded UI step is skipped.
	 */
	public void initOnCreate(View view)
	{
		mView = view;
		initialInternal();
	}
	
	private void initialInternal()
	{
		initData();
		initListeners();
		
		// Must follow initData so the buttons and bars exist when their visibility is set.
		docheckLayout();
		startTimer();
	}
	private void initData()
	{
		// Registers mHandler with the FastTestMgr singleton; the timer task below posts to the
		// same handler.
		if (null != mHandler)
			FastTestMgr.getInstance().setUnderstandTeacherHDHandler(mHandler);
		if (null != mView)
		{
			mVSbarStaticLayout = (RelativeLayout) mView.findViewById(R.id.versus_bar_static_layout);
			mVSbarDynamicLayout = (RelativeLayout) mView.findViewById(R.id.versus_bar_dynamic_layout);
			mVSMiddleImageView = (ImageView) mView.findViewById(R.id.vs_middle);
			mVsDongBar = (TextView) mView.findViewById(R.id.vs_dong_bar);
			mVSBuDongBar = (TextView) mView.findViewById(R.id.vs_budong_bar);
			mTimeCountLayout = (LinearLayout) mView.findViewById(R.id.time_count_layout);
			mUnderstandRatioText = (TextView) mView.findViewById(R.id.understand_ratio_text);
			mNotUnderstandRatioText = (TextView) mView.findViewById(R.id.not_understand_ratio_text);
			mTimeLabel = (TextView) mView.findViewById(R.id.timeLabel);
			mPeopleCountView = (TextView) mView.findViewById(R.id.participants_count);
			mStartStatisticBtn = (HoverButton) mView.findViewById(R.id.start_statistic);
			mStopStatisticBtn = (HoverButton) mView.findViewById(R.id.stop_statistic);
			mCloseBtn = (ImageView) mView.findViewById(R.id.close_btn);
			mUnderstandOrNotLayout = (LinearLayout) mView.findViewById(R.id.dong_budong_vs);
			mFullUnderstandLayout = (RelativeLayout) mView.findViewById(R.id.understand_all);
			mFullNotUnderstandLayout = (RelativeLayout) mView.findViewById(R.id.not_understand_all);
		}
	}
	private void initListeners()
	{
		if (null != mStartStatisticBtn)
		{
			mStartStatisticBtn.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					onClickStartStatisticBtn();
				}
			});
		}
		if (null != mStopStatisticBtn)
		{
			mStopStatisticBtn.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					onClickStopStatisticBtn();
				}
			});
		}
		if (null != mCloseBtn)
		{
			mCloseBtn.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					onClickCloseBtn();
				}
			});
		}
	}
	
	//Start按钮
	private void onClickStartStatisticBtn()
	{
		// Leaves everything unchanged when the manager refuses to begin; otherwise the result type
		// is set before beginTest is called.
		if(!FastTestMgr.getInstance().canBeginTest())
			return;
		FastTestMgr.getInstance().setResultType(IFastTestMgr.ResultType.RESULTTYPE_ALL);
		FastTestMgr.getInstance().beginTest(4, 2);
	}
	//Stop按钮
	private void onClickStopStatisticBtn()
	{
		FastTestMgr.getInstance().endTest();
		FastTestMgr.getInstance().setResultType(IFastTestMgr.ResultType.RESULTTYPE_ALL);
		
		showOrHideDongView(false);
		
		// Cancels a running bar animation so its listener stops changing widths and visibility
		// after the poll stops; the reference is dropped only in that case.
		if (null != m_updateVSBaranimator && m_updateVSBaranimator.isRunning())
		{
			m_updateVSBaranimator.cancel();
			m_updateVSBaranimator = null;
		}
		
		VPLog.logI("onClickStopStatisticBtn done!");
	}
	
	//关闭按钮
	private void onClickCloseBtn()
	{
		// Chosen data is cleared and the toolbar is reset to state 0 only when no poll is running;
		// a running poll keeps its data and only hides the panel.
		if (!FastTestMgr.getInstance().isTesting())
		{
			FastTestMgr.getInstance().clearChoseData();
			iMeetingApp.getInstance().getIMainActivity().getDocViewController().getDocToolBar().refreshDocToolBarUI(0);
		}
		// Set before hiding; checkShowOrHideDongView reads it later to keep the panel closed.
		m_bCloseBtnClicked = true;
		showOrHideDongView(false);
	}
	
	//点击‘懂’按钮
	public void onFinishStartUnderstandEvent()
	{
		// The panel is shown only when this side did not send the poll itself; the toolbar state
		// and the Start/Stop layout switch in both cases.
		if (!FastTestMgr.getInstance().isMySendFastTest())
		{
			showOrHideDongView(true);
		}
		iMeetingApp.getInstance().getIMainActivity().getDocViewController().getDocToolBar().refreshDocToolBarUI(2);
		changeLayout(true);
	}
	
	//点结束或结束课程
	public void onFinishEndUnderstandEvent()
	{
		if (!FastTestMgr.getInstance().isMySendFastTest())
		{
			showOrHideDongView(false);
		}
		iMeetingApp.getInstance().getIMainActivity().getDocViewController().getDocToolBar().refreshDocToolBarUI(0);
		// Clears the result display and the per-poll animation state; the final call hides the
		// panel whether or not the poll was sent from here.
		initResourcesAndStatus();
		showOrHideDongView(false);
	}
	
	public void showOrHideDongView(boolean bShow)
	{
		// Only a MainActivityTeacherHD can show or hide the panel. For any other activity or null
		// the call does nothing and the close flag stays as it is.
		IMainActivity mainActivity = iMeetingApp.getInstance().getIMainActivity();
		if (mainActivity != null && mainActivity instanceof MainActivityTeacherHD)
		{
			((MainActivityTeacherHD)mainActivity).showOrHideDongView(bShow);
			if (bShow)
				m_bCloseBtnClicked = false;
		}
	}
	
	//检测是否需要显示‘动’视图
	public void checkShowOrHideDongView()
	{
		// Outside teacher pad mode nothing changes. While the poll runs, the panel is shown unless
		// the close button was pressed; otherwise it is hidden.
		if (iMeetingApp.getInstance().isTeacherPadMode())
		{
			if (isUnderstandEventDoing())
			{
				if (m_bCloseBtnClicked)
					showOrHideDongView(false);
				else
					showOrHideDongView(true);
			}
			else
			{
				showOrHideDongView(false);
			}
		}
	}
	
	private void changeLayout(boolean underStandDoing)
	{
		// true swaps Start for Stop and shows the count area; false falls back to the full reset
		// in initResourcesAndStatus.
		if (underStandDoing)
		{
			if (null != mStartStatisticBtn)
				mStartStatisticBtn.setVisibility(View.GONE);
			
			if (null != mStopStatisticBtn)
				mStopStatisticBtn.setVisibility(View.VISIBLE);
			
			if (null != mTimeCountLayout)
				mTimeCountLayout.setVisibility(View.VISIBLE);
		} 
		else
			initResourcesAndStatus();
	}
	
	//停定时器
	private void stopTimer()
	{
		// Cancels both the Timer and its task but keeps the references; leaveMeeting nulls them
		// afterwards.
		if (null != mTimer)
		{
			mTimer.cancel();
		}
		if (null != mTimerTask)
		{
			mTimerTask.cancel();
		}
	}
	
	//开定时器
	private void startTimer()
	{
		stopTimer();
		if (null == mTimerTask)
		{
			// Runs on the Timer's background thread, so it only posts P_TIME; the refresh itself
			// then runs on mHandler's thread, where the views can be touched.
			mTimerTask = new TimerTask()
			{
				@Override
				public void run()
				{
					Message msg = mHandler.obtainMessage(P_TIME);
					mHandler.sendMessage(msg);
				}

			};
		}
		if (null == mTimer)
			mTimer = new Timer();
		
		if (null != mTimer && null != mTimerTask)
			mTimer.schedule(mTimerTask, 110, 2000);
	}

	//刷新结果面板
	private void refreshResultContent()
	{
		// Skips the refresh when no poll runs or the last accepted refresh was too recent; an
		// empty result list also leaves the display unchanged.
		if(!canRefresh())
			return;
		List<FastTestMgr.TestResultItemInfo> listRet =
			FastTestMgr.getInstance().getResult(FastTestMgr.getInstance().m_emCurrentType);
		
		if(listRet.size() <= 0)
			return;
		
		FastTestMgr.TestResultItemInfo resultItem;
		// Only a two-entry result list is shown; its first entry supplies the understand count
		// dwValue and the answer total dwTotal.
		if(listRet.size() == 2)
        {
            resultItem = listRet.get(0);
            {
            	// dwTotal 0 means nobody has answered: the static bar is shown, both texts read
            	// 0.0%, and the division below is never reached.
            	if(resultItem.dwTotal == 0)
            	{
            		if (null != mVSbarDynamicLayout && null != mVSbarStaticLayout)
            		{
            			if (mVSbarDynamicLayout.getVisibility() != View.INVISIBLE)
                			mVSbarDynamicLayout.setVisibility(View.INVISIBLE);
            			if(mVSbarStaticLayout.getVisibility() != View.VISIBLE)
            				mVSbarStaticLayout.setVisibility(View.VISIBLE);
			        }

            		updateRatioTextAndProgressbar(0, false);
            	}
            	else
            	{
            		if (null != mVSbarDynamicLayout && null != mVSbarStaticLayout)
            		{
            			if (mVSbarDynamicLayout.getVisibility() != View.VISIBLE)
            				mVSbarDynamicLayout.setVisibility(View.VISIBLE);
            			if (mVSbarStaticLayout.getVisibility() != View.INVISIBLE)
            				mVSbarStaticLayout.setVisibility(View.INVISIBLE);
			        }
            		
            		// For example, dwValue 3 of dwTotal 4 gives 0.75, shown as 75.0% and 25.0%.
            		updateRatioTextAndProgressbar((float)(resultItem.dwValue)*1.0f/(float)(resultItem.dwTotal), true);
            	}

                // The participant count shown is dwTotal, and the stored time text is copied to
                // the label here.
                if(null != mPeopleCountView)
                	mPeopleCountView.setText(String.valueOf(resultItem.dwTotal));
                if (null != mTimeLabel && null != m_strTimeLabelValue)
                	mTimeLabel.setText(m_strTimeLabelValue);
            }
        }
	}
	
	/**
	 * Only updates m_strTimeLabelValue. For example, 125 seconds gives 2 minutes and 5 seconds, so
	 * "02:05"; 3600 or more gives "--:--"; a negative value gives "00:00".
	 */
	void setTimeLabel(int seconds)
    {
  	    if(seconds >= 0)
  	    {
   		    int iSecond = seconds;
   		    int iMinute = iSecond/60;
   		    Integer iHour = iMinute/60;
   		    Integer iMinShow = iMinute%60;
   		    Integer iSecondShow =  iSecond%60;
   		    
   		    if (iHour > 0)
   			    m_strTimeLabelValue = "--:--";//超过一小时不显示具体时间
   		    else
   			    m_strTimeLabelValue = String.format("%02d:%02d",iMinShow,iSecondShow);
   	    }
   	    else
   	    {
   		    m_strTimeLabelValue = "00:00";
   	    }
    }
	
	private void updateRatioTextAndProgressbar(float ratio, boolean bUpdate)
	{
		if (null != mUnderstandRatioText && null != mNotUnderstandRatioText)
		{
			if (bUpdate)
			{
				// Moves values near 1 or 0, but not exactly 1 or 0, inward by 0.0005 so the
				// one-decimal text cannot round to 100.0% or 0.0%. For example, 1999/2000 = 0.9995
				// becomes 0.9990 and shows 99.9%. The nudged value also goes to the bar. Exact 0
				// and 1 stay as they are and select the end-state animations.
				if (ratio >= 1.0f-0.0005 && Math.abs(ratio - 1.0f) >= FLOAT_EPS)
					ratio -= 0.0005;//防止界面显示100%，但是实际百不到百
				if (ratio <= 0+0.0005 && Math.abs(ratio - 0) >= FLOAT_EPS)
					ratio += 0.0005;
				updatedynamicVSbar(ratio);
				// The "0.0" pattern gives one decimal, so 0.75*100 formats as "75.0".
				DecimalFormat decimalFormat = new DecimalFormat("0.0");//构建小数格式化对象
				mUnderstandRatioText.setText(decimalFormat.format(ratio*100)+"%");
				mNotUnderstandRatioText.setText(decimalFormat.format((1-ratio)*100)+"%");
			}
			else
			{
				// Resetting the last ratio and width makes any later nonzero ratio count as
				// changed, and the next mid-range animation starts from an empty bar.
				m_lastUnderstandRatio = 0;
				m_lastUnderstandBarWidth = 0;
				mUnderstandRatioText.setText("0.0%");
				mNotUnderstandRatioText.setText("0.0%");
			}
		}
	}
	
	/**
	 * Chooses one of three animations: ratio exactly 0, exactly 1 (within FLOAT_EPS), or anything
	 * in between. Each one starts only when the ratio differs from m_lastUnderstandRatio, cancels
	 * any running animation first, and lasts VS_ANIMATION_MS.
	 */
	void updatedynamicVSbar(float ratio)
	{
		if(null != mVsDongBar)
		{
			if(Math.abs(ratio - 0) < FLOAT_EPS)
			{
				// Repeated zero results do not replay the animation until initResourcesAndStatus
				// clears the flag.
				if(m_bBudongHasUpdate)
					return;
				
				// Forces the difference check below to pass for ratio 0, since
				// m_lastUnderstandRatio may already be 0 after a reset.
				m_lastUnderstandRatio = 1;//虽然ratio = 0，但是需要显示不动规定长度
				if (Math.abs(m_lastUnderstandRatio - ratio) > FLOAT_EPS)
				{
					final ViewGroup.LayoutParams lp = mVsDongBar.getLayoutParams();
					if(null != m_updateVSBaranimator && m_updateVSBaranimator.isRunning())
					{
						m_updateVSBaranimator.cancel();
						m_updateVSBaranimator = null;
					}
					// Counts down from the bar area's measured width to 0. At the start value the
					// static bar shows; in between, the not-understand bar shows and the
					// understand bar's width follows the value; at 0 the full not-understand image
					// replaces the bar.
					m_updateVSBaranimator = ValueAnimator.ofInt(mVSbarDynamicLayout.getMeasuredWidth(), 0);//动进度条结束到0
					m_updateVSBaranimator.setInterpolator(new LinearInterpolator());
					m_updateVSBaranimator.setRepeatCount(0);
					m_updateVSBaranimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
					{
						@Override
						public void onAnimationUpdate(ValueAnimator animation)
						{
							int value = (Integer) animation.getAnimatedValue();
							if (value == mVSbarDynamicLayout.getMeasuredWidth())
							{
								if (mVSbarStaticLayout.getVisibility() != View.VISIBLE)
									mVSbarStaticLayout.setVisibility(View.VISIBLE);
								if (mVSbarDynamicLayout.getVisibility() != View.INVISIBLE)
									mVSbarDynamicLayout.setVisibility(View.INVISIBLE);
							}
							else if (value == 0)
							{
								if (mVSbarStaticLayout.getVisibility() != View.INVISIBLE)
									mVSbarStaticLayout.setVisibility(View.INVISIBLE);
								if (mFullUnderstandLayout.getVisibility() != View.INVISIBLE)
									mFullUnderstandLayout.setVisibility(View.INVISIBLE);
								if (mUnderstandOrNotLayout.getVisibility() != View.INVISIBLE)
									mUnderstandOrNotLayout.setVisibility(View.INVISIBLE);
								if (mFullNotUnderstandLayout.getVisibility() != View.VISIBLE)
									mFullNotUnderstandLayout.setVisibility(View.VISIBLE);
							}
							else
							{
								if (mVSbarDynamicLayout.getVisibility() != View.VISIBLE)
									mVSbarDynamicLayout.setVisibility(View.VISIBLE);
								if (mFullUnderstandLayout.getVisibility() != View.INVISIBLE)
									mFullUnderstandLayout.setVisibility(View.INVISIBLE);
								if (mFullNotUnderstandLayout.getVisibility() != View.INVISIBLE)
									mFullNotUnderstandLayout.setVisibility(View.INVISIBLE);
								if (mUnderstandOrNotLayout.getVisibility() != View.VISIBLE)
									mUnderstandOrNotLayout.setVisibility(View.VISIBLE);

								
								if (mVsDongBar.getVisibility() != View.INVISIBLE)
									mVsDongBar.setVisibility(View.INVISIBLE);
								if (mVSMiddleImageView.getVisibility() != View.INVISIBLE)
									mVSMiddleImageView.setVisibility(View.INVISIBLE);
								if (mVSBuDongBar.getVisibility() != View.VISIBLE)
								 	mVSBuDongBar.setVisibility(View.VISIBLE);
								
								lp.width = value;
								mVsDongBar.setLayoutParams(lp);
							}						
						}

					});
					m_updateVSBaranimator.setDuration(VS_ANIMATION_MS);//比刷新间隔1秒，稍微短一点，省得重叠导致卡顿
					m_updateVSBaranimator.start();
					
					// Both become 0, so a later nonzero ratio animates up from an empty bar.
					m_lastUnderstandRatio = ratio;
					m_lastUnderstandBarWidth = 0;
					
					m_bBudongHasUpdate = true;
				}
			}
			else if(Math.abs(ratio - 1) < FLOAT_EPS)
			{
				if (Math.abs(m_lastUnderstandRatio - ratio) > FLOAT_EPS)
				{
					final ViewGroup.LayoutParams lp = mVsDongBar.getLayoutParams();
					final int minWidth = (int) VPUtils.dip2px(VS_BAR_MIN_WIDTH);
					// Usable width is the bar area minus the middle image minus twice minWidth;
					// for example, a 660 px area with a 40 px image leaves 620 minus 2·minWidth. A
					// non-positive result, as before the views are measured, returns without
					// animating or updating m_lastUnderstandRatio, so the next refresh tries
					// again.
					int fullWidth = mVSbarDynamicLayout.getMeasuredWidth()-mVSMiddleImageView.getMeasuredWidth()-minWidth*2;//全屏不动的进度条长度
					if(fullWidth <= 0)
						return;
					// The px-to-dp-to-px round trip with an int cast on the dp value truncates the
					// width to whole dp before minWidth is added.
					int topDangerousWidth = (int) VPUtils.dip2px((int) VPUtils.px2dip((int) (fullWidth*ratio)));
					
					final int targetWidth = topDangerousWidth+minWidth;
					if (null != m_updateVSBaranimator && m_updateVSBaranimator.isRunning())
					{
						m_updateVSBaranimator.cancel();
						m_updateVSBaranimator = null;
					}
					// Grows from 0 to targetWidth. At 0 the static bar shows; in between, the
					// understand bar grows with the value; at targetWidth the full understand
					// image replaces the bar.
					m_updateVSBaranimator = ValueAnimator.ofInt(0, targetWidth);
					m_updateVSBaranimator.setInterpolator(new LinearInterpolator());
					m_updateVSBaranimator.setRepeatCount(0);
					m_updateVSBaranimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
					{
						@Override
						public void onAnimationUpdate(ValueAnimator animation)
						{
							int value = (Integer) animation.getAnimatedValue();
							
							if (value == 0)
							{
								if (mVSbarStaticLayout.getVisibility() != View.VISIBLE)
									mVSbarStaticLayout.setVisibility(View.VISIBLE);
								if (mVSbarDynamicLayout.getVisibility() != View.INVISIBLE)
									mVSbarDynamicLayout.setVisibility(View.INVISIBLE);
							}
							else if (value == targetWidth)
							{
								if (mVSbarStaticLayout.getVisibility() != View.INVISIBLE)
									mVSbarStaticLayout.setVisibility(View.INVISIBLE);
								if (mFullUnderstandLayout.getVisibility() != View.INVISIBLE)
									mFullUnderstandLayout.setVisibility(View.INVISIBLE);
								if (mUnderstandOrNotLayout.getVisibility() != View.INVISIBLE)
									mUnderstandOrNotLayout.setVisibility(View.INVISIBLE);
								if (mFullUnderstandLayout.getVisibility() != View.VISIBLE)
									mFullUnderstandLayout.setVisibility(View.VISIBLE);
							}
							else
							{
								if (mVSbarDynamicLayout.getVisibility() != View.VISIBLE)
									mVSbarDynamicLayout.setVisibility(View.VISIBLE);
								if (mFullUnderstandLayout.getVisibility() != View.INVISIBLE)
									mFullUnderstandLayout.setVisibility(View.INVISIBLE);
								if (mFullNotUnderstandLayout.getVisibility() != View.INVISIBLE)
									mFullNotUnderstandLayout.setVisibility(View.INVISIBLE);
								if (mUnderstandOrNotLayout.getVisibility() != View.VISIBLE)
									mUnderstandOrNotLayout.setVisibility(View.VISIBLE);
								
								if (mVsDongBar.getVisibility() != View.VISIBLE)
								 	mVsDongBar.setVisibility(View.VISIBLE);
								if (mVSMiddleImageView.getVisibility() != View.INVISIBLE)
									mVSMiddleImageView.setVisibility(View.INVISIBLE);
								if (mVSBuDongBar.getVisibility() != View.INVISIBLE)
								 	mVSBuDongBar.setVisibility(View.INVISIBLE);
								
								lp.width = value;
							 	mVsDongBar.setLayoutParams(lp);
							}						
						}

					});
					m_updateVSBaranimator.setDuration(VS_ANIMATION_MS);//比刷新间隔1秒，稍微短一点，省得重叠导致卡顿
					m_updateVSBaranimator.start();
					
					m_lastUnderstandRatio = ratio;
					// Stores fullWidth rather than targetWidth as the start of the next mid-range
					// animation.
					m_lastUnderstandBarWidth = fullWidth;
				}
			}
			else
			{
				// Mid-range case: both bars and the middle image are shown at once, then only the
				// understand bar's width is animated from the last width to the new target, so the
				// bar slides on from its previous position.
				if (Math.abs(m_lastUnderstandRatio - ratio) > FLOAT_EPS)
				{
					if (mVSbarStaticLayout.getVisibility() != View.INVISIBLE)
						mVSbarStaticLayout.setVisibility(View.INVISIBLE);
					if (mVSbarDynamicLayout.getVisibility() != View.VISIBLE)
						mVSbarDynamicLayout.setVisibility(View.VISIBLE);
					
					if (mFullUnderstandLayout.getVisibility() != View.INVISIBLE)
						mFullUnderstandLayout.setVisibility(View.INVISIBLE);
					if (mFullNotUnderstandLayout.getVisibility() != View.INVISIBLE)
						mFullNotUnderstandLayout.setVisibility(View.INVISIBLE);
					if (mUnderstandOrNotLayout.getVisibility() != View.VISIBLE)
						mUnderstandOrNotLayout.setVisibility(View.VISIBLE);
					
					
					if (mVsDongBar.getVisibility() != View.VISIBLE)
						mVsDongBar.setVisibility(View.VISIBLE);
					if (mVSBuDongBar.getVisibility() != View.VISIBLE)//动态显示不动部分，有个动画
					 	mVSBuDongBar.setVisibility(View.VISIBLE);
					if (mVSMiddleImageView.getVisibility() != View.VISIBLE)
						mVSMiddleImageView.setVisibility(View.VISIBLE);
					
					final int minWidth = (int) VPUtils.dip2px(VS_BAR_MIN_WIDTH);
					int fullWidth = mVSbarDynamicLayout.getMeasuredWidth()-mVSMiddleImageView.getMeasuredWidth()-minWidth*2;//全屏不动的进度条长度，留一点距离
					if(fullWidth <= 0)
						return;
					int topDangerousWidth = (int) VPUtils.dip2px((int) VPUtils.px2dip((int) (fullWidth*ratio)));
					final ViewGroup.LayoutParams lp = mVsDongBar.getLayoutParams();
					// For example, ratio 0.5 with fullWidth 600 gives at most 300 px after the dp
					// truncation, plus minWidth.
					final int tempTargetWidth = topDangerousWidth+minWidth;
					if(null != m_updateVSBaranimator && m_updateVSBaranimator.isRunning())
					{
						m_updateVSBaranimator.cancel();
						m_updateVSBaranimator = null;
					}
					m_updateVSBaranimator = ValueAnimator.ofInt(m_lastUnderstandBarWidth, tempTargetWidth);
					m_updateVSBaranimator.setInterpolator(new LinearInterpolator());
					m_updateVSBaranimator.setRepeatCount(0);
					m_updateVSBaranimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
					{
						@Override
						public void onAnimationUpdate(ValueAnimator animation)
						{
							int value = (Integer) animation.getAnimatedValue();
							lp.width = value;
							mVsDongBar.setLayoutParams(lp);
						}

					});
					m_updateVSBaranimator.setDuration(VS_ANIMATION_MS);//比刷新间隔1秒，稍微短一点，省得重叠导致卡顿
					m_updateVSBaranimator.start();
					
					m_lastUnderstandRatio = ratio;
					// Saved so the next change starts from where this animation ends.
					m_lastUnderstandBarWidth = tempTargetWidth;
				}
			}
		}
	}
	/**
	 * Nulls the references after cancelling so a later startTimer builds a new Timer and task.
	 */
	private void leaveMeeting()
	{
		stopTimer();
		mTimer = null;
		mTimerTask = null;
	}
	
	/**
	 * Returns true only while the poll runs and at most once per MIN_REFRESH_INTERVAL ticks. The
	 * tick is recorded only on success, so a rejected call does not delay the next allowed
	 * refresh.
	 */
	private boolean canRefresh()
	{
		if (!isUnderstandEventDoing())
			return false;
		
		int now = VPUtils.getTickCount();
		if(now - m_lastRefreshTick < MIN_REFRESH_INTERVAL)
			return false;

		m_lastRefreshTick = now;
		
		return true;
	}
	
	private boolean isUnderstandEventDoing()
	{
		// The poll counts as running only when FastTestMgr reports testing and the event status
		// manager's current event is 2.
		return FastTestMgr.getInstance().isTesting() &&
		2 == MainActivityTeacherHD.EventStatusMgr.getInstance().getCurentEvent();
	}
	
	
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that constructs this controller, and all UI work from messages runs there.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case P_TIME:
				case P_RefrshResult:
					refreshResultContent();
					break;
				case P_LEAVEMEETING:
					leaveMeeting();
					break;
				case p_SETTIMELABEL:
			        setTimeLabel(msg.arg1);
			        break;
				default:
			}
			// Unknown message codes reach only the base handler.
			super.handleMessage(msg);
		}
	};
	
	private void docheckLayout()
	{
		// Brings Start/Stop and the bars in line with a poll that may already be running when the
		// view is created, then tries an immediate refresh, still subject to canRefresh.
		if (isUnderstandEventDoing())
			changeLayout(true);
		else
			changeLayout(false);
		refreshResultContent();
	}
	private void initResourcesAndStatus()
	{
		m_strTimeLabelValue = "00:00";
		m_lastUnderstandRatio = 0;
		// Clearing this flag lets the zero-ratio animation play again in the next poll.
		m_bBudongHasUpdate = false;
		
		if (null != mStartStatisticBtn)
			mStartStatisticBtn.setVisibility(View.VISIBLE);
		if (null != mStopStatisticBtn)
			mStopStatisticBtn.setVisibility(View.GONE);
		if(null != mVSbarDynamicLayout && null != mVSbarStaticLayout)
        {
            // The percentage texts are reset only when the static bar was hidden, that is, when a
            // result had been shown.
            if(mVSbarStaticLayout.getVisibility() != View.VISIBLE)
            {
                mVSbarStaticLayout.setVisibility(View.VISIBLE);
                mUnderstandRatioText.setText("0.0%");
                mNotUnderstandRatioText.setText("0.0%");
            }
            // Hiding the dynamic area also hides the bar container and both full-bar images, so
            // none of them stays over the static bar.
            if(mVSbarDynamicLayout.getVisibility() != View.INVISIBLE)
            {
                mVSbarDynamicLayout.setVisibility(View.INVISIBLE);
                if (mUnderstandOrNotLayout.getVisibility() != View.INVISIBLE)
					mUnderstandOrNotLayout.setVisibility(View.INVISIBLE);
				if (mFullNotUnderstandLayout.getVisibility() != View.INVISIBLE)
					mFullNotUnderstandLayout.setVisibility(View.INVISIBLE);
				if (mFullUnderstandLayout.getVisibility() != View.INVISIBLE)
					mFullUnderstandLayout.setVisibility(View.INVISIBLE);
            }
        }
		if(null != mTimeCountLayout)
        {
            // The count area is hidden, and the people count and time label go back to "0" and
            // "00:00".
            mTimeCountLayout.setVisibility(View.INVISIBLE);
            if (null != mPeopleCountView)
            	mPeopleCountView.setText("0");
            if (null != mTimeLabel && null != m_strTimeLabelValue)
            	mTimeLabel.setText(m_strTimeLabelValue);
        }
	}
}
