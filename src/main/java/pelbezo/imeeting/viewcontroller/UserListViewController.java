/*
 * Drives the meeting user-list pager: a top block for the presenter and host (camera and mic
 * icons, name label, call button) and an adapter-backed list of the other users. `initOnCreate`
 * must run first, because it looks up every view, wires the click handlers, builds the adapter
 * once and starts the adapter and `UserListMgr` timers. After that, `UserListMgr` calls back into
 * this controller. On each tick, `onTimer` works out which of the two top users is speaking and
 * has `setTopBlock` redraw their mic icons. The `notify*`, `onMeetingModeNotify` and
 * `leaveMeeting` calls update the list contents and switch its empty-view placeholder on or off.
 */
package pelbezo.imeeting.viewcontroller;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelbezo.av.AVEngine;
import pelbezo.common.PermissionUtil;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.AudioMgr;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.PrivilegeMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.UserStatusMgr;
import pelbezo.imeeting.VideoMgr;
import pelbezo.imeeting.iMeetingApp;

public class UserListViewController {
	/**
	 * Stored but never read here; all view lookups go through `m_Pager_UserListView` instead.
	 */
	private View m_View = null;
	/**
	 * Pager view taken from the main activity; every `findViewById` in this class searches it, not
	 * the view handed to `initOnCreate`.
	 */
	private View m_Pager_UserListView = null;

	/**
	 * Holds the list returned by `UserListMgr.getUserListArray()` and is handed to the adapter
	 * when it is built. `leaveMeeting` and `onMeetingModeNotify` clear it in place.
	 */
	private List<Integer> m_UserListUsersArray = new ArrayList<Integer>();
	private UserListAdapter m_UserListAdapter = null;

	private ImageView m_presenter_camera_btn;
	private ImageView m_presenter_mic_btn;

	private ImageView m_host_camera_btn;
	private ImageView m_host_mic_btn;

	private ImageView m_presenter_usercall_btn;
	private ImageView m_host_usercall_btn;

	private TextView m_presenter_username_textview;
	private TextView m_host_username_textview;

	/**
	 * Presenter and host IDs as of the last `setTopBlock` call. The click handlers and `onTimer`
	 * compare against these cached values.
	 */
	private int m_dwPresenterUserID = 0;
	private int m_dwHostUserID = 0;

	/**
	 * A drawable ID for the current voice-animation frame, or 0 when the user is not flashing.
	 * When nonzero, `setTopBlock` shows it in place of the status-based mic icon.
	 */
	private int m_nPresenterFlashResID = 0;
	private int m_nHostFlashResID = 0;

	/**
	 * Counts `onTimer` ticks; its value mod 4 picks one of the four voice frames.
	 */
	private int m_nTimerCounter = 0;

	private boolean m_bLastMeetingModeHideUserList = false;

	public UserListViewController() {
	}	
	
	public void unRegister() {
	}

	/**
	 * Registers this controller with `UserListMgr` before building the adapter, so manager
	 * callbacks can reach it. Must be called before any other instance method, since they rely on
	 * the fields set here.
	 */
	public void initOnCreate(View view) {

		IMainActivity pMainActivity = iMeetingApp.getInstance().getIMainActivity();

		m_View = view;
		m_Pager_UserListView = pMainActivity.getUserListViewPager();

		UserListMgr.getInstance().setVC(this);

		m_presenter_camera_btn = (ImageView) m_Pager_UserListView.findViewById(R.id.userlist_presenter_camera_btn);
		m_presenter_mic_btn = (ImageView) m_Pager_UserListView.findViewById(R.id.userlist_presenter_mic_btn);

		m_host_camera_btn = (ImageView) m_Pager_UserListView.findViewById(R.id.userlist_host_camera_btn);
		m_host_mic_btn = (ImageView) m_Pager_UserListView.findViewById(R.id.userlist_host_mic_btn);

		m_presenter_usercall_btn = (ImageView) m_Pager_UserListView.findViewById(R.id.userlist_presenter_usercall_btn);
		m_host_usercall_btn = (ImageView) m_Pager_UserListView.findViewById(R.id.userlist_host_usercall_btn);

		m_presenter_username_textview = (TextView) m_Pager_UserListView.findViewById(R.id.userlist_presenter_username);
		m_host_username_textview = (TextView) m_Pager_UserListView.findViewById(R.id.userlist_host_username);

		// Each top-block handler returns at once for attendees, so only non-attendees can toggle
		// another user's mic or camera or use the call buttons. The target ID is read at click
		// time, so it follows the latest `setTopBlock`.
		m_presenter_mic_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (UserMgr.getInstance().isAttendee()) {
					return;
				}

				AudioMgr.getInstance().onMicButtonClicked(m_dwPresenterUserID);
			}
		});
		m_host_mic_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (UserMgr.getInstance().isAttendee()) {
					return;
				}

				AudioMgr.getInstance().onMicButtonClicked(m_dwHostUserID);
			}
		});

		m_presenter_camera_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (UserMgr.getInstance().isAttendee()) {
					return;
				}

				VideoMgr.getInstance().onCameraButtonClicked(m_dwPresenterUserID);
			}
		});
		m_host_camera_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (UserMgr.getInstance().isAttendee()) {
					return;
				}

				VideoMgr.getInstance().onCameraButtonClicked(m_dwHostUserID);
			}
		});

		m_presenter_usercall_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (UserMgr.getInstance().isAttendee()) {
					return;
				}

				onPresenterUsercallClicked();
			}
		});
		m_host_usercall_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (UserMgr.getInstance().isAttendee()) {
					return;
				}

				onHostUsercallClicked();
			}
		});

		// Fills the top block before the list, so the presenter and host rows are correct on first
		// display.
		setTopBlock();

		m_UserListUsersArray = UserListMgr.getInstance().getUserListArray();

		// The adapter and touch listener are created only once. Calling again reuses them but
		// still restarts both timers below.
		if (m_UserListAdapter == null) {
			ListView list = (ListView) m_Pager_UserListView.findViewById(R.id.userlist_content_list);

			list.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// Hides the keyboard when a touch begins on the list. Returning false leaves
					// the event unconsumed, so scrolling and item clicks still work.
					if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
						iMeetingApp.getInstance().hideSoftInput();
					}
					return false;
				}
			});

			m_UserListAdapter = new UserListAdapter(iMeetingApp.getInstance().getMainActivity(),
					m_UserListUsersArray, this);
			list.setAdapter(m_UserListAdapter);

			RelativeLayout layout_noresult = (RelativeLayout) m_Pager_UserListView.findViewById(R.id.userlist_content_largemeeting);

			// Starts with no empty view and the placeholder hidden; the partial-update path in
			// `notifyDataSetChanged` turns the placeholder back on.
			list.setEmptyView(null);
			layout_noresult.setVisibility(View.GONE);

			// Gives the adapter a reference to the list that displays it.
			m_UserListAdapter.m_OwnerListView = list;
		}

		m_UserListAdapter.startTimer();
		UserListMgr.getInstance().startTimer();

		// Teacher-phone mode always hides the online-count block. Otherwise it is shown only for
		// non-attendees on a TV device, until `updateOnlineCount` sets it again.
		if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
			m_Pager_UserListView.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_bg_panel_t));

			TextView numtext = (TextView) m_Pager_UserListView.findViewById(R.id.userlist_usernum_numtext);
			numtext.setTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_lightblue_t));

			View block = m_Pager_UserListView.findViewById(R.id.userlist_usernum_block);
			if (block.getVisibility() != View.GONE) {
				block.setVisibility(View.GONE);
			}
		} else {
				TextView numtext = (TextView) m_Pager_UserListView.findViewById(R.id.userlist_usernum_numtext);
				numtext.setTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_lightblue));

			if (VPUtils.isTVDevice() && !UserMgr.getInstance().isAttendee()) {
				View block = m_Pager_UserListView.findViewById(R.id.userlist_usernum_block);
				if (block.getVisibility() != View.VISIBLE) {
					block.setVisibility(View.VISIBLE);
				}
			} else {
				View block = m_Pager_UserListView.findViewById(R.id.userlist_usernum_block);
				if (block.getVisibility() != View.GONE) {
					block.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Called periodically. Each tick advances the animation frame. Worked example: counter 5 gives
	 * 5 % 4 = 1, so frame `icon_user_voice02` is used.
	 */
	public void onTimer() {
		++m_nTimerCounter;

		AVEngine pAVEngine = MeetingMgr.getInstance().m_avEngine;

		boolean bShouldRefresh = false;
		// The speaker buffer has ten slots, and only the first `speaker_user_count` entries
		// returned by the engine are read.
		int[] speaker_user_id_array = new int[10];
		int speaker_user_count = pAVEngine.GetSpeakerUsers(speaker_user_id_array);
		int temp_resid = 0;
		int flash_mic_resid = 0;
		if (m_nTimerCounter % 4 == 0) {
			temp_resid = R.drawable.icon_user_voice01;
		} else if (m_nTimerCounter % 4 == 1) {
			temp_resid = R.drawable.icon_user_voice02;
		} else if (m_nTimerCounter % 4 == 2) {
			temp_resid = R.drawable.icon_user_voice03;
		} else if (m_nTimerCounter % 4 == 3) {
			temp_resid = R.drawable.icon_user_voice04;
		}

		// Records whether each top user was flashing before this tick, so that an animation which
		// has just stopped can trigger one final redraw.
		boolean old_need_flash_presenter = (m_nPresenterFlashResID != 0);
		boolean old_need_flash_host = (m_nHostFlashResID != 0);

		m_nPresenterFlashResID = 0;
		m_nHostFlashResID = 0;
		for (int i = 0; i < speaker_user_count; ++i) {
			// A user counts as speaking only if the engine lists them and their audio state is
			// `STATE_ENABLED`. If the presenter and host are the same ID, the `continue` means
			// only the presenter flag is set by this loop.
			if (m_dwPresenterUserID == speaker_user_id_array[i] && UserMgr.getInstance().getAudioState(m_dwPresenterUserID) == UserMgr.UserMediaState.STATE_ENABLED) {
				bShouldRefresh = true;
				m_nPresenterFlashResID = temp_resid;
				continue;
			}

			if (m_dwHostUserID == speaker_user_id_array[i] && UserMgr.getInstance().getAudioState(m_dwHostUserID) == UserMgr.UserMediaState.STATE_ENABLED) {
				bShouldRefresh = true;
				m_nHostFlashResID = temp_resid;
				continue;
			}
		}

		// The local user's own mic activity comes from `AudioMgr`, not the engine list. It also
		// needs mic permission and an enabled audio state, which is queried with ID 0.
		if (AudioMgr.getInstance().isRecentlyMICUsing()) {
			if (PermissionUtil.getMicPermissionResult() && UserMgr.getInstance().getAudioState(0) == UserMgr.UserMediaState.STATE_ENABLED) {
				flash_mic_resid = temp_resid;
			}
		}
		if (m_dwPresenterUserID == MeetingMgr.myUserID() && flash_mic_resid != 0) {
			bShouldRefresh = true;
			m_nPresenterFlashResID = temp_resid;
		}
		if (m_dwHostUserID == MeetingMgr.myUserID() && flash_mic_resid != 0) {
			bShouldRefresh = true;
			m_nHostFlashResID = temp_resid;
		}

		// Redraws while anyone is flashing, or once when a previous flash has ended, so the static
		// status icon comes back. If nothing changed, no redraw happens.
		if (bShouldRefresh) {
			setTopBlock();
		} else if (old_need_flash_presenter && m_nPresenterFlashResID == 0) {
			setTopBlock();
		} else if (old_need_flash_host && m_nHostFlashResID == 0) {
			setTopBlock();
		}
	
	}

	/**
	 * A negative count hides the block, and so does teacher-phone mode. Otherwise the count is
	 * written and the block shown. Visibility is only set when it differs from the current state.
	 */
	public void updateOnlineCount() {

		int nServerOnLine = UserMgr.getInstance().getServerUserCountForShow();

		if (nServerOnLine < 0 || iMeetingApp.getInstance().isTeacherPhoneMode()) {
			View block = m_Pager_UserListView.findViewById(R.id.userlist_usernum_block);
			if (block.getVisibility() != View.GONE) {
				block.setVisibility(View.GONE);
			}
		} else {
			String strUsernum = String.valueOf(nServerOnLine);
			TextView usernum = (TextView) m_Pager_UserListView.findViewById(R.id.userlist_usernum_numtext);
			usernum.setText(strUsernum);

			View block = m_Pager_UserListView.findViewById(R.id.userlist_usernum_block);
			if (block.getVisibility() != View.VISIBLE) {
				block.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Re-reads the presenter and host IDs on each call, so the cached IDs used by `onTimer` and
	 * the handlers follow role changes. A missing user gets status 0, which hides both icons, and
	 * an empty name, which makes the label show the offline text.
	 */
	public void setTopBlock() {

		m_dwPresenterUserID = UserMgr.getInstance().getPresenterUserID();
		m_dwHostUserID = UserMgr.getInstance().getHostUserID();

		UserMgr.UserInfoData userPresenter = UserMgr.getInstance().getUserDataByID(m_dwPresenterUserID);
		UserMgr.UserInfoData userHost = UserMgr.getInstance().getUserDataByID(m_dwHostUserID);

		if (userPresenter != null) {

			int userStatus = UserStatusMgr.getInstance().getUserStatus(m_dwPresenterUserID);

			setCameraBtnByStatus(m_presenter_camera_btn, userStatus);
			if (m_nPresenterFlashResID != 0) {
				m_presenter_mic_btn.setImageResource(m_nPresenterFlashResID);
			} else {
				setMicBtnByStatus(m_presenter_mic_btn, userStatus);
			}

			// 4 = presenter role
			SetUserNickNameTextView(userPresenter.m_NickName, (short) 4);

			// Each call button is shown only to the other role: the presenter's to the host, and
			// the host's to the presenter.
			if (MeetingMgr.myUserID() == m_dwHostUserID) {
				m_presenter_usercall_btn.setVisibility(View.VISIBLE);
			} else {
				m_presenter_usercall_btn.setVisibility(View.GONE);
			}

		} else {
			setCameraBtnByStatus(m_presenter_camera_btn, 0);
			setMicBtnByStatus(m_presenter_mic_btn, 0);
			SetUserNickNameTextView("", (short) 4);

			m_presenter_usercall_btn.setVisibility(View.GONE);
		}

		if (userHost != null) {
			int userStatus = UserStatusMgr.getInstance().getUserStatus(m_dwHostUserID);

			setCameraBtnByStatus(m_host_camera_btn, userStatus);
			if (m_nHostFlashResID != 0) {
				m_host_mic_btn.setImageResource(m_nHostFlashResID);
			} else {
				setMicBtnByStatus(m_host_mic_btn, userStatus);
			}

			// 8 = host role
			SetUserNickNameTextView(userHost.m_NickName, (short) 8);

			if (MeetingMgr.myUserID() == m_dwPresenterUserID) {
				m_host_usercall_btn.setVisibility(View.VISIBLE);
			} else {
				m_host_usercall_btn.setVisibility(View.GONE);
			}

			// The host row is hidden entirely when there is no host, while the presenter row stays
			// and shows the offline label.
			View host_block = m_Pager_UserListView.findViewById(R.id.userlist_host_layout);
			if (host_block.getVisibility() != View.VISIBLE) {
				host_block.setVisibility(View.VISIBLE);
			}

		} else {
			setCameraBtnByStatus(m_host_camera_btn, 0);
			setMicBtnByStatus(m_host_mic_btn, 0);
			SetUserNickNameTextView("", (short) 8);

			m_host_usercall_btn.setVisibility(View.GONE);

			View host_block = m_Pager_UserListView.findViewById(R.id.userlist_host_layout);
			if (host_block.getVisibility() != View.GONE) {
				host_block.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds the label text and colour for one top-block role. Any type other than 4 or 8 returns
	 * without touching a view.
	 */
	private void SetUserNickNameTextView(final String strNickName, short type)
	{
		int color_id = iMeetingApp.getInstance().getColor(R.color.vp_color_text);
		if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
			color_id = iMeetingApp.getInstance().getColor(R.color.vp_color_text_w);
		}

		int dwUserID = 0;
		TextView text_obj = null;

		if (type == 4) {
			dwUserID = m_dwPresenterUserID;
			text_obj = m_presenter_username_textview;
		} else if (type == 8) {
			dwUserID = m_dwHostUserID;
			text_obj = m_host_username_textview;
		} else {
			return;
		}

		String strRole = PrivilegeMgr.getInstance().getRoleName(type);

		String strNick;

		// An empty name gives the role in brackets plus the fixed offline text, in a muted colour.
		// Otherwise the text is the name followed by the role, and the local user's own entry gets
		// an extra suffix. Example: name "Ann", role "R", not the local user → "Ann (R)".
		if (strNickName.isEmpty()) {
			strNick = "【" + strRole + "】不在线";
			if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
				color_id = iMeetingApp.getInstance().getColor(R.color.vp_color_text_m);
			} else {
				color_id = iMeetingApp.getInstance().getColor(R.color.vp_color_text_hint);
			}
		} else {
			strNick = strNickName + " (" + strRole + ")";

			if (dwUserID == MeetingMgr.myUserID()) {
				strNick = strNick + "(本机)";
			}
		}

		text_obj.setTextColor(color_id);
		text_obj.setText(strNick);
	}

	/**
	 * Refreshes the adapter only; `m_UserListAdapter` must already exist.
	 */
	public void notifyNeedsRefresh() {
		m_UserListAdapter.onNotifyDataSetChanged();
	}

	/**
	 * A full update re-fetches the user array from `UserListMgr` and hides the placeholder. A
	 * partial update instead sets the placeholder as the list's empty view, so it appears whenever
	 * the adapter has no rows.
	 */
	public void notifyDataSetChanged(boolean isFullUpdate) {

		if (isFullUpdate) {
			m_UserListUsersArray = UserListMgr.getInstance().getUserListArray();

			if (null != m_UserListAdapter) {
				m_UserListAdapter.onNotifyDataSetChanged(true);
			}

			ListView list = (ListView) m_Pager_UserListView.findViewById(R.id.userlist_content_list);
			RelativeLayout layout_noresult = (RelativeLayout) m_Pager_UserListView.findViewById(R.id.userlist_content_largemeeting);

			list.setEmptyView(null);
			layout_noresult.setVisibility(View.GONE);

		} else {
			if (null != m_UserListAdapter) {
				m_UserListAdapter.onNotifyDataSetChanged(false);
			}

			ListView list = (ListView) m_Pager_UserListView.findViewById(R.id.userlist_content_list);
			RelativeLayout layout_noresult = (RelativeLayout) m_Pager_UserListView.findViewById(R.id.userlist_content_largemeeting);

			ImageView noresult = (ImageView) layout_noresult.findViewById(R.id.userlist_content_largemeeting_image);
			// The placeholder image has a separate drawable for teacher-phone mode.
			if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
				noresult.setBackgroundResource(R.drawable.img_users_more_nocontents_t);
			} else {
				noresult.setBackgroundResource(R.drawable.img_users_more_nocontents);
			}

			list.setEmptyView(layout_noresult);

		}
	}

	public void saveItemPositions() {
		if (m_UserListAdapter != null) {
			m_UserListAdapter.saveItemPositions();
		}
	}

	/**
	 * Clears the held list and resets the tick counter, so the voice animation restarts from frame
	 * 1 next time, and stops the adapter timer.
	 */
	public void leaveMeeting() {
		m_UserListUsersArray.clear();
		m_nTimerCounter = 0;
		if (m_UserListAdapter != null) {
			m_UserListAdapter.stopTimer();
		}
	}

	private void onPresenterUsercallClicked() {
		if (UserMgr.getInstance().isAttendee()) {
			return;
		}
	}

	private void onHostUsercallClicked() {
		if (UserMgr.getInstance().isAttendee()) {
			return;
		}

		MeetingMgr.getInstance().callHost();
	}

	/**
	 * `INVISIBLE` rather than `GONE` keeps the icon's space in the layout. Example: status 6 sets
	 * both tested bits and gives the selected icon; status 2 lacks bit 4 and hides the button.
	 */
	public static void setCameraBtnByStatus(ImageView btn, int userStatus) {

		// bit 4: camera device present, bit 2: camera enabled
		if ((userStatus & 4) == 4) {
			if ((userStatus & 2) == 2) {
				btn.setImageResource(R.drawable.icon_user_camera_sel);
			} else {
				btn.setImageResource(R.drawable.icon_user_camera);
			}
			btn.setVisibility(View.VISIBLE);
		} else {
			btn.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Same pattern as the camera icon. Example: 0x41 gives the selected mic icon, 0x40 the plain
	 * one, and 0x01 hides the button.
	 */
	public static void setMicBtnByStatus(ImageView btn, int userStatus) {

		// bit 0x40: mic device present, bit 1: mic enabled
		if ((userStatus & 0x40) == 0x40) {
			if ((userStatus & 1) == 1) {
				btn.setImageResource(R.drawable.icon_user_mic_sel);
			} else {
				btn.setImageResource(R.drawable.icon_user_mic);
			}
			btn.setVisibility(View.VISIBLE);
		} else {
			btn.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * When the meeting mode hides the user list, the held list is emptied and the placeholder
	 * becomes the empty view. Otherwise the adapter is refreshed and the placeholder removed.
	 * Neither branch re-fetches the array from `UserListMgr`.
	 */
	public void onMeetingModeNotify() {

		m_bLastMeetingModeHideUserList = MeetingMgr.getInstance().isMeetingModeHideUserList();

		if(m_bLastMeetingModeHideUserList) {
			m_UserListUsersArray.clear();

			notifyNeedsRefresh();

			ListView list = (ListView) m_Pager_UserListView.findViewById(R.id.userlist_content_list);
			RelativeLayout layout_noresult = (RelativeLayout) m_Pager_UserListView.findViewById(R.id.userlist_content_largemeeting);

			ImageView noresult = (ImageView) layout_noresult.findViewById(R.id.userlist_content_largemeeting_image);
			if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
				noresult.setBackgroundResource(R.drawable.img_users_more_nocontents_t);
			} else {
				noresult.setBackgroundResource(R.drawable.img_users_more_nocontents);
			}

			list.setEmptyView(layout_noresult);
		}
		else{
			notifyNeedsRefresh();

			ListView list = (ListView) m_Pager_UserListView.findViewById(R.id.userlist_content_list);
			RelativeLayout layout_noresult = (RelativeLayout) m_Pager_UserListView.findViewById(R.id.userlist_content_largemeeting);

			list.setEmptyView(null);
			layout_noresult.setVisibility(View.GONE);
		}
	}

}
