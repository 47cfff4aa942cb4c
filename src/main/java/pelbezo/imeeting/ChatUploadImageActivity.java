/*
 * Shows the chat picture stored as chattemp.jpg and lets the user turn it in 90-degree steps or
 * send it. sendPic saves the current bitmap under a new upper-case GUID name and uploads it on a
 * background thread. Back on the main thread, onUploaded sends a chat item that names the file and
 * marks it as an image, then closes the screen. m_bSending blocks a second send until the upload
 * reports back.
 */
package pelbezo.imeeting;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.UUID;

import pelbezo.chat.ChatMgr;
import pelbezo.common.BaseActivity;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.mtmgr.PDU.ChatInfo;
import pelbezo.mtmgr.PDU.ChatPDU;

/**
 * Preview of a picture for the chat (chattemp.jpg in the chat picture folder, from the album or
 * the camera): it can be turned; sending puts it on the WebDAV server (chatimg/, a GUID name) and
 * sends a chat item "[NAME]" marked as a picture, to all or to the teacher (extra ChatToPub).
 */
public class ChatUploadImageActivity extends BaseActivity
{
	private Bitmap m_bmpPhoto = null;
	private boolean m_bChatToPub = false;
	private boolean m_bSending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatuploadimage);
		m_bChatToPub = getIntent().getBooleanExtra("ChatToPub", false);
		// If the file cannot be loaded the bitmap is null, and turning and sending then do
		// nothing.
		m_bmpPhoto = VPUtils.loadImg(getPhotoPath());
		((ImageView) findViewById(R.id.photoimg)).setImageBitmap(m_bmpPhoto);
		View.OnClickListener l = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (v.getId() == R.id.btn_rotation)
					rotatePhoto();
				else if (v.getId() == R.id.btn_revoke)
					finish();
				else if (v.getId() == R.id.btn_photosure)
					sendPic();
			}
		};
		findViewById(R.id.btn_rotation).setOnClickListener(l);
		findViewById(R.id.btn_revoke).setOnClickListener(l);
		findViewById(R.id.btn_photosure).setOnClickListener(l);
	}

	private static String getPhotoPath()
	{
		return ChatMgr.getChatImgDir() + File.separator + "chattemp.jpg";
	}

	private void rotatePhoto()
	{
		if (m_bmpPhoto == null)
			return;
		Matrix matrix = new Matrix();
		// Each tap makes a new bitmap turned 90 degrees about its centre. createBitmap fits the
		// turned bounds, so a 640×480 picture becomes 480×640.
		matrix.setRotate(90, m_bmpPhoto.getWidth() / 2f, m_bmpPhoto.getHeight() / 2f);
		m_bmpPhoto = Bitmap.createBitmap(m_bmpPhoto, 0, 0, m_bmpPhoto.getWidth(), m_bmpPhoto.getHeight(), matrix, true);
		((ImageView) findViewById(R.id.photoimg)).setImageBitmap(m_bmpPhoto);
	}

	private void sendPic()
	{
		if (m_bSending || m_bmpPhoto == null)
			return;
		// A refused send shows a tip and returns before m_bSending is set, so the user can press
		// send again.
		if (!ChatMgr.getInstance().canSendPic())
		{
			iMeetingApp.getInstance().showAppTips("当前不允许发送图片");
			return;
		}
		m_bSending = true;
		// The same name is used for the local file, the server path under chatimg/ and the chat
		// text.
		final String name = UUID.randomUUID().toString().toUpperCase() + ".JPG";
		final String path = ChatMgr.getImgDir() + name;
		VPUtils.saveBitmap(m_bmpPhoto, path);
		new Thread("ChatImgUpload")
		{
			@Override
			public void run()
			{
				final boolean bOK = WebDAVServerMgr.getInstance().uploadFile("chatimg/" + name, new File(path));
				// The result is posted to the main looper because onUploaded shows tips, sends the
				// chat item and finishes the activity.
				new Handler(Looper.getMainLooper()).post(new Runnable()
				{
					@Override
					public void run()
					{
						onUploaded(name, bOK);
					}
				});
			}
		}.start();
	}

	private void onUploaded(String name, boolean bOK)
	{
		// Reset first, so that after a failed upload the user can press send again.
		m_bSending = false;
		VPLog.logI("%s ok=%b", name, bOK);
		if (!bOK)
		{
			iMeetingApp.getInstance().showAppTips("图片发送失败");
			return;
		}
		ChatPDU pdu = new ChatPDU();
		ChatInfo info = new ChatInfo();
		// The chat text is the file name in brackets; setting the image property to 1 marks the
		// item as a picture rather than plain text.
		info.m_content = "[" + name + "]";
		info.PropMap.put(ChatPDU.CONIMAGE, "1");
		pdu.ChatList.add(info);
		ChatMgr.getInstance().sendChatInfo(pdu, m_bChatToPub);
		finish();
	}
}
