package pelbezo.weblogin;

import android.content.pm.ActivityInfo;

/**
 * The pad's replay file list: the same screen, kept in landscape.
 */
public class ReplayFileListActivityHD extends ReplayFileListActivity {
    @Override
    protected void onResume() {
        super.onResume();
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }
}
