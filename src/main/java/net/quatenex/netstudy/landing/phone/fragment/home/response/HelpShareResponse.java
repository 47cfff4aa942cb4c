/*
 * Holds the share title, share text and share id for a course under data, as one object rather
 * than a list.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.response;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

/**
 * Share-to-unlock schedule of a course: {shareTitle, shareContent, shareId}.
 */
public class HelpShareResponse extends BaseResponse {

    private HelpShareBean data;

    public HelpShareBean getData() {
        return data;
    }

    public static class HelpShareBean {
        private String shareTitle;
        private String shareContent;
        /**
         * Unlike the long ids elsewhere, this id is an int.
         */
        private int shareId;

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareContent() {
            return shareContent;
        }

        public int getShareId() {
            return shareId;
        }
    }
}
