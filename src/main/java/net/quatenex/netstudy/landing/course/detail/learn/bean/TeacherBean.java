package net.quatenex.netstudy.landing.course.detail.learn.bean;

/**
 * A teacher of a course. type is "SPEACKER" (main teacher) or "ASSISTANT".
 */
public class TeacherBean {

    private long teacherId;
    private String teacherName;
    private String photoFile;
    private String type;

    public long getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getPhotoFile() {
        return photoFile;
    }

    public String getType() {
        return type;
    }
}
