/*
 * Handles app-update requests that arrive as local broadcasts and turns them into an APK install.
 * The receiver passes each request to checkVersionAndInstall. That method saves the request while
 * the screen is paused, and onResume replays it. It then either reuses an APK already downloaded
 * whose MD5 matches and offers it in a dialog, or hands the download to InstallManager.
 * isBackground, backgroundInfo and updating are shared between the lifecycle calls, the posted
 * task and the InstallManager callbacks, and they are guarded by the FLAG lock. setListener and
 * registerReceiver must be called before any request arrives, and unregisterReceiver must be
 * called when done.
 */
package net.quatenex.netstudy.landing.base.install;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.quatenex.netstudy.landing.base.business.update.UpdateVersionResponse;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.UriUtil;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.uitls.ContextUtil;
import net.quatenex.netstudy.tool.uitls.EncryptUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionManager2 {

    private CheckVersionListener listener;
    private BroadcastReceiver receiver;
    /**
     * Static and shared by all instances. registerReceiver stores "update" -> "show" here once it
     * has registered.
     */
    public static ConcurrentHashMap<String, String> dialogMap = new ConcurrentHashMap<>();
    public static boolean enter = false;
    public static boolean opening = false;
    private JSONObject backgroundInfo = null;
    /**
     * While this is true, canUpdate rejects every request.
     */
    private static boolean notUpdate;
    private boolean isBackground = false;//当前Activity是否在后台
    private boolean updating;//是否正更新
    private boolean versionForceUpdate = false;//下载新版本是否强制安装，true强制安装

    /**
     * Lazily created by getLastedVersionMap and read or written only under the single key
     * LASTED_VERSION.
     */
    public static Map<String, Long> lastedVersionMap;
    private Dialog dialog;
    private WeakReference<Context> contextWeakReference;

    /**
     * Its string is used as the monitor for every synchronized block in this class and its inner
     * classes.
     */
    private static final String FLAG = "1";
    public static final String VERSION_UPDATE = "netstudy.VERSION_UPDATE";
    public static final String LASTED_VERSION = "lasted_version";

    /**
     * Held weakly so the manager does not keep an Activity alive. Most uses re-read the reference
     * and return early when it has been cleared.
     */
    public VersionManager2(Context context) {
        this.contextWeakReference = new WeakReference<>(context);
    }

    public static boolean isNotUpdate() {
        return notUpdate;
    }

    private static Map<String, Long> getLastedVersionMap() {
        if (null == lastedVersionMap) {
            lastedVersionMap = new HashMap<>();
        }
        return lastedVersionMap;
    }

    public static void updateVersion(Long newVersion) {
        getLastedVersionMap().put(LASTED_VERSION, newVersion);
    }

    /**
     * Returns the version stored by updateVersion, or the installed versionCode if none was
     * stored. For example, with no stored entry and versionCode 42 this returns 42, or -1 if the
     * package lookup fails. A null stored by updateVersion(null) fails when it is unboxed to long.
     */
    public static long getCanceledVersion() {
        return getLastedVersionMap().containsKey(LASTED_VERSION) ? getLastedVersionMap().get(LASTED_VERSION) : getLocalInnerVersion();
    }

    public void registerReceiver() {
        Context context = contextWeakReference.get();
        // If the context has already been collected, nothing is registered and dialogMap is left
        // unchanged.
        if (context == null) {
            return;
        }
        IntentFilter filter = new IntentFilter(VERSION_UPDATE);
        receiver = new VersionManagerBroadcastReceiver(this);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        dialogMap.put("update", "show");
    }

    public void unregisterReceiver() {
        // Does nothing if registerReceiver never created a receiver or if the context is gone.
        if (null != contextWeakReference.get() && null != receiver) {
            LocalBroadcastManager.getInstance(contextWeakReference.get()).unregisterReceiver(receiver);
        }
    }

    public static void sendBroadcast(Context context, UpdateVersionResponse.DataBean dataBean) {
        Intent intent = new Intent(VERSION_UPDATE);
        // updateInfo is always sent empty, and no isForce extra is added, so the receiver reads it
        // as false.
        intent.putExtra("apkUrl", dataBean.getApkUrl()).putExtra("updateInfo", "")
                .putExtra("md5", dataBean.getApkMd5());
        LogUtil.debug("update", dataBean.getInnerVersion() + "--sendBroadcast--" + dataBean.getApkMd5());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendBroadcastForce(Context context, UpdateVersionResponse.DataBean dataBean) {
        Intent intent = new Intent(VERSION_UPDATE);
        intent.putExtra("apkUrl", dataBean.getApkUrl()).putExtra("updateInfo", "")
                .putExtra("md5", dataBean.getApkMd5())
                .putExtra("isForce", true);
        LogUtil.debug("update", dataBean.getInnerVersion() + "--sendBroadcast--" + dataBean.getApkMd5());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 检查版本并安装
     */
    public void checkVersionAndInstall(final String apkUrl, final String updateInfo, final String md5Apk, boolean versionForceUpdate) {
        // Set before the background check and not saved in backgroundInfo, so a replay from
        // onResume uses whatever value the field holds at that moment.
        this.versionForceUpdate = versionForceUpdate;
        synchronized (FLAG) {
            // While paused, only the latest request is kept, and it waits for onResume. If
            // building the JSON fails, the code falls through and handles the request straight
            // away as if in the foreground.
            if (isBackground) {
                try {
                    backgroundInfo = new JSONObject();
                    backgroundInfo.put("apkUrl", apkUrl);
                    backgroundInfo.put("updateInfo", updateInfo);
                    backgroundInfo.put("md5", md5Apk);
                    return;
                } catch (JSONException e) {
                    LogUtil.error(e.getMessage());
                }
            }
            backgroundInfo = null;
        }
        // Everything from here on runs inside the Runnable given to ContextUtil.post, not in the
        // caller's stack.
        ContextUtil.post(new Runnable() {
            @Override
            public void run() {
                // When canUpdate rejects the request, the listener is told that no update will
                // happen. listener must already be set.
                if (!canUpdate()) {
                    listener.needUpdate(false);
                    return;
                }
                updating = true;
                listener.needUpdate(true);
                LogUtil.debug("VersionManager.立即更新");
                String info;
                if (!ValidateUtil.isBlank(updateInfo)) {
                    info = updateInfo;
                }
                String fileName;
                if (null != apkUrl && apkUrl.indexOf(".apk") > -1) {
                    int index = Math.max(apkUrl.lastIndexOf("/"), apkUrl.lastIndexOf("\\"));
                    fileName = apkUrl.substring(index);
                } else {
                    fileName = UUID.randomUUID().toString() + ".apk";
                }
                // Falls back to the external storage root when the app-specific external directory
                // is unavailable. mkdir creates one level only.
                File fileDir = ContextUtil.getApplication().getExternalFilesDir(null);
                if (null == fileDir) {
                    fileDir = Environment.getExternalStorageDirectory();
                }
                if (!fileDir.exists()) {
                    fileDir.mkdir();
                }
                File file = new File(fileDir + fileName);
                // An existing file is reused when no MD5 was supplied or when its MD5 matches,
                // ignoring case. Otherwise it is renamed to ".del", deleted and downloaded again.
                if (file.exists()) {
                    if (ValidateUtil.isBlank(md5Apk) || md5Apk.equalsIgnoreCase(EncryptUtil.getFileMD5(file))) {
                        showInstallDialog(file.getAbsolutePath());
                    } else {
                        File delFile = new File(fileDir + fileName + ".del");
                        file.renameTo(delFile);
                        delFile.delete();
                        install(apkUrl, md5Apk);
                    }
                } else {
                    install(apkUrl, md5Apk);
                }
            }
        });
    }

    private void install(String apkUrl, String md5Apk) {
        // The context passed to InstallManager may be null if the weak reference has already been
        // cleared.
        new CheckVersionAndInstall(this.contextWeakReference.get(), apkUrl, md5Apk).onInstall();
    }

    private void showInstallDialog(final String path) {
        // A forced update offers only an "install" button. The optional path adds a second button
        // that closes the dialog and reports needUpdate(false). That button casts the context to
        // Activity, so it needs an Activity context.
        if (this.versionForceUpdate) {
            dialog = ToastUtil.showAlert(contextWeakReference.get(), "", "是否安装最新安装包？", "安装", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    installApk(path);
                }
            });
        } else {

            dialog = ToastUtil.showConfirm(contextWeakReference.get(), "", "是否安装最新安装包？", "安装", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    installApk(path);
                }
            }, "", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ToastUtil.dismiss((Activity) contextWeakReference.get(), dialog);
                    listener.needUpdate(false);
                }
            });
        }
    }

    private void installApk(String path) {
        // Returns silently when the path is null, the file is missing, the context is gone or no
        // activity can handle the install intent.
        if (null == path) {
            return;
        }
        File apkFile = new File(path);
        if (!apkFile.exists()) {
            return;
        }
        Uri uri = UriUtil.file2Uri(apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets startActivity work from a non-Activity context. The read grant lets the
        // installer open the URI built by UriUtil.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        if (null == contextWeakReference.get() || null == contextWeakReference.get().getPackageManager().resolveActivity(intent, 0)) {
            return;
        }
        contextWeakReference.get().startActivity(intent);
    }

    /**
     * 是否需要更新
     */
    private boolean canUpdate() {
        // Refuses when the context is gone, the Activity is finishing, updates are disabled or an
        // update is already in progress.
        if (null == contextWeakReference.get()) {
            return false;
        }
        if (contextWeakReference.get() instanceof Activity) {
            if (((Activity) contextWeakReference.get()).isFinishing()) {
                return false;
            }
        }
        synchronized (FLAG) {
            return !notUpdate && !updating;
        }
    }

    public void onResume() {
        JSONObject info;
        // The saved request is taken and cleared under the lock, so it is replayed only once. The
        // replay runs after the lock is released.
        synchronized (FLAG) {
            isBackground = false;
            LogUtil.debug("VersionManager.onResume执行");
            info = backgroundInfo;
            backgroundInfo = null;
        }
        if (null != info) {
            checkVersionAndInstall(info.optString("apkUrl", null), info.optString("updateInfo", null), info.optString("md5", null), versionForceUpdate);
        }
    }

    public void onPause() {
        synchronized (FLAG) {
            isBackground = true;
            LogUtil.debug("VersionManager.onPause执行");
        }
    }

    public static String getLocalVersion() {
        String version = null;
        try {
            Context context = ContextUtil.getApplication();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(e);
        }
        return version;
    }

    public static int getLocalInnerVersion() {
        try {
            Context context = ContextUtil.getApplication();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Returns -1 when the package cannot be looked up.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(e);
        }
        return -1;
    }

    /**
     * Must be called before the first request, because the listener is used without a null check.
     */
    public void setListener(CheckVersionListener l) {
        this.listener = l;
    }

    public interface CheckVersionListener {
        public void needUpdate(boolean update);
    }

    static class VersionManagerBroadcastReceiver extends BroadcastReceiver {

        /**
         * Held weakly so that the registered receiver does not keep the manager alive. Broadcasts
         * are ignored once the manager has been collected.
         */
        private WeakReference<VersionManager2> versionManagerWeakReference;

        public VersionManagerBroadcastReceiver(VersionManager2 VersionManager) {
            versionManagerWeakReference = new WeakReference<>(VersionManager);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared ignoring case, and intents with no action are dropped.
            if (null == intent.getAction() || !intent.getAction().equalsIgnoreCase(VERSION_UPDATE)) {
                return;
            }
            String apkUrl = intent.getStringExtra("apkUrl");
            String md5Apk = intent.getStringExtra("md5");
            String updateInfo = intent.getStringExtra("updateInfo");
            boolean isForce = intent.getBooleanExtra("isForce", false);
            VersionManager2 VersionManager = versionManagerWeakReference.get();
            LogUtil.debug("update", "--onReceive--" + md5Apk);
            if (null != VersionManager) {
                VersionManager.checkVersionAndInstall(apkUrl, updateInfo, md5Apk, isForce);
            }
        }
    }

    /**
     * 类名称：CheckVersionAndInstall
     * 类描述：内部类
     */
    private class CheckVersionAndInstall {

        /**
         * This is an inner, non-static class, so it reads and writes the outer listener,
         * versionForceUpdate and updating fields.
         */
        private Context context;
        private String apkUrl;
        private String md5Apk;

        /**
         * 创建一个新的实例 CheckVersionAndInstall.
         */
        public CheckVersionAndInstall(Context context, String apkUrl, String md5Apk) {
            this.context = context;
            this.apkUrl = apkUrl;
            this.md5Apk = md5Apk;
        }

        /**
         * Reports needUpdate(true) first. InstallManager then drives updating through these
         * callbacks under the shared lock, and giveUpInstall also clears the flag and reports
         * needUpdate(false).
         */
        public void onInstall() {
            //noinspection ConstantConditions
            listener.needUpdate(true);
            new InstallManager(context, apkUrl, versionForceUpdate, md5Apk, new InstallListener() {
                @Override
                public void startLoading() {
                    synchronized (FLAG) {
                        updating = true;
                    }
                }

                @Override
                public void stopLoading() {
                    synchronized (FLAG) {
                        updating = false;
                    }
                }

                @Override
                public void giveUpInstall() {
                    synchronized (FLAG) {
                        updating = false;
                    }
                    //noinspection ConstantConditions
                    listener.needUpdate(false);
                }
            }).instalAsy();
        }
    }
}
