/*
 * Response model for the settings request: the BaseResponse envelope plus a data payload holding a
 * voice flag, a password-completion flag and two phone strings.
 */
package net.quatenex.netstudy.landing.login.setting;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

public class SettingResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Plain bean filled from the response. Until set, its booleans read false and its strings read
     * null, so callers should handle null phones.
     */
    public static class DataBean {

        private boolean openVoice;
        private boolean needPwdPerfect;
        private String showMainPhone;
        private String mainPhone;

        public boolean isOpenVoice() {
            return openVoice;
        }

        public void setOpenVoice(boolean openVoice) {
            this.openVoice = openVoice;
        }

        public boolean isNeedPwdPerfect() {
            return needPwdPerfect;
        }

        public void setNeedPwdPerfect(boolean needPwdPerfect) {
            this.needPwdPerfect = needPwdPerfect;
        }

        public String getMainPhone() {
            return mainPhone;
        }

        public void setMainPhone(String mainPhone) {
            this.mainPhone = mainPhone;
        }

        public String getShowMainPhone() {
            return showMainPhone;
        }

        public void setShowMainPhone(String showMainPhone) {
            this.showMainPhone = showMainPhone;
        }
    }
}
