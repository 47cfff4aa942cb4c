/*
 * Checks that each settings entry launches its page, that clearing the cache zeroes the shown
 * size, and that logout ends the session on both the device and the backend. openSettings routes
 * to the page and waits for its data; it needs a logged-in backend user and is shared with
 * AccountPagesTest. Pages checked by intent are read through nextStarted one tap at a time, while
 * the message settings page is started so that its shown state can be read.
 */
package net.quatenex.netstudy.landing.login.setting;

import static net.quatenex.netstudy.landing.login.LoginTestSupport.click;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.started;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.tapInDialog;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.quatenex.netstudy.landing.base.utils.ARouterUtil;
import net.quatenex.netstudy.landing.base.utils.LoginUtil;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.login.about.AboutActivity;
import net.quatenex.netstudy.landing.login.cancelAccount.CancelAccountActivity;
import net.quatenex.netstudy.landing.login.modifyPwd.ModifyPasswordActivity;
import net.quatenex.netstudy.landing.login.thirdBind.ThirdBindActivity;
import net.quatenex.netstudy.landing.login.thirdmanager.ThirdManagerActivity;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.landing.phone.main.LandingActivity;

import stubs.backend.BackendServer;

/**
 * Each settings entry reaches its page, the cache is cleared, and logout ends the session. (Export log
 * is SettingExportLogTest, alone in its class.)
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** the settings page as the My tab opens it, for a logged-in user, with its data loaded */
    static SettingActivity openSettings() throws Exception {
        ARouterUtil.getARouterNormal("/landingLogin/setting").navigation();
        SettingActivity a = started(SettingActivity.class);
        // A non-empty phone number shows the page has received the logged-in user's data.
        await(() -> ((TextView) a.findViewById(R.id.phone_num)).getText().length() > 0);
        return a;
    }

    @Test
    public void entriesReachTheirPages() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        PhoneTestSupport.login(s);
        SettingActivity a = openSettings();
        // Each pair is an entry's view id and the activity its tap must launch, checked in order
        // by the loop.
        Object[][] entries = {{R.id.bind_rl, ThirdBindActivity.class}, {R.id.third_login_rl, ThirdManagerActivity.class},
                {R.id.change_pwd_rl, ModifyPasswordActivity.class},
                {R.id.cancel_account, CancelAccountActivity.class}, {R.id.about_rl, AboutActivity.class}};
        for (Object[] e : entries) {
            click(a, (Integer) e[0]);
            assertEquals(((Class<?>) e[1]).getName(), nextStarted().getComponent().getClassName());
        }
        click(a, R.id.change_msg_rl);
        SettingMsgActivity msg = started(SettingMsgActivity.class);
        // Message notifications show as 已开启 for a fresh user.
        assertEquals("已开启", ((TextView) msg.findViewById(R.id.msg_state)).getText().toString());
        click(a, R.id.parent_supervise_rl);
        // Parent supervision opens a web page whose url extra ends with the monitoring list path.
        assertEquals(true, nextStarted().getStringExtra("url").endsWith("/h5/monitoring/list"));
        click(a, R.id.clear_cache_rl);
        // After clearing, the shown cache size reads 0K.
        assertEquals("0K", ((TextView) a.findViewById(R.id.tv_cache_size)).getText().toString());
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        PhoneTestSupport.login(s);
        // The token is read before logout, so the backend can afterwards be asked whether it still
        // knows it.
        String token = net.quatenex.netstudy.landing.base.business.autoLogin.LoginDataUtil.getToken();
        SettingActivity a = openSettings();
        click(a, R.id.login_rl);
        tapInDialog("确定");
        assertEquals(LandingActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(LoginUtil.isLogin());
        // The backend no longer maps the old token to a user.
        assertNull(s.state.userByToken(token));
    }
}
