/*
 * Wraps a single course-service call: it subscribes to getOperateAd and forwards the parsed
 * response or the error message to the listener. A null listener simply drops the result.
 */
package net.quatenex.netstudy.landing.course.timetable;

import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.course.api.CourseApiUtil;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

public class TimeTableModel {
    /**
     * gradeId is passed through unchanged; no thread switching is done here, only subscribe.
     */
    public void requst(String gradeId, final BaseApiListener<TimeTableResponse> listener) {
        CourseApiUtil.getService().getOperateAd(gradeId)
                .subscribe(new BaseObserver<TimeTableResponse>() {
                    @Override
                    public void onSuccess(TimeTableResponse pullAlbumResponse) throws Exception {
                        if (listener != null)
                            listener.onSuccess(pullAlbumResponse);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        // Only the exception's message text reaches the listener, not the
                        // exception itself.
                        if (listener != null)
                            listener.onFail(e.message);
                    }
                });
    }
}
