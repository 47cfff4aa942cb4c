/*
 * Follows the launcher start using direct performClick calls. The privacy page must show non-empty
 * text, and on agree it must store "1" under agree_privacy_notice and start SplashActivity. The
 * splash must show its ad block, and on enter it must start LandingActivity and finish. The home
 * fragment must fill its subject tabs once a grade is picked. Each intent taken with nextStarted
 * builds the next activity, so every step depends on the one before.
 */
package net.quatenex.netstudy.landing.phone.privacy;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.landing.phone.main.MainTabs;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.fragment.home.HomeFragment;
import net.quatenex.netstudy.landing.phone.main.LandingActivity;
import net.quatenex.netstudy.landing.splash.SplashActivity;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;

/**
 * The launcher start: privacy consent, splash with the stand-in's ad, enter, main tabs with the stand-in's subjects.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    @Test
    public void launcherReachesMainTabsWithBackendData() throws Exception {
        PhoneTestSupport.backend();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, launch).setup().get();
        assertTrue(((TextView) privacy.findViewById(R.id.tv_content)).getText().length() > 0);

        privacy.findViewById(R.id.btn_agree).performClick();
        assertEquals("1", UserDataUtil.getData("agree_privacy_notice"));
        Intent toSplash = nextStarted();
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        // the stand-in's splash ad is shown and its countdown runs
        await(() -> splash.findViewById(R.id.rl_ad) != null && splash.findViewById(R.id.rl_ad).getVisibility() == View.VISIBLE);
        splash.findViewById(R.id.tv_enter).performClick();
        Intent toMain = nextStarted();
        assertEquals(LandingActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        LandingActivity main = Robolectric.buildActivity(LandingActivity.class, toMain).setup().get();
        // HomeFragment must have a view before the grade dialog is answered through pickGrade.
        HomeFragment home = MainTabs.fragment(main, HomeFragment.class);
        MainTabs.pickGrade("全部");
        SlidingTabLayout tabs = home.getView().findViewById(R.id.tabLayout);
        // the subject tabs come from the stand-in's grade tree
        await(() -> tabs.getTabCount() > 0);
        // The first tab is expected to be a fixed title, and the second the first subject from the
        // backend's grade tree.
        assertEquals("推荐", tabs.getTitleView(0).getText().toString());
        assertEquals("数学", tabs.getTitleView(1).getText().toString());
    }
}
