/*
 * Tests the address list with two addresses added on the server for a freshly logged-in user. open
 * stores the user and the first address, routes to the list with a url and a callback name, and
 * builds the activity from the started intent. With select=true in the url, a tapped row finishes
 * the page with a callback string. Without a url, a row's edit button opens the edit page, and
 * saving there changes the server's address.
 */
package net.quatenex.netstudy.landing.login.address;

import static net.quatenex.netstudy.landing.login.LoginTestSupport.click;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.started;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.type;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.quatenex.netstudy.landing.base.utils.ARouterUtil;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.login.address.edit.EditAddressActivity;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;

import stubs.backend.BackendServer;
import stubs.backend.LoginEndpoints;
import stubs.backend.State;

/**
 * The address list in select mode returns the tapped address; an edit is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

    /**
     * Set by open, which each test calls first.
     */
    private State.User user;
    /**
     * The server's own map for the first address, so a saved edit shows up in it directly.
     */
    private Map<String, Object> home;

    private AddressActivity open(String url) throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        user = PhoneTestSupport.login(s);
        home = LoginEndpoints.addAddress(s.state, user, "王五", "13912345678", "体育西路1号");
        LoginEndpoints.addAddress(s.state, user, "赵六", "13912345679", "天河路2号");
        // The url decides the mode: the select test passes a url containing select=true, while
        // editedAddressIsSaved passes null. navCallBack names the function wrapped around the
        // result.
        ARouterUtil.getARouterNormal("/landingLogin/address").withString("url", url).withString("navCallBack", "cb").navigation();
        return started(AddressActivity.class);
    }

    @Test
    public void selectModeReturnsTheTappedAddress() throws Exception {
        AddressActivity a = open("/app/order/pay/ready?select=true");
        // findText returns the name's text view, and the loop below climbs to its direct list
        // child so that the tap lands on the row.
        View row = await(() -> findText(a.findViewById(R.id.recyclerView), "赵六"));
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        row.performClick();
        await(a::isFinishing);
        String callBack = shadowOf(a).getResultIntent().getStringExtra("callBack");
        // The result starts with the callback name given in open, cb, and 天河路2号 shows that 赵六's
        // row was chosen. The string itself is the failure message.
        assertTrue(callBack, callBack.startsWith("cb(") && callBack.contains("天河路2号"));
    }

    @Test
    public void editedAddressIsSaved() throws Exception {
        AddressActivity a = open(null);
        View name = await(() -> findText(a.findViewById(R.id.recyclerView), "王五"));
        View row = name;
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        row.findViewById(R.id.tv_edit).performClick();
        EditAddressActivity e = started(EditAddressActivity.class);
        type(e, R.id.cet_detail, "体育西路9号");
        // click re-enables ButterKnife's debounced taps before tapping, so the save tap is not
        // ignored.
        click(e, R.id.btn_save_address);
        await(e::isFinishing);
        // The edit page finishes after saving, and the server's map then holds the new detail.
        assertEquals("体育西路9号", home.get("sendDetail"));
    }
}
