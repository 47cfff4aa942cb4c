/*
 * Follows each settings entry into its page for a logged-in user and checks what that page does.
 * settings() sets up the backend and login first, then reuses SettingActivityTest.openSettings,
 * which waits until the page has loaded the user's data. The tests cover binding a new phone,
 * changing the password after a refused wrong one, showing both third-party switches, cancelling
 * the account and the about page.
 */
package net.quatenex.netstudy.landing.login.setting;

import static net.quatenex.netstudy.landing.login.LoginTestSupport.click;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.nextWebUrl;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.smsCode;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.started;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.type;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.quatenex.netstudy.landing.base.business.autoLogin.LoginDataUtil;
import net.quatenex.netstudy.landing.login.LoginTestSupport;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.login.about.AboutActivity;
import net.quatenex.netstudy.landing.login.cancelAccount.CancelAccountActivity;
import net.quatenex.netstudy.landing.login.modifyPwd.ModifyPasswordActivity;
import net.quatenex.netstudy.landing.login.thirdBind.ThirdBindActivity;
import net.quatenex.netstudy.landing.login.thirdmanager.ThirdManagerActivity;
import net.quatenex.netstudy.landing.login.verification.VerificationActivity;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.landing.phone.main.LandingActivity;

import stubs.backend.BackendServer;
import stubs.backend.State;

/**
 * The pages settings opens: bind a new phone, change password (and its wrong old password), third-party
 * manager, cancel account and about.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

    /**
     * Set in settings(), so assertions read the backend's record of the logged-in user.
     */
    private State.User user;

    /**
     * Login comes before opening settings because openSettings waits for data that only a
     * logged-in user has.
     */
    private SettingActivity settings() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        user = PhoneTestSupport.login(s);
        return SettingActivityTest.openSettings();
    }

    @Test
    public void bindPhoneMovesTheAccountToTheNewPhone() throws Exception {
        SettingActivity a = settings();
        click(a, R.id.bind_rl);
        ThirdBindActivity bind = started(ThirdBindActivity.class);
        String phone = LoginTestSupport.newPhone();
        type(bind, R.id.cet_account_code, phone);
        click(bind, R.id.ld_login_btn_get_code);
        VerificationActivity v = started(VerificationActivity.class);
        type(v, R.id.verification, smsCode(phone, 4));
        // Once the code is accepted, the app goes back to its main landing page.
        assertEquals(LandingActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The backend now has the new phone as the user's main phone.
        assertEquals(phone, user.mainPhone);
    }

    @Test
    public void passwordIsChangedOnlyWithTheRightOldOne() throws Exception {
        SettingActivity a = settings();
        click(a, R.id.change_pwd_rl);
        ModifyPasswordActivity m = started(ModifyPasswordActivity.class);
        type(m, R.id.cet_old_pwd, "bad");
        type(m, R.id.cet_new_pwd, "next789");
        click(m, R.id.btn_save);
        // A wrong old password is refused with this toast, and the new password stays typed for
        // the retry.
        LoginTestSupport.shown("原密码错误");
        // The test treats 123456 as the password the login helper gives the user.
        type(m, R.id.cet_old_pwd, "123456");
        click(m, R.id.btn_save);
        assertEquals(LandingActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The backend keeps the new password as its MD5.
        assertEquals(State.md5("next789"), user.passwordMd5);
        // After the change, the locally stored encrypt key matches the one the backend holds for
        // the user.
        assertEquals(user.encryptKey, LoginDataUtil.getEncryptKey());
    }

    @Test
    public void thirdPartyManagerShowsBothPlatforms() throws Exception {
        SettingActivity a = settings();
        click(a, R.id.third_login_rl);
        ThirdManagerActivity m = started(ThirdManagerActivity.class);
        assertEquals(View.VISIBLE, m.findViewById(R.id.switch_wechat).getVisibility());
        assertEquals(View.VISIBLE, m.findViewById(R.id.switch_qq).getVisibility());
    }

    @Test
    public void cancelAccountShowsTheServiceAndOpensTheCancelPage() throws Exception {
        SettingActivity a = settings();
        click(a, R.id.cancel_account);
        CancelAccountActivity c = started(CancelAccountActivity.class);
        // The customer service entry appears only after the page's data arrives, hence the wait.
        await(() -> c.findViewById(R.id.call_service).getVisibility() == View.VISIBLE);
        click(c, R.id.to_cancel);
        assertTrue(nextWebUrl().endsWith("/h5/assist/cancel"));
    }

    @Test
    public void aboutShowsTheCompany() throws Exception {
        SettingActivity a = settings();
        click(a, R.id.about_rl);
        AboutActivity about = started(AboutActivity.class);
        // The company line is filled in after the page loads, so it is awaited and matched by its
        // prefix.
        await(() -> ((TextView) about.findViewById(R.id.tv_company)).getText().toString().startsWith("网校教育科技有限公司"));
    }
}
