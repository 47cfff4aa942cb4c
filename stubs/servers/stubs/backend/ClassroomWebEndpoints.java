// Stand-in for the classroom sites' web login that pelbezo.weblogin.VPWebLoginMgr talks to: "/courseList.action"
// (login + class list, replay course list, replay file list; INI replies in GBK), "/vpRun.action" (launch tickets a host
// passes as Pelbezo.Run.URLForRun), "/resetPassword.action" (the password page offered after errid 13). Its own state:
// one site of users, their classes and replay courses. Media URLs are encoded with the app's own pelbezo.common.KeyGen.
// "/qrJoin.action" answers a scanned class code (vp://, signed by the client) with the class of one launch ticket.
package stubs.backend;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pelbezo.common.KeyGen;
import pelbezo.common.MD5;

public class ClassroomWebEndpoints {
    // the salt the client appends to every password digest (VPWebLoginMgr.createURL)
    static final String SALT = "SALT_PLACEHOLDER";
    static final String WRF_KEY = "KEYGEN_KEY_PLACEHOLDER";
    static final String MP4_KEY = "PELBEZO";

    public static class WebUser {
        public long webUserId;
        public String userName, password, name, unit = "", className = "", project = "";
        public String callType = "";        // "rcp": this login is the teacher's remote-control pad (assistant mode)
        public final List<ClassItem> classes = new ArrayList<>();
        public final List<ReplayCourse> courses = new ArrayList<>();
    }

    public static class ClassItem {
        public int meetId;
        public String subject, chairman = "";
        public Date start = new Date();
        public int minutes = 60, timesId = 1, courseTotal = 10;
        public int listenType = 0;          // 0 student, -2 teacher
        public boolean canJoin = true;
        public String serverIP = "127.0.0.1";
        public String docUrl = "";          // the teacher's cloud document list (JSON), "" for none
        public final Map<String, String> more = new LinkedHashMap<>();   // further start parameters (EvaluateURL, SwitchClassroomJson ...)
    }

    public static class ReplayCourse {
        public String courseId, name, presenter = "", subject = "";
        public final List<ReplayFile> files = new ArrayList<>();
    }

    public static class ReplayFile {
        public String title, fileType = "MP4orM3U8", url;
        public int seconds = 600, fileState = 2, playState = 2;
    }

    public static class Site {
        public final Map<String, WebUser> users = new ConcurrentHashMap<>();
        public final Map<String, Object[]> runTickets = new ConcurrentHashMap<>();   // ticket -> {user, meetId}

        public WebUser addUser(String userName, String password, String name) {
            WebUser u = new WebUser();
            u.webUserId = 10000 + users.size();
            u.userName = userName;
            u.password = password;
            u.name = name;
            users.put(userName, u);
            return u;
        }

        // a launch ticket for the user (meetId 0 = the class list)
        public String addRunTicket(WebUser u, int meetId) {
            String t = Long.toHexString(Double.doubleToLongBits(Math.random()));
            runTickets.put(t, new Object[] {u, meetId});
            return t;
        }

        // a launch ticket that opens a recording in the replay player: the [WRFPlay] items (URL plain, encoded in the reply)
        public String addReplayTicket(Map<String, String> wrfPlay) {
            String t = Long.toHexString(Double.doubleToLongBits(Math.random()));
            runTickets.put(t, new Object[] {null, 0, wrfPlay});
            return t;
        }
    }

    public static Site site(BackendServer s) {
        return (Site) s.state.data.computeIfAbsent("classroomSite", k -> new Site());
    }

    public static void register(BackendServer s) {
        Site site = site(s);
        s.route("/courseList.action", r -> {
            WebUser u = site.users.get(r.param("uid") == null ? "" : r.param("uid").trim());
            String salt = nz(r.param("salt"));
            if (u == null) return gbk(error(12, "用户不存在", null));
            String pwd = MD5.stringMD5(u.userName + u.password + salt + SALT).toLowerCase();
            String pwd2 = MD5.stringMD5(u.userName + MD5.stringMD5(u.password).toLowerCase() + salt + SALT).toLowerCase();
            if (!pwd.equals(r.param("pwd")) && !pwd2.equals(r.param("pwd2"))) {
                String host = r.header("Host");
                return gbk(error(13, "用户名或密码错误", "http://" + host + "/resetPassword.action?uid=" + u.userName));
            }
            String need = nz(r.param("needReplayInfo"));
            if (need.equals("ReplayCourseList")) return gbk(courseList(u, atoi(r.param("CoursePage"))));
            if (need.equals("ReplayFileList")) return gbk(fileList(s, u, r.param("ReplayCourseID"), atoi(r.param("ReplayFilePage"))));
            return gbk(loginReply(u, need.isEmpty() ? "LoginAndCourseList" : need, 0));
        });
        s.route("/vpRun.action", r -> {
            Object[] t = site.runTickets.get(nz(r.param("ticket")));
            if (t == null) return gbk(error(20, "课堂启动参数已失效", null));
            if (t.length > 2) return gbk(wrfPlay((Map<String, String>) t[2]));
            return gbk(loginReply((WebUser) t[0], "", (Integer) t[1]));
        });
        s.route("/resetPassword.action", r -> "<html><head><meta charset=\"utf-8\"><title>修改密码</title></head><body>"
                + "<p>请联系站点管理员重置账号 " + nz(r.param("uid")) + " 的密码。</p>"
                + "<button onclick=\"VPAndroid.closePage()\">关闭</button></body></html>");
        // a scanned class code, vp://<site>/qrJoin.action?g=<launch ticket>&c=<meetId> (UserInfoController.onQRCode adds tick
        // and verify = md5(g#tick + "Pelbezo.QRCode")): the ticket's class, as "/vpRun.action" gives it
        s.route("/qrJoin.action", r -> {
            String g = nz(r.param("g"));
            if (!MD5.stringMD5(g + "#" + nz(r.param("tick")) + "Pelbezo.QRCode").equalsIgnoreCase(nz(r.param("verify"))))
                return gbk(error(22, "二维码校验失败", null));
            Object[] t = site.runTickets.get(g);
            if (t == null || !String.valueOf(t[1]).equals(r.param("c"))) return gbk(error(20, "二维码已失效", null));
            return gbk(loginReply((WebUser) t[0], "", (Integer) t[1]));
        });
    }

    // the class list (and user info) of u; onlyMeetId != 0: just that class (a launch)
    static String loginReply(WebUser u, String need, int onlyMeetId) {
        SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm:ss", Locale.US);
        StringBuilder sb = new StringBuilder("[result]\nresult=1\n");
        if (!need.isEmpty() || !u.callType.isEmpty()) sb.append("[MiscInfo]\n");
        if (!need.isEmpty()) sb.append("NeedReplayInfo=").append(need).append('\n');
        if (!u.callType.isEmpty()) sb.append("CallType=").append(u.callType).append('\n');
        sb.append("[userinfo1]\nname=").append(u.name).append("\nusername=").append(u.userName)
                .append("\nunit=").append(u.unit).append("\nclassname=").append(u.className)
                .append("\nprojectname=").append(u.project).append("\nheadimgurl=\n");
        List<String> can = new ArrayList<>(), cannot = new ArrayList<>();
        StringBuilder mts = new StringBuilder();
        for (int i = 0; i < u.classes.size(); i++) {
            ClassItem c = u.classes.get(i);
            if (onlyMeetId != 0 && c.meetId != onlyMeetId) continue;
            String idx = String.valueOf(i + 1);
            (c.canJoin ? can : cannot).add(idx);
            Date end = new Date(c.start.getTime() + c.minutes * 60000L);
            mts.append("[mt").append(idx).append("]\nMeetId=").append(c.meetId)
                    .append("\nMeeting-Subject=").append(c.subject).append("\nMeeting-Chairman=").append(c.chairman)
                    .append("\nMeeting-Duration=").append(hm.format(c.start)).append('-').append(hm.format(end))
                    .append("\nMeetStartTime=").append(full.format(c.start)).append("\nMeetCurrTime=").append(full.format(new Date()))
                    .append("\nEastimateTime=").append(c.minutes).append("\nMeeting-AddTime=0\nMeeting-BeforeTime=10")
                    .append("\nlistenType=").append(c.listenType).append("\ntimesId=").append(c.timesId)
                    .append("\nCourse-Total-time=").append(c.courseTotal).append("\nuserId=").append(u.webUserId)
                    .append("\nNickName=").append(u.name).append("\nProjectName=").append(u.project)
                    .append("\nStuSchool=").append(u.unit).append("\nStuClass=").append(u.className)
                    .append("\nServerIP=").append(c.serverIP).append('\n');
            if (!c.docUrl.isEmpty()) mts.append("DocURL=").append(c.docUrl).append('\n');
            for (Map.Entry<String, String> e : c.more.entrySet()) mts.append(e.getKey()).append('=').append(e.getValue()).append('\n');
        }
        // empty keys are left out: the client compares a missing value with the default "" by identity
        sb.append("[list]\n");
        if (!can.isEmpty()) sb.append("mtid=").append(String.join(",", can)).append('\n');
        if (!cannot.isEmpty()) sb.append("nsmtid=").append(String.join(",", cannot)).append('\n');
        sb.append(mts);
        return sb.append("[resultend]\nresultend=1\n").toString();
    }

    static String courseList(WebUser u, int page) {
        StringBuilder sb = new StringBuilder("[result]\nresult=1\n[MiscInfo]\nNeedReplayInfo=ReplayCourseList\n");
        List<String> idx = new ArrayList<>();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < u.courses.size(); i++) {
            ReplayCourse c = u.courses.get(i);
            idx.add(String.valueOf(i + 1));
            items.append("[ReplayCourse").append(i + 1).append("]\nCourseID=").append(c.courseId).append("\nCourseName=").append(c.name)
                    .append("\nPresenterName=").append(c.presenter).append("\nSubjectName=").append(c.subject)
                    .append("\nTotalNum=").append(c.files.size()).append("\nUpdateTo=").append(c.files.size()).append("\nLearnedTo=0\n");
        }
        sb.append("[ReplayCourseList]\n").append(idx.isEmpty() ? "" : "List=" + String.join(",", idx) + "\n").append("Page=").append(Math.max(page, 1))
                .append("\nIsLastPage=1\n").append(items);
        return sb.append("[resultend]\nresultend=1\n").toString();
    }

    // the replay player's launch: the recording (its URL encoded as the player decodes it) and its start parameters
    static String wrfPlay(Map<String, String> items) {
        StringBuilder sb = new StringBuilder("[result]\nresult=1\n[WRFPlay]\n");
        for (Map.Entry<String, String> e : items.entrySet())
            sb.append(e.getKey()).append('=').append("URL".equals(e.getKey()) ? new KeyGen(WRF_KEY).encodeStr(e.getValue()) : e.getValue()).append('\n');
        return sb.append("[resultend]\nresultend=1\n").toString();
    }

    // each file's validation and play reports go to ReplayEndpoints, for the recording its URL serves
    static String fileList(BackendServer s, WebUser u, String courseId, int page) {
        ReplayCourse course = null;
        for (ReplayCourse c : u.courses) if (c.courseId.equals(courseId)) course = c;
        if (course == null) return error(21, "课程不存在", null);
        StringBuilder sb = new StringBuilder("[result]\nresult=1\n[MiscInfo]\nNeedReplayInfo=ReplayFileList\n");
        List<String> idx = new ArrayList<>();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < course.files.size(); i++) {
            ReplayFile f = course.files.get(i);
            idx.add(String.valueOf(i + 1));
            boolean wrf = "WRF".equals(f.fileType);
            String enc = new KeyGen(wrf ? WRF_KEY : MP4_KEY).encodeStr(f.url);
            items.append("[ReplayFile").append(i + 1).append("]\nTitle=").append(f.title).append("\nFileType=").append(f.fileType)
                    .append("\nFileTime=").append(f.seconds).append("\nFileState=").append(f.fileState).append("\nPlayState=").append(f.playState)
                    .append("\nAllowPlayTime=0\nPreviewTime=0\nRecentLearned=0\nExpireRemainTime=\n");
            for (Map.Entry<String, String> e : ReplayEndpoints.playItems(s, u.userName, ReplayEndpoints.nameOf(s, f.url)).entrySet())
                items.append(e.getKey()).append('=').append(e.getValue()).append('\n');
            items.append(wrf ? "URL=" : "URLMP4=").append(enc).append('\n');
        }
        sb.append("[ReplayFileList]\n").append(idx.isEmpty() ? "" : "List=" + String.join(",", idx) + "\n").append("Page=").append(Math.max(page, 1))
                .append("\nIsLastPage=1\nTotalNum=").append(course.files.size()).append("\nCourseID=").append(course.courseId)
                .append("\nCourseName=").append(course.name).append("\nPresenterName=").append(course.presenter)
                .append("\nSubjectName=").append(course.subject).append('\n').append(items);
        return sb.append("[resultend]\nresultend=1\n").toString();
    }

    static String error(int errid, String msg, String passwordUrl) {
        return "[result]\nresult=1\n[error]\nerrid=" + errid + "\nmessage=" + msg + "\n"
                + (passwordUrl == null ? "" : "passwordurl=" + passwordUrl + "\npasswordurlopeninside=1\n")
                + "[resultend]\nresultend=1\n";
    }

    static byte[] gbk(String ini) {
        return ini.getBytes(Charset.forName("GBK"));
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static int atoi(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 1;
        }
    }
}
