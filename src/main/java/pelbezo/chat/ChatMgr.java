/*
 * A process-wide singleton decodes chat PDUs that the room sink routes to its handler and passes
 * them to the chat view controller, holding them in a queue until one is set with setVC. It also
 * fills in and sends outgoing chats, and answers whether this user may send public, private or
 * picture chats from the deny set and the privileges. It tracks picture names per chat index and
 * names whose download failed, and filters text against a word list fetched on a background thread
 * after login. startInital, clearAll and leaveMeeting each reset a different share of this state.
 */
package pelbezo.chat;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import pelbezo.av.AVEngine;
import pelbezo.common.TouchImageViewActivity;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.PrivilegeMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.WebDAVServerMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.ChatEditViewController;
import pelbezo.imeeting.viewcontroller.ChatViewController;
import pelbezo.mtmgr.PDU.CMD_PDU_Value;
import pelbezo.mtmgr.PDU.ChatInfo;
import pelbezo.mtmgr.PDU.ChatPDU;
import pelbezo.mtmgr.PDU.NotifyMeetingActionPDU;

/**
 * Chat of the classroom: sends this client's chats (CMD_Chat_New), hands received ones to the chat
 * view controller, keeps who may chat (PrivilegeMgr bit 1 for public chat, teacher's deny per
 * user), the picture names of the chats and the sensitive-word filter (start parameter
 * SensitiveWordsURL: one word a line).
 */
public class ChatMgr
{
	public static class ChatRecordObject
	{
		public ChatPDU m_ChatPDU;
		public boolean m_bShowTime = false;
		public boolean m_bFirstLineIsImg = false;
		public boolean m_bLastLineIsImg = false;
		public android.text.SpannableStringBuilder m_ssContent;
		public android.text.SpannableStringBuilder m_ssContent2;
		public android.text.SpannableStringBuilder m_ssQuoteContent;
		public String m_strNameText = "";
	}

	public static class ChatViewHolder
	{
		public LinearLayout mainAreaLayout;
		public LinearLayout blankLayout0;
		public LinearLayout blankLayoutTop;
		public LinearLayout blankLayoutBottom;
		public LinearLayout chatTime;
		public TextView chatTimeText;
		public LinearLayout systemNotify;
		public TextView systemNotifyText;
	}

	/** The picture names of one chat. */
	public static class ChatPicNameInfo
	{
		public List<String> strNameList = new ArrayList<String>();
	}

	/**
	 * Created lazily by getInstance under the class lock, so only one instance ever registers with
	 * the room sink.
	 */
	private static ChatMgr _instance;
	/** By chat index (WRF chat ID when replaying), in arrival order. */
	public Map<Integer, ChatPicNameInfo> m_ChatPicNameMap = new LinkedHashMap<Integer, ChatPicNameInfo>();
	/**
	 * Acts only on AVENGINE_END_PLAY_CHAT_VMG messages, and only while a view controller is set;
	 * other message codes are ignored.
	 */
	public Handler m_ReceiveChatVmgHandler;
	private final Handler m_ReceivePDUHandler;
	private ChatViewController m_VC;
	private ChatEditViewController m_EditVC;
	private TouchImageViewActivity m_Act;
	/**
	 * Chats received while no view controller is set; setVC replays them in arrival order and then
	 * empties the list.
	 */
	private final List<ChatPDU> m_PendingPDUs = new ArrayList<ChatPDU>();
	/**
	 * Names whose download failed, added by onDownloaded and removed one by one by
	 * delDownloadFailedImgs/Vmgs; only leaveMeeting clears them all.
	 */
	private final Set<String> m_FailedImgs = new HashSet<String>();
	private final Set<String> m_FailedVmgs = new HashSet<String>();
	/**
	 * User IDs the teacher has denied chat (action type 3) and not allowed again (type 4);
	 * isDenyAllChat looks up this user's own ID here.
	 */
	private final Set<Integer> m_DenyChatUsers = new HashSet<Integer>();
	/**
	 * The download thread replaces the whole list rather than changing it, so readers on other
	 * threads see either the old list or the new one; until then it is empty and no filter
	 * matches.
	 */
	private volatile List<String> m_SensitiveWords = new ArrayList<String>();

	private ChatMgr()
	{
		m_ReceivePDUHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				ChatPDU pdu = new ChatPDU();
				// A PDU whose decode fails is dropped without notice.
				if (pdu.decode((ByteBuffer) msg.obj))
					onReceive(pdu);
			}
		};
		m_ReceiveChatVmgHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what == AVEngine.AVENGINE_END_PLAY_CHAT_VMG && m_VC != null)
					m_VC.onRecvEndPlayChatVmg();
			}
		};
		// Chat PDUs are routed to this handler only after getInstance has first been called.
		MeetingMgr.getInstance().m_RoomSink.setPDUReceiver(CMD_PDU_Value.CMD_Chat_New, m_ReceivePDUHandler);
	}

	public static synchronized ChatMgr getInstance()
	{
		if (_instance == null)
			_instance = new ChatMgr();
		return _instance;
	}

	public static String getChatImgDir()
	{
		return VPUtils.getVPLocalDir("chatimg");
	}

	public static String getImgDir()
	{
		return getChatImgDir();
	}

	public static String getVmgDir()
	{
		return VPUtils.getVPLocalDir("chatvmg");
	}

	public void setVC(ChatViewController vc)
	{
		// Passing null only detaches the controller; any queued chats wait for the next non-null
		// one.
		m_VC = vc;
		if (vc == null)
			return;
		for (ChatPDU pdu : m_PendingPDUs)
			vc.onReceive(pdu);
		m_PendingPDUs.clear();
	}

	public ChatViewController getVC()
	{
		return m_VC;
	}

	public void setEditVC(ChatEditViewController vc)
	{
		m_EditVC = vc;
	}

	public void setAct(TouchImageViewActivity act)
	{
		m_Act = act;
	}

	public void startInital()
	{
		// Keeps the picture-name map and the failed-download sets, which leaveMeeting does clear.
		m_DenyChatUsers.clear();
		m_PendingPDUs.clear();
	}

	public void leaveMeeting()
	{
		clearAll();
		m_DenyChatUsers.clear();
		m_FailedImgs.clear();
		m_FailedVmgs.clear();
	}

	public void clearAll()
	{
		m_PendingPDUs.clear();
		m_ChatPicNameMap.clear();
		if (m_VC != null)
			m_VC.clearAll();
	}

	/** Loads the sensitive words once the class is entered. */
	public void onLoginOK()
	{
		final String url = GlobalSetting.getInstance().m_strSensitiveWordsURL;
		// With no URL the current word list stays as it is, empty unless loaded before.
		if (url == null || url.isEmpty())
			return;
		new Thread("SensitiveWords")
		{
			@Override
			public void run()
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// On a failed download the thread ends and the earlier word list is kept.
				if (!VPUtils.downloadURL(url, "", out, "UTF-8", null, null))
					return;
				List<String> words = new ArrayList<String>();
				// Splits on LF or CRLF, trims each line and skips blank ones, e.g. "foo\r\n\r\n
				// bar " gives [foo, bar].
				for (String w : new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8).split("\\r?\\n"))
					if (!w.trim().isEmpty())
						words.add(w.trim());
				m_SensitiveWords = words;
			}
		}.start();
	}

	private void onReceive(ChatPDU pdu)
	{
		if (m_VC != null)
			m_VC.onReceive(pdu);
		else
			m_PendingPDUs.add(pdu);
	}

	/** Teachers (and assistants) answer; the others chat to the public when the tab says so. */
	public void switchToPublicChat()
	{
		if (m_VC != null)
			m_VC.m_bChatToPub = true;
	}

	public boolean canSendChatPub()
	{
		return !isDenyChat(true);
	}

	/** Private chat (to the teachers) is closed only by the teacher's deny. */
	public boolean canSendChatPriv()
	{
		return !isDenyChat(false);
	}

	public boolean canSendChat()
	{
		// True when either channel is open, e.g. a user who lacks privilege bit 1 but is not
		// denied can still chat privately.
		return canSendChatPub() || canSendChatPriv();
	}

	public boolean canSendPic()
	{
		return canSendChat() && WebDAVServerMgr.getInstance().isServerAvailable();
	}

	public boolean isDenyAllChat()
	{
		return m_DenyChatUsers.contains(MeetingMgr.myUserID());
	}

	public boolean isDenyChat(boolean bChatPub)
	{
		if (isDenyAllChat())
			return true;
		// A teacher's deny closes both channels; otherwise only public chat also needs the
		// changeable privilege 1.
		return bChatPub && !PrivilegeMgr.getInstance().hasTheChangeablePriv(1);
	}

	/** This server numbers private chats too, so they are found by chat index. */
	public boolean isNewPrivateChat()
	{
		return true;
	}

	/** Type 3: the teacher denies chat to a user, 4: allows it again. */
	public void onNotifyMeetingActionPDU(NotifyMeetingActionPDU pdu)
	{
		// Other option types leave the deny set alone but still reach the view controller, which
		// then rechecks whether input is enabled.
		if (pdu.m_wOptType == 3)
			m_DenyChatUsers.add(pdu.m_dwDstUserID);
		else if (pdu.m_wOptType == 4)
			m_DenyChatUsers.remove(pdu.m_dwDstUserID);
		if (m_VC != null)
		{
			m_VC.onNotifyMeetingActionPDU(pdu);
			m_VC.checkEnableInput(true);
		}
	}

	/** A net-disk message (a file the teacher shares) shows as a tip to its receiver. */
	public void onNetDiskMessage(int dwToUser, String szMessage)
	{
		// 0 shows the tip to every receiver, as does this user's own ID; any other ID is ignored.
		if (dwToUser == 0 || dwToUser == MeetingMgr.myUserID())
			iMeetingApp.getInstance().showAppTips(szMessage);
	}

	private boolean isSensitive(String s)
	{
		// Plain case-sensitive substring match; the loop reads whichever list is current when it
		// starts.
		for (String w : m_SensitiveWords)
			if (s.contains(w))
				return true;
		return false;
	}

	public boolean doChatFilter(ChatPDU pdu)
	{
		// True if any text item of the chat contains a listed word; the PDU itself is not changed.
		for (ChatInfo info : pdu.ChatList)
			if (isSensitive(info.m_content))
				return true;
		return false;
	}

	/** Stars out the sensitive words. */
	public String doChatFilterStr(String s)
	{
		for (String w : m_SensitiveWords)
			s = s.replace(w, new String(new char[w.length()]).replace('\0', '*'));
		return s;
	}

	/** Adds who sends it and when, then sends it to all (public) or to the teacher. */
	public void sendChatInfo(ChatPDU pdu, boolean bChatPub)
	{
		UserMgr um = UserMgr.getInstance();
		pdu.ReqSourceUserID = MeetingMgr.myUserID();
		pdu.bMessageType = bChatPub ? ChatPDU.MSG_TYPE_PUBLIC : ChatPDU.MSG_TYPE_TO_THE_ONE;
		// Public chats carry target 0, private ones the teacher's user ID; the DEST properties
		// below are then looked up for that ID.
		pdu.ReqTargetUserID = bChatPub ? 0 : um.getTeacherUserID();
		pdu.PropMap.put(ChatPDU.SENDERID, String.valueOf(MeetingMgr.myUserID()));
		pdu.PropMap.put(ChatPDU.SENDERWEBID, String.valueOf(MeetingMgr.myWebUserID()));
		pdu.PropMap.put(ChatPDU.NICKNAME, MeetingMgr.myNickName());
		pdu.PropMap.put(ChatPDU.DESTID, String.valueOf(pdu.ReqTargetUserID));
		pdu.PropMap.put(ChatPDU.DESTWEBID, String.valueOf(um.getWebUserIDByUserID(pdu.ReqTargetUserID)));
		pdu.PropMap.put(ChatPDU.DESTUSERNAME, um.getUserNickNameByUserID(pdu.ReqTargetUserID));
		// Server time, not the device clock, as HH:mm:ss; the US locale keeps the digits ASCII.
		pdu.PropMap.put(ChatPDU.TIME, new SimpleDateFormat("HH:mm:ss", Locale.US).format(MeetingMgr.getInstance().getServerTime()));
		// The else branch runs only when isManager is false, so a manager is never labelled
		// assistant; other users get neither property.
		if (um.isManager())
		{
			pdu.PropMap.put(ChatPDU.SENDERTYPE, "1");
			pdu.PropMap.put(ChatPDU.SENDERROLENAME, "teacher");
		}
		else if (um.isManagerOrAssister())
		{
			pdu.PropMap.put(ChatPDU.SENDERROLENAME, "assistant");
		}
		MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
	}

	public void addChatPicName(ChatInfo info, boolean bAdd, int nChatIndex)
	{
		// Only image items (CONIMAGE "1") of at least three chars count; the name is the content
		// without its first and last char, e.g. "{abc}" gives "abc".
		if (!"1".equals(info.PropMap.get(ChatPDU.CONIMAGE)) || info.m_content.length() < 3)
			return;
		String name = info.m_content.substring(1, info.m_content.length() - 1);
		ChatPicNameInfo names = m_ChatPicNameMap.get(nChatIndex);
		// An entry is made even when bAdd is false, leaving an empty list under that index.
		if (names == null)
		{
			names = new ChatPicNameInfo();
			m_ChatPicNameMap.put(nChatIndex, names);
		}
		// Adding keeps the list free of duplicates, so removing one match drops the name entirely.
		if (bAdd && !names.strNameList.contains(name))
			names.strNameList.add(name);
		else if (!bAdd)
			names.strNameList.remove(name);
	}

	/** 0 removes all. */
	public void deleteChatPicName(int nChatIndex)
	{
		if (nChatIndex == 0)
			m_ChatPicNameMap.clear();
		else
			m_ChatPicNameMap.remove(nChatIndex);
	}

	public void stopVoiceMsg(ChatPDU pdu)
	{
		// Stops the voice message of each item that carries one; does nothing without a view
		// controller.
		if (m_VC == null || pdu == null)
			return;
		for (ChatInfo info : pdu.ChatList)
		{
			String vmg = info.PropMap.get(ChatPDU.CONVOICEMSG);
			if (vmg != null)
				m_VC.stopVoiceMsg(vmg);
		}
	}

	public boolean checkExistsDownloadFailedImgs(String name)
	{
		return m_FailedImgs.contains(name);
	}

	public boolean checkExistsDownloadFailedVmgs(String name)
	{
		return m_FailedVmgs.contains(name);
	}

	public void delDownloadFailedImgs(String name)
	{
		m_FailedImgs.remove(name);
	}

	public void delDownloadFailedVmgs(String name)
	{
		m_FailedVmgs.remove(name);
	}

	/** After a WebDAV download (on the UI thread): a failure is remembered, the views redrawn. */
	public void onDownloaded(String name, boolean bImg, boolean bOK)
	{
		VPLog.logI("%s ok=%b", name, bOK);
		// A success does not clear an earlier failure entry; only delDownloadFailedImgs/Vmgs do
		// that.
		if (!bOK)
			(bImg ? m_FailedImgs : m_FailedVmgs).add(name);
		if (m_VC != null)
			m_VC.notifyChatListDataSetChanged();
		// Only image downloads refresh the image viewer, and only when one is set.
		if (bImg && m_Act != null)
			m_Act.updateImage(name);
	}
}
