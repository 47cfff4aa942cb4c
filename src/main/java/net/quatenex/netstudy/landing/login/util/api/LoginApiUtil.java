/*
 * Exposes a static getService that returns the LoginApiService built by
 * BaseHttpUtil.getCustomApiService, so callers need no instance.
 */
package net.quatenex.netstudy.landing.login.util.api;

import net.quatenex.netstudy.landing.base.net.BaseApiUtil;
import net.quatenex.netstudy.landing.base.net.BaseHttpUtil;

public class LoginApiUtil extends BaseApiUtil {

    public static LoginApiService getService() {
        return BaseHttpUtil.getCustomApiService(LoginApiService.class);
    }


}
