/*
 * Stores each owner's message-centre channels in content_channel. replaceChannels deletes the
 * owner's rows and batch-inserts the new ones in list order. getChannels reads them back by rowid,
 * so they return in that insertion order. getChannelByCode scans that same ordered list.
 */
package com.selmelia.jyt.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.jyt.sdk.entity.ContentChannel;
import com.selmelia.jyt.tool.db.MsgBasicDao;

import java.util.ArrayList;
import java.util.List;

/** The user's message-centre channels (content_channel), in the server's order. */
public class ChannelDao extends MsgBasicDao {

    public List<ContentChannel> getChannels(String ownerId) {
        // A null owner returns an empty list without querying.
        if (ownerId == null) {
            return new ArrayList<>();
        }
        // Ordering by rowid returns rows in the order replaceChannels inserted them.
        return query("SELECT * FROM content_channel WHERE owner_id = ? ORDER BY rowid", new String[]{ownerId},
                new MultiRowMapper<ContentChannel>() {
                    @Override
                    public ContentChannel mapRow(Cursor cursor, int rowNum) {
                        ContentChannel channel = new ContentChannel();
                        channel.setChannelId(cursor.getLong(cursor.getColumnIndex("channel_id")));
                        channel.setChannelCode(cursor.getInt(cursor.getColumnIndex("channel_code")));
                        channel.setChannelName(cursor.getString(cursor.getColumnIndex("channel_name")));
                        channel.setChannelIcon(cursor.getString(cursor.getColumnIndex("channel_icon")));
                        return channel;
                    }
                });
    }

    /** The first channel with this code, or null. */
    public ContentChannel getChannelByCode(String ownerId, int channelCode) {
        // A linear scan in rowid order, so if two channels share a code, the earlier one wins.
        for (ContentChannel channel : getChannels(ownerId)) {
            if (channel.getChannelCode() == channelCode) {
                return channel;
            }
        }
        return null;
    }

    public void replaceChannels(String ownerId, List<ContentChannel> channels) {
        // Delete first, then insert; an empty list leaves the owner with no channels.
        delete("content_channel", "owner_id = ?", new String[]{ownerId});
        List<ContentValues> rows = new ArrayList<>();
        for (ContentChannel channel : channels) {
            ContentValues values = new ContentValues();
            values.put("owner_id", ownerId);
            values.put("channel_id", channel.getChannelId());
            values.put("channel_code", channel.getChannelCode());
            values.put("channel_name", channel.getChannelName());
            values.put("channel_icon", channel.getChannelIcon());
            rows.add(values);
        }
        insertBatch("content_channel", null, rows);
    }
}
