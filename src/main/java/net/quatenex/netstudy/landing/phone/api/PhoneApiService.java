/*
 * Declares the Retrofit endpoints the phone module calls for home, course centre, exam, learning,
 * sharing and short-URL data. Each method returns an RxJava Observable that performs its request
 * when subscribed. Paths without a leading slash resolve against the configured base URL, while
 * paths starting with "/" keep only its host and resolve from the root, so changing the base URL's
 * path affects the two groups differently. Query maps add each entry as a query parameter, and
 * reportHelpShareId is the only call that sends a request body, serialized by the configured
 * converter.
 */
package net.quatenex.netstudy.landing.phone.api;

import io.reactivex.Observable;

import java.util.Map;

import net.quatenex.netstudy.landing.base.business.bean.NewRegionResponse;
import net.quatenex.netstudy.landing.base.dialog.MineResponse;
import net.quatenex.netstudy.landing.base.net.BaseResponse;
import net.quatenex.netstudy.landing.base.net.response.IntResponse;
import net.quatenex.netstudy.landing.base.net.response.StringResponse;
import net.quatenex.netstudy.landing.phone.fragment.exam.reponse.ExamRespone;
import net.quatenex.netstudy.landing.phone.fragment.home.response.BannerResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.CourseCenterResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.HelpShareResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.KingkongResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.MiddleAdvertResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.NoticeResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.OngoingCourseResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.OpenCourseResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.OperateAdRespone;
import net.quatenex.netstudy.landing.phone.fragment.home.response.SearchResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.SubjectResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.SystemCourseResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.VideoCourseResponse;
import net.quatenex.netstudy.landing.phone.fragment.learn.bean.CourseFissionResponse;
import net.quatenex.netstudy.landing.phone.fragment.learn.bean.LearnCourseResponse;
import net.quatenex.netstudy.landing.phone.fragment.learn.bean.TodayLiveResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface PhoneApiService {

    @GET("landingKtBase/app/index/subjectList")
    Observable<SubjectResponse> videoSubject(@QueryMap Map<String, Object> params);

    @GET("landingKtBase/app/index/videoCourseList")
    Observable<VideoCourseResponse> videoCourse(@QueryMap Map<String, Object> params);

    @GET("landingKtBase/app/index/systemCourse")
    Observable<SystemCourseResponse> systemCourse(@QueryMap Map<String, Object> params);

    /**
     * This takes no parameters and resolves relative to the base URL, unlike the slash-prefixed
     * paths below.
     */
    @GET("landingKtBase/region/list2")
    Observable<NewRegionResponse> getTowRegion();

    @GET("app/course/center/courseCenter")
    Observable<CourseCenterResponse> courseCenter(@QueryMap Map<String, Object> params);

    @GET("app/course/center/subjectList")
    Observable<SubjectResponse> subjectList(@QueryMap Map<String, Object> params);

    @GET("app/course/center/systemUrgent")
    Observable<NoticeResponse> reportNotice();

    @GET("/landingKtBase/kingKong/area")
    Observable<KingkongResponse> getKingArea();

    /**
     * AdvUtil calls this with bannerType 0, which is sent as the query bannerType=0.
     */
    @GET("app/course/center/advise")
    Observable<OperateAdRespone> getOperateAd(@Query("bannerType") int bannerType);

    /**
     * These three exam lists share the ExamRespone type but hit different root-relative paths.
     */
    @GET("/landingKtHomework/test-paper/app/list")
    Observable<ExamRespone> getExamList(@QueryMap Map<String, Object> params);

    @GET("/landingKtHomework/secrettest/list/not-expired")
    Observable<ExamRespone> getHomeExamList(@QueryMap Map<String, Object> params);

    @GET("/landingKtHomework/secrettest/list/app/mySecretTest")
    Observable<ExamRespone> getMyExamList(@QueryMap Map<String, Object> params);

    @GET("/app/course/student/myCourseList")
    Observable<LearnCourseResponse> getLearnCourseList(@QueryMap Map<String, Object> params);

    @GET("/landingKtBase/app/index/middleAdvert")
    Observable<MiddleAdvertResponse> getMiddleAdvert();

    @GET("/app/course/student/todayLive")
    Observable<TodayLiveResponse> getTodayLiveList();

    @GET("landingKtBase/app/index/ongoing/course")
    Observable<OngoingCourseResponse> reportOngoingCourse();


    @GET("app/my/index/appIndex")
    Observable<MineResponse> getAppIndex();

    @GET("landingKtBase/app/index/freeCourse")
    Observable<OpenCourseResponse> openCourse(@QueryMap Map<String, Object> params);

    /**
     * The type is sent as a query parameter and picks which banner set the server returns.
     */
    @GET("app/course/center/banner")
    Observable<BannerResponse> getBanner(@Query("type") int type);

    @GET("app/course/center/courseSearch")
    Observable<SearchResponse> search(@QueryMap Map<String, Object> params);

    /**
     * The course id goes in the query string, and the reply is parsed only as a BaseResponse.
     */
    @GET("app/order/pay/reportCourse")
    Observable<BaseResponse> reportCourse(@Query("courseId") int courseId);

    /**
     * This is the only POST here. The map is serialized as the request body by the Retrofit
     * converter rather than added to the URL.
     */
    @POST("landingKtBase/share/course/shareReport")
    Observable<IntResponse> reportHelpShareId(@Body Map<String, Object> params);

    @GET("landingKtBase/share/course/schedule")
    Observable<HelpShareResponse> reportHelpShare(@Query("courseId") int courseId);

    @GET("landingKtBase/share/course/course-fission-state")
    Observable<CourseFissionResponse> getCourseFission(@Query("courseId") int courseId);

    /**
     * Retrofit URL-encodes shortUrl as a query value, so the caller passes it unencoded.
     */
    @GET("landingKtShortUrl/short-url/decode")
    Observable<StringResponse> reportFullUrl(@Query("shortUrl") String shortUrl);
}
