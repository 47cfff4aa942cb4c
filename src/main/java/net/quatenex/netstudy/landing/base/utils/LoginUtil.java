/*
 * Reads two stored flags: logged in when the login key is non-blank, and socket initialised when
 * its marker is non-blank.
 */
package net.quatenex.netstudy.landing.base.utils;

import net.quatenex.netstudy.tool.uitls.UserDataUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

public class LoginUtil {
    public static boolean isLogin() {
        return !ValidateUtil.isBlank(UserDataUtil.getData("user_data_login_encrypt_key"));
    }
    public static boolean isSocketInit() {
        return !ValidateUtil.isBlank(UserDataUtil.getData("user_data_socket_init"));
    }
}
