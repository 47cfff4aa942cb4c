/*
 * Builds the teacher's pad roll-call page in code: a status line sits above one button, which ends
 * a running roll call or otherwise starts a new one. onCreate registers the page with RollCallMgr
 * through setAct, and onDestroy undoes that with setAct(null). The manager's onProgress and
 * onFinish calls push the running state, the seconds left and the final counts into the page.
 * onProgress then refreshes through checkContentCtrlStatus, which picks the button label and
 * whether the button is enabled.
 */
package pelbezo.imeeting.viewcontroller;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelbezo.common.BaseActivity;
import pelbezo.imeeting.RollCallMgr;
import pelbezo.imeeting.iMeetingApp;

/**
 * The teacher's roll call (pad): start or end a roll call, its remaining time while it runs and
 * the result of the last one (RollCallMgr drives this page through setAct).
 */
public class RollcallInfoActivityHD extends BaseActivity
{
	private TextView m_Status;
	private Button m_StartBtn;
	/**
	 * Follows the manager's state: onProgress sets it to the inverse of bCanCall and onFinish
	 * clears it. It decides what a button tap does.
	 */
	private boolean m_bRunning = false;
	private boolean m_bShowError = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		iMeetingApp.getInstance().m_pRollcallInfoActivityHD = this;
		m_Status = new TextView(this);
		m_StartBtn = new Button(this);
		m_StartBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (m_bRunning)
					RollCallMgr.getInstance().endRollCall();
				else
					RollCallMgr.getInstance().startRollCall();
			}
		});
		LinearLayout box = new LinearLayout(this);
		box.setOrientation(LinearLayout.VERTICAL);
		box.addView(m_Status);
		box.addView(m_StartBtn);
		setContentView(box);
		// Registered only after the views exist, because onProgress and checkContentCtrlStatus
		// write to m_Status and m_StartBtn.
		RollCallMgr.getInstance().setAct(this);
		checkContentCtrlStatus();
	}

	@Override
	protected void onDestroy()
	{
		RollCallMgr.getInstance().setAct(null);
		super.onDestroy();
	}

	public void onProgress(boolean bCanCall, int nLeftSeconds)
	{
		// bCanCall true means no roll call is running. For example, onProgress(false, 30) marks it
		// running with 30 seconds left, and onProgress(true, 0) clears the status text.
		m_bRunning = !bCanCall;
		m_Status.setText(m_bRunning ? "点名中，剩余 " + nLeftSeconds + " 秒" : "");
		checkContentCtrlStatus();
	}

	public void onFinish()
	{
		m_bRunning = false;
		// Reads the result of the round whose index checkMaxRollCallTimes returns. A null result
		// leaves the status text as it was.
		RollCallMgr.RollCallInfo info = RollCallMgr.getInstance().getRollCallInfo(RollCallMgr.getInstance().checkMaxRollCallTimes());
		if (info != null)
			m_Status.setText("应到 " + info.m_nTotalAttendUserNum + " 人，实到 " + info.m_nConfirmAttendUserNum + " 人，超时 " + info.m_nTimeoutAttendUserNum + " 人");
	}

	public void setShowErrorView(boolean bShow)
	{
		m_bShowError = bShow;
	}

	public void checkContentCtrlStatus()
	{
		// Once setShowErrorView(true) has been called, the error text replaces whatever onProgress
		// wrote, on every later refresh.
		if (m_bShowError)
			m_Status.setText("获取点名信息失败");
		m_StartBtn.setText(m_bRunning ? "结束点名" : "开始点名");
		// While running, the button stays enabled so the roll call can be ended; otherwise
		// canRollCall decides.
		m_StartBtn.setEnabled(m_bRunning || RollCallMgr.getInstance().canRollCall());
	}
}
