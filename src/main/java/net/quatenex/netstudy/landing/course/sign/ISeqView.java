/*
 * Callbacks through which SeqPresenter hands a page of results, or a failure message, back to the
 * list screen.
 */
package net.quatenex.netstudy.landing.course.sign;

import net.quatenex.netstudy.landing.base.mvp.BaseView;
import net.quatenex.netstudy.landing.course.response.LearnDetailResponse;

public interface ISeqView extends BaseView {

    void loadSeqFail(String message);

    void loadSeqSuccess(LearnDetailResponse.DataBean data);
}
