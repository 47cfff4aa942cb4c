/*
 * Wires the buttons of the full-screen chat input box and tracks whether messages go to the public
 * chat or privately to the teacher. Send and picture go through ChatMgr's current
 * ChatViewController when there is one. A successful send clears the text and closes the emotion
 * panel, while a missing send permission only shows a tip. The emotion panel and the soft keyboard
 * are kept apart: showing the panel hides the keyboard, and the keyboard appearing hides the
 * panel. The input's enabled state is rechecked through ChatViewController.checkEnableInput2
 * against the current target each time the target switch is tapped or the box is shown or hidden.
 */
package pelbezo.imeeting.viewcontroller;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import pelbezo.chat.ChatMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

/**
 * The chat input box shown over the full-screen classroom (layout chateditlayout): text, send,
 * public/private switch, emotion panel, picture (the album). Sending goes through the chat tab's ChatViewController.
 */
public class ChatEditViewController
{
	private View m_View;
	private EditText m_EditText;
	private LinearLayout m_EmotionLayout;
	private boolean m_bChatToPub = true;

	public void initOnCreate(View v)
	{
		m_View = v;
		m_EditText = (EditText) v.findViewById(R.id.chatsend);
		m_EmotionLayout = (LinearLayout) v.findViewById(R.id.expressionlayout);
		Button send = (Button) v.findViewById(R.id.sendchatcontent);
		send.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				ChatViewController vc = ChatMgr.getInstance().getVC();
				if (vc != null && vc.clickSendChat2(m_EditText, m_bChatToPub))
				{
					m_EditText.setText("");
					showEmotion(false);
				}
			}
		});
		ImageButton switchTo = (ImageButton) v.findViewById(R.id.switch_chat_to);
		switchTo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The target flips only when both public and private sending are allowed;
				// otherwise it stays as it was and the input is just rechecked against it.
				if (ChatMgr.getInstance().canSendChatPub() && ChatMgr.getInstance().canSendChatPriv())
				{
					m_bChatToPub = !m_bChatToPub;
					iMeetingApp.getInstance().showAppTips(m_bChatToPub ? "切换到公聊" : "切换到与老师私聊");
				}
				ChatViewController.checkEnableInput2(m_View, true, m_bChatToPub);
			}
		});
		Button picture = (Button) v.findViewById(R.id.addpicturebtn);
		picture.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				ChatViewController vc = ChatMgr.getInstance().getVC();
				if (!ChatMgr.getInstance().canSendPic())
					iMeetingApp.getInstance().showAppTips("没有发送图片的权限");
				else if (vc != null)
					vc.doIntoAlbum();
			}
		});
		ImageButton emotion = (ImageButton) v.findViewById(R.id.showemotionview);
		emotion.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The panel toggles from its current visibility, so a second tap closes it.
				showEmotion(!isShowEmotionOrPicture());
			}
		});
		showEmotion(false);
	}

	private void showEmotion(boolean bShow)
	{
		m_EmotionLayout.setVisibility(bShow ? View.VISIBLE : View.GONE);
		if (bShow)
			hideSoftInput();
	}

	public boolean isChatToPub()
	{
		return m_bChatToPub;
	}

	public boolean isShowEmotionOrPicture()
	{
		return m_EmotionLayout != null && m_EmotionLayout.getVisibility() == View.VISIBLE;
	}

	public void showHideView(boolean bShow)
	{
		if (m_View == null)
			return;
		ChatViewController.checkEnableInput2(m_View, true, m_bChatToPub);
		if (bShow)
		{
			// Focus comes first so the soft keyboard that opens next is attached to this text
			// field.
			m_EditText.requestFocus();
			iMeetingApp.getInstance().showSoftInput(m_EditText);
		}
		else
		{
			// Hiding the box also closes the panel, so it does not reappear open the next time the
			// box is shown.
			showEmotion(false);
			hideSoftInput();
		}
	}

	public void hideSoftInput()
	{
		iMeetingApp.getInstance().hideSoftInputSystem();
	}

	/** The keyboard replaces the emotion panel. */
	public void onInputKeyBoardShow()
	{
		if (isShowEmotionOrPicture())
			m_EmotionLayout.setVisibility(View.GONE);
	}

	public void onConfigurationChanged()
	{
		recalcLayout();
	}

	public void recalcLayout()
	{
		if (m_View != null)
			m_View.requestLayout();
	}
}
