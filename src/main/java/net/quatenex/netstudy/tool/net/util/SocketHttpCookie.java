/*
 * Parses one Set-Cookie header value into name, value, Domain and Expires, then stores it in the
 * WebView cookie store through CookieUtil, or deletes it there when the expiry has already passed.
 * Only these four parts are read; other attributes such as Path are ignored.
 */
package net.quatenex.netstudy.tool.net.util;

import java.text.ParseException;
import java.util.Date;

import net.quatenex.netstudy.tool.uitls.ContextUtil;

public class SocketHttpCookie {

    private String name;

    private String value;

    private String domain;

    private Date expires;

    public static SocketHttpCookie parseCookie(String cookieStr) {
        SocketHttpCookie cookie = new SocketHttpCookie();
        int p = cookieStr.indexOf('=');

        // The name is everything before the first '='; for "sid=abc; Domain=x.com; Path=/" this
        // gives the name "sid", the value "abc" and the domain "x.com".
        cookie.setName(cookieStr.substring(0, p));
        p++;

        int semi = cookieStr.indexOf(';');
        // With no ';' semi is -1, which is below p, so the value runs to the end of the string.
        if(p > semi) {
            cookie.setValue(cookieStr.substring(p, cookieStr.length()));
        } else {
            cookie.setValue(cookieStr.substring(p, semi));
        }
        p = cookieStr.indexOf("Domain=");
        // Position 0 holds the cookie name, so only a later "Domain=" counts; the match is
        // case-sensitive.
        if(p > 0) {
            p += "Domain=".length();
            semi = cookieStr.indexOf(';', p);
            if(p > semi) {
                cookie.setDomain(cookieStr.substring(p, cookieStr.length()));
            } else {
                cookie.setDomain(cookieStr.substring(p, semi));
            }
        }

        p = cookieStr.indexOf("Expires=");
        if(p > 0) {
            p += "Expires=".length();
            semi = cookieStr.indexOf(';', p);
            if(p > semi) {
                cookie.setExpires(new Date(cookieStr.substring(p, cookieStr.length())));
            } else {
                cookie.setExpires(new Date(cookieStr.substring(p, semi)));
            }
        }

        // An expiry before now removes the cookie and returns null; a missing Expires leaves
        // expires null, so the cookie is set without Max-Age.
        if(cookie.getExpires() != null && cookie.getExpires().getTime() < new Date().getTime()) {
            CookieUtil.removeCookie(cookie.getName(), cookie.getDomain(), ContextUtil.getApplication());
            return null;
        }
        CookieUtil.setCookie(cookie.getName(), cookie.getValue(), cookie.getExpires(), cookie.getDomain(), ContextUtil.getApplication());

        return cookie;
    }



    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public Date getExpires() {
        return expires;
    }

    public void setExpires(Date expires) {
        this.expires = expires;
    }

    public static void main(String[] args) throws ParseException {

        System.out.println(new Date("Thu, 27 Jul 2017 11:46:04 GMT"));
    }
}
