/*
 * Front end over CakeDaoUtil that takes URLs and reduces each one to a domain with
 * UrlUtil.getJustDomain. It also keeps a per-URL cache of the "name=value;..." string that
 * getFormatCakes builds. Writes and the cache share the CakeUtil.class lock, and every write
 * clears the whole cache so the next read rebuilds it. copyCookieToCake imports cookies from
 * CookieUtil without overwriting stored names. saveHttpCakes stores or removes entries parsed from
 * response cookie strings, depending on their expiry.
 */
package net.quatenex.netstudy.landing.base.db.greendao.cake;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.net.util.CookieUtil;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.tool.uitls.ContextUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

public class CakeUtil {

    public static String getCake(String name, String url) {
        return CakeDaoUtil.getCake(name, UrlUtil.getJustDomain(url));
    }

    public static void setCake(String name, String value, Long expires, String url) {
        synchronized (CakeUtil.class) {
            // A null value is stored as "".
            CakeDaoUtil.updateCake(name, value==null?"":value, expires, UrlUtil.getJustDomain(url));
            // This drops all cached formatted strings, so the next getFormatCakes call rebuilds them.
            FormateCake.setValue("", null);
        }
    }

    public static void removeCake(String name, String url) {
        synchronized (CakeUtil.class) {
            CakeDaoUtil.removeCake(name, UrlUtil.getJustDomain(url));
            FormateCake.setValue("", null);
        }
    }

    public static void removeAllCake(String url) {
        // The list is read outside the lock, and the lock is taken again for each name, so other
        // threads can write between deletions.
        List<Cake> list = getAllCakes(url);
        if (ValidateUtil.isEmpty(list)) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            synchronized (CakeUtil.class) {
                CakeDaoUtil.removeCake(list.get(i).getName(), UrlUtil.getJustDomain(url));
                FormateCake.setValue("", null);
            }
        }
    }

    public static List<Cake> getAllCakes(String url) {
        return CakeDaoUtil.getAllCakes(UrlUtil.getJustDomain(url));
    }

    private static class FormateCake {
        /**
         * Keyed by the URL exactly as passed, with null mapped to ""; a null entry means the
         * string has not been built yet.
         */
        private static Map<String, String> formateCakeMap = new HashMap<>();

        public static String getValue(String url) {
            return formateCakeMap.get(url == null ? "" : url);
        }

        /**
         * A blank url with null replaces the map, which drops every URL's string. A non-blank url
         * with null clears only that URL and the "" key.
         */
        public static void setValue(String url, String formateCake) {
            if (url == null) {
                url = "";
            }
            if(formateCake == null){
                if(ValidateUtil.isBlank(url)){
                    formateCakeMap = new HashMap<>();
                }
                formateCakeMap.put("", null);
            }
            formateCakeMap.put(url == null ? "" : url, formateCake);
        }
    }

    /**
     * 获取格式化之后的Cakes
     * @param url  获取该url的cakes
     * @return
     */
    public static String getFormatCakes(String url){
        // The cache is read under the lock. Any write path empties it before the next rebuild.
        synchronized (CakeUtil.class) {
            // A cached "" is not null, so an empty result is also served from the cache until a
            // write clears it. Cached strings are not rechecked against expiry.
            if(FormateCake.getValue(url) != null){
                return FormateCake.getValue(url);
            }
            List<Cake> list = getAllCakes(url);
            if (ValidateUtil.isEmpty(list)) {
                FormateCake.setValue(url, "");
                return "";
            }
            StringBuilder cakesString = new StringBuilder();
            // Example: cakes a=1 and b with a null value give "a=1;b=", with no trailing ';'.
            for (int i = 0, len = list.size() - 1; i <= len; i++) {
                Cake cake = list.get(i);
                cakesString.append(cake.getName())
                        .append("=")
                        .append(cake.getValue() == null ? "" : cake.getValue());
                if(i < len){
                    cakesString.append(";");
                }
                LogUtil.debug(cake.toString());
            }
            FormateCake.setValue(url, cakesString.toString());
            return FormateCake.getValue(url);
        }
    }




    /**
     * 将CookieManager的所有cookie保存到数据库中
     */
    public static void copyCookieToCake() {
        synchronized (CakeUtil.class) {
            // setCake and getCake take the same monitor; Java locks are reentrant, so these nested
            // calls do not block.
            String cookies = CookieUtil.getAllCookies(ContextUtil.getContext().getDomain(),ContextUtil.getApplication());
            if (!ValidateUtil.isBlank(cookies)) {
                String domain = ContextUtil.getContext().getDomain();
                if(domain.indexOf("http://") == 0){
                    domain = domain.substring(7);
                }else if(domain.indexOf("https://") == 0){
                    domain = domain.substring(8);
                }
                // Every imported cookie gets the same expiry, a fixed offset from now in
                // milliseconds.
                long expires = new Date().getTime() + 315360000000l;;
                String[] cookieArr = cookies.split(";");
                for (String cookie : cookieArr) {
                    // Pairs without '=' are skipped. Limit 2 keeps any '=' inside a value, and
                    // both name and value are trimmed.
                    String[] keyAndVal = cookie.split("=", 2);
                    if(keyAndVal.length<2||keyAndVal[0]==null||keyAndVal[1]==null){
                        continue;
                    }
                    String oldCake = getCake(keyAndVal[0].trim(), domain);
                    // Only names with no unexpired stored entry are imported; existing values are
                    // kept.
                    if (oldCake == null) {
                        setCake(keyAndVal[0].trim(), keyAndVal[1].trim(), expires, domain);
                    }

                }
            }
        }
    }

    /**
     * 保存Http请求返回的Coolies到Cakes数据库
     *
     * @param cookieList
     */
    public static void saveHttpCakes(List<String> cookieList) {
        if (ValidateUtil.isEmpty(cookieList)) {
            return;
        }
        // Current time in milliseconds, the unit in which parseCake's expires is compared.
        long nowSecond = new Date().getTime();
        synchronized (CakeUtil.class) {
            for (String cookie : cookieList) {
                // The comparison below unboxes expires, so a cookie string without an expires
                // value throws NullPointerException.
                Cake newCake = Cake.parseCake(cookie);
                // An expiry at or after now stores the entry. An earlier expiry removes the stored
                // entry with that name and domain; for example, expires 0 deletes it.
                if (nowSecond <= newCake.getExpires()) {
                    setCake(newCake.getName(), newCake.getValue(), newCake.getExpires(), newCake.getDomain());
                } else {
                    removeCake(newCake.getName(), newCake.getDomain());
                }
            }
        }
    }

}
