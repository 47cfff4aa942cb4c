package net.quatenex.netstudy.landing.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.tool.uitls.AppStatusManager;

/**
 * The login screens' tests: the screen started from the intent its caller fires, typing, the answer shown (toast or
 * the base's prompt dialog) and a WeChat sign-in handed to the share stand-in. Server, waits and lookups are
 * PhoneTestSupport's.
 */
public final class LoginTestSupport {

    /** the activity of the next started intent, created and shown (in an app that came up through its launcher) */
    public static <T extends Activity> T started(Class<T> type) throws Exception {
        AppStatusManager.getInstance().setAppStatus(0);
        Intent intent = PhoneTestSupport.nextStarted();
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * A tap. ButterKnife's debouncing listener ignores taps until a runnable it posted re-enables them; a test that
     * ended before that runnable ran leaves taps disabled for the rest of the sandbox, so they are re-enabled here.
     */
    public static void click(Activity a, int id) throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        a.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** waits until the latest toast or the dialog on top shows text */
    public static void shown(String text) throws Exception {
        PhoneTestSupport.await(() -> {
            if (text.equals(ShadowToast.getTextOfLatestToast())) return true;
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && PhoneTestSupport.findText(d.getWindow().getDecorView(), text) != null;
        });
    }

    /** taps the view whose text is exactly text in the dialog on top (a confirm button, a list entry) */
    public static void tapInDialog(String text) throws Exception {
        View v = PhoneTestSupport.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d == null ? null : exact(d.getWindow().getDecorView(), text);
        });
        v.performClick();
    }

    private static View exact(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = exact(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** the url the next started web page opens */
    public static String nextWebUrl() throws Exception {
        return PhoneTestSupport.nextStarted().getStringExtra("url");
    }

    /** the code the stand-in printed for phone and SMS type */
    public static String smsCode(String phone, int smsType) throws Exception {
        return PhoneTestSupport.await(() -> PhoneTestSupport.backend().state.smsCodes.get(phone + "|" + smsType));
    }

    public static String newPhone() {
        return "137" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    public static void installWeChat() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    /** the profile WeChat hands back to the pending sign-in */
    public static void weChatSignsIn(String unionId, String accessToken) {
        Map<String, String> profile = new HashMap<>();
        profile.put("uid", unionId);
        profile.put("openid", "o-" + unionId);
        profile.put("accessToken", accessToken);
        UMShareAPI.get(RuntimeEnvironment.getApplication()).deliverAuthResult(profile);
    }
}
