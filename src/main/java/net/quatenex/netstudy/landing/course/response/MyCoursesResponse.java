/*
 * Models one page of the user's course list: the page number, a last-page flag and the CoursesBean
 * entries. Both levels name their payload field data but expose it as getDate(), so the list is
 * read as getDate().getDate(), and either step may return null.
 */
package net.quatenex.netstudy.landing.course.response;

import java.util.List;

import net.quatenex.netstudy.landing.base.business.course.CoursesBean;
import net.quatenex.netstudy.landing.base.net.BaseResponse;

/**
 * One page of my courses. The payload is in the field data, exposed as getDate().
 */
public class MyCoursesResponse extends BaseResponse {

    private DataBeanX data;

    public DataBeanX getDate() {
        return data;
    }

    public static class DataBeanX {
        private int currentPage;
        private boolean lastPage;
        private List<CoursesBean> data;

        public int getCurrentPage() {
            return currentPage;
        }

        public boolean isLastPage() {
            return lastPage;
        }

        public List<CoursesBean> getDate() {
            return data;
        }
    }
}
