/*
 * Configures the shared Retrofit setup behind every BaseApiService call and hands out service
 * proxies bound to the current domain. The static block runs initRetrofit once when the class
 * loads. initRetrofit can be called again to install a fresh configuration, for example after the
 * proxy store changes.
 */
package net.quatenex.netstudy.landing.base.net;

import net.quatenex.netstudy.landing.base.net.interceptor.CakeInterceptor;
import net.quatenex.netstudy.landing.base.net.interceptor.HeaderInterceptor;
import net.quatenex.netstudy.landing.base.net.interceptor.RedirectInterceptor;
import net.quatenex.netstudy.landing.base.net.interceptor.TokenInterceptor;
import net.quatenex.netstudy.landing.base.net.interceptor.VersionInterceptor;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.tool.net.HttpUtil;
import net.quatenex.netstudy.tool.net.retrofit.HttpRetrofit;

import net.quatenex.netstudy.tool.uitls.ValidateUtil;

import okhttp3.OkHttpClient;

import retrofit2.Converter;

public abstract class BaseHttpUtil extends HttpUtil {
    static {
        initRetrofit();
    }

    public static void initRetrofit() {
        HttpUtil.init(new HttpRetrofit() {
            protected OkHttpClient.Builder getOkHttpClientBuilder(int timeOutTime) {
                // Passes a fixed 30 to the parent builder, whatever timeOutTime is requested.
                OkHttpClient.Builder builder = super.getOkHttpClientBuilder(30);
                // With automatic redirects off, redirect responses come back through the
                // interceptors below instead of being followed by OkHttp.
                builder.followRedirects(false);
                builder.followSslRedirects(false);

                // Application interceptors run in the order they are added, so each later one sees
                // the request as changed by the ones before it.
                builder.addInterceptor(new HeaderInterceptor());
                builder.addInterceptor(new CakeInterceptor());
                builder.addInterceptor(new TokenInterceptor());
                builder.addInterceptor(new RedirectInterceptor(this));
                builder.addInterceptor(new VersionInterceptor());

                // The proxy list is read when this builder is made, so proxies stored later apply
                // only to clients built after another initRetrofit.
                if(!ValidateUtil.isEmpty(BaseProxySelector.ProxyStore.get())) {
                    builder.proxySelector(new BaseProxySelector());
                }

                return builder;
            }

            @Override
            protected Converter.Factory getConverterFactory() {
                return BaseConverterFactory.create();
            }
        });
    }

    public static BaseApiService getBaseApiService() {
        return getApiService(BaseApiService.class, DomainUtil.getDomain());
    }

    public static <T> T getCustomApiService(Class<T> service) {
        return getApiService(service, DomainUtil.getDomain());
    }
}
