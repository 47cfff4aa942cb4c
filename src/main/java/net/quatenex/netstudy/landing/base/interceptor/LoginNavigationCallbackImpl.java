package net.quatenex.netstudy.landing.base.interceptor;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;

import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;

/**
 * A route that LoginInterceptor stopped ("请登录") opens the login page instead.
 */
public class LoginNavigationCallbackImpl extends NavCallback {

    @Override
    public void onArrival(Postcard postcard) {
    }

    @Override
    public void onInterrupt(Postcard postcard) {
        RoutePageUtil.navLogin();
    }
}
