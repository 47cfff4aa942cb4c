package net.quatenex.netstudy.pay;

import android.app.Activity;

public class PayUtil {
    /**
     * The most recent activity passed in is kept. Later calls return this instance and replace
     * its activity with their argument.
     */
    private static PayUtil instance = null;
    Activity activity;

    private PayUtil(Activity activity) {
        this.activity = activity;
    }

    public static PayUtil getInstance(Activity activity) {
        if (instance == null) {
            instance = new PayUtil(activity);
        }
        instance.activity = activity;
        return instance;
    }

    public void pay(PayMode mode, String orderInfo, PayCallBack payCallBack, IPayInitCallBack ipayInitCallBack) {
        // A null mode matches neither branch, so nothing is called and no callback fires.
        if (mode == PayMode.MODE_ALIPAY) {
            AliPayUtil.pay(orderInfo, activity, payCallBack);
        } else if (mode == PayMode.MODE_WXPAY) {
            WecahtPayUtil.pay(orderInfo, activity, payCallBack,ipayInitCallBack);
        }
    }
}
