// Stand-in for the landing HTTP API: the endpoints of landing/course (BACKEND.md 3.3): my courses, course and
// lesson detail, timetable, key marks, materials (served here), comments, replay watching (a video lesson's mp4, or a
// classroom recording that opens in the classroom's replay player, at a key mark when one is played). Lessons are laid out in
// time from the catalog of PhoneEndpoints (10 weekly lessons per course, relative to the server's start), so their
// states follow the clock; sign-ups are PhoneEndpoints' per-user set, a trial sign-up also has an entry in TRIALS.
// A course file also opens in the classroom's UND reader (C23), under the download check's rule.
package stubs.backend;

import static stubs.backend.PhoneEndpoints.blank;
import static stubs.backend.PhoneEndpoints.map;
import static stubs.backend.PhoneEndpoints.num;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import pelbezo.common.KeyGen;

public class CourseEndpoints {
    /** server-wide: courseId -> lessons; the course files */
    static final String LESSONS = "course.lessons";
    public static final String FILES = "course.files";
    /** per user: courseId -> audition times of a trial sign-up; marks; comments; watch records */
    static final String TRIALS = "course.trials", MARKS = "course.marks", COMMENTS = "course.comments";
    public static final String WATCH = "course.watch";
    static final long HOUR = 3600_000L, DAY = 24 * HOUR, WEEK = 7 * DAY;
    /** a replay can be watched for 30 days after its lesson */
    static final long REPLAY_DAYS = 30 * DAY;
    static final int LESSON_ROWS = 10;
    static final String SECRET = "course-comment";
    static final String[] STARS = {"ONE_STAR", "TWO_STAR", "THREE_STAR", "FOUR_STAR", "FIVE_STAR"};
    static final String[] STAR_TEXT = {"极差，课程很糟糕", "差评，课程较差", "中评，课程很一般", "满意，课程还可以", "推荐，课程非常棒"};
    static final String[][] STAR_TAGS = {{"听不懂", "节奏太快"}, {"讲解不清", "互动太少"}, {"内容一般", "节奏偏慢"},
            {"讲解细致", "氛围活跃"}, {"讲解清晰", "重点突出", "互动有趣"}};
    private static final AtomicLong IDS = new AtomicLong(1);

    public static void register(BackendServer s) {
        State st = s.state;
        seed(st, s.baseUrl());
        // C1: my courses of a tab (0 all, 1 ongoing, 2 ended, 3 expired, 4 dropped: nothing here drops a course)
        s.route("/app/course/student/myCourse", BackendServer.authed(r -> {
            int tab = num(r.param("courseType"), 0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : PhoneEndpoints.signedCourses(st, r.user())) {
                boolean ended = "end".equals(c.get("courseStatus"));
                long lastEnd = (Long) lessons(st, id(c)).get(LESSON_ROWS - 1).get("endtime");
                boolean expired = ended && System.currentTimeMillis() > lastEnd + REPLAY_DAYS;
                if (tab == 0 || (tab == 1 && !ended) || (tab == 2 && ended && !expired) || (tab == 3 && expired))
                    list.add(c);
            }
            return BackendServer.ok(PhoneEndpoints.page(list, num(r.param("currentPage"), 1)));
        }));
        // C2 / C3: course detail with one page of its lessons; "before now" keeps begun lessons and counts their marks
        s.route("/app/mycourse/student/myCourseDetail", BackendServer.authed(r -> detail(st, r, false)));
        s.route("/app/mycourse/student/myCourseDetailBeforeNow", BackendServer.authed(r -> detail(st, r, true)));
        // C4: one lesson
        s.route("/app/mycourse/student/myCourseSeqDetail", BackendServer.authed(r -> {
            Map<String, Object> l = lesson(st, r);
            if (l == null) return BackendServer.fail(4000, "课次不存在");
            String state = state(l);
            int seq = (Integer) l.get("seq");
            boolean over = "notFinished".equals(state) || "end".equals(state);
            boolean hasComment = comments(r.user()).containsKey(key(l));
            Map<String, Object> d = map("seq", seq, "knowledgePoint", l.get("knowledgePoint"), "courseTimeStr", l.get("showTimeStr"),
                    "begintime", l.get("begintime"), "endtime", l.get("endtime"), "entertime", (Long) l.get("begintime") - 15 * 60_000L,
                    "leavetime", l.get("endtime"), "courseEndTime", l.get("endtime"),
                    "courseState", "doing".equals(state) ? "1" : "notStart".equals(state) ? "2" : "notFinished".equals(state) ? "3" : "4",
                    "reportState", over ? 2 : "doing".equals(state) ? 1 : 0, "hasComment", hasComment, "canComment", over && !hasComment,
                    "courseFileNum", files(st, (Integer) l.get("courseId"), seq).size(), "courseExerNum", over ? 1 : 0,
                    "courseReviewNum", over ? 1 : 0, "homeworkState", 0, "exerciseId", over ? seq : 0, "exerciseTime", l.get("endtime"),
                    "feeReviewTimeStr", "notFinished".equals(state) ? "回放有效期至" + new SimpleDateFormat("yyyy-MM-dd").format(
                            new Date((Long) l.get("endtime") + REPLAY_DAYS)) : "",
                    "beforeHomework", null, "secretTestWork", null,
                    "afterHomework", over ? map("homeWorkOrTestId", seq, "homeWorkTime", l.get("endtime"), "homeworkOrTestState", 0) : null);
            return BackendServer.ok(d);
        }));
        // C6 / C7: key marks of a lesson (taken in class; laid down the first time the lesson's marks are read)
        s.route("/app/course/student/courseMark/myCourseMark", BackendServer.authed(r -> {
            Map<String, Object> l = lesson(st, r);
            if (l == null) return BackendServer.fail(4000, "课次不存在");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : marks(st, r.user(), l)) {
                Map<String, Object> copy = new LinkedHashMap<>(m);
                copy.put("reviewType", "notFinished".equals(state(l)) ? 0 : "end".equals(state(l)) ? 2 : 1);
                out.add(copy);
            }
            return BackendServer.ok(out);
        }));
        s.route("/app/course/student/courseMark/deleteMark", BackendServer.authed(r -> {
            List<String> ids = r.params("markIds");
            if (ids.isEmpty()) return BackendServer.fail(4000, "请选择要删除的标签");
            for (List<Map<String, Object>> list : marksOf(r.user()).values())
                list.removeIf(m -> ids.contains(String.valueOf(m.get("id"))));
            return BackendServer.ok(null);
        }));
        // C8 / C9: files of a lesson (seq 0 = every lesson), and the download check of one file
        s.route("/app/mycourse/student/myCourseFileList", BackendServer.authed(r -> {
            int courseId = num(r.param("courseId"), -1);
            if (!PhoneEndpoints.signed(r.user()).contains(courseId)) return BackendServer.fail(4000, "您还没有报名该课程");
            Integer trial = trials(r.user()).get(courseId);
            int seq = num(r.param("seq"), 0);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> l : lessons(st, courseId)) {
                int n = (Integer) l.get("seq");
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> f : files(st, courseId, n)) list.add(fileBean(f));
                if ((seq == 0 || seq == n) && !list.isEmpty())
                    out.add(map("seq", n, "seqName", "第" + n + "节", "knowledgePoint", l.get("knowledgePoint"),
                            "hasTry", trial != null, "auditionTimes", trial == null ? 0 : trial, "courseFileList", list));
            }
            return BackendServer.ok(out);
        }));
        s.route("/app/mycourse/student/myCourseSeqFileDownloadValid", BackendServer.authed(r -> {
            Map<String, Object> f = file(st, num(r.param("courseFileId"), -1));
            if (f == null) return BackendServer.fail(4000, "资料不存在");
            if (!open(r.user(), f)) return BackendServer.fail(4000, "购买课程后才能下载该资料");
            return BackendServer.ok(null);
        }));
        s.route("/files/course/download", r -> {
            Map<String, Object> f = file(st, num(r.param("id"), -1));
            return f == null ? BackendServer.fail(404, "资料不存在") : f.get("bytes");
        });
        // C23: a course file opened in the classroom's UND reader (PelbezoUndHandler), under the download check's rule
        s.route("/app/course/getCourseFiles-openUnd.htm", BackendServer.authed(r -> {
            Map<String, Object> f = file(st, num(r.param("fileId"), -1));
            if (f == null) return BackendServer.fail(4000, "资料不存在");
            if (!open(r.user(), f)) return BackendServer.fail(4000, "购买课程后才能查看该资料");
            return BackendServer.ok(map("operateJson", BaseEndpoints.operate(s, "UND"), "paramJson", map("Pelbezo.Und.URLForUnd",
                    new KeyGen("PELBEZO").encodeStr(String.valueOf(f.get("filePath"))), "Pelbezo.Und.From", "landing")));
        }));
        // C12: lessons of the signed-up courses in the month of selectDate ("2026-12-15" or "2026-12-01")
        s.route("/app/course/student/schedule", BackendServer.authed(r -> {
            String[] ymd = String.valueOf(r.param("selectDate")).split("-");
            if (ymd.length < 2) return BackendServer.fail(4000, "日期格式错误");
            int year = num(ymd[0], 0), month = num(ymd[1], 0);
            List<Map<String, Object>> list = new ArrayList<>();
            TreeSet<Integer> days = new TreeSet<>();
            for (Map<String, Object> c : PhoneEndpoints.signedCourses(st, r.user())) {
                Integer trial = trials(r.user()).get(id(c));
                List<Map<String, Object>> ls = lessons(st, id(c));
                for (Map<String, Object> l : ls) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis((Long) l.get("begintime"));
                    if (cal.get(Calendar.YEAR) != year || cal.get(Calendar.MONTH) + 1 != month) continue;
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    days.add(day);
                    list.add(map("courseId", id(c), "seq", l.get("seq"), "courseName", c.get("courseName"), "begintime", l.get("begintime"),
                            "endtime", l.get("endtime"), "entertime", (Long) l.get("begintime") - 15 * 60_000L, "leavetime", l.get("endtime"),
                            "knowledgePoint", l.get("knowledgePoint"), "courseState", state(l), "courseEndtime", ls.get(LESSON_ROWS - 1).get("endtime"),
                            "whichDay", day, "hasView", "notFinished".equals(state(l)), "hasTry", trial != null,
                            "auditionTimes", trial == null ? 0 : trial, "hasFission", c.get("hasFission"), "nowprice", c.get("nowprice")));
                }
            }
            list.sort((a, b) -> Long.compare((Long) a.get("begintime"), (Long) b.get("begintime")));
            return BackendServer.ok(map("now", System.currentTimeMillis(), "currentCourseDate", new ArrayList<>(days), "currentDateCourseList", list));
        }));
        // C11 (also registered by PhoneEndpoints; this one follows the lesson times): today's lessons of the signed-up courses
        s.route("/app/course/student/todayLive", BackendServer.authed(r -> {
            List<Object> out = new ArrayList<>();
            SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd"), hm = new SimpleDateFormat("HH:mm");
            String today = day.format(new Date());
            for (Map<String, Object> c : PhoneEndpoints.signedCourses(st, r.user())) {
                Integer trial = trials(r.user()).get(id(c));
                for (Map<String, Object> l : lessons(st, id(c))) {
                    if (!today.equals(day.format(new Date((Long) l.get("begintime"))))) continue;
                    out.add(map("id", l.get("seq"), "courseid", id(c), "seq", l.get("seq"), "knowledgePoint", l.get("knowledgePoint"),
                            "courseName", c.get("courseName"), "courseState", state(l), "studyTime",
                            hm.format(new Date((Long) l.get("begintime"))) + "-" + hm.format(new Date((Long) l.get("endtime"))),
                            "hasTry", trial != null, "auditionTimes", trial == null ? 0 : trial, "hasSecretTest", false,
                            "hasFission", c.get("hasFission"), "nowprice", c.get("nowprice"), "virtualUser", false));
                }
            }
            return BackendServer.ok(out);
        }));
        // C14 (also registered by PhoneEndpoints; this one knows trial sign-ups): trial state and order type
        s.route("/landingKtBase/share/course/course-fission-state", r -> {
            Map<String, Object> c = PhoneEndpoints.course(st, num(r.param("courseId"), -1));
            if (c == null) return BackendServer.fail(4000, "课程不存在");
            Integer trial = r.user() == null ? null : trials(r.user()).get(id(c));
            return BackendServer.ok(map("hasTry", trial != null, "auditionTimes", trial == null ? 0 : trial, "hasFission", c.get("hasFission"),
                    "courseId", c.get("courseId"), "nowPrice", c.get("nowprice"), "orderType", trial != null ? 4 : 0));
        });
        // C15-C18: comment a finished lesson once; openPage and save carry a signature issued by validComment
        s.route("/app/course/student/comment/validComment", BackendServer.authed(r -> {
            Map<String, Object> l = lesson(st, r);
            if (l == null) return BackendServer.fail(4000, "课次不存在");
            if (comments(r.user()).containsKey(key(l))) return BackendServer.fail(4000, "您已评价过该课次");
            if (!"notFinished".equals(state(l)) && !"end".equals(state(l))) return BackendServer.fail(4000, "课次结束后才能评价");
            long mil = System.currentTimeMillis();
            return BackendServer.ok(map("mil", mil, "sign", sign(r.user().userId, key(l), mil), "userId", r.user().userId));
        }));
        s.route("/app/course/student/comment/openPage", BackendServer.authed(r -> {
            Map<String, Object> l = lesson(st, r);
            if (l == null) return BackendServer.fail(4000, "课次不存在");
            if (!signed(r, l)) return BackendServer.fail(4000, "评价链接已失效");
            Map<String, Object> tags = new LinkedHashMap<>();
            String[] names = {"oneStarList", "twoStarList", "threeStarList", "fourStarList", "fiveStarList"};
            for (int i = 0; i < 5; i++) tags.put(names[i], tags(i + 1, null));
            Map<String, Object> t = teacher(st, (Integer) l.get("courseId"));
            return BackendServer.ok(map("teacherName", t.get("teacherName"), "teacherAvatar", t.get("photoFile"), "starTags", tags));
        }));
        s.route("/app/course/student/comment/save", BackendServer.authed(r -> {
            Map<String, Object> l = lesson(st, r);
            if (l == null) return BackendServer.fail(4000, "课次不存在");
            if (!signed(r, l)) return BackendServer.fail(4000, "评价链接已失效");
            int star = num(r.param("starNum"), 0);
            if (star < 1 || star > 5) return BackendServer.fail(4000, "请选择评价星级");
            List<String> tagIds = blank(r.param("tagIds")) ? new ArrayList<>() : Arrays.asList(r.param("tagIds").split(","));
            Map<String, Object> comment = map("starNum", star, "tagIds", tagIds, "content", r.param("content"));
            if (comments(r.user()).putIfAbsent(key(l), comment) != null) return BackendServer.fail(4000, "您已评价过该课次");
            return BackendServer.ok(null);
        }));
        s.route("/app/course/student/comment/get", BackendServer.authed(r -> {
            Map<String, Object> l = lesson(st, r);
            Map<String, Object> c = l == null ? null : comments(r.user()).get(key(l));
            if (c == null) return BackendServer.fail(4000, "暂无评价");
            int star = (Integer) c.get("starNum");
            Map<String, Object> t = teacher(st, (Integer) l.get("courseId"));
            @SuppressWarnings("unchecked") List<String> chosen = (List<String>) c.get("tagIds");
            return BackendServer.ok(map("content", c.get("content"), "starNum", STARS[star - 1], "starNumDescrip", STAR_TEXT[star - 1],
                    "starNumTagList", tags(star, chosen), "teacherName", t.get("teacherName"), "teacherAvatar", t.get("photoFile")));
        }));
        // C19 / C21: watching a replay opens (or resumes) a watch record; progress reports update it
        s.route("/app/course/student/watchPlayback", BackendServer.authed(r -> {
            Map<String, Object> l = lesson(st, r);
            if (l == null) return BackendServer.fail(4000, "课次不存在");
            if (!"notFinished".equals(state(l))) return BackendServer.fail(4000, "end".equals(state(l)) ? "回放已过期" : "回放生成中，请稍后再试");
            Integer trial = trials(r.user()).get((Integer) l.get("courseId"));
            if (trial != null && (Integer) l.get("seq") > trial) return BackendServer.fail(4000, "购买课程后才能观看回放");
            Map<String, Object> rec = watch(r.user()).computeIfAbsent(key(l), k -> map("recordId", IDS.incrementAndGet(),
                    "detailId", IDS.incrementAndGet(), "time", 0, "finished", false));
            if (l.get("recording") != null) return BackendServer.ok(map("fileExt", "wrf", "wxbParam", map(
                    "operateJson", map("operate", "vod", "wxbAndroidMode", "plugin", "wxbProtocol", "RUN"),
                    "paramJson", map("Pelbezo.Run.URLEncodeType", "VP", "Pelbezo.Run.From", "landing"),
                    "wrfUrl", s.baseUrl() + "/app/course/student/wrfPlay?courseId=" + l.get("courseId") + "&seq=" + l.get("seq"))));
            return BackendServer.ok(map("fileExt", "mp4", "videoName", "第" + l.get("seq") + "节 " + l.get("knowledgePoint"),
                    "filePath", s.baseUrl() + "/files/course/replay.mp4", "recordId", rec.get("recordId"), "detailId", rec.get("detailId"),
                    "watchPosition", (Integer) rec.get("time") * 1000)); // reported in s, resumed from in ms
        }));
        s.route("/files/course/replay.mp4", r -> "replay".getBytes(StandardCharsets.UTF_8));
        // C25: the wrfUrl of a classroom recording that watchPlayback let the user watch: a run ticket of the replay player,
        // which starts at the time of the key mark classMarkId when the user holds that mark
        s.route("/app/course/student/wrfPlay", r -> {
            if (r.user() == null) return BackendServer.fail(4001, "请先登录");
            Map<String, Object> l = lesson(st, r);
            if (l == null || l.get("recording") == null || !watch(r.user()).containsKey(key(l))) return BackendServer.fail(4000, "回放不存在");
            Map<String, String> play = new LinkedHashMap<>();
            play.put("Title", "第" + l.get("seq") + "节 " + l.get("knowledgePoint"));
            play.put("URL", String.valueOf(l.get("recording")));
            // licence-checked and reported as the file list's recordings are
            play.putAll(ReplayEndpoints.playItems(s, String.valueOf(r.user().userId), ReplayEndpoints.nameOf(s, String.valueOf(l.get("recording")))));
            for (Map<String, Object> m : marks(st, r.user(), l))
                if (String.valueOf(m.get("id")).equals(r.param("classMarkId")))
                    play.put("SeekToMarkTime", String.valueOf(Long.parseLong(String.valueOf(m.get("createTime"))) / 1000));
            String run = s.baseUrl() + "/vpRun.action?ticket=" + ClassroomWebEndpoints.site(s).addReplayTicket(play);
            return BackendServer.ok(map("url", new KeyGen("PELBEZO").encodeStr(run)));
        });
        s.route("/app/course/student/reviewWatchRecord", BackendServer.authed(r -> {
            for (Map<String, Object> rec : watch(r.user()).values()) {
                if (!String.valueOf(rec.get("recordId")).equals(r.param("recordId"))) continue;
                rec.put("time", num(r.param("time"), 0));
                if (num(r.param("flag"), 0) == 1) rec.put("finished", true);
                return BackendServer.ok(map("recordId", rec.get("recordId"), "recordDetailId", rec.get("detailId")));
            }
            return BackendServer.fail(4000, "观看记录不存在");
        }));
    }

    /** signs the user up for a course (as an order would); with auditionTimes, as a trial whose first lessons are open */
    public static void signUp(State.User u, int courseId, Integer auditionTimes) {
        PhoneEndpoints.signed(u).add(courseId);
        if (auditionTimes != null) trials(u).put(courseId, auditionTimes);
    }

    /** gives a lesson the classroom's recording (WRF, served by ReplayEndpoints), issued to the given users: its replay then opens the classroom's player */
    public static void recordClass(BackendServer s, int courseId, int seq, byte[] wrf, String... users) {
        Map<String, Object> l = lessons(s.state, courseId).get(seq - 1);
        l.put("recording", ReplayEndpoints.putRecording(s, "lesson-" + key(l), wrf, users));
    }

    // ---- detail ----
    private static Object detail(State st, Req r, boolean beforeNow) {
        int courseId = num(r.param("courseId"), -1);
        Map<String, Object> c = PhoneEndpoints.course(st, courseId);
        if (c == null) return BackendServer.fail(4000, "课程不存在");
        if (!PhoneEndpoints.signed(r.user()).contains(courseId)) return BackendServer.fail(4000, "您还没有报名该课程");
        Integer trial = trials(r.user()).get(courseId);
        List<Map<String, Object>> ls = lessons(st, courseId);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> l : ls) {
            String state = state(l);
            if (beforeNow && "notStart".equals(state)) continue;
            int seq = (Integer) l.get("seq");
            boolean over = "notFinished".equals(state) || "end".equals(state);
            Map<String, Object> w = watch(r.user()).get(key(l));
            rows.add(map("seq", seq, "knowledgePoint", l.get("knowledgePoint"), "courseState", state, "showTimeStr", l.get("showTimeStr"),
                    "leavetime", l.get("endtime"), "hasVideo", over, "hasWatchVideo", w != null, "isLocked", trial != null && seq > trial,
                    "goClass", 0, "beforeClassHomeWork", -1, "afterClassHomeWork", over ? 0 : -1, "secretTest", -1,
                    "markNum", beforeNow ? marks(st, r.user(), l).size() : 0, "typeName", "第" + ((seq - 1) / 5 + 1) + "单元"));
        }
        int page = Math.max(1, num(r.param("currentPage"), 1));
        Map<String, Object> p = PhoneEndpoints.page(rows, page);
        String status = String.valueOf(c.get("courseStatus"));
        SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd");
        Map<String, Object> t = teacher(st, courseId);
        return BackendServer.ok(map("courseId", courseId, "courseName", c.get("courseName"),
                "courseStatusStr", "doing".equals(status) ? "进行中" : "end".equals(status) ? "已结课" : "未开课",
                "courseTimeStr", f.format(new Date((Long) ls.get(0).get("begintime"))) + "-" + f.format(new Date((Long) ls.get(LESSON_ROWS - 1).get("begintime")))
                        + " 共" + LESSON_ROWS + "讲",
                "begintime", ls.get(0).get("begintime"), "endtime", ls.get(LESSON_ROWS - 1).get("endtime"), "times", LESSON_ROWS,
                "attendTimes", 0, "seq", 0, "teachers", c.get("teachers"), "nowprice", c.get("nowprice"),
                "wechatNumber", "ldkt_" + t.get("teacherId"), "wechatPicture", "", "hasCourseFile", true, "useSeqType", false,
                "hasFission", c.get("hasFission"), "hasTry", trial != null, "auditionTimes", trial == null ? 0 : trial,
                "courseTimePage", p, "courseTimeGroupPage", null));
    }

    // ---- seed ----
    static void seed(State st, String base) {
        Map<Integer, List<Map<String, Object>>> lessons = new ConcurrentHashMap<>();
        List<Map<String, Object>> files = new ArrayList<>();
        long now = System.currentTimeMillis();
        SimpleDateFormat show = new SimpleDateFormat("MM月dd日 HH:mm");
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        for (Map<String, Object> c : PhoneEndpoints.courses(st)) {
            String status = String.valueOf(c.get("courseStatus"));
            // ongoing: the 4th lesson began a minute ago; not started: the 1st is next week; ended: the last was 2 weeks ago
            long first = "doing".equals(status) ? now - 3 * WEEK - 60_000L : "notStart".equals(status) ? now + WEEK : now - 11 * WEEK;
            List<Map<String, Object>> ls = new ArrayList<>();
            for (int seq = 1; seq <= LESSON_ROWS; seq++) {
                long begin = first + (seq - 1) * WEEK;
                ls.add(map("courseId", id(c), "seq", seq, "knowledgePoint", "第" + seq + "讲", "begintime", begin, "endtime", begin + HOUR,
                        "showTimeStr", show.format(new Date(begin)) + "-" + hm.format(new Date(begin + HOUR))));
            }
            lessons.put(id(c), ls);
            String name = String.valueOf(c.get("courseName"));
            String[][] list = {{"1", "讲义", "pdf"}, {"1", "板书", "png"}, {"1", "听力", "mp3"}, {"1", "例题讲解", "mp4"},
                    {"2", "讲义", "pdf"}, {"2", "练习", "zip"}, {"3", "讲义", "pdf"}};
            for (String[] f : list) {
                long fid = IDS.incrementAndGet();
                byte[] bytes = "png".equals(f[2]) ? PhoneEndpoints.PNG : (name + " " + f[1] + "\n").getBytes(StandardCharsets.UTF_8);
                files.add(map("id", fid, "courseId", id(c), "seq", Integer.parseInt(f[0]), "fileName", name + "第" + f[0] + "讲" + f[1],
                        "fileExt", f[2], "filePath", base + "/files/course/download?id=" + fid, "fileSizeStr", bytes.length + "B", "bytes", bytes));
            }
        }
        st.data.put(LESSONS, lessons);
        st.data.put(FILES, files);
    }

    // ---- state helpers ----
    static int id(Map<String, Object> c) {
        return ((Number) c.get("courseId")).intValue();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> lessons(State st, int courseId) {
        return ((Map<Integer, List<Map<String, Object>>>) st.data.get(LESSONS)).get(courseId);
    }

    /** the lesson of courseId + seq (or courseSeq) of a signed-up course, or null */
    static Map<String, Object> lesson(State st, Req r) {
        int courseId = num(r.param("courseId"), -1);
        int seq = num(r.param("seq") != null ? r.param("seq") : r.param("courseSeq"), -1);
        List<Map<String, Object>> ls = lessons(st, courseId);
        if (ls == null || seq < 1 || seq > ls.size() || !PhoneEndpoints.signed(r.user()).contains(courseId)) return null;
        return ls.get(seq - 1);
    }

    /** doing / notStart / notFinished (over, replay can be watched) / end (replay expired) */
    static String state(Map<String, Object> l) {
        long now = System.currentTimeMillis();
        long begin = (Long) l.get("begintime"), end = (Long) l.get("endtime");
        return now < begin ? "notStart" : now <= end ? "doing" : now <= end + REPLAY_DAYS ? "notFinished" : "end";
    }

    static String key(Map<String, Object> l) {
        return l.get("courseId") + "-" + l.get("seq");
    }

    static Map<String, Object> teacher(State st, int courseId) {
        @SuppressWarnings("unchecked") List<Map<String, Object>> ts = (List<Map<String, Object>>) PhoneEndpoints.course(st, courseId).get("teachers");
        return ts.get(0);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> files(State st, int courseId, int seq) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : (List<Map<String, Object>>) st.data.get(FILES))
            if ((Integer) f.get("courseId") == courseId && (Integer) f.get("seq") == seq) out.add(f);
        return out;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> file(State st, long id) {
        for (Map<String, Object> f : (List<Map<String, Object>>) st.data.get(FILES))
            if ((Long) f.get("id") == id) return f;
        return null;
    }

    /** true when the file's course is signed up for and, on a trial, the file's lesson is among the open ones */
    static boolean open(State.User u, Map<String, Object> f) {
        int courseId = (Integer) f.get("courseId");
        Integer trial = trials(u).get(courseId);
        return PhoneEndpoints.signed(u).contains(courseId) && (trial == null || (Integer) f.get("seq") <= trial);
    }

    static Map<String, Object> fileBean(Map<String, Object> f) {
        return map("id", f.get("id"), "fileName", f.get("fileName"), "fileExt", f.get("fileExt"), "filePath", f.get("filePath"),
                "fileSizeStr", f.get("fileSizeStr"));
    }

    /** tags of a star level (1..5); chosen ids are marked userChoose */
    static List<Object> tags(int star, List<String> chosen) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < STAR_TAGS[star - 1].length; i++) {
            long id = star * 10L + i;
            out.add(map("id", id, "tagName", STAR_TAGS[star - 1][i], "starNumDescrip", STAR_TEXT[star - 1],
                    "userChoose", chosen != null && chosen.contains(String.valueOf(id))));
        }
        return out;
    }

    static String sign(long userId, String lessonKey, long mil) {
        return State.md5(userId + "|" + lessonKey + "|" + mil + "|" + SECRET);
    }

    /** true when mil/sign/userId are the ones validComment issued to this user for this lesson */
    static boolean signed(Req r, Map<String, Object> l) {
        return String.valueOf(r.user().userId).equals(r.param("userId"))
                && sign(r.user().userId, key(l), parseLong(r.param("mil"))).equals(r.param("sign"));
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return -1;
        }
    }

    /** the marks of a lesson; three are laid down (one of each type) when an over lesson is first read */
    static List<Map<String, Object>> marks(State st, State.User u, Map<String, Object> l) {
        String state = state(l);
        boolean over = "notFinished".equals(state) || "end".equals(state);
        return marksOf(u).computeIfAbsent(key(l), k -> {
            List<Map<String, Object>> list = new CopyOnWriteArrayList<>();
            if (over) for (int type = 1; type <= 3; type++) {
                long at = (Long) l.get("begintime") + type * 10 * 60_000L;
                list.add(map("id", IDS.incrementAndGet(), "markType", type, "markText", type == 1 ? "老师讲的例题" : "",
                        "markTimeStr", "00:" + type + "0:00", "pictureUrl", "", "createTime", String.valueOf(at),
                        "type", type, "courseId", l.get("courseId"), "seq", l.get("seq")));
            }
            return list;
        });
    }

    @SuppressWarnings("unchecked")
    static Map<String, List<Map<String, Object>>> marksOf(State.User u) {
        return (Map<String, List<Map<String, Object>>>) u.data.computeIfAbsent(MARKS, k -> new ConcurrentHashMap<String, List<Map<String, Object>>>());
    }

    @SuppressWarnings("unchecked")
    static Map<Integer, Integer> trials(State.User u) {
        return (Map<Integer, Integer>) u.data.computeIfAbsent(TRIALS, k -> new ConcurrentHashMap<Integer, Integer>());
    }

    @SuppressWarnings("unchecked")
    static Map<String, Map<String, Object>> comments(State.User u) {
        return (Map<String, Map<String, Object>>) u.data.computeIfAbsent(COMMENTS, k -> new ConcurrentHashMap<String, Map<String, Object>>());
    }

    @SuppressWarnings("unchecked")
    static Map<String, Map<String, Object>> watch(State.User u) {
        return (Map<String, Map<String, Object>>) u.data.computeIfAbsent(WATCH, k -> new ConcurrentHashMap<String, Map<String, Object>>());
    }
}
