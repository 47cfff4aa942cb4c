/*
 * Downloads one course file described by intent extras and then opens it. A tap on the action
 * label starts FileDownloader on a new thread. Listener callbacks are posted through a main-thread
 * Handler. They update the progress bar and label, then either open the file and finish, or delete
 * the partial file and offer a retry. The call and downloadDestroyed fields are shared between the
 * worker thread and the main thread. finish and a back press cancel the call and drop pending
 * posts.
 */
package net.quatenex.netstudy.landing.course.material.preview;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;

import net.quatenex.netstudy.landing.base.constant.Constant;
import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.course.R2;
import net.quatenex.netstudy.landing.course.utils.OpenFileUtil;
import net.quatenex.netstudy.landing.course.utils.ResUtils;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.tool.uitls.FileUtil;

import okhttp3.Call;

/**
 * @name MaterialDownloadActivity
 * @description 下载文件
 */
@Route(path = "/landingCourse/material/preview/download")
public class MaterialDownloadActivity extends BaseActivity {

    @BindView(R2.id.iv_preview_material_type)
    ImageView ivMaterialType;

    @BindView(R2.id.tv_preview_material_name)
    TextView mMaterialName;

    @BindView(R2.id.tv_preview_material_size)
    TextView mMaterialSize;

    @BindView(R2.id.nhv_material_preview)
    NativeHeaderView mHeader;

    @BindView(R2.id.pb_download_material_progress)
    ProgressBar mProgress;

    @BindView(R2.id.tv_download_material_progress)
    TextView tvProgress;

    @BindView(R2.id.tv_download_material)
    TextView btDownload;

    private String fileSize;
    private String fileName;
    private String fileExt;
    private long fileId;
    private String fileUrl;
    /**
     * Written by the worker thread once startDownload returns and read on the main thread in
     * destoryDownload. volatile makes that write visible across the two threads.
     */
    private volatile Call call;
    /**
     * Set on the main thread when the page is left. It lets the worker cancel a call that was
     * started after cleanup had already run.
     */
    private volatile boolean downloadDestroyed;

    private Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            // The target path comes from OpenFileUtil for the same name and extension that the
            // retry and cleanup paths delete.
            Call started = FileDownloader.startDownload(fileUrl, OpenFileUtil.getFilePath(fileName, fileExt), downloaderListener);
            call = started;
            // Covers the case where destoryDownload ran while startDownload was still working and
            // so saw call as null. The flag is read after call is published, so a late call is
            // cancelled here.
            if (downloadDestroyed && started != null) started.cancel();
        }
    };

    /**
     * Bound to the looper of the thread that constructs the activity, which is the main thread.
     * Posted listener code therefore touches views on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_course_activity_material_download;
    }

    @Override
    protected void initView() {
        fileName = getIntent().getStringExtra("courseFileName");
        fileSize = getIntent().getStringExtra("courseFileSize");
        fileExt = getIntent().getStringExtra("courseFileExt");
        // Defaults to 0 when the extra is absent.
        fileId = getIntent().getLongExtra("courseFileId", 0);
        fileUrl = getIntent().getStringExtra("courseFileUrl");

        mHeader.createBack();
        mHeader.createTitle(fileName);
        mHeader.createBottomUnderline();

        // For example, name "notes" and ext "pdf" display as "notes.pdf".
        mMaterialName.setText(String.format("%s.%s", fileName, fileExt));
        // A missing or empty size hides the size row instead of showing an empty label.
        if (TextUtils.isEmpty(fileSize)) {
            mMaterialSize.setVisibility(View.GONE);
        } else {
            mMaterialSize.setVisibility(View.VISIBLE);
            mMaterialSize.setText("大小：" + fileSize);
        }
        ivMaterialType.setImageResource(ResUtils.getFileIcon(fileExt));
        // The listener reports whole percentages, which is why tvProgress appends "%".
        mProgress.setMax(100);

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void loadData() {

    }


    @SingleClick
    @OnClick(R2.id.tv_download_material)
    public void onDownloadClick(View view) {
        // btDownload is null after unbind, so a click that arrives late does nothing.
        if (btDownload == null) {
            return;
        }

        // The label doubles as the download state. "打开" starts a download, and "重新下载" deletes any
        // leftover file before retrying. Any other label is ignored, including "下载中...".
        String text = btDownload.getText().toString().trim();
        if (text.equals("打开")) {
            downloadFile();
            btDownload.setText("下载中...");
            btDownload.setEnabled(false);
        } else if (text.equals("重新下载")) {
            FileUtil.deleteFile(OpenFileUtil.getFilePath(fileName, fileExt));
            downloadFile();
            // The label stays disabled until onSuccess or onFial re-enables it, which prevents a
            // second download from starting meanwhile.
            btDownload.setEnabled(false);
        }

    }

    /**
     * Each call gets a fresh thread. The runnable then replaces the shared call field with the new
     * call.
     */
    private void downloadFile() {
        Thread thread = new Thread(downloadRunnable);
        thread.start();
    }

    FileDownloader.DownloaderListener downloaderListener = new FileDownloader.DownloaderListener() {
        @Override
        public void onSuccess() {
            //下载完成，打开文件并关闭页面
            handler.post(() -> {
                btDownload.setEnabled(true);
                // This label must be set before finish(). destoryDownload sees "打开文件" and keeps
                // the finished file instead of deleting it.
                btDownload.setText("打开文件");
                ToastUtil.showToast(MaterialDownloadActivity.this, "文件已下载到：" + Constant.LANDING_BASE_DIR);
                OpenFileUtil.openFile(MaterialDownloadActivity.this, fileUrl, fileName, fileExt, fileSize);
                MaterialDownloadActivity.this.finish();
            });
        }

        @Override
        public void onFial(String e) {
            //更新任务的状态，弹出错误提示
            handler.post(() -> {
                btDownload.setEnabled(true);
                btDownload.setText("重新下载");
                // The partial file is removed, so a retry writes to an empty path.
                FileUtil.deleteFile(OpenFileUtil.getFilePath(fileName, fileExt));
                // isDestroy relies on isDestroyed(), which exists from API 17 (JELLY_BEAN_MR1).
                // The error toast is shown only while the activity is still live.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                    if(!isDestroy(MaterialDownloadActivity.this)){
                        ToastUtil.showError(MaterialDownloadActivity.this, e);
                    }
                }
            });
        }

        @Override
        public void onDownloading(int progress) {
            //更新任务的进度
            handler.post(() -> {
                mProgress.setProgress(progress);
                tvProgress.setText(progress + "%");
            });
        }
    };

    /**
     * 判断Activity是否Destroy
     *
     * @param mActivity
     * @return true:已销毁 false:没有销毁
     */
    protected boolean isDestroy(Activity mActivity) {
        // Null, finishing, or (on API 17+) destroyed all count as gone. For example, once finish()
        // has been called, isFinishing() is true and this returns true.
        if (mActivity == null || mActivity.isFinishing()
                || (android.os.Build.VERSION.SDK_INT >= 17 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Cleanup runs before leaving, so the download stops when the page closes.
     */
    @Override
    public void finish() {
        destoryDownload();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        destoryDownload();
        super.onBackPressed();
    }

    /**
     * The flag is set before call is read, so a worker that publishes its call afterwards cancels
     * that call itself. An existing call is cancelled, and its file is deleted unless the label
     * reads "打开文件". Removing all callbacks with a null token drops any queued progress or result
     * posts.
     */
    private void destoryDownload() {
        downloadDestroyed = true;
        if (call != null) {
            call.cancel();
            if (btDownload == null) return;
            if (!btDownload.getText().toString().trim().equals("打开文件"))
                FileUtil.deleteFile(OpenFileUtil.getFilePath(fileName, fileExt));
        }
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }
}
