/*
 * Sits between the region screen and PlaceModel. getRegion asks the model for regions, passes the
 * data list to an attached view, and shows a toast when the request fails. fetchData does nothing,
 * so loading starts only when the activity calls getRegion.
 */
package net.quatenex.netstudy.landing.phone.place;

import android.content.Context;

import net.quatenex.netstudy.landing.base.business.bean.NewRegionResponse;
import net.quatenex.netstudy.landing.base.dialog.BottomListView;
import net.quatenex.netstudy.landing.base.dialog.BottomPickerView;
import net.quatenex.netstudy.landing.base.dialog.address.AddressPicker;
import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;

class  PlacePresenter extends BasePresenter<PlaceView> {

    private PlaceModel placeModel;
    private Context context;

    public PlacePresenter(Context context) {
        this.context = context;
        this.placeModel = new PlaceModel();
    }



    /**
     * Intentionally empty: the activity triggers loading through getRegion instead.
     */
    @Override
    protected void fetchData() {

    }


    @Override
    protected void onDestroy() {
        // Releases the shared list, picker and address dialog instances before the base teardown
        // runs.
        BottomListView.getInstance(context).destroy();
        BottomPickerView.getInstance().destroy();
        AddressPicker.getInstance().destroy();
        super.onDestroy();
    }

    public void getRegion() {
        placeModel.getRegion(new BaseApiListener<NewRegionResponse>() {
            @Override
            public void onSuccess(NewRegionResponse response) {
                if (response == null){
                    return;
                }
                // The view may have detached while the request was in flight.
                if(mView==null)return;
                mView.getRegionSuccess(response.getData());
            }

            @Override
            public void onFail(String message) {
                // The toast uses the stored context and appears even if the view has detached. The
                // view receives no failure callback, so its list stays unfilled.
                ToastUtil.showToast(context,message);
            }
        });
    }
}
