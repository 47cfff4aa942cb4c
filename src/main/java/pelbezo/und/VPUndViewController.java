/*
 * Drives a document replay screen: a vertical list shows every page image, and animated PPT
 * documents also get a separate landscape view with step-by-step navigation. initOnCreate must run
 * first to find the views and wire the list; initData then loads a RemoteDocument, fills the
 * shared page list and, for PPT, sets up the doc view and opens the current page. The list's
 * scroll listener, adjustScrollBarPos and the page tip all share m_curPageNum, a one-based page
 * number. showWhichDocView swaps the vertical and horizontal read views when the orientation or
 * the document changes. The inner adapter draws each page row and sizes a failure placeholder when
 * a page image cannot be shown.
 */
package pelbezo.und;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelbezo.common.MyDisableRelativeLayout;
import pelbezo.common.MyFrameLayout;
import pelbezo.common.PermissionUtil;
import pelbezo.common.ScaleListView;
import pelbezo.common.VPUtils;
import pelbezo.docview.PPTView;
import pelbezo.docview.RemoteDocument;
import pelbezo.docview.VPDocView;
import pelbezo.docview.WPageObj;
import pelbezo.imeeting.R;
import pelbezo.netobj.NetObjClientImpl;

public class VPUndViewController {
    private RemoteDocument m_pCurrDoc = null;
    private View m_pVerticalReadView = null; // 竖屏浏览时的界面
    private View m_pHorizontalReadView = null; // 横屏浏览时的界面
    /**
     * Last orientation applied by showWhichDocView; it starts false, so a first portrait call
     * without isDocChange returns early.
     */
    private boolean m_bInLandscape = false;
    /**
     * True only when the last showWhichDocView call saw a different orientation;
     * adjustScrollBarPos does nothing unless it is set.
     */
    private boolean m_bNeedAdjustScroll = false;

    private View m_View = null;
    private MyFrameLayout m_doctabview = null;
    private VPUndMainActivity m_undActivity = null;
    private VPDocView m_pDocView = null; // 当前文档浏览到的图片
    private VPDocView m_pDocViewFake = null; // 做临时变量，以绘制后台缓存图片

    /**
     * Key under which each row map of m_docdataList stores its page object.
     */
    private static final String Und_Adapte_Key_WPAGE = "wpageobj";

    private ListView m_docListView = null;
    private UndListAdapter m_docListAdapter = null;
    /**
     * The same list object is passed to the adapter, so initData refills it in place and
     * notifyDataSetChanged makes the adapter see the new rows.
     */
    private List<Map<String, WPageObj>> m_docdataList = new ArrayList<Map<String, WPageObj>>();

    /**
     * One-based page number; row index 0 is page 1.
     */
    private int m_curPageNum = 1;

    /**
     * Value in dp: rows after the first are scrolled up by this amount so their blank separator
     * sits above the list top.
     */
    private static final int BlankSpace = 12;

    /**
     * Must be called before any other method, since every other method relies on m_View or
     * m_undActivity being set here.
     */
    public void initOnCreate(View view, VPUndMainActivity undActivity) {
        m_View = view;
        m_undActivity = undActivity;

        m_pVerticalReadView = m_View.findViewById(R.id.UndVerticalReadView);
        m_pHorizontalReadView = m_View.findViewById(R.id.UndHorizontalReadView);
        m_docListView = (ListView) m_pVerticalReadView.findViewById(R.id.DocListView);
        m_docListAdapter = new UndListAdapter(m_undActivity, m_docdataList);
        m_docListView.setAdapter(m_docListAdapter);

        m_docListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only touch-driven scrolling hides the toolbar; flings and programmatic
                // setSelectionFromTop calls do not.
                if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    // 滑动列表的时候要隐藏toolbar
                    if (null != m_undActivity) {
                        m_undActivity.hideToolBar();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 绘切换页码
                int nFirstVisible = ((ScaleListView) m_docListView).getRealFirstItem();
                // The row index is zero-based, so the first visible row 0 becomes page 1.
                m_curPageNum = nFirstVisible + 1;

                updateShowPageNumTip();
            }
        });

        // When both views exist, the page-failed layout is given the doc view as its touch-event
        // view.
        View undreadview = m_View.findViewById(R.id.ViewSynDsView2);
        MyDisableRelativeLayout dragrelativeLayout = (MyDisableRelativeLayout) m_View
                .findViewById(R.id.docview_pagefailed);
        if (undreadview != null && dragrelativeLayout != null) {
            {
                TextView textview = (TextView) dragrelativeLayout.findViewById(R.id.docview_pagefailed_text);
                if (textview != null) {
                    // The missing-content message also asks for storage permission when that
                    // permission check fails.
                    if (!PermissionUtil.checkSDStoragePermission()) {
                        textview.setText("内容缺失，APP需读写存储权限");
                    } else {
                        textview.setText("内容缺失");
                    }
                }
            }
            dragrelativeLayout.setTouchEventView(undreadview);
        }
    }

    /**
     * With a null doc nothing is loaded and the list keeps its old rows; the page tip then shows
     * "0/" and "0", and no page is opened because isPPT is false.
     */
    public void initData(RemoteDocument doc) {
        m_pCurrDoc = doc;
        if (null != m_pCurrDoc) {
            LayoutInflater inflater = m_undActivity.getLayoutInflater();
            LinearLayout box = (LinearLayout) m_View.findViewById(R.id.module_docview_box);
            // Only animated PPT builds the tab view and sets m_pDocView; for other documents both
            // fields keep whatever value they already had.
            if (isPPT()) {
                m_doctabview = (MyFrameLayout) inflater.inflate(R.layout.dv_doctabview, box, false);
                // The box is emptied before the new tab view is added, so repeated calls do not
                // stack several tab views.
                box.removeAllViews();
                box.addView(m_doctabview);
                m_pDocView = (VPDocView) m_doctabview.findViewById(R.id.ViewSynDsView2);
                m_pDocView.setDxfView(); // 回放，设置现实为主要的DxfView
                m_pDocView.m_PPTView = (PPTView) m_View.findViewById(R.id.VPDocWebView);
                m_pDocView.m_PPTView.initWebView();
                m_pDocView.setActiveView(m_pCurrDoc);
            }

            m_pDocViewFake = (VPDocView) m_View.findViewById(R.id.ViewSynDsViewFake);
            m_pDocViewFake.setFakeView(m_pCurrDoc);
            // The adapter draws its rows through this fake view, so it must be set before the list
            // is notified.
            m_docListAdapter.m_pDocViewFake = m_pDocViewFake;

            // 更新到列表框中
            m_docdataList.clear();
            // Pages are numbered from 1 to getPageCount inclusive, so row index equals page number
            // minus one.
            for (int i = 1; i <= m_pCurrDoc.getPageCount(); ++i) {
                WPageObj objwpoage = null;

                Map<String, WPageObj> listItem = new HashMap<String, WPageObj>();
                objwpoage = m_pCurrDoc.getPage(i);
                listItem.put(Und_Adapte_Key_WPAGE, objwpoage);
                m_docdataList.add(listItem);
            }
            m_docListAdapter.notifyDataSetChanged();
            // getView sizes rows from the vertical view's width, which can still be zero before
            // layout, so a second refresh is posted to run after the current message.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                public void run() {
                    m_docListAdapter.notifyDataSetChanged();
                }
            });
        }

        updateShowPageNumTip();

        // 设置实际页码
        if (isPPT()) {
            // Opens the page held in m_curPageNum, which is 1 on first load or the last value set
            // by scrolling.
            m_pCurrDoc.viewPage(m_curPageNum, false, true);
        }
    }

    // 通过wpageid刷新背景图片，此时通知再刷新
    public void bkImgRefreshByID(String pageid) {
        // pageid must not be null; an empty id is ignored.
        if (pageid.isEmpty()) {
            return;
        }

        // The document id is derived from the page id and looked up in the object registry; the
        // view is redrawn only when that document is the active one and the page is its current
        // page.
        String docid = RemoteDocument.getImgDocID(pageid);
        RemoteDocument rdoc = (RemoteDocument) NetObjClientImpl.getInstance().getNetObj(docid);
        if (null != m_pDocView && null != rdoc) {
            if (m_pDocView.isActiveView(rdoc)) {
                if (rdoc.isCurrPage(pageid)) {
                    m_pDocView.invalidateWithResetScale();
                }
            }
        }
    }

    /**
     * Each view is checked for null because m_pDocView exists only after a PPT document is loaded
     * and the fake view only after initData.
     */
    public void clearMemory() {
        if (m_pDocView != null) {
            m_pDocView.clearMemory();
        }
        if (m_pDocViewFake != null) {
            m_pDocViewFake.clearMemory();
        }
    }

    /**
     * android:id="@+id/docview_withcontent"
     * android:id="@+id/docview_pagefailed"
     * 根据需要显示此两个界面
     */
    public void checkCurPage() {
        View contentview = m_View.findViewById(R.id.docview_withcontent);
        View pagefailedview = m_View.findViewById(R.id.docview_pagefailed);

        if (null != contentview && null != pagefailedview) {
            // Expects m_pDocView to be set, which initData does only for PPT documents.
            if (m_pDocView.isCurrentPageFailed() || !m_pDocView.isCurrentPageExists()) {
                if (contentview.getVisibility() != View.GONE) {
                    contentview.setVisibility(View.GONE);
                }
                if (pagefailedview.getVisibility() != View.VISIBLE) {
                    // The message text is set only when the failure view changes to visible, not
                    // on every call.
                    pagefailedview.setVisibility(View.VISIBLE);
                    {
                        TextView textview = (TextView) pagefailedview.findViewById(R.id.docview_pagefailed_text);
                        if (textview != null) {
                            if (!PermissionUtil.checkSDStoragePermission2()) {
                                textview.setText("内容缺失，APP需读写存储权限");
                            } else {
                                textview.setText("内容缺失");
                            }

                        }
                    }

                }
            } else {
                if (contentview.getVisibility() != View.VISIBLE) {
                    contentview.setVisibility(View.VISIBLE);
                }
                if (pagefailedview.getVisibility() != View.GONE) {
                    pagefailedview.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * True only for animated PPT documents; false when no document is loaded.
     */
    public boolean isPPT() {
        if (null == m_pCurrDoc) {
            return false;
        }

        return m_pCurrDoc.isAnimPPT();
    }

    public String getDocName() {
        if (null == m_pCurrDoc) {
            return "";
        }

        return m_pCurrDoc.getDocumentName();
    }

    /**
     * Step navigation is delegated to the document; without a document these calls do nothing or
     * return false.
     */
    public void gotoPreStep() {
        if (null == m_pCurrDoc) {
            return;
        }

        m_pCurrDoc.doPreAction();
    }

    public void gotoNextStep() {
        if (null == m_pCurrDoc) {
            return;
        }

        m_pCurrDoc.doNextAction();
    }

    public boolean canDoPreStep() {
        if (null == m_pCurrDoc) {
            return false;
        }

        return m_pCurrDoc.canDoPreAction();
    }

    public boolean canDoNextStep() {
        if (null == m_pCurrDoc) {
            return false;
        }

        return m_pCurrDoc.canDoNextAction();
    }

    public RemoteDocument getDoc() {
        return m_pCurrDoc;
    }

    /**
     * Clamps the request into range, e.g. 0 becomes 1 and 15 becomes 10 for a 10-page document;
     * with zero pages the result is 0. The page is opened only if it differs from the document's
     * current page.
     */
    void goToPage(int pagenum) {
        if (null == m_pCurrDoc) {
            return;
        }

        if (pagenum < 1) {
            pagenum = 1;
        }
        if (pagenum > m_pCurrDoc.getPageCount()) {
            pagenum = m_pCurrDoc.getPageCount();
        }

        if (m_pCurrDoc.getCurPageNow() != pagenum) {
            m_pCurrDoc.viewPage(pagenum, false, true);
        }
    }

    public void showWhichDocView(boolean isLandscape, boolean isDocChange) {
        if (m_pVerticalReadView == null || m_pHorizontalReadView == null) {
            return;
        } else if (null == m_pCurrDoc) {
            return;
        }

        // This is set before the early return below, so a repeat call with an unchanged
        // orientation clears it.
        m_bNeedAdjustScroll = (m_bInLandscape != isLandscape);
        if (m_bInLandscape != isLandscape || isDocChange) {
            m_bInLandscape = isLandscape;
        } else {
            return;
        }

        // Non-PPT documents always use the vertical list, whatever the orientation.
        if (!isPPT()) {
            if (m_pVerticalReadView.getVisibility() != View.VISIBLE) {
                m_pVerticalReadView.setVisibility(View.VISIBLE);
            }
            if (m_pHorizontalReadView.getVisibility() != View.GONE) {
                m_pHorizontalReadView.setVisibility(View.GONE);
            }
        } else {
            if (m_bInLandscape) {
                if (m_pVerticalReadView.getVisibility() != View.GONE) {
                    m_pVerticalReadView.setVisibility(View.GONE);
                }
                if (m_pHorizontalReadView.getVisibility() != View.VISIBLE) {
                    m_pHorizontalReadView.setVisibility(View.VISIBLE);
                }
            } else {
                if (m_pVerticalReadView.getVisibility() != View.VISIBLE) {
                    m_pVerticalReadView.setVisibility(View.VISIBLE);
                }
                if (m_pHorizontalReadView.getVisibility() != View.GONE) {
                    m_pHorizontalReadView.setVisibility(View.GONE);
                }
            }
        }
    }

    public enum CLICKPART {
        LEFT, NORMAL, RIGHT
    }

    /**
     * Casts without a null check, so the layout must contain UndVerticalReadFrameLayout.
     */
    public void setMyOnGestureListener(GestureDetector.SimpleOnGestureListener myOnGestureListener) {
        ((MyFrameLayout) m_View.findViewById(R.id.UndVerticalReadFrameLayout))
                .setMyOnGestureListener(myOnGestureListener);
    }

    public void setMyOnGestureListenerOnVPDocView(GestureDetector.SimpleOnGestureListener myOnGestureListener) {
        if (m_doctabview != null) {
            m_doctabview.setMyOnGestureListener(myOnGestureListener);
        }
    }

    /**
     * Splits the tab view into thirds, e.g. for width 900: x below 300 is LEFT, below 600 is
     * NORMAL, otherwise RIGHT; NORMAL when no tab view exists.
     */
    public CLICKPART getClickPartVPView(float x) {
        if (m_doctabview == null) {
            return CLICKPART.NORMAL;
        }
        int width = m_doctabview.getWidth();
        if (x < width * 1.0 / 3) {
            return CLICKPART.LEFT;
        } else if (x < width * 2.0 / 3) {
            return CLICKPART.NORMAL;
        } else {
            return CLICKPART.RIGHT;
        }
    }

    /**
     * Writes page and total as, e.g., "3/" and "10"; the views are looked up through the activity
     * on every call.
     */
    private void updateShowPageNumTip() {
        TextView textview_showpage = (TextView) m_undActivity.findViewById(R.id.showpagetext);
        TextView textview_totalpage = (TextView) m_undActivity.findViewById(R.id.totalpagenum);

        String str_showpage = "0/";
        String str_totalpage = "0";
        if (null == m_pCurrDoc) {
            str_totalpage = "0";
        } else {
            str_showpage = String.format("%d/", m_curPageNum);
            str_totalpage = String.format("%d", m_pCurrDoc.getPageCount());
        }

        textview_showpage.setText(str_showpage);
        textview_totalpage.setText(str_totalpage);
    }

    /**
     * After an orientation change, landscape PPT opens the page the list was on, while portrait
     * PPT first takes the document's current page so the list can scroll to it.
     */
    public void adjustScrollBarPos() {
        if (null == m_pCurrDoc || false == m_bNeedAdjustScroll) {
            return;
        }

        if (m_bInLandscape && isPPT()) {
            m_pCurrDoc.viewPage(m_curPageNum, false, true);
            return;
        } else if (!m_bInLandscape && isPPT()) {
            // 更新当前文档页码
            m_curPageNum = m_pCurrDoc.getCurPageNow();
        }

        // The page is captured so scroll events fired during the 200 ms delay cannot change which
        // page the list jumps to; m_curPageNum is restored from it.
        final int iPageNum = m_curPageNum;
        Handler timer = new Handler();
        timer.postDelayed(new Runnable() {
            @Override
            public void run() {
                m_curPageNum = iPageNum;

                // Page 1 is placed flush at the top, and later pages are shifted up by BlankSpace
                // dp so their separator row is hidden.
                m_docListView.setSelectionFromTop((m_curPageNum - 1),
                        1 == m_curPageNum ? 0 : (int) -VPUtils.dip2px(BlankSpace));

                // 绘切换页码
                updateShowPageNumTip();
            }
        }, 200);

    }

    /**
     * Returns the one-based page number last set by scrolling, initData or adjustScrollBarPos.
     */
    public int getScrollPageNum() {
        return m_curPageNum;
    }

    /**
     * Rows come from the controller's shared page list; m_pDocViewFake is assigned by initData
     * before rows are drawn.
     */
    class UndListAdapter extends BaseAdapter {
        private Context m_context = null;
        private List<Map<String, WPageObj>> m_MapItems = null;
        private LayoutInflater m_listContainer = null;
        public VPDocView m_pDocViewFake = null; // 做临时变量，以绘制后台缓存图片

        public UndListAdapter(Context con, List<Map<String, WPageObj>> data) {
            this.m_context = con;
            m_listContainer = LayoutInflater.from(m_context);
            this.m_MapItems = data;
        }

        @Override
        public int getCount() {
            return m_MapItems.size();
        }

        @Override
        public Object getItem(int arg0) {
            return m_MapItems.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Row views are recycled, with their child views cached in a ListItemView stored as the
         * view's tag.
         */
        @Override
        public View getView(int arg0, View convertView, ViewGroup arg2) {
            ListItemView listItemView = null;
            if (convertView == null) {
                listItemView = new ListItemView();
                convertView = m_listContainer.inflate(R.layout.undlistitem, null);
                listItemView.blandview = convertView.findViewById(R.id.blankview);
                listItemView.viewpager = (VPUndViewPager) convertView.findViewById(R.id.viewpager);
                listItemView.failedpage = (RelativeLayout) convertView.findViewById(R.id.pagefailed);
                convertView.setTag(listItemView);
            } else {
                listItemView = (ListItemView) convertView.getTag();
            }

            // Only the first row hides its blank separator, which keeps the top page flush with
            // the list edge.
            if (0 == arg0) {
                listItemView.blandview.setVisibility(View.GONE);
            } else {
                listItemView.blandview.setVisibility(View.VISIBLE);
            }

            WPageObj obj = m_MapItems.get(arg0).get(Und_Adapte_Key_WPAGE);

            boolean isimgsucc = false;
            if (null != obj && null != m_pCurrDoc) {
                // The image is attempted only when the page is not marked failed, and the row
                // counts as a success only if the pager reports a finished load.
                if (!obj.isImageFailed(m_pCurrDoc, true)) {
                    obj.setOwnerDoc(m_pCurrDoc);
                    listItemView.viewpager.setWPageObj(obj, m_pDocViewFake);
                    isimgsucc = listItemView.viewpager.isLoadOk();
                    if (isimgsucc) {
                        listItemView.viewpager.updateViewSizetoContent(m_pVerticalReadView.getWidth());
                        listItemView.viewpager.invalidate();
                    }
                }
            }

            if (isimgsucc) {
                // 有效视图，显示
                if (listItemView.viewpager.getVisibility() != View.VISIBLE) {
                    listItemView.viewpager.setVisibility(View.VISIBLE);
                }
                if (listItemView.failedpage.getVisibility() != View.GONE) {
                    listItemView.failedpage.setVisibility(View.GONE);
                }
            } else {
                if (listItemView.viewpager.getVisibility() != View.GONE) {
                    listItemView.viewpager.setVisibility(View.GONE);
                }
                if (listItemView.failedpage.getVisibility() != View.VISIBLE) {
                    listItemView.failedpage.setVisibility(View.VISIBLE);
                }

                // The placeholder keeps a page aspect ratio: 950×1150 by default, or 1280×800 for
                // fit-view documents. For a width of 1080 that gives heights of 1307 and 675,
                // multiplying before dividing so that integer division loses less precision.
                int screenwidth = m_pVerticalReadView.getWidth();
                int specwidth = 950;
                int specheight = 1150;
                if (null != m_pCurrDoc) {
                    if (m_pCurrDoc.isFitViewSize()) {
                        specwidth = 1280;
                        specheight = 800;
                    }
                }
                int screenheidth = specheight * screenwidth / specwidth;

                ViewGroup.LayoutParams params = listItemView.failedpage.getLayoutParams();
                // Layout params are replaced only when the size changed, avoiding an extra layout
                // request on every bind.
                if (screenwidth != params.width || screenheidth != params.height) {
                    params.width = screenwidth;
                    params.height = screenheidth;
                    listItemView.failedpage.setLayoutParams(params);
                }
            }

            return convertView;
        }

        /**
         * Holds one row's blank separator, page pager and failure placeholder so they are found
         * only once per inflated row.
         */
        private final class ListItemView { // 自定义控件集合
            View blandview = null;
            VPUndViewPager viewpager = null;
            RelativeLayout failedpage = null;
        }
    }
}
