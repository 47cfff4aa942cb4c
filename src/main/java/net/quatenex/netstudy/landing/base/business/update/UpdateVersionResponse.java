/*
 * Wraps the update reply's data, which holds the package URL, its MD5 and the inner version
 * string.
 */
package net.quatenex.netstudy.landing.base.business.update;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

import java.io.Serializable;

public class UpdateVersionResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * DataBean is Serializable so it can travel inside the response that VersionUpdateActivity
     * reads from its intent with getSerializableExtra.
     */
    public static class DataBean implements Serializable {
        private String apkUrl;
        private String apkMd5;
        /**
         * A string here, whereas the update flow carries the caller's own version as a long.
         */
        private String innerVersion;

        public String getApkUrl() {
            return apkUrl;
        }

        public String getApkMd5() {
            return apkMd5;
        }

        public String getInnerVersion() {
            return innerVersion;
        }
    }
}
