/*
 * Adjusts the tab views inside a Material TabLayout's tab strip, either by giving each tab equal
 * left and right margins in dip or by giving each tab a fixed dp width. Both overloads find the
 * strip through reflection on a declared field, fall back to the TabLayout's first child, and then
 * rewrite the layout params of every tab in it.
 */
package net.quatenex.netstudy.landing.phone.dialog;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

import net.quatenex.netstudy.tool.uitls.UiUtil;

public class IndicatorLineUtil {
    /**
     * Converts the dip margins to pixels with the system display metrics. Each tab then gets zero
     * padding, zero width and weight 1, so the tabs share the strip equally, plus the same side
     * margins. For example, on a density-2.0 display a leftDip of 10 becomes 20 px.
     */
    public static void setIndicator(TabLayout tabLayout, int leftDip, int rightDip) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStripField = null;
        try {
            // getDeclaredField searches only the runtime class itself and not its superclasses, so
            // for a subclass of TabLayout the lookup fails and the fallback path is used.
            tabStripField = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // Access must be enabled before get() can read a non-public field; without it the read
        // throws IllegalAccessException.
        if (tabStripField != null) tabStripField.setAccessible(true);
        LinearLayout layout = null;
        try {
            // Without the field, the tab strip is taken as the TabLayout's only child.
            layout = tabStripField != null ? (LinearLayout) tabStripField.get(tabLayout) : (LinearLayout) tabLayout.getChildAt(0);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // applyDimension returns a float, and the cast truncates it, so 1.5 px becomes 1.
        int left =
                (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics()));
        int right =
                (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics()));
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * No margins are set here. params.width replaces the zero width, so with weight 1 each tab
     * gets the dp width plus an equal share of any leftover strip space.
     */
    public static void setIndicator(TabLayout tabLayout, int width) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStripField = null;
        try {
            tabStripField = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if (tabStripField != null) tabStripField.setAccessible(true);
        LinearLayout layout = null;
        try {
            // Without the field, the tab strip is taken as the TabLayout's only child.
            layout = tabStripField != null ? (LinearLayout) tabStripField.get(tabLayout) : (LinearLayout) tabLayout.getChildAt(0);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            // The conversion goes through UiUtil.dp2px rather than the system-metrics path that
            // the margin overload uses.
            params.width = UiUtil.dp2px(width);
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
