/*
 * Converts dp to pixels by multiplying by the screen density, e.g. 10dp at density 2.0 gives 20px.
 */
package com.selmelia.jyt.tool.utils;

import android.content.Context;

public class DisplayUtils {
    public static float getPxByDp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
