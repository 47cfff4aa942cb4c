/*
 * Launches the external Pelbezo app or plugin for a course, meeting or recorded lesson. Each enter
 * method builds a request whose operateJson holds the operation name and the calling context, and
 * whose paramJson holds string parameters. It passes the request to start. start validates the
 * request, picks a handler by operation name, and once the handler returns its params, picks a
 * runner and an intent category and launches. The context is stored inside the JSON and cast back
 * to Activity in start, so callers must pass an Activity.
 */
package net.quatenex.netstudy.landing.base.wxb;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.landing.base.utils.UmengMockUtil;
import net.quatenex.netstudy.landing.base.wxb.handler.PelbezoCourseHandler;
import net.quatenex.netstudy.landing.base.wxb.handler.PelbezoHandler;
import net.quatenex.netstudy.landing.base.wxb.handler.PelbezoHandlerCallBack;
import net.quatenex.netstudy.landing.base.wxb.handler.PelbezoMeetingHandler;
import net.quatenex.netstudy.landing.base.wxb.handler.PelbezoTryCourseHandler;
import net.quatenex.netstudy.landing.base.wxb.handler.PelbezoUndHandler;
import net.quatenex.netstudy.landing.base.wxb.handler.PelbezoVodHandler;
import net.quatenex.netstudy.landing.base.wxb.runner.PelbezoAppRunner;
import net.quatenex.netstudy.landing.base.wxb.runner.PelbezoPluginRunner;
import net.quatenex.netstudy.landing.base.wxb.runner.PelbezoRunner;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.uitls.ThirdAppUtils;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

import pelbezo.common.VPUtils;

public class PelbezoUtil {

    /**
     * Delegates to VPUtils for the installed app's version code.
     */
    public static String getWxbVersionCode(Context context) {
        return VPUtils.getAppVersionCode(context);
    }

    /**
     * Uses agencyId 0 and all agreement flags false.
     */
    public static void enterCourse(Context context, long courseId, long seq, boolean checkNeedBuy, int buySeq) {
        enterCourse(context, courseId, seq, 0, false, false, false, checkNeedBuy, buySeq);
    }

    /**
     * Skips the purchase check, so needBuy is never written by this overload.
     */
    public static void enterCourse(Context context, long courseId, long seq, long agencyId) {
        enterCourse(context, courseId, seq, agencyId, false, false, false, false, 0);
    }

    /**
     * Logs an analytics click with the courseId, then sends every parameter as a string, booleans
     * as "true" or "false".
     */
    public static void enterCourse(Context context, long courseId, long seq, long agencyId, boolean payAgreed, boolean shotOutAgreed, boolean reserved, boolean checkNeedBuy, int buySeq) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("courseId", courseId);
            UmengMockUtil.eventUpload(context, "enter_course_click", map);
            JSONObject obj = new JSONObject();
            JSONObject operateJson = new JSONObject();
            operateJson.put("operate", "course");
            operateJson.put("activity", context);
            JSONObject paramJson = new JSONObject();
            paramJson.put("courseId", "" + courseId);
            paramJson.put("seq", "" + seq);
            paramJson.put("agencyId", "" + agencyId);
            paramJson.put("payAgreed", payAgreed ? "true" : "false");
            paramJson.put("shotOutAgreed", shotOutAgreed ? "true" : "false");
            obj.put("operateJson", operateJson);
            obj.put("paramJson", paramJson);
            // seq is long and buySeq int, so buySeq is widened before the comparison; on a match
            // the courseId is stored under "needBuy".
            if (checkNeedBuy && seq == buySeq) {
                UserDataUtil.setData("needBuy", "" + courseId);
            }
            // Only on devices where DomainUtil.isLinChuangPad holds, the whitelist is updated and
            // wxbQuit is stored before launch.
            if (DomainUtil.isLinChuangPad()) {
                DomainUtil.addWhiteList(context);
                UserDataUtil.setData("wxbQuit", "true");
            }
            // The outcome is ignored, so launch failures are not reported to the caller.
            start(obj, new PelbezoCallBack() {
                @Override
                public void run(String status, String message) {

                }
            });
        } catch (JSONException e) {
            // JSON errors are only logged and no launch happens.
            LogUtil.error(e.getMessage());
        }
    }

    public static void enterMeeting(Context context, long meetingId) {
        try {
            JSONObject operateJson = new JSONObject();
            operateJson.put("operate", "meeting");
            operateJson.put("activity", context);
            JSONObject paramJson = new JSONObject();
            paramJson.put("meetingId", "" + meetingId);
            JSONObject params = new JSONObject();
            params.put("operateJson", operateJson);
            params.put("paramJson", paramJson);
            start(params, new PelbezoCallBack() {
                @Override
                public void run(String status, String message) {

                }
            });
        } catch (JSONException e) {
            LogUtil.error(e.getMessage());
        }
    }

    /**
     * Reuses the request's own operateJson and paramJson, so its "operate" value picks the
     * handler. classMarkId is appended to wrfUrl: "p?a=1" with id 7 becomes "p?a=1&classMarkId=7".
     */
    public static void enterVod(Context context, JSONObject request) {
        try {
            JSONObject obj = new JSONObject();
            JSONObject paramJson = request.optJSONObject("paramJson");
            JSONObject operateJson = request.optJSONObject("operateJson");
            operateJson.put("activity", context);
            String wrfUrl = request.optString("wrfUrl");
            // getLong throws when classMarkId is missing or not numeric; the catch then logs it
            // and nothing starts.
            long classMarkId = request.getLong("classMarkId");
            String url = wrfUrl + "&classMarkId=" + classMarkId;
            obj.put("wrfUrl", url);
            obj.put("seekToMarkTime", request.optString("seekToMarkTime"));
            obj.put("classMarkId", request.optString("classMarkId"));

            obj.put("operateJson", operateJson);

            obj.put("paramJson", paramJson);
            start(obj, new PelbezoCallBack() {
                @Override
                public void run(String status, String message) {

                }
            });
        } catch (JSONException e) {
            LogUtil.error(e.getMessage());
        }
    }

    /**
     * A null request returns without calling callBack; every other early exit reports "fail" with
     * "error_params".
     */
    public static void start(JSONObject request, PelbezoCallBack callBack) {
        if (request == null) {
            return;
        }
        JSONObject operateJson = request.optJSONObject("operateJson");
        JSONObject paramJson = request.optJSONObject("paramJson");
        if (operateJson == null) {
            callBack.run("fail", "error_params");
            return;
        }
        Activity activity = (Activity) operateJson.opt("activity");
        if (activity == null) {
            callBack.run("fail", "error_params");
            return;
        }
        // Checked after the activity, since the toast needs it.
        if (paramJson == null) {
            ToastUtil.showError(activity, "启动参数为空！");
            callBack.run("fail", "error_params");
            return;
        }
        String operate = operateJson.optString("operate");

        // Any operate value not listed below, including "course" and an empty one, uses the course
        // handler.
        PelbezoHandler handler = new PelbezoCourseHandler();
        if ("vod".equals(operate)) {
            handler = new PelbezoVodHandler();
        } else if ("tryCourse".equals(operate)) {
            handler = new PelbezoTryCourseHandler();
        } else if ("meeting".equals(operate)) {
            handler = new PelbezoMeetingHandler();
        } else if ("und".equals(operate)) {
            handler = new PelbezoUndHandler();
        }

        handler.handle(request, new PelbezoHandlerCallBack() {
            @Override
            public void run(JSONObject params) {
                // A status set by the handler means it stopped the launch; that status is
                // forwarded with "error_business".
                if (!params.isNull("status")) {
                    callBack.run(params.optString("status"), "error_business");
                    return;
                }
                JSONObject operateJson = params.optJSONObject("operateJson");
                if (operateJson == null) {
                    callBack.run("fail", "执行失败");
                    return;
                }
                // Plugin mode unless wxbAndroidMode is "app"; the login category unless
                // wxbProtocol is "RUN" or "UND".
                PelbezoRunner runner = new PelbezoPluginRunner();
                if ("app".equals(operateJson.optString("wxbAndroidMode"))) {
                    runner = new PelbezoAppRunner();
                }
                String category = PelbezoConstant.PELBEZO_CATEGORY_LOGIN;
                if ("RUN".equals(operateJson.optString("wxbProtocol"))) {
                    category = PelbezoConstant.PELBEZO_CATEGORY_RUN;
                } else if ("UND".equals(operateJson.optString("wxbProtocol"))) {
                    category = PelbezoConstant.PELBEZO_CATEGORY_UND;
                }
                runner.start(activity, params, category, callBack);
            }
        });
    }

    /**
     * Checks by the package name in PelbezoConstant.
     */
    public static boolean hasInstall(Activity activity) {
        return ThirdAppUtils.isInstall(activity, PelbezoConstant.PELBEZO_PACKAGE_NAME);
    }


    /**
     * A blank minVersion allows the launch. Otherwise the installed version code must be at least
     * minVersion; "120" against 118 gives false. A non-numeric minVersion, or any other exception,
     * also gives false.
     */
    public static boolean canWrf(String minVersion) {
        if (ValidateUtil.isBlank(minVersion)) {
            return true;
        }
        boolean result = false;
        try {
            if (ThirdAppUtils.getVersionCode(PelbezoConstant.PELBEZO_PACKAGE_NAME) >= Integer.parseInt(minVersion)) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }
}
