/*
 * Posts logs with OkHttp: a file goes as a multipart form part named binaryMobileLog and text as a
 * form field named logMessage, both after initAuther has added the request headers. Calls run
 * synchronously on the caller's thread through one client per instance, and each response is
 * closed before returning.
 */
package net.quatenex.netstudy.tool.log.generic;

import android.util.Log;

import java.io.File;
import java.util.concurrent.TimeUnit;

import net.quatenex.netstudy.tool.log.core.write.http.IHttpConnection;

import net.quatenex.netstudy.tool.uitls.EncryptUtil;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GenericHttpConnection implements IHttpConnection {
    /**
     * The client is built once per instance with 15-second connect, read and write timeouts and
     * reused for every request.
     */
    OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            //　超时15S,需根据各自接口调整
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    @Override
    public boolean send(File file, String url) throws Exception {
        MultipartBody.Builder body = new MultipartBody.Builder();
        body.setType(MultipartBody.FORM);
        RequestBody imgBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        body.addFormDataPart("binaryMobileLog", "file", imgBody);
        Request.Builder request = new Request.Builder();
        initAuther(request);
        request.url(url);
        request.post(body.build());
        Call call = okHttpClient.newCall(request.build());
        // execute() blocks the calling thread. Network errors propagate to the caller, while an
        // HTTP error status returns false.
        Response response = call.execute();

        Log.d("log", "log file,response code:" + response.code());

        boolean success = response.isSuccessful();
        // Closing the response releases the connection back to the client; the success flag is
        // read before that.
        response.close();
        return success;
    }

    @Override
    public boolean send(String message, String url) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        body.add("logMessage", message);
        Request.Builder request = new Request.Builder();
        initAuther(request);
        request.url(url);
        request.post(body.build());
        Call call = okHttpClient.newCall(request.build());
        Response response = call.execute();
        Log.d("log", "log message,response code:" + response.code());
        response.close();
        return true;
    }

    /**
     * Sets the headers sent with every request; the timestamp is read per call, so the
     * authorization value, produced by EncryptUtil.md5 over the action, source, timestamp and a
     * fixed string, changes with each request.
     */
    private void initAuther(Request.Builder request) {
        // removeHeader first ensures only one User-Agent value is sent.
        request.removeHeader("User-Agent").addHeader("User-Agent", "Pmi transport " + "v3.0.0-SNAPSHOT");
        request.addHeader("Pmi-source","PMI_SOURCE_PLACEHOLDER");
        request.addHeader("Pmi-Action","SEND_MOBILE_APP_LOG");
        String timestamp = String.valueOf(System.currentTimeMillis());
        request.addHeader("Pmi-Timestamp",timestamp);
        request.addHeader("Pmi-Authorization",EncryptUtil.md5("SEND_MOBILE_APP_LOG"+"PMI_SOURCE_PLACEHOLDER"+timestamp+"PMI_SECRET_PLACEHOLDER"));
    }
}
