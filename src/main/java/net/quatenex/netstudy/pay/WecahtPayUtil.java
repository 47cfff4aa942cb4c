/*
 * Starts a WeChat Pay payment on a ThreadUtil task and reports back through PayCallBack on the UI
 * thread. pay checks that WeChat is installed and parses the order JSON. It then registers the
 * JSON's appid, hands that id to the IPayInitCallBack, and sends a PayReq built from the JSON
 * fields. The result arrives later in WXPayEntryActivity, which notifies "PAY_WECHAT" and so
 * reaches the listener registered here. notifyResult maps "success" to paySuccess and any other
 * status to payFail.
 */
package net.quatenex.netstudy.pay;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.uitls.NotifyUtil;
import net.quatenex.netstudy.tool.uitls.ThreadUtil;
import net.quatenex.netstudy.tool.uitls.UiUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WecahtPayUtil {

    public static void pay(String orderInfo, Activity activity, PayCallBack back,IPayInitCallBack ipayInitCallBack) {
        ThreadUtil.schedule(() -> {
            try {
                // Created with a null app id only to check installation. The real id is registered
                // below, once the order has been parsed.
                IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, null);
                if (!iwxapi.isWXAppInstalled()) {
                    notifyResult("uninstalled", "微信未安装", back);
                    return;
                }
                JSONObject jsonObject = new JSONObject(orderInfo);
                iwxapi.registerApp(jsonObject.optString("appid"));
                // Runs before sendReq, so the caller has the id before WeChat can answer.
                ipayInitCallBack.initAppId(jsonObject.optString("appid"));
                PayReq request = new PayReq();
                request.appId = jsonObject.optString("appid");
                request.partnerId = jsonObject.optString("partnerid");
                request.prepayId = jsonObject.optString("prepayid");
                request.packageValue = jsonObject.optString("package");
                request.nonceStr = jsonObject.optString("noncestr");
                request.timeStamp = jsonObject.optString("timestamp");
                request.sign = jsonObject.optString("sign");
                iwxapi.sendReq(request);
                // Registered after sendReq. It turns the map posted by WXPayEntryActivity back
                // into a callback through notifyResult.
                NotifyUtil.getInstance().register("PAY_WECHAT", (obj) -> {
                    notifyResult((String) obj.get("status"), (String) obj.get("msg"), back);
                });
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.error(">>>>>>>>>",e.getMessage());
                // Only a JSON parse failure is caught here. It reports status "error" with a
                // data-format message.
                notifyResult("error", "数据格式错误", back);
            }
        });
    }

    private static void notifyResult(String status, String msg, PayCallBack back) {
        UiUtil.post(()->{
            if ("success".equals(status)) {
                //支付成功
                back.paySuccess(msg);
            } else {
                //支付失败
                back.payFail(status, msg);
            }
        });
    }
}
