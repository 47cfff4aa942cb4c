/*
 * One test adds a WRF file to the fixture's replay course, logs in through loginManager, requests
 * the replay course list and waits for it, then opens ReplayFileListActivity for course C1.
 * Clicking row 1 must start the MP4 player with the file's URL and report URL. Clicking row 2 must
 * start the WRF player, whose validation fails because that recording was put for stu2, while a
 * play report still reaches the replay server as stu1.
 */
package pelbezo.weblogin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pelbezo.imeeting.R;
import pelbezo.imeeting.VPMP4PlayerMainActivity;
import pelbezo.wrfplayer.WrfPlayerCtrlMgr;
import pelbezo.wrfplayer.WrfPlayerMainActivity;
import pelbezo.wrfplayer.WrfTestRecording;
import stubs.backend.ClassroomWebEndpoints;
import stubs.backend.ReplayEndpoints;

/**
 * A replay course's file list; an MP4 file opens the MP4 player with its decoded URL and play report,
 * a WRF file the WRF player, whose validation and play report go to the site's replay server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReplayFileListActivityTest {
    private ClassroomSiteSupport s;

    @After
    public void stop() {
        if (s != null) s.server.stop();
    }

    @Test
    public void fileListPlaysMp4AndWrf() throws Exception {
        s = new ClassroomSiteSupport();
        ClassroomWebEndpoints.ReplayFile wrf = new ClassroomWebEndpoints.ReplayFile();
        wrf.title = "第二讲";
        wrf.fileType = "WRF";
        // Registered for stu2, so when stu1 plays it the validation fails, which the
        // EVT_VALIDATION_FAILED wait below relies on.
        wrf.url = ReplayEndpoints.putRecording(s.server, "lesson2", WrfTestRecording.build(30), "stu2");   // not issued to stu1
        // Added before login so the course reply carries it; courses.get(0) is course C1 built by
        // the fixture.
        s.user.courses.get(0).files.add(wrf);
        final VPWebLoginMgr m = s.loginManager();
        // Login has finished by now; the request sets m_bHaveReplayCourse on its reply, which
        // await polls as a Boolean.
        m.requestReplayCourseListInfo(1);
        ClassroomSiteSupport.await(() -> m.m_bHaveReplayCourse);

        Intent in = new Intent().putExtra("CourseID", "C1");
        final ReplayFileListActivity a = Robolectric.buildActivity(ReplayFileListActivity.class, in).setup().get();
        final ListView files = (ListView) a.findViewById(R.id.fileListView);
        // Row 0 is the course info, rows 1 and 2 are lesson1.mp4 and lesson2, and row 3 is the
        // last row, which is why the clicks use positions 1 and 2.
        ClassroomSiteSupport.await(() -> files.getAdapter().getCount() == 4);   // course info, two files, "no more" row
        files.performItemClick(null, 1, 1);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(VPMP4PlayerMainActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the plain replay URL under the backend's base URL.
        assertEquals(s.server.baseUrl() + "/replay/file?name=lesson1.mp4", play.getStringExtra("URLMP4"));
        assertEquals(ReplayEndpoints.reportUrl(s.server, "stu1", "lesson1.mp4"), play.getStringExtra("PlayingReportURL"));

        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);   // past the double-tap guard
        files.performItemClick(null, 2, 2);
        play = shadowOf(a).getNextStartedActivity();
        assertEquals(WrfPlayerMainActivity.class.getName(), play.getComponent().getClassName());
        // Building the activity with the play intent starts the player, whose state is read
        // through the WrfPlayerCtrlMgr singleton.
        Robolectric.buildActivity(WrfPlayerMainActivity.class, play).setup();
        final WrfPlayerCtrlMgr ctrl = WrfPlayerCtrlMgr.getInstance();
        ClassroomSiteSupport.await(() -> ctrl.m_maskViewType == WrfPlayerMainActivity.ENUM_VIEWTYPE.EVT_VALIDATION_FAILED);
        final List<Map<String, String>> reports = ReplayEndpoints.recording(s.server, "lesson2").reports;
        // Reports come from the player's own HTTP threads, so the list is polled rather than read
        // at once.
        ClassroomSiteSupport.await(() -> !reports.isEmpty());
        assertEquals("stu1", reports.get(0).get("user"));
    }
}
