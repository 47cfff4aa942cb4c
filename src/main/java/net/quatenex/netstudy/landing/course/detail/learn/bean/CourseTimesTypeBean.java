package net.quatenex.netstudy.landing.course.detail.learn.bean;

import java.util.List;

/**
 * One group of lessons with its type name (the group title).
 */
public class CourseTimesTypeBean {

    private String typeName;
    private List<CourseTimesBean> data;

    public String getTypeName() {
        return typeName;
    }

    public List<CourseTimesBean> getData() {
        return data;
    }
}
