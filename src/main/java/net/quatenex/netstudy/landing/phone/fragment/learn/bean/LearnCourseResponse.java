/*
 * Response whose data is one page of courses: PageCourseBean holds the CoursesBean list for that
 * page and a flag telling whether it is the last page.
 */
package net.quatenex.netstudy.landing.phone.fragment.learn.bean;

import java.util.List;

import net.quatenex.netstudy.landing.base.business.course.CoursesBean;
import net.quatenex.netstudy.landing.base.net.BaseResponse;

public class LearnCourseResponse extends BaseResponse {
    //开始分页
    public PageCourseBean data;

    public PageCourseBean getData() {
        return data;
    }

    public void setData(PageCourseBean data) {
        this.data = data;
    }

    /**
     * An inner, non-static class, so each instance belongs to an enclosing LearnCourseResponse;
     * lastPage has package access but is read through isLastPage.
     */
    public class PageCourseBean{
        public List<CoursesBean> data;
        boolean lastPage;

        public List<CoursesBean> getData() {
            return data;
        }

        public void setData(List<CoursesBean> data) {
            this.data = data;
        }

        public boolean isLastPage() {
            return lastPage;
        }

        public void setLastPage(boolean lastPage) {
            this.lastPage = lastPage;
        }
    }
}
