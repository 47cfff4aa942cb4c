package com.selmelia.jyt.sdk.activity.chat;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.selmelia.jyt.sdk.JytTestSupport;
import com.selmelia.jyt.sdk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 103: with the PC client signed in, the phone signs it out and the screen closes when the server confirms. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JytPcSettingActivityTest {
    private JytTestSupport support;

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void logoutPc() throws Exception {
        support = new JytTestSupport();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String me = support.login(host, "1", "张三");
        support.chat.setPcOnline(me, true);

        JytPcSettingActivity page = Robolectric.buildActivity(JytPcSettingActivity.class, new Intent(host, JytPcSettingActivity.class)).setup().get();
        page.findViewById(R.id.logoutPcBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JytTestSupport.waitFor(page::isFinishing);
        assertFalse(support.chat.users.get(me).pcOnline);
    }
}
