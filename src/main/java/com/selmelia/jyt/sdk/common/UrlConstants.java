/*
 * Lists server endpoint paths as relative strings that start with a slash, end in .htm and carry
 * no host, so each must be joined to a base address. The class is abstract and has only static
 * final fields, so it cannot be instantiated directly and serves as a namespace.
 */
package com.selmelia.jyt.sdk.common;

public abstract class UrlConstants {
    public static final String GET_JYT_ID = "/externalUser/getJytUserIdByUserId.htm";
    public static final String GET_STATE = "/externalUser/getState.htm";
    public static final String MODIFY_USER_PROPERTIE = "/externalUser/modifyUserPropertie.htm";
    public static final String SEND_SINGLE_CHAT_MSG = "/msg/sendSingleChatMessage.htm";
    public static final String GET_CHANNEL_LIST = "/channel/getChannelList.htm";
    public static final String GET_USERS = "/externalUser/getUsers.htm";
    public static final String UNBIND_PUSH = "/push/unBind.htm";
    public static final String BIND_PUSH = "/push/bind.htm";
    public static final String GET_GROUP_MEMBER = "/msg/getGroupMemberInfo.htm";
    public static final String GET_GROUP_MSG_BY_ID = "/msg/getGroupMsgById.htm";
    public static final String GROUP_MSG_SEND = "/msg/groupMsgSend.htm";
    public static final String GET_TOP_MSG_LIST = "/msg/getTopMsgList.htm";
    public static final String GET_GROUP_MSG_LIST = "/msg/getGroupMsgList.htm";
    public static final String GET_GROUP_ID = "/msg/getJytGroupId.htm";
    public static final String TRANSFER_GROUP_OWNER = "/msg/transferGroupOwner.htm";
    public static final String HANDLE_GROUP_ADMIN = "/msg/handleGroupAdmin.htm";
    public static final String MODIFY_GROUP_BRIEF = "/msg/modifyGroupBrief.htm";
    public static final String GET_GROUP_INFO = "/msg/getGroupInfo.htm";
    /**
     * The name differs from the path: this targets addNotDisturbed, and CHAT_FORBIDDEN_LIST reads
     * the matching getNotDisturbedList path.
     */
    public static final String CHAT_FORBIDDEN = "/msg/addNotDisturbed.htm";
    public static final String SET_CHAT_TOP = "/msg/mpMsgTop.htm";
    public static final String CANCEL_GROUP_MSG = "/msg/cancelGroupMsg.htm";
    public static final String DEL_UNREAD_NUM = "/msg/delUnreadNum.htm";
    /**
     * This is distinct from GROUP_FORBIDDEN below, whose path lacks the Member segment.
     */
    public static final String GROUP_MEMBER_FORBIDDEN = "/msg/modifyGroupMemberForbiddenState.htm";
    public static final String CHAT_FORBIDDEN_LIST = "/msg/getNotDisturbedList.htm";
    /**
     * Shares its name with SocketConstants.GROUP_FORBIDDEN but holds a path, so qualify it with
     * the class name where both are in scope.
     */
    public static final String GROUP_FORBIDDEN = "/msg/modifyGroupForbiddenState.htm";
    public static final String GET_GROUP_FORBIDDEN_STATE = "/msg/getGroupForbiddenState.htm";
    public static final String ADD_GROUP_MEMBER = "/msg/addGroupMember.htm";
    /**
     * Sits under /addressbook rather than /externalUser, unlike the other user lookups here.
     */
    public static final String GET_USER_DETAIL = "/addressbook/getFriendAddressbook.htm";
    public static final String QUIT_JYT_GROUP = "/msg/quitJytGroup.htm";
    public static final String MODIFY_JYT_GROUP = "/msg/modifyJytGroup.htm";
    public static final String DISMISS_JYT_GROUP = "/msg/dismissJytGroup.htm";
    public static final String ADD_JYT_GROUP = "/msg/addJytGroup.htm";
    public static final String REMOVE_GROUP_MEMBER = "/msg/removeGroupMember.htm";

    /**
     * Shares its field name with PreferenceConstants.ROLE_INFO_LIST but has a different value.
     * Static imports of both classes would make the simple name ambiguous and fail to compile
     * where it is used.
     */
    public static final String ROLE_INFO_LIST = "/group/roleInfoList.htm";
    public static final String GET_GROUP_INFO_LIST = "/msg/getGroupInfoList.htm";

    public static final String GET_IMG_VALIDITY = "/sys/getImgValidity.htm";
    public static final String GET_USER_SILENT_MODE = "/externalUser/getUserSilentMode.htm";
    public static final String NOTICE_PC_OFF = "/externalUser/noticePcOff.htm";
    public static final String GET_MP_MESSAGE = "/msg/getMpMessage.htm";

    public static final String GET_GROUP_AUTHORITY = "/msg/getGroupAuthority.htm";
    public static final String CANCEL_MP_MESSAGE = "/msg/cancelMpMessage.htm";
}
