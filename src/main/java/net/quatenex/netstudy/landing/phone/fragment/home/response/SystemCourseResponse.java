/*
 * Holds the parsed payload of a system-course response. The payload is a list of groups, each with
 * an id, a name, a more-available flag and its own list of courses; each course carries schedule
 * times, prices, enrollment state and a list of teachers. The types only store and return values:
 * no method validates, converts or links one field to another. Data nests from the response
 * through the group bean and the course bean down to the teacher bean. Every list getter hands
 * back the stored list itself, so a caller that changes it changes this object; only the teacher
 * name getter alters a value on the way out.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.response;

import java.util.List;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

/**
 * Adds a list of groups to whatever BaseResponse carries; data stays null until setData is called,
 * so callers must handle a missing list as well as an empty one.
 */
public class SystemCourseResponse extends BaseResponse {
    private List<SystemCourseGroupBean> data;

    public List<SystemCourseGroupBean> getData() {
        return data;
    }

    public void setData(List<SystemCourseGroupBean> data) {
        this.data = data;
    }

    /**
     * One classification group; when not set, the id reads as 0 and the name and course list read
     * as null.
     */
    public static class SystemCourseGroupBean {
        private int classificationId;// 分类id
        private String classificationName;// 分类名称
        /**
         * hasMore is only stored; nothing here compares it with the size of classificationCourses,
         * so the flag and the list can disagree.
         */
        private boolean hasMore;
        private List<SystemCourseBean> classificationCourses;

        /**
         * Returns the stored list itself rather than a copy, so adding or removing items through
         * it changes this group.
         */
        public List<SystemCourseBean> getClassificationCourses() {
            return classificationCourses;
        }

        public boolean isHasMore() {
            return hasMore;
        }

        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }

        public void setClassificationCourses(List<SystemCourseBean> classificationCourses) {
            this.classificationCourses = classificationCourses;
        }

        public int getClassificationId() {
            return classificationId;
        }

        public void setClassificationId(int classificationId) {
            this.classificationId = classificationId;
        }

        public String getClassificationName() {
            return classificationName;
        }

        public void setClassificationName(String classificationName) {
            this.classificationName = classificationName;
        }


        /**
         * One course entry; primitive fields read as 0 or false when never set, which a caller
         * cannot tell apart from a real 0 or false.
         */
        public static class SystemCourseBean {
            /**
             * Time values are kept as raw longs; no unit conversion or check that one time
             * precedes another happens here.
             */
            private long activityBegintime;// 活动开始时间
            private long begintime;// 上课时间
            private String courseName;// 课程名称
            private int courseAgencyId;

            /**
             * Each price is held twice, as a double and as a separate String; the setters fill
             * them independently, so the text is never derived from the number here and both must
             * be set to stay in step.
             */
            private double activityPrice;// 活动优惠价
            private String activityPriceStr;

            private long specialsEndMillis;// 倒计时时间
            /**
             * These are ready-made display strings; they are not computed from begintime or
             * endtime in this class.
             */
            private String showCourseTimeStr;
            private String showCourseTimeInfo;
            private int reportNum;// 已报名人数

            private double nowprice;// 当前售价
            private String nowpriceStr;
            private double oldprice;// 定价
            private String oldpriceStr;
            private int times;// 共计课次
            private int courses;// 第几讲
            private boolean hasReport;// 是否已报
            /**
             * The flag and deadline are separate fields with nothing tying them, so deadline can
             * hold 0 while hasDeadline is true, or the reverse.
             */
            private boolean hasDeadline;// 是否有截止报名时间
            private long deadline;// 截止时间
            private long endtime;// 结课时间
            /**
             * Stored as an int, not a boolean, and never checked, so any value other than 1 or 0
             * is kept as is; a caller that tests for 1 treats every other value as not allowed.
             */
            private int allowReport;// 1允许报名 0不允许报名
            private int courseId;// 班级id
            private int coursetype;//班级类型
            /**
             * Like allowReport and isSpecials, this code is an unchecked int, so values outside
             * the listed ones pass through unchanged.
             */
            private int activityType;// 活动类型 （0:无活动 1:讲座活动 2:报班活动）
            private int isSpecials;// 组合活动是否结束 1者结束，0者正在进行
            private String courseStatus;
            /**
             * isFormal and formalType are Strings even where they hold number-like codes, so the
             * code 1 must be matched as the text "1" with equals, and "1" and " 1" count as
             * different.
             */
            private String isFormal;
            private String formalType;// 课程类型(1综合课程，2辅导课程，3专辅课程)
            private String subjectCode;// 学科编码

            /**
             * The accessor names keep this field's spelling, so renaming the field alone would
             * break any mapping that goes by the accessor names.
             */
            private String timeArrage;// 教授时间及安排
            private String tags;// 标签 新课预约
            private int muserId;

            private String courseFormalTypeName;
            /**
             * The accessors are isFission() and setFission() rather than isIsFission(), so under
             * JavaBeans naming this property is called fission, not isFission.
             */
            private boolean isFission;//是否裂变课程
            /**
             * Null until set; callers iterating the teachers should check for null first.
             */
            private List<TeachersBean> teachers;
            private int classHour;

            public String getCourseStatus() {
                return courseStatus;
            }

            public void setCourseStatus(String courseStatus) {
                this.courseStatus = courseStatus;
            }

            public int getCourseAgencyId() {
                return courseAgencyId;
            }

            public void setCourseAgencyId(int courseAgencyId) {
                this.courseAgencyId = courseAgencyId;
            }

            public String getCourseName() {
                return courseName;
            }

            public void setCourseName(String courseName) {
                this.courseName = courseName;
            }

            public long getActivityBegintime() {
                return activityBegintime;
            }

            public void setActivityBegintime(long activityBegintime) {
                this.activityBegintime = activityBegintime;
            }

            public long getBegintime() {
                return begintime;
            }

            public void setBegintime(long begintime) {
                this.begintime = begintime;
            }

            public double getActivityPrice() {
                return activityPrice;
            }

            public void setActivityPrice(double activityPrice) {
                this.activityPrice = activityPrice;
            }

            public String getActivityPriceStr() {
                return activityPriceStr;
            }

            public void setActivityPriceStr(String activityPriceStr) {
                this.activityPriceStr = activityPriceStr;
            }

            public long getSpecialsEndMillis() {
                return specialsEndMillis;
            }

            public void setSpecialsEndMillis(long specialsEndMillis) {
                this.specialsEndMillis = specialsEndMillis;
            }

            public String getShowCourseTimeStr() {
                return showCourseTimeStr;
            }

            public void setShowCourseTimeStr(String showCourseTimeStr) {
                this.showCourseTimeStr = showCourseTimeStr;
            }

            public String getShowCourseTimeInfo() {
                return showCourseTimeInfo;
            }

            public void setShowCourseTimeInfo(String showCourseTimeInfo) {
                this.showCourseTimeInfo = showCourseTimeInfo;
            }

            public int getReportNum() {
                return reportNum;
            }

            public void setReportNum(int reportNum) {
                this.reportNum = reportNum;
            }

            public double getNowprice() {
                return nowprice;
            }

            public void setNowprice(double nowprice) {
                this.nowprice = nowprice;
            }

            public String getNowpriceStr() {
                return nowpriceStr;
            }

            public void setNowpriceStr(String nowpriceStr) {
                this.nowpriceStr = nowpriceStr;
            }

            public double getOldprice() {
                return oldprice;
            }

            public void setOldprice(double oldprice) {
                this.oldprice = oldprice;
            }

            public String getOldpriceStr() {
                return oldpriceStr;
            }

            public void setOldpriceStr(String oldpriceStr) {
                this.oldpriceStr = oldpriceStr;
            }

            public int getTimes() {
                return times;
            }

            public void setTimes(int times) {
                this.times = times;
            }

            public int getCourses() {
                return courses;
            }

            public void setCourses(int courses) {
                this.courses = courses;
            }

            public boolean isHasReport() {
                return hasReport;
            }

            public void setHasReport(boolean hasReport) {
                this.hasReport = hasReport;
            }

            public boolean isHasDeadline() {
                return hasDeadline;
            }

            public void setHasDeadline(boolean hasDeadline) {
                this.hasDeadline = hasDeadline;
            }

            public long getDeadline() {
                return deadline;
            }

            public void setDeadline(long deadline) {
                this.deadline = deadline;
            }

            public long getEndtime() {
                return endtime;
            }

            public void setEndtime(long endtime) {
                this.endtime = endtime;
            }

            public int getAllowReport() {
                return allowReport;
            }

            public void setAllowReport(int allowReport) {
                this.allowReport = allowReport;
            }

            public int getCourseId() {
                return courseId;
            }

            public void setCourseId(int courseId) {
                this.courseId = courseId;
            }

            public int getCoursetype() {
                return coursetype;
            }

            public void setCoursetype(int coursetype) {
                this.coursetype = coursetype;
            }

            public int getActivityType() {
                return activityType;
            }

            public void setActivityType(int activityType) {
                this.activityType = activityType;
            }

            public int getIsSpecials() {
                return isSpecials;
            }

            public void setIsSpecials(int isSpecials) {
                this.isSpecials = isSpecials;
            }

            public String getIsFormal() {
                return isFormal;
            }

            public void setIsFormal(String isFormal) {
                this.isFormal = isFormal;
            }

            public String getFormalType() {
                return formalType;
            }

            public void setFormalType(String formalType) {
                this.formalType = formalType;
            }

            public String getSubjectCode() {
                return subjectCode;
            }

            public void setSubjectCode(String subjectCode) {
                this.subjectCode = subjectCode;
            }

            public String getTimeArrage() {
                return timeArrage;
            }

            public void setTimeArrage(String timeArrage) {
                this.timeArrage = timeArrage;
            }

            public String getTags() {
                return tags;
            }

            public void setTags(String tags) {
                this.tags = tags;
            }

            public int getMuserId() {
                return muserId;
            }

            public void setMuserId(int muserId) {
                this.muserId = muserId;
            }

            public String getCourseFormalTypeName() {
                return courseFormalTypeName;
            }

            public void setCourseFormalTypeName(String courseFormalTypeName) {
                this.courseFormalTypeName = courseFormalTypeName;
            }

            public boolean isFission() {
                return isFission;
            }

            /**
             * The parameter name differs from the field name, so the plain assignment reaches the
             * field without this.
             */
            public void setFission(boolean fission) {
                isFission = fission;
            }

            /**
             * Returns the stored list itself, so edits through it change this course's teachers.
             */
            public List<TeachersBean> getTeachers() {
                return teachers;
            }

            public void setTeachers(List<TeachersBean> teachers) {
                this.teachers = teachers;
            }

            public int getClassHour() {
                return classHour;
            }

            public void setClassHour(int classHour) {
                this.classHour = classHour;
            }

            /**
             * One teacher; the id and type are kept as Strings while teacherType is an int.
             */
            public static class TeachersBean {
                /**
                 * teacherId : 134253
                 * teacherName : 教师
                 * teacherType : 0
                 * type : 02
                 */

                private String photoFile;
                /**
                 * A String even though the sample id is numeric, so ids compare as text: "0134253"
                 * and "134253" differ.
                 */
                private String teacherId;
                private String teacherName;
                private int teacherType;
                /**
                 * Keeping type as a String preserves the leading zero of the sample value 02,
                 * which an int would turn into 2.
                 */
                private String type;

                public String getPhotoFile() {
                    return photoFile;
                }

                public void setPhotoFile(String photoFile) {
                    this.photoFile = photoFile;
                }

                public String getTeacherId() {
                    return teacherId;
                }

                public void setTeacherId(String teacherId) {
                    this.teacherId = teacherId;
                }

                public String getTeacherName() {
                    // Only this getter shortens the name; the stored field keeps the full text. A
                    // name longer than 4 characters becomes its first 3 characters plus "...", so
                    // a 5-character name turns into 3 characters followed by "...". A name of 4
                    // characters or fewer is returned unchanged, and a missing (null) name is
                    // returned as null.
                    return teacherName != null && teacherName.length()>4?teacherName.substring(0,3)+"...":teacherName;
                }

                public void setTeacherName(String teacherName) {
                    this.teacherName = teacherName;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public int getTeacherType() {
                    return teacherType;
                }

                public void setTeacherType(int teacherType) {
                    this.teacherType = teacherType;
                }
            }
        }
    }
}
