/*
 * Lists five course statuses, each with a numeric code from 0 to 4 and a Chinese tab label.
 * getEnum scans the values for a matching code and returns null when none matches; for example,
 * getEnum(7) returns null.
 */
package net.quatenex.netstudy.landing.course.myCourses;

public  enum MyCoursesEnum {
        All(0,"全部"),ONGOING(1,"进行中"),END_CLASS(2,"已结课"),EXPIRED(3,"已过期"),DROP_OUT_CLASS(4,"已退课");
        private String text;
        private int code;

        MyCoursesEnum(int code,String text) {
            this.text = text;
            this.code = code;
        }

        public static MyCoursesEnum getEnum(int code) {
            for (MyCoursesEnum status8200Enum : MyCoursesEnum.values()) {
                if (status8200Enum.getCode() == code) {
                    return status8200Enum;
                }
            }
            return null;
        }

        public int getCode() {
            return code;
        }

        public String getText() {
            return text;
        }
    }
