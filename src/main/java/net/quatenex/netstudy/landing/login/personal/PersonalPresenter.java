/*
 * Drives the personal profile screen: it opens bottom list and picker dialogs, turns the user's
 * choice into a parameter map, saves it through PersonalModel and reports the outcome to the
 * attached IPersonalView. Every view callback first checks mView, because a network reply can
 * arrive after the view is gone. The avatar change runs in steps. modifyHeadImg opens the album or
 * the camera, and the caller hands the resulting Uri to startCrop, which fixes the crop output
 * path in the model. getQiniuToken then compresses that file and uploads both copies, and once
 * both uploads report back, qiniuCallBack saves the two remote paths. uploadNum and the model's
 * stored paths are the state these steps share.
 */
package net.quatenex.netstudy.landing.login.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.Map;

import net.quatenex.netstudy.landing.base.business.bean.NewRegionResponse;
import net.quatenex.netstudy.landing.base.dialog.BottomListView;
import net.quatenex.netstudy.landing.base.dialog.BottomPickerView;
import net.quatenex.netstudy.landing.base.dialog.address.AddressPicker;
import net.quatenex.netstudy.landing.base.dialog.addressNew.TwoOptionPickerView;
import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseResponse;
import net.quatenex.netstudy.landing.base.net.response.StringResponse;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.landing.base.utils.ThreadUtils;
import net.quatenex.netstudy.landing.base.utils.image.BitmapUtil;
import net.quatenex.netstudy.landing.base.utils.image.QiniuPicUploadUtil;
import net.quatenex.netstudy.landing.base.utils.nav.PageUtil;
import net.quatenex.netstudy.landing.login.personal.bean.ClassJsonResponse;
import net.quatenex.netstudy.landing.login.personal.bean.PersonalRespoens;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

class PersonalPresenter extends BasePresenter<IPersonalView> {

    /**
     * Cast to Activity by updateImg and startCrop, so it must be an Activity whenever those run.
     */
    private Context context;
    private PersonalModel personalModel;
    /**
     * 七牛云上传图片的剩余次数
     */
    private int uploadNum;

    public PersonalPresenter(Context context) {
        this.context = context;
        personalModel = new PersonalModel();
    }

    @Override
    protected void fetchData() {
    }

    /**
     * Releases the shared dialog instances before the base cleanup; TwoOptionPickerView is
     * released only in modifyRegion, after a successful save.
     */
    @Override
    protected void onDestroy() {
        //释放内存
        BottomListView.getInstance(context).destroy();
        BottomPickerView.getInstance().destroy();
        AddressPicker.getInstance().destroy();
        super.onDestroy();
    }

    /**
     * 获取年级json
     */
    public void getClassJson() {
        personalModel.getClassJson(new BaseApiListener<ClassJsonResponse>() {
            @Override
            public void onSuccess(ClassJsonResponse response) {
                // The view may have been detached while the request was running, so in that case
                // the reply is dropped.
                if (mView == null) {
                    return;
                }
                // Only the data part of the response reaches the view.
                mView.getClassJsonSuccess(response.getData());
            }

            @Override
            public void onFail(String error) {
                if (mView == null) {
                    return;
                }
                mView.getClassJsonFail(error);
            }
        });
    }

    public void getUpdateUserInfo() {
        personalModel.getUpdateUserInfo(new BaseApiListener<PersonalRespoens>() {
            @Override
            public void onSuccess(PersonalRespoens response) {
                if (mView == null) {
                    return;
                }
                mView.getUserinfoSuccess(response);
            }

            @Override
            public void onFail(String error) {
                if (mView == null) {
                    return;
                }
                mView.getClassJsonFail(error);
            }
        });
    }


    /**
     * 修改头像
     */
    public void modifyHeadImg() {
        // The list dialog is a shared instance, so clearViews removes items left from an earlier
        // use before the two choices are added; the album choice maps to 1114 and the camera to
        // 1113.
        BottomListView.getInstance(context)
                .setCanceledOnTouchOutside(true)
                .createView()
                .clearViews()
                .addBottomItem("相册", true, v -> updateImg(1114))
                .addBottomItem("拍照", false, v -> updateImg(1113))
                .show();
    }

    private void updateImg(int requestCode) {
        // 1114 starts the album. Every other code starts the camera with a new file Uri from the
        // model, which the model also keeps for getPhotoUri.
        if (requestCode == 1114) {
            PageUtil.startSystemAlbum((Activity) context, requestCode);
        } else {
            PageUtil.startSystemCamera((Activity) context, personalModel.getTakePhotoUri(),requestCode);
        }
    }

    public Uri getPhotoUri() {
        return personalModel.getPhotoUri();
    }

    public String getCroppedPath() {
        return personalModel.getCroppedPath();
    }

    public void startCrop(Uri uri) {
        // A null Uri stops here with an error toast, so no crop starts.
        if (uri == null) {
            ToastUtil.showError(context, "图片路径为空！");
            return;
        }

        // getCropUri creates and records the output file, so getCroppedPath returns this crop's
        // path only after this call.
        PageUtil.startSystemCrop((Activity) context, uri, personalModel.getCropUri(), 1, 1, 400, 400, 1115);
    }

    /**
     * 修改信息选择性别
     *
     * @param infoId  修改信息id
     */
    public void modifySex(final String infoId, final String userId) {
        // The Chinese label goes to the view on success, while the server gets a number: the male
        // choice sends 1 and the female choice sends 2.
        BottomListView.getInstance(context)
                .setCanceledOnTouchOutside(true)
                .createView()
                .clearViews()
                .addBottomItem("我是男生", true, v -> updateSex("男", 1, infoId, userId))
                .addBottomItem("我是女生", false, v -> updateSex("女", 2, infoId, userId))
                .show();
    }

    private void updateSex(final String sex, int sexInt, final String infoId, final String userId) {
        // The request map holds exactly the sex code, infoId and userId.
        Map<String, String> map = new ArrayMap<>();
        map.put("sex", String.valueOf(sexInt));
        map.put("infoId", infoId);
        map.put("userId", userId);
        personalModel.saveSex(map, new BaseApiListener<StringResponse>() {
            @Override
            public void onSuccess(StringResponse response) {
                if (mView != null) {
                    mView.modifySexSuccess(sex);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                if (mView == null) {
                    return;
                }
                mView.modifySexFail(errorMsg);
            }
        });
    }

    /**
     * 修改信息选择地址
     *
     * @param infoId 修改信息id
     */
    public void modifyRegion(final String region, final String type, final String infoId, final String userId) {
        Map<String, String> regionMap = new ArrayMap<>();
        // The server's region key gets the type argument; the region text itself only goes to the
        // view on success.
        regionMap.put("region", type);
        regionMap.put("infoId", infoId);
        regionMap.put("userId", userId);

        personalModel.saveRegion(regionMap, new BaseApiListener<StringResponse>() {
            @Override
            public void onSuccess(StringResponse response) {
                // The address picker is released only when the save succeeds and the view is still
                // attached; a failure leaves it in place.
                if (mView != null) {
                    mView.modifyRegionSuccess(region);
                    //释放内存
                    TwoOptionPickerView.getInstance().destroy();
                }
            }



            @Override
            public void onFail(String errorMsg) {
                if (mView == null) {
                    return;
                }
                mView.modifyRegionFail(errorMsg);
            }
        });
    }

    /**
     * 修改信息选择年级
     *
     * @param infoId 修改信息id
     */
    public void modifyGrade(final String infoId, final String userId, final ArrayList<String> list) {
        // The picker shows the given list. The chosen index reads the grade twice, once for the
        // request and once on success, so the list must not change while the save runs.
        BottomPickerView.getInstance()
                .build(context)
                .setTitle("选择当前年级")
                .setCardItem(list)
                .setListener(index -> {
                    Map<String, String> map = new ArrayMap<>();
                    map.put("grade", list.get(index));
                    map.put("infoId", infoId);
                    map.put("userId", userId);
                    personalModel.saveGrade(map, new BaseApiListener<StringResponse>() {
                        @Override
                        public void onSuccess(StringResponse response) {
                            // The picker is released only after a successful save with the view
                            // still attached; on failure the view gets modifyFailed instead.
                            if (mView != null) {
                                mView.modifyGradeSuccess(list.get(index));

                                //释放内存
                                BottomPickerView.getInstance().destroy();
                            }
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            if (mView != null) {
                                mView.modifyFailed(errorMsg);
                            }
                        }
                    });

                })
                .show();
    }

    /**
     * 七牛云图片上传
     *
     * @param mPathFormat
     */
    public void getQiniuToken(String mPathFormat, final String infoId, final String userId) {
        // Two uploads are expected, the cropped original and the compressed copy; each upload
        // callback lowers this count so that qiniuCallBack can tell when both have reported.
        uploadNum = 2;//原始图片和压缩图片都是需要上传的，所以为两张
        // The loading dialog stays up until compression fails or until qiniuCallBack sees the
        // count reach 0.
        final Dialog loadingDialog = ToastUtil.showLoading(context, "图片处理中...");

        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                // Appends to the crop path, e.g. <base>/temp/123_jpg becomes
                // <base>/temp/123_jpg_small.jpg.
                final String smallPath = personalModel.getCroppedPath() + "_small.jpg";
                try {
                    BitmapUtil.imageSizeCompress(context, getCroppedPath(), smallPath, 100, 100);
                } catch (Exception e) {
                    // Dismissing the dialog and showing the toast are posted to the main looper,
                    // so both happen on the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            ToastUtil.showError(context, "图片压缩出错！");
                        }
                    });
                    // Returning here skips the upload, so uploadNum stays at 2 and qiniuCallBack
                    // never runs for this attempt.
                    return;
                }
                // 七牛图片上传返回的路径
                final ArrayList<String> newList = new ArrayList<>();
                // The arrays line up by index: slot 0 is the cropped original with key original,
                // and slot 1 is the small copy with key avatar.
                ArrayList<String> paths = new ArrayList<>();
                paths.add(getCroppedPath());
                paths.add(smallPath);
                String[] uuids = new String[]{"original", "avatar"};
                final String[] urls = new String[paths.size()];
                for (int i = 0; i < paths.size(); i++) {
                    // Fills the format's placeholders before DomainUtil.getRootFilePath builds the
                    // final target, e.g. u/<UUID>.<extName> becomes u/original.jpg and
                    // u/avatar.jpg.
                    urls[i] = DomainUtil.getRootFilePath(mPathFormat.replace("<UUID>", uuids[i]).replace("<extName>", "jpg"));
                }
                QiniuPicUploadUtil.qiniuPicUpload(context, paths, urls, 0, new QiniuPicUploadUtil.QiniuUploadDelegate<Integer>() {
                    @Override
                    public void uploadSuccess(String bigPath, String smallPath, String localpath, Integer info) {
                        LogUtil.error("success-->bigpath--" + bigPath + "smallpath--" + smallPath + "localpath--" + localpath + "info--" + info);
                        // Only successful uploads add to newList, so after both callbacks it holds
                        // two entries only if both uploads succeeded.
                        uploadNum--;
                        newList.add(bigPath);
                        qiniuCallBack(urls, newList, infoId, userId, loadingDialog);
                    }

                    @Override
                    public void uploadError(String localpath, Integer info) {
                        LogUtil.error("error-->localpath--" + localpath + "info--" + info);
                        uploadNum--;
                        qiniuCallBack(urls, newList, infoId, userId, loadingDialog);
                    }
                });
            }
        });
    }

    /**
     * @param urls 数据库头像上传的两个必须参数
     * @param list 七牛云上传之后返回的路径，需要判断不为空
     */
    private void qiniuCallBack(String urls[], ArrayList<String> list, final String infoId, final String userId, final Dialog loadingDialog) {
        // The first of the two callbacks returns here; only the last one, arriving when the count
        // is 0, goes on.
        if (uploadNum != 0) return;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Fewer than two returned paths means at least one upload failed, so nothing is saved.
        if (ValidateUtil.isEmpty(list)
                || list.size() < 2) {//七牛云上传失败
            ToastUtil.showError(context, "图片上传出错！");
            return;
        }
        Map<String, String> userMap = new ArrayMap<>();
        userMap.put("infoId", infoId);
        userMap.put("userId", userId);
        // The saved values are the target paths from urls, not the returned ones, cut to start at
        // the first letter u anywhere in the string. For example, /files/u12/avatar.jpg gives
        // u12/avatar.jpg. A string with no u makes indexOf return -1, and substring then throws.
        String avatarPath = urls[1];
        userMap.put("avatarFile", avatarPath.substring(avatarPath.indexOf("u"), avatarPath.length()));
        // Slot 0, the full-size crop, goes under avatarOriginalFile, and slot 1, the small copy,
        // under avatarFile.
        String avatarOriginalPath = urls[0];
        userMap.put("avatarOriginalFile", avatarOriginalPath.substring(avatarOriginalPath.indexOf("u"), avatarOriginalPath.length()));
        personalModel.submitHeadImage(userMap, new BaseApiListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (mView == null) {
                    return;
                }
                // On success the view receives the server's message text.
                mView.modifyHeadImgSuccess(response.getMsg());
            }

            @Override
            public void onFail(String errorMsg) {
                if (mView == null) {
                    return;
                }
                mView.modifyHeadImgFail(errorMsg);
            }
        });
    }

    /**
     * 获取地址选择器的数据
     */
    public void getRegion() {
        // The region data reaches the view only when a response arrived and the view is attached;
        // a failure is shown as a toast from the stored context, even when no view is attached.
        personalModel.getRegion(new BaseApiListener<NewRegionResponse>() {
            @Override
            public void onSuccess(NewRegionResponse response) {
                //获取地址成功
                if (response != null) {
                    if (mView != null) {
                        mView.getRegionSuccess(response.getData());
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                ToastUtil.showToast(context, errorMsg);
            }
        });
    }

}
