package pelbezo.wrfplayer;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Prepares a network recording off the UI thread: startRun() fetches the file through the reader
 * (WrfPlayerCtrlMgr.doPrepareData(true)), which then schedules playback.
 */
public class WrfAsyncFileReaderJob
{
	private HandlerThread m_Thread = null;

	private Handler m_Handler = null;

	public WrfAsyncFileReaderJob()
	{
	}

	public void start()
	{
		m_Thread = new HandlerThread("WrfAsyncFileReader");
		m_Thread.start();
		m_Handler = new Handler(m_Thread.getLooper());
	}

	public void startRun()
	{
		if (m_Handler == null)
			return;
		m_Handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				WrfPlayerCtrlMgr.getInstance().doPrepareData(true);
			}
		});
	}

	public void exit()
	{
		if (m_Thread != null)
		{
			m_Thread.quit();
			m_Thread = null;
			m_Handler = null;
		}
	}
}
