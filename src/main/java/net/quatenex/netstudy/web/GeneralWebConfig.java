/*
 * Holds process-wide mutable settings: a WebView type that starts at WEBVIEW_DEFAULT_TYPE, and two
 * error-page strings that start as null.
 */
package net.quatenex.netstudy.web;

public class GeneralWebConfig {
    public  static final int WEBVIEW_DEFAULT_TYPE=1;
    public static final int WEBVIEW_CUSTOM_TYPE=3;
    public static int WEBVIEW_TYPE=WEBVIEW_DEFAULT_TYPE;
    public static String ERROR_NET_PAGE;
    public static String ERROR_PAGE;
}
