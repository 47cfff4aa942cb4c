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
import stubs.backend.ClassroomWebEndpoints;

/** Job 72: a student joins on the pad, gets the quick test and the class test the teacher starts, and opens the chat input. */
@RunWith(RobolectricTestRunner.class)
public class PadClassroomTest extends PadClassroomSupport {
    @Test
    public void studentPadJoinsAndTakesQuickAndClassTests() throws Exception {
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

        int teacherID = await(() -> {
            int id = UserMgr.getInstance().getUserIDByWebUserID(9001L);
            return id != 0 ? id : null;
        });
        LiveClassSupport.takeClassTest(main, other, teacherID, 9001L);
        main.findViewById(R.id.button_intoeditview).performClick();   // the chat input box opens
        assertEquals(View.VISIBLE, main.findViewById(R.id.edit_landscape_view_box).getVisibility());

        // a question the teacher answers by voice: its banner shows over the document, without the teacher's done button
        LiveClassSupport.questionBeingAnswered(other, "第二步怎么来的？");
        await(() -> main.findViewById(R.id.teacher_answer_answing_questiontext) != null);
        assertEquals("第二步怎么来的？", LiveClassSupport.text(main, R.id.teacher_answer_answing_questiontext));
        assertEquals(View.GONE, main.findViewById(R.id.teacher_answer_done_btn).getVisibility());
    }

    @Override
    protected void setUpClass(ClassroomWebEndpoints.ClassItem c) {
        c.more.put("ClassTestPublishRank", "1");
    }
}
