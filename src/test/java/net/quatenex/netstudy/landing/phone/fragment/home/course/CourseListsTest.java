package net.quatenex.netstudy.landing.phone.fragment.home.course;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.findText;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;

/**
 * Jobs 20 and 21: the course list by grade/subject/type and the open-course list, opened through their routes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp") // a screen tall enough for the whole list
public class CourseListsTest {

    @Test
    public void courseListShowsTheTypeOfTheGradeBySubject() throws Exception {
        PhoneTestSupport.backend();
        Activity host = Robolectric.setupActivity(Activity.class);
        RoutePageUtil.startCourseList(host, CourseTypeEnum.DASHI_COURSE.getType(), "7", "", "");
        Intent intent = nextStarted();
        assertEquals(HomeCourseListActivity.class.getName(), intent.getComponent().getClassName());
        HomeCourseListActivity list = Robolectric.buildActivity(HomeCourseListActivity.class, intent).setup().get();
        View root = list.getWindow().getDecorView();
        // first subject tab (数学) lists the grade's 大师课 only
        await(() -> findText(root, "初一数学大师课") != null);
        assertNull(findText(root, "初一数学同步课"));
    }

    @Test
    public void openCourseListShowsTheFreeLiveCourses() throws Exception {
        PhoneTestSupport.backend();
        Activity host = Robolectric.setupActivity(Activity.class);
        RoutePageUtil.startOpenCourseList(host, "8");
        Intent intent = nextStarted();
        OpenCourseListActivity list = Robolectric.buildActivity(OpenCourseListActivity.class, intent).setup().get();
        View root = list.getWindow().getDecorView();
        await(() -> findText(root, "初二英语公开课") != null);
        assertNull(findText(root, "初一"));
    }
}
