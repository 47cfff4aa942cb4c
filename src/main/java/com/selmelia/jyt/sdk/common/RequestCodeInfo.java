/*
 * Collects two kinds of constants: string names used as keys, and int codes for requests, refresh
 * actions and selection modes. Int values repeat across unrelated names; for example 1 through 5
 * and 18 through 20 each appear more than once. A code therefore has a single meaning only within
 * the place where it is compared. Every member is a static final literal, and there are no
 * methods.
 */
package com.selmelia.jyt.sdk.common;

public class RequestCodeInfo {
    public static final String URL = "url";
    public static final String DATA = "data";
    public static final String DELAY = "delay";
    /**
     * Shares the value 1 with DELETE_MEMBER and SINGLE_CHOICE.
     */
    public static final int REFRESH_CHAT_IMAGE_URL = 1;
    public static final String BUSINESS_TYPE = "businessType";
    public static final String COMMAND_CODE = "commandCode";
    public static final String TAG_CODE = "tagCode";
    public static final String CHAT_TYPE = "chatType";
    public static final String MAX_COUNT = "maxCount";
    public static final String SEND_TIME = "sendTime";
    public static final String FROM_JYT_ID = "fromJytId";
    public static final String TO_ID = "toId";
    public static final String CONTENT_MSG = "contentMsg";
    public static final String CHAT_AVATAR = "chatAvatar";
    public static final String CHAT_NAME = "chatName";
    public static final String MSG_ID = "msgId";
    public static final String MSG_TYPE = "msgType";
    public static final String CAN_MODIFY_BRIEF = "canModifyBrief";
    public static final String MSG_DETAIL = "msgDetail";
    public static final String SPECIAL_TEXT = "specialText";
    public static final String JSON_OBJ = "jsonObj";
    public static final String CONTENT = "content";
    public static final String TO_USER_ID = "toUserId";
    public static final String BACK_ACTIVITY = "backActivity";
    /**
     * The name and the value differ, and only the value "hidePcLoginView" is stored, so both
     * writer and reader must go through this constant.
     */
    public static final String HIDE_PC_LOGIN_HEADER = "hidePcLoginView";
    public static final String SUCCESS = "success";
    public static final String SOCKET_KICK_OUT = "socketKickOut";
    public static final String SOCKET_CONNECT = "socketConnect";
    public static final String GROUP_KICK_OUT = "groupKickOut";

    /**
     * Shares the value 5 with ADD_MANAGER.
     */
    public static final int REFRESH_GROUP_MEMBER = 5;
    /**
     * Shares the value 19 with CHANGE_GROUP_NAME.
     */
    public static final int REFRESH_JYT_ID = 19;

    public static final int CHAT_MSG_SEND = 2;

    public static final int UPDATE_USER_STATE = 16;

    public static final int REFRESH_FORBIDDEN = 9;
    public static final int CREATE_LOCAL_MSG = 8;

    /**
     * Shares the value 18 with LOAD_IMAGE_FROM_CAMERA, so a handler receiving both cannot tell
     * them apart by value alone.
     */
    public static final int REFRESH_PC_LOGIN_STATE = 18;
    public static final int DELETE_MEMBER = 1;
    /**
     * ONLY_WATCH and NONE_CHOICE are both 0, and the mode values 1 and 2 equal DELETE_MEMBER and
     * TRANSFER_MASTER. A mode and an action are therefore distinguishable only when held in
     * separate fields.
     */
    public static final int ONLY_WATCH = 0;
    public static final int NONE_CHOICE = 0;
    public static final int SINGLE_CHOICE = 1;
    public static final int MULTIPLE_CHOICE = 2;
    public static final int TRANSFER_MASTER = 2;
    public static final int ADD_FORBIDDEN = 4;
    public static final int ADD_MANAGER = 5;
    public static final int AT_MEMBER = 3;
    /**
     * Shares the value 4 with ADD_FORBIDDEN.
     */
    public static final int UPDATE_GROUP_AUTHORITY = 4;
    public static final int UPDATE_NO_ALERT = 7;
    public static final int REQUEST_GROUP_AUTH = 12;
    public static final int DISMISS_GROUP = 13;
    public static final int RECEIVE_OFFLINE_MSG = 14;
    public static final int ADD_GROUP_FORBIDDEN = 10;
    public static final int ADD_GROUP_MANAGER = 11;
    public static final int UPDATE_LOGINED_USER_ICON = 15;
    /**
     * REQUEST_AT_CHOOSE, SELECT_FILE, REQUEST_ADD_MANAGE, REQUEST_DELETE_MEMBER,
     * REQUEST_GROUP_FORBID and REQUEST_TRANSFER take 21 to 25 and 32. No other int in this class
     * uses those values.
     */
    public static final int REQUEST_AT_CHOOSE = 24;
    public static final int LOAD_IMAGE_FROM_ALBUM = 17;
    public static final int LOAD_IMAGE_FROM_CAMERA = 18;
    public static final int UPDATE_GROUP_INFO = 3;
    public static final int CHANGE_GROUP_NAME = 19;
    public static final int CHANGE_GROUP_BRIEF = 20;
    public static final int UPDATE_TOP_TIME = 6;
    public static final int SELECT_FILE = 21;
    public static final int REQUEST_ADD_MANAGE = 22;
    public static final String FROM_USER_ID = "fromUserId";
    public static final String IS_AT_ME = "isAtMe";
    public static final String IS_AT_ALL = "isAtAll";
    public static final String GROUP_ID = "groupId";
    public static final String MEMBER_IDS = "memberIds";
    public static final String AP_GROUP_TYPE = "apGroupType";
    public static final String IS_CANCEL = "isCancel";
    public static final String CHAT_ID = "chatId";
    public static final String FILTRATION_MEMBER_IDS = "filtrationMemberIds";
    public static final String INCLUDE_MASTER = "includeMaster";
    public static final String INCLUDE_MANAGER = "includeManager";
    public static final String INCLUDE_SELF = "includeSelf";
    public static final String SELECT_MODE = "selectMode";
    public static final String NEED_ORDER = "needOrder";
    public static final String INIT_SELECTED_IDS = "initSelectedIds";
    public static final String HIGH_LIGHT_MSG = "highLightMsg";
    public static final String SELECTED_MEMBER_IDS = "selectedMemberIds";
    public static final String SELECTED_MEMBER = "selectedMember";
    /**
     * Has the same text as PreferenceConstants.GROUP_MEMBER_LIST, but the two are declared
     * separately, so changing one leaves the other as it was.
     */
    public static final String GROUP_MEMBER_LIST = "groupMemberList";
    public static final String GROUP_NAME = "groupName";
    public static final String SHOW_POPWINDOW = "showPopWindow";
    public static final String IS_ALL_CHAT_CATEGORY = "isAllChatCategory";
    /**
     * Shares the value 20 with CHANGE_GROUP_BRIEF.
     */
    public static final int UPDATE_MUTE_FLAG = 20;
    public static final String SELECTED_MEMBER_NAMES = "selectedMemberNames";
    public static final String CUSTOM_BACK = "customBack";

    public static final String CHANNEL_ID = "channelId";
    public static final String FORBID_GROUP = "forbidGroup";
    public final static String GO_BACK = "goBack";
    public final static String BACK_BUNDLE = "backBundle";
    public static final int REQUEST_DELETE_MEMBER = 23;
    public static final String GROUP_BRIEF = "groupBrief";
    public static final String IS_ROLL_TO_BOTTOM = "isRollToBottom";
    public static final String TITLE = "title";

    public static final int REQUEST_GROUP_FORBID = 25;
    public static final int REQUEST_TRANSFER = 32;
}
