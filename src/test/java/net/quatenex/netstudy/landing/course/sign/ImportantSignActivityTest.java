/*
 * Drives one key mark from the lesson's mark list to the end of its replay, then deletes another
 * mark. After sign-up, the test records lesson 1 of the free course for the user and opens that
 * lesson's mark page. Tapping the 很重要 mark fires a custom-action intent, and the test builds the
 * login activity from it. It idles the main looper until that activity starts the player and
 * checks the seek time written to the player's ini file. It then runs the player until the server
 * holds a report and deletes 没听懂 through the header button, the delete button and its confirm
 * dialog.
 */
package net.quatenex.netstudy.landing.course.sign;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.course.CourseTestSupport;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;

import pelbezo.weblogin.LoginActivity;
import pelbezo.weblogin.VPWebLoginMgr;
import pelbezo.wrfplayer.WrfPlayerCtrlMgr;
import pelbezo.wrfplayer.WrfPlayerMainActivity;
import pelbezo.wrfplayer.WrfTestRecording;
import stubs.backend.CourseEndpoints;
import stubs.backend.ReplayEndpoints;
import stubs.backend.State;

/**
 * The key marks of a held lesson; playing one opens the classroom's recording in its replay player at the mark,
 * licence-checked and reported to the site as the replay files are, deleting one removes it from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportantSignActivityTest {

    @Test
    public void playOneMarkAndDeleteAnother() throws Exception {
        State.User u = CourseTestSupport.signedUp(CourseTestSupport.FREE_COURSE, null);
        // the recording issued to the user (the site's licence: only the test's own call grants it)
        CourseEndpoints.recordClass(PhoneTestSupport.backend(), CourseTestSupport.FREE_COURSE, 1, WrfTestRecording.build(2), String.valueOf(u.userId));
        RoutePageUtil.startSign(CourseTestSupport.host(), CourseTestSupport.FREE_COURSE, 1);
        ImportantSignActivity marks = CourseTestSupport.started(ImportantSignActivity.class);
        View list = marks.findViewById(R.id.sign_recyclerview);

        CourseTestSupport.row(await(() -> findText(list, "很重要"))).performClick();
        // getNextStartedActivity consumes each started intent, so any other start is skipped and
        // polling goes on until the intent carrying the custom action appears.
        Intent run = await(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return i != null && "android.intent.action.PELBEZO_LANDINGKT".equals(i.getAction()) ? i : null;
        });
        // The intent names an action instead of LoginActivity, so the activity is built from it
        // directly to run what it does on start.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, run).setup().get();
        Intent player = await(() -> {
            // Each poll moves the main looper one second on, so delayed work in the login activity
            // runs before the started intent is checked.
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            return shadowOf(login).getNextStartedActivity();
        });
        assertEquals(WrfPlayerMainActivity.class.getName(), player.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> held = ((Map<String, List<Map<String, Object>>>) u.data.get("course.marks")).get(CourseTestSupport.FREE_COURSE + "-1");
        // Index 2 of the server's marks for lesson 1 is the tapped one. createTime is a
        // millisecond string and the player gets whole seconds, so "12345678" becomes "12345".
        String markTime = String.valueOf(Long.parseLong((String) held.get(2).get("createTime")) / 1000);   // type 3, 很重要
        assertEquals(markTime, VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay", "SeekToMarkTime", ""));
        // the player plays it to its end, the site's licence check letting the user, and reports it to the site as the user
        Robolectric.buildActivity(WrfPlayerMainActivity.class, player).setup();
        // This is the server's own report list, so the wait below sees each report as the player
        // sends it.
        List<Map<String, String>> reports = ReplayEndpoints.recording(PhoneTestSupport.backend(), "lesson-" + CourseTestSupport.FREE_COURSE + "-1").reports;
        await(() -> {
            // Idling in 100 ms steps lets the player's posted work run between checks.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            return !reports.isEmpty();
        });
        // The mask view type reaching EVT_PLAY_END shows that playback ran to the end, not only
        // that a report was sent.
        assertEquals(WrfPlayerMainActivity.ENUM_VIEWTYPE.EVT_PLAY_END, WrfPlayerCtrlMgr.getInstance().m_maskViewType);
        assertEquals(String.valueOf(u.userId), reports.get(0).get("user"));

        marks.findViewById(R.id.header_right_text_btn).performClick();
        CourseTestSupport.row(findText(list, "没听懂")).performClick();
        marks.findViewById(R.id.sign_delete).performClick();
        // latestDialog is polled until the confirm dialog exists, and only then is its OK button
        // tapped.
        await(CourseTestSupport::latestDialog).findViewById(R.id.btn_ok).performClick();
        // Both conditions are needed, the deleted mark gone and another mark still listed, so an
        // emptied or unloaded list does not pass.
        await(() -> findText(list, "没听懂") == null && findText(list, "老师讲的例题") != null);
    }
}
