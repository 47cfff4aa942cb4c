/*
 * Plain data holder for a profile-style server response: it extends BaseResponse and adds one
 * nested DataBean with the login flag, name, avatar, intro, coupon and wallet figures, two device
 * flags and a list of contact entries. Every member is a bare field with a getter and setter, so
 * no value is checked, derived or defaulted beyond Java's own null and false. Counts and amounts
 * are held as strings, so readers must parse them themselves.
 */
package net.quatenex.netstudy.landing.base.dialog;

import java.util.List;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

public class MineResponse extends BaseResponse {

    /**
     * Stays null until setData is called, so callers must check it before reading the nested
     * fields.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * By bean naming the accessors isLogin/setLogin describe a property called login, not
         * isLogin, unlike isNetstudyIos and isPad, whose doubled-prefix accessors keep the field
         * name.
         */
        private boolean isLogin;
        private String realName;
        private String avatarFile;
        private String userIntro;
        private boolean hideCoupon;
        /**
         * Held as text rather than a number; nothing here checks that it parses.
         */
        private String couponNum;
        private String unfinishedNum;
        private String kbFunds;
        /**
         * Kept separately from kbFunds; neither setter updates the other, so the two can disagree.
         */
        private String kbFundsStr;
        private boolean isNetstudyIos;
        private boolean isPad;
        private List<CustomerContactsBean> customerContacts;

        public boolean isLogin() {
            return isLogin;
        }

        public void setLogin(boolean login) {
            isLogin = login;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getAvatarFile() {
            return avatarFile;
        }

        public void setAvatarFile(String avatarFile) {
            this.avatarFile = avatarFile;
        }

        public String getUserIntro() {
            return userIntro;
        }

        public void setUserIntro(String userIntro) {
            this.userIntro = userIntro;
        }

        public boolean isHideCoupon() {
            return hideCoupon;
        }

        public void setHideCoupon(boolean hideCoupon) {
            this.hideCoupon = hideCoupon;
        }

        public String getCouponNum() {
            return couponNum;
        }

        public void setCouponNum(String couponNum) {
            this.couponNum = couponNum;
        }

        public String getUnfinishedNum() {
            return unfinishedNum;
        }

        public void setUnfinishedNum(String unfinishedNum) {
            this.unfinishedNum = unfinishedNum;
        }

        public String getKbFunds() {
            return kbFunds;
        }

        public void setKbFunds(String kbFunds) {
            this.kbFunds = kbFunds;
        }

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

        public String getKbFundsStr() {
            return kbFundsStr;
        }

        public void setKbFundsStr(String kbFundsStr) {
            this.kbFundsStr = kbFundsStr;
        }

        public List<CustomerContactsBean> getCustomerContacts() {
            return customerContacts;
        }

        public void setCustomerContacts(List<CustomerContactsBean> customerContacts) {
            this.customerContacts = customerContacts;
        }

        /**
         * One contact entry as a pair of strings, element and elementValue, with no link between
         * them checked here.
         */
        public static class CustomerContactsBean {

            private String element;
            private String elementValue;

            public String getElement() {
                return element;
            }

            public void setElement(String element) {
                this.element = element;
            }

            public String getElementValue() {
                return elementValue;
            }

            public void setElementValue(String elementValue) {
                this.elementValue = elementValue;
            }
        }
    }
}
