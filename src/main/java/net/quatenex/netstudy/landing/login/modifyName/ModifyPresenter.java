/*
 * Passes the activity's save request to ModifyNameModel and turns its callback into saveSuccess or
 * saveFailed on the attached view.
 */
package net.quatenex.netstudy.landing.login.modifyName;

import android.content.Context;

import java.util.Map;

import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.response.StringResponse;

class ModifyPresenter extends BasePresenter<IModifyNameView> {
    private Context context;
    private ModifyNameModel modifyNameModel;
    public ModifyPresenter(Context context) {
        this.context = context;
        // Each presenter gets its own model, which keeps no state between calls, so repeated saves
        // are independent.
        modifyNameModel = new ModifyNameModel();
    }

    @Override
    protected void fetchData(){

    }

    public void saveNewName(Map<String, String> data){
        modifyNameModel.modifyName(data, new BaseApiListener<StringResponse>() {
            @Override
            public void onSuccess(StringResponse returnData) {
                // The reply arrives later on the main thread; if no view is attached by then, the
                // outcome is dropped.
                if(mView != null) {
                    mView.saveSuccess();
                }
            }

            @Override
            public void onFail(String msg) {
                if(mView != null) {
                    mView.saveFailed(msg);
                }
            }
        });
    }

}
