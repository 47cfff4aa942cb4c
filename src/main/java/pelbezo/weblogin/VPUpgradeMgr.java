/*
 * Checks a list of update server directories for an android.ini file, compares its version codes
 * with the installed app, asks the user through dialogs, downloads the APK and hands it to the
 * system installer. checkUpgrade runs on a worker thread and blocks in checkUpgrade2 on the
 * singleton's monitor until a dialog button posted through m_MainThreadHandler calls notify.
 * setUIThread must run first, on the UI thread, because both handlers bind to the looper of the
 * thread that creates them. The download reports progress to m_MainThreadProgressHandler, which
 * relays it to m_MainThreadHandler, the handler that owns the progress dialog.
 */
package pelbezo.weblogin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

import pelbezo.common.BaseActivity;
import pelbezo.common.IniReader;
import pelbezo.common.VPFileProvider;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class VPUpgradeMgr {
    /**
     * Created eagerly, so this single instance is also the monitor that checkUpgrade2 waits on and
     * that the dialog listeners notify.
     */
    private static VPUpgradeMgr _instance = new VPUpgradeMgr();

    public static VPUpgradeMgr getInstance() {
        return _instance;
    }

    private VPUpgradeMgr() {
    }

    // 专门用于保存与Android升级相关的数据

    public static final String s_AndroidUpgradeTmpFileName = "android.ini";
    /**
     * Read and written from different threads, hence volatile; zero means no check has run yet,
     * which turns off the 20-second throttle.
     */
    public volatile long m_lastCheckUpgradeTime = 0; // 上次检查升级的时间
    private String m_UpdateAPKURL; // 升级APK文件的全URL路径
    private String m_UpdateAPKFileName; // 升级APK的文件名
    private String m_UpdateAPKFilePathName; // 下载之后升级APK的文件路径+文件名
    /**
     * Set by downLoadINI to the directory the INI came from, always ending in "/", and later moved
     * by the fallback loop in doUpgrade.
     */
    private String m_UpdateURLDir; // 升级APK文件所在的URL目录
    private long m_APKFileLength; // 升级APK的文件长度
    private Handler m_MainThreadHandler;
    private Handler m_MainThreadProgressHandler;
    private ProgressDialog m_DownloadProgressDialog;

    /**
     * HTTP status of the most recent APK download attempt, copied from the out-array filled by
     * VPUtils.downloadURL2.
     */
    public int m_nResponse;

    public boolean m_bUserWantUpgrade = false; // 用户是否同意升级
    public boolean m_bUserMustUpgrade = false; // 用户是否必须要升级
    public boolean m_bDlgboxShowing = false; // 升级对话框是否已经显示

    /**
     * The no-argument Handler constructor binds to the calling thread's looper, so calling this
     * off the UI thread would show dialogs on the wrong thread; checkUpgrade2 uses
     * m_MainThreadHandler without a null check, so this must come first.
     */
    public void setUIThread() {
        m_MainThreadProgressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 下载进度通知：arg1为当前已下载长度，arg2为文件总长度
                if (msg.what == 1) {
                    int nCurProgress = msg.arg1;
                    m_APKFileLength = msg.arg2;
                    Message msg2 = m_MainThreadHandler.obtainMessage(MTH_MsgID_DownloadProgress, nCurProgress,
                            msg.arg2);
                    m_MainThreadHandler.sendMessage(msg2);
                }
            }
        };
        m_MainThreadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MTH_MsgID_ForceUpgrade) {
                    DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            m_bUserWantUpgrade = false;
                            m_bDlgboxShowing = false;
                            // Wakes the worker blocked in checkUpgrade2; for a forced upgrade that
                            // method returns true whatever this flag holds.
                            synchronized (_instance) {
                                _instance.notify();
                            }
                        }
                    };

                    // While a dialog is already showing, no second one is opened and nothing calls
                    // notify, so the waiting worker stays blocked until the existing dialog is
                    // answered.
                    if (!m_bDlgboxShowing) {
                        m_bDlgboxShowing = true;
                        iMeetingApp.getInstance()
                                .dialogBox("您目前的版本过低，需要立即升级到最新版本", "版本过低", "确定", confirmClickListener, null, null, null,
                                        null);
                    }
                } else if (msg.what == MTH_MsgID_NotifyUpgrade) {
                    m_bUserWantUpgrade = false;
                    DialogInterface.OnClickListener upgradeClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //点击升级按钮
                            m_bUserWantUpgrade = true;
                            m_bDlgboxShowing = false;
                            synchronized (_instance) {
                                _instance.notify();
                            }
                        }
                    };

                    DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 不升级
                            m_bUserWantUpgrade = false;
                            m_bDlgboxShowing = false;
                            synchronized (_instance) {
                                _instance.notify();
                            }
                        }
                    };

                    if (!m_bDlgboxShowing) {
                        m_bDlgboxShowing = true;
                        iMeetingApp.getInstance().dialogBox("是否立即升级到最新版本", "有新版本", "升级", upgradeClickListener, "不升级",
                                cancelClickListener, null, null);
                    }
                } else if (msg.what == MTH_MsgID_DownloadStart) {
                    m_DownloadProgressDialog = new ProgressDialog(iMeetingApp.getInstance().m_pActiveActivity);// 进度条，在下载的时候实时更新进度
                    m_DownloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    m_DownloadProgressDialog.setTitle("下载安装包");
                    m_DownloadProgressDialog.setMessage("下载进度:");
                    m_DownloadProgressDialog.setIcon(R.drawable.icon);
                    m_DownloadProgressDialog.setIndeterminate(false);
                    m_DownloadProgressDialog.setCancelable(false);
                    // A max of 1 marks "size not known yet"; the first progress message replaces
                    // it with the real size in KB.
                    m_DownloadProgressDialog.setMax(1);
                    m_DownloadProgressDialog.show();
                } else if (msg.what == MTH_MsgID_DownloadProgress) {
                    if (m_DownloadProgressDialog == null) {
                        return;
                    } else {
                        if (m_DownloadProgressDialog.getMax() == 1) {
                            // Sizes are in KB to keep them in int range, e.g. a 5,242,880-byte APK
                            // gives max 5120, and 1,048,576 bytes done shows progress 1024.
                            m_DownloadProgressDialog.setMax((int) m_APKFileLength / 1024);
                        }
                    }
                    m_DownloadProgressDialog.setProgress(msg.arg1 / 1024);
                } else if (msg.what == MTH_MsgID_DownloadDone) {
                    if (m_DownloadProgressDialog == null) {
                        return;
                    } else {
                        m_DownloadProgressDialog.dismiss();
                    }
                    // Cleared so that late progress messages after the download ends hit the null
                    // check above and are ignored.
                    m_DownloadProgressDialog = null;
                }
            }
        };
    }

    // 检测并执行升级，未获取到升级信息或升级失败时返回false
    public boolean checkUpgrade() {
        // Overlapping calls return at once with true, the same result as "nothing to do", and do
        // not wait for the running check.
        if (m_bCheckUpgradeDoing) {
            VPLog.logI("m_bCheckUpgradeDoing");
            return true;
        }

        m_bCheckUpgradeDoing = true;

        boolean bWxbAppEdition = VPUtils.isWxbAppEdition();

        if (!bWxbAppEdition) {
            VPLog.logI("wxblib_app=%b so skip upgrade", bWxbAppEdition);
            m_bCheckUpgradeDoing = false;
            return true;
        }

        // 20 * 1000 is 20 seconds if timeGetTime64 counts milliseconds, e.g. a call 15000 after
        // the last one is skipped and returns true.
        if (m_lastCheckUpgradeTime != 0 && (VPUtils.timeGetTime64() - m_lastCheckUpgradeTime < 20 * 1000))
        //限制20秒重新检查一次
        {
            m_bCheckUpgradeDoing = false;
            return true;
        }
        // The time is stamped before the download, so a failed check also starts the 20-second
        // window.
        m_lastCheckUpgradeTime = VPUtils.timeGetTime64();
        VPLog.logI("wxblib_app=%b so need upgrade", bWxbAppEdition);

        ByteArrayOutputStream iniStream = downLoadINI();

        if (iniStream == null) {
            m_bCheckUpgradeDoing = false;
            return false; //没有获取到版本信息，升级失败。
        }

        boolean HasUpgrade = checkUpgrade2(iniStream);
        if (HasUpgrade) //需要更新版本
        {
            boolean bRet = false;
            // doUpgrade can throw on an unexpected HTTP status; the finally clears the busy flag
            // so later checks can run, and the exception still reaches the caller.
            try {
                bRet = doUpgrade();
            } finally {
                m_bCheckUpgradeDoing = false;
            }
            return bRet;
        }

        m_bCheckUpgradeDoing = false;
        return true;
    }

    /**
     * Returns the first directory that yields an INI and leaves m_UpdateURLDir pointing at it,
     * which checkUpgrade2 needs to build the APK URL; returns null if every directory fails.
     */
    private ByteArrayOutputStream downLoadINI() {
        List<String> list = VPWebLoginMgr.getInstance().getUpdateURLDirs();
        ByteArrayOutputStream iniStream = null;
        for (int i = 0; i < list.size(); i++) {
            try {
                m_UpdateURLDir = list.get(i);
                if (m_UpdateURLDir.equals("")) {
                    continue;
                }
                if (!m_UpdateURLDir.endsWith("/")) {
                    m_UpdateURLDir += "/";
                }
                String iniURL = m_UpdateURLDir + s_AndroidUpgradeTmpFileName;
                iniStream = doIniDownload(iniURL);
                if (iniStream != null) {
                    return iniStream;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return iniStream;
    }

    /**
     * Makes up to 10 attempts 200 ms apart, so a dead server costs about 2 seconds of sleep plus
     * the download time before giving up.
     */
    private ByteArrayOutputStream doIniDownload(String iniURL) {
        Integer[] nResponses = new Integer[1];
        nResponses[0] = 0;
        ByteArrayOutputStream iniStream = new ByteArrayOutputStream();
        for (int i = 0; i < 10; i++) {
            // Drops bytes from a failed partial attempt so the next try does not append to them.
            iniStream.reset();
            boolean bOK = VPUtils.downloadURL(iniURL, "", iniStream, "GBK", nResponses, null);
            if (bOK) {
                return iniStream;
            }
            try {
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns true when an APK should be downloaded: always for a forced upgrade, the user's
     * choice for an optional one, and false when the app is current or the INI cannot be parsed.
     * It blocks the calling thread on this monitor, so it must not run on the UI thread, whose
     * handler shows the dialog that wakes it.
     */
    private boolean checkUpgrade2(ByteArrayOutputStream iniStream) {
        if (iniStream == null) {
            return false;
        }
        try {
            IniReader ir = new IniReader(iniStream.toByteArray());

            String APKFileName = ir.getValue("apkinfo", "APKFileName",
                    ""); // 新版本的实际文件名，用于url的拼接
            String NewVersionName = ir.getValue(
                    "versioninfo", "NewVersionName", ""); // 新版本名称描述
            String NewVersionDescription = ir.getValue(
                    "versioninfo", "NewVersioncDescription", ""); // 新版本功能描述
            String NewVersionNotes = ir.getValue(
                    "versioninfo", "NewVersionNotes", ""); // 新版本备注说明
            int NewVersionCode = ir.getIntValue("versioninfo",
                    "NewVersionCode", 0); // 新版本编号，用于和本地版本比较。
            int SupportVersionCode = ir.getIntValue(
                    "versioninfo", "SupportVersionCode", 0); // 支持的最小版本

            if (APKFileName.isEmpty()) {
                // 错误的INI文件
            }

            m_UpdateAPKURL = m_UpdateURLDir + APKFileName;
            m_UpdateAPKFileName = APKFileName;

            int appVersionCode = VPUtils.getAppVersionCodeInt();
            m_bUserMustUpgrade = false; // 用户不必须要升级
            int nMsgID = 0;
            // Missing keys default to 0 and never trigger anything. Example: installed 10,
            // SupportVersionCode 12, NewVersionCode 15 gives a forced upgrade; installed 13 gives
            // an optional prompt; installed 15 returns false.
            if (appVersionCode < SupportVersionCode) //当前版本低于最小支持版本，必须强制更新。
            {
                m_bUserMustUpgrade = true; //必须要升级
                nMsgID = VPUpgradeMgr.MTH_MsgID_ForceUpgrade;
                Message msg = m_MainThreadHandler.obtainMessage(nMsgID, 0, 0);
                m_MainThreadHandler.sendMessage(msg);
                // this is the same object as _instance, which the dialog listeners notify.
                synchronized (this) {
                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                    }
                }

                return true; //必须强制升级，直接返回true
            } else if (appVersionCode < NewVersionCode) //当前版本低于新版本，建议更新。
            {
                //建议升级分为两个步骤：第一步，弹框确认询问用户是否要升级。第二步，真正的升级动作。
                m_bUserWantUpgrade = false; // 用户还没有决定要不要升级
                nMsgID = VPUpgradeMgr.MTH_MsgID_NotifyUpgrade;
                Message msg = m_MainThreadHandler.obtainMessage(nMsgID, 0, 0);
                m_MainThreadHandler.sendMessage(msg);
                synchronized (this) {
                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                    }
                }

                // 等待通知唤醒，用户的选择保存在m_bUserWantUpgrade中
                return m_bUserWantUpgrade;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Marks a checkUpgrade call in progress; every return path in checkUpgrade clears it.
     */
    private boolean m_bCheckUpgradeDoing = false;

    // 实际升级动作, 返回值：是否升级成功。
    private boolean doUpgrade() {
        String sAPKDir;
        if (VPUtils.isTVDevice()) {
            sAPKDir = VPUtils.getVPLocalDirEx("APKtmp",
                    true);
        } else {
            sAPKDir = VPUtils.getVPLocalDir("APKtmp");
        }
        m_UpdateAPKFilePathName = sAPKDir + m_UpdateAPKFileName;
        // Rejects names that would leave the APK directory, such as "../x.apk", and an empty name,
        // which resolves to the directory itself.
        if (!isInsideDir(sAPKDir, m_UpdateAPKFilePathName)) {
            VPLog.logI("invalid APKFileName=%s", m_UpdateAPKFileName);
            return false;
        }
        // Remembered so that the fallback loop does not retry the directory that already failed.
        String oldURL = m_UpdateURLDir;
        boolean bRet = downLoadAPK(m_UpdateAPKURL, m_UpdateAPKFilePathName);
        if (!bRet) {
            List<String> list = VPWebLoginMgr.getInstance().getUpdateURLDirs();
            for (int i = 0; i < list.size(); i++) {
                String url = list.get(i);
                if (url.equals("")) {
                    continue;
                }
                if (!url.endsWith("/")) {
                    url += "/";
                }
                // Compared after normalizing the trailing slash, the same way downLoadINI built
                // oldURL.
                if (url.equalsIgnoreCase(oldURL)) {
                    continue;
                }
                m_UpdateURLDir = url;
                m_UpdateAPKURL = m_UpdateURLDir + m_UpdateAPKFileName;
                bRet = downLoadAPK(m_UpdateAPKURL, m_UpdateAPKFilePathName);
                if (bRet) {
                    break;
                }
            }
        }


        // A 404 after every directory has been tried ends with false; any other status besides 200
        // and 206 aborts with an exception, which checkUpgrade passes on after clearing its busy
        // flag.
        if (!(m_nResponse == 200 || m_nResponse == 206 || m_nResponse == 404)) {
            // HTTP响应异常时终止
            throw new RuntimeException("downLoadAPK m_nResponse="
                    + String.valueOf(m_nResponse));
        }

        if (bRet) {
            bRet = installAPK(m_UpdateAPKFilePathName);
        }
        return bRet;
    }

    // 判断文件路径是否位于指定目录之内
    private static boolean isInsideDir(String sDir, String sPathName) {
        try {
            String dir = new File(sDir).getCanonicalPath();
            String path = new File(sPathName).getCanonicalPath();
            // The added separator stops "/data/APKtmp2/a.apk" from passing as inside
            // "/data/APKtmp"; the length test requires a file name after the directory.
            String prefix = dir.endsWith(File.separator) ? dir : dir + File.separator;
            return path.startsWith(prefix) && path.length() > prefix.length();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Each call opens a new progress dialog and always posts DownloadDone afterward, so in the
     * fallback loop each attempt's dialog is dismissed before the next one opens, because the
     * handler processes messages in order.
     */
    private boolean downLoadAPK(String APKURL, String APKFilePathName) {
        Message msg = m_MainThreadHandler.obtainMessage(
                VPUpgradeMgr.MTH_MsgID_DownloadStart, 0, 0); //发送0表示还未获取到文件大小
        m_MainThreadHandler.sendMessage(msg);
        Integer[] nResponses = new Integer[1];
        nResponses[0] = 0;
        boolean bOK = VPUtils.downloadURL2(APKURL, APKFilePathName,
                nResponses, m_MainThreadProgressHandler);
        m_nResponse = nResponses[0];

        // The status code overrides the downloader's result, so a partial or error response counts
        // as a failure even if downloadURL2 reported success.
        if (m_nResponse != 200 && m_nResponse != 206) {
            bOK = false;
        }

        msg = m_MainThreadHandler.obtainMessage(
                VPUpgradeMgr.MTH_MsgID_DownloadDone, 0, 0);
        m_MainThreadHandler.sendMessage(msg);
        return bOK;
    }

    /**
     * Success means only that the installer activity was started, not that the package was
     * installed.
     */
    private boolean installAPK(String sAPKFilePathName) {
        boolean bOK = false;
        Activity activity = iMeetingApp.getInstance().m_pCurrentActivity;
        if (activity == null) {
            return false;
        }
        Uri uri = null;
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction("android.intent.action.VIEW");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(new File(sAPKFilePathName));
            bOK = true;
        } else {
            String authority = VPFileProvider.getAuthority("pelbezo.common.VPFileProvider");
            if (authority.isEmpty()) {
                return false;
            }
            File file = new File(sAPKFilePathName);
            BaseActivity currentActivity = iMeetingApp.getInstance().m_pCurrentActivity;
            try {
                uri = VPFileProvider.getUriForFile(currentActivity,
                        authority, file);
                bOK = true;
            } catch (Exception e) {
                e.printStackTrace();
                bOK = false;
            }

        }

        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            bOK = false;
        }
        return bOK;
    }

    // 升级相关的消息id
    public static final int MTH_MsgID_ForceUpgrade = 1;
    public static final int MTH_MsgID_NotifyUpgrade = 2;
    public static final int MTH_MsgID_DownloadStart = 3;
    public static final int MTH_MsgID_DownloadProgress = 4;
    public static final int MTH_MsgID_DownloadDone = 5;
}
