/*
 * Walks lesson 1 of the free course from its lesson page to the comment form and back. The lesson
 * page shows the pending-comment text, a click on its comment row starts CommentActivity, the
 * fifth star is chosen and the form is committed with no text. Reopening the comment through
 * startComment must show the saved form disabled with the empty-comment hint. Each screen is
 * created from the intent the previous step started, through CourseTestSupport.started.
 */
package net.quatenex.netstudy.landing.course.comment;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.findText;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.course.CourseTestSupport;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.course.detail.courseTimes.CourseTimesDetailActivity;

/**
 * An ended lesson is rated with five stars and no text; the saved comment then opens read-only, with the
 * hint the page gives an empty comment.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    @Test
    public void rateWithoutTextThenReadOnly() throws Exception {
        CourseTestSupport.signedUp(CourseTestSupport.FREE_COURSE, null);
        Activity host = CourseTestSupport.host();
        RoutePageUtil.startCourseTimesDetail(host, CourseTestSupport.FREE_COURSE, 1);
        CourseTimesDetailActivity lesson = CourseTestSupport.started(CourseTimesDetailActivity.class);
        // The pending text arrives with the lesson's backend data, so it is awaited before
        // clicking the row.
        await(() -> findText(lesson.findViewById(R.id.tv_class_comment_remind), "待评价"));
        lesson.findViewById(R.id.rl_class_comment).performClick();

        CommentActivity form = CourseTestSupport.started(CommentActivity.class);
        // The teacher name is filled by the form's own load; waiting for it keeps the star click
        // from running before the form has its data.
        await(() -> findText(form.findViewById(R.id.tv_comment_teacher_name), "王老师"));
        form.findViewById(R.id.iv_comment_star5).performClick();
        await(() -> findText(form.findViewById(R.id.tv_comment_star_remind), "推荐"));
        form.findViewById(R.id.tv_comment_commit).performClick();
        // The commit button being hidden is the signal that the save finished.
        await(() -> form.findViewById(R.id.tv_comment_commit).getVisibility() == View.GONE);

        RoutePageUtil.startComment(host, CourseTestSupport.FREE_COURSE, 1);
        EditText saved = CourseTestSupport.started(CommentActivity.class).findViewById(R.id.et_comment);
        await(() -> "暂没有对老师的评价".equals(String.valueOf(saved.getHint())));
        // A disabled field is how the saved comment is shown read-only.
        assertFalse(saved.isEnabled());
    }
}
