/*
 * Builds a new GradientDrawable on each call, so views never share one background; the radius is
 * applied as given, in pixels.
 */
package com.selmelia.jyt.tool.utils;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ShapeUtils {
    /** Gives the view a solid rounded-rectangle background. */
    public static void setRectangleShape(View view, int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        view.setBackground(drawable);
    }
}
