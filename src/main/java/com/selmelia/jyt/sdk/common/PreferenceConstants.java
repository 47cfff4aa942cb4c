/*
 * Holds string keys for stored values, and getBadgeCount chooses which badge-count key applies.
 * SESSION_UPDATE_TIME, SESSION_UPDATE_CONTENT and MIUI_BADGE_COUNT end in an underscore, matching
 * the prefix that getBadgeCount extends with a package name.
 */
package com.selmelia.jyt.sdk.common;

public class PreferenceConstants {
    public static final String MSG_UPDATE_1 = "msgUpdate1";
    public static final String TAKE_PIC_TEMP_URL = "take.pic.temp.url";
    public static final String SP_DEVICES_ID = "sp.device.id";
    public static final String HUAWEI_TOKEN = "huawei_token";
    public static final String QI_NIU_TOKEN = "qi_niu_token";
    public static final String BADGE_COUNT = "badge_count";
    public static final String MIUI_BADGE_COUNT = "miui_badge_count_";
    public static final String UNIQUE_KEY = "unique_key";
    public static final String CHANNEL_LIST_VERSION = "channel.list.version";
    public static final String ROLE_INFO_LIST = "roleInfoList";

    public static final String SILENT_MODE = "silentMode";
    public static final String ENV_CONFIG = "env_configs";
    public static final String GROUP_INFO = "groupInfo";
    public static final String GROUP_MEMBER_LIST = "groupMemberList";
    public static final String TOP_TIME_LIST = "topTimeList";
    public static final String SESSION_UPDATE_TIME = "sessionUpdateTime_";
    public static final String SESSION_UPDATE_CONTENT = "sessionUpdateContent_";
    public static final  String GROUP_CHAT_AUTHOR_MAP ="groupChatAuthorMap";

    /**
     * Returns BADGE_COUNT whenever the flag is false, whatever packageName is. When the flag is
     * true, it returns MIUI_BADGE_COUNT with the package name appended. Example: true with "com.a"
     * gives "miui_badge_count_com.a".
     */
    public static final String getBadgeCount(String packageName, boolean isMiui) {
        if (!isMiui)
            return BADGE_COUNT;
        else {
            // Without this check, concatenating null would yield the prefix followed by the text
            // "null".
            if (packageName == null)
                return MIUI_BADGE_COUNT;
            return MIUI_BADGE_COUNT + packageName;
        }
    }
}
