/*
 * Opens the timetable through its router path for a user signed up to the free course and checks
 * that it opens on today. Lesson 4 must be listed with an enter-classroom status. The calendar's
 * selected day must be the current day, and the header must show the current year and month.
 */
package net.quatenex.netstudy.landing.course.timetable;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.quatenex.netstudy.landing.base.interceptor.LoginNavigationCallbackImpl;
import net.quatenex.netstudy.landing.base.utils.ARouterUtil;
import net.quatenex.netstudy.landing.course.CourseTestSupport;
import net.quatenex.netstudy.landing.course.R;

/**
 * The timetable opens on today, whose live lesson can be entered.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeTableActivityTest {

    @Test
    public void todayShowsTheLiveLesson() throws Exception {
        CourseTestSupport.signedUp(CourseTestSupport.FREE_COURSE, null);
        ARouterUtil.getARouterNormal("/landingCourse/timetable").navigation(CourseTestSupport.host(), new LoginNavigationCallbackImpl());
        TimeTableActivity table = CourseTestSupport.started(TimeTableActivity.class);
        CalendarView calendar = table.findViewById(R.id.calendarView);
        // The test expects lesson 4 of the free course to be live today. row climbs from its title
        // to the list row that holds the status view.
        View live = CourseTestSupport.row(await(() -> findText(table.findViewById(R.id.recyclerView), "第4节·第4讲")));
        assertEquals("进入课堂", ((TextView) live.findViewById(R.id.status)).getText().toString());
        assertTrue(calendar.getSelectedCalendar().isCurrentDay());
        // The expected header is built from the calendar's own current year and month with no
        // padding, so a single-digit month appears as one digit.
        assertEquals(calendar.getCurYear() + "年" + calendar.getCurMonth() + "月",
                ((TextView) table.findViewById(R.id.select_time_tv)).getText().toString());
    }
}
