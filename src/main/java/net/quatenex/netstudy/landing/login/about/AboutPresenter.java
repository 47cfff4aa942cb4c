/*
 * Connects the about view to AboutModel: fetchData starts a request and routes its outcome to the
 * attached view's callbacks.
 */
package net.quatenex.netstudy.landing.login.about;

import android.content.Context;

import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.login.util.response.AboutResponse;

class AboutPresenter extends BasePresenter<IAboutView> {

    private Context context;
    private AboutModel aboutModel;

    public AboutPresenter(Context context) {
        this.context = context;
        // Each presenter owns its own model, and every fetchData call issues a new request.
        aboutModel = new AboutModel();
    }

    /**
     * 加载"关于"信息
     */
    @Override
    protected void fetchData() {
        aboutModel.getAboutInfo(new BaseApiListener<AboutResponse>() {
            @Override
            public void onSuccess(AboutResponse dataJson) {
                // A null mView means no view is attached, so the late result is dropped.
                if (mView == null) {
                    return;
                }

                // A null response leaves the screen unchanged, and no error is shown.
                if (dataJson != null) {
                    mView.loadAboutInfo(dataJson.getData());
                }
            }

            @Override
            public void onFail(String mErrorMsg) {
                if (mView == null) {
                    return;
                }

                mView.loadAboutInfoFail(mErrorMsg);
            }
        });
    }
}
