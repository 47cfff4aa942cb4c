/*
 * Opens the chat list and has the server mark the user's PC client online, which adds a header
 * row. It waits until the phone's mute setting is cached and opens the PC settings from that row.
 * It then mutes the phone and confirms a channel notice raises no notification. Last it signs the
 * PC out, and the screen finishes once the server confirms.
 */
package com.selmelia.jyt.sdk.activity.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;

import com.selmelia.jyt.sdk.JytTestSupport;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.tool.model.NoticeDB;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** With the PC client signed in, the chat list's PC row opens the settings; the phone mutes itself, signs the PC out and the screen closes when the server confirms. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JytPcSettingActivityTest {
    private JytTestSupport support;

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void muteAndLogoutPc() throws Exception {
        support = new JytTestSupport();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String me = support.login(host, "1", "张三");
        ChatHelper.jumpMessagePage(host, 5, 105, "聊天");
        JytChatListActivity chats = Robolectric.buildActivity(JytChatListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ListView conversations = chats.findViewById(R.id.listView);
        // The adapter is set asynchronously, so the test waits for it before checking headers.
        JytTestSupport.waitFor(() -> conversations.getAdapter() != null);
        support.chat.setPcOnline(me, true);
        // One header view appears once the server reports the PC online.
        JytTestSupport.waitFor(() -> conversations.getHeaderViewsCount() == 1);
        // the row asks the phone's mute setting; the settings screen then takes it from the cache
        JytTestSupport.waitFor(() -> new NoticeDB(host, me).getIntValue("silentMode", -1) == 0);
        // Position 0 is the header view, and its view is clicked to start the settings screen.
        conversations.getAdapter().getView(0, null, conversations).performClick();
        JytPcSettingActivity page = Robolectric.buildActivity(JytPcSettingActivity.class, shadowOf(chats).getNextStartedActivity()).setup().get();

        page.findViewById(R.id.phoneMuteLl).performClick();
        // Both actions on this screen wait for a confirmation dialog; the positive button carries
        // them out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The server's record for the user shows when the mute request has gone through (1 means
        // muted).
        JytTestSupport.waitFor(() -> support.chat.users.get(me).silentMode == 1);
        // muted: a channel notice is stored, but raises no notification
        support.chat.publishNotice(me, 101, "明天上课", null);
        // The notice is stored under channel 101, so delivery has happened before the notification
        // check.
        JytTestSupport.waitFor(() -> DBManager.getMsgDao().getChatMsg(me, "101", 3, 1, 20) != null);
        assertTrue(shadowOf((NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        page.findViewById(R.id.logoutPcBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Finishing the screen is the sign that the server confirmed the sign-out.
        JytTestSupport.waitFor(page::isFinishing);
        assertFalse(support.chat.users.get(me).pcOnline);
    }
}
