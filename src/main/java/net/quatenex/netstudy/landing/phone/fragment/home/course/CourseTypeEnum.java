/*
 * Maps each of four course categories to an integer type, a display label and a short code. It
 * also offers lookups from type to label and from code to type.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.course;

public enum CourseTypeEnum {
    TONGBU_COURSE(1, "同步课", "tbk"),
    DASHI_COURSE(2, "大师课", "dsk"),
    ZHUANTI_COURSE(3, "寒假抢分", "ztk"),
    OPEN_COURSE(4, "公开课", "gkk");

    private int type;
    private String value;
    private String code;

    CourseTypeEnum(int type, String value, String code) {
        this.type = type;
        this.value = value;
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getCode() {
        return code;
    }

    /**
     * Scans the four constants in order. An unknown type such as 5 yields an empty string rather
     * than null, and HomeCourseListActivity takes that as its fallback title.
     */
    public static String fromType(int type) {
        for (CourseTypeEnum cte : CourseTypeEnum.values()) {
            if (type == cte.getType()) {
                return cte.getValue();
            }
        }
        return "";
    }

    /**
     * Matching ignores case, so "GKK" gives 4. An unmatched code gives 0, which no constant uses.
     * code must be non-null because equalsIgnoreCase is called on it.
     */
    public static int fromCode(String code) {
        for (CourseTypeEnum cte : CourseTypeEnum.values()) {
            if (code.equalsIgnoreCase(cte.getCode())) {
                return cte.getType();
            }
        }
        return 0;
    }
}
