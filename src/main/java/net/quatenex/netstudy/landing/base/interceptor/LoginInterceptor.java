/*
 * Lets navigation to a fixed set of account, order, timetable, password and message routes
 * continue only when LoginUtil reports a logged-in user, and passes every other route through
 * unchanged.
 */
package net.quatenex.netstudy.landing.base.interceptor;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;

import net.quatenex.netstudy.landing.base.utils.LoginUtil;

/**
 * 登录状态拦截器
 */
@Interceptor(name = "登录状态拦截器", priority = 8)
public class LoginInterceptor implements IInterceptor {

    private Context context;

    /**
     * Paths are compared by exact string equality, so a route that needs login must be added here
     * verbatim to be guarded.
     */
    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        //跳转以下需要登录的页面时，就进行拦截判断用户是否登录
        if (postcard.getPath().equals("/landingLogin/thirdManager")
                || postcard.getPath().equals("/landingLogin/coupon")
                || postcard.getPath().equals("/landingLogin/order")
                || postcard.getPath().equals("/landingLogin/address")
                || postcard.getPath().equals("/landingCourse/timetable")
                || postcard.getPath().equals("/landingLogin/modifyPwd")
                || postcard.getPath().equals("/landingCourse/message/messageCenter")) {
            if (LoginUtil.isLogin()) {
                callback.onContinue(postcard);
            } else {    // 未登录
                // Interrupting stops this navigation, so the guarded page is not opened and the
                // exception goes back to the caller's navigation callback.
                callback.onInterrupt(new RuntimeException("请登录"));
            }
        } else {
            // 不需要拦截的页面，直接路由
            callback.onContinue(postcard);
        }
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
