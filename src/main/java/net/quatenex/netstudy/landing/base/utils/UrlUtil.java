package net.quatenex.netstudy.landing.base.utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.quatenex.netstudy.tool.uitls.ValidateUtil;

public class UrlUtil {
    public static final String HTTPS = "https://";
    public static final String HTTP = "http://";
    public static final String SLASH = "/";

    public static String getDomain(String url, boolean useHttps) {
        if (ValidateUtil.isBlank(url)) {
            return "";
        } else {
            String urlTmp = url.toLowerCase(Locale.getDefault());
            if (!urlTmp.startsWith(HTTP) && !urlTmp.startsWith(HTTPS)) {
                if (useHttps) {
                    urlTmp = HTTPS + urlTmp;
                } else {
                    urlTmp = HTTP + urlTmp;
                }
            }

            int idx = urlTmp.indexOf(SLASH, 8);
            if (idx > 0) {
                urlTmp = urlTmp.substring(0, idx);
            }

            idx = urlTmp.indexOf("?");
            if (idx > 0) {
                urlTmp = urlTmp.substring(0, idx);
            }

            return urlTmp;
        }
    }

    public static String getDomainWithParam(String url, boolean useHttps) {
        if (ValidateUtil.isBlank(url)) {
            return "";
        } else {
            String urlTmp = url.toLowerCase(Locale.getDefault());
            if (!urlTmp.startsWith(HTTP) && !urlTmp.startsWith(HTTPS)) {
                if (useHttps) {
                    urlTmp = HTTPS + urlTmp;
                } else {
                    urlTmp = HTTP + urlTmp;
                }
            }

            int idx = urlTmp.indexOf(SLASH, 8);
            if (idx > 0) {
                return urlTmp.substring(0, idx);
            } else {
                return urlTmp;
            }
        }
    }

    public static String getHttpsDomain(String url) {
        return formatDomain(url, true);
    }

    public static String getHttpDomain(String url) {
        return formatDomain(url, false);
    }

    public static String getDomain(String url) {
        return getDomain(url, false);
    }

    /**
     * 获取纯域名部分
     */
    public static String getJustDomain(String url) {
        if (ValidateUtil.isBlank(url)) {
            return "";
        } else {
            String urlTmp = url.toLowerCase(Locale.getDefault());
            String fullUrl = urlTmp;
            if (!urlTmp.startsWith(HTTP) && !urlTmp.startsWith(HTTPS)) {
                fullUrl = HTTP + urlTmp;
            }
            try {
                // Keeps the host only, without port or path: "a.com:8080/x" gives "a.com".
                URL tmp = new URL(fullUrl);
                urlTmp = tmp.getHost();
            } catch (Exception e) {
                // 解析失败时返回小写后的原地址
            }
            return urlTmp;
        }
    }

    private static String formatDomain(String url, boolean useHttps) {
        if (ValidateUtil.isBlank(url)) {
            return "";
        } else {
            String tmpUrl = url.toLowerCase(Locale.getDefault());
            if (tmpUrl.startsWith(HTTP)) {
                tmpUrl = tmpUrl.substring(HTTP.length());
            } else if (tmpUrl.startsWith(HTTPS)) {
                tmpUrl = tmpUrl.substring(HTTPS.length());
            }

            if (useHttps) {
                tmpUrl = HTTPS + tmpUrl;
            } else {
                tmpUrl = HTTP + tmpUrl;
            }

            int idx = tmpUrl.indexOf(SLASH, 8);
            if (idx > 0) {
                tmpUrl = tmpUrl.substring(0, idx);
            }

            idx = tmpUrl.indexOf("?");
            if (idx > 0) {
                tmpUrl = tmpUrl.substring(0, idx);
            }

            return tmpUrl;
        }
    }

    /**
     * Appends params as given, joined with '&' when the url already has a '?' and with '?'
     * otherwise. A null url throws NullPointerException.
     */
    public static String addParams(String url, String params) {
        String tmp;
        if (url.indexOf("?") >= 0) {
            tmp = url + "&" + params;
        } else {
            tmp = url + "?" + params;
        }
        return tmp;
    }

    public static String createUrl(String host, String path) {
        String url = getDomain(host);
        if (null == path) {
            return url;
        } else {
            if (!path.startsWith(SLASH)) {
                url = url + SLASH;
            }

            url = url + path;

            return url;
        }

    }

    /**
     * Values are not decoded. Pairs without a value are dropped, "a=b=c" maps a to "b=c", and a repeated
     * key keeps its last value. A '?' at index 0 yields an empty map.
     */
    public static Map<String, String> getParams(String url) {
        Map<String, String> paramMap = new HashMap<>();
        String param;
        if (!ValidateUtil.isBlank(url)) {
            if (url.indexOf("?") > 0) {
                param = url.substring(url.indexOf("?") + 1);
                String[] params = param.split("&");
                if (params != null && params.length > 0) {
                    for (String tmp : params) {
                        if (tmp != null) {
                            String[] p = tmp.split("=", 2);
                            if (p.length >= 2 && p[1].length() > 0) {
                                paramMap.put(p[0], p[1]);
                            }
                        }
                    }
                }
            }
        }

        return paramMap;
    }

    /**
     * Returns everything after the first '?', including any fragment. It is empty when there is no
     * '?' or the '?' is at index 0.
     */
    public static String getParamsString(String url) {
        if (!ValidateUtil.isBlank(url)) {
            int idx = url.indexOf("?");
            if (idx > 0) {
                return url.substring(idx + 1);
            }
        }
        return "";
    }

    /**
     * Null when the key is absent or had an empty value, because getParams drops those pairs.
     */
    public static String getParamByKey(String key, String url) {
        Map<String, String> paramMap = getParams(url);
        return paramMap != null ? paramMap.get(key) : null;
    }

    public static String getRelativeUrl(String url) {
        if (ValidateUtil.isBlank(url)) {
            return url;
        } else if (url.indexOf("http") == -1) {
            int idx = url.indexOf("?");
            return idx == -1 ? url : url.substring(0, idx);
        } else {
            try {
                URL u = new URL(url);
                return u.getPath();
            } catch (MalformedURLException e) {
                return url;
            }
        }
    }

    public static String getFileExt(String url) {
        String refreshUrl = getRelativeUrl(url);
        if (ValidateUtil.isBlank(refreshUrl)) {
            return refreshUrl;
        } else {
            // Splits at the first '.', so "/a.b.c" gives "b.c"; a path with no dot is returned
            // whole.
            int idx = refreshUrl.indexOf(".");
            if (idx >= 0) {
                refreshUrl = refreshUrl.substring(idx + 1);
            }
            return refreshUrl;
        }
    }

    public static boolean isHttps(String url) {
        if (ValidateUtil.isBlank(url)) {
            return false;
        } else {
            // Trimming happens after lower-casing, so leading spaces before the scheme still
            // match.
            url = url.toLowerCase(Locale.getDefault());
            url = url.trim();
            url = url.trim();
            return url.startsWith(HTTPS);
        }
    }

    public static boolean isHttp(String pUrl) {
        if (ValidateUtil.isBlank(pUrl)) {
            return false;
        } else {
            pUrl = pUrl.toLowerCase(Locale.getDefault());
            pUrl = pUrl.trim();
            return pUrl.startsWith(HTTP);
        }
    }
}
