/*
 * Connects the comment screen to CommentModel. Each public method passes its arguments to the
 * model along with an anonymous listener, and that listener hands the response data or the failure
 * message to the matching ICommentView callback. mView is checked for null before a request is
 * sent and again inside every callback, so a view that has been cleared gets no calls. Fetching
 * and initializing are wrapped in showProgress and hideProgress, while saving shows no progress.
 */
package net.quatenex.netstudy.landing.course.comment;

import java.util.Map;

import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.course.response.GetCommentResponse;
import net.quatenex.netstudy.landing.course.response.InitCommentResponse;
import net.quatenex.netstudy.landing.course.response.SaveCommentResponse;

public class CommentPresenter extends BasePresenter<ICommentView> {

    /**
     * Created once in the constructor and reused for every request this presenter sends.
     */
    private CommentModel mModel;

    public CommentPresenter(){
        mModel = new CommentModel();
    }


    public void getComment(long customerId, int pageSize) {
        if(mView == null) return;
        mView.showProgress();
        mModel.getComment(customerId, pageSize, new BaseApiListener<GetCommentResponse>() {
            @Override
            public void onSuccess(GetCommentResponse response) {
                // Checked again here because mView may have changed between sending the request
                // and this callback running.
                if(mView == null) return;
                mView.hideProgress();
                mView.getCommentSuccess(response.getDate());
            }

            @Override
            public void onFail(String msg) {
                if(mView == null) return;
                mView.hideProgress();
                mView.getCommentFail(msg);
            }
        });
    }

    public void initComment(long customerId, int pageSize, long customerType, String courseCode, long packageId) {
        if(mView == null) return;
        mView.showProgress();
        mModel.initComment(customerId, pageSize, customerType, courseCode, packageId, new BaseApiListener<InitCommentResponse>() {
            @Override
            public void onSuccess(InitCommentResponse response) {
                if(mView == null) return;
                mView.hideProgress();
                mView.initCommentSuccess(response.getDate());
            }

            @Override
            public void onFail(String msg) {
                if(mView == null) return;
                mView.hideProgress();
                mView.initCommentFail(msg);
            }
        });
    }

    /**
     * The params map is passed to the model as given. Only success or failure reaches the view,
     * not the response body.
     */
    public void saveComment(Map<String, Object> params) {
        if(mView == null) return;
        mModel.saveComment(params, new BaseApiListener<SaveCommentResponse>() {
            @Override
            public void onSuccess(SaveCommentResponse response) {
                if(mView == null) return;
                mView.saveCommentSuccess();
            }

            @Override
            public void onFail(String message) {
                if(mView == null) return;
                mView.saveCommentFail(message);
            }
        });
    }

}
