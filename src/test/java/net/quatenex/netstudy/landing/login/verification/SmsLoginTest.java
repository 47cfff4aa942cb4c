/*
 * Drives code login from the login screen. codeSentTo enters a phone, ticks the agreement and asks
 * for a code, returning the verification page. Typing a full code there submits it. The tests
 * check that a new phone is logged in and sent to the invite code page, and that a wrong code is
 * refused while a resent code still logs in.
 */
package net.quatenex.netstudy.landing.login.verification;

import static net.quatenex.netstudy.landing.login.LoginTestSupport.click;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.newPhone;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.shown;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.smsCode;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.started;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.type;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.quatenex.netstudy.landing.base.business.autoLogin.LoginDataUtil;
import net.quatenex.netstudy.landing.base.utils.LoginUtil;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.login.inviteCode.InviteCodeActivity;
import net.quatenex.netstudy.landing.login.main.LandingLoginActivity;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;

/**
 * SMS login from the login screen through the verification page, a wrong code's answer and a resend.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {

    /** the verification page the login screen opens after sending a login code to phone */
    static VerificationActivity codeSentTo(String phone) throws Exception {
        PhoneTestSupport.backend();
        RoutePageUtil.navLogin();
        LandingLoginActivity login = started(LandingLoginActivity.class);
        type(login, R.id.cet_account_code, phone);
        ((CheckBox) login.findViewById(R.id.ch_protocol_vcode)).setChecked(true);
        // Asking for a code opens the verification page, which the helper returns to the test.
        click(login, R.id.ld_login_btn_get_code);
        return started(VerificationActivity.class);
    }

    @Test
    public void newPhoneLogsInAndIsAskedForAnInviteCode() throws Exception {
        String phone = newPhone();
        VerificationActivity v = codeSentTo(phone);
        type(v, R.id.verification, smsCode(phone, 1));
        Intent next = nextStarted();
        // A phone with no account is logged in and then asked for an invite code.
        assertEquals(InviteCodeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(LoginUtil.isLogin());
        // The backend resolves the stored token to a user whose main phone is the one just typed.
        assertEquals(phone, PhoneTestSupport.backend().state.userByToken(LoginDataUtil.getToken()).mainPhone);
    }

    @Test
    public void wrongCodeIsRefusedAndAResentCodeLogsIn() throws Exception {
        String phone = newPhone();
        VerificationActivity v = codeSentTo(phone);
        String first = smsCode(phone, 1);
        // The typed code is chosen to differ from the real one: 1111 when the real code is 0000,
        // otherwise 0000.
        type(v, R.id.verification, first.equals("0000") ? "1111" : "0000");
        shown("验证码错误");
        click(v, R.id.tv_resend_code);
        shown("验证码已发送");
        // The code is read again after the resend, so the code typed here is the one the backend
        // now expects.
        type(v, R.id.verification, smsCode(phone, 1));
        // Login completes asynchronously, so this waits for it rather than checking at once.
        PhoneTestSupport.await(LoginUtil::isLogin);
    }
}
