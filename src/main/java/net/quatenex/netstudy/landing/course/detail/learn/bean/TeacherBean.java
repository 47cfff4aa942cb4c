package net.quatenex.netstudy.landing.course.detail.learn.bean;

/**
 * A teacher of a bought course: the course-list teacher (name, photo, type "SPEACKER" or
 * "ASSISTANT") plus the id the teacher page is opened with.
 */
public class TeacherBean extends net.quatenex.netstudy.landing.base.business.course.TeacherBean {

    private long teacherId;

    public long getTeacherId() {
        return teacherId;
    }
}
