/*
 * Wraps a lesson row for a multi-type list: listType is returned from getItemType, which the list
 * adapter library uses to choose a row layout, and either title or data carries the content.
 */
package net.quatenex.netstudy.landing.course.detail.learn.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CourseTimesShowBean implements MultiItemEntity {

    /**
     * Item type codes; nothing checks that a value passed to a constructor or to setListType is
     * one of them.
     */
    public static final int HEAD = 0;
    public static final int BODY = 1;
    public static final int TOP_HEAD = 2;

    private int listType;
    private String title;
    private CourseTimesBean data;

    public CourseTimesShowBean(String head, int head1) {
        title =head;
        this.listType = head1;
    }

    public CourseTimesShowBean(CourseTimesBean data, int type) {
        this.data = data;
        this.listType = type;
    }

    /**
     * Leaves title and data null, so only the type is set.
     */
    public CourseTimesShowBean(int type) {
        this.listType = type;
    }

    public CourseTimesBean getData() {
        return data;
    }

    public void setData(CourseTimesBean data) {
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    @Override
    public int getItemType() {

        return listType;
    }
}
