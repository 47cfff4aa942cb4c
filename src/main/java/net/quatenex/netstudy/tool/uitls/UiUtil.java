/*
 * Static helpers that reach the application context through ContextUtil to convert units, read
 * resources and get screen sizes. They also test whether a touch lies inside a view and hand
 * Runnables to the main thread's looper.
 */
package net.quatenex.netstudy.tool.uitls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * UI helpers: dp to px, screen size, resources and posting to the main thread.
 */
public class UiUtil {

    public static Context getApplicationContext() {
        return ContextUtil.getApplication();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.75 gives 27.5
        // + 0.5 = 28 px instead of 27.
        return (int) (dp * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDimension(int resId) {
        return getApplicationContext().getResources().getDimensionPixelSize(resId);
    }

    public static Drawable getDrawable(int resId) {
        // A null theme resolves the drawable without any theme attributes.
        return getApplicationContext().getResources().getDrawable(resId, null);
    }

    public static int getScreenWidth() {
        return getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Width of the default display's window, in px.
     */
    public static int getWindowWidth() {
        // Unlike getScreenWidth, which reads the resources' metrics, this asks the WindowManager
        // for the default display's metrics.
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * True when the touch falls inside the view's area on screen.
     */
    public static boolean inRangeOfView(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // Both the view's location and the raw event coordinates are measured on the screen, so
        // they compare directly. Points exactly on an edge count as inside.
        return event.getRawX() >= x && event.getRawX() <= x + view.getWidth()
                && event.getRawY() >= y && event.getRawY() <= y + view.getHeight();
    }

    public static void post(Runnable runnable) {
        // Builds a new Handler on the main looper for each call, and the runnable runs later even
        // when this is called from the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /**
     * Runs at once when already on the main thread, otherwise posts.
     */
    public static void runInMainThread(Runnable runnable) {
        // On the main thread the runnable finishes before this method returns; on any other thread
        // it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }
}
