/*
 * Callbacks the about presenter uses to hand the view either loaded company data or an error
 * message.
 */
package net.quatenex.netstudy.landing.login.about;

import net.quatenex.netstudy.landing.base.mvp.BaseView;
import net.quatenex.netstudy.landing.login.util.response.AboutResponse;

interface IAboutView extends BaseView {

    void loadAboutInfo(AboutResponse.DataBean dataBean);

    void loadAboutInfoFail(String data);

}
