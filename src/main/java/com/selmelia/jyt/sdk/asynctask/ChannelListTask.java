/*
 * Loads the current chat user's message-centre channels. The context is held weakly, and if it is
 * gone the call returns without invoking the callback. When not forced and channels are already
 * stored, the caller is answered at once from the database. Otherwise a BaseHttpTask posts
 * jytUserId to GET_CHANNEL_LIST; its data callback parses "channels" and replaces the stored rows,
 * and success or failure goes to the caller's callback.
 */
package com.selmelia.jyt.sdk.asynctask;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.selmelia.jyt.sdk.common.UrlConstants;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.ContentChannel;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.asynctask.BaseHttpTask;
import com.selmelia.jyt.tool.entity.Params;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the current chat user's message-centre channels and stores them (content_channel);
 * callers then read DBManager.getChannelDao().getChannels(curJytId).
 */
public class ChannelListTask {
    private final WeakReference<Context> contextRef;

    public ChannelListTask(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    /** forceRequest false: channels already stored answer without a request. */
    public void getChannelList(boolean forceRequest, final CommonCallback callback) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        // Captured before the request, so the response is stored under the user who asked, even if
        // curJytId changes meanwhile.
        final String jytId = JytUserHelper.curJytId;
        if (!forceRequest && !DBManager.getChannelDao().getChannels(jytId).isEmpty()) {
            // An empty Results object; the caller reads the channels from ChannelDao.
            callback.onSuccess(new Results(true, ""));
            return;
        }
        BaseHttpTask task = new BaseHttpTask(context, false);
        task.setAsyncTaskDataCallback(json -> {
            JSONArray array = json.getJSONArray("channels");
            // A response without "channels" becomes an empty list, so replaceChannels then clears
            // the user's stored channels.
            List<ContentChannel> channels = array == null ? new java.util.ArrayList<>() : array.toJavaList(ContentChannel.class);
            DBManager.getChannelDao().replaceChannels(jytId, channels);
            return channels;
        });
        task.setAsyncTaskSuccessCallback(callback::onSuccess);
        task.setAsyncTaskFailCallback(callback::onFailed);
        Map<String, Object> params = new HashMap<>();
        params.put("jytUserId", jytId);
        task.execute(new Params(UrlConstants.GET_CHANNEL_LIST), new Params(params));
    }
}
