package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pelbezo.imeeting.LiveClassSupport.await;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pelbezo.exam.FastTestMgr;
import pelbezo.mtmgr.PDU.FastTestCreateClosePDU;

/** Job 72: a student joins on the pad and gets the quick test the teacher starts. */
@RunWith(RobolectricTestRunner.class)
public class PadClassroomTest extends PadClassroomSupport {
    @Test
    public void studentPadJoinsAndGetsQuickTestFromTeacher() throws Exception {
        Intent join = enterClass(0);
        assertEquals(MainActivityHD.class.getName(), join.getComponent().getClassName());
        MainActivityHD main = Robolectric.buildActivity(MainActivityHD.class, join).setup().get();
        await(() -> MeetingMgr.getInstance().isMeetingLogined());
        assertTrue(UserMgr.getInstance().isAttendee());

        other = LiveClassSupport.join(meeting.loginServerList(), 7001, 9001L, "李老师", (short) 4);
        FastTestCreateClosePDU start = new FastTestCreateClosePDU();
        start.ullWebUserID = 9001L;
        start.setTypeAndOption(1, 4);   // single choice, options A-D
        LiveClassSupport.send(other, start);
        await(() -> FastTestMgr.getInstance().isTesting());
        assertEquals(4, FastTestMgr.getInstance().getIOption());
        await(() -> main.findViewById(R.id.FastTesting).getVisibility() == View.VISIBLE);   // the answer panel opens
    }
}
