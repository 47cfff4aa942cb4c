/*
 * Opens or shares a local file with another installed app through Android intents. getActivities
 * asks the package manager which activities accept the file's URI and MIME type. For doc, docx and
 * zip files it keeps only the activities named in the static lists that init fills when
 * getInstance first creates the singleton. open and shareZip show a tip and stop when that query
 * finds nothing. For types other than doc and docx, open then starts an ACTION_VIEW intent and
 * falls back to ACTION_SEND, while startApp launches one chosen activity explicitly.
 */
package net.quatenex.netstudy.landing.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.uitls.FileUtil;

/**
 * <p>
 * 用手机中的应用打开或分享文件
 * <p>
 */

public class OpenFileUtil {
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile OpenFileUtil instance;

    private OpenFileUtil() {

    }

    public static OpenFileUtil getInstance() {
        if (instance == null) {
            synchronized (OpenFileUtil.class) {
                if (instance == null) {
                    // init runs once, inside the lock, right after the first instance is created;
                    // the static lists below stay null until then.
                    instance = new OpenFileUtil();
                    init();
                }
            }
        }
        return instance;
    }


    /**
     * 打开一个文件(手机中的app)
     *
     * @param context
     * @param path
     */
    public void open(Context context, String path) {
        if (context == null) {
            return;
        }

        // The extension decides both the MIME type and whether getActivities filters its results.
        String ext = FileUtil.getFileExt(path);
        File file = new File(path);
        List<ResolveInfo> resInfos = getActivities(context, file, ext);
        // getActivities returns null when nothing matches, so both null and an empty list lead to
        // the "no app can open this file" tip.
        if (resInfos == null || resInfos.size() == 0) {
            ToastUtil.showTip(context, "找不到打开此文件的应用");
            return;
        }

        if (ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("docx")) {
            if (docDialog != null && docDialog.isShowing()) {
            }
        } else {
            Intent intent = new Intent();
            // NEW_TASK lets the start work when context is not an Activity, and the read-grant
            // flag lets the receiving app read the file URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(UriUtil.file2Uri(file), getFileType(ext));

            // 验证是否有应用可以打开，否则尝试分享
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }else {

                // When no activity handles ACTION_VIEW for this type, the file is offered through
                // ACTION_SEND with a wildcard type. If that also resolves to nothing, the call
                // ends silently.
                Intent sendIntent = new Intent();
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_STREAM, UriUtil.file2Uri(file));
                sendIntent.setType("*/*");

                if (sendIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(sendIntent);
                }
            }
        }
    }

    /**
     * 打开一个压缩包（需要分享到微信和QQ）
     *
     * @param context
     * @param path
     */
    public void shareZip(Context context, String path) {
        if (context == null) {
            return;
        }
        String ext = FileUtil.getFileExt(path);
        File file = new File(path);
        // Uses the same lookup as open, so for a zip only the activities listed in zipApps count,
        // and a tip is shown when none is found.
        List<ResolveInfo> resInfos = getActivities(context,file,ext);
        if (resInfos == null || resInfos.size() == 0) {
            ToastUtil.showTip(context, "找不到打开此文件的应用");
            return;
        }
        if (docDialog != null && docDialog.isShowing()) {
        }
    }

    /**
     * 单例模式：初始化信息
     */
    private static void init() {
        // Activity class names accepted for zip files.
        zipApps = new ArrayList<>();
        zipApps.add("com.tencent.mm.ui.tools.ShareImgUI");
        zipApps.add("com.tencent.mobileqq.activity.JumpActivity");
        zipApps.add("com.tencent.mobileqq.activity.qfileJumpActivity");

        docApps = new ArrayList<>();
        // Doc files accept every zip activity plus two more listed activities.
        docApps.addAll(zipApps);
        docApps.add("cn.wps.moffice.documentmanager.PreStartActivity2");
        docApps.add("com.microsoft.office.word.WordActivity");

        // Package names that startApp opens with ACTION_VIEW instead of ACTION_SEND.
        packges = new ArrayList<>();
        packges.add("com.microsoft.office.word");
        packges.add("cn.wps.moffice_eng");
        packges.add("com.tencent.docs");
    }

    /**
     * 打开一个文档的部分代码
     */
    private Dialog docDialog;
    private static ArrayList<String> zipApps = null;
    private static ArrayList<String> docApps = null;
    private static ArrayList<String> packges = null;

    /**
     * 获取打开文件的应用信息
     *
     * @param context
     * @param file
     * @param ext
     * @return
     */
    private List<ResolveInfo> getActivities(Context context,File file,String ext) {
        // The query intent carries only data and type, and the package manager returns each
        // activity whose filters match them.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(UriUtil.file2Uri(file), getFileType(ext));
        List<ResolveInfo> resInfos1 = context.getPackageManager().queryIntentActivities(intent, 0);
        if (resInfos1 == null || resInfos1.size() == 0) {
            return null;
        }

        // Matching uses the exact activity class name, so an app whose activity is not listed is
        // dropped even if it handles the type.
        if (ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("docx")) {
            List<ResolveInfo> resInfos = new ArrayList<>();
            for (ResolveInfo resInfo : resInfos1) {
                if(docApps.contains(resInfo.activityInfo.name)) {
                    resInfos.add(resInfo);
                }
            }
            resInfos1 = resInfos;
        } else if("zip".equalsIgnoreCase(ext)) {
            List<ResolveInfo> resInfos = new ArrayList<>();
            for (ResolveInfo resInfo : resInfos1) {
                if(zipApps.contains(resInfo.activityInfo.name)) {
                    resInfos.add(resInfo);
                }
            }
            resInfos1 = resInfos;
        }
        return resInfos1;
    }

    /**
     * 返回文件的类型
     *
     * @param ext
     * @return
     */
    private String getFileType(String ext) {
        String type;
        if (ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("docx")) {
            type = "application/msword";
        } else if (ext.equalsIgnoreCase("pdf")) {
            type = "application/pdf";
        }  else if (ext.equalsIgnoreCase("zip")) {
            type = "application/zip";
        } else if (ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg")) {
            type = "image/*";
        } else {
            type = "text/plain";
        }
        return type;
    }
    /**
     * 开启一个应用打开需要的文件
     *
     * @param context
     */
    private void startApp(Context context, ResolveInfo info, File file) {
        try {
            Intent msgIntent = new Intent();
            // Listed packages receive ACTION_VIEW with the file as data, and every other activity
            // gets ACTION_SEND with the file as a stream extra; both are typed as Word documents.
            if (packges.contains(info.activityInfo.packageName)) {
                msgIntent.setAction(Intent.ACTION_VIEW);
                msgIntent.setDataAndType(UriUtil.file2Uri(file), "application/msword");
                msgIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                msgIntent.setAction(Intent.ACTION_SEND);
                msgIntent.putExtra(Intent.EXTRA_STREAM, UriUtil.file2Uri(file));
                msgIntent.setType("application/msword");
            }

            // setClassName targets exactly the chosen activity instead of letting the system
            // choose.
            msgIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            msgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(msgIntent);
        } catch (Exception e) {
            // Any failure to launch, such as the activity no longer existing, is caught and
            // reported with a tip and an error log instead of crashing.
            ToastUtil.showTip(context, "此应用打开失败，请尝试其他应用");
            LogUtil.error("startapp", e.getMessage());
        }
    }
}
