/*
 * Response wrapper whose data field carries a list of NewRegionData entries, on top of the fields
 * inherited from BaseResponse.
 */
package net.quatenex.netstudy.landing.base.business.bean;

import java.util.List;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

public class NewRegionResponse extends BaseResponse {
    private List<NewRegionData> data;

    public List<NewRegionData> getData() {
        return data;
    }

    public void setData(List<NewRegionData> data) {
        this.data = data;
    }
}
