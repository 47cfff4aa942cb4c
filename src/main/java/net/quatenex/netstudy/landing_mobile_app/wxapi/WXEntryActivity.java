/*
 * Receives WeChat callbacks on top of the Umeng WeChat callback activity. A show-message request
 * from WeChat becomes navigation. If the app extension info is present, it is passed as "paramUrl"
 * to the home route; otherwise home opens plainly. The activity then finishes. Every other request
 * goes on to the superclass, and so does every response, including mini-program launch results.
 */
package net.quatenex.netstudy.landing_mobile_app.wxapi;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;

import org.apache.commons.lang.StringUtils;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    public void onReq(BaseReq baseReq) {
        // Both the type code and the class must match before the request is cast to
        // ShowMessageFromWX.Req.
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX
                && baseReq instanceof ShowMessageFromWX.Req) {
            goToShowMsg((ShowMessageFromWX.Req) baseReq);
        } else {
            super.onReq(baseReq);
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if(baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
            String extraData =launchMiniProgramResp.extMsg;
        }
        super.onResp(baseResp);
    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        // The message's media object is taken as an app-extension object. A null or empty extInfo
        // falls through to the plain home route.
        WXAppExtendObject obj = (WXAppExtendObject) showReq.message.mediaObject;
        if (!StringUtils.isEmpty(obj.extInfo)) {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("paramUrl", obj.extInfo);
            RoutePageUtil.navHomeWithParam(hashMap);
        } else {
            RoutePageUtil.navHome();
        }
        finish();
    }
}
