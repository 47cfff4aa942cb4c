package net.quatenex.netstudy.landing.base.constant;

import android.os.Environment;

/**
 * App-wide constants and the two request globals.
 */
public class Constant {
    /** time of the latest login */
    public static long GlobalRequestId;
    /** set while a token refresh is due */
    public static boolean GlobalIsTokenNeedRefresh;

    public static final String LANDING_BASE_DIR = Environment.getExternalStorageDirectory() + "/landingkt";
    public static final String LANDINGKTZIP = "landingkt.zip";
    public static final String NOTICE_LIST = "notice_list";

    // hosts of the short share links (release, pre-release, test)
    public static final String RELASE_SHORT_HOST = "s.coursehub.example";
    public static final String YFB_SHORT_HOST = "s-pre.coursehub.example";
    public static final String TEST_SHORT_HOST = "s-test.coursehub.example";
}
