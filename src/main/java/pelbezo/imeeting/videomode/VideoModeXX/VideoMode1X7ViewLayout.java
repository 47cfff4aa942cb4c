package pelbezo.imeeting.videomode.VideoModeXX;

import android.app.Activity;

/**
 * One large window over a row of seven (VM_TYPICAL_1B7STILE).
 */
public class VideoMode1X7ViewLayout extends VideoModeLayoutBase
{
	public VideoMode1X7ViewLayout(Activity activity)
	{
		super(activity, 1, 1, 7);
	}

	@Override
	public int getLayoutType()
	{
		return 8;
	}
}
