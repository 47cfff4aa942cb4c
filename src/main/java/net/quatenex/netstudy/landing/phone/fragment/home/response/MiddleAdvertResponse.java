/*
 * Holds a single advert object under data, not a list, with its image file and link address; data
 * is null until filled.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.response;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

/**
 * The advert between the home sections: {imageFile, linkUrl}.
 */
public class MiddleAdvertResponse extends BaseResponse {

    private AdvertBean data;

    public AdvertBean getData() {
        return data;
    }

    public static class AdvertBean {
        private String imageFile;
        private String linkUrl;

        public String getImageFile() {
            return imageFile;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
