/*
 * Drives the two purchase dialogs built by DialogUtil against the shared BackendServer. Each test
 * points the app at the backend, logs a fresh user in, hosts the dialog on a bare Activity and
 * clicks its confirm button. The outcome is read from the next started activity, whose extras are
 * turned into a string and searched for the web path the dialog opened. The buy test also checks
 * the user's server-side SIGNED set to show that buying did not sign the user up.
 */
package net.quatenex.netstudy.landing.phone.dialog;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.nextStarted;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collection;

import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.landing.phone.R;

import stubs.backend.BackendServer;
import stubs.backend.PhoneEndpoints;
import stubs.backend.State;

/**
 * The buy dialog reports the paid course (2000) and opens the pay-ready page without signing up;
 * the unlock dialog shares the course (share board, first platform) and opens the help page with the stand-in's share id.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseDialogsTest {

    @Test
    public void buyingAPaidCourseOpensPayReadyUnpaid() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        State.User u = PhoneTestSupport.login(s);
        // A plain Activity is enough as host here, because the assertions only look at what the
        // dialog starts, not at the host.
        Activity host = Robolectric.setupActivity(Activity.class);
        Dialog dialog = DialogUtil.showOpenCourse(host, 101, 0);
        dialog.findViewById(R.id.confirm).performClick();
        Intent web = nextStarted();
        // The extras are compared as their string form, so the check holds whichever extra key
        // carries the URL; the message argument prints the extras when it fails.
        assertTrue(String.valueOf(web.getExtras()), String.valueOf(web.getExtras()).contains("/app/order/pay/ready?courseIds=101"));
        Collection<?> signed = (Collection<?>) u.data.get(PhoneEndpoints.SIGNED);
        // The SIGNED entry is absent when the user never signed up for anything, so null counts as
        // not signed; the assertion fails only if the set holds 101.
        assertFalse(signed != null && signed.contains(101));
    }

    @Test
    public void unlockBySharingOpensTheHelpPage() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        State.User u = PhoneTestSupport.login(s);
        Activity host = Robolectric.setupActivity(Activity.class);
        Dialog dialog = DialogUtil.showHelpComfirm(host, 199f, 104);
        dialog.findViewById(R.id.confirm).performClick();
        // the share board: pick the first platform
        AlertDialog board = await(() -> {
            // Only a board that is actually showing is returned, so the poll keeps idling the main
            // looper until the share board has been opened.
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() ? d : null;
        });
        // Item 0 is the first platform of the board; choosing it is what leads on to the help
        // page.
        shadowOf(board).clickOnItem(0);
        String extras = String.valueOf(nextStarted().getExtras());
        // The share id is issued by the backend, so only the prefix up to shareId= is checked,
        // with the logged-in user's id and course 104 taken from the dialog call.
        assertTrue(extras, extras.contains("/h5/fission/help?courseId=104&userId=" + u.userId + "&shareId="));
    }
}
