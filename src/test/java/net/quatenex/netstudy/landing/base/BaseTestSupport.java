package net.quatenex.netstudy.landing.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.Robolectric;

import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.tool.uitls.AppStatusManager;

/**
 * Helpers of the landing/base tests: a page to start from, the web view of a page and view lookups
 * (server, waits and logins are PhoneTestSupport's).
 */
public final class BaseTestSupport {

    /** a plain activity to navigate from, the app marked as started through its launcher */
    public static Activity host() {
        AppStatusManager.getInstance().setAppStatus(0);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static WebView webView(Activity page) throws Exception {
        return PhoneTestSupport.await(() -> findView(page.getWindow().getDecorView(), WebView.class));
    }

    /** the first view of type under root, or null */
    public static <T extends View> T findView(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T v = findView(g.getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }
}
