package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelbezo.imeeting.LiveClassSupport.await;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pelbezo.docview.DocUtil;
import pelbezo.imeeting.viewcontroller.DocOpenFileActivityHD;
import pelbezo.imeeting.viewcontroller.PenChooseController;
import pelbezo.mtmgr.PDU.ServerDocConvertOperatorPDU;
import pelbezo.wcp.WCP;

/** The teacher joins on the pad, sees a student come in, opens a document from the cloud list (its page is painted) and picks a pen colour. */
@RunWith(RobolectricTestRunner.class)
public class PadTeacherClassroomTest extends PadClassroomSupport {
    @Test
    public void teacherPadSeesStudentAndOpensCloudDocument() throws Exception {
        Intent join = enterClass(-2);
        assertEquals(MainActivityTeacherHD.class.getName(), join.getComponent().getClassName());
        MainActivityTeacherHD main = Robolectric.buildActivity(MainActivityTeacherHD.class, join).setup().get();
        await(() -> MeetingMgr.getInstance().isMeetingLogined());
        assertTrue(UserMgr.getInstance().isManager());
        // 上课 from the top bar: the teacher (the main lecturer, not the assistant host) begins the class, the bell rings
        main.findViewById(R.id.topbar_begin_class_btn).performClick();
        TextView bell = main.findViewById(R.id.RemindBellText);
        await(() -> main.findViewById(R.id.RemindBell).isShown() && "　上课啦～".equals(bell.getText().toString()));

        other = LiveClassSupport.join(meeting.loginServerList(), 7001, 8001L, "王同学", (short) 2);
        await(() -> UserMgr.getInstance().getUserIDByWebUserID(8001L) != 0);

        main.findViewById(R.id.topbar_open_doc_btn).performClick();
        assertTrue(main.findViewById(R.id.topmenu_clouddoc_layout).isShown());
        main.findViewById(R.id.topmenu_clouddoc_layout).performClick();   // the cloud item of the open-document menu
        Intent open = await(() -> {
            Intent i = shadowOf(main).getNextStartedActivity();
            return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(DocOpenFileActivityHD.class.getName()) ? i : null;
        });
        DocOpenFileActivityHD docs = Robolectric.buildActivity(DocOpenFileActivityHD.class, open).setup().get();
        ListView list = docs.findViewById(R.id.vpteacher_clouddoc_list);
        await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);

        // the open (convert) request, passed on by the room server stand-in
        ServerDocConvertOperatorPDU req = new ServerDocConvertOperatorPDU();
        DataInputStream in = new DataInputStream(other.getInputStream());
        ByteBuffer bb;
        do bb = ByteBuffer.wrap(WCP.readMessage(in)).order(ByteOrder.LITTLE_ENDIAN);
        while (bb.getShort() != req.m_Cmd);
        assertEquals(ServerDocConvertOperatorPDU.SERVERDOC_CONVERT_OPERATOR_TYPE_OPEN, bb.getShort());
        bb.position(bb.position() + 16);   // user id, web id, length
        assertEquals("张三", req.ReadString(bb));
        req.ReadString(bb);   // the document's URL
        assertEquals("D1", req.ReadString(bb));
        req.ReadString(bb);   // GUID
        assertEquals("第一章.ppt", req.ReadString(bb));
        // the converted document, published in the class (here by the other client), fills the screen beside the right column
        LiveClassSupport.docPainted(main, other, 8001L, "第一章.ppt");

        // the document toolbar's pen (the toolbar takes the touch down) opens the pen panel, where blue is chosen
        main.findViewById(R.id.doc_pen_btn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.topmenu_penchoose_view).getVisibility());
        main.findViewById(R.id.doc_pen_blue_btn).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.doc_pen_blue_btn_bg).getVisibility());
        assertEquals(PenChooseController.PenColor.BLUE, DocUtil.getPaintColor2());
    }
}
