package net.quatenex.netstudy.landing.base.bean;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

/**
 * data is a JSON object text: {"path": "upload token", ...}.
 */
public class QiniuTokenResponse extends BaseResponse {
    private String data;

    public String getData() {
        return data;
    }
}
