package pelbezo.common;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

public class ScreenUtils
{
	// the display has a cutout (notch), whatever the current orientation
	public static boolean hasNotchScreen(Activity activity)
	{
		if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
			return activity.getWindowManager().getDefaultDisplay().getCutout() != null;
		WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
		return insets != null && insets.getDisplayCutout() != null;
	}
}
