/*
 * Three Robolectric tests of the phone classroom against an older meeting server. Each test enters
 * the class through PhoneClassroomSupport; two have the teacher's socket join, then send control
 * messages or PDUs from it and use await to watch the student's views. The overridden setUpClass
 * sets the stub server to PDU version 2 and gives the class a ClassMarkURL. That URL is routed to
 * a handler that keeps the request body in m_Mark, which the mark test checks.
 */
package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelbezo.imeeting.LiveClassSupport.await;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pelbezo.mtmgr.PDU.IPDU;
import pelbezo.mtmgr.PDU.NotifyNamingInfoPDU;
import pelbezo.mtmgr.PDU.RequestEndNamingPDU;
import pelbezo.mtmgr.PDU.RequestNamingPDU;
import stubs.backend.ClassroomWebEndpoints;

/**
 * In a class of an older meeting server (PDU version 2) with class marks: the bell at class
 * begin and over, the old-style roll call confirmed by a tap, and a class mark.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentBellRollCallAndMarkTest extends PhoneClassroomSupport {
    /**
     * Null until the stub server has handled a /classmark request. It is volatile because the
     * route handler sets it and the test thread reads it.
     */
    private volatile String m_Mark;

    @Override
    protected void setUpClass(ClassroomWebEndpoints.ClassItem c) {
        // Under this version IPDU.isNewRollcall() is false, which the roll-call test asserts
        // before it relies on the old-style flow.
        meeting.setPDUVersion(IPDU.SERVER_VERSION2);
        c.more.put("ClassMarkURL", web.baseUrl() + "/classmark");
        // The handler keeps the raw body, so the test can look for form fields in it, and answers
        // with a JSON result of "ok".
        web.route("/classmark", r -> {
            m_Mark = r.body();
            return "{\"result\":\"ok\"}";
        });
    }

    @Test
    public void bellRingsWhenTheTeacherBeginsAndEndsTheClass() throws Exception {
        MainActivity main = enterClass();
        teacherJoins();
        View bell = main.findViewById(R.id.RemindBell);
        TextView text = (TextView) main.findViewById(R.id.RemindBellText);
        // the teacher's 上课/下课 as RemindMgr sets it: SyncMgr window "ClassBeginOver", status and time (command 6)
        sendControl(6, "ClassBeginOver", RemindMgr.s_nClassStatusBegun, String.valueOf(System.currentTimeMillis() / 1000));
        // The bell view must be shown and its text must change, so the test cannot pass on the
        // bell's visibility alone.
        await(() -> bell.isShown() && "　上课啦～".equals(text.getText().toString()));
        sendControl(6, "ClassBeginOver", RemindMgr.s_nClassStatusFinished, String.valueOf(System.currentTimeMillis() / 1000));
        await(() -> bell.isShown() && "　下课啦～".equals(text.getText().toString()));
    }

    @Test
    public void oldRollCallIsConfirmedByTheStudentsTap() throws Exception {
        MainActivity main = enterClass();
        // This is checked before the teacher joins, so it depends only on the server version set
        // in setUpClass.
        assertFalse(IPDU.isNewRollcall());
        teacherJoins();
        RequestNamingPDU call = new RequestNamingPDU();
        call.dwUserID = teacherID;
        call.bTime = 60;
        LiveClassSupport.send(teacher, call);
        // The confirm button may not exist yet when the naming request arrives, so the lookup
        // itself is polled.
        View confirm = await(() -> main.findViewById(R.id.button_rollcall_confirm));
        await(() -> confirm.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);   // replies are 5 s apart from the clock's start (0 here)
        confirm.performClick();
        await(() -> !confirm.isShown());   // "签到成功" for 1.5 s, then the layer closes

        RequestEndNamingPDU end = new RequestEndNamingPDU();
        end.m_dwUserID = teacherID;
        LiveClassSupport.send(teacher, end);
        // The teacher ends the roll call and reads the next naming summary. A count of 1 shows
        // that the student's single tap was counted.
        assertEquals(1, LiveClassSupport.next(teacher, new NotifyNamingInfoPDU()).nConfirmAttendUserNum);
    }

    @Test
    public void studentMarksTheClassAsImportant() throws Exception {
        MainActivity main = enterClass();
        main.findViewById(R.id.module_fullwidth_buttonview_box).findViewById(R.id.nav_classmark_btn).performClick();
        View box = main.findViewById(R.id.classmark_box);
        await(() -> box.isShown());
        main.findViewById(R.id.classmark_important).performClick();
        await(() -> "添加成功，请回看视频时查看".equals(ShadowToast.getTextOfLatestToast()));
        // The "important" button sends markType 3. The body is searched as text, so field order
        // does not matter.
        assertTrue(m_Mark.contains("\"markType\":\"3\""));
        assertTrue(m_Mark.contains("filename=\""));   // the screen picture (app_view) goes along
        // The box is hidden by the time the success toast appears.
        assertFalse(box.isShown());
    }
}
