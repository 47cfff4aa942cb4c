/*
 * Key names for stored preference values such as device ID, user key, notification, sound and
 * vibration switches, environment configuration, an upload token and a temporary photo path.
 */
package com.selmelia.jyt.tool.common;

public class PreferenceConstants {

    public final static String SP_DEVICES_ID = "sp.device.id"; // 设备ID
    public final static String UNIQUE_KEY = "unique_key";// 用户唯一标识
    public final static String NOTIFICATION_ENABLE = "notificationEnable"; // 是否开启全局通知栏提示
    public final static String SOUND_ENABLE = "soundEnable"; // 是否开启提示声音
    public final static String SHAKE_ENABLE = "shakeEnable"; // 是否开启振动
    public static final String ENV_CONFIG = "env_configs";   // 环境配置名称
    public static final String QI_NIU_TOKEN = "qi_niu_token";  // 七牛token
    public static final String TAKE_PIC_TEMP_URL = "take.pic.temp.url";// 临时保存路径

}
