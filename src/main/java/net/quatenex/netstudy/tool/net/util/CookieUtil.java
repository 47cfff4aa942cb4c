/*
 * Reads and writes cookies in the Android WebView CookieManager. Setting builds a cookie string
 * with Max-Age derived from an expiry date, the Domain without its scheme and Path=/; removal
 * writes the same shape with Max-Age=-1. Raw header values go to SocketHttpCookie, which calls
 * back into setCookie or removeCookie. Each access first calls CookieSyncManager.createInstance,
 * and writes end with a sync.
 */
package net.quatenex.netstudy.tool.net.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.Date;
import java.util.List;

import net.quatenex.netstudy.tool.uitls.ValidateUtil;

public class CookieUtil {

    /**
     * 365*24*60*60 is 31,536,000 as an int, and multiplying by 1000L makes the product a long,
     * 31,536,000,000 ms, with no int overflow.
     */
    private static final long maxAge = 365 * 24 * 60 * 60 * 1000L;// 1年

    public static void setCookie(String key, String value, String domain,
                                 Context context) {

        Date now = new Date();
        Date time = new Date(now.getTime() + maxAge);

        setCookie(key, value, time, domain, context);
    }


    public static void setCookie(String key, String value, Date time,
                                 String domain, Context context) {
        if (ValidateUtil.isBlank(domain)) {
            domain = "";
        } else if (domain.indexOf("http://") == 0) {
            domain = domain.substring("http://".length());
        } else if (domain.indexOf("https://") == 0) {
            domain = domain.substring("https://".length());
        }
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        String maxAge = "";

        // A null date adds no Max-Age. Max-Age is whole seconds: an expiry 90,500 ms away gives
        // Max-Age=90, while a past date gives -1, which expires the cookie at once.
        if (time != null) {
            Date now = new Date();
            long span = time.getTime() - now.getTime();
            if (span >= 0) {
                // Max-Age以秒为单位
                maxAge = ";Max-Age=" + span / 1000;
            } else {
                maxAge = ";Max-Age=-1";
            }
        }

        String val = key + "=" + value + maxAge + ";Domain=" + domain + ";Path=/";

        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(domain, val);
        CookieSyncManager.getInstance().sync();
    }

    public static String getCookie(String key, String domain, Context context) {
        if (domain == null) {
            return null;
        } else {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            String cookies = cookieManager.getCookie(domain);
            if (cookies == null) {
                return null;
            } else {
                String[] sp = cookies.split(";");

                for (String s : sp) {
                    // A match needs the key followed by '=' at the start of a trimmed entry, so
                    // key "id" does not match "uid=1"; the value is everything after the first
                    // '=', so "b=x=y" yields "x=y".
                    if (s.trim().indexOf(key + "=") == 0) {
                        return s.split("=", 2)[1];
                    }
                }

                return null;
            }
        }
    }

    public static String getAllCookies(String domain, Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(domain);

        return cookies;
    }

    public static void removeAllCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    public static void removeCookie(String key, String domain, Context context) {
        if (domain.indexOf("http://") == 0) {
            domain = domain.substring("http://".length());
        } else if (domain.indexOf("https://") == 0) {
            domain = domain.substring("https://".length());
        }
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        // Removal overwrites the cookie with an empty value and Max-Age=-1 under the same Domain
        // and Path=/ that setCookie uses.
        String value = key + "=" + ";Max-Age=-1" + ";Domain=" + domain + ";Path=/";
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(domain, value);
        CookieSyncManager.getInstance().sync();
    }

    public static void saveHttpCookies(List<String> httpCookies) {
        if(ValidateUtil.isEmpty(httpCookies)) {
            return;
        }
        for(String cookie : httpCookies) {
            SocketHttpCookie.parseCookie(cookie);
        }
    }

}
