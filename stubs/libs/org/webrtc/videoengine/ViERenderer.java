// Stand-in for WebRTC's org.webrtc.videoengine.ViERenderer (video render views of the AV engine),
// with the members pelbezo.av.AVEngine calls. The views are plain SurfaceViews that the native
// engine would draw into.
package org.webrtc.videoengine;

import android.content.Context;
import android.view.SurfaceView;

public class ViERenderer
{
	/**
	 * A view for remote video; useOpenGLES2 picks GL rendering in the real engine.
	 */
	public static SurfaceView CreateRenderer(Context context, boolean useOpenGLES2)
	{
		return new SurfaceView(context);
	}

	/**
	 * A view for the local camera preview.
	 */
	public static SurfaceView CreateLocalRenderer(Context context)
	{
		return new SurfaceView(context);
	}
}
