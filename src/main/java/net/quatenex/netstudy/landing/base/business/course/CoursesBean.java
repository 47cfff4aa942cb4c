/*
 * Carries one course row as read-only data: an id, names, the state and show-status strings, a
 * user id and the teacher list, with getters only.
 */
package net.quatenex.netstudy.landing.base.business.course;

import java.util.List;

/**
 * A course of the learn tab and my-courses lists; courseState is doing, end, notStart,
 * notFinished or drop.
 */
public class CoursesBean {
    /**
     * A primitive long, so an id that is never set reads as 0 rather than null.
     */
    private long courseId;
    private String courseName;
    private String subjectName;
    private String courseState;
    private String courseShowStatus;
    private String muserId;
    /**
     * Null until set, so rendering code should guard before it loops over the teachers.
     */
    private List<TeacherBean> teachers;

    public long getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getCourseState() {
        return courseState;
    }

    public String getCourseShowStatus() {
        return courseShowStatus;
    }

    public String getMuserId() {
        return muserId;
    }

    public List<TeacherBean> getTeachers() {
        return teachers;
    }
}
