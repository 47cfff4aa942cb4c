package net.quatenex.netstudy.landing.phone.fragment.home.response;

import java.util.List;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

/**
 * Urgent system notices: a list of texts.
 */
public class NoticeResponse extends BaseResponse {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
