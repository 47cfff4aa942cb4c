/*
 * Holds the reply for a course's learning detail: name, status and time text, session counts,
 * price, teachers, contact fields, and paged or grouped session lists. The payload is one DataBean
 * that getDate and setDate read and write through the field named data. Because DataBean is a
 * static nested class, it can be created without a response instance. Fields left unset keep
 * Java's defaults of 0, 0f, false or null.
 */
package net.quatenex.netstudy.landing.course.response;

import java.util.List;

import net.quatenex.netstudy.landing.base.net.BaseResponse;
import net.quatenex.netstudy.landing.course.detail.learn.bean.CourseTimeGroupBean;
import net.quatenex.netstudy.landing.course.detail.learn.bean.CourseTimePageBean;
import net.quatenex.netstudy.landing.course.detail.learn.bean.TeacherBean;

public class LearnDetailResponse extends BaseResponse {

    private DataBean data;

    public DataBean getDate() {
        return data;
    }

    public void setDate(DataBean date) {
        this.data = date;
    }

    /**
     * Static nested, so new LearnDetailResponse.DataBean() works on its own.
     */
    public static class DataBean {

        /**
         * auditionTimes and attendTimes are separate int counts, and both are 0 when unset.
         */
        private int auditionTimes;
        private int attendTimes;
        private long begintime;
        /**
         * courseId is a long, while seq, times and the count fields are ints.
         */
        private long courseId;
        private String courseName;
        private String courseStatusStr;
        private String courseTimeStr;
        private long endtime;
        /**
         * courseTimePage and courseTimeGroupPage are two separate holders with their own bean
         * types, and either may be null when unset.
         */
        private CourseTimePageBean courseTimePage;
        private int seq;
        /**
         * Null when unset rather than an empty list.
         */
        private List<TeacherBean> teachers;
        private int times;
        /**
         * Stored as a float, so a value such as 0.1 is held only approximately.
         */
        private float nowprice;
        private String wechatNumber;
        private String wechatPicture;
        /**
         * hasCourseFile, useSeqType and hasFission are independent flags, each false unless set.
         */
        private boolean hasCourseFile;
        private boolean useSeqType;
        private CourseTimeGroupBean courseTimeGroupPage;
        private boolean hasFission;

        public CourseTimePageBean getCourseTimePage() {
            return courseTimePage;
        }

        public void setCourseTimePage(CourseTimePageBean courseTimePage) {
            this.courseTimePage = courseTimePage;
        }

        public boolean isHasTry() {
            return hasTry;
        }

        public void setHasTry(boolean hasTry) {
            this.hasTry = hasTry;
        }

        /**
         * Declared after its accessors; the position of a field has no effect on the methods that
         * use it.
         */
        private boolean hasTry;
        public int getAuditionTimes() {
            return auditionTimes;
        }

        public void setAuditionTimes(int auditionTimes) {
            this.auditionTimes = auditionTimes;
        }

        public int getAttendTimes() {
            return attendTimes;
        }

        public void setAttendTimes(int attendTimes) {
            this.attendTimes = attendTimes;
        }

        public long getBegintime() {
            return begintime;
        }

        public void setBegintime(long begintime) {
            this.begintime = begintime;
        }

        public long getCourseId() {
            return courseId;
        }

        public void setCourseId(long courseId) {
            this.courseId = courseId;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public String getCourseStatusStr() {
            return courseStatusStr;
        }

        public void setCourseStatusStr(String courseStatusStr) {
            this.courseStatusStr = courseStatusStr;
        }

        public String getCourseTimeStr() {
            return courseTimeStr;
        }

        public void setCourseTimeStr(String courseTimeStr) {
            this.courseTimeStr = courseTimeStr;
        }

        public long getEndtime() {
            return endtime;
        }

        public void setEndtime(long endtime) {
            this.endtime = endtime;
        }

        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public List<TeacherBean> getTeachers() {
            return teachers;
        }

        public void setTeachers(List<TeacherBean> teachers) {
            this.teachers = teachers;
        }

        /**
         * Returns times as stored; it is not computed from auditionTimes or attendTimes.
         */
        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public String getWechatNumber() {
            return wechatNumber;
        }

        public void setWechatNumber(String wechatNumber) {
            this.wechatNumber = wechatNumber;
        }

        public String getWechatPicture() {
            return wechatPicture;
        }

        public void setWechatPicture(String wechatPicture) {
            this.wechatPicture = wechatPicture;
        }

        public boolean isHasCourseFile() {
            return hasCourseFile;
        }

        public void setHasCourseFile(boolean hasCourseFile) {
            this.hasCourseFile = hasCourseFile;
        }

        /**
         * Only stores the flag; nothing in this class chooses between seq and courseTimeStr based
         * on it.
         */
        public boolean isUseSeqType() {
            return useSeqType;
        }

        public void setUseSeqType(boolean useSeqType) {
            this.useSeqType = useSeqType;
        }

        public CourseTimeGroupBean getCourseTimeGroupPage() {
            return courseTimeGroupPage;
        }

        public void setCourseTimeGroupPage(CourseTimeGroupBean courseTimeGroupPage) {
            this.courseTimeGroupPage = courseTimeGroupPage;
        }

        public boolean isHasFission() {
            return hasFission;
        }

        public void setHasFission(boolean hasFission) {
            this.hasFission = hasFission;
        }

        /**
         * Returns the float as stored, with no rounding or formatting.
         */
        public float getNowprice() {
            return nowprice;
        }

        public void setNowprice(float nowprice) {
            this.nowprice = nowprice;
        }
    }
}
