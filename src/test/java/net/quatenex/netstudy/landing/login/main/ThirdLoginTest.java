/*
 * Drives WeChat login through the login screen against the backend stub. weChatLogin opens the
 * login screen with WeChat installed and hands back a unionId. bindPhone completes a code login on
 * the bind and verification pages for a unionId the backend does not know. Each test seeds a user
 * in the backend state, runs weChatLogin before any bindPhone call, and reads the outcome from
 * LoginDataUtil and from the seeded user's "bind.1" entry. The three tests differ in whether that
 * entry is absent, equal to the presented unionId, or holds a different one.
 */
package net.quatenex.netstudy.landing.login.main;

import static net.quatenex.netstudy.landing.login.LoginTestSupport.click;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.smsCode;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.started;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.type;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.weChatSignsIn;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.quatenex.netstudy.landing.base.business.autoLogin.LoginDataUtil;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.login.LoginTestSupport;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.login.changeBind.ChangeBindActivity;
import net.quatenex.netstudy.landing.login.thirdBind.ThirdBindActivity;
import net.quatenex.netstudy.landing.login.verification.VerificationActivity;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;

import stubs.backend.BackendServer;
import stubs.backend.State;

/**
 * WeChat login hand-off, binding a phone to a new WeChat account, and moving the binding of a phone
 * that is bound to another WeChat account.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    /** the login screen's WeChat button, answered by WeChat with unionId */
    private static void weChatLogin(String unionId, String accessToken) throws Exception {
        PhoneTestSupport.backend();
        // WeChat is installed before the button is tapped, so the tap has an app to hand the login
        // to.
        LoginTestSupport.installWeChat();
        // The login screen is reached through the app's own navigation, and started then picks up
        // the activity that navigation launched.
        RoutePageUtil.navLogin();
        LandingLoginActivity login = started(LandingLoginActivity.class);
        click(login, R.id.tv_wechat);
        // Answers the pending WeChat request as WeChat would, giving the app this unionId and
        // access token.
        weChatSignsIn(unionId, accessToken);
    }

    /** the bind page (after 150006) sends a login code to phone; the code is typed on the next page */
    private static void bindPhone(String phone) throws Exception {
        ThirdBindActivity bind = started(ThirdBindActivity.class);
        // The phone typed here is the one the login code is sent to and the one the backend
        // matches against its users.
        type(bind, R.id.cet_account_code, phone);
        ((CheckBox) bind.findViewById(R.id.ch_protocol_vcode)).setChecked(true);
        click(bind, R.id.ld_login_btn_get_code);
        VerificationActivity v = started(VerificationActivity.class);
        // Typing the full code on the verification page submits it; no separate button is pressed.
        type(v, R.id.verification, smsCode(phone, 1));
    }

    @Test
    public void boundWeChatAccountLogsIn() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        State.User u = s.state.addUser(LoginTestSupport.newPhone(), "stu", "学生甲", "pass123");
        // Seeding "bind.1" with the same unionId that weChatLogin presents makes the account
        // already bound, so the login completes with no bind page.
        u.data.put("bind.1", "union-" + u.userId);
        weChatLogin("union-" + u.userId, "wx-token-" + u.userId);
        // Login finishes asynchronously, so this polls until the stored user id is the seeded
        // user's id.
        await(() -> String.valueOf(u.userId).equals(LoginDataUtil.getUserId()));
        assertEquals("1", LoginDataUtil.getPlatformType());
    }

    @Test
    public void newWeChatAccountIsBoundToThePhone() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        State.User u = s.state.addUser(LoginTestSupport.newPhone(), "stu", "学生甲", "pass123");
        // No user holds "union-new-…", so the backend asks for a phone and bindPhone follows.
        weChatLogin("union-new-" + u.userId, "wx-new-" + u.userId);
        bindPhone(u.mainPhone);
        await(() -> String.valueOf(u.userId).equals(LoginDataUtil.getUserId()));
        // The new unionId is now stored on the phone's user under "bind.1".
        assertEquals("union-new-" + u.userId, u.data.get("bind.1"));
    }

    @Test
    public void bindingOfAPhoneBoundElsewhereIsMoved() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        State.User u = s.state.addUser(LoginTestSupport.newPhone(), "stu", "学生甲", "pass123");
        // The phone's user is bound to an old unionId, and a different one logs in below, so
        // binding the phone leads to the change-bind page.
        u.data.put("bind.1", "union-old-" + u.userId);
        weChatLogin("union-other-" + u.userId, "wx-other-" + u.userId);
        bindPhone(u.mainPhone);
        ChangeBindActivity change = started(ChangeBindActivity.class);
        // Confirms moving the phone's binding to the unionId that just logged in.
        click(change, R.id.change_bind);
        await(() -> String.valueOf(u.userId).equals(LoginDataUtil.getUserId()));
        // The old unionId has been replaced by the one that logged in.
        assertEquals("union-other-" + u.userId, u.data.get("bind.1"));
    }
}
