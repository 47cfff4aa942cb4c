/*
 * Logs a fresh user in, records in the backend which exam papers the user joined and in what
 * state, then opens the exam page of the learn tab through MainTabs. Paper 501 is stored with
 * state 0 and 502 with state 1. The assertions expect the in-progress paper to appear as 初一数学单元密卷
 * and the other, titled 初一语文单元密卷, to be left out.
 */
package net.quatenex.netstudy.landing.phone.fragment.learn;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.findText;
import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.ConcurrentHashMap;

import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.landing.phone.main.MainTabs;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.main.LandingActivity;

import stubs.backend.BackendServer;
import stubs.backend.PhoneEndpoints;
import stubs.backend.State;

/**
 * My exams lists the papers the user is doing (state 0), not the ended ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp") // a screen tall enough for the whole list
public class LearnExamTest {

    @Test
    public void myExamsListsThePapersInProgress() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        State.User u = PhoneTestSupport.login(s);
        // Keyed by paper id, with the paper's state as value.
        ConcurrentHashMap<Integer, Integer> joined = new ConcurrentHashMap<>();
        joined.put(501, 0);
        joined.put(502, 1);
        u.data.put(PhoneEndpoints.JOINED_EXAMS, joined);
        LandingActivity main = MainTabs.openMain();
        main.findViewById(R.id.tab_view_xuexi).performClick();
        // Page 1 of LearnFragment is where the exam fragment is looked up next.
        MainTabs.fragment(main, LearnFragment.class).selectPage(1);
        LearnExamFragment exams = MainTabs.fragment(main, LearnExamFragment.class);
        View list = exams.getView().findViewById(R.id.recyclerView);
        await(() -> findText(list, "初一数学单元密卷") != null);
        // Checked only after the first title has appeared, so the list has loaded when the absence
        // is asserted.
        assertNull(findText(list, "初一语文单元密卷"));
    }
}
