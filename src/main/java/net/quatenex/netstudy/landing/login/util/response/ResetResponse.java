package net.quatenex.netstudy.landing.login.util.response;

import net.quatenex.netstudy.landing.base.business.autoLogin.LoginBean;
import net.quatenex.netstudy.landing.base.net.BaseResponse;

/**
 * Response of the password reset; data is the account now logged in.
 */
public class ResetResponse extends BaseResponse {

    private LoginBean data;

    public LoginBean getData() {
        return data;
    }
}
