/*
 * Reply body listing the lessons that are live now for the user. getData gives one
 * OngoingCourseBean per lesson, and each is read through getters only. The bean keeps seq as a
 * long while the course id is an int, and hasTry is read through isHasTry. When the reply carries
 * no data, getData returns null.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.response;

import java.util.List;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

/**
 * Live lessons going on now for the user: [{courseId, courseName, seq, hasTry, auditionTimes}].
 */
public class OngoingCourseResponse extends BaseResponse {

    private List<OngoingCourseBean> data;

    public List<OngoingCourseBean> getData() {
        return data;
    }

    public static class OngoingCourseBean {
        private int courseId;
        private String courseName;
        private long seq;
        private boolean hasTry;
        private int auditionTimes;

        public int getCourseId() {
            return courseId;
        }

        public String getCourseName() {
            return courseName;
        }

        public long getSeq() {
            return seq;
        }

        public boolean isHasTry() {
            return hasTry;
        }

        public int getAuditionTimes() {
            return auditionTimes;
        }
    }
}
