/*
 * Callbacks the presenter uses to return banner and exam-list results, or error messages, to the
 * screen; ExamSubFragment implements them.
 */
package net.quatenex.netstudy.landing.phone.fragment.exam;

import net.quatenex.netstudy.landing.base.mvp.BaseView;
import net.quatenex.netstudy.landing.phone.fragment.exam.reponse.ExamRespone;
import net.quatenex.netstudy.landing.phone.fragment.home.response.BannerResponse;

interface IExamSubView extends BaseView {
    void bannerSuccess(BannerResponse response);

    void bannerFail(String msg);

    void requestExamDataSuccess(ExamRespone respone);

    void requestExamDataFail(String desc);
}
