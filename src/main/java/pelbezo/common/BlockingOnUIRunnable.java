/*
 * Posts the listener's callback to the UI thread through the activity and makes the calling thread
 * wait on this object until the callback ends.
 */
package pelbezo.common;

import android.app.Activity;
import android.os.Looper;

// runs a piece of work on the UI thread and blocks the calling worker thread until it is done
public class BlockingOnUIRunnable
{
	public interface BlockingOnUIRunnableListener
	{
		void onRunOnUIThread();
	}

	private final Activity m_Activity;
	private final BlockingOnUIRunnableListener m_Listener;
	private boolean m_bDone = false;

	public BlockingOnUIRunnable(Activity activity, BlockingOnUIRunnableListener listener)
	{
		m_Activity = activity;
		m_Listener = listener;
	}

	public void startOnUiAndWait()
	{
		// On the main thread, or with no activity, the callback runs inline, since waiting on the
		// UI thread from itself would never end.
		if (m_Activity == null || Looper.myLooper() == Looper.getMainLooper()) {
			m_Listener.onRunOnUIThread();
			return;
		}
		synchronized (this) {
			m_bDone = false;
			m_Activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						m_Listener.onRunOnUIThread();
					} finally {
						synchronized (BlockingOnUIRunnable.this) {
							m_bDone = true;
							BlockingOnUIRunnable.this.notifyAll();
						}
					}
				}
			});
			boolean bInterrupted = false;
			// The loop covers spurious wakeups; an interrupt does not end the wait but is restored
			// afterwards.
			while (!m_bDone) {
				try {
					wait();
				} catch (InterruptedException e) {
					bInterrupted = true;
				}
			}
			if (bInterrupted) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
