/*
 * Receives a third-party login outcome: the platform name with a user-data bean, an error message,
 * or a cancel.
 */
package net.quatenex.netstudy.share.login;

public interface ThirdLoginCallBack {
    void onResult(String platform, LoginResultBean bean);
    void onError(String platform, String error);
    void onCancel(String platform);
}
