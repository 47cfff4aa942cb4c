/*
 * Response that adds one CourseFissionBean as its data payload to the fields BaseResponse carries.
 */
package net.quatenex.netstudy.landing.phone.fragment.learn.bean;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

public class CourseFissionResponse extends BaseResponse {

    public CourseFissionBean data;

    public CourseFissionBean getData() {
        return data;
    }

    public void setData(CourseFissionBean data) {
        this.data = data;
    }
}
