package net.quatenex.netstudy.landing.base.net.interceptor;

import java.io.IOException;

import net.quatenex.netstudy.landing.base.db.greendao.cake.CakeUtil;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Stores the cakes a reply sends in its "Cake" headers ("name=value;domain=…;expires=<ms>").
 */
public class CakeInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        CakeUtil.saveHttpCakes(response.headers("Cake"));
        return response;
    }
}
