/*
 * Holds the WebDAV server's ID, base URL and credentials, parsed by setWebDAVPara. It uses them to
 * download chat pictures and voice messages on worker threads, to upload files by HTTP PUT, and to
 * zip and upload log files when another user asks for them. The server settings are guarded by the
 * object's own monitor. The set of downloads in progress has its own lock. Download results are
 * posted to the main thread for ChatMgr, and log requests are answered with a LogFilePDU sent
 * through the room.
 */
package pelbezo.imeeting;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import pelbezo.chat.ChatMgr;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.mtmgr.PDU.LogFilePDU;

/**
 * The meeting's WebDAV file server. Its parameters come from the login reply (NetDiskParam) or
 * the WebDAV lookup as "serverID|url|user|password". Chat pictures live under chatimg/, voice
 * messages under chatvmg/, uploaded logs under log/.
 */
public class WebDAVServerMgr
{
	private static WebDAVServerMgr _instance = new WebDAVServerMgr();
	private int m_nServerID = 0;
	private String m_strUrl = "";
	private String m_strUserName = "";
	private String m_strPassWord = "";
	private boolean m_bEnabled = false;
	/**
	 * Keys are the remote directory plus the file name, as "chatimg/a.jpg". Guarded by
	 * synchronizing on the set itself.
	 */
	private final Set<String> m_Downloading = new HashSet<String>();
	/**
	 * Bound to the main looper, so ChatMgr.onDownloaded runs on the UI thread whichever thread
	 * builds this object.
	 */
	private final Handler m_MainHandler = new Handler(Looper.getMainLooper());

	public static WebDAVServerMgr getInstance()
	{
		return _instance;
	}

	public void startInital()
	{
		synchronized (m_Downloading)
		{
			m_Downloading.clear();
		}
	}

	public void leaveMeeting()
	{
		synchronized (m_Downloading)
		{
			m_Downloading.clear();
		}
	}

	public synchronized void setWebDAVPara(String strPara)
	{
		String[] parts = (strPara == null ? "" : strPara).split("\\|", -1);
		// With no URL field the previous settings and enabled flag are left as they were.
		if (parts.length < 2 || parts[1].isEmpty())
		{
			VPLog.logW("no WebDAV server in \"%s\"", strPara);
			return;
		}
		m_nServerID = VPUtils.atouid(parts[0]);
		m_strUrl = parts[1].endsWith("/") ? parts[1] : parts[1] + "/";
		m_strUserName = parts.length > 2 ? parts[2] : "";
		m_strPassWord = parts.length > 3 ? parts[3] : "";
		// A usable parameter enables the server even after enbleWebDAVServer(false).
		m_bEnabled = true;
	}

	public synchronized void enbleWebDAVServer(boolean bEnable)
	{
		m_bEnabled = bEnable;
	}

	public synchronized boolean isServerAvailable()
	{
		return m_bEnabled && !m_strUrl.isEmpty();
	}

	public synchronized int getServerID()
	{
		return m_nServerID;
	}

	public synchronized String getUserName()
	{
		return m_strUserName;
	}

	public synchronized String getPassWord()
	{
		return m_strPassWord;
	}

	public synchronized String getFullWebDAVPath(String strPath)
	{
		// Uri.encode with "/" allowed escapes other characters but keeps path separators:
		// "chatimg/a b.jpg" becomes "chatimg/a%20b.jpg".
		return m_strUrl + Uri.encode(strPath, "/");
	}

	private Map<String, String> authHeaders()
	{
		Map<String, String> h = new HashMap<String, String>();
		// Basic authentication is sent only when a user name is set: "user:password" is
		// Base64-encoded without line breaks, using the platform default charset.
		if (!getUserName().isEmpty())
			h.put("Authorization", "Basic " + Base64.encodeToString((getUserName() + ":" + getPassWord()).getBytes(), Base64.NO_WRAP));
		return h;
	}

	public void getChatImgFromNet(String strName, int iPosition, boolean bRetry)
	{
		// Pictures come from chatimg/ into the chat image directory; voice messages come from
		// chatvmg/ into the voice directory. The last argument tells ChatMgr which kind finished.
		download("chatimg/", strName, ChatMgr.getImgDir(), true);
	}

	public void getChatVmgFromNet(String strName, int iPosition, boolean bRetry)
	{
		download("chatvmg/", strName, ChatMgr.getVmgDir(), false);
	}

	/** One download per name at a time; the chat list (and the picture viewer) is refreshed after it. */
	private void download(final String dir, final String strName, final String localDir, final boolean bImg)
	{
		synchronized (m_Downloading)
		{
			// The availability check and the add share one lock. A name already being downloaded
			// makes add return false, so the repeated request is dropped without any callback.
			if (!isServerAvailable() || !m_Downloading.add(dir + strName))
				return;
		}
		new Thread("WebDAVDown")
		{
			@Override
			public void run()
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// The whole file is read into memory, and the URL and headers are built from the
				// settings current when the thread runs.
				final boolean bOK = VPUtils.downloadURL(getFullWebDAVPath(dir + strName), "", out, "UTF-8", null, authHeaders());
				if (bOK)
					VPUtils.saveBufferToFile(out.toByteArray(), localDir + strName);
				// The key is removed before the callback is posted, so onDownloaded can request
				// the same name again without being refused.
				synchronized (m_Downloading)
				{
					m_Downloading.remove(dir + strName);
				}
				// The callback is posted on success and on failure, with bOK telling which.
				m_MainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						ChatMgr.getInstance().onDownloaded(strName, bImg, bOK);
					}
				});
			}
		}.start();
	}

	/** Uploads a file to the server (PUT); false if there is no server or it refuses. */
	public boolean uploadFile(String strPath, File file)
	{
		if (!isServerAvailable())
			return false;
		HttpURLConnection conn = null;
		try
		{
			conn = VPUtils.createHttpConnection(getFullWebDAVPath(strPath), 10000, 30000, "PUT");
			for (Map.Entry<String, String> e : authHeaders().entrySet())
				conn.setRequestProperty(e.getKey(), e.getValue());
			conn.setDoOutput(true);
			// Both streams close before the response code is read. The file is streamed in 8 KB
			// chunks until read returns -1.
			try (InputStream in = new FileInputStream(file); OutputStream os = conn.getOutputStream())
			{
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0)
					os.write(buf, 0, n);
			}
			int code = conn.getResponseCode();
			// Only 2xx counts as success: 201 or 204 returns true, and 401 returns false.
			return code >= 200 && code < 300;
		}
		catch (Exception e)
		{
			VPLog.logW("upload %s", e.toString());
			return false;
		}
		finally
		{
			// The connection is released on every path, including exceptions.
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Zips the log files the requester chose (command 2) and uploads them; the requester gets
	 * command 3 with the name of the zip on the server, or without a file when it failed.
	 */
	public void pushLogFileZipToNet(final LogFilePDU pdu)
	{
		new Thread("LogFileZip")
		{
			@Override
			public void run()
			{
				// The name is built as "<webUserID>_<milliseconds>.zip". The same name is used for
				// the temporary file and the remote file under log/.
				String name = MeetingMgr.myWebUserID() + "_" + System.currentTimeMillis() + ".zip";
				File zip = new File(VPUtils.getVPLocalDir("tmp") + name);
				LogFilePDU res = new LogFilePDU();
				// The answer is a single PDU (total 1, index 1) carrying the request's transaction
				// ID, so the requester can match it.
				res.m_byCommandID = 3;
				res.m_dwSourceUserID = MeetingMgr.myUserID();
				res.m_dwTargetUserID = pdu.m_dwSourceUserID;
				res.m_wTransactionID = pdu.m_wTransactionID;
				res.m_wPduTotalNumber = 1;
				res.m_byPDUIndex = 1;
				try
				{
					try (ZipOutputStream zos = new ZipOutputStream(new java.io.FileOutputStream(zip)))
					{
						for (LogFilePDU.LogInfo info : pdu.m_LogFile)
						{
							// Only the part after the last backslash or slash is kept:
							// "logs\a.log" gives "a.log", and a name with neither gives -1 + 1 =
							// 0, so the whole name is kept.
							String fileName = info.strLogFileName.substring(Math.max(info.strLogFileName.lastIndexOf('\\'), info.strLogFileName.lastIndexOf('/')) + 1);
							// Directory code 0 means the log directory and any other value the
							// dump directory. Missing files are skipped, so the zip may have no
							// entries.
							File f = new File(VPUtils.getVPLocalDir(info.byLogFileDir == 0 ? "log" : "dump") + fileName);
							if (!f.isFile())
								continue;
							zos.putNextEntry(new ZipEntry(fileName));
							try (InputStream in = new FileInputStream(f))
							{
								byte[] buf = new byte[8192];
								int n;
								while ((n = in.read(buf)) > 0)
									zos.write(buf, 0, n);
							}
							zos.closeEntry();
						}
					}
					// Runs after the zip stream has closed. If the upload fails, the answer goes
					// out with no file entry.
					if (uploadFile("log/" + name, zip))
					{
						LogFilePDU.LogInfo info = new LogFilePDU.LogInfo();
						info.strLogFileName = "log/" + name;
						// The size is narrowed to int, and the modification time is converted from
						// milliseconds to seconds.
						info.dwLogFileSize = (int) zip.length();
						info.lCreateTime = zip.lastModified() / 1000;
						res.m_LogFile.add(info);
					}
				}
				catch (Exception e)
				{
					VPLog.logW("log zip %s", e.toString());
				}
				// The temporary zip is deleted and the answer is sent whether the zip, the upload
				// or neither succeeded.
				zip.delete();
				MeetingMgr.getInstance().m_Room.forwardByCommand(res, pdu.m_dwSourceUserID, false);
			}
		}.start();
	}
}
