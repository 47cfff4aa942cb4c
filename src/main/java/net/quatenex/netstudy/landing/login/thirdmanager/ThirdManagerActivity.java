/*
 * Screen registered with ARouter at "/landingLogin/thirdManager" that inflates its layout, titles
 * the header from a string resource and adds a back control. The header and two switch TextViews
 * are filled in by the generated ThirdManagerActivity_ViewBinding, which also wires their click
 * handlers. The presenter comes from createPresenter.
 */
package net.quatenex.netstudy.landing.login.thirdmanager;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;

import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.login.R2;
import net.quatenex.netstudy.tool.singleclick.SingleClick;

@Route(path = "/landingLogin/thirdManager")
public class ThirdManagerActivity extends BaseActivity<IThirdManagerView, ThirdManagerPresenter> implements IThirdManagerView {
    /**
     * Filled by ThirdManagerActivity_ViewBinding through direct field assignment, so these fields
     * cannot be private.
     */
    @BindView(R2.id.headerView)
    NativeHeaderView headerView;
    @BindView(R2.id.switch_wechat)
    TextView switchWechat;
    @BindView(R2.id.switch_qq)
    TextView switchQQ;

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_login_third_manager_activity;
    }

    @Override
    public void loadData() {
    }

    @Override
    protected void initView() {
        // Title first, then back; both rely on headerView already being bound when initView runs.
        headerView.createTitle(getString(R.string.ldkt_login_third_bind));
        headerView.createBack();

    }


    /**
     * Invoked from the binding's debounced listener on the wechat switch, with the clicked view
     * passed in.
     */
    @SingleClick
    @OnClick(R2.id.switch_wechat)
    void bindWechat(View view)
    {

    }

    @SingleClick
    @OnClick(R2.id.switch_qq)
    void bindQQ(View view)
    {

    }

    /**
     * Returns a new presenter on each call; it takes no context, unlike ThirdBindPresenter.
     */
    @Override
    protected ThirdManagerPresenter createPresenter() {
        return new ThirdManagerPresenter();
    }
}
