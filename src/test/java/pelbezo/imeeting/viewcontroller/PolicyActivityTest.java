/*
 * Checks that PolicyActivity, started with a "type" extra of 2, shows the expected privacy title,
 * points its WebView at a URL ending in /html/privacy.html, and ships a privacy.html asset whose
 * text contains the policy heading.
 */
package pelbezo.imeeting.viewcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pelbezo.imeeting.R;

/** The privacy policy page, with its bundled fallback page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PolicyActivityTest {
    @Test
    public void privacyPolicyLoadsWithBundledFallback() throws Exception {
        // setup() runs the activity through create, start and resume, so the title and the WebView
        // load are already in place when the assertions read them.
        PolicyActivity a = Robolectric.buildActivity(PolicyActivity.class, new Intent().putExtra("type", 2)).setup().get();
        assertEquals("无限宝隐私政策", ((TextView) a.findViewById(R.id.actionbar_title)).getText().toString());
        WebView web = (WebView) a.findViewById(R.id.policy_html);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/html/privacy.html"));
        try (InputStream in = a.getAssets().open("privacy.html")) {
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // asset as one token.
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("隐私政策"));
        }
    }
}
