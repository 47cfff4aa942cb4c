/*
 * Runs third-party login and logout through the share SDK for a given SHARE_MEDIA platform. Both
 * entry points get the SDK API for the activity and pass in a CustomAuthListener. That listener
 * turns SDK auth events into ThirdLoginCallBack calls. Login fetches the user's platform info, and
 * logout deletes the stored authorization.
 */
package net.quatenex.netstudy.share.login;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class ThirdLoginUtil {

    /**
     * qq 、 微信 、 钉钉 第三方登录
     * @param activity
     * @param media
     * @param callBack
     */
    public static void thirdLogin(final Activity activity, final SHARE_MEDIA media, final ThirdLoginCallBack callBack) {
        UMShareAPI umShareAPI = UMShareAPI.get(activity);
        CustomAuthListener listener = new CustomAuthListener(callBack);
        // getPlatformInfo asks the platform for the user's profile, which reaches onComplete as a
        // string map.
        umShareAPI.getPlatformInfo(activity, media, listener);
    }

    /**
     * qq 、 微信 、 钉钉 第三方注销
     * @param activity
     * @param media
     * @param callBack
     */
    public static void thirdDelLogin(final Activity activity, final SHARE_MEDIA media, final ThirdLoginCallBack callBack) {
        UMShareAPI umShareAPI = UMShareAPI.get(activity);
        CustomAuthListener listener = new CustomAuthListener(callBack);
        // Logout uses the same listener, so a successful deletion also ends in onResult with a
        // bean built from whatever map comes back.
        umShareAPI.deleteOauth(activity, media, listener);
    }

    private static class CustomAuthListener implements UMAuthListener {

        private ThirdLoginCallBack callBack;

        public CustomAuthListener (ThirdLoginCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LoginResultBean bean = new LoginResultBean();
            if (data != null) {
                bean.setUid(data.get("uid"));
                bean.setName(data.get("name"));
                bean.setGender(data.get("gender"));
                bean.setIconurl(data.get("iconurl"));
                bean.setAccessToken(data.get("accessToken"));
                bean.setOpenId(data.get("openid"));
            }
            callBack.onResult(platform.getName(), bean);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            callBack.onError(platform.getName(), t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            callBack.onCancel(platform.getName());
        }
    }

}
