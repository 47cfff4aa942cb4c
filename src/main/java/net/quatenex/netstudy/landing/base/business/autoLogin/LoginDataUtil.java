/*
 * Reads and writes the signed-in user's session fields as strings in UserDataUtil under fixed
 * keys. Each getter shares its key with a matching setter. A login result is saved as a group, and
 * the sign, token, phone, socket flag, platform type and living type each have their own setter.
 * clearUserLoginInfo blanks all of these keys plus selectNum.
 */
package net.quatenex.netstudy.landing.base.business.autoLogin;

import net.quatenex.netstudy.tool.uitls.UserDataUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

public class LoginDataUtil {

    public static void saveUserLoginInfo(LoginBean loginBean,String platformType){
        // A null bean leaves the stored values untouched. Values joined with +"" are stored as
        // text, so a null platformType is stored as the string "null".
        if(loginBean!=null){
            UserDataUtil.setData("user_data_real_name",loginBean.getRealName());
            UserDataUtil.setData("user_data_user_name",loginBean.getUserName());
            // This key is shared with saveLoginencryptKey, so whichever call runs last wins.
            UserDataUtil.setData("user_data_login_encrypt_key",loginBean.getEncryptKey());
            UserDataUtil.setData("user_data_user_type",loginBean.getUserType()+"");
            UserDataUtil.setData("user_data_user_headicon",loginBean.getAvatarFile()+"");
            UserDataUtil.setData("user_data_user_id",loginBean.getUserId()+"");
            UserDataUtil.setData("user_data_platformtype",platformType+"");
            UserDataUtil.setData("user_data_regester_type",loginBean.getRegisterType()+"");
        }
    }

    public static void saveLoginSign(String sign){
        UserDataUtil.setData("user_data_login_sign",sign);
    }

    public static void saveLoginencryptKey(String encryptKey){
        UserDataUtil.setData("user_data_login_encrypt_key",encryptKey);
    }

    public static void saveLoginPhone(String phone){
        UserDataUtil.setData("user_data_user_phone",phone);
    }

    public static void saveToken(String token){
        // The token is stored ready for use as a header value, so "abc" becomes "Bearer abc".
        // Blank input is stored as an empty string with no prefix.
        token=ValidateUtil.isBlank(token)?"":"Bearer "+token;
        UserDataUtil.setData("token",token);
    }
    public static void saveSocketStatus(String sockrtStatus){
        UserDataUtil.setData("user_data_socket_init",sockrtStatus);
    }

    public static void savePlatformType(String platformType){
        UserDataUtil.setData("user_data_platformtype",platformType);
    }

    public static void saveLivingType(String livingType){
        UserDataUtil.setData("user_data_living",livingType);
    }


    /**
     * Fields are overwritten with empty strings, not removed, so the getters afterwards return
     * empty strings. selectNum is cleared here even though this class never sets it.
     */
    public static void clearUserLoginInfo(){

        UserDataUtil.setData("user_data_real_name","");
        UserDataUtil.setData("user_data_user_name","");
        UserDataUtil.setData("user_data_login_encrypt_key","");
        UserDataUtil.setData("user_data_user_type","");
        UserDataUtil.setData("user_data_user_headicon","");
        UserDataUtil.setData("user_data_user_id","");
        UserDataUtil.setData("user_data_regester_type","");
        UserDataUtil.setData("selectNum","");
        saveLoginSign("");
        saveToken("");
        saveLoginPhone("");
        saveSocketStatus("");
        savePlatformType("");
        saveLivingType("");
    }

    /**
     * The returned value already carries the "Bearer " prefix added by saveToken.
     */
    public static String getToken(){
        return UserDataUtil.getData("token");
    }

    public static String getLoginSign(){
        return UserDataUtil.getData("user_data_login_sign");
    }

    public static String getSocketSign(){
        return UserDataUtil.getData("user_data_socket_init");
    }

    public static String getUserPhone(){
        return UserDataUtil.getData("user_data_user_phone");
    }

    public static String getUserName(){
        return UserDataUtil.getData("user_data_user_name");
    }

    public static String getRegisterType() {
        return UserDataUtil.getData("user_data_regester_type");
    }

    public static String getUserHeadIcon(){
        return UserDataUtil.getData("user_data_user_headicon");
    }

    public static String getUserId(){
        return UserDataUtil.getData("user_data_user_id");
    }

    public static String getEncryptKey(){
        return UserDataUtil.getData("user_data_login_encrypt_key");
    }

    public static String getPlatformType() {
        return UserDataUtil.getData("user_data_platformtype");
    }

    public static String getLivingType() {
        return UserDataUtil.getData("user_data_living");
    }

}
