/*
 * Runs a looper thread. start() blocks until its handler exists. Timer ticks are posted to that
 * handler, and at most one tick is queued at a time.
 */
package pelbezo.wrfplayer;

import android.os.Handler;
import android.os.Looper;

import pelbezo.common.VPUtils;

/**
 * Playback control thread: each timer tick (sendTimerMsg) runs WrfPlayerCtrlMgr.onMyMSTimer here,
 * one tick at a time.
 */
public class WrfControlThread extends Thread
{
	private volatile Handler m_Handler = null;

	private final Object m_StartEvent = new Object();

	private volatile boolean m_bTickPending = false;

	public WrfControlThread()
	{
		super("WrfControlThread");
	}

	@Override
	public void run()
	{
		Looper.prepare();
		m_Handler = new Handler(Looper.myLooper());
		VPUtils.doNotify(m_StartEvent);
		Looper.loop();
	}

	@Override
	public synchronized void start()
	{
		super.start();
		// Blocking here means a sendTimerMsg right after start finds a handler and is not dropped.
		while (m_Handler == null)
			VPUtils.doWaitFor(m_StartEvent, 50);
	}

	public void sendTimerMsg()
	{
		Handler h = m_Handler;
		if (h == null || m_bTickPending)
			return;
		// While a tick is queued, further ticks are discarded rather than piling up.
		m_bTickPending = true;
		h.post(new Runnable()
		{
			@Override
			public void run()
			{
				// The flag is cleared before the timer runs, so a tick sent during onMyMSTimer is
				// queued.
				m_bTickPending = false;
				WrfPlayerCtrlMgr.getInstance().onMyMSTimer();
			}
		});
	}

	public void exit()
	{
		Handler h = m_Handler;
		// The handler is cleared before the looper quits, so later sendTimerMsg calls return at
		// once.
		m_Handler = null;
		if (h != null)
			h.getLooper().quit();
	}
}
