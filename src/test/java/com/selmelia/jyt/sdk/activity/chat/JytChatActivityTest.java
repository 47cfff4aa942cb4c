/*
 * Runs one scenario end to end on a single backend. It signs in, opens the chat with the intent
 * that ChatHelper starts, and sends a text. The server then pushes a reply, a picture and a file,
 * and each bound row is checked. An unread line is kept across pause and resume, and finally the
 * conversation is counted in the chat list. Each step waits on the adapter count or the database,
 * since delivery arrives through the looper.
 */
package com.selmelia.jyt.sdk.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.jyt.sdk.JytTestSupport;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.helper.ChatHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A single chat opened the way a push tap opens it; one text sent, the reply, a picture and a file received, the conversation listed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JytChatActivityTest {
    private JytTestSupport support;

    @After
    public void tearDown() {
        // Closes the socket and backend so the next test starts its own.
        support.stop();
    }

    @Test
    public void sendAndReceive() throws Exception {
        support = new JytTestSupport();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String me = support.login(host, "1", "张三");
        // The peer is the chat id the server assigned to app user "2".
        String peer = support.chat.userOfApp("2").jytId;

        ChatHelper.jumpSingleChatByJytId(host, me, peer, "李四", "");
        // The intent ChatHelper started is caught and used to build the chat screen, so the screen
        // gets exactly the extras the helper set.
        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityController<JytChatActivity> window = Robolectric.buildActivity(JytChatActivity.class, started).setup();
        JytChatActivity chat = window.get();
        ((EditText) chat.findViewById(R.id.inputEt)).setText("你好");
        chat.findViewById(R.id.sendBtn).performClick();
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        JytTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);

        // The type number is passed both as an argument and as msgType inside the JSON, and the
        // two match in every call here.
        support.chat.sendChat(peer, 1, me, 1, "{\"msgType\":1,\"msgText\":\"收到\"}");
        JytTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The server's history holds both the sent line and the reply.
        assertEquals(2, support.chat.history.size());

        // a picture shows as a picture and opens in the picture viewer; a file shows its name and opens its address
        support.chat.sendChat(peer, 1, me, 2, "{\"msgType\":2,\"pic\":\"http://127.0.0.1/a.jpg\"}");
        JytTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // One holder is created and bound first to row 2 and then to row 3.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 2);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.picIv).getVisibility());
        row.itemView.performClick();
        // A picture click starts a viewer whose FilePath extra is the picture URL.
        assertEquals("http://127.0.0.1/a.jpg", shadowOf(chat).getNextStartedActivity().getStringExtra("FilePath"));
        support.chat.sendChat(peer, 1, me, 4, "{\"msgType\":4,\"fileUrl\":\"http://127.0.0.1/b.pdf\",\"fileName\":\"讲义.pdf\"}");
        JytTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 4);
        list.getAdapter().bindViewHolder(row, 3);
        assertEquals("讲义.pdf", ((TextView) row.itemView.findViewById(R.id.contentTv)).getText().toString());
        row.itemView.performClick();
        // A file click starts an intent whose data is the file URL.
        assertEquals("http://127.0.0.1/b.pdf", shadowOf(chat).getNextStartedActivity().getDataString());

        // a line that comes while the search screen covers the chat stays unread until the chat is back
        chat.findViewById(R.id.searchBtn).performClick();
        // Pausing the chat, as the search screen would, is what the unread check below relies on.
        window.pause();
        support.chat.sendChat(peer, 1, me, 1, "{\"msgType\":1,\"msgText\":\"在吗\"}");
        // The unread count is read from the database because the list does not change while the
        // chat is paused.
        JytTestSupport.waitFor(() -> DBManager.getChatCategoryDao().getChatCategory(me, peer, "jytSingleChat").getUnReadNum() == 1);
        assertEquals(4, list.getAdapter().getItemCount());
        window.resume();
        // Checked right after resume with no waiting, so the pending line and the unread reset are
        // applied during resume itself.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(0, DBManager.getChatCategoryDao().getChatCategory(me, peer, "jytSingleChat").getUnReadNum());

        ChatHelper.jumpMessagePage(host, 5, 105, "聊天");
        JytChatListActivity chats = Robolectric.buildActivity(JytChatListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ListView conversations = chats.findViewById(R.id.listView);
        JytTestSupport.waitFor(() -> conversations.getAdapter() != null);
        // The list's header views are subtracted, leaving exactly the one conversation with the
        // peer.
        assertEquals(1, conversations.getAdapter().getCount() - conversations.getHeaderViewsCount());
    }
}
