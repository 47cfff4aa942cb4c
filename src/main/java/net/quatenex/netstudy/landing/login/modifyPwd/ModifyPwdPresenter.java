/*
 * Builds the password-update body from the activity's entries and forwards the model's outcome to
 * the attached view.
 */
package net.quatenex.netstudy.landing.login.modifyPwd;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.response.StringResponse;

class ModifyPwdPresenter extends BasePresenter<IModifyPwdView> {

    private ModifyPwdModel modifyPwdModel;

    public ModifyPwdPresenter(){
        this.modifyPwdModel = new ModifyPwdModel();
    }

    /**
     * Example: in set mode, entries "abc" and "" give oldPwd "" and newPwd "abc"; in change mode,
     * "abc" and "xyz" give oldPwd "abc" and newPwd "xyz".
     */
    public void modifyPassword(String oldPwd, String newPwd, Boolean needPwdPerfect) {
        Map<String, String> body = new HashMap<>();
        if(needPwdPerfect){
            body.put("oldPwd", "");
            body.put("newPwd", oldPwd);
        }else {
            body.put("oldPwd", oldPwd);
            body.put("newPwd", newPwd);
        }
        modifyPwdModel.updataPwd(body, new BaseApiListener<StringResponse>() {
            @Override
            public void onSuccess(StringResponse returnData) {
                // The reply comes later; if no view is attached by then, it is dropped.
                if(mView != null) {
                   mView.modifyPwdSuccess(returnData);
                }
            }

            @Override
            public void onFail(String msg) {
                if(mView != null) {
                    mView.modifyPwdFailed(msg);
                }
            }
        });
    }

    @Override
    protected void fetchData() {

    }
}
