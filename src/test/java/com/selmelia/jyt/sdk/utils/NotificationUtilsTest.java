/*
 * Checks the notification path end to end: after a login, JytTestSupport's chat side sends a text
 * message from a second app user, and the test watches the NotificationManager that
 * NotificationUtils keeps in a private static field. Counting notifications beforehand and waiting
 * for the count to grow isolates the one this message raised, whose content intent must open an
 * ldkt_push URI naming the sender.
 */
package com.selmelia.jyt.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.net.Uri;

import com.selmelia.jyt.sdk.JytTestSupport;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A chat message received outside its conversation raises a notification whose tap carries the chat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NotificationUtilsTest {
    private JytTestSupport support;

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void messageRaisesNotification() throws Exception {
        support = new JytTestSupport();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String me = support.login(host, "1", "张三");
        String peer = support.chat.userOfApp("2").jytId;
        // Read by reflection because the field is private; field.get(null) works only because the
        // field is static.
        Field field = NotificationUtils.class.getDeclaredField("notificationMgr");
        field.setAccessible(true);
        NotificationManager manager = (NotificationManager) field.get(null);
        int before = shadowOf(manager).getAllNotifications().size();

        support.chat.sendChat(peer, 1, me, 1, "{\"msgType\":1,\"msgText\":\"在吗\"}");
        JytTestSupport.waitFor(() -> shadowOf(manager).getAllNotifications().size() > before);

        // Index before is the first notification added after the count was taken.
        Notification n = shadowOf(manager).getAllNotifications().get(before);
        Uri data = shadowOf(n.contentIntent).getSavedIntent().getData();
        assertEquals("ldkt_push", data.getScheme());
        assertTrue(data.getQueryParameter("pushNoticeParamJson").contains("\"sendObjId\":\"" + peer + "\""));
    }
}
