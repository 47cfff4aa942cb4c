package pelbezo.imeeting.videomode.VideoModeXX;

import android.app.Activity;

/**
 * One window over the whole area (VM_TYPICAL_FULLSCREEN).
 */
public class VideoModeFullScreenViewLayout extends VideoModeLayoutBase
{
	public VideoModeFullScreenViewLayout(Activity activity)
	{
		super(activity, 1, 0, 0);
	}

	@Override
	public int getLayoutType()
	{
		return 6;
	}
}
