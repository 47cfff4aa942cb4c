/*
 * Persists the remote configuration into the private "user_data" shared preferences and reads
 * values back through UserDataUtil by the keys in ConfigConstant. initConfig is the only writer in
 * this class, and each getter returns whatever is stored under its key, so results depend on
 * whether a config load has happened. getWebsiteConfigList builds the fixed set of selectable
 * environments, independent of stored data.
 */
package net.quatenex.netstudy.landing.base.business.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.landing.base.constant.WebsiteConfig;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.tool.uitls.ContextUtil;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

/**
 * The releaseDomainUrl field is public and mutable. getWebsiteConfigList reads it at call time, so
 * a change made before the call shows up in the release entry.
 */
public class ConfigUtil {

    // 发布后台域名正式环境
    public static String releaseDomainUrl = "https://release-mobile.example";

    /**
     * 存储配置信息
     */
    public static void initConfig(ConfigResponse.DataBean dataBean) {
        // A null payload leaves all stored values untouched.
        if (dataBean == null) {
            return;
        }

        // Locks on the interned string literal, so it serializes with any other block in the
        // process that synchronizes on the same string constant, not just with other calls to this
        // method.
        synchronized ("user_data") {
            SharedPreferences sp = ContextUtil.getApplication().getSharedPreferences("user_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();

            //trainDomain
            if (!ValidateUtil.isBlank(dataBean.getTrainDomain())) {
                // Only non-blank values are written, so a field missing from the payload keeps its
                // earlier value. Domain keys pass through UrlUtil.getDomain and are then trimmed.
                edit.putString(ConfigConstant.KEY_TRAIN_DOMAIN, UrlUtil.getDomain(dataBean.getTrainDomain()).trim());
            }

            //trainFileDomain
            if (!ValidateUtil.isBlank(dataBean.getTrainFileDomain())) {
                edit.putString(ConfigConstant.KEY_TRAIN_FILE_DOMAIN, UrlUtil.getDomain(dataBean.getTrainFileDomain()).trim());
            }

            // trainUploadFileDomain
            if (!ValidateUtil.isBlank(dataBean.getTrainUploadFileDomain())) {
                // Unlike the domain keys, the upload address is only trimmed and does not go
                // through UrlUtil.getDomain.
                edit.putString(ConfigConstant.KEY_TRAIN_UPLOAD_FILE_DOMAIN, dataBean.getTrainUploadFileDomain().trim());
            }

            // mobileDomain
            if (!ValidateUtil.isBlank(dataBean.getMobileDomain())) {
                edit.putString(ConfigConstant.KEY_MOBILE_DOMAIN, UrlUtil.getDomain(dataBean.getMobileDomain()).trim());
            }

            // fileRoot
            if (!ValidateUtil.isBlank(dataBean.getFileRoot())) {
                // fileRoot is stored exactly as received, without trimming.
                edit.putString(ConfigConstant.KEY_FILE_ROOT, dataBean.getFileRoot());
            }

            // apply updates the in-memory preferences at once and writes to disk in the
            // background. New values are readable immediately, but the call does not wait for the
            // disk write.
            edit.apply();
        }
    }

    /**
     * 获取配置版本号
     */
    public static String getConfigVersion() {
        // initConfig does not write this key.
        return UserDataUtil.getData(ConfigConstant.KEY_CONFIG_VERSION);
    }

    /**
     * 获取发布后台域名
     */
    public static String getTrainDomain() {
        return UserDataUtil.getData(ConfigConstant.KEY_TRAIN_DOMAIN);
    }

    /**
     * 获取上传文件地址
     */
    public static String getTrainUploadFileDomain() {
        return UserDataUtil.getData(ConfigConstant.KEY_TRAIN_UPLOAD_FILE_DOMAIN);
    }

    /**
     * 获取图片地址
     */
    public static String getFileRoot() {
        return UserDataUtil.getData(ConfigConstant.KEY_FILE_ROOT);
    }

    /**
     * 获取图片地址
     */
    public static String getTrainFileDomain() {
        return UserDataUtil.getData(ConfigConstant.KEY_TRAIN_FILE_DOMAIN);
    }


    /**
     * 获取移动端学生后台
     */
    public static String getMobileDomain() {
        return UserDataUtil.getData(ConfigConstant.KEY_MOBILE_DOMAIN);
    }

    /**
     * 获取配置文件
     */
    public static List<WebsiteConfig> getWebsiteConfigList() {
        // A new list is built on each call in the fixed order dev, test, pre-release, release,
        // with region ids "1" to "4". Every entry uses envtype "3".
        List<WebsiteConfig> websiteConfigList = new ArrayList<>();

        WebsiteConfig devWebsiteConfig = new WebsiteConfig();
        devWebsiteConfig.setRegionId("1");
        devWebsiteConfig.setRegionName("开发环境");
        devWebsiteConfig.setDominUrl("http://dev-mobile.example");
        devWebsiteConfig.setOpenApiUrl("https://content.example/openapi");
        devWebsiteConfig.setEnvtype("3");

        WebsiteConfig testWebsiteConfig = new WebsiteConfig();
        testWebsiteConfig.setRegionId("2");
        testWebsiteConfig.setRegionName("测试环境");
        testWebsiteConfig.setDominUrl("https://test-mobile.example");
        testWebsiteConfig.setOpenApiUrl("http://192.168.30.235:8083");
        testWebsiteConfig.setEnvtype("3");

        WebsiteConfig yufabuWebsiteConfig = new WebsiteConfig();
        yufabuWebsiteConfig.setRegionId("3");
        yufabuWebsiteConfig.setRegionName("预发布环境");
        yufabuWebsiteConfig.setDominUrl("https://prerelease-mobile.example");
        yufabuWebsiteConfig.setOpenApiUrl("https://prerelease-content.example/openapi");
        yufabuWebsiteConfig.setEnvtype("3");

        WebsiteConfig officialWebsiteConfig = new WebsiteConfig();
        officialWebsiteConfig.setRegionId("4");
        officialWebsiteConfig.setRegionName("正式环境");
        // Only the release entry takes its domain from the mutable releaseDomainUrl field; the
        // others use literals.
        officialWebsiteConfig.setDominUrl(ConfigUtil.releaseDomainUrl);
        officialWebsiteConfig.setOpenApiUrl("https://content.example/openapi");
        officialWebsiteConfig.setEnvtype("3");


        websiteConfigList.add(devWebsiteConfig);
        websiteConfigList.add(testWebsiteConfig);
        websiteConfigList.add(yufabuWebsiteConfig);
        websiteConfigList.add(officialWebsiteConfig);

        return websiteConfigList;
    }
}
