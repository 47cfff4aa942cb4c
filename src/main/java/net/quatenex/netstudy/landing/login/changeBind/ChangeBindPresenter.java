/*
 * Runs the change-binding request for ChangeBindActivity. changeBind creates the model on first
 * use, shows a loading indicator, packs accessToken and platformType into a map and hands the map
 * to the model. On success it hides the loader and calls changeSuccess. On failure, while the view
 * is still attached, it calls changeFailed, hides the loader and shows the message as a toast.
 * fetchData does nothing, because this screen loads no data up front.
 */
package net.quatenex.netstudy.landing.login.changeBind;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseResponse;
import net.quatenex.netstudy.landing.base.toast.LoadingUtil;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;

class ChangeBindPresenter extends BasePresenter<IChangeBindView> {
    private ChangeBindModel model;
    private Context context;

    public ChangeBindPresenter(Context context) {
        this.context = context;
    }

    public void changeBind(String accessToken, int platformType) {
        // The model is created lazily, on the first change request.
        if (model == null) {
            model = new ChangeBindModel();
        }

        // Loading starts before the request, so the indicator covers the whole round trip until
        // either callback ends it.
        LoadingUtil.getInstance(context).startLoading("");
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", accessToken);
        // platformType is boxed as an Integer in the map, so it goes out as a number rather than a
        // string.
        map.put("platformType", platformType);
        model.changebind(map, new BaseApiListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                LoadingUtil.getInstance(context).endLoading();
                if (mView == null) {
                    return;
                }

                mView.changeSuccess();
            }

            @Override
            public void onFail(String msg) {
                if (mView == null) {
                    return;
                }

                mView.changeFailed(msg);
                LoadingUtil.getInstance(context).endLoading();
                ToastUtil.showToast(context, msg);
            }
        });
    }

    @Override
    protected void fetchData() {

    }
}
