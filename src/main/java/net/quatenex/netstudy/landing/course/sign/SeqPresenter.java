/*
 * Sits between CouseSeqListActivity and SeqModel. It shows progress, requests a page, then hides
 * progress and hands the inner data to the view's success callback or the message to its failure
 * callback. Each step checks mView first, so no request starts without a view and late results are
 * dropped once the view is gone.
 */
package net.quatenex.netstudy.landing.course.sign;

import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.course.response.LearnDetailResponse;

public class SeqPresenter extends BasePresenter<ISeqView> {

    private SeqModel mModel;

    public SeqPresenter() {
        mModel = new SeqModel();
    }

    public void getSeqList(long courseId, int page) {
        // Without an attached view, no progress is shown and no request is sent.
        if (mView == null) {
            return;
        }
        mView.showProgress();
        mModel.getSeqList(courseId, page, new BaseApiListener<LearnDetailResponse>() {
            @Override
            public void onSuccess(LearnDetailResponse data) {
                // The view may detach while the request runs; returning early drops the result.
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                // Only the DataBean from getDate is passed on, and the activity reads the page
                // info and items from it.
                mView.loadSeqSuccess(data.getDate());
            }

            @Override
            public void onFail(String message) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                mView.loadSeqFail(message);
            }
        });
    }

}
