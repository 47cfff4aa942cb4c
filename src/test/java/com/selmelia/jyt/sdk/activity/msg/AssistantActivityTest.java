/*
 * Runs one notice from socket to host page: the test logs a user in on a plain activity, has the
 * chat side of JytTestSupport publish a notice, waits until the message DAO stores it, opens the
 * message page through ChatHelper and clicks its only row. The link from that click reaches
 * CallbackHelper.sMsgCallback, a static hook the test points at a list and resets in tearDown.
 */
package com.selmelia.jyt.sdk.activity.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.selmelia.jyt.sdk.JytTestSupport;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.helper.CallbackHelper;
import com.selmelia.jyt.sdk.helper.ChatHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A channel notice arrives on the socket, shows in its channel and hands its link to the host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AssistantActivityTest {
    private JytTestSupport support;

    @After
    public void tearDown() {
        // The hook is static, so leaving it set would carry this test's collector into later
        // tests.
        CallbackHelper.sMsgCallback = null;
        support.stop();
    }

    @Test
    public void noticeShowsAndOpensLink() throws Exception {
        support = new JytTestSupport();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String me = support.login(host, "1", "张三");
        List<String> links = new CopyOnWriteArrayList<>();
        CallbackHelper.sMsgCallback = links::add;

        support.chat.publishNotice(me, 101, "明天上课", Map.of("openType", "webview", "linkUrl", "/h5/notice/1"));
        // Delivery is asynchronous; opening the page before the DAO has the row would show an
        // empty list.
        JytTestSupport.waitFor(() -> DBManager.getMsgDao().getChatMsg(me, "101", 3, 1, 20) != null);

        ChatHelper.jumpMessagePage(host, 1, 101, "系统通知");
        // jumpMessagePage only records a start intent on the host's shadow, so the page is built
        // from that intent here.
        AssistantActivity page = Robolectric.buildActivity(AssistantActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = page.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(links.get(0).contains("/h5/notice/1"));
    }
}
