package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import java.net.Socket;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import pelbezo.mtmgr.PDU.ControlInfo;
import pelbezo.mtmgr.PDU.MeetingControlInfoPDU;
import pelbezo.weblogin.ClassListActivity;
import stubs.backend.BackendServer;
import stubs.backend.ClassroomWebEndpoints;
import stubs.meeting.MeetingServer;

/** The phone student classroom, entered from the class list (VPWebLoginMgr.joinMeeting); the teacher is a socket. */
@Config(application = Application.class)
abstract class PhoneClassroomSupport {
    protected static final long TEACHER_WEB_ID = 9001L;
    protected BackendServer web;
    protected MeetingServer meeting;
    protected ActivityController<ClassListActivity> list;
    protected Socket teacher;
    protected int teacherID;

    @After
    public void stop() throws Exception {
        if (MeetingMgr.getInstance().isMeetingLogined()) MeetingMgr.getInstance().leaveMeeting();
        if (teacher != null) teacher.close();
        if (meeting != null) meeting.stop();
        if (web != null) web.stop();
    }

    /** What a test adds to the class before the site login. */
    protected void setUpClass(ClassroomWebEndpoints.ClassItem c) throws Exception {
    }

    /** The site login, then the class row of the class list (VPWebLoginMgr.joinMeeting) opens MainActivity. */
    protected MainActivity enterClass() throws Exception {
        meeting = MeetingServer.start();
        meeting.openRoom(7001);
        web = BackendServer.start();
        ClassroomWebEndpoints.WebUser user = ClassroomWebEndpoints.site(web).addUser("stu1", "pw1", "张三");
        ClassroomWebEndpoints.ClassItem c = new ClassroomWebEndpoints.ClassItem();
        c.meetId = 7001;
        c.subject = "数学第一讲";
        c.serverIP = meeting.loginServerList();
        setUpClass(c);
        user.classes.add(c);
        LiveClassSupport.siteLogin(web, "stu1", "pw1");

        list = Robolectric.buildActivity(ClassListActivity.class).setup();
        ((ListView) list.get().findViewById(R.id.meetingListView)).performItemClick(null, 0, 0);
        Intent join = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), join.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, join).setup().get();
        LiveClassSupport.await(() -> MeetingMgr.getInstance().isMeetingLogined());
        return main;
    }

    /** The teacher's client joins; the student's client learns its user ID. */
    protected void teacherJoins() throws Exception {
        teacher = LiveClassSupport.join(meeting.loginServerList(), 7001, TEACHER_WEB_ID, "李老师", (short) 4);
        teacherID = LiveClassSupport.userID(TEACHER_WEB_ID);
    }

    /** A synchronised control from the teacher (SyncMgr window name, its value and string). */
    protected void sendControl(int command, String name, int userData1, String stringData) throws Exception {
        MeetingControlInfoPDU set = new MeetingControlInfoPDU();
        set.dwCommand = command;
        set.dwFromUser = teacherID;
        set.dwTotal = set.dwCurrentNum = 1;
        ControlInfo info = new ControlInfo();
        info.Name = name;
        info.dwUserData1 = userData1;
        info.StringData = stringData;
        set.SyncList.add(info);
        LiveClassSupport.send(teacher, set);
    }

    /** bulk data from the teacher's client in one piece, as Room.sendBulkData frames it */
    protected boolean sendBulk(int channel, byte[] data) {
        return LiveClassSupport.sendBulk(teacher, teacherID, channel, data);
    }
}
