package net.quatenex.netstudy.landing.course;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.nextStarted;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.tool.uitls.AppStatusManager;

import stubs.backend.BackendServer;
import stubs.backend.CourseEndpoints;
import stubs.backend.State;

/**
 * The course screens' tests: a signed-in user of the backend stand-in with one course, the screen started from the
 * intent its caller fires, and small lookups (a list row, the dialog on top). Waits and text lookups are
 * PhoneTestSupport's.
 */
public final class CourseTestSupport {
    /** 初一数学大师课提高班: paid, ongoing (lessons 1-3 over, 4 live now, 5-10 to come) */
    public static final int PAID_COURSE = 102;
    /** 初一语文同步课基础班: free, ongoing */
    public static final int FREE_COURSE = 105;

    public static State.User signedUp(int courseId, Integer auditionTimes) throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        State.User u = PhoneTestSupport.login(s);
        CourseEndpoints.signUp(u, courseId, auditionTimes);
        return u;
    }

    /** the screen a course page is started from; the launcher pages have run (app status 0) */
    public static Activity host() {
        AppStatusManager.getInstance().setAppStatus(0);
        return Robolectric.setupActivity(Activity.class);
    }

    /** the activity of the next started intent, created and shown */
    public static <T extends Activity> T started(Class<T> type) throws Exception {
        Intent intent = nextStarted();
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** the list row (direct child of its RecyclerView) holding v */
    public static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    public static View latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }
}
