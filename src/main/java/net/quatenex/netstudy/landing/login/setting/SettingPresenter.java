/*
 * Presenter for a settings screen: it shows and clears the cache size, exports recent log and dump
 * files as a shared zip, opens a brightness slider, loads settings from the server and logs the
 * user out. Network calls go through one LoginModel, created on first use and shared by
 * getSettingData and logout. Their results reach the view through mView only while it is set.
 * exportLog does its file work on a ThreadUtils task, then uses UiUtil.post to share the zip and
 * dismiss its progress dialog, and it relies on getFileInTime to copy recent files. The brightness
 * path checks the system write-settings grant before showing the slider.
 */
package net.quatenex.netstudy.landing.login.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.DateUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import net.quatenex.netstudy.landing.base.business.autoLogin.LoginDataUtil;
import net.quatenex.netstudy.landing.base.constant.Constant;
import net.quatenex.netstudy.landing.base.data.LoginBack;
import net.quatenex.netstudy.landing.base.dialog.SeekbarDialog;
import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.toast.LoadingUtil;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.LoginUtil;
import net.quatenex.netstudy.landing.base.utils.OpenFileUtil;
import net.quatenex.netstudy.landing.base.utils.ThreadUtils;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.login.main.LoginModel;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.tool.uitls.BrightnessUtil;
import net.quatenex.netstudy.tool.uitls.ClearCacheUtil;
import net.quatenex.netstudy.tool.uitls.FileUtil;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;
import net.quatenex.netstudy.tool.uitls.ZipUtil;

class SettingPresenter extends BasePresenter<ISettingView> {

    /**
     * Set once in the constructor and used as the context for every dialog, toast, brightness call
     * and intent in this presenter.
     */
    private Activity activity;
    /**
     * Null until getSettingData or logout first runs, then reused by both.
     */
    private LoginModel loginModel;

    public SettingPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Left empty: settings are fetched on demand through getSettingData.
     */
    @Override
    protected void fetchData() {

    }

    /**
     * A null label is skipped; otherwise it shows the string from ClearCacheUtil.getTotalCacheSize
     * as is.
     */
    public void getCacheSize(TextView textView) {
        if (textView != null) {
            textView.setText(ClearCacheUtil.getTotalCacheSize());
        }

    }

    /**
     * Shows a "生成中" loading dialog, then on a ThreadUtils task collects files from the last seven
     * days, zips the base directory and shares the archive. The dialog is dismissed on the success
     * path and on the IOException path.
     */
    public void exportLog() {
        Dialog progressDialog = ToastUtil.showLoading(activity, "生成中");
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {

                    // baseDir is the tree that gets zipped; dumpDir and logDir are the folders
                    // scanned for recent files.
                    File baseDir = FileUtil.getFile("//");
                    File dumpDir = FileUtil.getWuxianbaoFile("/dump/");
                    File logDir = FileUtil.getWuxianbaoFile("/log/");


                    // Creates both folders when absent; getFileInTime copies into /Vizpowerlog/
                    // under FileUtil.getBaseDir().
                    if (!FileUtil.isExists("/Vizpowerdump/")) {
                        FileUtil.mkdir("/Vizpowerdump/");
                    }

                    if (!FileUtil.isExists("/Vizpowerlog/")) {
                        FileUtil.mkdir("/Vizpowerlog/");
                    }

                    // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which is seven days and stays
                    // below the int maximum of 2,147,483,647, so the int product does not overflow
                    // before it is widened to long.
                    getFileInTime(logDir, 7 * 24 * 60 * 60 * 1000);
                    getFileInTime(dumpDir, 7 * 24 * 60 * 60 * 1000);

                    // The archive is first written in baseDir's parent, outside the tree being
                    // compressed, and is moved into baseDir afterwards under the same name.
                    File tempZipFile = new File(baseDir.getParentFile(), Constant.LANDINGKTZIP);
                    File renameZipFile = new File(baseDir, Constant.LANDINGKTZIP);
                    // Removes an earlier export so it is not swept into the new zip and the rename
                    // target is free.
                    if (renameZipFile.exists()) {
                        renameZipFile.delete();
                    }
                    // ZipUtil decides what the filter's answer means; the filter itself returns
                    // true only for non-directory files whose image bounds BitmapFactory can
                    // decode.
                    ZipUtil.zip(baseDir.getAbsolutePath(), tempZipFile.getAbsolutePath(),
                            new ZipUtil.ZipFilter() {
                                @Override
                                public boolean filter(File file) {
                                    String filePath = file.getAbsolutePath();
                                    return !file.isDirectory() && isImageFile(filePath);
                                }

                                // Reads only the header because inJustDecodeBounds is set.
                                // outWidth stays -1 when the file is not a decodable image, so a
                                // plain text log yields false.
                                public boolean isImageFile(String filePath) {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(filePath, options);
                                    return options.outWidth != -1;
                                }
                            });

                    tempZipFile.renameTo(renameZipFile);

                    // The share and the dismissal are handed to UiUtil.post because this code runs
                    // inside the ThreadUtils task.
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {

                            OpenFileUtil.getInstance().shareZip(activity, renameZipFile.getAbsolutePath());
                            progressDialog.dismiss();
                        }
                    });

                } catch (IOException e1) {
                    // Dismisses the dialog and shows the exception's message as an error toast.
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            ToastUtil.showError(activity, e1.getMessage());
                        }
                    });
                }

            }
        });


    }


    /**
     * Walks the tree depth first, calling itself for each child of a directory with the same
     * window. Any entry modified at or after the cutoff is copied into /Vizpowerlog/, and a path
     * that does not exist is ignored. Example: with the seven-day window, a log touched two days
     * ago is copied and one touched eight days ago is not.
     */
    public void getFileInTime(File file, long ms) {
        // With ms = 604,800,000 and a current time of T, the cutoff is T - 604,800,000.
        long cutoffMs = new Date().getTime() - ms;
        if (!file.exists()) {
            return;
        }

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // ValidateUtil.isEmpty covers the null or empty array that listFiles can return.
            if (!ValidateUtil.isEmpty(files)) {
                for (int i = 0; i < files.length; i++) {
                    getFileInTime(files[i], ms);
                }
            }
        }
        // This runs after the recursion, so a directory's own timestamp is checked after its
        // children are handled.
        if (file.lastModified() >= cutoffMs) {
            FileUtil.copyTheFile(file.getAbsolutePath(), FileUtil.getBaseDir() + "/Vizpowerlog/");
        }
    }

    /**
     * textView must be non-null here, unlike in getCacheSize. After clearing, the label reads
     * "0K", two UserDataUtil keys are blanked and a success tip is shown.
     */
    public void clearCache(TextView textView) {

        ClearCacheUtil.clearCache();
        textView.setText("0K");
        // The key ends with today's date string, so only the current day's entry is reset.
        UserDataUtil.setData("user_data_show_times" + DateUtils.currentDate2StringByDay(), "");
        UserDataUtil.setData("user_data_has_show", "");
        ToastUtil.showTip(activity, "清理成功");
    }

    /**
     * Forwards either the server's SettingResponse or its failure message to the view.
     */
    public void getSettingData() {
        if (loginModel == null) {
            loginModel = new LoginModel();
        }
        loginModel.getSetting(new BaseApiListener<SettingResponse>() {
            @Override
            public void onSuccess(SettingResponse baseResponse) {
                // If mView is null when the response arrives, the result is dropped.
                if (mView != null) {
                    mView.getSettingDataSuccess(baseResponse);
                }
            }

            @Override
            public void onFail(String message) {
                if (mView != null) {
                    mView.getSettingDataFail(message);
                }

            }
        });
    }

    /**
     * On API 23 (M) and above, changing system brightness needs the write-settings grant. Without
     * the grant, a confirm dialog offers to open the system page. With it, and on older versions,
     * BrightnessUtil.autoBrightness is called with false and then the slider is shown.
     */
    public void protectEye() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(activity)) {

                ToastUtil.showConfirm(activity, "温馨提示", "请开启亮度调节权限，便于您进行护眼模式设置", "开启",
                        new View.OnClickListener() {
                            @Override
                            @SingleClick
                            public void onClick(View v) {
                                // Opens the write-settings page for this package; the outcome
                                // returns to the activity with request code 1111.
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                        Uri.parse("package:" + activity.getPackageName()));
                                activity.startActivityForResult(intent, 1111);
                            }
                        }, null, null);
            } else {
                BrightnessUtil.autoBrightness(activity, false);
                getScreenBrightness();
            }
        } else {
            BrightnessUtil.autoBrightness(activity, false);
            getScreenBrightness();
        }


    }

    /**
     * Converts between the 0–255 brightness value and the slider's 0–100 scale at 2.55 per step.
     * Example: a current value of 128 opens the slider at (int)(128 / 2.55) = 50, and moving it to
     * 50 saves (int)(50 * 2.55) = 127.
     */
    private void getScreenBrightness() {
        double currentBrightness = BrightnessUtil.getScreenBrightness(activity);
        SeekbarDialog.getInstance(activity).setListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                BrightnessUtil.saveBrightness(activity, (int) (progress * 2.55));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        }).show((int) (currentBrightness / 2.55));
    }

    /**
     * When logged in, it calls logOut with an empty argument under a "正在退出..." loader. On success
     * it clears stored login info and sets Constant.GlobalRequestId to the current time before
     * telling the view. On failure the loader still ends and the view still gets logoutSuccess,
     * but stored login info is left unchanged. When not logged in, it routes to the login page
     * with the BACK_MY_CENTER back type.
     */
    public void logout() {
        if (loginModel == null) {
            loginModel = new LoginModel();
        }
        if (LoginUtil.isLogin()) {
            LoadingUtil.getInstance(activity).startLoading("正在退出...");
            loginModel.logOut("", new BaseApiListener() {
                @Override
                public void onSuccess(Object baseResponse) {
                    LoginDataUtil.clearUserLoginInfo();
                    Constant.GlobalRequestId = System.currentTimeMillis();
                    LoadingUtil.getInstance(activity).endLoading();
                    if (mView != null) {
                        mView.logoutSuccess();
                    }

                }

                @Override
                public void onFail(String msg) {
                    LoadingUtil.getInstance(activity).endLoading();
                    if (mView != null) {
                        mView.logoutSuccess();
                    }
                }
            });
        } else {
            RoutePageUtil.navLogin(LoginBack.BACK_MY_CENTER.getBackType());
        }


    }
}
