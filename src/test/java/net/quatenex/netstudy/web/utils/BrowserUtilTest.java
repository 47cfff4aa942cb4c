/*
 * Registers a server nav entry for /app/notice/outside with type PHONE_BROWSER, then routes to
 * that path. The activity must start an ACTION_VIEW intent whose data ends with the path, instead
 * of opening an in-app screen.
 */
package net.quatenex.netstudy.web.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import net.quatenex.netstudy.landing.base.generalWeb.nav.NavTypeOption;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.web.nav.NavUtil;
import net.quatenex.netstudy.web.nav.bean.NavBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A page whose nav settings ask for the system browser opens there, not in the app. */
@RunWith(RobolectricTestRunner.class)
public class BrowserUtilTest {

    @Test
    public void browserPageLeavesTheApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NavBean bean = new NavBean();
        bean.setNavType(NavTypeOption.PHONE_BROWSER.getValue());
        NavUtil.initNav();
        NavUtil.putServerNavBean("/app/notice/outside", bean);

        RoutePageUtil.navPage(activity, null, "/app/notice/outside", null);

        // The shadow returns the intent the routing started; if nothing was started it returns
        // null, and the next line fails.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The full URL is the assertion message, so a failure shows which base was put in front of
        // the path.
        assertTrue(intent.getDataString(), intent.getDataString().endsWith("/app/notice/outside"));
    }
}
