package pelbezo.imeeting;

import pelbezo.common.VPLog;

/**
 * SMS notifications of the class. This client sends none itself, so the statistic it reports
 * (ScreenMonitorMgr) is the number sent since the class started: always 0 here.
 */
public class SendSMSMgr
{
	private static SendSMSMgr _instance = new SendSMSMgr();
	private int m_nSent = 0;

	public static SendSMSMgr getInstance()
	{
		return _instance;
	}

	public void startInital()
	{
		m_nSent = 0;
	}

	public void leaveMeeting()
	{
		m_nSent = 0;
	}

	public void statisticsSMSSendSets()
	{
		VPLog.logI("SMS sent=%d", m_nSent);
	}
}
