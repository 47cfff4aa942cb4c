/*
 * Opens the held-lesson list of the free course for a signed-up user, finds the first lesson's
 * row, checks its mark count and taps it to start the mark page for that lesson.
 */
package net.quatenex.netstudy.landing.course.sign;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.findText;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.course.CourseTestSupport;
import net.quatenex.netstudy.landing.course.R;

/**
 * The lessons held so far, each with its number of key marks; a lesson opens its marks.
 */
@RunWith(RobolectricTestRunner.class)
public class CouseSeqListActivityTest {

    @Test
    public void heldLessonsShowTheirMarksAndOpenThem() throws Exception {
        CourseTestSupport.signedUp(CourseTestSupport.FREE_COURSE, null);
        RoutePageUtil.startCourseSeqList(CourseTestSupport.host(), CourseTestSupport.FREE_COURSE);
        CouseSeqListActivity seqs = CourseTestSupport.started(CouseSeqListActivity.class);
        // row climbs from the matching text view to its list row, so the mark count is read from
        // the same row as the title.
        View first = CourseTestSupport.row(await(() -> findText(seqs.findViewById(R.id.material_recyclerview), "第1节·第1讲")));
        assertEquals("3", ((TextView) first.findViewById(R.id.markNum)).getText().toString());
        first.performClick();
        // The default of 0 means a missing courseSeq extra fails, because the tapped first lesson
        // must pass 1.
        assertEquals(1, CourseTestSupport.started(ImportantSignActivity.class).getIntent().getIntExtra("courseSeq", 0));
    }
}
