/*
 * Links the "mine" screen's view to two asynchronous requests. fetchData loads the app index
 * through MineModel and hands only its data part to the view. login2Reload repeats the automatic
 * login with the stored encrypt key. Every callback first checks whether a view is still attached,
 * because responses arrive on the main thread and may come after the view has gone.
 */
package net.quatenex.netstudy.landing.phone.fragment.mine;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.landing.base.business.autoLogin.AutoLoginModel;
import net.quatenex.netstudy.landing.base.business.autoLogin.LoginDataUtil;
import net.quatenex.netstudy.landing.base.dialog.MineResponse;
import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;

public class MinePresenter extends BasePresenter<IMineView> {
    private Context context;

    @Override
    protected void fetchData() {
        mineModel.getAppIndex(new BaseApiListener<MineResponse>() {
            @Override
            public void onSuccess(MineResponse response) {
                if(mView==null)return;
                // Only the data section reaches the view, not the base response fields.
                mView.getAppIndexSuccess(response.getData());
            }

            @Override
            public void onFail(String message) {
                if(mView==null)return;
                mView.getAppIndexFail(message);
            }
        });
    }

    /**
     * This initializer runs when the presenter is created, right after the superclass constructor,
     * even though it is declared below fetchData.
     */
    private MineModel mineModel = new MineModel();

    public MinePresenter(Context context) {
        this.context = context;
    }

    public void login2Reload() {
        AutoLoginModel autoLoginModel = new AutoLoginModel();
        Map<String, Object> map = new HashMap<>();
        // The auto-login request carries a single entry: the stored encrypt key under
        // "encryptKey".
        map.put("encryptKey", LoginDataUtil.getEncryptKey());
        autoLoginModel.autoLogin(map, new BaseApiListener() {
            @Override
            public void onSuccess(Object response) {
                if(mView!=null){
                    mView.getAutoLoginSuccess();
                }
                // The login broadcast is sent even when no view is attached. Other receivers still
                // learn of the re-login after this screen has detached. It goes through the
                // context given to the constructor.
                Intent mIntent = new Intent("net.quatenex.netstudy.landing.base_login");
                context.sendBroadcast(mIntent);
            }

            @Override
            public void onFail(String message) {
                if(mView==null)return;
                // A failed login only informs an attached view; no broadcast is sent.
                mView.getAutoLoginFail();
            }
        });
    }
}
