/*
 * Builds ARouter postcards for a route path or Uri with a fixed pair of enter and exit animations,
 * either sliding in sideways or rising from the bottom. Nothing navigates here: the caller adds
 * extras to the returned postcard and starts navigation from it.
 */
package net.quatenex.netstudy.landing.base.utils;

import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import net.quatenex.netstudy.landing.base.R;

public class ARouterUtil {
    public static Postcard getARouterNormal(String path) {
        Postcard postcard = ARouter.getInstance().build(path).withTransition(R.anim.ldkt_common_slide_in, R.anim.ldkt_common_slide_out);

        return postcard;
    }

    public static Postcard getARouterNormal(Uri uri) {
        Postcard postcard = ARouter.getInstance().build(uri).withTransition(R.anim.ldkt_common_slide_in, R.anim.ldkt_common_slide_out);

        return postcard;
    }

    /**
     * Same as the path overload of getARouterNormal, but with the bottom-in and bottom-out
     * animations.
     */
    public static Postcard getARouterBottomIn(String path) {
        Postcard postcard = ARouter.getInstance().build(path).withTransition(R.anim.ldkt_common_bottom_in, R.anim.ldkt_common_bottom_out);

        return postcard;
    }
}
