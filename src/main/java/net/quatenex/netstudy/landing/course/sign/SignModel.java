/*
 * Wraps two sign endpoints of CourseApiUtil's service: one fetches the sign list for a course and
 * seq, and one deletes signs by id. Both methods subscribe a BaseObserver and pass the whole
 * response on success, or the exception message on error, to the raw BaseApiListener they receive.
 * The class holds no state.
 */
package net.quatenex.netstudy.landing.course.sign;

import java.util.List;

import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.base.net.BaseResponse;
import net.quatenex.netstudy.landing.course.api.CourseApiUtil;
import net.quatenex.netstudy.landing.course.response.SignResponse;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

public class SignModel {

    /**
     * The listener gets the whole SignResponse, and the presenter takes the list out of it.
     */
    public void getSignList(long courseId, int seq, BaseApiListener listener) {
        CourseApiUtil.getService().getSignList(courseId, seq).
                subscribe(new BaseObserver<SignResponse>() {
                    @Override
                    public void onSuccess(SignResponse signResponse) {
                        listener.onSuccess(signResponse);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        listener.onFail(e.message);
                    }
                });
    }

    public void deleteSign(List<Long> idList, BaseApiListener listener) {
        // The id list is sent as given; the activity only calls delete with a non-empty list.
        CourseApiUtil.getService().deleteSign(idList).
                subscribe(new BaseObserver<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        listener.onSuccess(baseResponse);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        listener.onFail(e.message);
                    }
                });
    }

}
