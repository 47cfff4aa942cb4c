/*
 * Drives a screen that lists replay courses from the VPWebLoginMgr replay-course data list, or
 * shows a NoClassTipView instead when there are no courses, a request is still pending, or an
 * error is reported. refreshListActivity is the central step: it sets visibility from the
 * manager's flags, wires the list view and builds one of three adapters on its first call, and
 * then notifies the adapter. All adapters read one shared list whose last entry is a footer marker
 * (ItemType NoMorePage or LoadNextPage with Next_Page), and binding near that footer requests the
 * next page. Course taps are throttled through one shared timestamp and open a file-list activity
 * with a CourseID extra; initOnCreate must run before refreshListActivity because it sets the root
 * view and the tip view.
 */
package pelbezo.weblogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import pelbezo.common.NoClassTipView;
import pelbezo.common.PullToRefreshListView;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class ReplayCourseListViewController {
    private View m_View = null;
    private Activity m_Context = null;
    /**
     * Replaced with the manager's list on every refresh, while each adapter keeps the list
     * reference it was built with. Item clicks index into this field, not into the adapter's copy
     * of the reference.
     */
    List<Map<String, Object>> m_ReplayCourseAdapterList = null;
    /**
     * Looked up on the first refresh only. On TV devices it is cast to GridView, and it may also
     * be a PullToRefreshListView.
     */
    private AbsListView m_ReplayCourseListView;
    private BaseAdapter m_replayCourseAdapter = null;

    /**
     * Value of VPUtils.timeGetTime at the last accepted course tap, with 0 meaning no tap yet.
     * Both the list item listener and the pad row listener read and write it, so a tap in either
     * place blocks the other for the same window.
     */
    private int m_nReplayCourseListViewClickTime = 0;

    private NoClassTipView m_NoClassTipView = null;

    /**
     * Stores the root view and activity used by every later method, and places the tip view inside
     * the replayCourseNoneListView_Container layout. Tapping the tip starts a fresh first-page
     * request.
     */
    public void initOnCreate(View src_View, Activity src_Context){
        m_View = src_View;
        m_Context = src_Context;

        m_NoClassTipView = new NoClassTipView(m_Context, (ViewGroup)m_View.findViewById(R.id.replayCourseNoneListView_Container));
        m_NoClassTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetryButtonClicked();
            }
        });
    }

    /**
     * The reset comes before the request, so page 1 is asked for from a cleared request state
     * rather than added after a pending one.
     */
    private void onRetryButtonClicked(){
        VPWebLoginMgr.getInstance().resetRequest();
        VPWebLoginMgr.getInstance().requestReplayCourseListInfo(1);
    }

    /**
     * These lifecycle hooks do nothing. Callers may still invoke them without side effects.
     */
    public void onPause() {}

    public void onNewIntent() {}

    public void onDestroy() {}

    public void onResume() {}

    public BaseAdapter getAdapter(){
        return m_replayCourseAdapter;
    }

    /**
     * Null until the first refreshListActivity call creates the adapter, so calls made earlier do
     * nothing.
     */
    public void onNotifyDataSetChanged() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Can run many times. Visibility and the list reference are updated on each call, list view
     * wiring and adapter creation happen only on the first call, and every call ends with
     * notifyDataSetChanged.
     */
    public void refreshListActivity(){
        VPWebLoginMgr loginMgr = VPWebLoginMgr.getInstance();
        if(loginMgr != null){
            // Taken before any null checks below; adapters built on this call receive this
            // reference.
            m_ReplayCourseAdapterList = loginMgr.getReplayCourseDataList();

            final AbsListView refreshListView = (AbsListView)m_View.findViewById(R.id.replayCourseListView);
            // The list shows only when courses exist and nothing is delayed. Any other case hides
            // it, so one of the two tip texts below is always set, and the delayed text takes
            // precedence when both flags apply.
            if(loginMgr.m_bHaveReplayCourse &&
                    (!loginMgr.m_bReplayCourseDelayed)) {
                refreshListView.setVisibility(View.VISIBLE);
                m_NoClassTipView.hideTipWindow();
            }else {
                refreshListView.setVisibility(View.GONE);

                if (loginMgr.m_bReplayCourseDelayed) {
                    m_NoClassTipView.setTipText("正在获取中，请稍候...");
                } else if(!loginMgr.m_bHaveReplayCourse) {
                    m_NoClassTipView.setTipText("最近没课，听听音乐休息休息吧~");
                }

                // The same tip type is used for both the loading text and the no-course text; only
                // the text differs.
                m_NoClassTipView.setTipType(NoClassTipView.TypeEnum.NoContent);
                m_NoClassTipView.showTipWindow();
            }
        }

        // One-time wiring; later refreshes reuse the listener and settings installed here.
        if (m_ReplayCourseListView == null) {
            m_ReplayCourseListView = (AbsListView) m_View.findViewById(R.id.replayCourseListView);
            m_ReplayCourseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Drops a tap that comes within 1000 timeGetTime units of the last accepted
                    // one. Example: last accepted at 5000, a tap at 5600 gives 600 < 1000 and is
                    // ignored, while a tap at 6200 is accepted and becomes the new reference.
                    if (m_nReplayCourseListViewClickTime != 0 && VPUtils.timeGetTime() - m_nReplayCourseListViewClickTime < 1000) {
                        return;
                    }
                    m_nReplayCourseListViewClickTime = VPUtils.timeGetTime();
                    // The id comes from the adapter's getItemId. The default and TV adapters
                    // return the position, so here it acts directly as an index into the current
                    // list.
                    Map<String, Object> map = m_ReplayCourseAdapterList.get((int) id);
                    String strCourseID = (String) map.get("CourseID");
                    // Entries without a CourseID, such as footer markers, are silently ignored.
                    if (strCourseID != null) {
                        showCourseFileList(strCourseID);
                    }
                }
            });

            // On TV the view must be focusable for key navigation, and the grid shows two cells
            // per row. The focus listener is empty, and the key listener returns false, so every
            // key keeps its default handling.
            if(VPUtils.isTVDevice()) {
                m_ReplayCourseListView.setFocusable(true);
                m_ReplayCourseListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                    }
                });

                m_ReplayCourseListView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        return false;
                    }
                });
                ((GridView) m_ReplayCourseListView).setNumColumns(2);
            }
        }

        // Chosen once per controller: TV adapter when both the pad and TV checks pass, the
        // two-per-row HD adapter for pad without TV, and the default single-column adapter
        // otherwise.
        if (m_replayCourseAdapter == null) {
            if(VPUtils.isPadDevice()) {
                if(VPUtils.isTVDevice()) {
                    m_replayCourseAdapter = new ReplayCourseListAdapterTV(m_Context, m_ReplayCourseAdapterList);
                }else{
                    m_replayCourseAdapter = new ReplayCourseListAdapterHD(m_Context, m_ReplayCourseAdapterList);
                }
            } else{
                m_replayCourseAdapter = new ReplayCourseListAdapter(m_Context, m_ReplayCourseAdapterList);
            }
            m_ReplayCourseListView.setAdapter(m_replayCourseAdapter);

            // Pull-to-refresh wiring applies only when the looked-up view is that subclass.
            if ((m_ReplayCourseListView instanceof PullToRefreshListView)) {
                ((PullToRefreshListView) m_ReplayCourseListView).setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // doInBackground issues the page-1 request off the UI thread, then sleeps
                        // 4000 ms so the spinner stays visible while the data arrives.
                        // onPostExecute runs on the UI thread to notify and close the refresh
                        // header. Exceptions are only printed, so the header is still closed
                        // afterwards.
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... voids) {
                                try {
                                    VPWebLoginMgr.getInstance().requestReplayCourseListInfo(1);
                                    Thread.sleep(4000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                m_replayCourseAdapter.notifyDataSetChanged();
                                ((PullToRefreshListView) m_ReplayCourseListView).onRefreshComplete();
                            }
                        }.execute();
                    }
                });
            }
        }

        // Runs on every call, including the first, so the view reflects the list just read from
        // the manager.
        m_replayCourseAdapter.notifyDataSetChanged();
    }

    /**
     * Starts the pad or standard file-list activity, passing the id under the CourseID extra. It
     * always returns true.
     */
    protected boolean showCourseFileList(String strCourseID) {
        VPLog.logI("CourseID=%s.", strCourseID);

        Intent intent = new Intent();
        intent.putExtra("CourseID", strCourseID);
        if(VPUtils.isPadDevice()){
            intent.setClass(m_Context, ReplayFileListActivityHD.class);
        }else {
            intent.setClass(m_Context, ReplayFileListActivity.class);
        }
        m_Context.startActivity(intent);
        return true;
    }

    /**
     * Can be called before the first refresh: it returns early if initOnCreate has not run, and it
     * hides the list only once the list view exists. The tip view stays visible until a later
     * refresh hides it.
     */
    public void showErrorView(String message, NoClassTipView.TypeEnum  viewType){
        if(m_NoClassTipView == null){
            return;
        }

        if(m_ReplayCourseListView != null){
            m_ReplayCourseListView.setVisibility(View.GONE);
        }

        m_NoClassTipView.setTipText(message, true);
        m_NoClassTipView.setTipType(viewType);
        m_NoClassTipView.showTipWindow();
    }

    /**
     * Produces one row per list entry, including the trailing footer entry. getItemId returns the
     * position, which the click listener uses as a list index.
     */
    public final class ReplayCourseListAdapter extends BaseAdapter {
        private List<Map<String, Object>> m_MapItems;
        private Context m_context;
        private  LayoutInflater m_listContainer;

        public ReplayCourseListAdapter(Context context, List<Map<String, Object>> l) {
            m_context = context;
            m_listContainer = LayoutInflater.from(context);
            m_MapItems = l;
        }

        public int getCount() {
            return m_MapItems.size();
        }

        public Object getItem(int arg0) {
            return m_MapItems.get(arg0);
        }

        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Reuses a recycled row through the holder stored in its tag. ItemType then decides the
         * look: two footer types show only the bottom text, and NormalItem shows course data. A
         * row with any other ItemType is returned unchanged from what it last displayed.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItemViewHolder rowViewHolder = null;
            View rv = null;
            if (convertView == null) {
                rv = m_listContainer.inflate(R.layout.replaycourse_list_style, null);

                rowViewHolder = new ListItemViewHolder();
                initViewHolder((ViewGroup) rv, rowViewHolder);
                rv.setTag(rowViewHolder);
            } else {
                rv = convertView;
                rowViewHolder = (ListItemViewHolder) rv.getTag();
            }

            Map<String, Object> paramMap = m_MapItems.get(position);
            String sitemtype = (String) paramMap.get("ItemType");

            if (sitemtype.compareTo("NoMorePage") == 0) {
                rowViewHolder.blankTopLayout.setVisibility(View.GONE);
                rowViewHolder.blankBottomLayout.setVisibility(View.GONE);
                rowViewHolder.itemMainLayout.setVisibility(View.GONE);
                rowViewHolder.itemBottomLayout.setVisibility(View.VISIBLE);
                rowViewHolder.textBottom.setVisibility(View.VISIBLE);
                rowViewHolder.textBottom.setText("没有更多了");
            }
            else if (sitemtype.compareTo("LoadNextPage") == 0) {
                rowViewHolder.blankTopLayout.setVisibility(View.GONE);
                rowViewHolder.blankBottomLayout.setVisibility(View.GONE);
                rowViewHolder.itemMainLayout.setVisibility(View.GONE);
                rowViewHolder.itemBottomLayout.setVisibility(View.VISIBLE);
                rowViewHolder.textBottom.setVisibility(View.VISIBLE);
                rowViewHolder.textBottom.setText("正在加载下一页");

                String nextPage = (String) paramMap.get("Next_Page");
                int uin = VPUtils.atouid(nextPage);
                VPWebLoginMgr.getInstance().requestReplayCourseListInfo(uin);
            }
            else if (sitemtype.compareTo("NormalItem") == 0) {
                rowViewHolder.itemBottomLayout.setVisibility(View.GONE);
                rowViewHolder.itemMainLayout.setVisibility(View.VISIBLE);

                if (position == 0) {
                    rowViewHolder.blankTopLayout.setVisibility(View.VISIBLE);
                } else {
                    rowViewHolder.blankTopLayout.setVisibility(View.GONE);
                }

                if (position == m_MapItems.size() - 2) {
                    rowViewHolder.blankBottomLayout.setVisibility(View.VISIBLE);
                } else {
                    rowViewHolder.blankBottomLayout.setVisibility(View.GONE);
                }

                fillViewHolderFromAdapterData(paramMap, rowViewHolder);
            }

            return rv;
        }
    }

    /**
     * Caches the sub-views of one inflated replaycourse_list_style item so rebinding skips
     * findViewById. It is filled by initViewHolder and used by all three adapters.
     */
    final public class ListItemViewHolder {
        public RelativeLayout blankTopLayout;//空白区域布局:Top
        public RelativeLayout blankBottomLayout;//空白区域布局:Bottom

        public RelativeLayout itemMainLayout;
        public RelativeLayout itemBottomLayout;

        public TextView textBottom;//列表底部提示文本

        public TextView replayCourseTitle;//标题：课程名

        public TextView text_updateto;//更新到
        public TextView text_learnedto;//已学到
        public View view_splitline;//(更新进度--学习进度)分隔线

        public RelativeLayout gointoCourse;//最右边的（进入课程）
        public TextView text_expiredtip;//右上角的到期时间ｔｉｐ文本:
    }

    /**
     * Must be called once for each inflated item before fillViewHolderFromAdapterData uses the
     * holder. On pad devices it also sets the item background and gives the main layout a fixed
     * 119 dp height with zero side margins, converted through dip2px.
     */
    void initViewHolder(ViewGroup itemGroup, ListItemViewHolder itemHolder){
        itemHolder.blankTopLayout = (RelativeLayout) itemGroup.findViewById(R.id.blank_Top_Layout);
        itemHolder.blankBottomLayout = (RelativeLayout) itemGroup.findViewById(R.id.blank_Bottom_Layout);
        itemHolder.itemMainLayout = (RelativeLayout) itemGroup.findViewById(R.id.item_Main_Layout);
        itemHolder.itemBottomLayout = (RelativeLayout) itemGroup.findViewById(R.id.item_Bottom_Layout);
        itemHolder.textBottom = (TextView) itemGroup.findViewById(R.id.text_Bottom);
        itemHolder.replayCourseTitle = (TextView) itemGroup.findViewById(R.id.replayCourseTitle);
        itemHolder.text_updateto = (TextView) itemGroup.findViewById(R.id.text_updateto);
        itemHolder.text_learnedto = (TextView) itemGroup.findViewById(R.id.text_learnedto);
        itemHolder.view_splitline = itemGroup.findViewById(R.id.layout_infos_splitline);
        itemHolder.gointoCourse = (RelativeLayout) itemGroup.findViewById(R.id.gointocourse);
        itemHolder.text_expiredtip = (TextView) itemGroup.findViewById(R.id.text_expiredtip);

        if (VPUtils.isPadDevice()) {
            if(VPUtils.isTVDevice()) {
                View viewList = itemGroup.findViewById(R.id.replayCourseListItem);
                viewList.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_bg4));
            } else {
                View viewList = itemGroup.findViewById(R.id.replayCourseListItem);
                viewList.setBackgroundColor(Color.TRANSPARENT);
            }

            int height = 119;
            // The cast requires the main layout's parent in the item layout to be a LinearLayout.
            LinearLayout.LayoutParams imageButtonLayout = (LinearLayout.LayoutParams) itemHolder.itemMainLayout.getLayoutParams();
            imageButtonLayout.height = (int) VPUtils.dip2px(height);
            imageButtonLayout.leftMargin = 0;
            imageButtonLayout.rightMargin = 0;
            itemHolder.itemMainLayout.setLayoutParams(imageButtonLayout);
        }
        // TV items get an 18 dp top spacer; the TV adapter makes it visible only on the first grid
        // row.
        if (VPUtils.isTVDevice()) {
            LinearLayout.LayoutParams topLayout = (LinearLayout.LayoutParams)itemHolder.blankTopLayout.getLayoutParams();
            topLayout.height = (int) VPUtils.dip2px(18);
            itemHolder.blankTopLayout.setLayoutParams(topLayout);
        }
    }

    /**
     * 从数据源中取了数据后，填充到ViewHolder
     */
    void fillViewHolderFromAdapterData(Map<String, Object> paramMap, ListItemViewHolder holder) {
        // Every value is read as a String and cast, so a field stored as another type would fail
        // here.
        final String replayCourseTitle = (String) paramMap.get("CourseName");
        final String totalNum          = (String) paramMap.get("TotalNum");
        final String totalNum2         = (String) paramMap.get("TotalNum2");
        final String updateTo          = (String) paramMap.get("UpdateTo");
        final String learnedTo         = (String) paramMap.get("LearnedTo");
        final String expiredTip        = (String) paramMap.get("ExpiredTip1");

        // TotalNum2 缺失时使用 TotalNum
        String ext_TotalNum = totalNum;
        // Example: TotalNum "20" with TotalNum2 "" or absent leaves 20 as the learned total;
        // TotalNum2 "18" replaces it.
        if ((totalNum2 == null) || (totalNum2.isEmpty())) {

        } else {
            ext_TotalNum = totalNum2;
        }

        // Forces the course layout visible and both spacers hidden. A caller that wants spacers,
        // such as the TV adapter, must set them after this call.
        holder.itemBottomLayout.setVisibility(View.GONE);
        holder.itemMainLayout.setVisibility(View.VISIBLE);

        holder.blankTopLayout.setVisibility(View.GONE);
        holder.blankBottomLayout.setVisibility(View.GONE);

        //设置标题
        if (replayCourseTitle != null) {
            holder.replayCourseTitle.setText(replayCourseTitle);
        } else {
            holder.replayCourseTitle.setText("无标题");
        }

        //设置右边到期时间TIP
        if (expiredTip != null) {
            holder.text_expiredtip.setText(expiredTip);
        } else {
            holder.text_expiredtip.setText("");
        }

        //重新构建【更新到，学习到】要显示的字符串
        Integer nTotalNum = 0;
        // A missing or unparseable total or update count stays 0. LearnedTo keeps -1 as a marker
        // that hides the learned text.
        Integer nTotalNum2 = 0;
        Integer nUpdateTo = 0;
        Integer nLearnedTo = -1;
        if (totalNum != null) {
            try {
                nTotalNum = Integer.parseInt(totalNum);
            } catch (NumberFormatException e) {
            }
        }
        if (ext_TotalNum != null) {
            try {
                nTotalNum2 = Integer.parseInt(ext_TotalNum);
            } catch (NumberFormatException e) {
            }
        }
        if (updateTo != null) {
            try {
                nUpdateTo = Integer.parseInt(updateTo);
            } catch (NumberFormatException e) {
            }
        }
        if (learnedTo != null) {
            try {
                nLearnedTo = Integer.parseInt(learnedTo);
            } catch (NumberFormatException e) {
            }
        }

        // The update string always has its literal prefix, so it is never empty and the update
        // text is always shown. Example: UpdateTo "12" and TotalNum "x" give 12/0. The learned
        // text uses the raw learnedTo string: "7" with a learned total of 18 yields 7/18.
        String sUpdateToStr = "已更新：" + nUpdateTo + "/" + nTotalNum;
        String sLearnedToStr = "";
        if (nLearnedTo != -1) {
            sLearnedToStr = "已学习：" + learnedTo + "/" + nTotalNum2;
        }

        //设置【更新到】
        if (!sUpdateToStr.isEmpty()) {
            holder.text_updateto.setText(sUpdateToStr);
            holder.text_updateto.setVisibility(View.VISIBLE);
        } else {
            holder.text_updateto.setVisibility(View.GONE);
        }

        //设置【学习到】
        if (!sLearnedToStr.isEmpty()) {
            holder.text_learnedto.setText(sLearnedToStr);
            holder.text_learnedto.setVisibility(View.VISIBLE);
        } else {
            holder.text_learnedto.setVisibility(View.GONE);
        }

        //设置【进度信息布局】的分隔线
        if (!sUpdateToStr.isEmpty() && !sLearnedToStr.isEmpty()) {
            holder.view_splitline.setVisibility(View.VISIBLE);
        } else {
            holder.view_splitline.setVisibility(View.GONE);
        }

        //渲染点击事件
        if (VPUtils.isPadDevice() && !VPUtils.isTVDevice()) {
            holder.itemMainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_nReplayCourseListViewClickTime != 0 && VPUtils.timeGetTime() - m_nReplayCourseListViewClickTime < 1000) {
                        return;
                    }
                    m_nReplayCourseListViewClickTime = VPUtils.timeGetTime();

                    String strCourseID = (String) paramMap.get("CourseID");
                    if (strCourseID != null) {
                        showCourseFileList(strCourseID);
                    }
                }
            });
        }
    }

    /**
     * Lays out two courses side by side in each list row, followed by one footer row built from
     * the list's last entry. getItemId returns the row index, not an index into the list.
     */
    public final class ReplayCourseListAdapterHD extends BaseAdapter {
        private List<Map<String, Object>> m_MapItems;
        private Context m_context;
        private LayoutInflater m_listContainer;

        public ReplayCourseListAdapterHD(Context context, List<Map<String, Object>> l) {
            m_context = context;
            m_listContainer = LayoutInflater.from(context);
            m_MapItems = l;
        }

        @Override
        public int getCount() {
            // 每行两项，另加一行底部提示
            int n = m_MapItems.size() - 1;
            // Example: 6 entries (5 courses plus the footer) give n = 5, so 5/2 = 2, plus 1 for
            // the odd remainder, plus 1 footer row, for 4 rows. Rows 0 to 2 hold courses and row 3
            // is the footer.
            return n/2 + ((n % 2 > 0) ? 1 : 0) + 1;
        }

        @Override
        public Object getItem(int position) {
            // Rows do not map to a single entry, so no item object is returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListRowHolder rowViewHolder = null;
            View rv = null;
            // A new row is a RelativeLayout holding three inflated items (left, right, bottom
            // footer) plus an invisible zero-size anchor with id Ref_Center. The anchor is centred
            // in the parent, and the left item is placed LEFT_OF it and the right item RIGHT_OF
            // it, which splits the row width at the middle.
            if (convertView == null) {
                rowViewHolder = new ListRowHolder();
                rowViewHolder.leftHolder = new ListItemViewHolder() ;
                ViewGroup leftViewGroup = (ViewGroup)m_listContainer.inflate(R.layout.replaycourse_list_style, null);
                rowViewHolder.leftItemLayout = (RelativeLayout)leftViewGroup;
                initViewHolder(leftViewGroup,rowViewHolder.leftHolder);

                rowViewHolder.rightHolder = new ListItemViewHolder() ;
                ViewGroup rightViewGroup = (ViewGroup)m_listContainer.inflate(R.layout.replaycourse_list_style, null);
                rowViewHolder.rightItemLayout = (RelativeLayout)rightViewGroup;
                initViewHolder(rightViewGroup, rowViewHolder.rightHolder);

                rowViewHolder.bottomHolder = new ListItemViewHolder() ;
                ViewGroup bottomViewGroup = (ViewGroup)m_listContainer.inflate(R.layout.replaycourse_list_style, null);
                rowViewHolder.bottomItemLayout = (RelativeLayout)bottomViewGroup;
                initViewHolder(bottomViewGroup, rowViewHolder.bottomHolder);

                rowViewHolder.mainLayout = new RelativeLayout(m_context);
                rowViewHolder.centerRefLayout = new RelativeLayout(m_context);

                rv = rowViewHolder.mainLayout;
                rv.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_bg4));
                rv.setFocusable(false);

                // The children are added before their layout params are edited, so getLayoutParams
                // returns the RelativeLayout.LayoutParams that addView created.
                rowViewHolder.mainLayout.addView(leftViewGroup);
                rowViewHolder.mainLayout.addView(rightViewGroup);
                rowViewHolder.mainLayout.addView(bottomViewGroup);
                rowViewHolder.mainLayout.addView(rowViewHolder.centerRefLayout);

                rowViewHolder.centerRefLayout.setVisibility(View.INVISIBLE);
                rowViewHolder.centerRefLayout.setId(R.id.Ref_Center);

                // Only the two course items take focus; the row itself was made non-focusable
                // above.
                leftViewGroup.setFocusable(true);
                rightViewGroup.setFocusable(true);


                //布局属性设置---参考中心
                RelativeLayout.LayoutParams centerLayout = (RelativeLayout.LayoutParams)rowViewHolder.centerRefLayout.getLayoutParams();
                centerLayout.width = 0;
                centerLayout.height = 0;
                centerLayout.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);

                //布局属性设置---左边布局
                RelativeLayout.LayoutParams leftLayout = (RelativeLayout.LayoutParams)leftViewGroup.getLayoutParams();
                leftLayout.width = RelativeLayout.LayoutParams.FILL_PARENT;
                leftLayout.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                leftLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
                leftLayout.addRule(RelativeLayout.LEFT_OF,R.id.Ref_Center);
                leftLayout.leftMargin = (int) VPUtils.dip2px(24);
                leftLayout.rightMargin = (int) VPUtils.dip2px(19);

                //布局属性设置---右边布局
                RelativeLayout.LayoutParams rightLayout = (RelativeLayout.LayoutParams)rightViewGroup.getLayoutParams();
                rightLayout.width = RelativeLayout.LayoutParams.FILL_PARENT;
                rightLayout.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                rightLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
                rightLayout.addRule(RelativeLayout.RIGHT_OF,R.id.Ref_Center);
                rightLayout.leftMargin = (int) VPUtils.dip2px(-7);
                rightLayout.rightMargin = (int) VPUtils.dip2px(50);

                //布局属性设置---底部布局
                RelativeLayout.LayoutParams bottomLayout = (RelativeLayout.LayoutParams)bottomViewGroup.getLayoutParams();
                bottomLayout.width = RelativeLayout.LayoutParams.FILL_PARENT;
                bottomLayout.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

                rv.setTag(rowViewHolder);
            } else {
                rv = convertView;
                rowViewHolder = (ListRowHolder) rv.getTag();
            }

            // Padding is set on both branches because rows are recycled; without the else branch,
            // a reused first row would keep its 18 dp top gap at other positions.
            if(position == 0){//第一项时顶部需要添加间隔
                int left = rowViewHolder.mainLayout.getPaddingLeft();
                int right = rowViewHolder.mainLayout.getPaddingRight();
                int top = (int) VPUtils.dip2px(18);
                int bottom = rowViewHolder.mainLayout.getPaddingBottom();
                rowViewHolder.mainLayout.setPadding(left, top, right, bottom);
            }else {
                int left = rowViewHolder.mainLayout.getPaddingLeft();
                int right = rowViewHolder.mainLayout.getPaddingRight();
                int top = (int) VPUtils.dip2px(0);
                int bottom = rowViewHolder.mainLayout.getPaddingBottom();
                rowViewHolder.mainLayout.setPadding(left, top, right, bottom);
            }

            String Next_Page = "";
            String itemtype = "";

            // Only the footer row reads ItemType, so itemtype stays empty on every other row and
            // only that row can take the two footer branches below.
            if (position == getCount() - 1){
                //最后一项
                Map<String, Object> paramMap = m_MapItems.get(m_MapItems.size() - 1);
                itemtype = (String) paramMap.get("ItemType");
                Next_Page = (String) paramMap.get("Next_Page");
            }

            // The row just before the footer also reads Next_Page. The next page is then requested
            // as soon as the last course row binds, before the footer is scrolled into view.
            if(position == getCount() - 2){
                Map<String, Object> paramMap = m_MapItems.get(m_MapItems.size() - 1);
                Next_Page = (String) paramMap.get("Next_Page");
            }

            if (itemtype.compareTo("NoMorePage") == 0){
                //最后一项，显示尾项：没有更多了
                rowViewHolder.leftItemLayout.setVisibility(View.GONE);
                rowViewHolder.rightItemLayout.setVisibility(View.GONE);
                rowViewHolder.bottomItemLayout.setVisibility(View.VISIBLE);

                rowViewHolder.bottomHolder.blankTopLayout.setVisibility(View.GONE);//空白区域布局:Top
                rowViewHolder.bottomHolder.blankBottomLayout.setVisibility(View.GONE);//空白区域布局:Bottom
                rowViewHolder.bottomHolder.itemMainLayout.setVisibility(View.GONE);
                rowViewHolder.bottomHolder.itemBottomLayout.setVisibility(View.VISIBLE);

                rowViewHolder.bottomHolder.textBottom.setVisibility(View.VISIBLE);//列表底部提示文本
                rowViewHolder.bottomHolder.textBottom.setText("没有更多了");
            }else if(itemtype.compareTo("LoadNextPage") == 0) {
                //最后一项，显示尾项：正在加载下一页
                rowViewHolder.leftItemLayout.setVisibility(View.GONE);
                rowViewHolder.rightItemLayout.setVisibility(View.GONE);
                rowViewHolder.bottomItemLayout.setVisibility(View.VISIBLE);

                rowViewHolder.bottomHolder.blankTopLayout.setVisibility(View.GONE);//空白区域布局:Top
                rowViewHolder.bottomHolder.blankBottomLayout.setVisibility(View.GONE);//空白区域布局:Bottom
                rowViewHolder.bottomHolder.itemMainLayout.setVisibility(View.GONE);
                rowViewHolder.bottomHolder.itemBottomLayout.setVisibility(View.VISIBLE);

                rowViewHolder.bottomHolder.textBottom.setVisibility(View.VISIBLE);//列表底部提示文本
                rowViewHolder.bottomHolder.textBottom.setText("正在加载下一页");

                // Like the single-column footer, each bind of this row sends a new request.
                int uin = VPUtils.atouid(Next_Page);
                VPWebLoginMgr.getInstance().requestReplayCourseListInfo(uin);
            }else {
                // Next_Page is non-empty here only on the second-to-last row, so course rows
                // elsewhere send no request.
                if((Next_Page != null) && (!Next_Page.isEmpty())){
                    int uin = VPUtils.atouid(Next_Page);
                    VPWebLoginMgr.getInstance().requestReplayCourseListInfo(uin);
                }

                // Row r shows entries 2r and 2r+1. Example: with 6 entries, row 2 uses entry 4,
                // and 4 + 2 == 6 means entry 5 is the footer, so the right slot is hidden instead
                // of filled.
                int dataindex = position * 2;
                Map<String, Object> leftparamMap = m_MapItems.get(dataindex);
                fillViewHolderFromAdapterData(leftparamMap,rowViewHolder.leftHolder);
                rowViewHolder.leftItemLayout.setVisibility(View.VISIBLE);

                if(dataindex + 2 == m_MapItems.size()){
                    rowViewHolder.rightItemLayout.setVisibility(View.GONE);
                }else {
                    Map<String, Object> rightparamMap = m_MapItems.get(dataindex+1);
                    fillViewHolderFromAdapterData(rightparamMap,rowViewHolder.rightHolder);
                    rowViewHolder.rightItemLayout.setVisibility(View.VISIBLE);
                }

                rowViewHolder.bottomItemLayout.setVisibility(View.GONE);
            }

            return rv;
        }

        /**
         * Holds the row container, the three item holders and their layouts so a recycled row can
         * be rebound without searching its children.
         */
        public final class ListRowHolder {
            public RelativeLayout mainLayout;
            public ListItemViewHolder leftHolder;
            public ListItemViewHolder rightHolder;
            public ListItemViewHolder bottomHolder;
            public RelativeLayout leftItemLayout;
            public RelativeLayout rightItemLayout;
            public RelativeLayout bottomItemLayout;//底部布局
            public RelativeLayout centerRefLayout;//用来做参考线，实际参与布局
        }
    }

    /**
     * Shows each course as one cell of the two-column grid set up in refreshListActivity. The
     * footer entry is never rendered; it only decides whether binding the last cell requests
     * another page.
     */
    public final class ReplayCourseListAdapterTV extends BaseAdapter {
        private List<Map<String, Object>> m_MapItems;
        private Context m_context;
        private  LayoutInflater m_listContainer;

        public ReplayCourseListAdapterTV(Context context, List<Map<String, Object>> l) {
            m_context = context;
            m_listContainer = LayoutInflater.from(context);
            m_MapItems = l;
        }

        @Override
        public int getCount() {
            // Example: 7 entries (6 courses plus the footer) give 6 cells.
            int count = m_MapItems.size() - 1;//不包括下一页
            return count;
        }

        @Override
        public Object getItem(int arg0) {
            return m_MapItems.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItemViewHolder rowViewHolder = null;
            View rv = null;
            if (convertView == null) {
                rv = m_listContainer.inflate(R.layout.replaycourse_list_style, null);

                rowViewHolder = new ListItemViewHolder();
                initViewHolder((ViewGroup) rv, rowViewHolder);
                rv.setTag(rowViewHolder);
            } else {
                rv = convertView;
                rowViewHolder = (ListItemViewHolder) rv.getTag();
            }

            Map<String, Object> paramMap = m_MapItems.get(position);
            String sitemtype = (String) paramMap.get("ItemType");

            String itemtype = "";

            // The footer entry is read on every bind, and a missing ItemType is treated as an
            // empty string so the comparisons below cannot hit null.
            Map<String, Object> lastparamMap = m_MapItems.get(m_MapItems.size() - 1);
            itemtype = (String) lastparamMap.get("ItemType");

            if(itemtype == null){
                itemtype = "";
            }

            // Only the last cell can trigger paging, and only when the footer says LoadNextPage.
            // NoMorePage, or any other value, sends nothing.
            if ((position == getCount() -1) && (itemtype.compareTo("NoMorePage") != 0)) {
                if(itemtype.compareTo("LoadNextPage") == 0){
                    int uin = VPUtils.atouid((String) lastparamMap.get("Next_Page"));
                    VPWebLoginMgr.getInstance().requestReplayCourseListInfo(uin);
                }
            }

            rowViewHolder.itemMainLayout.setVisibility(View.VISIBLE);

            // Filled before the spacers are set, because fillViewHolderFromAdapterData hides both
            // spacers.
            fillViewHolderFromAdapterData(paramMap, rowViewHolder);
            // Positions 0 and 1 make up the first grid row, so both get the top spacer and the two
            // cells stay level.
            if ((position  == 0) || (position  == 1))  {//第一行
                rowViewHolder.blankTopLayout.setVisibility(View.VISIBLE);
            } else {
                rowViewHolder.blankTopLayout.setVisibility(View.GONE);
            }

            // Marks every cell of the last grid row. Example: 5 cells form rows [0,1], [2,3], [4],
            // so only position 4 qualifies. With 6 cells the even count puts positions 4 and 5 on
            // the last row, so both qualify.
            if (((position ) == getCount() - 1) || (((position ) == getCount() - 2) && ((getCount()%2) == 0))) { //最后一行
                rowViewHolder.blankBottomLayout.setVisibility(View.VISIBLE);
            } else {
                rowViewHolder.blankBottomLayout.setVisibility(View.GONE);
            }
            return rv;
        }
    }
}
