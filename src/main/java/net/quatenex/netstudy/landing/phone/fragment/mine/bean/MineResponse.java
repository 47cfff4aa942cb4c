/*
 * Response type for the app-index request. It inherits the base response fields and adds a data
 * object holding the user's profile and account figures: avatar file, real name, intro, coupon
 * count and hide flag, two device flags, and further counters.
 */
package net.quatenex.netstudy.landing.phone.fragment.mine.bean;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

public class MineResponse extends BaseResponse {


    /**
     * The field is public and also has accessors. It stays null until something assigns it.
     */
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Counts such as couponNum, kbFunds and unfinishedNum are kept as strings, so no numeric
     * parsing or range check happens here. Callers that need numbers must parse them themselves.
     */
    public static class DataBean {
        private String avatarFile;
        private String couponNum;
        private boolean hideCoupon;
        private boolean isNetstudyIos;
        private boolean isPad;
        private String kbFunds;
        private String realName;
        private String unfinishedNum;
        private String userIntro;

        public String getAvatarFile() {
            return avatarFile;
        }

        public void setAvatarFile(String avatarFile) {
            this.avatarFile = avatarFile;
        }

        public String getCouponNum() {
            return couponNum;
        }

        public void setCouponNum(String couponNum) {
            this.couponNum = couponNum;
        }

        /**
         * Like the other boolean flags, this is false when it has never been set.
         */
        public boolean isHideCoupon() {
            return hideCoupon;
        }

        public void setHideCoupon(boolean hideCoupon) {
            this.hideCoupon = hideCoupon;
        }

        /**
         * The doubled "is" prefix makes the bean property name derived from this getter match the
         * field name isNetstudyIos. The same holds for isIsPad.
         */
        public boolean isIsNetstudyIos() {
            return isNetstudyIos;
        }

        public void setIsNetstudyIos(boolean isNetstudyIos) {
            this.isNetstudyIos = isNetstudyIos;
        }

        public boolean isIsPad() {
            return isPad;
        }

        public void setIsPad(boolean isPad) {
            this.isPad = isPad;
        }

        public String getKbFunds() {
            return kbFunds;
        }

        public void setKbFunds(String kbFunds) {
            this.kbFunds = kbFunds;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getUnfinishedNum() {
            return unfinishedNum;
        }

        public void setUnfinishedNum(String unfinishedNum) {
            this.unfinishedNum = unfinishedNum;
        }

        public String getUserIntro() {
            return userIntro;
        }

        public void setUserIntro(String userIntro) {
            this.userIntro = userIntro;
        }
    }
}
