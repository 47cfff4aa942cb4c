/*
 * Runs an Alipay payment and reports the result on the UI thread. payV2 blocks until the payment
 * ends, so it runs on a task scheduled by ThreadUtil. The numeric resultStatus is then handled in
 * a task posted to UiUtil, so PayCallBack is only called from posted tasks. Status 9000 yields
 * paySuccess with the raw result wrapped in braces, and 6001 reports cancel. Every other code
 * reports error with a message, as does an exception from creating or running the PayTask.
 */
package net.quatenex.netstudy.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.uitls.ThreadUtil;
import net.quatenex.netstudy.tool.uitls.UiUtil;

public class AliPayUtil {

    public static void pay(String orderInfo, Activity activity, PayCallBack back) {
        ThreadUtil.schedule(() -> {
            try {
                PayTask alipay = new PayTask(activity);
                // The second argument asks the SDK to show its loading indicator while the call
                // runs.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                UiUtil.post(() -> {
                    // For example, resultStatus "6001" parses to 6001 and gives payFail("cancel",
                    // ...). This is the only non-error failure status.
                    switch (Integer.valueOf(result.get("resultStatus"))) {
                        case 9000:
                            //支付成功
                            back.paySuccess("result={" + result.get("result") + "}");
                            break;
                        case 4000:
                            back.payFail("error", "订单支付失败");
                            break;
                        case 5000:
                            back.payFail("error", "重复请求");
                            break;
                        case 6001:
                            //用户取消支付
                            back.payFail("cancel", "用户中途取消");
                            break;
                        case 6002:
                            back.payFail("error", "网络连接出错");
                            break;
                        case 6004:
                            //支付结果不确定
                            back.payFail("error", "支付结果未知");
                            break;
                        case 8000:
                            //支付结果不确定
                            back.payFail("error", "正在处理中...");
                            break;
                        default:
                            back.payFail("error", "未知原因");
                            break;
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error(">>>>>>>>>>>>>>",e.getMessage());
                //支付失败
                UiUtil.post(() -> back.payFail("error", e.getMessage()));
            }
        });
    }
}
