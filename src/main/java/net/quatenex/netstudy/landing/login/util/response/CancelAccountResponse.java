package net.quatenex.netstudy.landing.login.util.response;

import java.util.List;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

/**
 * Response of the agency field request; the first element_value is the service phone.
 */
public class CancelAccountResponse extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String element_value;

        public String getElement_value() {
            return element_value;
        }
    }
}
