/*
 * Presenter for ISettingMsgView that only stores the Activity passed to its constructor.
 */
package net.quatenex.netstudy.landing.login.setting;

import android.app.Activity;

import net.quatenex.netstudy.landing.base.mvp.BasePresenter;

class SettingMsgPresenter extends BasePresenter<ISettingMsgView> {

    private Activity activity;

    public SettingMsgPresenter(Activity activity) {
        this.activity = activity;
    }
}
