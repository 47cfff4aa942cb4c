package net.quatenex.netstudy.landing.base.bean;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

import java.util.Map;

/**
 * data maps each requested object key (path) to its upload token.
 */
public class QiniuTokenResponse extends BaseResponse {
    private Map<String, String> data;

    public Map<String, String> getData() {
        return data;
    }
}
