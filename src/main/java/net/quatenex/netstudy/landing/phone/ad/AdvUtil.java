/*
 * Fetches operating advertisements from the server, caches their JSON on disk and downloads each
 * ad image into a local picture folder. advertisement() requests the list and decides whether the
 * cached pictures are stale, by comparing the MD5 of the new JSON with the saved file and the
 * picture count with the list size. It then rewrites the JSON, hands the list to the optional
 * callback and calls downloadAdvertisement. That method clears stale pictures and starts one
 * downloadFile request for each image not yet on disk. Each request decodes the body to a Bitmap
 * on an IO thread and saves it on the main thread, and a failed request deletes the whole picture
 * folder.
 */
package net.quatenex.netstudy.landing.phone.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.phone.api.PhoneApiUtil;
import net.quatenex.netstudy.landing.phone.fragment.home.response.OperateAdRespone;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.tool.uitls.EncryptUtil;
import net.quatenex.netstudy.tool.uitls.FileUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

import okhttp3.ResponseBody;

public class AdvUtil {

    /**
     * adCallback may be null, as it is from PhoneApplication. When the response or its data is
     * null, nothing is saved, no callback fires and no download starts.
     */
    public static void advertisement(final AdCallback adCallback) {
        PhoneApiUtil.getService().getOperateAd(0).subscribe(new BaseObserver<OperateAdRespone>() {
            @Override
            public void onSuccess(OperateAdRespone data) throws Exception {
                if (data != null && data.getData() != null) {
                    List<OperateAdRespone.DataBean.BaseBulletionsBean> baseBulletionsBeans = data.getData().getBaseBulletions();
                    // An empty or missing list returns here, which leaves the previous ad.json and
                    // pictures as they were.
                    if(ValidateUtil.isEmpty(baseBulletionsBeans)){

                        return;
                    }

                    // The response is serialized with Gson and hashed, so the later comparison
                    // only matches if the saved file reads back as exactly the same string.
                    String responseJson = new Gson().toJson(data.getData());
                    String responseMD5 = EncryptUtil.md5(responseJson);

                    String fileJson = FileUtil.readFileByLines("/advertisement/ad.json");
                    File[] pic = FileUtil.getFiles("/advertisement/pic");
                    //如果长度不一样 那么就重新下载，如果md5不一样 没有bitmap 都重新下载
                    boolean isFileUpdate = false;
                    // The count check runs only when the folder listing is non-null and saved JSON
                    // exists. For example, 2 pictures on disk against 3 ads forces an update.
                    if (pic != null && !ValidateUtil.isBlank(fileJson)) {
                        int size = pic.length;
                        if (size < baseBulletionsBeans.size()) {
                            isFileUpdate = true;
                        }
                    }

                    // A blank or missing stored JSON always forces an update.
                    if (ValidateUtil.isBlank(fileJson)) {
                        isFileUpdate = true;
                    } else {
                        String fileMD5 = EncryptUtil.md5(fileJson);
                        if (!responseMD5.equals(fileMD5)) {
                            isFileUpdate = true;
                        }
                    }

                    // The JSON is written only after the comparisons above, because saving first
                    // would make the stored MD5 always match the response.
                    FileUtil.saveFile(responseJson, "/advertisement/ad.json");
                    if (adCallback != null) {
                        adCallback.onSuccess(baseBulletionsBeans);
                    }

                    // The callback fires before any download is started, so the receiver gets the
                    // list while its images may still be missing.
                    downloadAdvertisement(baseBulletionsBeans, isFileUpdate);
                }
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException responeException) {
                LogUtil.info(responeException.message);
            }
        });
    }

    //下载广告图片
    private static void downloadAdvertisement(final List<OperateAdRespone.DataBean.BaseBulletionsBean> bulletionsBeans, boolean isFileUpDate) {
        //如果当前出现了更新  那么旧文件直接删除
        if (isFileUpDate) {
            // After this deletion the existence checks below find nothing, so every image is
            // fetched again.
            FileUtil.deleteFile("/advertisement/pic");
        }

        // This sweep runs whether or not there was an update, and it removes only files ending in
        // .jpg or .png. Images are saved under names stripped of their extension, so they survive
        // it.
        File[] pathfiles = FileUtil.getFiles("/advertisement/pic/");
        if (pathfiles != null) {
            for (File file : pathfiles) {
                if (file.getName().endsWith(".jpg") || file.getName().endsWith(".png")) {
                    if (file.getAbsoluteFile().isFile()) {
                        file.getAbsoluteFile().delete();
                    }
                }
            }
        }


        for (int i = 0; i < bulletionsBeans.size(); i++) {
            String imageurl = bulletionsBeans.get(i).getImageFile();
            final int start = imageurl.lastIndexOf("/");
            final int end = imageurl.lastIndexOf(".");
            // no extension after the last path segment: take the name up to the end
            String imageName = imageurl.substring((start + 1), end <= start ? imageurl.length() : end);
            String path = FileUtil.getBaseDir() + "/advertisement/pic/" + imageName;
            // The existence check uses the relative folder path, while the save path is built with
            // the getBaseDir() prefix.
            if (!FileUtil.isExists("/advertisement/pic/" + imageName)) {
                downloadFile(imageurl, path);
            }

        }

    }

    private static void downloadFile(String url, String path) {
        PhoneApiUtil.getBaseService().download(url)

                .subscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, Bitmap>() {
                    @Override
                    public Bitmap apply(@NonNull ResponseBody responseBody) throws Exception {
                        InputStream inputStream = responseBody.byteStream();
                        // decodeStream yields null for data it cannot decode. RxJava 2's map
                        // rejects a null result with a NullPointerException, which then arrives at
                        // onError.
                        return BitmapFactory.decodeStream(inputStream);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull Bitmap bitmap) {
                try {
                    // observeOn puts this write on the main thread. An IOException here is only
                    // printed, and the folder is not cleared.
                    FileUtil.saveBitmap(bitmap, path);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Any failure, including a bad decode, wipes the whole folder, including pictures
                // that other downloads already saved, so the next run fetches them all again.
                FileUtil.deleteFile("/advertisement/pic");
            }

            @Override
            public void onComplete() {

            }
        });

    }


}
