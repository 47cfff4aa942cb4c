package net.quatenex.netstudy.landing.login.personal.bean;

import java.util.List;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

/**
 * Response whose data is the list of grade names for the grade picker.
 */
public class ClassJsonResponse extends BaseResponse {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
