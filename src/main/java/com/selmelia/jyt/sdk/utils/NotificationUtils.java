/*
 * Posts, looks up and cancels the app's status-bar notifications, and checks or opens the system
 * settings that control them. A push message arrives as a JSON string in createPushNotification,
 * which vibrates, plays a sound and then builds and posts a notification whose tap opens a
 * deep-link URI carrying the message's parameter JSON. Posted notifications share one fixed id
 * and, on newer systems, the channel FLAG_NEW_MSG_NOTICE. The tag-based lookup, listing and cancel
 * methods match on that id. All methods share one NotificationManager fetched from the application
 * context when the class loads, and the vibration throttle is kept in a static timestamp.
 */
package com.selmelia.jyt.sdk.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.tool.JytApplication;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.StringUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class NotificationUtils{

    private final static String TAG = "NotificationUtils";
    /**
     * Also passed as EXTRA_CHANNEL_ID by goToSetting and used by createPushNotification as the
     * channel whose sound playVoice prefers.
     */
    private final static String FLAG_NEW_MSG_NOTICE = "newMsgNotice";  //新消息通知的渠道id
    /**
     * showNotification posts under this id without a tag, so each new push replaces the one before
     * instead of stacking.
     */
    private final static int FLAG_NOTIFY_ID = 1314312973;  //通知栏消息的id
    /**
     * Set once in the static block and shared by every method, so the application context must be
     * available the first time this class is touched.
     */
    private static   NotificationManager notificationMgr;
    /**
     * Starts at 0, so the first doVibration call after process start passes the two-minute check.
     */
    private static long lastVibrateTime;  //上次振动的时间
    static {
        notificationMgr = (NotificationManager)JytApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 判断通知是否打开
     * @param channelId 若是android8.0以上的系统，若只是app查看则可以传null，若只是channel则需要传入channelId
     */
    public static boolean isNotificationEnabled(Context context, String channelId){
        if(context == null){
            return false;
        }
        // From API 19 the compat call gives the app-wide switch; older systems fall through to the
        // app-ops query in the else branch.
        if (Build.VERSION.SDK_INT >= 19) {
            boolean notificationEnabledFlag = NotificationManagerCompat.from(context).areNotificationsEnabled();
            // With a channel id on API 26+, both the app switch and the channel must be on; an
            // enabled app whose channel importance is IMPORTANCE_NONE yields false.
            if(Build.VERSION.SDK_INT >= 26 && !Validators.isEmpty(channelId)){
                //获取单独渠道的状态
                NotificationChannel notificationChannel = notificationMgr.getNotificationChannel(channelId);
                // A channel that does not exist cannot block anything, so the app-wide result
                // stands.
                if(notificationChannel == null){
                    return notificationEnabledFlag;
                }
                return notificationEnabledFlag && notificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE;
            }else{
                return notificationEnabledFlag;
            }
        }
        else {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            // Below API 19, checkOpNoThrow and OP_POST_NOTIFICATION are looked up by name, and the
            // op value is checked against this app's uid and package.
            Class appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE,
                        String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                // The field is static, so the argument passed to get is ignored.
                int value = (int)opPostNotificationValue.get(Integer.class);
                return ((int)checkOpNoThrowMethod.invoke(mAppOps,value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any reflection failure, such as a missing method or field, reports notifications as
            // disabled.
            return false;
        }
    }

    /**
     * 前往设置
     * @param activity 用于打开设置页
     * @param context 用于获取包名
     * @param notChannelNotice 是否开通通知，true：否，false：渠道id的开通
     */
    public static void goToSetting(Activity activity, Context context, boolean notChannelNotice){
        if(activity == null || context == null){
            return;
        }
        Intent intent = new Intent();
        // Below API 19 only the general settings screen is opened.
        if(Build.VERSION.SDK_INT < 19){   //低于4.4
            intent.setAction(Settings.ACTION_SETTINGS);
        }else {
            try{
                if(Build.VERSION.SDK_INT >= 26){
                    // notChannelNotice true opens the app-wide page; false opens the page of the
                    // FLAG_NEW_MSG_NOTICE channel, which needs the channel extra added below.
                    intent.setAction(notChannelNotice ? Settings.ACTION_APP_NOTIFICATION_SETTINGS : Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                    if(!notChannelNotice){
                        intent.putExtra(Settings.EXTRA_CHANNEL_ID, FLAG_NEW_MSG_NOTICE);
                    }
                }else if(Build.VERSION.SDK_INT >= 21){
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    // API 21 to 25 read the package and uid from these plain string extras rather
                    // than the API 26 constants.
                    intent.putExtra("app_package", context.getPackageName());
                    intent.putExtra("app_uid", activity.getApplicationInfo().uid);
                }else{
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                }
            }catch (Exception e){
                // If building the intent throws, it falls back to the app details page for this
                // package.
                e.printStackTrace();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            }
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 创建推送消息的提示
     */
    public static void createPushNotification(Context context, String message){
        if(context == null){
            return;
        }
        // A finishing activity context is rejected, so no vibration, sound or notification is
        // started for a closing screen.
        if (context instanceof Activity)
        {
            if(((Activity) context).isFinishing() ){
                return ;
            }
        }
        LogUtils.debug(TAG, "推送返回的message内容：" + message);
        if(Validators.isEmpty(message)){
            LogUtils.debug(TAG, "推送返回的message内容为空");
            return ;
        }
        // The message must parse to a JSON object; title and content are read as strings, and
        // pushNoticeParamJson as a nested object that becomes the URI's query value.
        JSONObject messageJson = JSON.parseObject(message);
        String title = JsonEntityUtils.getNotNullString(messageJson, "title");
        String content = JsonEntityUtils.getNotNullString(messageJson, "content");
        JSONObject executeBundleJson = messageJson.getJSONObject("pushNoticeParamJson");
        //创建一个消息
        Intent intent = new Intent();
        // The parameter JSON goes into the query string URL-encoded.
        intent.setData(Uri.parse("ldkt_push://net.quatenex.netstudy.landing_mobile_app/notification?pushNoticeParamJson=" + Uri.encode(executeBundleJson.toJSONString())));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Vibration and sound are done here, not by the notification, which createNotification
        // builds with no sound and an empty vibration pattern; each is gated by its own config
        // flag.
        doVibration(context);
        playVoice(context, FLAG_NEW_MSG_NOTICE);
        showNotification(context, intent, title, content);
    }

    /**
     * 创建通知，未设置小图标时返回null
     */
    public static Notification createNotification(Context context, Intent intent, String title, String content) {
        if(context == null){
            return null;
        }
        // A random request code makes each PendingIntent distinct, so a new push does not reuse an
        // earlier one's intent and data; ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        title = Validators.isEmpty(title) ? "" : title;
        // Content passes through StringUtil.filterImgTag before it is used as both the text and
        // the ticker.
        content = StringUtil.filterImgTag(content);

        int notificationIcon = JytEnvConfigs.getInstance().getNotificationIcon();
        if(notificationIcon == 0){
            LogUtils.debug(TAG, "smallIcon未设置，通知栏的小图标必须要设置");
            return null;
        }

        NotificationCompat.Builder builder;
        // From API 26 the builder is bound to the FLAG_NEW_MSG_NOTICE channel and also shows the
        // icon resource as a large bitmap; older systems use the channel-less constructor.
        if(Build.VERSION.SDK_INT >= 26){
            builder = new NotificationCompat.Builder(context, FLAG_NEW_MSG_NOTICE).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), notificationIcon));
        }else{
            builder = new NotificationCompat.Builder(context);
        }
        Notification notification = builder.setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(notificationIcon)
                .setWhen(System.currentTimeMillis())
                .setTicker(content)
                .setAutoCancel(true)
                .setLights(0x00FF00, 1000, 300)
                .setSound(null)  //不设置声音
                .setVibrate(new long[0])  //不设置震动
                .setDefaults(8).build();
        return notification;
    }

    /**
     * Builds and posts in one step; a null from createNotification (no context or no icon) posts
     * nothing.
     */
    private static void showNotification(Context context, Intent intent, String title, String content) {
        Notification notify = createNotification(context, intent, title, content);
        if(notify == null){
            return;
        }
        if(notificationMgr != null)
            notificationMgr.notify(FLAG_NOTIFY_ID, notify);
    }

    public static void doVibration(Context context){
        // 判断是否允许震动提醒
        boolean vibrate = ((System.currentTimeMillis() - lastVibrateTime) > 2 * 60 * 1000);  //允许上次2分钟后的震动
        boolean isShakeEnable = JytEnvConfigs.getInstance().isShakeEnable();
        LogUtils.debug(TAG, "isShakeEnable：" + isShakeEnable);
        if (vibrate && isShakeEnable) {
            // 记录震动时间
            lastVibrateTime = System.currentTimeMillis();
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(500);
        }else{
            LogUtils.debug(TAG, "上次震动的时间间隔不到2分钟或不允许震动");
        }
    }

    public static void playVoice(Context context, String channelId) {
        // 判断是否可以播放声音
        boolean isSoundEnable = JytEnvConfigs.getInstance().isSoundEnable();
        LogUtils.debug(TAG, "isSoundEnable：" + isSoundEnable);
        if (!isSoundEnable) {
            LogUtils.debug(TAG, "不允许播放声音");
            return;
        }
        // URI lookup and playback are both wrapped, so a sound failure never stops
        // createPushNotification from going on to show the notification.
        try{
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);   //这个做兜底，避免出现找不到声音
            // On API 26+ the named channel's own sound replaces the default, but only when the
            // channel exists, is not blocked and has a sound set.
            if(Build.VERSION.SDK_INT >= 26 && !Validators.isEmpty(channelId)){
                //获取单独渠道的状态
                NotificationChannel notificationChannel = notificationMgr.getNotificationChannel(channelId);
                if(notificationChannel != null && notificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE && notificationChannel.getSound() != null){
                    notification = notificationChannel.getSound();
                }
            }
            if(notification != null){
                LogUtils.debug(TAG, "声音播放uri：" + notification.toString());
            }
            Ringtone ringtone = RingtoneManager.getRingtone(context, notification);
            // A null ringtone ends the call without sound.
            if(ringtone == null){
                LogUtils.debug(TAG, "ringtone对象为空");
                return ;
            }
            try{
                boolean isPlaying = ringtone.isPlaying();
                if(isPlaying){
                    LogUtils.debug(TAG, "正在播放声音，跳过本次播放");
                    return ;
                }
                ringtone.play();
            }catch (Exception e){
                e.printStackTrace();
                LogUtils.error(TAG, e.toString());
                if(ringtone != null){
                    ringtone.stop();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.error(TAG, e.toString());
        }
    }

    public static Notification getNotification(String tag){
        // Finds the active notification posted under FLAG_NOTIFY_ID with the given tag; an empty
        // tag returns null at once.
        if(Validators.isEmpty(tag)){
            return null;
        }
        Notification notification = null;
        try{
            StatusBarNotification[] statusBarNotifications = null;
            // getActiveNotifications is only called from API 23, so on older systems the array
            // stays null and null is returned.
            if (Build.VERSION.SDK_INT >= 23) {
                statusBarNotifications = notificationMgr.getActiveNotifications();
            }
            if(statusBarNotifications == null || statusBarNotifications.length == 0){
                return null;
            }
            for(StatusBarNotification statusBarNotification : statusBarNotifications){
                if(statusBarNotification == null){
                    continue;
                }
                // The first notification matching both the fixed id and the tag wins.
                if(FLAG_NOTIFY_ID == statusBarNotification.getId() && tag.equals(statusBarNotification.getTag())){
                    notification = statusBarNotification.getNotification();
                    break;
                }
            }
        }catch (Exception e){
            // Any lookup failure is logged and whatever was found so far, usually null, is
            // returned.
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "获得的指定通知栏消息：" + notification);
        return notification;
    }

    public static Set<Notification> getAllNotifications(Context context){
        // Returns null with no context, no package name or nothing active, but an empty set when
        // notifications are active and none belong to this app under FLAG_NOTIFY_ID.
        if(context == null){
            return null;
        }
        String packageName = context.getPackageName();
        LogUtils.debug(TAG, "当前包名：" + packageName);
        if(Validators.isEmpty(packageName)){
            return null;
        }
        Set<Notification> notifications = new HashSet<>();
        Set<String> tagSet = new HashSet<>();
        try{
            StatusBarNotification[] statusBarNotifications = null;
            if (Build.VERSION.SDK_INT >= 23) {
                statusBarNotifications = notificationMgr.getActiveNotifications();
            }
            if(statusBarNotifications == null || statusBarNotifications.length == 0){
                return null;
            }
            for(StatusBarNotification statusBarNotification : statusBarNotifications){
                if(statusBarNotification == null){
                    continue;
                }
                // Only this package's notifications are kept.
                if(!packageName.equals(statusBarNotification.getPackageName())){
                    continue;
                }
                if(FLAG_NOTIFY_ID == statusBarNotification.getId()){
                    String tag = statusBarNotification.getTag();
                    // At most one notification per tag is kept, null included; since
                    // showNotification posts without a tag, those notifications collapse to one
                    // entry.
                    if(tagSet.contains(tag)){
                        continue;
                    }
                    tagSet.add(tag);
                    notifications.add(statusBarNotification.getNotification());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "应用所有的通知栏：" + JSON.toJSONString(notifications));
        return notifications;
    }

    public static void cancelAllNotification(){
        try{
            // Removes every notification this app posted through the shared manager, whatever its
            // id or tag.
            notificationMgr.cancelAll();
        }catch (Exception e){
            e.printStackTrace();
        }
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            //清除小米推送的通知
            MiPushClient.clearNotification(JytApplication.getContext());
        }
    }

    public static void cancelNotification(String tag){
        if(Validators.isEmpty(tag)){
            return ;
        }
        try{
            // Only the notification posted with this tag under FLAG_NOTIFY_ID is removed.
            notificationMgr.cancel(tag, FLAG_NOTIFY_ID);
        }catch (Exception e){
            e.printStackTrace();
        }
         // clearNotification is called with only a context, so on Xiaomi devices it is not tied to
         // the tag passed in.
         if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
			//清除小米推送的通知
			MiPushClient.clearNotification(JytApplication.getContext());
		}
    }
}
