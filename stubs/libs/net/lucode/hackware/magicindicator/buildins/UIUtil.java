// Stand-in for MagicIndicator's net.lucode.hackware.magicindicator.buildins.UIUtil (not served by any registry): only the member the app calls.
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public final class UIUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
