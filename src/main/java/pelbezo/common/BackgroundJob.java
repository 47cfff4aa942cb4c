package pelbezo.common;

import android.os.Handler;
import android.os.HandlerThread;

// one named worker thread that runs posted jobs in order
public class BackgroundJob
{
	private Handler m_Handler = null;

	public void init(String strName)
	{
		if (m_Handler != null) return;
		HandlerThread t = new HandlerThread(strName);
		t.start();
		m_Handler = new Handler(t.getLooper());
	}

	public void doJob(Runnable job)
	{
		if (m_Handler == null) init("BackgroundJob");
		m_Handler.post(job);
	}
}
