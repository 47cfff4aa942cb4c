/*
 * Callbacks the password screen receives; success carries the server response, failure a message
 * for display.
 */
package net.quatenex.netstudy.landing.login.modifyPwd;

import net.quatenex.netstudy.landing.base.mvp.BaseView;
import net.quatenex.netstudy.landing.base.net.response.StringResponse;

interface IModifyPwdView extends BaseView{
    void modifyPwdSuccess(StringResponse response);

    void modifyPwdFailed(String msg);
}
