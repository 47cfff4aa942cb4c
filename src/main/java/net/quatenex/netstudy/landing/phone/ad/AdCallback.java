/*
 * Receives the advertisement list that AdvUtil has fetched, once the list is non-empty and its
 * JSON has been saved.
 */
package net.quatenex.netstudy.landing.phone.ad;

import java.util.List;

import net.quatenex.netstudy.landing.phone.fragment.home.response.OperateAdRespone;

public interface AdCallback {
    void onSuccess(List<OperateAdRespone.DataBean.BaseBulletionsBean> baseBulletionsBeans);
}
