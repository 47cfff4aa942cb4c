/*
 * Keeps an activity's content view from being hidden when the soft keyboard shrinks the visible
 * window. On each global layout pass, a listener measures the window's visible frame. When that
 * height has changed, it sets the content child's layout height to fit above the keyboard, or back
 * to MATCH_PARENT when the keyboard is judged gone. The static helpers read system bar sizes from
 * the framework's dimen resources, and the status bar height is read once, in the constructor.
 */
package net.quatenex.netstudy.landing.base.generalWeb.nav;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 适应穿透的状态栏
 *
 */

public class AndroidBug5497Workaround {

    // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

    private static final String STATUS_BAR_HEIGHT_RES_NAME = "status_bar_height";
    private static final String NAV_BAR_HEIGHT_RES_NAME = "navigation_bar_height";
    private static final String NAV_BAR_WIDTH_RES_NAME = "navigation_bar_width";

    /**
     * Status bar height in pixels. It is added back to the shrunk height on API 19 and above.
     */
    private int barStatusHeight = 0;

    /**
     * The activity's content view must already be set, because the constructor reads child 0 of
     * android.R.id.content. The new instance is not stored, but it stays reachable through the
     * layout listener it registers.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private View mContentView;
    /**
     * Visible-frame height seen on the previous layout pass. It starts at 0, so the first pass
     * with a non-empty frame runs the resize logic.
     */
    private int lastUsableHeight = 0;
    private int lastUsableWidth = 0;
    private FrameLayout.LayoutParams mFrameLayoutParams;

    private AndroidBug5497Workaround(final Activity activity) {
        barStatusHeight = getStatusBarHeight(activity);

        // The cast assumes android.R.id.content is a FrameLayout, and the line below assumes the
        // child's params are FrameLayout.LayoutParams. If either assumption fails, a
        // ClassCastException is thrown.
        final FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mContentView = content.getChildAt(0);

        mFrameLayoutParams = (FrameLayout.LayoutParams) mContentView.getLayoutParams();

        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int rootH = content.getRootView().getHeight();
                int and = content.getHeight();
                // usableHeight is the height of the visible window, which drops while the keyboard
                // covers part of it. and is the content frame's current height.
                int usableHeight = computeUsableHeight();
                // Acting only on a change stops the height update, which itself triggers another
                // layout pass, from being reapplied on every pass.
                if (usableHeight != lastUsableHeight) {
                    lastUsableHeight = usableHeight;
                    int heightDifference = and - usableHeight;

                    // 适应分屏模式
                    if (Build.VERSION.SDK_INT >= 24 && activity.isInMultiWindowMode()) {
                        if (heightDifference > 0) {
                            setHeight(and - heightDifference);
                        } else {
                            setHeight(-1);
                        }
                    } else {
                        // 高度差超过四分之一时视为键盘弹出
                        if (heightDifference > (and / 4)) {
                            // API 19 及以上加上状态栏高度
                            if (Build.VERSION.SDK_INT >= 19) {
                                // With and = 1920, usableHeight = 1100 and a 60-pixel status bar,
                                // the difference is 820, which is above 480. The height becomes
                                // 1920 - 820 + 60 = 1160. The status bar is added back because the
                                // visible frame excludes it.
                                setHeight(and - heightDifference + barStatusHeight);
                            } else {
                                setHeight(and - heightDifference);
                            }
                        } else {
                            // -1 equals FrameLayout.LayoutParams.MATCH_PARENT, so the child fills
                            // the frame again.
                            setHeight(-1);
                        }
                    }

                }
            }
        });
    }

    /**
     * Skips requestLayout when the height is unchanged, so repeated calls with the same value
     * cause no extra layout pass.
     */
    private void setHeight(int height) {
        if (mFrameLayoutParams.height != height) {
            mFrameLayoutParams.height = height;
            mContentView.requestLayout();
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        // Fills r, in screen coordinates, with the part of the window not covered by the status
        // bar or the keyboard.
        mContentView.getWindowVisibleDisplayFrame(r);
        // 窗口可见区域的高度
        return (r.bottom - r.top);
    }

    private int computeUsableWidth() {
        Rect r = new Rect();
        mContentView.getWindowVisibleDisplayFrame(r);
        return (r.right - r.left);
    }

    private static int getStatusBarHeight(Activity activity) {
        return getBarHeight(activity, STATUS_BAR_HEIGHT_RES_NAME);
    }

    private static int getNavigationBarHeight(Activity activity) {
        int statusBarHeight = 0;

        // statusBarHeight stays 0 when hasNavBar finds the real and app display sizes equal.
        if (hasNavBar(activity)) {
            statusBarHeight = getBarHeight(activity, NAV_BAR_HEIGHT_RES_NAME);
        }

        return statusBarHeight;
    }

    private static int getNavigationBarWidth(Activity activity) {
        int statusBarHeight = 0;

        if (hasNavBar(activity)) {
            statusBarHeight = getBarHeight(activity, NAV_BAR_WIDTH_RES_NAME);
        }

        return statusBarHeight;
    }

    private static int getBarHeight(Context context, String barName) {
        // Looks the dimen up by name in the android package and returns it as whole pixels for the
        // current screen density.
        int resourceId = context.getResources().getIdentifier(barName, "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * Any shortfall of the app display size against the real display size, in either direction,
     * counts as a navigation bar. For example, real 1080x2340 against app 1080x2214 gives 126 and
     * returns true. Below API 19 the real metrics stay all zeros, so both differences are negative
     * and the result is false.
     */
    private static boolean hasNavBar(Activity activity) {
        Display d = activity.getWindowManager().getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= 19) {
            d.getRealMetrics(realDisplayMetrics);
        }

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        return (((realWidth - displayWidth) > 0) || ((realHeight - displayHeight) > 0));
    }
}
