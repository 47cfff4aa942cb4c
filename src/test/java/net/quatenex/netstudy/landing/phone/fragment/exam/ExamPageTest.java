/*
 * Opens the main screen through the navExam route the way the app would. The app is pointed at the
 * backend, the privacy notice is marked agreed and a grade is stored so the exam page restores it,
 * then the intent the route starts is built into a real LandingActivity. The test passes once a
 * paper title of the chosen grade 初一 appears in the exam fragment's views.
 */
package net.quatenex.netstudy.landing.phone.fragment.exam;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.findText;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.nextStarted;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.landing.phone.main.MainTabs;
import net.quatenex.netstudy.landing.phone.main.LandingActivity;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;

/**
 * navExam (the home feed's "more exams") shows the exam page of the chosen grade with the stand-in's papers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp") // a screen tall enough for the whole list
public class ExamPageTest {

    @Test
    public void navExamShowsTheGradesExamPapers() throws Exception {
        PhoneTestSupport.backend();
        // Stored before navigating, so the landing activity starts with the notice already agreed.
        UserDataUtil.setData("agree_privacy_notice", "1");
        PhoneTestSupport.chooseGrade();
        RoutePageUtil.navExam();
        // The route starts its activity asynchronously, so nextStarted polls for the intent before
        // it is turned into an activity and taken through setup.
        ActivityController<LandingActivity> main = Robolectric.buildActivity(LandingActivity.class, nextStarted()).setup();
        ExamFragment exam = MainTabs.fragment(main.get(), ExamFragment.class);
        View root = exam.getView();
        // If the title never shows, await fails with "timed out" after 400 rounds, each idling the
        // main looper and sleeping 20 ms, roughly eight seconds.
        await(() -> findText(root, "初一语文单元密卷") != null);
    }
}
