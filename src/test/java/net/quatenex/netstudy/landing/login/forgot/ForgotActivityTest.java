/*
 * Walks the forgot-password path for a user registered with password old123. The login screen is
 * switched to password mode with the protocol box checked, then the forgot link is followed. The
 * test enters the phone number, requests a code, reads the SMS code from the server and saves a
 * new password. It passes when the saved user id is this user's and the server holds the MD5 of
 * the new password.
 */
package net.quatenex.netstudy.landing.login.forgot;

import static net.quatenex.netstudy.landing.login.LoginTestSupport.click;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.smsCode;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.started;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.type;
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
import net.quatenex.netstudy.landing.login.main.LandingLoginActivity;
import net.quatenex.netstudy.landing.login.resetPwd.ResetPwdActivity;
import net.quatenex.netstudy.landing.login.verification.VerificationActivity;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;

import stubs.backend.BackendServer;
import stubs.backend.State;

/**
 * Forgot password from the login screen, the SMS check, then the reset that logs the account in.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotActivityTest {

    @Test
    public void forgottenPasswordIsResetAfterTheCode() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        State.User u = s.state.addUser(LoginTestSupport.newPhone(), "stu", "学生甲", "old123");
        RoutePageUtil.navLogin();
        LandingLoginActivity login = started(LandingLoginActivity.class);
        // The forgot link is reached in password mode, so the screen is switched there first. The
        // protocol box is then checked directly instead of tapped.
        click(login, R.id.tv_switch_pwd);
        ((CheckBox) login.findViewById(R.id.ch_protocol_pas)).setChecked(true);
        click(login, R.id.tv_forget);
        ForgotActivity forgot = started(ForgotActivity.class);
        type(forgot, R.id.cet_account_code, u.mainPhone);
        // Requests a code for the typed phone. The server records it under the phone and the SMS
        // type, and the verification page is started next.
        click(forgot, R.id.ld_login_btn_get_code);
        VerificationActivity v = started(VerificationActivity.class);
        // Type 2 is the SMS type this flow asks for. No button is tapped after typing, so the full
        // code alone moves the flow on to the reset page.
        type(v, R.id.verification, smsCode(u.mainPhone, 2));
        ResetPwdActivity reset = started(ResetPwdActivity.class);
        type(reset, R.id.cet_account_code, "new456");
        click(reset, R.id.btn_save);
        // Saving the new password also logs the user in, which shows as the stored user id
        // becoming this user's.
        await(() -> String.valueOf(u.userId).equals(LoginDataUtil.getUserId()));
        // The server keeps only an MD5 of the password, so the typed password is hashed with the
        // same helper for the comparison.
        assertEquals(State.md5("new456"), u.passwordMd5);
    }
}
