/*
 * Callback that receives the WeChat app id parsed from the order before payment is sent.
 */
package net.quatenex.netstudy.pay;

public interface IPayInitCallBack {
    void initAppId(String appId);
}
