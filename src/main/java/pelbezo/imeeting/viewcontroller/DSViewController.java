/*
 * Binds a desktop-share view tree either to the WRF player or to DesktopShareMgr, and manages an
 * overlay that shows a teacher's answer to a raised-hand question. initOnCreate must run first: it
 * caches the main activity and the child views that the other methods use. setWrfPlayer must be
 * called before it, because the flag is read only there. The current answer ID is shared between
 * the show and answered methods. The overlay's margins and padding follow notch state and
 * orientation, and switchDSViewBox moves the root view between containers.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.GestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import pelbezo.chat.AskQuestionMgr;
import pelbezo.chat.AskQuestionTeacherAnswerView;
import pelbezo.common.MyFrameLayout;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.DesktopShareMgr;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.videomode.VideoViewSingleVideoLayout;
import pelbezo.wrfplayer.WrfPlayerCtrlMgr;

public class DSViewController {
	/**
	 * Null after initOnCreate received a null view; setMyOnGestureListener and switchDSViewBox
	 * then do nothing, while the ask-question methods expect it to be set.
	 */
	private MyFrameLayout m_View = null;
	private RelativeLayout m_DSViewVideoContainer = null;
	private RelativeLayout m_DSStopStatusView = null;
	private VideoViewSingleVideoLayout m_DSViewVideo = null;
	
	private IMainActivity m_pIMainActivity = null;
	private boolean m_bShowAskTip = false;
	
	/**
	 * Read only inside initOnCreate, so changing it later has no effect until initOnCreate runs
	 * again.
	 */
	private boolean m_bWrfPlayer = false;
	
	public void initOnCreate(View view) {
		m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
		if(view == null) {
			m_View = null;
			m_DSViewVideoContainer = null;
			m_DSViewVideo = null;
			m_DSStopStatusView = null;
		}
		else {
			m_View  = (MyFrameLayout) view;
			m_View.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_bg2));
			
			m_DSViewVideoContainer = (RelativeLayout) m_View.findViewById(R.id.DSViewVideoContainer);
			m_DSViewVideo = (VideoViewSingleVideoLayout) m_View.findViewById(R.id.DSViewVideo);
			m_DSViewVideo.setVideoID("桌面共享");
			m_DSStopStatusView = (RelativeLayout) m_View.findViewById(R.id.DSStopStatusView);
			RelativeLayout DSStopStatusView1 = (RelativeLayout) m_View.findViewById(R.id.DSStopStatusView1);
			RelativeLayout DSStopStatusView2 = (RelativeLayout) m_View.findViewById(R.id.DSStopStatusView2);
			// Phones show the first stop-status variant and pads the second; INVISIBLE keeps the
			// hidden one's layout space.
			if( VPUtils.isPadDevice() == false ) {
				DSStopStatusView1.setVisibility(View.VISIBLE);
				DSStopStatusView2.setVisibility(View.INVISIBLE);
			}
			else {
				DSStopStatusView1.setVisibility(View.INVISIBLE);
				DSStopStatusView2.setVisibility(View.VISIBLE);
			}
		}
		// In player mode the container is shown and the stop status removed here; otherwise all
		// three views are handed to DesktopShareMgr.
		if(m_bWrfPlayer) {
			WrfPlayerCtrlMgr.getInstance().setDSViewWindows(m_DSViewVideo);
			if(m_DSViewVideoContainer != null) m_DSViewVideoContainer.setVisibility(View.VISIBLE);
			if(m_DSStopStatusView != null) m_DSStopStatusView.setVisibility(View.GONE);
		} else {
			DesktopShareMgr.getInstance().setDSViewWindows(m_DSViewVideoContainer, m_DSStopStatusView, m_DSViewVideo);
		}
		
	}

	public void setWrfPlayer(boolean is) {
		m_bWrfPlayer = is;
	}
	
	public void setMyOnGestureListener(GestureDetector.SimpleOnGestureListener p){
		if(m_View != null) m_View.setMyOnGestureListener(p);
	}
	
	private int m_iAskQuestionID = 0;//当前老师应答的举手提问提示,=0表示无应答，>0表示有一条应答记录
	public int getAskQuestionID() {
		return m_iAskQuestionID;
	}
	public void showAskQuestionTeacherAnswerView(int askid, boolean bIgnoreState) {
		// Returns at once unless m_bShowAskTip is true, leaving both the ID and the overlay
		// unchanged.
		if(m_bShowAskTip == false) return;
		
		// An ID of 0 or below clears the stored ID but does not hide an overlay that is already
		// shown.
		if(askid < 1) {
			m_iAskQuestionID = 0;	
			return;
		}
		m_iAskQuestionID = askid;
		AskQuestionMgr.getInstance().teacherAnswering(m_iAskQuestionID, bIgnoreState);
		
		AskQuestionTeacherAnswerView askanswerview = new AskQuestionTeacherAnswerView(m_pIMainActivity.getActivity(), m_iAskQuestionID);
		setAskQuestionLayoutMargins();
		// A new answer view replaces any earlier child, so only one answer is shown at a time;
		// margins are applied before it becomes visible.
		FrameLayout layout = (FrameLayout) m_View.findViewById(R.id.askquestion_teacheranswer_layout);
		layout.setVisibility(View.VISIBLE);
		layout.removeAllViews();
		layout.addView(askanswerview);
	}
	public final void onAskQuestionAnswered() {
		if(m_bShowAskTip == false) return;

		// After this, getAskQuestionID returns 0; the overlay is hidden but its child view is
		// kept.
		m_iAskQuestionID = 0;//ID置空
		
		FrameLayout layout = (FrameLayout) m_View.findViewById(R.id.askquestion_teacheranswer_layout);
		layout.setVisibility(View.INVISIBLE);
	}
	
	//刘海屏时，应答提示区域左右各让出刘海尺寸
	public void setAskQuestionLayoutMargins() {
		FrameLayout layout = (FrameLayout) m_View.findViewById(R.id.askquestion_teacheranswer_layout);
		
		int realW = m_View.getWidth();
		
		int boxMoveLeftRight = (VPUtils.isNotchScreenNow((Activity) m_pIMainActivity)==true)?(int)(VPUtils.dip2px(VPUtils.NOTCH_SIZE)):0;
		
		// The box is narrowed by the notch margin on both sides, e.g. a width of 1080 with a 30 px
		// margin gives width 1020 and 30 px left and right margins.
		int immBoxWidth = realW - 2 * boxMoveLeftRight;
		
		FrameLayout.LayoutParams pa = (FrameLayout.LayoutParams) layout.getLayoutParams();
		if(pa!=null) {
			boolean bChange = false;
			
			if(pa.width!=immBoxWidth) {
				pa.width=immBoxWidth;
				bChange = true;
			}

			if(pa.leftMargin != boxMoveLeftRight) {
				pa.leftMargin = boxMoveLeftRight;
				bChange = true;
			}
			
			if(pa.rightMargin != boxMoveLeftRight) {
				pa.rightMargin = boxMoveLeftRight;	
				bChange = true;	
			}
			
			// setLayoutParams is called only when a value changed, avoiding a needless relayout.
			if(bChange) layout.setLayoutParams(pa);
		}
	}
	
	//手机端横屏时，按刘海尺寸设置应答提示框左右内边距；竖屏时清零
	public void recalcLayout() {
		Activity curActivity =  iMeetingApp.getInstance().getMainActivity();

		final boolean isPadF = VPUtils.isPadDevice();
		// Pads are left untouched; on phones only landscape gets notch-sized side padding, and top
		// and bottom padding are always kept.
		if(isPadF==false && curActivity!=null ) {
			
			View docOptrDetailbox = m_View.findViewById(R.id.askquestion_teacheranswer_box);
			
			Configuration curCfg = curActivity.getResources().getConfiguration();

			if( curCfg.orientation == Configuration.ORIENTATION_LANDSCAPE ) {
				final boolean bNoteNowF = VPUtils.isNotchScreenNow(curActivity);
				
				if(docOptrDetailbox!=null) {
					docOptrDetailbox.setPadding(
							(int) ( bNoteNowF ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0.0F ), 
							docOptrDetailbox.getPaddingTop(), 
							(int) ( bNoteNowF ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0.0F ), 
							docOptrDetailbox.getPaddingBottom()
						);
				}
			}
			else {
				if(docOptrDetailbox!=null) {
					docOptrDetailbox.setPadding(
							0, 
							docOptrDetailbox.getPaddingTop(), 
							0, 
							docOptrDetailbox.getPaddingBottom()
						);
				}
			}
		}
	}
	
	public void switchDSViewBox(LinearLayout aimBox) {
		if(m_View == null) return;
		// Nothing happens when aimBox is null or already the parent.
		if(aimBox != null && m_View.getParent() != aimBox) {
			// The old parent is assumed to be a LinearLayout, and all of its children are removed,
			// not only m_View; the view must be detached before addView, which otherwise throws.
			if(m_View.getParent() != null) {
				((LinearLayout)m_View.getParent()).removeAllViews();
			}
			aimBox.addView(m_View);
		}
	}
}
