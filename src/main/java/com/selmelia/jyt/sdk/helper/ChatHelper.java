package com.selmelia.jyt.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.selmelia.jyt.sdk.activity.chat.JytChatActivity;
import com.selmelia.jyt.sdk.activity.chat.JytChatListActivity;
import com.selmelia.jyt.sdk.activity.msg.AssistantActivity;
import com.selmelia.jyt.sdk.common.UrlConstants;
import com.selmelia.jyt.sdk.entity.ContentMsg;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.tool.helper.ActivityHelper;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.utils.FileUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Chat actions: opening a conversation, a channel or a picture or file message, sending a text,
 * the phone's silent mode while the PC client is signed in, and signing the PC client out.
 */
public class ChatHelper {
    /** The conversation on screen (its chat id), or null; its messages raise no notification. */
    public static String openChatId;

    public static void jumpSingleChatByJytId(Context context, String curJytId, String jytId, String name, String avatar) {
        jumpChat(context, curJytId, jytId, ChatTypeEnum.SINGLE, name, avatar);
    }

    public static void jumpGroupChatByJytId(Context context, String curJytId, String groupId, String name, String avatar) {
        jumpChat(context, curJytId, groupId, ChatTypeEnum.GROUP, name, avatar);
    }

    private static void jumpChat(Context context, String curJytId, String chatId, ChatTypeEnum chatType, String name, String avatar) {
        if (curJytId == null || chatId == null || chatId.length() == 0) {
            return;
        }
        Intent intent = new Intent(context, JytChatActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatType", chatType.getValue());
        intent.putExtra("chatName", name);
        intent.putExtra("chatAvatar", avatar);
        context.startActivity(intent);
    }

    /** Channel code 5 is the chat channel (its chat list); the others are notice channels. */
    public static void jumpMessagePage(Context context, int channelCode, long channelId, String channelName) {
        Intent intent;
        if (channelCode == 5) {
            intent = new Intent(context, JytChatListActivity.class);
        } else {
            intent = new Intent(context, AssistantActivity.class);
            intent.putExtra("title", channelName);
            // 类型2（教师工作号）不显示弹窗
            intent.putExtra("showPopWindow", channelCode != 2);
        }
        intent.putExtra("channelId", channelId);
        context.startActivity(intent);
    }

    /**
     * A tapped picture message opens in the picture viewer (a local picture in its large size), a
     * file message (its web address) in the app for its kind, as the picture and file lists open them.
     */
    public static void openPicOrFile(Activity activity, MsgDetail msg) {
        String url = msg.getContent();
        if (msg.getMsgType() == MsgType.IMAGE.getValue() && url != null) {
            ActivityHelper.gotoViewImageActivity(activity, 4, 0, new String[]{url.startsWith("http") ? url : FileUtils.getDrawableFileName(url + "/l")});
        } else if (msg.getMsgType() == MsgType.FILE.getValue() && url != null && url.startsWith("http")) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /** Sends a text; the stored message (msgId, sendTime from the server) is the result object. */
    public static void sendTextMsg(Context context, final String chatId, final int chatType, final String text, CommonCallback callback) {
        final JSONObject ext = new JSONObject();
        ext.put("msgType", MsgType.TEXT.getValue());
        ext.put("msgText", text);
        Map<String, Object> params = new HashMap<>();
        params.put("fromId", JytUserHelper.curJytId);
        params.put(chatType == ChatTypeEnum.GROUP.getValue() ? "groupId" : "toId", chatId);
        params.put("msgType", MsgType.TEXT.getValue());
        params.put("content", ext.toJSONString());
        String path = chatType == ChatTypeEnum.GROUP.getValue() ? UrlConstants.GROUP_MSG_SEND : UrlConstants.SEND_SINGLE_CHAT_MSG;
        HttpHelper.post(context, false, path, params, json -> {
            ContentMsg msg = new ContentMsg();
            msg.setOwnerId(JytUserHelper.curJytId);
            msg.setMsgId(json.getString("msgId"));
            msg.setSendTime(json.getLongValue("sendTime"));
            msg.setSendObjId(JytUserHelper.curJytId);
            msg.setSendName(JytUserHelper.curJytName);
            msg.setReceiveId(chatId);
            msg.setChatId(chatId);
            msg.setChatType(chatType);
            msg.setIsOut(1);
            msg.setMsgType(MsgType.TEXT.getValue());
            msg.setMsgText(text);
            msg.setExtJson(ext.toJSONString());
            return msg;
        }, callback);
    }

    /** Tells the server the conversation (or channel) has been read. */
    public static void clearUnread(Context context, String chatId, int chatType) {
        Map<String, Object> params = new HashMap<>();
        params.put("jytUserId", JytUserHelper.curJytId);
        params.put("chatId", chatId);
        params.put("chatType", chatType);
        HttpHelper.post(context, false, UrlConstants.DEL_UNREAD_NUM, params, null, null);
    }

    /** Result object: the silent mode as Integer (1: phone notifications off). */
    public static void getSilentMode(Context context, boolean showDialog, String jytId, String appUserId, CommonCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("jytUserId", jytId);
        params.put("userId", appUserId);
        HttpHelper.post(context, showDialog, UrlConstants.GET_USER_SILENT_MODE, params, json -> json.getIntValue("silentMode"), callback);
    }

    public static void setSilentMode(Context context, boolean showDialog, String jytId, String appUserId, String silentFlag, CommonCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("jytUserId", jytId);
        params.put("userId", appUserId);
        params.put("silentMode", silentFlag);
        HttpHelper.post(context, showDialog, UrlConstants.MODIFY_USER_PROPERTIE, params, null, callback);
    }

    /** Asks the server to sign the PC client out; the socket then reports the PC state. */
    public static void noticePcOff(Context context, boolean showDialog, String jytId, CommonCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("jytUserId", jytId);
        HttpHelper.post(context, showDialog, UrlConstants.NOTICE_PC_OFF, params, null, callback);
    }
}
