package net.quatenex.netstudy.landing.base.business.grade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.landing.phone.main.LandingActivity;
import net.quatenex.netstudy.tool.uitls.AppStatusManager;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;

/** Job 24: without a grade the home page asks for one from the stand-in's grade table; the choice is kept and announced. */
@RunWith(RobolectricTestRunner.class)
public class GradeSelectUtilTest {

    @Test
    public void homeAsksForAGradeAndKeepsTheChoice() throws Exception {
        PhoneTestSupport.backend();
        AtomicBoolean announced = new AtomicBoolean();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.set(true);
            }
        }, new IntentFilter("net.quatenex.netstudy.receiver.change.grade"));
        AppStatusManager.getInstance().setAppStatus(0);
        UserDataUtil.setData("agree_privacy_notice", "1");
        RoutePageUtil.navHome();
        Robolectric.buildActivity(LandingActivity.class, PhoneTestSupport.nextStarted()).setup();

        Dialog d = PhoneTestSupport.await(() -> {
            Dialog top = ShadowDialog.getLatestDialog();
            return top != null && top.isShowing() && PhoneTestSupport.findText(top.getWindow().getDecorView(), "初一") != null ? top : null;
        });
        View cell = PhoneTestSupport.findText(d.getWindow().getDecorView(), "初一");
        while (!cell.hasOnClickListeners()) cell = (View) cell.getParent();
        cell.performClick();

        PhoneTestSupport.await(announced::get);
        assertTrue(UserDataUtil.getData("agency_grade_name"), UserDataUtil.getData("agency_grade_name").startsWith("初一#"));
        assertEquals(false, d.isShowing());
    }
}
