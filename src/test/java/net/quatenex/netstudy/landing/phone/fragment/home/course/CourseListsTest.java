/*
 * Covers the course-list screens and the course-center rows of HomeCourseAdapter. The first three
 * tests go through the backend: they reach HomeCourseListActivity from a feed icon or
 * OpenCourseListActivity from its route, build the started intent into a real activity and poll
 * its views for course titles. The last three use no network and bind one hand-made DataBean to a
 * HomeCourseAdapter in a bare RecyclerView through courseRows, then read the row after driving the
 * main looper's clock. A test that changes a course in the shared backend state puts the value
 * back in a finally block.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.course;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.findText;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.fragment.home.adapter.HomeCourseAdapter;
import net.quatenex.netstudy.landing.phone.fragment.home.response.CourseCenterResponse.DataBeanX.PageDtoBean.DataBean;
import net.quatenex.netstudy.landing.phone.fragment.home.sub.HomeSubFragment;
import net.quatenex.netstudy.landing.phone.main.LandingActivity;
import net.quatenex.netstudy.landing.phone.main.MainTabs;
import net.quatenex.netstudy.tool.uitls.DateUtils;

import stubs.backend.BackendServer;
import stubs.backend.PhoneEndpoints;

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
        // The intent carries what the feed chose, so building the activity from it reproduces the
        // list the icon opens.
        HomeCourseListActivity list = Robolectric.buildActivity(HomeCourseListActivity.class, intent).setup().get();
        View root = list.getWindow().getDecorView();
        // first subject tab (数学) lists the 大师课 of every grade only
        await(() -> findText(root, "初一数学大师课") != null);
        await(() -> findText(root, "高一数学大师课") != null);
        // A 同步课 of the same grade must stay out, which shows the list is filtered by course type
        // and not only by subject.
        assertNull(findText(root, "初一数学同步课"));
    }

    @Test
    public void openCourseListShowsTheFreeLiveCourses() throws Exception {
        PhoneTestSupport.backend();
        Activity host = Robolectric.setupActivity(Activity.class);
        // The route starts the list asynchronously, which is why nextStarted is used below to
        // collect its intent.
        RoutePageUtil.startOpenCourseList(host, "8");
        Intent intent = nextStarted();
        OpenCourseListActivity list = Robolectric.buildActivity(OpenCourseListActivity.class, intent).setup().get();
        View root = list.getWindow().getDecorView();
        await(() -> findText(root, "初二英语公开课") != null);
        // findText matches substrings, so any row whose text contains 初一 anywhere makes this fail.
        assertNull(findText(root, "初一"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void openCourseSignedUpStaysSignedUpWhenRedrawn() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        PhoneTestSupport.login(s);
        // If the backend holds no course 116, course stays null and the put below throws.
        Map<String, Object> course = null; // 初二数学公开课 (116), not started, its sign-up open today
        // equals(116) compares with an Integer, so this finds the course only if its id is stored
        // as an Integer, not a Long.
        for (Object c : (List<Object>) s.state.data.get(PhoneEndpoints.COURSES))
            if (((Map<String, Object>) c).get("courseId").equals(116)) course = (Map<String, Object>) c;
        // A deadline one day ahead (86,400,000 ms) keeps the sign-up open while the test runs.
        course.put("deadline", System.currentTimeMillis() + 86400000L);
        try {
            RoutePageUtil.startOpenCourseList(Robolectric.setupActivity(Activity.class), "8");
            OpenCourseListActivity list = Robolectric.buildActivity(OpenCourseListActivity.class, nextStarted()).setup().get();
            RecyclerView rows = list.findViewById(R.id.zhibo_recyle);
            TextView enter = await(() -> findText(rows, "立即报名"));
            // Signing up needs a logged-in user, which is why login is called before the list
            // opens.
            enter.performClick();
            await(() -> "去上课".contentEquals(enter.getText()));
            // Rebinding the rows from the adapter's data shows whether the signed-up state reached
            // that data or only the clicked view.
            rows.getAdapter().notifyDataSetChanged(); // the row drawn again, as when scrolled back
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(findText(rows, "立即报名"));
        } finally {
            // Runs even when an assertion fails, since the backend's state outlives this test and
            // is shared with the others.
            course.put("deadline", 0L);
        }
    }

    @Test
    public void courseCenterOfferCountsDownEachSecond() {
        RecyclerView rows = courseRows(offer("ACTIVING"));
        // The offer has 5000 ms left, so the row starts at DateUtils' text for 5000; using the
        // same formatter keeps the test independent of the display format.
        assertEquals(DateUtils.getddHHmmss(5000), rowText(rows, R.id.tv_time));
        // Robolectric's main looper runs on a paused clock, so idleFor moves it exactly one
        // second, running the tick due and taking the time from 5000 to 4000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(DateUtils.getddHHmmss(4000), rowText(rows, R.id.tv_time));
    }

    @Test
    public void courseCenterOfferKeepsOneSecondPerSecondAfterARefresh() {
        RecyclerView rows = courseRows(offer("ACTIVING"));
        // If the redraw started a second countdown beside the pending one, the row would lose two
        // seconds and show 3000 instead of 4000.
        rows.getAdapter().notifyDataSetChanged(); // the list redrawn while a tick is pending
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(DateUtils.getddHHmmss(4000), rowText(rows, R.id.tv_time));
    }

    @Test
    public void courseCenterRowReusedForAPlainCourseDropsTheOldOffer() {
        // PRE_ACTIVE still shows the offer price, so activityPrice 9.9 appears as ¥9.9.
        RecyclerView rows = courseRows(offer("PRE_ACTIVE"));
        assertEquals("¥9.9", rowText(rows, R.id.tv_time_price));
        DataBean plain = offer(null);
        plain.setIsSpecials("no");
        ((HomeCourseAdapter) rows.getAdapter()).setNewData(new ArrayList<>(Arrays.asList(plain)));
        shadowOf(Looper.getMainLooper()).idle();
        // An empty price shows the bind clears the offer's text instead of leaving the old ¥9.9
        // behind.
        assertEquals("", rowText(rows, R.id.tv_time_price));
    }

    /**
     * A course at 199 on offer at 9.9 with 5000 ms left; type sets the offer's activity state, and
     * null gives none.
     */
    private static DataBean offer(String type) {
        DataBean b = new DataBean();
        b.setCourseName("限时课");
        b.setCoursetype("course");
        b.setNowprice(199);
        b.setIsSpecials("yes");
        b.setActivityType(type);
        b.setActivityPrice(9.9);
        b.setSpecialsEndMillis(5000);
        return b;
    }

    /** the course-center rows of HomeCourseAdapter, in the item layout of the course lists */
    private static RecyclerView courseRows(DataBean item) {
        // The RecyclerView is made the host's content view so it gets laid out, and the idle after
        // setNewData runs that layout so row 0 exists.
        Activity host = Robolectric.setupActivity(Activity.class);
        RecyclerView rows = new RecyclerView(host);
        rows.setLayoutManager(new LinearLayoutManager(host));
        HomeCourseAdapter adapter = new HomeCourseAdapter(host, R.layout.ldkt_phone_hktj_course_item);
        rows.setAdapter(adapter);
        host.setContentView(rows);
        adapter.setNewData(new ArrayList<>(Arrays.asList(item)));
        shadowOf(Looper.getMainLooper()).idle();
        return rows;
    }

    private static String rowText(RecyclerView rows, int id) {
        // Reads the first child only, enough because each list built by courseRows holds one item.
        return ((TextView) rows.getChildAt(0).findViewById(id)).getText().toString();
    }
}
