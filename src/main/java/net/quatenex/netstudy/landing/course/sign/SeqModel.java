/*
 * Requests one page of course items for a course through CourseApiUtil's service and forwards the
 * outcome to a BaseApiListener. On success the listener gets the whole LearnDetailResponse, and on
 * error it gets the message of the ResponeException. The class holds no state between calls.
 */
package net.quatenex.netstudy.landing.course.sign;

import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.course.api.CourseApiUtil;
import net.quatenex.netstudy.landing.course.response.LearnDetailResponse;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

public class SeqModel {

    public void getSeqList(long courseId, int page, BaseApiListener listener){
        // The listener parameter is raw, so the response reaches it unchecked, and the caller's
        // listener must expect a LearnDetailResponse.
        CourseApiUtil.getService().getSeqList(courseId, page).
                subscribe(new BaseObserver<LearnDetailResponse>() {
                    @Override
                    public void onSuccess(LearnDetailResponse learnDetailResponse) {
                        listener.onSuccess(learnDetailResponse);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        listener.onFail(e.message);
                    }
                });
    }
}
