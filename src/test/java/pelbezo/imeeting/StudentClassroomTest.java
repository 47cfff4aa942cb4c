package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import pelbezo.chat.ChatMgr;
import pelbezo.common.HoverButton;
import pelbezo.mtmgr.PDU.CMD_PDU_Value;
import pelbezo.mtmgr.PDU.ChatInfo;
import pelbezo.mtmgr.PDU.ChatPDU;
import pelbezo.mtmgr.PDU.FastTestCreateClosePDU;
import pelbezo.mtmgr.PDU.FastTestNotifyResult;
import pelbezo.mtmgr.PDU.IPDU;
import pelbezo.mtmgr.PDU.NotifyUserStatusInfoPDU;
import pelbezo.mtmgr.PDU.SendUserMessagePDU;
import pelbezo.wcp.WCP;
import stubs.backend.ClassroomWebEndpoints;

/** A student joins the class from the class list and takes part; a kick-out ends the class. */
@RunWith(RobolectricTestRunner.class)
public class StudentClassroomTest extends PhoneClassroomSupport {
    @Test
    public void studentSeesTeacherChatsAnswersQuickTestAndLeaves() throws Exception {
        MainActivity main = enterClass();
        assertTrue(UserMgr.getInstance().isAttendee());
        teacherJoins();
        // the teacher's client changes its status (as clients do after login); the user list's 1 s
        // timer (real time) takes in the teacher, whose next status change shows at the top of the list
        final TextView presenter = (TextView) main.findViewById(R.id.userlist_presenter_username);
        final int[] tick = {0};
        await(() -> {
            if (++tick[0] % 10 == 0) {
                NotifyUserStatusInfoPDU status = new NotifyUserStatusInfoPDU();
                status.ReqSourceUserID = status.UserStatusInfoData.TargetUserID = teacherID;
                status.UserStatusInfoData.UserStatus = tick[0] % 20 == 0 ? 0x40 : 0;
                status.UserStatusInfoData.UserStatusMask = 0x40;
                send(status);
            }
            return presenter.getText().toString().startsWith("李老师");
        });

        // the teacher's chat shows in the chat list; the student's reaches the teacher
        ChatPDU hello = new ChatPDU();
        hello.ReqSourceUserID = teacherID;
        hello.bMessageType = ChatPDU.MSG_TYPE_PUBLIC;
        hello.PropMap.put(ChatPDU.SENDERID, String.valueOf(teacherID));
        hello.PropMap.put(ChatPDU.NICKNAME, "李老师");
        ChatInfo text = new ChatInfo();
        text.m_content = "同学们好";
        hello.ChatList.add(text);
        send(hello);
        final ListAdapter chats = ((ListView) main.findViewById(R.id.chatListView)).getAdapter();
        await(() -> chatShown(chats, "同学们好"));

        EditText input = ChatMgr.getInstance().getVC().getSendChatEdit();
        input.setText("老师好");
        View box = input;
        while (box.findViewById(R.id.sendchatcontent) == null) box = (View) box.getParent();
        box.findViewById(R.id.sendchatcontent).performClick();
        ChatPDU got;
        do {
            got = LiveClassSupport.next(teacher, new ChatPDU());
        } while (!"老师好".equals(got.ChatList.get(0).m_content.trim()));
        assertEquals(MeetingMgr.myUserID(), got.ReqSourceUserID);

        // a quick test started by the teacher: the student picks A and submits
        FastTestCreateClosePDU start = new FastTestCreateClosePDU();
        start.ullWebUserID = TEACHER_WEB_ID;
        start.setTypeAndOption(1, 4);
        start.dwTime = (int) (System.currentTimeMillis() / 1000);
        send(start);
        HoverButton a = await(() -> firstButton(main.getWindow().getDecorView()));
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);   // submit takes clicks 1 s after the panel opened
        View panel = a;
        while (panel.findViewById(R.id.FastTestBtnSubmit) == null) panel = (View) panel.getParent();
        panel.findViewById(R.id.FastTestBtnSubmit).performClick();
        FastTestNotifyResult result = LiveClassSupport.next(teacher, new FastTestNotifyResult());
        assertEquals(1, result.ResultMap.get((byte) 1).dwClientUserNum);

        // back, confirmed: the student leaves the class
        int me = MeetingMgr.myUserID();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出课堂？", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        ByteBuffer left = next(CMD_PDU_Value.CMD_Notify_LeaveMeeting);
        assertEquals(me, left.getInt(2));
    }

    @Test
    public void studentTakesClassTestAndChatsFromFullScreen() throws Exception {
        MainActivity main = enterClass();
        teacherJoins();
        LiveClassSupport.docWithPageImages(main, teacher, teacherID, TEACHER_WEB_ID, "浮力实验记录.pdf");   // the class goes on once a document is shown
        LiveClassSupport.takeClassTest(main, teacher, teacherID, TEACHER_WEB_ID);

        // full screen in landscape: the chat input box opens over the class
        main.findViewById(R.id.button_intoeditview).performClick();
        assertTrue(main.findViewById(R.id.editview_box).findViewById(R.id.addpicturebtn).isShown());
    }

    @Override
    protected void setUpClass(ClassroomWebEndpoints.ClassItem c) {
        c.more.put("ClassTestPublishRank", "1");
    }

    @Test
    public void managerKickOutEndsTheClassWithItsReason() throws Exception {
        MainActivity main = enterClass();
        teacherJoins();
        SendUserMessagePDU kick = new SendUserMessagePDU();
        kick.PropMap.put(SendUserMessagePDU.CMDKICKOUT, "1");
        send(kick);
        await(() -> main.isFinishing());
        assertEquals("抱歉，管理员请你离开！", iMeetingApp.getInstance().m_strLastExitReason);

        // back on the class list, the list returns to the login screen
        list.pause().resume();
        assertTrue(list.get().isFinishing());
    }

    private void send(IPDU pdu) throws Exception {
        LiveClassSupport.send(teacher, pdu);
    }

    /** The teacher's next message of the command code. */
    private ByteBuffer next(short cmd) throws Exception {
        DataInputStream in = new DataInputStream(teacher.getInputStream());
        while (true) {
            ByteBuffer bb = ByteBuffer.wrap(WCP.readMessage(in)).order(ByteOrder.LITTLE_ENDIAN);
            if (bb.getShort(0) == cmd) return bb;
        }
    }

    private static boolean chatShown(ListAdapter chats, String content) {
        for (int i = 0; i < chats.getCount(); i++) {
            ChatMgr.ChatRecordObject r = (ChatMgr.ChatRecordObject) chats.getItem(i);
            for (ChatInfo info : r.m_ChatPDU.ChatList)
                if (content.equals(info.m_content)) return true;
        }
        return false;
    }

    /** the first option button of the quick test (made in code, without an id) */
    private static HoverButton firstButton(View v) {
        if (v instanceof HoverButton && v.getId() == View.NO_ID) return (HoverButton) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                HoverButton b = firstButton(((ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        return null;
    }

    private static <T> T await(Callable<T> cond) throws Exception {
        return LiveClassSupport.await(cond);
    }
}
