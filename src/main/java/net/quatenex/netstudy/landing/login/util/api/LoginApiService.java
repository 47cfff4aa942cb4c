/*
 * Retrofit declaration of the login module's HTTP endpoints, grouped by the section headings, each
 * returning an RxJava Observable of a response bean. A @Body map is serialized by the configured
 * converter, @FormUrlEncoded with @FieldMap sends each entry as a form field, and @Query values go
 * into the URL. Paths starting with "/" resolve from the host root, while the others are resolved
 * relative to the base URL's path. Instances come from LoginApiUtil.getService. For orderList,
 * Retrofit omits a @Query parameter whose Integer value is null.
 */
package net.quatenex.netstudy.landing.login.util.api;

import io.reactivex.Observable;

import java.util.Map;

import net.quatenex.netstudy.landing.base.business.bean.NewRegionResponse;
import net.quatenex.netstudy.landing.base.business.bean.RegionResponse;
import net.quatenex.netstudy.landing.base.net.BaseResponse;
import net.quatenex.netstudy.landing.base.net.response.StringResponse;
import net.quatenex.netstudy.landing.login.help.bean.HelpResponse;
import net.quatenex.netstudy.landing.login.help.bean.HelpTabResponse;
import net.quatenex.netstudy.landing.login.help.bean.HelpTipResponse;
import net.quatenex.netstudy.landing.login.personal.bean.ClassJsonResponse;
import net.quatenex.netstudy.landing.login.personal.bean.PersonalRespoens;
import net.quatenex.netstudy.landing.login.setting.SettingResponse;
import net.quatenex.netstudy.landing.login.util.response.AboutResponse;
import net.quatenex.netstudy.landing.login.util.response.AddressResponse;
import net.quatenex.netstudy.landing.login.util.response.CancelAccountResponse;
import net.quatenex.netstudy.landing.login.util.response.CouponResponse;
import net.quatenex.netstudy.landing.login.util.response.LoginResponse;
import net.quatenex.netstudy.landing.login.util.response.OrderResponse;
import net.quatenex.netstudy.landing.login.util.response.ResetResponse;
import net.quatenex.netstudy.landing.login.util.response.ThirdLoginResponse;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Sections cover login, third-party binding, personal info, settings, help, addresses, coupons,
 * orders and logout.
 */
public interface LoginApiService {

    //========================================登录=======================================
    @POST("app/login/phone/smsLogin")
    Observable<LoginResponse> phoneLogin(@Body Map<String,Object> param);

    /**
     * Same request and response types as phoneLogin, but the leading slash sends it to the host
     * root rather than under the base path.
     */
    @POST("/landingKtAuthenticate/smsLogin")
    Observable<LoginResponse> phoneLogin2(@Body Map<String,Object> param);

    /**
     * The only login call that returns ThirdLoginResponse instead of LoginResponse.
     */
    @POST("/landingKtAuthenticate/wechat/app/android/login")
    Observable<ThirdLoginResponse> wechatLogin(@Body Map<String,Object> param);


    @POST("/landingKtAuthenticate/pwdLogin")
    Observable<LoginResponse> pwdLogin(@Body Map<String,Object> param);

    /**
     * Form-encoded: each map entry becomes a field, and Retrofit rejects a null key or value with
     * an exception.
     */
    @FormUrlEncoded
    @POST("app/login/resetPwd")
    Observable<ResetResponse> resetPwd(@FieldMap Map<String,Object> param);

    @FormUrlEncoded
    @POST("app/login/validateInfo")
    Observable<LoginResponse> validateInfo(@FieldMap Map<String,Object> param);

    /**
     * Takes no parameters; the StringResponse carries whatever the server returns.
     */
    @GET("app/login/normal/toLogin")
    Observable<StringResponse> toLogin();

    //=============================第三方登陆相关======================================

    @POST("app/common/bind")
    Observable<BaseResponse> bind(@Body Map<String,Object> param);


    /**
     * Form-encoded like sendVerifyCode, so map values are sent as their string form rather than
     * typed JSON.
     */
    @FormUrlEncoded
    @POST("app/common/sms/updatePhone/getVerifyCode")
    Observable<StringResponse> getVerifyCode(@FieldMap Map<String,Object> param);//发送验证码

    /**
     * JSON body, unlike the neighbouring form-encoded SMS calls.
     */
    @POST("app/my/setup/saveBindPhone")
    Observable<StringResponse> saveBindPhone(@Body Map<String,Object> param);

    @FormUrlEncoded
    @POST("app/common/sms/sendVerifyCode")
    Observable<StringResponse> sendVerifyCode(@FieldMap Map<String,Object> params);

    /**
     * Resolved from the host root because of the leading slash.
     */
    @POST("/landingKtAuthenticate/invitation-code/bind")
    Observable<BaseResponse> bindInviteCode(@Body Map<String,Object> params);

    /**
     * Host-root path, whereas bind uses "app/common/bind" relative to the base URL.
     */
    @POST("/landingKtAuthenticate/bind")
    Observable<BaseResponse> changeThirdBind(@Body Map<String,Object> param);
    //======================================个人信息相关=======================================

    @GET("app/my/index/getClassJson")
    Observable<ClassJsonResponse> getClassJson();

    /**
     * A GET with no parameters despite the update in its path.
     */
    @GET("app/my/index/updateUserInfo")
    Observable<PersonalRespoens> getUpdateUserInfo();

    //=============================个人设置相关======================================

    @GET("app/my/setup/setting")
    Observable<SettingResponse> setting();

    /**
     * These personal-info calls take String-valued maps, so callers must convert numbers to text
     * before passing them.
     */
    @POST("app/my/index/savePhoto")
    Observable<BaseResponse> savePhoto(@Body Map<String, String> param);

    @POST("app/my/index/saveGrade")
    Observable<StringResponse> saveGrade(@Body Map<String, String> param);

    @POST("app/my/index/saveSex")
    Observable<StringResponse> saveSex(@Body Map<String, String> param);

    @POST("app/my/index/saveRegion")
    Observable<StringResponse> saveRegion(@Body Map<String, String> param);

    @POST("app/my/index/saveSchool")
    Observable<StringResponse> saveSchool(@Body Map<String, String> param);

    /**
     * Returns AboutResponse with no request parameters.
     */
    @GET("app/my/setup/about")
    Observable<AboutResponse> about();

    @POST("app/my/setup/updatePwd")
    Observable<StringResponse> updatePwd(@Body Map<String, String> param);

    /**
     * The element value is appended as a query parameter; Retrofit leaves it out when the value is
     * null.
     */
    @GET("landingKtBase/agencyfield/element")
    Observable<CancelAccountResponse> getService(
            @Query("element") String element
    );

    /**
     * JSON body of String values, like the other save methods.
     */
    @POST("app/my/index/saveRealName")
    Observable<StringResponse> saveRealName(@Body Map<String, String> param);

    //=============================帮助与反馈相关======================================

    @GET("/app/my/help/getHelpThemes")
    Observable<HelpResponse> getHelpList(@Query("catalogId") String catalogId);

    /**
     * No catalog argument, unlike getHelpList, which filters by catalogId.
     */
    @GET("/app/my/help/getTopCatalogList")
    Observable<HelpTabResponse> getHelpTabList();

    @GET("/app/my/help/getHelpTopTips")
    Observable<HelpTipResponse> getHelpTips();

    //========================================地址相关=======================================

    @GET("app/my/userAddress/getRegion")
    Observable<RegionResponse> getRegion();

    /**
     * Served under a different path prefix than getRegion and returns NewRegionResponse.
     */
    @GET("landingKtBase/region/list2")
    Observable<NewRegionResponse> getTowRegion();

    @POST("app/my/userAddress/addAddress")
    Observable<StringResponse> addAddress(@Body Map<String, Object> param);

    @GET("app/my/userAddress/addressList")
    Observable<AddressResponse> addressList();

    @POST("app/my/userAddress/updateAddress")
    Observable<BaseResponse> updateAddress(@Body Map<String, Object> param);


    /**
     * The int id is sent as a query parameter on a GET request.
     */
    @GET("app/my/userAddress/delAddress")
    Observable<BaseResponse> delAddress(@Query("id") int id);

    //=========================================优惠卷===================================
    @POST("app/my/coupon/couponList")
    Observable<CouponResponse> couponList(@Body Map<String, Object> param);


    //==========================================订单====================================

    @GET("app/order/myOrder")
    Observable<OrderResponse> orderList(@Query("currentPage") Integer currentPage,
                                        @Query("type")Integer type);

    /**
     * The order id is a String query parameter here, while delAddress takes an int id.
     */
    @GET("app/order/cancelOrder")
    Observable<BaseResponse> cancelOrder(@Query("orderId") String orderId);



    //=============================注销相关======================================

    @GET("/landingKtAuthenticate/logout")
    Observable<BaseResponse> logout(@Query("deviceId") String deviceId);
}
