package net.quatenex.netstudy.landing.base.net.interceptor;

import java.io.IOException;

import net.quatenex.netstudy.landing.base.business.autoLogin.LoginDataUtil;
import net.quatenex.netstudy.tool.uitls.ContextUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the app headers (as WebHttpHeader does for pages): User-Agent, senderType, the stored token
 * as Authorization unless the request sets its own, and the app cake when there is one.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder()
                .header("User-Agent", "Android " + ContextUtil.getContext().getAppIdentification())
                .header("senderType", "app");
        String token = LoginDataUtil.getToken();
        if (request.header("Authorization") == null && !ValidateUtil.isBlank(token)) {
            builder.header("Authorization", token);
        }
        String cake = ContextUtil.getContext().getAppCake();
        if (!ValidateUtil.isBlank(cake)) {
            builder.header("Cake", cake);
        }
        return chain.proceed(builder.build());
    }
}
