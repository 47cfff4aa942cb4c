package net.quatenex.netstudy.landing.login.forgot;

import net.quatenex.netstudy.landing.base.mvp.BaseView;

/**
 * @Description: 忘记密码
 */

interface IForgotView extends BaseView {
}
