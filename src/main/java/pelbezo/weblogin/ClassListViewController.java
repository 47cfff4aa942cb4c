/*
 * Binds the class list screen to VPWebLoginMgr's class data. initOnCreate must run first, to hold
 * the root view and build the tip view. refreshListActivity then creates the list view and adapter
 * on first use, shows either the list or a no-content tip, and refreshes the rows. A tap on a row
 * is debounced and checked against the row's can-join flag and the manager's meeting-end check. It
 * then joins by meeting ID, with an app tip on any refusal.
 */
package pelbezo.weblogin;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import pelbezo.common.NoClassTipView;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

/**
 * Drives the live class list (phone page and pad panel): the rows of VPWebLoginMgr's class list, a
 * tip view when there is nothing to list, and joining a class on tap.
 */
public class ClassListViewController {
    private View m_View = null;
    private Activity m_Context = null;
    private List<Map<String, Object>> m_ClassAdapterList = null;
    private AbsListView m_ClassListView = null;
    private ClassListAdapter m_classAdapter = null;
    private NoClassTipView m_NoClassTipView = null;
    /**
     * Time of the last accepted row tap, from VPUtils.timeGetTime; 0 means there has been none
     * yet.
     */
    private int m_nClassListViewClickTime = 0;

    public void initOnCreate(View src_View, Activity src_Context) {
        m_View = src_View;
        m_Context = src_Context;
        m_NoClassTipView = new NoClassTipView(m_Context, (ViewGroup) m_View.findViewById(R.id.meetingNoneListView_Container));
        m_NoClassTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tip starts a fresh request for the list.
                VPWebLoginMgr.getInstance().resetRequest();
                VPWebLoginMgr.getInstance().requestMeetingListInfo();
            }
        });
    }

    public void onPause() {}

    public void onNewIntent() {}

    public void onDestroy() {}

    public void onResume() {}

    public void onNotifyDataSetChanged() {
        if (m_classAdapter != null) m_classAdapter.notifyDataSetChanged();
    }

    public void refreshListActivity() {
        VPWebLoginMgr loginMgr = VPWebLoginMgr.getInstance();
        // Fetched on every call. The click handler reads this field, while the adapter keeps the
        // list it was built with.
        m_ClassAdapterList = loginMgr.getClassDataList();

        if (m_ClassListView == null) {
            m_ClassListView = (AbsListView) m_View.findViewById(R.id.meetingListView);
            m_ClassListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps within 1000 ms of the last accepted one are ignored: after a tap at
                    // 5000, a tap at 5600 is dropped and one at 6100 goes through.
                    if (m_nClassListViewClickTime != 0 && VPUtils.timeGetTime() - m_nClassListViewClickTime < 1000) {
                        return;
                    }
                    m_nClassListViewClickTime = VPUtils.timeGetTime();
                    // The id is the row position, as getItemId returns it.
                    onClickClass(m_ClassAdapterList.get((int) id));
                }
            });
        }
        if (m_classAdapter == null) {
            m_classAdapter = new ClassListAdapter(m_Context, m_ClassAdapterList);
            m_ClassListView.setAdapter(m_classAdapter);
        }

        // The list shows only when the manager reports classes and the list has rows; otherwise
        // the default no-content tip replaces it.
        if (loginMgr.m_bHaveClass && !m_ClassAdapterList.isEmpty()) {
            m_ClassListView.setVisibility(View.VISIBLE);
            m_NoClassTipView.hideTipWindow();
        } else {
            m_ClassListView.setVisibility(View.GONE);
            m_NoClassTipView.setTipText(NoClassTipView.m_NoClass_DefaultText);
            m_NoClassTipView.setTipType(NoClassTipView.TypeEnum.NoContent);
            m_NoClassTipView.showTipWindow();
        }
        m_classAdapter.notifyDataSetChanged();
    }

    private void onClickClass(Map<String, Object> item) {
        // Two keys are used: the index for the meeting-end check and the meeting ID for the join.
        String strCanJoin = (String) item.get(VPWebLoginMgr.INI_MEETINGITEM_CANJOIN);
        int mtid = VPUtils.atouid((String) item.get(VPWebLoginMgr.INI_MEETINGITEM_INDEX));
        // Only a can-join value of exactly "1", with the class not ended, goes on; anything else
        // shows a tip that the class cannot be entered now.
        if (!"1".equals(strCanJoin) || VPWebLoginMgr.getInstance().checkMeetingEnd(mtid)) {
            iMeetingApp.getInstance().showAppTips("该课堂当前不能进入");
            return;
        }
        // A false return from the manager shows a tip that the start parameters are wrong or the
        // class does not exist.
        if (!joinMeeting(VPUtils.atouid((String) item.get(VPWebLoginMgr.INI_MEETINGITEM_MEETID)))) {
            iMeetingApp.getInstance().showAppTips("课堂启动参数错误或该课堂不存在");
        }
    }

    // joins the listed class with this meeting id; false when it is not in the list
    public boolean joinMeeting(int nMeetingID) {
        VPLog.logI("MeetingID=%d.", nMeetingID);
        return VPWebLoginMgr.getInstance().joinMeeting(m_Context, nMeetingID);
    }

    public void showErrorView(String message, NoClassTipView.TypeEnum viewType) {
        // Does nothing before initOnCreate; the list view is hidden only if it was already
        // created.
        if (m_NoClassTipView == null) {
            return;
        }
        if (m_ClassListView != null) {
            m_ClassListView.setVisibility(View.GONE);
        }
        m_NoClassTipView.setTipText(message, true);
        m_NoClassTipView.setTipType(viewType);
        m_NoClassTipView.showTipWindow();
    }

    private final class ClassListAdapter extends BaseAdapter {
        private final List<Map<String, Object>> m_MapItems;
        private final LayoutInflater m_Inflater;

        ClassListAdapter(Context context, List<Map<String, Object>> l) {
            m_Inflater = LayoutInflater.from(context);
            m_MapItems = l;
        }

        public int getCount() {
            return m_MapItems.size();
        }

        public Object getItem(int position) {
            return m_MapItems.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and every field is set again below, so no value from its
            // earlier row stays.
            View rv = convertView != null ? convertView : m_Inflater.inflate(R.layout.vpcommon_classlist_item, parent, false);
            Map<String, Object> item = m_MapItems.get(position);
            ((TextView) rv.findViewById(R.id.classlist_item_subject)).setText(str(item.get(VPWebLoginMgr.INI_MEETINGITEM_MEETINGSUBJECT)));
            ((TextView) rv.findViewById(R.id.classlist_item_time)).setText(str(item.get(VPWebLoginMgr.INI_MEETINGITEM_MEETINGDURATION_TEXT)));
            ((TextView) rv.findViewById(R.id.classlist_item_teacher)).setText(str(item.get(VPWebLoginMgr.INI_MEETINGITEM_MEETINGCHAIRMAN_TEXT)));
            ((TextView) rv.findViewById(R.id.classlist_item_times)).setText(str(item.get(VPWebLoginMgr.INI_MEETINGITEM_COURSETIMESINFO_TEXT)));
            boolean bCanJoin = "1".equals(item.get(VPWebLoginMgr.INI_MEETINGITEM_CANJOIN));
            TextView join = (TextView) rv.findViewById(R.id.classlist_item_join);
            // The join label and its enabled state follow the same "1" can-join rule as
            // onClickClass.
            join.setText(bCanJoin ? "进入课堂" : "未开始");
            join.setEnabled(bCanJoin);
            ImageView img = (ImageView) rv.findViewById(R.id.classlist_item_img);
            String strImg = (String) item.get(VPWebLoginMgr.INI_MEETINGITEM_CLASSLISTIMAGE_FILENAME);
            // The image file is loaded only when its path exists; otherwise the default drawable
            // is shown.
            if (strImg != null && VPUtils.isFilePathExists(strImg)) {
                img.setImageBitmap(VPUtils.loadImg(strImg));
            } else {
                img.setImageResource(R.drawable.img_photo_defalut_hd);
            }
            return rv;
        }

        private String str(Object o) {
            // Null values show as empty text.
            return o == null ? "" : o.toString();
        }
    }
}
