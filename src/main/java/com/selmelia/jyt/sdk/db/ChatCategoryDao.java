/*
 * Persists chat-list rows keyed by owner, chat id and tag code. One shared MAPPER turns a cursor
 * row into a ChatCategory for both list and single-row queries. save deletes and reinserts, so
 * every column is rewritten from the object; callers read a row, change it and save it whole.
 * getCategorys sorts by top_time, then time, both descending, and getNewest and getUnreadTotal are
 * built on the same table.
 */
package com.selmelia.jyt.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.jyt.sdk.entity.ChatCategory;
import com.selmelia.jyt.tool.db.MsgBasicDao;

import java.sql.SQLException;
import java.util.List;

/** The chat list (chat_category): one row per conversation, pinned first, then newest first. */
public class ChatCategoryDao extends MsgBasicDao {
    private static final String FIND = "SELECT * FROM chat_category";

    /**
     * Holds no state, so a single instance serves every query, including the single-row mapper in
     * getChatCategory.
     */
    private static final MultiRowMapper<ChatCategory> MAPPER = new MultiRowMapper<ChatCategory>() {
        @Override
        public ChatCategory mapRow(Cursor cursor, int rowNum) {
            ChatCategory category = new ChatCategory();
            category.setId(cursor.getString(cursor.getColumnIndex("id")));
            category.setTagCode(cursor.getString(cursor.getColumnIndex("tag_code")));
            category.setName(cursor.getString(cursor.getColumnIndex("name")));
            category.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
            category.setContent(cursor.getString(cursor.getColumnIndex("content")));
            category.setTime(cursor.getLong(cursor.getColumnIndex("time")));
            category.setTopTime(cursor.getLong(cursor.getColumnIndex("top_time")));
            category.setUnReadNum(cursor.getInt(cursor.getColumnIndex("un_read_num")));
            return category;
        }
    };

    public List<ChatCategory> getCategorys(String ownerId) {
        // Larger top_time comes first, and time breaks ties; e.g. (top 5, time 10) sorts before
        // (top 0, time 90).
        return query(FIND + " WHERE owner_id = ? ORDER BY top_time DESC, time DESC", new String[]{ownerId}, MAPPER);
    }

    public ChatCategory getChatCategory(String ownerId, String chatId, String tagCode) {
        return query(FIND + " WHERE owner_id = ? AND id = ? AND tag_code = ?", new String[]{ownerId, chatId, tagCode},
                new SingleRowMapper<ChatCategory>() {
                    @Override
                    public ChatCategory mapRow(Cursor cursor) throws SQLException {
                        // Delegates to MAPPER; the row number is not used for mapping.
                        return MAPPER.mapRow(cursor, 0);
                    }
                });
    }

    /** The conversation with the newest line, pinned or not. */
    public ChatCategory getNewest(String ownerId) {
        // Ignores top_time and orders by time alone; returns null when the owner has no rows.
        List<ChatCategory> categorys = query(FIND + " WHERE owner_id = ? ORDER BY time DESC LIMIT 1", new String[]{ownerId}, MAPPER);
        return categorys.isEmpty() ? null : categorys.get(0);
    }

    /** Sum of the unread counts of all conversations. */
    public int getUnreadTotal(String ownerId) {
        int total = 0;
        // Sums over the full list, e.g. counts 3, 0 and 2 give 5.
        for (ChatCategory category : getCategorys(ownerId)) {
            total += category.getUnReadNum();
        }
        return total;
    }

    public void save(String ownerId, ChatCategory category) {
        // Deleting the matching row first makes save an insert-or-replace; the new row takes
        // whatever values the object holds.
        delete(ownerId, category.getId(), category.getTagCode());
        ContentValues values = new ContentValues();
        values.put("owner_id", ownerId);
        values.put("id", category.getId());
        values.put("tag_code", category.getTagCode());
        values.put("name", category.getName());
        values.put("avatar", category.getAvatar());
        values.put("content", category.getContent());
        values.put("time", category.getTime());
        values.put("top_time", category.getTopTime());
        values.put("un_read_num", category.getUnReadNum());
        insert("chat_category", null, values);
    }

    public void delete(String ownerId, String chatId, String tagCode) {
        // The key is owner, chat id and tag code together, so a single chat and a group with the
        // same id are separate rows.
        delete("chat_category", "owner_id = ? AND id = ? AND tag_code = ?", new String[]{ownerId, chatId, tagCode});
    }
}
