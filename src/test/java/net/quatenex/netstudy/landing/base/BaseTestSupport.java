package net.quatenex.netstudy.landing.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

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

    /** the button labelled exactly text in the dialogs on screen, or null */
    public static Button dialogButton(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            for (Button b : findViews(d.getWindow().getDecorView(), Button.class, new ArrayList<>())) {
                if (text.contentEquals(b.getText())) return b;
            }
        }
        return null;
    }

    private static <T extends View> List<T> findViews(View root, Class<T> type, List<T> out) {
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) findViews(g.getChildAt(i), type, out);
        }
        return out;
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
