/*
 * Logs a user into the test server, then overwrites the saved token with one the server does not
 * know. It hosts the My tab's fragment in a bare activity. The test passes once the token the app
 * then holds maps to that same user on the server, which shows the fragment logged in again
 * without any screen.
 */
package net.quatenex.netstudy.landing.login;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.quatenex.netstudy.landing.base.business.autoLogin.LoginDataUtil;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.landing.phone.fragment.mine.MineFragment;

import stubs.backend.BackendServer;
import stubs.backend.State;

/**
 * When the server no longer knows the stored session, the My tab logs in again silently by encryptKey.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @Test
    public void staleSessionIsRenewedByEncryptKey() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        State.User u = PhoneTestSupport.login(s);
        LoginDataUtil.saveToken("expired");
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow attaches the fragment at once, so its start-up work begins before the wait.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        // Compared by identity with the user object the server created at login.
        await(() -> s.state.userByToken(LoginDataUtil.getToken()) == u);
    }
}
