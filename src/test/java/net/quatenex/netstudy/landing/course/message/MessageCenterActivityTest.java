/*
 * Checks the message centre against a local test server. The test logs a user in, points the chat
 * SDK's open API at that server, and waits until the SDK has resolved the user's chat id. It
 * stores one notice with three unread messages for channel 101, then opens the message centre and
 * waits for its list. It checks the first row's name and unread count and taps the row to see the
 * assistant page start with that channel. tearDown clears the SDK's API URL so that a later test
 * does not reach this test's server.
 */
package net.quatenex.netstudy.landing.course.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.jyt.sdk.activity.msg.AssistantActivity;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;

import java.util.Date;

import net.quatenex.netstudy.landing.base.db.greendao.message.Message;
import net.quatenex.netstudy.landing.base.db.greendao.message.MessageDaoUtil;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/** The message centre lists the user's chat channels with the unread counts kept for them; a notice channel opens its page. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    @After
    public void tearDown() {
        // Cleared after each test because the URL is held on the SDK's shared instance, which
        // outlives a single test.
        JytEnvConfigs.getInstance().setOpenApiUrl(null);
    }

    @Test
    public void channelsWithUnreadCounts() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        String userId = String.valueOf(PhoneTestSupport.login(s).userId);
        JytEnvConfigs.getInstance().setOpenApiUrl(s.baseUrl());
        JytUserHelper.getJytUserId(RuntimeEnvironment.getApplication(), false, userId, new CommonCallback() {
            public void onSuccess(Results results) { }
            public void onFailed(Results results) { }
        });
        // The callbacks above are empty, so success is detected by polling curJytId until it holds
        // "j" followed by the user id, the chat id this test expects.
        PhoneTestSupport.await(() -> JytUserHelper.curJytId != null && JytUserHelper.curJytId.equals("j" + userId));
        // Stored before the page opens so that its list already carries the count: 3 is the unread
        // count read back as "3" below, and 101 is the channel id the tap must pass on.
        MessageDaoUtil.updateMessage(userId, new Message(null, userId, 101L, "明天上课", new Date(), 3), false);

        MessageCenterActivity page = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Returns the first row's holder only once the adapter has three rows and position 0 is
        // bound, so the lookup below never gets a null holder.
        PhoneTestSupport.await(() -> list.getAdapter().getItemCount() == 3 ? list.findViewHolderForAdapterPosition(0) : null);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("系统通知", ((TextView) first.findViewById(R.id.tv_msg_name)).getText().toString());
        assertEquals("3", ((TextView) first.findViewById(R.id.tv_msg_num)).getText().toString());

        first.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AssistantActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing extra fail instead of pass.
        assertEquals(101L, next.getLongExtra("channelId", 0));
    }
}
