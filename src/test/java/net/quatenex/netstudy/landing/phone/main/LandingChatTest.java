/*
 * Runs LandingActivity against a backend and the chat server the backend holds, and checks what
 * the screen does with chat traffic. The cases are a second login of the same jyt id from another
 * socket, incoming single and group lines, and taps on the notifications they raise. startSignedIn
 * sets the SDK's open-API URL and notification icon before building the activity. It then waits
 * until both the SDK's socket flag and LoginUtil's socket-init flag are true, and reads the chat
 * server from the backend's state map. tearDown undoes the activity and the URL after each test.
 */
package net.quatenex.netstudy.landing.phone.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import com.selmelia.jyt.sdk.activity.chat.JytChatActivity;
import com.selmelia.jyt.sdk.helper.SocketHelper;
import com.selmelia.jyt.sdk.utils.NotificationUtils;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import net.quatenex.netstudy.landing.base.db.greendao.message.MessageDaoUtil;
import net.quatenex.netstudy.landing.base.utils.LoginUtil;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.landing.phone.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;
import stubs.chat.ChatServer;

/** The main screen keeps the chat socket of the signed-in user, counts unread chat, handles a kick-out and a push tap. */
@RunWith(RobolectricTestRunner.class)
public class LandingChatTest {
    /**
     * Set by startSignedIn and replaced in the cold-start test. tearDown pauses, stops and
     * destroys whichever controller is current, and every test here calls startSignedIn first.
     */
    private ActivityController<LandingActivity> controller;
    /**
     * userId and chat are filled by signInWithPeer for the push tests; kickOutSignsOut uses locals
     * instead.
     */
    private String userId;
    private ChatServer chat;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // The URL lives in the object that getInstance returns, so it is cleared here to keep the
        // next test from reaching this test's backend.
        JytEnvConfigs.getInstance().setOpenApiUrl(null);
    }

    private ChatServer startSignedIn(BackendServer s, String userId) throws Exception {
        JytEnvConfigs.getInstance().setOpenApiUrl(s.baseUrl());
        JytEnvConfigs.getInstance().setNotificationIcon(R.mipmap.jyt_img_list_user_default);
        // The URL and icon are set before setup() builds and starts the activity.
        controller = Robolectric.buildActivity(LandingActivity.class).setup();
        PhoneTestSupport.await(() -> SocketHelper.isSocketConnected && LoginUtil.isSocketInit());
        // The backend keeps the chat server in its state map under "chat". The cast assumes that
        // entry exists once the socket is up.
        return (ChatServer) s.state.data.get("chat");
    }

    @Test
    public void kickOutSignsOut() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        String userId = String.valueOf(PhoneTestSupport.login(s).userId);
        ChatServer chat = startSignedIn(s, userId);

        try (Socket other = new Socket("127.0.0.1", Integer.parseInt(chat.address().split(":")[1]))) {
            OutputStream out = other.getOutputStream();
            out.write(("{\"cmd\":\"login\",\"jytId\":\"j" + userId + "\",\"name\":\"pad\"}\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            TextView tip = PhoneTestSupport.await(LandingChatTest::kickOutTip);
            assertEquals("您的账号在其他地方登录，请确保账号安全！", tip.getText().toString());
        }
        // Once the tip is up, the session must be gone.
        assertFalse(LoginUtil.isLogin());
    }

    /**
     * Scans every dialog shown so far and returns the tv_kick_out view of the first one still
     * showing. It returns null so the caller keeps waiting.
     */
    private static TextView kickOutTip() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_kick_out) != null) {
                return d.findViewById(R.id.tv_kick_out);
            }
        }
        return null;
    }

    /** signs a user in (userId) with the main screen up and its chat server (chat); returns a peer's jyt id */
    private String signInWithPeer() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        userId = String.valueOf(PhoneTestSupport.login(s).userId);
        chat = startSignedIn(s, userId);
        // The peer is registered on the chat server under the app id "peer" plus the user id. Its
        // jytId is the sender of the lines the tests push.
        return chat.userOfApp("peer" + userId).jytId;
    }

    @Test
    public void pushTapOpensChat() throws Exception {
        String peer = signInWithPeer();
        NotificationManager manager = notificationManager();
        int before = shadowOf(manager).getAllNotifications().size();

        // One group line (type 2, to a group holding the peer and this user), then two single
        // lines (type 1, to "j" plus userId). The chat row's unread count asserted below is 1 + 2
        // = 3.
        chat.sendChat(peer, 2, chat.addGroup("一班", peer, "j" + userId).groupId, 1, "{\"msgType\":1,\"msgText\":\"大家好\"}");
        Thread.sleep(5);
        chat.sendChat(peer, 1, "j" + userId, 1, "{\"msgType\":1,\"msgText\":\"老师好\"}");
        chat.sendChat(peer, 1, "j" + userId, 1, "{\"msgType\":1,\"msgText\":\"在吗\"}");
        // Index before is the first notification this test added. It must carry the last single
        // line sent.
        PhoneTestSupport.await(() -> shadowOf(manager).getAllNotifications().size() > before
                && "在吗".equals(shadowOf(shadowOf(manager).getAllNotifications().get(before)).getContentText()));
        // the message centre's chat row (channel 105) counts every line and shows the newest, before the centre was ever opened
        PhoneTestSupport.await(() -> MessageDaoUtil.getMessage(userId, 105L) != null && MessageDaoUtil.getMessage(userId, 105L).getUnreadNum() == 3);
        assertEquals("在吗", MessageDaoUtil.getMessage(userId, 105L).getContent());
        Notification n = shadowOf(manager).getAllNotifications().get(before);
        // The notification's saved content intent is delivered to the running activity as a new
        // intent, standing for the user's tap. The activity must then start JytChatActivity with
        // the peer as chatId.
        controller.newIntent(shadowOf(n.contentIntent).getSavedIntent());

        Intent chatPage = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(JytChatActivity.class.getName(), chatPage.getComponent().getClassName());
        assertEquals(peer, chatPage.getStringExtra("chatId"));
        // reading the single chat lowers the row at once to the group line left unread
        Robolectric.buildActivity(JytChatActivity.class, chatPage).setup();
        // Three unread lines minus the two single lines just read leaves 1.
        assertEquals(1, MessageDaoUtil.getMessage(userId, 105L).getUnreadNum());
    }

    /**
     * The SDK's NotificationManager sits in a private static field. field.get(null) reads it,
     * which works only for a static field, so the shadow's list of posted notifications can be
     * inspected.
     */
    private static NotificationManager notificationManager() throws Exception {
        Field field = NotificationUtils.class.getDeclaredField("notificationMgr");
        field.setAccessible(true);
        return (NotificationManager) field.get(null);
    }

    @Test
    public void pushTapOfGroupNamedWithAmpersandOpensChat() throws Exception {
        String peer = signInWithPeer();
        NotificationManager manager = notificationManager();
        int before = shadowOf(manager).getAllNotifications().size();

        // A group name containing '&' must reach the chat page unchanged as chatName.
        String group = chat.addGroup("一班&二班", peer, "j" + userId).groupId;
        chat.sendChat(peer, 2, group, 1, "{\"msgType\":1,\"msgText\":\"大家好\"}");
        PhoneTestSupport.await(() -> shadowOf(manager).getAllNotifications().size() > before);
        controller.newIntent(shadowOf(shadowOf(manager).getAllNotifications().get(before).contentIntent).getSavedIntent());

        Intent chatPage = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(JytChatActivity.class.getName(), chatPage.getComponent().getClassName());
        assertEquals(group, chatPage.getStringExtra("chatId"));
        assertEquals("一班&二班", chatPage.getStringExtra("chatName"));
    }

    @Test
    public void pushTappedWhileAppClosedOpensChat() throws Exception {
        String peer = signInWithPeer();
        NotificationManager manager = notificationManager();
        int before = shadowOf(manager).getAllNotifications().size();

        chat.sendChat(peer, 1, "j" + userId, 1, "{\"msgType\":1,\"msgText\":\"在吗\"}");
        PhoneTestSupport.await(() -> shadowOf(manager).getAllNotifications().size() > before);
        // The tap intent is taken before the activity is destroyed, then used as the launch intent
        // of a fresh LandingActivity.
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(before).contentIntent).getSavedIntent();
        // the app is closed, then the notification's tap starts the main screen cold
        controller.pause().stop().destroy();
        // The new controller replaces the field, so tearDown tears down this one; the first was
        // destroyed on the line above.
        controller = Robolectric.buildActivity(LandingActivity.class, tap).setup();

        // the chat page is among the pages the tap started
        Intent chatPage = PhoneTestSupport.await(() -> {
            // Each poll pops one started intent and skips any with no component or another class,
            // so other pages started by the cold start are passed over.
            Intent started = shadowOf(controller.get()).getNextStartedActivity();
            return started != null && started.getComponent() != null
                    && JytChatActivity.class.getName().equals(started.getComponent().getClassName()) ? started : null;
        });
        assertEquals(peer, chatPage.getStringExtra("chatId"));
    }
}
