/*
 * Checks the orders page against two unpaid orders seeded for a logged-in user. One row is
 * cancelled through its button and a confirmation dialog, which must show the success toast and
 * change that order's status on the backend. The other row's pay button must open a web page whose
 * URL carries that order's price and id. rowOf finds each row by its text, so the buttons pressed
 * belong to the intended order rather than the first row in the list.
 */
package net.quatenex.netstudy.landing.login.order;

import static net.quatenex.netstudy.landing.login.LoginTestSupport.nextWebUrl;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.shown;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.started;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.tapInDialog;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.quatenex.netstudy.landing.base.utils.ARouterUtil;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;

import stubs.backend.BackendServer;
import stubs.backend.LoginEndpoints;
import stubs.backend.State;

/**
 * The orders tab lists the user's unpaid orders; one is cancelled, the other handed to the pay page.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersActivityTest {

    /**
     * Waits for a view showing the text inside the list, then climbs parents until it reaches the
     * RecyclerView's direct child, which is the whole row. findViewById on that row then finds
     * that row's buttons.
     */
    private static View rowOf(View list, String text) throws Exception {
        View v = await(() -> findText(list, text));
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    @Test
    public void orderIsCancelledAnotherHandedToPay() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        State.User u = PhoneTestSupport.login(s);
        Map<String, Object> cancelled = LoginEndpoints.addOrder(u, "数学", "期中冲刺", 99.0);
        Map<String, Object> paid = LoginEndpoints.addOrder(u, "语文", "阅读提升", 59.0);
        // The page is opened through its route, the way the app opens it, before started picks up
        // the launched activity.
        ARouterUtil.getARouterNormal("/landingLogin/order").navigation();
        OrdersActivity a = started(OrdersActivity.class);
        // The list view is awaited because the page fills it after its orders request returns.
        View list = await(() -> a.findViewById(R.id.recyclerView));
        rowOf(list, "期中冲刺").findViewById(R.id.tv_cancel_order).performClick();
        tapInDialog("确定");
        shown("订单取消成功");
        // The map returned by addOrder is the backend's copy, so the cancel is seen here as its
        // status becoming 2.
        assertEquals(2, cancelled.get("status"));
        rowOf(list, "阅读提升").findViewById(R.id.tv_pay_now).performClick();
        // The price is the 59.0 given to addOrder, printed as a double, followed by the id the
        // backend assigned.
        assertTrue(nextWebUrl().contains("/app/order/pay/pay?totalPrice=59.0&orderId=" + paid.get("orderId")));
    }
}
