/*
 * Holds the operating-ads reply as plain holders: data carries two lists of display entries, each
 * with an image, a link, a show count and an every-day flag. Values are only stored and returned,
 * so unset lists stay null.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.response;

import java.util.List;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

public class OperateAdRespone extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The two lists hold classes with the same four fields but distinct types, so entries cannot
     * be moved from one list to the other without copying.
     */
    public static class DataBean {
        private List<AdviseListBean> adviseList;
        private List<BaseBulletionsBean> baseBulletions;

        public List<AdviseListBean> getAdviseList() {
            return adviseList;
        }

        public void setAdviseList(List<AdviseListBean> adviseList) {
            this.adviseList = adviseList;
        }

        public List<BaseBulletionsBean> getBaseBulletions() {
            return baseBulletions;
        }

        public void setBaseBulletions(List<BaseBulletionsBean> baseBulletions) {
            this.baseBulletions = baseBulletions;
        }

        public static class AdviseListBean {

            private String imageFile;
            private String linkUrl;
            /**
             * Stored only. Nothing here counts showings or compares them against showTimes.
             */
            private int showTimes;
            private boolean everyDay;

            public String getImageFile() {
                return imageFile;
            }

            public void setImageFile(String imageFile) {
                this.imageFile = imageFile;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public void setLinkUrl(String linkUrl) {
                this.linkUrl = linkUrl;
            }

            public int getShowTimes() {
                return showTimes;
            }

            public void setShowTimes(int showTimes) {
                this.showTimes = showTimes;
            }

            public boolean isEveryDay() {
                return everyDay;
            }

            public void setEveryDay(boolean everyDay) {
                this.everyDay = everyDay;
            }

            /**
             * Prints only imageFile and linkUrl, so showTimes and everyDay never appear in logs.
             * Null fields print as null through string concatenation: an imageFile of "a.png" with
             * no link gives AdviseListBean{imageFile='a.png', linkUrl='null'}.
             */
            @Override
            public String toString() {
                return "AdviseListBean{" +
                        "imageFile='" + imageFile + '\'' +
                        ", linkUrl='" + linkUrl + '\'' +
                        '}';
            }
        }

        /**
         * Matches AdviseListBean field for field but does not override toString, so printing it
         * shows Object's default class name and hash code.
         */
        public static class BaseBulletionsBean {

            private boolean everyDay;
            private String imageFile;
            private String linkUrl;
            private int showTimes;

            public String getImageFile() {
                return imageFile;
            }

            public void setImageFile(String imageFile) {
                this.imageFile = imageFile;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public void setLinkUrl(String linkUrl) {
                this.linkUrl = linkUrl;
            }

            public int getShowTimes() {
                return showTimes;
            }

            public void setShowTimes(int showTimes) {
                this.showTimes = showTimes;
            }

            public boolean isEveryDay() {
                return everyDay;
            }

            public void setEveryDay(boolean everyDay) {
                this.everyDay = everyDay;
            }

        }
    }
}
