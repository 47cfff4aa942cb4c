package net.quatenex.netstudy.landing.login.help.bean;

import java.util.List;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

/**
 * Response whose data is the list of help themes of one catalog.
 */
public class HelpResponse extends BaseResponse {

    private List<HelpBean> data;

    public List<HelpBean> getData() {
        return data;
    }
}
