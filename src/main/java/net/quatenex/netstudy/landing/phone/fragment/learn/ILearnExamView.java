/*
 * Callbacks for the outcome of an exam data request: the whole response, or an error message.
 */
package net.quatenex.netstudy.landing.phone.fragment.learn;

import net.quatenex.netstudy.landing.base.mvp.BaseView;
import net.quatenex.netstudy.landing.phone.fragment.exam.reponse.ExamRespone;

interface ILearnExamView extends BaseView {
    void requestExamDataSuccess(ExamRespone examRespone);

    void requestExamDataFail(String msg);
}
