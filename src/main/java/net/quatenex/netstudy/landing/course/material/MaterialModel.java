/*
 * Issues the two course-material requests through CourseApiUtil's service and relays each outcome
 * to a BaseApiListener. On success the listener gets the whole response object; on failure it gets
 * only the error's message.
 */
package net.quatenex.netstudy.landing.course.material;

import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.base.net.BaseResponse;
import net.quatenex.netstudy.landing.course.api.CourseApiUtil;
import net.quatenex.netstudy.landing.course.response.MaterialResponse;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

public class MaterialModel {
    /**
     * The response goes to the listener untouched, so unwrapping getData() is left to the caller.
     */
    public void getMaterial(long courseId,int seq, BaseApiListener listener) {
        CourseApiUtil.getService().getMaterial(courseId,seq)
                .subscribe(new BaseObserver<MaterialResponse>() {
                    @Override
                    public void onSuccess(MaterialResponse materialResponse) {
                        listener.onSuccess(materialResponse);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException response) {
                        // Only the message is forwarded; other details of the exception are not
                        // passed on.
                        listener.onFail(response.message);
                    }
                });
    }

    /**
     * Follows the same relay pattern as getMaterial, but is typed on BaseResponse and keyed only
     * by course id.
     */
    public void validMaterial(long courseId, BaseApiListener listener) {
        CourseApiUtil.getService().validMaterial(courseId)
                .subscribe(new BaseObserver<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        listener.onSuccess(baseResponse);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException response) {
                        listener.onFail(response.message);
                    }
                });
    }
}
