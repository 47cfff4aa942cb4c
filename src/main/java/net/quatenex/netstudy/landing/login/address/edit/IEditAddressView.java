/*
 * Callbacks the presenter uses to report finished save, delete and region requests back to the
 * screen.
 */
package net.quatenex.netstudy.landing.login.address.edit;

import java.util.List;

import net.quatenex.netstudy.landing.base.business.bean.RegionData;
import net.quatenex.netstudy.landing.base.mvp.BaseView;

interface IEditAddressView extends BaseView {


    void editSuccess(String addressId);

    void delSuccess();

    void getRegionSuccess(List<RegionData> regionList);

}
