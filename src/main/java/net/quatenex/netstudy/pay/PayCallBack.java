/*
 * Payment outcome callback: success with a message, or failure with a status and a message.
 */
package net.quatenex.netstudy.pay;

public interface PayCallBack {
    void paySuccess(String message);
    void payFail(String status,String message);
}
