package pelbezo.weblogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pelbezo.imeeting.MainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import stubs.backend.ClassroomWebEndpoints;

/** Accepting the service agreement, and the user info screen with its QR class code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AgreementAndUserInfoTest {
    private ClassroomSiteSupport s;

    @After
    public void stop() {
        if (s != null) s.server.stop();
    }

    /** "Agree" stores the agreement version the login screen checks and closes the screen. */
    @Test
    public void agreeStoresAgreementVersion() {
        AgreementActivity a = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        a.findViewById(R.id.agreeBtn).performClick();
        assertEquals("1.4", a.getSharedPreferences("show_Privacy", Context.MODE_PRIVATE).getString("AgreementVersion", ""));
        assertTrue(a.isFinishing());
    }

    /** The user's profile line is listed; the scan row starts a QR scanner, whose class code opens that class. */
    @Test
    public void userInfoShowsProfileAndScansIntoTheClass() throws Exception {
        s = new ClassroomSiteSupport();
        s.loginManager();
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.user_info_list);
        @SuppressWarnings("unchecked")
        Map<String, String> first = (Map<String, String>) list.getAdapter().getItem(0);
        assertEquals("张三(stu1)", first.get(VPWebLoginMgr.USERINFO_ALLSTR));
        Intent join = scanIntoClass(a, 7001);
        assertEquals(MainActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("7001", MeetingMgr.getInstance().getStartParam(VPWebLoginMgr.INI_MEETINGITEM_MEETID));
    }

    /** Back from a class joined by its QR code, the user screen can be left again, the class list is the user's own and the replay courses open. */
    @Test
    public void afterAScannedClassTheUsersScreensComeBack() throws Exception {
        s = new ClassroomSiteSupport();
        ClassroomWebEndpoints.ClassItem other = new ClassroomWebEndpoints.ClassItem();
        other.meetId = 7002;
        other.subject = "数学第二讲";
        s.user.classes.add(other);
        s.loginManager();
        ClassListActivity list = Robolectric.buildActivity(ClassListActivity.class).setup().get();
        list.findViewById(R.id.btn_player_view_btn).performClick();
        AbsListView replays = (AbsListView) list.findViewById(R.id.replayCourseListView);
        ClassroomSiteSupport.await(() -> replays.getAdapter().getCount() == 2);
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        scanIntoClass(a, 7001);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        ClassListActivity classes = Robolectric.buildActivity(ClassListActivity.class).setup().get();
        assertEquals(2, ((ListView) classes.findViewById(R.id.meetingListView)).getAdapter().getCount());

        // the replay course still listed opens with its lessons
        replays.performItemClick(null, 0, 0);
        ReplayFileListActivity files = Robolectric.buildActivity(ReplayFileListActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ListView lessons = (ListView) files.findViewById(R.id.fileListView);
        ClassroomSiteSupport.await(() -> lessons.getAdapter().getCount() == 3);   // course info, the lesson, "no more" row
    }

    /** taps the user screen's scan row and hands back the QR code of class meetId; the started classroom */
    private Intent scanIntoClass(UserInfoActivity a, int meetId) throws Exception {
        ListView list = (ListView) a.findViewById(R.id.user_info_list);
        int scan = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Map<?, ?>) list.getAdapter().getItem(i)).containsKey(VPWebLoginMgr.USERINFO_QRSCAN)) scan = i;
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.performItemClick(null, scan, scan);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", next.getAction());

        String code = "vp://" + s.siteAddress() + "/qrJoin.action?g=" + s.site.addRunTicket(s.user, meetId) + "&c=" + meetId;
        shadowOf(a).receiveResult(next, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        return ClassroomSiteSupport.await(() -> shadowOf(a).getNextStartedActivity());
    }
}
