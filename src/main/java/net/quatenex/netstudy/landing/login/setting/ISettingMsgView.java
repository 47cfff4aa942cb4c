/*
 * Empty view contract that adds no methods to BaseView.
 */
package net.quatenex.netstudy.landing.login.setting;

import net.quatenex.netstudy.landing.base.mvp.BaseView;

interface ISettingMsgView extends BaseView {

}
