package net.quatenex.netstudy.landing.phone.fragment.home;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        // a slow start may queue implicit starts (system screens) too: the search page is the explicit one
        Intent search = await(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return i != null && i.getComponent() != null ? i : null;
        });
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
    }

    @After
    public void clearNotices() {
        if (notices != null) notices.clear();
    }
}
