package pelbezo.weblogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;

import java.util.concurrent.TimeUnit;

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

/** Jobs 90 and 91: the classroom login started by the host, and the manual site login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginActivityTest {
    private ClassroomSiteSupport s;

    @After
    public void stop() {
        if (s != null) s.server.stop();
    }

    /** Job 90: PELBEZO_LANDINGKT + RUN with a VP-encoded launch URL joins the class; the charge token is kept. */
    @Test
    public void hostRunLaunchOpensTheClassWithChargeToken() throws Exception {
        s = new ClassroomSiteSupport();
        String runUrl = s.server.baseUrl() + "/vpRun.action?ticket=" + s.site.addRunTicket(s.user, 7001);
        Intent in = new Intent("android.intent.action.PELBEZO_LANDINGKT");
        in.addCategory("android.intent.category.PELBEZO.RUN");
        in.putExtra("Pelbezo.Run.URLForRun", new KeyGen("PELBEZO").encodeStr(runUrl));
        in.putExtra("Pelbezo.Run.URLEncodeType", "VP");
        in.putExtra("Pelbezo.Charge.Token", "charge-42");
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(in, 0);
        assertEquals(LoginActivity.class.getName(), ri.activityInfo.name);

        final LoginActivity a = Robolectric.buildActivity(LoginActivity.class, in).setup().get();
        Intent next = ClassroomSiteSupport.await(() -> shadowOf(a).getNextStartedActivity());
        assertEquals(ClassListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7001, next.getIntExtra("MeetingID", 0));
        assertEquals("charge-42", VPWebLoginMgr.getInstance().getChargeToken());
    }

    /** Job 91: a wrong password is answered with the site's message; the right one opens the class list. */
    @Test
    public void manualLoginWrongThenRightPassword() throws Exception {
        s = new ClassroomSiteSupport();
        final LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.editTextURL)).setText(s.siteAddress());
        ((EditText) a.findViewById(R.id.editTextUserName)).setText("stu1");
        ((EditText) a.findViewById(R.id.editTextPassword)).setText("bad");
        a.findViewById(R.id.agreement_confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        a.findViewById(R.id.buttonLogin).performClick();
        AlertDialog d = ClassroomSiteSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("用户名或密码错误", shadowOf(d).getMessage().toString());
        d.dismiss();

        ((EditText) a.findViewById(R.id.editTextPassword)).setText("pw1");
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        a.findViewById(R.id.buttonLogin).performClick();
        Intent next = ClassroomSiteSupport.await(() -> shadowOf(a).getNextStartedActivity());
        assertEquals(ClassListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(VPWebLoginMgr.getInstance().getClassDataList().size() == 1);
    }
}
