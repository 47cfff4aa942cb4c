/*
 * Wraps the three comment endpoints of the course API. Each method subscribes with a BaseObserver
 * that passes the whole response to listener.onSuccess, or only the exception's message to
 * listener.onFail.
 */
package net.quatenex.netstudy.landing.course.comment;

import java.util.Map;

import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.course.api.CourseApiUtil;
import net.quatenex.netstudy.landing.course.response.GetCommentResponse;
import net.quatenex.netstudy.landing.course.response.InitCommentResponse;
import net.quatenex.netstudy.landing.course.response.SaveCommentResponse;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

public class CommentModel {

    /**
     * Fetches the saved rating for one course lesson.
     */
    public void getComment(long courseId, int courseSeq, final BaseApiListener listener) {
        CourseApiUtil.getService().getComment(courseId, courseSeq).subscribe(new BaseObserver<GetCommentResponse>() {
            @Override
            public void onSuccess(GetCommentResponse t) {
                listener.onSuccess(t);
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException e) {
                listener.onFail(e.message);
            }
        });
    }

    /**
     * Loads the data for a new rating. mil, sign and userId are passed through as the caller gives
     * them.
     */
    public void initComment(long courseId, int courseSeq, long mil, String sign, long userId, final BaseApiListener listener) {
        CourseApiUtil.getService().initComment(courseId, courseSeq, mil, sign, userId).subscribe(new BaseObserver<InitCommentResponse>() {
            @Override
            public void onSuccess(InitCommentResponse t) {
                listener.onSuccess(t);
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException e) {
                listener.onFail(e.message);
            }
        });
    }

    /**
     * Submits the parameter map as given. Which keys are present is decided by the caller.
     */
    public void saveComment(Map<String, Object> map,final BaseApiListener listener){
        CourseApiUtil.getService().saveComment(map).subscribe(new BaseObserver<SaveCommentResponse>() {
            @Override
            public void onSuccess(SaveCommentResponse t) {
                listener.onSuccess(t);
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException e) {
                listener.onFail(e.message);
            }
        });
    }
}
