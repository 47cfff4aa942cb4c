package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static pelbezo.imeeting.LiveClassSupport.await;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pelbezo.common.VPUtils;
import pelbezo.mtmgr.PDU.FastTestCreateClosePDU;
import pelbezo.mtmgr.PDU.FastTestNotifyResult;
import pelbezo.mtmgr.PDU.SelectAttendeePDU;

/** On the student pad: the teacher's understanding check (懂了吗) and race (抢答), answered by the student. */
@RunWith(RobolectricTestRunner.class)
public class PadStudentRaceTest extends PadClassroomSupport {
    @Test
    public void studentAnswersUnderstandingAndRaces() throws Exception {
        MainActivityHD main = Robolectric.buildActivity(MainActivityHD.class, enterClass(0)).setup().get();
        await(() -> MeetingMgr.getInstance().isMeetingLogined());
        other = LiveClassSupport.join(meeting.loginServerList(), 7001, 9001L, "李老师", (short) 4);
        int now = (int) (System.currentTimeMillis() / 1000);

        // 懂了吗: the teacher pad's start (type 4, two options); the student taps 懂了
        FastTestCreateClosePDU check = new FastTestCreateClosePDU();
        check.ullWebUserID = 9001L;
        check.setTypeAndOption(4, 2);
        check.dwTime = now;
        check.ExterInfo.put(FastTestCreateClosePDU.FASTTEST_IDENTIFY_GUID, VPUtils.generateGUID());
        LiveClassSupport.send(other, check);
        View understand = main.findViewById(R.id.button_understand);
        await(understand::isShown);
        understand.performClick();
        FastTestNotifyResult result = LiveClassSupport.next(other, new FastTestNotifyResult());
        assertEquals(1, result.ResultMap.get((byte) 1).dwClientUserNum);

        // 抢答: the teacher pad's start (3 places); the student taps 我要抢答
        Button raceBtn = raceAndTap(main, SelectAttendeeMgr.RA_ALLOW_RACE_NUM);
        SelectAttendeePDU raced = LiveClassSupport.nextSelectAttendee(other, SelectAttendeePDU.SA_TYPE_RACE_ANSWER_RESULT);
        assertEquals(MeetingMgr.myWebUserID(), raced.m_Attendee_List.get(0).ullWebID);
        await(() -> "我已抢答".equals(raceBtn.getText().toString()) && !raceBtn.isEnabled());
    }

    @Test
    public void raceOfFourGoesOnWhenTheFourthRacerLeaves() throws Exception {
        MainActivityHD main = Robolectric.buildActivity(MainActivityHD.class, enterClass(0)).setup().get();
        await(() -> MeetingMgr.getInstance().isMeetingLogined());
        other = LiveClassSupport.join(meeting.loginServerList(), 7001, 9001L, "李老师", (short) 4);
        Socket[] students = new Socket[3];
        try {
            for (int i = 0; i < students.length; i++) {
                students[i] = LiveClassSupport.join(meeting.loginServerList(), 7001, 8001L + i, "同学" + (i + 1), (short) 2);
                LiveClassSupport.userID(8001L + i);
            }

            // a race of four places (a teacher's client may allow more than the pad's three): the student and the three others race
            Button raceBtn = raceAndTap(main, 4);
            LiveClassSupport.nextSelectAttendee(other, SelectAttendeePDU.SA_TYPE_RACE_ANSWER_RESULT);
            for (Socket s : students) {
                SelectAttendeePDU answer = new SelectAttendeePDU();
                answer.m_bType = SelectAttendeePDU.SA_TYPE_RACE_ATTENDEE_ANSWER;
                LiveClassSupport.send(s, answer);
                LiveClassSupport.nextSelectAttendee(other, SelectAttendeePDU.SA_TYPE_RACE_ANSWER_RESULT);
            }
            assertEquals(4, LiveClassSupport.nextSelectAttendee(other, SelectAttendeePDU.SA_TYPE_RACE_STOP).m_Attendee_List.size());
            TextView third = ((View) raceBtn.getParent()).findViewById(R.id.user_3).findViewById(R.id.username);
            await(() -> !raceBtn.isEnabled() && "同学2".equals(third.getText().toString()));

            // the fourth racer leaves the class: the race page stays as it was
            int last = LiveClassSupport.userID(8003L);
            students[2].close();
            await(() -> !UserMgr.getInstance().isUserOnline(last));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("同学2", third.getText().toString());
        } finally {
            for (Socket s : students)
                if (s != null) s.close();
        }
    }

    /** The teacher's client starts a race of the places (60 s, not the pad's 10, so a loaded machine still races in time); the student taps 我要抢答. */
    private Button raceAndTap(MainActivityHD main, int places) throws Exception {
        SelectAttendeePDU race = new SelectAttendeePDU();
        race.m_bType = SelectAttendeePDU.SA_TYPE_RACE_START;
        race.m_bCount = (byte) places;
        race.m_bTime = 60;
        race.m_dwStartTime = (int) (System.currentTimeMillis() / 1000);
        race.m_Info.put(SelectAttendeePDU.SA_INFO_WEBUSERID, "9001");
        race.m_Info.put(SelectAttendeePDU.SA_INFO_GUID, VPUtils.generateGUID());
        LiveClassSupport.send(other, race);
        Button raceBtn = main.findViewById(R.id.button_race);
        await(() -> raceBtn.isShown() && raceBtn.isEnabled());
        raceBtn.performClick();
        return raceBtn;
    }
}
