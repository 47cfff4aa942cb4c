/*
 * The same editor as VoteEditActivity, held in sensor landscape on each resume.
 */
package pelbezo.imeeting.viewcontroller;

import android.content.pm.ActivityInfo;

/**
 * Pad (landscape) form of VoteEditActivity.
 */
public class VoteEditActivityHD extends VoteEditActivity
{
	@Override
	protected void onResume()
	{
		super.onResume();
		// Compared first, so the orientation is requested only when it differs.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}
}
