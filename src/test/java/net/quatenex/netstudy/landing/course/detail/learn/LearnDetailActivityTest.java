/*
 * Takes the paid course as a trial of 2 lessons and opens its lesson list in LearnDetailActivity.
 * The row of lesson 3 must show the lock overlay and, when clicked, a dialog saying the free
 * lessons are used up. The row of lesson 2 must start CourseTimesDetailActivity with courseSeq 2,
 * and the buy button must offer the full course.
 */
package net.quatenex.netstudy.landing.course.detail.learn;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.findText;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.course.CourseTestSupport;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.course.detail.courseTimes.CourseTimesDetailActivity;

/**
 * A paid course taken as a 2-lesson trial. Lesson 3 is locked and asks to buy the course, lesson 2 opens,
 * and the buy bar offers the full course.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnDetailActivityTest {

    @Test
    public void trialLocksTheLessonsPastItsCount() throws Exception {
        CourseTestSupport.signedUp(CourseTestSupport.PAID_COURSE, 2);
        RoutePageUtil.startLearnDetail(CourseTestSupport.host(), CourseTestSupport.PAID_COURSE);
        LearnDetailActivity detail = CourseTestSupport.started(LearnDetailActivity.class);
        RecyclerView list = detail.findViewById(R.id.learn_detail_recyclerview);

        // Waits for the list's first row, so the list has data before scrolling.
        await(() -> findText(list, "第1节"));
        // RecyclerView binds only rows near the screen, so the list is scrolled before a row's
        // text is looked up.
        list.scrollToPosition(3);
        // row() climbs from the matched text to the RecyclerView's direct child, so the overlay
        // lookup and the click act on the whole row.
        View third = CourseTestSupport.row(await(() -> findText(list, "第3节")));
        assertEquals(View.VISIBLE, third.findViewById(R.id.bg_locked).getVisibility());
        third.performClick();
        // latestDialog returns a view only while the dialog shows, so await waits for it to open.
        assertNotNull(findText(await(CourseTestSupport::latestDialog), "免费课次已学完"));

        list.scrollToPosition(2);
        CourseTestSupport.row(await(() -> findText(list, "第2节"))).performClick();
        Intent lesson = nextStarted();
        assertEquals(CourseTimesDetailActivity.class.getName(), lesson.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing courseSeq fails here too.
        assertEquals(2, lesson.getIntExtra("courseSeq", 0));
        assertEquals("立即购买完整课程", ((Button) detail.findViewById(R.id.btn_buy)).getText().toString());
    }
}
