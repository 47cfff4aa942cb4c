/*
 * List item for a multi-type adapter. getItemType returns listType, which the adapter uses to
 * choose the row layout; HEAD and BODY are the two type values defined here.
 */
package net.quatenex.netstudy.landing.base.business.course;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CourseShowBean implements MultiItemEntity {
    public static final int HEAD = 0; //头部
    public static final int BODY = 1; //内容
    /**
     * False until set; neither constructor initializes it.
     */
    private boolean popState;
    private String name;
    private int state;
    private int listType;
    private CoursesBean courseBean;


    /**
     * Header row: sets name and state and leaves courseBean null.
     */
    public CourseShowBean(String name, int state, int listType) {
        this.name = name;
        this.state = state;
        this.listType = listType;
    }

    /**
     * Body row: wraps one course, leaving name null and state 0.
     */
    public CourseShowBean(CoursesBean courseBean, int listType) {
        this.courseBean = courseBean;
        this.listType = listType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public CoursesBean getCourseBean() {
        return courseBean;
    }

    public void setCourseBean(CoursesBean courseBean) {
        this.courseBean = courseBean;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public boolean getPopState() {
        return popState;
    }

    public void setPopState(boolean popState) {
        this.popState = popState;
    }


    @Override
    public int getItemType() {
        // Returns whatever listType was given, without checking it against HEAD or BODY.
        return listType;
    }
}
