/*
 * Sits between IExamSubView and ExamSubModel. Each load method checks that a view is attached
 * before it requests anything, and each callback checks again before forwarding, so results that
 * arrive after the view is gone are dropped.
 */
package net.quatenex.netstudy.landing.phone.fragment.exam;

import java.util.Map;

import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.phone.fragment.exam.reponse.ExamRespone;
import net.quatenex.netstudy.landing.phone.fragment.home.response.BannerResponse;

class ExamSubPresenter extends BasePresenter<IExamSubView> {

    private ExamSubModel mModel;

    public ExamSubPresenter() {
        // Each presenter owns one model, created here.
        mModel = new ExamSubModel();
    }

    /**
     * type is passed through unchanged; the fragment supplies the exam banner type.
     */
    public void loadBanner(int type) {
        if (mView == null) {
            return;
        }

        mModel.getBanner(new BaseApiListener<BannerResponse>() {
            @Override
            public void onSuccess(BannerResponse response) {
                if (mView == null) {
                    return;
                }
                mView.bannerSuccess(response);
            }

            @Override
            public void onFail(String errorMsg) {
                if (mView == null) {
                    return;
                }
                mView.bannerFail(errorMsg);
            }
        }, type);
    }


    public void loadExamList(Map<String, Object> params) {
        if (mView == null) {
            return;
        }
        mModel.getExamList(new BaseApiListener<ExamRespone>() {
            @Override
            public void onSuccess(ExamRespone respone) {
                if (mView == null) {
                    return;
                }
                mView.requestExamDataSuccess(respone);
            }

            @Override
            public void onFail(String errorMsg) {
                if (mView == null) {
                    return;
                }
                mView.requestExamDataFail(errorMsg);
            }
        }, params);
    }

}
