/*
 * Checks for and removes muted-conversation rows in chat_forbidden, matching each row by owner,
 * chat id and chat type together.
 */
package com.selmelia.jyt.sdk.db;

import com.selmelia.jyt.tool.db.MsgBasicDao;

/** Conversations the user muted ("do not disturb", chat_forbidden). */
public class ChatForbiddenDao extends MsgBasicDao {

    public boolean existData(String ownerId, String chatId, int chatType) {
        // Only whether the mapped list is empty matters here, so duplicate rows still give true.
        // chatType is bound as its decimal string.
        return !query("SELECT chat_id FROM chat_forbidden WHERE owner_id = ? AND chat_id = ? AND chat_type = ?",
                new String[]{ownerId, chatId, String.valueOf(chatType)},
                (cursor, rowNum) -> cursor.getString(0)).isEmpty();
    }

    public void delete(String ownerId, String chatId, int chatType) {
        delete("chat_forbidden", "owner_id = ? AND chat_id = ? AND chat_type = ?", new String[]{ownerId, chatId, String.valueOf(chatType)});
    }
}
