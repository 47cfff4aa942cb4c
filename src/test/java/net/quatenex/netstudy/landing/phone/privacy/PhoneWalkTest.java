/*
 * Walks from the launcher intent to the login page using only synthetic touch events. The path
 * runs through privacy consent, the splash enter button, the grade dialog on the main tabs, the
 * learn and mine tabs, and the login page's mode switches. open takes the next started intent,
 * checks its class and builds the activity, then runs frames so drawing settles and usable over
 * its window. touch repeats frames and usable on the target's window, drains older started
 * intents, sends a down and an up at the view's centre through the root view, and idles the main
 * looper. So each open sees only intents the previous tap started.
 */
package net.quatenex.netstudy.landing.phone.privacy;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import net.quatenex.netstudy.landing.login.main.LandingLoginActivity;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.fragment.learn.LearnFragment;
import net.quatenex.netstudy.landing.phone.fragment.mine.MineFragment;
import net.quatenex.netstudy.landing.phone.main.LandingActivity;
import net.quatenex.netstudy.landing.phone.main.MainTabs;
import net.quatenex.netstudy.landing.splash.SplashActivity;

/**
 * A new user's first screens on a 360 x 740 dp phone, followed by touch from the launcher: each control and text shown
 * has a size and lies on the screen (or in a list that scrolls), and each tap reaches the control it is aimed at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-mdpi")
public class PhoneWalkTest {

    @Test
    public void launcherToSignInByTouch() throws Exception {
        PhoneTestSupport.backend();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, launch).setup().get();
        touch(privacy.findViewById(R.id.btn_agree));

        SplashActivity splash = open(SplashActivity.class);
        await(() -> splash.findViewById(R.id.rl_ad).getVisibility() == View.VISIBLE);
        touch(splash.findViewById(R.id.tv_enter));

        LandingActivity main = open(LandingActivity.class);
        // The grade dialog is taken as the latest dialog. Its row is found by text and climbed to
        // root_rl, the view that gets touched.
        Dialog grade = await(ShadowDialog::getLatestDialog);
        View all = await(() -> PhoneTestSupport.findText(grade.getWindow().getDecorView(), "全部"));
        while (all.getId() != R.id.root_rl) {
            all = (View) all.getParent();
        }
        touch(all);
        await(() -> !grade.isShowing());

        touch(main.findViewById(R.id.tab_view_xuexi));
        // Here the call only waits until LearnFragment has a view.
        MainTabs.fragment(main, LearnFragment.class);
        touch(main.findViewById(R.id.tab_view_wode));
        View mine = MainTabs.fragment(main, MineFragment.class).getView();
        touch(mine.findViewById(R.id.btn_login));

        LandingLoginActivity login = open(LandingLoginActivity.class);
        touch(login.findViewById(net.quatenex.netstudy.landing.login.R.id.tv_switch_pwd));
        touch(login.findViewById(net.quatenex.netstudy.landing.login.R.id.tv_switch_verification));
        // Switching to password and back to verification must leave tv_switch_pwd shown again.
        assertTrue(login.findViewById(net.quatenex.netstudy.landing.login.R.id.tv_switch_pwd).isShown());
    }

    /** the next started activity, which must be of type, created and checked */
    private static <T extends Activity> T open(Class<T> type) throws Exception {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, intent).setup().get();
        // frames runs before usable, so scroll and animation positions have settled when bounds
        // are checked.
        frames(a.getWindow().getDecorView());
        usable(a.getWindow().getDecorView());
        return a;
    }

    /** a tap at the centre of v, dispatched to its window as the screen dispatches it, after checking the window */
    private static void touch(View v) {
        View root = v.getRootView();
        frames(root);
        usable(root);
        // The body is empty because each call already pops one intent; the loop ends when the
        // queue is empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what was started before this tap is not its answer
        }
        assertTrue("not shown: " + name(v), v.isShown());
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The tap point is the centre in window coordinates: a view at (20, 600) sized 100 x 40 is
        // hit at (70, 620).
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share downTime and eventTime t and metaState 0. Each event is recycled
            // after dispatch.
            MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
            root.dispatchTouchEvent(e);
            e.recycle();
        }
        // Idling runs whatever the click posted before the caller checks for a started page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** half a second of the screen's frames: what scrolls or animates on a draw comes to rest */
    private static void frames(View root) {
        // The bitmap is sized to the root. createBitmap throws on a width or height of 0, so the
        // root must already be laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 30 steps of 16 ms advance the clock 480 ms, with a draw after each step.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    /** every control and every text shown in the window is larger than 0 px and on the screen, unless a list scrolls it */
    private static void usable(View root) {
        check(root, root, false);
    }

    private static void check(View root, View v, boolean scrolled) {
        if (!v.isShown()) {
            return;
        }
        // A view counts only if it is clickable or is a TextView with non-empty text. Other views
        // are just walked for their children.
        boolean used = v.isClickable() || v instanceof TextView && ((TextView) v).getText().length() > 0;
        if (used) {
            assertTrue("0 px: " + name(v), v.getWidth() > 0 && v.getHeight() > 0);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            // Bounds are in window pixels. A view at x 300 with width 80 ends at 380 and fails in
            // a 360 px wide root, unless an ancestor scrolls.
            assertTrue("off the screen: " + name(v), scrolled || at[0] >= 0 && at[1] >= 0
                    && at[0] + v.getWidth() <= root.getWidth() && at[1] + v.getHeight() <= root.getHeight());
        }
        if (v instanceof ViewGroup) {
            // Once any ancestor scrolls, the flag stays true for the whole subtree, so items
            // inside lists and pagers are checked for size only.
            boolean scrolls = scrolled || v instanceof ScrollView || v instanceof HorizontalScrollView || v instanceof AbsListView
                    || v instanceof androidx.recyclerview.widget.RecyclerView || v instanceof androidx.viewpager.widget.ViewPager
                    || v instanceof androidx.core.widget.NestedScrollView;
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                check(root, ((ViewGroup) v).getChildAt(i), scrolls);
            }
        }
    }

    private static String name(View v) {
        // Assertion messages use the resource entry name when the view has an id, else the view's
        // toString.
        return v.getId() == View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId());
    }
}
