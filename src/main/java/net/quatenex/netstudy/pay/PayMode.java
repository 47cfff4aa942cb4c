/*
 * Selects the payment channel, Alipay or WeChat Pay, that PayUtil dispatches on.
 */
package net.quatenex.netstudy.pay;

public enum PayMode {
    MODE_ALIPAY,
    MODE_WXPAY
}
