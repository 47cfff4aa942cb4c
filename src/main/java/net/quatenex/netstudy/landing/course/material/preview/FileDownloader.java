/*
 * Sends one asynchronous GET through a new OkHttpClient and streams the response body into
 * destFilePath. Progress percent, success and failure go to an optional DownloaderListener. OkHttp
 * runs enqueued callbacks on its own worker threads, so listener methods are not called on the
 * main thread. The returned Call is the handle for the request in progress.
 */
package net.quatenex.netstudy.landing.course.material.preview;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import net.quatenex.netstudy.landing.base.net.interceptor.HeaderInterceptor;
import net.quatenex.netstudy.tool.log.LogUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a URL into the file at destFilePath.
 */
public class FileDownloader {

    /**
     * destFilePath must contain '/', or substring(0, -1) throws. mkdir creates only the last
     * directory level, so its parent must already exist. listener may be null.
     */
    public static Call startDownload(String url, String destFilePath, final DownloaderListener listener) {
        long startTime = System.currentTimeMillis();
        LogUtil.error("startTime=" + startTime);
        //创建文件夹
        File dir = new File(destFilePath.substring(0, destFilePath.lastIndexOf("/")));
        if (!dir.exists()) {
            dir.mkdir();
        }
        // The client is built anew for each download, with 15-second connect and read timeouts,
        // retry on connection failure, and HeaderInterceptor added.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);
        builder.addInterceptor(new HeaderInterceptor());
        OkHttpClient okHttpClient = builder.build();
        Request request = new Request.Builder()
                .get()
                .addHeader("Accept-Encoding", "identity")
                .url(url)
                .build();
        Callback callback = new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                e.printStackTrace();
                LogUtil.error("download failed : " + e.getMessage());
                if (listener != null) {
                    listener.onFial(e.getMessage());
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    // A non-2xx response closes the body and throws into the catch below. For
                    // example, a 404 reaches onFial("HTTP 404") and no file is written.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    File file = new File(destFilePath);
                    // FileOutputStream truncates any existing file at this path.
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Example: sum 512000 of total 1024000 gives 50. The value is computed in
                        // float and truncated to int.
                        int progress = (int) (sum * 1.0f / total * 100);
                        if (listener != null) {
                            LogUtil.error("sum:" + sum);
                            LogUtil.error("total:" + total);
                            LogUtil.error("download progress : " + progress);
                            listener.onDownloading(progress);
                        }

                    }
                    fos.flush();
                    // onSuccess runs only after the read loop reaches end of stream and the output
                    // is flushed.
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    LogUtil.error("download success");
                    long endTime = System.currentTimeMillis();
                    LogUtil.error("totalTime=" + (endTime - startTime));
                } catch (Exception e) {
                    // Failures during the copy arrive here too. Whatever was written stays at
                    // destFilePath. The message passed to onFial may be null.
                    e.printStackTrace();
                    LogUtil.error("download failed : " + e.getMessage());
                    if (listener != null) {
                        listener.onFial(e.getMessage());
                    }
                } finally {
                    // Both streams are closed on every path, and errors from close are ignored.
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        };
        Call call = okHttpClient.newCall(request);
        // enqueue returns immediately, and all file writing happens in the callback.
        call.enqueue(callback);
        return call;
    }

    public void cancelDownload() {


    }


    /**
     * onDownloading receives 0 to 100 from the percent formula above. onFial receives the
     * exception message or "HTTP " plus the status code.
     */
    interface DownloaderListener {
        void onSuccess();

        void onDownloading(int progress);

        void onFial(String error);
    }


}
