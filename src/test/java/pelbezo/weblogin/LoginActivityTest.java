/*
 * Two Robolectric tests drive LoginActivity against a ClassroomSiteSupport backend that each test
 * builds anew and that the @After hook stops. The first builds the host's RUN launch parameters
 * and lets PelbezoPluginRunner start an activity from a plain host activity. It then builds
 * LoginActivity from that intent and waits for it to start ClassListActivity for class 7001. The
 * second types the site address and credentials into the login screen, first with a wrong password
 * and then the right one, checking the site's alert message and then the class list.
 */
package pelbezo.weblogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;

import java.util.concurrent.TimeUnit;

import net.quatenex.netstudy.landing.base.wxb.PelbezoConstant;
import net.quatenex.netstudy.landing.base.wxb.runner.PelbezoPluginRunner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import pelbezo.common.KeyGen;
import pelbezo.imeeting.R;

/** The classroom login started by the host, and the manual site login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginActivityTest {
    /**
     * Assigned by each test so that stop can shut its backend even when an assertion fails midway;
     * it stays null if the ClassroomSiteSupport constructor throws.
     */
    private ClassroomSiteSupport s;

    @After
    public void stop() {
        if (s != null) s.server.stop();
    }

    /** The host's plugin runner launches RUN with a VP-encoded URL; the class is joined and the charge token kept. */
    @Test
    public void hostRunLaunchOpensTheClassWithChargeToken() throws Exception {
        s = new ClassroomSiteSupport();
        // The ticket ties the run URL to stu1 and class 7001; the whole URL, base included, is
        // then encoded with a KeyGen keyed "PELBEZO" and marked with encode type "VP".
        String runUrl = s.server.baseUrl() + "/vpRun.action?ticket=" + s.site.addRunTicket(s.user, 7001);
        JSONObject param = new JSONObject().put("Pelbezo.Run.URLForRun", new KeyGen("PELBEZO").encodeStr(runUrl))
                .put("Pelbezo.Run.URLEncodeType", "VP").put("Pelbezo.Charge.Token", "charge-42");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PelbezoPluginRunner().start(host, new JSONObject().put("operateJson", new JSONObject()).put("paramJson", param),
                PelbezoConstant.PELBEZO_CATEGORY_RUN, (status, msg) -> { });
        // The started intent is resolved through the package manager, so the check covers which
        // activity the manifest maps it to, not only an explicit component.
        Intent in = shadowOf(host).getNextStartedActivity();
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(in, 0);
        assertEquals(LoginActivity.class.getName(), ri.activityInfo.name);

        final LoginActivity a = Robolectric.buildActivity(LoginActivity.class, in).setup().get();
        // await repeats until the call returns non-null, so this yields the first activity
        // LoginActivity starts once the run login completes, or fails after 100 rounds.
        Intent next = ClassroomSiteSupport.await(() -> shadowOf(a).getNextStartedActivity());
        assertEquals(ClassListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7001, next.getIntExtra("MeetingID", 0));
        // The charge token passed in paramJson must end up held by the VPWebLoginMgr singleton.
        assertEquals("charge-42", VPWebLoginMgr.getInstance().getChargeToken());
    }

    /** A wrong password is answered with the site's message; the right one opens the class list. */
    @Test
    public void manualLoginWrongThenRightPassword() throws Exception {
        s = new ClassroomSiteSupport();
        final LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.editTextURL)).setText(s.siteAddress());
        ((EditText) a.findViewById(R.id.editTextUserName)).setText("stu1");
        ((EditText) a.findViewById(R.id.editTextPassword)).setText("bad");
        // The agreement is confirmed before the first login click, and the main looper is moved on
        // 2 s so any delayed main-thread work has run before the click.
        a.findViewById(R.id.agreement_confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        a.findViewById(R.id.buttonLogin).performClick();
        // Polls until a dialog exists; getLatestAlertDialog returns null until the failed login
        // shows one.
        AlertDialog d = ClassroomSiteSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("用户名或密码错误", shadowOf(d).getMessage().toString());
        d.dismiss();

        ((EditText) a.findViewById(R.id.editTextPassword)).setText("pw1");
        // The same 2 s advance runs before the second click as before the first.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        a.findViewById(R.id.buttonLogin).performClick();
        Intent next = ClassroomSiteSupport.await(() -> shadowOf(a).getNextStartedActivity());
        assertEquals(ClassListActivity.class.getName(), next.getComponent().getClassName());
        // The fixture gives stu1 exactly one class, 7001, so the list holds a single entry.
        assertTrue(VPWebLoginMgr.getInstance().getClassDataList().size() == 1);
    }
}
