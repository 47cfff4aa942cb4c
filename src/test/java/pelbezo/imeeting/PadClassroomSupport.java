package pelbezo.imeeting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import java.net.Socket;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import pelbezo.weblogin.ClassListActivityHD;
import stubs.backend.BackendServer;
import stubs.backend.ClassroomWebEndpoints;
import stubs.meeting.MeetingServer;

/** The pad classrooms, entered from the pad class list (VPWebLoginMgr.joinMeeting); the other client is a socket. */
@Config(application = Application.class, qualifiers = "sw720dp-land")
abstract class PadClassroomSupport {
    protected BackendServer web;
    protected MeetingServer meeting;
    protected Socket other;

    @After
    public void stop() throws Exception {
        if (MeetingMgr.getInstance().isMeetingLogined()) MeetingMgr.getInstance().leaveMeeting();
        if (other != null) other.close();
        if (meeting != null) meeting.stop();
        if (web != null) web.stop();
    }

    /** What a test adds to the class before the site login. */
    protected void setUpClass(ClassroomWebEndpoints.ClassItem c) {
    }

    /** The site login with one open class (with a cloud document list), then its row in the pad class list; returns the intent it starts. */
    protected Intent enterClass(int listenType) throws Exception {
        meeting = MeetingServer.start();
        meeting.openRoom(7001);
        web = BackendServer.start();
        ClassroomWebEndpoints.WebUser user = ClassroomWebEndpoints.site(web).addUser("stu1", "pw1", "张三");
        ClassroomWebEndpoints.ClassItem c = new ClassroomWebEndpoints.ClassItem();
        c.meetId = 7001;
        c.subject = "数学第一讲";
        c.serverIP = meeting.loginServerList();
        c.listenType = listenType;
        c.docUrl = web.baseUrl() + "/vppad/docs";
        web.route("/vppad/docs", r -> "[{\"id\":\"D1\",\"name\":\"第一章\",\"ext\":\"ppt\",\"size\":1000,\"url\":\"" + web.baseUrl() + "/vppad/d1.ppt\"}]");
        setUpClass(c);
        user.classes.add(c);
        LiveClassSupport.siteLogin(web, "stu1", "pw1");

        ClassListActivityHD list = Robolectric.buildActivity(ClassListActivityHD.class).setup().get();
        ((ListView) list.findViewById(R.id.meetingListView)).performItemClick(null, 0, 0);
        return shadowOf(list).getNextStartedActivity();
    }
}
