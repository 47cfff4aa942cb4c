/*
 * Uploads local pictures to Qiniu cloud storage and reports each result to a caller-supplied
 * delegate on the main thread. qiniuPicUpload first asks the backend for upload tokens, one per
 * target key. It then hands each local file, with its key and token, to qiniuUploadUrl.
 * qiniuUploadUrl sends one file through a lazily built, shared UploadManager and passes the
 * outcome to whichever delegate is non-null. The manager, the last token response and a
 * cancellation flag are static, so every upload in the process shares them.
 */
package net.quatenex.netstudy.landing.base.utils.image;

import android.content.Context;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.landing.base.bean.QiniuTokenResponse;
import net.quatenex.netstudy.landing.base.net.BaseApiUtil;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.base.utils.ThreadUtils;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.tool.uitls.UiUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传七牛的工具类
 */
public class QiniuPicUploadUtil {

    /**
     * Built on the first qiniuUploadUrl call and reused afterwards, so the configuration below is
     * applied once per process.
     */
    private static UploadManager uploadManager;
    /**
     * Read through the cancellation signal of every upload. It is volatile so that a write from
     * one thread is seen by the thread that polls it. qiniuUploadUrl resets it to false at the
     * start of each call.
     */
    private static volatile boolean isCancelled = false;
    /**
     * Holds the last token map received. Each successful token request replaces it, so overlapping
     * batches share this one reference.
     */
    private static JSONObject token;
    /**
     * Precondition: urls must have at least as many entries as localPicList, matched by index,
     * because local entry i is uploaded under key urls[i]. Every failure path reports uploadError
     * once per local picture with the same pos, so the caller gets one callback per file whether
     * the whole batch fails or single files fail. context is not read.
     */
    public static void qiniuPicUpload(Context context, final ArrayList<String> localPicList, final String[] urls, final int pos, final QiniuUploadDelegate<Integer> upLoadDelegate) {
       ThreadUtils.schedule(new Runnable() {
           @Override
           public void run() {
               try {
                   // Request body: the target keys under "paths" and an empty "type".
                   Map<String, Object> map = new HashMap<>();
                   map.put("paths", urls);
                   map.put("type", "");
                   // The token request runs on the io scheduler, and its callbacks are delivered
                   // on the Android main thread.
                   BaseApiUtil.getBaseService().getQiniuTokenForList(map)
                           .subscribeOn(Schedulers.io())
                           .observeOn(AndroidSchedulers.mainThread())
                           .subscribe(new BaseObserver<QiniuTokenResponse>() {
                               @Override
                               public void onSuccess(QiniuTokenResponse response) {
                                   // The response data is parsed into a JSON object that maps each
                                   // target key to its upload token.
                                   token = new JSONObject(response.getData());
                                   UiUtil.runInMainThread(new Runnable() {
                                       @Override
                                       public void run() {
                                          if(token == null){
                                              for (int i = 0; i < localPicList.size(); i++) {
                                                  upLoadDelegate.uploadError(localPicList.get(i), pos);
                                              }
                                              return;
                                          }
                                           for (int i = 0; i < localPicList.size(); i++) {
                                               // optString gives an empty string when the response
                                               // holds no token for this key, and that empty token
                                               // is still passed on to the upload.
                                               String smallPath = token.optString(urls[i]);
                                               // Each file is uploaded separately with an empty tag
                                               // and no string delegate, so results come back
                                               // through upLoadDelegate, keyed by pos.
                                               qiniuUploadUrl(localPicList.get(i), urls[i], smallPath, pos,"", upLoadDelegate,null);
                                           }
                                       }
                                   });
                               }

                               @Override
                               public void onError(HttpExceptionHandle.ResponeException exception) {
                                   // The token request failed, so no file is uploaded and each one
                                   // is reported as failed.
                                   for (int i = 0; i < localPicList.size(); i++) {
                                       upLoadDelegate.uploadError(localPicList.get(i), pos);
                                   }
                                   try {
                                       JSONObject jsonObject = new JSONObject();
                                       jsonObject.put("status", "fail");

                                   } catch (JSONException e) {
                                       LogUtil.error(exception);
                                   }
                               }
                           });
               } catch (final Exception e) {
                   // Anything thrown while building or subscribing the request is reported on the
                   // UI thread, one error per picture, and then logged.
                   UiUtil.post(new Runnable() {
                       @Override
                       public void run() {

                           for (int i = 0; i < localPicList.size(); i++) {
                               upLoadDelegate.uploadError(localPicList.get(i), pos);
                           }
                           LogUtil.error(e);
                       }
                   });
               }
           }
       });
    }

    /**
     * Uploads one local file to key fileKey using token upToken. Results are posted to the UI
     * thread. upLoadDelegate takes precedence, and upLoadStrDelegate receives tag in place of pos.
     */
    public static void qiniuUploadUrl(final String path,String fileKey, String upToken, final int pos, final String tag,
                                      final QiniuUploadDelegate upLoadDelegate, final QiniuUploadStrDelegate
                                              upLoadStrDelegate) {
        // Clears any earlier cancel request, so the shared flag does not stop this new upload at
        // once.
        isCancelled = false;
        if (uploadManager == null) {
            Configuration config = new Configuration.Builder()
                    .chunkSize(512 * 1024)        // 分片上传时，每片的大小
                    .putThreshhold(1024 * 1024)   // 启用分片上传阀值
                    .connectTimeout(30)           // 链接超时
                    .useHttps(true)               // 是否使用https上传域名
                    .responseTimeout(60)          // 服务器响应超时
                    .zone(FixedZone.zone0)        // 设置区域
                    .build();
            uploadManager = new UploadManager(config);
        }

        // put runs asynchronously. The handler receives the stored key and the response status,
        // and re-posts them to the UI thread before any delegate is called.
        uploadManager.put(path, fileKey, upToken, new UpCompletionHandler() {
            @Override
            public void complete(final String key, final ResponseInfo info, JSONObject res) {
                //res包含hash、key等信息，具体字段取决于上传策略的设置
                LogUtil.debug("zzzzzzzzzzz", " 回调成功 :" + key);
                UiUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        if (info.isOK()) {
                            // The part of the key before the first slash is dropped. Key
                            // "avatar/u1/a.jpg" gives start 6 and reports "u1/a.jpg". A key with
                            // no slash gives start -1 and is reported whole.
                            int start = key.indexOf("/");

                            if (upLoadDelegate != null) {
                                // The second argument is the fixed text "smallPath", not a token
                                // or a path.
                                upLoadDelegate.uploadSuccess(key.substring(start + 1), "smallPath", path, pos);
                            } else {
                                if (upLoadStrDelegate != null) {
                                    upLoadStrDelegate.uploadSuccess(key.substring(start + 1), "smallPath", path,
                                            tag);
                                }
                            }
                        } else {
                            // On failure the delegate gets the local path, so it can tell which
                            // file failed.
                            if (upLoadDelegate != null) {
                                upLoadDelegate.uploadError(path, pos);
                            } else {
                                upLoadStrDelegate.uploadError(path, tag);
                            }
                            LogUtil.error(info.toString());
                        }
                    }
                });

            }
        }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
            // Returns the shared static flag, so one cancel request would apply to every upload in
            // progress.
            @Override
            public boolean isCancelled() {
                return QiniuPicUploadUtil.isCancelled;
            }

        }));
    }

    /**
     * Result callback for batch uploads. E carries the caller's position value back unchanged.
     */
    public interface QiniuUploadDelegate<E> {
        void uploadSuccess(String url, String previewType, String localpath, E pos);

        void uploadError(String localPath, E pos);
    }

    /**
     * Same callbacks as QiniuUploadDelegate, but with the caller's String tag in the pos slot.
     */
    public interface QiniuUploadStrDelegate {
        void uploadSuccess(String url, String previewType, String localpath, String pos);

        void uploadError(String localPath, String pos);
    }
}
