/*
 * Base for the app's activities; it keeps app-wide activity bookkeeping in step with the
 * lifecycle. Resumed instances are kept in a static list, which finishAll walks to close every
 * activity but one. iMeetingApp's current, active and main references, plus its per-screen
 * references, are set on resume and cleared on pause, finish or destroy. onCreate also records the
 * first activity, installs the crash handler and loads the theme's close animations once into
 * shared static fields. Permission results go to PermissionUtil's one-shot callback, and
 * getResources pins the font scale to 1.0.
 */
package pelbezo.common;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import pelbezo.imeeting.iMeetingApp;

public class BaseActivity extends Activity {

    /**
     * This class sets FirstShow in onCreate and Leaved in finish.
     */
    public enum ActivityReturnState{
        FirstShow,
        HasGoToNext,
        Leaved
    }

    /**
     * Holds resumed activities. Entries are added in onResume and removed in finish() or onDestroy().
     */
    private static List<BaseActivity> s_ActivityList = new ArrayList<BaseActivity>();
    /**
     * True between onPause and the next onResume; read through isPause.
     */
    private boolean m_bActivityInPuase = false;
    public ActivityReturnState m_activityReturnState;
    /**
     * First BaseActivity created in the process; this class never resets it.
     */
    public static BaseActivity s_pFirstActivity = null;
    /**
     * Once true it stays true for the process, and the preferences are no longer read.
     */
    public static boolean s_canRunUmeng = false;
    /**
     * Animation resource ids read from the theme and shared by all activities; 0 means not yet
     * loaded.
     */
    public static int m_activityCloseEnterAnimation=0;
    public static int m_activityCloseExitAnimation=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeAndroidPDialog();
        if (s_pFirstActivity == null){
            s_pFirstActivity = BaseActivity.this;
        }
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
        m_activityReturnState = ActivityReturnState.FirstShow;
        initActivityAnim();
    }

    /**
     * Loads only while either id is 0. If the theme has no such animations, the ids stay 0 and are
     * looked up again on each onCreate.
     */
    private void initActivityAnim() {
        if (m_activityCloseEnterAnimation == 0 || m_activityCloseExitAnimation==0) {
            //获取AppTheme中的Anim属性
            TypedArray windowStyle = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
            //获取属性的id
            int windowAnimationStyle = windowStyle.getResourceId(0, 0);
            //关闭
            windowStyle.recycle();
            //再次检索固定属性Id下面的值
            windowStyle = getTheme().obtainStyledAttributes(windowAnimationStyle, new int[]{android.R.attr.activityCloseEnterAnimation,android.R.attr.activityCloseExitAnimation});
            //获取入场和入场下一个页面的动画
            m_activityCloseEnterAnimation = windowStyle.getResourceId(0, 0);
            // Index 1 is the theme's activityCloseExitAnimation, in the order of the attribute
            // array above.
            m_activityCloseExitAnimation = windowStyle.getResourceId(1, 0);
            //关闭
            windowStyle.recycle();
        }
    }

    /**
     * finish() removes the activity from s_ActivityList, so the index steps back to revisit the
     * slot the next entry moved into. With [A,B,C] keeping B: A is finished, giving [B,C]; i
     * returns to 0, so B is skipped; then C is finished, leaving [B].
     */
    public static void finishAll(BaseActivity itNotFinish) {
        for (int i = 0; i < s_ActivityList.size(); i++) {
            BaseActivity Activity = s_ActivityList.get(i);
            if (Activity != null) {
                if (itNotFinish == null || Activity != itNotFinish) {
                    Activity.finish();
                    i -= 1;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal is repeated here for activities destroyed without finish() being called.
        s_ActivityList.remove(this);
        // Only the first matching reference in this chain is cleared, so at most one per-screen
        // slot is reset.
        if (iMeetingApp.getInstance().m_pClassListActivity == this) {
            iMeetingApp.getInstance().m_pClassListActivity = null;
        }else if (iMeetingApp.getInstance().m_pReplayFileListActivity == this){
            iMeetingApp.getInstance().m_pReplayFileListActivity=null;
        }else if (iMeetingApp.getInstance().m_pDetailedInfoActivity == this){
            iMeetingApp.getInstance().m_pDetailedInfoActivity = null;
        }else if (iMeetingApp.getInstance().m_pUserInfoActivity == this){
            iMeetingApp.getInstance().m_pUserInfoActivity = null;
        }else if (iMeetingApp.getInstance().m_pPolicyActivity == this){
            iMeetingApp.getInstance().m_pPolicyActivity = null;
        }else if (iMeetingApp.getInstance().m_pVoteEditActivity == this){
            iMeetingApp.getInstance().m_pVoteEditActivity = null;
        }else if (iMeetingApp.getInstance().m_pEvaluateActivity == this){
            iMeetingApp.getInstance().m_pEvaluateActivity = null;
        }else if (iMeetingApp.getInstance().m_pUserListActivity == this){
            iMeetingApp.getInstance().m_pUserListActivity = null;
        }else if (iMeetingApp.getInstance().m_pAnnouncementActivityHD == this){
            iMeetingApp.getInstance().m_pAnnouncementActivityHD = null;
        }else if (iMeetingApp.getInstance().m_pPrivilegeInfoActivityHD == this){
            iMeetingApp.getInstance().m_pPrivilegeInfoActivityHD = null;
        }else if (iMeetingApp.getInstance().m_pRollcallInfoActivityHD == this){
            iMeetingApp.getInstance().m_pRollcallInfoActivityHD = null;
        }else if (iMeetingApp.getInstance().m_pDocOpenFileActivityHD == this){
            iMeetingApp.getInstance().m_pDocOpenFileActivityHD = null;
        }else if (iMeetingApp.getInstance().m_pUserStatusInfoActivityHD == this){
            iMeetingApp.getInstance().m_pUserStatusInfoActivityHD = null;
        }
    }



    @Override
    public void finish() {
        VPLog.logI("Start");
        super.finish();
        // Current and main references are cleared here; the active reference is left to onPause.
        if (iMeetingApp.getInstance().m_pCurrentActivity == this) {
            iMeetingApp.getInstance().m_pCurrentActivity = null;
        }
        if (iMeetingApp.getInstance().m_pMainActivity == this) {
            iMeetingApp.getInstance().m_pMainActivity = null;
        }
        s_ActivityList.remove(this);
        m_activityReturnState = ActivityReturnState.Leaved;
        VPLog.logI("Done");
    }

    @Override
    protected void onResume() {
        VPLog.logI("Start");
        super.onResume();
        m_bActivityInPuase = false;
        canRunUmeng();
        // An activity counts as both active and current once resumed; the contains check keeps
        // repeated resumes from adding duplicates.
        iMeetingApp.getInstance().m_pActiveActivity = this;
        iMeetingApp.getInstance().m_pCurrentActivity = this;
        if (!s_ActivityList.contains(this)) {
            s_ActivityList.add(BaseActivity.this);
        }
        VPLog.logI("Done");
    }

    @Override
    protected void onPause() {
        VPLog.logI("Start");
        super.onPause();
        m_bActivityInPuase = true;
        canRunUmeng();
        // Only the active reference is dropped on pause; the current reference survives until
        // finish.
        if (iMeetingApp.getInstance().m_pActiveActivity == this) {
            iMeetingApp.getInstance().m_pActiveActivity = null;
        }
        VPLog.logI("Done");
    }

    public boolean isPause() {
        return m_bActivityInPuase;
    }

    /**
     * Stretches the window to full screen width, for subclasses shown as dialogs.
     */
    protected void changeDialogStyle() {
        Window win = this.getWindow();
        if(win != null){
            WindowManager.LayoutParams p = win.getAttributes();
            if(p != null){
                p.width = WindowManager.LayoutParams.MATCH_PARENT;
                win.setAttributes(p);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.closeTipView();
        // The callback is cleared before it runs, so it fires at most once and may register a new
        // callback without that one being wiped afterwards.
        if(PermissionUtil.sPermissionCallBack != null){
            PermissionUtil.PermissionCallBack thisCallBack = PermissionUtil.sPermissionCallBack;
            PermissionUtil.sPermissionCallBack = null;
            thisCallBack.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public Resources getResources() {//禁止系统字体大小改变
        Resources res = super.getResources();
        if (res != null) {
            // Any non-default font scale is overwritten with 1.0 on every call, so text ignores
            // the system font size setting.
            if (res.getConfiguration().fontScale != 1.0f) { // 非默认值
                Configuration newConfig = res.getConfiguration();
                newConfig.fontScale = 1.0f;
                res.updateConfiguration(newConfig, res.getDisplayMetrics());
            }
        }
        return res;
    }


    /**
     * On API 28 and above, reflection sets ActivityThread's mHiddenApiWarningShown to true. Each
     * reflective step has its own try, so a failure in the first does not stop the second, and
     * failures are only printed.
     */
    private void closeAndroidPDialog(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        Class<?> aClass = null;
        try {
            aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored agreement version must equal "1.4", ignoring case; a missing key gives no match
     * and leaves the flag false.
     */
    boolean canRunUmeng(){
        if(s_canRunUmeng){
            return true;
        }
        SharedPreferences sp = getSharedPreferences("show_Privacy", MODE_PRIVATE);
        String strVersion = sp.getString("AgreementVersion", "");
        if(strVersion.compareToIgnoreCase("1.4") == 0){
            s_canRunUmeng = true;
        }
        return s_canRunUmeng;
    }
}
