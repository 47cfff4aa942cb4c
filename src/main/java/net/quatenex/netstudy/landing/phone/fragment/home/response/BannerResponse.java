/*
 * Holds the banners of one area as a list under data; each BannerBean pairs an image address with
 * a link address.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.response;

import java.util.List;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

/**
 * Banner list of one area: [{imageUrl, linkUrl}].
 */
public class BannerResponse extends BaseResponse {

    /**
     * Null until filled, so callers check it before showing banners.
     */
    private List<BannerBean> data;

    public List<BannerBean> getData() {
        return data;
    }

    public static class BannerBean {
        private String imageUrl;
        private String linkUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
