/*
 * Supplies the login module's answers to the shared ContextUtil hooks. URLs and domains come from
 * DomainUtil or fixed strings, and the cache directory comes from a constant. Most push, notice,
 * tab and web-interface hooks are no-ops or return null, an empty array or zero. The one stateful
 * member builds an identification string from version, update state and device details and caches
 * it in APP_ID. It rebuilds that string only when the cache is empty or the hot-update flag it
 * recorded no longer matches VersionManager2.
 */
package net.quatenex.netstudy.landing.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;

import net.quatenex.netstudy.landing.base.constant.Constant;
import net.quatenex.netstudy.landing.base.install.VersionManager2;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.tool.uitls.ContextUtil;
import net.quatenex.netstudy.tool.uitls.LiuHaiScreenUtil;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

import org.json.JSONObject;

public class LoginContext extends ContextUtil {

    /**
     * Cached identification string; it stays null until the first getAppIdentification call.
     */
    private String APP_ID = null;
    private String appMac = null;
    /**
     * Update flag captured when APP_ID was last built, compared on each call to detect a change
     * that forces a rebuild.
     */
    private boolean isNotUpdate = false;

    @Override
    public String getConfigUrl() {
        return DomainUtil.getConfigUrl();
    }

    @Override
    public boolean isSelfUrl(String url) {
        return DomainUtil.isLandingUrl(url);
    }

    @Override
    public String getSimpleDomain() {
        // Fixed hosts, unlike getConfigUrl and getJytOpenApi, which ask DomainUtil each time they
        // are called.
        return "http://login.dev.coursehub.example";
    }

    @Override
    public String getDomain() {
        return "http://dev.coursehub.example";
    }

    /**
     * 包目录
     */
    @Override
    public String getCacheDir() {
        return Constant.LANDING_BASE_DIR;
    }

    @Override
    public String getJytOpenApi() {
        return DomainUtil.getDomain();
    }

    @Override
    public int getJytEnvType() {
        return 0;
    }

    /**
     * 默认通知
     *
     * @return
     */
    @Override
    public String getDefaultNotifyUrl() {
        return null;
    }

    @Override
    public String getDefaultPage() {
        return null;
    }

    @Override
    public String[] getTabUrls(Activity activity) {
        return new String[0];
    }

    @Override
    public Intent createNoticeIntent(Context context, String action) {
        return null;
    }

    @Override
    public void showNewNoticeTag(Activity context, boolean show, int num) {

    }

    @Override
    public void hasRevievedPushMsg(String msgId) {

    }


    /**
     * Only the splash screen class is supplied; getCenterActivity returns null.
     */
    @Override
    public Class<?> getSplashActivity() {
        return net.quatenex.netstudy.landing.splash.SplashActivity.class;
    }

    @Override
    public int getPhoneWebTheme() {
        return 0;
    }

    @Override
    public void loadLibrary(String libPath) {

    }

    @Override
    public String getAppIdentification() {
        // Only a null cache or a changed update flag triggers a rebuild. A different stored
        // template version or device state alone leaves the cached string as it was.
        if(null == APP_ID || isNotUpdate != VersionManager2.isNotUpdate()){
            //标识
            APP_ID = "landing";
            //版本
            APP_ID += "_"+VersionManager2.getLocalVersion() + "_" +
                    VersionManager2.getLocalInnerVersion();

            String templateVersion = UserDataUtil.getData("htmlTemplateVersion");
            // A blank or missing template version is written as 0, so that segment is never empty.
            if(ValidateUtil.isBlank(templateVersion)){ templateVersion = "0"; }
            APP_ID += "_" + templateVersion;

            //#N 是否热更新
            isNotUpdate = VersionManager2.isNotUpdate();
            // The flag is recorded before the suffix is appended, so the next call compares
            // against the state this string reflects.
            if(VersionManager2.isNotUpdate()){
                //未更新
                APP_ID += "_0";
            }else{
                //已经更新了H5
                APP_ID += "_1";
            }
            //#U 设备相关
            APP_ID += "-device";
            // 系统版本
            APP_ID += "_"+Build.VERSION.SDK_INT;
            // 产品型号
            APP_ID += "_"+Build.MODEL;
            //是否有刘海屏
            boolean isLiuHai = LiuHaiScreenUtil.isLiuHaiScreen(getApplication());
            // Notch detection uses the application context from the base class and appends _1 or
            // _0.
            if(isLiuHai){ APP_ID += "_1"; }else{ APP_ID += "_0"; }

            //环境
            APP_ID += "_landing";
            //平台
            APP_ID += "_phone";
        }

        // Example: local version 3.2, inner version 41, no stored template, no hot update, SDK 30,
        // model M and no notch give landing_3.2_41_0_0-device_30_M_0_landing_phone.
        return APP_ID;
    }

    @Override
    public String getAppCake() {
        return null;
    }




    @Override
    public Object getWebAppInterface(Context context, WebView webView) {
        return null;
    }

    @Override
    public Class<?> getCenterActivity() {
        return null;
    }

    @Override
    public void checkAndInstallTinkerApk(String path, String apkName, String newVersion) {

    }

    @Override
    public void refreshConfig(JSONObject jObj, Context context) {

    }
}
