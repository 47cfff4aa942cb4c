/*
 * Builds a new request-header map on each call, holding the app cake value, the sender type html,
 * an Android user agent with the app identification, and the current login token as Authorization.
 */
package net.quatenex.netstudy.landing.base.generalWeb;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.landing.base.business.autoLogin.LoginDataUtil;
import net.quatenex.netstudy.tool.uitls.ContextUtil;

public class WebHttpHeader {

    public static Map<String, String> getHeader(){
        Map<String,String> header = new HashMap<>();
        header.put("Cake", ContextUtil.getContext().getAppCake());
        header.put("senderType", "html");
        header.put("User-Agent", "Android "+ContextUtil.getContext().getAppIdentification());
        header.put("Authorization", LoginDataUtil.getToken());
        return  header;
    }

}
