/*
 * Keeps a roster that maps web user IDs to school, class and phone, filled by a background thread
 * that downloads and parses a JSON array from the configured URL. startDownload starts the thread,
 * which puts entries into a concurrent map as it parses them. It sets the loaded flag only after
 * the whole array is parsed, then messages the refresh handler if one was set. getAllUser reports
 * nothing until the flag is set, and startInital and leaveMeeting clear both the map and the flag.
 */
package pelbezo.imeeting;

import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;

/**
 * Class roster for the teacher screens, downloaded from the start parameter UserRosterURL
 * (GlobalSetting.m_strUserRosterURL): a JSON array of {webUserId, school, class, phone}. When it
 * is loaded the refresh handler gets MainActivityTeacher.Main_Refresh_UserLoadOK.
 */
public class UserRosterMgr
{
	public static class UserRosterInfo
	{
		public String strSchool = "";
		public String strClass = "";
		public String strPhone = "";
	}

	private static UserRosterMgr _instance = new UserRosterMgr();
	/**
	 * Written by the download thread while other threads read it, hence the concurrent map.
	 */
	private final Map<Long, UserRosterInfo> m_Roster = new ConcurrentHashMap<Long, UserRosterInfo>();
	/**
	 * Set on the download thread and read by getAllUser, so it is volatile.
	 */
	private volatile boolean m_bLoaded = false;
	private Handler m_RefreshHandler;

	public static UserRosterMgr getInstance()
	{
		return _instance;
	}

	public static String getStuClassByInfo(UserRosterInfo info)
	{
		return info.strClass;
	}

	public static String getStuSchoolByInfo(UserRosterInfo info)
	{
		return info.strSchool;
	}

	public void setRefreshHandler(Handler handler)
	{
		m_RefreshHandler = handler;
	}

	public void startInital()
	{
		m_Roster.clear();
		m_bLoaded = false;
	}

	public void leaveMeeting()
	{
		m_Roster.clear();
		m_bLoaded = false;
	}

	public UserRosterInfo getUserInfoByWebID(long ullWebUserID)
	{
		// Null for any web ID not in the roster, including every ID before the download has put
		// entries.
		return m_Roster.get(ullWebUserID);
	}

	/** False while the roster is not loaded; else adds the web IDs of the roster to webIDs. */
	public boolean getAllUser(Set<Long> webIDs)
	{
		if (!m_bLoaded)
			return false;
		// The roster keys are merged into the caller's set, so IDs already present are not
		// duplicated.
		webIDs.addAll(m_Roster.keySet());
		return true;
	}

	public void startDownload()
	{
		final String url = GlobalSetting.getInstance().m_strUserRosterURL;
		// Without a URL no thread starts and the loaded flag stays false, so getAllUser keeps
		// returning false.
		if (url == null || url.isEmpty())
			return;
		new Thread("UserRosterMgr")
		{
			@Override
			public void run()
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				if (!VPUtils.downloadURL(url, "", out, "UTF-8", null, null))
					return;
				try
				{
					// optString yields "" for a missing field, but getLong throws on a missing or
					// non-numeric webUserId. That aborts the remaining entries, keeps the ones
					// already put, and leaves the flag false.
					JSONArray list = new JSONArray(out.toString("UTF-8"));
					for (int i = 0; i < list.length(); i++)
					{
						JSONObject o = list.getJSONObject(i);
						UserRosterInfo info = new UserRosterInfo();
						info.strSchool = o.optString("school");
						info.strClass = o.optString("class");
						info.strPhone = o.optString("phone");
						m_Roster.put(o.getLong("webUserId"), info);
					}
				}
				catch (Exception e)
				{
					VPLog.logW("roster %s", e.toString());
					return;
				}
				// Set only after every entry is in the map, so a reader that sees true sees the
				// full roster.
				m_bLoaded = true;
				// The handler is read once into a local, so a concurrent setRefreshHandler cannot
				// change it between the null check and the send.
				Handler h = m_RefreshHandler;
				if (h != null)
					h.sendEmptyMessage(MainActivityTeacher.Main_Refresh_UserLoadOK);
			}
		}.start();
	}
}
