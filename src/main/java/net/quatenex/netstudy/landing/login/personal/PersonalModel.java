/*
 * Supplies PersonalPresenter with file locations for the avatar photo and crop steps, and wraps
 * the login API service calls for the personal profile. The two path methods that store state,
 * getTakePhotoUri and getCropUri, must run before getPhotoUri and getCroppedPath, which only
 * return what was last stored. Each network method subscribes to one service call and hands the
 * result to the given BaseApiListener: a success response passes through unchanged, and a failure
 * arrives as the exception's message. saveSex, saveRegion, saveGrade and getRegion run the request
 * on the io scheduler and deliver on the main thread; the other three add no schedulers here.
 */
package net.quatenex.netstudy.landing.login.personal;

import android.net.Uri;
import android.os.Environment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Map;

import net.quatenex.netstudy.landing.base.business.bean.NewRegionResponse;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.base.net.BaseResponse;
import net.quatenex.netstudy.landing.base.net.response.StringResponse;
import net.quatenex.netstudy.landing.base.utils.UriUtil;
import net.quatenex.netstudy.landing.login.personal.bean.ClassJsonResponse;
import net.quatenex.netstudy.landing.login.personal.bean.PersonalRespoens;
import net.quatenex.netstudy.landing.login.util.api.LoginApiUtil;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.tool.uitls.FileUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalModel {
    /**
     * Last Uri made by getTakePhotoUri; a failed file creation there leaves the earlier value in
     * place.
     */
    private Uri mPhotoUri;
    /**
     * Absolute path of the crop output file. Only getCropUri writes it, and the presenter reads it
     * back to compress and upload the image.
     */
    private String mCropPath;

    /**
     * Returns null until getCropUri has run.
     */
    public String getCroppedPath() {
        return mCropPath;
    }

    public Uri getPhotoUri() {
        return mPhotoUri;
    }

    public Uri getTakePhotoUri() {
        // FileUtil creates a new image file in the external pictures directory; when it returns
        // null, no Uri is recorded and the caller gets null.
        File file = FileUtil.createImageFile(FileUtil.getExternalDirectory(Environment.DIRECTORY_PICTURES));
        if (file != null) {
            mPhotoUri = UriUtil.file2Uri(file);
            return mPhotoUri;
        }
        return null;
    }

    public Uri getCropUri() {
        // The name is the current millisecond count plus the suffix _jpg with no dot, e.g. 123
        // gives <base>/temp/123_jpg; the presenter later appends _small.jpg to this path for the
        // compressed copy.
        File file = new File(FileUtil.getBaseDir() + "/temp/" + System.currentTimeMillis() + "_jpg");
        // Creates the temp directory when it is missing.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri uri = Uri.fromFile(file);
        // Recording the path here is what lets getCroppedPath return the file that the crop writes
        // into.
        mCropPath = file.getAbsolutePath();
        return uri;
    }

    /**
     * Builds a name the same way as getCropUri but neither records it in mCropPath nor returns a
     * Uri; two calls in the same millisecond give the same path.
     */
    public String getCropPath() {
        File file = new File(FileUtil.getBaseDir() + "/temp/" + System.currentTimeMillis() + "_jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * 获取年级json
     *
     * @param listener
     */
    public void getClassJson(final BaseApiListener listener) {
        // No schedulers are set on this chain, so the threads used depend on the observable the
        // service returns.
        LoginApiUtil.getService().getClassJson().subscribe(new BaseObserver<ClassJsonResponse>() {
            @Override
            public void onSuccess(ClassJsonResponse response) {
                listener.onSuccess(response);
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException e) {
                try {
                    JSONObject o = new JSONObject();
                    o.put("status", "fail");
                    // Only the message of the wrapped exception reaches the listener.
                    listener.onFail(e.message);
                } catch (JSONException exception) {
                }
            }
        });
    }

    public void getUpdateUserInfo(final BaseApiListener listener) {
        // Fetches the profile as a PersonalRespoens and forwards it unchanged.
        LoginApiUtil.getService().getUpdateUserInfo().subscribe(new BaseObserver<PersonalRespoens>() {
            @Override
            public void onSuccess(PersonalRespoens respoens) {
                listener.onSuccess(respoens);
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException e) {
                try {
                    JSONObject o = new JSONObject();
                    o.put("status", "fail");
                    listener.onFail(e.message);
                } catch (JSONException exception) {
                }
            }
        });
    }

    /*
            提交头像信息
         */
    public void submitHeadImage(Map<String, String> userMap, final BaseApiListener listener) {
        // userMap carries infoId, userId and the two uploaded file paths built by the presenter's
        // qiniuCallBack.
        LoginApiUtil.getService().savePhoto(userMap).subscribe(new BaseObserver<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.onSuccess(response);
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException e) {
                try {
                    JSONObject o = new JSONObject();
                    o.put("status", "fail");
                    listener.onFail(e.message);
                } catch (JSONException exception) {
                }
            }
        });
    }

    /**
     * 保存用户性别
     *
     * @param params
     * @param listener
     */
    public void saveSex(Map<String, String> params, final BaseApiListener listener) {
        // Running the call on io and observing on the main thread lets the listener update views
        // directly.
        LoginApiUtil.getService().saveSex(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<StringResponse>() {
                    @Override
                    public void onSuccess(StringResponse response) {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        try {
                            JSONObject o = new JSONObject();
                            o.put("status", "fail");
                            listener.onFail(e.message);
                        } catch (JSONException exception) {
                        }
                    }
                });
    }

    /**
     * 保存用户地址
     *
     * @param params
     * @param listener
     */
    public void saveRegion(Map<String, String> params, final BaseApiListener listener) {
        // params carries the region, infoId and userId entries set by modifyRegion.
        LoginApiUtil.getService().saveRegion(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<StringResponse>() {
                    @Override
                    public void onSuccess(StringResponse response) {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        try {
                            JSONObject o = new JSONObject();
                            o.put("status", "fail");
                            listener.onFail(e.message);
                        } catch (JSONException exception) {
                        }
                    }
                });
    }

    /**
     * 保存用户年级
     *
     * @param params
     * @param listener
     */
    public void saveGrade(Map<String, String> params, final BaseApiListener listener) {
        // params carries the grade text picked from the list, plus infoId and userId.
        LoginApiUtil.getService().saveGrade(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<StringResponse>() {
                    @Override
                    public void onSuccess(StringResponse response) {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        try {
                            JSONObject o = new JSONObject();
                            o.put("status", "fail");
                            listener.onFail(e.message);
                        } catch (JSONException exception) {
                        }
                    }
                });
    }

    /**
     * 获取地址选择器的数据
     */
    public void getRegion(final BaseApiListener listener) {
        // Loads the data for the two-option address picker and forwards the response object as it
        // is.
        LoginApiUtil.getService().getTowRegion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NewRegionResponse>() {
                    @Override
                    public void onSuccess(NewRegionResponse response) throws Exception {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        // Unlike the other methods, this one passes the message to onFail without
                        // a surrounding try block.
                        listener.onFail(e.message);
                    }
                });
    }
}
