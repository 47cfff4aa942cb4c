/*
 * Resolves page, upload and file-storage addresses against domains read from ConfigUtil, falling
 * back to the app context's domain when the config has none. It also classifies URLs as belonging
 * to the app. It reads user flags stored through UserDataUtil, formats video durations, and
 * detects managed tablets by checking installed apps through DeviceUtil. On such a tablet,
 * addWhiteList and removeWhiteList send a broadcast to the launcher package to set its network
 * whitelist. The detection result is cached in one static Boolean that isLinChuang and
 * isLinChuangPad share.
 */
package net.quatenex.netstudy.landing.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Locale;

import net.quatenex.netstudy.landing.base.business.config.ConfigUtil;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.tool.uitls.ContextUtil;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

/**
 * <p>
 * 域名工具类
 * 1、系统域名(不会变化的)从Context里边取
 * 2、业务域名(有可能变化的)从Config里取，取不到从系统域名Context
 * <p>
 */
public class DomainUtil {
    /**
     * Null means the check has not run yet; after that the field holds the cached answer.
     */
    private static Boolean mIsLinChuang;

    /**
     * Unit sizes in seconds for getVideoTimeStr: 60 per minute and 3600 per hour.
     */
    private static final long v_min  = 60;
    private static final long v_hour = v_min * 60;

    /**
     * 获取landing域名
     */
    public static String getDomain() {
        String domain = ConfigUtil.getMobileDomain();

        // A blank config domain falls back to the fixed domain from the app context, and the
        // result is trimmed of whitespace.
        if (ValidateUtil.isBlank(domain)) {
            domain = ContextUtil.getContext().getDomain();
        }
        return domain.trim();
    }

    /**
     * 显示引导页
     *
     * @return 显示标记
     */
    public static boolean showGuid() {
        boolean show = true;

        String value = UserDataUtil.getData("show_guid");
        // Any non-blank stored value hides the guide, whatever it says; only a missing or blank
        // value shows it.
        if (!ValidateUtil.isBlank(value)) {
            show = false;
        }
        return show;
    }

    /**
     * 是否显示隐私政策条例
     */
    public static boolean showPrivacyGuide() {
        boolean show = true;

        String value = UserDataUtil.getData("agree_privacy_notice");
        // Same rule as showGuid: any non-blank stored value stops the notice from showing.
        if (!ValidateUtil.isBlank(value)) {
            show = false;
        }
        return show;
    }

    /**
     * 获取页面完整地址
     */
    public static String getPage(String relativePage) {
        if (relativePage == null) {
            return relativePage;
        }
        if (relativePage.indexOf("http") == 0) {
            return relativePage;
        } else if (relativePage.indexOf("file:///") == 0) {
            return relativePage;
        } else {
            return UrlUtil.createUrl(getDomain(), relativePage);
        }
    }

    /**
     * 上传文件域名处理
     */
    public static String getUploadFileUrl(String relativeUrl) {
        if (relativeUrl == null) {
            return relativeUrl;
        }
        if (relativeUrl.indexOf("http") == 0) {
            return relativeUrl;
        } else if (relativeUrl.indexOf("file:///") == 0) {
            return relativeUrl;
        } else {
            // Drops one leading slash so the join below never doubles it. "/img/a.png" and
            // "img/a.png" both become the upload domain followed by "/img/a.png".
            if (relativeUrl.indexOf("/") == 0) {
                relativeUrl = relativeUrl.substring(1);
            }
            return ConfigUtil.getTrainUploadFileDomain() + "/" + relativeUrl;
        }
    }

    /**
     * 文件存储路径处理，通过fileRoot拼接
     */
    public static String getRootFilePath(String relativeUrl) {
        if (relativeUrl == null) {
            return relativeUrl;
        } else {
            String fileRoot = ConfigUtil.getFileRoot();
            if (ValidateUtil.isBlank(fileRoot)) {
                // Default root when the config gives none, so "/doc/x.pdf" becomes "zj/doc/x.pdf".
                fileRoot = "zj/";
            }
            return fileRoot + (relativeUrl.indexOf("/") == 0 ? relativeUrl.substring(1) : relativeUrl);
        }
    }

    /*
     * 当前config版本
     */
    public static String getConfigUrl() {
        String configVersion = ConfigUtil.getConfigVersion();
        if (ValidateUtil.isBlank(configVersion)) {
            return "/app/common/config";
        } else {
            // With a stored version, the request carries it as the configVersion query parameter;
            // without one, the plain path is used.
            return "/app/common/config" + "?configVersion=" + configVersion;
        }
    }

    /**
     * 是否是landing相关的地址
     *
     * @param url
     * @return
     */
    public static boolean isLandingUrl(String url) {
        if (ValidateUtil.isBlank(url)) {
            return false;
        }
        // Only the incoming URL is lowercased and trimmed. Each candidate domain is then tried as
        // a prefix in turn, ending with the bundled 404 asset page.
        url = url.toLowerCase(Locale.getDefault()).trim();
        String trainFileDomain = ConfigUtil.getTrainFileDomain();
        if (trainFileDomain != null && url.startsWith(trainFileDomain)) {
            return true;
        }

        trainFileDomain = ConfigUtil.getTrainUploadFileDomain();
        if (trainFileDomain != null && url.startsWith(trainFileDomain)) {
            return true;
        }

        if (url.startsWith(getDomain())) {
            return true;
        }
        String trainDomain = ConfigUtil.getTrainDomain();
        if (trainDomain != null && url.startsWith(trainDomain)) {
            return true;
        }

        if (url.startsWith("file:///android_asset/404.html")) {
            return true;
        }

        return false;
    }

    /**
     * 判断是否是移动页面
     *
     * @param url
     * @return
     */
    public static boolean isMobilePage(String url) {
        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            return true;
        }
        // A remote URL whose relative part contains ".pdf" after its first character is also
        // treated as mobile; otherwise its host must equal getDomain() exactly.
        if (url.indexOf(".pdf") > 0) {
            String relativeURL = UrlUtil.getRelativeUrl(url);
            if (relativeURL.indexOf(".pdf") > 0) {
                return true;
            }
        }
        String domain = UrlUtil.getDomain(url);
        if (ValidateUtil.isBlank(domain)) {
            return false;
        }
        return domain.equals(getDomain());
    }

    @SuppressLint("DefaultLocale")
    public static String getVideoTimeStr(long videoAllTime) {
        String timeStr = "";
        // The input is in seconds. Example: 3725 gives hour 1 and rad 125, then 2 minutes and 5
        // seconds, so "01:02:05". 125 gives "02:05", because the hour part is left out when it is
        // zero.
        long hour = videoAllTime / v_hour;   //获取小时
        long rad = videoAllTime % v_hour;    //获取小时后剩下的秒
        if (hour > 0) {
            timeStr = String.format("%02d", hour) + ":";
        }

        long min = rad / v_min;  //直接除出来的是分钟
        long sec = rad % v_min;  //获取秒
        timeStr += String.format("%02d", min) + ":";
        timeStr += String.format("%02d", sec);

        return timeStr;
    }

    /*
    * 判断是否是领创或航智云管控的平板
    * */
    public static boolean isLinChuang() {
        // Returns the cached answer when one exists; otherwise it checks the two management apps
        // in order and stores the result.
        if(mIsLinChuang!=null) return mIsLinChuang;
        if(DeviceUtil.checkApp("com.android.launcher3","领创平板管理"))  return  mIsLinChuang=true;
        else if(DeviceUtil.checkApp("com.example.edcationcloud","航智云管控"))  return  mIsLinChuang=true;
        else return  mIsLinChuang=false;
    }

    /*
    * 只判断 是否 领创平板
    * */
    public static boolean isLinChuangPad(){
       // Runs only the first app check, on every call, and writes its result into the same cached
       // field that isLinChuang reads.
       if(DeviceUtil.checkApp("com.android.launcher3","领创平板管理"))  return  mIsLinChuang=true;
       else return  mIsLinChuang=false;
    }
    /*
     * 通过广播设置桌面的网络白名单
     * */
    public static void linChuangWhiteList(Context context,ArrayList<String> list){
        LogUtil.debug("kehou_whitelist",ValidateUtil.isEmpty(list)?"发送广播-----关闭白名单":"发送广播-----打开白名单");
        // The intent is limited to the launcher package, and the list extra carries the package
        // names allowed network access. An empty list is logged as closing the whitelist.
        Intent intent = new Intent("com.linspirer.edu.setappnetwhitelist");
        intent.setPackage("com.android.launcher3");
        intent.putStringArrayListExtra("appnetwhitelist",list);
        context.sendBroadcast(intent);
    }


    // 将自己的包名加入白名单
    public static void addWhiteList(Context context){
        if(isLinChuangPad()){
            ArrayList<String> list = new ArrayList<>();
            // Sends only this app's package, and nothing is sent unless isLinChuangPad reports the
            // managed pad.
            list.add("net.quatenex.netstudy.landing_mobile_app");
            linChuangWhiteList(context,list);
        }
    }

    // 将自己的包名从白名单 清除
    public static void removeWhiteList(Context context){
        if(isLinChuangPad()){
            // Sending an empty list clears the whitelist.
            linChuangWhiteList(context,new ArrayList<String>());
        }
    }
    /**
     * 是否可以打开日志
     */
    public static Boolean canLog() {
        String log_switch = UserDataUtil.getData("log_switch");
        // Logging is on when no value is stored; a stored value turns it on only when it is
        // exactly "true".
        if (ValidateUtil.isBlank(log_switch)) {
            return true;
        }
        return log_switch.equals("true");
    }

}
