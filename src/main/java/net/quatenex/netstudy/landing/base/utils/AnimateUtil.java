package net.quatenex.netstudy.landing.base.utils;

import android.view.Gravity;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import net.quatenex.netstudy.landing.base.R;

public class AnimateUtil {

    /**
     * Enter (isIn) or exit animation of a panel shown at the given edge.
     */
    public static int getAnimationResource(int gravity, boolean isIn) {
        if (gravity == Gravity.BOTTOM) {
            return isIn ? R.anim.ldkt_common_bottom_in : R.anim.ldkt_common_bottom_out;
        }
        return isIn ? android.R.anim.fade_in : android.R.anim.fade_out;
    }

    /**
     * Shakes an input row sideways to point at a missing or wrong entry.
     */
    public static void viewShake(LinearLayout view) {
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(4));
        view.startAnimation(shake);
    }
}
