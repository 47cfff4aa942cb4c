package net.quatenex.netstudy.landing.phone.fragment.learn;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.findText;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.LinkedHashSet;

import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.landing.phone.main.MainTabs;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.main.LandingActivity;

import stubs.backend.BackendServer;
import stubs.backend.PhoneEndpoints;
import stubs.backend.State;

/**
 * The learn tab shows today's lessons and the courses the user signed up for at the stand-in, with the time of
 * the live lesson in the course's status line.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp") // a screen tall enough for the whole list
public class LearnCourseTest {

    @Test
    public void learnTabShowsTodaysLivesAndMyCourses() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        State.User u = PhoneTestSupport.login(s);
        u.data.put(PhoneEndpoints.SIGNED, new LinkedHashSet<>(Arrays.asList(102, 101)));
        LandingActivity main = MainTabs.openMain();
        main.findViewById(R.id.tab_view_xuexi).performClick();
        LearnCourseFragment learn = MainTabs.fragment(main, LearnCourseFragment.class);
        View root = learn.getView();
        await(() -> findText(root.findViewById(R.id.header_recycler_view), "初一数学大师课提高班") != null);   // today's lives
        await(() -> findText(root.findViewById(R.id.recyclerView), "初一数学同步课基础班") != null);     // my courses
        // the ongoing course's status line names the lesson the header shows live ("正在上课中(HH:mm-HH:mm)")
        String live = await(() -> findText(root.findViewById(R.id.header_recycler_view), "正在上课中(")).getText().toString();
        View row = await(() -> findText(root.findViewById(R.id.recyclerView), "数学初一数学大师课提高班"));   // subject + name
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        assertEquals("今天 " + live.substring(6, 11) + " 上课", ((TextView) row.findViewById(R.id.tv_courses_status)).getText().toString());
    }
}
