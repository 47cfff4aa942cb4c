package pelbezo.common;

import java.io.ByteArrayOutputStream;

// a download queue on one worker thread; each result goes to its callback on that thread
public class HTTPDown
{
	public interface HTTPDownCallBack
	{
		void onDownloadURL(boolean bResult, String strURL, String strSavePath, ByteArrayOutputStream pResData, int nResHTTPStatus);
	}

	private final BackgroundJob m_Job = new BackgroundJob();

	public void init(String strName)
	{
		m_Job.init(strName);
	}

	// strSavePath empty: the body is handed over in pResData
	public void downloadURL(final String strURL, final String strSavePath, final HTTPDownCallBack cb)
	{
		m_Job.doJob(new Runnable() {
			@Override
			public void run() {
				Integer[] status = {0};
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				boolean bOK;
				if (strSavePath == null || strSavePath.isEmpty()) {
					bOK = VPUtils.downloadURL(strURL, "", data, "GBK", status, null, null);
				} else {
					bOK = VPUtils.downloadURL2(strURL, strSavePath, status, null);
				}
				if (cb != null) cb.onDownloadURL(bOK, strURL, strSavePath, data, status[0]);
			}
		});
	}
}
