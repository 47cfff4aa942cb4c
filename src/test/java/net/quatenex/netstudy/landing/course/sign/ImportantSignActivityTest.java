package net.quatenex.netstudy.landing.course.sign;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.findText;

import android.view.View;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.course.CourseTestSupport;
import net.quatenex.netstudy.landing.course.R;

import stubs.backend.CourseEndpoints;
import stubs.backend.State;

/**
 * Job 34: the key marks of a held lesson; playing one opens its replay, deleting one removes it from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportantSignActivityTest {

    @Test
    public void playOneMarkAndDeleteAnother() throws Exception {
        State.User u = CourseTestSupport.signedUp(CourseTestSupport.FREE_COURSE, null);
        RoutePageUtil.startSign(CourseTestSupport.host(), CourseTestSupport.FREE_COURSE, 1);
        ImportantSignActivity marks = CourseTestSupport.started(ImportantSignActivity.class);
        View list = marks.findViewById(R.id.sign_recyclerview);

        CourseTestSupport.row(await(() -> findText(list, "很重要"))).performClick();
        await(() -> u.data.get(CourseEndpoints.WATCH) != null
                && ((Map<?, ?>) u.data.get(CourseEndpoints.WATCH)).containsKey(CourseTestSupport.FREE_COURSE + "-1"));

        marks.findViewById(R.id.header_right_text_btn).performClick();
        CourseTestSupport.row(findText(list, "没听懂")).performClick();
        marks.findViewById(R.id.sign_delete).performClick();
        await(CourseTestSupport::latestDialog).findViewById(R.id.btn_ok).performClick();
        await(() -> findText(list, "没听懂") == null && findText(list, "老师讲的例题") != null);
    }
}
