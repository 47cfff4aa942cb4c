/*
 * Shows one conversation and sends text into it. The chat's identity comes from intent extras, and
 * the latest page of stored messages is loaded from the local database into msgList, which a
 * ChatSearchAdapter displays. While resumed, the screen publishes its chatId in
 * ChatHelper.openChatId and listens for CHAT_CATEGORY_REFRESH; a broadcast for this chat reloads
 * the page. Loading also zeroes the conversation's unread count, pushes the new chat-channel total
 * to the channel count callback and broadcasts a refresh. A successful send stores the message,
 * rewrites the conversation's chat-list row and broadcasts with needOrder so the list re-sorts.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.adapter.chat.ChatSearchAdapter;
import com.selmelia.jyt.sdk.common.Constants;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.ChatCategory;
import com.selmelia.jyt.sdk.entity.ContentChannel;
import com.selmelia.jyt.sdk.entity.ContentMsg;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.helper.CallbackHelper;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.helper.SocketHelper;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.ReceiverUtils;
import com.selmelia.jyt.tool.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A single or group conversation ("chatId", "chatType", "chatName", "chatAvatar"): the latest
 * stored messages, a text box to send, and the search of the chat records. Messages arriving on
 * the socket show at once; opening the conversation clears its unread count.
 */
public class JytChatActivity extends BaseActivity implements ChatSearchAdapter.ItemCallback {
    private String chatId;
    private int chatType;
    private String chatName;
    private String chatAvatar;
    private RecyclerView recyclerView;
    private EditText inputEt;
    /**
     * Refilled in place by loadMessages (clear, then addAll) rather than replaced, and the adapter
     * is notified after each refill.
     */
    private final List<MsgDetail> msgList = new ArrayList<>();
    private ChatSearchAdapter adapter;
    /**
     * Created once in onCreate but registered only between onResume and onPause.
     */
    private BroadcastReceiver refreshReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_ac_chat);
        chatId = getIntent().getStringExtra("chatId");
        // A missing extra falls back to a single chat.
        chatType = getIntent().getIntExtra("chatType", ChatTypeEnum.SINGLE.getValue());
        chatName = getIntent().getStringExtra("chatName");
        chatAvatar = getIntent().getStringExtra("chatAvatar");
        ((TextView) findViewById(R.id.title)).setText(chatName);
        findViewById(R.id.returnBtn).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        findViewById(R.id.searchBtn).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(JytChatActivity.this, JytChatSearchActivity.class);
                intent.putExtra("chatId", chatId);
                intent.putExtra("chatType", chatType);
                intent.putExtra("chatAvatar", chatAvatar);
                intent.putExtra("chatName", chatName);
                startActivity(intent);
            }
        });
        inputEt = (EditText) findViewById(R.id.inputEt);
        findViewById(R.id.sendBtn).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                send();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChatSearchAdapter(this, msgList, this);
        recyclerView.setAdapter(adapter);
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts for other conversations are ignored; only one naming this chatId
                // reloads the page.
                if (chatId.equals(intent.getStringExtra("chatId"))) {
                    loadMessages();
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Other code that reads ChatHelper.openChatId sees this chat only between onResume and
        // onPause, when it is reset to null.
        ChatHelper.openChatId = chatId;
        // lines are taken in (and marked read) only while the chat is on screen
        ReceiverUtils.registerReceiver(this, refreshReceiver, Constants.CHAT_CATEGORY_REFRESH);
        // Reloads on every resume, because the receiver was unregistered while paused and any
        // lines that arrived then have not been shown.
        loadMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChatHelper.openChatId = null;
        ReceiverUtils.unregisterReceiver(this, refreshReceiver);
    }

    /**
     * The chat_category key for this conversation: "groupChat" for groups and "jytSingleChat" for
     * any other type, matching the "groupChat" test in ChatListAdapter.
     */
    private String tagCode() {
        return chatType == ChatTypeEnum.GROUP.getValue() ? "groupChat" : "jytSingleChat";
    }

    /** Shows the latest page of stored messages and marks the conversation read. */
    private void loadMessages() {
        msgList.clear();
        // Reads page 1 with JYT_CHAT_PAGE_SIZE rows; a null result leaves the list empty.
        List<MsgDetail> list = DBManager.getMsgDao().getChatMsg(JytUserHelper.curJytId, chatId, chatType, 1, Constants.JYT_CHAT_PAGE_SIZE);
        if (list != null) {
            msgList.addAll(list);
        }
        adapter.notifyDataSetChanged();
        if (!msgList.isEmpty()) {
            // Scrolls to the last row, e.g. index 19 when 20 messages were loaded.
            recyclerView.scrollToPosition(msgList.size() - 1);
        }
        ChatCategory category = DBManager.getChatCategoryDao().getChatCategory(JytUserHelper.curJytId, chatId, tagCode());
        // Write-back only happens when there is something to clear; if this method runs again
        // after its own broadcast, the count is already 0 and the block is skipped.
        if (category != null && category.getUnReadNum() > 0) {
            category.setUnReadNum(0);
            // Saved before the total is read below, so the total already counts this chat as 0;
            // e.g. 3 unread here and 2 elsewhere give a total of 2.
            DBManager.getChatCategoryDao().save(JytUserHelper.curJytId, category);
            ChatHelper.clearUnread(this, chatId, chatType);
            // the message centre's chat row drops to what the other conversations still hold
            ContentChannel chatChannel = DBManager.getChannelDao().getChannelByCode(JytUserHelper.curJytId, SocketHelper.CHAT_CHANNEL_CODE);
            if (chatChannel != null && CallbackHelper.sChannelCountCallback != null) {
                CallbackHelper.sChannelCountCallback.setChannelCount(chatChannel.getChannelId(),
                        DBManager.getChatCategoryDao().getUnreadTotal(JytUserHelper.curJytId), 0, null, true);
            }
            Intent refresh = new Intent(Constants.CHAT_CATEGORY_REFRESH);
            refresh.putExtra("tagCode", tagCode());
            refresh.putExtra("chatId", chatId);
            // No "needOrder" extra, because the last-message time has not changed.
            sendBroadcast(refresh);
        }
    }

    private void send() {
        // Trimmed first, so input that is only whitespace counts as empty and sends nothing.
        final String text = inputEt.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        ChatHelper.sendTextMsg(this, chatId, chatType, text, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                // The box is cleared only on success; after a failure the typed text stays for a
                // retry.
                inputEt.setText("");
                ContentMsg msg = (ContentMsg) results.getObject();
                DBManager.getMsgDao().add(JytUserHelper.curJytId, msg);
                ChatCategory category = DBManager.getChatCategoryDao().getChatCategory(JytUserHelper.curJytId, chatId, tagCode());
                // The first message in a conversation creates its row from the name and avatar
                // passed in the intent.
                if (category == null) {
                    category = new ChatCategory();
                    category.setId(chatId);
                    category.setTagCode(tagCode());
                    category.setName(chatName);
                    category.setAvatar(chatAvatar);
                }
                // The row takes the sent text and the message's send time; its unread count is
                // kept as stored.
                category.setContent(text);
                category.setTime(msg.getSendTime());
                DBManager.getChatCategoryDao().save(JytUserHelper.curJytId, category);
                Intent refresh = new Intent(Constants.CHAT_CATEGORY_REFRESH);
                refresh.putExtra("tagCode", tagCode());
                refresh.putExtra("chatId", chatId);
                // needOrder is set because the last-message time moved, so the chat list must
                // re-sort this row.
                refresh.putExtra("needOrder", true);
                sendBroadcast(refresh);
            }

            @Override
            public void onFailed(Results results) {
                ToastUtils.displayTextShort(0, "发送失败：" + results.getMessage());
            }
        });
    }

    @Override
    public void onItemClick(int position, MsgDetail msgDetail) {
        // A tapped picture or file message is handed to ChatHelper to open.
        ChatHelper.openPicOrFile(this, msgDetail);
    }
}
