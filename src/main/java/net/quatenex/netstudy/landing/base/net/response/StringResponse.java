/*
 * Reply envelope whose data field is a plain string, returned unchanged by getData.
 */
package net.quatenex.netstudy.landing.base.net.response;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

public class StringResponse extends BaseResponse {
    private String data;

    public String getData() {
        return data;
    }
}
