/*
 * Logs in two users so that the second is the current one, then opens the invite-code page with
 * backType 0. It types the first user's invite code and submits it. The test passes when home is
 * started and the server records the first user as the second user's inviter.
 */
package net.quatenex.netstudy.landing.login.inviteCode;

import static net.quatenex.netstudy.landing.login.LoginTestSupport.click;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.started;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.type;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.quatenex.netstudy.landing.base.utils.ARouterUtil;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.landing.phone.main.LandingActivity;

import stubs.backend.BackendServer;
import stubs.backend.State;

/**
 * A new user binds another user's invite code and goes on home.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteCodeActivityTest {

    @Test
    public void inviteCodeOfAnotherUserIsBound() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        State.User inviter = PhoneTestSupport.login(s);
        // This later login replaces the first one, so the code is bound for this user.
        State.User u = PhoneTestSupport.login(s);
        ARouterUtil.getARouterNormal("/landingLogin/inviteCode").withInt("backType", 0).navigation();
        InviteCodeActivity a = started(InviteCodeActivity.class);
        // The invite code is the user id plus 100000, so user 42 would type 100042.
        type(a, R.id.invite_code_edit, String.valueOf(100000 + inviter.userId));
        click(a, R.id.submit_btn);
        assertEquals(LandingActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(inviter.userId, u.data.get("invitedBy"));
    }
}
