package net.quatenex.netstudy.landing.phone.fragment.home.course;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.findText;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.fragment.home.sub.HomeSubFragment;
import net.quatenex.netstudy.landing.phone.main.LandingActivity;
import net.quatenex.netstudy.landing.phone.main.MainTabs;

/**
 * The course list by grade/subject/type opened from the feed's icon, and the open-course list opened
 * through its route.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp") // a screen tall enough for the whole list
public class CourseListsTest {

    @Test
    public void courseListShowsTheTypeOfTheGradeBySubject() throws Exception {
        PhoneTestSupport.backend();
        LandingActivity main = MainTabs.openMain();
        View feed = MainTabs.fragment(main, HomeSubFragment.class).getView();
        // the 大师课 icon of the feed, grade 全部 ("-1") picked
        View icon = await(() -> findText(feed.findViewById(R.id.topLayout), "大师课"));
        ((View) icon.getParent()).performClick();
        // a slow start may queue implicit starts (system screens) too: the list is the explicit one
        Intent intent = await(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return i != null && i.getComponent() != null ? i : null;
        });
        assertEquals(HomeCourseListActivity.class.getName(), intent.getComponent().getClassName());
        HomeCourseListActivity list = Robolectric.buildActivity(HomeCourseListActivity.class, intent).setup().get();
        View root = list.getWindow().getDecorView();
        // first subject tab (数学) lists the 大师课 of every grade only
        await(() -> findText(root, "初一数学大师课") != null);
        await(() -> findText(root, "高一数学大师课") != null);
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
