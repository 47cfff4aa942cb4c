/*
 * String helpers for URLs: extracting the scheme-and-host part, the bare host, query parameters,
 * the path and the file extension, and building URLs by appending paths or parameters. The domain
 * helpers return "" for blank input and lowercase the whole URL before working on it.
 */
package net.quatenex.netstudy.tool.net.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.quatenex.netstudy.tool.uitls.ValidateUtil;

/**
 * Description: url工具类
 */
public class UrlUtil {

    public static final String HTTP = "http://";
    public static final String HTTPS = "https://";
    public static final String SLASH = "/";

    /**
     * 获取域名
     *
     * @param url    地址
     * @param isAddS 是否添加https, true无HTTP头时添加https ，false 添加 http
     */
    public static String getDomain(String url, boolean isAddS) {

        if (ValidateUtil.isBlank(url)) {
            return "";
        }

        url = url.toLowerCase(Locale.getDefault());

        if (!(url.startsWith(HTTP) || url.startsWith(HTTPS))) {
            url = isAddS ? (HTTPS + url) : (HTTP + url);
        }

        int indexOf = url.indexOf(SLASH, HTTPS.length());

        if (indexOf > 0) {
            url = url.substring(0, indexOf);
        }

        int params = url.indexOf("?");
        if (params > 0) {
            url = url.substring(0, params);
        }

        return url;
    }

    public static String getDomain(String url) {
        return getDomain(url, false);
    }

    /**
     * 只获取纯粹的域名地址
     */
    public static String getJustDomain(String url) {
        if (ValidateUtil.isBlank(url)) {
            return "";
        }

        url = url.toLowerCase(Locale.getDefault());

        String fullUrl = url;
        if (!(url.startsWith(HTTP) || url.startsWith(HTTPS))) {
            fullUrl = HTTP + url;
        }
        try {
            // The host excludes scheme, port and path: "Example.com:8080/a" gives "example.com".
            return new URL(fullUrl).getHost();
        } catch (Exception e) {
            // 解析失败时返回小写后的原地址
        }
        return url;
    }

    public static String getHttpsDomain(String url) {
        return formatDomain(url, true);
    }

    public static String getHttpDomain(String url) {
        return formatDomain(url, false);
    }

    private static String formatDomain(String url, boolean isAddS) {

        if (ValidateUtil.isBlank(url)) {
            return "";
        }

        url = url.toLowerCase(Locale.getDefault());

        if (url.startsWith(HTTP)) {
            url = url.substring(HTTP.length());
        } else if (url.startsWith(HTTPS)) {
            url = url.substring(HTTPS.length());
        }

        url = isAddS ? (HTTPS + url) : (HTTP + url);

        int indexOf = url.indexOf(SLASH, HTTPS.length());

        if (indexOf > 0) {
            url = url.substring(0, indexOf);
        }

        int params = url.indexOf("?");
        if (params > 0) {
            url = url.substring(0, params);
        }

        return url;
    }


    public static String addParams(String url, String params) {
        // Parameters are appended as given, with no encoding: "a?x=1" plus "y=2" gives
        // "a?x=1&y=2".
        if (url.indexOf("?") >= 0) {
            return url + "&" + params;
        } else {
            return url + "?" + params;
        }
    }

    public static String createUrl(String strUrl, String path) {
        String domain = getDomain(strUrl);

        if (path == null) {
            return domain;
        } else {
            return path.startsWith("/") ? (domain + path) : (domain + "/" + path);
        }
    }

    public static Map<String, String> getParams(String url) {

        Map<String, String> params = new HashMap<String, String>();

        if (!ValidateUtil.isBlank(url)) {

            int index = url.indexOf("?");
            if (index > 0) {
                String p = url.substring(index + 1);

                String[] keyVal = p.split("&");
                if (keyVal != null && keyVal.length > 0) {

                    for (String param : keyVal) {
                        if (param != null) {
                            // Each pair splits at its first '=', so "a=b=c" maps a to "b=c"; pairs
                            // with no '=' or an empty value are skipped, and a repeated key keeps
                            // its last value.
                            String[] ps = param.split("=", 2);

                            if (ps.length >= 2 && ps[1].length() > 0) {
                                params.put(ps[0], ps[1]);
                            }
                        }
                    }
                }
            }
        }

        return params;
    }

    public static String getParamsString(String url) {
        if (!ValidateUtil.isBlank(url)) {
            int index = url.indexOf("?");
            if (index > 0) {
                return url.substring(index + 1);
            }
        }
        return "";
    }

    /**
     * 根据key获取url参数值
     *
     * @param key 参数名
     * @param url 地址
     */
    public static String getParamByKey(String key, String url) {
        Map<String, String> params = getParams(url);
        // Returns null when the key is absent or its value was empty.
        return params != null ? params.get(key) : null;
    }

    public static String getFileExt(final String urlString) {

        String url = getRelativeUrl(urlString);

        if (ValidateUtil.isBlank(url)) {
            return url;
        }

        // The extension is everything after the first '.' in the path: "/a/b.tar.gz" gives
        // "tar.gz"; with no '.' the whole path is returned.
        int indexOf = url.indexOf(".");
        if (indexOf >= 0) {
            url = url.substring(indexOf + 1);
        }

        return url;
    }

    public static String getRelativeUrl(String urlString) {
        if (ValidateUtil.isBlank(urlString)) {
            return urlString;
        } else {
            if (urlString.indexOf("http") == -1) {
                int paramsIndex = urlString.indexOf("?");

                if (paramsIndex == -1) {
                    return urlString;
                } else {
                    return urlString.substring(0, paramsIndex);
                }
            } else {

                try {
                    URL url = new URL(urlString);
                    urlString = url.getPath();
                } catch (MalformedURLException e) {
                }
                return urlString;
            }
        }
    }

    public static boolean isHttps(String url) {
        if (ValidateUtil.isBlank(url)) {
            return false;
        } else {
            url = url.toLowerCase(Locale.getDefault()).trim();

            return url.trim().startsWith(HTTPS);
        }
    }

    public static boolean isHttp(String url) {
        if (ValidateUtil.isBlank(url)) {
            return false;
        } else {
            url = url.toLowerCase(Locale.getDefault()).trim();

            return url.trim().startsWith(HTTP);
        }
    }
}
