package net.quatenex.netstudy.landing.phone.fragment.home.sub;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.findText;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.landing.phone.main.MainTabs;
import net.quatenex.netstudy.landing.phone.main.LandingActivity;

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
}
