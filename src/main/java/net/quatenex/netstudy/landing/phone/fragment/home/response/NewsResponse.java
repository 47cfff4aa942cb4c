/*
 * Defines NewsBean, one news item with an id, a name, a cover address and a publish time.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.response;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

/**
 * News items shown by NewsAdapter.
 */
public class NewsResponse extends BaseResponse {

    public static class NewsBean {
        private String id;
        private String name;
        private String coverUrl;
        /**
         * This field is a boxed Long, so it can be null and must be checked before it is unboxed
         * or used in arithmetic.
         */
        private Long publishTime;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public Long getPublishTime() {
            return publishTime;
        }
    }
}
