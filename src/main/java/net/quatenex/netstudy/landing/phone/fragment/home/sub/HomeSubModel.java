/*
 * Issues the home screen's network calls through PhoneApiUtil's service and relays each outcome to
 * a BaseApiListener. The calls cover the exam list, system courses, banners, the king area, the
 * middle advert, and open and video courses. Every method follows one shape: call the endpoint,
 * subscribe with a BaseObserver typed to that endpoint's response, pass the response object
 * unchanged to onSuccess and the error's message string to onFail. The model keeps no fields, so
 * calls are independent of one another, and nothing here orders their callbacks.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.sub;

import java.util.Map;

import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.phone.api.PhoneApiUtil;
import net.quatenex.netstudy.landing.phone.fragment.exam.reponse.ExamRespone;
import net.quatenex.netstudy.landing.phone.fragment.home.response.BannerResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.KingkongResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.MiddleAdvertResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.OpenCourseResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.SystemCourseResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.VideoCourseResponse;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

public class HomeSubModel {

    /**
     * The request map goes to getHomeExamList unchanged; the raw listener must be typed for
     * ExamRespone, or its onSuccess fails with a ClassCastException when the response arrives.
     */
    public void requestExam(Map<String, Object> request, BaseApiListener listener){
        PhoneApiUtil.getService()
                .getHomeExamList(request)
                .subscribe(new BaseObserver<ExamRespone>() {
                    @Override
                    public void onSuccess(ExamRespone examRespones) throws Exception {
                        listener.onSuccess(examRespones);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException re) {
                        // Only the message text built by HttpExceptionHandle reaches the listener;
                        // no other error detail is passed on.
                        listener.onFail(re.message);
                    }
                });
    }

    public HomeSubModel() {
    }

    /**
     * Fetches system courses; the presenter later unwraps getData from the SystemCourseResponse
     * delivered here.
     */
    public void request(Map<String, Object> request, BaseApiListener listener) {
        PhoneApiUtil.getService()
                .systemCourse(request)
                .subscribe(new BaseObserver<SystemCourseResponse>() {
                    @Override
                    public void onSuccess(SystemCourseResponse systemCourseResponse) throws Exception {
                        listener.onSuccess(systemCourseResponse);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException re) {
                        listener.onFail(re.message);
                    }
                });
    }

    /**
     * Unlike the other methods, this one takes the listener first and the int area second, so
     * callers must pass arguments in that order.
     */
    public void getBanner(BaseApiListener listener, int area){
        PhoneApiUtil.getService()
                .getBanner(area)
                .subscribe(new BaseObserver<BannerResponse>() {
                    @Override
                    public void onSuccess(BannerResponse bannerResponse) throws Exception {
                        listener.onSuccess(bannerResponse);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException re) {
                        listener.onFail(re.message);
                    }
                });
    }

    /**
     * Takes no request parameters and hands on the whole KingkongResponse.
     */
    public void getKingArea(BaseApiListener listener) {
        PhoneApiUtil.getService()
                .getKingArea()
                .subscribe(new BaseObserver<KingkongResponse>() {
                    @Override
                    public void onSuccess(KingkongResponse kingkongResponse) throws Exception {
                        listener.onSuccess(kingkongResponse);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException re) {
                        listener.onFail(re.message);
                    }
                });
    }

    /**
     * Same relay as getKingArea, but for the middle advert endpoint, with no parameters.
     */
    public void getMiddleAdvert(BaseApiListener listener){
        PhoneApiUtil.getService()
                .getMiddleAdvert()
                .subscribe(new BaseObserver<MiddleAdvertResponse>() {
                    @Override
                    public void onSuccess(MiddleAdvertResponse middleAdvertResponse) throws Exception {
                        listener.onSuccess(middleAdvertResponse);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException re) {
                        listener.onFail(re.message);
                    }
                });
    }

    /**
     * The request map goes to openCourse unchanged, and the listener receives the whole
     * OpenCourseResponse.
     */
    public void requestOpenCourse(Map<String, Object> request, BaseApiListener listener){
        PhoneApiUtil.getService()
                .openCourse(request)
                .subscribe(new BaseObserver<OpenCourseResponse>() {
                    @Override
                    public void onSuccess(OpenCourseResponse openCourseResponse) throws Exception {
                        listener.onSuccess(openCourseResponse);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException re) {
                        listener.onFail(re.message);
                    }
                });
    }

    /**
     * Same relay for videoCourse; the presenter reads a single VideoCourseOutBean from the data of
     * this response.
     */
    public void requestVideoCourse(Map<String, Object> request, BaseApiListener listener){
        PhoneApiUtil.getService()
                .videoCourse(request)
                .subscribe(new BaseObserver<VideoCourseResponse>() {
                    @Override
                    public void onSuccess(VideoCourseResponse videoCourseResponse) throws Exception {
                        listener.onSuccess(videoCourseResponse);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException re) {
                        listener.onFail(re.message);
                    }
                });
    }
}
