/*
 * Shows the chat records around a message found by search. The found message arrives as a
 * Serializable extra, and its receive time splits two message-dao queries: one page for the part
 * above it and one page from that time onward. The two parts are joined into one list, shown
 * through ChatSearchAdapter and scrolled to where the second part begins. The search word is
 * carried over to the stored copy of the found message so the adapter can highlight it.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.adapter.chat.ChatSearchAdapter;
import com.selmelia.jyt.sdk.common.Constants;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat records around a found message ("highLightMsg" of the chat "toId"): a page of the
 * messages before it, then it (highlighted with the search word) and the ones after it.
 */
public class JytChatHistoryActivity extends BaseActivity implements ChatSearchAdapter.ItemCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_ac_chat_history);
        String chatId = getIntent().getStringExtra("toId");
        int chatType = getIntent().getIntExtra("chatType", ChatTypeEnum.SINGLE.getValue());
        MsgDetail highLight = (MsgDetail) getIntent().getSerializableExtra("highLightMsg");
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("chatName"));
        findViewById(R.id.returnBtn).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        // Without a chat id or a found message there is nothing to centre on, so the screen closes
        // before any query.
        if (chatId == null || highLight == null) {
            finish();
            return;
        }
        String owner = JytUserHelper.curJytId;
        long time = highLight.getReceiveTime();
        List<MsgDetail> list = new ArrayList<>();
        // The flags (true, false) select the page shown above the found message.
        List<MsgDetail> before = DBManager.getMsgDao().getSearchMsgList(owner, chatId, chatType, Constants.JYT_CHAT_PAGE_SIZE, time, true, false);
        if (before != null) {
            list.addAll(before);
        }
        // Size of the upper part, which is also the index of the first row of the lower part; e.g.
        // 20 earlier rows put that row at index 20.
        int position = list.size();
        // The flags (false, true) select the page from the found message's time onward.
        List<MsgDetail> after = DBManager.getMsgDao().getSearchMsgList(owner, chatId, chatType, Constants.JYT_CHAT_PAGE_SIZE, time, false, true);
        if (after != null) {
            for (MsgDetail detail : after) {
                // Rows read from the database carry no search word, so it is copied from the
                // intent's copy onto the row with the same msgId.
                if (detail.getMsgId().equals(highLight.getMsgId())) {
                    detail.setHighlightText(highLight.getHighlightText());
                }
            }
            list.addAll(after);
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ChatSearchAdapter(this, list, this));
        // Scrolls to the first row of the lower part, computed above.
        recyclerView.scrollToPosition(position);
    }

    @Override
    public void onItemClick(int position, MsgDetail msgDetail) {
        // A tapped picture or file message is handed to ChatHelper to open.
        ChatHelper.openPicOrFile(this, msgDetail);
    }
}
