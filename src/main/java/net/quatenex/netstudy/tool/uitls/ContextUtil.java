/*
 * App-wide access point: a static reference to the app's own ContextUtil subclass, which the
 * constructor stores, plus static helpers for the Application, the debug flag and posting to the
 * main thread. The subclass supplies the abstract settings such as domains, pages and activity
 * classes. getContext is null until a subclass instance is made, and a later instance replaces an
 * earlier one.
 */
package net.quatenex.netstudy.tool.uitls;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * App-wide holder: the running Application and the app's own ContextUtil (e.g. LoginContext),
 * which registers itself when it is created.
 */
public abstract class ContextUtil {

    private static ContextUtil context;

    /**
     * Count of pages opened by H5 actions that are still open.
     */
    public int actionNum;

    protected ContextUtil() {
        context = this;
    }

    /**
     * The process's Application, asked from the framework on each call.
     */
    public static Application getApplication() {
        try {
            // Calls the framework's ActivityThread.currentApplication through reflection, so no
            // Context has to be passed in; a failure to find or call it surfaces as
            // IllegalStateException.
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static ContextUtil getContext() {
        return context;
    }

    public static boolean isDebug() {
        Application application = getApplication();
        // Reads the FLAG_DEBUGGABLE bit of the running app's ApplicationInfo.
        return application != null && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void post(Runnable runnable) {
        // Makes a new main-looper Handler on each call; the runnable runs later on the main
        // thread, even when called from it.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public abstract String getConfigUrl();

    public abstract boolean isSelfUrl(String url);

    public abstract String getSimpleDomain();

    public abstract String getDomain();

    public abstract String getCacheDir();

    public abstract String getJytOpenApi();

    public abstract int getJytEnvType();

    public abstract String getDefaultNotifyUrl();

    public abstract String getDefaultPage();

    public abstract String[] getTabUrls(Activity activity);

    public abstract Intent createNoticeIntent(Context context, String action);

    public abstract void showNewNoticeTag(Activity context, boolean show, int num);

    public abstract void hasRevievedPushMsg(String msgId);

    public abstract Class<?> getSplashActivity();

    public abstract int getPhoneWebTheme();

    public abstract void loadLibrary(String libPath);

    public abstract String getAppIdentification();

    public abstract String getAppCake();

    public abstract Object getWebAppInterface(Context context, WebView webView);

    public abstract Class<?> getCenterActivity();

    public abstract void checkAndInstallTinkerApk(String path, String apkName, String newVersion);

    public abstract void refreshConfig(JSONObject jObj, Context context);
}
