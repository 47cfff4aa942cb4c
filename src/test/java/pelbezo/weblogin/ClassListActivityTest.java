package pelbezo.weblogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import pelbezo.imeeting.MainActivity;
import pelbezo.imeeting.R;
import stubs.backend.ClassroomWebEndpoints;

/** The class list and replay list after login, on a phone and on a pad. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClassListActivityTest {
    private ClassroomSiteSupport s;

    @After
    public void stop() {
        if (s != null) s.server.stop();
    }

    /** The class row joins the classroom; the replay page fetches the replay courses. */
    @Test
    public void phoneListJoinsClassAndShowsReplayCourses() throws Exception {
        s = new ClassroomSiteSupport();
        s.loginManager();
        final ClassListActivity a = Robolectric.buildActivity(ClassListActivity.class).setup().get();
        ListView classes = (ListView) a.findViewById(R.id.meetingListView);
        assertEquals(1, classes.getAdapter().getCount());
        TextView subject = (TextView) classes.getAdapter().getView(0, null, classes).findViewById(R.id.classlist_item_subject);
        assertEquals("数学第一讲", subject.getText().toString());
        classes.performItemClick(null, 0, 0);
        Intent join = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), join.getComponent().getClassName());

        a.findViewById(R.id.btn_player_view_btn).performClick();
        final AbsListView replays = (AbsListView) a.findViewById(R.id.replayCourseListView);
        ClassroomSiteSupport.await(() -> replays.getAdapter().getCount() == 2);   // the course + "no more" row
    }

    /** A class of today that cannot be joined yet is listed as today's, whatever the milliseconds of its start time. */
    @Test
    public void phoneListShowsTodaysClassNotYetOpenAsToday() throws Exception {
        s = new ClassroomSiteSupport();
        ClassroomWebEndpoints.ClassItem later = new ClassroomWebEndpoints.ClassItem();
        later.meetId = 7002;
        later.subject = "数学第二讲";
        later.canJoin = false;
        later.start = new Date(System.currentTimeMillis() / 1000 * 1000 + 500);
        s.user.classes.add(later);
        s.loginManager();
        ClassListActivity a = Robolectric.buildActivity(ClassListActivity.class).setup().get();
        ListView classes = (ListView) a.findViewById(R.id.meetingListView);
        View row = classes.getAdapter().getView(1, null, classes);
        assertEquals("数学第二讲", ((TextView) row.findViewById(R.id.classlist_item_subject)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.classlist_item_time)).getText().toString().startsWith("今天 "));
    }

    /** The pad list shows the user panel and opens UserInfoActivityHD from it; its replay pane opens a course. */
    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void padListShowsUserPanel() throws Exception {
        s = new ClassroomSiteSupport();
        s.loginManager();
        ClassListActivityHD a = Robolectric.buildActivity(ClassListActivityHD.class).setup().get();
        assertEquals(1, ((ListView) a.findViewById(R.id.meetingListView)).getAdapter().getCount());
        assertEquals("张三", ((TextView) a.findViewById(R.id.nickname)).getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        a.findViewById(R.id.userlayout1).performClick();
        assertEquals(UserInfoActivityHD.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.dbk_layout).performClick();   // the replay pane: two courses a row, then "no more"
        final ListView replays = (ListView) a.findViewById(R.id.replayCourseListView);
        ClassroomSiteSupport.await(() -> replays.getAdapter().getCount() == 2);
        android.view.View row = replays.getAdapter().getView(0, null, replays);
        assertEquals("数学回放", ((TextView) row.findViewById(R.id.replayCourseTitle)).getText().toString());
        row.findViewById(R.id.item_Main_Layout).performClick();
        assertEquals(ReplayFileListActivityHD.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Pad logout: the list stays to show the logout animation, then the login screen opens and the list closes. */
    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void padLogoutShowsAnimationThenLogin() throws Exception {
        s = new ClassroomSiteSupport();
        s.loginManager();
        ClassListActivityHD a = Robolectric.buildActivity(ClassListActivityHD.class).setup().get();
        a.findViewById(R.id.loginout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask();   // the button's click only: the spinning image would run the clock on
        assertFalse(a.isFinishing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.load_view).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
