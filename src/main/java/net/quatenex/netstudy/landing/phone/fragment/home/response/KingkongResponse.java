package net.quatenex.netstudy.landing.phone.fragment.home.response;

import java.util.List;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

/**
 * Icon ("king kong") area: [{name, imageFile, linkUrl}]; linkUrl is a CourseTypeEnum code or a URL.
 */
public class KingkongResponse extends BaseResponse {

    private List<KingKongBean> data;

    public List<KingKongBean> getData() {
        return data;
    }

    public static class KingKongBean {
        private String name;
        private String imageFile;
        private String linkUrl;

        public String getName() {
            return name;
        }

        public String getImageFile() {
            return imageFile;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
