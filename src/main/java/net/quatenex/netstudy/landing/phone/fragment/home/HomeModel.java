/*
 * Issues the home screen's network calls and relays each outcome to a BaseApiListener supplied by
 * the caller. Each method gets the service from PhoneApiUtil, subscribes a BaseObserver to the
 * returned call, and forwards success to listener.onSuccess and failure to listener.onFail with
 * the ResponeException's message text. The class keeps no state, so calls are independent and may
 * overlap, and results arrive in whatever order the requests complete. Only requestFullUrl unwraps
 * its response before handing it on.
 */
package net.quatenex.netstudy.landing.phone.fragment.home;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.base.net.BaseResponse;
import net.quatenex.netstudy.landing.base.net.response.IntResponse;
import net.quatenex.netstudy.landing.base.net.response.StringResponse;
import net.quatenex.netstudy.landing.phone.api.PhoneApiUtil;
import net.quatenex.netstudy.landing.phone.fragment.home.response.HelpShareResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.NoticeResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.OngoingCourseResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.OperateAdRespone;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

public class HomeModel {

    /**
     * 请求数据
     */
    public void request(BaseApiListener listener){
        // The listener receives the whole OperateAdRespone; HomePresenter.requestOperateAD reads
        // getData() from it afterwards.
        PhoneApiUtil.getService().getOperateAd(1).subscribe(new BaseObserver<OperateAdRespone>() {
            @Override
            public void onSuccess(OperateAdRespone respone) throws Exception {
                listener.onSuccess(respone);
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException e) {
                // Only the message string crosses to the listener; the exception object itself is
                // not passed on.
                listener.onFail(e.message);
            }
        });
    }

    public void reportCourse(int id, BaseApiListener listener){
        // Success yields a plain BaseResponse with no typed payload, so the caller learns only
        // that the report went through.
        PhoneApiUtil.getService().reportCourse(id).subscribe(new BaseObserver<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) throws Exception {
                listener.onSuccess(response);
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException e) {
                listener.onFail(e.message);
            }
        });
    }

    public void requestNotice(BaseApiListener listener){
        // The NoticeResponse is handed over whole, and the presenter extracts its list of strings.
        PhoneApiUtil.getService().reportNotice().subscribe(new BaseObserver<NoticeResponse>() {
            @Override
            public void onSuccess(NoticeResponse response) throws Exception {
                listener.onSuccess(response);
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException e) {
                listener.onFail(e.message);
            }
        });
    }

    public void requestOngoingCourse(BaseApiListener listener){
        PhoneApiUtil.getService().reportOngoingCourse().subscribe(new BaseObserver<OngoingCourseResponse>() {
            @Override
            public void onSuccess(OngoingCourseResponse response) throws Exception {
                listener.onSuccess(response);
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException e) {
                listener.onFail(e.message);
            }
        });
    }

    public void requestHelpShare(int courseId,BaseApiListener listener){
        // courseId is passed straight through as the only argument; the HelpShareResponse reaches
        // the listener unchanged.
        PhoneApiUtil.getService().reportHelpShare(courseId).subscribe(new BaseObserver<HelpShareResponse>() {
            @Override
            public void onSuccess(HelpShareResponse response) throws Exception {
                listener.onSuccess(response);
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException e) {
                listener.onFail(e.message);
            }
        });
    }

    public void requestHelpShareId(int courseId, int type, BaseApiListener listener){
        // Both values travel as one map argument, so for courseId 12 and type 2 the service
        // receives {courseId=12, reportPlatformType=2}.
        Map<String,Object> map = new HashMap<>();
        map.put("courseId",courseId);
        map.put("reportPlatformType",type);
        // The IntResponse wrapper is passed whole, and the listener must call getData itself to
        // read the number.
        PhoneApiUtil.getService().reportHelpShareId(map).subscribe(new BaseObserver<IntResponse>() {
            @Override
            public void onSuccess(IntResponse response) throws Exception {
                listener.onSuccess(response);
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException e) {
                listener.onFail(e.message);
            }
        });
    }

    public void requestFullUrl(String url,BaseApiListener listener){
        PhoneApiUtil.getService().reportFullUrl(url).subscribe(new BaseObserver<StringResponse>() {
            @Override
            public void onSuccess(StringResponse response) throws Exception {
                // Unlike the other methods, the listener gets response.getData() rather than the
                // StringResponse, so its onSuccess sees the bare data value.
                listener.onSuccess(response.getData());
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException e) {
                listener.onFail(e.message);
            }
        });
    }

}
