/*
 * Switches a pad-sized video area between a single-video frame, a two-video frame and a grouped
 * multi-video frame, and works out the height of the corner video window. initOnCreate_Pad must
 * run first: it inflates the two-video and multi-video layouts, stacks all three frames in the top
 * frame and shows only the single-video frame. refreshVideoList and checkVideoModeSwitch choose a
 * mode from the video user list, the current mode or the multi-video flag, then call
 * setPadOneVideo, setPadTwoVideo or setPadMoreVideo. Those three methods record the shown mode in
 * m_nPadShowMode and change frame visibility and close renders only when that mode changes.
 * setVideoViewController must be called before the single-video path runs, because that path uses
 * the controller without a null check.
 */
package pelbezo.wrfplayer;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import pelbezo.av.AVEngine;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.videomode.MoreVideoViewController;
import pelbezo.imeeting.videomode.TwoVideoViewController;

public class WrfVideoModeViewController {
	/**
	 * VIDOEMODE_NONE also serves as the single-video state, because setPadOneVideo stores it as
	 * the shown mode.
	 */
	public static final int VIDOEMODE_NONE = 0;//无视频
	public static final int VIDOEMODE_PHONE_PORTRAIT = 1;//手机竖屏
	public static final int VIDOEMODE_PHONE_LANDSCAPE = 2;//手机横屏
	public static final int VIDOEMODE_PAD_2VIDEO = 3;//2个视频
	public static final int VIDOEMODE_PAD_VIDEOMORE = 4;//分组显示
	
	private IMainActivity m_pIMainActivity = null;
	/**
	 * The caller supplies the single-video frame; the two-video and multi-video frames are
	 * inflated by this class.
	 */
	private View m_View_Pad_TopFrame, m_View_Pad_Module_OneVideoView_Frame, m_View_Pad_Module_TwoVideoView_Frame, m_View_Pad_Module_MoreVideoView_Frame;
	private WrfVideoViewController m_VideoViewController = null;
	private TwoVideoViewController m_TwoVideoViewController = null;
	private MoreVideoViewController m_MoreVideoViewController = null;

	/**
	 * Starts in the single-video state, so the first setPadOneVideo call neither switches frames
	 * nor clears keyframes.
	 */
	private int m_nPadShowMode = VIDOEMODE_NONE;
	private int m_nLastCheckVideoCount = 0;
	/**
	 * When true, checkVideoModeSwitch picks the grouped multi-video frame regardless of the user
	 * count; only setPadVideoMode changes it.
	 */
	private boolean m_bPadVideoMode = false;
	
	/**
	 * Holds -1 until setPadMoreVideo first runs, so that call counts as a layout change unless the
	 * manager also reports -1.
	 */
	int m_nLastVideoModeLayout = -1;
	int m_nLastMaxVideoUserID = 0;
	public void initOnCreate_Pad(IMainActivity pIMainActivity, View view_Pad_TopFrame, View view_Pad_Module_OneVideoView_Frame) {
		m_nLastVideoModeLayout = -1;
		m_nLastMaxVideoUserID = 0;
		m_pIMainActivity = pIMainActivity;
		m_View_Pad_TopFrame = view_Pad_TopFrame;
		m_View_Pad_Module_OneVideoView_Frame = view_Pad_Module_OneVideoView_Frame;
	
		initTwoVideoFrame();
		initMoreVideoFrame();
		
		//init View addView
		ViewGroup video_content = (ViewGroup)m_View_Pad_TopFrame;
		// Clearing first keeps a repeated init from stacking the frames twice; the single-video
		// frame is added last, so it is drawn on top.
		video_content.removeAllViews();
		video_content.addView(m_View_Pad_Module_TwoVideoView_Frame);
		video_content.addView(m_View_Pad_Module_MoreVideoView_Frame);
		video_content.addView(m_View_Pad_Module_OneVideoView_Frame);

		m_View_Pad_Module_OneVideoView_Frame.setVisibility(View.VISIBLE);
		m_View_Pad_Module_TwoVideoView_Frame.setVisibility(View.INVISIBLE);
		m_View_Pad_Module_MoreVideoView_Frame.setVisibility(View.INVISIBLE);
		
		// addView gave the inflated frames default layout params, and these are widened here so
		// each frame fills the top frame.
		ViewGroup.LayoutParams params = m_View_Pad_Module_MoreVideoView_Frame.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		m_View_Pad_Module_MoreVideoView_Frame.setLayoutParams(params);
		
		ViewGroup.LayoutParams params2 = m_View_Pad_Module_TwoVideoView_Frame.getLayoutParams();
		params2.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params2.height = ViewGroup.LayoutParams.MATCH_PARENT;
		m_View_Pad_Module_TwoVideoView_Frame.setLayoutParams(params2);		
	}
	
	private void initTwoVideoFrame() {
		m_View_Pad_Module_TwoVideoView_Frame = View.inflate(m_pIMainActivity.getActivity(), R.layout.module_2videoview, null);
		m_TwoVideoViewController = new TwoVideoViewController();
		m_TwoVideoViewController.initOnCreate(m_View_Pad_Module_TwoVideoView_Frame);
	}
	
	private void initMoreVideoFrame() {
		m_View_Pad_Module_MoreVideoView_Frame = View.inflate(m_pIMainActivity.getActivity(), R.layout.module_morevideoview, null);
		m_MoreVideoViewController = new MoreVideoViewController();
		m_MoreVideoViewController.initOnCreate(m_View_Pad_Module_MoreVideoView_Frame);
	}

	public MoreVideoViewController getMoreVideoViewController() {
		return m_MoreVideoViewController;
	}
	
	public void setVideoViewController(WrfVideoViewController VideoViewController) {
		m_VideoViewController = VideoViewController;
	}
	
	/**
	 * Picks the frame from the mode already shown, not from m_bPadVideoMode. For example, in
	 * two-video mode with one user left, it falls back to setPadOneVideo.
	 */
	public void refreshVideoList(boolean bForceRefresh) {
		if(VPUtils.isPadDevice() == false) return;
		
		List<Integer> AVList = WrfPlayerCtrlMgr.getInstance().getVideoUserList();
		if (getVideoModeShowType() == VIDOEMODE_NONE) {
			setPadOneVideo();
		} else if (getVideoModeShowType() == VIDOEMODE_PAD_2VIDEO) {
			if (AVList.size() <= 1) {
				setPadOneVideo();
			} else if (AVList.size() >= 2) {
				setPadTwoVideo();
			}
		} else if (getVideoModeShowType() == VIDOEMODE_PAD_VIDEOMORE) {
			setPadMoreVideo();
		}
	}
	
	/**
	 * Always posts a layout recalculation, even when nothing changed. Returns true when the frame
	 * or the grid layout changed.
	 */
	public boolean checkVideoModeSwitch() {
		if(VPUtils.isPadDevice() == false) return false;

		boolean bReCalcVideoWindow = false;
		if (m_bPadVideoMode) { // 多视频模式
			bReCalcVideoWindow = setPadMoreVideo();
		} else { // 双视频模式
			List<Integer> AVList = WrfPlayerCtrlMgr.getInstance().getVideoUserList();
			if (AVList.size() <= 1) { // 单人视频
				bReCalcVideoWindow = setPadOneVideo();
			} else {
				bReCalcVideoWindow = setPadTwoVideo();
			}
		}
		m_pIMainActivity.recalcLayoutPost();
		return bReCalcVideoWindow;
	}
	
	public void setPadNoneVideo() {
		setPadOneVideo();
	}
	
	/**
	 * The switch is posted rather than run at once, so it happens after the current message. new
	 * Handler() binds to the calling thread's Looper, so this must be called from a thread that
	 * has one. checkVideoModeSwitch runs before refreshVideoList, so the refresh sees the newly
	 * selected mode.
	 */
	public void setPadVideoMode(boolean bPadVideoMode) {
		if (m_bPadVideoMode != bPadVideoMode) {
			m_bPadVideoMode = bPadVideoMode;
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					checkVideoModeSwitch();
					refreshVideoList(true);
				}
			});
		}
	}

	/**
	 * Keyframe clearing and render closing happen only on an actual switch. The video view is
	 * shown or hidden on every call, according to whether any video user remains.
	 */
	private boolean setPadOneVideo() {
		boolean bReCalcVideoWindow = false;
		if (m_nPadShowMode != VIDOEMODE_NONE) {
			WrfPlayerCtrlMgr.getInstance().setClearVideoKeyframe();
			
			m_nPadShowMode = VIDOEMODE_NONE;
			m_View_Pad_Module_OneVideoView_Frame.setVisibility(View.VISIBLE);
			m_View_Pad_Module_TwoVideoView_Frame.setVisibility(View.INVISIBLE);
			m_View_Pad_Module_MoreVideoView_Frame.setVisibility(View.INVISIBLE);
			
			iMeetingApp.getInstance().getVideoSurfaceViewCollection().closeAllVideoRender();
			
			bReCalcVideoWindow = true;
		}
		
		List<Integer> AVList = WrfPlayerCtrlMgr.getInstance().getVideoUserList(); 
		if (AVList.size() > 0) {
			m_VideoViewController.showHideVideoView(true);
		} else {
			m_VideoViewController.showHideVideoView(false);
		}
		
		return bReCalcVideoWindow;
	}
	
	/**
	 * Keyframes are cleared only when coming from the single-video state. A switch from
	 * multi-video to two-video closes renders but keeps keyframes.
	 */
	private boolean setPadTwoVideo() {
		boolean bReCalcVideoWindow = false;
		if (m_nPadShowMode != VIDOEMODE_PAD_2VIDEO) {
			if (m_nPadShowMode == VIDOEMODE_NONE) {
				WrfPlayerCtrlMgr.getInstance().setClearVideoKeyframe();
			}
			bReCalcVideoWindow = true;
			m_nPadShowMode = VIDOEMODE_PAD_2VIDEO;
			m_View_Pad_Module_OneVideoView_Frame.setVisibility(View.INVISIBLE);
			m_View_Pad_Module_TwoVideoView_Frame.setVisibility(View.VISIBLE);
			m_View_Pad_Module_MoreVideoView_Frame.setVisibility(View.INVISIBLE);
			iMeetingApp.getInstance().getVideoSurfaceViewCollection().closeAllVideoRender();
		}
		if (m_TwoVideoViewController != null) {
			m_TwoVideoViewController.refreshVideoList();
		}
		return bReCalcVideoWindow;
	}
	
	/**
	 * 
	 * @return bReCalcVideoWindow 对于视频小窗口的重新计算
	 */
	private boolean setPadMoreVideo() {
		boolean bReCalcVideoWindow = false;
		boolean bViewChange = false;
		
		if (m_nPadShowMode != VIDOEMODE_PAD_VIDEOMORE) {
			if (m_nPadShowMode == VIDOEMODE_NONE) {
				WrfPlayerCtrlMgr.getInstance().setClearVideoKeyframe();
			}
			m_nPadShowMode = VIDOEMODE_PAD_VIDEOMORE;
			m_View_Pad_Module_OneVideoView_Frame.setVisibility(View.INVISIBLE);
			m_View_Pad_Module_TwoVideoView_Frame.setVisibility(View.INVISIBLE);
			m_View_Pad_Module_MoreVideoView_Frame.setVisibility(View.VISIBLE);
			
			iMeetingApp.getInstance().getVideoSurfaceViewCollection().closeAllVideoRender();
			bViewChange = true;
		}
		bReCalcVideoWindow = bViewChange;
		
		// A new grid layout from the manager forces a recalculation even when the frame stayed the
		// same. This flag is passed on so the multi-video controller can rebuild its windows.
		if (WrfPlayerCtrlMgr.getInstance().getVideoModeLayout() != m_nLastVideoModeLayout) {
			m_nLastVideoModeLayout = WrfPlayerCtrlMgr.getInstance().getVideoModeLayout();
			bReCalcVideoWindow = true;
		}
		
		if (m_MoreVideoViewController != null) {
			m_MoreVideoViewController.refreshVideoList(bReCalcVideoWindow);
		}
		return bReCalcVideoWindow;
	}

	public int getVideoModeShowType() {
		// On non-pad devices this always reports the single-video state, whatever m_nPadShowMode
		// holds.
		if(VPUtils.isPadDevice() == false) return VIDOEMODE_NONE;
		
		return m_nPadShowMode;
	}

	/**
	 * Fits the video's aspect into a target box and returns the height in pixels. With no simple
	 * box, the target is 320x240; a 640x360 video gives min(240/360, 320/640) = 0.5, so 360*0.5 =
	 * 180 dp. Multi-video mode leaves the height at 0, and two-video mode gives 120.
	 */
	public int calcTopCornerVideoWindowHeight() {

		int nTopVideoWin_Height = 0;

		if (m_VideoViewController != null) {
			if (getVideoModeShowType() != VIDOEMODE_PAD_VIDEOMORE) {
				if (getVideoModeShowType() == VIDOEMODE_PAD_2VIDEO) {
					nTopVideoWin_Height = 120;
					
				} else if (getVideoModeShowType() == VIDOEMODE_NONE) {
					int nVideoWidth = 4;
					int nVideoHeight = 3;
					int nWidthSet = 320;
					int nHeightSet = 0;
					if (m_VideoViewController != null
							&& m_VideoViewController.isRemoteVideoViewShowed()) {
						nVideoWidth = m_VideoViewController.getRemoteVideoWidth();
						nVideoHeight = m_VideoViewController.getRemoteVideoHeight();
					}
					// If the shown remote view reports no size, the engine is asked for the
					// display size of the user in m_iFakeUserID.
					if ((nVideoWidth == 0 || nVideoHeight == 0)
							&& m_VideoViewController.isRemoteVideoViewShowed()) {
						AVEngine m_AVEngine = WrfPlayerAVMgr.getInstance().m_AVEngine;
						if (m_AVEngine != null) {
							nVideoWidth = m_AVEngine.GetShowVideoWidth(WrfPlayerAVMgr.getInstance().m_iFakeUserID);
							nVideoHeight = m_AVEngine.GetShowVideoHeight(WrfPlayerAVMgr.getInstance().m_iFakeUserID);
						}
					}

					// With still no size, a 4:3 fallback is used, which also avoids dividing by
					// zero below. For the 320x240 box it gives 3*80 = 240 dp.
					if (nVideoWidth == 0 || nVideoHeight == 0) {
						nVideoWidth = 4;
						nVideoHeight = 3;
					}

					boolean bSimpleVideoBox = iMeetingApp.getInstance().isUseSimpleVideoBox();
					if(bSimpleVideoBox){
						nWidthSet = 160;
						nHeightSet = 120;
						if(getVideoModeShowType() == VIDOEMODE_PAD_2VIDEO)
							nWidthSet = 320;
					}else {
						nWidthSet = 320;
						nHeightSet = 240;
						if(getVideoModeShowType() == VIDOEMODE_PAD_2VIDEO)
							nWidthSet = 320;
					}

					float locFray = (float) nHeightSet / (float) nVideoHeight;
					float wFray = (float) nWidthSet / (float) nVideoWidth;
					locFray = (locFray < wFray) ? locFray : wFray;
					nTopVideoWin_Height = (int) (nVideoHeight * locFray);
					// The height is never below 40% of the target width. For a 1920x480 video in a
					// 320x240 box, the scale is 320/1920, giving 80 dp, which is raised to 128 dp.
					nTopVideoWin_Height = (int)Math.max(nWidthSet * 0.4, nTopVideoWin_Height);
				}
			}
		} else
			nTopVideoWin_Height = 120;

		return (int)VPUtils.dip2px(nTopVideoWin_Height);
	}
}
