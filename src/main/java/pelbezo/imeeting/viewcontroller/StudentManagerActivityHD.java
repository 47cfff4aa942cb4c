package pelbezo.imeeting.viewcontroller;

import android.os.Bundle;
import android.widget.TextView;

import pelbezo.common.BaseActivity;
import pelbezo.imeeting.ScreenMonitorMgr;
import pelbezo.imeeting.iMeetingApp;

/**
 * The teacher's class-rate page (pad): asks ScreenMonitorMgr for the students' state and, while
 * open, has every student in class report whether its classroom is in front (startVPInfoQuery);
 * shows how many are earnest and how many were warned once the answer is in (setStep 2, result 1),
 * then again each second as the reports come in.
 */
public class StudentManagerActivityHD extends BaseActivity
{
	private TextView m_Text;
	private int m_nStep = 0;
	private final Runnable m_Refresh = new Runnable()
	{
		@Override
		public void run()
		{
			setInterfaceResult(1);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_Text = new TextView(this);
		m_Text.setText("正在获取学生状态…");
		setContentView(m_Text);
		ScreenMonitorMgr.getInstance().setAct(this);
		ScreenMonitorMgr.getInstance().requestStudentInfo();
		ScreenMonitorMgr.getInstance().startVPInfoQuery();
	}

	@Override
	protected void onDestroy()
	{
		m_Text.removeCallbacks(m_Refresh);
		ScreenMonitorMgr.getInstance().setAct(null);
		ScreenMonitorMgr.getInstance().stopVPInfoQuery();
		super.onDestroy();
	}

	public void setStep(int nStep)
	{
		m_nStep = nStep;
	}

	public void setInterfaceResult(int nResult)
	{
		if (m_nStep != 2)
			return;
		if (nResult != 1 || ScreenMonitorMgr.getInstance().isGetUserStatFailed())
		{
			m_Text.setText("获取学生状态失败");
			return;
		}
		m_Text.setText("认真听课 " + ScreenMonitorMgr.getInstance().getEarnestUser() + " 人，需提醒 "
				+ ScreenMonitorMgr.getInstance().getWarningUser() + " 人");
		m_Text.removeCallbacks(m_Refresh);
		m_Text.postDelayed(m_Refresh, 1000);
	}
}
