/*
 * Callbacks the change-bind presenter uses to report whether the server accepted the new binding.
 */
package net.quatenex.netstudy.landing.login.changeBind;

import net.quatenex.netstudy.landing.base.mvp.BaseView;

interface IChangeBindView extends BaseView {

    void changeSuccess();

    void changeFailed(String msg);
}
