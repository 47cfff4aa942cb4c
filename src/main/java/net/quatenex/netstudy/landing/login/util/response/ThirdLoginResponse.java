package net.quatenex.netstudy.landing.login.util.response;

import net.quatenex.netstudy.landing.base.business.autoLogin.LoginBean;
import net.quatenex.netstudy.landing.base.net.BaseResponse;

/**
 * Response of the third-party login; data is a single account, not a list.
 */
public class ThirdLoginResponse extends BaseResponse {

    private LoginBean data;

    public LoginBean getData() {
        return data;
    }
}
