package net.quatenex.netstudy.landing.phone.fragment.mine;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.landing.phone.main.MainTabs;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.main.LandingActivity;

import stubs.backend.BackendServer;

/**
 * Job 44: the mine tab shows the logged-in user of the stand-in instead of the login entry.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Test
    public void mineTabShowsTheLoggedInUser() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        PhoneTestSupport.login(s);
        LandingActivity main = MainTabs.openMain();
        main.findViewById(R.id.tab_view_wode).performClick();
        View root = MainTabs.fragment(main, MineFragment.class).getView();
        await(() -> root.findViewById(R.id.rl_login).getVisibility() == View.VISIBLE);
        assertEquals("学生甲", ((TextView) root.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.btn_login).getVisibility());
    }
}
