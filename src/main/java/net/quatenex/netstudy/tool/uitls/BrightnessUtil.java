/*
 * Reads and writes the system brightness setting and its automatic mode, and applies a brightness
 * to one activity window. Writing Settings.System needs the app to be allowed to modify system
 * settings.
 */
package net.quatenex.netstudy.tool.uitls;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * System screen brightness (0-255) and its automatic mode.
 */
public class BrightnessUtil {

    public static void autoBrightness(Activity activity, boolean auto) {
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                auto ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static double getScreenBrightness(Activity activity) {
        // Falls back to 255, full brightness, when the setting is missing.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /**
     * Stores the value and applies it to the activity's window at once.
     */
    public static void saveBrightness(Activity activity, int brightness) {
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Maps 0-255 onto the window's 0-1 scale, e.g. 128 gives about 0.50.
        lp.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
