/*
 * Shared keys for stored user data and a log size limit; LOG_MAX_LENGTH is 2 * 1024 * 1024 =
 * 2,097,152.
 */
package net.quatenex.netstudy.tool.uitls;

public class ToolConstant {
    public static final String USER_DATA_PLAT_TYPE = "USER_DATA_PLAT_TYPE";
    public static final String USER_DATA_REAL_NAME = "USER_DATA_REAL_NAME";
    public static final String USER_DATA_USER_NAME = "USER_DATA_USER_NAME";

    public static final String USER_DATA_MOBILE_DOMAIN = "user_data_mobile_url";
    public static final long LOG_MAX_LENGTH = 2 * 1024 * 1024;
}
