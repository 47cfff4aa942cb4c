/*
 * Drives a document quick-view panel that switches between a cloud document list (portrait or
 * landscape) and a page thumbnail of the open document. The current mode in m_nContentType picks
 * the layout through setContentType, which then recomputes the document buttons, the desktop-share
 * area and an empty-list refresh. Button taps either change the mode or go to DocManger, the main
 * activity or the fullscreen callback. A DocManger observer keeps the page counter text up to
 * date. setDocOpenFileController must be called before initOnCreate, because initOnCreate puts
 * that controller's view into the cloud list box.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Observable;
import java.util.Observer;

import pelbezo.common.VPObservable;
import pelbezo.docview.DocManger;
import pelbezo.docview.RemoteDocument;
import pelbezo.imeeting.DesktopShareMgr;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MainActivityTeacher;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

/**
 * Owns the quick-view layout and routes its button taps to document actions; the host supplies the
 * views, the controllers and an optional fullscreen callback.
 */
public class DocQuickViewController {
	/**
	 * Lets the host react to the fullscreen button, which this class only passes on.
	 */
	public interface IDocQuickViewCallBack{
		void onFullScreenButtonClicked();
	}
	private View m_View = null;
	private IMainActivity  m_pIMainActivity = null;
	private IDocQuickViewCallBack m_IDocQuickViewCallBack = null;
	private View  m_Pager_DocQuickViewView = null;
	private DocOpenFileController m_DocOpenFileController = null;
	private DocViewController m_DocViewController = null;
	/**
	 * Active layout mode, one of the three TYPE_ constants; initOnCreate resets it to
	 * TYPE_DOC_THUMBNAIL, so the portrait default only holds before that call.
	 */
	private int m_nContentType = TYPE_CLOUD_DOC_LIST_PORTRAIT;
	private FrameLayout m_CloudDocViewBox;
	private FrameLayout m_ThumbnailViewBox;
	public final static int TYPE_CLOUD_DOC_LIST_PORTRAIT = 1;
	public final static int TYPE_CLOUD_DOC_LIST_LANDSCAPE = 2;
	public final static int TYPE_DOC_THUMBNAIL = 3;
	/**
	 * Builds the panel: caches the host activity and child containers, mounts the cloud-list view,
	 * selects thumbnail mode, wires every button, then subscribes to document events; calling it
	 * again replaces the earlier observer instead of adding a second one.
	 */
	public void initOnCreate(View view) {
		this.m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
		m_View = view;
		m_Pager_DocQuickViewView = m_pIMainActivity.getDocQuickViewPager();
		m_CloudDocViewBox = (FrameLayout)m_View.findViewById(R.id.docquickview_clouddoc_list_box);
		m_ThumbnailViewBox = (FrameLayout)m_View.findViewById(R.id.thumbnail_view_box);
		FrameLayout frameLayout = getCloudDocViewBox();
		frameLayout.removeAllViews();
		frameLayout.addView(m_DocOpenFileController.getView());
		m_DocOpenFileController.getView().setVisibility(View.VISIBLE);
		// Runs before the listeners are wired, so the first layout pass works only from the view
		// tree and the managers' current state.
		setContentType(DocQuickViewController.TYPE_DOC_THUMBNAIL);
		
		setClickListen(R.id.docquickview_topblock_openclouddoc_btn, 0, m_View);
		setClickListen(R.id.docquickview_topblock_return_btn, 0, m_View);
		setClickListen(R.id.button_intodeskshare, 0, m_View);
		setClickListen(R.id.button_intodocview, 0, m_View);
		
		setImageBtnClickListen(R.id.docquickview_topblock_switchdoc_btn, 0, m_View);
		setImageBtnClickListen(R.id.docquickview_topblock_closedoc_btn, 0, m_View);
		setImageBtnClickListen(R.id.docquickview_topblock_fullscreen_btn, 0, m_View);
		setImageBtnClickListen(R.id.thumbnail_nextpage_btn, 0, m_View);
		setImageBtnClickListen(R.id.thumbnail_prevpage_btn, 0, m_View);
		
		setThumbnailViewBoxSize();
		
		this.registerObserver();
	}
	
	private Observer m_docObserver = null;
	/**
	 * Drops any earlier observer before making a new one, so a repeated init does not run
	 * onDocSyncPageInfo twice per event.
	 */
	private void registerObserver() {
		if (m_docObserver != null)
			DocManger.getInstance().deleteDocOperationObserver(m_docObserver);
		m_docObserver = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				// Each event is cast to VPEvent, and only the one named onDocSyncPageInfo is
				// handled; all other document events are ignored.
				VPObservable.VPEvent event = (VPObservable.VPEvent)data;
				if(event.strEventName.equals("onDocSyncPageInfo")){
					DocQuickViewController.this.onDocSyncPageInfo();
				}
			}
		};
		DocManger.getInstance().addDocOperationObserver(m_docObserver);
	}
	
	/**
	 * Removes the observer without clearing the field; a later registerObserver removes it again
	 * before adding the new one.
	 */
	public void unRegister() {
		DocManger.getInstance().deleteDocOperationObserver(m_docObserver);
	}
	
	public void setDocQuickViewButtonClickListener(IDocQuickViewCallBack iDocQuickViewCallBack) {
		m_IDocQuickViewCallBack = iDocQuickViewCallBack;
	}
	
	/**
	 * Gives a text button one listener that picks its action by view id; ids not matched fall
	 * through to setting the bkgroundid background.
	 */
	public void setClickListen(int buttonId, final int bkgroundid, View view){
		if (view == null)
			return;
		final Button btn = (Button) view.findViewById(buttonId);
		
		btn.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				int btnId = v.getId();
				if (btnId == R.id.docquickview_topblock_openclouddoc_btn) {
					setContentType(DocQuickViewController.TYPE_CLOUD_DOC_LIST_PORTRAIT);
				}
				else if (btnId == R.id.docquickview_topblock_return_btn) {
					setContentType(DocQuickViewController.TYPE_DOC_THUMBNAIL);
				}
				else if (btnId == R.id.button_intodeskshare) {
					clickIntoDeskShare();
				}
				else if (btnId == R.id.button_intodocview) {
					clickIntoDocView();
				}
				else {
					btn.setBackgroundResource(bkgroundid);
				}
			}
		});
	}
	
	/**
	 * Same id-based dispatch for image buttons; unlike setClickListen there is no null check, so
	 * view must be non-null.
	 */
	public void setImageBtnClickListen(int buttonId, final int bkgroundid, View view){
		final ImageButton imgbtn = (ImageButton) view.findViewById(buttonId);
		imgbtn.setOnClickListener(new ImageButton.OnClickListener(){
			@Override
			public void onClick(View v) {
				int btnId = v.getId();
				if (btnId == R.id.docquickview_topblock_switchdoc_btn) {
					onSwitchDocBtn();
				}
				else if (btnId == R.id.docquickview_topblock_closedoc_btn) {
					onCloseDocBtn();
				}
				else if (btnId == R.id.docquickview_topblock_fullscreen_btn) {
					onFullScreenBtn();
				}
				else if (btnId == R.id.thumbnail_nextpage_btn) {
					onThumbnailNextPageBtn();
				}
				else if (btnId == R.id.thumbnail_prevpage_btn) {
					onThumbnailPrevPageBtn();
				}
				else {
					imgbtn.setImageResource(bkgroundid);
				}
			}
		});
	}
	
	/**
	 * Casts the host activity to MainActivityTeacher, so this works only when that activity runs;
	 * other activity types throw ClassCastException.
	 */
	private void clickIntoDeskShare() {
		if (m_pIMainActivity == null) return;
		((MainActivityTeacher)m_pIMainActivity.getActivity()).clickIntoDeskShare();
	}
	
	public void clickIntoDocView() {
		if (m_pIMainActivity == null) return;
		((MainActivityTeacher)m_pIMainActivity.getActivity()).clickIntoDocView();
	}
	
	public LinearLayout getDSViewBox()
	{
		return (LinearLayout)m_View.findViewById(R.id.thumbnail_deskshareview_box);
	}
	
	/**
	 * Sets the desktop-share preview and the pair of switch buttons from three flags: sharing
	 * active, share view shown, fullscreen off.
	 */
	public void checkDSView() {
		LinearLayout dsViewbox = (LinearLayout)m_View.findViewById(R.id.thumbnail_deskshareview_box);
		RelativeLayout buttonLayout = (RelativeLayout)m_View.findViewById(R.id.thumbnail_buttonview);
		Button btn1 = (Button)buttonLayout.findViewById(R.id.button_intodeskshare);
		Button btn2 = (Button)buttonLayout.findViewById(R.id.button_intodocview);
		
		boolean iFullScreenMode = false;
		boolean isDesktopShareViewShow = false;
		if (m_pIMainActivity != null)
		{
			iFullScreenMode = m_pIMainActivity.isFullScreenMode();
			isDesktopShareViewShow = m_pIMainActivity.isDesktopShareViewShow();
		}
		
		// Example: sharing with the share view shown and not fullscreen makes the preview box
		// visible and refreshes the stop-status view; any flag false hides the box but keeps its
		// space.
		if (DesktopShareMgr.getInstance().isDesktopSharing() && isDesktopShareViewShow && !iFullScreenMode) {
			dsViewbox.setVisibility(View.VISIBLE);
			DesktopShareMgr.getInstance().checkDSStopStatusView();
		}
		else {
			dsViewbox.setVisibility(View.INVISIBLE);
		}
		
		if (DesktopShareMgr.getInstance().isDesktopSharing() && !iFullScreenMode) {
			buttonLayout.setVisibility(View.VISIBLE);
			// Only one switch button shows at a time: while the share view is shown the user is
			// offered the document view, otherwise the desktop share.
			if (isDesktopShareViewShow)
			{
				btn1.setVisibility(View.GONE);
				btn2.setVisibility(View.VISIBLE);
			} else {
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.GONE);
			}
			
		}
		else {
			buttonLayout.setVisibility(View.INVISIBLE);
			btn1.setVisibility(View.GONE);
			btn2.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Does nothing outside a logged-in meeting; otherwise asks DocManger to move to the next
	 * document.
	 */
	private void onSwitchDocBtn(){
		if (!MeetingMgr.getInstance().isMeetingLogined())
			return;
		DocManger.getInstance().switchToNextDoc(true);
	}
	
	private void onFullScreenBtn(){
		if (m_IDocQuickViewCallBack != null)
			m_IDocQuickViewCallBack.onFullScreenButtonClicked();
	}
	
	/**
	 * Takes the active document's id when the button is tapped, not when the dialog is confirmed,
	 * so the dialog closes the document that was active at tap time.
	 */
	private void onCloseDocBtn(){
		if (!MeetingMgr.getInstance().isMeetingLogined())
			return;
		RemoteDocument activeDoc = DocManger.getInstance().getActiveDoc();
		String strCloseDocID = "";
		if (activeDoc != null)
			strCloseDocID = activeDoc.getNetClassID().toString();
		final String strCloseDocID2 = strCloseDocID;
		new AlertDialog.Builder(iMeetingApp.getInstance().getMainActivity()).setTitle("提示")
		.setMessage("是否关闭当前文档？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// With no active document the id stays empty and confirming does nothing.
				if (strCloseDocID2 == null || strCloseDocID2.isEmpty())
					return;
				DocManger.getInstance().closeDoc(strCloseDocID2);
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).show();
	}
	
	/**
	 * Page buttons act on the doc view of the controller given by setDocViewController; before
	 * that they do nothing.
	 */
	private void onThumbnailPrevPageBtn(){
		if (m_DocViewController != null)
			m_DocViewController.getDocView().doPreAction();
	}
	
	private void onThumbnailNextPageBtn(){
		if (m_DocViewController != null)
			m_DocViewController.getDocView().doNextAction();
	}
	
	/**
	 * In teacher phone mode only, shows the switch, close, page-info and paging controls when the
	 * thumbnail is active and both DocManger and the doc view's tab table hold documents, and
	 * hides them otherwise.
	 */
	public void switchDocAndDSView() {
		if (!iMeetingApp.getInstance().isTeacherPhoneMode())
			return;
		
		//若文档控件没有文档项，则不显示
		boolean bShow = (m_nContentType == TYPE_DOC_THUMBNAIL) && DocManger.getInstance().getDocCount() != 0 &&
				iMeetingApp.getInstance().getIMainActivity().getDocViewController() != null && iMeetingApp.getInstance().getIMainActivity().getDocViewController().getTabTable().size() != 0;
		
		View switchDocView = m_View.findViewById(R.id.docquickview_topblock_switchdoc_btn);
		View closeDocView = m_View.findViewById(R.id.docquickview_topblock_closedoc_btn);
		View pageinfoView = m_View.findViewById(R.id.quickview_pageinfo_text);
		View nextpageView = m_View.findViewById(R.id.thumbnail_nextpage_btn);
		View prevpageView = m_View.findViewById(R.id.thumbnail_prevpage_btn);
		// Each setVisibility runs only when the state changes, so repeated calls leave unchanged
		// views alone.
		if (bShow) {
			if (switchDocView.getVisibility() != View.VISIBLE)
				switchDocView.setVisibility(View.VISIBLE);
			if (closeDocView.getVisibility() != View.VISIBLE)
				closeDocView.setVisibility(View.VISIBLE);
			if (pageinfoView.getVisibility() != View.VISIBLE)
				pageinfoView.setVisibility(View.VISIBLE);
			if (nextpageView.getVisibility() != View.VISIBLE)
				nextpageView.setVisibility(View.VISIBLE);
			if (prevpageView.getVisibility() != View.VISIBLE)
				prevpageView.setVisibility(View.VISIBLE);
		}
		else {
			if (switchDocView.getVisibility() != View.GONE)
				switchDocView.setVisibility(View.GONE);
			if (closeDocView.getVisibility() != View.GONE)
				closeDocView.setVisibility(View.GONE);
			if (pageinfoView.getVisibility() != View.GONE)
				pageinfoView.setVisibility(View.GONE);
			if (nextpageView.getVisibility() != View.GONE)
				nextpageView.setVisibility(View.GONE);
			if (prevpageView.getVisibility() != View.GONE)
				prevpageView.setVisibility(View.GONE);
		}
		// Reached only in teacher phone mode, because of the early return at the top.
		checkDSView();
	}

	/**
	 * Refreshes the cloud list only in a list mode and only when it is empty; in thumbnail mode or
	 * with a filled list it does nothing.
	 */
	public void doCloudDocListRefreshWhenNone() {
		if (m_nContentType == TYPE_CLOUD_DOC_LIST_PORTRAIT || m_nContentType == TYPE_CLOUD_DOC_LIST_LANDSCAPE)
		{
			if (m_DocOpenFileController != null && m_DocOpenFileController.isEmptyCloudDocList())
				m_DocOpenFileController.doRefresh();
		}
	}

	public FrameLayout getCloudDocViewBox() {
		return m_CloudDocViewBox;
	}
	
	public FrameLayout getThumbnailViewBox() {
		return m_ThumbnailViewBox;
	}
	
	public void setDocOpenFileController(DocOpenFileController docOpenFileController) {
		m_DocOpenFileController = docOpenFileController;
	}
	
	public void setDocViewController(DocViewController docViewController) {
		m_DocViewController = docViewController;
	}

	/**
	 * Order matters: the mode layout runs first, then switchDocAndDSView can hide controls that
	 * layout just made visible, e.g. the switch and close buttons when no document is open.
	 */
	public void setContentType(int iType) {
		m_nContentType = iType;
		doLayoutByContentType();
		switchDocAndDSView();
		doCloudDocListRefreshWhenNone();
	}

	/**
	 * Portrait shows the document thumbnail, while landscape shows the cloud list.
	 */
	public void setPortraitMode() {
		setContentType(TYPE_DOC_THUMBNAIL);
	}
	
	public boolean isDocThumbnail() {
		return (m_nContentType == TYPE_DOC_THUMBNAIL);
	}
	
	public void setLandscapeMode() {
		setContentType(TYPE_CLOUD_DOC_LIST_LANDSCAPE);
	}

	public void doLayoutByContentType() {
		if (m_nContentType == TYPE_CLOUD_DOC_LIST_PORTRAIT) {
			doLayoutCloudDocListPortrait();
		}
		else if (m_nContentType == TYPE_CLOUD_DOC_LIST_LANDSCAPE) {
			doLayoutCloudDocListLandscape();
		}
		else if (m_nContentType == TYPE_DOC_THUMBNAIL) {
			doLayoutDocThumbnail();
		}
	}
	
	/**
	 * Leaves the list only in portrait mode; a selection in landscape keeps the list mode.
	 */
	public void onOpenNewDocSelected() {
		if (m_nContentType == TYPE_CLOUD_DOC_LIST_PORTRAIT)
			setContentType(TYPE_DOC_THUMBNAIL);
	}
	
	/**
	 * Portrait list: return and fullscreen buttons show, the thumbnail frame is gone, and the
	 * share area is hidden while keeping its space.
	 */
	private void doLayoutCloudDocListPortrait() {
		m_View.findViewById(R.id.docquickview_topblock_clouddoc_text).setVisibility(View.GONE);
		m_View.findViewById(R.id.docquickview_topblock_openclouddoc_btn).setVisibility(View.GONE);
		m_View.findViewById(R.id.docquickview_topblock_return_btn).setVisibility(View.VISIBLE);
		m_View.findViewById(R.id.docquickview_topblock_switchdoc_btn).setVisibility(View.GONE);
		m_View.findViewById(R.id.docquickview_topblock_closedoc_btn).setVisibility(View.GONE);
		m_View.findViewById(R.id.docquickview_topblock_fullscreen_btn).setVisibility(View.VISIBLE);
		m_View.findViewById(R.id.docquickview_clouddoc_list_box).setVisibility(View.VISIBLE);
		m_View.findViewById(R.id.docquickview_frame_thumbnail).setVisibility(View.GONE);
		m_View.findViewById(R.id.thumbnail_deskshareview_box).setVisibility(View.INVISIBLE);
		m_View.findViewById(R.id.thumbnail_buttonview).setVisibility(View.INVISIBLE);
	}

	/**
	 * Landscape list: only the title text and the list show; the return, fullscreen and document
	 * buttons are gone.
	 */
	private void doLayoutCloudDocListLandscape() {
		m_View.findViewById(R.id.docquickview_topblock_clouddoc_text).setVisibility(View.VISIBLE);
		m_View.findViewById(R.id.docquickview_topblock_openclouddoc_btn).setVisibility(View.GONE);
		m_View.findViewById(R.id.docquickview_topblock_return_btn).setVisibility(View.GONE);
		m_View.findViewById(R.id.docquickview_topblock_switchdoc_btn).setVisibility(View.GONE);
		m_View.findViewById(R.id.docquickview_topblock_closedoc_btn).setVisibility(View.GONE);
		m_View.findViewById(R.id.docquickview_topblock_fullscreen_btn).setVisibility(View.GONE);
		m_View.findViewById(R.id.docquickview_clouddoc_list_box).setVisibility(View.VISIBLE);
		m_View.findViewById(R.id.docquickview_frame_thumbnail).setVisibility(View.GONE);
		m_View.findViewById(R.id.thumbnail_deskshareview_box).setVisibility(View.INVISIBLE);
		m_View.findViewById(R.id.thumbnail_buttonview).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Thumbnail layout: hands the share area and its buttons to checkDSView instead of fixing them
	 * here, because they depend on sharing and fullscreen state.
	 */
	private void doLayoutDocThumbnail() {
		m_View.findViewById(R.id.docquickview_topblock_clouddoc_text).setVisibility(View.GONE);
		m_View.findViewById(R.id.docquickview_topblock_openclouddoc_btn).setVisibility(View.VISIBLE);
		m_View.findViewById(R.id.docquickview_topblock_return_btn).setVisibility(View.GONE);
		m_View.findViewById(R.id.docquickview_topblock_switchdoc_btn).setVisibility(View.VISIBLE);
		m_View.findViewById(R.id.docquickview_topblock_closedoc_btn).setVisibility(View.VISIBLE);
		m_View.findViewById(R.id.docquickview_topblock_fullscreen_btn).setVisibility(View.VISIBLE);
		m_View.findViewById(R.id.docquickview_clouddoc_list_box).setVisibility(View.GONE);
		m_View.findViewById(R.id.docquickview_frame_thumbnail).setVisibility(View.VISIBLE);
		checkDSView();
	}
	
	/**
	 * Hides the counter when no document is active; otherwise formats current and total pages,
	 * e.g. page 3 of 10 becomes 第3/10页.
	 */
	private void onDocSyncPageInfo() {
		RemoteDocument activeDoc = DocManger.getInstance().getActiveDoc();
		if (activeDoc == null) {
			m_View.findViewById(R.id.quickview_pageinfo_text).setVisibility(View.GONE);
			return;
		}
		m_View.findViewById(R.id.quickview_pageinfo_text).setVisibility(View.VISIBLE);
		int nPageCount = activeDoc.getPageCount();
		String pageinfo = String.format("第%d/%d页", activeDoc.getCurPageNow(), nPageCount);
		TextView pageinfoTxt = (TextView)m_View.findViewById(R.id.quickview_pageinfo_text);
		pageinfoTxt.setText(pageinfo);
	}
	
	private void setThumbnailViewBoxSize() {
	}
}
