/*
 * Data holder for the timetable response: BaseResponse plus a data block. The block holds a now
 * value, a list of integer course dates, and the list of course rows for the chosen date. Each row
 * carries identity, schedule times, a state string and trial or replay flags. TimeTableAdapter
 * reads these flags to choose labels, lock overlays and tap actions.
 */
package net.quatenex.netstudy.landing.course.timetable;

import java.util.List;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

public class TimeTableResponse extends BaseResponse {

    /**
     * May be null if the response had no data block; callers must check before calling
     * getCurrentDateCourseList.
     */
    private DataBean data;

    public DataBean getData() {
        return this.data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Holds the day-level values and the per-course list that feeds the adapter.
     */
    public static class DataBean {

        /**
         * Stored as a long with no conversion here; nothing in this class compares it against
         * course times.
         */
        private long now;

        public long getNow() {
            return now;
        }

        public void setNow(long now) {
            this.now = now;
        }

        /**
         * Integer entries are kept exactly as received; no parsing or range check happens here.
         */
        private List<Integer> currentCourseDate;

        public List<Integer> getCurrentCourseDate() {
            return this.currentCourseDate;
        }

        public void setCurrentCourseDate(List<Integer> currentCourseDate) {
            this.currentCourseDate = currentCourseDate;
        }

        /**
         * Becomes the adapter's item list; each entry is one row in the timetable.
         */
        private List<CurrentDateCourseListBean> currentDateCourseList;

        public List<CurrentDateCourseListBean> getCurrentDateCourseList() {
            return this.currentDateCourseList;
        }


        public void setCurrentDateCourseList(List<CurrentDateCourseListBean> currentDateCourseList) {
            this.currentDateCourseList = currentDateCourseList;
        }

        /**
         * A single course session. Besides plain storage, its fields combine in the adapter's
         * gate: hasTry is true and seq is above auditionTimes.
         */
        public static class CurrentDateCourseListBean {

            /**
             * Passed to every dialog, enter, replay and detail call, together with seq, to
             * identify the session.
             */
            private int courseId;
            /**
             * Lesson number, shown as "第{seq}节". In the trial gate it is compared against
             * auditionTimes; for example, seq 4 with auditionTimes 3 is locked.
             */
            private int seq;
            private String courseName;
            /**
             * begintime and endtime are rendered only as HH:mm through DateUtils.long2Str, so the
             * date part is not shown.
             */
            private long begintime;
            private long endtime;
            private long entertime;
            private long leavetime;
            /**
             * A blank value drops the "·" suffix from the subtitle.
             */
            private String knowledgePoint;
            /**
             * Compared case-insensitively against "end", "notStart" and "doing"; any other value,
             * including null, is handled as a replay state.
             */
            private String courseState;
            private long courseEndtime;
            private int whichDay;

            public int getCourseId() {
                return this.courseId;
            }

            public void setCourseId(int courseId) {
                this.courseId = courseId;
            }

            public int getSeq() {
                return this.seq;
            }

            public void setSeq(int seq) {
                this.seq = seq;
            }

            public String getCourseName() {
                return this.courseName;
            }

            public void setCourseName(String courseName) {
                this.courseName = courseName;
            }

            public long getBegintime() {
                return begintime;
            }

            public void setBegintime(long begintime) {
                this.begintime = begintime;
            }

            public long getEndtime() {
                return this.endtime;
            }

            public void setEndtime(long endtime) {
                this.endtime = endtime;
            }

            public long getEntertime() {
                return this.entertime;
            }

            public void setEntertime(long entertime) {
                this.entertime = entertime;
            }

            public long getLeavetime() {
                return this.leavetime;
            }

            public void setLeavetime(long leavetime) {
                this.leavetime = leavetime;
            }

            public String getKnowledgePoint() {
                return this.knowledgePoint;
            }

            public void setKnowledgePoint(String knowledgePoint) {
                this.knowledgePoint = knowledgePoint;
            }

            public String getCourseState() {
                return this.courseState;
            }

            public void setCourseState(String courseState) {
                this.courseState = courseState;
            }

            public long getCourseEndtime() {
                return this.courseEndtime;
            }

            public void setCourseEndtime(long courseEndtime) {
                this.courseEndtime = courseEndtime;
            }

            public int getWhichDay() {
                return whichDay;
            }

            public void setWhichDay(int whichDay) {
                this.whichDay = whichDay;
            }

            /**
             * Chooses between the watch-replay and replay-generating labels, but only when
             * courseState is none of the three named states.
             */
            private boolean hasView;
            /**
             * When false, the trial gate is skipped and auditionTimes and hasFission are not
             * consulted.
             */
            private boolean hasTry;
            /**
             * Count of lessons open for trial; a seq equal to this value is still open, and seq
             * one higher is locked.
             */
            private int auditionTimes;
            /**
             * On a locked trial lesson, true shows the help-confirm dialog and false shows the
             * open-course dialog.
             */
            private boolean hasFission;
            /**
             * Used only by the help-confirm dialog, where it is passed along as given.
             */
            private float nowprice;

            public boolean isHasView() {
                return hasView;
            }

            public void setHasView(boolean hasView) {
                this.hasView = hasView;
            }

            public boolean isHasTry() {
                return hasTry;
            }

            public void setHasTry(boolean hasTry) {
                this.hasTry = hasTry;
            }

            public int getAuditionTimes() {
                return auditionTimes;
            }

            public void setAuditionTimes(int auditionTimes) {
                this.auditionTimes = auditionTimes;
            }

            public boolean isHasFission() {
                return hasFission;
            }

            public void setHasFission(boolean hasFission) {
                this.hasFission = hasFission;
            }

            public float getNowprice() {
                return nowprice;
            }

            public void setNowprice(float nowprice) {
                this.nowprice = nowprice;
            }
        }

    }
}
