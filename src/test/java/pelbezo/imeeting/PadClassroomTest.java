package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** A student joins on the pad, sees the teacher's document, gets the quick test and the class test the teacher starts, opens the chat input; a tutorial, the side bar. */
@RunWith(RobolectricTestRunner.class)
public class PadClassroomTest extends PadClassroomSupport {
    @Test
    public void studentPadJoinsAndTakesQuickAndClassTests() throws Exception {
        Intent join = enterClass(0);
        assertEquals(MainActivityHD.class.getName(), join.getComponent().getClassName());
        MainActivityHD main = Robolectric.buildActivity(MainActivityHD.class, join).setup().get();
        await(() -> MeetingMgr.getInstance().isMeetingLogined());
        assertTrue(UserMgr.getInstance().isAttendee());

        // the first tutorial shows after a while; its 知道了 closes it
        int[] oks = {R.id.video_tutorial_iknow_btn, R.id.docscale_tutorial_iknow_btn, R.id.attantion_tutorial_iknow_btn, R.id.doc_tutorial_iknow_btn};
        View ok = await(() -> { for (int id : oks) if (main.findViewById(id).isShown()) return main.findViewById(id); return null; });
        ok.performClick();
        assertFalse(((View) ok.getParent()).isShown());

        other = LiveClassSupport.join(meeting.loginServerList(), 7001, 9001L, "李老师", (short) 4);
        LiveClassSupport.docPainted(main, other, 9001L, "Past Perfect - Unit 5.pptx");   // the teacher's document fills the screen beside the right column

        // the side bar, hidden at start: the fold button shows it, its chat button brings the right view back
        View right = main.findViewById(R.id.right_view), bar = main.findViewById(R.id.right_sidebar_box);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        main.findViewById(R.id.sidebar_packup_button).performClick();
        await(() -> right.getVisibility() == View.INVISIBLE && bar.isShown());
        main.findViewById(R.id.button_sidebar_chat).performClick();
        await(() -> right.isShown() && bar.getVisibility() == View.INVISIBLE);

        FastTestCreateClosePDU start = new FastTestCreateClosePDU();
        start.ullWebUserID = 9001L;
        start.setTypeAndOption(1, 4);   // single choice, options A-D
        LiveClassSupport.send(other, start);
        await(() -> FastTestMgr.getInstance().isTesting());
        assertEquals(4, FastTestMgr.getInstance().getIOption());
        await(() -> main.findViewById(R.id.FastTesting).getVisibility() == View.VISIBLE);   // the answer panel opens

        LiveClassSupport.takeClassTest(main, other, LiveClassSupport.userID(9001L), 9001L);
        main.findViewById(R.id.button_intoeditview).performClick();   // the chat input box opens
        assertTrue(main.findViewById(R.id.editview_box).findViewById(R.id.addpicturebtn).isShown());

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
