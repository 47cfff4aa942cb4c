/*
 * Reads and adds message tags in content_msg_tag for one owner. getMsgTags builds an IN clause
 * with one placeholder per requested tag code. It binds the owner id first, then the codes in the
 * set's iteration order.
 */
package com.selmelia.jyt.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.jyt.sdk.entity.ContentMsgTag;
import com.selmelia.jyt.tool.db.MsgBasicDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Tags of stored messages (content_msg_tag). */
public class MsgTagDao extends MsgBasicDao {

    public List<ContentMsgTag> getMsgTags(String ownerId, Set<String> tagCodes) {
        List<String> args = new ArrayList<>();
        args.add(ownerId);
        StringBuilder in = new StringBuilder();
        for (String tagCode : tagCodes) {
            // Placeholders are joined by commas: for codes {a, b} the clause becomes IN (?,?) and
            // the args become [ownerId, a, b]. An empty set yields IN (), which SQLite accepts and
            // which matches no row.
            in.append(in.length() == 0 ? "?" : ",?");
            args.add(tagCode);
        }
        return query("SELECT msg_id, tag_code FROM content_msg_tag WHERE owner_id = ? AND tag_code IN (" + in + ")",
                args.toArray(new String[0]), new MultiRowMapper<ContentMsgTag>() {
                    @Override
                    public ContentMsgTag mapRow(Cursor cursor, int rowNum) {
                        ContentMsgTag tag = new ContentMsgTag();
                        tag.setMsgId(cursor.getString(0));
                        tag.setTagCode(cursor.getString(1));
                        return tag;
                    }
                });
    }

    public void add(String ownerId, String msgId, String tagCode) {
        ContentValues values = new ContentValues();
        values.put("owner_id", ownerId);
        values.put("msg_id", msgId);
        values.put("tag_code", tagCode);
        // A plain insert into a table with no key: adding the same tag twice stores two rows, and
        // getMsgTags then returns both.
        insert("content_msg_tag", null, values);
    }
}
