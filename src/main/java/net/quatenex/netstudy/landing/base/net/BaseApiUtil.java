/*
 * Static shortcut to the shared BaseApiService built by BaseHttpUtil.
 */
package net.quatenex.netstudy.landing.base.net;

public class BaseApiUtil {
    public static BaseApiService getBaseService() {
        return BaseHttpUtil.getBaseApiService();
    }
}
