package pelbezo.imeeting;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import pelbezo.common.BaseActivity;
import pelbezo.imeeting.viewcontroller.UserListMgr;

/**
 * The teacher's attendee list on the phone, opened from the online number. UserListMgr drives it
 * (setAct) like the user list page: the list follows its changes, the title shows the online
 * count, and the scroll position is kept across refreshes when asked.
 */
public class UserListTeacherActivity extends BaseActivity
{
	private ListView m_List;
	private ArrayAdapter<String> m_Adapter;
	private final List<String> m_Names = new ArrayList<String>();
	private int m_nSavedPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		iMeetingApp.getInstance().m_pUserListActivity = this;
		m_List = new ListView(this);
		m_Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, m_Names);
		m_List.setAdapter(m_Adapter);
		setContentView(m_List);
		UserListMgr.getInstance().setAct(this);
		notifyDataSetChanged(false);
		updateTitle();
	}

	@Override
	protected void onDestroy()
	{
		UserListMgr.getInstance().setAct(null);
		if (iMeetingApp.getInstance().m_pUserListActivity == this)
			iMeetingApp.getInstance().m_pUserListActivity = null;
		super.onDestroy();
	}

	public void leaveMeeting()
	{
		finish();
	}

	public void notifyNeedsRefresh()
	{
		notifyDataSetChanged(true);
	}

	public void notifyDataSetChanged(boolean bKeepPosition)
	{
		if (bKeepPosition)
			saveItemPositions();
		m_Names.clear();
		for (int userID : UserListMgr.getInstance().getUserListArray())
			m_Names.add(UserMgr.getInstance().getUserNickNameByUserID(userID));
		m_Adapter.notifyDataSetChanged();
		if (bKeepPosition)
			m_List.setSelection(m_nSavedPosition);
	}

	public void saveItemPositions()
	{
		m_nSavedPosition = m_List.getFirstVisiblePosition();
	}

	public void onMeetingModeNotify()
	{
		notifyDataSetChanged(false);
	}

	public void updateTitle()
	{
		setTitle("在线 " + UserMgr.getInstance().getServerUserCountForShow() + " 人");
	}
}
