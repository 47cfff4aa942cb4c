/*
 * Reply of the automatic login request; data holds the logged-in account.
 */
package net.quatenex.netstudy.landing.base.business.autoLogin;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

public class AutoLoginResponse extends BaseResponse {
    private LoginBean data;

    public LoginBean getData() {
        return data;
    }
}
