/*
 * Gives each chat test a running backend and a signed-in chat socket. The constructor starts the
 * backend, takes the chat server from its state and points the SDK's configuration at the backend
 * URL. login then runs the SDK's own calls and pumps the main looper through waitFor until each
 * step has finished. stop must come last to close the socket and backend and reset the URL.
 */
package com.selmelia.jyt.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.helper.SocketHelper;
import com.selmelia.jyt.tool.JytApplication;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;

import java.lang.ref.WeakReference;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;
import stubs.chat.ChatServer;

/** Chat module against the backend and chat socket stand-ins, set up the way the host app does. */
public class JytTestSupport {
    public final BackendServer backend;
    public final ChatServer chat;
    public SocketHelper socketHelper;

    public JytTestSupport() throws Exception {
        backend = BackendServer.start();
        // The chat server is read from the backend's shared state under the key "chat".
        chat = (ChatServer) backend.state.data.get("chat");
        Application app = RuntimeEnvironment.getApplication();
        JytApplication.init(app);
        // The static field survives from one test to the next in the same process, so it is reset
        // here.
        ChatHelper.openChatId = null;
        JytEnvConfigs.getInstance().setOpenApiUrl(backend.baseUrl());
        JytEnvConfigs.getInstance().setNotificationIcon(R.mipmap.jyt_img_list_user_default);
    }

    /** Signs the app user in to chat as LandingActivity does: chat id from the server, then the socket. */
    public String login(Activity activity, String appUserId, String name) {
        // A one-element array lets the anonymous callback store its result, because captured
        // locals must be effectively final.
        final String[] jytId = new String[1];
        JytUserHelper.getJytUserId(activity, false, appUserId, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                jytId[0] = (String) results.getObject();
            }

            @Override
            public void onFailed(Results results) {
            }
        });
        // If onFailed runs instead, the id stays null and waitFor fails with its assertion after
        // the timeout.
        waitFor(() -> jytId[0] != null);
        socketHelper = new SocketHelper(new WeakReference<>(activity), activity.getApplication());
        socketHelper.login(true, true, jytId[0], name, "", false);
        // Connection is shown by a static flag, which the looper pumping gives time to flip.
        waitFor(() -> SocketHelper.isSocketConnected);
        return jytId[0];
    }

    public void stop() {
        // Null when login never ran.
        if (socketHelper != null) {
            socketHelper.onDestroy();
        }
        backend.stop();
        JytEnvConfigs.getInstance().setOpenApiUrl(null);
    }

    /** Runs the main looper until the condition holds (15 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        // At most 750 rounds with a 20 ms sleep each: 750 × 20 = 15000 ms of sleeping, plus the
        // time spent idling.
        for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
            // Runs the tasks posted to the main looper so callbacks delivered there actually run;
            // the sleep gives background threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle and check, so a condition that became true during the final sleep still
        // passes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
