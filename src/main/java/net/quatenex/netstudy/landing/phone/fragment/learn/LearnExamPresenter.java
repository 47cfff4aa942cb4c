/*
 * Forwards exam-list requests from the view to LearnExamModel and passes the result back. Each
 * callback rechecks mView, because the view can detach while the request is in flight; in that
 * case the response or error is dropped.
 */
package net.quatenex.netstudy.landing.phone.fragment.learn;

import java.util.Map;

import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.phone.fragment.exam.reponse.ExamRespone;

class LearnExamPresenter extends BasePresenter<ILearnExamView> {

    private LearnExamModel mModel;

    public LearnExamPresenter() {
        mModel = new LearnExamModel();
    }

    /**
     * 请求密卷列表数据
     */
    public void loadExamList(Map<String, Object> params) {
        if (null == mView) {
            return;
        }

        // The params map, such as pageNumber and userSecretJoinState from the fragment, passes
        // through unchanged.
        mModel.getMyExamList(new BaseApiListener<ExamRespone>() {
            @Override
            public void onSuccess(ExamRespone respone) {
                if (null == mView) {
                    return;
                }
                mView.requestExamDataSuccess(respone);

            }

            @Override
            public void onFail(String err) {
                if (null == mView) {
                    return;
                }
                mView.requestExamDataFail(err);

            }
        }, params);

    }
}
