package pelbezo.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

// logs an uncaught exception and uploads the classroom log (with the crash) to the meeting server's upload URL
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
	private static final CrashHandler s_Instance = new CrashHandler();
	public String m_strServerURL = "";
	public String m_strUserID = "";
	public String m_strWebURL = "";
	private Thread.UncaughtExceptionHandler m_DefaultHandler = null;
	private boolean m_bInstalled = false;

	public static CrashHandler getInstance()
	{
		return s_Instance;
	}

	public synchronized void init(Context context)
	{
		if (m_bInstalled) return;
		m_DefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		m_bInstalled = true;
	}

	public synchronized void dismissCrashHandler()
	{
		if (!m_bInstalled) return;
		Thread.setDefaultUncaughtExceptionHandler(m_DefaultHandler);
		m_bInstalled = false;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e)
	{
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		Thread upload = sendLogMailWithCrashInfo(String.format("uncaught exception in %s: %s", t.getName(), sw.toString()));
		if (upload != null) {
			try {
				upload.join(10000);   // the log goes up before the process ends
			} catch (InterruptedException ie) {
				// ending anyway
			}
		}
		if (m_DefaultHandler != null) m_DefaultHandler.uncaughtException(t, e);
	}

	// uploads the log file (with crashInfo, if any, appended to the log first) on a new thread, returned (null: no upload URL yet)
	public Thread sendLogMailWithCrashInfo(String crashInfo)
	{
		if (crashInfo != null) VPLog.logE("%s", crashInfo);
		final String url = m_strServerURL;
		if (url == null || url.isEmpty()) return null;
		final Map<String, String> params = new HashMap<String, String>();
		params.put("userid", m_strUserID == null ? "" : m_strUserID);
		params.put("weburl", m_strWebURL == null ? "" : m_strWebURL);
		Thread t = new Thread() {
			@Override
			public void run() {
				VPUtils.doUploadByURL(url, "", params, VPLog.getLogFilePath(), "GBK", new ByteArrayOutputStream());
			}
		};
		t.start();
		return t;
	}
}
