/*
 * Opens the help centre by router against the test server and waits for the 上课学习 tab and the
 * 如何购买课程 theme. It taps the theme's parent row and checks that the next started web page opens
 * theme 11's detail url.
 */
package net.quatenex.netstudy.landing.login.help;

import static net.quatenex.netstudy.landing.login.LoginTestSupport.nextWebUrl;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.started;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.findText;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.quatenex.netstudy.landing.base.utils.ARouterUtil;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;

/**
 * The help centre lists the stand-in's catalogue by tab and opens a theme's detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void themeOpensItsDetailPage() throws Exception {
        // Called only to start the server that the help page loads from.
        PhoneTestSupport.backend();
        ARouterUtil.getARouterNormal("/landingLogin/help").navigation();
        HelpActivity a = started(HelpActivity.class);
        View root = a.getWindow().getDecorView();
        // The tab title is awaited first, so the theme lookup runs only after the catalogue has
        // arrived.
        await(() -> findText(root, "上课学习"));
        View theme = await(() -> findText(root, "如何购买课程"));
        ((View) theme.getParent()).performClick();
        assertTrue(nextWebUrl().contains("/app/my/help/getHelpThemesDetail?themeId=11"));
    }
}
