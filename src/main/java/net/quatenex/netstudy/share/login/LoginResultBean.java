/*
 * Plain holder for the profile a third-party sign-in yields: uid, name, gender, icon url, access
 * token and openId, all strings. Each field stays null until its setter is called, and uid, access
 * token and openId can also be read back through getters.
 */
package net.quatenex.netstudy.share.login;

/**
 * The profile a third-party sign-in returns.
 */
public class LoginResultBean {

    private String uid;
    private String name;
    private String gender;
    private String iconurl;
    private String accessToken;
    private String openId;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
