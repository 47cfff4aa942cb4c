/*
 * Constant query fragments that pair the __ar key with its yes, blank or no value.
 */
package net.quatenex.netstudy.web.base;

//链接里 __ar 参数的取值
public class WebConstant {
    public final static String APP_NOT_REDIRECT = "__ar=yes";
    public final static String APP_START_MODEL_BLANK = "__ar=blank";
    public final static String APP_REDIRECT = "__ar=no";
}
