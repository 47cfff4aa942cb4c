/*
 * Connects the activity's hands-up pager page to HandsUpMgr. The list adapter shows the manager's
 * list of users with a hand up, and the all-down button asks the manager to lower every hand. The
 * manager is handed this controller, and the tab tip is passed on to whatever tab callback is set.
 */
package pelbezo.imeeting.viewcontroller;

import android.view.View;
import android.widget.ListView;

import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.handsup.HandsUpAdapter;
import pelbezo.imeeting.handsup.HandsUpMgr;

/**
 * The teacher's hands-up page (the activity's hands-up pager page): the students with their hand up
 * (HandsUpMgr's list) and "all hands down"; the tab shows a tip while hands are up.
 */
public class HandsUpViewController
{
	private HandsUpAdapter m_Adapter;
	private IMainActivity.ITabViewCallBack m_TabViewCallBack;

	/**
	 * The list and button come from the activity's hands-up page, not from v; v only supplies the
	 * context for the adapter.
	 */
	public void initOnCreate(View v)
	{
		View page = iMeetingApp.getInstance().getIMainActivity().getHandsUpViewPager();
		ListView list = (ListView) page.findViewById(R.id.handsup_listview);
		m_Adapter = new HandsUpAdapter(v.getContext(), HandsUpMgr.getInstance().getHandsUpUsersList(), this);
		list.setAdapter(m_Adapter);
		page.findViewById(R.id.handsup_alldown_btn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				HandsUpMgr.getInstance().allHandsDown();
			}
		});
		HandsUpMgr.getInstance().setVC(this);
	}

	public void setITabViewCallBack(IMainActivity.ITabViewCallBack callBack)
	{
		m_TabViewCallBack = callBack;
	}

	/**
	 * Needs initOnCreate first, since the adapter is created there.
	 */
	public void notifyNeedsRefresh()
	{
		m_Adapter.notifyDataSetChanged();
	}

	public void setHandsUpTip()
	{
		if (m_TabViewCallBack != null)
			m_TabViewCallBack.setHandsUpTip();
	}

	public void clearHandsUpTip()
	{
		if (m_TabViewCallBack != null)
			m_TabViewCallBack.clearHandsUpTip();
	}

	/**
	 * The tip is cleared before the list is redrawn, so the tab and the list both reflect the
	 * state after leaving.
	 */
	public void leaveMeeting()
	{
		clearHandsUpTip();
		notifyNeedsRefresh();
	}

	/**
	 * Hands the manager null in place of this controller.
	 */
	public void unRegister()
	{
		HandsUpMgr.getInstance().setVC(null);
	}
}
