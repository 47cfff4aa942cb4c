/*
 * Adds stored cookies to each outgoing OkHttp request and stores cookies that come back. Before
 * proceeding it looks up the cookies for the request host's domain and sets them as the Cookie
 * header. After the response arrives, any token headers are handed to CookieUtil for storage.
 */
package net.quatenex.netstudy.landing.base.net.interceptor;

import java.io.IOException;

import net.quatenex.netstudy.tool.net.util.CookieUtil;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.tool.uitls.ContextUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CookieInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder newRequestBuilder = request.newBuilder();

        String host = request.url().url().getHost();
        String domain = UrlUtil.getJustDomain(host);

        String httpCookies = CookieUtil.getAllCookies(domain, ContextUtil.getApplication());
        Request newRequest;
        // When no cookies are stored, the original request passes through unchanged, so no empty
        // Cookie header is sent.
        if (!ValidateUtil.isBlank(httpCookies)) {
            newRequest = newRequestBuilder
                    .header("Cookie", httpCookies)
                    .build();
        } else {
            newRequest = request;
        }

        Response response = chain.proceed(newRequest);

        // 保存cookie
        if (!response.headers("token").isEmpty()) {
            CookieUtil.saveHttpCookies(response.headers("token"));
        }

        return response;
    }
}
