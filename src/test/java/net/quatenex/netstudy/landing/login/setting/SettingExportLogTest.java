package net.quatenex.netstudy.landing.login.setting;

import static net.quatenex.netstudy.landing.login.LoginTestSupport.click;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.shown;
import static net.quatenex.netstudy.landing.login.LoginTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

import net.quatenex.netstudy.landing.base.constant.Constant;
import net.quatenex.netstudy.landing.base.utils.ARouterUtil;
import net.quatenex.netstudy.landing.base.utils.UriUtil;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.uitls.FileUtil;
import pelbezo.common.VPLog;

/**
 * Export log: the week's logs are zipped into the app's folder and offered for sharing through the file
 * provider. Alone in its class: Constant.LANDING_BASE_DIR is fixed by the first test of a sandbox, and later tests
 * get another external storage root.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingExportLogTest {

    @Test
    public void exportLogZipsTheRecentLogs() throws Exception {
        VPLog.logI("joined");   // the classroom's log
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // a device with its storage mounted
        LogUtil.error("signed in");   // the app's own log (log_switch on when nothing is stored), written by its log thread
        for (int i = 0; i < 200 && !FileUtil.isExists("/log/"); i++) Thread.sleep(20);
        ARouterUtil.getARouterNormal("/landingLogin/setting").navigation();
        SettingActivity a = started(SettingActivity.class);
        // a device decodes no bitmap from a text file (the export leaves images out)
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        click(a, R.id.export_log_rl);
        // no WeChat or QQ share screen on this device
        shown("找不到打开此文件的应用");
        File zip = new File(Constant.LANDING_BASE_DIR, Constant.LANDINGKTZIP);
        try (ZipFile z = new ZipFile(zip)) {
            assertNotNull(z.getEntry("Vizpowerlog/vp.log"));
            assertTrue(z.stream().anyMatch(e -> e.getName().startsWith("log/" + LogUtil.TAG + "_")));
        }
        // the file provider's external root covers the folder the zip is written to
        assertEquals("content://net.quatenex.netstudy.landing.base.utils.LdFileProvider/base_external/landingkt/landingkt.zip",
                UriUtil.file2Uri(zip).toString());
    }
}
