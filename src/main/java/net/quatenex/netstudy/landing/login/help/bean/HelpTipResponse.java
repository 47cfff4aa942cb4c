/*
 * Response wrapper that carries a single DataBean of help tip texts alongside the shared
 * BaseResponse fields; the nested bean holds three separate strings, each with a plain getter and
 * setter.
 */
package net.quatenex.netstudy.landing.login.help.bean;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

@Deprecated
public class HelpTipResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Holds three help tip strings; each stays null until set, and nothing here ties one to
     * another.
     */
    public static class DataBean {

        private String howToClass;
        private String howToDrop;
        private String howToReport;

        public String getHowToClass() {
            return howToClass;
        }

        public void setHowToClass(String howToClass) {
            this.howToClass = howToClass;
        }

        public String getHowToDrop() {
            return howToDrop;
        }

        public void setHowToDrop(String howToDrop) {
            this.howToDrop = howToDrop;
        }

        public String getHowToReport() {
            return howToReport;
        }

        public void setHowToReport(String howToReport) {
            this.howToReport = howToReport;
        }
    }
}
