/*
 * Seeds two users who share one phone and one password, then logs in by password from the login
 * screen. The account-choice page must list both accounts, and tapping 妹妹 must log that account
 * in. Success is checked two ways: the stored user id and the backend's lookup of the stored token
 * must both name the picked user.
 */
package net.quatenex.netstudy.landing.login.selectAccount;

import static net.quatenex.netstudy.landing.login.LoginTestSupport.click;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.started;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.type;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.findText;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.quatenex.netstudy.landing.base.business.autoLogin.LoginDataUtil;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.login.LoginTestSupport;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.login.main.LandingLoginActivity;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;

import stubs.backend.BackendServer;
import stubs.backend.State;

/**
 * A phone with two accounts (same password) offers both, and the one picked is logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectAccountActivityTest {

    @Test
    public void pickedAccountIsLoggedIn() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        String phone = LoginTestSupport.newPhone();
        s.state.addUser(phone, "bro", "哥哥", "pass123");
        State.User sister = s.state.addUser(phone, "sis", "妹妹", "pass123");
        RoutePageUtil.navLogin();
        LandingLoginActivity login = started(LandingLoginActivity.class);
        // Switches the login screen to its password form before that form's fields are filled.
        click(login, R.id.tv_switch_pwd);
        ((CheckBox) login.findViewById(R.id.ch_protocol_pas)).setChecked(true);
        type(login, R.id.cet_pwd_account, phone);
        type(login, R.id.cet_pwd, "pass123");
        click(login, R.id.ld_login_btn_login);
        SelectAccountActivity select = started(SelectAccountActivity.class);
        // The list fills after a request, so the text is awaited. The matched view is the name
        // text, and its parent is the clickable row.
        View row = await(() -> findText(select.findViewById(R.id.recyclerView), "妹妹"));
        ((View) row.getParent()).performClick();
        await(() -> String.valueOf(sister.userId).equals(LoginDataUtil.getUserId()));
        // The token stored on the device belongs to the picked account in the backend state.
        assertEquals(sister, s.state.userByToken(LoginDataUtil.getToken()));
    }
}
