/*
 * Holds the reply for one course session: its times, counts, state values and comment flags, plus
 * three nested homework-or-test records. The payload is a single DataBean, and getDate and setDate
 * read and write the field named data. DataBean and its three nested classes are inner rather than
 * static classes, so building one in code needs an enclosing instance, as in response.new
 * DataBean(). Every field keeps Java's default of 0, false or null until it is set.
 */
package net.quatenex.netstudy.landing.course.response;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

public class CourseTimesDetailResponse extends BaseResponse {
    /**
     * Null until set, and getDate then returns null.
     */
    private DataBean data;

    public CourseTimesDetailResponse.DataBean getDate() {
        return data;
    }

    public void setDate(CourseTimesDetailResponse.DataBean date) {
        this.data = date;
    }

    /**
     * Times are long values and several states are int codes whose meanings are not defined here.
     * Only courseState, courseTimeStr, feeReviewTimeStr and knowledgePoint are text.
     */
    public class DataBean {
        private long begintime;
        private boolean canComment;
        private beforeHomework beforeHomework;   //课前作业对象
        private afterHomework afterHomework;    //课后作业对象
        /**
         * Unlike the other two homework records, this one keeps homeWorkTime as a String.
         */
        private secretTestWork secretTestWork;
        private long courseEndTime;
        private int courseExerNum;
        private int courseFileNum;
        private int courseReviewNum;
        /**
         * courseState is text, while homeworkState and reportState are int codes.
         */
        private String courseState;
        private String courseTimeStr;
        private long endtime;
        private long entertime;
        private int exerciseId;
        private long exerciseTime;
        private String feeReviewTimeStr;
        /**
         * Independent of canComment; nothing in this class links the two flags, so each is read on
         * its own.
         */
        private boolean hasComment;
        private int homeworkState;
        private String knowledgePoint;
        private long leavetime;
        private int reportState;
        private int seq;

        //是否可以评论
        public boolean isCanComment() {
            return canComment;
        }

        public void setCanComment(boolean canComment) {
            this.canComment = canComment;
        }

        public boolean isHasComment() {
            return hasComment;
        }

        public void setHasComment(boolean hasComment) {
            this.hasComment = hasComment;
        }

        public long getBegintime() {
            return begintime;
        }

        public void setBegintime(long begintime) {
            this.begintime = begintime;
        }

        /**
         * courseEndTime is a separate long from endtime, and both are returned as stored with no
         * conversion.
         */
        public long getCourseEndTime() {
            return courseEndTime;
        }

        public void setCourseEndTime(long courseEndTime) {
            this.courseEndTime = courseEndTime;
        }

        public int getCourseExerNum() {
            return courseExerNum;
        }

        public void setCourseExerNum(int courseExerNum) {
            this.courseExerNum = courseExerNum;
        }

        public int getCourseFileNum() {
            return courseFileNum;
        }

        public void setCourseFileNum(int courseFileNum) {
            this.courseFileNum = courseFileNum;
        }

        public int getCourseReviewNum() {
            return courseReviewNum;
        }

        public void setCourseReviewNum(int courseReviewNum) {
            this.courseReviewNum = courseReviewNum;
        }

        public String getCourseState() {
            return courseState;
        }

        public void setCourseState(String courseState) {
            this.courseState = courseState;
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

        /**
         * entertime and leavetime are plain longs that are 0 when unset.
         */
        public long getEntertime() {
            return entertime;
        }

        public void setEntertime(long entertime) {
            this.entertime = entertime;
        }

        public String getKnowledgePoint() {
            return knowledgePoint;
        }

        public void setKnowledgePoint(String knowledgePoint) {
            this.knowledgePoint = knowledgePoint;
        }

        public long getLeavetime() {
            return leavetime;
        }

        public void setLeavetime(long leavetime) {
            this.leavetime = leavetime;
        }

        /**
         * Returns seq as stored, which is 0 when unset.
         */
        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public int getHomeworkState() {
            return homeworkState;
        }

        public void setHomeworkState(int homeworkState) {
            this.homeworkState = homeworkState;
        }

        public int getReportState() {
            return reportState;
        }

        public void setReportState(int reportState) {
            this.reportState = reportState;
        }

        /**
         * An int id that is 0 when unset, so a stored 0 cannot be told apart from a missing value.
         */
        public int getExerciseId() {
            return exerciseId;
        }

        public void setExerciseId(int exerciseId) {
            this.exerciseId = exerciseId;
        }

        public String getFeeReviewTimeStr() {
            return feeReviewTimeStr;
        }

        public void setFeeReviewTimeStr(String feeReviewTimeStr) {
            this.feeReviewTimeStr = feeReviewTimeStr;
        }

        /**
         * Returned as stored; this class never compares it with the other time fields.
         */
        public long getExerciseTime() {
            return exerciseTime;
        }

        public void setExerciseTime(long exerciseTime) {
            this.exerciseTime = exerciseTime;
        }


        /**
         * The return type is written fully qualified and names the nested beforeHomework class,
         * which shares its name with the field.
         */
        public net.quatenex.netstudy.landing.course.response.CourseTimesDetailResponse.DataBean.beforeHomework getBeforeHomework() {
            return beforeHomework;
        }

        /**
         * Takes an instance of the inner class, and creating one needs a DataBean, as in
         * dataBean.new beforeHomework().
         */
        public void setBeforeHomework(net.quatenex.netstudy.landing.course.response.CourseTimesDetailResponse.DataBean.beforeHomework beforeHomework) {
            this.beforeHomework = beforeHomework;
        }

        /**
         * Returns null until an afterHomework record has been set.
         */
        public net.quatenex.netstudy.landing.course.response.CourseTimesDetailResponse.DataBean.afterHomework getAfterHomework() {
            return afterHomework;
        }

        public void setAfterHomework(net.quatenex.netstudy.landing.course.response.CourseTimesDetailResponse.DataBean.afterHomework afterHomework) {
            this.afterHomework = afterHomework;
        }

        /**
         * Returns the secretTestWork record, whose homeWorkTime is text rather than a long.
         */
        public net.quatenex.netstudy.landing.course.response.CourseTimesDetailResponse.DataBean.secretTestWork getSecretTestWork() {
            return secretTestWork;
        }

        public void setSecretTestWork(net.quatenex.netstudy.landing.course.response.CourseTimesDetailResponse.DataBean.secretTestWork secretTestWork) {
            this.secretTestWork = secretTestWork;
        }

        /**
         * Has the same three fields as beforeHomework and afterHomework, except that homeWorkTime
         * is a String.
         */
        public class secretTestWork {
            private int homeWorkOrTestId;
            private String homeWorkTime;
            private int homeworkOrTestState;

            public int getHomeWorkOrTestId() {
                return homeWorkOrTestId;
            }

            public void setHomeWorkOrTestId(int homeWorkOrTestId) {
                this.homeWorkOrTestId = homeWorkOrTestId;
            }

            public int getHomeworkOrTestState() {
                return homeworkOrTestState;
            }

            public void setHomeworkOrTestState(int homeworkOrTestState) {
                this.homeworkOrTestState = homeworkOrTestState;
            }

            /**
             * Returns the time string as stored; no parsing happens here.
             */
            public String getHomeWorkTime() {
                return homeWorkTime;
            }

            public void setHomeWorkTime(String homeWorkTime) {
                this.homeWorkTime = homeWorkTime;
            }
        }


        /**
         * beforeHomework and afterHomework declare the same fields and accessors but are separate
         * classes, so an instance of one cannot be assigned to a field of the other type.
         */
        public class beforeHomework {
            private int homeWorkOrTestId;
            private long homeWorkTime;
            private int homeworkOrTestState;

            public int getHomeWorkOrTestId() {
                return homeWorkOrTestId;
            }

            public void setHomeWorkOrTestId(int homeWorkOrTestId) {
                this.homeWorkOrTestId = homeWorkOrTestId;
            }

            public int getHomeworkOrTestState() {
                return homeworkOrTestState;
            }

            public void setHomeworkOrTestState(int homeworkOrTestState) {
                this.homeworkOrTestState = homeworkOrTestState;
            }

            /**
             * A long here, unlike the String in secretTestWork.
             */
            public long getHomeWorkTime() {
                return homeWorkTime;
            }

            public void setHomeWorkTime(long homeWorkTime) {
                this.homeWorkTime = homeWorkTime;
            }
        }
        /**
         * Matches beforeHomework field for field.
         */
        public class afterHomework {
            private int homeWorkOrTestId;
            private long homeWorkTime;
            private int homeworkOrTestState;

            public int getHomeWorkOrTestId() {
                return homeWorkOrTestId;
            }

            public void setHomeWorkOrTestId(int homeWorkOrTestId) {
                this.homeWorkOrTestId = homeWorkOrTestId;
            }

            public int getHomeworkOrTestState() {
                return homeworkOrTestState;
            }

            public void setHomeworkOrTestState(int homeworkOrTestState) {
                this.homeworkOrTestState = homeworkOrTestState;
            }

            public long getHomeWorkTime() {
                return homeWorkTime;
            }

            public void setHomeWorkTime(long homeWorkTime) {
                this.homeWorkTime = homeWorkTime;
            }
        }
    }
}
