/*
 * Response that adds a list of TodayLiveBean entries as its data to the fields BaseResponse
 * carries.
 */
package net.quatenex.netstudy.landing.phone.fragment.learn.bean;

import java.util.List;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

public class TodayLiveResponse extends BaseResponse {
    //开始数组
    public List<TodayLiveBean> data;

    public List<TodayLiveBean> getData() {
        return data;
    }

    public void setData(List<TodayLiveBean> data) {
        this.data = data;
    }
}
