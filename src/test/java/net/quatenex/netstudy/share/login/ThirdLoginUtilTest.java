/*
 * Checks that a QQ sign-in started through ThirdLoginUtil reports nothing until the share SDK
 * hands back a profile, and that it then passes the profile's openid and accessToken to the
 * callback inside a LoginResultBean. The QQ package is registered in Robolectric's package manager
 * before the call. The profile is pushed through UMShareAPI.get(activity).deliverAuthResult, which
 * stands for the platform's reply.
 */
package net.quatenex.netstudy.share.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A QQ sign-in waits for the platform's profile and maps its keys into LoginResultBean. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginUtilTest {

    @Test
    public void qqProfileReachesCallback() {
        // setup() takes the activity through create, start and resume, so it can serve as the
        // sign-in's host.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registers the QQ package with the shadow package manager, so the device appears to have
        // it installed.
        shadowOf(activity.getPackageManager()).installPackage(qq);
        AtomicReference<LoginResultBean> result = new AtomicReference<>();
        ThirdLoginUtil.thirdLogin(activity, SHARE_MEDIA.QQ, new ThirdLoginCallBack() {
            public void onResult(String platform, LoginResultBean bean) { result.set(bean); }
            public void onError(String platform, String error) { }
            public void onCancel(String platform) { }
        });
        // Null here shows the callback fires only after the profile arrives, not when the sign-in
        // starts.
        assertNull(result.get());
        Map<String, String> profile = new HashMap<>();
        profile.put("uid", "u-7");
        profile.put("openid", "o-7");
        profile.put("accessToken", "t-7");
        // The profile also carries uid, but only openid and accessToken are checked on the
        // resulting bean.
        UMShareAPI.get(activity).deliverAuthResult(profile);
        assertEquals("o-7", result.get().getOpenId());
        assertEquals("t-7", result.get().getAccessToken());
    }
}
