package net.quatenex.netstudy.landing.base.dbg;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.quatenex.netstudy.landing.base.install.VersionManager2;
import net.quatenex.netstudy.landing.base.net.BaseApiUtil;
import net.quatenex.netstudy.landing.base.wxb.PelbezoUtil;
import net.quatenex.netstudy.landing.base.BaseTestSupport;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.landing.phone.privacy.PrivacyActivity;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;

import stubs.backend.BackendServer;
import stubs.backend.BaseEndpoints;
import stubs.backend.CourseEndpoints;
import stubs.backend.State;

@RunWith(RobolectricTestRunner.class)
public class DbgTest {
    @Test
    public void dbg() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        BaseEndpoints.publish(s, 5, "x".getBytes());
        VersionManager2.enter = true;
        UserDataUtil.setData("agree_privacy_notice", "1");
        Robolectric.buildActivity(PrivacyActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        for (int k = 0; k < 100; k++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null) System.out.println("DBG started " + i);
            Thread.sleep(30);
        }
        System.out.println("DBG opening=" + VersionManager2.opening + " local=" + VersionManager2.getLocalInnerVersion() + " canceled=" + VersionManager2.getCanceledVersion());
        BaseEndpoints.unpublish(s);

        State.User u = PhoneTestSupport.login(s);
        CourseEndpoints.signUp(u, 101, null);
        android.app.Activity host = BaseTestSupport.host();
        PelbezoUtil.enterCourse(host, 101, 2, false, 0);
        UserDataUtil.setData("token", "Bearer " + s.state.issueToken(u));
        PelbezoUtil.enterCourse(host, 101, 2, false, 0);
        for (int k = 0; k < 50; k++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null) System.out.println("DBG2 started " + i);
            Thread.sleep(30);
        }
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DBG2 dialog " + d + " showing " + (d != null && d.isShowing()));
        android.view.View b = PhoneTestSupport.findText(d.getWindow().getDecorView(), "进入课堂");
        System.out.println("DBG2 button " + b + " " + (b == null ? "" : b.hasOnClickListeners()));
        b.performClick();
        for (int k = 0; k < 50; k++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null) System.out.println("DBG3 started " + i);
            Thread.sleep(30);
        }
    }
}
