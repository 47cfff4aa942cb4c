/*
 * Holds string tags named after kinds of update, such as user state, group membership, pinning,
 * muting and network state, all compared by their text.
 */
package com.selmelia.jyt.sdk.common;

public class SocketConstants {
	public static final String USER_STATE = "userState";
	public static final String GROUP_AUTH = "groupAuth";
	public static final String GROUP_MEMBER = "groupMember";
	/**
	 * Has the same text as PreferenceConstants.GROUP_INFO, though the two are declared separately.
	 */
	public static final String GROUP_INFO = "groupInfo";
	public static final String TOP = "top";
	public static final String CLASS_INFO = "classInfo";
	public static final String HEAD_ICON = "headIcon";
	public static final String DEPT_CHANGE = "deptChange";
	public static final String GROUP_FORBIDDEN = "groupForbidden";
	public static final String CHAT_MARK = "chatMark";
	public static final String NOT_DISTURBED = "notDisturbed";
	public static final String NET_STATE = "netState";
}
