/*
 * Holds an open-course reply whose data is a list of OpenCourseBean records, each only storing and
 * returning what its setters were given. Unset object fields stay null, and numbers and flags stay
 * zero or false.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.response;

import java.util.List;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

/**
 * Unlike CourseCenterResponse, data here is the list itself rather than an object wrapping several
 * parts.
 */
public class OpenCourseResponse extends BaseResponse {

    /**
     * Null until setData runs. The getter hands back the stored reference, so changes made through
     * it alter this object.
     */
    private List<OpenCourseBean> data;

    public List<OpenCourseBean> getData() {
        return data;
    }

    public void setData(List<OpenCourseBean> data) {
        this.data = data;
    }

    public static class OpenCourseBean {

        private int courseId;
        private int userId;
        private int courseAgencyId;
        private String begintimeStr;
        /**
         * Typed int here but String in the course records of CourseCenterResponse, so values from
         * the two replies must be converted before they are compared.
         */
        private int coursetype;
        private String courseName;
        private String courseStatus;
        /**
         * Held as a long with no conversion, and it defaults to 0 when never set.
         */
        private long deadline;
        private String courseFormalTypeName;
        private int reportNum;
        private boolean hasReport;
        /**
         * Boxed, so it stays null when unset. Assigning getCurrentSeq() to an int in that case
         * throws NullPointerException, so check for null first.
         */
        private Integer currentSeq;//进行第几讲
        private List<String> tagsList;
        /**
         * Returned in full by its getter, with none of the shortening that TeachersBean applies.
         */
        private String teacherRealName;
        private String teacherPictureFile;

        public Integer getCurrentSeq() {
            return currentSeq;
        }

        public void setCurrentSeq(Integer currentSeq) {
            this.currentSeq = currentSeq;
        }

        public int getCourseId() {
            return courseId;
        }

        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }

        public String getTeacherRealName() {
            return teacherRealName;
        }

        public void setTeacherRealName(String teacherRealName) {
            this.teacherRealName = teacherRealName;
        }

        public int getCourseAgencyId() {
            return courseAgencyId;
        }

        public void setCourseAgencyId(int courseAgencyId) {
            this.courseAgencyId = courseAgencyId;
        }

        public String getBegintimeStr() {
            return begintimeStr;
        }

        public void setBegintimeStr(String begintimeStr) {
            this.begintimeStr = begintimeStr;
        }

        public String getCourseFormalTypeName() {
            return courseFormalTypeName;
        }

        public void setCourseFormalTypeName(String courseFormalTypeName) {
            this.courseFormalTypeName = courseFormalTypeName;
        }

        public List<String> getTagsList() {
            return tagsList;
        }

        public void setTagsList(List<String> tagsList) {
            this.tagsList = tagsList;
        }

        public int getCoursetype() {
            return coursetype;
        }

        public void setCoursetype(int coursetype) {
            this.coursetype = coursetype;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public String getCourseStatus() {
            return courseStatus;
        }

        public void setCourseStatus(String courseStatus) {
            this.courseStatus = courseStatus;
        }

        public long getDeadline() {
            return deadline;
        }

        public void setDeadline(long deadline) {
            this.deadline = deadline;
        }

        public boolean isHasReport() {
            return hasReport;
        }

        public void setHasReport(boolean hasReport) {
            this.hasReport = hasReport;
        }

        public int getReportNum() {
            return reportNum;
        }

        public void setReportNum(int reportNum) {
            this.reportNum = reportNum;
        }

        public String getTeacherPictureFile() {
            return teacherPictureFile;
        }

        public void setTeacherPictureFile(String teacherPictureFile) {
            this.teacherPictureFile = teacherPictureFile;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
