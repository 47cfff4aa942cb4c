/*
 * Connects ImportantSignActivity to SignModel for loading and deleting signs. Loading shows
 * progress, then hides it and passes the list from the response, or the error message, to the
 * view. Deleting shows no progress and only reports success or failure. Every entry point and
 * callback first checks mView, so calls made without a view are dropped and results that arrive
 * after detach are ignored.
 */
package net.quatenex.netstudy.landing.course.sign;

import java.util.List;

import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseResponse;
import net.quatenex.netstudy.landing.course.response.SignResponse;

public class SignPresenter extends BasePresenter<ISignView> {
    private SignModel mModel;

    public SignPresenter() {
        mModel = new SignModel();
    }

    public void getSignList(long courseId, int seq) {
        if (mView == null) {
            return;
        }
        mView.showProgress();
        mModel.getSignList(courseId, seq, new BaseApiListener<SignResponse>() {
            @Override
            public void onSuccess(SignResponse data) {
                // The view may have detached during the request; the result is then dropped
                // without hiding progress.
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                // Passes only the list inside SignResponse; loadSignSuccess treats a null list as
                // empty.
                mView.loadSignSuccess(data.getData());
            }

            @Override
            public void onFail(String message) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                mView.loadSignFail(message);
            }
        });
    }

    public void deleteSign(List<Long> idList) {
        if (mView == null) {
            return;
        }
        // No progress is shown for delete; the reload after success shows its own.
        mModel.deleteSign(idList, new BaseApiListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                if (mView == null) {
                    return;
                }
                // The response body is not read, so any success from the observer counts as a
                // completed delete.
                mView.deleteSignSuccess();
            }

            @Override
            public void onFail(String message) {
                if (mView == null) {
                    return;
                }
                mView.deleteSignFail(message);
            }
        });
    }

}
