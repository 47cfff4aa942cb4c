package pelbezo.courseware;

import android.os.Handler;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.OpenLocalFileMgr;
import pelbezo.imeeting.WebDAVServerMgr;

/**
 * Puts courseware files on the WebDAV server (DocConvert/<name>) one after the other, for the
 * server to convert and open. An image is the photo at getCourseWareUploadLocalPath() uploaded
 * under the given name; another file is uploaded from its path under its file name. The handler
 * gets message 1 on success and 2 on failure.
 */
public class CoursewareFileUploadThread extends Thread
{
	private static final String EXIT = "";

	private final Handler m_Handler;
	private final LinkedBlockingQueue<String[]> m_Jobs = new LinkedBlockingQueue<String[]>();

	public CoursewareFileUploadThread(Handler handler)
	{
		super("CoursewareFileUpload");
		m_Handler = handler;
	}

	/** The photo (camera or album) to be sent as courseware. */
	public static String getCourseWareUploadLocalPath()
	{
		return VPUtils.getVPLocalDir("courseware") + "coursewaretemp.jpg";
	}

	public void uploadLocalFile(String strFilePath, boolean bImageFile)
	{
		m_Jobs.add(new String[] { strFilePath, bImageFile ? "1" : "0" });
	}

	public void exit()
	{
		m_Jobs.add(new String[] { EXIT, "0" });
	}

	@Override
	public void run()
	{
		while (true)
		{
			String[] job;
			try
			{
				job = m_Jobs.take();
			}
			catch (InterruptedException e)
			{
				return;
			}
			if (job[0].equals(EXIT))
				return;
			boolean bImage = job[1].equals("1");
			File file = new File(bImage ? getCourseWareUploadLocalPath() : job[0]);
			String strName = bImage ? job[0] : file.getName();
			OpenLocalFileMgr.getInstance().setUploadFileSizeSync((int) file.length());
			boolean bOK = file.exists() && WebDAVServerMgr.getInstance().uploadFile("DocConvert/" + strName, file);
			VPLog.logI("courseware %s ok=%b", strName, bOK);
			m_Handler.sendEmptyMessage(bOK ? 1 : 2);
		}
	}
}
