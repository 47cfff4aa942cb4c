/*
 * Supplies OneCourseItemData entries to a list view. It inflates recommend_list_item_layout when
 * no recycled view is passed in, and lets each item bind itself through fillLayout. Two public
 * fields set by the owner control extras on each row: m_bLandscape picks which divider shows, and
 * m_nPaddingForNotch sets the container's left margin.
 */
package pelbezo.integrationevent.courserecommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import java.util.List;

import pelbezo.imeeting.R;

public class RecommendCourseAdapter extends BaseAdapter{
    private LayoutInflater m_listInflater;
    /**
     * Held by reference, not copied, so getCount and getView always read the caller's current list
     * contents.
     */
    private List<OneCourseItemData> m_itemsList;
    private Context m_context;
    public boolean m_bLandscape = true;
    public int m_nPaddingForNotch = 0;

    public RecommendCourseAdapter(Context context, List<OneCourseItemData> data) {
        this.m_context = context;
        m_listInflater = LayoutInflater.from(context);
        this.m_itemsList = data;
    }
    public int getCount() {
        return m_itemsList.size();
    }
    public Object getItem(int position) {
        return m_itemsList.get(position);
    }
    public long getItemId(int position) {
        // The position also serves as the id, so an id follows the row slot rather than the course
        // when the data changes.
        return position;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = m_listInflater.inflate(R.layout.recommend_list_item_layout, null);
        }
        OneCourseItemData itemInfo = (OneCourseItemData)getItem(position);
        itemInfo.fillLayout((RelativeLayout)convertView);

        // The first row has no divider. Every later row shows exactly one divider, either the
        // landscape or the portrait variant.
        if (position == 0)
        {
            convertView.findViewById(R.id.recommend_list_item_divider_port).setVisibility(View.GONE);
            convertView.findViewById(R.id.recommend_list_item_divider_land).setVisibility(View.GONE);
        }
        else {
            if (m_bLandscape) {
                convertView.findViewById(R.id.recommend_list_item_divider_port).setVisibility(View.GONE);
                convertView.findViewById(R.id.recommend_list_item_divider_land).setVisibility(View.VISIBLE);
            }
            else {
                convertView.findViewById(R.id.recommend_list_item_divider_port).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.recommend_list_item_divider_land).setVisibility(View.GONE);
            }
        }

        // Set on every bind, so a recycled row picks up the current notch padding.
        View containerView = convertView.findViewById(R.id.recommend_list_item_container);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) (containerView.getLayoutParams());
        p.leftMargin = m_nPaddingForNotch;
        containerView.setLayoutParams(p);
        return convertView;
    }

}
