/*
 * Generic Retrofit endpoints whose full or relative path is passed on each call through @Url; the
 * declared result type, String or JSONObject, decides which converter parses the body.
 */
package net.quatenex.netstudy.tool.net.retrofit;

import io.reactivex.Observable;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface CommonApiService {

    @GET
    Observable<String> getString(@Url String url, @QueryMap Map<String, Object> args);

    /**
     * Form-encoded POST: the map entries become body fields rather than query parameters.
     */
    @FormUrlEncoded
    @POST
    Observable<String> postString(@Url String url, @FieldMap Map<String, Object> param);

    @GET
    Observable<JSONObject> getJson(@Url String url, @QueryMap Map<String, Object> args);

    @FormUrlEncoded
    @POST
    Observable<JSONObject> postJson(@Url String url, @FieldMap Map<String, Object> param);

}
