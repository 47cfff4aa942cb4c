/*
 * Opens a WeChat mini program page: builds a WXLaunchMiniProgram request carrying the given path
 * and sends it through an IWXAPI created for the context.
 */
package net.quatenex.netstudy.landing.base.utils;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinUtil {

    /**
     * 打开小程序
     */
    public static void openMiniProgram(String path, Context context){
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        // Type 0 (release in the SDK) when the current domain contains "app.example", otherwise 2
        // (preview).
        req.miniprogramType = DomainUtil.getDomain().contains("app.example") ?
                0 : 2;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
