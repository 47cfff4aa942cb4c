/*
 * Opens VideoActivity to play a review video without tracking progress. A callback is registered
 * with NotifyUtil under a key built from the current millisecond, and the key reaches the activity
 * through the Intent. When notified, the callback installs a VideoDelegate on the activity passed
 * under "activity". That delegate parses videoParams, resolves the playback url and then calls
 * activity.start().
 */
package net.quatenex.netstudy.landing.base.video;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.net.util.JsonUtil;
import net.quatenex.netstudy.tool.uitls.NotifyUtil;

import org.json.JSONObject;

public class ReviewWatchUtil {

    public static void reviewWatch(Context context, String videoParams) {
        String notifyKey = "notify" + System.currentTimeMillis();
        NotifyUtil.getInstance().register(notifyKey, params -> {
            if (params == null) {
                return;
            }
            VideoActivity activity = (VideoActivity) params.get("activity");
            activity.setVideoDelegate(new VideoDelegate() {
                private String videoName;
                private String videoFile;

                @Override
                public void init() {
                    JSONObject object = null;
                    try {
                        object = JsonUtil.parseJson(videoParams);
                    } catch (Exception e) {
                        LogUtil.error(e);
                    }
                    // A parse failure is logged and reported through loadError, and start is not
                    // called.
                    if (object == null) {
                        activity.loadError("网络请求失败");
                        return;
                    }
                    videoName = object.optString("videoName");
                    // This local shadows the field, so the resolved url is stored through
                    // this.videoFile.
                    String videoFile = object.optString("videoFile");
                    if (!TextUtils.isEmpty(videoFile)) {
                        // A "file" prefix is stripped, so "file/storage/a.mp4" becomes
                        // "/storage/a.mp4". An http url is kept as is, and a value with neither
                        // prefix leaves the url null.
                        if (videoFile.startsWith("file")) {
                            this.videoFile = videoFile.replaceFirst("file", "");
                        } else if (videoFile.startsWith("http")) {
                            this.videoFile = videoFile;
                        }
                    } else {
                        this.videoFile = DomainUtil.getUploadFileUrl(object.optString("videoPath"));
                    }
                    activity.start();
                }

                @Override
                public String getUrl() {
                    return videoFile;
                }

                @Override
                public String getTitle() {
                    return videoName;
                }

                // Every video is treated as mp4 starting at position 0, and the progress, pause,
                // stop and close callbacks do nothing.
                @Override
                public String getFileExt() {
                    return "mp4";
                }

                @Override
                public int getWatchPosition() {
                    return 0;
                }

                @Override
                public void progess(long position, long duration) {

                }

                @Override
                public void pause(long pause, long duration) {

                }

                @Override
                public void stop(long stop, long duration) {

                }

                @Override
                public void close(long watchStartTime) {

                }
            });
        });
        // The callback is registered before the Intent is sent, so the key is already bound when
        // VideoActivity receives it.
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("notifyKey", notifyKey);
        context.startActivity(intent);
    }

}
