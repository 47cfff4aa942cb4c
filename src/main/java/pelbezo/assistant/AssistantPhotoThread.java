package pelbezo.assistant;

import android.graphics.Bitmap;
import android.os.Handler;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.RemoteControlPadMgr;
import pelbezo.imeeting.WebDAVServerMgr;
import pelbezo.mtmgr.PDU.ChatPDU;
import pelbezo.mtmgr.PDU.SendUserMessagePDU;

/**
 * The assistant's photo sender: each photo is saved, put on the WebDAV server (Helper/<GUID>.png)
 * and announced to the presenter ("uppic:<name>"), who opens it as a document and reports the
 * progress back. A failed upload sends message 1002 (arg1 1) to the handler.
 */
public class AssistantPhotoThread extends Thread
{
	private final Handler m_Handler;
	private final LinkedBlockingQueue<Object[]> m_Photos = new LinkedBlockingQueue<Object[]>();

	public AssistantPhotoThread(Handler handler)
	{
		super("AssistantPhoto");
		m_Handler = handler;
	}

	public void pushPhoto(Bitmap photo, String strImgPath)
	{
		m_Photos.add(new Object[] { photo, strImgPath });
	}

	public void exit()
	{
		m_Photos.add(new Object[0]);
	}

	@Override
	public void run()
	{
		while (true)
		{
			Object[] job;
			try
			{
				job = m_Photos.take();
			}
			catch (InterruptedException e)
			{
				return;
			}
			if (job.length == 0)
				return;
			String strPath = (String) job[1];
			String strName = VPUtils.generateGUID() + ".png";
			boolean bOK = VPUtils.saveBitmap((Bitmap) job[0], strPath)
					&& WebDAVServerMgr.getInstance().uploadFile("Helper/" + strName, new File(strPath));
			VPLog.logI("assistant photo %s ok=%b", strName, bOK);
			if (!bOK)
			{
				m_Handler.obtainMessage(1002, 1, 0).sendToTarget();
				continue;
			}
			while (RemoteControlPadMgr.getInstance().getTotalProgress() < 25)
				RemoteControlPadMgr.getInstance().updateUploadProgressAssistorUploadPicProgress();
			SendUserMessagePDU pdu = new SendUserMessagePDU();
			pdu.PropMap.put(SendUserMessagePDU.CMDASSIST_OPT, ChatPDU.ASSIST_OPT_UPPIC + strName);
			MeetingMgr.getInstance().m_Room.forwardByCommand(pdu, RemoteControlPadMgr.getInstance().getRealUserID(), false);
		}
	}
}
