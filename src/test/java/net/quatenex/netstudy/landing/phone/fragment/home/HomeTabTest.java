package net.quatenex.netstudy.landing.phone.fragment.home;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.findText;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.landing.phone.main.MainTabs;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.fragment.home.search.SearchActivity;
import net.quatenex.netstudy.landing.phone.main.LandingActivity;

import stubs.backend.BackendServer;
import stubs.backend.PhoneEndpoints;

/**
 * Job 18: after the grade's subject tabs, the home tab pops the stand-in's urgent notice; its search bar opens search.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private List<Object> notices;

    @Test
    public void homeShowsUrgentNoticeAndOpensSearch() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        notices = (List<Object>) s.state.data.get(PhoneEndpoints.NOTICES);
        notices.add("今晚22点系统维护");
        LandingActivity main = MainTabs.openMain();
        HomeFragment home = MainTabs.fragment(main, HomeFragment.class);
        Dialog notice = await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && findText(d.getWindow().getDecorView(), "今晚22点系统维护") != null ? d : null;
        });
        notice.dismiss();

        home.getView().findViewById(R.id.rl_search).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @After
    public void clearNotices() {
        if (notices != null) notices.clear();
    }
}
