/*
 * Opens VideoActivity for one recorded video and ties its playback to a server-side watch record.
 * Before starting the activity, vodWatch registers a callback under a timestamped key and passes
 * that key in the intent. When the callback runs with the activity, it installs a delegate that
 * parses the JSON video parameters and hands title, URL, start position and extension to the
 * player. The delegate also reports the position through recordReplay. Periodic reports and the
 * report on close share one parameter map, with flag 0 for the periodic ones and 1 for the last.
 */
package net.quatenex.netstudy.landing.base.video;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.landing.base.net.BaseApiUtil;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.landing.base.utils.LoginUtil;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.tool.net.util.JsonUtil;
import net.quatenex.netstudy.tool.uitls.NotifyUtil;

import org.json.JSONObject;

public class VodWatchUtil {

    /**
     * 打开视频播放
     */
    public static void vodWatch(Context context, String videoParams) {
        //视频网络回调
        String cb = "notify" + System.currentTimeMillis();
        NotifyUtil.getInstance().register(cb, params -> {
            if (params == null) {//数据获取失败，不进行网络回调事件处理
                return;
            }
            // The callback expects its map to carry the VideoActivity under "activity"; the
            // delegate below captures it and calls back into it.
            VideoActivity videoActivity = (VideoActivity) params.get("activity");
            videoActivity.setVideoDelegate(new VideoDelegate() {

                private long vodRecordId, vodRecordDetailId;
                private String videoTitle, videoFile, fileExt;
                private int watchPosition;
                // Request body reused for every recordReplay call: init fills the two record ids
                // once, and progess and close only overwrite flag and time.
                private Map<String, Object> map = new HashMap<>();
                // Last position already reported, so that each multiple of 60 is sent at most
                // once.
                private long t = 0;

                @Override
                public void init() {
                    JSONObject videoParamsObj = null;
                    try {
                        // A parse failure is only logged here and falls through to the null check,
                        // which shows an error and returns before start is called.
                        videoParamsObj = JsonUtil.parseJson(videoParams);
                    } catch (Exception e) {
                        LogUtil.error(e);
                    }
                    if (videoParamsObj == null) {
                        videoActivity.loadError("网络请求失败");
                        return;
                    }
                    // JSONObject's opt methods give 0 for missing numeric keys and an empty string
                    // for missing string keys, so none of these fields ends up null.
                    vodRecordId = videoParamsObj.optLong("recordId");
                    vodRecordDetailId = videoParamsObj.optLong("detailId");
                    videoTitle = videoParamsObj.optString("videoName");
                    videoFile = videoParamsObj.optString("filePath");
                    // The stored path is turned into a full upload URL before the player ever
                    // reads it through getUrl.
                    videoFile = DomainUtil.getUploadFileUrl(videoFile);
                    watchPosition = videoParamsObj.optInt("watchPosition");
                    fileExt = videoParamsObj.optString("fileExt");
                    if (TextUtils.isEmpty(videoTitle)) {
                        videoTitle = "视频播放";
                    }
                    // Seeded with flag 0 and time 0 so the map holds all four keys before the
                    // first report is sent.
                    map.put("flag", 0);
                    map.put("recordDetailId", vodRecordDetailId);
                    map.put("recordId", vodRecordId);
                    map.put("time", 0);
                    // start comes last so that every getter already returns the parsed values.
                    videoActivity.start();
                }

                @Override
                public String getTitle() {
                    return videoTitle;
                }

                @Override
                public String getUrl() {
                    return videoFile;
                }

                @Override
                public int getWatchPosition() {
                    return watchPosition;
                }

                @Override
                public String getFileExt() {
                    return fileExt;
                }

                @Override
                public void progess(long currentPos, long totalPos) {
                    //每隔60s进行网络请求同步播放进度
                    if (LoginUtil.isLogin() && currentPos > 0 && t < currentPos && currentPos % 60 == 0) {
                        t = currentPos;
                        try {
                            map.put("flag", 0);
                            map.put("time", t);
                            // Both the result and any error are ignored, and none of the
                            // delegate's state depends on the reply.
                            BaseApiUtil.getBaseService().recordReplay(map).subscribe(new BaseObserver<GoogleJsonResponse>() {
                                @Override
                                public void onError(HttpExceptionHandle.ResponeException e) {
                                }

                                @Override
                                public void onSuccess(GoogleJsonResponse response) throws Exception {
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void pause(long currentPos, long totalPos) {
                    //不处理
                }

                @Override
                public void stop(long currentPos, long totalPos) {
                    //不处理
                }

                @Override
                public void close(long currentPos) {
                    //播放关闭后，同步播放进度到服务器
                    if (LoginUtil.isLogin()) {
                        try {
                            // Flag 1 marks the closing report, sent with the position the player
                            // passes on close, without the multiple-of-60 rule.
                            map.put("flag", 1);
                            map.put("time", currentPos);
                            BaseApiUtil.getBaseService().recordReplay(map).subscribe(new BaseObserver<GoogleJsonResponse>() {
                                @Override
                                public void onError(HttpExceptionHandle.ResponeException e) {
                                }

                                @Override
                                public void onSuccess(GoogleJsonResponse response) throws Exception {
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            });
        });
        // The callback is already registered above when the activity is started with its key.
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("notifyKey", cb);
        context.startActivity(intent);
    }


}
