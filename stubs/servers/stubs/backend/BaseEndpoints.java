// Stand-in for the landing HTTP API: the endpoints of landing/base (config G1, token refresh L9, version update G2/G3,
// upload tokens Q1, video and classroom entry C20/C22/C24) and the H5 pages the app opens in its web page.
package stubs.backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import pelbezo.common.KeyGen;

public class BaseEndpoints {
    static final String RELEASE = "base.release", LASTED = "lastedVersion", CLASS_TOKENS = "base.classTokens";

    /** publishes a new app package: G2 offers it and every reply carries its version in the lastedVersion header */
    public static void publish(BackendServer s, int innerVersion, byte[] apk) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("innerVersion", innerVersion);
        r.put("bytes", apk);
        s.state.data.put(RELEASE, r);
        s.state.data.put(LASTED, innerVersion);
    }

    public static void unpublish(BackendServer s) {
        s.state.data.remove(RELEASE);
        s.state.data.remove(LASTED);
    }

    public static void register(BackendServer s) {
        // G1: the config reply points every domain at this server
        s.route("/app/common/config", r -> {
            Map<String, Object> android = new LinkedHashMap<>();
            Map<?, ?> rel = (Map<?, ?>) s.state.data.get(RELEASE);
            android.put("innerVersion", rel == null ? 1 : rel.get("innerVersion"));
            android.put("version", "1.0.0");
            android.put("name", "landing");
            android.put("forceVersion", 0);
            android.put("wxbMode", "plugin");
            android.put("wxbVersion", "");
            android.put("apkMd5", rel == null ? "" : State.md5Bytes((byte[]) rel.get("bytes")));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("android", android);
            d.put("mobileDomain", s.baseUrl());
            d.put("trainDomain", s.baseUrl());
            d.put("trainFileDomain", s.baseUrl());
            d.put("trainUploadFileDomain", s.baseUrl());
            d.put("fileRoot", "zj/");
            return BackendServer.ok(d);
        });
        // L9: token refresh by encryptKey (TokenInterceptor); only the token header matters
        s.route("/app/login/normal/autoLogin", r -> {
            State.User u = s.state.byEncryptKey(String.valueOf(r.param("encryptKey")));
            if (u == null) return BackendServer.fail(9002, "请重新登录");
            r.login(u);
            return BackendServer.ok(null);
        });
        // G2 / G3: the newest package and its download
        s.route("/app/common/updateVersion", r -> {
            Map<?, ?> rel = (Map<?, ?>) s.state.data.get(RELEASE);
            if (rel == null) return BackendServer.fail(4000, "已是最新版本");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("innerVersion", String.valueOf(rel.get("innerVersion")));
            d.put("apkUrl", s.baseUrl() + "/files/landing-latest.apk");
            d.put("apkMd5", State.md5Bytes((byte[]) rel.get("bytes")));
            return BackendServer.ok(d);
        });
        s.route("/files/landing-latest.apk", r -> {
            Map<?, ?> rel = (Map<?, ?>) s.state.data.get(RELEASE);
            return rel == null ? BackendServer.fail(404, "no such file") : rel.get("bytes");
        });
        // Q1: one upload token per requested object key (the upload itself goes to the cloud, not here)
        s.route("/app/common/upload/qiniuToken", BackendServer.authed(r -> {
            Map<String, String> tokens = new LinkedHashMap<>();
            for (String path : r.body().replaceAll(".*\"paths\"\\s*:\\s*\\[([^\\]]*)].*", "$1").split(",")) {
                String key = path.trim().replace("\"", "");
                if (!key.isEmpty()) tokens.put(key, "upload-" + UUID.randomUUID());
            }
            return BackendServer.ok(tokens);
        }));
        // C20: a free video course, played in the app's own player
        s.route("/app/course/center/watchPlay", r -> {
            String id = r.param("videoCourseId");
            if (id == null || id.isEmpty()) return BackendServer.fail(4000, "视频不存在");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("fileExt", "mp4");
            d.put("videoName", "视频课 " + id);
            d.put("filePath", s.baseUrl() + "/files/course/replay.mp4");
            d.put("recordId", 0);
            d.put("detailId", 0);
            d.put("watchPosition", 0);
            return BackendServer.ok(d);
        });
        // C22: entering a live class; 4001 not logged in, 4004 already in class on another session until shotOutAgreed
        s.route("/app/course/wxb/enterCourse", r -> {
            State.User u = r.user();
            if (u == null) return BackendServer.fail(4001, "请先登录");
            int courseId = (int) Long.parseLong(String.valueOf(r.param("courseId")));
            int seq = (int) Long.parseLong(String.valueOf(r.param("seq")));
            if (!PhoneEndpoints.signed(u).contains(courseId)) return BackendServer.fail(4000, "您还没有报名该课程");
            @SuppressWarnings("unchecked")
            Map<Long, String> inClass = (Map<Long, String>) s.state.data.computeIfAbsent(CLASS_TOKENS, k -> new java.util.concurrent.ConcurrentHashMap<>());
            String token = r.header("Authorization");
            String other = inClass.get(u.userId);
            if (other != null && !other.equals(token) && !"true".equals(r.param("shotOutAgreed"))) {
                return BackendServer.fail(4004, "您的账号已在其他设备进入课堂，继续进入将使其退出");
            }
            inClass.put(u.userId, token);
            return BackendServer.ok(launch(s, u, courseId * 100 + seq, "RUN"));
        });
        // C24: entering a meeting; RETURN 4 = log in again, 3 = not allowed, < 3 = error
        s.route("/app/meeting/enterMeeting.htm", r -> {
            Map<String, Object> d = new LinkedHashMap<>();
            State.User u = r.user();
            String data = String.valueOf(r.param("data"));
            String meetingId = data.replaceAll(".*\"meetingId\"\\s*:\\s*\"?(\\d+)\"?.*", "$1");
            if (u == null) {
                d.put("RETURN", 4);
                d.put("MSG", "登录已失效，请重新登录");
            } else if (!meetingId.matches("\\d+")) {
                d.put("RETURN", 1);
                d.put("MSG", "会议不存在");
            } else if (!PhoneEndpoints.signed(u).contains(Integer.parseInt(meetingId))) {
                d.put("RETURN", 3);
                d.put("MSG", "您不是该会议的参会人");
            } else {
                d = launch(s, u, Integer.parseInt(meetingId), "RUN");
                d.put("RETURN", 5);
            }
            return BackendServer.ok(d);
        });
        // a lesson recording the pages play in the audio pop-up
        s.route("/files/base/audio.mp3", r -> new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        // H5 pages the app opens in its general web page (course detail, teacher, activity, homework, pay ...)
        for (String[] p : PAGES) {
            s.route(p[0], r -> page(p[1], r));
        }
    }

    /** launch parameters for the classroom: a run ticket of the classroom site, VP-encoded as the player expects */
    static Map<String, Object> launch(BackendServer s, State.User u, int meetId, String protocol) {
        ClassroomWebEndpoints.Site site = ClassroomWebEndpoints.site(s);
        String name = "ld" + u.userId;
        ClassroomWebEndpoints.WebUser wu = site.users.get(name);
        if (wu == null) wu = site.addUser(name, UUID.randomUUID().toString(), u.realName);
        boolean has = false;
        for (ClassroomWebEndpoints.ClassItem c : wu.classes) has |= c.meetId == meetId;
        if (!has) {
            ClassroomWebEndpoints.ClassItem c = new ClassroomWebEndpoints.ClassItem();
            c.meetId = meetId;
            c.subject = "课堂 " + meetId;
            wu.classes.add(c);
        }
        String runUrl = s.baseUrl() + "/vpRun.action?ticket=" + site.addRunTicket(wu, meetId);
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("Pelbezo.Run.URLForRun", new KeyGen("PELBEZO").encodeStr(runUrl));
        param.put("Pelbezo.Run.URLEncodeType", "VP");
        param.put("Pelbezo.Run.From", "landing");
        param.put("Pelbezo.Charge.Token", "charge-" + u.userId);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("operateJson", operate(s, protocol));
        d.put("paramJson", param);
        return d;
    }

    /** how the app starts the classroom: as a plugin, by the protocol (RUN, UND), once it has the classroom version */
    static Map<String, Object> operate(BackendServer s, String protocol) {
        Map<String, Object> operate = new LinkedHashMap<>();
        operate.put("wxbAndroidMode", "plugin");
        operate.put("wxbProtocol", protocol);
        operate.put("wxbAndroidVersion", s.state.data.getOrDefault("base.wxbAndroidVersion", 1));
        operate.put("netstudyApkUrl", s.baseUrl() + "/files/landing-latest.apk");
        return operate;
    }

    static final String[][] PAGES = {
            {"/app/common/agreement/user", "用户协议"}, {"/app/common/agreement/privacy", "隐私政策"},
            {"/app/course/detail/courseDetail", "课程详情"}, {"/h5/faculty/detail", "老师详情"},
            {"/h5/market/activityDetail", "活动详情"}, {"/h5/publicclass/classdetail", "公开课"},
            {"/h5/information/detail", "资讯详情"}, {"/h5/secret/secretDetail", "密卷详情"},
            {"/h5/examine/detail", "试卷详情"}, {"/h5/dynamic/dynamicDetail", "动态详情"},
            {"/h5/homework/homeworkList", "作业列表"}, {"/h5/homework/doHomework", "做作业"},
            {"/h5/homework/homeworkReport", "作业报告"}, {"/h5/homework/homeworkParse", "作业解析"},
            {"/h5/report/reportList", "学习报告"}, {"/app/order/pay/pay", "支付"},
            {"/app/order/shoppingCar/car", "购物车"}, {"/app/order/orderDetail", "订单详情"},
            {"/app/notice/agency-detail.htm", "公告"}};

    /** a plain page naming what was asked and for whom; its buttons call the app's ldkt_message bridge */
    static String page(String title, Req r) {
        State.User u = r.user();
        StringBuilder q = new StringBuilder();
        for (String k : new String[]{"id", "courseId", "orderId", "batchCode", "totalPrice"}) {
            if (r.param(k) != null) q.append("<p>").append(k).append(": ").append(r.param(k)).append("</p>");
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + q
                + "<p>" + (u == null ? "未登录" : "用户：" + u.realName) + "</p>"
                + "<button onclick=\"ldkt_message.closePage('')\">返回</button></body></html>";
    }
}
