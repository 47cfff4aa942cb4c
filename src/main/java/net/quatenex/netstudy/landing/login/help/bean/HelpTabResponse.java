/*
 * Response wrapper whose data field carries a list of HelpTabBean entries on top of the shared
 * BaseResponse fields.
 */
package net.quatenex.netstudy.landing.login.help.bean;

import java.util.List;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

public class HelpTabResponse extends BaseResponse{

    private List<HelpTabBean> data;

    public List<HelpTabBean> getData() {
        return data;
    }

    public void setData(List<HelpTabBean> data) {
        this.data = data;
    }
}
