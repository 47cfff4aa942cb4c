/*
 * Opens WebViewActivity with an openURL and a bridge class name in jsBridgeClassName. It then
 * checks that the WebView inside webpage_view loaded that URL, and that the bridge registered
 * under WebViewController.JS_BRIDGE_NAME is of that class. Last, calling the bridge's closePage
 * must finish the activity.
 */
package pelbezo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pelbezo.imeeting.R;
import pelbezo.weblogin.VPAndroidJavaScriptInterfaceAD;

/** An in-app web page with the page bridge its caller names; the page's closePage ends the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewActivityTest {
    @Test
    public void adPageGetsBridgeAndClosesItself() {
        // Port 1 on loopback works because Robolectric's WebView only records the URL, so nothing
        // has to listen there.
        Intent in = new Intent().putExtra("openURL", "http://127.0.0.1:1/ad.html")
                .putExtra("jsBridgeClassName", "pelbezo.weblogin.VPAndroidJavaScriptInterfaceAD");
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, in).setup().get();
        WebView web = (WebView) ((LinearLayout) a.findViewById(R.id.webpage_view)).getChildAt(0);
        assertEquals("http://127.0.0.1:1/ad.html", shadowOf(web).getLastLoadedUrl());
        // The cast fails if the activity registered a bridge of any other class under that name.
        VPAndroidJavaScriptInterfaceAD bridge = (VPAndroidJavaScriptInterfaceAD) shadowOf(web).getJavascriptInterface(WebViewController.JS_BRIDGE_NAME);
        bridge.closePage();
        assertTrue(a.isFinishing());
    }
}
