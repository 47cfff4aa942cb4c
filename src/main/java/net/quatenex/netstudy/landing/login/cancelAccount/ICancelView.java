/*
 * View callbacks the cancel presenter uses to deliver either the fetched service value or an error
 * message.
 */
package net.quatenex.netstudy.landing.login.cancelAccount;

import net.quatenex.netstudy.landing.base.mvp.BaseView;

public interface ICancelView extends BaseView {
    void loadCancelInfo(String cancelImg);

    void loadCancelInfoFail(String msg);
}
