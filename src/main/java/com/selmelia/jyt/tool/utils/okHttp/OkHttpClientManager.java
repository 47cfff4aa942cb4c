/*
 * postAsyn assembles the URL, a body from buildBody, the configured headers and an optional
 * User-Agent, then enqueues the call on a client with per-request timeouts derived from one shared
 * base client. Transport failures are sorted into timeout, connection and general callbacks; a
 * received response delivers its body text, status code and message. The callbacks run on OkHttp's
 * background thread, not the main thread.
 */
package com.selmelia.jyt.tool.utils.okHttp;

import com.selmelia.jyt.tool.entity.JytEnvConfigs;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * POSTs chat API requests. A relative url is resolved against JytEnvConfigs.openApiUrl. The body
 * is a form, or multipart when a value is a File; requestType 1 sends the parameters as a JSON
 * body instead. The configured web headers (Authorization) go with every request.
 */
public class OkHttpClientManager {
    /**
     * Shared base client; newBuilder copies share its connection pool and dispatcher, so
     * per-request timeouts don't create new pools.
     */
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();

    /**
     * onResponse is called for any HTTP status, so error statuses must be told apart by
     * responseCode.
     */
    public abstract static class ResultCallback<T> {
        public abstract void onTimeout(Request request);

        public abstract void onConnectException();

        public abstract void onFailure(Request request, Exception e);

        public abstract void onResponse(T response, int responseCode, String message);
    }

    public static void postAsyn(int mode, int requestType, String url, final ResultCallback<String> callback,
                                Map<String, Object> multiParams, Map<String, Object> reqParam, String userAgent,
                                int connectTimeout, int readTimeout, int writeTimeout) {
        // Anything starting with "http" (including "https") is used as is; otherwise the path is
        // appended with no separator added, e.g. "user/info" becomes openApiUrl + "user/info".
        String fullUrl = url.startsWith("http") ? url : JytEnvConfigs.getInstance().getOpenApiUrl() + url;
        Request.Builder builder = new Request.Builder().url(fullUrl).post(buildBody(requestType, multiParams, reqParam));
        // Null header values are skipped because OkHttp's header() rejects null; header() replaces
        // earlier values, so a given User-Agent overrides one from the map.
        Map<String, String> headers = JytEnvConfigs.getInstance().getWebHeaderMap();
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                if (h.getValue() != null) {
                    builder.header(h.getKey(), h.getValue());
                }
            }
        }
        if (userAgent != null && userAgent.length() > 0) {
            builder.header("User-Agent", userAgent);
        }
        final Request request = builder.build();
        // Timeouts are in seconds; in OkHttp a value of 0 means no timeout.
        OkHttpClient client = BASE_CLIENT.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Timeouts are checked first; ConnectException covers refused connections, and any
                // other IOException goes to onFailure.
                if (e instanceof SocketTimeoutException) {
                    callback.onTimeout(request);
                } else if (e instanceof ConnectException) {
                    callback.onConnectException();
                } else {
                    callback.onFailure(request, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The whole body is read into a string on the callback thread; a read error is
                    // reported as a failure, and finally closes the response either way.
                    String body = response.body() == null ? null : response.body().string();
                    callback.onResponse(body, response.code(), response.message());
                } catch (IOException e) {
                    callback.onFailure(request, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static RequestBody buildBody(int requestType, Map<String, Object> multiParams, Map<String, Object> reqParam) {
        // JSON mode ignores multiParams and serializes reqParam with fastjson.
        if (requestType == 1) {
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), com.alibaba.fastjson.JSON.toJSONString(reqParam));
        }
        // A single File value anywhere switches the whole body to multipart.
        boolean hasFile = false;
        for (Object value : multiParams.values()) {
            hasFile |= value instanceof File;
        }
        if (!hasFile) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> e : multiParams.entrySet()) {
                // Non-file values are sent as their String.valueOf text, so a null value becomes
                // "null".
                form.add(e.getKey(), String.valueOf(e.getValue()));
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> e : multiParams.entrySet()) {
            if (e.getValue() instanceof File) {
                File file = (File) e.getValue();
                // Each file part takes its field key as name, carries the file's own name and is
                // sent as octet-stream.
                multipart.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
            } else {
                multipart.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return multipart.build();
    }
}
