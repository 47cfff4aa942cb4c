/*
 * Hands out the phone module's Retrofit endpoint interface, obtained from BaseHttpUtil's custom
 * service factory.
 */
package net.quatenex.netstudy.landing.phone.api;

import net.quatenex.netstudy.landing.base.net.BaseApiUtil;
import net.quatenex.netstudy.landing.base.net.BaseHttpUtil;

public class PhoneApiUtil extends BaseApiUtil {

    public static PhoneApiService getService() {
        return BaseHttpUtil.getCustomApiService(PhoneApiService.class);
    }

}
