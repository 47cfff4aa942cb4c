/*
 * Checks whether given packages are installed by asking the package manager for their info, and
 * reads boolean and string meta-data from the app's own manifest entry. It also starts another app
 * through an implicit intent built from an action, a category, JSON extras and flags. Each install
 * check passes one of the fixed package-name constants to isInstall. The meta-data readers share
 * one lookup that gives null instead of throwing.
 */
package net.quatenex.netstudy.tool.uitls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

/**
 * Checks for other apps on the device, the app's own meta-data, and starting other apps by action.
 */
public class ThirdAppUtils {

    private static final String WEIXIN = "com.tencent.mm";
    private static final String QQ = "com.tencent.mobileqq";
    private static final String DINGTALK = "com.alibaba.android.rimet";
    private static final String ALIPAY = "com.eg.android.AlipayGphone";

    /**
     * Flag 0 asks for no extra info, since only the existence of the entry matters.
     * NameNotFoundException is the only "not installed" signal.
     */
    public static boolean isInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWeixinAvilible(Context context) {
        return isInstall(context, WEIXIN);
    }

    public static boolean isQQClientAvailable(Context context) {
        return isInstall(context, QQ);
    }

    public static boolean isAliPayInstalled(Context context) {
        return isInstall(context, ALIPAY);
    }

    /**
     * Platform codes as in ShareUtil: 0/1 WeChat, 2/3 QQ, 4 DingTalk, anything else WeChat.
     */
    public static boolean isShareAppAvilible(int platform, Context context) {
        // For example, platform 3 checks the QQ constant, while 0, 1, 5 or -1 all fall through to
        // the WEIXIN constant.
        switch (platform) {
            case 2:
            case 3:
                return isInstall(context, QQ);
            case 4:
                return isInstall(context, DINGTALK);
            default:
                return isInstall(context, WEIXIN);
        }
    }

    /**
     * Version code of an installed package; throws when it is not installed.
     */
    public static long getVersionCode(String packageName) throws PackageManager.NameNotFoundException {
        // Unlike the other checks, this one uses the application from ContextUtil rather than a
        // context passed in by the caller.
        return ContextUtil.getApplication().getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode();
    }

    public static boolean getAppMetaDataBoolean(Context context, String key, boolean defValue) {
        Bundle metaData = getMetaData(context);
        // Bundle.getBoolean returns defValue when the key is absent or holds a value that is not a
        // boolean.
        return metaData == null ? defValue : metaData.getBoolean(key, defValue);
    }

    public static String getAppMetaDataString(Context context, String key, String defValue) {
        Bundle metaData = getMetaData(context);
        // getString returns defValue when the key is missing or mapped to null.
        return metaData == null ? defValue : metaData.getString(key, defValue);
    }

    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is itself null when the manifest declares no meta-data, and both readers
            // treat that as "use the default".
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void start(Activity activity, String action, String category, JSONObject paramJson) {
        start(activity, action, category, paramJson, null);
    }

    /**
     * Starts the app that answers action + category; each key of paramJson becomes a string extra.
     */
    public static void start(Activity activity, String action, String category, JSONObject paramJson, List<Integer> flags) {
        Intent intent = new Intent(action);
        intent.addCategory(category);
        if (paramJson != null) {
            Iterator<String> keys = paramJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns values that are not strings into text, so a JSON number 5
                // arrives as the extra "5".
                intent.putExtra(key, paramJson.optString(key));
            }
        }
        if (flags != null) {
            for (Integer flag : flags) {
                // Each flag is OR-ed into the intent's flags, so their order does not matter, and
                // a null list adds none.
                intent.addFlags(flag);
            }
        }
        // Nothing checks first that an activity answers the intent; if none does, startActivity
        // throws ActivityNotFoundException to the caller.
        activity.startActivity(intent);
    }
}
