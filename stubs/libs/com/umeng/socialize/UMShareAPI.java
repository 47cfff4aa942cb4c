// Stand-in for Umeng share's com.umeng.socialize.UMShareAPI (not served by any registry).
// It signs nobody in and shares nothing by itself: without the platform's app a request fails at
// once as the SDK does; with it, the request stays pending until a result arrives (a WeChat reply
// through WXCallbackActivity, or a test's own deliverAuthResult call).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    public static final int ACTION_DELETE = 1;
    public static final int ACTION_INFO = 2;

    private static UMShareAPI instance;

    private SHARE_MEDIA authMedia;
    private UMAuthListener authListener;
    private SHARE_MEDIA shareMedia;
    private UMShareListener shareListener;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        listener.onStart(media);
        if (!isInstall(activity, media)) {
            listener.onError(media, ACTION_INFO, new Throwable("没有安装应用"));
            return;
        }
        authMedia = media;
        authListener = listener;
    }

    /**
     * Drops the locally kept authorisation, which needs no platform: it completes at once.
     */
    public void deleteOauth(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        listener.onStart(media);
        listener.onComplete(media, ACTION_DELETE, new HashMap<>());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    void share(Activity activity, SHARE_MEDIA media, UMShareListener listener) {
        if (listener != null) {
            listener.onStart(media);
        }
        if (!isInstall(activity, media)) {
            if (listener != null) {
                listener.onError(media, new Throwable("没有安装应用"));
            }
            return;
        }
        shareMedia = media;
        shareListener = listener;
    }

    /**
     * A WeChat reply: the pending share's outcome, or a refused/cancelled sign-in.
     */
    public void onWXResp(BaseResp resp) {
        if (resp instanceof SendMessageToWX.Resp && shareListener != null) {
            UMShareListener listener = shareListener;
            shareListener = null;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                listener.onResult(shareMedia);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                listener.onCancel(shareMedia);
            } else {
                listener.onError(shareMedia, new Throwable(resp.errStr));
            }
        } else if (resp instanceof SendAuth.Resp && authListener != null && resp.errCode != BaseResp.ErrCode.ERR_OK) {
            UMAuthListener listener = authListener;
            authListener = null;
            if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                listener.onCancel(authMedia, ACTION_INFO);
            } else {
                listener.onError(authMedia, ACTION_INFO, new Throwable(resp.errStr));
            }
        }
    }

    /**
     * Test hook: hands the pending sign-in the profile a platform would return.
     */
    public void deliverAuthResult(Map<String, String> data) {
        UMAuthListener listener = authListener;
        authListener = null;
        if (listener != null) {
            listener.onComplete(authMedia, ACTION_INFO, data);
        }
    }

    private static boolean isInstall(Context context, SHARE_MEDIA media) {
        try {
            context.getPackageManager().getPackageInfo(media.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
