/*
 * Shows the account-cancellation screen. On load it asks the presenter for a service phone number,
 * and the presenter answers through loadCancelInfo or loadCancelInfoFail. Only a successful answer
 * sets callPhone and makes the call link visible. Tapping the call link asks for confirmation and
 * phone permission before opening the dialer. Tapping the cancel button routes to the in-app web
 * page at /h5/assist/cancel.
 */
package net.quatenex.netstudy.landing.login.cancelAccount;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;

import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.login.R2;
import net.quatenex.netstudy.tool.interfaces.CommonCallBack;
import net.quatenex.netstudy.tool.permission.PermissionUtil;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.web.nav.NavUtil;

/**
 * Routing key this screen is registered under. Callers that navigate by this string stop reaching
 * the screen if it changes.
 */
@Route(path = "/landingLogin/cancelAccount")
public class CancelAccountActivity extends BaseActivity<ICancelView, CancelnAccountPresenter> implements ICancelView {

    @Override
    protected CancelnAccountPresenter createPresenter() {
        return new CancelnAccountPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_login_activity_cancel_account;
    }

    @BindView(R2.id.headerView)
    NativeHeaderView headerView;

    @BindView(R2.id.call_service)
    TextView callService;

    @BindView(R2.id.to_cancel)
    TextView btnCancel;

    @Override
    protected void initView() {
        headerView.createTitle("注销账号");
        headerView.createBack();
    }

    @Override
    public void loadData() {
        // Starts the fetch. The result comes back asynchronously on the main thread, through
        // loadCancelInfo or loadCancelInfoFail.
        mPresenter.fetchData();
    }

    /**
     * Service number from the last successful fetch. It is null until then, and clickCall later
     * reads it for both the confirmation text and the tel: URI.
     */
    String callPhone;
    @Override
    public void loadCancelInfo(String callPhone) {
        this.callPhone = callPhone;
        // This is the only place the call link is revealed, so the link appears only after the
        // presenter has found a non-blank value.
        callService.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadCancelInfoFail(String message) {
        ToastUtil.showError(this, message);
    }

    @OnClick(R2.id.call_service)
    @SingleClick
    public void clickCall(View view) {
        // The nested callbacks fix the order: the confirmation dialog comes first, then the phone
        // permission check, and only a result of "ok" builds the dial intent.
        ToastUtil.showConfirm(this, "是否拨打电话", callPhone, v -> {
            PermissionUtil.phonePermission(this, new CommonCallBack() {
                @Override
                public void back(String dataExtra, View view) {
                    if("ok".equals(dataExtra)){
                        try {
                            // ACTION_DIAL fills in the dialer without placing the call. Any
                            // exception from starting it, such as no app handling tel: URIs, is
                            // reported to the user with an error toast.
                            Intent intentDial =new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+callPhone));
                            // Starts the dialer in a new task rather than inside this activity's
                            // task.
                            intentDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentDial);
                        } catch (Exception e) {
                            ToastUtil.showError(CancelAccountActivity.this, "无法打开拨号界面");
                        }
                    }
                }
            });
        });
    }

    @OnClick(R2.id.to_cancel)
    @SingleClick
    public void clickCancel(View view) {
        // Opens the cancellation web page through the shared router. The same path string is used
        // both to look up the nav bean and as the navigation target.
        RoutePageUtil.navPage(this, NavUtil.getNavBean("/h5/assist/cancel"), "/h5/assist/cancel", null);
    }
}
