/*
 * Exercises PelbezoUtil.enterCourse and enterMeeting against the test backend. Each test prepares
 * a login and sign-up through PhoneTestSupport and CourseEndpoints, calls the util from a plain
 * host activity, then looks either for a dialog button or for the activity intent it starts.
 * launched() waits for the classroom's intent by its action, and button() waits for a dialog
 * button by its text. The version test changes shared backend data and removes it in a finally
 * block so later tests see the default again.
 */
package net.quatenex.netstudy.landing.base.wxb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.quatenex.netstudy.landing.base.BaseTestSupport;
import net.quatenex.netstudy.landing.login.main.LandingLoginActivity;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;

import pelbezo.common.KeyGen;
import stubs.backend.BackendServer;
import stubs.backend.CourseEndpoints;
import stubs.backend.State;

/** Entering a live class or a meeting, through the server gate, up to the hand-off to the classroom. */
@RunWith(RobolectricTestRunner.class)
public class PelbezoUtilTest {

    private static Intent launched() throws Exception {
        return PhoneTestSupport.await(() -> {
            // getNextStartedActivity removes each intent it returns, so intents with other actions
            // are consumed and skipped; returning null makes await try again.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return i != null && "android.intent.action.PELBEZO_LANDINGKT".equals(i.getAction()) ? i : null;
        });
    }

    private static View button(String text) throws Exception {
        // await retries until a showing dialog has a button with this text, as the dialog appears
        // only after the server's answer.
        return PhoneTestSupport.await(() -> BaseTestSupport.dialogButton(text));
    }

    /** Entering a signed-up class while another session sits in it asks first (4004), then hands over the launch. */
    @Test
    public void enterClassKicksTheOtherSessionAfterConfirmAndHandsOff() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        State.User u = PhoneTestSupport.login(s);
        CourseEndpoints.signUp(u, 101, null);
        Activity host = BaseTestSupport.host();
        PelbezoUtil.enterCourse(host, 101, 2, false, 0);
        // Consumes the first launch so the later launched() call can only match the second entry.
        launched();

        // A new token for the same user stands for a second device, so the second entry finds the
        // first session still in the class and gets code 4004.
        UserDataUtil.setData("token", "Bearer " + s.state.issueToken(u));   // the same account on another device
        PelbezoUtil.enterCourse(host, 101, 2, false, 0);
        // Confirming in the dialog is what lets the second entry go on to the launch.
        button("进入课堂").performClick();

        Intent in = launched();
        assertTrue(in.hasCategory("android.intent.category.PELBEZO.RUN"));
        assertEquals("VP", in.getStringExtra("Pelbezo.Run.URLEncodeType"));
        // The charge token is "charge-" followed by the user id, e.g. "charge-7" for user 7.
        assertEquals("charge-" + u.userId, in.getStringExtra("Pelbezo.Charge.Token"));
        // The run URL extra is encoded with a KeyGen keyed "PELBEZO"; decoding it here checks the
        // ticket URL points at this backend.
        String run = new KeyGen("PELBEZO").decodeStr(in.getStringExtra("Pelbezo.Run.URLForRun"));
        assertTrue(run, run.startsWith(s.baseUrl() + "/vpRun.action?ticket="));
    }

    /** Code 4001: logged out, entering a class opens the login page instead. */
    @Test
    public void enterClassLoggedOutOpensLogin() throws Exception {
        // The backend runs but nobody logs in, so the server answers 4001.
        PhoneTestSupport.backend();
        PelbezoUtil.enterCourse(BaseTestSupport.host(), 101, 1, false, 0);
        Intent next = PhoneTestSupport.nextStarted();
        assertEquals(LandingLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Version gate: a classroom newer than this app asks for an upgrade and launches nothing. */
    @Test
    public void classroomNewerThanTheAppAsksForUpgrade() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        State.User u = PhoneTestSupport.login(s);
        CourseEndpoints.signUp(u, 101, null);
        // A required version of 99 is above this app's, which triggers the upgrade dialog.
        s.state.data.put("base.wxbAndroidVersion", 99);
        try {
            PelbezoUtil.enterCourse(BaseTestSupport.host(), 101, 3, false, 0);
            assertNotNull(button("升级"));
            // Nothing may have been started while the upgrade is pending.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            // Removed in finally so the raised version cannot leak into other tests even when an
            // assertion fails.
            s.state.data.remove("base.wxbAndroidVersion");
        }
    }

    /** A participant enters the meeting and is handed to the classroom. */
    @Test
    public void participantEntersTheMeeting() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        State.User u = PhoneTestSupport.login(s);
        CourseEndpoints.signUp(u, 102, null);
        // Only the sign-up to course 102 is needed before entering its meeting.
        PelbezoUtil.enterMeeting(BaseTestSupport.host(), 102);
        Intent in = launched();
        assertTrue(new KeyGen("PELBEZO").decodeStr(in.getStringExtra("Pelbezo.Run.URLForRun")).contains("/vpRun.action?ticket="));
    }
}
