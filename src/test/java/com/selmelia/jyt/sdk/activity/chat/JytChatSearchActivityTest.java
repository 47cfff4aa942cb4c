/*
 * Stores a text and a picture from the peer and opens the chat the way ChatHelper does. From the
 * chat's search button it reaches the search screen and types a query that matches only the text.
 * It opens that result's history and checks that the picture there shows and opens.
 */
package com.selmelia.jyt.sdk.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.jyt.sdk.JytTestSupport;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.helper.ChatHelper;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The conversation's search finds a received text and opens the records around it, where a picture opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JytChatSearchActivityTest {
    private JytTestSupport support;

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void searchOpensHistory() throws Exception {
        support = new JytTestSupport();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String me = support.login(host, "1", "张三");
        String peer = support.chat.userOfApp("2").jytId;
        support.chat.sendChat(peer, 1, me, 1, "{\"msgType\":1,\"msgText\":\"明天见\"}");
        support.chat.sendChat(peer, 1, me, 2, "{\"msgType\":2,\"pic\":\"http://127.0.0.1/a.jpg\"}");
        // Waits until both messages are stored, because search and history read them from the
        // database.
        JytTestSupport.waitFor(() -> {
            List<MsgDetail> l = DBManager.getMsgDao().getChatMsg(me, peer, 1, 1, 20);
            return l != null && l.size() == 2;
        });

        ChatHelper.jumpSingleChatByJytId(host, me, peer, "李四", "");
        JytChatActivity chat = Robolectric.buildActivity(JytChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        chat.findViewById(R.id.searchBtn).performClick();
        JytChatSearchActivity search = Robolectric.buildActivity(JytChatSearchActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.searchEdText)).setText("明天");
        RecyclerView results = search.findViewById(R.id.recycleView);
        // Only the text matches; the picture is not a search hit.
        assertEquals(1, results.getAdapter().getItemCount());

        RecyclerView.ViewHolder row = results.getAdapter().createViewHolder(results, 0);
        results.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        // The result click starts the history screen; the matched message is passed in the
        // highLightMsg extra.
        Intent history = shadowOf(search).getNextStartedActivity();
        // The highlight text carried with the message equals the query.
        assertEquals("明天", ((MsgDetail) history.getSerializableExtra("highLightMsg")).getHighlightText());
        JytChatHistoryActivity records = Robolectric.buildActivity(JytChatHistoryActivity.class, history).setup().get();
        RecyclerView around = records.findViewById(R.id.recyclerView);
        // The history shows both stored messages, in the order they were sent, so the picture is
        // at position 1.
        assertEquals(2, around.getAdapter().getItemCount());
        // the picture among the records shows as a picture and opens in the picture viewer
        RecyclerView.ViewHolder pic = around.getAdapter().createViewHolder(around, 0);
        around.getAdapter().bindViewHolder(pic, 1);
        assertEquals(View.VISIBLE, pic.itemView.findViewById(R.id.picIv).getVisibility());
        pic.itemView.performClick();
        // The history's picture opens the viewer with the picture URL in FilePath, as in the chat
        // screen.
        assertEquals("http://127.0.0.1/a.jpg", shadowOf(records).getNextStartedActivity().getStringExtra("FilePath"));
    }
}
