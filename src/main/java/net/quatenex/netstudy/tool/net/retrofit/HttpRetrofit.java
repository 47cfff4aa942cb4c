/*
 * Builds and caches Retrofit instances and service proxies. One OkHttpClient with 30-second
 * connect and read timeouts is created on first use and shared by one Retrofit per base URL, and
 * each service interface keeps a single proxy tied to the last base URL it was requested with.
 * Subclasses can change client settings in getOkHttpClientBuilder and put their own converter
 * ahead of the built-in ones through getConverterFactory.
 */
package net.quatenex.netstudy.tool.net.retrofit;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.quatenex.netstudy.tool.uitls.ContextUtil;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * <pre>
 * Description: HttpRetrofit获取类
 *      构建其他参数时，需要重写此类，以获得其他类型的服务
 *      如：需要添加RxJava的转换器时，可以重写getConverterFactory方法，在方法内部设置RxJava转换器
 * </pre>
 */

public class HttpRetrofit {
    private OkHttpClient okHttpClient;
    /**
     * Keyed by base URL; entries are never removed, so each distinct address keeps its Retrofit
     * for the life of this object.
     */
    private Map<String, Retrofit> retrofitMap = new HashMap<>();
    /**
     * Kept in step with serviceUrlMap: one proxy per interface, paired with the base URL it was
     * created for.
     */
    private Map<Class, Object> serviceMap = new HashMap<>();
    private Map<Class, String> serviceUrlMap = new HashMap<>();

    /**
     * 构建OkHttpClient配置参数
     * 可重写此方法改变参数
     */
    protected OkHttpClient.Builder getOkHttpClientBuilder(int timeOut) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置连接超时
        builder.connectTimeout(timeOut, TimeUnit.SECONDS);
        //设置读取超时
        builder.readTimeout(timeOut, TimeUnit.SECONDS);
        //Retry
        builder.retryOnConnectionFailure(true);

        //设置日志拦截器
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        //发布版去除日志
        httpLoggingInterceptor.setLevel(ContextUtil.isDebug() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(httpLoggingInterceptor);

        return builder;
    }

    public <T> T getApiService(Class<T> service, String baseUrl) {
        // The lock covers the lazy client, all three maps and proxy creation, so concurrent
        // callers on one instance cannot interleave updates to them.
        synchronized (this) {
            Object cacheService = serviceMap.get(service);
            // A cached proxy built for another address is dropped: asking for A with url1 and then
            // url2 builds a new proxy for url2, and asking again with url1 rebuilds it from the
            // cached url1 Retrofit.
            if (cacheService != null && !baseUrl.equals(serviceUrlMap.get(service))) {
                cacheService = null;
            }
            if (okHttpClient == null) {
                int timeout = 30;
                OkHttpClient.Builder okHttpClientBuilder = getOkHttpClientBuilder(timeout);
                okHttpClient = okHttpClientBuilder.build();
            }

            Retrofit retrofit = retrofitMap.get(baseUrl);
            if (retrofit == null) {
                Retrofit.Builder builder = new Retrofit.Builder().client(okHttpClient).baseUrl(baseUrl);

                Converter.Factory userConverterFactory = getConverterFactory();
                if (userConverterFactory != null) {
                    builder.addConverterFactory(userConverterFactory);
                }
                // Retrofit tries converter factories in the order added, so the subclass factory
                // gets first choice, then the JSON and String factories, with Gson last.
                builder.addConverterFactory(JsonConverterFactory.create());
                builder.addConverterFactory(StringConverterFactory.create());
                //设置数据解析器
                builder.addConverterFactory(GsonConverterFactory.create());

                //rxJava
                builder.addCallAdapterFactory(new HttpCallAdapterFactory(RxJava2CallAdapterFactory.create()));

                retrofit = builder.build();
                retrofitMap.put(baseUrl, retrofit);
                cacheService = retrofit.create(service);
                serviceMap.put(service, cacheService);
                serviceUrlMap.put(service, baseUrl);
            }

            // Reached when the Retrofit for this URL already existed but no proxy for this
            // interface and URL did.
            if (cacheService == null) {
                cacheService = retrofit.create(service);
                serviceMap.put(service, cacheService);
                serviceUrlMap.put(service, baseUrl);
            }

            return (T) cacheService;
        }
    }

    /**
     * 获取okhttpclient对象
     */
    public OkHttpClient getOkHttpClient() {
        // Null until the first getApiService call builds the client.
        return okHttpClient;
    }

    /**
     * 获取 添加用户自定义解析器
     * 可重写此方法 自定义添加 RxJavaConverterFactory 等
     *
     * @return 返回 RxJavaConverterFactory  的实例对象
     */
    protected Converter.Factory getConverterFactory() {
        return null;
    }
}
