/*
 * Drives the "understood?" assistant panel. Publish and end buttons start and stop a quick test
 * through the FastTestMgr singleton. The controller's handler, which is also handed to that
 * manager, receives refresh, layout-switch, elapsed-time and leave messages. A 2-second timer
 * keeps posting refresh ticks, and each refresh redraws two bar heights, their percentages, the
 * participant count and the title's elapsed time. initOnCreate must run first: it stores the root
 * view, registers the handler and starts the timer, and most other methods return early without
 * those.
 */
package pelbezo.imeeting.viewcontroller;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.HoverButton;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.exam.FastTestMgr;
import pelbezo.exam.IFastTestMgr;
import pelbezo.imeeting.AssistantActivity;
import pelbezo.imeeting.R;

/*
 * 业务逻辑操作：控制“懂了吗”助手界面（发布、结束及结果显示）
 */
public class QUnderstandAssistantViewController {

	/**
	 * Only ids 1 and 2 pass isInvalidPageId, so 0 and 3 act as bounds and never become a visible
	 * page.
	 */
	public static final int START_PAGE_ID = 0;
	public static final int UNDERSTAND_PUBLISH_PAGE = 1;
	public static final int UNDERSTAND_RESULT_PAGE = 2;
	public static final int END_PAGE_ID = 3;

	// 计时间隔
	private static final int P_TIME = 1;
	// 刷新投票结果页面
	public static final int P_RefrshResult = 2;
	public static final int P_SWITCHLAYOUT = 4;
	public static final int P_LEAVEMEETING = 5;
	public static final int P_SetTimeLabelValue = 6;

	/**
	 * This is static, so it is shared by every instance. onFinishStartTest and onFinishEndTest set
	 * it, and switchOperatorResultLayout reads it back.
	 */
	public static int mCurrentPageId;

	private AssistantActivity mBindActivity = null;
	private View mView = null;

	private HoverButton mPublishBtn = null;
	private HoverButton mOverBtn = null;

	// 记录重绘界面时间计数
	private int m_lastRefreshTick = 0;

	/**
	 * The handler binds to the looper of the thread that builds the controller. Timer ticks from
	 * the Timer thread therefore reach refreshResultContent on that thread. P_TIME and
	 * P_RefrshResult take the same path.
	 */
	private Handler m_controlHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case P_TIME:
			case P_RefrshResult:
				refreshResultContent();
				break;
			case P_SWITCHLAYOUT:
				switchOperatorResultLayout();
				break;
			case P_SetTimeLabelValue:
				setTimeLabelValue(msg.arg1);
				break;
			case P_LEAVEMEETING:
				leaveMeeting();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private TimerTask m_timerTask = null;
	private Timer m_myTimer = null;
	private String m_strTimeLabelValue = "";

	public QUnderstandAssistantViewController(AssistantActivity activity) {
		mBindActivity = activity;
	}

	/**
	 * Re-applies the stored page to view visibility. Any stored id other than 1 or 2 changes
	 * nothing.
	 */
	public void switchOperatorResultLayout() {
		if (isInvalidPageId(mCurrentPageId)) {
			swithToPage(mCurrentPageId);
		}
	}

	// 启动测验计时器
	private void startMyTimer() {
		// Cancelling first means a repeated start never leaves an earlier Timer still posting
		// ticks.
		stopMyTimer();

		m_timerTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = m_controlHandler.obtainMessage(P_TIME);
				m_controlHandler.sendMessage(msg);
			}
		};

		m_myTimer = new Timer();
		// The first tick comes after 110 ms, then one every 2000 ms. Each tick only posts P_TIME,
		// and the refresh itself is throttled separately.
		m_myTimer.schedule(m_timerTask, 110, 2000);
	}

	// 停止计时器
	private void stopMyTimer() {
		if (m_myTimer != null) {
			m_myTimer.cancel();
			m_myTimer = null;
		}

		if (m_timerTask != null) {
			m_timerTask.cancel();
			m_timerTask = null;
		}
	}

	// 根据秒来更新当前已进行时间
	public void setTimeLabelValue(int nSeconds) {
		// Worked example: 754 s gives 12 minutes and 34 seconds, so the label reads "12:34". Any
		// value of 3600 s or more shows "--:--". A negative value clears the label, so the title
		// shows without a time.
		if (nSeconds >= 0) {
			Integer nMinutes = nSeconds / 60;
			Integer nHours = nMinutes / 60;
			nMinutes = nMinutes % 60;
			nSeconds = nSeconds % 60;
			if (nHours > 0) {
				m_strTimeLabelValue = "--:--";
			} else {
				m_strTimeLabelValue = String.format("%02d:%02d", nMinutes,
						nSeconds);
			}
		} else {
			m_strTimeLabelValue = "";
		}
		// The label appears on screen only if the refresh guards below let it through.
		refreshResultContent();
	}

	//进入答题界面
	public void onFinishStartTest() {
		// Setting QTS_TESTING is what lets refreshResultContent pass its isTesting check.
		FastTestMgr.getInstance().setStatus(
				IFastTestMgr.QuickTestStatus.QTS_TESTING);
		mCurrentPageId = UNDERSTAND_RESULT_PAGE;
		if (mBindActivity != null) {
			mBindActivity.setCurrentActivity(UNDERSTAND_RESULT_PAGE, true);
		}
		VPLog.logI("QUnderstandAssistantViewController onFinishStartTest() Done");
	}

	//退出答题界面
	public void onFinishEndTest(Boolean bLocal) {
		// The stored id returns to the publish page while the activity is sent to START_PAGE_ID.
		mCurrentPageId = UNDERSTAND_PUBLISH_PAGE;
		if (mBindActivity != null) {
			mBindActivity.setCurrentActivity(START_PAGE_ID, true);
		}
		resetUnderstandUIandClose();
		VPLog.logI("QUnderstandAssistantViewController OnFinishEndTest() Done");
	}

	/**
	 * Stopping the timer is the only action taken here.
	 */
	void leaveMeeting() {
		stopMyTimer();
	}

	public void initOnCreate(View view) {
		mView = view;
		initInternal();
	}

	/**
	 * 初始化操作
	 */
	private void initInternal() {
		// initData gives FastTestMgr the handler before the timer starts posting to it.
		initData();
		initView();
		initListener();

		startMyTimer();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		FastTestMgr.getInstance().setActivityHandler2(m_controlHandler);
		m_lastRefreshTick = 0;
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		if (mBindActivity == null || mView == null) {
			return;
		}
		TextView tv = (TextView) mBindActivity.findViewById(R.id.assistant_tab_head_title);
		if (tv != null) {
			tv.setText(R.string.assistant_understand);
		}
	}

	/*
	 * 初始化监听器
	 */
	private void initListener() {
		if (mBindActivity == null || mView == null) {
			return;
		}

		//发布与结束按钮
		mPublishBtn = (HoverButton)mView.findViewById(R.id.assistant_publish_answer_btn);
		mOverBtn = (HoverButton)mView.findViewById(R.id.assistant_over_answer_btn);
		if(mPublishBtn != null){
			mPublishBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// A click is ignored unless HoverButton's checkCanClick allows it.
					if(!((HoverButton)view).checkCanClick()){
						return;
					}
					OnBtnClickPublish();
				}
			});
		}
		if(mOverBtn != null){
			mOverBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if(!((HoverButton)view).checkCanClick()){
						return;
					}
					OnbtnClickOver();
				}
			});
		}

	}

	//发布
	private void OnBtnClickPublish(){
		if(mBindActivity != null){
			// The tab bar is updated even when canBeginTest refuses and no test starts.
			mBindActivity.updateTabBarBtnEnable(UNDERSTAND_PUBLISH_PAGE);
		}
		if(!FastTestMgr.getInstance().canBeginTest()){
			return;
		}
		// The result type is set before beginTest, so the results that come back cover
		// RESULTTYPE_ALL.
		FastTestMgr.getInstance().setResultType(
				IFastTestMgr.ResultType.RESULTTYPE_ALL);
		FastTestMgr.getInstance().beginTest(4, 2);
	}

	//结束
	private void OnbtnClickOver() {
		// The UI is reset right after endTest returns, without waiting for the later
		// onFinishEndTest callback.
		FastTestMgr.getInstance().endTest();
		FastTestMgr.getInstance().setResultType(
				IFastTestMgr.ResultType.RESULTTYPE_ALL);
		VPLog.logI("UnderstandOrNot activity done!");
		resetUnderstandUIandClose();
	}

	//清空UI数据
	private void resetUnderstandUIandClose() {
		// 重置UI
		resetResultView();
		// Bars and percentages are zeroed before the publish view is shown again.
		swithToPage(UNDERSTAND_PUBLISH_PAGE);
		if(mBindActivity != null){
			mBindActivity.afterClickTabDownBtn();
		}
	}

	//切换到指定页面
	private void swithToPage(int pageId) {
		if (mView == null) {
			return;
		}
		// Any id other than 1 or 2 returns here with visibility untouched.
		if (!isInvalidPageId(pageId)) {
			return;
		}
		RelativeLayout publishView = (RelativeLayout) mView.findViewById(R.id.understand_publish_view);
		LinearLayout resultView = (LinearLayout) mView.findViewById(R.id.understand_result_view);
		// If either view is missing from the layout, neither visibility changes.
		if (publishView != null && resultView != null) {
			if (pageId == UNDERSTAND_PUBLISH_PAGE) {
				publishView.setVisibility(View.VISIBLE);
				resultView.setVisibility(View.GONE);
			} else if (pageId == UNDERSTAND_RESULT_PAGE){
				resultView.setVisibility(View.VISIBLE);
				publishView.setVisibility(View.GONE);
			}
		}
	}

	// 接收更新界面的消息，刷新界面；
	private void refreshResultContent() {
		if (mBindActivity == null) {
			return;
		}
		// Redrawing happens only while a test runs and the activity is locked on the result page.
		// Otherwise both timer ticks and messages do nothing.
		boolean bNotTesting = (!FastTestMgr.getInstance().isTesting());
		boolean bNotCurrent = (mBindActivity.getLockAtActivity() != QUnderstandAssistantViewController.UNDERSTAND_RESULT_PAGE);
		if (bNotTesting || bNotCurrent) {
			return;
		}

		// 两次刷新间隔不少于1000ms
		int nTick = VPUtils.getTickCount();
		// Worked example: with the last refresh at 5000 ms, a tick at 5800 ms is skipped and one
		// at 6000 ms redraws. Skipped ticks do not update m_lastRefreshTick.
		if (nTick - m_lastRefreshTick < 1000)
			return;
		m_lastRefreshTick = nTick;

		List<FastTestMgr.TestResultItemInfo> listItems = FastTestMgr
				.getInstance().getResult(
						FastTestMgr.getInstance().m_emCurrentType);
		// An empty result list leaves the previous numbers and title on screen.
		if (listItems.size() <= 0) {
			return;
		}
		// Bars change only when there are exactly two items. The first item's value over its total
		// is the "understood" share, so 3 of 4 gives 0.75. A zero total resets both bars to their
		// minimum.
		if (listItems.size() == 2) {
			// 更新柱状图长度
			float fTemp = 0.0f;
			FastTestMgr.TestResultItemInfo qItem1 = listItems.get(0);
			if (qItem1.dwTotal == 0) {
				fTemp = 0.0f;
				adjustHistogramLength(fTemp, false);
			} else {
				fTemp = qItem1.dwValue * 1.0f / qItem1.dwTotal;
				adjustHistogramLength(fTemp, true);
			}
		}
		// 更新参与人数
		TextView tvTemp = (TextView) mBindActivity.findViewById(R.id.participants_count);
		if (tvTemp != null) {
			// The participant count is taken from the first item's total.
			tvTemp.setText("共" + listItems.get(0).dwTotal + "人参与");
		}
		// 更新答题状态
		tvTemp = (TextView) mBindActivity.findViewById(R.id.assistant_tab_head_title);
		if (tvTemp != null) {
			StringBuilder stb = new StringBuilder();
			// Once setTimeLabelValue has stored a time, the title shows it in full-width
			// parentheses.
			if (m_strTimeLabelValue.isEmpty()) {
				stb.append("懂了吗");
			} else {
				stb.append("懂了吗").append("（").append(m_strTimeLabelValue).append("）");
			}
			tvTemp.setText(stb.toString());
		}
	}

	// 调整直方图长度
	private void adjustHistogramLength(float fPercent, boolean haveVoted) {
		if (mBindActivity == null) {
			return;
		}
		TextView tvUnderStandTV = (TextView) mBindActivity.findViewById(R.id.understand_histogram);
		TextView tvNotUnderStandTV = (TextView) mBindActivity.findViewById(R.id.not_understand_histogram);
		TextView tvUnderStandPercentTV = (TextView) mBindActivity.findViewById(R.id.udstnd_hist_ratio);
		TextView tvNotUnderStandTVPercent = (TextView) mBindActivity.findViewById(R.id.not_udstnd_hist_ratio);
		if (tvUnderStandTV == null || tvNotUnderStandTV == null 
				|| tvUnderStandPercentTV == null || tvNotUnderStandTVPercent == null) {
			return;
		}
		
		// With no votes, both bars drop to a 3 dp stub and both labels read 0.0%.
		if (!haveVoted) {
            tvUnderStandPercentTV.setText("0.0" + "%");
            tvNotUnderStandTVPercent.setText("0.0" + "%");
            ViewGroup.LayoutParams params = tvUnderStandTV.getLayoutParams();
            params.height = (int)VPUtils.dip2px(3);
            tvUnderStandTV.setLayoutParams(params);
            
            params = tvNotUnderStandTV.getLayoutParams();
            params.height = (int)VPUtils.dip2px(3);
            tvNotUnderStandTV.setLayoutParams(params);
        }else {
            BigDecimal fUnderStand = new BigDecimal(fPercent);
            // The share is rounded to three decimals before computing heights. For 0.66667 this
            // gives 0.667, so the bars are 100 dp times 0.667 and 100 dp times 0.333, truncated to
            // int pixels.
            fUnderStand = fUnderStand.setScale(3, BigDecimal.ROUND_HALF_UP);
            float fRealUnderStand = fUnderStand.floatValue();
            
            int nUnderStandHeight = (int)(VPUtils.dip2px(100) * fRealUnderStand);
            int nNotUnderStandHeight = (int) (VPUtils.dip2px(100) * (1.0f - fRealUnderStand));
            
            ViewGroup.LayoutParams params = tvUnderStandTV.getLayoutParams();
            // Layout params are applied only when the height differs. A computed height of 0
            // becomes a 3 dp stub so the bar stays visible.
            if (params.height != nUnderStandHeight) {
                params.height = nUnderStandHeight == 0? (int)VPUtils.dip2px(3) : nUnderStandHeight;
                tvUnderStandTV.setLayoutParams(params);
            }
            
            params = tvNotUnderStandTV.getLayoutParams();
            if (params.height != nNotUnderStandHeight) {
                params.height = nNotUnderStandHeight == 0? (int)VPUtils.dip2px(3) : nNotUnderStandHeight;
                tvNotUnderStandTV.setLayoutParams(params);
            }
            
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            // The labels use the unrounded share, so 0.66667 shows 66.7% and 33.3%.
            float fPercentValue = fPercent * 100.0f;
            tvUnderStandPercentTV.setText(decimalFormat.format(fPercentValue) + "%");
            tvNotUnderStandTVPercent.setText(decimalFormat.format(100.0f - fPercentValue) + "%");
        }

	}

	/**
	 * Restores the same zero state as the no-vote case; it is called when a test ends.
	 */
	private void resetResultView()
	{
		if (mBindActivity == null) {
			return;
		}
		TextView tvUnderStandTV = (TextView) mBindActivity.findViewById(R.id.understand_histogram);
		TextView tvNotUnderStandTV = (TextView) mBindActivity.findViewById(R.id.not_understand_histogram);
		TextView tvUnderStandPercentTV = (TextView) mBindActivity.findViewById(R.id.udstnd_hist_ratio);
		TextView tvNotUnderStandTVPercent = (TextView) mBindActivity.findViewById(R.id.not_udstnd_hist_ratio);
		if (tvUnderStandTV == null || tvNotUnderStandTV == null 
				|| tvUnderStandPercentTV == null || tvNotUnderStandTVPercent == null) {
			return;
		}

		tvUnderStandPercentTV.setText("0.0" + "%");
		tvNotUnderStandTVPercent.setText("0.0" + "%");
        ViewGroup.LayoutParams params = tvUnderStandTV.getLayoutParams();
        params.height = (int)VPUtils.dip2px(3);
        tvUnderStandTV.setLayoutParams(params);

        params = tvNotUnderStandTV.getLayoutParams();
        params.height = (int)VPUtils.dip2px(3);
        tvNotUnderStandTV.setLayoutParams(params);
	}

	/**
	 * Returns true only for ids strictly between START_PAGE_ID and END_PAGE_ID, that is 1 and 2.
	 */
	private boolean isInvalidPageId(int pageId) {
		if (pageId > START_PAGE_ID && pageId < END_PAGE_ID) {
			return true;
		} else {
			return false;
		}
	}
}
