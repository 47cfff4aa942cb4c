/*
 * Presenter for ThirdManagerActivity; its fetchData body is empty.
 */
package net.quatenex.netstudy.landing.login.thirdmanager;

import net.quatenex.netstudy.landing.base.mvp.BasePresenter;

class ThirdManagerPresenter extends BasePresenter<IThirdManagerView> {
    @Override
    protected void fetchData() {

    }
}
