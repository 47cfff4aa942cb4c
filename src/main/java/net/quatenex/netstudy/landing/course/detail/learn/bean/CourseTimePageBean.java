/*
 * One page of a course's lesson list as parsed from a reply: the page number, whether it is the
 * final page, and that page's lessons.
 */
package net.quatenex.netstudy.landing.course.detail.learn.bean;

import java.util.List;

/**
 * One page of lessons of a course.
 */
public class CourseTimePageBean {

    private int currentPage;
    /**
     * Set when this page is the final one.
     */
    private boolean lastPage;
    private List<CourseTimesBean> data;

    public int getCurrentPage() {
        return currentPage;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public List<CourseTimesBean> getData() {
        return data;
    }
}
