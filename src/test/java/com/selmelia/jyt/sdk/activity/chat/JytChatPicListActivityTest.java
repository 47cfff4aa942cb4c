/*
 * Receives two pictures and a text, then waits until all three are stored. It opens the search
 * screen directly from an intent carrying the peer's chat id and type, and follows its picture
 * entry to the picture list. The grid's contents are then checked.
 */
package com.selmelia.jyt.sdk.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.jyt.sdk.JytTestSupport;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.MsgDetail;

import android.app.Activity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Pictures received in a chat show in its picture grid under their month title. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JytChatPicListActivityTest {
    private JytTestSupport support;

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void receivedPicturesInGrid() throws Exception {
        support = new JytTestSupport();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String me = support.login(host, "1", "张三");
        String peer = support.chat.userOfApp("2").jytId;
        support.chat.sendChat(peer, 1, me, 2, "{\"msgType\":2,\"pic\":\"http://127.0.0.1/a.jpg\"}");
        support.chat.sendChat(peer, 1, me, 2, "{\"msgType\":2,\"pic\":\"http://127.0.0.1/b.jpg\"}");
        support.chat.sendChat(peer, 1, me, 1, "{\"msgType\":1,\"msgText\":\"看图\"}");
        JytTestSupport.waitFor(() -> {
            // The stored messages are polled because the pushes arrive asynchronously; the query
            // may return null before any message is saved.
            List<MsgDetail> l = DBManager.getMsgDao().getChatMsg(me, peer, 1, 1, 20);
            return l != null && l.size() == 3;
        });

        // The search screen is built from a plain intent, which skips the chat screen; chatType 1
        // matches the type these messages were sent with.
        Intent intent = new Intent(host, JytChatSearchActivity.class).putExtra("chatId", peer).putExtra("chatType", 1);
        JytChatSearchActivity search = Robolectric.buildActivity(JytChatSearchActivity.class, intent).setup().get();
        search.findViewById(R.id.searchPicLayout).performClick();
        // The picture list is built from the intent the search screen started, so it gets the chat
        // id that search passed on.
        JytChatPicListActivity pics = Robolectric.buildActivity(JytChatPicListActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        RecyclerView grid = pics.findViewById(R.id.recyclerView);
        // Three items for two pictures: the count includes the month title row.
        assertEquals(3, grid.getAdapter().getItemCount());
        // Position 0 is expected to have view type 0, the row ahead of the pictures.
        assertEquals(0, grid.getAdapter().getItemViewType(0));
    }
}
