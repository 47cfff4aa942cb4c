/*
 * Exercises the profile page for a logged-in backend user. open() logs in, routes to the page and
 * waits until the name 学生甲 has loaded. Each test then edits one field through its row, dialog or
 * sub-page and checks the value saved on the backend user. Two tests point mobileDomain at an
 * unreachable local port so that the page's profile load fails. wheel and wheels find the region
 * picker's NumberPickers by walking the view tree of the latest dialog.
 */
package net.quatenex.netstudy.landing.login.personal;

import static net.quatenex.netstudy.landing.login.LoginTestSupport.click;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.shown;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.started;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.tapInDialog;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.type;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.quatenex.netstudy.landing.base.utils.ARouterUtil;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.login.modifyName.ModifyNameActivity;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.tool.uitls.AppStatusManager;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;

import stubs.backend.BackendServer;
import stubs.backend.State;

/**
 * The personal page shows the stand-in's profile, saves a sex, and the name page saves a name.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {

    /**
     * Set by open() or by the test itself, so that assertions read what the backend stored for the
     * logged-in user.
     */
    private State.User user;

    private PersonalActivity open() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        user = PhoneTestSupport.login(s);
        ARouterUtil.getARouterNormal("/landingLogin/personal").navigation();
        PersonalActivity a = started(PersonalActivity.class);
        // Waiting for the loaded name ensures the profile is in place before any row is tapped.
        await(() -> "学生甲".equals(((TextView) a.findViewById(R.id.tv_user_name)).getText().toString()));
        return a;
    }

    @Test
    public void sexIsSaved() throws Exception {
        PersonalActivity a = open();
        click(a, R.id.rl_sex);
        tapInDialog("我是女生");
        await(() -> "女".equals(((TextView) a.findViewById(R.id.tv_sex)).getText().toString()));
        // Picking 我是女生 shows 女 on the page and stores sex 2 on the backend user.
        assertEquals(2, user.sex);
    }

    @Test
    public void nameIsSavedAndReturned() throws Exception {
        PersonalActivity a = open();
        click(a, R.id.rl_user_name);
        ModifyNameActivity m = started(ModifyNameActivity.class);
        type(m, R.id.cet_name, "学生乙");
        click(m, R.id.btn_save);
        // The name page finishes itself once the save succeeds, and its result intent carries the
        // new name back under "name".
        await(m::isFinishing);
        assertEquals("学生乙", user.realName);
        assertEquals("学生乙", shadowOf(m).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void regionIsSavedOnce() throws Exception {
        PersonalActivity a = open();
        click(a, R.id.rl_address);
        wheel(1).setValue(1); // 北京市 海淀区
        // Toasts are counted before confirming, so the final check counts only what this save
        // produced.
        int toasts = ShadowToast.shownToastCount();
        tapInDialog("确定");
        shown("修改成功");
        for (int i = 0; i < 50; i++) { // time for a second save to come back
            // Idling the main looper runs any callbacks the network threads have posted; 50 rounds
            // of 20 ms give a second save about a second to show a second toast.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("海淀区", user.data.get("regionName"));
        assertEquals(toasts + 1, ShadowToast.shownToastCount()); // one 修改成功
    }

    /** With the profile not loaded (the server out of reach), tapping the avatar offers no picker, as its upload needs the profile. */
    @Test
    public void avatarWaitsForTheProfile() throws Exception {
        user = PhoneTestSupport.login(PhoneTestSupport.backend());
        // Set after login but before the page opens, so only the page's own profile request goes
        // to a local port that refuses it.
        UserDataUtil.setData("mobileDomain", "http://127.0.0.1:1");
        ARouterUtil.getARouterNormal("/landingLogin/personal").navigation();
        PersonalActivity a = started(PersonalActivity.class);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()); // the load's error
        click(a, R.id.rl_head_img);
        // The latest dialog is still the load error, since no avatar picker with 相册 was shown.
        assertNull(PhoneTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册"));
    }

    /** A province that comes without cities (澳门) is saved as the region. */
    @Test
    public void provinceWithoutCitiesIsSaved() throws Exception {
        PersonalActivity a = open();
        click(a, R.id.rl_address);
        // Index 3 on the province wheel is chosen with the city wheel left alone.
        wheel(0).setValue(3);
        tapInDialog("确定");
        shown("修改成功");
        assertEquals("澳门特别行政区", user.data.get("regionName"));
    }

    /** A crop that comes back to a page rebuilt meanwhile (the phone turned while cropping), its profile not loaded again, leaves the page open. */
    @Test
    public void cropBackOnARebuiltPageKeepsThePage() throws Exception {
        user = PhoneTestSupport.login(PhoneTestSupport.backend());
        AppStatusManager.getInstance().setAppStatus(0);
        ARouterUtil.getARouterNormal("/landingLogin/personal").navigation();
        // The activity is built from the intent the navigation launched and kept as a controller,
        // so it can be recreated mid-flow below.
        ActivityController<PersonalActivity> c = Robolectric.buildActivity(PersonalActivity.class, PhoneTestSupport.nextStarted()).setup();
        await(() -> "学生甲".equals(((TextView) c.get().findViewById(R.id.tv_user_name)).getText().toString()));
        click(c.get(), R.id.rl_head_img);
        tapInDialog("相册");
        Intent album = shadowOf(c.get()).getNextStartedActivity();
        // Returning an image from the album makes the page start the system crop action, checked
        // next.
        shadowOf(c.get()).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());

        UserDataUtil.setData("mobileDomain", "http://127.0.0.1:1"); // the rebuilt page's profile load fails
        // Recreating swaps in a new activity instance, and the crop result below is delivered to
        // that instance, whose profile load has failed.
        c.recreate();
        shadowOf(c.get()).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The rebuilt page must stay open after handling the crop result.
        assertFalse(c.get().isFinishing());
    }

    /** the region picker's wheel at index (0 the provinces, 1 the cities), once the picker shows */
    private static NumberPicker wheel(int index) throws Exception {
        // The dialog is searched on each poll and null is returned until it has at least two
        // wheels, so await keeps retrying until the picker is shown.
        return await(() -> {
            List<NumberPicker> wheels = new ArrayList<>();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null) wheels(d.getWindow().getDecorView(), wheels);
            return wheels.size() > 1 ? wheels.get(index) : null;
        });
    }

    /**
     * Depth-first walk that appends each NumberPicker in tree order; wheel's index counts in that
     * order.
     */
    private static void wheels(View root, List<NumberPicker> out) {
        if (root instanceof NumberPicker) {
            out.add((NumberPicker) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) wheels(((ViewGroup) root).getChildAt(i), out);
        }
    }
}
