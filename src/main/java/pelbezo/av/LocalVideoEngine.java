/*
 * Starts and stops the local camera through AVEngine, building its capture settings from stored
 * preferences and the current display rotation. Capture state and the rotation used at start are
 * kept here, so startVideoCapture restarts capture only when nothing runs or the screen has
 * turned. initOnCreate must run first, since getCaptureSurfaceView creates the capture view only
 * when the activity it stored is set. restartCapture reopens the local user's video in the
 * single-video layout that holds the capture view.
 */
package pelbezo.av;

import android.view.Display;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.ViewParent;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.VideoMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.videomode.VideoViewSingleVideoLayout;

public class LocalVideoEngine {
	public void initOnCreate()
	{
		m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
		m_iCameraRotate = -1;
		m_captureSurfaceView = null;
	}

	public int getCameraType() {
		return iMeetingApp.getInstance().getpreint("cameraType", 0);
	}
	
	/**
	 * The stored preference counts only when high video quality is on; otherwise 0 is always
	 * returned.
	 */
	public int getCameraHDType() {// 默认标清
		int nType = iMeetingApp.getInstance().getpreint("cameraHDType", 0);
		// 标清屏，清晰度调为标清
		if (!GlobalSetting.getInstance().m_bHighVideoQuality) {
			nType = 0;
		}
		return nType;
	}
	
	public int getCameraLED() {
		return iMeetingApp.getInstance().getpreint("cameraLED", 0);
	}
	
	public boolean getH264Hw() {
		boolean nType = iMeetingApp.getInstance().getpreint("useH264Hw", 1) > 0 ? true
				: false;
		// Hardware H.264 is turned off on TV devices that lack it, whatever the stored preference.
		if (VPUtils.isTVDevice() && !VPUtils.isTVDeviceHasH264HW()) {
			nType = false;
		}
		return nType;
	}
	
	public boolean getH265() {
		boolean nType = iMeetingApp.getInstance().getpreint("useH265", 1) > 0 ? true
				: false;
		// H.265 is disabled on the same TV hardware check used for H.264.
		if (VPUtils.isTVDevice() && !VPUtils.isTVDeviceHasH264HW()) {
			nType = false;
		}
		return nType;
	}

	private IMainActivity m_pIMainActivity = null;
	private SurfaceView m_captureSurfaceView = null;
	/**
	 * -1 means no capture; it never equals a real rotation, which is 0 to 270, so
	 * isCameraRotationChanged is true while stopped.
	 */
	private int m_iCameraRotate = -1;
	private boolean m_isVideoCapture = false;
	
	/**
	 * Returns 0 when there is no main activity or the display is at ROTATION_0.
	 */
	private int getDispalyRotation() {
		int rotation = 0;
		if (iMeetingApp.getInstance().getMainActivity() != null) {
			Display display = iMeetingApp.getInstance().getMainActivity().getWindowManager().getDefaultDisplay();
			switch (display.getRotation()) {
			case Surface.ROTATION_90:
				rotation = AVEngine.AVENGINE_CAMERA_ROTATE_90;
				break;
			case Surface.ROTATION_180:
				rotation = AVEngine.AVENGINE_CAMERA_ROTATE_180;
				break;
			case Surface.ROTATION_270:
				rotation = AVEngine.AVENGINE_CAMERA_ROTATE_270;
				break;
			}
		}
		return rotation;
	}
	
	public boolean isVideoCapture() {
		return m_isVideoCapture;
	}

	/**
	 * While capturing, this restarts only when the rotation changed, so repeated calls at the same
	 * orientation do nothing.
	 */
	public void startVideoCapture() {
		if (m_isVideoCapture) {
			if (isCameraRotationChanged()) {
				startVideoCapture2();
			}
		} else {
			startVideoCapture2();
		}
	}
	
	private int startVideoCapture2() {
		int nCamera = getCameraType();
		int nHDMode = getCameraHDType();
		int nCameraLED = getCameraLED();
		boolean h264Hw = getH264Hw();
		boolean useH265 = getH265();
		// H.265 is used only together with hardware H.264.
		if(!h264Hw){
			useH265 = false;
		}

		boolean isFirstBackCamera = true;
		if (nCamera == 1){
			isFirstBackCamera= false;
		}

		// Any nonzero preference maps to HIGH; MID is never passed.
		if (nHDMode == 0){
			nHDMode = AVEngine.AVENGINE_CAMERA_HDMODE_SMALL;
		}else{
			nHDMode = AVEngine.AVENGINE_CAMERA_HDMODE_HIGH;
		}

		boolean isTorchOn = false;
		if (nCameraLED == 1){
			isTorchOn = true;
		}

		m_iCameraRotate = getDispalyRotation();
		int nRet = MeetingMgr.getInstance().m_avEngine.StartVideoCaptureExt(m_iCameraRotate, isFirstBackCamera, nHDMode,
				isTorchOn, h264Hw, useH265);		
		VPLog.logI("m_avEngine.StartVideoCapture nRet=" + nRet);
		// Only a return of 0 counts as capturing; a failure leaves capture marked off, so the next
		// startVideoCapture tries again.
		m_isVideoCapture = (nRet == 0);
		//让其重新检查本地窗口大小
		if (m_isVideoCapture){
			VideoMgr.getInstance().checkVideo2SizeDelayed();
		}
		return nRet;
	}
	
	public void stopVideoCapture() {
		m_isVideoCapture = false;
		m_iCameraRotate = -1;
		MeetingMgr.getInstance().m_avEngine.StopVideoCapture();
		VPLog.logI("m_avEngine.StopVideoCapture");
	}

	public boolean isCameraRotationChanged() {
		return m_iCameraRotate != getDispalyRotation();
	}
	
	public SurfaceView getCaptureSurfaceView() {
		if (m_captureSurfaceView == null && m_pIMainActivity != null) 
		{
			SurfaceView captureSurfaceView = MeetingMgr.getInstance().createCaptureView(m_pIMainActivity.getActivity());
			captureSurfaceView.setBackgroundColor(0);
			m_captureSurfaceView = captureSurfaceView;
		}
		return m_captureSurfaceView;
	}
	
	public boolean restartCapture() {
		if (m_captureSurfaceView == null) {
			return false;
		}

		//镜像视频父窗
		ViewParent parent = m_captureSurfaceView.getParent();
		if (parent == null) {
			return false;
		}
		//镜像视频布局
		parent = parent.getParent();
		if (parent == null) {
			return false;
		}
		if (!(parent instanceof VideoViewSingleVideoLayout)) {
			return false;
		}
		VideoViewSingleVideoLayout renderer = (VideoViewSingleVideoLayout) parent;
		
		boolean isShowUserName = renderer.IsVideoUserNameVisible();
		// The name's visibility is read before closing, because closing and reopening can reset
		// it.
		renderer.closeUserVideo();
		
		boolean ret = renderer.showUserVideo(MeetingMgr.myUserID());
		
		if (isShowUserName) {
			String userName = UserMgr.getInstance().getUserNickNameByUserID(MeetingMgr.myUserID());
			renderer.setVideoUserName(userName);
		}
		
		return ret;
	}
}
