/*
 * Reply envelope whose data field holds a single integer, read through getData.
 */
package net.quatenex.netstudy.landing.base.net.response;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

public class IntResponse extends BaseResponse {
    private int data;

    public int getData() {
        return data;
    }
}
