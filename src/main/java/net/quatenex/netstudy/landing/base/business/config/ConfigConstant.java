package net.quatenex.netstudy.landing.base.business.config;

/**
 * Keys under which config values are kept in the user data store. initConfig does not write
 * KEY_CONFIG_VERSION.
 */
public class ConfigConstant {
    // 配置文件里的 图片域名
    public static final String KEY_FILE_ROOT = "fileRoot";
    // 配置文件里的 配置版本号
    public static final String KEY_CONFIG_VERSION = "configVersion";
    // 配置文件里的 发布后台域名
    public static final String KEY_TRAIN_DOMAIN = "trainDomain";
    // 配置文件里的 图片域名
    public static final String KEY_TRAIN_FILE_DOMAIN = "trainFileDomain";
    // 配置文件里的 上传文件域名
    public static final String KEY_TRAIN_UPLOAD_FILE_DOMAIN = "trainUploadFileDomain";
    // 配置文件里的 移动端学生后台
    public static final String KEY_MOBILE_DOMAIN = "mobileDomain";
}
