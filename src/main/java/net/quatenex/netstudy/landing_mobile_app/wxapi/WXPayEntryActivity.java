/*
 * Receives WeChat Pay results and relays them to the rest of the app. It shows a blank view and
 * creates a WeChat API with the static appId. The launching intent, and any later one from
 * onNewIntent, is handed to that API with this activity as handler. onResp maps the error code to
 * a status and message map, posts it under "PAY_WECHAT" through NotifyUtil, and finishes.
 */
package net.quatenex.netstudy.landing_mobile_app.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.tool.uitls.NotifyUtil;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    /**
     * Read once in onCreate when the API is created, so changing it later does not affect an
     * instance that is already running.
     */
    public static String appId;
    private IWXAPI api;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));

        api = WXAPIFactory.createWXAPI(this, appId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before that intent is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Code 0 maps to success, -1 to error, -2 to cancel, and any other code to error with an
        // unknown-operation message.
        switch (baseResp.errCode) {
            case 0:
                map.put("status", "success");
                map.put("msg", "支付成功");
                break;
            case -1:
                map.put("status", "error");
                map.put("msg", "支付失败");
                break;
            case -2:
                map.put("status", "cancel");
                map.put("msg", "用户取消支付");
                break;
            default:
                map.put("status", "error");
                map.put("msg", "未知操作");
        }
        // WecahtPayUtil registers the listener for this key and turns the map's status and msg
        // back into PayCallBack calls.
        NotifyUtil.getInstance().notify("PAY_WECHAT", map);
        finish();
    }
}
