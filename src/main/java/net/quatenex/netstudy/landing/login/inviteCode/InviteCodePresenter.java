/*
 * Validates and submits an invite code for InviteCodeActivity. A blank code gets a prompt toast
 * and no request; otherwise a loading indicator starts and the code goes to InviteCodeModel under
 * the key code. The indicator ends on either outcome, followed by navigation by backType on
 * success or a toast with the failure message.
 */
package net.quatenex.netstudy.landing.login.inviteCode;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseResponse;
import net.quatenex.netstudy.landing.base.toast.LoadingUtil;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

class InviteCodePresenter extends BasePresenter<IInviteCodeView> {

    /**
     * The activity passed in at creation, used for toasts, the loading indicator and navigation.
     */
    private Context context;
    private InviteCodeModel inviteCodeModel;

    public InviteCodePresenter(Context context) {
        this.context = context;
    }

    public void bindInviteCode(String code, int backType) {
        if (ValidateUtil.isBlank(code)) {
            ToastUtil.showToast(context, "请填写邀请码");
            return;
        }
        // The model is created on the first submit and reused afterwards.
        if (inviteCodeModel == null) {
            inviteCodeModel = new InviteCodeModel();
        }
        LoadingUtil.getInstance(context).startLoading("");
        Map<String, Object> param = new HashMap<>();
        param.put("code", code);
        inviteCodeModel.bindInviteCode(param, new BaseApiListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                LoadingUtil.getInstance(context).endLoading();
                RoutePageUtil.navByBackType(context, backType);
            }

            @Override
            public void onFail(String msg) {
                LoadingUtil.getInstance(context).endLoading();
                ToastUtil.showToast(context, msg);
            }
        });
    }

    @Override
    protected void fetchData() {

    }
}
