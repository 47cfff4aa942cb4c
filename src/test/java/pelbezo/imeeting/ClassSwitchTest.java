/*
 * Opens rooms 7001 and 7002 and gives class 7001 a SwitchClassroomJson entry that names 7002 as
 * its small room, then enters the class from ClassListActivity. The list is paused while
 * MainActivity runs, as when one screen covers another. It is resumed after the switch, when it
 * must start MainActivity again by itself. Which room was joined first is read from
 * ClassSwitchMgr, not assumed. After the switch, the test expects the other room's ID and subject,
 * and an empty last exit reason.
 */
package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import pelbezo.weblogin.ClassListActivity;
import stubs.backend.BackendServer;
import stubs.backend.ClassroomWebEndpoints;
import stubs.meeting.MeetingServer;

/**
 * Class 7001 is paired with the small classroom 7002; the switch kicks the student out
 * (reason SwitchClassroom) and the class list joins the other room by itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClassSwitchTest {
    private BackendServer web;
    private MeetingServer meeting;

    @After
    public void stop() {
        if (meeting != null) meeting.stop();
        if (web != null) web.stop();
    }

    @Test
    public void switchKicksOutAndJoinsTheOtherRoom() throws Exception {
        meeting = MeetingServer.start();
        meeting.openRoom(7001);
        meeting.openRoom(7002);
        web = BackendServer.start();
        ClassroomWebEndpoints.ClassItem c = new ClassroomWebEndpoints.ClassItem();
        c.meetId = 7001;
        c.subject = "数学大课";
        c.serverIP = meeting.loginServerList();
        // The small room's ID and subject come only from this JSON; the big room uses the class
        // subject set above.
        c.more.put("SwitchClassroomJson", "{\"SmallRoomInfo\":{\"MeetId\":\"7002\",\"Meeting-Subject\":\"数学小班\"}}");
        ClassroomWebEndpoints.site(web).addUser("stu1", "pw1", "张三").classes.add(c);
        LiveClassSupport.siteLogin(web, "stu1", "pw1");
        ActivityController<ClassListActivity> list = Robolectric.buildActivity(ClassListActivity.class).setup();
        ((ListView) list.get().findViewById(R.id.meetingListView)).performItemClick(null, 0, 0);
        // Pausing the list before MainActivity starts lets the later resume act as the return from
        // the classroom.
        list.pause();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
        await(() -> MeetingMgr.getInstance().isMeetingLogined());
        int first = MeetingMgr.meetingID();
        boolean big = ClassSwitchMgr.getInstance().isInBigClassroom();
        // Either room may be joined first. For example, if big is true then first is 7001, and the
        // switch must lead to 7002 with subject 数学小班.
        assertEquals(big ? 7001 : 7002, first);

        ClassSwitchMgr.getInstance().switchToAnotherClassroom();
        // The switch kicks the student out, which finishes the classroom screen; the wait runs the
        // looper until isFinishing turns true.
        await(main::isFinishing);
        list.resume();   // back in the class list, which joins the class again
        // The first started intent was already taken when MainActivity was built, so this is the
        // one the resumed list starts on its own.
        Intent again = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(!big, ClassSwitchMgr.getInstance().isInBigClassroom());
        assertNotEquals(first, MeetingMgr.meetingID());
        assertEquals(big ? "数学小班" : "数学大课", MeetingMgr.getInstance().m_MyMeetingSubject);
        assertTrue(iMeetingApp.getInstance().m_strLastExitReason.isEmpty());
    }

    /** runs the main looper in 200 ms steps until the condition holds (up to 90 s of real time: the app's threads work meanwhile) */
    private static void await(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 90000;
        // A 90 s real-time deadline bounds about 360 rounds, each a 50 ms sleep plus 200 ms of
        // looper time, while the app's own threads keep working.
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        }
    }
}
