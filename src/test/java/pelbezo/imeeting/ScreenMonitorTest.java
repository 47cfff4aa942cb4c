package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import pelbezo.mtmgr.PDU.ScreenMonitorPDU;
import pelbezo.weblogin.ClassListActivity;
import stubs.backend.BackendServer;
import stubs.backend.ClassroomWebEndpoints;
import stubs.meeting.MeetingServer;

/**
 * The teacher starts watching a student's classroom screen; the student's client reports
 * whether its classroom is in front, and reports again when the student leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenMonitorTest {
    private BackendServer web;
    private MeetingServer meeting;
    private Socket teacher;

    @After
    public void stop() throws Exception {
        if (teacher != null) teacher.close();
        if (meeting != null) meeting.stop();
        if (web != null) web.stop();
    }

    @Test
    public void studentReportsWhetherClassroomIsInFront() throws Exception {
        meeting = MeetingServer.start();
        meeting.openRoom(7001);
        web = BackendServer.start();
        ClassroomWebEndpoints.WebUser user = ClassroomWebEndpoints.site(web).addUser("stu1", "pw1", "张三");
        ClassroomWebEndpoints.ClassItem c = new ClassroomWebEndpoints.ClassItem();
        c.meetId = 7001;
        c.subject = "数学第一讲";
        c.serverIP = meeting.loginServerList();
        user.classes.add(c);
        teacher = LiveClassSupport.join(meeting.loginServerList(), 7001, 9001L, "李老师", (short) 4);
        final LinkedBlockingQueue<ScreenMonitorPDU> reports = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try {
                while (true) reports.add(LiveClassSupport.next(teacher, new ScreenMonitorPDU()));
            } catch (Exception closed) {
                // the socket closed at the end of the test
            }
        });
        reader.setDaemon(true);
        reader.start();

        LiveClassSupport.siteLogin(web, "stu1", "pw1");
        ClassListActivity list = Robolectric.buildActivity(ClassListActivity.class).setup().get();
        ((ListView) list.findViewById(R.id.meetingListView)).performItemClick(null, 0, 0);
        Intent join = shadowOf(list).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, join).setup();
        LiveClassSupport.await(() -> MeetingMgr.getInstance().isMeetingLogined());
        int tid = LiveClassSupport.await(() -> UserMgr.getInstance().getUserIDByWebUserID(9001L));

        // the teacher's quick monitor starts: the student's client tells it is using the classroom
        ScreenMonitorPDU watch = new ScreenMonitorPDU();
        watch.CommandID = ScreenMonitorPDU.SMCID_MonitorQuickInfo;
        watch.SourceUserID = tid;
        watch.UserData = 1;
        // asked again until the student's client answers (a slow join may have logged it in again, under a new id)
        ScreenMonitorPDU using = LiveClassSupport.await(() -> {
            watch.TargetUserID = MeetingMgr.myUserID();
            LiveClassSupport.send(teacher, watch);
            return reports.poll();
        });
        assertEquals(ScreenMonitorPDU.SMCID_StudentFocus, using.CommandID);
        assertEquals(MeetingMgr.myUserID(), using.SourceUserID);
        assertEquals(tid, using.TargetUserID);
        assertEquals(1, using.UserData);

        // the student leaves the classroom screen: the next report says it is not in use
        main.pause();
        ScreenMonitorPDU away = LiveClassSupport.await(() -> {
            ScreenMonitorPDU p = reports.poll();
            return p != null && p.UserData == 0 ? p : null;
        });
        assertEquals(ScreenMonitorPDU.SMCID_StudentFocus, away.CommandID);
    }
}
