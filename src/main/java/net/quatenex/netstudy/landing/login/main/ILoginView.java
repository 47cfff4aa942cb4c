/*
 * Callbacks through which a login presenter reports success, failure with a code and message, or
 * an image-code challenge URL to its screen.
 */
package net.quatenex.netstudy.landing.login.main;

import net.quatenex.netstudy.landing.base.mvp.BaseView;

public interface ILoginView extends BaseView {
    void loginSuccess();

    void showImageCode(String url);

    void loginFailed(String code,String msg);
}
