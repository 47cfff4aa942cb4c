/*
 * Shows the meeting's users as list rows and animates the mic icon of whoever is speaking. getView
 * binds each row's name, class and school line, and camera and mic icons to a UserListItemView
 * holder kept in the row's tag. The list timer runs every 400 ms and marks visible rows whose user
 * is speaking. Each row's own 100 ms timer then cycles four voice frames while that mark is set,
 * or rebinds the row once it clears. Both timers post to a Handler, so the UI work runs on the
 * thread that started them. A row timer stops itself once the list timer is stopped or its view is
 * detached.
 */
package pelbezo.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import pelbezo.av.AVEngine;
import pelbezo.imeeting.AudioMgr;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.UserRosterMgr;
import pelbezo.imeeting.UserStatusMgr;
import pelbezo.imeeting.VideoMgr;
import pelbezo.imeeting.iMeetingApp;

public abstract class UserListBaseAdapter extends BaseAdapter
{
	/**
	 * Used by getView to inflate rows, so it must be set before the list binds any row.
	 */
	protected Context m_context = null;

	public UserListBaseAdapter(){}
	/**
	 * onTimer and getlistItemByUserID read child views from this list; while it is null, both do
	 * nothing.
	 */
	public ListView m_OwnerListView = null;

	// Help me to handle the timer for flash the speaker mic icons
	// this is for user list view.
	//---------------------------------------------------
	private Timer m_timer = null;
	private TimerTask m_timerTask = null;
	private Handler m_timerHandler = null;

	/**
	 * Any running list timer is cancelled first, so calling this twice leaves only one 400 ms
	 * schedule.
	 */
	public void startTimer()
	{
		if (null != m_timer) { m_timer.cancel(); m_timer = null; }
		if (null == m_timer) { m_timer = new Timer(); }
		// rebinding the rows restarts the flash timers of rows whose mic is active
		notifyDataSetChanged();

		// Creating the Handler here ties it to the calling thread's looper, so onTimer runs there
		// and not on the Timer's background thread.
		m_timerHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if (msg.what == 1000) onTimer(msg.what);
			}
		};

		// a TimerTask can only be scheduled once, so a new one is needed for each start
		m_timerTask = new TimerTask(){
			public void run(){
				Message message = new Message();
				message.what = 1000;
				m_timerHandler.sendMessage(message);
			}
		};

		if (null != m_timer && null != m_timerTask) {
			// The first tick comes after 400 ms, then one every 400 ms.
			m_timer.schedule(m_timerTask, 400, 400);
		}
	}

	/**
	 * Nulling m_timer is also the signal that makes every row timer stop itself on its next tick.
	 */
	public void stopTimer()
	{
		if( null != m_timer ){ m_timer.cancel(); m_timer = null; }
	}

	/**
	 * Recomputes m_bMICNeedsFlash for each visible row. The local user flashes while the mic is
	 * recently in use, permission is granted and audio is enabled. Any other user flashes if
	 * listed as a speaker and their audio is enabled.
	 */
	private void onTimer(int nCmd){
		if (m_OwnerListView == null) return ;

		AVEngine av = MeetingMgr.getInstance().m_avEngine;
		// GetSpeakerUsers fills this 10-slot buffer and returns how many entries it wrote.
		int[] dwspeakerArray = new int[10];

		int nSpeakerCnt = av.GetSpeakerUsers(dwspeakerArray);
		boolean isMeRecord = (AudioMgr.getInstance().isRecentlyMICUsing() && PermissionUtil.getMicPermissionResult()) &&
				(UserMgr.getInstance().getAudioState(0) == UserMgr.UserMediaState.STATE_ENABLED);

		int firstIndex = this.m_OwnerListView.getFirstVisiblePosition();
		int lastIndex =this.m_OwnerListView.getLastVisiblePosition();
		for(int i = 0; i <= lastIndex-firstIndex; i++) {
			View ch = this.m_OwnerListView.getChildAt(i);
			if (ch == null) continue;

			UserListItemView iv = (UserListItemView) ch.getTag();
			// Clearing the flag first means a row stops flashing on the first tick after its user
			// stops speaking.
			iv.m_bMICNeedsFlash = false;

			if (iv.m_dwUserID == MeetingMgr.myUserID() && isMeRecord){
				iv.m_bMICNeedsFlash = true;
			} else if (nSpeakerCnt > 0) {
				for (int i2 = 0; i2 < nSpeakerCnt; i2++) {
					if (iv.m_dwUserID == dwspeakerArray[i2]) {
						if (UserMgr.getInstance().getAudioState(iv.m_dwUserID) == UserMgr.UserMediaState.STATE_ENABLED) {
							iv.m_bMICNeedsFlash = true;
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the holder of the visible row bound to nUserID, or null when the list is unset or
	 * that user's row is scrolled off screen.
	 */
	public UserListItemView  getlistItemByUserID(int nUserID)
	{
		if(this.m_OwnerListView == null) return null;

		int firstIndex = this.m_OwnerListView.getFirstVisiblePosition();
		int lastIndex =this.m_OwnerListView.getLastVisiblePosition();
		// child views are indexed from 0 for the first visible position
		for(int i = 0; i <= lastIndex-firstIndex; i++) {
			View ch = this.m_OwnerListView.getChildAt(i);
			if( ch == null ) continue;

			if( ((UserListItemView)ch.getTag()).m_dwUserID == nUserID )
			{
				return (UserListItemView)ch.getTag();
			}
		}
		return null;
	}
	//----------------------------------------------------

	public final class UserListItemView  {
		public int m_dwUserID = 0;
		/**
		 * Stays -1 until getView binds the holder to a list position.
		 */
		public int m_nPosition = -1;
		public LinearLayout item_firstline_blank;
		public TextView item_username_text;
		public TextView item_userclsscl_text;
		public ImageView item_camera_btn;
		public ImageView item_mic_btn;
		/**
		 * Set by the list timer and read by this row's flash timer.
		 */
		public boolean m_bMICNeedsFlash = false;
		/**
		 * True after getView has drawn the fixed mic icon. It keeps the row timer from rebinding
		 * the row again on every tick while it is not flashing.
		 */
		public boolean m_bMIC_StaticPIC = false;
		public UserListBaseAdapter m_adapter = null;
		public View m_convertView = null;
		public ViewGroup m_parentView = null;

		//- flash timer for mic icons
		//--------------------------------------------------
		private Timer m_flashTimer = null;
		private TimerTask m_timerTask = null;
		private Handler m_timerHandler = null;
		/**
		 * Counts ticks, and its value modulo 4 picks the animation frame.
		 */
		private int m_nTimerCounter = 0;

		/**
		 * Called from getView whenever a bound user's mic bit is set, so each rebind restarts the
		 * row's animation timer.
		 */
		public void startTimer()
		{
			if (null != m_flashTimer) { m_flashTimer.cancel(); m_flashTimer = null; }
			if (null == m_flashTimer) { m_flashTimer = new Timer(); }

			m_timerHandler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					super.handleMessage(msg);
					if (msg.what == 1000)
						onTimer(msg.what);
				}
			};

			m_timerTask = new TimerTask(){
				public void run(){
					Message message = new Message();
					message.what = 1000;
					m_timerHandler.sendMessage(message);
				}
			};

			if (null != m_flashTimer && null != m_timerTask) {
				// A tick every 100 ms, so the four frames make one full cycle in 400 ms, the same
				// period as the list timer.
				m_flashTimer.schedule(m_timerTask, 100, 100);
			}
		}

		public void stopTimer()
		{
			if( null != m_flashTimer ){ m_flashTimer.cancel(); m_flashTimer = null; }
		}

		private void onTimer(int nCmd){
			// the row's timer ends when the list timer is stopped or the row leaves the list
			if (m_adapter.m_timer == null || m_convertView == null || m_convertView.getParent() == null) {
				stopTimer();
				return;
			}
			m_nTimerCounter++;

			if (item_mic_btn == null) return;
			int resid = 0;
			if (m_bMICNeedsFlash){
				m_bMIC_StaticPIC = false;
				// Example: the 6th tick gives 6 % 4 = 2, which shows voice03.
				if ((m_nTimerCounter%4) == 0 ) resid = R.drawable.icon_user_voice01;
				else if((m_nTimerCounter%4) == 1 ) resid = R.drawable.icon_user_voice02;
				else if((m_nTimerCounter%4) == 2 ) resid = R.drawable.icon_user_voice03;
				else if((m_nTimerCounter%4) == 3 ) resid = R.drawable.icon_user_voice04;

				this.item_mic_btn.setImageResource(resid);
			} else if (!m_bMIC_StaticPIC){
				// After flashing ends, the row is rebound once to restore the normal mic icon.
				// getView then sets m_bMIC_StaticPIC, which stops further rebinds.
				m_adapter.getView(this.m_nPosition, this.m_convertView, this.m_parentView);
			}
		}
	}


	/**
	 * Reuses the holder in convertView's tag when there is one, otherwise inflates a row and
	 * stores a new holder. It then fills in name, subtitle and icons for the user ID returned by
	 * getItem.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		UserListItemView listItemView = null;

		if (convertView == null) 
		{
			listItemView = new UserListItemView();
			listItemView.m_adapter = this;

			// 获取list_item布局文件的视图
			convertView = View.inflate(m_context, R.layout.user_listitem, null);			
			
			// 获取控件对象
			listItemView.item_username_text = (TextView)convertView.findViewById(R.id.userlist_item_username);
			listItemView.item_userclsscl_text = (TextView)convertView.findViewById(R.id.userlist_item_class_school);
			listItemView.item_camera_btn = (ImageView)convertView.findViewById(R.id.userlist_item_camera_btn);
			listItemView.item_mic_btn = (ImageView)convertView.findViewById(R.id.userlist_item_mic_btn);
			listItemView.item_firstline_blank = (LinearLayout)convertView.findViewById(R.id.userlist_item_firstline_blank);
			
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		}
		else 
		{
			listItemView = (UserListItemView)convertView.getTag();
		}

		// The blank spacer line appears only above the first row, and it is hidden again on reused
		// views.
		if( position == 0 )
		{
			listItemView.item_firstline_blank.setVisibility(View.VISIBLE);
		}
		else
		{
			listItemView.item_firstline_blank.setVisibility(View.GONE);
		}

		final Integer dwUserID = (Integer)getItem(position);
		// With no user at this position, the view comes back with the spacer set but its other
		// contents left as they were.
		if( dwUserID == null ) return convertView;
		listItemView.m_dwUserID = dwUserID;
		listItemView.m_nPosition = position;
		listItemView.m_convertView = convertView;
		listItemView.m_parentView = parent;

		UserMgr.UserInfoData userdata = UserMgr.getInstance().getUserDataByID(dwUserID);
		int usermediastatus = UserStatusMgr.getInstance().getUserStatus(dwUserID);

		String strDisplay = "";

		if( userdata != null )
		{
			strDisplay = userdata.m_NickName;
		}
		else
		{
			strDisplay = UserMgr.getInstance().getUserNickNameByUserID(dwUserID);
			// Falls back to a fixed placeholder name when neither the user data nor the nickname
			// lookup gives one.
			if( strDisplay.isEmpty() ) strDisplay = "未知用户名";
		}

		String strbelow = "";
		short nUserRole = UserMgr.getInstance().getUserRole(dwUserID);
		// For role 128 a suffix is added and the class and school line stays empty. Other users
		// get the local-user suffix and a line built from their roster entry, found through their
		// web ID.
		if( nUserRole == 128 )
		{
			strDisplay += " (答疑)";
			if( dwUserID == MeetingMgr.myUserID() ){
				strDisplay += "(本机)";
			}
		}
		else
		{
			if( dwUserID == MeetingMgr.myUserID() ){
				strDisplay += " (本机)";
			}
			long WebUserID = UserMgr.getInstance().getWebUserIDByUserID(dwUserID);
			UserRosterMgr.UserRosterInfo info = UserRosterMgr.getInstance().getUserInfoByWebID(WebUserID);
			if( info != null )
			{
				// For example, class "A" and school "B" give "A, B". An empty class gives just
				// "B".
				String tmpstr = UserRosterMgr.getStuClassByInfo(info);
				if( !tmpstr.isEmpty() ){
					strbelow += tmpstr + ", ";
				}
				strbelow += UserRosterMgr.getStuSchoolByInfo(info);
			}
		}

		// In teacher phone mode the row also gets a panel background and light text. Otherwise
		// only the text colour is set.
		if(iMeetingApp.getInstance().isTeacherPhoneMode()) {
			convertView.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_bg_panel_t));
			listItemView.item_username_text.setTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_text_w));
		}
		else {
			listItemView.item_username_text.setTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_text));
		}
		listItemView.item_username_text.setText(strDisplay);
		if (listItemView.item_userclsscl_text.getVisibility()!=View.VISIBLE){
			listItemView.item_userclsscl_text.setVisibility(View.VISIBLE);
		}
		listItemView.item_userclsscl_text.setText(strbelow);

		//camera state
		if ( (usermediastatus&4) == 4 )
		{
			// The camera icon is shown only while status bit 4 is set. Bit 2 chooses the selected
			// image.
			if ( (usermediastatus&2) == 2 ){
				listItemView.item_camera_btn.setImageResource(R.drawable.icon_user_camera_sel);
			}else{
				listItemView.item_camera_btn.setImageResource(R.drawable.icon_user_camera);
			}

			listItemView.item_camera_btn.setVisibility(View.VISIBLE);					
			listItemView.item_camera_btn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v)
				{
					// Users for whom isAttendee2 is true cannot toggle any camera.
					if(UserMgr.getInstance().isAttendee2())
						return;
					VideoMgr.getInstance().onCameraButtonClicked(dwUserID);
				}
			});
		}
		else
		{
			// INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned.
			listItemView.item_camera_btn.setVisibility(View.INVISIBLE);
			listItemView.item_camera_btn.setClickable(false);
		}
		
		
		//mic state
		if ( (usermediastatus&0x40) == 0x40 )
		{
			// Mic icon shown only while status bit 0x40 is set. Bit 1 shows the selected image and
			// starts the row timer. Otherwise the timer is stopped and the flash mark cleared.
			if ( (usermediastatus&1) == 1 ){
				listItemView.item_mic_btn.setImageResource(R.drawable.icon_user_mic_sel);
				listItemView.startTimer();
			}else{
				listItemView.item_mic_btn.setImageResource(R.drawable.icon_user_mic);
				listItemView.m_bMICNeedsFlash = false;
				listItemView.stopTimer();
			}

			listItemView.item_mic_btn.setVisibility(View.VISIBLE);
			listItemView.item_mic_btn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v)
				{
					// Users for whom isAttendee2 is true can toggle only their own mic.
					if(UserMgr.getInstance().isAttendee2() && dwUserID != MeetingMgr.myUserID())
						return;
					AudioMgr.getInstance().onMicButtonClicked(dwUserID);
				}
			});
		}
		else
		{
			listItemView.item_mic_btn.setVisibility(View.INVISIBLE);
			listItemView.item_mic_btn.setClickable(false);
			listItemView.m_bMICNeedsFlash = false;
			listItemView.stopTimer();
		}
		// Marks the icon as freshly drawn, so the row timer's rebind branch does not call getView
		// again.
		listItemView.m_bMIC_StaticPIC = true;

		return convertView;
	}

	//call inner out
	public void onNotifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public long getItemId(int position) { return position; }
	/**
	 * Returning false for every position makes the list treat its rows as not selectable.
	 */
	public boolean isEnabled(int position) { return false; }
}
