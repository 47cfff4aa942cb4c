/*
 * Asks the user for Android runtime permissions and probes whether the camera, microphone and
 * external storage can actually be used. The public request methods build a list in the shared
 * static mListPermissions, show a tip banner over the activity's content view, then pass the list
 * to the list-based requestPermissions. That helper requests only the denied permissions and
 * stores the callback in sPermissionCallBack, or, when nothing is missing, closes the banner and
 * calls the callback at once. The camera, microphone and storage probes cache their results in
 * static fields, and resetPermissionsCheckData clears those caches so the next probes run again.
 */
package pelbezo.common;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class PermissionUtil {
    public final static String PERMISSIONS_AUDIO = Manifest.permission.RECORD_AUDIO;
    public final static String PERMISSIONS_CAMERA = Manifest.permission.CAMERA;
    public final static String PERMISSIONS_STORAGE_READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    public final static String PERMISSIONS_STORAGE_WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Keys accepted as the type of requestOnePermission; each one maps to one or two real manifest
     * permissions.
     */
    public final static String ONE_PERMISSION_STORAGE = "VP.permission.STORAGE"; //读写权限
    public final static String ONE_PERMISSION_AUDIO = "VP.permission.AUDIO"; //麦克风权限
    public final static String ONE_PERMISSION_CAMERA = "VP.permission.CAMERA"; //摄像头权限

    public final static String PERMISSION_STORAGE_TIP = "请在手机或Pad的应用权限管理中打开APP的读写存储权限，以便查看课件内容。";
    public final static String PERMISSION_STORAGE_TIP2 = "请在手机或Pad的应用权限管理中打开APP的读写存储权限，以便保存图片。";
    public final static String PERMISSION_AUDIO_TIP = "请在手机或Pad的应用权限管理中打开APP的麦克风权限。";
    public final static String PERMISSION_CAMERA_TIP = "请在手机或Pad的应用权限管理中打开APP的摄像头权限。";
    public final static String PERMISSION_AV_TIP = "请在手机或Pad的应用权限管理中打开APP的麦克风和摄像头权限。";

    /**
     * These are compared against the ActivityCompat and PermissionChecker results in
     * checkOnePermission; 0 matches PackageManager.PERMISSION_GRANTED.
     */
    public static final int PERMISSION_DENIED = -1;
    public static final int PERMISSION_GRANTED = 0;

    /**
     * Rebuilt by every request method; after the list-based requestPermissions it holds only the
     * permissions that were still denied.
     */
    private static List<String> mListPermissions;

    private static PermissionUtil permissionUtil;

    public interface PermissionCallBack {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * The banner last attached by popupTipView; it is null when none has been recorded, and it is
     * cleared by closeTipView or by tapping the panel.
     */
    public static ViewGroup sTipsLayout;

    /**
     * Set only when a system request is actually issued; this file never reads or clears it.
     */
    public static PermissionCallBack sPermissionCallBack;

    public static boolean isAndroidMOrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    /**
     * 筛选出尚未授予的权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static List<String> findDeniedPermissions(Activity tActivity, List<String> permission) {
        // Keeps the input order and any duplicates; an empty input gives an empty list.
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String perm : permission) {

            if (tActivity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissionList.add(perm);
            }
        }
        return needRequestPermissionList;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean requestOnePermission(Activity tActivity, int tRequestCode, String type, String tip, PermissionCallBack tPermissionCallBack) {
        VPLog.logI("%s", type);
        if (tActivity == null) return false;
        // Replaces the shared list, so a request still in flight from another call no longer has
        // its list here.
        mListPermissions = new ArrayList<>();
        String title = "";
        String content = "";
        // For each known type a default explanation is used unless tip is non-empty. An unknown
        // type adds no permission and leaves the title blank, so the helper sees an empty list,
        // closes the banner again and calls back with empty arrays.
        if (type.equals(ONE_PERMISSION_STORAGE)) {
            mListPermissions.add(PERMISSIONS_STORAGE_READ);
            mListPermissions.add(PERMISSIONS_STORAGE_WRITE);
            if (tip != null && !tip.isEmpty()) content = tip;
            else content = "用于直播上课时上传课件、保存交流区图片";
            title = "权限使用说明：";
        } else if (type.equals(ONE_PERMISSION_AUDIO)) {
            mListPermissions.add(PERMISSIONS_AUDIO);
            if (tip != null && !tip.isEmpty()) content = tip;
            else content = "用于直播课堂视频互动";
            title = "权限使用说明：";
        } else if (type.equals(ONE_PERMISSION_CAMERA)) {
            mListPermissions.add(PERMISSIONS_CAMERA);
            if (tip != null && !tip.isEmpty()) content = tip;
            else content = "用于直播课堂视频互动、扫描二维码、拍照上传图片和课件";
            title = "权限使用说明：";
        } else {
            if (tip != null && !tip.isEmpty()) content = tip;
        }
        // The banner is shown before the request is made. On devices before M the helper returns
        // false without calling back, so the banner stays until closeTipView runs or the user taps
        // it.
        popupTipView(tActivity, title, content);
        return requestPermissions(tActivity, mListPermissions, tRequestCode, tPermissionCallBack);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static boolean requestPermissions(Activity tActivity, boolean isAssitantMode, int tRequestCode, PermissionCallBack tPermissionCallBack) {
        if (tActivity == null) return false;
        mListPermissions = new ArrayList<>();
        if (!VPUtils.bPreferUseInternal) {
            mListPermissions.add(PERMISSIONS_STORAGE_READ);
            mListPermissions.add(PERMISSIONS_STORAGE_WRITE);
        }

        if (!isAssitantMode && !iMeetingApp.getInstance().isWrfPlayerMode()) {
            if (iMeetingApp.getInstance().isIMeetingMode()) {
                mListPermissions.add(PERMISSIONS_AUDIO);
                mListPermissions.add(PERMISSIONS_CAMERA);
            } else if (iMeetingApp.getInstance().isAssistantMode())
                mListPermissions.add(PERMISSIONS_AUDIO);
        }
        return requestPermissions(tActivity, mListPermissions, tRequestCode, tPermissionCallBack);
    }

    private static void popupTipView(Activity tActivity, final String tTitle, final String tContent) {
        VPLog.logI("Start %s", tContent);
        // Inflated with no parent, so nothing is attached until it is added to the content view
        // below.
        final ViewGroup tipsLayout = (ViewGroup) (tActivity.getLayoutInflater().inflate(R.layout.permission_tips, null));
        if (tipsLayout == null) return;
        final ViewGroup tipsPanel = (ViewGroup) tipsLayout.findViewById(R.id.PermissionTipsPanel);
        // A tap removes the panel's parent from that parent's own parent, then forgets
        // sTipsLayout.
        tipsPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewGroup panel = (ViewGroup) tipsPanel.getParent();
                if (panel == null) return;
                ViewGroup parent = (ViewGroup) panel.getParent();
                if (parent == null) return;
                parent.removeView(panel);
                sTipsLayout = null;
            }
        });

        // Pads always get a 538 dp wide panel. Phones get that width only in landscape, together
        // with a 28 dp top margin, and portrait phones keep the layout's own size. The cast
        // requires the panel to sit inside a RelativeLayout.
        if (VPUtils.isPadDevice()) {
            tipsPanel.getLayoutParams().width = (int) VPUtils.dip2px(538);
        } else if (tActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) tipsPanel.getLayoutParams();
            p.topMargin = (int) VPUtils.dip2px(28);

            tipsPanel.getLayoutParams().width = (int) VPUtils.dip2px(538);
        }

        TextView tipsText = (TextView) tipsLayout.findViewById(R.id.PermissionTipsText);
        TextView tipsTitle = (TextView) tipsLayout.findViewById(R.id.PermissionTipsTitle);

        tipsText.setText(tContent);
        tipsTitle.setText(tTitle);

        ViewGroup contentView;
        // The banner goes into the android.R.id.content container so it overlays the current
        // layout; if either view is missing, the method returns without recording or attaching it.
        ViewGroup decorView = (ViewGroup) tActivity.getWindow().getDecorView();
        if (decorView == null) return;
        contentView = (ViewGroup) decorView.findViewById(android.R.id.content);
        if (contentView == null) return;

        // A second call adds a second banner, and sTipsLayout then refers only to the newest one.
        sTipsLayout = tipsLayout;
        contentView.addView(tipsLayout);

        // The panel slides down over 800 ms from 1.5 times its own height above its place to its
        // laid-out position; the listener does nothing.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.5f, Animation.RELATIVE_TO_SELF,
                0.0f);
        animation.setDuration(800);//设置动画持续时间
        animation.setFillAfter(false);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tipsPanel.startAnimation(animation);

        VPLog.logI("Done %s", tContent);
    }

    /**
     * Once sTipsLayout is null, further calls only log. A banner that is already detached, for
     * example by the tap handler, is simply forgotten.
     */
    public static void closeTipView() {
        VPLog.logI("Start");
        if (sTipsLayout == null) {
            VPLog.logI("sTipsLayout");
            return;
        }
        ViewGroup contentView = (ViewGroup) sTipsLayout.getParent();
        if (contentView == null) {
            sTipsLayout = null;
            VPLog.logI("contentView");
            return;
        }
        contentView.removeView(sTipsLayout);
        sTipsLayout = null;

        VPLog.logI("Done");
    }


    @TargetApi(Build.VERSION_CODES.M)
    public static boolean requestRealSDStoragePermissions(Activity tActivity, int tRequestCode, PermissionCallBack tPermissionCallBack) {
        if (tActivity == null) return false;
        mListPermissions = new ArrayList<>();
        mListPermissions.add(PERMISSIONS_STORAGE_READ);
        mListPermissions.add(PERMISSIONS_STORAGE_WRITE);
        return requestPermissions(tActivity, mListPermissions, tRequestCode, tPermissionCallBack);
    }

    /**
     * 请求一组权限
     *
     * @param listPermissions 一组权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean requestPermissions(Activity tActivity, List<String> listPermissions, int tRequestCode, PermissionCallBack tPermissionCallBack) {
        // Returns true only when a system dialog was started. It returns false for a null
        // activity, for devices before M (with no callback), and when everything is already
        // granted (after calling back synchronously).
        if (tActivity == null) return false;
        //6.0 以下不需要动态申请
        if (!isAndroidMOrLater()) return false;
        // listPermTemp keeps the full requested set for the all-granted callback, while
        // mListPermissions is narrowed to the denied ones.
        List<String> listPermTemp = new ArrayList<String>();
        listPermTemp.addAll(listPermissions);

        mListPermissions = new ArrayList<String>();
        mListPermissions.addAll(listPermTemp);
        /**
         * 判断是否已经赋予权限
         */
        mListPermissions = findDeniedPermissions(tActivity, mListPermissions);

        if (mListPermissions != null && mListPermissions.size() > 0) {
            // Only the denied subset is sent, and the banner is left up on this path. For example,
            // asking for read, write and audio while audio is already granted sends only the two
            // storage permissions.
            sPermissionCallBack = tPermissionCallBack;
            //申请权限
            tActivity.requestPermissions(mListPermissions.toArray(new String[mListPermissions.size()])
                    , tRequestCode);
        } else {
            //说明权限都已经通过
            String[] realPermissions = new String[listPermTemp.size()];
            int[] grantResults = new int[listPermTemp.size()];
            for (int i = 0; i < listPermTemp.size(); i++) {
                realPermissions[i] = listPermTemp.get(i);
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
            }

            closeTipView();

            // tPermissionCallBack must be non-null on this path.
            tPermissionCallBack.onRequestPermissionsResult(tRequestCode, realPermissions, grantResults);

            return false;
        }
        return true;
    }

    public static boolean checkOnePermission(Activity tActivity, String tPermission) {
        // Granted only if both checks return 0. Any exception, NoSuchMethodError included, is
        // printed and leaves result true, so a check that throws counts as granted.
        boolean result = true;
        try {
            int permissionResult = ActivityCompat.checkSelfPermission(tActivity, tPermission);
            int permissionResult2 = PermissionChecker.checkSelfPermission(tActivity, tPermission);
            if (permissionResult != PERMISSION_GRANTED || permissionResult2 != PERMISSION_GRANTED)
                result = false;
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean checkSDStoragePermission() {
        // In internal-storage mode no external permission is needed, so this reports true.
        if (VPUtils.bPreferUseInternal) return true;
        return checkRealSDStoragePermission();
    }

    public static boolean checkRealSDStoragePermission() {
        // Uses the app's current activity, then falls back to the first activity, and reports
        // false if neither exists. Only the write permission is checked.
        BaseActivity tActivity = null;
        if (iMeetingApp.getInstance().m_pCurrentActivity != null)
            tActivity = iMeetingApp.getInstance().m_pCurrentActivity;
        else if (BaseActivity.s_pFirstActivity != null)
            tActivity = BaseActivity.s_pFirstActivity;
        if (tActivity != null) {
            return checkOnePermission(tActivity, PERMISSIONS_STORAGE_WRITE);
        }
        return false;
    }

    private static boolean m_nLastSDStoragePermission = true;
    private static long m_nLastCheckSDStoragePermissionTime = 0L;

    public static boolean checkSDStoragePermission2() {
        // Runs the real check at most once every 2000 ms of timeGetTime64. For example, a check at
        // t=10000 is cached, calls up to t=12000 return it, and a call at t=12001 checks again.
        long ullCostTime = VPUtils.timeGetTime64() - m_nLastCheckSDStoragePermissionTime;
        if (ullCostTime > 2000) {
            m_nLastCheckSDStoragePermissionTime = VPUtils.timeGetTime64();
            m_nLastSDStoragePermission = checkSDStoragePermission();
        }
        return m_nLastSDStoragePermission;
    }

    public static boolean isCameraPermissionChecked() {
        return m_bCameraPermissionChecked;
    }

    /**
     * Once checked is true, checkCameraPermission does no more probing until
     * resetPermissionsCheckData clears it; result is what getCameraPermissionResult reports.
     */
    private static boolean m_bCameraPermissionResult = false;
    private static boolean m_bCameraPermissionChecked = false;

    /**
     * Marks the camera as usable without probing it.
     */
    public static void setNotNeedCheckCameraPermission() {
        m_bCameraPermissionChecked = true;
        m_bCameraPermissionResult = true;
    }

    /**
     * Marks the camera and microphone as unusable and blocks microphone probing, so
     * checkMicPermission keeps reporting false until resetPermissionsCheckData.
     */
    public static void setNotAllowCheckCameraAndMicPermission_And_DisableThem() {
        m_bCameraPermissionChecked = true;
        m_bCameraPermissionResult = false;
        m_bAllowCheckMicPermission = false;
        m_bMicPermissionResult = false;
    }

    /**
     * Tries the default camera and round-trips its parameters; if anything throws, it retries with
     * camera index 0. The result is true if either attempt succeeds, and every opened camera is
     * released before returning.
     */
    public static void checkCameraPermission() {
        if (m_bCameraPermissionChecked)
            return;
        boolean bOpenDefault = true;
        Camera tCamera = null;
        try {
            tCamera = Camera.open();
            Camera.Parameters p = tCamera.getParameters();
            tCamera.setParameters(p);
        } catch (Exception e) {
            bOpenDefault = false;
        }
        boolean bOpenZeroIndex = true;
        // A camera that opened before its parameter calls threw is released first, so index 0 can
        // be opened.
        if (bOpenDefault == false) {
            if (tCamera != null) {
                tCamera.release();
                tCamera = null;
            }
            try {
                tCamera = Camera.open(0);
                Camera.Parameters p = tCamera.getParameters();
                tCamera.setParameters(p);
            } catch (Exception e) {
                bOpenZeroIndex = false;
            }
        }
        if (tCamera != null) {
            tCamera.release();
            tCamera = null;
        }
        m_bCameraPermissionResult = bOpenDefault || bOpenZeroIndex;
        m_bCameraPermissionChecked = true;
    }

    public static boolean getCameraPermissionResult() {
        return m_bCameraPermissionResult;
    }

    /*恢复允许相机和麦克风权限判断*/
    public static void resetPermissionsCheckData() {
        // Does not touch m_bCameraPermissionResult or m_bMicPermissionResult, which keep their
        // last values until the next probe.
        m_bAllowCheckMicPermission = true;
        m_bCameraPermissionChecked = false;
        m_ullLastCheckMicPermissionTime = 0;
        m_ullLastConfirmMicPermissionCost = 0;

        m_nLastCheckSDStoragePermissionTime = 0;
        m_nLastSDStoragePermission = true;
    }

    //ms
    private static long m_ullLastCheckMicPermissionTime = 0;
    /**
     * Starts true, so the microphone counts as usable before any probe runs.
     */
    private static boolean m_bMicPermissionResult = true;

    //ms
    private static long m_ullLastConfirmMicPermissionCost = 0;
    /**
     * Cleared by setNotAllowCheckCameraAndMicPermission_And_DisableThem and restored by
     * resetPermissionsCheckData.
     */
    private static boolean m_bAllowCheckMicPermission = true;

    /**
     * Probes the microphone by starting an AudioRecord at 22050 Hz, mono, 16-bit. Unforced calls
     * probe at most every 3000 ms. force skips that interval but does nothing when the last result
     * was already true.
     */
    public static void checkMicPermission(boolean force) {
        if (!m_bAllowCheckMicPermission) {
            m_bMicPermissionResult = false;
            return;
        }
        if (force && m_bMicPermissionResult)
            return;
        if ((VPUtils.timeGetTime64() - m_ullLastCheckMicPermissionTime) >= 3000 || force) {
            try {

                // Once a probe has taken over 1500 ms, no further probe runs and the last result
                // stands.
                if (m_ullLastConfirmMicPermissionCost > 1500)
                    return;

                int sampleRate = 22050;
                int bufferSize = AudioRecord.getMinBufferSize(
                        sampleRate,
                        AudioFormat.CHANNEL_CONFIGURATION_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                        AudioFormat.CHANNEL_CONFIGURATION_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        bufferSize);

                long ullBegin = VPUtils.timeGetTime64();
                // A failed start releases the recorder before rethrowing, so the outer catch
                // records false without leaving the recorder allocated.
                try {
                    record.startRecording();
                } catch (Exception e) {
                    record.release();
                    throw e;
                }
                m_ullLastConfirmMicPermissionCost = VPUtils.timeGetTime64() - ullBegin;
                // The recording state decides the result: a start that returns without entering
                // the recording state counts as denied.
                if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    m_bMicPermissionResult = true;
                    try {
                        record.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    m_bMicPermissionResult = false;
                }
                ullBegin = VPUtils.timeGetTime64();
                record.release();
                // For example, a 200 ms start and a 1700 ms release give a cost of 1700, which
                // blocks later probes.
                m_ullLastConfirmMicPermissionCost = Math.max(m_ullLastConfirmMicPermissionCost, VPUtils.timeGetTime64() - ullBegin);
                // Only a completed probe advances the 3000 ms window; after a throw the time stays
                // as it was, so the next unforced call probes again.
                m_ullLastCheckMicPermissionTime = VPUtils.timeGetTime64();
            } catch (Exception e) {
                m_bMicPermissionResult = false;
            }
        }
    }

    public static boolean getMicPermissionResult() {
        return m_bMicPermissionResult;
    }
}
