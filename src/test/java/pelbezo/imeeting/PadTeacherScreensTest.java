package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelbezo.imeeting.LiveClassSupport.await;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pelbezo.imeeting.viewcontroller.PrivilegeInfoActivityHD;
import pelbezo.imeeting.viewcontroller.RollcallInfoActivityHD;
import pelbezo.imeeting.viewcontroller.StudentManagerActivityHD;
import pelbezo.mtmgr.PDU.ControlInfo;
import pelbezo.mtmgr.PDU.IPDU;
import pelbezo.mtmgr.PDU.MeetingControlInfoPDU;
import pelbezo.mtmgr.PDU.ReplyNamingPDU;
import pelbezo.mtmgr.PDU.ReplyNamingResPDU;
import pelbezo.mtmgr.PDU.RequestNamingPDU;
import pelbezo.mtmgr.PDU.ScreenMonitorPDU;
import pelbezo.wcp.WCP;

/**
 * The pad teacher's top-menu screens with a student in class: the announcement and the
 * hands-up privilege reach the student's client, the roll call started on its page counts the
 * student's answer, and the class-rate page brings back the student's statistics and counts the student in class;
 * each page opened from the top bar's menu button.
 */
@RunWith(RobolectricTestRunner.class)
public class PadTeacherScreensTest extends PadClassroomSupport {
    private final LinkedBlockingQueue<ByteBuffer> received = new LinkedBlockingQueue<>();

    @Test
    public void topMenuScreensReachTheStudent() throws Exception {
        MainActivityTeacherHD main = Robolectric.buildActivity(MainActivityTeacherHD.class, enterClass(-2)).setup().get();
        await(() -> MeetingMgr.getInstance().isMeetingLogined());
        other = LiveClassSupport.join(meeting.loginServerList(), 7001, 8001L, "王同学", (short) 2);
        Thread reader = new Thread(() -> {
            try {
                DataInputStream in = new DataInputStream(other.getInputStream());
                while (true) received.add(ByteBuffer.wrap(WCP.readMessage(in)).order(ByteOrder.LITTLE_ENDIAN));
            } catch (Exception closed) {
                // the socket closed at the end of the test
            }
        });
        reader.setDaemon(true);
        reader.start();
        int sid = await(() -> UserMgr.getInstance().getUserIDByWebUserID(8001L) != 0 ? UserMgr.getInstance().getUserIDByWebUserID(8001L) : null);

        // the announcement (the menu shows its items only once its button is tapped)
        assertFalse(main.findViewById(R.id.topmenu_announcement).isShown());
        ViewGroup page = (ViewGroup) open(main, R.id.topmenu_announcement, AnnouncementActivityHD.class);
        ((EditText) page.getChildAt(0)).setText("明天交作业");
        page.getChildAt(1).performClick();
        assertTrue(control(SyncMgr.WND_DECLARETEXT).StringData.endsWith("&明天交作业"));

        // the hands-up privilege, switched over
        page = (ViewGroup) open(main, R.id.topmenu_privilege, PrivilegeInfoActivityHD.class);
        CheckBox handsUp = (CheckBox) page.getChildAt(1);
        boolean wasAllowed = handsUp.isChecked();
        handsUp.performClick();
        assertNotEquals(wasAllowed, handsUp.isChecked());
        assertEquals(handsUp.isChecked() ? 1 : 0, control(SyncMgr.WND_ALLOW_HANDSUP).dwUserData1);

        // the roll call: started on its page, answered by the student, ended with the count
        page = (ViewGroup) open(main, R.id.topmenu_rollcall, RollcallInfoActivityHD.class);
        TextView status = (TextView) page.getChildAt(0);
        Button start = (Button) page.getChildAt(1);
        start.performClick();
        next(new RequestNamingPDU());
        ReplyNamingPDU here = new ReplyNamingPDU();
        here.dwUserID = sid;
        LiveClassSupport.send(other, here);
        assertEquals(ReplyNamingResPDU.REPLY_NAMING_RES_OK, next(new ReplyNamingResPDU()).dwResult);
        await(() -> "结束点名".equals(start.getText().toString()));
        start.performClick();
        await(() -> "应到 1 人，实到 1 人，超时 0 人".equals(status.getText().toString()));

        // the class-rate page asks for the class statistics: the student with its roll call; then it shows its counts,
        // and counts the student in class once its client reports the classroom in front
        TextView rate = (TextView) open(main, R.id.topmenu_meetingrate, StudentManagerActivityHD.class);
        ScreenMonitorMgr.UserStatInfo stat = await(() -> ScreenMonitorMgr.getInstance().getUserStatInfo(8001L));
        assertEquals("王同学", stat.csNickName);
        assertEquals(1, stat.wUserRollCallSucessTimes);
        await(() -> "认真听课 0 人，需提醒 0 人".equals(rate.getText().toString()));
        ScreenMonitorPDU watch = next(new ScreenMonitorPDU());
        assertEquals(ScreenMonitorPDU.SMCID_MonitorQuickInfo, watch.CommandID);
        ScreenMonitorPDU using = new ScreenMonitorPDU();
        using.CommandID = ScreenMonitorPDU.SMCID_StudentFocus;
        using.SourceUserID = sid;
        using.TargetUserID = watch.SourceUserID;
        using.UserData = 1;
        LiveClassSupport.send(other, using);
        await(() -> "认真听课 1 人，需提醒 0 人".equals(rate.getText().toString()));
    }

    /** taps the top bar's menu button, then the menu item, and builds the page it starts; returns the page's content view */
    private View open(MainActivityTeacherHD main, int item, Class<? extends Activity> type) throws Exception {
        main.findViewById(R.id.topbar_more_info_btn).performClick();
        assertTrue(main.findViewById(item).isShown());
        main.findViewById(item).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(type, i).setup().get();
        return ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** the next PDU of its kind the student's client receives */
    private <T extends IPDU> T next(T pdu) throws Exception {
        return await(() -> {
            for (ByteBuffer bb; (bb = received.poll()) != null; )
                if (bb.getShort(0) == pdu.m_Cmd && pdu.decode(bb)) return pdu;
            return null;
        });
    }

    /** the next synchronised control of that name the student's client receives */
    private ControlInfo control(String name) throws Exception {
        while (true)
            for (ControlInfo c : next(new MeetingControlInfoPDU()).SyncList)
                if (c.Name.equals(name)) return c;
    }
}
