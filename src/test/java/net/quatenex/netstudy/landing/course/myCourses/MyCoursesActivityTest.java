/*
 * Opens my courses through its router path for a user signed up to the free course and waits until
 * the page shows that course's title. The sign-up comes first so that the server has a course to
 * list. Navigation with the login callback fires the intent, and started builds the activity from
 * it. The title is then polled until the list shows it.
 */
package net.quatenex.netstudy.landing.course.myCourses;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.findText;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.quatenex.netstudy.landing.base.interceptor.LoginNavigationCallbackImpl;
import net.quatenex.netstudy.landing.base.utils.ARouterUtil;
import net.quatenex.netstudy.landing.course.CourseTestSupport;

/**
 * "All courses" of the Learn tab opens my courses, whose first tab lists the signed-up course.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCoursesActivityTest {

    @Test
    public void firstTabListsTheSignedUpCourse() throws Exception {
        CourseTestSupport.signedUp(CourseTestSupport.FREE_COURSE, null);
        ARouterUtil.getARouterNormal("/landingCourse/myCourses").navigation(CourseTestSupport.host(), new LoginNavigationCallbackImpl());
        View root = CourseTestSupport.started(MyCoursesActivity.class).getWindow().getDecorView();
        await(() -> findText(root, "初一语文同步课基础班") != null);
    }
}
