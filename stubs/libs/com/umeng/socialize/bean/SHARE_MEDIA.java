// Stand-in for Umeng share's com.umeng.socialize.bean.SHARE_MEDIA (not served by any registry): the platforms the app uses.
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq"),
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    DINGTALK("com.alibaba.android.rimet");

    private final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getName() {
        return name().toLowerCase(Locale.US);
    }

    /**
     * Package of the platform's own app, which does the actual share or sign-in.
     */
    public String getAppPackage() {
        return appPackage;
    }
}
