/*
 * Attaches stored cookies to each request and reacts to token expiry signalled in the JSON body of
 * HTTP 200 responses. A body code of 9001, 9002 or 401 makes a logged-in user's token be refreshed
 * by a synchronous autoLogin call, and the request is then sent again with the new Authorization
 * header. A logged-out user is sent to the login page instead. Any other code clears the shared
 * refresh flag and stores a token header if one is present, and an HTTP 401 status also ends the
 * session.
 */
package net.quatenex.netstudy.landing.base.net.interceptor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.List;

import net.quatenex.netstudy.landing.base.business.autoLogin.LoginDataUtil;
import net.quatenex.netstudy.landing.base.constant.Constant;
import net.quatenex.netstudy.landing.base.data.LoginBack;
import net.quatenex.netstudy.landing.base.net.BaseHttpUtil;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.landing.base.utils.LoginUtil;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.net.util.CookieUtil;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.tool.uitls.ContextUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class TokenInterceptor implements Interceptor {
    private final String TAG = "TokenInterceptor";
    /**
     * Token list from the last successful refresh, handed back to callers that arrive while the
     * refresh flag is still set.
     */
    private List<String> mToken;

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        String host = request.url().url().getHost();
        String domain = UrlUtil.getJustDomain(host);

        String httpCookies = CookieUtil.getAllCookies(domain, ContextUtil.getApplication());
        Request newRequest;
        if (!ValidateUtil.isBlank(httpCookies)) {
            newRequest = builder
                    .header("Cookie", httpCookies)
                    .build();
        } else {
            newRequest = request;
        }

        Response response = chain.proceed(newRequest);

        if (response.code() == 200) {
            ResponseBody responseBody = response.body();
            String result = responseBody.string();
            try {
                // If the body is not a JSON object or lacks a numeric code field, the parse
                // throws. The catch below logs it, and the response is still rebuilt from the
                // saved text.
                JsonParser parser = new JsonParser();
                JsonObject resultObject = parser.parse(result).getAsJsonObject();
                int code = resultObject.get("code").getAsInt();

                if (isTokenExpired(code)) {
                    if(LoginUtil.isLogin()){
                        //自动登录替换token
                        List<String> newToken = getNewToken();
                        if (!newToken.isEmpty()) {
                            // The builder already holds any Cookie header added above, so the
                            // retry keeps those cookies and adds the token that getNewToken just
                            // saved.
                            Request newRequest1 = builder
                                    .header("Authorization", LoginDataUtil.getToken())
                                    .build();

                            // The retried response is returned directly, skipping the body check,
                            // the rebuild and the 401 check below.
                            Response response1 = chain.proceed(newRequest1);

                            return response1;
                        }
                    }else {
                        //退出登录
                        exitLogin(BaseHttpUtil.getHttpRetrofit().getOkHttpClient());
                    }
                } else {
                    // Clearing the flag lets the next expiry trigger a real refresh instead of
                    // reusing mToken.
                    Constant.GlobalIsTokenNeedRefresh = false;
                    //保存新token
                    List<String> tokens = response.headers("token");
                    if (!tokens.isEmpty()) {
                        LoginDataUtil.saveToken(tokens.get(0));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.debug(TAG, e.getMessage());
            }

            // 响应体已被读取，重新构建响应
            response = new Response.Builder()
                    .code(response.code())
                    .headers(response.headers())
                    .body(ResponseBody.create(null, result))
                    .request(response.request())
                    .message(response.message())
                    .protocol(response.protocol())
                    .build();
        }

        if (response.code() == 401) {
            //退出登录
            exitLogin(BaseHttpUtil.getHttpRetrofit().getOkHttpClient());
        }

        return response;
    }

    /**
     * Only these three body codes count as expiry; each checked code is logged.
     */
    private boolean isTokenExpired(int code) {
        LogUtil.debug(">>>", "response code==" + code);
        return code == 9001 || code == 9002 || code == 401;
    }

    /**
     * 同步请求方式，获取最新的Token
     */
    private List<String> getNewToken() throws IOException {
        // Locking on the class makes refreshes run one thread at a time. The first caller
        // refreshes and sets the flag, and callers that were waiting then see the flag and reuse
        // mToken rather than calling autoLogin again.
        synchronized (TokenInterceptor.class) {
            if (Constant.GlobalIsTokenNeedRefresh) {
                //已经刷新了token，则直接return
                return mToken;
            }

            OkHttpClient okHttpClient = BaseHttpUtil.getHttpRetrofit().getOkHttpClient();

            try {
                // The form sends the stored encrypt key, added as already encoded, to the
                // autoLogin endpoint on the current domain.
                FormBody requestBody = new FormBody.Builder()
                        .addEncoded("encryptKey", LoginDataUtil.getEncryptKey())
                        .build();

                Request refreshRequest = new Request.Builder()
                        .addHeader("contentType", "application/x-www-form-urlencoded")
                        .header("Authorization", "")
                        .url(DomainUtil.getDomain() + "/app/login/normal/autoLogin")
                        .post(requestBody)
                        .build();
                Response refreshResponse = okHttpClient.newCall(refreshRequest).execute();
                // Only the status and headers are read below, so the body is released at once.
                refreshResponse.close();

                if (refreshResponse.code() == 200) {
                    //如果请求成功，更新token
                    List<String> tokens = refreshResponse.headers("token");

                    //如果token不为空，则保存
                    if (!tokens.isEmpty()) {
                        Constant.GlobalIsTokenNeedRefresh = true;
                        mToken = tokens;
                        LoginDataUtil.saveToken(tokens.get(0));
                        LogUtil.debug(TAG, "token刷新结果：" + tokens.size());

                        return tokens;
                    } else {
                        //token为空，则退出登录
                        exitLogin(okHttpClient);
                        // An empty list is returned after logging out, so the caller skips the
                        // retry.
                        return tokens;
                    }
                } else {
                    exitLogin(okHttpClient);
                }
            } catch (Exception e) {
                e.printStackTrace();
                exitLogin(okHttpClient);
            }

            // Reached after a non-200 status or an exception, and both paths have already logged
            // the user out.
            return null;
        }
    }

    /**
     * Clears the refresh flag, cancels every queued and running call on the client's dispatcher,
     * and then opens the login page with the refresh-web back type.
     */
    private void exitLogin(OkHttpClient okHttpClient) {
        Constant.GlobalIsTokenNeedRefresh = false;
        okHttpClient.dispatcher().cancelAll();
        RoutePageUtil.navLogin(LoginBack.BACK_REFRESH_WEB.getBackType());
    }
}
