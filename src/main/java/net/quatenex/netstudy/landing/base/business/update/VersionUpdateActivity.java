/*
 * Shows the update offer as a confirm dialog as soon as the page is created, using the version and
 * reply taken from its intent. It ties a VersionManager2 to the activity's lifecycle: the receiver
 * is registered in onCreate, the manager is resumed and paused with the activity, and the receiver
 * is unregistered in onDestroy.
 */
package net.quatenex.netstudy.landing.base.business.update;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

import net.quatenex.netstudy.landing.base.install.VersionManager2;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;

/**
 * The update offer (RoutePageUtil.navVersionUpdate): "update now" hands the package to
 * VersionManager2 (download, md5 check, install); "later" remembers the refused version so it is
 * not offered again.
 */
@Route(path = "/landingBase/version")
public class VersionUpdateActivity extends AppCompatActivity {
    private VersionManager2 versionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 0 when the extra is absent.
        long lastedVersion = getIntent().getLongExtra("lastedVersion", 0);
        // Must be non-null when the first button is pressed, because that handler calls
        // version.getData().
        UpdateVersionResponse version = (UpdateVersionResponse) getIntent().getSerializableExtra("versionObj");
        versionManager = new VersionManager2(this);
        // Finishes the page only when the manager reports false; a true result keeps the page
        // open.
        versionManager.setListener(update -> {
            if (!update) finish();
        });
        // Paired with unregisterReceiver in onDestroy, so the registration lasts exactly as long
        // as the activity.
        versionManager.registerReceiver();
        ToastUtil.showConfirm(this, "发现新版本", "有新的版本可以更新，是否立即更新？", "立即更新",
                v -> VersionManager2.sendBroadcast(this, version.getData()), "以后再说", v -> {
                    VersionManager2.updateVersion(lastedVersion);
                    finish();
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        versionManager.onResume();
    }

    @Override
    protected void onPause() {
        // The manager is paused before super.onPause, the reverse of onResume, where it resumes
        // after super.
        versionManager.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        versionManager.unregisterReceiver();
        // Clears the same shared flag that UpdateModel clears on a failed check, so both leaving
        // this page and an error reset it.
        VersionManager2.opening = false;
        super.onDestroy();
    }
}
