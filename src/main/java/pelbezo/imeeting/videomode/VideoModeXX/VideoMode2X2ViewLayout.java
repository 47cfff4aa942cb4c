/*
 * Configures the shared grid base with no big row and two small rows of two, reporting type 0.
 */
package pelbezo.imeeting.videomode.VideoModeXX;

import android.app.Activity;

/**
 * Two rows of two (VM_TYPICAL_22TILE).
 */
public class VideoMode2X2ViewLayout extends VideoModeLayoutBase
{
	public VideoMode2X2ViewLayout(Activity activity)
	{
		super(activity, 0, 2, 2);
	}

	@Override
	public int getLayoutType()
	{
		return 0;
	}
}
