/*
 * Checks that CourseDetailActivity, reached through its ARouter path "/landingCourse/detail",
 * starts the coupon screen when btn_coupon is clicked. The coupon activity is matched by its full
 * class name as a string.
 */
package net.quatenex.netstudy.landing.course.detail;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.quatenex.netstudy.landing.base.utils.ARouterUtil;
import net.quatenex.netstudy.landing.course.CourseTestSupport;
import net.quatenex.netstudy.landing.course.R;

/**
 * The course page's only action, the coupon button, opens the signed-in user's coupons.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest {

    @Test
    public void couponButtonOpensCoupons() throws Exception {
        CourseTestSupport.signedUp(CourseTestSupport.FREE_COURSE, null);
        // navigation() with the host as context starts the intent that started() then checks and
        // builds.
        ARouterUtil.getARouterNormal("/landingCourse/detail").navigation(CourseTestSupport.host());
        CourseTestSupport.started(CourseDetailActivity.class).findViewById(R.id.btn_coupon).performClick();
        // The click's own intent is the next one started after the detail page's.
        assertEquals("net.quatenex.netstudy.landing.login.coupon.CouponsActivity", nextStarted().getComponent().getClassName());
    }
}
