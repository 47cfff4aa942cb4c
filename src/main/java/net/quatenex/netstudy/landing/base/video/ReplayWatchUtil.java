/*
 * Starts playback of a recorded course. Each entry point shows a loading indicator, requests
 * playback data from the base service, and passes the returned data object to startVideo, which
 * picks a player from its fileExt. The indicator ends when the request fails, before the non-wrf
 * player opens, or after the Pelbezo launch succeeds or fails. startReplay also uploads a click
 * event and sends the device IP with its request.
 */
package net.quatenex.netstudy.landing.base.video;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.landing.base.net.BaseApiUtil;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.base.toast.LoadingUtil;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.IpAddressUtils;
import net.quatenex.netstudy.landing.base.utils.UmengMockUtil;
import net.quatenex.netstudy.landing.base.wxb.PelbezoUtil;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.tool.net.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplayWatchUtil {

    /**
     * Fetches playback data for a video course by id. No seek time or class mark applies, so
     * startVideo gets "" and 0.
     */
    public static void startVideoCourse(Context mContext, long videoCourseId) {
        LoadingUtil.getInstance(mContext).startLoading("加载中...");
        Map<String, Object> params = new HashMap<>();
        params.put("videoCourseId", videoCourseId);
        BaseApiUtil.getBaseService().videoReplay(params).subscribe(new BaseObserver<GoogleJsonResponse>() {
            @Override
            public void onSuccess(GoogleJsonResponse googleJsonResponse) throws Exception {
                JsonObject data = googleJsonResponse.getData();
                startVideo(mContext, data, "", 0);
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException e) {
                // A failed request ends the loading indicator here, because startVideo is never
                // reached.
                LoadingUtil.getInstance(mContext).endLoading();
                ToastUtil.showError(mContext, e.message);
            }
        });
    }

    public static void startReplay(Context mContext, long courseId, long courseSeq, String seekTime, long classMarkId) {
        LoadingUtil.getInstance(mContext).startLoading("加载中...");
        String ip = IpAddressUtils.getIPAddress(mContext);
        Map<String, Object> createMap = new HashMap<>();
        createMap.put("courseId", courseId);
        createMap.put("courseSeq", courseSeq);
        createMap.put("forceEnter", true);
        createMap.put("ipAddr", ip);
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("courseId", courseId);
        // The replay_click event carries only courseId and is sent before the request, so it is
        // recorded even if the request fails.
        UmengMockUtil.eventUpload(mContext, "replay_click", eventParams);
        BaseApiUtil.getBaseService().enterReplay(createMap).subscribe(new BaseObserver<GoogleJsonResponse>() {
            @Override
            public void onSuccess(GoogleJsonResponse googleJsonResponse) throws Exception {
                JsonObject data = googleJsonResponse.getData();
                startVideo(mContext, data, seekTime, classMarkId);
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException e) {
                LoadingUtil.getInstance(mContext).endLoading();
                ToastUtil.showError(mContext, e.message);
            }
        });
    }

    /**
     * The response is converted to org.json only to read fileExt. "wrf" goes to the Pelbezo
     * player, and every other extension goes to VodWatchUtil.
     */
    public static void startVideo(Context context, JsonObject videoData, String seekToMarkTime, long classMarkId) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(videoData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String fileExt = jsonObject.optString("fileExt");
        if ("wrf".equals(fileExt)) {
            // For wrf, the loading indicator stays up until startPelbezo finishes launching.
            startPelbezo(context, videoData.toString(), seekToMarkTime, classMarkId);
        } else {
            LoadingUtil.getInstance(context).endLoading();
            VodWatchUtil.vodWatch(context, videoData.toString());
        }
    }

    private static void startPelbezo(Context context, String data, String seekToMarkTime, long classMarkId) {
        try {
            JSONObject json = JsonUtil.parseJson(data);
            // Seek time and class mark are added to the wxbParam object before it goes to
            // PelbezoUtil.enterVod. If wxbParam is absent, optJSONObject returns null, the put
            // throws, and control goes to the catch below.
            JSONObject jsonObject = json.optJSONObject("wxbParam");
            jsonObject.put("seekToMarkTime", seekToMarkTime);
            jsonObject.put("classMarkId", classMarkId);
            PelbezoUtil.enterVod(context, jsonObject);
            LoadingUtil.getInstance(context).endLoading();
        } catch (Exception e) {
            LoadingUtil.getInstance(context).endLoading();
            ToastUtil.showError(context, "启动失败！");
        }
    }

}
