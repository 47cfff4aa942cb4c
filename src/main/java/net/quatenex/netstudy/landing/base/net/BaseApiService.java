/*
 * Retrofit declaration of the app's HTTP endpoints, each returning an RxJava Observable that makes
 * the call when subscribed. Methods taking an @Url argument call whatever address the caller
 * passes in. The others use paths resolved against the domain base URL chosen in BaseHttpUtil.
 * Typed results come from the converter factory installed there, while ResponseBody results are
 * handed back unparsed.
 */
package net.quatenex.netstudy.landing.base.net;

import io.reactivex.Observable;

import java.util.Map;

import net.quatenex.netstudy.landing.base.bean.QiniuTokenResponse;
import net.quatenex.netstudy.landing.base.business.autoLogin.AutoLoginResponse;
import net.quatenex.netstudy.landing.base.business.config.ConfigResponse;
import net.quatenex.netstudy.landing.base.business.grade.GradeSelectBean;
import net.quatenex.netstudy.landing.base.business.update.UpdateVersionResponse;
import net.quatenex.netstudy.landing.base.net.response.JsonResponse;
import net.quatenex.netstudy.landing.base.net.response.StringResponse;
import net.quatenex.netstudy.landing.base.video.GoogleJsonResponse;
import net.quatenex.netstudy.landing.base.wxb.PelbezoResponse;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface BaseApiService {
    /**
     * Generic form post: each map entry becomes one url-encoded field of the request body.
     */
    @FormUrlEncoded
    @POST()
    Observable<ResponseBody> requestByForm(@Url String url, @FieldMap Map<String, String> map);

    @POST()
    Observable<ResponseBody> requestByJSON(@Url String url, @Body RequestBody params);

    @GET()
    Observable<ResponseBody> requestByGet(@Url String url);

    @GET("app/common/updateVersion")
    Observable<UpdateVersionResponse> updateVersion();

    @GET
    @Streaming
    Observable<ResponseBody> download(@Url String url);

    @GET()
    Observable<GoogleJsonResponse> getJson(@Url String url);

    /**
     * Overload of getJson that appends the map as query parameters and returns a different result
     * type from the one-argument version.
     */
    @GET()
    Observable<JsonResponse> getJson(@Url String url, @QueryMap Map<String, Object> params);

    @GET()
    Observable<GradeSelectBean> gradeSelect(@Url String url);

    @GET()
    Observable<StringResponse> getString(@Url String url, @QueryMap Map<String, Object> params);

    @GET()
    Observable<ConfigResponse> config(@Url String url);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * part of the base URL. Paths without it, such as the version check, are appended to the base
     * URL.
     */
    @FormUrlEncoded
    @POST("/landingKtAuthenticate/autoLogin")
    Observable<AutoLoginResponse> autoLogin(@FieldMap Map<String, Object> params);

    @POST("app/common/upload/qiniuToken")
    Observable<QiniuTokenResponse> getQiniuTokenForList(@Body Map<String, Object> params);

    @POST("/app/course/student/reviewWatchRecord")
    Observable<GoogleJsonResponse> recordReplay(@Body Map<String, Object> params);

    @POST()
    Observable<PelbezoResponse> enterCourse(@Url String url, @Body Map<String, Object> params);

    @POST("/app/course/student/watchPlayback")
    Observable<GoogleJsonResponse> enterReplay(@Body Map<String, Object> params);

    @GET("/app/course/center/watchPlay")
    Observable<GoogleJsonResponse> videoReplay(@QueryMap Map<String, Object> params);

}
