/*
 * Downloads an APK on a worker thread while a progress dialog shows, optionally compares its MD5,
 * and opens the system package installer with the file. instalAsy creates and shows progressView,
 * then runs download through ThreadUtils.schedule. It posts the result back through
 * ContextUtil.post to dismiss the dialog, notify the listener, and either install or show an error
 * toast. download posts percentage updates to progressView, so it relies on instalAsy having set
 * that field first. On any exception or checksum mismatch it deletes the file and returns null.
 */
package net.quatenex.netstudy.landing.base.install;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.ThreadUtils;
import net.quatenex.netstudy.landing.base.utils.UriUtil;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.uitls.ContextUtil;
import net.quatenex.netstudy.tool.uitls.EncryptUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Downloads an APK with a progress dialog, checks its md5 (when given) and hands it to the system
 * installer.
 */
public class InstallManager {
    private final Context context;
    private final String apkUrl;
    private final boolean force;
    private final String md5;
    private final InstallListener listener;
    private InstallProgressView progressView;

    /**
     * Shorter form that passes null for both md5 and listener.
     */
    public InstallManager(Activity activity, String apkUrl, boolean force) {
        this(activity, apkUrl, force, null, null);
    }

    public InstallManager(Context context, String apkUrl, boolean force, String md5, InstallListener listener) {
        this.context = context;
        this.apkUrl = apkUrl;
        this.force = force;
        this.md5 = md5;
        this.listener = listener;
    }

    public void instalAsy() {
        if (listener != null) listener.startLoading();
        progressView = new InstallProgressView(context);
        // A forced update makes the dialog non-cancelable, so the user cannot dismiss it while the
        // download runs.
        progressView.setCancelable(!force);
        progressView.show();
        ThreadUtils.schedule(() -> {
            File apk = download();
            // Dismissing the dialog, showing the toast and starting the installer all happen in
            // this posted callback, not on the worker thread.
            ContextUtil.post(() -> {
                progressView.dismiss();
                if (listener != null) listener.stopLoading();
                // A null file stands for both a failed download and an MD5 mismatch, and either
                // way the listener hears giveUpInstall.
                if (apk == null) {
                    ToastUtil.showError(context, "下载失败，请稍后重试");
                    if (listener != null) listener.giveUpInstall();
                    return;
                }
                install(apk);
            });
        });
    }

    private File download() {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
        // to the external storage root.
        if (dir == null) dir = Environment.getExternalStorageDirectory();
        // same name VersionManager2 looks for when it checks for an earlier download
        String name = apkUrl != null && apkUrl.contains(".apk")
                ? apkUrl.substring(Math.max(apkUrl.lastIndexOf("/"), apkUrl.lastIndexOf("\\")) + 1)
                : UUID.randomUUID() + ".apk";
        // The name is the text after the last / or \ of the URL, e.g. a URL ending in /x/app.apk
        // gives app.apk. FileOutputStream overwrites an existing file of that name.
        File apk = new File(dir, name);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // getContentLength returns -1 when the server sends no length, which turns off the
            // progress updates below.
            int total = conn.getContentLength();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buf = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0) {
                        // done is a long, so done * 100 does not overflow for large files;
                        // 4,096,000 of 8,192,000 bytes gives 50.
                        int percent = (int) (done * 100 / total);
                        // One update is posted per chunk read; percent is a fresh local each time,
                        // so every post carries its own value.
                        ContextUtil.post(() -> progressView.updateProgress(percent));
                    }
                }
            }
            // Hex case is ignored in the comparison, so upper- and lower-case checksums both
            // match.
            if (!ValidateUtil.isBlank(md5) && !md5.equalsIgnoreCase(EncryptUtil.getFileMD5(apk))) {
                LogUtil.error("apk md5 mismatch: " + apkUrl);
                apk.delete();
                return null;
            }
            return apk;
        } catch (Exception e) {
            LogUtil.error(e);
            // The partial file is removed so a half-written APK is not found and reused by a later
            // check.
            apk.delete();
            return null;
        }
    }

    private void install(File apk) {
        Uri uri = UriUtil.file2Uri(apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because context need not be an Activity, and the read grant lets
        // the installer open the URI built by UriUtil.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
