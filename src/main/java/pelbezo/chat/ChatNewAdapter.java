/*
 * Backs the chat list with an adapter over ChatRecordObject rows, and fills in each row's main
 * message area. onReceive only queues incoming ChatPDUs and starts a 500 ms timer on first use.
 * Each tick posts to a Handler that runs checkRefreshData, which drains the queue. That pass
 * applies delete PDUs, clear flags and minimum-serial trimming, turns the remaining chats into
 * records with time-label flags, forwards normal messages to the danmaku controller, then notifies
 * the list and may scroll it. getView delegates binding to ChatMgr's view controller, which calls
 * back into chatItemMainAreaLayout and the chatItem_* methods; these share per-row state through
 * the ChatMainAreaViewHolder tag and its showType.
 */
package pelbezo.chat;

import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.BaseActivity;
import pelbezo.common.VPUtils;
import pelbezo.gift.GiftImageData;
import pelbezo.gift.GiftMgr;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.WebDAVServerMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.ChatViewController;
import pelbezo.imeeting.viewcontroller.TanmuViewController;
import pelbezo.mtmgr.PDU.ChatInfo;
import pelbezo.mtmgr.PDU.ChatPDU;
import pelbezo.mtmgr.PDU.NotifyMeetingActionPDU;
import pelbezo.wrfplayer.WrfPlayerCtrlMgr;

/**
 * Rows come from m_ChatList, which is changed by checkRefreshData, clearItems, clearPublicAll and
 * doDeleteOneChatMsg; onReceive itself never touches it and only appends to the pending queue.
 */
public class ChatNewAdapter extends BaseAdapter
{
	/**
	 * Predicate over one record, built by doDeleteOneChatMsg to decide which record a delete PDU
	 * targets.
	 */
	private interface Action
	{
		boolean Run(ChatMgr.ChatRecordObject pChatRecordObject);
	}
	
	/**
	 * Selects which sub-layout of a row's main area is visible; a per-type layout method or
	 * non-empty text content sets it.
	 */
	public enum ItemMainAreaType
	{
		IMAT_Null,
		IMAT_NormalChat,
		IMAT_OneImg,
		IMAT_Voice,
		IMAT_Gift,
	}
	
	/**
	 * Caches one row's main-area views and is stored as the tag of that row's main-area layout.
	 * vmgLayout is inflated detached and is attached to chatVmgLayout only while a voice item is
	 * shown.
	 */
	public static class ChatMainAreaViewHolder
	{
		public LinearLayout mainLayout;
		public RelativeLayout chatContentLayout;
		public ImageView headerImgView;
		public TextView roleTextView;
		public TextView nameTextView;
		public TextView chatContentTextView;
		public TextView chatQuoteContentTextView;
		public RelativeLayout chatQuoteContentLayout;
		/**
		 * Never reset between bindings, so a recycled row keeps the type of its previous item
		 * until something sets it again.
		 */
		public ItemMainAreaType showType;
		public RelativeLayout chatOneImgLayout;
		public ImageView oneImgView;
		public LinearLayout chatVmgLayout;
		public View vmgLayout;
		public ImageView vmgBackView;
		public ImageView vmgFrontView;
		public TextView vmgTimeView;
		public ImageView vmgErrorView;
		public ChatMainAreaViewHolder()
		{
			showType = ItemMainAreaType.IMAT_Null;
		}
	}

	
	/**
	 * Must be set before any refresh that scrolls, because checkRefreshData calls scrollToEnd and
	 * getLastScrollToEndTime on it without a null check.
	 */
	private ChatListView m_ChatListView = null;
	public void setListView(ChatListView pChatListView)
	{
		m_ChatListView = pChatListView;
	}
	
	/**
	 * Created lazily by the first onReceive and cancelled by stopTimer; a later onReceive creates
	 * a fresh one.
	 */
	private Timer m_RefreshCheckTimer = null;
	
	/**
	 * Updated from every non-delete PDU whose index is positive; checkClearPublicChatPDU derives
	 * the new minimum serial from it after a full clear.
	 */
	private int m_dwChatIndex = 0;			// 组件当前收到的聊天序号(指MTMgr服务器端的聊天序号)
	/**
	 * clearItems sets it to 1; it is replaced whenever a PDU carries a minimum serial property,
	 * and trimming happens only when that value is larger.
	 */
	private int m_dwSvrChatMinSerialNum = 0;	// [MTMgr服务器端的聊天最小序号]
	/**
	 * Minute value of the last record that received a time label; a new record is labelled when it
	 * differs from this by 3 or more.
	 */
	private int m_nLastTimeMinutes = 0;		// 上一条聊天的时间（精确到分钟）
	
	/**
	 * Set by each queued PDU; checkRefreshData does work only while this or the force flag is set,
	 * and clears both at the end of a pass.
	 */
	private boolean m_bNeedRefreshData = false;
	/**
	 * Makes checkRefreshData notify the list even when the queued PDUs changed nothing visible.
	 */
	private boolean m_bForceRefreshData = false;
	private List<ChatMgr.ChatRecordObject> m_ChatList = new ArrayList<ChatMgr.ChatRecordObject>();
	/**
	 * PDUs waiting for the next checkRefreshData pass; the pass can append to it while it runs,
	 * through addSystemNotifyMsg.
	 */
	private List<ChatPDU> m_ChatPendingList = new ArrayList<ChatPDU>();
	
	private boolean m_bNeedAutoScrollToEnd = true;	// 是否需要自动滚动到结尾
	/**
	 * Time of the last bottom re-check in onReceive, so that re-check runs at most once per
	 * second.
	 */
	private long m_dwLastNeedAutoScrollToEndTime = 0;	// getTickCount64

	/**
	 * Returning false from both methods makes no row selectable as a list item; the long-click and
	 * click listeners on child views are still attached.
	 */
	@Override
	public boolean areAllItemsEnabled()
	{
		return false;
	}

	@Override
	public boolean isEnabled(int position)
	{
		return false;
	}

	@Override
	public int getCount()
	{
		return m_ChatList.size();
	}

	/**
	 * Positions past the end return null; a negative position reaches List.get and throws.
	 */
	@Override
	public Object getItem(int position)
	{
		if (position < m_ChatList.size())
			return m_ChatList.get(position);
		return null;
	}

	/**
	 * The id is just the position, so ids shift whenever rows are inserted or removed.
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	/**
	 * The clipboard is emptied first, and the method gives up if it still reports text afterwards.
	 * A record in the view's tag supplies quote plus newline plus m_ssContent2, for example quote
	 * "Q" and content "A" give "Q\nA". With no tag, the visible text is copied.
	 */
	private void copyChatTextToClipboard(View v)
	{
		try
		{
			ClipboardManager clipMgr = iMeetingApp.getInstance().getClipboardManager();
			if (clipMgr != null)
			{
				if (clipMgr.hasText())
				{
					clipMgr.setText("");
					if (clipMgr.hasText())
						return;
				}
				// Both long-click listeners pass the TextView they were attached to, so this cast
				// matches how the method is wired.
				TextView pTextView = (TextView)v;
				// chatItemMainAreaLayout sets this tag to the row's record when there is text
				// content and clears it to null otherwise.
				ChatMgr.ChatRecordObject pChatRecordObject = (ChatMgr.ChatRecordObject)pTextView.getTag();
				if (pChatRecordObject != null)
				{
					String ssClipboard = "";
					if (pChatRecordObject.m_ssQuoteContent != null && pChatRecordObject.m_ssQuoteContent.length() > 0)
					{
						ssClipboard = pChatRecordObject.m_ssQuoteContent+"\n";
					}
					ssClipboard += pChatRecordObject.m_ssContent2;
					clipMgr.setText(ssClipboard);
				}
				else
				{
					clipMgr.setText(pTextView.getText().toString());
				}
				
				// The tip is shown only when the clipboard reports text after the copy.
				if (clipMgr.hasText())
				{
					String text2Show = "交流内容已复制到剪切板，快去粘贴吧~";
					iMeetingApp.getInstance().showAppTips(text2Show);
				}
			}
		}
		catch (SecurityException e)
		{
			// Clipboard failures are printed and swallowed, so a long press never propagates an
			// exception.
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Rows are recycled through two tags: the row view holds a ChatMgr.ChatViewHolder, and its
	 * main-area layout holds a ChatMainAreaViewHolder. A new row is inflated and wired once,
	 * spacers are set for every position, and binding is skipped while the ChatListView is
	 * measuring.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ChatMgr.ChatViewHolder holder = null;
		if (null != convertView)
		{
			holder = (ChatMgr.ChatViewHolder)convertView.getTag();
			
			ChatMainAreaViewHolder mainAreaHolder = (ChatMainAreaViewHolder)holder.mainAreaLayout.getTag();
		}
		else
		{
			holder = new ChatMgr.ChatViewHolder();
			
			ChatMainAreaViewHolder mainAreaHolder = new ChatMainAreaViewHolder();

			// The row layout comes from the view controller, which also binds it later in
			// chatItemLayout.
			convertView = ChatMgr.getInstance().getVC().inflateChatItemView();
			// Captured so the anonymous long-click listeners can call back into this adapter.
			final ChatNewAdapter pChatNewAdapter = this;
			LayoutInflater li = LayoutInflater.from(convertView.getContext());
			
			holder.mainAreaLayout = (LinearLayout) convertView.findViewById(R.id.chatitem_mainarea);
			holder.blankLayout0 = (LinearLayout) convertView.findViewById(R.id.firstblank);
			holder.blankLayoutTop = (LinearLayout) convertView.findViewById(R.id.otherblank_top);
			holder.blankLayoutBottom = (LinearLayout) convertView.findViewById(R.id.otherblank_bottom);
			holder.chatTime = (LinearLayout) convertView.findViewById(R.id.chat_time);
			holder.chatTimeText = (TextView) convertView.findViewById(R.id.chat_time_text);
			holder.systemNotify = (LinearLayout) convertView.findViewById(R.id.systemnotify);
			holder.systemNotifyText = (TextView) convertView.findViewById(R.id.systemnotifycontent);
			holder.systemNotify.setVisibility(View.GONE);
			
			///	消息主区域
			mainAreaHolder.mainLayout = holder.mainAreaLayout;
			mainAreaHolder.chatContentLayout = (RelativeLayout) holder.mainAreaLayout.findViewById(R.id.chatitem_content_layout);
			mainAreaHolder.headerImgView = (ImageView) holder.mainAreaLayout.findViewById(R.id.chatitem_img_head);
			mainAreaHolder.roleTextView = (TextView) holder.mainAreaLayout.findViewById(R.id.chatitem_roletext);
			mainAreaHolder.nameTextView = (TextView) holder.mainAreaLayout.findViewById(R.id.chatitem_nametext);
			mainAreaHolder.chatContentTextView = (TextView) holder.mainAreaLayout.findViewById(R.id.chatitem_text_content);
			mainAreaHolder.chatQuoteContentTextView = (TextView) holder.mainAreaLayout.findViewById(R.id.chatitem_quote_text_content);
			mainAreaHolder.chatQuoteContentLayout = (RelativeLayout) holder.mainAreaLayout.findViewById(R.id.chatitem_content_quote_layout);
			mainAreaHolder.chatOneImgLayout = (RelativeLayout) holder.mainAreaLayout.findViewById(R.id.chatoneimglayout);
			mainAreaHolder.oneImgView = (ImageView) holder.mainAreaLayout.findViewById(R.id.chatoneimg_img);
			mainAreaHolder.chatVmgLayout = (LinearLayout) holder.mainAreaLayout.findViewById(R.id.chatvmglayout);
			
			///	语音消息
			mainAreaHolder.vmgLayout = li.inflate(R.layout.chatvmglayout,(ViewGroup)convertView, false);   // 如果使用ViewGroup,必须设置root
			mainAreaHolder.vmgBackView = (ImageView)mainAreaHolder.vmgLayout.findViewById(R.id.chatvmgbackview);
			mainAreaHolder.vmgFrontView = (ImageView)mainAreaHolder.vmgLayout.findViewById(R.id.chatvmgfrontview);
			mainAreaHolder.vmgTimeView = (TextView)mainAreaHolder.vmgLayout.findViewById(R.id.chatvmgtimeview);
			mainAreaHolder.vmgErrorView = (ImageView)mainAreaHolder.vmgLayout.findViewById(R.id.chatvmgerrorview);
			
			// Teacher-phone styling is applied only when a row is created; rebinding a recycled
			// row does not apply it again.
			if (iMeetingApp.getInstance().isTeacherPhoneMode())
			{
				///	系统提醒
				holder.chatTimeText.setTextColor(Color.parseColor("#666666"));
				holder.systemNotifyText.setTextColor(Color.parseColor("#666666"));
				
				///	语音消息
				mainAreaHolder.vmgBackView.setBackgroundResource(R.drawable.bg_voice_t);
				mainAreaHolder.vmgTimeView.setTextSize(11);
				
				///	图片消息
				mainAreaHolder.chatOneImgLayout.setBackgroundResource(R.drawable.chat_oneimage_border_t);
			}
			
			// Returning false leaves the long click unconsumed by this listener after the copy
			// runs.
			mainAreaHolder.chatContentTextView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v)
				{
					pChatNewAdapter.copyChatTextToClipboard(v);
					return false;
				}
			});
			mainAreaHolder.chatQuoteContentTextView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v)
				{
					pChatNewAdapter.copyChatTextToClipboard(v);
					return false;
				}
			});
			
			// Only the content text gets this movement method, so ClickableSpans in message text
			// respond to taps while quote text does not.
			mainAreaHolder.chatContentTextView.setMovementMethod(LinkMovementMethod.getInstance());	// 设置控件可点击
			
			// chatItemMainAreaLayout and the chatItem_* methods read the second tag from the view
			// they are given, so it must be in place before binding.
			convertView.setTag(holder);
			holder.mainAreaLayout.setTag(mainAreaHolder);
		}
		
		
		///
		if (position == 0)
		{
			holder.blankLayout0.setVisibility(View.VISIBLE);
			holder.blankLayoutTop.setVisibility(View.GONE);
			holder.blankLayoutBottom.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.blankLayout0.setVisibility(View.GONE);
			holder.blankLayoutTop.setVisibility(View.VISIBLE);
			holder.blankLayoutBottom.setVisibility(View.VISIBLE);
		}
		
		///
		if (parent instanceof ChatListView)
		{
			// During the list's own measuring pass the row is returned with spacers set but no
			// data bound, which avoids a full bind just to measure.
			if (((ChatListView)parent).isOnMeasure)
			{
				return convertView;
			}
		}
		
		// Throws if the position is out of range; the list is only safe to index between
		// notifications.
		ChatMgr.ChatRecordObject pChatRecordObject = m_ChatList.get(position);

		ChatMgr.getInstance().getVC().chatItemLayout(pChatRecordObject, convertView, position);
		
		convertView.postInvalidate();
		
		return convertView;
	}
	
	/**
	 * Every PDU is queued, whatever its type; the return value only reports whether it is a chat
	 * message. Processing happens on the next timer tick, or sooner if refreshData is called.
	 */
	public boolean onReceive(ChatPDU m)
	{
		if (m_RefreshCheckTimer == null)	// 防止多次创建
		{
			m_RefreshCheckTimer = new Timer();
			
			// A Handler created this way binds to the Looper of the thread making the first
			// onReceive call, so checkRefreshData runs on that thread, and that thread needs a
			// Looper.
			final Handler myHandler = new Handler()
			{  
			    @Override  
				public void handleMessage(Message msg)
				{
					switch(msg.what)
					{
					case 11:
						checkRefreshData();
						break;  
					}
			    }  
			};

			// Runs on the Timer's own thread and only posts a message, so all list work stays on
			// the Handler's thread.
			TimerTask myTimerTask = new TimerTask()
			{
		        @Override
		        public void run() { 
		    		Message message = new Message();
		    		message.what = 11;
		    		myHandler.sendMessage(message);
		        }
			};
			
			m_RefreshCheckTimer.schedule(myTimerTask, 0, 500);	// 立即开始，每500毫秒触发一次
		}

		// With auto-scroll off, the bottom position is re-checked at most once per 1000 ms, for
		// example skipped at 800 ms after the last check and re-run at 1200 ms. A user who
		// scrolled back to the bottom therefore gets auto-scroll again.
		if (!m_bNeedAutoScrollToEnd && VPUtils.getTickCount64() - m_dwLastNeedAutoScrollToEndTime > 1000)
		{
			m_dwLastNeedAutoScrollToEndTime = VPUtils.getTickCount64();
			m_bNeedAutoScrollToEnd = isAtBottom2();
		}
		
		// On a non-pad device in full-screen mode, auto-scroll is forced on for WRF playback, and
		// in meeting mode only when the user is an attendee.
		if (!VPUtils.isPadDevice() && iMeetingApp.getInstance().isFullScreenMode())
		{
			if (iMeetingApp.getInstance().isWrfPlayerMode())
			{
				m_bNeedAutoScrollToEnd = true;
			}
			else if (iMeetingApp.getInstance().isIMeetingMode())
			{
				if (UserMgr.getInstance().isAttendee2())
				{
					m_bNeedAutoScrollToEnd = true;
				}
			}
		}
		
		m_bNeedRefreshData = true;
		m_ChatPendingList.add(m);
		
		return m.isChat();
	}
	
	/**
	 * Nulling the field lets the next onReceive start a new timer; a message already posted to the
	 * Handler can still run once.
	 */
	public void stopTimer()
	{
		if (m_RefreshCheckTimer != null)
		{
			m_RefreshCheckTimer.cancel();
			m_RefreshCheckTimer = null;
		}
	}
	
	public int getChatIndex()
	{
		return m_dwChatIndex;
	}
	
	/**
	 * Drops queued PDUs as well as rows, resets the counters and the minimum serial to 1, then
	 * refreshes at once so the list empties and auto-scroll is re-armed.
	 */
	public void clearItems()
	{
		m_dwChatIndex = 0;
		m_nLastTimeMinutes = 0;
		m_ChatList.clear();
		m_ChatPendingList.clear();
		m_dwSvrChatMinSerialNum = 1;
		m_bNeedRefreshData = true;	// 清空消息
		refreshData();
	}
	
	/**
	 * 
	 * @param dwChatIndexCutoff	为0时清除全部公聊消息和系统提醒；否则清除序号小于该值的公聊消息
	 * @return 是否有消息被删除
	 */
	private boolean clearPublicAll(int dwChatIndexCutoff)
	{
		// Removal walks forward and steps the index back after each remove. Cutoff 0 removes every
		// public message and every system notice. A cutoff of 50 removes public messages with
		// index 1 to 49, and keeps index 0 and 50.
		int dwDeletedCount = 0;
		
		if (dwChatIndexCutoff == 0)
		{
			for (int i = 0; i < m_ChatList.size(); ++i)
			{
				ChatMgr.ChatRecordObject pChatRecordObject = m_ChatList.get(i);
				ChatPDU pChatPDU = pChatRecordObject.m_ChatPDU;
				if (pChatPDU.bMessageType == ChatPDU.MSG_TYPE_PUBLIC)
				{
					// Picture names are keyed by WRF chat id in player mode and by chat index
					// otherwise, the same keys addChatPicName used when the record was added.
					if (iMeetingApp.getInstance().isWrfPlayerMode())
					{
						ChatMgr.getInstance().deleteChatPicName(pChatPDU.getWRFChatID());
					}
					else
					{
						ChatMgr.getInstance().deleteChatPicName(pChatPDU.getChatIndex());
					}
					
					m_ChatList.remove(i);
					// Stepping back keeps the element that shifted into slot i from being skipped.
					--i;
					dwDeletedCount++;
					
					// Stops playback for the removed record so a deleted voice message does not
					// keep playing.
					ChatMgr.getInstance().stopVoiceMsg(pChatPDU);
				}
				else if (pChatPDU.enumSystemNotifyType != ChatPDU.SystemNotifyType.SystemNotifyNone)	///	清除系统提醒
				{
					m_ChatList.remove(i);
					--i;
					dwDeletedCount++;
				}
			}
		}
		else
		{
			for (int i = 0; i < m_ChatList.size(); ++i)
			{
				ChatMgr.ChatRecordObject pChatRecordObject = m_ChatList.get(i);
				ChatPDU pChatPDU = pChatRecordObject.m_ChatPDU;
				if (pChatPDU.bMessageType == ChatPDU.MSG_TYPE_PUBLIC)
				{
					if ((pChatPDU.getChatIndex() > 0) && (pChatPDU.getChatIndex() < dwChatIndexCutoff))
					{
						if (iMeetingApp.getInstance().isWrfPlayerMode())
						{
							ChatMgr.getInstance().deleteChatPicName(pChatPDU.getWRFChatID());
						}
						else
						{
							ChatMgr.getInstance().deleteChatPicName(pChatPDU.getChatIndex());
						}
						
						m_ChatList.remove(i);
						--i;
						dwDeletedCount++;
						
						ChatMgr.getInstance().stopVoiceMsg(pChatPDU);
					}
				}
				else if (pChatPDU.enumSystemNotifyType != ChatPDU.SystemNotifyType.SystemNotifyNone)	///	清除系统提醒
				{
					// System notices go only when the cutoff is one past the newest received
					// index, for example index 80 with cutoff 81; a cutoff of 50 keeps them.
					if (dwChatIndexCutoff == m_dwChatIndex + 1)
					{
						m_ChatList.remove(i);
						--i;
						dwDeletedCount++;
					}
				}
			}
		}
		
		
		if (dwDeletedCount > 0)
		{
			// Time labels are rebuilt from scratch, starting from minute 0. Times 10, 11, 14 and
			// 20 label 10, 14 and 20. In this pass a system notice can also take a label and move
			// the reference minute.
			m_nLastTimeMinutes = 0;
			for (int i = 0; i < m_ChatList.size(); ++i)
			{
				ChatMgr.ChatRecordObject pChatRecordObject = m_ChatList.get(i);
				pChatRecordObject.m_bShowTime = false;
				
				///	更新TIME显示
				if (Math.abs(m_nLastTimeMinutes - pChatRecordObject.m_ChatPDU.getChatRecordTime2()) >= 3)
				{
					pChatRecordObject.m_bShowTime = true;
					m_nLastTimeMinutes = pChatRecordObject.m_ChatPDU.getChatRecordTime2();
				}
			}
			
			// An emptied list also clears the unread-chat tip on the main activity.
			if (m_ChatList.size() < 1)
			{
				if (iMeetingApp.getInstance().getIMainActivity() != null)
					clearChatTip();
			}
		}
		
		///	弹幕清除
		if (iMeetingApp.getInstance().getIMainActivity() != null && iMeetingApp.getInstance().getIMainActivity().getTanmuViewController() != null)
		{
			iMeetingApp.getInstance().getIMainActivity().getTanmuViewController().clearPublicAll(dwChatIndexCutoff);
		}
		return dwDeletedCount > 0;
	}
	
	/**
	 * Does nothing in WRF player or assistant mode. A presenter's tip is on the teacher-phone or
	 * teacher-pad tab controller, depending on mode; in neither mode nothing is cleared. Any other
	 * role uses the tab controller.
	 */
	private void clearChatTip()
	{
		if (iMeetingApp.getInstance().getIMainActivity() == null)
		{
			return ;
		}
		
		if ((!iMeetingApp.getInstance().isWrfPlayerMode()) && (!iMeetingApp.getInstance().isAssistantMode()))
		{
			if (UserMgr.getInstance().isPresenter())
			{
				if (iMeetingApp.getInstance().isTeacherPhoneMode()
						&& iMeetingApp.getInstance().getIMainActivity().getMTabTeacherViewController() != null)
				{
					iMeetingApp.getInstance().getIMainActivity().getMTabTeacherViewController().clearChatTip();
				}
				else if (iMeetingApp.getInstance().isTeacherPadMode()
						&& iMeetingApp.getInstance().getIMainActivity().getMTabViewController() != null)
				{
					iMeetingApp.getInstance().getIMainActivity().getMTabViewController().clearChatTip();
				}
			}
			else
			{
				if (iMeetingApp.getInstance().getIMainActivity().getMTabViewController() != null)
				{
					iMeetingApp.getInstance().getIMainActivity().getMTabViewController().clearChatTip();
				}
			}
		}
	}
	
	/**
	 * 更新聊天记录数据
	 */
	public void refreshData()
	{
		// Processes the queue immediately on the calling thread instead of waiting for a tick, and
		// forces a notify and a scroll to the end.
		m_bForceRefreshData = true;
		m_bNeedAutoScrollToEnd = true;
		checkRefreshData();
	}
	
	/**
	 * 是否自动滚动底部
	 * @param bScroll
	 */
	public void setNeedAutoScrollToEnd(boolean bScroll)
	{
		// The next tick turns this off again once the list has sat at the bottom for more than 500
		// ms since its last scroll to the end.
		m_bNeedAutoScrollToEnd = bScroll;
	}
	
	private void checkRefreshData()
	{
		//  消息处理
		if (m_bNeedRefreshData || m_bForceRefreshData)
		{
			///
			boolean bForceRefreshData = m_bForceRefreshData;
			
			TanmuViewController pTanmuViewController = null;
			if (iMeetingApp.getInstance().getIMainActivity() != null)
			{
				if (iMeetingApp.getInstance().getIMainActivity().getTanmuViewController() != null)
				{
					pTanmuViewController = iMeetingApp.getInstance().getIMainActivity().getTanmuViewController();
				}
			}
			
			///
			boolean bHasChatMsg = false;
			boolean bNeedDeleteChat = true;
			// size() is re-read on every iteration, so welcome notices queued by
			// addSystemNotifyMsg inside the loop are handled in this same pass.
			for (int i = 0; i < m_ChatPendingList.size(); ++i)
			{
				ChatPDU pChatPDU = m_ChatPendingList.get(i);
				
				// 带有不可删除标记后，之后的删除消息不再处理
				if (pChatPDU.PropMap.containsKey(ChatPDU.CHATCANTDELETE))
				{
					String strPropValue = pChatPDU.PropMap.get(ChatPDU.CHATCANTDELETE);
					if (strPropValue.equals(ChatPDU.CHATCANTDELETE_V))
					{
						bNeedDeleteChat = false;
					}
				}
				
				if (pChatPDU.PropMap.containsKey(ChatPDU.GIFTMSG))
				{
					String strPropValue = pChatPDU.PropMap.get(ChatPDU.GIFTMSG);
					if (strPropValue.equals(ChatPDU.GIFTMSG_V))
					{
					}
				}
				
				// Delete PDUs never create a row; they remove at most one matching record here and
				// in the danmaku layer.
				if (ChatPDU.MSG_TYPE_DELETE == pChatPDU.bMessageType)
				{
					if (bNeedDeleteChat)
					{
						boolean bRes = doDeleteOneChatMsg(pChatPDU);
						if (bRes)	// 删除成功时界面需要刷新
						{
							bForceRefreshData = true;
						}
						
						///	删除弹幕消息
						if (pTanmuViewController != null)
						{
							pTanmuViewController.doDeleteOneChatMsg(pChatPDU);
						}
					}
				}
				else
				{
					if (pChatPDU.getChatIndex() > 0)
						m_dwChatIndex = pChatPDU.getChatIndex();	// 记录最新的聊天序号
					
					// A clear flag or a raised minimum serial can remove rows, and that alone
					// forces a notify.
					bForceRefreshData |= checkClearPublicChatPDU(pChatPDU);
					
					if (pChatPDU.isChat())
					{
						// A deleted chat adds no row, but an end-of-history marker on first login
						// still produces the welcome notice.
						if (pChatPDU.isDeleted())
						{
							if (pChatPDU.isEnd() && MeetingMgr.getInstance().isFirstLogin())
							{
								addSystemNotifyMsg(ChatPDU.SystemNotifyType.SystemNotifyWelcome, MeetingMgr.myNickName());
								bForceRefreshData = true;
							}
						}
						else
						{
							ChatMgr.ChatRecordObject pChatRecordObject = new ChatMgr.ChatRecordObject();
							pChatRecordObject.m_ChatPDU = pChatPDU;
							pChatRecordObject.m_bShowTime = false;
							
							///	更新TIME显示
							if (Math.abs(m_nLastTimeMinutes - pChatPDU.getChatRecordTime2()) >= 3)
							{
								if (pChatPDU.enumSystemNotifyType == ChatPDU.SystemNotifyType.SystemNotifyNone)	///	系统提醒不计算
								{
									pChatRecordObject.m_bShowTime = true;
									m_nLastTimeMinutes = pChatPDU.getChatRecordTime2();
								}
							}

							m_ChatList.add(pChatRecordObject);
							
							///	添加ChatInfo
							for (ChatInfo pChatInfo : pChatRecordObject.m_ChatPDU.ChatList)
							{
								if (iMeetingApp.getInstance().isWrfPlayerMode())
								{
									ChatMgr.getInstance().addChatPicName(pChatInfo, true, pChatPDU.getWRFChatID());
								}
								else
								{
									ChatMgr.getInstance().addChatPicName(pChatInfo, true, pChatPDU.getChatIndex());
								}
							}
							
							// The welcome notice is queued through onReceive, which appends to the
							// pending list that this loop is still walking.
							if (pChatPDU.isEnd() && MeetingMgr.getInstance().isFirstLogin())
							{
								addSystemNotifyMsg(ChatPDU.SystemNotifyType.SystemNotifyWelcome, MeetingMgr.myNickName());
							}
							
							///	添加弹幕消息
							if (pTanmuViewController != null)
							{
								// Only normal chat goes to danmaku, so system notices stay in the
								// list alone.
								if (pChatPDU.enumSystemNotifyType == ChatPDU.SystemNotifyType.SystemNotifyNone)	///	仅普通消息才显示
								{
									pTanmuViewController.onReceive(pChatPDU);
								}
							}
							bForceRefreshData = true;
						}
						
						// Set for any chat PDU, including deleted ones, and later handed to the
						// new-message button check.
						bHasChatMsg = true;
					}
					else if (pChatPDU.isEnd())
					{
						if (MeetingMgr.getInstance().isFirstLogin())
						{
							addSystemNotifyMsg(ChatPDU.SystemNotifyType.SystemNotifyWelcome, MeetingMgr.myNickName());
							bForceRefreshData = true;
						}
					}
				}
			}
			// Safe to clear here because everything appended during the loop has already been
			// processed.
			m_ChatPendingList.clear();
			
			// Notify, scroll and new-message button handling happen only when the pass changed
			// something or a refresh was forced.
			if (bForceRefreshData || m_bForceRefreshData)
			{
				notifyDataSetChanged();
				if (m_bNeedAutoScrollToEnd)
				{
					m_ChatListView.scrollToEnd();
				}
				
				if (iMeetingApp.getInstance().getIMainActivity() != null)
				{
					if (iMeetingApp.getInstance().getIMainActivity().getChatViewController() != null)
					{
						iMeetingApp.getInstance().getIMainActivity().getChatViewController().checkNeedHideNewMsgBtnView(bHasChatMsg);
					}
				}
			}
			
			m_bNeedRefreshData = false;
			m_bForceRefreshData = false;
			
			if (m_ChatList.size() < 1)
			{
				if (iMeetingApp.getInstance().getIMainActivity() != null)
					clearChatTip();
			}
			
			///	处理弹幕显示
			if (pTanmuViewController != null)
			{
				// Uses the local flag, which already includes the forced state captured at entry,
				// because the field was reset just above.
				if (bForceRefreshData)
				{
					pTanmuViewController.refreshData();
				}
			}
		}
		
		///	已在底部且距上次滚动到底部超过500毫秒时，停止自动滚动
		if (isAtBottom2())
		{
			if (VPUtils.getTickCount64() - m_ChatListView.getLastScrollToEndTime() > 500)
			{
				m_bNeedAutoScrollToEnd = false;
			}
		}
	}
	
	private boolean isAtBottom2()
	{
		return (m_ChatListView != null && m_ChatListView.isAtBottom());
	}
	
	/**
	 * Also reports true while an auto-scroll is pending, so callers treat the list as at the
	 * bottom before the scroll has happened.
	 */
	public boolean isAtBottom()
	{
		return (isAtBottom2() || m_bNeedAutoScrollToEnd);
	}
	
	/**
	 * A clear flag wipes all public messages and system notices, moves the minimum serial past the
	 * newest index (120 gives 121) and always reports a change. Otherwise an absent or empty
	 * minimum-serial property means no change, and a non-numeric value makes parseInt throw.
	 */
	private boolean checkClearPublicChatPDU(ChatPDU cChatPDU)
	{
		if (cChatPDU.isClearFlag())
		{
			clearPublicAll(0);
			m_dwSvrChatMinSerialNum = m_dwChatIndex + 1;
			if (iMeetingApp.getInstance().getIMainActivity() != null)
			{
				if (iMeetingApp.getInstance().getIMainActivity().getChatViewController() != null)
				{
					iMeetingApp.getInstance().getIMainActivity().getChatViewController().scrollBottom();
				}
			}
			return true;
		}
		
		String str = cChatPDU.PropMap.get(ChatPDU.CHATMINSERIALNUM);
		if (str == null || str.isEmpty())
		{
			return false;
		}

		int iChatMinIndex = Integer.parseInt(str);	// MTMgr服务器端最小ID

		boolean bClearAll = false;
		
		// With a stored minimum of 1 and an incoming 40, public messages 1 to 39 are trimmed. A
		// later incoming 30 trims nothing but still lowers the stored value to 30.
		if (m_dwSvrChatMinSerialNum < iChatMinIndex)	// 更新服务器端的最小ID
		{
			bClearAll = clearPublicAll(iChatMinIndex);
		}
		
		m_dwSvrChatMinSerialNum = iChatMinIndex;
		
		return bClearAll;
	}
	
	/**
	 * The match rule depends on what the delete PDU carries. A non-zero WRF id matches by WRF id.
	 * Failing that, a non-zero chat index matches public messages, or any message when new private
	 * chat is on. With neither, the PDU's time string and sender match non-public messages.
	 * Returns whether a record was removed.
	 */
	private boolean doDeleteOneChatMsg(ChatPDU m)
	{
		final int nChatIndex = m.getChatIndex();
		final int nWRFChatID = m.getWRFChatID();
		final String strTime = m.PropMap.get(ChatPDU.TIME);
		final long ullSenderWebID = m.getSenderWebID();
				
		Action pAction;
		
		if (nWRFChatID != 0)
		{
			pAction = new Action(){
				@Override
				public boolean Run(ChatMgr.ChatRecordObject pChatRecordObject)
				{
					ChatPDU pChatPDU = pChatRecordObject.m_ChatPDU;
					return pChatPDU.getWRFChatID() == nWRFChatID;
				}
			};		
		}
		else if (nChatIndex != 0)
		{
			pAction = new Action(){
				@Override
				public boolean Run(ChatMgr.ChatRecordObject pChatRecordObject)
				{
					ChatPDU pChatPDU = pChatRecordObject.m_ChatPDU;
					if (ChatPDU.MSG_TYPE_PUBLIC != pChatPDU.bMessageType && !ChatMgr.getInstance().isNewPrivateChat())
					{
						return false;
					}
					return pChatPDU.getChatIndex() == nChatIndex;
				}
			};		
		}
		else
		{
			pAction = new Action(){
				@Override
				public boolean Run(ChatMgr.ChatRecordObject pChatRecordObject)
				{
					ChatPDU pChatPDU = pChatRecordObject.m_ChatPDU;
					if (ChatPDU.MSG_TYPE_PUBLIC == pChatPDU.bMessageType)
					{
						return false;
					}
					return pChatPDU.getChatRecordTimeRaw().equals(strTime) && pChatPDU.getSenderWebID() == ullSenderWebID; // 按时间戳和发送者匹配
				}
			};	
		}
		
		boolean bRes = false;
		// Scans from the newest row backwards and stops at the first match, so one delete PDU
		// removes at most one record.
		for (int i = m_ChatList.size() - 1; i >= 0; --i)
		{
			ChatMgr.ChatRecordObject pChatRecordObject = m_ChatList.get(i);
			if (!pAction.Run(pChatRecordObject))
			{
				continue;
			}
			if (iMeetingApp.getInstance().isWrfPlayerMode())
			{
				ChatMgr.getInstance().deleteChatPicName(m.getWRFChatID());
			}
			else
			{
				ChatMgr.getInstance().deleteChatPicName(m.getChatIndex());
			}
			
			m_ChatList.remove(i);
			
			ChatMgr.getInstance().stopVoiceMsg(pChatRecordObject.m_ChatPDU);
			
			bRes = true;
			break;
		}
		
		if (bRes)
		{
			// Rebuilds the time labels as checkRefreshData does, skipping system notices, so a
			// label lost with the removed row moves to the next one that qualifies.
			m_nLastTimeMinutes = 0;
			for(int i = 0; i < m_ChatList.size(); ++i)
			{
				ChatMgr.ChatRecordObject pChatRecordObject = m_ChatList.get(i);
				pChatRecordObject.m_bShowTime = false;
				
				///	更新TIME显示
				if (Math.abs(m_nLastTimeMinutes - pChatRecordObject.m_ChatPDU.getChatRecordTime2()) >= 3)
				{
					if (pChatRecordObject.m_ChatPDU.enumSystemNotifyType == ChatPDU.SystemNotifyType.SystemNotifyNone)	///	系统提醒不计算
					{
						pChatRecordObject.m_bShowTime = true;
						m_nLastTimeMinutes = pChatRecordObject.m_ChatPDU.getChatRecordTime2();
					}
				}
			}
		}
		
		return bRes;
	}
	
	/**
	 * Builds a local PDU with one content piece, a time property taken from server time, and the
	 * current user as both source and target. It then goes through onReceive, so it is queued and
	 * shown like a server message. A server time of 14:05:09 gives the time string "14:05:09 "
	 * with a trailing space.
	 */
	private void addSystemNotifyMsg(ChatPDU.SystemNotifyType enumSystemNotifyType, String m_content)
	{
		ChatPDU pChatPDU = new ChatPDU();
		
		///	welcome
		ChatInfo pChatInfo = new ChatInfo();
		pChatInfo.m_content = m_content;
		pChatPDU.ChatList.add(pChatInfo);
		
		///	time
		String timeString = new SimpleDateFormat("HH:mm:ss").format((MeetingMgr.getInstance().getServerTime()));
		timeString += " ";
		pChatPDU.PropMap.put(ChatPDU.TIME, timeString);
		pChatPDU.bMessageType = 0;
		
		///	user
		pChatPDU.ReqSourceUserID = MeetingMgr.myUserID();
		pChatPDU.ReqTargetUserID = MeetingMgr.myUserID();

		///	系统提醒
		pChatPDU.enumSystemNotifyType = enumSystemNotifyType;
		
		///	普通逻辑
		onReceive(pChatPDU);
	}
	
	/**
	 * 禁止聊天 / 取消禁止聊天时，添加系统提醒
	 */
	public void onNotifyMeetingActionPDU(NotifyMeetingActionPDU cNotifyMeetingActionPDU)
	{
		///
		if (cNotifyMeetingActionPDU.m_wOptType == 3)
		{
			String sUserName="你";
			if (cNotifyMeetingActionPDU.m_dwDstUserID != MeetingMgr.myUserID())
			{
				sUserName = cNotifyMeetingActionPDU.m_strDstNickName;
			}
			addSystemNotifyMsg(ChatPDU.SystemNotifyType.SystemNotifyDenyChat, sUserName);
		}
		else if (cNotifyMeetingActionPDU.m_wOptType == 4)
		{
			String sUserName="你";
			if (cNotifyMeetingActionPDU.m_dwDstUserID != MeetingMgr.myUserID())
			{
				sUserName = cNotifyMeetingActionPDU.m_strDstNickName;
			}
			addSystemNotifyMsg(ChatPDU.SystemNotifyType.SystemNotifyDenyChatCancel, sUserName);
		}
		
		///
		m_bForceRefreshData = true;
	}
	
	//
	// 以下是CHAT组件
	//
	public void chatItemMainAreaLayout(ChatMgr.ChatRecordObject pChatRecordObject, View pView, int iPosition)
	{
		ChatPDU pChatPDU = pChatRecordObject.m_ChatPDU;
		
		ChatMainAreaViewHolder pChatMainAreaViewHolder = (ChatMainAreaViewHolder)pView.getTag();
		
		RelativeLayout chatContentLayout = pChatMainAreaViewHolder.chatContentLayout;
		ImageView headerImgView = pChatMainAreaViewHolder.headerImgView;
		TextView roleTextView = pChatMainAreaViewHolder.roleTextView;
		TextView nameTextView = pChatMainAreaViewHolder.nameTextView;
		TextView chatContentTextView = pChatMainAreaViewHolder.chatContentTextView;
		TextView chatQuoteContentTextView = pChatMainAreaViewHolder.chatQuoteContentTextView;
		RelativeLayout chatQuoteContentLayout = pChatMainAreaViewHolder.chatQuoteContentLayout;
		RelativeLayout chatOneImgLayout = pChatMainAreaViewHolder.chatOneImgLayout;
		LinearLayout chatVmgLayout = pChatMainAreaViewHolder.chatVmgLayout;
		
		String strSendRoleName = pChatPDU.getSenderRoleName();

		////
		int   dwRoleBGRes = R.drawable.img_message_student_bg;
		int   dwRoleHeaderRes = R.drawable.img_message_student;
		boolean bHasRole = false;
		int nNameTextColor = Color.rgb(0x99, 0x99, 0x99);
		if (iMeetingApp.getInstance().isTeacherPhoneMode())
		{
			nNameTextColor = Color.rgb(0x66, 0x66, 0x66);
		}

		if (pChatMainAreaViewHolder.showType == ItemMainAreaType.IMAT_Gift)	//  礼物消息
		{
			dwRoleBGRes = R.drawable.img_message_student_bg;
			if (iMeetingApp.getInstance().isTeacherPhoneMode())
			{
				dwRoleBGRes = R.drawable.img_message_student_bg_t;
			}
			bHasRole = false;
			dwRoleHeaderRes = R.drawable.img_message_xtxx;			
		}
		else if (!strSendRoleName.isEmpty())
		{
			dwRoleBGRes = R.drawable.img_message_teacher_bg;
			if (iMeetingApp.getInstance().isTeacherPhoneMode())
			{
				dwRoleBGRes = R.drawable.img_message_teacher_bg_t;
			}
			
			bHasRole = true;
			dwRoleHeaderRes = R.drawable.img_message_student;
			
			if (iMeetingApp.getInstance().isWrfPlayerMode()) 
			{
				if (!WrfPlayerCtrlMgr.getInstance().hasRecordChatMoreInfo())
					bHasRole = false;
			}
			
			// Only three exact role names get their own header image; any other role name falls
			// back to the student header.
			if (strSendRoleName.equals("主讲")) 
				dwRoleHeaderRes = R.drawable.img_message_teacher;
			else
			if (strSendRoleName.equals("助教")) 
				dwRoleHeaderRes = R.drawable.img_message_zj;
			else
			if (strSendRoleName.equals("答疑")) 
				dwRoleHeaderRes = R.drawable.img_message_dy;
			else
				dwRoleHeaderRes = R.drawable.img_message_student;
		}
		else
		{
			dwRoleBGRes = R.drawable.img_message_student_bg;
			if (iMeetingApp.getInstance().isTeacherPhoneMode())
			{
				dwRoleBGRes = R.drawable.img_message_student_bg_t;
			}
			bHasRole = false;
			dwRoleHeaderRes = R.drawable.img_message_student;
			
			// Requires the current user's web id to be non-zero, so a sender id of 0 never counts
			// as self.
			if (pChatPDU.getSenderWebID()==MeetingMgr.myWebUserID() && MeetingMgr.myWebUserID()!=0)
			{
				//如果是自己
				dwRoleBGRes = R.drawable.img_message_me_bg;
				if (iMeetingApp.getInstance().isTeacherPhoneMode())
				{
					dwRoleBGRes = R.drawable.img_message_teacher_bg_t;
				}
			}
		}


		///
		chatContentLayout.setBackgroundResource(dwRoleBGRes);
		headerImgView.setImageResource(dwRoleHeaderRes);
		// With a role label the name sits directly after it; without one the name gets a 5 dp left
		// margin.
		if (bHasRole)
		{
			roleTextView.setText("【"+strSendRoleName+"】");
			roleTextView.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) nameTextView.getLayoutParams();
            layoutParams.leftMargin = 0;
            nameTextView.setLayoutParams(layoutParams);
		}
		else
		{
			roleTextView.setVisibility(View.GONE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) nameTextView.getLayoutParams();
            layoutParams.leftMargin = (int)VPUtils.dip2px(5);
            nameTextView.setLayoutParams(layoutParams);
		}
		if (pChatMainAreaViewHolder.showType == ItemMainAreaType.IMAT_Gift)
		{
			nameTextView.setTextColor(nNameTextColor);
			if (iMeetingApp.getInstance().isWrfPlayerMode()) 
			{
				nameTextView.setText("系统消息");
			}
			else
			{
				nameTextView.setText("系统消息");
			}
		}
		else
		{
			nameTextView.setTextColor(nNameTextColor);
			nameTextView.setText(pChatRecordObject.m_strNameText);
		}
		
		///	文本内容
		if (pChatRecordObject.m_ssContent.length() != 0)
		{
			pChatMainAreaViewHolder.showType = ItemMainAreaType.IMAT_NormalChat;

			chatContentTextView.setText(pChatRecordObject.m_ssContent);
			chatContentTextView.setTag(pChatRecordObject);
			
			///	有引用内容
			if (pChatRecordObject.m_ssQuoteContent.length() != 0)
			{
				int dwQuoteBGRes = R.drawable.img_message_quote_bg;
				if (iMeetingApp.getInstance().isTeacherPhoneMode())
				{
					dwQuoteBGRes = R.drawable.img_message_quote_bg_t;
				}
				
				chatQuoteContentTextView.setBackgroundResource(dwQuoteBGRes);
				chatQuoteContentTextView.setText(pChatRecordObject.m_ssQuoteContent);
				chatQuoteContentTextView.setTag(pChatRecordObject);
			}
			else
			{
				///	清除复制用的记录
				chatQuoteContentTextView.setTag(null);
			}			
		}
		else
		{
			///	清除复制用的记录
			chatContentTextView.setTag(null);
			chatQuoteContentTextView.setTag(null);
		}

		
		//////
		///	重置显示
		
		chatContentLayout.setVisibility(View.GONE);
		chatContentTextView.setVisibility(View.GONE);
		chatQuoteContentLayout.setVisibility(View.GONE);
		chatOneImgLayout.setVisibility(View.GONE);
		chatVmgLayout.removeAllViews();
		chatVmgLayout.setVisibility(View.GONE);
		
		///
		if (pChatMainAreaViewHolder.showType == ItemMainAreaType.IMAT_NormalChat)
		{
			chatContentLayout.setVisibility(View.VISIBLE);
			chatContentTextView.setVisibility(View.VISIBLE);
			
			if (pChatRecordObject.m_ssQuoteContent.length() != 0)
			{
				chatQuoteContentLayout.setVisibility(View.VISIBLE);
			}
			
			// A message whose first line is an image gets 12 dp top padding instead of 9 dp; the
			// bottom padding follows the same rule for the last line.
			int dwTopPadding = (int) (pChatRecordObject.m_bFirstLineIsImg ? VPUtils.dip2px(12) : VPUtils.dip2px(9));
	    	int dwBottomPadding = (int) (pChatRecordObject.m_bLastLineIsImg ? VPUtils.dip2px(12) : VPUtils.dip2px(9));
	    	
	    	chatContentLayout.setPadding(chatContentLayout.getPaddingLeft(), dwTopPadding, chatContentLayout.getPaddingRight(), dwBottomPadding);
		}
		else if (pChatMainAreaViewHolder.showType == ItemMainAreaType.IMAT_Voice)
		{
			chatContentLayout.setVisibility(View.GONE);
			chatVmgLayout.removeAllViews();
			// Safe to add here because chatVmgLayout was emptied just above, so the holder's
			// single voice view is never added twice.
			chatVmgLayout.addView(pChatMainAreaViewHolder.vmgLayout);
			chatVmgLayout.setVisibility(View.VISIBLE);
		}
		else if (pChatMainAreaViewHolder.showType == ItemMainAreaType.IMAT_OneImg)
		{
			chatOneImgLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 聊天框，单图显示
	 */
	public void chatItem_OneImg_Layout(Drawable dr, final ClickableSpan pClickableSpan, View pView, int iPosition)
	{
		ChatMainAreaViewHolder pChatMainAreaViewHolder = (ChatMainAreaViewHolder)pView.getTag();
		pChatMainAreaViewHolder.showType = ItemMainAreaType.IMAT_OneImg;
		
		Bitmap bm = ((BitmapDrawable)dr).getBitmap();
		RoundedBitmapDrawable pRoundedBitmapDrawable = RoundedBitmapDrawableFactory.create(BaseActivity.s_pFirstActivity.getResources(), bm);
		pRoundedBitmapDrawable.setCornerRadius(VPUtils.dip2px(4));
		pChatMainAreaViewHolder.oneImgView.setImageDrawable(pRoundedBitmapDrawable);
		
		pChatMainAreaViewHolder.oneImgView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				if (pClickableSpan != null)
					pClickableSpan.onClick(v);
			}
		});
	}
	
	/**
	 * 聊天框，语音消息显示
	 */
	public void chatItem_Vmg_Layout(String strVmgName,int iTime, View pView, int iPosition)
	{
		ChatMainAreaViewHolder pChatMainAreaViewHolder = (ChatMainAreaViewHolder)pView.getTag();
		pChatMainAreaViewHolder.showType = ItemMainAreaType.IMAT_Voice;
		
		LinearLayout chatvmgmainlayout = pChatMainAreaViewHolder.chatVmgLayout;
		
		ImageView vmgbackview = pChatMainAreaViewHolder.vmgBackView;
		ImageView vmgfrontview = pChatMainAreaViewHolder.vmgFrontView;
		TextView vmgtimeview = pChatMainAreaViewHolder.vmgTimeView;
		ImageView vmgerrorview = pChatMainAreaViewHolder.vmgErrorView;

		/////
		/// 更新长度
		
		ViewGroup.LayoutParams lp = vmgbackview.getLayoutParams();
		// Integer math with the multiply first: 30 s gives 150 px, 45 s gives 175 px and 90 s
		// gives 250 px.
		lp.width = 100 + 100 * iTime / 60;	//	最短100px,随着时长增加
		vmgbackview.setLayoutParams(lp);
		
		
		///
		String strTextContent = String.format("%d\"", iTime);
		vmgtimeview.setText(strTextContent);

		/////
		///	设置动画和颜色
		
		boolean bError = false;

		// For example a stored name "xNAMEx" becomes "NAME", which is then looked up in the voice
		// directory.
		String strFileName = strVmgName.substring(1, strVmgName.length()-1);//去掉首尾字符
		
		{
			String strFilePath = ChatMgr.getVmgDir() + strFileName;
			if (iMeetingApp.getInstance().isWrfPlayerMode())
			{
				strFilePath = WrfPlayerCtrlMgr.getVmgDir() + strFileName;	//获取文件路径
			}
			
			File file = new File(strFilePath);
			if (!file.exists())			//如果文件不存在
			{
				if (iMeetingApp.getInstance().isWrfPlayerMode())
				{
					vmgbackview.setClickable(false);	//不可执行事件
					vmgfrontview.setBackgroundResource(R.drawable.img_voice03);
					bError = true;					//文件不存在标志
				}
				else
				{
					/// 重新恢复下载失败的
					if (ChatMgr.getInstance().checkExistsDownloadFailedVmgs(strFileName))	// 不存在文件，但是在下载失败的数组中找到
					{
						vmgbackview.setClickable(true);
						
						int dwBackRes = R.drawable.img_voice03;
						if (iMeetingApp.getInstance().isTeacherPhoneMode())
						{
							dwBackRes = R.drawable.img_voice03_t;
						}
						vmgfrontview.setBackgroundResource(dwBackRes);//正常播放icon
						
						///
						ChatViewController.redownloadVmgOnClick pClick = new ChatViewController.redownloadVmgOnClick();
						pClick.strFileName = strFileName;
						pClick.iPosition = iPosition;
						vmgbackview.setOnClickListener(pClick);	//添加点击事件
						bError = true;					//文件不存在标志
					}
					else
					{
						// Otherwise a download is requested and the downloading animation runs.
						// This repeats on every bind until the file exists or is listed as failed.
						vmgbackview.setClickable(false);	//不可执行事件
						vmgfrontview.setBackgroundResource(R.anim.vp_voice_msg_downloading);
						WebDAVServerMgr.getInstance().getChatVmgFromNet(strFileName, iPosition, false);
						AnimationDrawable frameAnim = (AnimationDrawable) vmgfrontview.getBackground();//因为正在下载所以使用下载的动画
			    		frameAnim.start();//开始动画
					}
				}
			}
			else
			{
				//如果正在播放并且正在播放的语音是当前获取到的语音则继续播放
				if (ChatViewController.m_bPlayingVmg && ChatViewController.m_PlayingVmgName.compareTo(strFileName)==0)//正在播放的语音
				{
					int dwBackRes = R.anim.vp_voice_msg_playing;
					if (iMeetingApp.getInstance().isTeacherPhoneMode())
					{
						dwBackRes = R.anim.vp_voice_msg_playing_t;
					}
					vmgfrontview.setBackgroundResource(dwBackRes);//正在播放
					AnimationDrawable frameAnim = (AnimationDrawable) vmgfrontview.getBackground();
		    		frameAnim.start();
				}
				else
				{
					int dwBackRes = R.drawable.img_voice03;
					if (iMeetingApp.getInstance().isTeacherPhoneMode())
					{
						dwBackRes = R.drawable.img_voice03_t;
					}
					vmgfrontview.setBackgroundResource(dwBackRes);//正常播放icon
				}
				vmgbackview.setClickable(true);
				//点击事件
				ChatViewController.chatVmgOnClick pClick = new ChatViewController.chatVmgOnClick();
				pClick.strFileName = strFileName;
				vmgbackview.setOnClickListener(pClick);
				
				if (iMeetingApp.getInstance().isWrfPlayerMode())	//如果是WRF播放
				{
					if (WrfPlayerCtrlMgr.getInstance().isStop())
					{
						int dwBackRes = R.drawable.img_voice03;
						if (iMeetingApp.getInstance().isTeacherPhoneMode())
						{
							dwBackRes = R.drawable.img_voice03_t;
						}
						vmgfrontview.setBackgroundResource(dwBackRes);//正常播放icon
						// setOnClickListener above makes the view clickable, so this
						// setClickable(false) has to come after it to take effect while playback
						// is stopped.
						vmgbackview.setClickable(false);	//不可执行事件
					}
				}
			}
		}
		
		// The error mark takes the place of the duration text instead of showing both.
		if (bError)
		{
			vmgerrorview.setVisibility(View.VISIBLE);
			vmgtimeview.setVisibility(View.GONE);
		}
		else
		{
			vmgerrorview.setVisibility(View.GONE);
			vmgtimeview.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Appends the gift text to ssContent, then styles exactly the appended range. For "Hi "
	 * followed by "rose", that range is characters 3 to 7. A loaded gift image covers the range
	 * with a 20 dp image span; otherwise the range is coloured with the CONCOLOR value, or a
	 * default orange.
	 */
	public void chatItem_Gift_Layout(ChatInfo pChatInfo, SpannableStringBuilder ssContent, View pView, int iPosition)
	{
		ChatMainAreaViewHolder pChatMainAreaViewHolder = (ChatMainAreaViewHolder)pView.getTag();
		pChatMainAreaViewHolder.showType = ItemMainAreaType.IMAT_Gift;
		
		///
		String szStr = pChatInfo.m_content;
		String strGUID = pChatInfo.PropMap.get(ChatPDU.CONGIFT_GUID);	/// 获取礼物GUID
		
		///
		ssContent.append(szStr);	// / 插入礼物消息内容
		
		///
		int colorTxt = Color.rgb(255, 106, 0);	//	默认礼物消息颜色
		if (pChatInfo.PropMap.containsKey(ChatPDU.CONCOLOR))
		{
			// The colour property must be a decimal integer, since parseInt throws otherwise, and
			// it passes through VPUtils.convertColor before use.
			colorTxt = Integer.parseInt(pChatInfo.PropMap.get(ChatPDU.CONCOLOR));
			colorTxt = VPUtils.convertColor(colorTxt);
		}
		
		///
		if (strGUID != null && !strGUID.isEmpty())
		{
			GiftImageData pGiftImageData = GiftMgr.getInstance().getOneGiftImgData(strGUID);
			if (pGiftImageData != null &&pGiftImageData.m_bLoad)
			{
				Drawable b = pGiftImageData.getGiftImg(40);
				if (b != null)
				{
					int size = (int) VPUtils.dip2px(20);
					b.setBounds(0, 0, size, size);
					ssContent.setSpan(new ImageSpan(b, szStr, ImageSpan.ALIGN_BOTTOM), ssContent.length() - szStr.length(),
							ssContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				else
				{
					ssContent.setSpan(new ForegroundColorSpan(colorTxt), ssContent.length() - pChatInfo.m_content.length(), ssContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			else
			{
				ssContent.setSpan(new ForegroundColorSpan(colorTxt), ssContent.length() - pChatInfo.m_content.length(), ssContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		else
		{
			ssContent.setSpan(new ForegroundColorSpan(colorTxt), ssContent.length() - pChatInfo.m_content.length(), ssContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
	
	//获取文字显示的颜色
	public int getColorForChat(boolean bIsSelf, boolean bIsHightlight)
	{
		int dwValue = Color.rgb(0x33, 0x33, 0x33);
		if (iMeetingApp.getInstance().isTeacherPhoneMode())
		{
			dwValue = Color.rgb(0xff, 0xff, 0xff);
		}
		
		if (bIsHightlight)	// 高亮色优先级最高
		{
			dwValue = Color.rgb(0xfa, 0x89, 0x43);
			if (iMeetingApp.getInstance().isTeacherPhoneMode())
			{
				dwValue = Color.rgb(0xfa, 0x89, 0x43);
			}
		}
		else
		{
			if (bIsSelf)
			{
				dwValue = Color.rgb(0xff, 0xff, 0xff);
				if (iMeetingApp.getInstance().isTeacherPhoneMode())
				{
					dwValue = Color.rgb(0xfa, 0x89, 0x43);
				}
			}
		}
		
		return dwValue;
	}

}
