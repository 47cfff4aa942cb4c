package net.quatenex.netstudy.landing.base.business.course;

/**
 * Teacher of a course row; type SPEACKER or ASSISTANT.
 */
public class TeacherBean {
    private String teacherName;
    private String photoFile;
    private String type;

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
