/*
 * Callback through which the region presenter hands the fetched region list to the screen.
 */
package net.quatenex.netstudy.landing.phone.place;

import java.util.List;

import net.quatenex.netstudy.landing.base.business.bean.NewRegionData;
import net.quatenex.netstudy.landing.base.mvp.BaseView;

interface PlaceView extends BaseView {

    void getRegionSuccess(List<NewRegionData> data);
}
