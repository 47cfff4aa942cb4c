/*
 * Logs an analytics event id at debug level, then forwards the event id and its parameter map to
 * MobclickAgent.onEventObject.
 */
package net.quatenex.netstudy.landing.base.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import net.quatenex.netstudy.tool.log.LogUtil;

public class UmengMockUtil {
    public static void eventUpload(Context context, String eventId, Map<String, Object> params) {
        LogUtil.debug("umeng event upload" + eventId);
        MobclickAgent.onEventObject(context, eventId, params);
    }
}
