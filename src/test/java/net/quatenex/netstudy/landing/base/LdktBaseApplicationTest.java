/*
 * Starts the privacy screen as a launcher entry with consent already saved, then waits until the
 * splash-ad picture directory exists and checks that the cached ad list names the picture's path.
 */
package net.quatenex.netstudy.landing.base;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.landing.phone.privacy.PrivacyActivity;
import net.quatenex.netstudy.tool.uitls.FileUtil;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;

/** Once consent is given, the SDK start fetches the stand-in's splash ads and caches their list and pictures. */
@RunWith(RobolectricTestRunner.class)
public class LdktBaseApplicationTest {

    @Test
    public void consentStartsTheAdCache() throws Exception {
        // Brings up the backend before the activity starts, so the ad request has an answer.
        PhoneTestSupport.backend();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // a device with its storage mounted
        // Saved before the activity starts, so PrivacyActivity finds consent already given instead
        // of asking for it.
        UserDataUtil.setData("agree_privacy_notice", "1");
        Robolectric.buildActivity(PrivacyActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();

        PhoneTestSupport.await(() -> FileUtil.isExists("/advertisement/pic/ad"));
        assertTrue(FileUtil.readFileByLines("/advertisement/ad.json").contains("/files/ad.png"));
    }
}
