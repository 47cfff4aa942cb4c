/*
 * Covers password login on the screen that navLogin opens with the my-centre back type. The screen
 * is switched to password mode, the protocol is accepted and the phone is typed. One test replaces
 * the fetched login sign with a stale one and checks that login still succeeds and saves the user
 * with a token the server knows. Another enters wrong passwords until an image code is asked for,
 * then logs in with the server's captcha. The third checks the message shown for an empty
 * password.
 */
package net.quatenex.netstudy.landing.login.main;

import static net.quatenex.netstudy.landing.login.LoginTestSupport.click;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.shown;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.started;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.type;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.quatenex.netstudy.landing.base.business.autoLogin.LoginDataUtil;
import net.quatenex.netstudy.landing.base.data.LoginBack;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.login.LoginTestSupport;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.landing.phone.main.LandingActivity;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

import stubs.backend.BackendServer;
import stubs.backend.State;

/**
 * Password login with its sign retry and image code, and the answers to a wrong password and an empty field.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingLoginActivityTest {

    /**
     * The user created by openPasswordLogin, with password pass123.
     */
    private State.User user;

    /** the login screen as navLogin opens it, switched to password mode */
    private LandingLoginActivity openPasswordLogin() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        user = s.state.addUser(LoginTestSupport.newPhone(), "stu", "学生甲", "pass123");
        RoutePageUtil.navLogin(LoginBack.BACK_MY_CENTER.getBackType());
        LandingLoginActivity a = started(LandingLoginActivity.class);
        click(a, R.id.tv_switch_pwd);
        ((CheckBox) a.findViewById(R.id.ch_protocol_pas)).setChecked(true);
        type(a, R.id.cet_pwd_account, user.mainPhone);
        return a;
    }

    @Test
    public void staleSignIsRenewedAndTheUserSaved() throws Exception {
        LandingLoginActivity a = openPasswordLogin();
        // Waits until the screen has fetched a login sign, so the stale value written next
        // replaces a real sign.
        await(() -> !ValidateUtil.isBlank(LoginDataUtil.getLoginSign()));
        LoginDataUtil.saveLoginSign("stale");
        type(a, R.id.cet_pwd, "pass123");
        click(a, R.id.ld_login_btn_login);
        // Going home shows that the login got past the stale sign.
        assertEquals(LandingActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(String.valueOf(user.userId), LoginDataUtil.getUserId());
        // The saved token must map to this user on the server, not merely be present.
        assertEquals(user, PhoneTestSupport.backend().state.userByToken(LoginDataUtil.getToken()));
    }

    @Test
    public void thirdWrongPasswordAsksForTheImageCode() throws Exception {
        LandingLoginActivity a = openPasswordLogin();
        type(a, R.id.cet_pwd, "wrong");
        // The first two wrong attempts each show the error message. The third attempt, below,
        // brings up the image code field instead.
        for (int i = 0; i < 2; i++) {
            click(a, R.id.ld_login_btn_login);
            shown("账号或密码错误");
        }
        click(a, R.id.ld_login_btn_login);
        await(() -> a.findViewById(R.id.cet_image_code));
        // The server keeps captchas keyed by login sign, so the code is looked up under the sign
        // the screen holds now. The lookup stays null until the captcha map exists.
        String code = (String) await(() -> {
            Map<?, ?> captchas = (Map<?, ?>) PhoneTestSupport.backend().state.data.get("login.captchas");
            return captchas == null ? null : captchas.get(LoginDataUtil.getLoginSign());
        });
        // The right password and the captcha are confirmed with the image code button, not the
        // login button.
        type(a, R.id.cet_pwd, "pass123");
        type(a, R.id.cet_image_code, code);
        click(a, R.id.btn_code_confirm);
        await(() -> String.valueOf(user.userId).equals(LoginDataUtil.getUserId()));
    }

    @Test
    public void emptyPasswordIsRefused() throws Exception {
        LandingLoginActivity a = openPasswordLogin();
        // openPasswordLogin leaves the password field empty, so this tap reaches the empty check.
        click(a, R.id.ld_login_btn_login);
        shown("密码不能为空！");
    }
}
