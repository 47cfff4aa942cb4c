/*
 * Saves or clears the proxy for one host, then rebuilds the Retrofit setup so new clients pick up
 * the change.
 */
package net.quatenex.netstudy.landing.base.net;

import net.quatenex.netstudy.tool.uitls.ValidateUtil;

public class ProxyUtil {

    public static void setProxy(String host, String proxy) {
        if(ValidateUtil.isBlank(proxy)) {
            BaseProxySelector.ProxyStore.remove(host);
        } else {
            int port = host.indexOf("https") == 0 ? 443 : 80;
            try {
                if(proxy.indexOf(":") > 0) {
                    port = Integer.parseInt(proxy.split(":")[1]);
                }
                proxy = proxy.replace(":" + port, "");
                if(host.indexOf("://") > 0) {
                    host = host.substring(host.indexOf("://") + 3);
                }
            } catch(Exception e) {
            }
            BaseProxySelector.ProxyStore.put(host, proxy, port);

            BaseHttpUtil.initRetrofit();
        }
    }
}
