package net.quatenex.netstudy.landing.login;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.quatenex.netstudy.landing.base.business.autoLogin.LoginDataUtil;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.landing.phone.main.LandingActivity;
import net.quatenex.netstudy.landing.phone.main.MainTabs;

import stubs.backend.BackendServer;
import stubs.backend.State;

/**
 * Job 17: when the server no longer knows the stored session, the My tab logs in again silently by encryptKey.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @Test
    public void staleSessionIsRenewedByEncryptKey() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        State.User u = PhoneTestSupport.login(s);
        LoginDataUtil.saveToken("expired");
        LandingActivity main = MainTabs.openMain();
        main.findViewById(net.quatenex.netstudy.landing.phone.R.id.tab_view_wode).performClick();
        await(() -> s.state.userByToken(LoginDataUtil.getToken()) == u);
    }
}
