package net.quatenex.netstudy.landing.phone;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import net.quatenex.netstudy.tool.uitls.AppStatusManager;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;

import stubs.backend.BackendServer;
import stubs.backend.State;

/**
 * One backend stand-in for the whole sandbox (the app caches its Retrofit services per class), the app pointed at it,
 * and a wait that lets the main looper, ARouter's pool and the HTTP calls run.
 */
public final class PhoneTestSupport {
    private static BackendServer server;

    public static BackendServer backend() throws Exception {
        if (server == null) {
            server = BackendServer.start();
        }
        UserDataUtil.setData("mobileDomain", server.baseUrl());
        // the app as its launcher leaves it (status 1 would send every screen back to the splash)
        AppStatusManager.getInstance().setAppStatus(0);
        return server;
    }

    /** a user of the stand-in, logged in on the app side as a login reply would leave it */
    public static State.User login(BackendServer s) {
        State.User u = s.state.addUser("138" + System.nanoTime() % 100000000L, "stu", "学生甲", "123456");
        UserDataUtil.setData("token", "Bearer " + s.state.issueToken(u));
        UserDataUtil.setData("user_data_login_encrypt_key", u.encryptKey);
        UserDataUtil.setData("user_data_user_id", String.valueOf(u.userId));
        UserDataUtil.setData("user_data_real_name", u.realName);
        return u;
    }

    /** the grade the home/exam pages restore instead of asking ("name#gradeCode#parent,contain") */
    public static void chooseGrade() {
        UserDataUtil.setData("agency_grade_name", "初一#7#cz,7");
    }

    public static <T> T await(Callable<T> f) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = f.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(20);
        }
        fail("timed out");
        return null;
    }

    /** the first TextView under root whose text contains part, or null */
    public static android.widget.TextView findText(android.view.View root, String part) {
        if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().contains(part)) {
            return (android.widget.TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.widget.TextView t = findText(g.getChildAt(i), part);
                if (t != null) return t;
            }
        }
        return null;
    }

    public static Intent nextStarted() throws Exception {
        return await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
