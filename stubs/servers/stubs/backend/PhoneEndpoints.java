// Stand-in for the landing HTTP API: the endpoints of landing/phone (home, course lists, search, exams,
// learn tab, mine, regions, purchase start, share-to-unlock), answering from the in-memory catalog below;
// today's lessons (C11), the trial state (C14) and the courses' status lines follow CourseEndpoints' lesson times.
package stubs.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PhoneEndpoints {
    /** server-wide keys in State.data */
    public static final String COURSES = "phone.courses", EXAMS = "phone.exams", BANNERS = "phone.banners",
            NOTICES = "phone.notices", ADS = "phone.ads", SHARES = "phone.shares", SHORT_URLS = "phone.shortUrls";
    /** per-user keys in User.data: course ids signed up, exam test id -> join state (0 doing, 1 ended) */
    public static final String SIGNED = "signedCourses", JOINED_EXAMS = "joinedExams";
    static final int ROWS = 10;

    public static void register(BackendServer s) {
        State st = s.state;
        seed(st, s.baseUrl());
        // H16: grade/subject tree (all grades selectable)
        s.route("/app/course/center/courseSubjectSort.htm", r -> BackendServer.ok(gradeTree()));
        // H13: subjects of a grade ("-1" = all grades) that have courses (of courseType when given)
        BackendServer.Handler subjects = r -> {
            List<Object> out = new ArrayList<>();
            for (String[] sub : SUBJECTS)
                if (!filter(st, r.param("gradeCode"), sub[0], r.param("courseType"), null, null).isEmpty())
                    out.add(map("subjectCode", sub[0], "subjectName", sub[1]));
            return BackendServer.ok(out);
        };
        s.route("/landingKtBase/app/index/subjectList", subjects);
        s.route("/app/course/center/subjectList", subjects);
        // H14: course center page of a grade/subject/type, plus its open courses
        s.route("/app/course/center/courseCenter", r -> {
            List<Map<String, Object>> found = filter(st, r.param("gradeCode"), r.param("subjectCode"), r.param("courseType"), null, r.user());
            List<Map<String, Object>> open = filter(st, r.param("gradeCode"), r.param("subjectCode"), "4", null, r.user());
            return BackendServer.ok(map("pageDto", page(found, num(r.param("currentPage"), 1)),
                    "publicCoursesDTO", map("courseFormalTypeName", "公开课", "publicCourses", page(open, 1)), "publicCourses", open));
        });
        // H15: search by course name
        s.route("/app/course/center/courseSearch", r -> BackendServer.ok(page(
                filter(st, null, null, null, String.valueOf(r.param("searchName")), r.user()), num(r.param("currentPage"), 1))));
        // H10: system courses of a grade/subject, grouped by course type
        s.route("/landingKtBase/app/index/systemCourse", r -> {
            List<Object> groups = new ArrayList<>();
            for (int type = 1; type <= 3; type++) {
                List<Map<String, Object>> list = filter(st, r.param("gradeCode"), r.param("subjectCode"), String.valueOf(type), null, r.user());
                if (!list.isEmpty()) groups.add(map("classificationId", type, "classificationName", TYPE_NAMES[type],
                        "hasMore", list.size() > 3, "classificationCourses", list.subList(0, Math.min(3, list.size()))));
            }
            return BackendServer.ok(groups);
        });
        // H11: free (open) courses, 0-based pageNumber
        s.route("/landingKtBase/app/index/freeCourse", r -> {
            List<Map<String, Object>> list = filter(st, r.param("gradeCode"), r.param("subjectCode"), "4", null, r.user());
            int from = Math.min(list.size(), num(r.param("pageNumber"), 0) * ROWS);
            return BackendServer.ok(list.subList(from, Math.min(list.size(), from + ROWS)));
        });
        // H12: video courses of a grade/subject
        s.route("/landingKtBase/app/index/videoCourseList", r -> {
            List<Object> videos = new ArrayList<>();
            for (Map<String, Object> c : filter(st, r.param("gradeCode"), r.param("subjectCode"), null, null, null))
                if (Boolean.TRUE.equals(c.get("hasVideo"))) videos.add(map("playNumber", 0, "teacherRealName", "王老师",
                        "videoCourseId", c.get("courseId"), "videoCourseName", c.get("courseName"),
                        "videoCoursePictureFile", "", "teacherTags", Collections.singletonList("名师"), "subjectName", c.get("subjectName")));
            return BackendServer.ok(map("title", "好课推荐", "videoCourses", videos));
        });
        // H3: the user's signed-up courses that are live now
        s.route("/landingKtBase/app/index/ongoing/course", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : signedCourses(st, r.user()))
                if ("doing".equals(c.get("courseStatus"))) out.add(map("courseId", c.get("courseId"), "courseName", c.get("courseName"),
                        "seq", 1, "hasTry", false, "auditionTimes", 0));
            return BackendServer.ok(out);
        });
        // C10: my courses, courseType 0 doing, 1 ended, 2 all
        s.route("/app/course/student/myCourseList", BackendServer.authed(r -> {
            int type = num(r.param("courseType"), 2);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : signedCourses(st, r.user()))
                if (type == 2 || (type == 1) == "end".equals(c.get("courseStatus"))) list.add(c);
            return BackendServer.ok(page(list, num(r.param("currentPage"), 1)));
        }));
        // C13: free course -> signed up; paid course -> 2000 (buy); nothing here ever marks a course paid
        s.route("/app/order/pay/reportCourse", BackendServer.authed(r -> {
            Map<String, Object> c = course(st, num(r.param("courseId"), -1));
            if (c == null) return BackendServer.fail(4000, "课程不存在");
            if (((Number) c.get("nowprice")).doubleValue() > 0) return BackendServer.fail(2000, "该课程非免费课程");
            signed(r.user()).add(((Number) c.get("courseId")).intValue());
            return BackendServer.ok(null);
        }));
        // the pay-ready H5 page: an order to confirm, no payment happens here
        s.route("/app/order/pay/ready", r -> {
            StringBuilder b = new StringBuilder("<html><body><h3>确认订单</h3>");
            for (String id : String.valueOf(r.param("courseIds")).split(",")) {
                Map<String, Object> c = course(st, num(id, -1));
                if (c != null) b.append("<p>").append(c.get("courseName")).append(" ¥").append(c.get("nowpriceStr")).append("</p>");
            }
            return b.append("<p>待支付</p></body></html>").toString();
        });
        // H4/H5: share-to-unlock: a share record per report, the schedule names the last one
        s.route("/landingKtBase/share/course/shareReport", BackendServer.authed(r -> {
            List<Map<String, Object>> shares = list(st, SHARES);
            Map<String, Object> share = map("shareId", shares.size() + 1, "courseId", num(r.param("courseId"), -1),
                    "userId", r.user().userId, "platform", num(r.param("reportPlatformType"), 0), "helpers", 0);
            shares.add(share);
            return BackendServer.ok(share.get("shareId"));
        }));
        s.route("/landingKtBase/share/course/schedule", BackendServer.authed(r -> {
            Map<String, Object> c = course(st, num(r.param("courseId"), -1));
            if (c == null) return BackendServer.fail(4000, "课程不存在");
            int shareId = 0;
            for (Map<String, Object> sh : PhoneEndpoints.<Map<String, Object>>list(st, SHARES))
                if (sh.get("courseId").equals(c.get("courseId")) && sh.get("userId").equals(r.user().userId)) shareId = (Integer) sh.get("shareId");
            return BackendServer.ok(map("shareTitle", "帮我解锁《" + c.get("courseName") + "》", "shareContent", "邀请好友助力，免费解锁课程", "shareId", shareId));
        }));
        // H6: short link -> full link
        s.route("/landingKtShortUrl/short-url/decode", r -> {
            Object full = map(st, SHORT_URLS).get(String.valueOf(r.param("shortUrl")));
            return full == null ? BackendServer.fail(4000, "链接不存在") : BackendServer.ok(full);
        });
        // H1/H7/H8/H9/H2: ads, banners, icon area, middle advert, urgent notices
        s.route("/app/course/center/advise", r -> BackendServer.ok(map("adviseList", new ArrayList<>(), "baseBulletions", list(st, ADS))));
        s.route("/files/ad.png", r -> PNG);
        s.route("/app/course/center/banner", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> b : PhoneEndpoints.<Map<String, Object>>list(st, BANNERS)) if (String.valueOf(b.get("type")).equals(r.param("type"))) out.add(b);
            return BackendServer.ok(out);
        });
        s.route("/landingKtBase/kingKong/area", r -> {
            List<Object> out = new ArrayList<>();
            for (int t = 1; t <= 4; t++) out.add(map("name", TYPE_NAMES[t], "imageFile", "", "linkUrl", new String[]{"", "tbk", "dsk", "ztk", "gkk"}[t]));
            return BackendServer.ok(out);
        });
        s.route("/landingKtBase/app/index/middleAdvert", r -> BackendServer.ok(map("imageFile", "", "linkUrl", "")));
        s.route("/app/course/center/systemUrgent", r -> BackendServer.ok(list(st, NOTICES)));
        // E1/E2: exam papers of a grade (and subject); E3: the user's exams by join state; 0-based pageNumber
        s.route("/landingKtHomework/test-paper/app/list", r -> exams(st, r.param("gradeCode"), r.param("subjectCode"), null, r));
        s.route("/landingKtHomework/secrettest/list/not-expired", r -> exams(st, r.param("gradeCode"), r.param("subjectCode"), null, r));
        s.route("/landingKtHomework/secrettest/list/app/mySecretTest", BackendServer.authed(r -> exams(st, null, null, r.user(), r)));
        // U12: the Mine tab
        s.route("/app/my/index/appIndex", r -> {
            State.User u = r.user();
            List<Object> contacts = Collections.singletonList(map("element", "SERVICE_PHONE", "elementValue", "400-000-0000"));
            if (u == null) return BackendServer.ok(map("isLogin", false, "customerContacts", contacts));
            return BackendServer.ok(map("isLogin", true, "realName", u.realName, "avatarFile", u.avatarFile, "userIntro", "",
                    "hideCoupon", false, "couponNum", "0", "unfinishedNum", "0", "customerContacts", contacts));
        });
        // A6: provinces with their cities
        s.route("/landingKtBase/region/list2", r -> {
            List<Object> out = new ArrayList<>();
            for (String[] p : REGIONS) {
                List<Object> cities = new ArrayList<>();
                for (int i = 3; i < p.length; i += 3)
                    cities.add(region(p[i], p[i + 1], p[i + 2], p[1], new ArrayList<>()));
                out.add(region(p[0], p[1], p[2], "0", cities));
            }
            return BackendServer.ok(out);
        });
    }

    // ---- catalog ----
    static final String[][] GRADES = {{"7", "初一"}, {"8", "初二"}, {"10", "高一"}};
    static final String[][] SUBJECTS = {{"sx", "数学"}, {"yw", "语文"}, {"yy", "英语"}};
    static final String[] TYPE_NAMES = {"", "同步课", "大师课", "寒假抢分", "公开课"};
    /** province, code, pinyin, then (city, code, pinyin)... */
    static final String[][] REGIONS = {{"北京市", "110000", "beijing", "东城区", "110101", "dongcheng", "海淀区", "110108", "haidian"},
            {"广东省", "440000", "guangdong", "广州市", "440100", "guangzhou", "深圳市", "440300", "shenzhen"},
            {"浙江省", "330000", "zhejiang", "杭州市", "330100", "hangzhou", "宁波市", "330200", "ningbo"},
            {"澳门特别行政区", "820000", "aomen"}};
    /** a 1x1 PNG, the splash ad picture */
    static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNg+M8AAAICAQB7CYF4AAAAAElFTkSuQmCC");

    static void seed(State st, String base) {
        List<Map<String, Object>> courses = new ArrayList<>();
        int id = 100;
        for (String[] g : GRADES)
            for (String[] sub : SUBJECTS)
                for (int type = 1; type <= 4; type++) {
                    id++;
                    boolean free = type == 4 || id % 5 == 0;
                    String status = id % 3 == 0 ? "doing" : id % 7 == 0 ? "end" : "notStart";
                    Map<String, Object> c = map("courseId", id, "courseName", g[1] + sub[1] + TYPE_NAMES[type] + (id % 2 == 0 ? "提高班" : "基础班"),
                            "gradeCode", g[0], "subjectCode", sub[0], "subjectName", sub[1], "coursetype", type,
                            "nowprice", free ? 0.0 : 199.0, "nowpriceStr", free ? "0" : "199", "oldprice", free ? 0.0 : 299.0, "oldpriceStr", free ? "0" : "299",
                            "courseStatus", status, "courseState", status, "allowReport", 1, "isSpecials", 0, "specialsEndMillis", 0L,
                            "hasDeadline", false, "deadline", 0L, "hasFission", !free, "isFission", !free, "hasVideo", type == 2,
                            "showCourseTimeStr", "每周六 19:00", "showCourseTimeInfo", "共10讲", "begintimeStr", "周六 19:00", "times", 10, "courses", 1,
                            "muserId", 9000 + type, "userId", 9000 + type, "teacherRealName", "王老师", "teacherPictureFile", "", "teaRealname", "王老师",
                            "teaPictureFile", "", "tagsList", Collections.singletonList(TYPE_NAMES[type]), "tags", TYPE_NAMES[type],
                            "courseFormalTypeName", TYPE_NAMES[type], "formalType", "1", "reportNum", 0, "currentSeq", 1,
                            "teachers", Arrays.asList(map("teacherId", String.valueOf(9000 + type), "teacherName", "王老师", "photoFile", "", "type", "SPEACKER", "teacherType", 1),
                                    map("teacherId", "9100", "teacherName", "李助教", "photoFile", "", "type", "ASSISTANT", "teacherType", 2)));
                    courses.add(c);
                }
        st.data.put(COURSES, courses);
        List<Map<String, Object>> exams = new ArrayList<>();
        int testId = 500;
        for (String[] g : GRADES)
            for (String[] sub : SUBJECTS)
                exams.add(map("testId", ++testId, "id", String.valueOf(testId), "name", g[1] + sub[1] + "单元密卷", "gradeCode", g[0],
                        "subjectCode", sub[0], "subjectShortNames", Collections.singletonList(sub[1].substring(0, 1)), "tags", Collections.singletonList("单元测")));
        st.data.put(EXAMS, exams);
        List<Map<String, Object>> banners = new ArrayList<>();
        for (int type = 1; type <= 2; type++)
            banners.add(map("type", type, "imageUrl", base + "/files/ad.png", "linkUrl", "/app/course/detail/courseDetail?courseId=101"));
        st.data.put(BANNERS, banners);
        st.data.put(ADS, new ArrayList<>(Collections.singletonList(map("imageFile", base + "/files/ad.png", "linkUrl", "/h5/market/activityDetail?id=1",
                "showTimes", 1, "everyDay", true))));
        st.data.put(NOTICES, new ArrayList<>());
        st.data.put(SHARES, new ArrayList<>());
        st.data.put(SHORT_URLS, new LinkedHashMap<String, Object>());
    }

    static Map<String, Object> gradeTree() {
        List<Object> childs = new ArrayList<>();
        // each grade opens on the "-1" tab: the feed of banners, icon area, exams and course groups
        List<Object> subjects = new ArrayList<>(Collections.singletonList(map("subjectCode", "-1", "subjectName", "推荐", "shortName", "推")));
        for (String[] sub : SUBJECTS) subjects.add(map("subjectCode", sub[0], "subjectName", sub[1], "shortName", sub[1].substring(0, 1)));
        for (int i = 0; i < GRADES.length; i++)
            childs.add(map("gradeCode", GRADES[i][0], "gradeName", GRADES[i][1], "parentCode", i < 2 ? "cz" : "gz", "containCode", GRADES[i][0],
                    "nextCode", i + 1 < GRADES.length ? GRADES[i + 1][0] : "", "summerType", "NO", "childrenName", "", "subjects", subjects));
        List<Object> groups = new ArrayList<>();
        groups.add(map("gradeName", "初中", "gradeCode", "cz", "type", 0, "childs", childs.subList(0, 2)));
        groups.add(map("gradeName", "高中", "gradeCode", "gz", "type", 0, "childs", childs.subList(2, 3)));
        return map("isSummer", false, "isNeedUpdate", false, "dataList", groups);
    }

    static List<Map<String, Object>> courses(State st) {
        return list(st, COURSES);
    }

    static Map<String, Object> course(State st, int id) {
        for (Map<String, Object> c : courses(st)) if (((Number) c.get("courseId")).intValue() == id) return c;
        return null;
    }

    /** catalog filtered by grade ("-1"/blank = all), subject, type and name; hasReport follows the user's sign-ups */
    static List<Map<String, Object>> filter(State st, String grade, String subject, String type, String name, State.User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : courses(st)) {
            if (!blank(grade) && !"-1".equals(grade) && !grade.equals(c.get("gradeCode"))) continue;
            if (!blank(subject) && !"-1".equals(subject) && !subject.equals(c.get("subjectCode"))) continue;
            if (!blank(type) && !type.equals(String.valueOf(c.get("coursetype")))) continue;
            if (name != null && !String.valueOf(c.get("courseName")).contains(name)) continue;
            Map<String, Object> copy = new LinkedHashMap<>(c);
            copy.put("hasReport", u != null && signed(u).contains(((Number) c.get("courseId")).intValue()));
            copy.put("courseShowStatus", showStatus(st, c));
            out.add(copy);
        }
        return out;
    }

    static List<Map<String, Object>> signedCourses(State st, State.User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (u != null) for (Integer id : signed(u)) {
            Map<String, Object> c = course(st, id);
            if (c == null) continue;
            Map<String, Object> copy = new LinkedHashMap<>(c);
            copy.put("courseShowStatus", showStatus(st, c));
            out.add(copy);
        }
        return out;
    }

    /** the status line of a course: its next lesson not over ("今天 HH:mm" or its date; 开课 for the first), else 已结课 */
    static String showStatus(State st, Map<String, Object> c) {
        Date now = new Date();
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        for (Map<String, Object> l : CourseEndpoints.lessons(st, CourseEndpoints.id(c))) {
            Date begin = new Date((Long) l.get("begintime"));
            if ((Long) l.get("endtime") < now.getTime()) continue;
            String when = new SimpleDateFormat(day.format(begin).equals(day.format(now)) ? "今天 HH:mm" : "MM月dd日 HH:mm").format(begin);
            return when + ((Integer) l.get("seq") == 1 ? " 开课" : " 上课");
        }
        return "已结课";
    }

    @SuppressWarnings("unchecked")
    static Set<Integer> signed(State.User u) {
        return (Set<Integer>) u.data.computeIfAbsent(SIGNED, k -> Collections.synchronizedSet(new LinkedHashSet<Integer>()));
    }

    @SuppressWarnings("unchecked")
    static Map<Integer, Integer> joined(State.User u) {
        return (Map<Integer, Integer>) u.data.computeIfAbsent(JOINED_EXAMS, k -> new java.util.concurrent.ConcurrentHashMap<Integer, Integer>());
    }

    static Map<String, Object> exams(State st, String grade, String subject, State.User u, Req r) {
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> e : PhoneEndpoints.<Map<String, Object>>list(st, EXAMS)) {
            if (u != null) {
                Integer state = joined(u).get(e.get("testId"));
                if (state == null || state != num(r.param("userSecretJoinState"), 0)) continue;
            } else {
                if (!blank(grade) && !"-1".equals(grade) && !grade.equals(e.get("gradeCode"))) continue;
                if (!blank(subject) && !"-1".equals(subject) && !subject.equals(e.get("subjectCode"))) continue;
            }
            found.add(e);
        }
        int from = Math.min(found.size(), num(r.param("pageNumber"), 0) * ROWS);
        int to = Math.min(found.size(), from + ROWS);
        return BackendServer.ok(map("content", found.subList(from, to), "last", to >= found.size()));
    }

    /** 1-based page in the pageDto shape */
    static Map<String, Object> page(List<?> all, int currentPage) {
        int from = Math.min(all.size(), (Math.max(1, currentPage) - 1) * ROWS);
        int to = Math.min(all.size(), from + ROWS);
        return map("currentPage", currentPage, "rowNum", ROWS, "startIndex", from, "lastPage", to >= all.size(), "data", new ArrayList<>(all.subList(from, to)));
    }

    static Map<String, Object> region(String name, String code, String pinyin, String parent, List<Object> sub) {
        return map("regionName", name, "fullName", name, "shortName", name, "fullCode", code, "region", code, "parentFullCode", parent,
                "pinyin", pinyin, "headPinyin", pinyin.substring(0, 1).toUpperCase(), "subList", sub);
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> list(State st, String key) {
        return (List<T>) st.data.get(key);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(State st, String key) {
        return (Map<String, Object>) st.data.get(key);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s);
    }

    static int num(String s, int def) {
        try {
            return blank(s) ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
