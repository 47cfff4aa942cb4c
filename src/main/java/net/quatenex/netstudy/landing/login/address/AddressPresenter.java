/*
 * Connects AddressModel to an IAddressView. loadAddress starts one request and turns its outcome
 * into exactly one view callback. Nothing is reported if the view has been detached (mView is
 * null) by the time the response arrives.
 */
package net.quatenex.netstudy.landing.login.address;

import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.login.util.response.AddressResponse;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

class AddressPresenter extends BasePresenter<IAddressView> {

    private AddressModel addressModel;


    public AddressPresenter() {
        addressModel=new AddressModel();
    }



    /**
     * Does nothing. Loading happens only when loadAddress is called.
     */
    @Override
    protected void fetchData() {

    }

    public void loadAddress() {
        addressModel.addressList(new BaseApiListener<AddressResponse>() {

            @Override
            public void onSuccess(AddressResponse response) {
                // A null response reports nothing at all, so the view's progress and refresh
                // indicators are not cleared on that path.
                if(response!=null&&mView!=null){
                    // Null data or an empty address list both go to the empty state.
                    if(response.getData()!=null&&!ValidateUtil.isEmpty(response.getData().getUserAddressVOs())){
                        {
                            mView.getAddressList(response.getData().getUserAddressVOs());
                        }

                    }else{
                        mView.getAddressEmpty("还没有收货地址\n快去添加吧");
                    }
                }

            }

            @Override
            public void onFail(String s) {
                if(mView!=null){
                    mView.getAddressListFail(s);
                }

            }
        });
    }
}
