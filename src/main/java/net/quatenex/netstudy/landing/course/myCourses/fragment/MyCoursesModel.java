/*
 * Fetches one page of the course list for a tab through CourseApiUtil's service. It passes the
 * whole response, or only the error message, to the listener.
 */
package net.quatenex.netstudy.landing.course.myCourses.fragment;

import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.course.api.CourseApiUtil;
import net.quatenex.netstudy.landing.course.response.MyCoursesResponse;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

public class MyCoursesModel {

    /**
     * The subscription is neither kept nor cancelled here, so a reply can arrive after the
     * caller's view has gone; the presenter checks for that.
     */
    public void requestData(int tabType, int page, BaseApiListener listener) {
        CourseApiUtil.getService()
                .getMyCourseList(tabType, page)
                .subscribe(new BaseObserver<MyCoursesResponse>() {
                    @Override
                    public void onSuccess(MyCoursesResponse response) {
                        listener.onSuccess(response);
                    }
                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        listener.onFail(e.message);
                    }
                });
    }
}
