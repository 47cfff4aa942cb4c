package pelbezo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pelbezo.imeeting.LiveClassSupport;
import pelbezo.imeeting.MainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.weblogin.ClassListActivity;
import pelbezo.weblogin.LoginActivity;
import stubs.backend.BackendServer;
import stubs.backend.ClassroomWebEndpoints;
import stubs.meeting.MeetingServer;
import stubs.meeting.UploadFileServer;

/**
 * The class is entered as the app does it (login screen, class list, class row); its ServerIP, a host alone as
 * the site gives it, is the meeting server: the classroom logs in on port 7000 and the crash upload goes to port 8086
 * (one class entry per test JVM: the classroom keeps its state in singletons).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashHandlerTest {
    private BackendServer web;
    private MeetingServer meeting;
    private UploadFileServer upload;

    @After
    public void stop() {
        CrashHandler.getInstance().dismissCrashHandler();
        if (MeetingMgr.getInstance().isMeetingLogined()) MeetingMgr.getInstance().leaveMeeting();
        if (upload != null) upload.stop();
        if (meeting != null) meeting.stop();
        if (web != null) web.stop();
    }

    /** the user logs in on the login screen and taps the class; the classroom logs in to the class's ServerIP */
    private void enterClass() throws Exception {
        VPLog.reset();   // this test's storage: the log file is opened anew
        web = BackendServer.start();
        ClassroomWebEndpoints.ClassItem c = new ClassroomWebEndpoints.ClassItem();
        c.meetId = 7001;
        c.subject = "数学第一讲";
        ClassroomWebEndpoints.site(web).addUser("stu1", "pw1", "张三").classes.add(c);
        meeting = MeetingServer.start(MeetingServer.LOGIN_PORT);
        meeting.openRoom(7001);
        upload = UploadFileServer.start(UploadFileServer.PORT);

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editTextURL)).setText(web.baseUrl().substring("http://".length()));
        ((EditText) login.findViewById(R.id.editTextUserName)).setText("stu1");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("pw1");
        login.findViewById(R.id.agreement_confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        login.findViewById(R.id.buttonLogin).performClick();
        Intent next = LiveClassSupport.await(() -> shadowOf(login).getNextStartedActivity());
        ClassListActivity list = Robolectric.buildActivity(ClassListActivity.class, next).setup().get();
        ((ListView) list.findViewById(R.id.meetingListView)).performItemClick(null, 0, 0);
        Intent join = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), join.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, join).setup();
        LiveClassSupport.await(() -> MeetingMgr.getInstance().isMeetingLogined());
    }

    /** an uncaught exception (handler installed by every classroom screen) uploads the log with the crash in it */
    @Test
    public void crashInTheClassUploadsTheLogToTheMeetingServer() throws Exception {
        enterClass();
        VPLog.logI("marker-85 before the crash");
        Thread t = new Thread(() -> {
            throw new IllegalStateException("boom-85");
        });
        t.start();
        t.join(20000);
        for (int i = 0; i < 200 && upload.uploads.isEmpty(); i++) Thread.sleep(100);
        assertEquals(1, upload.uploads.size());
        UploadFileServer.Upload u = upload.uploads.get(0);
        assertEquals("stu1", u.fields.get("userid"));
        assertEquals("vp.log", u.fileName);
        String log = new String(u.file, Charset.forName("UTF-8"));
        assertTrue(log, log.contains("marker-85 before the crash") && log.contains("IllegalStateException: boom-85"));
    }
}
