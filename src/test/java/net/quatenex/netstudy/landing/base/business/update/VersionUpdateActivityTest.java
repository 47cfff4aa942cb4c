/*
 * Publishes version 5 with a small byte payload on the backend, starts the app through the privacy
 * screen with consent saved and VersionManager2.enter set, and waits for the update page to be
 * started. After the update button is pressed, it waits for an ACTION_VIEW intent of the
 * package-archive type, then compares the MD5 of the saved landing-latest.apk with that of the
 * published bytes. The finally block withdraws the release and clears the static flag so neither
 * reaches later tests.
 */
package net.quatenex.netstudy.landing.base.business.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.quatenex.netstudy.landing.base.BaseTestSupport;
import net.quatenex.netstudy.landing.base.install.VersionManager2;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.landing.phone.privacy.PrivacyActivity;
import net.quatenex.netstudy.tool.uitls.EncryptUtil;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;

import stubs.backend.BackendServer;
import stubs.backend.BaseEndpoints;
import stubs.backend.State;

/** A newer version announced by the stand-in is offered, downloaded, checked and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateActivityTest {

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        byte[] apk = "landing 5".getBytes("UTF-8");
        BaseEndpoints.publish(s, 5, apk);
        try {
            VersionManager2.enter = true;   // as the main page sets it
            UserDataUtil.setData("agree_privacy_notice", "1");
            Robolectric.buildActivity(PrivacyActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();   // consent given: the SDKs start and the first replies come in

            // Each poll takes the next started intent from the application's shadow; intents for
            // other screens are dropped, and polling goes on until one targets
            // VersionUpdateActivity.
            Intent offer = PhoneTestSupport.await(() -> {
                Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return i == null || VersionUpdateActivity.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName()) ? i : null;
            });
            // The offer carries the published version number as a long extra.
            assertEquals(5, offer.getLongExtra("lastedVersion", 0));
            VersionUpdateActivity page = Robolectric.buildActivity(VersionUpdateActivity.class, offer).setup().get();
            View update = PhoneTestSupport.await(() -> BaseTestSupport.dialogButton("立即更新"));
            update.performClick();

            Intent install = PhoneTestSupport.await(() -> {
                Intent i = shadowOf(page).getNextStartedActivity();
                return i != null && Intent.ACTION_VIEW.equals(i.getAction()) ? i : null;
            });
            assertEquals("application/vnd.android.package-archive", install.getType());
            File saved = new File(page.getExternalFilesDir(null), "landing-latest.apk");
            assertEquals(State.md5Bytes(apk), EncryptUtil.getFileMD5(saved));
            // A content scheme means the file reaches the installer through a content URI, not a
            // file path.
            assertEquals("content", install.getData().getScheme());
        } finally {
            BaseEndpoints.unpublish(s);
            VersionManager2.enter = false;
        }
    }
}
