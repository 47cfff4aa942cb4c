package com.selmelia.jyt.sdk.helper;

import android.content.Context;

import com.selmelia.jyt.tool.asynctask.BaseHttpTask;
import com.selmelia.jyt.tool.entity.Params;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.AsyncTaskDataCallback;
import com.selmelia.jyt.tool.interfaces.CommonCallback;

import java.util.Map;

/**
 * POSTs one chat API call (a UrlConstants path) and reports to the callback on the main thread;
 * parser turns the reply into Results.getObject(). Call from the main thread, or pass an
 * application context: a screen context gets a wait dialog when showDialog is set.
 */
class HttpHelper {
    static void post(Context context, boolean showDialog, String path, Map<String, Object> params,
                     AsyncTaskDataCallback parser, final CommonCallback callback) {
        BaseHttpTask task = new BaseHttpTask(context, showDialog);
        task.setAsyncTaskDataCallback(parser);
        task.setAsyncTaskSuccessCallback((Results result) -> {
            if (callback != null) {
                callback.onSuccess(result);
            }
        });
        task.setAsyncTaskFailCallback((Results result) -> {
            if (callback != null) {
                callback.onFailed(result);
            }
        });
        task.execute(new Params(path), new Params(params));
    }
}
