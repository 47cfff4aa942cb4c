/*
 * Lazily created singleton that passes share-SDK setup through to the SDK. initUmengShare starts
 * the SDK with an app key and the phone device type. The other three methods register credentials
 * for QQ/Qzone, WeChat and DingTalk in the SDK's platform configuration, one platform per call.
 */
package net.quatenex.netstudy.share;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

public class ShareApplication {

    private static ShareApplication instance;

    public static ShareApplication getInstance() {
        if (instance == null) {
            instance = new ShareApplication();
        }
        return instance;
    }

    private ShareApplication() {

    }

    /**
     * umeng分享初始化
     * @param context
     * @param appkey
     */
    public void initUmengShare(Context context, String appkey) {
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, appkey);
    }

    public void initQQ(String key, String pwd) {
        PlatformConfig.setQQZone(key, pwd);
    }

    public void initWeixin(String key, String pwd) {
        PlatformConfig.setWeixin(key, pwd);
    }

    public void initDingTalk(final String clientID) {
        PlatformConfig.setDing(clientID);
    }

}
