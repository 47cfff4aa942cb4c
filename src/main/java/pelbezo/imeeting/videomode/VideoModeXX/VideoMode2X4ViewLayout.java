package pelbezo.imeeting.videomode.VideoModeXX;

import android.app.Activity;

/**
 * Two large windows over a row of four (VM_TYPICAL_2B4STILE).
 */
public class VideoMode2X4ViewLayout extends VideoModeLayoutBase
{
	public VideoMode2X4ViewLayout(Activity activity)
	{
		super(activity, 2, 1, 4);
	}

	@Override
	public int getLayoutType()
	{
		return 5;
	}
}
