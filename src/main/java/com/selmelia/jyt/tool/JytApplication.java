package com.selmelia.jyt.tool;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Holds the application context of the chat module. The host app calls init once at start-up,
 * before any chat class that reads getContext() is loaded.
 */
public class JytApplication {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        // NotificationUtils posts on the channel "newMsgNotice" from API 26 on, which must exist.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("newMsgNotice", "新消息通知", NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(null, null);
            channel.enableVibration(false);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    public static Context getContext() {
        return context;
    }
}
