/*
 * Feeds WXEntryActivity intents built the way the WeChat SDK sends them. It checks both
 * directions: a response to a share started through ShareUtil, and a request carrying an app
 * extend object. fromWeChat turns the serialised bundle plus the SDK token key into an intent by
 * calling MMessageActV2.send. It then takes that intent from the application's started queue, and
 * the test builds WXEntryActivity from it.
 */
package net.quatenex.netstudy.landing_mobile_app.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.quatenex.netstudy.share.ShareBean;
import net.quatenex.netstudy.share.ShareCallBack;
import net.quatenex.netstudy.share.ShareUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What WeChat sends back arrives through WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** A direct share to WeChat waits for WeChat's reply, which reports the result. */
    @Test
    public void shareResultComesBackFromWeChat() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // A package named com.tencent.mm is installed in the shadow package manager so ShareUtil
        // finds WeChat. Without it the callback hears an error, as ShareUtilTest expects.
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        ShareBean bean = new ShareBean();
        bean.setUrl("http://127.0.0.1/course?id=1");
        List<String> events = new ArrayList<>();
        ShareUtil.shareMessage(activity, bean, new ShareCallBack() {
            public void onResult(String platform) { events.add("ok " + platform); }
            public void onError(String platform, String error) { events.add("error " + platform); }
            public void onCancel(String platform) { events.add("cancel " + platform); }
        }, 0);
        // No event may arrive before the reply, because the result comes only from WeChat's
        // answer.
        assertEquals(0, events.size());

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The ERR_OK reply must reach the callback registered in the earlier shareMessage call and
        // report the platform as "weixin".
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(bundle)).setup();
        assertEquals("[ok weixin]", events.toString());
    }

    /** A message opened from WeChat carries extInfo, which opens home with it as paramUrl. */
    @Test
    public void messageFromWeChatOpensHomeWithItsLink() {
        WXAppExtendObject ext = new WXAppExtendObject();
        ext.extInfo = "/app/course/center/courseCenter";
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(ext);
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(bundle)).setup();

        // The started LandingActivity must carry the extInfo string in its paramMap under
        // paramUrl.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("net.quatenex.netstudy.landing.phone.main.LandingActivity", home.getComponent().getClassName());
        HashMap<?, ?> paramMap = (HashMap<?, ?>) home.getSerializableExtra("paramMap");
        assertEquals("/app/course/center/courseCenter", paramMap.get("paramUrl"));
    }

    /** The intent as the WeChat app builds it, made by the WeChat SDK's own sender. */
    private static Intent fromWeChat(Bundle bundle) {
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://";
        args.launchMode = 1;
        // The token key entry is added to the bundle next to the serialised message before
        // sending.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // send starts the activity through the application context, so the intent is read from the
        // application's shadow rather than an activity's.
        return shadowOf(app).getNextStartedActivity();
    }
}
