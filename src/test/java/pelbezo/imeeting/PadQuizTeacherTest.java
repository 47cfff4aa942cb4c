/*
 * Drives the teacher pad's main activity through a live class, with a second client joined over a
 * socket playing the student, and waits on manager singletons until each step lands. The quiz
 * button starts the quiz panel, which the test builds from the started intent and uses to begin a
 * test. The start is read off the student socket, and the student's answer must then show up in
 * the quiz manager's results. Last, a student question being answered must appear in the pad's
 * banner, and its done button must send the answered state back.
 */
package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static pelbezo.imeeting.LiveClassSupport.await;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pelbezo.exam.FastTestMgr;
import pelbezo.mtmgr.PDU.AskQuestionPDU;
import pelbezo.mtmgr.PDU.FastTestAnswerPDU;
import pelbezo.mtmgr.PDU.FastTestCreateClosePDU;

/** The teacher pad opens the quiz panel from the document toolbar, starts a quick test and sees a student's answer, and ends the answer to a student's question. */
@RunWith(RobolectricTestRunner.class)
public class PadQuizTeacherTest extends PadClassroomSupport {
    @Test
    public void teacherPadStartsQuickTestAndSeesAnswer() throws Exception {
        MainActivityTeacherHD main = Robolectric.buildActivity(MainActivityTeacherHD.class, enterClass(-2)).setup().get();
        await(() -> MeetingMgr.getInstance().isMeetingLogined());
        other = LiveClassSupport.join(meeting.loginServerList(), 7001, 8001L, "王同学", (short) 2);
        // Waits until the pad maps web ID 8001 to a user ID, so the student is known before the
        // quiz starts.
        await(() -> UserMgr.getInstance().getUserIDByWebUserID(8001L) != 0);

        main.findViewById(R.id.ce_btn).performClick();   // "测" on the pad's document toolbar
        // Robolectric records a started activity but does not create it, so the test polls for the
        // panel's intent and builds the panel from it.
        Intent quiz = await(() -> {
            Intent i = shadowOf(main).getNextStartedActivity();
            return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(QExamActivityTheacherHD.class.getName()) ? i : null;
        });
        QExamActivityTheacherHD panel = Robolectric.buildActivity(QExamActivityTheacherHD.class, quiz).setup().get();
        panel.findViewById(R.id.dotest_btn).performClick();

        FastTestCreateClosePDU start = LiveClassSupport.next(other, new FastTestCreateClosePDU());
        // Type 1 is the quiz start here; the understanding check in the race test sends type 4.
        assertEquals(1, start.getType());
        FastTestAnswerPDU answer = new FastTestAnswerPDU();
        answer.ullWebUserID = 8001L;
        answer.bAnswer = 2;   // B
        LiveClassSupport.send(other, answer);
        // Passes once the results for test 1 hold entry 1 with value 1, the single answer from the
        // student.
        await(() -> FastTestMgr.getInstance().getResult(1) != null && FastTestMgr.getInstance().getResult(1).get(1).dwValue == 1);

        // a student's question being answered: the teacher's banner shows it and its done button ends it
        int asked = LiveClassSupport.questionBeingAnswered(other, "第二步怎么来的？");
        View done = await(() -> main.findViewById(R.id.teacher_answer_done_btn));
        assertEquals("第二步怎么来的？", LiveClassSupport.text(main, R.id.teacher_answer_answing_questiontext));
        done.performClick();
        AskQuestionPDU answered;
        // Other AskQuestionPDUs may reach the student first, so reading goes on until one of type
        // 11 whose first question is in state 2.
        do {
            answered = LiveClassSupport.next(other, new AskQuestionPDU());
        } while (answered.m_bType != 11 || answered.m_QuesVec.get(0).m_bState != 2);
        // That message must carry the ID of the question that was asked.
        assertEquals(asked, answered.m_QuesVec.get(0).m_dwQuesID);
    }
}
