/*
 * Builds the document area around a VPDocView, keeping a row of tab views in step with m_TabTable.
 * Each tab is tagged with its document's net class ID so docClose and docSwitchToTab can find it
 * again. checkDocView is called after every tab change: it updates the no-document hint, the tab
 * row and, through checkDocPageNavigate, the page text. The same view can be moved between the
 * portrait and landscape boxes, and an answer view for a student's question can be placed over the
 * document. initOnCreate must run before any other method, because the rest read m_View and
 * m_TabLayout without checks.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pelbezo.chat.AskQuestionMgr;
import pelbezo.chat.AskQuestionTeacherAnswerView;
import pelbezo.common.MyFrameLayout;
import pelbezo.common.VPUtils;
import pelbezo.docview.DocToolBar;
import pelbezo.docview.RemoteDocument;
import pelbezo.docview.VPDocView;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

/**
 * The document area (dv_doctabview): the VPDocView, its toolbar, the tabs of the open documents
 * (by net class ID; the active one is selected), the page number, the "opening" count and the
 * teacher's answer tip; on the teacher phone it moves between a portrait and a landscape box.
 */
public class DocViewController
{
	/**
	 * Lets the owner react when the cloud-document text is tapped; nothing happens while no
	 * callback is set.
	 */
	public interface IDocViewCallBack
	{
		void onShowCloudDocTextClicked();
	}

	/**
	 * While false, checkDocView returns at once, so the hint and tab-row visibility stay frozen
	 * even though the tab table and tab views keep changing.
	 */
	public boolean m_bCanRunCheckDocView = true;
	public boolean m_bNeedsEnlargeDocAnimation = false;

	private IMainActivity m_pIMainActivity;
	private MyFrameLayout m_View;
	private VPDocView m_DocView;
	private final DocToolBar m_DocToolBar = new DocToolBar();
	private LinearLayout m_TabLayout;
	/**
	 * Net class IDs as strings, one per tab view and in the same order; docAttachToTab's contains
	 * check keeps each ID to a single entry.
	 */
	private final ArrayList<String> m_TabTable = new ArrayList<String>();
	private FrameLayout m_PortraitBox;
	private LinearLayout m_LandscapeBox;
	private IDocViewCallBack m_CallBack;
	/**
	 * 0 means no question is being answered; it holds the id given to
	 * showAskQuestionTeacherAnswerView until it is answered.
	 */
	private int m_iAskQuestionID = 0;
	/**
	 * Starts at -1, which a real view size never equals, so the first checkResetDocWindowSize call
	 * always relayouts.
	 */
	private int m_nLastWidth = -1;
	private int m_nLastHeight = -1;

	/**
	 * v must be a MyFrameLayout, or the cast throws. The PPTView is assigned before initWebView is
	 * called on it, and checkDocView runs last because it needs m_View and m_TabLayout to be set.
	 */
	public void initOnCreate(View v)
	{
		m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
		m_View = (MyFrameLayout) v;
		m_DocView = (VPDocView) v.findViewById(R.id.ViewSynDsView2);
		m_DocView.m_PPTView = (pelbezo.docview.PPTView) v.findViewById(R.id.VPDocWebView);
		m_DocView.m_PPTView.initWebView();
		m_TabLayout = (LinearLayout) v.findViewById(R.id.dv_tab_layout);
		// The controller is held statically by VPDocView, so only the last one created is
		// reachable there; unRegister sets it back to null.
		VPDocView.setController(this);
		m_DocToolBar.setActivity(m_pIMainActivity);
		m_DocToolBar.initOnCreate(v);
		v.findViewById(R.id.dv_clouddoc_text).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (m_CallBack != null)
					m_CallBack.onShowCloudDocTextClicked();
			}
		});
		checkDocView();
	}

	public void unRegister()
	{
		m_DocToolBar.unRegister();
		VPDocView.setController(null);
	}

	public VPDocView getDocView()
	{
		return m_DocView;
	}

	public DocToolBar getDocToolBar()
	{
		return m_DocToolBar;
	}

	public ArrayList<String> getTabTable()
	{
		return m_TabTable;
	}

	public void setDocViewClickListener(IDocViewCallBack callBack)
	{
		m_CallBack = callBack;
	}

	public void setMyOnGestureListener(GestureDetector.SimpleOnGestureListener listener)
	{
		m_View.setMyOnGestureListener(listener);
	}

	/** 0 move, 2 pen, 3 rubber, 4 pick. */
	public void setWorkMode(int nMode)
	{
		if (m_DocView != null)
			m_DocView.setDifWorkMode(nMode);
	}

	/** 1 when the document got a new tab. */
	public int docAttachToTab(RemoteDocument doc)
	{
		String id = doc.getNetClassID().toString();
		if (m_TabTable.contains(id))
			return 0;
		m_TabTable.add(id);
		TextView tab = new TextView(m_View.getContext());
		tab.setText(doc.getDocumentName());
		tab.setTag(id);
		tab.setPadding(12, 4, 12, 4);
		m_TabLayout.addView(tab);
		checkDocView();
		return 1;
	}

	/**
	 * Closing an ID that has no tab leaves the list unchanged, and the null check skips the
	 * missing view.
	 */
	public void docClose(RemoteDocument doc)
	{
		String id = doc.getNetClassID().toString();
		m_TabTable.remove(id);
		View tab = m_TabLayout.findViewWithTag(id);
		if (tab != null)
			m_TabLayout.removeView(tab);
		checkDocView();
	}

	public void closeAll()
	{
		m_TabTable.clear();
		m_TabLayout.removeAllViews();
		checkDocView();
	}

	/**
	 * Every tab is set, so the matching one becomes selected and all others are cleared. strDocID
	 * must not be null, because equals is called on it.
	 */
	public void docSwitchToTab(String strDocID)
	{
		for (int i = 0; i < m_TabLayout.getChildCount(); i++)
		{
			View tab = m_TabLayout.getChildAt(i);
			tab.setSelected(strDocID.equals(tab.getTag()));
		}
		checkDocPageNavigate();
	}

	/** The empty-area hint shows while no document is open. */
	public void checkDocView()
	{
		if (!m_bCanRunCheckDocView)
			return;
		boolean bHasDoc = m_DocView != null && m_DocView.getCurDoc() != null;
		m_View.findViewById(R.id.dv_nodoc_layout).setVisibility(bHasDoc ? View.GONE : View.VISIBLE);
		m_TabLayout.setVisibility(m_TabTable.isEmpty() ? View.GONE : View.VISIBLE);
		checkDocPageNavigate();
	}

	/** "page/pages" of the current document. */
	public void checkDocPageNavigate()
	{
		TextView page = (TextView) m_View.findViewById(R.id.dv_page_text);
		RemoteDocument doc = m_DocView == null ? null : m_DocView.getCurDoc();
		if (doc == null || doc.getPageCount() <= 0)
		{
			page.setVisibility(View.GONE);
			return;
		}
		page.setText(doc.getCurPageNow() + "/" + doc.getPageCount());
		page.setVisibility(View.VISIBLE);
	}

	/**
	 * Any count of zero or less empties and hides the text. A count of 2 shows it with 2 between
	 * the fixed words.
	 */
	public void updateDocOpenFileOpeningCount(int count)
	{
		TextView opening = (TextView) m_View.findViewById(R.id.dv_opening_text);
		opening.setText(count > 0 ? "正在打开" + count + "个文档" : "");
		opening.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	/** The loading view is hidden once a page is shown. */
	public void checkBufferViewGone()
	{
		if (m_DocView != null && m_DocView.getCurDoc() != null)
			m_View.findViewById(R.id.dv_buffer_view).setVisibility(View.GONE);
	}

	public void invalidateDocView()
	{
		if (m_DocView != null)
			m_DocView.invalidate();
	}

	public void invalidateWithResetScale()
	{
		if (m_DocView != null)
			m_DocView.invalidateWithResetScale();
	}

	/**
	 * Acts only when the size changed. A turn from 1280x720 to 720x1280 relayouts and resets the
	 * scale, and repeated calls at the same size do nothing.
	 */
	public void checkResetDocWindowSize()
	{
		if (m_View.getWidth() == m_nLastWidth && m_View.getHeight() == m_nLastHeight)
			return;
		m_nLastWidth = m_View.getWidth();
		m_nLastHeight = m_View.getHeight();
		m_View.requestLayout();
		invalidateWithResetScale();
	}

	public void recalcLayout()
	{
		setAskQuestionLayoutMargins();
		m_View.requestLayout();
	}

	public void doScrollUp()
	{
		scroll(-1);
	}

	public void doScrollDown()
	{
		scroll(1);
	}

	/**
	 * Moves a quarter of the view height per step: at a height of 800 that is 200 px, negative for
	 * up.
	 */
	private void scroll(int nDir)
	{
		if (m_DocView != null)
			m_DocView.scrollBy(0, nDir * m_DocView.getHeight() / 4);
	}

	public void setPortraitAttachBox(FrameLayout box)
	{
		m_PortraitBox = box;
	}

	public void setLandscapeAttachBox(LinearLayout box)
	{
		m_LandscapeBox = box;
	}

	public void setToPortraitAttachMode()
	{
		attachTo(m_PortraitBox);
	}

	public void setToLandscapeAttachMode()
	{
		attachTo(m_LandscapeBox);
	}

	/**
	 * The view is first removed from its old parent, because a view that still has a parent cannot
	 * be added to another. An unset box, or the box it is already in, leaves it alone.
	 */
	private void attachTo(ViewGroup box)
	{
		if (box == null || m_View.getParent() == box)
			return;
		if (m_View.getParent() != null)
			((ViewGroup) m_View.getParent()).removeView(m_View);
		box.addView(m_View, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * An askid below 1 only clears the stored id and leaves the answer layout as it is. Otherwise,
	 * the old answer views are removed so only the new one shows.
	 */
	public void showAskQuestionTeacherAnswerView(int askid, boolean bIgnoreState)
	{
		if (askid < 1)
		{
			m_iAskQuestionID = 0;
			return;
		}
		m_iAskQuestionID = askid;
		AskQuestionMgr.getInstance().teacherAnswering(m_iAskQuestionID, bIgnoreState);
		FrameLayout layout = (FrameLayout) m_View.findViewById(R.id.askquestion_teacheranswer_layout);
		layout.removeAllViews();
		layout.addView(new AskQuestionTeacherAnswerView(m_pIMainActivity.getActivity(), m_iAskQuestionID));
		layout.setVisibility(View.VISIBLE);
		setAskQuestionLayoutMargins();
	}

	/**
	 * INVISIBLE hides the tip, but its answer view stays as a child until the next show replaces
	 * it.
	 */
	public void onAskQuestionAnswered()
	{
		m_iAskQuestionID = 0;
		m_View.findViewById(R.id.askquestion_teacheranswer_layout).setVisibility(View.INVISIBLE);
	}

	/** On a notched screen the answer tip keeps clear of the notch on both sides. */
	public void setAskQuestionLayoutMargins()
	{
		FrameLayout layout = (FrameLayout) m_View.findViewById(R.id.askquestion_teacheranswer_layout);
		int margin = VPUtils.isNotchScreenNow((Activity) m_pIMainActivity) ? (int) VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0;
		FrameLayout.LayoutParams pa = (FrameLayout.LayoutParams) layout.getLayoutParams();
		if (pa != null && (pa.leftMargin != margin || pa.rightMargin != margin))
		{
			pa.leftMargin = margin;
			pa.rightMargin = margin;
			layout.setLayoutParams(pa);
		}
	}

	/** The "opening" tip keeps this distance from the bottom (above the stopwatch in full screen). */
	public void setDocLoadingTipBarMarge(float fMarginPX)
	{
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) m_View.findViewById(R.id.dv_opening_text).getLayoutParams();
		lp.bottomMargin = (int) fMarginPX;
		m_View.findViewById(R.id.dv_opening_text).setLayoutParams(lp);
	}

	/**
	 * Only the right padding changes; the other three are read back and kept.
	 */
	public void setAnswerQuestionLayoutRightPadding(int nPadding)
	{
		View layout = m_View.findViewById(R.id.askquestion_teacheranswer_layout);
		layout.setPadding(layout.getPaddingLeft(), layout.getPaddingTop(), nPadding, layout.getPaddingBottom());
	}
}
