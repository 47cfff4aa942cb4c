/*
 * Downloads the document list on a worker thread and applies it only through a main-looper
 * handler, so m_Docs and the adapter built over it are changed on the UI thread alone. Each
 * refresh replaces the list wholesale. Each entry shown is the one DocManger returns for that ID
 * after it has been registered, so later state changes in DocManger appear once a notify redraws
 * the list. initOnCreate must run first, because the posted update and the notify listener both
 * use the adapter it creates.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.docview.DocManger;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

/**
 * The teacher's cloud document list (doc_openfile_hd), the cloud sibling of
 * DocOpenLocalFileController. The list comes from the start parameter DocURL: a JSON array of
 * {id, name, ext, size, url, time}. Each entry is registered with DocManger; a tap asks the server
 * to open (convert) it. DocManger tells through NotifyChangeListener when an entry's state changed.
 */
public class DocOpenFileController
{
	public interface NotifyChangeListener
	{
		void onNotify();
	}

	private final Activity m_Act;
	private View m_View;
	private ArrayAdapter<DocManger.DocOpenFileInfo> m_Adapter;
	private final List<DocManger.DocOpenFileInfo> m_Docs = new ArrayList<DocManger.DocOpenFileInfo>();
	private final Handler m_UIHandler = new Handler(Looper.getMainLooper());

	public DocOpenFileController(Activity act)
	{
		m_Act = act;
	}

	public void initOnCreate(View v)
	{
		m_View = v;
		ListView list = (ListView) v.findViewById(R.id.vpteacher_clouddoc_list);
		m_Adapter = new ArrayAdapter<DocManger.DocOpenFileInfo>(m_Act, android.R.layout.simple_list_item_1, m_Docs)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				TextView tv = (TextView) super.getView(position, convertView, parent);
				DocManger.DocOpenFileInfo info = getItem(position);
				// With no extension only the name is shown; otherwise a name report with ext pdf
				// shows as report.pdf.
				tv.setText(info.m_strDocExt.isEmpty() ? info.m_strDocName : info.m_strDocName + "." + info.m_strDocExt);
				return tv;
			}
		};
		if (list != null)
		{
			list.setAdapter(m_Adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					openDoc(m_Docs.get(position));
				}
			});
		}
		DocManger.getInstance().setNotifyCloudDocInfoChangeListener(new NotifyChangeListener()
		{
			@Override
			public void onNotify()
			{
				// The notify is posted to the main looper so the adapter is redrawn on the UI
				// thread, whichever thread calls it.
				m_UIHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						m_Adapter.notifyDataSetChanged();
					}
				});
			}
		});
		doRefresh();
	}

	public View getView()
	{
		return m_View;
	}

	public boolean isEmptyCloudDocList()
	{
		return m_Docs.isEmpty();
	}

	private void openDoc(DocManger.DocOpenFileInfo info)
	{
		// Documents already open and those still being opened from the cloud both count toward the
		// limit; for example, 3 open and 2 opening count as 5.
		int count = DocManger.getInstance().getDocCount() + DocManger.getInstance().getDocOpenFileOpeningFromCloudCount();
		if (count >= DocManger.MAX_DOC_COUNT)
		{
			iMeetingApp.getInstance().showAppTips("已经达到最大的共享文档个数，请先关闭一些已经打开的文档");
			return;
		}
		DocManger.getInstance().openDocFileFromCloud(info.m_strDocDBID);
	}

	/** Fetches the list again in the background. */
	public void doRefresh()
	{
		final String url = GlobalSetting.getInstance().m_strDocURL;
		// With no URL configured the list stays as it was.
		if (url.isEmpty())
			return;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// A failed download returns early and leaves the current list untouched.
				if (!VPUtils.downloadURL(url, null, out, "UTF-8", null, null))
					return;
				final List<DocManger.DocOpenFileInfo> docs = new ArrayList<DocManger.DocOpenFileInfo>();
				try
				{
					JSONArray arr = new JSONArray(out.toString("UTF-8"));
					for (int i = 0; i < arr.length(); i++)
					{
						JSONObject o = arr.getJSONObject(i);
						DocManger.DocOpenFileInfo info = new DocManger.DocOpenFileInfo();
						info.m_strDocDBID = o.optString("id");
						info.m_strDocName = o.optString("name");
						info.m_strDocExt = o.optString("ext");
						// Missing keys give empty strings and a size of 0 instead of failing; only
						// text that is not a JSON array, or an element that is not an object,
						// drops the whole refresh.
						info.m_dwDocLength = o.optInt("size");
						info.m_strDocURL = o.optString("url");
						info.m_strDocDateTime = o.optString("time");
						docs.add(info);
					}
				}
				catch (Exception e)
				{
					VPLog.logI("cloud doc list: %s", e.toString());
					return;
				}
				m_UIHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// The list is cleared and refilled in one UI-thread step, so the list view
						// never draws a half-built list.
						m_Docs.clear();
						for (DocManger.DocOpenFileInfo info : docs)
						{
							// Registering first lets the lookup on the next line find the entry
							// for this ID.
							DocManger.getInstance().updateCloudDocFileInfoMap(info);
							m_Docs.add(DocManger.getInstance().getDocFileInfoByDocDBID(info.m_strDocDBID));
						}
						m_Adapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}
}
