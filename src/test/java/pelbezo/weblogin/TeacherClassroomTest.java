package pelbezo.weblogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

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

import pelbezo.exam.FastTestMgr;
import pelbezo.imeeting.AudioMgr;
import pelbezo.imeeting.MainActivityTeacher;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.RollCallMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.UserListTeacherActivity;
import pelbezo.imeeting.UserStatusMgr;
import pelbezo.mtmgr.PDU.FastTestAnswerPDU;
import pelbezo.mtmgr.PDU.FastTestCreateClosePDU;
import pelbezo.mtmgr.PDU.IPDU;
import pelbezo.mtmgr.PDU.JoinMeetingPDU;
import pelbezo.mtmgr.PDU.NotifyUserStatusInfoPDU;
import pelbezo.mtmgr.PDU.ReplyNamingPDU;
import pelbezo.mtmgr.PDU.ReplyNamingResPDU;
import pelbezo.mtmgr.PDU.RequestNamingPDU;
import pelbezo.wcp.WCP;
import stubs.meeting.MeetingServer;

/**
 * The teacher joins the class from the class list, sees a student come in (also in the
 * user list), lets the student speak and stops it again, calls the roll and counts the
 * student's quick-test answer. The student is a plain socket client speaking the PDUs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TeacherClassroomTest {
    private ClassroomSiteSupport s;
    private MeetingServer meeting;
    private Socket student;

    @After
    public void stop() throws Exception {
        if (student != null) student.close();
        if (meeting != null) meeting.stop();
        if (s != null) s.server.stop();
    }

    @Test
    public void teacherSeesStudentLetsItSpeakCallsRollAndCountsQuickTest() throws Exception {
        meeting = MeetingServer.start();
        meeting.openRoom(7001);
        s = new ClassroomSiteSupport();
        s.user.classes.get(0).serverIP = meeting.loginServerList();
        s.user.classes.get(0).listenType = -2;
        VPWebLoginMgr m = s.loginManager();
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(m.joinMeeting(list, 7001));
        Intent join = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivityTeacher.class.getName(), join.getComponent().getClassName());

        MainActivityTeacher teacher = Robolectric.buildActivity(MainActivityTeacher.class, join).setup().get();
        ClassroomSiteSupport.await(() -> MeetingMgr.getInstance().isMeetingLogined());
        assertTrue(UserMgr.getInstance().isManager());

        // the student comes in: the teacher's online number counts two
        student = join(meeting.loginServerList(), 7001, 8001L, "王同学");
        TextView online = (TextView) teacher.findViewById(R.id.vpteacher_main_onlinenum);
        ClassroomSiteSupport.await(() -> "2".equals(online.getText().toString()));
        int sid = UserMgr.getInstance().getUserIDByWebUserID(8001L);
        assertTrue(UserMgr.getInstance().isAttendee(sid));

        // the online number opens the teacher's user list, which names the student
        online.performClick();
        Intent users = shadowOf(teacher).getNextStartedActivity();
        UserListTeacherActivity userList = Robolectric.buildActivity(UserListTeacherActivity.class, users).setup().get();
        ListView rows = (ListView) ((ViewGroup) userList.findViewById(android.R.id.content)).getChildAt(0);
        ClassroomSiteSupport.await(() -> rows.getAdapter().getCount() == 1);
        assertEquals("王同学", rows.getAdapter().getItem(0));
        assertEquals("在线 2 人", userList.getTitle().toString());

        // the student's client announces its microphone; the teacher lets it speak and stops it
        // again with the student's mic button in the user list (UserListBaseAdapter)
        NotifyUserStatusInfoPDU mic = new NotifyUserStatusInfoPDU();
        mic.ReqSourceUserID = mic.UserStatusInfoData.TargetUserID = sid;
        mic.UserStatusInfoData.UserStatus = mic.UserStatusInfoData.UserStatusMask = UserStatusMgr.STATUS_AUDIO_INSTALL;
        send(student, mic);
        ClassroomSiteSupport.await(() -> UserMgr.getInstance().getAudioState(sid) == UserMgr.UserMediaState.STATE_DISABLED);
        AudioMgr.getInstance().onMicButtonClicked(sid);
        NotifyUserStatusInfoPDU allow = status(student, sid);
        assertEquals(UserStatusMgr.STATUS_SPEAKER_OPEN, allow.UserStatusInfoData.UserStatus & UserStatusMgr.STATUS_SPEAKER_OPEN);
        ClassroomSiteSupport.await(() -> UserMgr.getInstance().getAudioState(sid) == UserMgr.UserMediaState.STATE_ENABLED);
        AudioMgr.getInstance().onMicButtonClicked(sid);
        NotifyUserStatusInfoPDU deny = status(student, sid);
        assertEquals(0, deny.UserStatusInfoData.UserStatus & UserStatusMgr.STATUS_SPEAKER_OPEN);

        // the student raises a hand: the 举手 tab page lists it, its 全部放下 puts it down
        mic.UserStatusInfoData.UserStatus = mic.UserStatusInfoData.UserStatusMask = 32;
        send(student, mic);
        teacher.findViewById(R.id.handsup_title_block).performClick();
        View page = teacher.getHandsUpViewPager();
        ListView hands = (ListView) page.findViewById(R.id.handsup_listview);
        ClassroomSiteSupport.await(() -> hands.getAdapter().getCount() == 1);
        assertTrue(hands.isShown());
        page.findViewById(R.id.handsup_alldown_btn).performClick();
        ClassroomSiteSupport.await(() -> hands.getAdapter().getCount() == 0);

        // roll call (RollCallMgr, as the pad's roll-call buttons drive it; the phone has none):
        // the student answers, the teacher ends it and reads one present
        RollCallMgr.getInstance().startRollCall();
        assertTrue(new RequestNamingPDU().decode(next(student, RequestNamingPDU.class)));
        ReplyNamingPDU here = new ReplyNamingPDU();
        here.dwUserID = sid;
        send(student, here);
        ReplyNamingResPDU counted = new ReplyNamingResPDU();
        assertTrue(counted.decode(next(student, ReplyNamingResPDU.class)));
        assertEquals(ReplyNamingResPDU.REPLY_NAMING_RES_OK, counted.dwResult);
        ClassroomSiteSupport.await(() -> !RollCallMgr.getInstance().canRollCall());
        RollCallMgr.getInstance().endRollCall();
        ClassroomSiteSupport.await(() -> RollCallMgr.getInstance().getRollCallInfo(1) != null
                && RollCallMgr.getInstance().getRollCallInfo(1).m_nConfirmAttendUserNum == 1);

        // quick test from the exam page's start button (single choice, A-D); the student answers B
        teacher.findViewById(R.id.dotest_btn2).performClick();   // the phone's start button under the exam page
        FastTestCreateClosePDU start = new FastTestCreateClosePDU();
        assertTrue(start.decode(next(student, FastTestCreateClosePDU.class)));
        assertEquals(1, start.getType());
        assertEquals(4, start.getOptions());
        ClassroomSiteSupport.await(() -> FastTestMgr.getInstance().isTesting());
        FastTestAnswerPDU answer = new FastTestAnswerPDU();
        answer.ullWebUserID = 8001L;
        answer.bAnswer = 0x02;
        send(student, answer);
        ClassroomSiteSupport.await(() -> FastTestMgr.getInstance().getResult(1).get(1).dwValue == 1);
        assertEquals(1, FastTestMgr.getInstance().getResult(1).get(1).dwTotal);
    }

    /** A student's client: the command connection with its JoinMeetingPDU. */
    private static Socket join(String server, int meetingID, long webUserID, String nick) throws Exception {
        Socket c = new Socket("127.0.0.1", Integer.parseInt(server.substring(server.indexOf(':') + 1)));
        c.setSoTimeout(20000);
        c.getOutputStream().write('1');
        JoinMeetingPDU pdu = new JoinMeetingPDU();
        pdu.dwMeetingID = meetingID;
        pdu.ullWebUserID = webUserID;
        pdu.szNickName = nick;
        pdu.wUserRole = 2;
        send(c, pdu);
        return c;
    }

    private static void send(Socket c, IPDU pdu) throws Exception {
        ByteBuffer bb = ByteBuffer.allocate(2000).order(ByteOrder.LITTLE_ENDIAN);
        pdu.encode(bb);
        WCP.writeMessage(c.getOutputStream(), bb.array(), 0, bb.position());
    }

    /** The next change of the user's speaker status. */
    private static NotifyUserStatusInfoPDU status(Socket c, int userID) throws Exception {
        while (true) {
            NotifyUserStatusInfoPDU st = new NotifyUserStatusInfoPDU();
            assertTrue(st.decode(next(c, NotifyUserStatusInfoPDU.class)));
            if (st.UserStatusInfoData.TargetUserID == userID
                    && (st.UserStatusInfoData.UserStatusMask & UserStatusMgr.STATUS_SPEAKER_OPEN) != 0) return st;
        }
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
