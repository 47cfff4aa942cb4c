/*
 * Wraps one page of ExamBean items; the list sits under content and the end flag under last,
 * unlike the lastPage naming used by other page responses.
 */
package net.quatenex.netstudy.landing.phone.fragment.exam.reponse;

import java.util.List;

import net.quatenex.netstudy.landing.base.business.exam.ExamBean;
import net.quatenex.netstudy.landing.base.net.BaseResponse;

/**
 * One page of exams: {content:[ExamBean], last}.
 */
public class ExamRespone extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ExamBean> content;
        private boolean last;

        public List<ExamBean> getContent() {
            return content;
        }

        /**
         * True when this page is the final one.
         */
        public boolean isLast() {
            return last;
        }
    }
}
