package pelbezo.imeeting.videomode.VideoModeXX;

import android.app.Activity;

/**
 * One large window over a row of four (VM_TYPICAL_LKEY).
 */
public class VideoMode1X4ViewLayout extends VideoModeLayoutBase
{
	public VideoMode1X4ViewLayout(Activity activity)
	{
		super(activity, 1, 1, 4);
	}

	@Override
	public int getLayoutType()
	{
		return 4;
	}
}
