/*
 * Builds a web-link share from a ShareBean and hands it to the share SDK. openShare shows a picker
 * over four platforms, and shareMessage sends straight to one platform chosen by an int code. Both
 * paths add an spm query parameter when one is set and pick either a remote thumbnail or a
 * resource thumbnail. Both then turn the SDK's listener events into ShareCallBack calls, keyed by
 * the platform's name.
 */
package net.quatenex.netstudy.share;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareUtil {

    public static void openShare(final Activity activity, ShareBean shareBean, final ShareCallBack shareListener) {
        String url = shareBean.getUrl();
        // spm is added only when it is non-empty; e.g. url "p?id=1" with spm "x" becomes
        // "p?id=1&spm=x".
        if (!TextUtils.isEmpty(shareBean.getSpm())) {
            url = addParams(url, "spm=" + shareBean.getSpm());
        }
        UMWeb web = new UMWeb(url);
        web.setTitle(shareBean.getTitle());                       //标题
        UMImage image;
        // A non-empty thumb string wins; otherwise the resource thumbnail from getThumbRes is
        // used.
        if (!TextUtils.isEmpty(shareBean.getThumb())) {
            image = new UMImage(activity, shareBean.getThumb());  //网络图片
        } else {
            image = new UMImage(activity, shareBean.getThumbRes());  //资源缩略图
        }
        image.compressStyle = UMImage.CompressStyle.SCALE;        //大小压缩
        web.setThumb(image);                                      //缩略图
        web.setDescription(shareBean.getContent());               //描述
        // The display list limits the picker to QQ, Qzone, WeChat and WeChat Moments; open() shows
        // it, and the chosen platform's outcome arrives in the listener below.
        new ShareAction(activity)
          .withMedia(web)
          .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
          .setCallback(new UMShareListener() {
              // Start events are dropped, so callers only ever hear about a result, an error or a
              // cancel.
              @Override
              public void onStart(SHARE_MEDIA share_media) {

              }

              @Override
              public void onResult(SHARE_MEDIA share_media) {
                  shareListener.onResult(share_media.getName());
              }

              @Override
              public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                  // The error is reduced to the throwable's message, which can be null when the
                  // throwable carries none.
                  shareListener.onError(share_media.getName(), throwable.getMessage());
              }

              @Override
              public void onCancel(SHARE_MEDIA share_media) {
                  shareListener.onCancel(share_media.getName());
              }
          })
          .open();
    }

    /**
     * Builds the same payload as openShare but skips the picker: share() sends straight to the
     * platform mapped from the int code by getShareMedia.
     */
    public static  void shareMessage(final Activity activity, ShareBean shareBean, final ShareCallBack shareListener, int platform) {
        String url = shareBean.getUrl();
        if (!TextUtils.isEmpty(shareBean.getSpm())) {
            url = addParams(url, "spm=" + shareBean.getSpm());
        }
        UMWeb web = new UMWeb(url);
        web.setTitle(shareBean.getTitle());                       //标题
        UMImage image;
        if (!TextUtils.isEmpty(shareBean.getThumb())) {
            image = new UMImage(activity, shareBean.getThumb());  //网络图片
        } else {
            image = new UMImage(activity, shareBean.getThumbRes());  //资源缩略图
        }
        image.compressStyle = UMImage.CompressStyle.SCALE;        //大小压缩
        web.setThumb(image);                                      //缩略图
        web.setDescription(shareBean.getContent());               //描述
        new ShareAction(activity)
          .withMedia(web)
          .setPlatform(getShareMedia(platform))
          .setCallback(new UMShareListener() {
              @Override
              public void onStart(SHARE_MEDIA share_media) {

              }

              @Override
              public void onResult(SHARE_MEDIA share_media) {
                  shareListener.onResult(share_media.getName());
              }

              @Override
              public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                  shareListener.onError(share_media.getName(), throwable.getMessage());
              }

              @Override
              public void onCancel(SHARE_MEDIA share_media) {
                  shareListener.onCancel(share_media.getName());
              }
          })
          .share();
    }

    /**
     * Maps 0 to WeChat, 1 to Moments, 2 to QQ, 3 to Qzone and 4 to DingTalk; any other value, e.g.
     * -1 or 5, falls back to WeChat.
     */
    private static SHARE_MEDIA getShareMedia(int platform) {
        switch (platform) {
            case 0:
                return SHARE_MEDIA.WEIXIN;
            case 1:
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            case 2:
                return SHARE_MEDIA.QQ;
            case 3:
                return SHARE_MEDIA.QZONE;
            case 4:
                return SHARE_MEDIA.DINGTALK;
        }
        return SHARE_MEDIA.WEIXIN;
    }

    /**
     * Picks the separator by whether the url already holds a '?': "p" plus "spm=x" gives
     * "p?spm=x", while "p?a=1" gives "p?a=1&spm=x". It only appends; existing parameters are
     * neither checked nor replaced.
     */
    private static String addParams(String url, String param) {
        if (url.indexOf("?") >= 0) {
            url += "&" + param;
        } else {
            url +=  "?" + param;
        }
        return url;
    }

}
