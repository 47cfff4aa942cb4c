/*
 * Holds app-wide constants for the chat code: page sizes, image path suffixes and file extensions,
 * log file names, Chinese prompt strings, size and time limits, and broadcast action names. Each
 * action name joins one shared prefix literal to a suffix literal. Because both parts are
 * literals, the compiler folds them into a single constant string, which can be used in switch
 * cases. The class has only static final fields and no methods, so it holds no mutable state and
 * needs no order of calls.
 */
package com.selmelia.jyt.sdk.common;

public class Constants {
    /**
     * These are two separate chat page sizes: 20 per message page and 200 per picture page.
     * PAGE_SIZE below is an unrelated 10, so the three are not interchangeable.
     */
    public static final int JYT_CHAT_PAGE_SIZE = 20;
    public static final int JYT_CHAT_PIC_PAGE_SIZE = 200;

    /**
     * The IMAGE_EXT_* values start with a slash and, apart from the NO_TYPE forms, end in .jpg, so
     * they are appended to a path as they stand. DOWNLOAD_IMAGE_EXT is a bare extension with no
     * dot, so a caller must add the separator itself.
     */
    public static final String IMAGE_EXT_S = "/s.jpg";
    public static final String DOWNLOAD_IMAGE_EXT = "jpg";
    public static final String IMAGE_EXT_M = "/m.jpg";
    public static final String IMAGE_EXT_L = "/l.jpg";
    public static final String IMAGE_SMALL_POSTFIX = "_small";
    public static final String IMAGE_EXT_S_NO_TYPE = "/s";
    public static final String IMAGE_EXT_M_NO_TYPE = "/m";
    public static final String IMAGE_EXT_L_NO_TYPE = "/l";

    /**
     * These are bare extensions with no leading dot, in the same form as DOWNLOAD_IMAGE_EXT rather
     * than the slash-prefixed image suffixes above.
     */
    public static final String TEMP_IMAGE_EXT = "tmp";
    public static final String SHOT_IMAGE_EXT = "jpg";
    public static final String VOICE_EXT = "amr";
    public static final String VOICE_MP3_EXT = "mp3";

    /**
     * These are file names only, with no directory part, so the folder they are written to must
     * come from the caller.
     */
    public static final String LOG_FILE = "log.txt";
    public static final String SOCKET_RESP_LOG = "socketResp.log";
    public static final String YUN_RESP_LOG = "yunResp.log";

    public static final int NOTIFICATION_WEIXIN_ID = 1314312973;
    /**
     * These are user-facing Chinese prompts shown for a missing permission: camera for scanning,
     * file access for the album, microphone for recording, and camera for taking photos. Editing
     * them changes what users read.
     */
    public static final String NO_SCAN_PERMISSION_TIP = "没有相机权限，无法正常使用扫一扫";
    public static final String NO_ALBUM_PERMISSION_TIP = "没有文件读写权限，无法正常使用相册";
    public static final String NO_VOICE_PERMISSION_TIP = "没有麦克风权限，无法正常使用录音";
    public static final String NO_TAKE_PHOTO_PERMISSION_TIP = "没有相机权限，无法正常使用拍照";

    /**
     * This is kept as text rather than a number because it is displayed in place of a count that
     * is too large to show.
     */
    public final static String MORE_NUM = "99+";

    public static final String CLOUD_CHAT_UPLOAD = "/upload/chat/";

    public static final String PUSH_INTENT_KEY = "push";
    public static final int PAGE_SIZE = 10;

    /**
     * The prefix is joined with no separator, so this action is
     * "net.quatenex.netstudy.landing_mobile_appgo_back_broadcast". Sender and receiver must both use
     * the constant, not a retyped string.
     */
    public final static String GO_BACK_BROADCAST = "net.quatenex.netstudy.landing_mobile_app" + "go_back_broadcast";
    /**
     * Ends with a colon, so it reads as a prefix with a value appended after it.
     */
    public final static String CHAT_NOTICE = "chat_notice:";

    public static final String LOGOUT_DEBUG = "debug.out";
    public static final String LOGOUT_ERROR = "error.out";
    /**
     * 最大附件大小
     */
    public static final long FILE_MAX_SIZE = 1024 * 1024 * 50;
    /**
     * These follow the same prefix-plus-suffix concatenation as GO_BACK_BROADCAST, so a receiver
     * must match the full joined text.
     */
    public final static String ACTION_CHAT_COMMON_TRANSACTION = "net.quatenex.netstudy.landing_mobile_app" + "action_chat_common_transaction";
    public final static String ACTION_CHAT_SETTING_COMMON_TRANSACTION = "net.quatenex.netstudy.landing_mobile_app" + "action_chat_setting_common_transaction";
    public static final String COMMON_CHAT_CATEGORY_REFRESH = "net.quatenex.netstudy.landing_mobile_app" + "common_chat_category_refresh";
    public static final String CHAT_CATEGORY_REFRESH = "net.quatenex.netstudy.landing_mobile_app" + "chat_category_refresh";
    public static final String ACTION_FORBIDDEN_GROUP_REFLASH = "net.quatenex.netstudy.landing_mobile_app" + "action_forbidden_group_reflash";
    public static final String ACTION_REFRESH_GROUP_MEMBER = "net.quatenex.netstudy.landing_mobile_app" + "action_refresh_group_member";

    /**
     * This is also computed in int before widening: 1000 * 60 * 3 = 180,000.
     */
    public static final long MAX_CANCEL_TIME = 1000 * 60 * 3;
    public static final String COMMON_UPDATE_TIP = "当前版本过低，请升级到最新版本";
    public static final String UPDATE_PC_LOGIN = "net.quatenex.netstudy.landing_mobile_app" + "update_pc_login";
    /**
     * AT_ALL_KEY is the identifier form and AT_ALL_TEXT is the displayed text, so keep the pair in
     * step when changing either.
     */
    public static final String AT_ALL_KEY = "all";
    public static final String AT_ALL_TEXT = "@所有人";

    public static final int USER_UPDATE_BETWEEN_TIME = 60; // 更新用户时间间隔
    public static final int USER_STATE_UPDATE_BETWEEN_TIME = 1; // 更新用户状态时间间隔
    public final static String FINISH_ACTIVITY = "net.quatenex.netstudy.landing_mobile_app" + "finish.activity";
    public final static String ORDER_FINISH_ACTIVITY = "net.quatenex.netstudy.landing_mobile_app" + "order.finish.activity";
    public static final String ACTION_NEW_WEIXIN_MESSAGE_CHAT= "net.quatenex.netstudy.landing_mobile_app" + "action.new.weixin.message.chat";
    public static final int AT_MAX_COUNT = 10;
    //socket
    public final static String UPDATE_SOCKET_CONNECT_STATUS = "net.quatenex.netstudy.landing_mobile_app"
            + "update_socket_connect_status";
    /**
     * The status codes are NO_NETWORK 0, CONNECTING 1 and NORMAL 2. They must stay distinct for a
     * comparison against them to tell the states apart.
     */
    public final static int CONNECTING = 1;
    public final static int NORMAL = 2;
    public final static int NO_NETWORK = 0;
    public final static String REFRESH_USER_STATE = "net.quatenex.netstudy.landing_mobile_app" + "refresh_user_state";


}
