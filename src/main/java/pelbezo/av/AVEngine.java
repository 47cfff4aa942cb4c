/*
 * Java side of a native audio/video engine: most methods are native, loaded from the library in
 * the static block, while the Java code tracks rendered users and video sizes. StartVideoRenderExt
 * registers a user in a synchronized map with size 0, and IncomingVideoDataExt reads each received
 * packet's header for user ID and frame size. It stores changed sizes packed into one int, reports
 * them through AVEngineCallback, and passes the packet to native code only for registered users.
 * OnSendVideoData does the same size tracking for the local camera, and the other On methods
 * forward audio and playback events to the callback or the chat handler.
 */
package pelbezo.av;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.videoengine.ViERenderer;
import org.webrtc.videoengine.VideoCaptureAndroid;

import pelbezo.chat.ChatMgr;
import pelbezo.common.VPLog;

public class AVEngine implements Camera.ErrorCallback {   
	public native int Init(Context context, SurfaceView remoteView, SurfaceView localView);
	public native int Reset();
	
	public native void SetPresenterID(int iPresenterID);
	
	public native void CleanOldAVData();
	
	private native int StartVideoCapture(int nRotation, boolean capture170wFirst, int nHD, boolean bOpenLED, boolean bUseH264HW, boolean bUseH265);
	public native int GetAudioDataPlayTimeStamp(int iUserID);
	public native int StopVideoCapture();
	
	public native int StartAudioCapture();
	public native int StopAudioCapture();
	
	public native int StartAudioRender();
	public native int StopAudioRender();
	
	private native void SetVideoUserID(int iUserID);
	
	private native int StartVideoRender(boolean bMirror, int iUserID, SurfaceView renderView);
	private native int StopVideoRender(int iUserID);
	
	public native int GetSpeakerUsers(int[] SpeakerUsers);
	
	public native void SetVideoVerifyInterval(int nSecond);

	public native void RollCallCollectorCreate();
	public native void RollCallCollectorSetShrinkCount(int count);
	public native void RollCallCollectorSetIDInfo(int iUserID, long nUserID, int nClientID);
	public native void RollCallCollectorInsertMouseData(int iPosIndex, int nMouseX, int nMouseY);
	public native byte[] RollCallCollectorGetResultData();

	public native void SetMeetingInfo(int p0, int p1, int p2, int p3);
	public native void Set169VideoFirst(boolean bFirst);
	public native void SetAudioTransmit(boolean bTransmit);
	public native void SetVideoTransmit(boolean bTransmit);

	/**
	 * Registers this object for camera errors, so onError reaches the callback only after this
	 * call; the public constructor clears that registration.
	 */
	public void SetAVEngineCallback(AVEngineCallback avEngineCallback){
		_avEngineCallback = avEngineCallback;
		VideoCaptureAndroid.SetCameraErrorCallback(this);
	};

	private AVEngineCallback _avEngineCallback = null;
	private HashMap<Integer, Integer> m_videoSizeMap = null;
	private int m_iCameraWidth = 0;
	private int m_iCameraHeight = 0;

	/**
	 * Forwards only error code 2 and server-died errors, and only while a callback is set; other
	 * codes are dropped.
	 */
	public void onError(int error, Camera camera) {
		if(null != _avEngineCallback)
		{
			if(error == 2 || error == Camera.CAMERA_ERROR_SERVER_DIED)
			{
				_avEngineCallback.OnCameraError(error);
			}
		}
	}
	
	public int GetCameraWidth(){
		return m_iCameraWidth;
	}
	
	public int GetCameraHeight(){
		return m_iCameraHeight;
	}

	public static SurfaceView CreateRendererView(Context context) {
		return ViERenderer.CreateRenderer(context, false);
	}

	public static SurfaceView CreateCaptureView(Context context) {
		return ViERenderer.CreateLocalRenderer(context);
	}
	
	public static final int AVENGINE_AUIDO_CODEC_TYPE_OPUS = 0;
	public static final int AVENGINE_AUIDO_CODEC_TYPE_SPEEX = 1;

	public static final int AVENGINE_CAMERA_ROTATE_0 = 0;
	public static final int AVENGINE_CAMERA_ROTATE_90 = 90;
	public static final int AVENGINE_CAMERA_ROTATE_180 = 180;
	public static final int AVENGINE_CAMERA_ROTATE_270 = 270;

	public static final int AVENGINE_CAMERA_HDMODE_SMALL = 0;//默认
	public static final int AVENGINE_CAMERA_HDMODE_MID = 1;//目前没用所以不传
	public static final int AVENGINE_CAMERA_HDMODE_HIGH = 2;//最高清晰

	/**
	 * Polls native DelayDelete(false) once a second, starting at once. The Handler binds to the
	 * calling thread's Looper, so each call runs on that thread, not on the Timer thread. A second
	 * call while the timer exists does nothing.
	 */
	public void StartDelayDelete(){
		if (null != m_deleteTimer) {
			return;
		}
		m_deleteTimer = new Timer();
		Handler timerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 11) {
					DelayDelete(false);
				}
			}
		};
		TimerTask tknTask = new TimerTask() {
			public void run() {
				Message m = new Message();
				m.what = 11;
				timerHandler.sendMessage(m);
			}
		};
		m_deleteTimer.schedule(tknTask, 0, 1000);
	}

	/**
	 * Cancels the polling timer if one exists, then always makes a final DelayDelete(true) call,
	 * even when no timer was running.
	 */
	public void StopDelayDelete(){
		if (null != m_deleteTimer){
			m_deleteTimer.cancel();
			m_deleteTimer = null;
		}
		DelayDelete(true);
	}

	public int StartVideoCaptureExt(int nRotation, boolean capture170wFirst, int nHD, boolean bOpenLED, boolean bUseH264HW, boolean bUseH265){
		return StartVideoCapture(nRotation, capture170wFirst,nHD, bOpenLED,bUseH264HW, bUseH265);
	}

	public Point GetCameraLowFlowBitmapSize(){
		return new Point(m_nCameraLowFlowBitmapWidth, m_nCameraLowFlowBitmapHeight);
	}

	/**
	 * Copies the bitmap's pixels into a heap buffer of getByteCount bytes and passes its array to
	 * native code. The width and height stored here are what GetCameraLowFlowBitmapSize returns; a
	 * null bitmap leaves them unchanged.
	 */
	public void SetCameraLowFlowBitmap(Bitmap bitmap){
		if (bitmap == null){
			return;
		}
		int nWidth = bitmap.getWidth();
		int nHeight = bitmap.getHeight();
		m_nCameraLowFlowBitmapWidth = nWidth;
		m_nCameraLowFlowBitmapHeight = nHeight;
		int byteCount = bitmap.getByteCount();
		int rowBytes = bitmap.getRowBytes();
		ByteBuffer buffer = ByteBuffer.allocate(byteCount);
		bitmap.copyPixelsToBuffer(buffer);
		SetCameraLowFlowImg(buffer.array(), byteCount, nWidth, nHeight);
	}

	/**
	 * Adds the user with size 0, meaning unknown, so the first received packet with a real size
	 * differs and raises OnVideoSize. A repeat call resets an existing entry to 0. The native
	 * start runs outside the lock.
	 */
	public int StartVideoRenderExt(boolean bMirror, int iUserID, SurfaceView renderView){		
		synchronized (this) {
			if (null == m_videoSizeMap){
				m_videoSizeMap = new HashMap<Integer, Integer>();
			}
			VPLog.logI("StartVideoRenderExt Count=%d iVideoUserID=%d", m_videoSizeMap.size(), iUserID);
			m_videoSizeMap.put(iUserID, 0);
		}		
		return StartVideoRender(bMirror, iUserID, renderView);
	}

	/**
	 * Removes the user from the map, so later packets for this user are dropped by
	 * IncomingVideoDataExt, then stops the native render whether or not the user was tracked.
	 */
	public int StopVideoRenderExt(int iUserID){
		synchronized (this) {
			if (null != m_videoSizeMap){
				VPLog.logI("StopVideoRenderExt Count=%d iVideoUserID=%d", m_videoSizeMap.size(), iUserID);
				m_videoSizeMap.remove(iUserID);
			}
		}		
		return StopVideoRender(iUserID);
	}

	/**
	 * Copies and clears the tracked IDs under the lock, then stops each native render outside it,
	 * so other synchronized methods are not held up by native calls. Always returns 0.
	 */
	public int StopAllVideoRender(){
		Set<Integer> videoUserIDList = null;
		synchronized (this) {
			if (null != m_videoSizeMap && m_videoSizeMap.size() > 0){
				Set<Integer> list = new HashSet<Integer>(m_videoSizeMap.keySet());
				videoUserIDList = list;
				m_videoSizeMap.clear();
			}
		}
		if (null != videoUserIDList){
			for (Integer iVideoUserID : videoUserIDList) {
				StopVideoRender(iVideoUserID);
			}
		}
		return 0;
	}

	/**
	 * Returns a new set, empty when nothing is tracked, so callers can change it without touching
	 * the map.
	 */
	public Set<Integer> GetVideoUsersID(){
		Set<Integer> videoUserIDList = null;
		synchronized (this) {
			if (null != m_videoSizeMap && m_videoSizeMap.size() > 0){
				Set<Integer> list = new HashSet<Integer>(m_videoSizeMap.keySet());
				videoUserIDList = list;
			}
		}
		if (null == videoUserIDList){
			videoUserIDList = new HashSet<Integer>();
		}
		return videoUserIDList;
	}

	/**
	 * Works in three phases: a snapshot under the lock, native stops outside it, and removal under
	 * the lock again. A user added between phases is not stopped.
	 */
	public void StopVideoRenderExceptUsers(Set<Integer> usersID){
		Set<Integer> videoUserIDList = null;
		synchronized (this) {
			if (null != m_videoSizeMap && m_videoSizeMap.size() > 0){
				Set<Integer> list = new HashSet<Integer>(m_videoSizeMap.keySet());
				videoUserIDList = list;
			}
		}
		Set<Integer> needStopUsers = new HashSet<Integer>();
		if (null != videoUserIDList && videoUserIDList .size() > 0){
			for (Integer iStopVideoUserID : videoUserIDList) {
				if (!usersID.contains(iStopVideoUserID)){
					needStopUsers.add(iStopVideoUserID);
				}
			}
		}
		if (needStopUsers.size() > 0){
			for (Integer integer : needStopUsers) {
				VPLog.logI("StopVideoRenderExceptUsers Count=%d iVideoUserID=%d", m_videoSizeMap.size(), integer);
				StopVideoRender(integer);
			}
		}
		synchronized (this) {
			if (needStopUsers.size() > 0){
				for (Integer integer : needStopUsers) {
					m_videoSizeMap.remove(integer);
				}
			}
		}
	}

	/**
	 * The map value packs the height in the high 16 bits and the width in the low 16 bits. For
	 * 640x480 the value is 0x01E00280, and the width is 0x0280 = 640; unknown users give 0.
	 */
	public int GetShowVideoWidth(int iUserID){
		synchronized (this) {
			if (null == m_videoSizeMap || !m_videoSizeMap.containsKey(iUserID)){
				return 0;
			}
			int nValue = m_videoSizeMap.get(iUserID);
			return (short) (0xFFFF & nValue);
		}		
	}

	/**
	 * From 0x01E00280, masking and shifting right by 16 gives 0x01E0 = 480.
	 */
	public int GetShowVideoHeight(int iUserID){
		synchronized (this) {
			if (null == m_videoSizeMap || !m_videoSizeMap.containsKey(iUserID)){
				return 0;
			}
			int nValue = m_videoSizeMap.get(iUserID);
			return (short) ((0xFFFF0000 & nValue) >> 16);
		}		
	}

	/**
	 * Packets for users not in the map return early and never reach native IncomingVideoData, so
	 * rendering must start before data for that user is accepted.
	 */
	public void IncomingVideoDataExt(byte[] data, int nDataLen){
		boolean bGet = false;
		int iVideoUserID = GetVideoUserID(data, nDataLen);
		short nPreWidth = 0;
		short nPreHeight = 0;
		short nCurWidth = 0;
		short nCurHeight = 0;
		synchronized (this) {
			if (null == m_videoSizeMap || !m_videoSizeMap.containsKey(iVideoUserID)){
				nPreWidth = 0;
				nPreHeight = 0;
				nCurWidth = 0;
				nCurHeight = 0;
			}else{
				int nValue = m_videoSizeMap.get(iVideoUserID);
				nPreWidth = (short) (0xFFFF & nValue);
				nPreHeight =(short) ((0xFFFF0000 & nValue) >> 16);

				// Reads the size only for tracked users; the packed value is rewritten only on a
				// change, so the map stays unchanged on repeated same-size frames.
				nCurWidth =(short) GetVideoWidth(data, nDataLen);
				nCurHeight = (short)GetVideoHeight(data, nDataLen);
				if (nCurWidth != nPreWidth || nCurHeight != nPreHeight){
					// For 640x480 this packs (480 << 16) | 640 = 0x01E00280.
					nValue = ((nCurHeight << 16) | nCurWidth);
					m_videoSizeMap.put(iVideoUserID, nValue);
				}
				bGet = true;
			}
		}
		if (!bGet){
			return;
		}
		//推流视频变化通知
		if (nCurWidth != nPreWidth || nCurHeight!= nPreHeight){
			if (null != _avEngineCallback){
				_avEngineCallback.OnVideoSize(iVideoUserID, nCurWidth, nCurHeight);
			}
		}
		IncomingVideoData(data, nDataLen);
	}

	/**
	 * Reads bytes 8 to 11 as a little-endian int, masking each byte to stop sign extension; bytes
	 * 34 12 00 00 give 0x1234. nDataLen is not checked, so the packet must be at least 12 bytes.
	 */
	private int GetVideoUserID(byte[] data, int nDataLen){
		int i = 0;
		i = data[8] & 0xFF;
		i |= (data[9] << 8) & 0xFF00;
		i |= (data[10] << 16) & 0xFF0000;
		i |= (data[11] << 24) & 0xFF000000; // 不使用带符号数
		return i;
	}

	/**
	 * Reads bytes 16 and 17 little-endian; 80 02 gives 0x0280 = 640.
	 */
	private int GetVideoWidth(byte[] data, int nDataLen){
		int i = 0;
		i = data[16] & 0xFF;
		i |= (data[17] << 8) & 0xFF00;
		return i;
	}

	private int GetVideoHeight(byte[] data, int nDataLen){
		int i = 0;
		i = data[18] & 0xFF;
		i |= (data[19] << 8) & 0xFF00;
		return i;
	}

	/**
	 * Only the low four bits of byte 0 decide this: 0x12 and 0x02 both count as video.
	 */
	private boolean IsVideoPacket(byte[] data, int nDataLen){
		return ((data[0] & 0x000F) == 0x0002);
	}

	public native boolean CameraLowFlowIsEnabled();
	public native void EnableCameraLowFlow(boolean bEnable);
	private native void SetCameraLowFlowImg(byte[] img, int dataSize, int nWidth, int nHeight);
	private native void IncomingVideoData(byte[] data, int nDataLen);
	public native void IncomingAudioData(byte[] data, int nDataLen);
	public native int GetAudioPlayoutSampleRate();
	public native int GetAudioRecordingSampleRate();
	public native void EnableCaptureVoteAudio(boolean bEnableSendVoteData, boolean bLove);
	public native void EnablePlayVoteAudio(boolean bEnable);
	public native boolean IsCaptureVoteAudioEnabled();
	public native boolean IsPlayVoteAudioEnabled();
	public native boolean IsCaptureMicAudioEnabled();
	public native void VoteDeviceAudioIncoming(int iUserID, int nAudioID, int nAudioLen, byte[] data, int nTotalAudioLen);

	public native void StartCountAVLostPackets(int bsize);
	public native void SetPlaySpeed(int speed);
	public native int GetPlaySpeed();
	public native boolean StartPlayVoiceMsg(String cmp3);
    public native boolean EndPlayVoiceMsg();
	public native void StopCountAVLostPackets();
    public native int GetAVTotalPacketsCount();
    public native int GetAVLostPacketsCount();
    public native int GetAudioDataRemainMS();
    public native void ResetAVLostPackets();
	public native void DelayDelete(boolean bStop);
	public static final int AVENGINE_END_PLAY_CHAT_VMG = 1;

	private int m_nCameraLowFlowBitmapWidth = 0;
	private int m_nCameraLowFlowBitmapHeight = 0;
	private java.util.Timer m_deleteTimer = null;

	static {
		// Runs when the class is first loaded, before any native method here can be called.
		System.loadLibrary("AVEngineJni");
	}
	
	/**
	 * Leaves the callback null, so every forwarding method does nothing until SetAVEngineCallback
	 * is called.
	 */
	AVEngine() {
	}

	public AVEngine(AVEngineCallback avEngineCallback) {
		_avEngineCallback = avEngineCallback;
		// Sets the callback but clears the camera error registration, so camera errors are not
		// forwarded until SetAVEngineCallback is called.
		VideoCaptureAndroid.SetCameraErrorCallback(null);
	}
	
	/**
	 * Posts AVENGINE_END_PLAY_CHAT_VMG to the chat handler. Nothing is sent while that handler is
	 * null.
	 */
	public void OnEndPlayVoiceMsg(){
		Handler gHandle = ChatMgr.getInstance().m_ReceiveChatVmgHandler;
		if (null == gHandle){
			return;
		}

		Message gMsg = gHandle.obtainMessage();

		gMsg.what = AVENGINE_END_PLAY_CHAT_VMG;
		gHandle.sendMessage(gMsg);

	}
    /**
     * Returns lost divided by total, for example 5 lost of 200 gives 0.025. Either count being 0
     * gives 0.0, which also avoids dividing by zero.
     */
    public double GetAVLostPacketsRate(){
        int nAllPacketsCount = 0;
        int nLostPacketsCount = 0;
        double nPacketsLostRate=0.0;
        nAllPacketsCount = GetAVTotalPacketsCount();
        nLostPacketsCount = GetAVLostPacketsCount();
        if( 0 == nLostPacketsCount || 0 == nAllPacketsCount ){
            nPacketsLostRate = 0.0;
        }else{
            nPacketsLostRate =(double) nLostPacketsCount/(double)nAllPacketsCount;
        }
        return nPacketsLostRate;
    }
    public void OnSendAudioData(byte[] data, int nDataLen){
        if( null != _avEngineCallback)
        {
        	_avEngineCallback.OnAudioDataSend(data, nDataLen);
        }
    }

    public void OnAudioDataRecVolume(int level){
        if( null != _avEngineCallback)
        {
        	_avEngineCallback.OnAudioDataRecVolume(level);
        }
    }

    public void OnAudioDataPlayVolume(int level){
    	if( null != _avEngineCallback)
    	{
    		_avEngineCallback.OnAudioDataPlayVolume(level);
    	}
    }

	/**
	 * Updates the stored camera size only for video packets whose size differs, raising
	 * OnCameraSize once per change. Every packet, video or not, is still forwarded to
	 * OnVideoDataSend.
	 */
	public void OnSendVideoData(byte[] data, int nDataLen){
		if (IsVideoPacket(data, nDataLen)) {
			int nCurWidth = GetVideoWidth(data, nDataLen);
			int nCurHeight = GetVideoHeight(data, nDataLen);
			if (nCurWidth != m_iCameraWidth || nCurHeight != m_iCameraHeight){
				m_iCameraWidth = nCurWidth;
				m_iCameraHeight = nCurHeight;
				if (null != _avEngineCallback) {
					_avEngineCallback.OnCameraSize(m_iCameraWidth, m_iCameraHeight);
				}
			}
		}

		if( null != _avEngineCallback)
		{
			_avEngineCallback.OnVideoDataSend(data, nDataLen);
		}
	}

	/************************************
	 * 语法：VpmgToJpeg(sKey，sImg，nSize，低分辨率开关) 
	 * 功能：将字符串key 解析vpmg，并保存为jpeg
	 * 参数：
	 * String sKey：密钥
	 * String sImg：保存路径
	 * int nSize：大图小图标识
	 * boolean bLowRes：高低分辨率开关
	 * 返回值：
	 * int 错误码
	 *************************************/
	public native int VpmgToJpeg(String sKey, String sImg, int nSize, boolean bLowRes);
}
