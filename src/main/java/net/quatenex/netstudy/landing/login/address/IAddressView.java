/*
 * Three outcomes the presenter reports for an address-list load: rows, no rows, or a failure
 * message.
 */
package net.quatenex.netstudy.landing.login.address;

import java.util.List;

import net.quatenex.netstudy.landing.base.mvp.BaseView;
import net.quatenex.netstudy.landing.login.util.response.AddressResponse;

interface IAddressView extends BaseView {

    void getAddressEmpty(String msg);
    
    void getAddressList(List<AddressResponse.DataBean.UserAddressVOsBean> list);

    void getAddressListFail(String msg);
}
