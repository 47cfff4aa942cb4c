// Stand-in for WebRTC's org.webrtc.videoengine.VideoCaptureAndroid (camera capture of the AV
// engine), with the members pelbezo.av.AVEngine calls. There is no camera capture here, so the
// callback is only kept.
package org.webrtc.videoengine;

import android.hardware.Camera;

public class VideoCaptureAndroid
{
	private static volatile Camera.ErrorCallback s_ErrorCallback;

	/**
	 * null removes the callback.
	 */
	public static void SetCameraErrorCallback(Camera.ErrorCallback callback)
	{
		s_ErrorCallback = callback;
	}

}
