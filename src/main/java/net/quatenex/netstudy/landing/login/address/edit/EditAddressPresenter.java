/*
 * Mediates between the address screen and EditAddressModel: each action shows the shared loading
 * indicator, starts the request, and hides the indicator again on either outcome. Success shows a
 * toast where applicable and calls the matching view method only while the response and mView are
 * non-null; failure only toasts the server message. Add and update refuse a null map, which the
 * activity produces when the phone check fails.
 */
package net.quatenex.netstudy.landing.login.address.edit;

import android.content.Context;

import java.util.Map;

import net.quatenex.netstudy.landing.base.business.bean.RegionResponse;
import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseResponse;
import net.quatenex.netstudy.landing.base.net.response.StringResponse;
import net.quatenex.netstudy.landing.base.toast.LoadingUtil;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.tool.log.LogUtil;

class EditAddressPresenter extends BasePresenter<IEditAddressView> {

    private EditAddressModel editAddressModel;
    /**
     * Used for toasts and to reach the loading indicator through LoadingUtil.getInstance.
     */
    private Context context;

    public EditAddressPresenter(Context context) {
        this.context = context;
        this.editAddressModel = new EditAddressModel();
    }

    public void addAddress(Map<String,Object> map){
        // Returns before the loading indicator starts, so nothing is left showing.
        if(map == null){
            LogUtil.debug(">>>" , "map must not be null");
            return;
        }

        LoadingUtil.getInstance(context).startLoading("");
        editAddressModel.addAddress(map, new BaseApiListener<StringResponse>() {
            @Override
            public void onSuccess(StringResponse response) {
                LoadingUtil.getInstance(context).endLoading();
                // A null response or a null mView skips both the toast and the view callback; the
                // indicator was already ended before this check either way.
                if(response != null && mView != null){
                    ToastUtil.showToast(context,"保存地址成功");
                    // The response data is passed as the new address id, which the activity stores
                    // in its saved map.
                    mView.editSuccess(response.getData());
                }
            }

            @Override
            public void onFail(String msg) {
                LoadingUtil.getInstance(context).endLoading();
                ToastUtil.showToast(context,msg);
            }
        });
    }

    public void updateAddress(Map<String,Object> map){
        if(map == null){
            LogUtil.debug(">>>" , "map must not be null");
            return;
        }

        LoadingUtil.getInstance(context).startLoading("");
        editAddressModel.updateAddress(map, new BaseApiListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                LoadingUtil.getInstance(context).endLoading();
                if(response != null && mView != null){
                    ToastUtil.showToast(context,"修改地址成功");
                    // Update has no new id to report, so it passes an empty string, which the
                    // activity ignores.
                    mView.editSuccess("");
                }
            }

            @Override
            public void onFail(String msg) {
                LoadingUtil.getInstance(context).endLoading();
                ToastUtil.showToast(context,msg);
            }
        });
    }

    public void delAddress(int id){
        LoadingUtil.getInstance(context).startLoading("");
        // Untyped listener: onSuccess receives an Object, which is only checked for null.
        editAddressModel.delAddress(id, new BaseApiListener() {
            @Override
            public void onSuccess(Object response) {
                LoadingUtil.getInstance(context).endLoading();
                if(response != null && mView != null){
                    ToastUtil.showToast(context,"删除地址成功");
                    mView.delSuccess();
                }
            }

            @Override
            public void onFail(String msg) {
                LoadingUtil.getInstance(context).endLoading();
                ToastUtil.showToast(context,msg);
            }
        });
    }

    public void getRegion(){
        LoadingUtil.getInstance(context).startLoading("");
        editAddressModel.getRegion(new BaseApiListener<RegionResponse>() {
            @Override
            public void onSuccess(RegionResponse response) {
                LoadingUtil.getInstance(context).endLoading();
                if(response != null && mView != null){
                    // No toast on success; the region list goes straight to the view, which then
                    // opens the picker.
                    mView.getRegionSuccess(response.getRegionData());
                }
            }

            @Override
            public void onFail(String msg) {
                LoadingUtil.getInstance(context).endLoading();
                ToastUtil.showToast(context,msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Ends any loading indicator still showing when the presenter is destroyed mid-request.
        if(context != null){
            LoadingUtil.getInstance(context).endLoading();
        }
        super.onDestroy();
    }
}
