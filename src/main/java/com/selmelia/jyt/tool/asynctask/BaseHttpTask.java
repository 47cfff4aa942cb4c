/*
 * Runs one HTTP request through OkHttpClientManager and delivers the outcome as a Results object
 * on the main thread. execute shows the progress dialog, and doHttpRequest checks the network and
 * unpacks the URL and parameter map from Params. doOkHttpAsyn then builds the parameter set and
 * starts the asynchronous post, and each of its callbacks ends in onPostExecute. onResp turns a
 * status-200 body into a Results, lifting the "data" object into the top level and letting the
 * data callback build the payload. Mode, timeouts, extra parameters and callbacks should be set
 * before execute, since they are read when the request is built or when the answer arrives.
 */
package com.selmelia.jyt.tool.asynctask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.tool.entity.Params;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.AsyncTaskDataCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskFailCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jyt.tool.utils.ContextUtils;
import com.selmelia.jyt.tool.utils.HttpUtils;
import com.selmelia.jyt.tool.utils.JsonUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ProgressDialogUtils;
import com.selmelia.jyt.tool.utils.ToastUtils;
import com.selmelia.jyt.tool.utils.okHttp.OkHttpClientManager;
import com.selmelia.jyt.tool.view.NewProgressDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.apache.commons.lang.StringUtils;

public class BaseHttpTask {

    private static final String TAG = "BaseHttpTask";
    private final Context context;
    /**
     * Bound to the main looper, so every callback and every dialog change runs on the UI thread
     * whichever thread OkHttp answers on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private NewProgressDialog mProgressDialog;

    private boolean cancelable = true;

    private boolean isShowProgressDialog = true;

    /**
     * Default dialog text; only the constructor that takes a tip replaces it.
     */
    private String tip = "请稍候...";

    private boolean needCommonParam = true;

    /**
     * Passed to HttpUtils and OkHttpClientManager; in onResp only JYT_OPEN keeps the data object
     * nested instead of flattening it.
     */
    private int mode = LANDING;

    public static final int LANDING = 0;
    public static final int JYT_OPEN = 1;
    public static final int JYT_OPEN_API = 2;

    private AsyncTaskDataCallback asyncTaskDataCallback;
    private AsyncTaskFailCallback asyncTaskFailCallback;
    private AsyncTaskSuccessCallback asyncTaskSuccessCallback;

    private String userAgent = "";

    /**
     * Passed unchanged to postAsyn; each is 30 unless its setter changes it.
     */
    private int connectTimeout = 30;
    private int readTimeout = 30;
    private int writeTimeout = 30;

    /**
     * Merged after the common parameters, so its entries override any common parameter with the
     * same key.
     */
    private Map<String, Object> otherParam;
    /**
     * Forwarded to postAsyn and written to the debug log; 0 unless setRequestType changes it.
     */
    private int requestType = 0;

    public BaseHttpTask(Context context, boolean isShowProgressDialog) {
        this(context, isShowProgressDialog, LANDING);
    }

    public BaseHttpTask(Context context, boolean isShowProgressDialog, int mode) {
        this(context, isShowProgressDialog, mode, "");
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    public void setOtherParam(Map<String, Object> otherParam) {
        this.otherParam = otherParam;
    }

    /**
     * The dialog is created here even when isShowProgressDialog is false, with the default tip and
     * cancelable true; later changes go to this instance through setTitle or setCancelable.
     */
    public BaseHttpTask(Context context, boolean isShowProgressDialog, int mode, String userAgent) {
        this.context = context;
        this.isShowProgressDialog = isShowProgressDialog;
        this.mode = mode;
        this.userAgent = userAgent;
        mProgressDialog = ProgressDialogUtils.createDialog(context, tip, cancelable);
    }

    public BaseHttpTask(Context context, boolean isShowProgressDialog, String tip) {
        // Delegation has already built the dialog with the default tip, so its title is replaced
        // afterwards; mode is LANDING and userAgent is empty.
        this(context, isShowProgressDialog);
        this.tip = tip;
        if (mProgressDialog != null) {
            mProgressDialog.setTitle(tip);
        }
    }

    /**
     * Order matters: common parameters first, then otherParam, and only then deleteEmptyParam, so
     * it sees entries from every source.
     */
    private void doOkHttpAsyn(final String url, Map<String, Object> reqParam) {
        if (reqParam == null) {
            reqParam = new HashMap<String, Object>();
        }
        if (needCommonParam) {
            //设置公共参数
            HttpUtils.addCommonParams(reqParam, mode);
        }
        if (otherParam != null) {
            // putAll writes into the same map the caller passed in Params, so that map is changed
            // by the call.
            reqParam.putAll(otherParam);
        }
        try {
            HttpUtils.deleteEmptyParam(reqParam);
            Map<String, Object> multiParams = HttpUtils.getMultiParams(mode, reqParam);
            String params = HttpUtils.getParams(mode, multiParams);
            // realUrl is only logged; the request itself gets the bare url together with
            // multiParams and reqParam.
            String realUrl = url + "?" + params;
            LogUtils.debug(TAG, "请求方式：" + requestType + "，" + (!Validators.isEmpty(userAgent) ? "userAgent：" + userAgent + "，接口地址：" : "") + realUrl);

            // Each of the four callbacks builds a Results and hands it to onPostExecute, which
            // moves it onto the main thread.
            OkHttpClientManager.postAsyn(mode, requestType, url, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onTimeout(Request request) {
                    LogUtils.error(TAG, "请求超时");
                    final Results results = new Results(false, "请求超时，请稍后重试");
                    // The flag lets a fail callback tell a timeout apart from other failures;
                    // setConnectException below does the same for connection errors.
                    results.setTimeout(true);
                    onPostExecute(results);
                }

                @Override
                public void onConnectException() {
                    LogUtils.error(TAG, "连接异常");
                    final Results results = new Results(false, "服务器开小差了，请稍后重试");
                    results.setConnectException(true);
                    onPostExecute(results);
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    e.printStackTrace();
                    LogUtils.error(TAG, "onError:" + e.toString());
                    final Results results = new Results(false, e.getMessage());
                    onPostExecute(results);
                }

                @Override
                public void onResponse(String okHttpResp, int responseCode, String message) {
                    LogUtils.debug(TAG, "okHttpResp：" + okHttpResp + "，responseCode：" + responseCode + "，message：" + message);
                    Results results = null;
                    // Any other code, including other 2xx codes, becomes a failure carrying the
                    // HTTP message and code.
                    boolean success = responseCode == 200;
                    if (!success) {
                        results = new Results(false, message);
                        results.setResponseCode(responseCode);
                    } else {
                        results = onResp(okHttpResp);
                    }
                    onPostExecute(results);
                }

            }, multiParams, reqParam, userAgent, connectTimeout, readTimeout, writeTimeout);
        } catch (Exception e) {
            // Errors while building parameters or starting the call are reported like any other
            // failure, so the dialog still closes.
            e.printStackTrace();
            LogUtils.error(TAG, "请求接口报错捕捉异常：" + e.toString());
            onPostExecute(new Results(false, e.getMessage()));
        }
    }

    /**
     * Returns a Results only when the request cannot start; null means the request is in flight
     * and will report through the OkHttp callbacks.
     */
    private Results doHttpRequest(Params... params) {
        Results results;
        if (!ContextUtils.isNetworkAvailable(context)) {
            results = new Results(false, "网络不可用，请检查网络设置");
        } else {
            try {
                // An empty params array throws ArrayIndexOutOfBoundsException and a non-String URL
                // throws ClassCastException; both land in the catch as "请求异常".
                String realUrl = (String) params[0].getObject();
                if (!Validators.isEmpty(realUrl)) {
                    // The second Params is optional; without it a new empty map is used, which
                    // still receives the common parameters.
                    Map<String, Object> reqParam = params.length > 1 ? (Map<String, Object>) params[1].getObject() : new HashMap<String, Object>();
                    doOkHttpAsyn(realUrl, reqParam);
                    results = null;
                } else {
                    results = new Results(false, "请求异常");
                }
            } catch (Exception e) {
                results = new Results(false, "请求异常");
                e.printStackTrace();
            }
        }
        return results;
    }

    /**
     * Empty body or unparsable JSON fails; "success" of "1" or "true" succeeds with the data
     * callback's return value as payload; any other value fails with the raw body as payload.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Results onResp(String jsonStr) {
        Results results = null;

        if (StringUtils.isEmpty(jsonStr)) {
            results = new Results(false, "连接服务器失败");
        } else {
            LogUtils.debug("debug.out", jsonStr);
            try {
                JSONObject jsonObject = JSON.parseObject(jsonStr);
                String success = jsonObject.getString("success");
                // Message is read before flattening, so a "message" key inside data never replaces
                // it.
                String message = JsonUtils.getNotNullString(jsonObject, "message");
                if ("1".equals(success) || "true".equals(success)) {

                    //转移 data 到父级对象,除了 JYT_OPEN 方式
                    if (mode != JYT_OPEN) {
                        Object dataObject = jsonObject.get("data");
                        if (dataObject != null && dataObject instanceof JSONObject) {
                            JSONObject data = (JSONObject) dataObject;
                            if (data.size() > 0) {
                                jsonObject.remove("data");
                                for (Map.Entry<String, Object> entry : data.entrySet()) {
                                    jsonObject.put(entry.getKey(), entry.getValue());
                                }
                            }
                        }
                    }

                    Object data = null;
                    if (asyncTaskDataCallback != null) {
                        // Exceptions from the callback are only printed; the result is still a
                        // success, with null data.
                        try {
                            data = asyncTaskDataCallback.dataCallback(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    results = new Results(true, message, data);
                } else {
                    results = new Results(false, message, jsonStr);
                    // Only this branch sets work, separating a failure reported in the body from
                    // transport, HTTP-status and parsing failures.
                    results.setWork(true);
                }
            } catch (Exception e) {
                LogUtils.error("error.out", e);
                e.printStackTrace();
                results = new Results(false, "服务器返回数据错误");
            }
        }

        return results;
    }

    private void onPostExecute(final Results result) {
        // A null result comes from doHttpRequest while the request is still running; the real
        // result arrives later through the OkHttp callbacks.
        if (result == null) {
            return;
        }
        //回调到主线程
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (result.isSuccess()) {
                    // A toast appears only when no callback is registered, dialog mode is on and
                    // the message is non-empty; type 2 is used for success and 0 for failure.
                    if (asyncTaskSuccessCallback != null) {
                        asyncTaskSuccessCallback.successCallback(result);
                    } else if (isShowProgressDialog && !Validators.isEmpty(result.getMessage())) {
                        ToastUtils.displayTextShort(2, result.getMessage());
                    }
                } else {
                    if (asyncTaskFailCallback != null) {
                        asyncTaskFailCallback.failCallback(result);
                    } else if (isShowProgressDialog && !Validators.isEmpty(result.getMessage())) {
                        ToastUtils.displayTextShort(0, result.getMessage());
                    }
                }
                // Closed after the callback has run, for every non-null result.
                if (isShowProgressDialog) {
                    ProgressDialogUtils.dismiss(mProgressDialog);
                }
            }
        });
    }

    public void execute(final Params... params) {
        if (isShowProgressDialog) {
            // The show is posted before the request starts; dismissal goes to the same looper, so
            // for results that come back at once it still runs after the show.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    ProgressDialogUtils.show(getContext(), mProgressDialog);

                }
            });
        }

        onPostExecute(doHttpRequest(params));
    }

    public void setAsyncTaskDataCallback(AsyncTaskDataCallback asyncTaskDataCallback) {
        this.asyncTaskDataCallback = asyncTaskDataCallback;
    }

    public void setAsyncTaskFailCallback(AsyncTaskFailCallback asyncTaskFailCallback) {
        this.asyncTaskFailCallback = asyncTaskFailCallback;
    }

    public void setAsyncTaskSuccessCallback(AsyncTaskSuccessCallback asyncTaskSuccessCallback) {
        this.asyncTaskSuccessCallback = asyncTaskSuccessCallback;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Changes the existing dialog directly; the field itself is read only when the constructor
     * creates the dialog.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (mProgressDialog != null) {
            mProgressDialog.setCancelable(cancelable);
        }
    }

    /**
     * When false, only the caller's parameters and otherParam are sent.
     */
    public void setNeedCommonParam(boolean needCommonParam) {
        this.needCommonParam = needCommonParam;
    }
}
