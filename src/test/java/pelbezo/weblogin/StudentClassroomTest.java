package pelbezo.weblogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.io.DataInputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pelbezo.chat.ChatMgr;
import pelbezo.imeeting.MainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.mtmgr.PDU.ChatInfo;
import pelbezo.mtmgr.PDU.ChatPDU;
import pelbezo.mtmgr.PDU.IPDU;
import pelbezo.mtmgr.PDU.JoinMeetingPDU;
import pelbezo.wcp.WCP;
import stubs.meeting.MeetingServer;

/** Job 71: a student joins the class from the class list and meets a teacher in it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StudentClassroomTest {
    private ClassroomSiteSupport s;
    private MeetingServer meeting;
    private Socket teacher;

    @After
    public void stop() throws Exception {
        if (teacher != null) teacher.close();
        if (meeting != null) meeting.stop();
        if (s != null) s.server.stop();
    }

    @Test
    public void studentJoinsSeesTeacherAndChats() throws Exception {
        meeting = MeetingServer.start();
        meeting.openRoom(7001);
        s = new ClassroomSiteSupport();
        s.user.classes.get(0).serverIP = meeting.loginServerList();
        VPWebLoginMgr m = s.loginManager();
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(m.joinMeeting(list, 7001));
        Intent join = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), join.getComponent().getClassName());

        MainActivity a = Robolectric.buildActivity(MainActivity.class, join).setup().get();
        ClassroomSiteSupport.await(() -> MeetingMgr.getInstance().isMeetingLogined());

        teacher = joinTeacher(meeting.loginServerList(), 7001, 9001L, "李老师");
        ClassroomSiteSupport.await(() -> UserMgr.getInstance().getUserIDByWebUserID(9001L) != 0);
        int teacherID = UserMgr.getInstance().getUserIDByWebUserID(9001L);
        assertEquals("李老师", UserMgr.getInstance().getUserNickNameByUserID(teacherID));
        assertTrue(UserMgr.getInstance().isManager(teacherID));

        ChatPDU chat = new ChatPDU();
        ChatInfo info = new ChatInfo();
        info.m_content = "老师好";
        chat.ChatList.add(info);
        ChatMgr.getInstance().sendChatInfo(chat, true);
        ChatPDU got = new ChatPDU();
        assertTrue(got.decode(next(teacher, ChatPDU.class)));
        assertEquals("老师好", got.getChatContent());
    }

    /** A teacher's client: the command connection with its JoinMeetingPDU. */
    private static Socket joinTeacher(String server, int meetingID, long webUserID, String nick) throws Exception {
        Socket c = new Socket("127.0.0.1", Integer.parseInt(server.substring(server.indexOf(':') + 1)));
        c.getOutputStream().write('1');
        JoinMeetingPDU join = new JoinMeetingPDU();
        join.dwMeetingID = meetingID;
        join.ullWebUserID = webUserID;
        join.szNickName = nick;
        join.wUserRole = 4;
        send(c, join);
        return c;
    }

    private static void send(Socket c, IPDU pdu) throws Exception {
        ByteBuffer bb = ByteBuffer.allocate(2000).order(ByteOrder.LITTLE_ENDIAN);
        pdu.encode(bb);
        WCP.writeMessage(c.getOutputStream(), bb.array(), 0, bb.position());
    }

    /** The next message of the PDU's command code. */
    private static ByteBuffer next(Socket c, Class<? extends IPDU> type) throws Exception {
        short cmd = type.newInstance().m_Cmd;
        DataInputStream in = new DataInputStream(c.getInputStream());
        while (true) {
            ByteBuffer bb = ByteBuffer.wrap(WCP.readMessage(in)).order(ByteOrder.LITTLE_ENDIAN);
            if (bb.getShort(0) == cmd) return bb;
        }
    }
}
