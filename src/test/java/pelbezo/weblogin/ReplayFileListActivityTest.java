package pelbezo.weblogin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pelbezo.imeeting.R;
import pelbezo.imeeting.VPMP4PlayerMainActivity;

/** Job 96: a replay course's file list; an MP4 file opens the MP4 player with its decoded URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReplayFileListActivityTest {
    private ClassroomSiteSupport s;

    @After
    public void stop() {
        if (s != null) s.server.stop();
    }

    @Test
    public void fileListPlaysMp4() throws Exception {
        s = new ClassroomSiteSupport();
        final VPWebLoginMgr m = s.loginManager();
        m.requestReplayCourseListInfo(1);
        ClassroomSiteSupport.await(() -> m.m_bHaveReplayCourse);

        Intent in = new Intent().putExtra("CourseID", "C1");
        final ReplayFileListActivity a = Robolectric.buildActivity(ReplayFileListActivity.class, in).setup().get();
        final ListView files = (ListView) a.findViewById(R.id.fileListView);
        ClassroomSiteSupport.await(() -> files.getAdapter().getCount() == 3);   // course info, file, "no more" row
        files.performItemClick(null, 1, 1);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(VPMP4PlayerMainActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(s.server.baseUrl() + "/media/lesson1.mp4", play.getStringExtra("URLMP4"));
    }
}
