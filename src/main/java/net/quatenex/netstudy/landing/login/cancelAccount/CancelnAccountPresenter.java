/*
 * Drives the cancel screen's data load: fetchData asks CancelModel for service info and turns the
 * response into at most one view call. On success it takes the first data entry and, if that
 * entry's element value is not blank, hands the value to loadCancelInfo. A null response, an empty
 * list or a blank value produces no view call at all. Failures forward the message to
 * loadCancelInfoFail. Both callbacks return early when mView is null, so results that arrive after
 * the view is gone are dropped.
 */
package net.quatenex.netstudy.landing.login.cancelAccount;

import android.content.Context;

import java.util.Iterator;

import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.login.util.response.CancelAccountResponse;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

public class CancelnAccountPresenter extends BasePresenter<ICancelView> {
    private CancelModel cancelModel;
    private Context context;

    public CancelnAccountPresenter(Context context) {
        this.context = context;
        // The model is created together with the presenter, so fetchData can use it right away.
        cancelModel = new CancelModel();
    }

    @Override
    protected void fetchData() {
        cancelModel.getServiceInfo(new BaseApiListener<CancelAccountResponse>() {
            @Override
            public void onSuccess(CancelAccountResponse cancelAccountResponse) {
                if (mView == null) {
                    return;
                }
                if (cancelAccountResponse != null) {
                    // only the first entry is considered
                    Iterator<CancelAccountResponse.DataBean> iterator = cancelAccountResponse.getData().iterator();
                    if (iterator.hasNext()) {
                        CancelAccountResponse.DataBean dataBean = iterator.next();
                        // A blank value is treated like no data: the view is not told, and its
                        // call link stays hidden.
                        if (!ValidateUtil.isBlank(dataBean.getElement_value())) {
                            mView.loadCancelInfo(dataBean.getElement_value());
                        }
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                if (mView == null) {
                    return;
                }
                mView.loadCancelInfoFail(msg);
            }
        });
    }
}
