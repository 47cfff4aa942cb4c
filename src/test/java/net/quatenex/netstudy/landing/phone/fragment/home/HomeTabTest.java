/*
 * Exercises the urgent notices the home tab pops, using the NOTICES list held in the backend's
 * shared state. Each test adds notice texts to that list before opening the main screen, waits for
 * a showing dialog that contains a given text and then acts on its buttons. Because one backend
 * serves every test in the sandbox, clearNotices empties the list after each test.
 */
package net.quatenex.netstudy.landing.phone.fragment.home;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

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
 * After the grade's subject tabs, the home tab pops the stand-in's urgent notice; its search bar opens search.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private List<Object> notices;

    @Test
    public void homeShowsUrgentNoticeAndOpensSearch() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        // The cast assumes the backend keeps the notices as a mutable List; the texts added to it
        // are what the home tab is expected to receive.
        notices = (List<Object>) s.state.data.get(PhoneEndpoints.NOTICES);
        notices.add("今晚22点系统维护");
        LandingActivity main = MainTabs.openMain();
        HomeFragment home = MainTabs.fragment(main, HomeFragment.class);
        // The latest dialog is polled and matched by text, so any other dialog shown first is not
        // mistaken for the notice.
        Dialog notice = await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && findText(d.getWindow().getDecorView(), "今晚22点系统维护") != null ? d : null;
        });
        // Dismissed before the search bar is pressed, so the click does not happen while the
        // notice is still up.
        notice.dismiss();

        home.getView().findViewById(R.id.rl_search).performClick();
        // a slow start may queue implicit starts (system screens) too: the search page is the explicit one
        Intent search = await(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return i != null && i.getComponent() != null ? i : null;
        });
        // Only an intent with an explicit component is accepted by the poll above, and that
        // component must name SearchActivity.
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
    }

    @Test
    public void interruptedNoticesContinueOnTheNextStart() throws Exception {
        notices = (List<Object>) PhoneTestSupport.backend().state.data.get(PhoneEndpoints.NOTICES);
        notices.add("周六停课通知");
        notices.add("教材更新提醒");
        notices.add("今晚22点系统维护");
        MainTabs.openMain();
        // The first of the three notices shows first, in the order they were added to the list.
        Dialog first = noticeShowing("周六停课通知");
        first.findViewById(R.id.confirm).performClick(); // 下一条
        // The button advances within the same dialog, replacing its text with the second notice
        // instead of opening a new dialog.
        assertEquals("教材更新提醒", ((TextView) first.findViewById(R.id.upgrade_text)).getText().toString());

        // the user leaves mid-run; on the next start only the third notice is unseen
        MainTabs.openMain();
        Dialog next = noticeShowing("今晚22点系统维护");
        // On the last notice the button reads 知道了 rather than the 下一条 of the earlier ones, and
        // pressing it closes the dialog.
        assertEquals("知道了", ((TextView) next.findViewById(R.id.confirm)).getText().toString());
        next.findViewById(R.id.confirm).performClick();
        assertFalse(next.isShowing());
    }

    /**
     * Waits until the latest dialog is showing and contains text anywhere in its decor view,
     * failing through await if it never does.
     */
    private static Dialog noticeShowing(String text) throws Exception {
        return await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && findText(d.getWindow().getDecorView(), text) != null ? d : null;
        });
    }

    @After
    public void clearNotices() {
        // Without this, notices left in the shared backend would pop up in whichever test opens
        // the main screen next.
        if (notices != null) notices.clear();
    }
}
