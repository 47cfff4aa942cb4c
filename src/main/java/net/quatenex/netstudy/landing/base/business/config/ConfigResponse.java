/*
 * Holds the parsed remote configuration. The nested DataBean carries the domain and file-root
 * strings that ConfigUtil.initConfig stores, plus an AndroidBean with app name and version
 * details. Each property is a private field with a plain getter and setter, so a field is null, or
 * 0 for the int, until set. Nothing here validates or normalizes values.
 */
package net.quatenex.netstudy.landing.base.business.config;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

public class ConfigResponse extends BaseResponse {

    /**
     * Null when the response carried no payload; TaskUtil.startAync checks for this before storing
     * anything.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so instances exist without an enclosing ConfigResponse. Its five string
     * fields have the same names as the ConfigConstant keys that ConfigUtil.initConfig writes.
     */
    public static class DataBean {

        private AndroidBean android;

        public AndroidBean getAndroid() {
            return android;
        }

        public void setAndroid(AndroidBean android) {
            this.android = android;
        }

        public String getMobileDomain() {
            return mobileDomain;
        }

        public void setMobileDomain(String mobileDomain) {
            this.mobileDomain = mobileDomain;
        }

        public String getTrainDomain() {
            return trainDomain;
        }

        public void setTrainDomain(String trainDomain) {
            this.trainDomain = trainDomain;
        }

        public String getTrainUploadFileDomain() {
            return trainUploadFileDomain;
        }

        public void setTrainUploadFileDomain(String trainUploadFileDomain) {
            this.trainUploadFileDomain = trainUploadFileDomain;
        }

        public String getTrainFileDomain() {
            return trainFileDomain;
        }

        public void setTrainFileDomain(String trainFileDomain) {
            this.trainFileDomain = trainFileDomain;
        }

        public String getFileRoot() {
            return fileRoot;
        }

        public void setFileRoot(String fileRoot) {
            this.fileRoot = fileRoot;
        }

        /**
         * Declared after the accessors; field order has no effect in Java. Any of these may be
         * blank, in which case initConfig keeps the value stored earlier.
         */
        private String fileRoot;
        private String trainFileDomain;
        private String trainDomain;
        private String trainUploadFileDomain;
        private String mobileDomain;

        /**
         * Version details for the Android app. innerVersion is numeric, while version and
         * forceVersion are kept as strings.
         */
        public static class AndroidBean {
            private String apkMd5;
            private String forceVersion;
            /**
             * Primitive, so it reads 0 when never set rather than null.
             */
            private int innerVersion;
            private String name;
            private String version;
            private String wxbMode;
            private String wxbVersion;

            public String getApkMd5() {
                return apkMd5;
            }

            public void setApkMd5(String apkMd5) {
                this.apkMd5 = apkMd5;
            }

            public String getForceVersion() {
                return forceVersion;
            }

            public void setForceVersion(String forceVersion) {
                this.forceVersion = forceVersion;
            }

            public int getInnerVersion() {
                return innerVersion;
            }

            public void setInnerVersion(int innerVersion) {
                this.innerVersion = innerVersion;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }

            public String getWxbMode() {
                return wxbMode;
            }

            public void setWxbMode(String wxbMode) {
                this.wxbMode = wxbMode;
            }

            public String getWxbVersion() {
                return wxbVersion;
            }

            public void setWxbVersion(String wxbVersion) {
                this.wxbVersion = wxbVersion;
            }
        }
    }
}
