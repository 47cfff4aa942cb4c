/*
 * Callbacks through which a presenter hands settings data, a load error or a finished logout back
 * to the screen.
 */
package net.quatenex.netstudy.landing.login.setting;

import net.quatenex.netstudy.landing.base.mvp.BaseView;

interface ISettingView extends BaseView {

    void getSettingDataSuccess(SettingResponse data);

    void getSettingDataFail(String msg);

    void logoutSuccess();
}
