/*
 * Checks the recommend feed that HomeSubFragment shows on the main screen, plus one adapter in
 * isolation. Feed tests open LandingActivity either through MainTabs.openMain or through the
 * navHome route with the grade 全部 picked, then poll the fragment's views for titles from the
 * backend. One test edits the shared COURSES list and restores it in a finally block, another
 * counts registered broadcast receivers across pause and resume, and the last binds a Gson-built
 * course to HomeSystemCourseAdapter with no network.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.sub;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.fragment.home.adapter.HomeSystemCourseAdapter;
import net.quatenex.netstudy.landing.phone.fragment.home.response.SystemCourseResponse.SystemCourseGroupBean.SystemCourseBean;
import net.quatenex.netstudy.landing.phone.main.MainTabs;
import net.quatenex.netstudy.landing.phone.main.LandingActivity;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;

import stubs.backend.PhoneEndpoints;

/**
 * The "-1" (推荐) feed of a grade shows the stand-in's icon area, exam papers and course groups.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp") // a screen tall enough for the whole feed
public class HomeSubFeedTest {

    @Test
    public void recommendFeedShowsIconsExamsAndCourseGroups() throws Exception {
        PhoneTestSupport.backend();
        LandingActivity main = MainTabs.openMain();
        HomeSubFragment feed = MainTabs.fragment(main, HomeSubFragment.class);
        View root = feed.getView();
        await(() -> findText(root, "寒假抢分") != null);          // icon ("king kong") area
        await(() -> findText(root, "初一数学单元密卷") != null);   // exam cards of the grade
        await(() -> findText(root, "初一数学同步课") != null);      // the 同步课 group's courses
    }

    @Test
    @SuppressWarnings("unchecked")
    public void openCoursesBackOnResumeReplaceTheVideoFallback() throws Exception {
        List<Map<String, Object>> courses = (List<Map<String, Object>>) PhoneTestSupport.backend().state.data.get(PhoneEndpoints.COURSES);
        // The change is made in the shared backend list before the activity starts, so the first
        // load already misses those courses; 40 only marks them for the loops below, which put 4
        // back.
        for (Map<String, Object> c : courses) if (c.get("coursetype").equals(4)) c.put("coursetype", 40); // no open courses
        try {
            UserDataUtil.setData("agree_privacy_notice", "1");
            RoutePageUtil.navHome();
            ActivityController<LandingActivity> main = Robolectric.buildActivity(LandingActivity.class, PhoneTestSupport.nextStarted()).setup();
            MainTabs.pickGrade("全部");
            View root = MainTabs.fragment(main.get(), HomeSubFragment.class).getView();
            await(() -> findText(root, "好课推荐") != null); // the video courses fill the section
            // Restored before resuming, so the data fetched on resume includes them again.
            for (Map<String, Object> c : courses) if (c.get("coursetype").equals(40)) c.put("coursetype", 4);
            // The test relies on the feed fetching again on resume, after which the open course
            // replaces the video courses.
            main.pause().resume();
            await(() -> findText(root, "初一数学公开课") != null);
        } finally {
            // Repeats the restore in case an await timed out first; entries already restored no
            // longer equal 40, so a second pass changes nothing.
            for (Map<String, Object> c : courses) if (c.get("coursetype").equals(40)) c.put("coursetype", 4);
        }
    }

    /** A feed left and come back to listens for a login once, however often the user returns. */
    @Test
    public void feedReturnedToListensForALoginOnce() throws Exception {
        PhoneTestSupport.backend();
        UserDataUtil.setData("agree_privacy_notice", "1");
        RoutePageUtil.navHome();
        ActivityController<LandingActivity> main = Robolectric.buildActivity(LandingActivity.class, PhoneTestSupport.nextStarted()).setup();
        MainTabs.pickGrade("全部");
        MainTabs.fragment(main.get(), HomeSubFragment.class);
        // The baseline is taken once the feed exists; three pause/resume rounds must leave the
        // count unchanged.
        int listeners = loginListeners();
        for (int i = 0; i < 3; i++) main.pause().resume();
        assertEquals(listeners, loginListeners());
    }

    /**
     * Counts every receiver registered with the application whose filter has the base_login
     * action.
     */
    private static int loginListeners() {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            if (w.getIntentFilter().hasAction("net.quatenex.netstudy.landing.base_login")) n++;
        return n;
    }

    @Test
    public void classCourseWhoseTeacherHasNoNameStillShows() {
        // a course group row as the feed's groups bind it, its teacher sent without a name
        SystemCourseBean course = new Gson().fromJson(
                "{\"courseName\":\"初一数学班课\",\"coursetype\":0,\"teachers\":[{\"type\":\"SPEACKER\"}]}", SystemCourseBean.class);
        Activity host = Robolectric.setupActivity(Activity.class);
        RecyclerView rows = new RecyclerView(host);
        rows.setLayoutManager(new LinearLayoutManager(host));
        rows.setAdapter(new HomeSystemCourseAdapter(R.layout.ldkt_phone_system_course_item, new ArrayList<>(Collections.singletonList(course))));
        host.setContentView(rows);
        shadowOf(Looper.getMainLooper()).idle();
        // The row binds despite the missing name and shows an empty teacher name.
        assertEquals("", ((TextView) rows.getChildAt(0).findViewById(R.id.teacher_name1)).getText().toString());
    }
}
