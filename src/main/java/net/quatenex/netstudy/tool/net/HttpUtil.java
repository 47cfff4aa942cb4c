/*
 * Supplies the shared HttpRetrofit and the base address used to create Retrofit service
 * interfaces. getCommonApiService takes the domain from stored user data or from the context, then
 * hands it with the interface class to HttpRetrofit, which caches services by class and address.
 */
package net.quatenex.netstudy.tool.net;

import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.net.retrofit.CommonApiService;
import net.quatenex.netstudy.tool.net.retrofit.HttpRetrofit;
import net.quatenex.netstudy.tool.uitls.ContextUtil;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

public class HttpUtil {
    private static HttpRetrofit httpRetrofit;
    private static HttpRetrofit localHttpRetrofit;

    /**
     * <pre>
     * 非必要不要调用，若有特殊需求，需要在src初始化httpRetrofit时，创建自己的HttpRetrofit实例，然后调用此方法重置
     *     使用方式：
     *       1.继承HttpRetrofit
     *       2.重写getConverterFactory方法
     *       3.src初始化时调用此方法，传入自定义HttpRetrofit实例
     * </pre>
     *
     * @param localHttpRetrofit 自定义HttpRetrofit实例
     */
    protected static void init(HttpRetrofit localHttpRetrofit) {
        LogUtil.info("HttpUtil.init初始化成功");
        // Both fields get the instance, so getHttpRetrofit returns it from its first branch and
        // never builds a default one.
        HttpUtil.localHttpRetrofit = localHttpRetrofit;
        httpRetrofit = localHttpRetrofit;
    }

    public static CommonApiService getCommonApiService() {
        String domain = getDomain();
        return getApiService(CommonApiService.class, domain);
    }

    public static <T> T getApiService(Class<T> service, String baseUrl) {
        return getHttpRetrofit().getApiService(service, baseUrl);
    }

    public static HttpRetrofit getHttpRetrofit() {
        // httpRetrofit is set only by init; until then a default HttpRetrofit is created once and
        // reused on later calls.
        HttpRetrofit retrofit = httpRetrofit;
        if (retrofit == null) {
            if (localHttpRetrofit == null) {
                localHttpRetrofit = new HttpRetrofit();
            }
            retrofit = localHttpRetrofit;
        }
        return retrofit;
    }

    public static String getDomain() {
        // A non-blank address saved under this user-data key overrides the context's domain; the
        // result is trimmed, so surrounding spaces never reach the base URL.
        String domain = UserDataUtil.getData("user_data_mobile_url");
        if (ValidateUtil.isBlank(domain)) {
            domain = ContextUtil.getContext().getDomain();
        }
        return domain.trim();
    }

}
