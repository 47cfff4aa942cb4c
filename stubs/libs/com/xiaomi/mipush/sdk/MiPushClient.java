// Stand-in for Xiaomi push (MiPush SDK) client. Without the push service nothing is ever posted
// through MiPush here, so there is nothing of its own to clear.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void clearNotification(Context context) {
    }
}
