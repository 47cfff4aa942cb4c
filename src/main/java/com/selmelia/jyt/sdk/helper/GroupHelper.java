/*
 * Two separate steps for a dismissed group: a confirm dialog whose delete button runs the caller's
 * listener, and a cleanup that removes the chat's list entry, its messages and its mute record,
 * then updates the host's unread badge and broadcasts a chat-list refresh.
 */
package com.selmelia.jyt.sdk.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.common.Constants;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.tool.view.CommonTwoBtnDialog;

/** Removal of a group that was dismissed: its conversation, messages and mute setting. */
public class GroupHelper {

    public static void createDismissDialog(Context context, DialogInterface.OnClickListener callback) {
        new CommonTwoBtnDialog(context, R.style.jyt_dialog, "该群已解散", "是否删除该会话？", "删除", callback, "取消", null).show();
    }

    public static void dealDismissGroup(Context context, String jytId, String chatId, int chatType, String tagCode, long channelId, boolean isForbidden) {
        DBManager.getChatCategoryDao().delete(jytId, chatId, tagCode);
        DBManager.getMsgDao().clearChat(jytId, chatId, chatType);
        if (isForbidden) {
            DBManager.getChatForbiddenDao().delete(jytId, chatId, chatType);
        }
        if (CallbackHelper.sChannelCountCallback != null) {
            // The total is read after the delete above, so it no longer counts the removed chat;
            // isLastSession true keeps the session's last message.
            CallbackHelper.sChannelCountCallback.setChannelCount(channelId, DBManager.getChatCategoryDao().getUnreadTotal(jytId), 0, null, true);
        }
        context.sendBroadcast(new Intent(Constants.CHAT_CATEGORY_REFRESH));
    }
}
