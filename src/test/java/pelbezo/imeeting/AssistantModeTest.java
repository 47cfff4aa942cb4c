/*
 * Builds a whole class on local servers: a MeetingServer room 7001, and a BackendServer site whose
 * teacher user has call type rcp and a class pointing at that room. Two raw socket clients stand
 * in for the teacher's own client in the room and for one student. The app logs in to the site and
 * taps the class. It must open AssistantActivity, log in to the meeting under an ID derived from
 * the teacher's, and see the real teacher online. The pad's buttons then run the check: create and
 * answer PDUs travel over the student socket, and the screen's counters and lock state are polled
 * until they match.
 */
package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.net.Socket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import pelbezo.exam.FastTestMgr;
import pelbezo.mtmgr.PDU.FastTestAnswerPDU;
import pelbezo.mtmgr.PDU.FastTestCreateClosePDU;
import pelbezo.weblogin.ClassListActivity;
import stubs.backend.BackendServer;
import stubs.backend.ClassroomWebEndpoints;
import stubs.meeting.MeetingServer;

/**
 * The teacher's account logs in from a phone as the remote-control pad (call type "rcp"):
 * the class opens the assistant screen, which finds its teacher in the room and runs the
 * understanding check for the class from its bottom bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssistantModeTest {
    private BackendServer web;
    private MeetingServer meeting;
    /**
     * Raw room connections opened by LiveClassSupport.join; the test reads and writes PDUs on them
     * directly, in place of real clients.
     */
    private Socket teacher, student;

    @After
    public void stop() throws Exception {
        // Each resource is closed only if it was created, so a test that fails partway through
        // setup still releases what it opened.
        if (student != null) student.close();
        if (teacher != null) teacher.close();
        if (meeting != null) meeting.stop();
        if (web != null) web.stop();
    }

    @Test
    public void padJoinsAsAssistantAndRunsUnderstandingCheck() throws Exception {
        meeting = MeetingServer.start();
        meeting.openRoom(7001);
        web = BackendServer.start();
        ClassroomWebEndpoints.WebUser user = ClassroomWebEndpoints.site(web).addUser("t1", "pw1", "李老师");
        user.callType = "rcp";
        ClassroomWebEndpoints.ClassItem c = new ClassroomWebEndpoints.ClassItem();
        c.meetId = 7001;
        c.subject = "数学第一讲";
        c.listenType = -2;
        // The class's server entry is the meeting server's login list, so the app connects to this
        // local room.
        c.serverIP = meeting.loginServerList();
        user.classes.add(c);
        // The teacher joins with the site user's webUserId and type 4, the student with 8001 and
        // type 2. The pad later has to find the teacher by that webUserId.
        teacher = LiveClassSupport.join(meeting.loginServerList(), 7001, user.webUserId, "李老师", (short) 4);
        student = LiveClassSupport.join(meeting.loginServerList(), 7001, 8001L, "王同学", (short) 2);

        LiveClassSupport.siteLogin(web, "t1", "pw1");
        ClassListActivity list = Robolectric.buildActivity(ClassListActivity.class).setup().get();
        ((ListView) list.findViewById(R.id.meetingListView)).performItemClick(null, 0, 0);
        Intent join = shadowOf(list).getNextStartedActivity();
        assertEquals(AssistantActivity.class.getName(), join.getComponent().getClassName());
        AssistantActivity pad = Robolectric.buildActivity(AssistantActivity.class, join).setup().get();
        LiveClassSupport.await(() -> MeetingMgr.getInstance().isMeetingLogined());
        assertTrue(iMeetingApp.getInstance().isAssistantMode());
        // The pad's own web user ID is the one createWebUserIDFromRealID builds from the
        // teacher's, not the teacher's ID itself.
        assertEquals(RemoteControlPadMgr.createWebUserIDFromRealID(user.webUserId), MeetingMgr.myWebUserID());
        // Waits until the pad sees the real teacher online, then checks that the user ID it tracks
        // maps back to the teacher's webUserId.
        LiveClassSupport.await(() -> RemoteControlPadMgr.getInstance().isRealUserOnline());
        assertEquals(user.webUserId, UserMgr.getInstance().getWebUserIDByUserID(RemoteControlPadMgr.getInstance().getRealUserID()));

        // the class has not begun: the pad's microphone stays off
        pad.findViewById(R.id.nav_assistant_mic_btn).performClick();
        // The toast is compared word for word, so changing the app's wording breaks this line.
        assertEquals("请先点击上课按钮", ShadowToast.getTextOfLatestToast());

        // bottom bar "懂了吗", then publish: the class gets a two-option understanding check
        pad.findViewById(R.id.understand).performClick();
        assertEquals(View.VISIBLE, pad.findViewById(R.id.vpteacher_assistant_tab_box).getVisibility());
        pad.findViewById(R.id.assistant_publish_answer_btn).performClick();
        // Blocks until the student socket receives a FastTestCreateClosePDU; the published check
        // must have type 4 and two options.
        FastTestCreateClosePDU start = LiveClassSupport.next(student, new FastTestCreateClosePDU());
        assertEquals(4, start.getType());
        assertEquals(2, start.getOptions());
        // The pad's lock value is 2 while the check is open; the end of the test expects it back
        // at 0.
        LiveClassSupport.await(() -> pad.getLockAtActivity() == 2);

        // the student understood: the pad shows one participant, all of them understanding
        FastTestAnswerPDU answer = new FastTestAnswerPDU();
        // One answer from student 8001 with value 1: one participant out of one understanding, so
        // the ratio shown must be 100.0%.
        answer.ullWebUserID = 8001L;
        answer.bAnswer = 1;
        LiveClassSupport.send(student, answer);
        TextView count = (TextView) pad.findViewById(R.id.participants_count);
        LiveClassSupport.await(() -> "共1人参与".equals(count.getText().toString()));
        assertEquals("100.0%", ((TextView) pad.findViewById(R.id.udstnd_hist_ratio)).getText().toString());

        // over: the check ends and the screen is free again
        pad.findViewById(R.id.assistant_over_answer_btn).performClick();
        // The wait ends only when both the manager and the screen report the check closed.
        LiveClassSupport.await(() -> !FastTestMgr.getInstance().isTesting() && pad.getLockAtActivity() == 0);
    }
}
