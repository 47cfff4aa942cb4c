/*
 * Drives the help list request for HelpFragment: it shows progress, asks HelpSubModel for the list
 * and hands either the data or the error message to the view.
 */
package net.quatenex.netstudy.landing.login.help.fragment;

import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.login.help.bean.HelpResponse;

public class HelpSubPresenter extends BasePresenter<IHelpSubView> {

    private HelpSubModel mModel = new HelpSubModel();

    public void getHelpList(String tabType) {
        if (mView == null) {
            return;
        }
        mView.showProgress();
        mModel.getHelpList(tabType, new BaseApiListener<HelpResponse>() {
            @Override
            public void onSuccess(HelpResponse response) {
                // The view can detach while the request is in flight, so each callback checks
                // mView again before touching it; both paths hide the progress shown before the
                // call.
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                mView.loadHelpSuccess(response.getData());
            }

            @Override
            public void onFail(String msg) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                mView.loadHelpFail(msg);
            }
        });
    }
}
