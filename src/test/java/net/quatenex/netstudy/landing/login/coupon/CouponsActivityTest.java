/*
 * Adds an unused and a used full-reduction coupon to a logged-in user, opens the coupon page by
 * router, and checks both tabs. The unused coupon must appear on the usable tab, and its use
 * button must start the home activity. Tapping the 失效券 tab must then list the used coupon with its
 * used stamp visible.
 */
package net.quatenex.netstudy.landing.login.coupon;

import static net.quatenex.netstudy.landing.login.LoginTestSupport.started;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.findText;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.quatenex.netstudy.landing.base.utils.ARouterUtil;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.landing.phone.main.LandingActivity;

import stubs.backend.BackendServer;
import stubs.backend.LoginEndpoints;
import stubs.backend.State;

/**
 * The usable coupons tab lists the user's unused coupon, and using one without a course limit goes home; the
 * 失效券 tab lists a used one.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponsActivityTest {

    @Test
    public void unusedCouponIsListedAndUsed() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        State.User u = PhoneTestSupport.login(s);
        // Both coupons expire 86400000 ms, one day, from now, so the tab each lands on depends
        // only on its status, UNUSED or USED.
        LoginEndpoints.addCoupon(u, "新人立减券", "UNUSED", "FULL_REDUCTION", 20, System.currentTimeMillis() + 86400000L);
        LoginEndpoints.addCoupon(u, "旧立减券", "USED", "FULL_REDUCTION", 10, System.currentTimeMillis() + 86400000L);
        ARouterUtil.getARouterNormal("/landingLogin/coupon").navigation();
        CouponsActivity a = started(CouponsActivity.class);
        // The name is polled until the list shows it, and the loop then climbs to the list row
        // that holds the use button.
        View name = await(() -> findText(a.getWindow().getDecorView(), "新人立减券"));
        View row = name;
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        row.findViewById(R.id.btn_use).performClick();
        // Neither coupon is tied to a course, so using one leads home and not to a course page.
        assertEquals(LandingActivity.class.getName(), nextStarted().getComponent().getClassName());
        // a used coupon is listed, stamped used, under 失效券
        ((View) findText(a.getWindow().getDecorView(), "失效券").getParent()).performClick();
        // Polled until the 失效券 tab shows the used coupon. The loop below climbs to the row so that
        // the stamp is looked up within it.
        View used = await(() -> findText(a.getWindow().getDecorView(), "旧立减券"));
        while (!(used.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) used = (View) used.getParent();
        // The stamp view is visible only on this used coupon's row, as the assertion requires.
        assertEquals(View.VISIBLE, used.findViewById(R.id.iv_userd).getVisibility());
    }
}
