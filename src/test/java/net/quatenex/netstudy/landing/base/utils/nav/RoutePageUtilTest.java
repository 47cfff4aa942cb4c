package net.quatenex.netstudy.landing.base.utils.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.quatenex.netstudy.landing.base.BaseTestSupport;
import net.quatenex.netstudy.landing.base.generalWeb.GeneralWebViewActivity;
import net.quatenex.netstudy.landing.base.generalWeb.nav.NavTypeOption;
import net.quatenex.netstudy.landing.base.utils.Observe.NotifyType;
import net.quatenex.netstudy.landing.login.main.LandingLoginActivity;
import net.quatenex.netstudy.landing.login.order.OrdersActivity;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import com.selmelia.andframe.bigapple.utils.DateUtils;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;

import stubs.backend.BackendServer;

/** The URL table the app registers at start and the H5 pages opened through it. */
@RunWith(RobolectricTestRunner.class)
public class RoutePageUtilTest {

    private static Intent open(String path) throws Exception {
        RoutePageUtil.navPage(BaseTestSupport.host(), null, path, null);
        return PhoneTestSupport.nextStarted();
    }

    /** A page URL with a native screen opens that screen, not the web page. */
    @Test
    public void orderUrlOpensTheNativeOrdersPage() throws Exception {
        PhoneTestSupport.login(PhoneTestSupport.backend());
        Intent next = open("/app/order/myOrder?type=1");
        assertEquals(OrdersActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The course detail page opens without a native bar, refreshes courses when closed, and counts one uv a day. */
    @Test
    public void courseDetailOpensFullScreenAndCountsTheVisit() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        Intent next = open("/app/course/detail/courseDetail?courseId=101");
        assertEquals(s.baseUrl() + "/app/course/detail/courseDetail?courseId=101", next.getStringExtra("url"));
        assertEquals(NotifyType.NOTIFY_COURSE.getNotifyType(), next.getIntExtra("notifyType", -1));
        assertEquals(NavTypeOption.PHONE_NO_STATUS_VIEW.getValue(), next.getLongExtra("navType", -1));
        assertEquals(DateUtils.currentDate2StringByDay(), UserDataUtil.getData("101"));
    }

    /** The teacher page is loaded for the teacher asked for. */
    @Test
    public void teacherPageLoadsTheTeacher() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        GeneralWebViewActivity page = Robolectric.buildActivity(GeneralWebViewActivity.class, open("/h5/faculty/detail?id=3")).setup().get();
        WebView web = BaseTestSupport.webView(page);
        assertEquals(s.baseUrl() + "/h5/faculty/detail?id=3", PhoneTestSupport.await(() -> shadowOf(web).getLastLoadedUrl()));
    }

    /** Homework pages need a login; logged out, the login page opens instead. */
    @Test
    public void homeworkListAsksForLoginFirst() throws Exception {
        PhoneTestSupport.backend();
        Intent next = open("/h5/homework/homeworkList");
        assertEquals(LandingLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("true", UserDataUtil.getData("loginJump2Otherpage"));
    }

    /** Logged in, the pay page opens under its native title and loads the order's pay page; its header link runs the page's script. */
    @Test
    public void payPageOpensUnderItsTitle() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        PhoneTestSupport.login(s);
        GeneralWebViewActivity page = Robolectric.buildActivity(GeneralWebViewActivity.class,
                open("/app/order/pay/pay?orderId=9&totalPrice=10")).setup().get();
        WebView web = BaseTestSupport.webView(page);
        assertEquals(s.baseUrl() + "/app/order/pay/pay?orderId=9&totalPrice=10", PhoneTestSupport.await(() -> shadowOf(web).getLastLoadedUrl()));
        assertTrue(PhoneTestSupport.findText(page.getWindow().getDecorView(), "支付订单") != null);
        PhoneTestSupport.findText(page.getWindow().getDecorView(), "联系客服").performClick();
        PhoneTestSupport.await(() -> "javascript:window.pay.contact();void(0);".equals(shadowOf(web).getLastLoadedUrl()));
    }
}
