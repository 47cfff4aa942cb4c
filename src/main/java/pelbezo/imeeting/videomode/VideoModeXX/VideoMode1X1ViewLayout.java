/*
 * Configures the shared grid base for a single row of two equal windows and reports layout type 7.
 */
package pelbezo.imeeting.videomode.VideoModeXX;

import android.app.Activity;

/**
 * Two windows side by side (VM_TYPICAL_2KEY).
 */
public class VideoMode1X1ViewLayout extends VideoModeLayoutBase
{
	public VideoMode1X1ViewLayout(Activity activity)
	{
		super(activity, 2, 0, 0);
	}

	@Override
	public int getLayoutType()
	{
		return 7;
	}
}
