/*
 * Integer result codes for login responses; of these, LoginModel compares only LOGIN_SUCCESS
 * (2001) when deciding to store user data.
 */
package net.quatenex.netstudy.landing.login.main;

public class LoginConstant {
    public static final int LOGIN_SUCCESS = 2001;// 登录成功
    public static final int LOGIN_SUCCESS_SELECT_ACCOUNT = 2002;//多帐号
    //登录接口验证错误的错误码
    public static final int LOGIN_FAIL_NEED_IMAGE_CODE = 4001;//需要图片验证码
    public static final int LOGIN_FAIL_EXPIRY_SIGN = 4002;//sign 失效
    public static final int LOGIN_FAIL_TEACHER = 4003;//老师登录


    /**
     * Bind-state codes sit in a six-digit range, separate from the four-digit login results.
     */
    public static final int LOGIN_SUCCESS_HAS_BIND =150005; // 已绑定
    public static final int LOGIN_SUCCESS_NEED_BIND = 150006; // 需要绑定
}
