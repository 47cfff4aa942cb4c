/*
 * Loads the help tabs for an IHelpView through HelpModel, showing progress while the call runs,
 * and passes the unwrapped data list to the view. The mView checks at the start and in each
 * callback skip all work when no view is attached, for example when the screen detaches while the
 * request is still in flight.
 */
package net.quatenex.netstudy.landing.login.help;

import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.login.help.bean.HelpTabResponse;

public class HelpPresenter extends BasePresenter<IHelpView> {

    private HelpModel mModel = new HelpModel();

    public void getHelpTabList() {

        if (mView == null) {
            return;
        }

        mView.showProgress();
        mModel.getHelpTabList(new BaseApiListener<HelpTabResponse>() {
            @Override
            public void onSuccess(HelpTabResponse response) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                // getData may be null; HelpActivity ignores a null list.
                mView.loadHelpTabSuccess(response.getData());
            }

            @Override
            public void onFail(String error) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                mView.loadHelpTabFail(error);
            }
        });
    }
}
