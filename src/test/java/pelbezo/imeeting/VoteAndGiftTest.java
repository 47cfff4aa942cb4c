package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pelbezo.chat.ChatMgr;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.viewcontroller.DownToolViewController;
import pelbezo.imeeting.viewcontroller.VoteEditActivity;
import pelbezo.mtmgr.BULKCONTROLDATA;
import pelbezo.mtmgr.PDU.CMD_PDU_Value;
import pelbezo.mtmgr.PDU.ChatInfo;
import pelbezo.mtmgr.PDU.ChatPDU;
import pelbezo.mtmgr.PDU.NotifyMeetingActionPDU;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.VPByteStreamImpl;
import pelbezo.vote.CVoteNetObject;
import pelbezo.wcp.WCP;
import stubs.backend.ClassroomWebEndpoints;

/** A vote the teacher's client publishes is answered by the student; a gift message shows its gift picture. */
@RunWith(RobolectricTestRunner.class)
public class VoteAndGiftTest extends PhoneClassroomSupport {
    @Test
    public void studentAnswersTheTeachersVoteAndSeesAGift() throws Exception {
        MainActivity main = enterClass();
        teacherJoins();

        CVoteNetObject vote = publishVote();

        // the student sees the vote button with its tip, opens the vote and sends option 2
        DownToolViewController down = main.getDownToolViewController();
        await(() -> down.getToolBtnVoteShowHide());
        View tip = main.findViewById(R.id.toolbtn_vote_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        main.findViewById(R.id.toolbtn_vote).performClick();
        assertEquals(View.GONE, tip.getVisibility());
        View page = main.getWindow().getDecorView();
        assertNotNull(find(page, TextView.class, "下次课讲哪一章？"));
        find(page, CheckBox.class, "第四章").performClick();
        find(page, Button.class, "提交").performClick();

        // the ballot reaches the teacher; the student's page shows the counts
        VPByteStream call = nextNetObjMsg((short) 1013);
        call.readBoolean();
        call.readInt();
        call.readInt();
        assertEquals(vote.getNetClassID(), call.readVPGuid());
        assertEquals(2, call.readByte());
        assertEquals(MeetingMgr.myWebUserID(), call.readLong());
        assertEquals(1 << 1, call.readInt());
        await(() -> find(main.getWindow().getDecorView(), CheckBox.class, "第四章 (1)"));

        // the teacher closes the vote: the vote button goes
        ByteArrayOutputStream close = new ByteArrayOutputStream();
        VPByteStream s = new VPByteStreamImpl(close);
        s.writeShort((short) 1013);
        s.writeBoolean(true);
        s.writeInt(teacherID);
        s.writeInt(0);
        s.writeVPGuid(vote.getNetClassID());
        s.writeByte((byte) 1);
        s.writeByte((byte) 2);
        assertTrue(sendBulk(1, close.toByteArray()));
        await(() -> !down.getToolBtnVoteShowHide());

        // a gift message (gift 7 of the class's gift package) shows as the gift's picture
        ChatPDU gift = new ChatPDU();
        gift.ReqSourceUserID = teacherID;
        gift.bMessageType = ChatPDU.MSG_TYPE_PUBLIC;
        gift.PropMap.put(ChatPDU.SENDERID, String.valueOf(teacherID));
        gift.PropMap.put(ChatPDU.NICKNAME, "李老师");
        ChatInfo flower = new ChatInfo();
        flower.m_content = "[鲜花]";
        flower.PropMap.put(ChatPDU.CONGIFT, "1");
        flower.PropMap.put(ChatPDU.CONGIFT_GUID, "7");
        gift.ChatList.add(flower);
        LiveClassSupport.send(teacher, gift);
        ListView chatList = (ListView) main.findViewById(R.id.chatListView);
        ImageSpan picture = await(() -> giftPicture(chatList));
        assertEquals("[鲜花]", picture.getSource());
        assertFalse(picture.getDrawable().getBounds().isEmpty());

        // the teacher praises the student: the notice shows one close button (of its shown version), which hides it
        NotifyMeetingActionPDU praise = new NotifyMeetingActionPDU();
        praise.m_wOptType = 1;
        praise.m_strDstNickName = "小明";
        LiveClassSupport.send(teacher, praise);
        View shut = main.findViewById(R.id.button_praise_close), shutLand = main.findViewById(R.id.button_praise_close_landing);
        await(() -> shut.isShown() != shutLand.isShown());
        (shut.isShown() ? shut : shutLand).performClick();
        await(() -> !shut.isShown() && !shutLand.isShown());
    }

    @Test
    public void writingOnAnOptionOfASingleChoiceVoteLeavesOneChoice() throws Exception {
        MainActivity main = enterClass();
        teacherJoins();
        publishVote();
        DownToolViewController down = main.getDownToolViewController();
        await(() -> down.getToolBtnVoteShowHide());
        main.findViewById(R.id.toolbtn_vote).performClick();

        // the student ticks option 1, then long-presses option 2 and writes with it: option 2 alone is sent
        View page = main.getWindow().getDecorView();
        find(page, CheckBox.class, "第三章").performClick();
        find(page, CheckBox.class, "第四章").performLongClick();
        View editPage = Robolectric.buildActivity(VoteEditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get().getWindow().getDecorView();
        find(editPage, EditText.class, "").setText("有实验");
        find(editPage, Button.class, "确定").performClick();
        find(page, Button.class, "提交").performClick();
        VPByteStream call = nextNetObjMsg((short) 1013);
        call.readBoolean();
        call.readInt();
        call.readInt();
        call.readVPGuid();
        call.readByte();
        call.readLong();
        assertEquals(1 << 1, call.readInt());
    }

    /** The teacher's client publishes an open single-choice vote of two options (as NetObjClientImpl.sendNetObj does). */
    private CVoteNetObject publishVote() throws Exception {
        CVoteNetObject vote = new CVoteNetObject();
        vote.m_uCreateID = TEACHER_WEB_ID;
        vote.m_bStatus = 1;
        vote.m_strTitle = "下次课讲哪一章？";
        vote.m_Options.add("第三章");
        vote.m_Options.add("第四章");
        ByteArrayOutputStream publish = new ByteArrayOutputStream();
        VPByteStream s = new VPByteStreamImpl(publish);
        s.writeShort((short) 1007);
        s.writeInt(teacherID);
        s.writeInt(0);
        s.writeVPString(vote.getNetClassName());
        vote.encode(s);
        assertTrue(sendBulk(1, publish.toByteArray()));
        return vote;
    }

    /** The next net-object message of the ID the teacher's client gets (small ones come in one piece), after its ID. */
    private VPByteStream nextNetObjMsg(short id) throws Exception {
        DataInputStream in = new DataInputStream(teacher.getInputStream());
        while (true) {
            ByteBuffer bb = ByteBuffer.wrap(WCP.readMessage(in)).order(ByteOrder.LITTLE_ENDIAN);
            if (bb.getShort(0) != CMD_PDU_Value.CMD_SendBulkData) continue;
            VPByteStream msg = new VPByteStreamImpl(java.util.Arrays.copyOfRange(bb.array(), 6 + BULKCONTROLDATA.SIZE, bb.limit()));
            if (msg.readShort() == id) return msg;
        }
    }

    /** The class has a gift URL; its gift package is already downloaded. */
    @Override
    protected void setUpClass(ClassroomWebEndpoints.ClassItem c) throws Exception {
        c.more.put("GiftURL", web.baseUrl() + "/gift");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(VPUtils.getVPLocalDir("gift") + "gift.zip"))) {
            zip.putNextEntry(new ZipEntry("7_000.png"));
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", zip);
            zip.closeEntry();
        }
    }

    /** The picture span of the gift row, once the chat list has bound it. */
    private static ImageSpan giftPicture(ListView chatList) {
        ListAdapter chats = chatList.getAdapter();
        for (int i = 0; i < chats.getCount(); i++) {
            ChatMgr.ChatRecordObject r = (ChatMgr.ChatRecordObject) chats.getItem(i);
            if (r.m_ChatPDU.ChatList.isEmpty() || !"1".equals(r.m_ChatPDU.ChatList.get(0).PropMap.get(ChatPDU.CONGIFT))) continue;
            chats.getView(i, null, chatList);
            ImageSpan[] spans = r.m_ssContent.getSpans(0, r.m_ssContent.length(), ImageSpan.class);
            return spans.length == 1 ? spans[0] : null;
        }
        return null;
    }

    /** The shown view of the type with the text (the vote page's views are made in code, without ids). */
    private static <T extends TextView> T find(View v, Class<T> type, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(v) && text.equals(((TextView) v).getText().toString())) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type, text);
                if (t != null) return t;
            }
        return null;
    }

    private static <T> T await(Callable<T> cond) throws Exception {
        return LiveClassSupport.await(cond);
    }
}
