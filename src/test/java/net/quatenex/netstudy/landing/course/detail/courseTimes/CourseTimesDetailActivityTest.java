/*
 * Opens lesson 1 of the free course through startCourseTimesDetail and, once the lesson name is
 * bound, checks four texts the page shows for an ended lesson: the title, the replay button label,
 * the file count and the comment status.
 */
package net.quatenex.netstudy.landing.course.detail.courseTimes;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.course.CourseTestSupport;
import net.quatenex.netstudy.landing.course.R;

/**
 * An ended lesson offers its replay, its four files and a comment still to write.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseTimesDetailActivityTest {

    @Test
    public void endedLessonOffersReplayMaterialsAndComment() throws Exception {
        CourseTestSupport.signedUp(CourseTestSupport.FREE_COURSE, null);
        RoutePageUtil.startCourseTimesDetail(CourseTestSupport.host(), CourseTestSupport.FREE_COURSE, 1);
        CourseTimesDetailActivity lesson = CourseTestSupport.started(CourseTimesDetailActivity.class);
        TextView name = lesson.findViewById(R.id.tv_courses_times_name);
        // The name stays empty until the backend answer is bound; the other three texts are read
        // without waiting, so they must be set no later than the name.
        await(() -> name.getText().length() > 0);
        assertEquals("第1节：第1讲", name.getText().toString());
        assertEquals("看回放", ((TextView) lesson.findViewById(R.id.btn_look)).getText().toString());
        // The count text shows the lesson's four files.
        assertEquals("4个", ((TextView) lesson.findViewById(R.id.tv_learn_material_remind)).getText().toString());
        assertEquals("待评价", ((TextView) lesson.findViewById(R.id.tv_class_comment_remind)).getText().toString());
    }
}
