/*
 * Reads the user's real name, user name and plat type from UserDataUtil, each under its own fixed
 * key.
 */
package net.quatenex.netstudy.tool.log.generic;

import net.quatenex.netstudy.tool.uitls.UserDataUtil;

public class GenericLogUtil {
    public static String getRealName(){
        return UserDataUtil.getData("USER_DATA_REAL_NAME");
    }
    public static String getUserName(){
        return UserDataUtil.getData("USER_DATA_USER_NAME");
    }
    public static String getPlatType(){
        return UserDataUtil.getData("USER_DATA_PLAT_TYPE");
    }
}
