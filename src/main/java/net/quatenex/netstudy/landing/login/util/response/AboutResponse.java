/*
 * Models the about response as one nested DataBean of three strings read through getters; data is
 * null until filled, and each string may be null too.
 */
package net.quatenex.netstudy.landing.login.util.response;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

/**
 * Response of the about request: company, copyright and the player's minimum version.
 */
public class AboutResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String company;
        private String copyright;
        /**
         * Kept as text, so comparing it with an installed version is left to the caller.
         */
        private String wxbMinVersion;

        public String getCompany() {
            return company;
        }

        public String getCopyright() {
            return copyright;
        }

        public String getWxbMinVersion() {
            return wxbMinVersion;
        }
    }
}
