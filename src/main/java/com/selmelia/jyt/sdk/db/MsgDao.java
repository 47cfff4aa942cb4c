/*
 * Reads and writes chat messages in the content_msg table for one owner. Queries are built with
 * SqlCreator or with hand-built IN lists, and each cursor row becomes a ContentMsg through
 * MMultiRowMapper. Most chat readers fetch newest-first with a LIMIT, reverse the page so it runs
 * oldest-first, and pass it through convertToDetail and convert. Those two rebuild a display
 * MsgDetail from the ext_json column rather than from the table's own type and text columns. The
 * tag lookup gets message ids from the tag DAO held by DBManager and then loads those messages.
 * Batch writes split incoming messages into inserts and updates by first asking which msg_ids
 * already exist, and the update path strips the key columns from the ContentValues it is handed.
 */
package com.selmelia.jyt.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.ContentMsg;
import com.selmelia.jyt.sdk.entity.ContentMsgTag;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.utils.JsonEntityUtils;
import com.selmelia.jyt.tool.db.MsgBasicDao;
import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.StringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every query and write here passes owner_id as a bound value, except getOldMsgs and
 * batchUpdateOldMsgs, which span all owners.
 */
public class MsgDao extends MsgBasicDao {
    private static final String TAG = "MsgDao";

    /**
     * Base statements that the query methods extend with WHERE, ORDER BY and LIMIT text;
     * FIND_MSG_ID reads only the id column for the existence check used by batch writes.
     */
    private static final String FIND_MSG = "SELECT * FROM content_msg";
    private static final String FIND_MSG_ID = "SELECT msg_id FROM content_msg";

    // 通过标签查找消息
    public List<ContentMsg> getMsgListByTags(String ownerId, List<String> tagCodeList) {
        // An empty owner or tag list short-circuits to an immutable empty list, so callers must
        // not add to the result.
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(tagCodeList)) {
            return Collections.emptyList();
        }

        // 先查出对应的msgId和与tagCode的关系
        List<ContentMsgTag> contentMsgTagList = DBManager.getMsgTagDao().getMsgTags(ownerId, new HashSet<>(tagCodeList));
        if (Validators.isEmpty(contentMsgTagList)) {
            return Collections.emptyList();
        } else {
            // 再查询具体的消息
            Set<String> msgIds = new HashSet<>();
            // mapping collects every requested tag found on each message; for rows (m1,A), (m1,B),
            // (m2,A) it ends as m1 → {A,B} and m2 → {A}.
            Map<String, Set<String>> mapping = new HashMap<>();
            for (ContentMsgTag contentMsgTag : contentMsgTagList) {
                if (contentMsgTag == null) {
                    continue;
                }
                String msgId = contentMsgTag.getMsgId();
                String tagCode = contentMsgTag.getTagCode();
                msgIds.add(msgId);
                // The first row for a msg_id creates and stores a new set; later rows for the same
                // id add to the stored set.
                if (mapping.containsKey(msgId)) {
                    Set<String> tagCodes = mapping.get(msgId);
                    if (tagCodes == null) {
                        tagCodes = new HashSet<>();
                    }
                    tagCodes.add(tagCode);
                } else {
                    Set<String> tagCodes = new HashSet<>();
                    tagCodes.add(tagCode);
                    mapping.put(msgId, tagCodes);
                }
            }

            // msgIds is a set, so each message is loaded once no matter how many tag rows pointed
            // at it; the result comes back newest send_time first.
            List<ContentMsg> contentMsgList = getMsgListById(ownerId, msgIds);

            if (Validators.isEmpty(contentMsgList)) {
                return Collections.emptyList();
            } else {
                for (ContentMsg contentMsg : contentMsgList) {
                    if (contentMsg == null) {
                        continue;
                    }

                    // Tags are attached to the loaded ContentMsg objects in place; a message whose
                    // id has no entry in mapping keeps whatever tag list the mapper left.
                    Set<String> tagCodes = mapping.get(contentMsg.getMsgId());
                    if (!Validators.isEmpty(tagCodes)) {
                        contentMsg.setTagList(new ArrayList<String>(tagCodes));
                    }
                }
            }

            return contentMsgList;
        }

    }

    // 通过消息id查找消息
    private List<ContentMsg> getMsgListById(String ownerId, Set<String> msgIds) {
        // Also guards buildPlaceholders and buildArgs against an empty set, which would yield the
        // invalid clause "IN ()".
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(msgIds)) {
            return Collections.emptyList();
        } else {
            // One placeholder per id keeps the ids as bound arguments; for three ids this gives
            // "(?,?,?)".
            String args = "(" + buildPlaceholders(msgIds.size()) + ")";
            String sql = FIND_MSG + " WHERE owner_id = ? AND msg_id IN " + args + " ORDER BY send_time DESC";
            return query(sql, buildArgs(ownerId, msgIds), new MMultiRowMapper());
        }
    }

    /**
     * Returns count question marks joined by commas, e.g. 3 → "?,?,?"; 0 gives an empty string.
     */
    private static String buildPlaceholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * Produces the argument array matching "owner_id = ? AND msg_id IN (...)": slot 0 is the owner
     * and slots 1..n follow the set's iteration order. For owner "o" and ids {a,b} the array is
     * ["o", a, b] or ["o", b, a], and either matches because all IN placeholders are
     * interchangeable.
     */
    private static String[] buildArgs(String ownerId, Set<String> msgIds) {
        String[] args = new String[msgIds.size() + 1];
        args[0] = ownerId;
        int i = 1;
        for (String msgId : msgIds) {
            args[i++] = msgId;
        }
        return args;
    }

    /**
     * Shared row mapper: reads every column by name, so it does not depend on column order in
     * SELECT *, and it is reused by SSingleRowMapper.
     */
    private class MMultiRowMapper implements MultiRowMapper<ContentMsg> {

        @Override
        public ContentMsg mapRow(Cursor cursor, int rowNum) throws SQLException {
            // send_time is read as a long, which convert later uses directly as the receive time
            // and feeds to a Date, so it is in milliseconds there.
            ContentMsg contentMsg = new ContentMsg();
            contentMsg.setOwnerId(cursor.getString(cursor.getColumnIndex("owner_id")));
            contentMsg.setMsgId(cursor.getString(cursor.getColumnIndex("msg_id")));
            contentMsg.setExternalMsgId(cursor.getString(cursor.getColumnIndex("external_msg_id")));
            contentMsg.setSendName(cursor.getString(cursor.getColumnIndex("send_name")));
            contentMsg.setSendTime(cursor.getLong(cursor.getColumnIndex("send_time")));
            contentMsg.setSendObjId(cursor.getString(cursor.getColumnIndex("send_obj_id")));
            contentMsg.setSendObjType(cursor.getInt(cursor.getColumnIndex("send_obj_type")));
            contentMsg.setReceiveId(cursor.getString(cursor.getColumnIndex("receive_id")));
            contentMsg.setAuditType(cursor.getInt(cursor.getColumnIndex("audit_type")));
            contentMsg.setAuditStatus(cursor.getInt(cursor.getColumnIndex("audit_status")));
            contentMsg.setChatId(cursor.getString(cursor.getColumnIndex("chat_id")));
            contentMsg.setIsOut(cursor.getInt(cursor.getColumnIndex("is_out")));
            contentMsg.setExtJson(cursor.getString(cursor.getColumnIndex("ext_json")));
            contentMsg.setChatType(cursor.getInt(cursor.getColumnIndex("chat_type")));
            contentMsg.setSpecialType(cursor.getInt(cursor.getColumnIndex("special_type")));
            contentMsg.setSpecialText(cursor.getString(cursor.getColumnIndex("special_text")));
            contentMsg.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
            contentMsg.setMsgText(cursor.getString(cursor.getColumnIndex("msg_text")));
            return contentMsg;
        }
    }

    // 通过消息id查找消息
    public ContentMsg getMsgSingle(String ownerId, String msgId) {
        // Returns null for an empty owner or msg id without querying; add relies on this null to
        // decide that a message is new.
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(msgId)) {
            return null;
        }
        SqlCreator sqlCreator = new SqlCreator(FIND_MSG, false);
        sqlCreator.and("owner_id = ?", ownerId, true);
        sqlCreator.and("msg_id = ?", msgId, true);
        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new SSingleRowMapper());
    }

    /**
     * Delegates to MMultiRowMapper with row number 0, so single and list queries map columns
     * identically.
     */
    private class SSingleRowMapper implements SingleRowMapper<ContentMsg> {

        @Override
        public ContentMsg mapRow(Cursor cursor) throws SQLException {
            return new MMultiRowMapper().mapRow(cursor, 0);
        }
    }

    // 查找发送时间晚于指定时间的一条消息
    public MsgDetail getMsgDetailLater(String ownerId, String chatId, int chatType, long sendTime) {
        // Compares send_time as a bound string value against the stored column.
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(chatId)) {
            return null;
        }
        SqlCreator sqlCreator = new SqlCreator(FIND_MSG, false);
        sqlCreator.and("owner_id = ?", ownerId, true);
        sqlCreator.and("chat_id = ?", chatId, true);
        sqlCreator.and("chat_type = ?", String.valueOf(chatType), true);
        sqlCreator.and("send_time > ?", String.valueOf(sendTime), true);
        // Uses orderBy rather than orderByDesc, and the single-row mapper keeps only one row, so
        // the message returned is the first in that send_time order after the given time.
        sqlCreator.orderBy("send_time");
        ContentMsg contentMsg = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new SSingleRowMapper());
        if (contentMsg == null) {
            return null;
        } else {
            // Converted with no type filter; a null is also returned when convert rejects the row,
            // for instance when ext_json is empty.
            return convert(ownerId, chatId, contentMsg, false, 0);
        }
    }

    // 查找聊天记录
    public List<MsgDetail> getChatMsg(String ownerId, String chatId, int chatType, int currentPage, int pageSize) {
        // An empty owner or chat gives null here, not an empty list.
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(chatId)) {
            return null;
        }

        // Pages are 1-based and pageSize 0 means 20; for currentPage 2 and pageSize 0 the offset
        // is (2−1)×20 = 20 and the suffix is " LIMIT 20,20".
        pageSize = pageSize == 0 ? 20 : pageSize;
        String currentP = "" + (currentPage - 1) * pageSize;
        String ps = "" + pageSize;

        String sql = " LIMIT " + currentP + "," + ps;

        SqlCreator sqlCreator = new SqlCreator(FIND_MSG, false);
        sqlCreator.and("owner_id = ?", ownerId, true);
        sqlCreator.and("chat_id = ?", chatId, true);
        sqlCreator.and("chat_type = ?", String.valueOf(chatType), true);
        sqlCreator.orderByDesc("send_time");
        // The LIMIT is appended as a raw expression after the ORDER BY, so the page is cut from
        // the newest-first order: page 1 holds the latest 20 messages.
        sqlCreator.addExpression(sql, "", true);
        List<ContentMsg> contentMsgList = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MMultiRowMapper());

        // Reversing the newest-first page lets the caller show it oldest-first while still paging
        // back from the latest message.
        Collections.reverse(contentMsgList);

        return convertToDetail(ownerId, chatId, contentMsgList, false, 0);
    }

    public List<MsgDetail> getSearchMsgList(String ownerId, String chatId, int chatType, int size, long startTime, boolean isUp, boolean isBound) {
        // A non-positive start time is refused, because every branch below needs it as the anchor.
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(chatId) || startTime <= 0) {
            return null;
        }

        SqlCreator sqlCreator = new SqlCreator(FIND_MSG, false);
        sqlCreator.and("owner_id = ?", ownerId, true);
        sqlCreator.and("chat_id = ?", chatId, true);
        sqlCreator.and("chat_type = ?", String.valueOf(chatType), true);

        boolean needReverse = false;
        String condition;
        boolean descOrder = false;
        // isBound takes priority over isUp. Bound returns messages at or after startTime,
        // ascending. Up returns the newest size messages strictly before startTime, fetched
        // descending and then reversed. Otherwise it returns the earliest size messages strictly
        // after startTime. For size 10 and isUp, these are the 10 messages just before startTime,
        // delivered oldest first.
        if (isBound) {
            condition = "send_time >= ?";
        } else if (isUp) {
            condition = "send_time < ?";
            descOrder = true;
            needReverse = true;
        } else {
            condition = "send_time > ?";
        }
        sqlCreator.and(condition, String.valueOf(startTime), true);

        sqlCreator.orderBy("send_time", descOrder);
        // size is concatenated into the LIMIT text as given; it is not defaulted as the paging
        // methods do.
        String limit = "limit 0," + size;
        sqlCreator.addExpression(limit, "", true);
        List<ContentMsg> contentMsgList = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MMultiRowMapper());
        if (needReverse) {
            Collections.reverse(contentMsgList);
        }

        return convertToDetail(ownerId, chatId, contentMsgList, false, 0);
    }

    public List<MsgDetail> getTwentyMsgDetails(String ownerId, String chatId, int chatType, int size, long startTime) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(chatId)) {
            return null;
        }

        SqlCreator sqlCreator = new SqlCreator(FIND_MSG, false);
        sqlCreator.and("owner_id = ?", ownerId, true);
        sqlCreator.and("chat_id = ?", chatId, true);
        sqlCreator.and("chat_type = ?", String.valueOf(chatType), true);
        // Unlike the other clauses, this one passes startTime > 0 instead of true as the last
        // argument, so the lower bound is tied to a positive start time.
        sqlCreator.and("send_time >= ?", String.valueOf(startTime), startTime > 0);

        // Newest-first order with LIMIT keeps the latest size messages in range; the reverse below
        // puts them oldest first.
        sqlCreator.orderByDesc("send_time");
        String limit = "limit 0," + size;
        sqlCreator.addExpression(limit, "", true);
        List<ContentMsg> contentMsgList = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MMultiRowMapper());
        Collections.reverse(contentMsgList);

        return convertToDetail(ownerId, chatId, contentMsgList, false, 0);
    }

    // 查找历史记录
    public List<MsgDetail> getHistoryMsgDetails(String ownerId, int chatType, String chatId, long currentTime, long startTime, int size) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(chatId)) {
            return null;
        }

        SqlCreator sqlCreator = new SqlCreator(FIND_MSG, false);
        sqlCreator.and("owner_id = ?", ownerId, true);
        sqlCreator.and("chat_id = ?", chatId, true);
        sqlCreator.and("chat_type = ?", String.valueOf(chatType), true);
        // Both bounds are passed with positive-value flags, so currentTime sets an exclusive upper
        // edge and startTime an inclusive lower one; with both given the window is [startTime,
        // currentTime).
        sqlCreator.and("send_time < ?", String.valueOf(currentTime), currentTime > 0);
        sqlCreator.and("send_time >= ?", String.valueOf(startTime), startTime > 0);

        sqlCreator.orderByDesc("send_time");
        // A size of 0 appends no LIMIT, so the whole range is returned, still newest-first before
        // the reverse.
        if (size != 0) {
            sqlCreator.addExpression("limit 0," + size, "", true);
        }
        List<ContentMsg> contentMsgList = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MMultiRowMapper());
        Collections.reverse(contentMsgList);

        return convertToDetail(ownerId, chatId, contentMsgList, false, 0);
    }

    // 根据消息类型查找聊天记录
    public List<MsgDetail> getChatMsgByType(String ownerId, String chatId, int chatType, int msgType, boolean isDes) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(chatId)) {
            return null;
        }
        SqlCreator sqlCreator = new SqlCreator(FIND_MSG, false);
        sqlCreator.and("owner_id = ?", ownerId, true);
        sqlCreator.and("chat_id = ?", chatId, true);
        sqlCreator.and("chat_type = ?", String.valueOf(chatType), true);
        // special_type 1 rows are excluded from the by-type and picture listings and from the
        // keyword search.
        sqlCreator.and("special_type != 1", true);
        // The column filter is applied only for msgType > 0, and the same condition turns on
        // convert's check of the msgType stored in ext_json, so both the column and the JSON must
        // agree. With msgType 0 neither filter applies.
        sqlCreator.and("msg_type = ?", String.valueOf(msgType), msgType > 0);

        // isDes is passed straight to orderBy as the descending flag; there is no LIMIT, so the
        // whole chat is read.
        sqlCreator.orderBy("send_time", isDes);
        List<ContentMsg> contentMsgList = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MMultiRowMapper());

        return convertToDetail(ownerId, chatId, contentMsgList, msgType > 0, msgType);
    }

    // 分页查找图片消息，转换为messageDetail
    public List<MsgDetail> getPicListByPage(String ownerId, String chatId, int chatType, int currentPage, int pageSize) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(chatId)) {
            return null;
        }

        // Same 1-based paging as getChatMsg but with a default of 200 per page; page 1 with
        // pageSize 0 gives " LIMIT 0,200".
        pageSize = pageSize == 0 ? 200 : pageSize;
        String currentP = "" + (currentPage - 1) * pageSize;
        String ps = "" + pageSize;

        String sql = " LIMIT " + currentP + "," + ps;

        SqlCreator sqlCreator = new SqlCreator(FIND_MSG, false);
        sqlCreator.and("owner_id = ?", ownerId, true);
        sqlCreator.and("chat_id = ?", chatId, true);
        sqlCreator.and("chat_type = ?", String.valueOf(chatType), true);
        sqlCreator.and("special_type != 1", true);
        // Filters on the msg_type column for images; convert still reads the type from ext_json
        // and fills the date title only when that type is also image.
        sqlCreator.and("msg_type = ?", String.valueOf(MsgType.IMAGE.getValue()), true);

        sqlCreator.orderByDesc("send_time");
        sqlCreator.addExpression(sql, "", true);
        List<ContentMsg> contentMsgList = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MMultiRowMapper());

        Collections.reverse(contentMsgList);

        return convertToDetail(ownerId, chatId, contentMsgList, false, 0);
    }

    // 按关键字查询某一会话记录
    public List<MsgDetail> getMsgByContent(String ownerId, String chatId, int chatType, String keyWord) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(chatId) || Validators.isEmpty(keyWord)) {
            return null;
        }

        SqlCreator sqlCreator = new SqlCreator(FIND_MSG, false);
        sqlCreator.and("owner_id = ?", ownerId, true);
        sqlCreator.and("chat_id = ?", chatId, true);
        sqlCreator.and("chat_type = ?", String.valueOf(chatType), true);
        sqlCreator.and("special_type != 1", true);
        sqlCreator.and("msg_type = ?", String.valueOf(MsgType.TEXT.getValue()), true);
        // The keyword is wrapped in % and bound as a value, so SQL LIKE matches it anywhere in the
        // stored text. LIKE wildcards typed by the user, % and _, keep their meaning.
        sqlCreator.and("msg_text LIKE ?", "%" + keyWord + "%", true);
        sqlCreator.orderByDesc("send_time");
        List<ContentMsg> contentMsgList = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MMultiRowMapper());
        // Unlike the other readers, a non-null empty result here gives an empty list rather than
        // null.
        if (contentMsgList == null) {
            return null;
        }

        List<MsgDetail> messageDetails = new ArrayList<>();
        LogUtils.debug(TAG, "搜索关键字：" + keyWord);

        for (ContentMsg contentMsg : contentMsgList) {
            if (contentMsg == null) {
                continue;
            }
            String msgTxt = contentMsg.getMsgText();
            // 转换掉文字为表情的标签
            msgTxt = StringUtil.filterImgTag(msgTxt);
            LogUtils.debug(TAG, "搜索文字--转换表情后的msgText内容：" + msgTxt);

            if (Validators.isEmpty(msgTxt)) {
                continue;
            }
            // 仅在非空情况下才进行判断
            if (!msgTxt.contains(keyWord)) {
                LogUtils.debug(TAG, "该条内容不包含关键字");
                continue;
            }
            // 添加入细节消息中
            MsgDetail messageDetail = convert(ownerId, chatId, contentMsg, true, MsgType.TEXT.getValue());
            if (messageDetail == null) {
                continue;
            }
            // 包含关键字就高亮显示
            messageDetail.setHighlightText(keyWord);
            messageDetails.add(messageDetail);
        }
        return messageDetails;
    }

    // 查找msg_type为0的旧消息
    public List<ContentMsg> getOldMsgs() {
        SqlCreator sqlCreator = new SqlCreator(FIND_MSG, false);
        // Not scoped by owner: it returns every row whose msg_type column is 0, across all owners.
        sqlCreator.and("msg_type = ?", String.valueOf(0), true);
        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MMultiRowMapper());
    }

    // 按msg_id批量更新旧消息
    public int batchUpdateOldMsgs(List<ContentValues> contentValues, List<String[]> whereArgs) {
        // The two lists are paired by index, each ContentValues with the whereArgs entry at the
        // same position, so a size mismatch returns 0 without writing anything.
        if (Validators.isEmpty(contentValues) || Validators.isEmpty(whereArgs) || contentValues.size() != whereArgs.size()) {
            return 0;
        }
        // Matches on msg_id alone, so each where array must hold exactly one value, and a msg_id
        // shared by two owners updates both rows.
        return updateBatch("content_msg", contentValues, "msg_id = ?", whereArgs);
    }

    // 修改单条消息
    public void modifyMsgById(String ownerId, String chatId, int chatType, String msgId, ContentValues cValues) {
        // An empty ContentValues is refused as well, so no UPDATE is issued without columns to
        // set.
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(chatId) || Validators.isEmpty(msgId) || cValues == null || cValues.size() == 0) {
            return;
        }

        // The match includes chat and chat type, so a wrong chat leaves the message untouched;
        // modifyMsg matches on owner and msg_id only.
        update("content_msg", cValues, "owner_id = ? AND chat_id = ? AND chat_type = ? AND msg_id = ?",
                new String[] { ownerId, chatId, String.valueOf(chatType), msgId });
    }

    // 删除会话的全部聊天信息
    public void clearChat(String ownerId, String chatId, int chatType) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(chatId)) {
            return;
        }
        // Removes every row of the conversation for this owner; other owners' copies of the same
        // chat are kept.
        delete("content_msg", "owner_id = ? AND chat_id = ? AND chat_type = ?", new String[] { ownerId,
                chatId, String.valueOf(chatType) });
    }

    // 删除单条聊天信息
    public void deleteChatById(String ownerId, String chatId, int chatType, String msgId) {
        // An empty msg id returns without deleting, which keeps the call from matching rows that
        // have an empty msg_id.
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(chatId) || Validators.isEmpty(msgId)) {
            return;
        }
        delete("content_msg", "owner_id = ? AND chat_id = ? AND chat_type = ? AND msg_id = ?",
                new String[] { ownerId, chatId, String.valueOf(chatType), msgId });
    }

    /**
     * 把从数据库取出来的对象列表，转成详细消息
     * */
    private List<MsgDetail> convertToDetail(String ownerId, String chatId, List<ContentMsg> contentMsgList, boolean hasType, int msgType) {
        List<MsgDetail> messageDetails;

        // An empty or null input list yields null rather than an empty list, which is why several
        // readers above return null when no rows match.
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(chatId) || Validators.isEmpty(contentMsgList)) {
            return null;
        } else {
            messageDetails = new ArrayList<>();
        }

        MsgDetail messageDetail;
        for (ContentMsg contentMsg : contentMsgList) {
            if (contentMsg == null) {
                continue;
            }

            // Rows that convert rejects, such as those without ext_json or failing the type
            // filter, are dropped silently, so the output can be shorter than the input but keeps
            // its order.
            messageDetail = convert(ownerId, chatId, contentMsg, hasType, msgType);
            if (messageDetail == null) {
                continue;
            }
            messageDetails.add(messageDetail);
        }
        return messageDetails;
    }

    /**
     * Builds the display form of one row. The message type and content come from the parsed
     * ext_json, while direction, sender, special fields and timestamp come from table columns. The
     * chatId argument is copied in, not the row's own chat_id.
     */
    public MsgDetail convert(String ownerId, String chatId, ContentMsg contentMsg, boolean hasType, int msgType) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(chatId) || contentMsg == null) {
            return null;
        }

        String extJson = contentMsg.getExtJson();
        if (Validators.isEmpty(extJson)) {
            return null;
        }
        // If ext_json is not valid JSON, fastjson's parseObject throws rather than returning null,
        // and the exception reaches the caller; only a null parse result is handled here.
        JSONObject extJsonObj = JSON.parseObject(extJson);
        if (extJsonObj == null) {
            return null;
        }
        // getIntValue yields 0 when the key is missing, so a type filter for any positive type
        // rejects such rows.
        int detailMsgType = extJsonObj.getIntValue("msgType");
        // 需要筛选，但是msgtype对不上
        if (hasType && detailMsgType != msgType) {
            return null;
        }
        MsgDetail messageDetail = new MsgDetail();
        messageDetail.setOwnerId(ownerId);
        messageDetail.setMsgId(contentMsg.getMsgId());
        messageDetail.setChatId(chatId);
        // is_out 1 means outgoing; any other value is treated as received.
        boolean isOut = contentMsg.getIsOut() == 1;
        messageDetail.setOut(isOut);
        messageDetail.setMsgType(detailMsgType);
        messageDetail.setChatType(contentMsg.getChatType());
        // Received messages record the sender id, while outgoing ones take a failure reason from
        // the JSON "message" key.
        if (!isOut) {
            messageDetail.setFromJytUserId(contentMsg.getSendObjId());
        } else {
            messageDetail.setFailReason(JsonEntityUtils.getNotNullString(extJsonObj, "message"));
        }

        messageDetail.setSpecialType(contentMsg.getSpecialType());
        messageDetail.setSpecialText(contentMsg.getSpecialText());

        // 引用回复的消息id
        String specialMsgId = JsonEntityUtils.getNotNullString(extJsonObj, "specialMsgId");
        messageDetail.setReplyMsgId(specialMsgId);

        String detailText;
        // 过滤出@的人
        List<String> atIdsForDetail = null;

        // 分别对各个消息类型处理
        if (MsgType.TEXT.getValue() == detailMsgType) {

            detailText = JsonEntityUtils.getNotNullString(extJsonObj, "msgText");
            JSONArray jsonArray = extJsonObj.getJSONArray("atIds");
            if (jsonArray != null) {
                // The JSON array is re-serialised and parsed again as a list of strings, so ids
                // stored as numbers come back as text.
                atIdsForDetail = JSONArray.parseArray(jsonArray.toJSONString(), String.class);
            }

            boolean atAll = false;

            // A list containing "all" sets only the at-all flag and leaves the individual ids
            // unset; without "all" the ids are stored, possibly null.
            if (!Validators.isEmpty(atIdsForDetail)) {
                // 是否是@所有人
                if (atIdsForDetail.contains("all")) {
                    atAll = true;
                }
            }
            if (atAll) {
                messageDetail.setAtAll(true);
            } else {
                messageDetail.setAtIds(atIdsForDetail);
            }
        } else if (MsgType.IMAGE.getValue() == detailMsgType) {
            detailText = JsonEntityUtils.getNotNullString(extJsonObj, "pic");
            messageDetail.setPicTip(JsonEntityUtils.getNotNullString(extJsonObj, "picTips"));
        } else if (MsgType.VOICE.getValue() == detailMsgType) {
            detailText = JsonEntityUtils.getNotNullString(extJsonObj, "sound");
            // The JSON holds seconds and MsgDetail wants milliseconds: 3 becomes 3000; a missing
            // key gives 0.
            messageDetail.setDuration(extJsonObj.getIntValue("duration") * 1000);// 秒转毫秒
        } else if (MsgType.FILE.getValue() == detailMsgType) {
            detailText = JsonEntityUtils.getNotNullString(extJsonObj, "fileUrl");
            messageDetail.setFileName(JsonEntityUtils.getNotNullString(extJsonObj, "fileName"));
            messageDetail.setFileSize(JsonEntityUtils.getNotNullString(extJsonObj, "fileSize"));
            messageDetail.setRealFileSize(extJsonObj.getLongValue("realFileSize"));
            messageDetail.setFileType(JsonEntityUtils.getNotNullString(extJsonObj, "fileType"));
        } else {
            detailText = JsonEntityUtils.getNotNullString(extJsonObj, "msgText");
        }
        messageDetail.setContent(detailText);
        messageDetail.setReceiveTime(contentMsg.getSendTime());
        // Only image details get a date title, built from the send time.
        if (MsgType.IMAGE.getValue() == detailMsgType) {
            messageDetail.setDateTitle(DateUtils.date2ShortStringByMonth2(new Date(messageDetail.getReceiveTime())));
        }

        // 自己发出的消息记录发送状态，收到的消息记录是否已读
        if (isOut) {
            messageDetail.setSendStatus(contentMsg.getAuditType());
            // 自己发出的信息都是已读状态
            messageDetail.setIsClick(1);
        } else {
            messageDetail.setSendStatus(0);
            // 用于记录当前消息是否是已读消息
            messageDetail.setIsClick(contentMsg.getAuditType());
        }
        return messageDetail;
    }

    /**
     * 根据msg_id集合查询数据库中已存在的msg_id
     */
    private List<String> getMsgIdsByIds(String ownerId, Set<String> msgIds) {
        // Returns the subset of the given ids that already have a row for this owner; an empty
        // owner or set gives null, which the caller treats as "none exist".
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(msgIds)) {
            return null;
        } else {
            String args = "(" + buildPlaceholders(msgIds.size()) + ")";
            String sql = FIND_MSG_ID + " WHERE owner_id = ? AND msg_id IN " + args;
            return query(sql, buildArgs(ownerId, msgIds), new MultiRowMapper<String>() {

                @Override
                public String mapRow(Cursor cursor, int rowNum) throws SQLException {
                    // Only msg_id is selected, so the mapper reads that single column.
                    return cursor.getString(cursor.getColumnIndex("msg_id"));
                }
            });
        }
    }

    /**
     * 获取会话里audit_type为0的最新一条消息
     */
    public ContentMsg getLastMsgByChatIdAndType(String ownerId, String chatId, int chatType) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(chatId)) {
            return null;
        }

        // Returns the newest row whose audit_type is 0, which convert reads as unread for received
        // messages and as send status 0 for outgoing ones. LIMIT 0,1 keeps the query to one row.
        SqlCreator sqlCreator = new SqlCreator(FIND_MSG, false);
        sqlCreator.and("owner_id = ?", ownerId, true);
        sqlCreator.and("chat_id = ?", chatId, true);
        sqlCreator.and("chat_type = ?", String.valueOf(chatType), true);
        sqlCreator.and("audit_type = ?", String.valueOf(0), true);
        sqlCreator.orderByDesc("send_time");
        sqlCreator.addExpression(" LIMIT 0,1", "", true);
        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new SSingleRowMapper());
    }

    /**
     * 批量增加或修改消息,先根据消息id进行查询数据库中是否存在消息
     */
    public void batchAddOrModifyMsgList(String ownerId, List<ContentMsg> contentMsgs) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(contentMsgs)) {
            return;
        } else {
            // batchList holds the values to insert, and map gives, per msg_id, a separate
            // ContentValues built from the same message for the update path. If two messages share
            // a msg_id, the later one replaces the earlier in map.
            List<String> allList = new ArrayList<>();
            List<ContentValues> batchList = new ArrayList<>();
            List<ContentValues> modifyList = new ArrayList<>();
            Map<String, ContentValues> map = new HashMap<>();
            for (ContentMsg contentMsg : contentMsgs) {
                if (contentMsg == null) {
                    continue;
                }
                String msgId = contentMsg.getMsgId();
                allList.add(msgId);
                map.put(msgId, contentMsg.toContentValues());
                batchList.add(contentMsg.toContentValues());
            }

            // One IN query checks all ids at once; when none exist, the whole batch is inserted
            // and the method returns early.
            List<String> modifyMsgIds = getMsgIdsByIds(ownerId, new HashSet<>(allList));
            if (Validators.isEmpty(modifyMsgIds)) {
                batchAddMsgList(batchList);
                return;
            }

            for (String modifyMsgId : modifyMsgIds) {
                if (Validators.isEmpty(modifyMsgId)) {
                    continue;
                }
                // Each existing id picks its ContentValues from map, so modifyList holds objects
                // equal in content to entries in batchList but not the same objects.
                modifyList.add(map.get(modifyMsgId));
            }

            // 修改时会移除msg_id和owner_id，需在此之前从新增列表中去掉
            batchList.removeAll(modifyList);
            batchModifyMsgList(ownerId, modifyList);

            allList.removeAll(modifyMsgIds);
            batchAddMsgList(batchList);
        }

    }

    /**
     * Inserts every ContentValues into content_msg without checking for existing ids; callers
     * wanting upsert behaviour go through batchAddOrModifyMsgList.
     */
    public void batchAddMsgList(List<ContentValues> contentValuesList) {
        if (Validators.isEmpty(contentValuesList)) {
            return;
        } else {
            insertBatch("content_msg", null, contentValuesList);
        }
    }

    /**
     * The given ContentValues are changed in place: msg_id and owner_id are removed from each, so
     * callers must not reuse them afterwards.
     */
    public void batchModifyMsgList(String ownerId, List<ContentValues> contentValuesList) {
        if (Validators.isEmpty(contentValuesList)) {
            return;
        }
        List<ContentValues> batchList = new ArrayList<>();
        List<String[]> whereArgs = new ArrayList<>();
        for (ContentValues contentValues : contentValuesList) {
            if (contentValues == null) {
                continue;
            }
            // msg_id is read before the removal so that each where pair (ownerId, msgId) lines up
            // by index with the values at the same position in batchList.
            String msgId = (String) contentValues.get("msg_id");
            // The owner comes from the argument, not from each ContentValues, so every update is
            // scoped to that owner.
            whereArgs.add(new String[] { ownerId, msgId });
            contentValues.remove("msg_id");
            contentValues.remove("owner_id");
            batchList.add(contentValues);
        }
        // Only null entries are skipped, so whereArgs is empty here only when every entry was
        // null, and no UPDATE is then issued.
        if (Validators.isEmpty(whereArgs)) {
            return;
        }
        updateBatch("content_msg", batchList, "owner_id = ? AND msg_id = ?", whereArgs);
    }

    /**
     * 增加消息
     */
    public boolean add(String ownerId, ContentMsg contentMsg) {
        if (Validators.isEmpty(ownerId) || contentMsg == null) {
            return false;
        } else {
            String msgId = contentMsg.getMsgId();
            // Existence is checked first, so a second add of the same msg_id for this owner
            // returns false without writing. An empty msg_id makes getMsgSingle return null, so
            // such a message is inserted.
            ContentMsg msg = getMsgSingle(ownerId, msgId);
            if (msg == null) {
                insert("content_msg", null, contentMsg.toContentValues());
                return true;
            } else {
                return false;
            }
        }
    }

    // 修改单条消息
    public void modifyMsg(String ownerId, String msgId, ContentValues cValues) {
        // Any empty key or an empty value set returns without issuing an UPDATE.
        if (Validators.isEmpty(msgId) || Validators.isEmpty(ownerId) || cValues == null || cValues.size() == 0) {
            return;
        }

        // Matches on owner and msg_id only, so the update applies whatever chat the message
        // belongs to.
        update("content_msg", cValues, "owner_id = ? AND msg_id = ?", new String[] { ownerId, msgId });
    }
}
