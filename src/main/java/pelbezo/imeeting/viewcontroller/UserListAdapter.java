/*
 * Feeds a list view with user IDs and keeps the reader's scroll place across refreshes.
 * saveItemPositions records the IDs of the rows on screen. onNotifyDataSetChanged(true) then finds
 * the first of them still in the list and scrolls so that row sits at the saved pixel offset. Row
 * drawing is left to UserListBaseAdapter, whose m_context and m_OwnerListView fields are used
 * here.
 */
package pelbezo.imeeting.viewcontroller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import pelbezo.common.UserListBaseAdapter;

class UserListAdapter extends UserListBaseAdapter {

	/**
	 * Stored by reference, so changes the caller makes to this list appear at the next notify.
	 */
	private List<Integer> m_pUserListInfoArray;

    UserListViewController m_pVC = null;

    private List<Integer> m_VisibleItemUserID;

	public UserListAdapter(Context context, List<Integer> pUserListInfoArray, UserListViewController pVC) {
		this.m_pVC = pVC;
		this.m_context = context;
		this.m_pUserListInfoArray = pUserListInfoArray;
    }

	@Override
	public int getCount() {
		return this.m_pUserListInfoArray.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null, which saveItemPositions skips.
		if(position >= m_pUserListInfoArray.size() || position < 0){
			return null;
		}
		
		return this.m_pUserListInfoArray.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        // Without a view controller no row view is produced.
        if (this.m_pVC == null)
            return null;

        return super.getView(position, convertView, parent);
	}

    /**
     * Both visible positions are inclusive; each call replaces the saved ID list with a fresh one.
     */
    public void saveItemPositions() {
        int position1 = m_OwnerListView.getFirstVisiblePosition();
        int position2 = m_OwnerListView.getLastVisiblePosition();
        m_VisibleItemUserID = new ArrayList<Integer>();

        for (int p = position1; p <= position2; p++) {
            Integer item = (Integer) getItem(p);
            if (item != null)
                m_VisibleItemUserID.add(item);
        }
    }

    public void onNotifyDataSetChanged(boolean bKeepPosition) {
        int nPosKeep = -1;
        int nTopRowKeep = 0;

        // Example: saved IDs [7, 9], user 7 is gone and 9 now sits at index 3, and the first
        // child's top is -12 px; after the notify, setSelectionFromTop(3, -12) places user 9's row
        // 12 px above the list's top edge.
        if (bKeepPosition) {
            View v = m_OwnerListView.getChildAt(0);
            nTopRowKeep = (v == null) ? 0 : v.getTop();

            if (m_VisibleItemUserID != null) {
                for (Integer userID : m_VisibleItemUserID) {
                    if (m_pUserListInfoArray.contains(userID)) {
                        nPosKeep = m_pUserListInfoArray.indexOf(userID);
                        break;
                    }
                }
            }
        }
        super.notifyDataSetChanged();
        // An index of -1 means no anchor was found. In that case the
        // scroll position is left to notifyDataSetChanged.
        if (bKeepPosition && nPosKeep >= 0) {
            m_OwnerListView.setSelectionFromTop(nPosKeep, nTopRowKeep);
            // The saved IDs are cleared only after a successful restore, so when no anchor is
            // found they stay for the next call.
            if (m_VisibleItemUserID != null) m_VisibleItemUserID.clear();
        }
    }

}
