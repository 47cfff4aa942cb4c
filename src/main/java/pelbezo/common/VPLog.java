package pelbezo.common;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// printf-style logger of the classroom: logcat plus the file log/vp.log in the classroom's local dir
public final class VPLog
{
	private static final String TAG = "VP";
	private static FileWriter s_Writer = null;
	private static boolean s_bFileFailed = false;

	private VPLog() {}

	public static void log(String fmt, Object... args)  { write(Log.DEBUG, fmt, args); }
	public static void logI(String fmt, Object... args) { write(Log.INFO, fmt, args); }
	public static void logW(String fmt, Object... args) { write(Log.WARN, fmt, args); }
	public static void logE(String fmt, Object... args) { write(Log.ERROR, fmt, args); }

	// re-opens the log file (called once storage access has been granted)
	public static synchronized void reset()
	{
		closeFile();
		s_bFileFailed = false;
	}

	public static synchronized String getLogFilePath()
	{
		return VPUtils.getVPLocalDir("log") + "vp.log";
	}

	private static void write(int level, String fmt, Object... args)
	{
		try {
			String msg = fmt == null ? "null" : fmt;
			if (args != null && args.length > 0) {
				try {
					msg = String.format(Locale.US, fmt, args);
				} catch (Exception e) {
					msg = fmt;
				}
			}
			StackTraceElement[] st = Thread.currentThread().getStackTrace();
			// the caller is the first frame past this class's own (Android puts a VM frame before
			// Thread.getStackTrace, the JVM does not)
			int i = 0;
			while (i < st.length && !st[i].getClassName().equals(VPLog.class.getName())) i++;
			while (i < st.length && st[i].getClassName().equals(VPLog.class.getName())) i++;
			if (i < st.length) {
				String cls = st[i].getClassName();
				msg = cls.substring(cls.lastIndexOf('.') + 1) + "." + st[i].getMethodName() + ": " + msg;
			}
			Log.println(level, TAG, msg);
			writeFile(msg);
		} catch (Throwable t) {
			// logging never throws
		}
	}

	private static synchronized void writeFile(String msg)
	{
		if (s_bFileFailed) return;
		try {
			if (s_Writer == null) {
				File f = new File(getLogFilePath());
				if (f.length() > 4 * VPUtils.MBYTES) f.delete();
				s_Writer = new FileWriter(f, true);
			}
			s_Writer.write(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + msg + "\n");
			s_Writer.flush();
		} catch (Exception e) {
			s_bFileFailed = true;
			closeFile();
		}
	}

	private static void closeFile()
	{
		if (s_Writer != null) {
			try {
				s_Writer.close();
			} catch (IOException e) {
			}
			s_Writer = null;
		}
	}
}
