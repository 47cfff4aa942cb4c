/*
 * Models the user info response as one nested DataBean of profile values. All values are read
 * through getters only, and data stays null until filled, so callers check it first.
 */
package net.quatenex.netstudy.landing.login.personal.bean;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

/**
 * Response of the user info request. sex is 1 for male and 2 for female.
 */
public class PersonalRespoens extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String userId;
        private String infoId;
        private String pathFormat;
        private String avatarFile;
        private String realName;
        /**
         * 0, the int default, means neither code was given.
         */
        private int sex;
        private String regionName;
        private String gradeNameStr;

        public String getUserId() {
            return userId;
        }

        /**
         * The getter is spelled getinfoId with a lowercase i, and callers must use that exact
         * name.
         */
        public String getinfoId() {
            return infoId;
        }

        public String getPathFormat() {
            return pathFormat;
        }

        public String getAvatarFile() {
            return avatarFile;
        }

        public String getRealName() {
            return realName;
        }

        public int getSex() {
            return sex;
        }

        public String getRegionName() {
            return regionName;
        }

        public String getGradeNameStr() {
            return gradeNameStr;
        }
    }
}
