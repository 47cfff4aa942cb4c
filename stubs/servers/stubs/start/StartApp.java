// Start runner (not a test of its own): does the host's part of starting the app, the way Android would, under
// Robolectric: the stand-in backend runs (its classes give ServerIP as a host alone), the meeting stand-in listens where
// the classroom connects for such a host (login port 7000, uploads on 8086), the stored setting mobileDomain points the
// app at the backend, then the manifest's Application and launcher activity start and each screen the app moves to is
// printed. Run: see README.md.
package stubs.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import net.quatenex.netstudy.tool.uitls.UserDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;
import stubs.meeting.MeetingServer;
import stubs.meeting.UploadFileServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start();
        MeetingServer meeting = MeetingServer.start(MeetingServer.LOGIN_PORT);
        UploadFileServer upload = UploadFileServer.start(UploadFileServer.PORT);
        UserDataUtil.setData("mobileDomain", server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName() + ", backend stand-in at " + server.baseUrl()
                + ", meeting stand-in on ports " + MeetingServer.LOGIN_PORT + " and " + UploadFileServer.PORT);
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screen = 0; screen < 4 && next != null; screen++) {
            if (next.getComponent() == null) {
                System.out.println("(the app hands " + next + " to the system)");
                break;
            }
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            run(20);
            System.out.println("== " + cls.getSimpleName() + " ==");
            print(activity.getWindow().getDecorView(), "  ");
            View agree = find(activity.getWindow().getDecorView(), "同意");
            if (agree != null) {
                System.out.println("[tap] 同意");
                agree.performClick();
            }
            next = null;
            for (int i = 0; i < 40 && next == null; i++) {
                run(1);
                next = shadowOf(app).getNextStartedActivity();
            }
        }
        upload.stop();
        meeting.stop();
        server.stop();
    }

    /** lets the main looper's clock move on by steps of 500 ms, with real time for the network threads */
    private static void run(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }

    private static View find(View v, String text) {
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
