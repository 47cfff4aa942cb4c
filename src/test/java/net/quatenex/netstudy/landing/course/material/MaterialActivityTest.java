/*
 * Takes the paid course as a 1-lesson trial and opens its files in MaterialActivity. A lesson-1
 * file row starts MaterialDownloadActivity with the pdf extension in its intent. A lesson-2 file
 * row shows the lock overlay and, when clicked, the used-up dialog also seen in the lesson list.
 */
package net.quatenex.netstudy.landing.course.material;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.course.CourseTestSupport;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.course.material.preview.MaterialDownloadActivity;

/**
 * The files of a 1-lesson trial. A file of lesson 1 is checked with the server and goes to its download, a
 * file of lesson 2 is locked and asks to buy the course.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialActivityTest {

    @Test
    public void trialOpensItsLessonFilesAndLocksTheRest() throws Exception {
        CourseTestSupport.signedUp(CourseTestSupport.PAID_COURSE, 1);
        RoutePageUtil.startMaterial(CourseTestSupport.host(), CourseTestSupport.PAID_COURSE, 0);
        MaterialActivity files = CourseTestSupport.started(MaterialActivity.class);
        RecyclerView list = files.findViewById(R.id.material_recyclerview);

        // The click is checked with the server first, so the download page starts only after that
        // answer; started() waits for its intent.
        CourseTestSupport.row(await(() -> findText(list, "第1讲讲义"))).performClick();
        assertEquals("pdf", CourseTestSupport.started(MaterialDownloadActivity.class).getIntent().getStringExtra("courseFileExt"));

        // Scrolls to the last position, itemCount - 1 (e.g. 7 for 8 items), so rows at the end of
        // the list, such as the lesson-2 file, get bound.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        View locked = CourseTestSupport.row(await(() -> findText(list, "第2讲练习")));
        assertEquals(View.VISIBLE, locked.findViewById(R.id.bg_locked).getVisibility());
        locked.performClick();
        // The same dialog text as the locked lesson in the lesson list.
        assertNotNull(findText(await(CourseTestSupport::latestDialog), "免费课次已学完"));
    }
}
