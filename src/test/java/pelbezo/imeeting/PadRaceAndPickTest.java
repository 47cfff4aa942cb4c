/*
 * Runs one class on the teacher pad against a student's socket, and each step checks both the
 * messages the socket receives and the views the pad updates. First the student reports a
 * microphone, then raises a hand that the hands-up page lists and puts down. Next come the
 * toolbar's understanding check, race and random pick, in that order. The steps share the socket
 * and the student's user ID, and each waits for the previous step's state (event cleared, race
 * over) before the next button is used. The helpers get past the toolbar's click throttle, confirm
 * the dialogs the race and pick buttons show, and read TextViews.
 */
package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelbezo.imeeting.LiveClassSupport.await;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import pelbezo.mtmgr.PDU.FastTestAnswerPDU;
import pelbezo.mtmgr.PDU.FastTestCreateClosePDU;
import pelbezo.mtmgr.PDU.NotifyUserStatusInfoPDU;
import pelbezo.mtmgr.PDU.SelectAttendeePDU;

/** On the teacher pad: the 懂, 抢 and 选 buttons of the document toolbar, answered by a student's client. */
@RunWith(RobolectricTestRunner.class)
public class PadRaceAndPickTest extends PadClassroomSupport {
    @Test
    public void understandingRaceAndRandomPick() throws Exception {
        MainActivityTeacherHD main = Robolectric.buildActivity(MainActivityTeacherHD.class, enterClass(-2)).setup().get();
        await(() -> MeetingMgr.getInstance().isMeetingLogined());
        other = LiveClassSupport.join(meeting.loginServerList(), 7001, 8001L, "王同学", (short) 2);
        await(() -> UserMgr.getInstance().getUserIDByWebUserID(8001L) != 0);
        // Read after the await above, so sid is non-zero.
        int sid = UserMgr.getInstance().getUserIDByWebUserID(8001L);
        NotifyUserStatusInfoPDU mic = new NotifyUserStatusInfoPDU();   // the student has a microphone
        // Source and target are both the student, so the message reports the student's own status.
        mic.ReqSourceUserID = mic.UserStatusInfoData.TargetUserID = sid;
        mic.UserStatusInfoData.UserStatus = mic.UserStatusInfoData.UserStatusMask = UserStatusMgr.STATUS_AUDIO_INSTALL;
        LiveClassSupport.send(other, mic);
        await(() -> UserStatusMgr.getInstance().hasUserStatus(sid, UserStatusMgr.STATUS_AUDIO_INSTALL));

        // 举手: the 举手 tab page lists the raised hand, its 全部放下 puts it down
        mic.UserStatusInfoData.UserStatus = mic.UserStatusInfoData.UserStatusMask = 32;
        // The same PDU is sent again with status and mask set to 32, so the hands-up page below
        // has one raised hand to list.
        LiveClassSupport.send(other, mic);
        // Scoping the lookup to module_downview_box clicks that panel's title block.
        main.findViewById(R.id.module_downview_box).findViewById(R.id.handsup_title_block).performClick();
        View page = main.getHandsUpViewPager();
        ListView hands = page.findViewById(R.id.handsup_listview);
        await(() -> hands.getAdapter().getCount() == 1);
        // isShown also needs every parent visible, so this proves the tab switch showed the page.
        assertTrue(hands.isShown());
        page.findViewById(R.id.handsup_alldown_btn).performClick();
        await(() -> hands.getAdapter().getCount() == 0);

        // 懂: the understanding panel starts a check, the student understood
        click(main, R.id.dong_btn);
        main.findViewById(R.id.start_statistic).performClick();
        // Type 4 marks an understanding check, where the quiz test's start is type 1.
        assertEquals(4, LiveClassSupport.next(other, new FastTestCreateClosePDU()).getType());
        FastTestAnswerPDU understood = new FastTestAnswerPDU();
        understood.ullWebUserID = 8001L;
        understood.bAnswer = 1;
        LiveClassSupport.send(other, understood);
        // One answer from one participant gives count 1 and 1 of 1 = 100.0%.
        await(() -> "1".equals(text(main, R.id.participants_count)) && "100.0%".equals(text(main, R.id.understand_ratio_text)));
        main.findViewById(R.id.stop_statistic).performClick();
        // The stop button must clear the current event back to 0 before the race button is used.
        await(() -> MainActivityTeacherHD.EventStatusMgr.getInstance().getCurentEvent() == 0);

        // 抢: the student races and is put on the microphone
        click(main, R.id.qiang_btn);
        // The race button asks in an AlertDialog first; confirm accepts it.
        confirm();
        assertEquals(SelectAttendeePDU.SA_TYPE_RACE_START, LiveClassSupport.nextSelectAttendee(other, SelectAttendeePDU.SA_TYPE_RACE_START).m_bType);
        SelectAttendeePDU race = new SelectAttendeePDU();
        race.m_bType = SelectAttendeePDU.SA_TYPE_RACE_ATTENDEE_ANSWER;
        LiveClassSupport.send(other, race);
        await(() -> "王同学".equals(text(main, R.id.race_result_nickname)));
        // After the student wins, the pad names web ID 8001 in a RACE_ATTENDEE_SELECTED message to
        // the class.
        assertEquals(8001L, LiveClassSupport.nextSelectAttendee(other, SelectAttendeePDU.SA_TYPE_RACE_ATTENDEE_SELECTED).m_Attendee_List.get(0).ullWebID);
        main.findViewById(R.id.button_race_end).performClick();
        // Ending the race is confirmed by a dialog too.
        confirm();
        await(() -> !SelectAttendeeMgr.getInstance().isRace());

        // 选: a random pick among the students with a microphone, locked by 选TA
        click(main, R.id.xuan_btn);
        confirm();
        // The message itself is dropped; reading it only shows the random user list went out.
        LiveClassSupport.nextSelectAttendee(other, SelectAttendeePDU.SA_TYPE_RANDOM_USER_LIST);
        await(() -> SelectAttendeeMgr.getInstance().isRandom());
        main.findViewById(R.id.button_select_him).performClick();
        await(() -> "王同学".equals(text(main, R.id.random_result_nickname)));
        // Taking the praise button through random_praise's parent picks the one in the random-pick
        // result.
        View random = (View) main.findViewById(R.id.random_praise).getParent();
        await(() -> random.findViewById(R.id.button_praise).getVisibility() == View.VISIBLE);   // past the light frames
        random.findViewById(R.id.button_praise).performClick();   // 表扬TA: the praise frames
        await(() -> main.findViewById(R.id.random_praise).getVisibility() == View.VISIBLE);
    }

    /** a toolbar button, past its one-second click throttle */
    private static void click(MainActivityTeacherHD main, int id) {
        // Moves the main looper's clock on by 2 s and runs the tasks due, so a click within a
        // second of the last is not throttled.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        main.findViewById(id).performClick();
    }

    /**
     * Taps the positive button of the most recently shown AlertDialog, then idles the main looper
     * so the work it posts runs before the test goes on; with no dialog shown it fails on null.
     */
    private static void confirm() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws ClassCastException if the ID names a view that is not a TextView.
     */
    private static String text(MainActivityTeacherHD main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
