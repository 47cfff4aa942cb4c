/*
 * Configures the shared grid base with no big row and three small rows of three, reporting type 1.
 */
package pelbezo.imeeting.videomode.VideoModeXX;

import android.app.Activity;

/**
 * Three rows of three (VM_TYPICAL_33TILE).
 */
public class VideoMode3X3ViewLayout extends VideoModeLayoutBase
{
	public VideoMode3X3ViewLayout(Activity activity)
	{
		super(activity, 0, 3, 3);
	}

	@Override
	public int getLayoutType()
	{
		return 1;
	}
}
