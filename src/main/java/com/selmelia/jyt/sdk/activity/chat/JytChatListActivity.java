/*
 * Hosts a ChatListLayout for the channel id from the intent (0 when absent) and wires the layout's
 * refresh broadcasts back into its own notifyDataSetChanged. Setup order in onCreate is: register
 * the receiver, load local data, then draw the list. The receiver stays registered until
 * onDestroy, so this list keeps updating while other screens, such as an open conversation, are in
 * front of it.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.view.ChatListLayout;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;

/**
 * The chat channel of the message centre: the list of conversations (ChatListLayout) of the
 * channel given as "channelId", refreshed while it is open.
 */
public class JytChatListActivity extends BaseActivity {
    private ChatListLayout chatListLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_ac_chat_list);
        RelativeLayout returnBtn = (RelativeLayout) findViewById(R.id.returnBtn);
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("聊天");
        chatListLayout = (ChatListLayout) findViewById(R.id.chatListLayout);
        chatListLayout.setChannelId(getIntent().getLongExtra("channelId", 0));
        chatListLayout.setRefreshListener(new ChatListLayout.CategoryRefreshListener() {
            @Override
            public void onReceive(String tagCode, String chatId, boolean needOrder) {
                // Each broadcast's tag code, chat id and needOrder flag pass straight to the
                // layout, which updates that row.
                chatListLayout.notifyDataSetChanged(tagCode, chatId, needOrder);
            }
        });
        // Registered before the local data is loaded, so a refresh sent during loading is not
        // lost.
        chatListLayout.registerReceiver();
        chatListLayout.getLocalData();
        chatListLayout.refreshListView();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registerReceiver call in onCreate.
        chatListLayout.unregisterReceiver();
        super.onDestroy();
    }
}
