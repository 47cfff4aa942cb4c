/*
 * View callback that carries the new countdown length after a code is resent.
 */
package net.quatenex.netstudy.landing.login.verification;

import net.quatenex.netstudy.landing.base.mvp.BaseView;

interface IVerificationView extends BaseView {

    /**
     * 重新获取验证码成功
     */
    void resendSuccess(String countDown);
}
