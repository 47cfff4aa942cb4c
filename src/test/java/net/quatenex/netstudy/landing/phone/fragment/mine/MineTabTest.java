/*
 * Drives a signed-in session through the main tabs and then the customer-service sheet. The steps
 * run in a fixed order: a backend from PhoneTestSupport.backend, then PhoneTestSupport.login, then
 * MainTabs.openMain, then a click on the mine tab to bring up MineFragment. The fragment's view
 * must show the user's name and hide btn_login. A tap on the sheet's phone row must then start an
 * ACTION_DIAL intent carrying the tel: data asserted at the end.
 */
package net.quatenex.netstudy.landing.phone.fragment.mine;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import net.quatenex.netstudy.landing.login.LoginTestSupport;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.landing.phone.main.MainTabs;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.main.LandingActivity;

import stubs.backend.BackendServer;

/**
 * The mine tab shows the logged-in user of the stand-in instead of the login entry, and its customer-service
 * sheet dials the service phone.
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
        // The name and button checks below read the view only after rl_login has turned visible,
        // the sign that the signed-in header is in place.
        await(() -> root.findViewById(R.id.rl_login).getVisibility() == View.VISIBLE);
        assertEquals("学生甲", ((TextView) root.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.btn_login).getVisibility());
        // the customer-service sheet dials its phone entry
        LoginTestSupport.click(main, R.id.tv_service);
        // The sheet is the latest dialog, so its decor view is searched for the phone text. The
        // click goes to the text's parent, not the text view itself.
        View phone = await(() -> PhoneTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "客服电话"));
        ((View) phone.getParent()).performClick();
        Intent dial = await(() -> {   // past any system screen a slow start queued
            // Each getNextStartedActivity call pops one intent. A poll that meets any other intent
            // returns null and drops it, so the wait ends on the first dial intent.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return i != null && Intent.ACTION_DIAL.equals(i.getAction()) ? i : null;
        });
        assertEquals("tel:400-000-0000", dial.getDataString());
    }
}
