/*
 * Carries one homework record, made up of its id, state code and start time. The record is held in
 * a DataBean that getDate and setDate read and write through the field named data.
 */
package net.quatenex.netstudy.landing.course.response;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

public class CourseTimesPreResponse extends BaseResponse {

    private DataBean data;

    public DataBean getDate() {
        return data;
    }

    public void setDate(DataBean date) {
        this.data = date;
    }

    /**
     * An inner, non-static class, so creating one needs an enclosing response instance; fields
     * left unset stay 0.
     */
    public class DataBean{
        private int homeworkId; //作业id
        private int homeworkState;  //作业状态
        private long startTime;

        /**
         * startTime is a long returned as stored.
         */
        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public int getHomeworkState() {
            return homeworkState;
        }

        public void setHomeworkState(int homeworkState) {
            this.homeworkState = homeworkState;
        }

        public int getHomeworkId() {
            return homeworkId;
        }

        public void setHomeworkId(int homeworkId) {
            this.homeworkId = homeworkId;
        }

    }

}
