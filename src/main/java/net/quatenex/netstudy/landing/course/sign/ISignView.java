/*
 * Callbacks through which SignPresenter reports the outcome of loading a course's sign list and of
 * deleting selected signs, each as success or failure.
 */
package net.quatenex.netstudy.landing.course.sign;

import java.util.List;

import net.quatenex.netstudy.landing.base.mvp.BaseView;
import net.quatenex.netstudy.landing.course.sign.bean.SignBean;

public interface ISignView extends BaseView {

    void loadSignFail(String message);

    void loadSignSuccess(List<SignBean> list);

    void deleteSignSuccess();

    void deleteSignFail(String message);
}
