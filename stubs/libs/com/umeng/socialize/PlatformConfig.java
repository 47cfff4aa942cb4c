// Stand-in for Umeng share's com.umeng.socialize.PlatformConfig (not served by any registry): keeps the platform ids the app registers.
package com.umeng.socialize;

public class PlatformConfig {

    static String weixinId;
    static String qqId;
    static String dingId;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
    }

    public static void setQQZone(String id, String key) {
        qqId = id;
    }

    public static void setDing(String id) {
        dingId = id;
    }
}
