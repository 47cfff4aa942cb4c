package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelbezo.chat.AskQuestionMgr;
import pelbezo.docview.RemoteDocument;
import pelbezo.docview.VPDocView;
import pelbezo.docview.WPageObj;
import pelbezo.docview.penobj.LineObject;
import pelbezo.docview.penobj.PenObj;
import pelbezo.mtmgr.PDU.AskQuestionInfo;
import pelbezo.mtmgr.PDU.AskQuestionPDU;
import pelbezo.mtmgr.PDU.AskQuestionTextPDU;
import pelbezo.netobj.NetObjClientImpl;

/**
 * In the phone classroom the student asks a question (the teacher gets it and answers,
 * the question page lists both) and sees the whiteboard the teacher opens, with the teacher's pen mark.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentDocAndQuestionTest extends PhoneClassroomSupport {
    private static final String QUESTION = "老师，这道题的第二步为什么要先通分呢？";

    @Test
    public void studentAsksAQuestionAndSeesTheTeachersWhiteboardWithItsPenMark() throws Exception {
        MainActivity main = enterClass();
        teacherJoins();

        // the teacher allows questions (SyncMgr window "AAQ"); the question box opens
        sendControl(4, "AAQ", 1, "");
        View askPage = main.getAskViewPager();
        EditText input = (EditText) askPage.findViewById(R.id.chatsend);
        await(() -> input.isEnabled());

        // the student's question reaches the teacher with its number
        input.setText(QUESTION);
        askPage.findViewById(R.id.sendchatcontent).performClick();
        AskQuestionPDU asked = LiveClassSupport.next(teacher, new AskQuestionPDU());
        assertEquals(AskQuestionMgr.RETURNQUESTION, asked.m_bType);
        AskQuestionInfo q = asked.m_QuesVec.get(0);
        assertEquals(QUESTION, q.m_content.trim());
        assertEquals("张三", q.m_szNickName);
        assertEquals(MeetingMgr.myWebUserID(), q.m_QuesWebID);
        ListView questions = (ListView) askPage.findViewById(R.id.askques_listview);
        await(() -> shown(questions.getAdapter(), "张三：" + QUESTION));

        // the teacher answers it in text; the answer shows under the question
        AskQuestionTextPDU answer = new AskQuestionTextPDU();
        answer.m_dwQuesID = q.m_dwQuesID;
        answer.m_bTextState = AskQuestionMgr.QUESTION_STATE_TEXTANSWERED;
        answer.m_AnswerWebID = TEACHER_WEB_ID;
        answer.m_szAnswerNickName = "李老师";
        answer.m_szAnswer = "通分后分母相同才能相加";
        LiveClassSupport.send(teacher, answer);
        await(() -> shown(questions.getAdapter(), "李老师：通分后分母相同才能相加"));

        // the teacher opens a whiteboard (as DocComm.addWhiteBoard publishes one): the student's view shows it
        NetObjClientImpl teacherObjs = LiveClassSupport.netObjs(teacher, teacherID, TEACHER_WEB_ID);
        RemoteDocument board = new RemoteDocument();
        board.m_bWhiteBoard = 1;
        board.m_strFileName = "白板1";
        board.initialOnePage(new WPageObj());
        teacherObjs.sendNetObj(board);
        VPDocView view = main.getDocViewController().getDocView();
        RemoteDocument shown = await(() -> view.getCurDoc());
        assertEquals(board.getNetClassID(), shown.getNetClassID());
        assertEquals("白板1", shown.getDocumentName());
        assertEquals(View.GONE, main.findViewById(R.id.dv_nodoc_layout).getVisibility());
        assertEquals("1/1", ((TextView) main.findViewById(R.id.dv_page_text)).getText().toString());
        View screen = main.getWindow().getDecorView();   // a frame of the screen: VPDocView paints the page into imageView_content
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(((ImageView) main.findViewById(R.id.imageView_content)).getDrawable() instanceof BitmapDrawable);

        // the teacher draws a line (the document's own function call): it lands on the student's page
        LineObject line = new LineObject();
        line.drawPreobj(10, 10, 0);
        line.drawPreobj(200, 120, 1);
        board.addPenObj(1, line, true, false);
        PenObj mark = await(() -> shown.getCurrentPage().getPenObj(line.m_PenObjID));
        assertTrue(mark instanceof LineObject);
    }

    private static boolean shown(ListAdapter rows, String text) {
        for (int i = 0; rows != null && i < rows.getCount(); i++)
            if (rows.getItem(i).toString().contains(text)) return true;
        return false;
    }

    private static <T> T await(Callable<T> cond) throws Exception {
        return LiveClassSupport.await(cond);
    }
}
