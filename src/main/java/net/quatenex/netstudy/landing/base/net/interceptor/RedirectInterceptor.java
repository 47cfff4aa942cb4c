/*
 * Handles 302 and 304 responses itself instead of returning them to the caller. It reads the
 * Location header and closes the first response. A target outside the site's own domains is
 * refused with a ServerException carrying code 404. Any other target is fetched with a fresh GET
 * through the shared HttpRetrofit client, and that result replaces the original response.
 */
package net.quatenex.netstudy.landing.base.net.interceptor;

import java.io.IOException;

import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.tool.net.retrofit.HttpRetrofit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RedirectInterceptor implements Interceptor {
    private HttpRetrofit httpRetrofit;

    public RedirectInterceptor(HttpRetrofit httpRetrofit) {
        this.httpRetrofit = httpRetrofit;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        if (response.code() == 302 || response.code() == 304) {
            String url = response.header("Location");
            response.close();

            if(!DomainUtil.isLandingUrl(url)){
                //重定向地址不属于本站域名，直接拦截
                HttpExceptionHandle.ServerException exception = new HttpExceptionHandle.ServerException();
                exception.code = 404;
                exception.message = url + "拦截！";
                throw exception;
            }

            // The follow-up request carries only the Location URL; the original method, headers
            // and body are not copied.
            Request request1 = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            Response response1 = httpRetrofit.getOkHttpClient().newCall(request1).execute();

            return response1;
        }

        return response;
    }
}
