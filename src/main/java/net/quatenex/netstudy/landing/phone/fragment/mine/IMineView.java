/*
 * Callbacks through which the presenter reports index data or an error message, and whether an
 * auto login succeeded.
 */
package net.quatenex.netstudy.landing.phone.fragment.mine;

import net.quatenex.netstudy.landing.base.dialog.MineResponse;
import net.quatenex.netstudy.landing.base.mvp.BaseView;

public interface IMineView extends BaseView {

    void getAppIndexSuccess(MineResponse.DataBean data);

    void getAppIndexFail(String msg);

    void getAutoLoginSuccess();

    void getAutoLoginFail();
}
