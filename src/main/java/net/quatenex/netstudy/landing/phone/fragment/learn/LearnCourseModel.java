/*
 * Wraps three calls to the phone API service: the course list for a parameter map, today's live
 * sessions, and fission data for one course id. Each call subscribes on the io scheduler and
 * delivers its result on the Android main thread, so listeners may touch views. BaseObserver's
 * outcome is turned into listener calls: onSuccess with the whole response object, or onFail with
 * only the message of the ResponeException. The listener is untyped, so callers cast the response
 * to the type of the call they made.
 */
package net.quatenex.netstudy.landing.phone.fragment.learn;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.phone.api.PhoneApiUtil;
import net.quatenex.netstudy.landing.phone.fragment.learn.bean.CourseFissionResponse;
import net.quatenex.netstudy.landing.phone.fragment.learn.bean.LearnCourseResponse;
import net.quatenex.netstudy.landing.phone.fragment.learn.bean.TodayLiveResponse;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

public class LearnCourseModel {

    /***
     * 获取课程
     * @param baseApiListener 请求返回结果
     * @param map 请求参数
     */
    public void getLearnCourse(final BaseApiListener baseApiListener, Map<String, Object> map) {
        // The map is sent as given; LearnCourseFragment fills it with currentPage and courseType.
        PhoneApiUtil.getService()
                .getLearnCourseList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new BaseObserver<LearnCourseResponse>() {
                            @Override
                            public void onSuccess(LearnCourseResponse courseResponse) {
                                baseApiListener.onSuccess(courseResponse);
                            }

                            @Override
                            public void onError(HttpExceptionHandle.ResponeException responeThrowable) {

                                // Only the message reaches the listener; the exception object
                                // itself is dropped.
                                baseApiListener.onFail(responeThrowable.message);
                            }
                        });
    }

    /***
     * 今日直播
     * @param baseApiListener 请求返回结果
     */
    public void getTodayLive(final BaseApiListener baseApiListener) {
        // Takes no parameters; the response arrives as a TodayLiveResponse object.
        PhoneApiUtil.getService()
                .getTodayLiveList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new BaseObserver<TodayLiveResponse>() {
                            @Override
                            public void onSuccess(TodayLiveResponse liveResponse) {
                                baseApiListener.onSuccess(liveResponse);
                            }

                            @Override
                            public void onError(HttpExceptionHandle.ResponeException responeThrowable) {

                                baseApiListener.onFail(responeThrowable.message);
                            }
                        });
    }

    /***
     * 获取裂变码
     * @param baseApiListener 请求返回结果
     * @param courseId 课程id
     */
    public void getCourseFission(final BaseApiListener baseApiListener, int courseId) {
        // The course id is passed straight to the service call and the result arrives as a
        // CourseFissionResponse.
        PhoneApiUtil.getService()
                .getCourseFission(courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new BaseObserver<CourseFissionResponse>() {
                            @Override
                            public void onSuccess(CourseFissionResponse courseResponse) {
                                baseApiListener.onSuccess(courseResponse);
                            }

                            @Override
                            public void onError(HttpExceptionHandle.ResponeException responeThrowable) {

                                baseApiListener.onFail(responeThrowable.message);
                            }
                        });
    }
}
