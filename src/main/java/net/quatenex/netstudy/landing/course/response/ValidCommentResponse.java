package net.quatenex.netstudy.landing.course.response;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

/**
 * Permission to comment a lesson: the signed values the comment page sends back.
 */
public class ValidCommentResponse extends BaseResponse {

    private DataBean data;

    public DataBean getDate() {
        return data;
    }

    public static class DataBean {
        private long mil;
        private String sign;
        private long userId;

        public long getMil() {
            return mil;
        }

        public String getSign() {
            return sign;
        }

        public long getUserId() {
            return userId;
        }
    }
}
