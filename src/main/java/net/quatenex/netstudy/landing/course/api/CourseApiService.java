/*
 * Retrofit interface for the course endpoints: live-course details and earlier sessions, sign-in
 * marks, course materials, playback details, homework state, the course list, the schedule, course
 * reporting and comments. Each method returns an RxJava Observable of its response type, and the
 * annotations give the HTTP method, path and query parameters. CourseApiUtil supplies the
 * implementation through BaseHttpUtil.
 */
package net.quatenex.netstudy.landing.course.api;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.landing.base.net.BaseResponse;
import net.quatenex.netstudy.landing.course.response.CourseTimesDetailResponse;
import net.quatenex.netstudy.landing.course.response.CourseTimesPreResponse;
import net.quatenex.netstudy.landing.course.response.GetCommentResponse;
import net.quatenex.netstudy.landing.course.response.InitCommentResponse;
import net.quatenex.netstudy.landing.course.response.LearnDetailResponse;
import net.quatenex.netstudy.landing.course.response.MaterialResponse;
import net.quatenex.netstudy.landing.course.response.MyCoursesResponse;
import net.quatenex.netstudy.landing.course.response.SaveCommentResponse;
import net.quatenex.netstudy.landing.course.response.SignResponse;
import net.quatenex.netstudy.landing.course.response.ValidCommentResponse;
import net.quatenex.netstudy.landing.course.timetable.TimeTableResponse;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface CourseApiService {
    /**
     * 我的直播课
     */
    @GET("/app/mycourse/student/myCourseDetail")
    Observable<LearnDetailResponse> getLearnDetail(
            @Query("courseId") long courseId,
            @Query("currentPage") int currentPage
    );

    /**
     * 之前课次
     */
    @GET("/app/mycourse/student/myCourseDetailBeforeNow")
    Observable<LearnDetailResponse> getSeqList(
            @Query("courseId") long courseId,
            @Query("currentPage") int currentPage
    );

    /**
     * 获取签到数据
     */
    @GET("/app/course/student/courseMark/myCourseMark")
    Observable<SignResponse> getSignList(
            @Query("courseId") long courseId,
            @Query("seq") int seq
    );

    /**
     * 删除笔记
     */
    @POST("/app/course/student/courseMark/deleteMark")
    Observable<BaseResponse> deleteSign(
            @Query("markIds") List<Long> mark
    );

    /**
     * 获取资料
     */
    @GET("/app/mycourse/student/myCourseFileList")
    Observable<MaterialResponse> getMaterial(
            @Query("courseId") long courseId,
            @Query("seq") int seq
    );

    /**
     * 校验资料
     */
    @GET("/app/mycourse/student/myCourseSeqFileDownloadValid")
    Observable<BaseResponse> validMaterial(
            @Query("courseFileId")long fileId
    );

    /**
     * 获取播放地址
     */
    @GET("/app/mycourse/student/myCourseSeqDetail")
    Observable<CourseTimesDetailResponse> getCourseTimesDetail(
            @Query("courseId") long courseId,
            @Query("seq") int seq
    );

    /**
     * 获取课次作业状态
     */
    @GET("landingKtHomework/homework/state")
    Observable<CourseTimesPreResponse> getCourseTimesDetailPre(
            @Query("courseId") long courseId,
            @Query("courseSeq") int courseSeq,
            @Query("homeworkType") String homeworkType
    );


    /**
     * 获取我的直播课列表
     */
    @GET("/app/course/student/myCourse")
    Observable<MyCoursesResponse> getMyCourseList(
            @Query("courseType") int type,
            @Query("currentPage") int page
    );

    /**
     * 获取开课表接口
     */
    @GET("app/course/student/schedule")
    Observable<TimeTableResponse> getOperateAd(@Query("selectDate") String type);

    /**
     * 上报课程
     */
    @GET("app/order/pay/reportCourse")
    Observable<BaseResponse> reportCourse(@Query("courseId") int courseId);

    /**
     * 根据courseId,courseSeq 获取评论信息
     */
    @GET("/app/course/student/comment/get")
    Observable<GetCommentResponse> getComment(@Query("courseId") long courseId,@Query("courseSeq") int courseSeq);

    /**
     * 校验课次是否符合评论条件
     */
    @GET("/app/course/student/comment/validComment")
    Observable<ValidCommentResponse> validComment(@Query("courseId") long courseId, @Query("courseSeq") int courseSeq);

    /**
     * 保存评论
     */
    @POST("/app/course/student/comment/save")
    Observable<SaveCommentResponse> saveComment(@QueryMap Map<String,Object> map);

    /**
     * 初始化评论页面
     * @param courseId 课程ID
     * @param courseSeq   课次序号
     * @param mil      时间毫秒数
     * @param sign     签名
     * @param userId   用户Id
     */
    @GET("/app/course/student/comment/openPage")
    Observable<InitCommentResponse> initComment(@Query("courseId") long courseId, @Query("courseSeq") int courseSeq,
                                                @Query("mil") long mil, @Query("sign") String sign, @Query("userId") long userId);
}
