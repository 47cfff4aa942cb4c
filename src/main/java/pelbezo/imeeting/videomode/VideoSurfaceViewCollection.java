package pelbezo.imeeting.videomode;

import android.content.Context;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelbezo.imeeting.MeetingMgr;

/**
 * Renderer surfaces of the other users' videos (one per user, made by the room) and the windows
 * rendering them now.
 */
public class VideoSurfaceViewCollection
{
	private final Map<Integer, SurfaceView> m_Renderers = new HashMap<Integer, SurfaceView>();
	private final Map<VideoViewSingleVideoLayout, Integer> m_Rendering = new HashMap<VideoViewSingleVideoLayout, Integer>();

	public void initOnCreate()
	{
		m_Renderers.clear();
		m_Rendering.clear();
	}

	SurfaceView getRendererView(Context context, int dwUserID)
	{
		SurfaceView sv = m_Renderers.get(dwUserID);
		if (sv == null)
		{
			sv = MeetingMgr.getInstance().createRendererView(context);
			if (sv == null)
				return null;
			sv.setBackgroundColor(0);
			m_Renderers.put(dwUserID, sv);
		}
		return sv;
	}

	void startRender(VideoViewSingleVideoLayout window, int dwUserID, SurfaceView sv)
	{
		m_Rendering.put(window, dwUserID);
		MeetingMgr.getInstance().m_Room.displayVideoInView(dwUserID, sv);
	}

	void stopRender(VideoViewSingleVideoLayout window, int dwUserID)
	{
		m_Rendering.remove(window);
		if (!m_Rendering.containsValue(dwUserID))
			MeetingMgr.getInstance().m_Room.closeVideo(dwUserID);
	}

	public int getRenderingVideoNum()
	{
		return m_Rendering.size();
	}

	/** Closes every window rendering another user's video. */
	public void closeAllVideoRender()
	{
		List<VideoViewSingleVideoLayout> windows = new ArrayList<VideoViewSingleVideoLayout>(m_Rendering.keySet());
		for (VideoViewSingleVideoLayout w : windows)
			w.closeUserVideo();
	}

	/** At the end of the class: the room is gone, the surfaces are only forgotten. */
	public void closeAllVideoRender2()
	{
		m_Rendering.clear();
		m_Renderers.clear();
	}
}
